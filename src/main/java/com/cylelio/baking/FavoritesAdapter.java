/*
 * Binds a list of saved favorite items to list rows and handles the two actions on each row.
 * getView reuses row views through ViewHolder, shows or hides the image area, and fills in the
 * title, description and date text. The delete button removes the item's row from the Favorites
 * database by id, then asks the hosting RSSActivity to refresh the list. Tapping the row opens
 * WebviewActivity with the item's fields as extras. Images go through the adapter's ImageLoader,
 * whose cache stays until onDestroy clears it.
 */
package com.cylelio.baking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseAdapter {
	
	ArrayList<FavoritesList> itemList;
	public ImageLoader imageLoader;
	public LayoutInflater inflater;
	public Activity context;
	FavoritesDataBase FavoritesDB;	
	
	/**
	 * Caches a row's child views, so findViewById runs once per inflated row; the holder is kept
	 * on the view with setTag and read back with getTag.
	 */
	public static class ViewHolder {
		ImageView imageView;
		TextView textTitle;
		TextView textDescription;
		TextView textPubDate;
		ProgressBar progressBar;
		RelativeLayout lytImage;
	}

	public FavoritesAdapter(Activity context,ArrayList<FavoritesList> itemList) {
		this.context = context;		
		this.itemList = itemList;	
		
		imageLoader=new ImageLoader(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only the path is stored here and InitApplication is not called, so the database file and
		// its Favorites table must already exist when a delete runs.
		String basepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kitchen";		
		FavoritesDB = new FavoritesDataBase(basepath,"newfavorites.db");				
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {		
		return itemList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.favorites_list, null);
			
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.favorites_progressBar);
			holder.imageView = (ImageView)convertView.findViewById(R.id.favorites_imageview);
			holder.lytImage = (RelativeLayout)convertView.findViewById(R.id.favorites_lytImage);
			holder.textTitle = (TextView)convertView.findViewById(R.id.favorites_title);
			holder.textDescription = (TextView)convertView.findViewById(R.id.favorites_descrption);
			holder.textPubDate = (TextView)convertView.findViewById(R.id.favorites_date);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		
		final FavoritesList item = itemList.get(position);
		// The spinner is shown again first because a reused row may have hidden it in the no-image
		// branch.
		holder.progressBar.setVisibility(View.VISIBLE);
		String image = item.GetImage().toString();
		
		// An empty image string hides the whole image area and the spinner; otherwise ImageLoader
		// loads the image and is given the spinner.
		if(image.length()!=0){
			holder.lytImage.setVisibility(View.VISIBLE);
			imageLoader.DisplayImage(image, holder.imageView, holder.progressBar);
		}else{
			holder.lytImage.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
		
		final String title = item.GetTitle().toString();
		holder.textTitle.setText(title);
		
		final String desc = item.GetDescription().toString();
		holder.textDescription.setText(desc);
		
		final String date = item.GetPubDate().toString();
		holder.textPubDate.setText(date);
		
		final String url = item.GetUrl().toString();
		// The Favorites row id, which SelectFavoritesTable reads from column 0; it is the key for
		// the delete.
		final int num = item.GetID();
									
		// The button is looked up and given a new listener on every bind, so a reused row always
		// deletes the item it now shows.
		Button btnFavorites = (Button)convertView.findViewById(R.id.btndelFavorites);
		btnFavorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh cast needs the adapter's Activity to be an RSSActivity, or it throws
				// ClassCastException.
				FavoritesDB.DeleteFavoritesItem(num);
				
				((RSSActivity)context).UpdateFavoritesList();
			}
		});	
					
		//Make the listview clickable
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes content, title, url, description and date under the Constants keys; the
				// image is not passed.
				Intent intent = new Intent(context, WebviewActivity.class);						
	            intent.putExtra(Constants.BROWSER_CONTENT, item.GetContent());
	            intent.putExtra(Constants.BROWSER_TITLE, title);
	            intent.putExtra(Constants.BROWSER_URL, url);	 
	            intent.putExtra(Constants.BROWSER_DESC, desc);
	            intent.putExtra(Constants.BROWSER_DATE, date);
	            context.startActivity(intent);
			}
		});
		
		return convertView;
	}	
	
	/**
	 * BaseAdapter has no lifecycle, so the owning screen must call this itself to empty the image
	 * cache.
	 */
	public void onDestroy() {		
		imageLoader.clearCache();
	}

}

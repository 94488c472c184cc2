/*
 * Supplies a list widget with one row per Item, showing an optional thumbnail loaded through
 * ImageLoader, the title, a shortened summary and the formatted publication date. Tapping a row
 * starts WebviewActivity and passes the item's content, title, link, summary, date and image URL
 * as intent extras, so the detail screen gets the same summary and date text as the list.
 * getDescription builds that summary from the description, or from the stripped content when the
 * description is blank, and cuts it to a character limit and a line limit. onDestroy is not a
 * BaseAdapter callback, so the image cache is cleared only when some caller invokes it.
 */
package com.cylelio.baking;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class RssAdapter extends BaseAdapter 
{
	
	/**
	 * Stored as the caller's own list, so changes the caller makes show up once the adapter is
	 * refreshed.
	 */
	ArrayList<Item> itemList;
	private Context context;
	public ImageLoader imageLoader; 
	FavoritesDataBase		FavoritesDB ;
	public RssAdapter(Context context, ArrayList<Item> itemList)
	{
		this.context = context;
		this.itemList = itemList;
		imageLoader=new ImageLoader(context);
		
		String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
		String basepath = ext + "/kitchen";
		// Points at newfavorites.db under the kitchen folder of external storage, the same path
		// WebviewActivity uses, so both open the same favorites file.
		FavoritesDB = new FavoritesDataBase(basepath,"newfavorites.db");


	}

	@Override
	public int getCount() 
	{
		return itemList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		if (itemList == null)
			return null;
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}
    
  
	  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		// Rows are recycled, so every view state below is set again on each call, including the
		// visibility of the image area and the progress bar.
		View v = convertView;
		final Item itemObj;
		LayoutInflater inflater;
		if (convertView == null)
		{

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			v = inflater.inflate(R.layout.item, null, false);

		}
		itemObj = itemList.get(position);
		ProgressBar pbar = (ProgressBar) v.findViewById(R.id.progressBar);
		// The progress bar is shown first because a recycled row may have it hidden from its
		// previous item.
		pbar.setVisibility(View.VISIBLE);
		try
		{
			ImageView image = (ImageView) v.findViewById(R.id.imageview);
			RelativeLayout lytImage = (RelativeLayout) v.findViewById(R.id.lytImage);
			URL thumbnail = itemObj.getImage();
			if (thumbnail != null) 
			{
				lytImage.setVisibility(View.VISIBLE);
				// The progress bar is passed to ImageLoader together with the target view, and the
				// loader handles it from here.
				imageLoader.DisplayImage(thumbnail.toString(), image, pbar); 
			} 
			else 
			{
				lytImage.setVisibility(View.GONE);
				// With no thumbnail, the whole image area collapses and the spinner is hidden so
				// that no empty box remains.
				pbar.setVisibility(View.INVISIBLE);
			}
			
		} 
		catch (MalformedURLException e) 
		{
			// getImage can throw MalformedURLException, and catching it here still lets the title,
			// summary and date be filled in below.
			System.out.println("Error"+e.getMessage());
		}

		TextView tvTitle = (TextView) v.findViewById(R.id.title);
		tvTitle.setText(itemObj.getTitle());
		TextView tvDescription = (TextView) v.findViewById(R.id.descrption);
		// Computed once and captured as final, so the click listener passes exactly the text the
		// row shows.
		final String description = getDescription(itemObj);
		tvDescription.setText(description);
		TextView tvPubdate = (TextView) v.findViewById(R.id.date);
		// The no-argument SimpleDateFormat uses the default pattern for the default locale, and
		// the same formatter is reused in the listener so both dates match.
		final SimpleDateFormat dateFormatter = new SimpleDateFormat();
		
		tvPubdate.setText(dateFormatter.format(itemObj.getPubdate()));

		// A new listener is set on every bind and captures this call's itemObj, so a recycled row
		// opens the item it now shows and not the old one.
		v.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Intent openWebview =  new Intent(context, WebviewActivity.class);
				openWebview.putExtra(Constants.BROWSER_CONTENT, itemObj.getContent());
				openWebview.putExtra(Constants.BROWSER_TITLE, itemObj.getTitle());
				// This expects getLink to be non-null, because toString is called on it directly.
				openWebview.putExtra(Constants.BROWSER_URL, itemObj.getLink().toString());
				openWebview.putExtra(Constants.BROWSER_DESC, description);
				openWebview.putExtra(Constants.BROWSER_DATE, dateFormatter.format(itemObj.getPubdate()));		
				try
				{
					URL imageUrl = itemObj.getImage();
					if (imageUrl != null)
						openWebview.putExtra(Constants.BROWSER_IMAGE, imageUrl.toString());
				}
				catch(MalformedURLException e)
				{

					e.printStackTrace();
				}

				context.startActivity(openWebview);
			}

			
		});
		
		
		

		return v;
	}
	
	
	public void onDestroy() 
	{
		imageLoader.clearCache();
		
	}
	
	private String getDescription(Item item)
	{
		StringBuffer sb = new StringBuffer();
		String description = item.getDescription();
		String itemContent = item.getContent();
		String content = null;
		boolean needsEllipsis = false;
		if(itemContent != null)
		{
			// Content is used only as a fallback, after it has been run through
			// FeedHandler.removeContentSpanObjects and trimmed.
			StringBuffer strippedContent =  FeedHandler.removeContentSpanObjects(new StringBuffer(itemContent));
			
			content = strippedContent.toString().trim();
			
			
		}
		
		
		

		//If description length is > 250, chop of the remaining text
		if(description!=null)
		{
			// Character truncation runs before the blank check, so a too-long description is cut
			// here even if the content path later replaces it.
			if(description.length()>Constants.DESC_MAX_LENGTH)
			{
				description = description.substring(0, Constants.DESC_MAX_LENGTH);
				needsEllipsis = true;
			}

		}
		

		//If description is empty, use content instead
		if ((description == null || description.trim().length() == 0) && content != null) 
		{

			// The length is clamped to the limit, and content of exactly DESC_MAX_LENGTH
			// characters also gets the ellipsis, because the check compares the clamped length.
			int length = (content.length() > Constants.DESC_MAX_LENGTH) ? Constants.DESC_MAX_LENGTH : content.length();
			if(length == Constants.DESC_MAX_LENGTH)
				needsEllipsis = true;
			description = content.substring(0, length);

		}

		//Limit line numbers shown in item summary to 4.
		int numLines = Constants.DESC_MAX_LINES;
		String lineSeparator = System.getProperty("line.separator");
		// String.split reads the separator as a regular expression, and a null description gives
		// no lines, so the result is "" unless the ellipsis flag was set.
		String[] lines = (description == null) ? new String[0] : description.split(lineSeparator);
		numLines = (lines.length > numLines) ? numLines : lines.length;
		if (numLines < lines.length)
			needsEllipsis = true;
		for(int i=0; i< numLines;i++)
		{
			sb.append(lines[i]);
			// The separator goes only between kept lines, never after the last one.
			if(i<numLines-1)
				sb.append(lineSeparator);
		}

		// One ellipsis is added even when both the character limit and the line limit were hit.
		if(needsEllipsis)
			sb.append("...");

		return sb.toString();
	}
	

	

}

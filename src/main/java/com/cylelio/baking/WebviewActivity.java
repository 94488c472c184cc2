/*
 * Shows one feed item by building an HTML page from the title, date and content extras and loading
 * it into a WebView. The screen also has a source link, a Done button, a share button and an
 * add-to-favorites button. Share starts ShareData for result with request code 1, and
 * onActivityResult then either runs the Facebook login, whose completion posts to the user's feed,
 * or composes an email. Favorites are written to the same database file RssAdapter opens. Links
 * tapped inside the page are handed to other apps instead of loading in the WebView.
 */
package com.cylelio.baking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.util.List;

public class WebviewActivity extends Activity implements View.OnClickListener
{
	String strUrl;
	String strDate;
	String strContent;
	String strTitle;
	String strImage;
	String strDesc;
	private static final String PREF_FILE = "WebViewSettings";
    private static final String DOUBLE_TAP_TOAST_COUNT = "double_tap_toast_count";
	private Button btnShare;
	private Button btnAddFavorites;	
	/**
	 * One Facebook instance is shared by login, authorizeCallback and feed, so the session set up
	 * by authorization is the one feed posts with.
	 */
	private Facebook mFacebook = new Facebook(C.FACEBOOK_APP_ID);
	ProgressBar progressWeb;
	
	FavoritesDataBase		FavoritesDB ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content view is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

        Display d= getWindowManager().getDefaultDisplay();

        if (d.getWidth() == 320)
        {
            setContentView(R.layout.webview);
        }
        else
        {
            setContentView(R.layout.webview_2x);
        }

		progressWeb = (ProgressBar) findViewById(R.id.progressWeb);
		WebView webView = (WebView) findViewById(R.id.webView);

	    final SharedPreferences prefs = getSharedPreferences(PREF_FILE, MODE_PRIVATE);
        int mToast = prefs.getInt(DOUBLE_TAP_TOAST_COUNT, 1);

        // The counter starts at 1 and is reset to 0 the first time this screen opens, so later
        // launches read 0.
        if( mToast > 0 )
        {
            prefs.edit().putInt(DOUBLE_TAP_TOAST_COUNT, 0).commit();
        }

        // Extras must be present, as RssAdapter supplies them; a null bundle would make the
        // getString calls below throw.
        Bundle extras = getIntent().getExtras();

        strContent = extras.getString(Constants.BROWSER_CONTENT);
        strUrl = extras.getString(Constants.BROWSER_URL);
        strDate = extras.getString(Constants.BROWSER_DATE);
        strImage = extras.getString(Constants.BROWSER_IMAGE);
        strDesc = extras.getString(Constants.BROWSER_DESC);

		String ext = Environment.getExternalStorageDirectory().getAbsolutePath();
		String basepath = ext + "/kitchen";
		FavoritesDB = new FavoritesDataBase(basepath,"newfavorites.db");

        strTitle = extras.getString(Constants.BROWSER_TITLE);
		webView.setWebViewClient(new InternalWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() 
       { 
              // Progress callbacks arrive on the UI thread after onCreate returns, by which time
              // btnShare and btnAddFavorites have been assigned.
              @Override
              public void onProgressChanged(WebView view, int progress) 
              {   
                    //Hide the progress bar and show the buttons once the page is loaded
                    if (progress == 100) 
                    {		
                    	progressWeb.setVisibility(View.INVISIBLE);
                    	btnShare.setVisibility(View.VISIBLE);
                    	btnAddFavorites.setVisibility(View.VISIBLE);
                    } 
                    else 
                    {
                    	progressWeb.setVisibility(View.VISIBLE);
                    } 
                    
              }
       }); 

		webView.getSettings().setJavaScriptEnabled(true); 
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setPluginsEnabled(true);
		// File access is turned off, so the generated page cannot load local files.
		webView.getSettings().setAllowFileAccess(false);
		StringBuffer html = new StringBuffer();
		html.append("<h3>");
		// Title and date are HTML-escaped, while the content is inserted unescaped because it is
		// the item's own markup.
		html.append(strTitle == null ? null : TextUtils.htmlEncode(strTitle));
		html.append("</h3>");
		html.append("<h6><i>");
		html.append(strDate == null ? null : TextUtils.htmlEncode(strDate));
		html.append("</i></h6><hr />");
		html.append(strContent);
		// The page is loaded from a string with an empty base URL and UTF-8 encoding, not fetched
		// from the network.
		webView.loadDataWithBaseURL("", html.toString(), "text/html", "UTF-8", null);

		webView.reload();
		btnShare = (Button) findViewById(R.id.btn_share);     
		btnShare.setOnClickListener(this);
		
		btnAddFavorites = (Button) findViewById(R.id.btn_addfavorites);
		btnAddFavorites.setOnClickListener(this);
		
		TextView txtWebUrl = (TextView) findViewById(R.id.webUrl);
		String strHtmlHeader = "<a href=\'";
		String strHtmlLink = "\'>";
		String strHtmlEnd = "</a>";
		// The source URL is wrapped in an anchor and rendered through Html.fromHtml, with the URL
		// used both as target and as visible text.
		txtWebUrl.setText(Html.fromHtml(strHtmlHeader + strUrl + strHtmlLink + strUrl+strHtmlEnd));
		
		Button btnDone = (Button) findViewById(R.id.btnDoneWeb);
		btnDone.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
			WebviewActivity.this.finish();				
			}
			
		});


	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.btn_share:
            Intent intent = new Intent(this, ShareData.class);
            // Request code 1 matches the branch in onActivityResult that reads ShareData's type.
            startActivityForResult(intent, 1);
			break;

		case R.id.btn_addfavorites:
			FavoritesList fl =new FavoritesList();	

			fl.SetTitle(strTitle);
			fl.SetContent(strContent);
			fl.SetDescription(strDesc);
			fl.SetImage(strImage);
			fl.SetUrl(strUrl);
			fl.SetPubDate(strDate);
			// Every press builds a new FavoritesList from the extras and passes it to
			// InsertCategoryTable.
			FavoritesDB.InsertCategoryTable(fl);
			Toast.makeText(this,"Favorited!",Toast.LENGTH_LONG).show();
			break;
			
			
		}
	}


	/**
	 * Builds an HTML message linking to the item and to the app's store page, then sends it
	 * straight to a matching Gmail activity if one is installed, or through a chooser otherwise.
	 */
	public void SendEmail()
	{
		String strHtmlHeader = "<html><head><meta content='text/html; charset=utf-8' http-equiv='Content-Type'></head><body>";
		String strHtmlEnd = "</body></html>";
		String msg = "Check out <a href='";
		msg += strUrl;
		msg += "'>";
		msg += strTitle;
		msg +="</a>" ;
		msg += " https://play.google.com/store/apps/details?id=com.cylelio.baking#?t=W251bGwsMSwxLDIxMiwiY29tLmRtZWRpYS5iYWtpbmciXQ..";
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.setType("text/html");
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Baking Recipes for Android");
		
		mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strHtmlHeader+msg+strHtmlEnd));
		
		// Prefer Gmail if it is installed
		List<ResolveInfo> matches = this.getPackageManager().queryIntentActivities( mailIntent, 0);
		ResolveInfo best = null;
		// If several activities match, the last one in the list is used.
		for(final ResolveInfo info : matches)
			if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) 
				best = info;
		
		if (best != null)
		{
			// Setting the class name targets that activity directly, so no chooser is shown.
			mailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
			mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strHtmlHeader+msg+strHtmlEnd));
			startActivity(mailIntent); 
		}
		else
		{
            // In the chooser path, the raw HTML string is sent on releases newer than FROYO, and
            // the Spanned form from Html.fromHtml on FROYO and older.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
                mailIntent.putExtra(Intent.EXTRA_TEXT, strHtmlHeader+msg+strHtmlEnd);
            else
			    mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(strHtmlHeader+msg+strHtmlEnd));
			startActivity(Intent.createChooser(mailIntent, "Select email application."));
		}
	}

	/**
	 * Handles navigation and load errors for the WebView.
	 */
	private class InternalWebViewClient extends WebViewClient 
	{

		@Override  
		public boolean shouldOverrideUrlLoading (WebView view, String url)
		{  
			try
			{
				// Any URL the page tries to open is given to another app through ACTION_VIEW, and
				// a failure such as no matching activity is only printed.
				Uri uri = Uri.parse(url); 
			 
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Returning true always stops the WebView itself from navigating, so the generated
			// page stays shown.
			return true;

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
		{
			// The error is shown only while this window has focus, and the buttons are revealed
			// because progress may never reach 100.
			if(hasWindowFocus())
			{
				btnShare.setVisibility(View.VISIBLE);
				btnAddFavorites.setVisibility(View.VISIBLE);
				progressWeb.setVisibility(View.INVISIBLE);
				
				// Generic error handler.
				new AlertDialog.Builder(WebviewActivity.this)
				.setCancelable(true)
				.setMessage(R.string.unable_to_load_content)
				.setNegativeButton(R.string.ok,null)
				.create()
				.show();
			}

		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // The Facebook auth code is forwarded on success and on failure alike, so the SDK also
	    // sees cancellations.
	    if (resultCode == Activity.RESULT_OK)
	    {
	        if (requestCode == C.FACEBOOK_AUTH_CODE)
	        {
	            mFacebook.authorizeCallback(requestCode, resultCode, data);
	        }
	        else if (requestCode == 1)
	        {
	            // ShareData always returns its launching intent, so data and its extras are
	            // present here.
	            Bundle b = data.getExtras();
	            int type = b.getInt("type");
	            // Type 1 means Facebook, and any other type reaching this branch, in practice 2,
	            // sends email.
	            if (type == 1)
	            {
	                login();
	            }
	            else
	            {
	                SendEmail();
	            }
	        }
	    }
	    else
	    {
            if (requestCode == C.FACEBOOK_AUTH_CODE)
            {
                mFacebook.authorizeCallback(requestCode, resultCode, data);
            }
	        
	    }
	}
	
	/**
     * Makes a graph API call to post a message to the user's feed.
     * 
     */
    private void feed() 
    {
        try 
        {
            // Only the message carries content, and name, link, description and picture are sent
            // as empty strings.
            String msg = "Check out ";
            msg += strUrl;
            msg += " (" +strTitle + ")";
            msg += " posted from Baking Recipes for Android: https://play.google.com/store/apps/details?id=com.cylelio.baking#?t=W251bGwsMSwxLDIxMiwiY29tLmRtZWRpYS5iYWtpbmciXQ..";

            Bundle params = new Bundle();
            params.putString("message", msg);
            params.putString("name","");
            params.putString("link","");
            params.putString("description","");
            params.putString("picture","");
            
            // This posts to the feed of the account authorized through login, and any exception is
            // only printed.
            mFacebook.request("me/feed", params, "POST");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void login()
    {
        String[] permissions = { "publish_stream, user_photos, email" };
        
        // The AuthorizeListener calls feed once authorization completes.
        mFacebook.authorize2(this, permissions, new AuthorizeListener());
    }
    
    /**
     * Only onComplete acts, and cancel and both error callbacks are ignored without notice.
     */
    public class AuthorizeListener implements Facebook.DialogListener
    {
        @Override
        public void onCancel()
        {
        }

        @Override
        public void onComplete(Bundle values)
        {
            feed();
        }

        @Override
        public void onError(DialogError e)
        {
        }

        @Override
        public void onFacebookError(FacebookError e)
        {
        }
    }
}

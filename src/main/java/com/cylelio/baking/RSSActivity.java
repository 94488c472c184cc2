/*
 * Activity with three panels, switched by tab buttons: a merged RSS feed list, a kitchen countdown
 * timer set by dragging a needle around a dial, and a favorites list read from a database.
 * fetchRSS starts one worker thread per feed URL. Each thread parses its feed, stores the
 * date-sorted items in itemListMap under the feed URL, and posts a result code to handler on the
 * UI thread. handler counts the results and, once every feed has reported, interleaves all lists
 * into finalList for the adapter. For the timer, onTouch turns drag angles into NeedleDegress at
 * six degrees per minute, a tap on txtTime starts MyCount, and the static iRestCount lets a
 * recreated activity resume a running countdown.
 */
package com.cylelio.baking;

import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.millennialmedia.android.MMAdView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RSSActivity extends ListActivity implements OnTouchListener, OnClickListener {
	/**
	 * Result codes carried in Message.what to handler; the two negative ones also come back from
	 * RssException.getErrorCode in processThread.
	 */
	static final int NETWORK_ERROR = -2;
	static final int PARSE_ERROR = -1;
	static final int PARSE_SUCCESS = 0;
	static final String apid = "YOUR_MM_APID";
	/**
	 * Converted to URLs in onCreate inside one try block, so a MalformedURLException stops the
	 * loop and later entries are not added.
	 */
	static final String feedURLs[] = {
			"http://feeds.feedburner.com/ExampleBakingFeedOne",
			"http://feeds2.feedburner.com/ExampleBakingFeedTwo",
			"http://feeds.feedburner.com/ExampleBakingFeedThree",
			"http://feeds.feedburner.com/ExampleBakingFeedFour"
	};
	/**
	 * Shown as a short toast three times in a row at creation.
	 */
	static final String toastMsg = "Hello fellow bakers! Our goal is to make this the best baking app and to always keep it FREE."
			+"Please consider clicking the ad below so we can continue to make this app tasty."
			+"You can press back immediately to return ;)";
	
	private RelativeLayout lytLoading;
	private RssAdapter listAdapter;
	private FavoritesAdapter favoritesAdapter;
	private ProgressBar progressLoading;
	private ProgressBar progressActivity;
	private Button btnRefresh;
	Button btnRss,btnTimer,btnFavorites;
	/**
	 * The same list instance backs listAdapter; it is cleared and refilled in place so
	 * notifyDataSetChanged picks up the new items.
	 */
	private ArrayList<Item> finalList;
	/**
	 * Keyed by feed URL string, written by worker threads and read on the UI thread, always under
	 * its own lock; failed feeds get an empty list so the map size counts feeds that have
	 * reported.
	 */
	private HashMap<String,ArrayList<Item>> itemListMap;
	private ArrayList<FavoritesList> favoritesList;
	private ArrayList<URL> urlList;
	/**
	 * Number of feeds that reported since the last fetchRSS, which resets it; compared with
	 * urlList.size to decide when to rebuild the list.
	 */
	private int resultCount = 0;
	private long lastUpdatedTimeStamp = 0;
	LinearLayout kitchenTimer,rssRead,adLayout,favoritesLayout;
	ListView favoritesView;
	ImageView imgDial,imgNeedle;
	FavoritesDataBase FavoritesDB;
	public static final String TAG = RSSActivity.class.getSimpleName();

	/**
	 * 15 minutes, i.e. 900000 ms between automatic refreshes on resume.
	 */
	public static final long AUTO_REFRESH_MIN_TIME_INTERVAL_MILLIS = 15 * 60 * 1000;

	Comparator<Item> comparator = new MyDateComparator();
	TextView txtTime;

	/**
	 * Needle size in pixels for the 320-wide layout; onCreate sets 63 by 353 for other widths
	 * before the bitmap is scaled.
	 */
	float OrgNeedleWidth = 42;
	float OrgNeedleHeight = 235;
	float orgNeedleLeftMargin, orgNeedleTopMargin;
	float OrgNeedleCenterX, OrgNeedleCenterY;
	/**
	 * Set by the MyCount constructor, cleared when the countdown finishes or the needle is
	 * touched.
	 */
	Boolean bIsCounting = false;
	
	SoundPool mPool;
	/**
	 * Set to -1 in onStop so onTick stops playing it, and reloaded in onResume.
	 */
	int mLoopSound;
	int mTickSound;
	int mFinishSound;
	/**
	 * Minutes selected on the dial, 0 to 60, used by onClick to start the countdown.
	 */
	int mTimerCount;

	/**
	 * Angles in degrees: NeedleDegress is the needle rotation kept within 0..360, CurrentDegress
	 * the last touch angle and NextDegress the newest one.
	 */
	int NextDegress = 0;
	int CurrentDegress = 0;
	int NeedleDegress = 0;
	Intent FinishIntent;
	Intent ReceiverIntent;
	Bitmap orgNeedleBmp;

	/**
	 * Static so a countdown survives the activity being recreated; iRestCount holds the remaining
	 * whole seconds, 0 when idle.
	 */
	public static MyCount counter = null;
	public static long iRestCount = 0;
	public static Boolean bIsBackGround = false;
	private MMAdView adView;

	@Override
	public boolean onTouch(View v, MotionEvent event){
		boolean bRet = false;
		switch(v.getId())
		{
		case R.id.img_needle:
			// Touching the needle during a countdown cancels it and rounds the remaining time up
			// to the next minute, e.g. iRestCount 125 gives (2+1)*6 = 18 degrees.
			if(bIsCounting)
			{
				counter.cancel();
				counter = null;
				// the needle angle is six degrees per remaining minute
				NeedleDegress = ((int)iRestCount/60+1)*6;
				iRestCount = 0;
				bIsCounting = false;
			}
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// atan2(dx, -dy) measures the angle clockwise from twelve o'clock around the
				// needle image centre, with screen y pointing down; the result in (-180, 180] is
				// remapped so a touch left of centre gives -90 + 360 = 270.
				double AngleRadian = Math.atan2(event.getX() - imgNeedle.getWidth() / 2, imgNeedle.getHeight() / 2 - event.getY());
				CurrentDegress = (int)Math.toDegrees(AngleRadian);
				if(CurrentDegress <= 0)
					CurrentDegress = 180 + 180 + CurrentDegress;				
				bRet = true;
			}
			else if(event.getAction() == MotionEvent.ACTION_MOVE)
			{
				double AngleRadian = Math.atan2(event.getX() - imgNeedle.getWidth() / 2, imgNeedle.getHeight() / 2 - event.getY());
				NextDegress = (int)Math.toDegrees(AngleRadian);
				if(NextDegress <= 0)
					NextDegress = 180 + 180 + NextDegress;
				// A jump over 90 degrees is taken as crossing the 0/360 seam: from 350 to 10 the
				// raw -340 becomes +20 (clockwise), from 10 to 350 the raw +340 becomes -20.
				int DegreeDelta = NextDegress - CurrentDegress;
				if(Math.abs(DegreeDelta) > 90)
				{
					DegreeDelta = 360 - Math.abs(DegreeDelta);
					if(NextDegress - CurrentDegress >= 0)
						DegreeDelta = -DegreeDelta;
				}
				else
				{
					DegreeDelta = NextDegress - CurrentDegress;					
				}				
				// Clamps the needle to 0..360 degrees, i.e. 0 to 60 minutes, while still tracking
				// the finger angle.
				if(NeedleDegress + DegreeDelta >= 360)
				{
					NeedleDegress = 360;
					CurrentDegress = NextDegress;
				}
				else if(NeedleDegress + DegreeDelta <= 0)
				{
					NeedleDegress = 0;
					CurrentDegress = NextDegress;
				}
				else
				{
					NeedleDegress = NeedleDegress + DegreeDelta;
					CurrentDegress = NextDegress;
				}
				// Whole minutes by truncation, e.g. 95 degrees gives 15.
				mTimerCount = NeedleDegress/6;
				updateRotation(NeedleDegress);
				imgNeedle.invalidate();
				txtTime.setText(String.format("%02d : 00", mTimerCount));
				mPool.play(mTickSound, 1, 1, 0, 0, 1);
				bRet = true;
			}
			else if(event.getAction() == MotionEvent.ACTION_UP)
			{
				txtTime.setText("Start");
				NextDegress = 0;
				CurrentDegress = 0;
				// Snaps the drawn needle back to a whole-minute angle, e.g. 95 to 90, while
				// NeedleDegress keeps its unsnapped value.
				updateRotation((NeedleDegress/6)*6);
				bRet = true;
			}
		}
				
		return bRet;
	}

	/**
	 * Redraws a rotated copy of orgNeedleBmp; the rotated bounding box is larger, so the margins
	 * move left and up by half the growth (integer division) to keep the needle centred, e.g.
	 * width 63 growing to 100 moves it 18 pixels left. Needs setPosOfControl and orgNeedleBmp set
	 * first.
	 */
	private void updateRotation(double mCurrentDegree) {
		Matrix matrix = new Matrix();
		matrix.postRotate((float) mCurrentDegree);
		Bitmap redrawnBitmap = Bitmap.createBitmap(orgNeedleBmp, 0, 0, orgNeedleBmp.getWidth(),
				orgNeedleBmp.getHeight(), matrix, true);
		imgNeedle.setImageBitmap(redrawnBitmap);
		ViewGroup.LayoutParams layoutParams = imgNeedle.getLayoutParams();
		float CurrLeftMargin = orgNeedleLeftMargin - (redrawnBitmap.getWidth() - orgNeedleBmp.getWidth()) / 2;
		float CurrTopMargin = orgNeedleTopMargin - (redrawnBitmap.getHeight() - orgNeedleBmp.getHeight()) / 2;
		((ViewGroup.MarginLayoutParams)layoutParams).setMargins((int)CurrLeftMargin, (int)CurrTopMargin, 0, 0);
		imgNeedle.setLayoutParams(layoutParams);
		imgNeedle.setScaleType(ScaleType.CENTER);
	}

	/**
	 * Records the needle's layout margins as the base that updateRotation offsets from, and
	 * computes its centre including screen offsets.
	 */
	public void setPosOfControl()
	{
		Display display = getWindowManager().getDefaultDisplay();
		float ViewHeightRatio = 1;
		float ViewWidthRatio = 1;
		float x = 0;
		float y = 0;
		// On a 320-wide screen no offset; otherwise a 480 by 720 area is centred, e.g. a 720 by
		// 1280 display gives x = 120 and y = 280.
		if(display.getWidth() == 320)
		{
			x = 0;
			y = 0;
		}
		else
		{
			x = (display.getWidth() - 480) / 2;
			y = (display.getHeight() - 720) / 2;
		}
		float ViewHeightDiff = 0;
		float ViewWidthDiff = 0;
		// With ratio 1 and difference 0 these leave the needle size unchanged.
		OrgNeedleWidth = OrgNeedleWidth * ViewWidthRatio - ViewWidthDiff;
		OrgNeedleHeight = OrgNeedleHeight * ViewHeightRatio - ViewHeightDiff;

		ViewGroup.LayoutParams layoutParams;
		layoutParams = imgNeedle.getLayoutParams();
		orgNeedleLeftMargin = ((ViewGroup.MarginLayoutParams)layoutParams).leftMargin;
		orgNeedleTopMargin = ((ViewGroup.MarginLayoutParams)layoutParams).topMargin;
		OrgNeedleCenterX = orgNeedleLeftMargin + x + OrgNeedleWidth / 2;
		OrgNeedleCenterY = orgNeedleTopMargin + y + OrgNeedleHeight / 2;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.txt_time:
			// A tap during a countdown is ignored; otherwise the selected minutes become
			// milliseconds, e.g. 15 minutes gives 900000 with one tick per second.
			if(bIsCounting) 
				return;
			counter = new MyCount(mTimerCount*1000*60,1000);
			counter.start();
			break;
		case R.id.btn_rss:
			// The ad strip is visible only with the RSS panel.
			rssRead.setVisibility(View.VISIBLE);
			adLayout.setVisibility(View.VISIBLE);
			kitchenTimer.setVisibility(View.INVISIBLE);
			favoritesLayout.setVisibility(View.INVISIBLE);

			btnRss.setBackgroundResource(R.drawable.rssview_sel);
			btnFavorites.setBackgroundResource(R.drawable.favorites_nor);
			btnTimer.setBackgroundResource(R.drawable.timer_nor);
			break;
		case R.id.btn_favorites:
			rssRead.setVisibility(View.INVISIBLE);
			kitchenTimer.setVisibility(View.INVISIBLE);
			adLayout.setVisibility(View.INVISIBLE);
			favoritesLayout.setVisibility(View.VISIBLE);

			btnRss.setBackgroundResource(R.drawable.rssview_nor);
			btnFavorites.setBackgroundResource(R.drawable.favorites_sel);
			btnTimer.setBackgroundResource(R.drawable.timer_nor);
			

			// Favorites are reloaded from the database each time this tab opens.
			favoritesList = FavoritesDB.SelectFavoritesTable();

			favoritesAdapter = new FavoritesAdapter(this,favoritesList);
			favoritesView.setAdapter(favoritesAdapter);
			favoritesView.invalidateViews();		
			break;
		case R.id.btn_timer:
			rssRead.setVisibility(View.INVISIBLE);
			kitchenTimer.setVisibility(View.VISIBLE);
			favoritesLayout.setVisibility(View.INVISIBLE);
			adLayout.setVisibility(View.INVISIBLE);

			btnRss.setBackgroundResource(R.drawable.rssview_nor);
			btnFavorites.setBackgroundResource(R.drawable.favorites_nor);
			btnTimer.setBackgroundResource(R.drawable.timer_sel);
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, which the window feature requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ReceiverIntent is broadcast from onStop while a countdown runs; FinishIntent when one
		// ends while in the background.
		ReceiverIntent = new Intent("com.receiver.action.KitchenTimer");
		FinishIntent = new Intent("com.receiver.action.KitchenTimerFinish");
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		// Only a width of exactly 320 uses the small layout and needle size; every other width
		// uses the 2x resources.
		if(display.getWidth() == 320)
		{
			setContentView(R.layout.main);
			OrgNeedleWidth = 42;
			OrgNeedleHeight = 235;
		}
		else if (display.getWidth() == 480)
		{
			setContentView(R.layout.main_2x);
			OrgNeedleWidth = 63;
			OrgNeedleHeight = 353;
		}
		else 
		{
			setContentView(R.layout.main_2x);
			OrgNeedleWidth = 63;
			OrgNeedleHeight = 353;
		}

			
		lytLoading = (RelativeLayout)findViewById(R.id.innerMain);
		itemListMap = new HashMap<String,ArrayList<Item>>();
		progressLoading = (ProgressBar) findViewById(R.id.progressLoad);
		progressLoading.setProgress(0);
		progressActivity = (ProgressBar) findViewById(R.id.progressActivity);
		btnRefresh = (Button) findViewById(R.id.btnRefresh); 
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchRSS();
			}
		});
		finalList = new ArrayList<Item>();
		urlList = new ArrayList<URL>();

		try {
			for(String url:feedURLs) {
				urlList.add(new URL(url));		
			}
		} catch (MalformedURLException e) {
			Log.w(TAG, e.getMessage());
		}
		listAdapter = new RssAdapter(RSSActivity.this, finalList); 
		setListAdapter(listAdapter);
		adLayout = (LinearLayout) findViewById(R.id.ad_view1);
		/***************************MM Ads******************************************/
		// demographic targeting values for the ad request
		Hashtable<String, String> values = new Hashtable<String, String>();

		//all of these are string
		values.put("age", "unknown");
		values.put("zip", "unknown");
		values.put("income", "50000");
		values.put("politics", "liberal");
		values.put("education", "masters");
		values.put("keywords", "crossFit,fitness,exercise");
		adView = new MMAdView(this, apid, "MMBannerAdBottom", 30, values);
		adView.setId(1897808289);
		adLayout.addView(adView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
		for(int i=0; i < 3 ; i++)
		{
			Toast.makeText(this,
					toastMsg, 
					Toast.LENGTH_SHORT).show();
		}
		/*****************************END MM*****************************************/


		String basepath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/kitchen";

		// Database file lives under a kitchen directory in external storage.
		FavoritesDB = new FavoritesDataBase(basepath,"newfavorites.db");
		FavoritesDB.InitApplication();



		favoritesView= (ListView) findViewById(R.id.favorites_list);

		txtTime = (TextView) findViewById(R.id.txt_time);
		imgDial = (ImageView) findViewById(R.id.img_dial);
		imgNeedle = (ImageView) findViewById(R.id.img_needle);	
		btnRss = (Button) findViewById(R.id.btn_rss);
		btnRss.setOnClickListener(this);
		btnTimer = (Button) findViewById(R.id.btn_timer);
		btnTimer.setOnClickListener(this);
		btnFavorites = (Button) findViewById(R.id.btn_favorites);
		btnFavorites.setOnClickListener(this);

		kitchenTimer = (LinearLayout) findViewById(R.id.timer_layout);
		rssRead = (LinearLayout) findViewById(R.id.listLayout);
		favoritesLayout = (LinearLayout) findViewById(R.id.favorites_view);

		imgNeedle.setOnTouchListener(this);
		txtTime.setOnClickListener(this);
		// Must run after the views are found and before updateRotation, which relies on the
		// margins recorded here.
		setPosOfControl();

		Bitmap orgBitmap;
		if(display.getWidth() == 320)
		{
			orgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.needle);
		}
		else
		{
			orgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.needle_2x);
		}
		Matrix matrix = new Matrix();
		// Scales the decoded needle to the target size, e.g. a 126-pixel-wide image and a 63
		// target give 0.5.
		float ScaleWidth = OrgNeedleWidth / orgBitmap.getWidth();
		float ScaleHeight = OrgNeedleHeight / orgBitmap.getHeight();
		matrix.postScale(ScaleWidth, ScaleHeight);
		orgNeedleBmp = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(),orgBitmap.getHeight(), matrix, true);
		updateRotation(0);

		// One playback stream at a time for tick, loop and finish sounds.
		mPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mTickSound  = mPool.load(this, R.raw.needle_minute_tick, 1);
		mLoopSound  = mPool.load(this, R.raw.timer_counting_down_loop, 1);
		mFinishSound = mPool.load(this, R.raw.timer_done_final, 1);
		// A nonzero static iRestCount means a countdown from a previous instance is running: the
		// old timer is cancelled and a new one, bound to this instance, continues from the same
		// seconds, e.g. 125 gives 18 degrees and 125000 ms, with the timer panel shown.
		if(iRestCount != 0){
			updateRotation((iRestCount/60+1)*6);
			counter.cancel();
			counter = new MyCount(iRestCount*1000,1000);
			counter.start();
			rssRead.setVisibility(View.INVISIBLE);
			adLayout.setVisibility(View.INVISIBLE);
			favoritesLayout.setVisibility(View.INVISIBLE);
			kitchenTimer.setVisibility(View.VISIBLE);
		}
		else
		{
			counter = null;
		}

	}

	@Override
	protected void onStop() {
		// Silences the per-second loop sound while stopped; a running countdown is announced by
		// broadcast and marked as backgrounded.
		mLoopSound = -1;
		if(iRestCount != 0)
		{
			sendBroadcast(ReceiverIntent);
			bIsBackGround = true;
		}
		super.onStop();
	}
	@Override
	protected void onResume() {

		super.onResume();
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears any notifications once the activity is visible again.
		nm.cancelAll();
		bIsBackGround = false;

		// Reloads the loop sound, since onStop replaced its id with -1.
		mLoopSound = mPool.load(this, R.raw.timer_counting_down_loop, 1);
		// First display shows the loading overlay and fetches; later resumes refetch only after 15
		// minutes since the last fetch started.
		if (finalList.isEmpty())
		{
			lytLoading.setVisibility(View.VISIBLE);
			fetchRSS();
		}
		else 
		{
			long currentTimeStamp = System.currentTimeMillis();
			if (currentTimeStamp > lastUpdatedTimeStamp + AUTO_REFRESH_MIN_TIME_INTERVAL_MILLIS) {
				fetchRSS();
			}
			
			int min = 1;
			int max = 20;
			Random r = new Random();
			// Uniform in 1..20, so the full-screen ad is requested on about 1 in 20 later resumes.
			int i1 = r.nextInt(max - min + 1) + min;
			Log.v(TAG, "Random was:"+ i1);
			if(i1 == 7){
				MMAdView interAdView = new MMAdView(this, apid,
						"MMFullScreenAdTransition", true, null);
				interAdView.setId(1897808289);
				interAdView.callForAd();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sound pool after the activity is destroyed.
		mPool.release();
		if (listAdapter != null)
			listAdapter.onDestroy();
	}


	/**
	 * Created with the activity on the UI thread, so results from worker threads are handled
	 * there. msg.obj is the feed URL string.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final String urlStr = (String) msg.obj;
			switch (msg.what) {
			case PARSE_SUCCESS:
				Log.d(TAG, "Loaded " + urlStr);
				resultCount++;
				updateProgressAndList();
				break;
			case PARSE_ERROR:
				Log.d(TAG, "Error: parse error in RSS from " + urlStr);
				// An empty list is stored only if the feed has no entry, so items from an earlier
				// successful fetch are kept and the map size still reaches the feed count.
				synchronized (itemListMap) {
					if (!itemListMap.containsKey(urlStr))
						itemListMap.put(urlStr, new ArrayList<Item>());
				}
				Toast toast = Toast.makeText(RSSActivity.this, "Unable to parse RSS from " + urlStr, Toast.LENGTH_SHORT);
				toast.show();
				resultCount++;
				updateProgressAndList();
				break;
			case NETWORK_ERROR:
				Log.d(TAG, "Network error accessing " + urlStr);
				synchronized (itemListMap) {
					if (!itemListMap.containsKey(urlStr))
						itemListMap.put(urlStr, new ArrayList<Item>());
				}
				Toast toast2 = Toast.makeText(RSSActivity.this, "Unable to retrieve " + urlStr, Toast.LENGTH_SHORT);
				toast2.show();
				resultCount++;
				updateProgressAndList();
				break;
			}
		}
	};

	/**
	 * One background thread per feed; the message carries the URL string and either PARSE_SUCCESS
	 * or the exception's code.
	 */
	private void processThread(final URL url) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = url.toString();
				try {
					populateItemList(url);
					msg.what = PARSE_SUCCESS;
					handler.sendMessage(msg);
				} catch (RssException e) {
					Log.d(TAG, "Exception:" + e.getLocalizedMessage());
					msg.what = e.getErrorCode();
					handler.sendMessage(msg);
				}	
			}
		}.start();
	}


	/**
	 * Parses one feed, sorts its items newest first and stores them under the feed's own URL
	 * string. IOException and any other unexpected exception map to NETWORK_ERROR, SAX and parser
	 * configuration failures to PARSE_ERROR.
	 */
	private void populateItemList(URL url) throws RssException {
		final FeedHandler handlerObj = new FeedHandler(this);
		try {			
			final Feed feed = handlerObj.handleFeed(url);
			final ArrayList<Item> itemList = feed.getItems();
			final String urlStr = feed.getURL().toString();
			Collections.sort(itemList, comparator);
			synchronized (itemListMap) {
				itemListMap.put(urlStr, itemList);
			}
		}catch (IOException e) {
			throw new RssException("Network Error", NETWORK_ERROR, e);
		} 
		catch (SAXException e) {
			throw new RssException("Parse Error", PARSE_ERROR, e);
		} catch (ParserConfigurationException e) {
			throw new RssException("Parse Error", PARSE_ERROR, e);
		} catch (Exception e) {
			throw new RssException("Network Error", NETWORK_ERROR, e);
		}
	}

	public void updateProgressAndList(){
		// Percentage of feeds with an entry, e.g. 3 of 4 gives 75; entries are never removed, so
		// after the first fetch later refreshes show 100 at once.
		final int progressStatus = (itemListMap.size()*100)/urlList.size();  
		progressLoading.setProgress(progressStatus);
		// The list is rebuilt once every feed has reported, whether it succeeded or failed, and on
		// each later report, which a fetch started before the last one ended still sends.
		if(resultCount >= urlList.size())
		{
			progressActivity.setVisibility(View.INVISIBLE);
			btnRefresh.setVisibility(View.VISIBLE);
			finalList.clear();
			synchronized (itemListMap) {
				int i = 0;
				int maxIndex = getMaxIndex(itemListMap);           
				Set<String> keySet = itemListMap.keySet(); 
				// interleave the feeds: the i-th item of each feed in turn
				while(i<maxIndex){
					for(String key: keySet) {
						if(i<itemListMap.get(key).size()) {
							finalList.add(itemListMap.get(key).get(i));
						}
					}
					i++;
				}
			}
			lytLoading.setVisibility(View.GONE);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the largest list size in the map, 0 for an empty map; a null list is caught and the
	 * maximum found so far is returned.
	 */
	int getMaxIndex(HashMap<String,ArrayList<Item>> arrayofArray)
	{
		int maxIndex = 0;
		try {
			Set<String> keySet = arrayofArray.keySet();
			for(String key: keySet) { 
				int arraySize  = arrayofArray.get(key).size();
				if (maxIndex <= arraySize) {
					maxIndex = arraySize;
				}
			}
		}
		catch (NullPointerException e) {
			Log.w(RSSActivity.TAG, e.getMessage());
		}
		return maxIndex;
	}

	/**
	 * Resets the report count and refresh time before any worker can post a result.
	 */
	public void fetchRSS() {

		progressActivity.setVisibility(View.VISIBLE);
		btnRefresh.setVisibility(View.INVISIBLE);
		resultCount = 0;
		lastUpdatedTimeStamp = System.currentTimeMillis();
		for (int i = 0; i < urlList.size(); i++) {
			processThread(urlList.get(i));
		}
	}

	/**
	 * Reloads favorites from the database into a new adapter and confirms a deletion with a toast.
	 */
	public void UpdateFavoritesList()
	{
		favoritesList = FavoritesDB.SelectFavoritesTable();

		favoritesAdapter = new FavoritesAdapter(this,favoritesList);
		favoritesView.setAdapter(favoritesAdapter);
		favoritesView.invalidateViews();		
		Toast.makeText(this, "Deleted!", Toast.LENGTH_LONG).show();
	}

	/**
	 * Countdown bound to this activity instance; creating one marks the timer as counting even
	 * before start is called.
	 */
	public class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			bIsCounting = true;
		}
		@Override
		public void onFinish() {
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			nm.cancelAll();
			if(bIsBackGround)
				sendBroadcast(FinishIntent);			
			// Resets the dial, shows 00 : 00 and plays the finish sound; background state and
			// remaining time are cleared.
			updateRotation(0);
			txtTime.setText(String.format("%02d : %02d", 0,0));
			mPool.play(mFinishSound, 1, 1, 0, 0, 1);
			bIsCounting = false;		
			NeedleDegress = 0;
			iRestCount = 0;			
			bIsBackGround = false;
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining time drives both the needle and the label, e.g. 125400 ms gives 125 s, 2
			// minutes 5 seconds and 12 + 0.5 = 12.5 degrees.
			long Count = millisUntilFinished / 1000;
			long Minutes = Count / 60;
			long Seconds = Count % 60;
			updateRotation(Minutes*6 + (6.0f*Seconds)/60.0f);		
			txtTime.setText(String.format("%02d : %02d", Minutes, Seconds));
			if(mLoopSound != -1)
				mPool.play(mLoopSound, 1, 1, 0, 0, 1);
			// Stored statically so onStop and a recreated activity see the remaining seconds.
			iRestCount = Count;
		}
	}

	/**
	 * Sorts items by publication date, newest first, by comparing the second item's date with the
	 * first.
	 */
	private class MyDateComparator implements Comparator<Item> {
		@Override
		public int compare(final Item item1, final Item item2) {
			return item2.getPubdate().compareTo(item1.getPubdate());
		}
	}
}

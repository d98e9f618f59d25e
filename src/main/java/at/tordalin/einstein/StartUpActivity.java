/*
 * Runs the app's start menu: creating the activity starts a background task that opens and
 * initializes the fact database while a loading dialog is shown, and menu buttons do nothing until
 * that task's completion sets a flag. Buttons launch the fact reader at the start or a random id,
 * the favorites list or an info text. Each resume runs a task that fills the promo headline, text
 * and icon. A close dialog with an ad banner is built at creation and may be shown on the back
 * key, depending on ad-failure and setup flags shared with the listener.
 */
package at.tordalin.einstein;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.tordalin.einstein.beforeclosead.BeforeCloseDialog;
import at.tordalin.einstein.db.DBManager;
import at.tordalin.einstein.db.IFactDAO;
import at.tordalin.einstein.util.AppRater;
import at.tordalin.einstein.util.NewsDialog;
import at.tordalin.util.moreapps.MyAppsTask;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAdListener;
import com.localytics.android.LocalyticsSession;

import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class StartUpActivity extends SherlockActivity implements View.OnClickListener{

	private TextView headline, text;
	private ImageView icon;
	private View moreApps;
	
	private Button startBtn, favBtn, randomBtn, aboutBtn;
	/**
	 * Holds the last id sent to MainActivity; it is overwritten from the DAO before each launch,
	 * so the initial 1 is never sent.
	 */
	private int startId = 1;
	
	private Thread initDB;
	/**
	 * Assigned on the LoadData background thread and closed in onDestroy.
	 */
	private SQLiteDatabase myDB;
	
	private Dialog loadinganimation;
	private Resources resources = null;
	
	//ia-Ads
	private InneractiveAd iaBanner;
	private Dialog adDialog;
	/**
	 * Set by onPostExecute even when initialization threw, and checked first in onClick so no DAO
	 * call runs before loading ends.
	 */
	private boolean loadingFinished = false;
	
	private MyAppsTask myApps = null;
	
	//localyticsSession
	private LocalyticsSession localyticsSession;
	
	/**
	 * True when startDialog threw, in which case adDialog may be null or half built, so onKeyDown
	 * must not show it.
	 */
	private boolean adDialogException = false;
	
	private AdListener adListener = new AdListener();
	/**
	 * Keeps the close dialog to at most one showing per activity instance.
	 */
	private boolean dialogOpened = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resources = getResources();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// resources is assigned just above because LoadData's background thread reads that field.
		loadFacts();
		setContentView(R.layout.menu);
		
		
		// Opened here and in onResume and closed in onPause, so each visible period is one
		// session.
		localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");  // Localytics app key
        localyticsSession.open(); 
        localyticsSession.upload(); 
        
        	moreApps = findViewById(R.id.slide_1); 

        	moreApps.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// The promoted app is known only after MyAppsTask has run; until then the
						// click is ignored, and any failure to start the store link shows a toast.
						if(myApps != null && myApps.getApp() != null)
							startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id="+myApps.getApp().getUrl())));
					}catch (Exception e) {
						Toast.makeText(StartUpActivity.this,
								StartUpActivity.this.getResources().getString(R.string.no_market),
								Toast.LENGTH_LONG).show();
					}
				}
			});
        
		startBtn = (Button)findViewById(R.id.startBtn);
		startBtn.setOnClickListener(this);
		
		favBtn = (Button)findViewById(R.id.favBtn);
		favBtn.setOnClickListener(this);
		
		randomBtn = (Button)findViewById(R.id.randomBtn);
		randomBtn.setOnClickListener(this);
		
		aboutBtn = (Button)findViewById(R.id.about);
		aboutBtn.setOnClickListener(this);
		
		headline = (TextView)findViewById(R.id.headline1);
		text = (TextView)findViewById(R.id.text1);
		icon = (ImageView)findViewById(R.id.image1);
		
		AppRater.app_launched(this);
		NewsDialog.app_launched(this);
        
		// Built now so the dialog and its banner already exist when the back key is pressed.
		startDialog();
		
		getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// A fresh task is made on every resume because an AsyncTask instance can be executed only
		// once.
		myApps = new MyAppsTask(headline, text, icon, this);
		myApps.execute();
		localyticsSession.open();
	}
	
	@Override
	public void onPause(){
	    localyticsSession.close(); // Localytics
	    localyticsSession.upload(); // Localytics

	    super.onPause();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		try{
			if(iaBanner != null){
				iaBanner.cleanUp();
			}
			// Any exception here is swallowed, for example when loading failed and myDB stayed
			// null.
			myDB.close();
		}catch (Exception e) {}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// Id 3 is the value matched in onOptionsItemSelected to open the follow dialog.
		menu.add(Menu.NONE, 3, Menu.NONE, R.string.follow_title);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 3:
			openFollowingOptionsDialog();
			break;
			
		case android.R.id.home:
		   	Intent textintent = new Intent(getApplicationContext(), TextActivity.class);
		    textintent.setType("text/plain");
		    textintent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.lizenzen));
		    startActivity(textintent);
			
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Clicks on anything but the four buttons, or before loading ends, are ignored.
		if(loadingFinished && v instanceof Button){
			Log.d("trans", "onClick");
		if(startBtn == v)
		{
		      DBManager dbs = DBManager.getInstance(); 
		      IFactDAO factDAO = dbs.getFactDAO();
		      startId = factDAO.getStartId();
			
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			// The id and the favorite flag travel as strings, so MainActivity must parse them.
			i.putExtra("id", startId+"");
			i.putExtra("fav", "false");
			
			startActivityForResult(i, 0);
		}
		else if(favBtn == v)
		{
			Intent i = new Intent(getApplicationContext(), FavoriteActivity.class);
			startActivityForResult(i, 0);
		}
		else if(randomBtn == v)
		{
		      DBManager dbs = DBManager.getInstance(); 
		      IFactDAO factDAO = dbs.getFactDAO();
		      // Picks an id from 0 to getMaxId().
		      startId = new Random().nextInt(factDAO.getMaxId() + 1);
			
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
			i.putExtra("id", startId+"");
			i.putExtra("fav", "false");
			
			startActivityForResult(i, 0);
		}
		else if(aboutBtn == v)
		{
			Intent textintent = new Intent(getApplicationContext(), TextActivity.class);
		    textintent.setType("text/plain");
		    textintent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.einstein));
		    startActivity(textintent);
		}
		}
	}


	private void openFollowingOptionsDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setTitle(getResources().getString(R.string.follow_title));
		// List positions follow insertion order: 0 opens the first page, 1 the second, as mapped
		// in the item listener below.
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
		arrayAdapter.add("Facebook");
		arrayAdapter.add("Google+");
		
		builderSingle.setNegativeButton(getResources().getString(R.string.follow_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				if(pos == 0)
				{
					openFacebook();
				}
				else if(pos == 1)
				{
					openGooglePlus();
				}
			}
		});
		builderSingle.show();
	}


	private void openGooglePlus() {
		String url = "https://plus.google.com/100000000000000000001";
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}


	private void openFacebook() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("fb://page/1000000000000001"));
		PackageManager packageManager = getPackageManager();
		// When no installed app handles the app-specific URI, the intent is switched to the web
		// address so a browser can open it.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() == 0) {
			intent.setData(Uri.parse("https://www.facebook.com/pages/Sample-Page/1000000000000001"));
		}
		startActivity(intent);
	}
	
	@SuppressLint("NewApi")
	public void loadFacts()
	{
		// Even if the task finishes at once, onPostExecute is posted to the UI thread and cannot
		// run before onCreate returns, so the dismissal always follows the show.
		new LoadData().execute();
		
		loadinganimation = ProgressDialog.show(this, "",
				getResources().getString(R.string.loading_dialog));
		
		// OnShowListener exists only from API 8, hence the version check and the lint suppression;
		// older devices get the plain dialog without the frame animation.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			loadinganimation.setOnShowListener(new DialogInterface.OnShowListener() {
				public void onShow(DialogInterface dialog) {
					ImageView loadingImage = (ImageView)loadinganimation.findViewById(R.id.loadanim);
					// The frame animation is started only once the dialog is showing, since an
					// AnimationDrawable started before its view is attached does not run.
					loadingImage.setImageDrawable(getResources().getDrawable(R.drawable.loadanimation));
					
					AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
					anim.start();
				}
			});
		}
		loadinganimation.show();
		
	}
	
	public void loadingFinished()
	{
		// Set before the dismissal so the buttons work even if closing the dialog throws.
		loadingFinished = true;
		try{
			loadinganimation.cancel();
			loadinganimation.dismiss();
		}catch (Exception e) {}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Math.random() returns values in [0,1), so about 45% of back presses pass when
        	// AppRater.daysLeft(this, 8) is true; the event then still reaches super, so back
        	// handling continues with the dialog shown.
        	if(AppRater.daysLeft(this, 8) && Math.random() <= 0.45)
            if(!dialogOpened && !adListener.getFailed() && !adDialogException)
            {
            	adDialog.show();
            	dialogOpened = true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	private void startDialog() {
		try{
            //dialog
            adDialog = new BeforeCloseDialog(this);
            adDialog.setTitle(getResources().getString(R.string.close_dialog_title));
            adDialog.setContentView(R.layout.before_close);
            
            LinearLayout ad = (LinearLayout) adDialog.findViewById(R.id.adBanner);
            
            Hashtable<InneractiveAd.IaOptionalParams, String> bannerMetaData = new Hashtable<InneractiveAd.IaOptionalParams, String>();
            // Size hints are passed to the ad library as strings in the optional-parameter table.
            bannerMetaData.put(InneractiveAd.IaOptionalParams.Key_OptionalAdHeight, "36");
            bannerMetaData.put(InneractiveAd.IaOptionalParams.Key_OptionalAdWidth, "216");
            
            iaBanner = new InneractiveAd(
            		this,
                    "YOUR_INNERACTIVE_APP_ID",
                    InneractiveAd.IaAdType.Banner,
                    60,
                    bannerMetaData);
            
            iaBanner.setInneractiveListener(adListener);
            iaBanner.setPadding(5, 5, 5, 5);
            
            // The banner is placed inside the close dialog's container, so it is visible only when
            // that dialog shows.
            ad.addView(iaBanner);
            // With about a 12% chance when AppRater.daysLeft(this, 14) is true, an interstitial is
            // also created; no reference to it is kept.
            if(AppRater.daysLeft(this, 14) && Math.random() <= 0.12){
		            
		            new InneractiveAd(      //Interstitial 
		            		this,
		                    "YOUR_INNERACTIVE_APP_ID",
		                    InneractiveAd.IaAdType.Interstitial,
		                    60);
		    }
		}
		catch (Exception e) {
			// Any setup failure disables the close dialog for this activity's lifetime.
			adDialogException = true;
		}
        
	}
    
	/**
	 * Records only the latest banner outcome: a failure blocks the close dialog, and a later
	 * received ad clears the flag and allows it again.
	 */
	public class AdListener implements InneractiveAdListener{

		private boolean failed = false;
		
		public boolean getFailed(){
			return failed;
		}
		
		@Override
		public void onIaAdClicked() {
			
		}

		@Override
		public void onIaAdExpand() {
			
		}

		@Override
		public void onIaAdExpandClosed() {
			
		}

		@Override
		public void onIaAdFailed() {
			failed = true;
		}

		@Override
		public void onIaAdReceived() {
			failed = false;
		}

		@Override
		public void onIaAdResize() {
			
		}

		@Override
		public void onIaAdResizeClosed() {
			
		}

		@Override
		public void onIaDefaultAdReceived() {
			
		}

		@Override
		public void onIaDismissScreen() {
			
		}
		
	}
	
	/**
	 * Errors in the background step are only printed, and onPostExecute still runs, so the loading
	 * dialog always closes.
	 */
	private class LoadData extends AsyncTask<Void, Void, Void> {

		public LoadData() {}

		@Override
		public Void doInBackground(Void... params) {
			try{
		        //Startloading
		        DBManager dbm = DBManager.getInstance();
		        myDB = null;
		        myDB = openOrCreateDatabase("DatabaseName",
		        		MODE_PRIVATE, null);
		        // Initialization runs off the UI thread with the activity's Resources and context
		        // handed to the manager.
		        dbm.initDatabase(myDB, resources, StartUpActivity.this);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override 
		public void onPostExecute(Void v) { 
			// onPostExecute runs on the UI thread, which lets it close the dialog and set the flag
			// read by onClick.
			loadingFinished();
		}    
	}
}

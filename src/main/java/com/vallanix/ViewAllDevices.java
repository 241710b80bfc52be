/*
 * Shows one level of the user's server-side file and folder listing, either the all-devices view
 * or the My Data Bag view, and lets the user walk into folders, go back, upload picked or captured
 * media and download files. onCreate reads the intent into static navigation state (var, level,
 * parent_stack, parent_id) and starts get_devices. get_devices and get_inner_folder fetch a
 * listing through WebService, parse_response_device refills device_list from the JSON, and a new
 * DeviceListAdapter is set on the list view. parent_stack holds the ids of the opened folders,
 * with the one on screen on top: get_inner_folder pushes onto it and the back key pops it and
 * reloads. Because these fields are static, they carry over between instances of this screen and
 * are cleared by each drawer item that leaves it.
 */
package com.vallanix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.DeviceListAdapter;
import com.vallanix.downloadmanager.DownloadManager;
import com.vallanix.model.DeviceModel;
import com.vallanix.web.ConnectionChecker;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewAllDevices extends Activity {

	/**
	 * The only list the screen shows. parse_response_device clears and refills this same object,
	 * and every DeviceListAdapter built here wraps it, so a reload changes what the adapter sees.
	 */
	ArrayList<DeviceModel>device_list;
	ListView device_list_view;
	static boolean debug=false;
	DeviceListAdapter device_adapter;
	/**
	 * Set by genrate_notification once the no-space notification is posted. Being static, it stays
	 * set for the life of the process, so upload_file posts the notification at most once and
	 * afterwards shows only a toast.
	 */
	public static boolean noti_flag=false;

	public static long enqueue;
	/**
	 * parent_id is the folder id taken from the intent, restored from the top of parent_stack, or
	 * set by get_inner_folder before it pushes that id after a successful load.
	 */
	public static String user_id,parent_id;
	/**
	 * Screen mode, read from the intent's "flag" extra. 2 gives the My Data Bag title and allows
	 * the upload button. get_devices receives this value, and at level 0 the value 1 fetches with
	 * a null id while any other value uses the stored token.
	 */
	public static int var=0;
	public static ProgressBar home_progress_bar;
	SharedPreferences sp;
	boolean clicked_flag=false;
	MenuDrawer mDrawer;
	TextView title_text_view;
	ConnectionChecker cc;
	ProgressDialog pd;
	RelativeLayout search_realtive_layout,no_content_rl;
	EditText search_edit_text;
	ImageView temp_image_view;
	RelativeLayout wrapper_rl;
	TextView no_content_tv;
	/**
	 * Stack of opened folder ids, with the folder on screen on top. An empty stack together with
	 * level 0 means the top-level listing. It is static, so a new instance of this screen resumes
	 * from it, and it is cleared by every drawer item that leaves the screen.
	 */
	public static Stack<String> parent_stack=new Stack<String>();
	/**
	 * Checked on every pass of the download_img loop. Setting it to true ends a running thumbnail
	 * download after the current item.
	 */
	public static boolean stop_thumb_downloading=false;
	public static ImageLoader imageLoader_device = ImageLoader.getInstance();
	public static DisplayImageOptions options_device;
	public static RelativeLayout upload_layout;
	public static boolean my_data_bagg_flag=false;
	/**
	 * Folder depth. get_devices treats 0 as the top-level listing and any other value as "load the
	 * top of parent_stack". get_inner_folder raises it and the back key lowers it.
	 */
	public static int level=0;
	static DownloadManager dm_device;
	/**
	 * When set, a level-0 load in get_devices finishes the activity instead of fetching, and the
	 * resulting null result shows no error toast.
	 */
	public static boolean folder_open_request=false;
	/**
	 * Kept as a field so that onConfigurationChanged can dismiss a popup that is still open.
	 */
	SpacePopUP space_pop_up;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any open space popup is dismissed before the search field is resized for the new
		// orientation.
		super.onConfigurationChanged(newConfig);
		if(space_pop_up!=null)
			space_pop_up.dismiss();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		LayoutParams lp;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			 // In landscape the field is the screen width less 120 pixels, so a 1280-pixel-wide
			 // screen gives 1160. In portrait it is 270 dp, converted by WebService.dpToPx.
			 lp= new RelativeLayout.LayoutParams(screen_width-120, LayoutParams.WRAP_CONTENT);
		}
		else{
			lp=new RelativeLayout.LayoutParams(WebService.dpToPx(270, ViewAllDevices.this), LayoutParams.WRAP_CONTENT);
		}
		search_edit_text.setLayoutParams(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView. setFeatureInt then
		// inflates the title bar layout into it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.view_all_devices);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		// MenuDrawer.attach wraps the activity, so the content and menu layouts are given to the
		// drawer. Later findViewById calls find views inside these layouts.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.view_all_devices);
		mDrawer.setMenuView(R.layout.test2);
		Intent i=getIntent();
		// A missing extra gives 0, which is neither the My Data Bag mode nor the null-id fetch
		// mode.
		var=i.getIntExtra("flag", 0);
		folder_open_request=i.getBooleanExtra("folder_open_request", false);
		

		// level is static and outlives this instance, so the intent's "level" extra is read only
		// when no positive depth is already held, or when the folder stack was emptied on leaving
		// the browser. The back key can leave it below zero, which also lets the extra be read again.
		if(level<=0||parent_stack.empty())
		{
			level=i.getIntExtra("level", 0);
		}
		// With an empty stack, the intent's parent_id becomes the bottom entry, so Back from that
		// folder leaves the screen. With a non-empty stack, parent_id is restored from its top, so
		// the new instance shows the folder that was open last.
		if(parent_stack!=null&&parent_stack.size()<=0)
		{
			parent_id=i.getStringExtra("parent_id");
			if(parent_id!=null)
			{
				if(debug)
				Log.i("pushing", "in parent 1"+parent_id);
				parent_stack.push(parent_id);
			}
		}
		else
		{
			parent_id=parent_stack.peek();
		}
		if(debug)
			Log.e("p", "id getted"+parent_id);

		// Options for the shared ImageLoader when showing list thumbnails. Images are cached in
		// memory and on disk, decoded as RGB_565, and given placeholder drawables for loading,
		// empty URIs and failures.
		options_device = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.galleryicon)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		sp=getSharedPreferences("vallanix_preference", MODE_PRIVATE);
		
		home_progress_bar=(ProgressBar)findViewById(R.id.progress_bar_home);
		// The caller can pass a View visibility constant, and the bar is hidden by default.
		// get_devices shows the bar again before loading.
		home_progress_bar.setVisibility(i.getIntExtra("home_bar_flag", View.GONE));
		pd=new ProgressDialog(this);

		// A local "speedExceeded" broadcast drives the progress bar through mMessageReceiver.
		// onDestroy removes this registration.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("speedExceeded"));
		
		// The receiver registered just below is now live. Both onDestroy and the back key check
		// this flag before unregistering, because a second unregisterReceiver call on the same
		// receiver throws IllegalArgumentException.
		unregister_receiver_flag=false;
		

		// The system download-complete broadcast. The receiver reacts only to the download whose
		// id matches DeviceListAdapter.enqueue.
		String downloadCompleteIntentName = "android.intent.action.DOWNLOAD_COMPLETE";
		IntentFilter downloadCompleteIntentFilter = new IntentFilter(downloadCompleteIntentName);
		registerReceiver(receiver, downloadCompleteIntentFilter);
		
		user_id=sp.getString("user_id",null);
		RelativeLayout space_layout=(RelativeLayout)findViewById(R.id.space_relative_layout);
		no_content_rl=(RelativeLayout)findViewById(R.id.no_content_rl);
		no_content_tv=(TextView)findViewById(R.id.no_content_tv);
		temp_image_view=(ImageView)findViewById(R.id.temp_image_view);
		wrapper_rl=(RelativeLayout)findViewById(R.id.wrapper_rl);
		search_realtive_layout=(RelativeLayout)findViewById(R.id.search_realtive_layout);
		search_edit_text=(EditText)findViewById(R.id.search_edit_text);
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// In landscape the search field is the screen width less 130 pixels. The width set in
			// onCreate and the width set in onConfigurationChanged are computed separately.
			search_edit_text.getLayoutParams().width=displaymetrics.widthPixels-130;
		}
		ImageView search_image=(ImageView)findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		
		ImageView search_img_view=(ImageView)findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);
		
		// The keyboard's search action does the same as the search icon when there is text. It
		// returns true only for IME_ACTION_SEARCH, so other editor actions keep their default
		// handling.
		search_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       				mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
       				// A query must have at least one character after trimming. The search bar is
       				// closed, the field is cleared and SearchActivity gets the trimmed text. An
       				// empty query only shows a toast.
       				if (search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0)
					{
       					wrapper_rl.setVisibility(View.VISIBLE);
       					search_realtive_layout.setVisibility(View.GONE);
						Intent i = new Intent(ViewAllDevices.this, SearchActivity.class);
						i.putExtra("search_string", search_edit_text.getText().toString().trim());
						search_edit_text.setText("");
		               	startActivity(i);
		            
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
					}
		            return true;
		        }
		        return false;
		    }
		});

		RelativeLayout upgrade_relative_layout=(RelativeLayout)findViewById(R.id.upgrade_relative_layout);
		upgrade_relative_layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent();
				String final_url = "https://www.cloudbox.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		});

		space_layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				space_pop_up=new SpacePopUP(ViewAllDevices.this);
				space_pop_up.show(v);
			}
		});

		
		ImageView home_button=(ImageView)findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		device_list=new ArrayList<DeviceModel>();
		device_list_view=(ListView)findViewById(R.id.device_list);
		TextView user_name=(TextView)findViewById(R.id.user_name_text_view);
		user_name.setText(sp.getString("username", ""));
		title_text_view=(TextView)findViewById(R.id.title_text_view);
		ImageView second_seperator=(ImageView)findViewById(R.id.second_seprator);
		upload_layout=(RelativeLayout)findViewById(R.id.upload_relative_layout);
		// The popup is built once with the var value read from the intent and is reused for every
		// tap on the upload button.
		final UploadPopUp upload_pop_up=new UploadPopUp(this,var);
		upload_layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				upload_pop_up.show(v);
				
			}
		});
		// In My Data Bag mode the upload button is shown here only below the first level, with
		// level > 1. get_devices's onPostExecute later uses level >= 1 instead.
		if(var==2)
		{
			title_text_view.setText(R.string.my_data_bag);
			second_seperator.setVisibility(View.VISIBLE);
			if(debug)
			Log.e("level", "val is"+level);
			if(level>1)
			upload_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			title_text_view.setText(R.string.view_all_devices);
		}
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.user_info_layout);
		String device_string=i.getStringExtra("device_string");
		if(debug)
		Log.i("in","device"+device_string);
		cc=new ConnectionChecker(ViewAllDevices.this);
		// The first listing is fetched only with a network connection. Otherwise nothing is loaded
		// and the list stays empty.
		if(cc.check_all_net_connection())
		{
			// On Honeycomb and later, execute() runs tasks one after another on a single
			// background thread, so the thread pool executor is named so that this load is not
			// queued behind other tasks.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			{
				new get_devices(var).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			new get_devices(var).execute();
		}
		else
		{
			Toast.makeText(this, R.string.connection_error_message, Toast.LENGTH_SHORT).show();
		}
		device_list_view.setOnItemClickListener(device_list_listner);

		ScrollView view=(ScrollView)findViewById(R.id.wrapper_scroll_view);
		RelativeLayout sync_folder_layout=(RelativeLayout)findViewById(R.id.first_relative_layout);
		RelativeLayout my_data_bag_layout=(RelativeLayout)findViewById(R.id.second_relative_layout);
		RelativeLayout shared_layout=(RelativeLayout)findViewById(R.id.third_relative_layout);
		RelativeLayout my_pictures_layout=(RelativeLayout)findViewById(R.id.fourth_relative_layout);
		RelativeLayout my_music_layout=(RelativeLayout)findViewById(R.id.fifth_relative_layout);
		RelativeLayout my_videos_layout=(RelativeLayout)findViewById(R.id.sixth_relative_layout);
		RelativeLayout contacts_layout=(RelativeLayout)findViewById(R.id.seventh_relative_layout);
		RelativeLayout settings_layout=(RelativeLayout)findViewById(R.id.eight_relative_layout);
		RelativeLayout help_layout=(RelativeLayout)findViewById(R.id.nineth_relative_layout);
		RelativeLayout logout_layout=(RelativeLayout)findViewById(R.id.tenth_relative_layout);
		final RelativeLayout view_all_devices=(RelativeLayout)findViewById(R.id.view_all_device_relative_layout);
		sync_folder_layout.setOnClickListener(sync_listner);
		my_data_bag_layout.setOnClickListener(my_data_listner);
		shared_layout.setOnClickListener(shared_listner);
		my_pictures_layout.setOnClickListener(my_pictutre_listner);
		my_music_layout.setOnClickListener(my_music_listner);
		my_videos_layout.setOnClickListener(my_videos_listner);
		contacts_layout.setOnClickListener(contacts_listner);
		settings_layout.setOnClickListener(settings_listner);
		help_layout.setOnClickListener(help_listner);
		logout_layout.setOnClickListener(logout_listner);
		view_all_devices.setOnClickListener(view_devices_listner);

		

		// Each drawer row gets the same touch highlight: light gray on press and the normal
		// background on release. Returning false for down and up lets the view go on to its click
		// listener. Other actions reset the colour and return whatever the activity's onTouchEvent
		// returns.
		view_all_devices.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		view_all_devices.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
		
		logout_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		logout_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
		
		help_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		help_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}}
		);
		

		settings_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		settings_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
		

		contacts_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		contacts_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
		
		my_videos_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		my_videos_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
		
		my_music_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		my_music_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
		
		my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		my_pictures_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
		
		shared_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		shared_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
		
		sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent me) {
				boolean flag3=false;
		    	switch(me.getAction())
		    	{
		    	case MotionEvent.ACTION_DOWN:
		    		sync_folder_layout.setBackgroundColor(Color.LTGRAY);
		    		break;
		    	case MotionEvent.ACTION_UP:
		    		sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		break;
		    	default:
		    		sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
		    		flag3=onTouchEvent(me);
		    		break;
		    	}
		    	return flag3;
			}
		});
			
			my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent me) {
					boolean flag3=false;
			    	switch(me.getAction())
			    	{
			    	case MotionEvent.ACTION_DOWN:
			    		my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
			    		break;
			    	case MotionEvent.ACTION_UP:
			    		my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
			    		break;
			    	default:
			    		my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
			    		flag3=onTouchEvent(me);
			    		break;
			    	}
			    	return flag3;
				}
			});
			
		
	}

	/**
	 * True once the download receiver has been unregistered, set either by the back key or by
	 * onDestroy. onCreate resets it after registering the receiver.
	 */
	boolean unregister_receiver_flag=false;
	@Override
	protected void onDestroy() {
		// The local receiver is always removed here. The system receiver is removed only if the
		// back key has not already done so.
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		if(!unregister_receiver_flag)
		{
			unregisterReceiver(receiver);
			unregister_receiver_flag=true;
		}
	}
	
	/**
	 * Uploads one local file into the folder on top of parent_stack, but only after it fetches the
	 * user's quota, stores the formatted used and allotted sizes in preferences, and confirms
	 * there is space left.
	 */
	class upload_file extends AsyncTask<Void, Void, Void>
	{
		String[] res;
		String file_path;
		String error_message,user_message,sys_message;
		upload_file(String f_path)
		{
			file_path=f_path;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Void doInBackground(Void... params) {
			WebService ws=new WebService(ViewAllDevices.this);
			File tempFile=new File(file_path);
			// The extension is the text after the last dot, so "/sdcard/DCIM/a.jpg" gives "jpg". A
			// path with no dot gives lastIndexOf -1, and the whole path is used.
			String temp_ext=tempFile.getAbsolutePath().substring(tempFile.getAbsolutePath().lastIndexOf(".") + 1);
			String[] response=ws.get_user_info(user_id);
			if(response!=null&&response[0].equalsIgnoreCase("SUCCESS"))
			{
				SharedPreferences.Editor ed=sp.edit();
				JSONObject j_obj;
				try {
					j_obj = new JSONObject(response[1]);
					String space_allocated=j_obj.getString("allotted");
					String space_consumed=j_obj.getString("consumed");
					// The consumed size is kept at no more than two decimals when its fraction has
					// more than three digits. "1536.12345" becomes "1536.12", while "12.345" is
					// left as it is.
					String st=null;
					if(space_consumed.equalsIgnoreCase("0"))
					{
						st="0";
					}
					else
					{
						String temp[]=space_consumed.split("\\.");
					if(debug)
						Log.i("temp", "split len"+temp.length+" val is"+space_consumed);
					if(temp!=null&&temp.length>1)
					{
					if(temp[1].length()>3)
					st=space_consumed.substring(0,space_consumed.indexOf(".")+3);
					else
						st=space_consumed;
					}
					else
						st=space_consumed;
					}
					double data=Double.parseDouble(st);
					double data_allocated=Double.parseDouble(space_allocated);
					String data_st="";
					if(debug)
					Log.i("data", "is"+data);
					// The numbers are treated as MB and scaled by 1024 steps into GB, TB or PB.
					// After division, a value with more than two decimals is cut to two: 2000 MB
					// gives 1.953125 and then "1.95GB", while 1536 MB gives "1.5GB".
					if(data>=1024*1024*1024)
					{
						data=data/(1024*1024*1024);
						if(String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length()>3)
						st=String.valueOf(String.valueOf(data).substring(0,String.valueOf(data).indexOf(".")+3))+"PB";
						else
							st=String.valueOf(data)+"PB";
					}
					else if(data>=1024*1024)
					{
						data=data/(1024*1024);
						if(String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length()>3)
							st=String.valueOf(String.valueOf(data).substring(0,String.valueOf(data).indexOf(".")+3))+"TB";
							else
						st=String.valueOf(data)+"TB";
					}
					else if(data>=1024)
					{
						data=data/1024;
						if(String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length()>3)
							st=String.valueOf(String.valueOf(data).substring(0,String.valueOf(data).indexOf(".")+3))+"GB";
							else
						st=String.valueOf(data)+"GB";
					}
					else
						st=st+"MB";
					
					// The allotted size follows the same scale; below 1024 it is kept in MB.
					if(data_allocated>=1024*1024*1024)
					{
						data_allocated=data_allocated/(1024*1024*1024);
						if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length()>3)
						data_st=String.valueOf(String.valueOf(data_allocated).substring(0,String.valueOf(data_allocated).indexOf(".")+3))+"PB";
						else
						data_st=String.valueOf(data_allocated)+"PB";
					}
					else if(data_allocated >=1024*1024)
					{
						data_allocated=data_allocated/(1024*1024);
						if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length()>3)
							data_st=String.valueOf(String.valueOf(data_allocated).substring(0,String.valueOf(data_allocated).indexOf(".")+3))+"TB";
							else
						data_st=String.valueOf(data_allocated)+"TB";
					}
					else if(data_allocated>=1024)
					{
						data_allocated=data_allocated/1024;
						if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length()>3)
							data_st=String.valueOf(String.valueOf(data_allocated).substring(0,String.valueOf(data_allocated).indexOf(".")+3))+"GB";
							else
						data_st=String.valueOf(data_allocated)+"GB";
					}
					else
						data_st=String.valueOf(data_allocated)+"MB";
					ed.putString("space_consumed", st);
					ed.putString("space_alloted", data_st);
					// The formatted strings are saved before the space check, so the stored quota
					// is refreshed even when the upload does not happen.
					ed.commit();
					// The raw numbers are compared, not the formatted strings. Equal values count
					// as full, and the upload runs only when the allotted size is strictly larger.
					if(Double.parseDouble(space_allocated)>Double.parseDouble(space_consumed))
					{
					if(debug)
					Log.e("uploading", "file");
					// The upload targets the top of parent_stack, which is the folder currently
					// listed.
					res=ws.upload_file_anywhere_chunk(parent_stack.peek(), tempFile.length()+"",temp_ext, file_path,1);
					if(res!=null&&res[0].equalsIgnoreCase("SUCCESS"))
					{
						JSONObject j_obj_file = new JSONObject(res[1]);
						user_message=j_obj_file.getJSONObject("message").getString("user_message");
					}
					else if(res!=null&&res[0].equalsIgnoreCase("ERROR")){
						JSONObject j_obj_error;
						try {
							j_obj_error = new JSONObject(res[1]);
							error_message=j_obj_error.getString("user_message");
							sys_message=j_obj_error.getString("sys_message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
					else
					{
						// Out of space: one notification per process. With noti_flag already set,
						// onPostExecute shows the no-more-space toast instead.
						if(!noti_flag)
						genrate_notification();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if(debug)
			Log.e("upload", "resssss is"+res);
			 // A success reloads the current level with get_devices so that the new file appears.
			 // A null res covers both a refused upload and a failed quota request, and the toast
			 // chosen then depends on noti_flag and WebRequester.error.
			 if(res!=null&&res[0].equalsIgnoreCase("SUCCESS"))
			{
				Toast.makeText(ViewAllDevices.this, "File uploaded successfully" , Toast.LENGTH_SHORT).show(); 
				if(debug)
				Log.i("file", "is uploadedddddd"+res);
				
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				{
					new get_devices(var).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				new get_devices(var).execute();
			}
			 else if(res!=null&&res[0].equalsIgnoreCase("ERROR"))
			 {
				 Toast.makeText(ViewAllDevices.this, error_message, Toast.LENGTH_SHORT).show();
			 }
			 else
			 {
				if(noti_flag)
					Toast.makeText(ViewAllDevices.this, R.string.no_more_space, Toast.LENGTH_SHORT).show();
				else if(WebRequester.error)
				Toast.makeText(ViewAllDevices.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(ViewAllDevices.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			 }
		}
	}

	/**
	 * Loads the listing for the current level: the top-level listing when level is 0, otherwise
	 * the children of the folder on top of parent_stack. The parsed result is then put on screen.
	 */
	public class get_devices extends AsyncTask<Void,Void,String>
	{
		/**
		 * flag holds the var value passed in, which picks the dialog title and, at level 0, the id
		 * given to get_all_device.
		 */
		int flag=0,back_travse=0;
		String error_message="",system_msg="",reply;
		get_devices(int i)
		{
			this.flag=i;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(debug)
			Log.i("in", "pre");
			// The blocking dialog and the progress bar both stay visible until onPostExecute.
			if(flag==1)
			{
				pd.setTitle("Loading ");
			}
			else{
				pd.setTitle("Loading Content");
			}
			pd.setMessage("Please wait...");
			pd.show();
			if(home_progress_bar.getVisibility()!=View.VISIBLE)
			home_progress_bar.setVisibility(View.VISIBLE);
			if(debug)
			Log.i("exit", "pre");
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String[] res = null;
			if(debug)
			Log.i("in","back level is"+level);
			WebService wb=new WebService(ViewAllDevices.this);
			// At level 0, a folder-open request ends the activity without a fetch. Otherwise mode
			// 1 asks for the listing with a null id, and any other mode uses the stored token
			// saved in preferences.
			if(level==0)
			{
				if(debug)
				Log.i("folder", "open req"+folder_open_request);
				if(folder_open_request)
				{
					finish();
				}
				else if(cc.check_all_net_connection())
				{
					if(flag==1)
					res = (wb.get_all_device(null));
					else
					res = (wb.get_all_device(sp.getString("my_vallanix_token", null)));
				}
				else{
					if(debug)
					Log.i("not", "present not present not present");
				}
			}
			else
			{
				if(debug)
				Log.i("in", "ifffffffffff"+parent_stack.isEmpty());
				// Any level other than 0, including a negative one left by the back key, loads the
				// top of the stack. If the stack is empty, nothing is fetched and the result is
				// null.
				if(!parent_stack.empty())
				{
					if(debug)
					Log.i("parent", "calling"+parent_stack.peek());
					res=wb.get_all_device(parent_stack.peek());
				}
			}
			if(res!=null&&res[0].equalsIgnoreCase("SUCCESS"))
			{
				// The reply is parsed in onPostExecute: device_list is the list on screen.
				reply=res[1];
				if(debug)
				Log.e("after", "parseing");
				
				
			}
			
			
			else if(res!=null&&res[0].equalsIgnoreCase("ERROR"))
			{
				JSONObject j_obj;
				try {
					j_obj = new JSONObject(res[1]);
					error_message=j_obj.getString("user_message");
					system_msg=j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The status word ("SUCCESS", "ERROR" or another value) goes to onPostExecute, and
			// null means no reply was received.
			return  (res!=null?res[0]:null);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			pd.dismiss();
			// The adapter's static request flag is cleared whenever a load finishes, whether it
			// succeeded or failed.
			if(DeviceListAdapter.web_request_flag)
			DeviceListAdapter.web_request_flag=false;
			if(debug)
			Log.e("in", "post"+home_progress_bar.getVisibility());
			if(result!=null)
			{
				if(result.equalsIgnoreCase("SUCCESS"))
				{
					parse_response_device(reply);
					if(debug1)
					Log.i("level", "is"+level+"var is"+var);
					// The upload button is shown only inside a folder in My Data Bag mode and is
					// hidden at the top level or in other modes.
					if(level>=1&&var==2)
					upload_layout.setVisibility(View.VISIBLE);
					else
					upload_layout.setVisibility(View.GONE);
					
					// no_record_message starts as "" and so needs more than one character to
					// count. It is cleared after it is shown, so the next successful load fills
					// the list again. get_inner_folder clears it the same way.
					if(no_record_message!=null&&no_record_message.length()>1)
					{
						no_content_rl.setVisibility(View.VISIBLE);
						no_content_tv.setText(no_record_message);
						Toast.makeText(getApplicationContext(), no_record_message, Toast.LENGTH_LONG).show();
						no_record_message=null;
					}
					else
					{
						if(no_content_rl.getVisibility()==View.VISIBLE)
							no_content_rl.setVisibility(View.GONE);
						device_adapter=new DeviceListAdapter(ViewAllDevices.this,device_list,sp.getString("user_id", ""),level,home_progress_bar);
						device_list_view.setAdapter(device_adapter);
					}
				}
				else if(result.equalsIgnoreCase("ERROR"))
				{
					Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				// A folder-open request at level 0 finishes the activity on purpose and leaves res
				// null, so no error toast is shown for it.
				if(!folder_open_request)
				{
				if(WebRequester.error)
					Toast.makeText(ViewAllDevices.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
					else
					Toast.makeText(ViewAllDevices.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	boolean debug1=false;
	/**
	 * Holds the server's "no records" text between parse_response_device and the onPostExecute
	 * that shows it.
	 */
	String no_record_message = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==UploadPopUp.SELECT_GALLERY&&resultCode==RESULT_OK)
		{
			 Uri selectedItem = data.getData();
			 if(debug)
			 Log.e("galleery item", "path is"+selectedItem.getPath());

		        String final_path=null;
		       
		        final_path=getRealPathFromURI(selectedItem);
		        if(debug)
		        Log.e("final", "path is"+final_path);
		        if(final_path!=null&&final_path.length()>0&&!final_path.equalsIgnoreCase(""))
				{
		        	
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new upload_file(final_path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
					new upload_file(final_path).execute();
			}
			else
			{
				Toast.makeText(this, "No File found", Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestCode==UploadPopUp.REQUEST_IMAGE_CAPTURE&&resultCode==RESULT_OK)
		{
			String final_path=null;
			// The captured photo is read from UploadPopUp.capturedUri, not from the result intent.
			final_path=getRealPathFromURI(UploadPopUp.capturedUri);
			 if(final_path!=null&&final_path.length()>0&&!final_path.equalsIgnoreCase(""))
				{

					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new upload_file(final_path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
					new upload_file(final_path).execute();
				
				}
				else
				{
					Toast.makeText(this, "No File found", Toast.LENGTH_SHORT).show();
				}
			
		}
		else if(requestCode==UploadPopUp.REQUEST_VIDEO_CAPTURE&&resultCode==RESULT_OK)
		{
			Uri selectedItem = data.getData();
			String final_path=null;
			final_path=getRealPathFromURI(selectedItem);
			if(debug)
			Log.e("video", "path is"+final_path);
			if(final_path!=null&&final_path.length()>0&&!final_path.equalsIgnoreCase(""))
			{

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new upload_file(final_path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
				new upload_file(final_path).execute();
			
			}
			else
			{
				Toast.makeText(this, "No File found", Toast.LENGTH_SHORT).show();
			}
		
		}
		
		else if(requestCode==UploadPopUp.REQUEST_AUDIO_CAPTURE&&resultCode==RESULT_OK)
		{
			Uri selectedItem = data.getData();
			String final_path=null;
			final_path=getRealPathFromURI(selectedItem);
			if(debug)
			Log.e("audio", "path is"+final_path);
			if(final_path!=null&&final_path.length()>0&&!final_path.equalsIgnoreCase(""))
			{

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new upload_file(final_path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
				new upload_file(final_path).execute();
					
			}
			else
			{
				Toast.makeText(this, "No File found", Toast.LENGTH_SHORT).show();
			}
		
		}
	
	}
	
	boolean click_flag=false;
	/**
	 * Turns a listing reply into DeviceModel entries in device_list. A reply of at least two
	 * elements is [items array, array whose first object is read]. A shorter reply is [object with
	 * message.user_message], which becomes no_record_message.
	 */
	public void parse_response_device(String res)
	{
		if(res!=null&&res.length()>0)
		{
			if(debug)
			Log.e("in", "parse res"+res);
			// The list is cleared before parsing, so a reply that fails to parse leaves only the
			// entries added before the error.
			device_list.clear();
			try {
				JSONArray j_arr=new JSONArray(res);
				if(j_arr.length()>=2)
				{
				JSONArray j_arr_inner=(JSONArray) j_arr.get(0);
				JSONArray j_arr_inner_2=(JSONArray) j_arr.get(1);
				// The second inner array must hold at least one object. Otherwise getJSONObject
				// throws before any item is added, and the list stays empty.
				JSONObject json_obj_2=j_arr_inner_2.getJSONObject(0);
				if(j_arr_inner.length()>0)
				{
					for(int i=0;i<j_arr_inner.length();i++)
					{
						// Every key read with getString here is required: a missing one throws
						// JSONException, which ends the loop and keeps the items already added.
						JSONObject jobj=j_arr_inner.getJSONObject(i);
						DeviceModel device_model=new DeviceModel();
						device_model.set_device_id(jobj.getString("file_token"));
						device_model.set_device_name(jobj.getString("file_name"));
						device_model.set_last_login_date(jobj.getString("mod_date"));
						device_model.set_last_login_time(jobj.getString("mod_time"));
						device_model.set_size(jobj.getString("file_size"));
						device_model.set_local_path(jobj.getString("local_path"));
						device_model.set_file_type(jobj.getString("file_type"));
						// The file_extension value is stored through set_image_base64string, and
						// file_name fills both the name and the alias name.
						device_model.set_image_base64string(jobj.getString("file_extension"));
						device_model.set_device_type(jobj.getString("from_where"));
						device_model.set_device_alias_name(jobj.getString("file_name"));
						device_model.set_thumb_link(jobj.getString("thumb_link"));
						// download_link is optional and is set only when the object has it.
						if(jobj.has("download_link"))
						{
							if(debug)
								Log.e("setting"+jobj.getString("file_name"), "link"+jobj.getString("download_link"));
							device_model.set_download_link(jobj.getString("download_link"));
						}
						
						
						else
						{
							if(debug)
							Log.e("not", "found for"+jobj.getString("file_token"));
						
						}
						
						device_list.add(device_model);
						
					}
				}
			}
				else
				{
					JSONObject j_obj=(JSONObject) j_arr.get(0);
					no_record_message=j_obj.getJSONObject("message").getString("user_message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * Reacts to the system download-complete broadcast. It looks up the finished download in
	 * DeviceListAdapter's download manager by id and shows a toast for success or for a known
	 * failure reason.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if(debug)
	        Log.i("in", "receiver");
	        // A broadcast without the id extra gives 0, which matches only if
	        // DeviceListAdapter.enqueue is also 0.
	        long downloadId = intent.getLongExtra(
	                "extra_download_id", 0);
	        if(downloadId==DeviceListAdapter.enqueue)
	        {
	        DownloadManager.Query query = new DownloadManager.Query();
	        query.setFilterById(DeviceListAdapter.enqueue);
	        Cursor c = DeviceListAdapter.dm.query(query);
	        if (c.moveToFirst()) {
	            int columnIndex = c.getColumnIndex("status");
	            int status = c.getInt(columnIndex);
	            int columnReason = c.getColumnIndex("reason");
	            int reason = c.getInt(columnReason);

	            if(debug1)
	            Log.e("status", "is"+status+"reason is"+reason);
	            switch (status) {
	            // successful
	            case 8:
	                Toast.makeText(ViewAllDevices.this, "Download successful", Toast.LENGTH_SHORT).show();
	               break;  
	            
	            // failed
	            case 16:
	            	// Reasons 401 and 404 get their own messages. 400 is tested separately, and
	            	// any other reason shows no toast.
	            	if(reason == 401)
	            	{
				     Toast.makeText(ViewAllDevices.this, "You do not have permission." , Toast.LENGTH_SHORT).show();
	            	}
	            	else if( reason == 404)
	            	{
				    Toast.makeText(ViewAllDevices.this, "File/Folder does not exist." , Toast.LENGTH_SHORT).show();
	            	}
	            	if( reason == 400)
	            	{
		              	 Toast.makeText(ViewAllDevices.this, "Invalid URL." , Toast.LENGTH_SHORT).show();
	            	}
	            	break;
	      
	            }
	        }
	        }

	    }};
		AdapterView.OnItemClickListener device_list_listner=new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> av, View view, final int position,
					long id) {
			}};
		/**
		 * Reopens this screen at the top level in mode 1. With level 0 and an empty stack,
		 * onCreate reads the new intent and pushes nothing, so get_devices asks for the listing
		 * with a null id.
		 */
		View.OnClickListener view_devices_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i=new Intent(ViewAllDevices.this,ViewAllDevices.class);
				level=0;
				i.putExtra("flag", 1);
				parent_stack.clear();
				startActivity(i);
			}
		};
		
		
		View.OnClickListener home_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				// The keyboard is hidden before the drawer is toggled, so it does not stay over
				// the menu.
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);

				mDrawer.toggleMenu();
			}
		};

		View.OnClickListener sync_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				

				// Every drawer item that leaves this screen stops thumbnail downloads and empties
				// parent_stack, so the next folder browser starts from its own root.
				stop_thumb_downloading=true;
				parent_stack.clear();
				Intent i=new Intent(ViewAllDevices.this,HomeScreen.class);
				startActivity(i);
			}
		};
		View.OnClickListener my_data_listner=new View.OnClickListener() {
			
			// Switches this same screen to My Data Bag in place instead of starting a new
			// activity. click_flag sends get_inner_folder to the token listing without pushing,
			// my_data_bagg_flag keeps level at 0, and the upload button stays hidden until a
			// folder is opened.
			public void onClick(View v) {
				click_flag=true;
				var=2;
				level=0;
				my_data_bagg_flag=true;
				parent_stack.clear();
				stop_thumb_downloading=true;
				title_text_view.setText(R.string.my_data_bag);
				mDrawer.toggleMenu();
				if(upload_layout.getVisibility()==View.VISIBLE)
					upload_layout.setVisibility(View.GONE);
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				{
				new get_inner_folder(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				new get_inner_folder(0).execute();
			}
		};
		View.OnClickListener shared_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				stop_thumb_downloading=true;
				parent_stack.clear();
				Intent i=new Intent(ViewAllDevices.this,SharedClass.class);
				startActivity(i);
			}
		};
		View.OnClickListener my_pictutre_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				stop_thumb_downloading=true;
				parent_stack.clear();
				Intent i=new Intent(ViewAllDevices.this,MyAlbums.class);
				startActivity(i);
			}
		};
		View.OnClickListener my_music_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				stop_thumb_downloading=true;
				parent_stack.clear();
				Intent i=new Intent(ViewAllDevices.this,MyMusic.class);
				startActivity(i);
			}
		};
		View.OnClickListener my_videos_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				stop_thumb_downloading=true;
				parent_stack.clear();
				Intent i=new Intent(ViewAllDevices.this,MyVideos.class);
				startActivity(i);
			}
		};
		View.OnClickListener contacts_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				stop_thumb_downloading=true;
				parent_stack.clear();
				Intent i=new Intent(ViewAllDevices.this,Contacts.class);
				startActivity(i);
			}
		};
		View.OnClickListener settings_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				stop_thumb_downloading=true;
				parent_stack.clear();
				Intent i=new Intent(ViewAllDevices.this,SettingsActivity.class);
				startActivity(i);
			}
		};
		View.OnClickListener help_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				stop_thumb_downloading=true;
				
				String url="https://www.cloudbox.example/help/"; 
				 Intent i = new Intent();
			        i.setAction(Intent.ACTION_VIEW);
			        i.addCategory(Intent.CATEGORY_BROWSABLE);
			        i.setData(Uri.parse(url));
			        Intent c = Intent.createChooser(i, "Complete action using");
			        startActivity(c);
				
			}
		};
		View.OnClickListener logout_listner=new View.OnClickListener() {
			
			// Clears all stored preferences, resets HomeScreen's notification flag and the folder
			// stack, closes the login session and stops music playback and its service, then opens
			// Login.
			public void onClick(View v) {
				stop_thumb_downloading=true;
				SharedPreferences.Editor ed = sp.edit();
				// Editor.clear is applied before the other edits in the same commit, so this key
				// is removed along with everything else.
				ed.putString("user_id",null);
				HomeScreen.noti_flag=false;
				ed.clear();
				ed.commit();
				parent_stack.clear();
				if(Login.login_session!=null)
				Login.login_session.closeAndClearTokenInformation();
				Intent i=new Intent(ViewAllDevices.this,Login.class);
				if(MusicService.mediaPlayer!=null&&MusicService.mediaPlayer.isPlaying())
				{
					MusicService.mediaPlayer.stop();
					if(MusicPlayer.t!=null)
					MusicPlayer.t.cancel();
				}
				if(MusicService.music_intent!=null)
					stopService(MusicService.music_intent);
				startActivity(i);
			}
		};
		
		View.OnClickListener get_more_space_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent i = new Intent();
				String final_url = "https://www.cloudbox.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		};
		
		View.OnClickListener search_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
       				mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
				// Text present: the search bar closes and SearchActivity runs on the trimmed text.
				// Empty field with focus: the bar only closes. Empty field without focus: a toast
				// asks for at least one letter.
				if (search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0)
				{
       					wrapper_rl.setVisibility(View.VISIBLE);
       					search_realtive_layout.setVisibility(View.GONE);
					Intent i = new Intent(ViewAllDevices.this, SearchActivity.class);
					i.putExtra("search_string", search_edit_text.getText().toString().trim());
					search_edit_text.setText("");
		               	startActivity(i);
		            
				}
				else if (search_edit_text.hasFocus()&&(search_edit_text.getText().toString()==null||search_edit_text.getText().toString().length()<1))
					{
						wrapper_rl.setVisibility(View.VISIBLE);
       						search_realtive_layout.setVisibility(View.GONE);
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
					}
			}
		};
		/**
		 * Opens the search bar in place of the title area and gives the field focus.
		 */
		View.OnClickListener search_button_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				search_edit_text.requestFocus();
				wrapper_rl.setVisibility(View.GONE);
				search_realtive_layout.setVisibility(View.VISIBLE);
			}
		};
		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Keys other than Back go to the default handling first, and its result is not used.
			// Back and Menu are consumed by returning true.
			if (keyCode != KeyEvent.KEYCODE_BACK)
				super.onKeyDown(keyCode, event);
			boolean flag=false;
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Back goes up one level. With stack [A, B] at level 2: the first Back pops B and
				// reloads A at level 1, and the second pops A and, with level 0, reloads the
				// top-level listing. A third press finds the stack empty and returns to HomeScreen
				// with level at -1.
				level--;
				stop_thumb_downloading=true;
				// Set to null so that the next successful load puts the list back instead of the
				// "no records" panel.
				no_record_message=null;
				if(debug)
					Log.i("before", "pop size is"+parent_stack.size());
				if(!parent_stack.empty())
				{
				if(debug1)
				Log.i("poping", "parent"+parent_stack.peek());
				parent_stack.pop();
				// uploads started from here go to the folder now shown
				if(!parent_stack.empty())
					parent_id=parent_stack.peek();
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				{
				new get_devices(var).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
					new get_devices(var).execute();
				
				}
				else
				{
					// Leaving the screen: the download receiver is unregistered here and the flag
					// is set, so that onDestroy does not unregister it a second time.
					finish();
					if(!unregister_receiver_flag)
					{
						unregisterReceiver(receiver);
						unregister_receiver_flag=true;
					}
					Intent i=new Intent(ViewAllDevices.this,HomeScreen.class);
					startActivity(i);
				}
		
				flag=true;
			}	
			else if(keyCode == KeyEvent.KEYCODE_MENU)
			{
				mDrawer.toggleMenu();
				flag=true;
			}
			return flag;
		}
		
		
		/**
		 * Posts an auto-cancelling "no more space" notification that opens Notification_receiver.
		 * It uses a fixed id, so a newer post replaces an older one, and it sets noti_flag so that
		 * upload_file does not post again.
		 */
		public void genrate_notification(){
		     Intent intent = new Intent(ViewAllDevices.this, Notification_receiver.class);
		     PendingIntent pIntent = PendingIntent.getActivity(ViewAllDevices.this, 0, intent, 0);

		     // build notification
		     @SuppressWarnings("deprecation")
			Notification noti = new Notification(R.drawable.app_logo, "No more space availabel", System.currentTimeMillis());
		     noti.setLatestEventInfo(ViewAllDevices.this, "No more space availabel", "Click to upgrade", pIntent);

		     NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		     
		     // hide the notification after its selected
		     noti.flags |= Notification.FLAG_AUTO_CANCEL;

		     notificationManager.notify(123, noti);
		     noti_flag=true;

		    }
		
		
		/**
		 * Opens the entry at position in device_list, or, when click_flag is set, loads the My
		 * Data Bag top level with the stored token. A folder's children replace the list and its
		 * id is pushed onto parent_stack. A file is downloaded instead of opened.
		 */
		public class get_inner_folder extends AsyncTask<Void,Void,String>
		{
			int position;boolean flag=true;
			String error_message,system_msg,reply;
			get_inner_folder(int pos)
			{
				this.position=pos;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				home_progress_bar.setVisibility(View.VISIBLE);
			}
			@Override
			protected String doInBackground(Void... params) {
				String[] res = null;
				if(!click_flag)
				{
				// An entry whose type is "file" is not fetched. flag becomes false, and
				// onPostExecute downloads it by its name and download link.
				if(device_list.get(position).get_file_type().equalsIgnoreCase("file"))
				{
					
					flag=false;
					
				}
				else
				{

					WebService ws=new WebService(ViewAllDevices.this);
					// parent_id is set before the fetch, so that the push after a successful reply
					// records the folder just opened.
					parent_id=device_list.get(position).get_device_id();
					res=ws.get_all_device(device_list.get(position).get_device_id());
				}
				}
				else
				{
					WebService wb=new WebService(ViewAllDevices.this);
					res = (wb.get_all_device(sp.getString("my_vallanix_token", null)));
				}
				if(res!=null && res[0].equalsIgnoreCase("SUCCESS"))
				{
					reply=res[1];
					if(debug)
					Log.i("pushing", "in parent 2"+parent_id);
					// The pushed value is the folder just opened. The my-data root pushes nothing: it
					// is the bottom of the stack, as when My Data Bag is opened from HomeScreen, so
					// Back from it leaves for HomeScreen.
					if(!click_flag)
					parent_stack.push(parent_id);
					if(debug)
					Log.e("after", "parseing pid"+parent_id);
					
				}
				else if(res!=null&&res[0].equalsIgnoreCase("ERROR"))
				{
					JSONObject j_obj;
					try {
						j_obj = new JSONObject(res[1]);
						error_message=j_obj.getString("user_message");
						system_msg=j_obj.getString("sys_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// click_flag is used for one run only. Clearing it here means the next
				// get_inner_folder opens a list entry again.
				click_flag=false;
				return  (res!=null?res[0]:null);
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				home_progress_bar.setVisibility(View.GONE);
				clicked_flag=false;
				if(flag)
				{
					if(result!=null)
					{
						if(result.equalsIgnoreCase("SUCCESS"))
						{
							parse_response_device(reply);
							// Opening a folder adds one level. my_data_bagg_flag stops this
							// increment, and it is not cleared anywhere here once my_data_listner
							// has set it.
							if(!my_data_bagg_flag)
							level++;
							if(level>=1&&var==2)
							upload_layout.setVisibility(View.VISIBLE);
							
							if(no_record_message!=null&&no_record_message.length()>1)
							{
								no_content_rl.setVisibility(View.VISIBLE);
								no_content_tv.setText(no_record_message);
								Toast.makeText(getApplicationContext(), no_record_message, Toast.LENGTH_LONG).show();
								no_record_message=null;
							}
							else
							{
								if(no_content_rl.getVisibility()==View.VISIBLE)
									no_content_rl.setVisibility(View.GONE);
								device_adapter=new DeviceListAdapter(ViewAllDevices.this,device_list,sp.getString("user_id", ""),level,home_progress_bar);
								device_list_view.setAdapter(device_adapter);
							}
						}
						else if(result.equalsIgnoreCase("ERROR"))
						{
							Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(getApplicationContext(), R.string.connection_error_message, Toast.LENGTH_LONG).show();
					}
				}
				else{
					DeviceListAdapter.download_file(ViewAllDevices.this, device_list.get(position).get_device_name(), device_list.get(position).get_download_link(),"file");
				}
			}
		}
		
	/**
	 * Downloads thumbnails one by one for the models in path, from start_index on. Each bitmap is
	 * stored on its model and the list is refreshed on the UI thread. It stops when
	 * stop_thumb_downloading is set or when any exception is thrown.
	 */
	public class download_img extends AsyncTask<Void, Void, Bitmap>
	{

		public download_img(ArrayList<DeviceModel> share_file_list, int i) {
			path=share_file_list;
		}
		
		ArrayList<DeviceModel>path;
		boolean exp_flag=false;
		int start_index;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(Void... params) {
			try{
				for(int i=start_index;i<path.size()&&!stop_thumb_downloading;i++)
				{
					DeviceModel sm=path.get(i);
					Bitmap b=download_image(sm.get_device_id());
					
					
					sm.set_img_bitmap(b);
					// The adapter is refreshed with runOnUiThread because notifyDataSetChanged
					// must run on the UI thread, not on this background thread.
					runOnUiThread(new Runnable() {
						
						public void run() {
							device_adapter.notifyDataSetChanged();
							
						}
					});
					// Records the last index that finished, which is left as the last value when
					// the loop stops or an exception is thrown.
					thumb_download_index =i;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				if(debug)
				Log.i("handle", "gracefully");
				exp_flag=true;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if(exp_flag)
			{
				exp_flag=false;
				if(debug)
				Log.e("calling", "img downlaod again");
			}
		}
	
	}
	int thumb_download_index=0;
	/**
	 * Fetches thumbnail bytes for a file token from WebService and decodes them.
	 * BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so the model can
	 * receive a null bitmap, and a null buffer throws at buffer.length.
	 */
	public Bitmap download_image(String ftoken) throws IOException
	{
		if(debug)
		Log.i("in", "downloadinngggg"+ftoken);
		WebService ws=new WebService(ViewAllDevices.this);
		byte buffer[]=ws.download_thumb(ftoken,45,45,1);
		if(debug)
		Log.e("recieved", "buffer size"+buffer.length);
		Bitmap bm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

		return bm;
	}
	/**
	 * Sets the home progress bar to the visibility sent with a local "speedExceeded" broadcast,
	 * and shows it when the extra is missing.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int val=intent.getIntExtra("visibility", View.VISIBLE);
			home_progress_bar.setVisibility(val);
		}
	};

	/**
	 * Resolves a content URI to a file path through the first row's MediaStore DATA column. A URI
	 * that the resolver returns no cursor for falls back to its own path. No row, or no such
	 * column, gives null, and callers then show "No File found".
	 */
	private String getRealPathFromURI(Uri contentURI) {
	   String result=null;
	    Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
	    if (cursor == null) { 
	       result = contentURI.getPath();
	    } else { 
	        if (cursor.moveToFirst()) { 
	            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA); 
	            if (idx >= 0)
	                result = cursor.getString(idx);
	        }
	    }
	    if(cursor!=null)
	    cursor.close();
	    return result;
	}
	}

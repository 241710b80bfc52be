/*
 * Runs the main screen of a folder-sync client. It shows the sync folder list, a side drawer of
 * navigation rows, a search bar and a storage-usage area, and it runs background tasks that keep
 * local folders and the server in step. On start it reads the sync folder list from a private
 * file, or fetches it from the web and saves it, then lists the entries that still exist on disk.
 * When the stored sync_flag is set and the network rules allow, it launches
 * start_folder_content_uploading. That task rebuilds '?'-separated index files, compares them with
 * the server's, creates folders, uploads new or resized files, deletes entries missing locally,
 * sleeps five minutes and starts again. Alongside, update_user_info refreshes the quota strings in
 * the static preferences every five minutes until onDestroy cancels it.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.HomeFolderAdapter;
import com.vallanix.model.DownloadFileModel;
import com.vallanix.model.FileModel;
import com.vallanix.model.FolderModel;
import com.vallanix.model.ReadWriteMethod;
import com.vallanix.web.ConnectionChecker;
import com.vallanix.web.WebService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inner AsyncTask classes read and write this activity's fields directly, so user_id,
 * device_id, folder_name, noti_flag and the static sp are shared between the UI thread and worker
 * threads. Any change to them must allow for a task still running in the background.
 */
public class HomeScreen extends Activity {

	RelativeLayout home_screen_main_layout;
	private MenuDrawer mDrawer;
	ImageView add_folder_img_view;
	TextView add_folder_text_view;
	HomeFolderAdapter home_adapter;
	ListView home_folder_list; 			// display the folders
	SharedPreferences user_pref;
	/**
	 * Static so other classes can reach the busy indicator. Every background task here shows or
	 * hides it, and sendLocationBroadcast reports its visibility to listeners.
	 */
	public static ProgressBar home_progress_bar;
	ProgressDialog pd;
	String user_id;
	int screen_width;
	SpacePopUP space_pop_up;
	/**
	 * Session preferences such as user_id, device_id, device_token, username, the quota strings,
	 * sync_flag and delete_flag. It is static and assigned in onCreate, so the inner tasks and
	 * static code all read one shared instance.
	 */
	static SharedPreferences sp;
	String device_id;
	ProgressBar progress_bar;
	/**
	 * Folder models behind the list adapter. It is created once in onCreate, only appended to by
	 * temp_sync_structure, and handed to create_dir_structure when that task builds the index
	 * files.
	 */
	ArrayList<FolderModel> folder_name;

	/**
	 * Empty-state views shown when no sync folder is available. They are static so code outside
	 * this instance can toggle them, and they hold whichever instance ran onCreate last.
	 */
	public static RelativeLayout no_content_layout;
	public static TextView no_content_textview;
	public static ImageView no_content_imageview;
	/**
	 * Names of the entries directly under /mnt/, collected in onCreate and passed to
	 * DirectoryListing under the extra "list". It stays null if /mnt/ is not a directory.
	 */
	String [] dir_structure;
	int mProgressStatus = 3;
	Handler mHandler = new Handler();
	ArrayList<String> sync_folder_tokens;
	RelativeLayout wrapper_rl;
	RelativeLayout search_realtive_layout;
	/**
	 * Set by genrate_notification once the out-of-space notification is posted, and reset on
	 * logout. The upload loop checks it so it does not post the notification again, and
	 * onPostExecute uses it to swap the add-folder control for the upgrade text.
	 */
	static boolean noti_flag = false;
	
	/**
	 * Each debug flag below only guards Log calls, so switching one on changes what is logged and
	 * nothing else.
	 */
	static boolean debug1 = false;				// for catching
	static boolean debug2 = false;				// for inner list
	static boolean debug3 = false;				// for file creatation
	static boolean debug4 = false;				// for checking file system creation
	boolean debug = false;
	static boolean debug8 = false;
	static boolean debug9 = false;
	boolean debug5 = false;						// for user img
	/**
	 * Numbers parsed in onCreate from the stored display strings, with the unit suffix removed.
	 * cloud_listner compares them to choose between the pricing page and the folder picker.
	 */
	double space_allocated,space_consumed;
	EditText search_edit_text;
	
	boolean debug6 = false;
	boolean debug7 = false;						// for onkey pressed
	boolean debug10 = false;
	boolean debug11 = false;
	int backButtonCount = 0;
	/**
	 * Holds the latest update_user_info run. Each run stores its successor here, so onDestroy
	 * always cancels the run that is currently live.
	 */
	AsyncTask<Void, Void, Void> user_info_task;
	/*
	 * called when orientation is chnaged 
	 */

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Called on rotation when the activity handles configuration changes itself. Any open
		// space pop-up is dismissed, and then the search field width is recomputed for the new
		// orientation.
		super.onConfigurationChanged(newConfig);

		if(space_pop_up != null)
		{
			space_pop_up.dismiss();
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// This local shadows the field, so the width measured in onCreate stays unchanged.
		int screen_width = displaymetrics.widthPixels;
		RelativeLayout.LayoutParams lp;
		// In landscape the field spans the screen width minus 120 px, so a 1280 px wide screen
		// gives 1160 px. In portrait it uses a fixed 270 dp, which WebService.dpToPx converts to
		// pixels.
		if( this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{			
			lp = new RelativeLayout.LayoutParams( screen_width - 120, RelativeLayout.LayoutParams.WRAP_CONTENT); // Width , height   
		}
		else
		{
			lp = new RelativeLayout.LayoutParams( WebService.dpToPx(270, this), RelativeLayout.LayoutParams.WRAP_CONTENT); // Width , height   
		}
		search_edit_text.setLayoutParams(lp);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The order of these calls matters. requestWindowFeature must run before setContentView,
		// and setFeatureInt installs the custom title after it. setDefaultValues with false writes
		// the XML defaults into user_pref only the first time, so stored choices such as
		// wifi_value are kept.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.home_screen);
		PreferenceManager.setDefaultValues(this, R.xml.preference, false);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screen_width = displaymetrics.widthPixels;
		if(debug5)
		Log.e("calling ", "orientation");
		
		// for attaching the left side drawer		
		if(this.getResources().getConfiguration().orientation == 2)
		{
			mDrawer = MenuDrawer.attach(this);
		}
		else
		{
			mDrawer = MenuDrawer.attach(this);
		}
		// home_screen becomes the drawer's content and test2 its sliding menu. The navigation rows
		// looked up further down live in that menu layout.
		mDrawer.setContentView(R.layout.home_screen);
		mDrawer.setMenuView(R.layout.test2);
		// initilizing all the variables
		con = this;
		HomeScreen.sp = getSharedPreferences("vallanix_preference",0);
		user_pref = PreferenceManager.getDefaultSharedPreferences(this);
		if(debug3)
		Log.i("screen", "sp is" + sp.getString("global_url", "hm"));

		pd = new ProgressDialog(HomeScreen.this);		
		home_folder_list = (ListView)findViewById(R.id.home_folder_list);
		wrapper_rl = (RelativeLayout)findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout)findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText)findViewById(R.id.search_edit_text);
		no_content_layout = (RelativeLayout)findViewById(R.id.no_content_layout);
		no_content_textview = (TextView)findViewById(R.id.no_content_textview);
		no_content_imageview = (ImageView)findViewById(R.id.no_content_imageview);
		ImageView search_image = (ImageView)findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		// The keyboard's search key follows the same path as search_listner. Non-empty trimmed
		// text restores the normal header, clears the field and opens SearchActivity as a file
		// search. Any other IME action returns false, so default handling continues.
		search_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2)
            {
            	if(debug9)
	            Log.e("get","go action");
            	if (arg1 == EditorInfo.IME_ACTION_SEARCH)
				{
            		// hiding key borad
					InputMethodManager mgr = (InputMethodManager) HomeScreen.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
					
					if(search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0)
					{
						// make visible normal layout
						wrapper_rl.setVisibility(View.VISIBLE);
						search_realtive_layout.setVisibility(View.GONE);
						// start search activiy and pass search string
						Intent i = new Intent(HomeScreen.this,SearchActivity.class);
						i.putExtra("search_string", search_edit_text.getText().toString().trim());
						i.putExtra("search_category", "file");
						search_edit_text.setText("");
						startActivity(i);
					}
					else
					{
						// A duration of 0 is Toast.LENGTH_SHORT.
						Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", 0).show();
					}
					return true;
				}
                return false;
            }
        });
		ImageView home_button = (ImageView)findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		TextView user_name = (TextView)findViewById(R.id.user_name_text_view);
		user_name.setText(sp.getString("username", ""));
		
		// setting title of title bar
		TextView title_text_view = (TextView)findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.sync_folder);
		
		// cloud_relative_layout
		// setting listner 
		RelativeLayout cloud_relative_layout = (RelativeLayout)findViewById(R.id.wrapper_add_folder);
		cloud_relative_layout.setOnClickListener(cloud_listner);
		
		add_folder_img_view = ((ImageView)findViewById(R.id.add_folder_image_view));
		add_folder_text_view = (TextView)findViewById(R.id.add_folder_text_view);
		
		folder_name = new ArrayList<FolderModel>();
		// user_id and device_id stay null if they were never stored. In that case get_path returns
		// a pair of nulls, and the index files cannot be opened by name.
		user_id = sp.getString("user_id", null);
		if(debug8)
		Log.e("user","token is" + user_id);
		device_id = sp.getString("device_id", null);
		String user_img = sp.getString("user_img", "");
		if(debug10)
		Log.i("recieved","space consumerd" + sp.getString("space_consumed", null) + "allocated" + sp.getString("space_alloted", null));
		// fetching allocated space and consumed space and removing suffix
		space_allocated = Double.parseDouble(sp.getString("space_alloted", null).substring(0,sp.getString("space_alloted", null).length() - 2));
		space_consumed = Double.parseDouble(sp.getString("space_consumed", null).substring(0,sp.getString("space_consumed", null).length() - 2));
		if(debug10)
		Log.i("space","at start" + space_consumed + "allocated" + space_allocated);
		// comparing whether its GB or MB
		String temp_consume_space = sp.getString("space_consumed", null);
		// if MB then divide by 1024
		if(temp_consume_space != null && temp_consume_space.indexOf("MB") > 0)
		{
			space_consumed = space_consumed / 1024;
		}
		//-------------------------------------------
		// checking wheather space consumed is greater than alotted
		String space_consumed_raw = sp.getString("space_consumed_raw", "");
		String space_allocated_raw = sp.getString("space_allocated_raw", "");
		
		// The unformatted raw figures decide the quota state. When consumption has reached the
		// allocation, the add-folder icon is hidden, its label becomes the upgrade text, and the
		// out-of-space notification is posted, which also sets noti_flag.
		if(Double.parseDouble(space_consumed_raw) >= Double.parseDouble(space_allocated_raw))
		{
			add_folder_img_view.setVisibility(View.GONE);
			add_folder_text_view.setText(R.string.upgrade_acc);
		   genrate_notification();
		}
		if(debug5)
		Log.i("in","main user img" + user_img);
		
		// setting listner to progress bar of home screen
		home_progress_bar = (ProgressBar)findViewById(R.id.progress_bar_home);
		
		// loading sync folders
		get_file_content();
		
		// Starts the self-repeating quota refresh. It uses the default serial executor, while the
		// sync tasks use the thread pool so they do not queue behind this five-minute loop.
		user_info_task = new update_user_info().execute();
		Intent i1 = getIntent();
		// for receiving broadcast from downloading background thread
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("speedExceeded"));

		if(debug10)
		Log.e("path","is" + Environment.getExternalStorageDirectory() + "root is" + Environment.getRootDirectory());
		// The top-level names under /mnt/ are kept for the folder picker that cloud_listner opens.
		File dir = new File("/mnt/");
		if (dir.isDirectory()) {
		     dir_structure = dir.list();
		     for(String s:dir_structure)
		     {
		     }
		}
		 
		i1.getBooleanExtra("flag", false);
		
		if(debug5)
		{
				Log.i("before", "task" + sp.getBoolean("sync_flag", false));
		}
		
		ImageView search_img_view = (ImageView)findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);
		
		
		RelativeLayout space_layout = (RelativeLayout)findViewById(R.id.space_relative_layout);
		RelativeLayout upgrade_relative_layout = (RelativeLayout)findViewById(R.id.upgrade_relative_layout);
		// Opens the pricing page through a chooser, so the user picks which browser handles it.
		upgrade_relative_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent();
				String final_url = "https://www.cloudsync.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i,"Complete action using...");
				startActivity(c);
			}
		});
		// A new SpacePopUP is built on every tap and kept in space_pop_up, so
		// onConfigurationChanged can dismiss the one that is showing.
		space_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				space_pop_up = new SpacePopUP(HomeScreen.this);
				space_pop_up.show(v);
			}
		});
		
		
		// left nave
		ScrollView view = (ScrollView)findViewById(R.id.wrapper_scroll_view);
		RelativeLayout sync_folder_layout = (RelativeLayout)findViewById(R.id.first_relative_layout);
		RelativeLayout my_data_bag_layout = (RelativeLayout)findViewById(R.id.second_relative_layout);
		RelativeLayout shared_layout = (RelativeLayout)findViewById(R.id.third_relative_layout);
		RelativeLayout my_pictures_layout = (RelativeLayout)findViewById(R.id.fourth_relative_layout);
		RelativeLayout my_music_layout = (RelativeLayout)findViewById(R.id.fifth_relative_layout);
		RelativeLayout my_videos_layout = (RelativeLayout)findViewById(R.id.sixth_relative_layout);
		RelativeLayout contacts_layout = (RelativeLayout)findViewById(R.id.seventh_relative_layout);
		RelativeLayout settings_layout = (RelativeLayout)findViewById(R.id.eight_relative_layout);	
		RelativeLayout help_layout = (RelativeLayout)findViewById(R.id.nineth_relative_layout);
		RelativeLayout logout_layout = (RelativeLayout)findViewById(R.id.tenth_relative_layout);
		RelativeLayout view_all_devices = (RelativeLayout)findViewById(R.id.view_all_device_relative_layout);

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

		// Every navigation row gets the same press feedback: light grey on ACTION_DOWN and the
		// base #f1f1f1 on ACTION_UP. Any other action, such as a move or cancel, restores the base
		// colour and passes the event to the activity's onTouchEvent. Returning false on down and
		// up lets the view's click listener still fire.
		view_all_devices.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});	



		logout_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {

				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}
				return false;
			}
		});	

		help_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {

				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}
				return false;
			}
		});	


		settings_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {

				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}

				return false;
			}
		});

		contacts_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {

				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}

				return false;
			}
		});	

		my_videos_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {

				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}

				return false;
			}
		});	


		my_music_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}

				return false;
			}
		});	

		my_pictures_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}
				return false;
			}
		});	

		shared_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {

				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}
				return false;
			}
		});	

		sync_folder_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {

				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);

				}
				return false;
			}
		});	

		// This row behaves differently from the others: it turns blue while pressed, and a move
		// restores the base colour. It returns false in every case, so taps still reach
		// my_data_listner.
		my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() 
		{	
			@Override
			public boolean onTouch(View v, MotionEvent me) {

				if(debug3)
				Log.i("in", "my_data");

				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.BLUE);
					break;
				case MotionEvent.ACTION_MOVE:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					break;
				}
				return false;
			}


		});	

	}

	
	/**
	 * This method reads the sync folder list from the local file
	 * if file doesnot exists then it fetch sync folder 
	 * from web
	 */
	public void get_file_content()
	{
		// Sync folder list loader. If the private file named "_" plus user_id exists,
		// ReadWriteMethod.readFromFile supplies the text, which goes straight to
		// temp_sync_structure on the UI thread. Otherwise get_sync_folder_from_web fetches the
		// list, saves it and displays it when done.
		if(debug5)
		Log.e("in", "get file content");

		if(debug5)
		Log.i("in", "get_file_content" + new File("_"+user_id).exists());

		// getFileStreamPath resolves the name inside the app's private files directory, the same
		// place openFileInput and openFileOutput use.
		File file = getFileStreamPath("_" + user_id);

		if(debug4)
		Log.i("file", "existance" + file.exists());

		if(file.exists())
		{
			String temp = null;
			// calling function which will read from file
			ReadWriteMethod rd = new ReadWriteMethod(this);
			temp = rd.readFromFile();


			if(debug9)
			Log.i("readed", "folder from file" + temp);

			temp_sync_structure(temp);

		}
		else
		{
			// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor.
			// The thread pool keeps this fetch from waiting behind the looping update_user_info
			// task.
			if(debug4)
			Log.i("write", "code for web");

			// calling for getting sync structure
			// starting background async task
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				// will run in parallel
				new get_sync_folder_from_web().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			} else {

				// will run in sequence(one by one)
				new get_sync_folder_from_web().execute();

			}

		}
		if(debug5)
		Log.e("exit", "get file content");
	}

	/**
	 * This class start background task to fetch sync device structure from
	 * web
	 * Its name might be miss-leading but it does the work it required for.
	 *
	 */
	public class get_sync_folder_from_web extends AsyncTask<Void, Void, String>
	{

		/**
		 * rd is created in onPreExecute on the UI thread and used from doInBackground to save the
		 * list. tmp_res carries the parsed pipe-joined list from doInBackground to onPostExecute.
		 */
		ReadWriteMethod rd;
		String tmp_res = null;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if(debug5)
			Log.i("in", "preeeee");

			if(home_progress_bar.getVisibility() != View.VISIBLE)
				home_progress_bar.setVisibility(ProgressBar.VISIBLE);

			rd = new ReadWriteMethod(HomeScreen.this);

		}

		@Override
		protected String doInBackground(Void... params) {

			if(debug5)
			Log.e("after", "pree in background");

			WebService ws = new WebService(HomeScreen.this);
			// The request is keyed by device_token from sp. res[0] is a status word and res[1] the
			// JSON body. Only a SUCCESS reply is parsed and written.
			String [] res = ws.get_sync_folder(sp.getString("device_token", null));
			if (res != null && res[0].equalsIgnoreCase("SUCCESS"))
			{
				tmp_res = parse_sync_response(res[1]);

				try {

					if(debug8)
					Log.e("wrting", "in file" + tmp_res);
					// A failed write is only logged; the parsed list is still shown in
					// onPostExecute.
					rd.writeToFile(tmp_res);

				} catch (Exception e) {
					e.printStackTrace();
				}


			}
			if(debug3)
			Log.i("for", "sync" + res);

			// Returns the status word, or null when the service returned nothing. onPostExecute
			// treats null as no content.
			return (res != null) ? res[0] : null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// will turn off the progress bar
			home_progress_bar.setVisibility(ProgressBar.GONE);

			super.onPostExecute(result);

			if(debug8)
			Log.e("in", "post res" + result);
			// The list is shown only for a SUCCESS status with more than one character of parsed
			// text. An empty reply, an error status or a null result shows the empty-state views
			// instead.
			if( (result != null) && (result.equalsIgnoreCase("SUCCESS"))  &&  ( tmp_res != null && tmp_res.length() > 1) )
			{
				// this means there are some folders on sync
				temp_sync_structure(tmp_res);

			}
			else
			{
				no_content_layout.setVisibility(View.VISIBLE);
				no_content_textview.setText("No folder on sync");
				no_content_imageview.setImageResource(R.drawable.no_content_folder);
			}

		}

		/*
		 * this method parse the response return from the server apis 
		 */
		String parse_sync_response(String res)
		{
			// The body is expected to be a JSON array whose first element is an array of folder
			// objects and whose second element is an array holding one object. Each local_path is
			// cut at its last slash and followed by "|", so "/sdcard/DCIM/Camera" contributes
			// "/sdcard/DCIM|". A one-element array is read as a message and yields "". A parse
			// error returns whatever was built so far.
			String return_st = "";
			try {
				JSONArray j_arr = new JSONArray(res);

				if(j_arr.length() >= 2) 
				{
					JSONArray j_arr_inner = (JSONArray)j_arr.get(0);
					JSONObject j_obj_inner = ((JSONArray)j_arr.get(1)).getJSONObject(0);

					if(j_arr_inner.length() > 0)
					{
						for(int i = 0; i < j_arr_inner.length(); i++)
						{
							JSONObject jobj = j_arr_inner.getJSONObject(i);
							if(debug9)
							Log.e("local","path val is" + jobj.getString("local_path"));
							// storing parent folder of each synced path
							return_st = return_st + jobj.getString("local_path").substring(0, jobj.getString("local_path").lastIndexOf("/")) + "|";
						}

						return return_st;
					}
				}
				else
				{
					JSONObject temp_obj = ((JSONObject)j_arr.get(0)).getJSONObject("message");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return return_st;
		}
	}

	/**
	 * This method create text files for storing Directory and file structure of sync 
	 * Folders.
	 */
	public void create_dir_structure_file(ArrayList<FolderModel> alist)
	{
		// handling content null cases
		if(alist != null && alist.size() > 0)
		{
			if(debug3)
			Log.i("in", "dir structure");

			// get_path gives the two private index file names for this user and device. Index 0
			// holds directory records "path|0?" and index 1 holds file records "path|size?". Both
			// are opened for append, so records add to existing content until the upload task
			// deletes the files.
			String temp_path [] = get_path();
			String dir_path = temp_path[0];
			String file_path = temp_path[1];

			// will create file
			try 
			{
				if(debug3)
				Log.i("before","execption" + dir_path);

				// MODE_PRIVATE is 0, so the sum is MODE_APPEND on a private file. Both streams are
				// shared by the whole recursive walk below.
				FileOutputStream fos_directory = con.openFileOutput(dir_path, Context.MODE_PRIVATE + Context.MODE_APPEND);
				FileOutputStream fos_file = con.openFileOutput(file_path, Context.MODE_PRIVATE + Context.MODE_APPEND);

				if(debug)
				Log.i("after","execption");

				// itering over the arraylist
				// and for each create a list

				for(FolderModel fm: alist)
				{
					if(debug)
					Log.i("outer folder" + fm.getName(),"path" + fm.getpath());

					// The directory index is re-read for every root. It already exists because of
					// the append-mode open above, and an empty file splits into one empty element,
					// which is why records are tested with length > 1.
					String[] previous_content = read_from_file(dir_path);
					// checking if path of file contain 0 or 1
					File temp_file = new File(fm.getpath());

					// checking whether file 
					if(previous_content.length > 1)
					{
						// If the root is already recorded, it is not written again, but its
						// children are still walked so new subfolders and files get recorded.
						if(Arrays.asList(previous_content).contains(fm.getpath() +  "|0"))
						{
							String [] temp_list = temp_file.list();
							if(temp_list != null && temp_list.length > 0)
							{
								if(debug2)
								Log.i("for","inner list" + temp_list.length);

								// recrursively call this funtion
								create_inner_list(temp_list, temp_file.getPath(),fos_directory , fos_file);

							}
						}
						else
						{
							// A root record gets no newline, unlike inner folders. read_from_file
							// joins lines before splitting, so '?' is the only separator that
							// matters.
							fos_directory.write(new String(fm.getpath() + "|0" + "?").getBytes());
							String [] temp_list = temp_file.list();
							if(temp_list != null && temp_list.length > 0)
							{
								create_inner_list(temp_list, temp_file.getPath(), fos_directory,fos_file);

							}
						}
					}
					else
					{
						if(debug3)
						Log.i("previous","content0" + fm.getpath());

						// On a fresh index, a root is recorded and walked only if it exists on
						// disk; a missing root is skipped.
						if(new File(fm.getpath()).exists()) {
							fos_directory.write(new String(fm.getpath() + "|0" + "?").getBytes());
							String [] temp_list = temp_file.list();
							if(temp_list != null && temp_list.length > 0)
							{
								create_inner_list(temp_list, temp_file.getPath(),fos_directory ,fos_file);
							}
						} else {
							if(debug3)
							Log.i("this","not exist" + fm.getpath());
						}
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method works recursively and for each new directory 
	 * it will add a new inner list
	 */

	public void create_inner_list(String [] temp_list, String path, FileOutputStream fos,FileOutputStream fostream)
	{
		// Recursive walk over one directory's children. A subdirectory gets a "path|0?" record
		// unless it is already in the directory index, then it is descended. A file gets
		// "path|size?" unless its path is already in the file index. Both indexes are re-read for
		// each entry, so lookups see records written earlier in the same walk, since
		// FileOutputStream writes directly to the file.
		String temp_path [] = get_path();
		String dir_path = temp_path[0];
		String file_path = temp_path[1];

		if(debug3)
		Log.i("in", "inner create");

		for(String st:temp_list)
		{
			if(debug)
			Log.i("inner list" + st,"path" + path + "/" + st);

			File temp_file = new File(path + "/" + st);

			try {
				// check whether its file or Directory
				if(temp_file.isDirectory())
				{
					String[] previous_content = read_from_file(dir_path);
					// checking whether file 
					if(Arrays.asList(previous_content).contains(path + "/" +  st +"|0"))
					{
						create_inner_list(temp_file.list(), temp_file.getPath(), fos , fostream);
					}
					else
					{
						// writing to dir the inner folders
						fos.write(new String(path + "/" + st + "|0" + "?").getBytes());
						fos.write(new String("\n").getBytes());
						create_inner_list(temp_file.list(), temp_file.getPath(), fos, fostream);
					}
				}
				else
				{
					// if file then add its path and size
					String[] previous_content = read_from_file(file_path);

					if(debug3)
					Log.i("previous","content" + previous_content.length);

					// checking whether file 
					if(previous_content.length > 1)
					{
						// File records are flattened into alternating path and size, so a path's
						// size sits at the next index. For example, "/a/x.jpg|2048" and
						// "/a/y.txt|12" become ["/a/x.jpg","2048","/a/y.txt","12"].
						String [] prvious_file = new String[previous_content.length * 2];
						int i = 0;
						for(String s:previous_content)
						{
							if(debug3)
							Log.i("previous","content" + s);

							String [] temp1 = s.split("\\|");

							prvious_file[i] = temp1[0];
							prvious_file[i+1] = temp1[1];

							if(debug)
							Log.i("storing @" + (i+1), "val" + temp1[1] );

							i = i + 2;
						}
						// checking if file is present
						if(Arrays.asList(prvious_file).contains(new String(path + "/" + st)))
						{
							// A file whose path is already recorded is not written again.
							Long.parseLong(Arrays.asList(prvious_file).
									get(Arrays.asList(prvious_file).indexOf(new String(path + "/" + st)) + 1));
						}
						else
						{

							// file is not present
							if(debug3)
							Log.i("writing", "in innerfile" + path + "/" +  st +"|" + temp_file.length() + "?");

							fostream.write(new String(path + "/" +  st +"|" + temp_file.length() + "?").getBytes());
						}
					}
					else
					{
						if(debug3)
						Log.i("in", "else first write");

						// With no earlier file records, every file is appended without a lookup.
						fostream.write(new String(path + "/" +  st +"|" + temp_file.length() + "?").getBytes());
					}
				}
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();

			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}

		}
	}

	/*
	 * read from file 
	 */
	public String[] read_from_file(String path)
	{
		// Reads a private file, joins its lines with no separator and splits on '?'. For example,
		// "a|0?" and "b|0?" on two lines give ["a|0","b|0"], because split drops the trailing
		// empty piece. Returns null when the file cannot be opened or read, so every caller must
		// allow for null.
		String temp = null;
		String st [] = null;
		if(this != null)
		{
			try {
				FileInputStream fin = openFileInput(path);
				BufferedReader r = new BufferedReader(new InputStreamReader(fin));
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = r.readLine()) != null) {
					if(debug9)
					Log.i("line", "is" + line);
					total.append(line);
				}
				temp = total.toString();
				r.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(temp != null)
			st = temp.split("\\?");
		return st;
	}

	/*
	 * builds the folder list from the pipe separated paths, rewrites the sync file
	 * and starts auto sync if enabled
	 */
	public void temp_sync_structure(String temp)
	{

		if (debug9)
		Log.e("in","temp structure" +  temp);

		// The input is the pipe-joined folder list, such as "/sdcard/Music|/sdcard/DCIM|". split
		// drops the trailing empty piece, and the sort puts folders in alphabetical order for
		// display.
		if (temp != null && temp.length() >= 1)
		{
			String temp_array[] = temp.split("\\|");
			Arrays.sort(temp_array);
			String temp_folder_st = "";

			if (temp_array != null && temp_array.length > 0) {
				for(String st:temp_array)
				{
					// checking that file or folder exists or not
					if(new File(st).exists())
					{
						// A folder missing on disk is left out of both the list and the rewritten
						// file, so the stored list shrinks to what still exists.
						FolderModel fm = new FolderModel();

						// substring on index name
						fm.setName(st.substring(st.lastIndexOf("/") + 1));
						fm.setPath(st);

						folder_name.add(fm);
						// merging paths to store them in file

						temp_folder_st = temp_folder_st + st + "|";
					}
				}
				// writing to file

				ReadWriteMethod rd = new ReadWriteMethod(this);
				// The file is replaced, not appended to, so it holds exactly the existing folders
				// joined with "|".
				rd.overwriteFile(temp_folder_st);

				home_adapter = new HomeFolderAdapter(this, folder_name,home_progress_bar);
				home_folder_list.setAdapter(home_adapter);

				if(debug9)
				Log.i("lets", "get val" + sp.getBoolean("sync_flag", false));

				// Auto sync starts only when sync_flag is true, meaning no upload pass has cleared
				// it, and a network connection is present. When the wifi_value preference is on,
				// WiFi is also required; otherwise a long toast explains why nothing started.
				if(sp.getBoolean("sync_flag", false) && new ConnectionChecker(getApplicationContext()).check_net_connection() )
				{
					if(user_pref.getBoolean("wifi_value", false))
					{
						if(debug6)
						Log.e("in", "wifi true");

						if( new ConnectionChecker(getApplicationContext()).check_wifi_connection() )
						{
							if(debug9)
							Log.i("starting", "background" + sp.getBoolean("sync_flag", false));

							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
							{
								new start_folder_content_uploading().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else 
							{
								new start_folder_content_uploading().execute();
							}
						}
						else
						{
							runOnUiThread(new Runnable() 
							{
								public void run() {
									Toast.makeText(HomeScreen.this,"Auto sync is enabled only on WiFi, " +
											"connect to a WiFi or change Auto sync settings.",Toast.LENGTH_LONG).show();
								}
							});
						}
					}
					else
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
						{
							new start_folder_content_uploading().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
						else
						{
							new start_folder_content_uploading().execute();
						}
					}
				}
			}
		}
		else
		{
			// A null or empty list shows the empty-state views and leaves the folder list as it
			// was.
			no_content_layout.setVisibility(View.VISIBLE);
			no_content_textview.setText("No folder on SYNC");
			no_content_imageview.setImageResource(R.drawable.no_content_folder);
		}
	}

	/**
	 * This class will help in creating a temparary file for storing directory structure
	 *
	 */
	public class create_dir_structure extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Builds both index files for folder_name off the UI thread, then reads them back on the
		 * UI thread. Their names follow the get_path pattern, and the read contents only reach the
		 * debug log.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			if(debug3)
			Log.i("in", "creat dir background");

			create_dir_structure_file(folder_name);			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// will read this file
			try {
				// Missing files raise FileNotFoundException, which is logged, and the second file
				// is then not read.
				FileInputStream fin = openFileInput("_android_" + user_id + "_" + device_id + "_directory"  );
				BufferedReader r = new BufferedReader(new InputStreamReader(fin));
				StringBuilder total = new StringBuilder();
				String line;
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				String temp = total.toString();

				if(debug)
				Log.i("dir", "file" + temp);

				// calling fil read method

				fin = openFileInput("_android_" + user_id + "_" + device_id + "_files"  );
				r = new BufferedReader(new InputStreamReader(fin));
				total = new StringBuilder();
				while ((line = r.readLine()) != null) {
					total.append(line);
				}
				temp = total.toString();

				if(debug)
				Log.i("dir", "file" + temp);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * This class downloads the user profile image in background
	 * if it is not already present
	 */
	public class downlaod_user_img extends AsyncTask<Void, Void, Void>
	{
		/**
		 * user_img is read from sp when the task object is constructed. Its file extension is
		 * everything after the first '.' in the name.
		 */
		String user_img = sp.getString("user_img", "");

		@Override
		protected Void doInBackground(Void... params) {

			if(debug5)
			Log.i("in", "user background" + user_img);

			if(user_img != null && user_img.length() > 1)
			{
				// A download is attempted only when a stored image name longer than one character
				// exists.
				File user_image_file = new File("HMS/" + user_id + "." + user_img.substring(user_img.indexOf(".") + 1));

				if(!user_image_file.exists())
				{
					try {
						download_image(user_img);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(debug5)
			Log.i("in", "user img post");

			// The path is rebuilt as the external storage root plus user_id and the image's
			// extension, which is the location download_image writes to.
			String path = Environment.getExternalStorageDirectory() + "/" + sp.getString("user_id", "") + "." + user_img.substring(user_img.indexOf(".") + 1);

			if(debug5)
			Log.i("path", "is" + path);

			BitmapFactory.decodeFile(path);
		}

		/*
		 * downloads the profile image and stores it on external storage
		 */
		public void download_image(String path) throws IOException
		{
			if(debug5)
			Log.i("in", "downlaod img" + path);

			// The request URL joins a fixed base, the user id and the stored image name.
			String requestURL = "http://203.0.113.10/cloudsync/user/profile_pic/" + sp.getString("user_id", "") + "/" + path;

			if(debug)
			Log.i("final", "url" + requestURL);

			try {
				URL myFileUrl = new URL(requestURL);
				// For user_id 42 and "me.png", the target is <external storage>/42.png. For
				// "a.b.jpg" the extension is "b.jpg", because indexOf finds the first dot.
				File file = new File(Environment.getExternalStorageDirectory() + File.separator + sp.getString("user_id", "") + "." + path.substring(path.indexOf(".") + 1));

				try {
					file.createNewFile();

					if(debug5)
					Log.i("env", "ext" + Environment.getExternalStorageDirectory() + "/HMS/" + sp.getString("user_id", "") + "." + path.substring(path.indexOf(".") + 1) + "   file exsits");
				} catch (Exception e) {
					e.printStackTrace();
				}

				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				OutputStream fos = new FileOutputStream(file);

				// Copies in 1 MiB chunks (1048576 bytes) until read returns -1. Only a malformed
				// URL is caught here; other I/O errors propagate to doInBackground, which logs
				// them.
				int size = 1048576;
				byte[] buf = new byte[size];
				int byteRead;
				while ((byteRead = is.read(buf)) != -1) {
					fos.write(buf, 0, byteRead);
				}
			} catch (MalformedURLException e) {
				if(debug5)
				Log.i("in", "img errror");

				e.printStackTrace();
			}
		}
	}

	/**
	 * Called when hard or soft button is pressed
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The superclass handler runs first for every key, and its result is ignored. Back first
		// closes an open search bar. Otherwise it launches the device home screen with an
		// ACTION_MAIN and CATEGORY_HOME intent, which leaves this activity alive in the
		// background. Menu toggles the drawer.
		super.onKeyDown(keyCode, event);

		if(keyCode == KeyEvent.KEYCODE_BACK){

			if(debug7)
			Log.e("in", "keycode");

			if(search_realtive_layout.getVisibility() == View.VISIBLE)
			{
				search_realtive_layout.setVisibility(View.GONE);
				wrapper_rl.setVisibility(View.VISIBLE);	

				if(debug7)
				Log.e("in", "cj=hecking if");
			}
			else
			{
				if(debug7)
				Log.e("in", "cj=hecking else");

				Intent intent = new Intent(Intent.ACTION_MAIN);					
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) 
		{
			mDrawer.toggleMenu();
			return true;
		}

		return false;
	}
	
	/** This method create file and directory name with following structure 
	 * and return it to the calling method
	 */
	public String[] get_path()
	{
		// Returns {directory index name, file index name}. User 7 on device abc gives
		// "_android_7_abc_directory" and "_android_7_abc_files". If either id is null, both
		// entries stay null.
		String temp_path [] = new String[2];

		if(user_id != null && device_id != null)
		{
			if(debug)
			Log.i("in", "file path");
			String dir_path = "_android_" + user_id + "_" + device_id + "_directory";
			String file_path = "_android_" + user_id + "_" + device_id +"_files";

			temp_path[0] = dir_path;
			temp_path[1] = file_path;

			if(debug3)
			Log.i("1204", "in get path" + temp_path[0]);
		}

		return temp_path;
	}

	// --------------------BackGround and Asynchronous Classes-----------------//

	/**
	 * This class downloads the files pending for this device in background
	 * and update home file progress bar 
	 * and it will also start uploading of local data
	 */

	public class get_download_files extends AsyncTask<Void, Void, String>
	{
		/**
		 * Download pass. It gets the list of files the server holds for this device, writes each
		 * one that lies inside a sync folder to its path, and confirms each success to the server.
		 * Then it marks sync as idle, sleeps five minutes and starts an upload pass when the rules
		 * allow.
		 */
		ArrayList<DownloadFileModel> download_list = null;
		/**
		 * The editor is created when the task object is built and is only committed from the UI
		 * runnable in doInBackground.
		 */
		SharedPreferences.Editor ed = sp.edit();

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			if(debug10)
			Log.e("in", "get download");

			home_progress_bar.setVisibility(View.VISIBLE);

			if(debug3)
			Log.i("in", "donload pre");
		}

		@Override
		protected String doInBackground(Void... arg0)
		{

			if(debug1)
			Log.i("in", "backgroud===");

			WebService ws = new WebService(HomeScreen.this);

			// fetching user id
			user_id = sp.getString("user_id", null);
			// user_id is re-read from sp on the worker thread. If it is missing, download_list
			// stays null and the loop below is skipped.
			if (user_id != null && !user_id.isEmpty())
				// getting list of file which is fetched from web thread
				download_list = ws.get_file_for_download(user_id, device_id);


			if(debug1)
			Log.i("in", "home catching" + download_list.size());

			if(download_list != null && download_list.size() > 0)
			{
				if(debug1)
				Log.i("cntrl", "here");

				String [] ss = new String[download_list.size()];

				int i = 0;
				for(DownloadFileModel dm:download_list)
				{
					// calling web service to download file

					String fid = dm.getfid();
					if(debug8)
					Log.e("downlaod", "id" + fid);

					String file_path = dm.get_file_path();
					if(debug8)
					Log.e("f", "path is" + file_path);

					// Server paths are treated as relative to the filesystem root, so
					// "sdcard/DCIM/a.jpg" becomes /sdcard/DCIM/a.jpg.
					File f = new File("/" + file_path);

					// The && short-circuits. A file is written only when its canonical path lies
					// under one of the stored sync folders. A path that resolves elsewhere, for
					// instance through "..", is skipped, and its server status is left unchanged.
					boolean res = is_inside_sync_folder(f) && downloadFile(f, fid);

					if(res)
					{
						// changing status of downloaded file on server
						String [] tempids = new String[1];

						tempids[0] = fid;

						// Each confirmed file is reported separately as a one-element id array.
						ws.chnage_file_status(user_id, tempids);

					}

					i++;

				}
			}
			// The flags are written on the UI thread. sync_flag true allows the next upload pass,
			// and delete_flag true lets that pass delete web entries. The broadcast carries the
			// progress bar's visibility.
			runOnUiThread(new Runnable() 
			{
				public void run() {

					home_progress_bar.setVisibility(View.GONE);
					if(debug5)
					Log.i("setting","sync");
					ed.putBoolean("sync_flag", true);
					ed.putBoolean("delete_flag", true);
					ed.commit();

					// sending broadcast with progress bar visibility
					Intent intent = new Intent("speedExceeded");
					sendLocationBroadcast(intent);
				}
			});
			// let the thread for each call sleep for 5 minutes
			try {
				// The worker thread sleeps 300000 ms, which is five minutes, before onPostExecute
				// runs. This spaces out passes started from it.
				Thread.sleep(300000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);

			if(debug9)
			Log.e("in", " con post u catched it" + new ConnectionChecker(getApplicationContext()).check_net_connection());

			// turning on listner for auto backup
			if(sp.getBoolean("sync_flag", false)  && sp.getString("user_id", null) != null
					&&  new ConnectionChecker(getApplicationContext()).check_net_connection() )
			{
				// This applies the same rule as temp_sync_structure: with the WiFi-only preference
				// on, a pass starts only on WiFi. Otherwise any connection is enough.
				if(user_pref.getBoolean("wifi_value", false))
				{
					if(debug6)
					Log.e("connection", "checking true");

					if( new ConnectionChecker(getApplicationContext()).check_wifi_connection() )
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

							// will run in parallel
							new start_folder_content_uploading().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						} else {

							// will run in sequence(one by one)
							new start_folder_content_uploading().execute();

						}
					}
					else
					{
						runOnUiThread(new Runnable() 
						{
							public void run() {
								Toast.makeText(HomeScreen.this,"Auto sync is enabled only on WiFi, " +
										"connect to a WiFi or change Auto sync settings.",Toast.LENGTH_LONG).show();
							}
						});
					}


				}
				else
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						// will run in parallel
						new start_folder_content_uploading().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					} else {

						// will run in sequence(one by one)
						new start_folder_content_uploading().execute();

					}
				}
			}
		}
	}

	/**
	 * This class syncs the local folder and file structure with the web:
	 * creates missing folders, uploads new or changed files and
	 * deletes from web what was removed locally
	 */
	class start_folder_content_uploading extends AsyncTask<Void, String, String>
	{
		/**
		 * These fields are built when the task object is created. dir_path and file_path are
		 * filled in onPreExecute from get_path before doInBackground reads them. response and
		 * response_file only record the outcome of the last step.
		 */
		SharedPreferences.Editor ed = sp.edit();
		WebService ws = new WebService(HomeScreen.this);
		String[] temp_path = new String[2];
		String dir_path, file_path;
		String response,response_file;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Clearing sync_flag first stops temp_sync_structure and the other tasks'
			// onPostExecute from starting a second pass while this one runs. The final UI runnable
			// in doInBackground sets it back.
			ed.putBoolean("sync_flag", false);
			ed.commit();

			if(debug10)
			Log.i("in", "pre execute debug6");
			
			// calling show on loading
			home_progress_bar.setVisibility(View.VISIBLE);

			if(debug3)
			Log.i("visibilty","is" + home_progress_bar.getVisibility());

			// getting directory and file name for local path
			Intent intent = new Intent("speedExceeded");
			temp_path = get_path();
			dir_path = temp_path[0];
			file_path = temp_path[1];
			
			if(debug3)
			Log.i("1204 dir" + dir_path, "file path" + file_path);

			sendLocationBroadcast(intent);

			try {
				// deleting dir file and file list				
				deleteFile(dir_path);
				deleteFile(file_path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... arg0) {

			if(debug6)
			Log.i("in", "background debug6");

			if(debug11)
			Log.i("upadting","sopace");

			// Refreshes the quota first. The result is "allotted,consumed" in the server's raw
			// units, or "" when the request fails, and it is split into res_arr below.
			String temp_res = update_user_info();

			if(debug10)
			Log.e("uipoad", "space" + temp_res);

			/*
			 * STEP - 1 creating local structure and folders on web
			 */

			// fetching sync folder list and create structure of local device

			ArrayList<FolderModel> temp_model = new ArrayList<FolderModel>();
			ReadWriteMethod rd = new ReadWriteMethod(HomeScreen.this);
			String temp_string =  rd.readFromFile();

			if(debug3)
			Log.i("temp", "value" + temp_string);

			if(temp_string != null)
			{
				// Each stored sync folder becomes a model. An empty stored list still yields one
				// model with path "", which create_dir_structure_file skips because that path does
				// not exist on disk.
				String[] temp_array = temp_string.split("\\|");

				// creating model

				for(String st:temp_array)
				{
					FolderModel fm = new FolderModel();
					fm.setName(st.substring(st.lastIndexOf("/") + 1));
					fm.setPath(st);
					temp_model.add(fm);

					if(debug)
					Log.i("from" + temp_array.length , "file" + st);
				}
			}

			// will call a function which will create directory structure

			if(temp_model != null)
			{
				if(debug3)
				Log.i("folder", "name" + temp_model.size());

				// Rebuilds the two local index files that onPreExecute deleted.
				create_dir_structure_file(temp_model);
			}

			boolean error_flag = false;

			try {

				// The web index files are deleted before create_dir_structure_on_web runs.
				// Anything read from them below was therefore written during this pass. Their
				// names use the local pattern with an empty device part, such as
				// "_android_7__web_directory".
				deleteFile("_android_" + user_id + "__web_file_directory");
				deleteFile("_android_" + user_id + "__web_directory");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			ws.create_dir_structure_on_web(user_id,device_id);
			String [] res_arr = temp_res.split(",");
			String[] web_dir_structure, web_file_dir_structure, local_dir_structure, local_file_dir_structure;

			if(debug9)
			Log.i("reading","web dir");

			web_dir_structure = read_from_file("_android_"+ user_id + "__web_directory"); 

			if(debug9)
			Log.i("reading","web file");

			web_file_dir_structure = read_from_file("_android_"+ user_id + "__web_file_directory");

			if(debug9)
			Log.i("reading","local dir");

			local_dir_structure = read_from_file(dir_path);

			if(debug9)
			Log.i("reading","local file");

			local_file_dir_structure = read_from_file(file_path);

			// Step 1 creates folders. Each local directory record missing from the web index is
			// created on the server as its last name segment under its parent path;
			// "/sdcard/DCIM/Camera|0" gives name "Camera" in "/sdcard/DCIM". This happens only if
			// chk_for_local_presence accepts the path. An error reply sets error_flag and ends the
			// loop, which also skips the whole file upload step.
			if(local_dir_structure != null && local_dir_structure.length > 0)
			{
				for(String st: local_dir_structure)
				{
					// Records of one character or less, such as the empty piece left at the end of
					// a split, are ignored.
					if(st.length() > 1)
					{
						// if web content is not equal to null then iterte over it and create folder where necessary

						if(web_dir_structure != null && web_dir_structure.length > 0)
						{
							if(debug8)
							Log.e("local folder" + st, "web foldeer" + web_dir_structure[1]);

							// check whether previous content conatins this
							if(!Arrays.asList(web_dir_structure).contains(st))
							{
								FolderModel fm = new FolderModel();

								// substring on index name
								if(debug)
								Log.i("folder","uploading name" + st.substring(st.lastIndexOf("/") + 1, st.indexOf("|")));

								fm.setName(st.substring(st.lastIndexOf("/") + 1, st.indexOf("|")));
								fm.setPath(st.substring(0, st.indexOf("|")));

								if(debug)
								Log.i("folder","uploading path" + st.substring(0, st.indexOf("|")));

								// checking whteher path is present on local device or not
								if(chk_for_local_presence(st.substring(0, st.indexOf("|"))))
								{
									String f_name [] = {fm.getName()};
									String local_path [] = {fm.getpath().substring(0, fm.getpath().lastIndexOf("/"))};

									String [] temp_response = ws.create_folder(f_name, local_path, user_id,device_id, null,1);

									// on first error return no need to upload on web
									if(temp_response == null || ( (temp_response != null && temp_response[0].equalsIgnoreCase("ERROR"))))
									{
										// break this only
										error_flag = true;
										break;
									}
								}
							}
							else
							{
								response = "";
							}
							response = "";
						}
						else
						{
							FolderModel fm = new FolderModel();

							// substring on index name
							if(debug)
							Log.i("folder","uploading name" + st.substring(st.lastIndexOf("/") + 1, st.indexOf("|")));

							fm.setName(st.substring(st.lastIndexOf("/") + 1, st.indexOf("|")));
							fm.setPath(st.substring(0, st.indexOf("|")));

							if(debug)
							Log.i("folder","uploading path" + st.substring(0, st.indexOf("|")));

							// checking whteher path is present on local device or not
							if(chk_for_local_presence(st.substring(0, st.indexOf("|"))))
							{
								String f_name [] = {fm.getName()};
								String local_path [] = {fm.getpath().substring(0, fm.getpath().lastIndexOf("/"))};

								String [] temp_response = ws.create_folder(f_name, local_path, user_id,device_id, null,1);

								// on first error return no need to upload on web
								if((temp_response != null && (temp_response[0].equalsIgnoreCase("ERROR"))))
								{
									// break this only
									error_flag = true;
									break;
								}
							}
						}
					}
				}// end for loop for directory creations on web
			}
			else
			{
				if(debug3)
				Log.i("local", "dir null");

				response = "";
			}			

			/*
			 * STEP - 2 deleting from web the folders that are removed from the local device
			 */

			int i;

			// Step 2 deletes folders, and only while delete_flag is set. For each web directory
			// record, the text before its last '|' is compared with device_id. A record whose text
			// differs and that is not an exact record in the local index is deleted on the server,
			// with a separator appended to the path part.
			user_id = sp.getString("user_id", null);
			if(local_dir_structure != null && local_dir_structure.length > 0 && user_id != null && !user_id.isEmpty() &&

					// check if sync is completed completely on local device then only delete from web
					sp.getBoolean("delete_flag", false) == true)
			{
				if(debug9)
				Log.i("getting","folder delte");

				if(web_dir_structure != null && web_dir_structure.length > 0)
				{
					i = 0;
					String delete_dir_list[] = new String[web_dir_structure.length];
					for(String st: web_dir_structure)
					{
						if( !st.substring(0, st.lastIndexOf("|")).equals(device_id))
						{
							if(local_dir_structure != null && local_dir_structure.length > 0)
							{

								if(debug9)
								Log.i("local" + local_dir_structure[0], "web" + st);

								if(!Arrays.asList(local_dir_structure).contains(st))
								{
									delete_dir_list[i] = st;
									String [] del_arr = {st.substring(0, st.lastIndexOf("|")) + File.separator};
									ws.delete_from_web(del_arr,true);
								} 
							}
							else
							{
								if(debug3)
								Log.i("local", "null" + st);

								delete_dir_list[i] = st;
								String [] del_arr = {st.substring(0, st.lastIndexOf("|")) + File.separator};
								ws.delete_from_web(del_arr,true);
							}

						}
						i++;
					}
				}
			}
			// The file upload step runs only if no folder creation failed. File deletion further
			// down runs either way.
			if(!error_flag)
			{
				// get the file list 
				if(debug10)
				Log.e("in", "file upload");

				// Uploads need both quota figures, with allotted strictly greater than consumed.
				// "5120,4096.5" passes, while "5120,5120" posts the out-of-space notification
				// instead, once per noti_flag.
				if(res_arr[0] != null && res_arr[0].length() > 0 && res_arr[1] != null && res_arr[1].length() > 0)
				{
					if(debug10)
					Log.i("in", "space if");
					// checking space local
					if( Double.parseDouble(res_arr[0])  > Double.parseDouble(res_arr[1]))
					{
						if(debug10)
						Log.i("in", "file upload inner");

						// create temp array and then check for the size
						// if there is any differnece then update the file

						if(local_file_dir_structure != null && local_file_dir_structure.length > 0)
						{
							String[] temp_file_structure = null;
							if(web_file_dir_structure != null && web_file_dir_structure.length > 0)
							{
								// Web file records "path|size" are flattened the same way as in
								// create_inner_list, so a path's size follows it at the next
								// index.
								temp_file_structure = new String [web_file_dir_structure.length * 2];
								i = 0;
								if(debug3)
								Log.i("web", "value" + web_file_dir_structure[0]);

								for(String temp: web_file_dir_structure)
								{
									// write file size and path without adding pipe

									String [] temp_array = temp.split("\\|");

									if(debug)
									Log.i("first", "value" + temp);

									temp_file_structure[i] = temp_array[0];
									temp_file_structure[i+1] = temp_array[1];
									i = i + 2;
								}
							}
							for(String st:local_file_dir_structure)
							{
								if(debug3)
								Log.i("local","str is" + st);

								// making all necessary check for each file name and format
								user_id = sp.getString("user_id", null);
								// user_id is re-read for every file, so a logout during the pass,
								// which clears sp, is noticed. An empty record or a missing user
								// ends the whole loop at the else below, not just the current
								// file.
								if(st.length() > 1 && user_id != null && !user_id.isEmpty())
								{
									if( web_file_dir_structure != null &&  web_file_dir_structure.length > 0)
									{
										// check for local file list presene on web file list
										if(debug3)
										Log.i("temp structure" + st.substring(0, st.indexOf("|")), "value" + temp_file_structure[0]);

										if(Arrays.asList(temp_file_structure).contains(st.substring(0, st.indexOf("|"))))
										{
											// A file present in both indexes is uploaded again
											// only when its sizes differ numerically, for example
											// local 2048 against web 1024. Equal size strings skip
											// it.
											String previous_size = (String) Arrays.asList(temp_file_structure).get(Arrays.asList(temp_file_structure) .indexOf(st.substring(0, st.indexOf("|"))) + 1);
											if(previous_size.equals(st.substring(st.indexOf("|") + 1)))
											{
												response_file = "";
											}
											else
											{

												if(Long.parseLong(previous_size) != Long.parseLong(st.substring(st.indexOf("|") + 1)) )
												{
													// The quota is refreshed with a network call before
													// each upload, so a pass that fills the account
													// stops uploading and raises the notification
													// instead.
													String temp_res1 = update_user_info();

													String [] res_arr1 = temp_res1.split(",");

													if(res_arr1[0] != null && res_arr1[0].length() > 0 && res_arr1[1] != null && res_arr1[1].length() > 0)
													{
														// checking space local 
														if( Double.parseDouble(res_arr1[0])  > Double.parseDouble(res_arr1[1]))
														{
															//local file's size has changed update it on the server
															if(chk_for_local_presence(st.substring(0, st.indexOf("|"))))
															{
																FileModel file_model = new FileModel();

																file_model.setName(st.substring(st.lastIndexOf("/") + 1, st.indexOf("|")));
																file_model.setPath(st.substring(0, st.indexOf("|")));
																file_model.setFileSize(st.substring(st.indexOf("|") + 1));
																File f = new File(st.substring(0, st.indexOf("|")));

																SimpleDateFormat s = new SimpleDateFormat("yyyy-mm-dd");
																// The modification time is formatted as yyyy-MM-dd
																// HH:mm:ss, then split and rejoined without
																// separators. This gives an eight-digit date
																// yyyyMMdd and a six-digit time HHmmss for the
																// server.
																SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
																String date_time = sdfDateTime.format(new Date(f.lastModified()));
																String date = date_time.substring(0, date_time.indexOf(" "));
																String time = date_time.substring(date_time.indexOf(" ")+1);

																if(debug)
																Log.i("time" + time , "date" + date);

																String [] temp_time = time.split(":");
																time = temp_time[0] + temp_time[1] + temp_time[2];

																temp_time = date.split("-");

																date = temp_time[0] + temp_time[1] + temp_time[2];

																if(debug)
																Log.i("time after" + time , "date" + date);

																file_model.setLastModifiedDate(date.toString());
																file_model.setLastModifiedTime(time);

																if(debug10)
																Log.e("calling", "create file");
																response_file = ws.create_file(file_model,user_id,device_id);
															}
														}
														else
														{
															// noti_flag stops the notification from being posted
															// again once it has been shown.
															if(!noti_flag)
															{
																genrate_notification();
															}
														}
													}

												}

											}
										}
										else
										{
											//file is not present on web so uplaod it

											if(debug3)
											Log.i("in", "structure else");

											// A file missing from the web index is uploaded if the
											// refreshed quota allows and chk_for_local_presence
											// accepts its path.
											String temp_res1 = update_user_info();

											String [] res_arr1 = temp_res1.split(",");

											if(res_arr1[0] != null && res_arr1[0].length() > 0 && res_arr1[1] != null && res_arr1[1].length() > 0)
											{
												// checking space local 
												if( Double.parseDouble(res_arr1[0])  > Double.parseDouble(res_arr1[1]))
												{
													if(chk_for_local_presence(st.substring(0, st.indexOf("|"))))
													{
														FileModel file_model = new FileModel();

														file_model.setName(st.substring(st.lastIndexOf("/") + 1, st.indexOf("|")));
														file_model.setPath(st.substring(0, st.indexOf("|")));
														file_model.setFileSize(st.substring(st.indexOf("|") + 1));
														File f = new File(st.substring(0, st.indexOf("|")));

														SimpleDateFormat s = new SimpleDateFormat("yyyy-mm-dd");
														SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
														String date_time = sdfDateTime.format(new Date(f.lastModified()));
														String date = date_time.substring(0, date_time.indexOf(" "));
														String time = date_time.substring(date_time.indexOf(" ")+1);

														if(debug)
														Log.i("time before" + time , "date" + date);

														String [] temp_time = time.split(":");
														time = temp_time[0] + temp_time[1] + temp_time[2];

														temp_time = date.split("-");

														date = temp_time[0] + temp_time[1] + temp_time[2];

														if(debug)
														Log.i("time after" + time , "date" + date);

														file_model.setLastModifiedDate(date.toString());
														file_model.setLastModifiedTime(time);

														response_file = ws.create_file(file_model,user_id,device_id);
													}
												}
												else
												{
													if(!noti_flag)
													{
														genrate_notification();
													}
												}
											}

										}
									}
									else
									{
										// With no web file index, every local file is an upload
										// candidate, subject to the same quota and presence
										// checks.
										String temp_res1 = update_user_info();

										String [] res_arr1 = temp_res1.split(",");

										if(res_arr1[0] != null && res_arr1[0].length() > 0 && res_arr1[1] != null && res_arr1[1].length() > 0)
										{
											// checking space local 
											if( Double.parseDouble(res_arr1[0])  > Double.parseDouble(res_arr1[1]))
											{

												// no file list on web so upload the local file
												if(chk_for_local_presence(st.substring(0, st.indexOf("|"))))
												{
													FileModel file_model = new FileModel();

													file_model.setName(st.substring(st.lastIndexOf("/") + 1, st.indexOf("|")));
													file_model.setPath(st.substring(0, st.indexOf("|")));
													file_model.setFileSize(st.substring(st.indexOf("|") + 1));
													File f = new File(st.substring(0, st.indexOf("|")));

													SimpleDateFormat s = new SimpleDateFormat("yyyy-mm-dd");
													SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
													String date_time = sdfDateTime.format(new Date(f.lastModified()));
													String date = date_time.substring(0, date_time.indexOf(" "));
													String time = date_time.substring(date_time.indexOf(" ")+1);

													if(debug)
													Log.i("time" + time , "date" + date);

													String [] temp_time = time.split(":");
													time = temp_time[0] + temp_time[1] + temp_time[2];

													temp_time = date.split("-");

													date = temp_time[0] + temp_time[1] + temp_time[2];

													if(debug)
													Log.i("time after" + time , "date" + date);

													file_model.setLastModifiedDate(date.toString());
													file_model.setLastModifiedTime(time);

													response_file = ws.create_file(file_model,user_id,device_id);
												}
											}
											else
											{
												if(!noti_flag)
												{
													genrate_notification();
												}
											}
										}
									}
								}
								else
								{
									// An empty record or a missing user stops the whole file loop
									// here.
									response_file = "";
									break;
								}

							}// for loop closing for local file structure
						}

						else
						{
							if(debug3)
							Log.i("local", "file dir null");

							response_file = "";
						}
					}
					else
					{
						if(!noti_flag)
						{
							genrate_notification();
						}
					}
				}
			}			/* 
			 *  now here we have to delete from web the files which are
			 *  no longer present in the local sync folders
			 */

			user_id = sp.getString("user_id", null);
			// File deletion runs only while delete_flag is set and the local file index has
			// records. Unlike the upload step, it does not depend on error_flag.
			if(local_file_dir_structure != null && local_file_dir_structure.length > 0 && user_id != null && !user_id.isEmpty() &&

					// check if sync is completed completely on local device then only delete from web
					sp.getBoolean("delete_flag", false) == true)
			{
				if( web_file_dir_structure != null && web_file_dir_structure.length > 0)
				{
					i = 0;
					String delete_file_list[] = new String[web_file_dir_structure.length] ;
					for(String st: web_file_dir_structure)
					{
						// then check in local list
						if(debug3)
						Log.i("localfile" + local_file_dir_structure[0], "folder" + st);

						// a file still on the device keeps its web copy, whatever its size now
						String web_path = st.substring(0, st.lastIndexOf("|"));
						// A web record "/sdcard/a.txt|10" matches a local "/sdcard/a.txt|12",
						// because only the text before the last '|' is compared. A web path with
						// no local match is deleted on the server by path alone.
						boolean on_local = false;
						for(String local_st: local_file_dir_structure)
							if(local_st.contains("|") && local_st.substring(0, local_st.lastIndexOf("|")).equals(web_path))
								on_local = true;
						if(on_local)
						{
							if(debug3)
							Log.i("local", "contains file" + st);								
						}
						else
						{
							if(debug3)
							Log.i("not", "on local file" + st);

							delete_file_list[i] = st;
							// for deleting files on web
							String [] del_arr = {web_path};

							ws.delete_from_web(del_arr, false);
						}
						i++;
					}	
				}
			}

			// Same closing as the download pass: hide the progress bar, set sync_flag and
			// delete_flag back to true, and broadcast the visibility.
			runOnUiThread(new Runnable() 
			{
				public void run() {

					home_progress_bar.setVisibility(View.GONE);
					if(debug5)
					Log.i("setting","sync");
					ed.putBoolean("sync_flag", true);
					ed.putBoolean("delete_flag", true);
					ed.commit();

					// sending broadcast with progress bar visibility
					Intent intent = new Intent("speedExceeded");
					sendLocationBroadcast(intent);
				}
			});
			// let the thread for each call sleep for 5 minutes
			try {
				// The five-minute sleep delays onPostExecute, which may start the next pass.
				Thread.sleep(300000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if(debug6)
			Log.i("exit", " background debug6");

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			// If the pass raised the out-of-space notification, the add-folder control is replaced
			// by the upgrade text.
			if(noti_flag)
			{
				add_folder_img_view.setVisibility(View.GONE);
				add_folder_text_view.setText(R.string.upgrade_acc);
			}
			// hiding on loading progress bar from left navbar
			home_progress_bar.setVisibility(View.GONE);

			// turning on listner for auto backup
			if(sp.getBoolean("sync_flag", false)  && sp.getString("user_id", null) != null
					&&  new ConnectionChecker(getApplicationContext()).check_net_connection() )
			{
				// sync_flag was set back to true by the runnable in doInBackground. When the
				// connection rules pass, a new pass starts straight away, so passes repeat about
				// every five minutes plus their own run time.
				if(user_pref.getBoolean("wifi_value", false))
				{
					if(debug6)
					Log.e("connection", "checking true");

					if( new ConnectionChecker(getApplicationContext()).check_wifi_connection() )
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

							// will run in parallel
							new start_folder_content_uploading().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						} else {

							// will run in sequence(one by one)
							new start_folder_content_uploading().execute();

						}
					}
					else
					{
						runOnUiThread(new Runnable() 
						{
							public void run() {
								Toast.makeText(HomeScreen.this,"Auto sync is enabled only on WiFi, " +
										"connect to a WiFi or change Auto sync settings.",Toast.LENGTH_LONG).show();
							}
						});
					}


				}
				else
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

						// will run in parallel
						new start_folder_content_uploading().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					} else {

						// will run in sequence(one by one)
						new start_folder_content_uploading().execute();

					}
				}
			}

			if(response != null && response_file != null)
			{
				if(debug1)
				Log.i("in", "lastttttttttttttttttttttttt");
			}
		}
	}

	/**
	 * This class call updating user info in background thread
	 * it call update repeteadly and sleep for 5 min in interval
	 *
	 */
	public class update_user_info extends AsyncTask<Void, Void, Void>
	{

		/**
		 * doInBackground calls the activity's update_user_info() method, because this class has no
		 * method of that name. The task then sleeps five minutes before onPostExecute runs.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			// calling update user
			update_user_info();
			// sleeping for 5 mins
			try {
				Thread.sleep(300000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			if(debug11)
			Log.e("calling", "again");
			// Each finished run starts the next one and stores it in user_info_task. onDestroy
			// cancels the stored run; its sleep is interrupted, and a cancelled task gets
			// onCancelled instead of onPostExecute, so the chain stops.
			user_info_task = new update_user_info().execute();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the quota loop and unregisters the local receiver registered in onCreate. The
		// sync tasks are not tracked and are not cancelled here.
		if(user_info_task != null)
			user_info_task.cancel(true);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	// creating listners

	View.OnClickListener sync_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Toggles the drawer and starts a new HomeScreen on top, which runs onCreate and its
			// tasks again.
			mDrawer.toggleMenu();
			Intent i = new Intent(HomeScreen.this,HomeScreen.class);
			startActivity(i);

		}
	};

	View.OnClickListener my_data_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			mDrawer.toggleMenu();
			Intent i = new Intent(HomeScreen.this, ViewAllDevices.class);
			// ViewAllDevices receives flag 2 here and 1 from view_devices_listner; that activity
			// decides what the value selects.
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};

	View.OnClickListener shared_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(HomeScreen.this,SharedClass.class);
			startActivity(i);

		}
	};

	View.OnClickListener my_pictutre_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(HomeScreen.this,MyAlbums.class);
			startActivity(i);
		}
	};

	View.OnClickListener my_music_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(HomeScreen.this,MyMusic.class);
			startActivity(i);
		}
	};

	View.OnClickListener my_videos_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(HomeScreen.this,MyVideos.class);
			startActivity(i);

		}
	};

	View.OnClickListener contacts_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(HomeScreen.this,Contacts.class);
			startActivity(i);			
		}
	};

	View.OnClickListener settings_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(HomeScreen.this,SettingsActivity.class);
			startActivity(i);

		}
	};

	View.OnClickListener help_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// Opens the help page through a browser chooser.
			String url = "https://www.cloudsync.example/help/";
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			Intent c = Intent.createChooser(i,"Complete action using");
			startActivity(c);
		}
	};



	// logout operation

	View.OnClickListener logout_listner = new View.OnClickListener() {


		@Override
		public void onClick(View arg0) 
		{
			// removing all value from sp and moving to login screen
			SharedPreferences.Editor ed = sp.edit();

			// Editor.clear() is applied before the puts, whatever the call order, and putString
			// with null removes a key. So after commit every key in this preferences file is gone,
			// including sync_flag and delete_flag, which stops further passes.
			ed.putString("user_id", null);
			ed.putString("global_url", null);
			ed.putString("user_token", null);
			ed.clear();
			ed.commit();

			noti_flag = false;

			Intent i = new Intent(HomeScreen.this,Login.class);
			// The Login session is closed if present, music playback and its timer are stopped,
			// and the music service is ended before the login screen opens.
			if(Login.login_session != null) 
				Login.login_session.closeAndClearTokenInformation();

			if(MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying())
			{
				MusicService.mediaPlayer.stop();
				if(MusicPlayer.t != null)
					MusicPlayer.t.cancel();


			}

			// stoping thhe service
			if(MusicService.music_intent != null)
			{
				stopService(MusicService.music_intent);
			}

			// FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK starts Login as the root of a fresh task,
			// which removes this activity and the rest of the back stack.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(i);
		}
	};

	View.OnClickListener view_devices_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(HomeScreen.this,ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};

	AdapterView.OnItemClickListener home_folder_list_listner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long l) {

			File file = new File("/mnt/");
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			Uri data = Uri.fromFile(file);
			String type = "*/*";
			intent.setDataAndType(data, type);
			startActivity(intent);

		}
	};



	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Registered in onCreate for the local "speedExceeded" action that
			// sendLocationBroadcast posts; the "visibility" extra carries the progress bar state.
			String action = intent.getAction();
			if(debug6)
			Log.e("in", "receiver");
		}
	};

	/**
	 * Called on click over folder button
	 */
	View.OnClickListener cloud_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// When over quota, meaning noti_flag is set or onCreate's numbers show consumption at
			// or above allocation, the tap opens pricing. Otherwise DirectoryListing opens with
			// the /mnt/ names and the progress bar's visibility. Consumed 0.5, from 512MB, against
			// allocated 2, from 2GB, opens the picker.
			if(noti_flag || (space_consumed >= space_allocated))
			{
				Intent i = new Intent();
				String final_url = "https://www.cloudsync.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i,"Complete action using...");
				startActivity(c);

			}
			else
			{
				Intent i = new Intent(HomeScreen.this,DirectoryListing.class);
				i.putExtra("list", dir_structure);
				i.putExtra("home_bar_flag", home_progress_bar.getVisibility());
				startActivity(i);
			}

		}
	};

	/**
	 * This method will call when user click on home button, it toggles the drawer 
	 */
	View.OnClickListener home_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// hiding key borad
			InputMethodManager mgr = (InputMethodManager) HomeScreen.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard tied to the search field, then opens or closes the drawer.
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);

			mDrawer.toggleMenu();
		}
	};

	/**
	 * This method will call when user click on search button  
	 */
	View.OnClickListener search_button_listner = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// show the search layout with edittext and go button
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * This method will call when user click on go button  
	 */
	View.OnClickListener search_listner = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			//check whether there is edit text value or not
			// if yes then only start new activity
			// hiding key borad
			InputMethodManager mgr = (InputMethodManager) HomeScreen.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			// There are three outcomes. Trimmed text runs the search just like the keyboard
			// action. An empty field that has focus simply closes the search bar. Any other case
			// shows a short toast asking for at least one letter.
			if(search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0)
			{
				// make visible normal layout
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				// start search activiy and pass search string
				Intent i = new Intent(HomeScreen.this,SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText().toString().trim());
				i.putExtra("search_category", "file");
				search_edit_text.setText("");
				startActivity(i);
			}
			else if(search_edit_text.hasFocus() && (search_edit_text.getText().toString() == null || search_edit_text.getText().toString().length() < 1))
			{
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", 0).show();
			}
		}
	};

	/**
	 * method to check local presence of folder
	 */
	public boolean chk_for_local_presence(String f_path)
	{
		// Returns true when the path is a stored sync folder, lies under one, or is an ancestor of
		// one. Any exception while reading or splitting the list leaves the result false.
		boolean flag = false;

		ReadWriteMethod rd = new ReadWriteMethod(this);
		String sync_file_content = rd.readFromFile();

		if(debug8)
		{
			Log.e("sync file path", "is" + sync_file_content);
			Log.e("path folder", "is" + f_path);
		}

		try 
		{
			// The stored list is split on "|" into folder paths; the exact-match check comes
			// first, and only a miss falls through to check_path_present.
			String temp_array[] = sync_file_content.split("\\|");

			if(Arrays.asList(temp_array).contains(f_path))
			{
				flag = true;
			}
			else
			{
				// calling method for checking whether parent folder exists on local device
				if(check_path_present(f_path, temp_array))
					flag = true;
				else
					flag = false;
			}
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * this method checks whether a parent of the path is in the sync list
	 * or the path is a parent of a sync entry
	 */
	public boolean check_path_present(String path, String [] array)
	{
		boolean flag = false;
		String temp_path = "";
		String [] temp_array = array;
		// Walks up one segment at a time, looking for a stored folder. "/sdcard/DCIM/Camera/a.jpg"
		// tries "/sdcard/DCIM/Camera", "/sdcard/DCIM" and "/sdcard", then stops once no '/' is
		// left. A path with no '/' throws, which chk_for_local_presence turns into false.
		temp_path = path.substring(0, path.lastIndexOf("/"));
		while(temp_path.contains("/"))
		{
			if(Arrays.asList(temp_array).contains(temp_path))
			{
				flag = true;
				break;
			}
			// splitting temp paths
			temp_path = temp_path.substring(0, temp_path.lastIndexOf("/"));
		}

		// if no parent matched then check whether path is a parent of any sync element
		if(!flag)
		{
			if(debug)
			Log.i("flag", "false");

			// Otherwise each sync entry's ancestors are compared with the path, ignoring case, so
			// "/sdcard/DCIM" matches the entry "/sdcard/DCIM/Camera". The entry's own last segment
			// is removed first, so the entry itself is never compared here.
			for(String st:temp_array)
			{
				if(debug)
				Log.i("sttt", "is" + st);

				String path_temp = st.substring(0, st.lastIndexOf("/"));

				if(debug)
				Log.i("false" + path, "path"+ path_temp);

				while(path_temp.contains("/"))
				{
					if(path.equalsIgnoreCase(path_temp))
					{
						flag =  true;
						break;
					}
					path_temp = path_temp.substring(0, path_temp.lastIndexOf("/"));
				}
			}
			return flag;
		}
		else
			return flag;
	}

	/**
	 * this method will hit servers to get user space consumed and space alloted
	 * and stores them formatted in sp
	 */
	public String update_user_info()
	{
		// Returns "allotted,consumed" exactly as the server sent them, or "" when the reply is
		// missing or not SUCCESS. Only the stored copies are formatted for display.
		String return_string = "";

		SharedPreferences.Editor ed = sp.edit();
		// called user api
		WebService ws = new WebService(this);
		String [] response = ws.get_user_info(user_id);

		if(response != null && response[0].equalsIgnoreCase("SUCCESS"))
		{
			try {

				JSONObject j_obj = new JSONObject(response[1]);

				String space_allocated = j_obj.getString("allotted");
				String space_consumed = j_obj.getString("consumed");

				return_string = space_allocated + "," + space_consumed;

				/*
				 * we have to round of to space consumed to 2 decimal places 
				 */

				String st;
				// Consumption with more than three decimals is cut, not rounded, to two:
				// "123.45678" becomes "123.45", while "123.456" is kept as it is.
				if(space_consumed.equalsIgnoreCase("0"))
				{
					st = "0";
				}
				else
				{
					String temp [] = space_consumed.split("\\.");
					if(debug)
					Log.i("temp", "split len" + temp.length + " val is" + space_consumed);

					if(temp != null && temp.length > 1)
					{
						if(temp[1].length() > 3)
						{
							st = space_consumed.substring(0, space_consumed.indexOf(".") + 3);
						}
						else
						{
							st = space_consumed;
						}
					}
					else
					{
						st = space_consumed;
					}
				}

				// logic to convert MB into GB/TB/PB
				double data = Double.parseDouble(st);
				double data_allocated = Double.parseDouble(space_allocated);

				// Figures are taken as MB. At least 1073741824 shows as PB, 1048576 as TB and 1024
				// as GB, with the fraction cut to two digits. For example, 2560 gives 2.5 and so
				// "2.5GB", and 3000 gives 2.9296875 and so "2.92GB". Below 1024 the trimmed text
				// keeps an MB suffix, such as "512.5MB".
				String data_st = "";

				if(debug)
				Log.i("data", "is" + data);

				// treating as petta byte
				if (data >= 1073741824) 
				{
					data = data / 1073741824;
					if(String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length() > 3)
					{
						st = String.valueOf(String.valueOf(data).substring(0, String.valueOf(data).indexOf(".") + 3)) + "PB";
					}
					else
					{
						st = String.valueOf(data) + "PB";
					}
				}
				// treating as tetra byte
				else if (data >= 1048576) 
				{
					data = data / 1048576;
					if(String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length() > 3)
					{
						st = String.valueOf(String.valueOf(data).substring(0, String.valueOf(data).indexOf(".") + 3)) + "TB";
					}
					else
					{
						st = String.valueOf(data) + "TB";
					}
				}
				// treating as giga byte
				else if (data >= 1024) 
				{
					data = data / 1024;

					if(String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length() > 3)
					{
						st = String.valueOf(String.valueOf(data).substring(0, String.valueOf(data).indexOf(".") + 3)) + "GB";
					}
					else
					{
						st = String.valueOf(data) + "GB";
					}
				}
				// treating as megabyte
				else
				{
					st = String.valueOf(st) + "MB";
				}

				// logic to convert MB into GB/TB/PB

				if(data_allocated >= 1073741824) 
				{
					// The allocation uses the same thresholds but goes through a double even below
					// 1024. So 5120 gives "5.0GB" and 500 gives "500.0MB".
					data_allocated = data_allocated/1073741824;

					if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length() > 3)
					{
						data_st = String.valueOf(String.valueOf(data_allocated).substring(0, String.valueOf(data_allocated).indexOf(".") + 3)) + "PB";
					}
					else
					{
						data_st = String.valueOf(data_allocated) + "PB";
					}
				}
				else if (data_allocated >= 1048576) 
				{
					data_allocated = data_allocated/1048576;
					if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length() > 3)
					{
						data_st = String.valueOf(String.valueOf(data_allocated).substring(0, String.valueOf(data_allocated).indexOf(".") + 3)) + "TB";
					}
					else
					{
						data_st = String.valueOf(data_allocated) + "TB";
					}
				}
				else if (data_allocated >= 1024) 
				{
					data_allocated = data_allocated/1024;
					if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length() > 3)
					{
						data_st = String.valueOf(String.valueOf(data_allocated).substring(0, String.valueOf(data_allocated).indexOf(".") + 3)) + "GB";
					}
					else
					{
						data_st = String.valueOf(data_allocated) + "GB";
					}
				}
				else
				{
					data_st = String.valueOf(data_allocated) + "MB";
				}

				if(debug11)
				Log.e("Steroing", "sapce" + st);

				// These strings are what onCreate reads back and strips of their two-letter unit.
				// is_verified must be an integer string. A JSON error here leaves the stored
				// strings unchanged but still returns the raw pair.
				ed.putString("space_consumed", st);
				ed.putString("space_alloted", data_st);
				// put the verification field here in sp
				ed.putInt("verified", Integer.parseInt(j_obj.getString("is_verified")));
				ed.commit();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return return_string;
	}

	/**
	 * checks whether the file lies inside one of the sync folders of this device
	 */
	private boolean is_inside_sync_folder(File f)
	{
		// Returns false when no sync list is stored. Both the target and each stored folder are
		// made canonical, which resolves ".", ".." and symbolic links before comparison.
		String sync_file_content = new ReadWriteMethod(this).readFromFile();
		if(sync_file_content == null)
			return false;
		try {
			String target = f.getCanonicalPath();
			for(String st: sync_file_content.split("\\|"))
			{
				if(st.length() < 1)
					continue;
				String base = new File(st).getCanonicalPath();
				// The trailing separator keeps "/sdcard/DCIM" from accepting
				// "/sdcard/DCIMX/a.jpg". An IOException while resolving gives false.
				if(!base.endsWith(File.separator))
					base = base + File.separator;
				if(target.startsWith(base))
					return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This method will hit download file api and sotre the file content 
	 * in file path with file name
	 */
	private static boolean downloadFile(File outputFile,String fid){

		// Static, so it reaches the web service through the static con set in onCreate. Returns
		// true only when the service sent more than one byte and the whole buffer was written. An
		// existing file is overwritten, and a missing parent directory makes the open fail, which
		// returns false.
		byte[] buffer;
		boolean res = true;
		WebService ws = new WebService(con);
		buffer = ws.download_file(fid);

		if(debug8)
		Log.i("received", "buffer" + buffer);

		// A null, empty or one-byte reply counts as a failed download, so the server status is not
		// changed.
		if(buffer != null && buffer.length > 1)
		{
			try {

				DataOutputStream fos = new DataOutputStream(new FileOutputStream(outputFile));
				fos.write(buffer);
				fos.flush();
				fos.close();

			} catch (FileNotFoundException e) {
				// handle exception               
				e.printStackTrace();
				res = false;
			} catch (IOException e) {
				// handle exception               
				e.printStackTrace();
				res = false;
			}
		} 
		else
		{
			// code if buffer length is zero
			res = false;
		}

		return res;
	}

	/**
	 * Static context assigned in onCreate, used by static code such as downloadFile that has no
	 * activity instance to call.
	 */
	static Context con;
	// this method will genrate notification

	public void genrate_notification()
	{
		// Tapping the notification opens Notification_receiver through the PendingIntent.
		Intent intent1 = new Intent(this,Notification_receiver.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent1, 0); 

		Notification noti = new Notification(R.drawable.app_logo, "No more space available", System.currentTimeMillis());
		noti.setLatestEventInfo(this, "No more space available", "Click to upgrade", pIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 

		// Hide the notification after its selected
		noti.flags |= Notification.FLAG_AUTO_CANCEL;

		// The fixed id 123 means repeated calls replace one notification rather than stacking.
		// FLAG_AUTO_CANCEL removes it once tapped, and noti_flag lets the upload loop skip further
		// calls.
		notificationManager.notify(123, noti);
		noti_flag = true;

	}

	/**
	 * method to generate circular bitmap	
	 */
	public Bitmap get_circular_bitmap(Bitmap b)
	{	
		// Draws a circle of radius half the width, centred in a transparent ARGB_8888 bitmap of
		// the same size. The circle is filled from the source through a clamped shader, so the
		// corners stay transparent. For a 200x100 source, the radius-100 circle is cut off at the
		// top and bottom.
		Bitmap c_bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Paint paint = new Paint();
		paint.setShader(shader);

		Canvas c = new Canvas(c_bitmap);
		c.drawCircle(b.getWidth()/2, b.getHeight()/2, b.getWidth()/2, paint);
		return c_bitmap;
	}

	/**
	 * This method return the unique id of user device 
	 */

	public String get_device_id()
	{
		// Prefers the telephony device id, which needs the phone-state permission, and falls back
		// to Settings.Secure.ANDROID_ID. The result is also stored in the device_id field, and
		// null is returned when both are missing.
		TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		device_id = TelephonyMgr.getDeviceId();

		if(device_id != null)
		{
			return device_id;
		}
		else
		{
			device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 

			if(device_id != null)
			{
				return device_id;
			}
			else if (device_id != null)
			{
				return device_id;
			}
			else
			{
				return device_id;
			}
		}
	}

	/**
	 * This will send broadcast with some extra value
	 * @param intent
	 */
	private void sendLocationBroadcast(Intent intent) 
	{
		// Adds the progress bar's visibility, one of View.VISIBLE, INVISIBLE or GONE, as
		// "visibility". LocalBroadcastManager delivers it only to receivers inside this process,
		// such as mMessageReceiver.
		intent.putExtra("visibility", home_progress_bar.getVisibility());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

}

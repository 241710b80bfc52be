/*
 * Lets the user build a named collection of their server-side items, either a music playlist, a
 * video gallery or an image album, or edit an existing one, as chosen by the "mode" and "type"
 * intent extras. onCreate sets the header labels, then get_user_music_data fetches the candidate
 * items into songs_list and all_id_al and binds them to a PlaylistAdapter. The header's add row
 * (add_listner) sends only the ids in PlaylistAdapter.selected_id_list through
 * create_playlist_onweb. The add-all button confirms through show_dialog and sends every loaded
 * id, and in edit mode a changed name first goes through update_playlist_name, which then chains
 * the add request. selected_counter and stop_download_thumbnail are public static, so their values
 * outlive an instance, and a MenuDrawer side menu routes to the app's other screens.
 */
package com.vallanix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.PlaylistAdapter;
import com.vallanix.model.PlayListModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePlaylist extends Activity
{
	
	/**
	 * Holds this activity so callbacks inside the async tasks can build toasts without qualifying
	 * the outer instance.
	 */
	Context con;
	String title;
	String message;
	String positive_button_name;
	ListView directory_listing;
	Button add_all_button;
	/**
	 * Name box. Its trimmed text becomes playlist_name before any request, and in edit mode it is
	 * compared with the original name to decide whether a rename is needed.
	 */
	EditText ed;
	/**
	 * Item kind, matched case-insensitively against "music", "video" and "image"; any other value
	 * leaves the labels unset and skips every type-specific branch.
	 */
	String type;
	/**
	 * "add" creates a new collection and onCreate treats any other value as edit, so the extra
	 * must be present or the first equalsIgnoreCase call throws.
	 */
	String mode;
	ProgressDialog pd;
	/**
	 * Static, so the loader and its options are reachable without this instance; options_playlist
	 * is rebuilt on every onCreate.
	 */
	public static ImageLoader imageLoader_playlist = ImageLoader.getInstance();
	public static DisplayImageOptions options_playlist;
	PlaylistAdapter adapter;
	/**
	 * Filled by parse_response on the background thread and read by onPostExecute on the UI
	 * thread, which AsyncTask runs only after doInBackground returns.
	 */
	ArrayList<PlayListModel> songs_list;
	/**
	 * In edit mode both come from intent extras. playlist_name is overwritten with the edited text
	 * before each request, while playlist_id stays fixed and identifies the collection to the
	 * server.
	 */
	String playlist_name;
	String playlist_id;
	/**
	 * Public static count that this screen reads to require at least one selection. onCreate
	 * resets it to 0 because a static value would otherwise carry over from an earlier visit.
	 */
	public static int selected_counter = 0;
	ProgressBar home_progress_bar;
	SharedPreferences sp;
	RelativeLayout wrapper_relative_layout;
	/**
	 * Comma-separated ids, built by create_playlist_onweb just before its request.
	 */
	String selected_id = "";
	/**
	 * Set true before leaving the screen or sending a request; downaload_thumnail checks it before
	 * each item and ends its loop once it is set.
	 */
	public static boolean stop_download_thumbnail = false;
	/**
	 * One translucent, title-less dialog, reused by show_dialog, which replaces its content on
	 * each call.
	 */
	Dialog dialog;
	final int play_list_dialog = 1;
	/**
	 * Pieces of previous_id, split in onCreate.
	 */
	String[] temp;
	String previous_id = "";
	/**
	 * When true, enables the Log calls spread through the tasks.
	 */
	boolean debug = false;
	/**
	 * Item tokens in server order, rebuilt by parse_response and joined by create_playlist_onweb
	 * when its flag is 1.
	 */
	ArrayList<String> all_id_al;
	MenuDrawer mDrawer;
	String all_ids = "";
	private GestureDetectorCompat mGestureDetector;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView and set with setFeatureInt after
		// it, or the window throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.directory_listing);
		
		// MenuDrawer is attached after the first setContentView and given the same layout as its
		// content, with test2 as the side menu whose rows are wired at the end of onCreate.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.directory_listing);
		mDrawer.setMenuView(R.layout.test2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title_bar);
		ImageView home_button = (ImageView)findViewById(R.id.home_image_view);
		con = this;
		home_button.setOnClickListener(home_listner);
		Intent i = getIntent();
		selected_counter = 0;
		mode = i.getStringExtra("mode");
		type = i.getStringExtra("type");
		sp = getSharedPreferences("vallanix_preference", 0);
		
		pd = new ProgressDialog(this);
		RelativeLayout user_info_wrapper_layout = (RelativeLayout)findViewById(R.id.user_info_wrapper_layout);
		user_info_wrapper_layout.setVisibility(View.GONE);
		// Shows a placeholder while loading and the launcher icon for empty or failed URIs, caches
		// in memory and on disk, and decodes to RGB_565, which uses 2 bytes per pixel instead of 4
		// for ARGB_8888.
		options_playlist= new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.galleryicon)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		/* screen functionality */
		TextView title_text_view = (TextView)findViewById(R.id.title_text_view);
		directory_listing = (ListView)findViewById(R.id.directory_list);
		// Pins the list to the top of its parent by editing its existing RelativeLayout params.
		android.widget.RelativeLayout.LayoutParams list_params = (android.widget.RelativeLayout.LayoutParams) directory_listing.getLayoutParams();
		list_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		directory_listing.setLayoutParams(list_params);
		dialog = new Dialog(this,  android.R.style.Theme_Translucent_NoTitleBar);
		/* adding a header to list */
		LayoutInflater inflater = getLayoutInflater();
		// The header holds the name box and action rows that are looked up next. It is added
		// before setAdapter, which older ListView versions require, and it takes list position 0,
		// so item positions start at 1.
		View header = inflater.inflate(R.layout.list_header, null);
		directory_listing.addHeaderView(header); 
		
		/* list header components */
		TextView add_selected_text_view = (TextView)findViewById(R.id.add_selected);
		ImageView add_folder_image_view = (ImageView)findViewById(R.id.add_folder_image_view);
		TextView album_text_view = (TextView)findViewById(R.id.album_text_view);
		ed = (EditText)findViewById(R.id.dialog_edit_box);
		wrapper_relative_layout = (RelativeLayout)findViewById(R.id.wrapper_relative_layout);
		
		// title and message feed the header text, and message also serves as the name box hint.
		if(mode.equalsIgnoreCase("add"))
		{
			positive_button_name = "Create";
			if(type.equalsIgnoreCase("music"))
			{
				title = "Create Playlist";
				message = "Enter Playlist Name";
				/* changing the header image */
				title_text_view.setText(R.string.my_music);
				add_selected_text_view.setText("Save Playlist");
				add_folder_image_view.setImageResource(R.drawable.add_music_icon);
				album_text_view.setText(R.string.create_playlist);
				
			}
			else if(type.equalsIgnoreCase("video"))
			{
				title = "Create Video";
				message = "Enter Video Gallery Name";
				/* changing the header image */
				title_text_view.setText(R.string.my_videos);
				add_selected_text_view.setText("Save Video Gallery");
				album_text_view.setText(R.string.create_video_gallery);
				add_folder_image_view.setImageResource(R.drawable.add_video_icon);
				
			}
			else if(type.equalsIgnoreCase("image"))
			{
				title = "Create Album";
				message = "Enter Album Name";
				/* changing the header image */
				title_text_view.setText(R.string.my_pictures);
				add_selected_text_view.setText("Save Album");
				add_folder_image_view.setImageResource(R.drawable.add_album);
				album_text_view.setText(R.string.create_album);
			}
		}
		else
		{
			/* edit mode */
			positive_button_name = "Edit";
			// Comma-separated ids already in the collection. Splitting with limit -1 keeps
			// trailing empties, so "a,b," gives three pieces: "a", "b" and "".
			previous_id = i.getStringExtra("previous_ids");
			if(previous_id != null && previous_id.length() > 0)
			{
				temp = previous_id.split("\\,", -1);
			}
			// Current name and server id of the collection being edited; playlist_name is later
			// compared with the name box.
			playlist_name = i.getStringExtra("playlist_name");
			playlist_id = i.getStringExtra("playlist_id");
			if(type.equalsIgnoreCase("music"))
			{
				title = "Edit Playlist";
				message = "Playlist Name";
				/* changing the header image */
				title_text_view.setText(R.string.my_music);
				add_selected_text_view.setText("Update Playlist");
				add_folder_image_view.setImageResource(R.drawable.add_music_icon);
				album_text_view.setText(title);
				ed.setHint(message);
				
				
			}
			else if(type.equalsIgnoreCase("video"))
			{
				/* edit video */
				title = "Edit Video Gallery";
				message = "Video Gallery Name";
				/* changing the header image */
				title_text_view.setText(R.string.my_videos);
				add_selected_text_view.setText("Update Video Gallery");
				album_text_view.setText(title);
				add_folder_image_view.setImageResource(R.drawable.add_video_icon);
				ed.setHint(message);
			}
			else if(type.equalsIgnoreCase("image"))
			{
				/* edit album */
				title = "Edit Album";
				message = "Album Name";
				/* changing the header image */
				title_text_view.setText(R.string.my_pictures);
				add_selected_text_view.setText("Update Album");
				add_folder_image_view.setImageResource(R.drawable.add_album);
				album_text_view.setText(title);
				ed.setHint(message);
				
				
			}
		}
			home_progress_bar = (ProgressBar)findViewById(R.id.progress_bar_home);
			
			// Made visible only after items load successfully; its listener asks for confirmation
			// and then sends every loaded id.
			add_all_button = (Button)findViewById(R.id.add_all_buttton);
			add_all_button.setOnClickListener(add_all_listner);
			// Edit mode prefills the current name, so an untouched box still equals playlist_name;
			// add mode shows only the hint.
			if(mode.equals("edit"))
			{
				ed.setText(playlist_name);
			}
			else
			{
				ed.setHint(message);
			}
		
		// Created before the load task starts because parse_response appends to it.
		songs_list = new ArrayList<PlayListModel>();
		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
		// the thread pool lets this load run alongside other tasks.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			new get_user_music_data().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			new get_user_music_data().execute();
		}
		// This local variable shadows the field of the same name. The field keeps the
		// R.id.wrapper_relative_layout view, which is hidden when no items load, while this row
		// triggers add_listner.
		RelativeLayout wrapper_relative_layout = (RelativeLayout)findViewById(R.id.wrapper_add_folder);
		wrapper_relative_layout.setOnClickListener(add_listner);
		
		
		
		// Lets other components toggle the progress bar through a local "speedExceeded" broadcast;
		// onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("speedExceeded"));
		final ScrollView view = (ScrollView) findViewById(R.id.wrapper_scroll_view);
		
		final RelativeLayout sync_folder_layout = (RelativeLayout)findViewById(R.id.first_relative_layout);
		final RelativeLayout my_data_bag_layout = (RelativeLayout)findViewById(R.id.second_relative_layout);
		final RelativeLayout shared_layout = (RelativeLayout)findViewById(R.id.third_relative_layout);
		final RelativeLayout my_pictures_layout = (RelativeLayout)findViewById(R.id.fourth_relative_layout);
		final RelativeLayout my_music_layout = (RelativeLayout)findViewById(R.id.fifth_relative_layout);
		final RelativeLayout my_videos_layout = (RelativeLayout)findViewById(R.id.sixth_relative_layout);
		final RelativeLayout contacts_layout = (RelativeLayout)findViewById(R.id.seventh_relative_layout);
		final RelativeLayout settings_layout = (RelativeLayout)findViewById(R.id.eight_relative_layout);
		final RelativeLayout help_layout = (RelativeLayout)findViewById(R.id.nineth_relative_layout);
		final RelativeLayout logout_layout = (RelativeLayout)findViewById(R.id.tenth_relative_layout);	
		final RelativeLayout view_all_devices = (RelativeLayout)findViewById(R.id.view_all_device_relative_layout);
		// Each drawer row opens its screen through a listener defined below the lifecycle methods.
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
		/*
		 * touch listeners
		 */
		view_all_devices.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
					// When user touched the screen
					case MotionEvent.ACTION_DOWN:
						// set the color
						view_all_devices.setBackgroundColor(Color.LTGRAY);
						break;
					// When finger is lifted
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
		// Each remaining drawer row below repeats this same highlight listener on its own layout.
		logout_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) 
			{
				switch (me.getAction()) {
					// When user touched the screen
					case MotionEvent.ACTION_DOWN:
						// set the color
						logout_layout.setBackgroundColor(Color.LTGRAY);
						break;
					// When finger is lifted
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
		help_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent me) {
			
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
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
	settings_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent me) {
			
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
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
	contacts_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent me) {
			
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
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
	my_videos_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent me) {
			
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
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
	my_music_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent me) {
			
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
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
	my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent me) {
			
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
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
	shared_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent me) {
			
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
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
	
	sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View arg0, MotionEvent me) {
			
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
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
	my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				// When user touched the screen
				case MotionEvent.ACTION_DOWN:
					// set the color
					my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
					break;
				// When finger is lifted
				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default: 
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
			}
			return false;
		}
	});
}
	/**
	 * The result of super is ignored, so only back and menu report handled. Back stops the
	 * thumbnail loop and finishes; menu toggles the drawer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    super.onKeyDown(keyCode, event);
	    boolean handled = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	    	stop_download_thumbnail = true;
	    	finish();
	        handled = true;
	    }
	    else if (keyCode == KeyEvent.KEYCODE_MENU) 
	    {
	    	mDrawer.toggleMenu();
	        handled = true;
	    }
	    return handled;
	}
	/**
	 * Pairs with the registration in onCreate, so the receiver does not outlive the activity.
	 */
	@Override
	protected void onDestroy()
	{
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	/**
	 * Validates the name and opens the add-all confirmation. selected_counter is not checked here
	 * because every loaded id will be sent.
	 */
	View.OnClickListener add_all_listner = new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			 // Trimming turns a blank entry such as "   " into "", which fails the length check
			 // and shows "Invalid name".
			 String value = ed.getText().toString().trim();
			 if(mode.equalsIgnoreCase("edit"))
				{
					if( value != null && value.length() >= 1 && !value.equalsIgnoreCase(""))
					{
						// If the name is unchanged, show_dialog(0) adds all items without
						// renaming; if it changed, show_dialog(1) renames first.
						if(playlist_name.equals(value))
						{
							/* just making the playlist */
							playlist_name = value;
							stop_download_thumbnail = true;
                         	show_dialog(0);
							
						}
						else
						{
							/* both making and renaming the playlist */
							playlist_name = value;
							stop_download_thumbnail = true;
							show_dialog(1);
							
						}
					}
					else
					{
						Toast.makeText(CreatePlaylist.this, "Invalid name", Toast.LENGTH_SHORT).show();
					}
					
				}
				else
				{
					// Add mode never renames, so the dialog always gets 0.
					if( value != null && value.length() >= 1 && !value.equalsIgnoreCase(""))
					{
						playlist_name = value;
						stop_download_thumbnail = true;
                        show_dialog(0);
					}
					else
					{
						Toast.makeText(CreatePlaylist.this, "Invalid Name", Toast.LENGTH_SHORT).show();
					}
				}
		}
	};
	/**
	 * Sends only the selected items. Without a selection it shows a warning for the type, except
	 * in edit mode with a new name, where the rename still runs.
	 */
	View.OnClickListener add_listner = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(debug)
			{
				Log.i("counter", "is"+selected_counter);
			}
			if(mode.equalsIgnoreCase("edit"))
			{
				 String value = ed.getText().toString().trim();
				 if( value != null && value.length() >= 1 && !value.equalsIgnoreCase(""))
				 {
					// In edit mode an unchanged name means only additions, so at least one
					// selection is needed or nothing is sent.
					if(playlist_name.equals(value))
					{
						/* just add to the playlist without changing the playlist name */
						if(selected_counter > 0)
						{
							playlist_name = value;
							stop_download_thumbnail = true;
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							{
								new create_playlist_onweb(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else
							{
								new create_playlist_onweb(0).execute();
							}
						}
						else
						{
							/* danger for user play list is empty */
							if(type.equalsIgnoreCase("image"))
							{
								Toast.makeText(CreatePlaylist.this, "Select atleast one image", Toast.LENGTH_LONG).show();
							}
							else if(type.equalsIgnoreCase("music"))
							{
								Toast.makeText(CreatePlaylist.this, "Select atleast one music item", Toast.LENGTH_LONG).show();
							}
							else if(type.equalsIgnoreCase("video"))
							{
								Toast.makeText(CreatePlaylist.this, "Select atleast one video", Toast.LENGTH_LONG).show();
							}
							
						}
					}
					else
					{
						// Both branches start the rename. Its onPostExecute reads selected_counter
						// again and chains create_playlist_onweb(0) only when items are selected;
						// otherwise it opens the type's list screen.
						if(selected_counter > 0)
						{
							/* both status changed and i have to add to most probably a non empty */
							playlist_name = value;
							stop_download_thumbnail = true;
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							{
								new update_playlist_name().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else
							{
								new update_playlist_name().execute();
							}
						}
						else
						{
							/* just update the name */
							stop_download_thumbnail = true;
							{
								playlist_name = value;
							}
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							{
								new update_playlist_name().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else
							{
								new update_playlist_name().execute();
							}
							
						
						}
					}
				}
				else
				{
					Toast.makeText(CreatePlaylist.this, "Invalid name", Toast.LENGTH_SHORT).show();
				}
				 
				
			}
			else
			{
				/* add mode */
				String value = ed.getText().toString().trim();
				if( value != null && value.length() >= 1 && !value.equalsIgnoreCase(""))
				{
					// Creating a collection requires at least one selected item.
					if(selected_counter > 0)
					{
						 playlist_name = value;
						 stop_download_thumbnail = true;
					   
						 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							{
								new create_playlist_onweb(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else
							{
								new create_playlist_onweb(0).execute();
							}
					}
					else
					{
						/* no item is selected */
						/* danger for user play list is empty */
						if(type.equalsIgnoreCase("image"))
						{
							Toast.makeText(CreatePlaylist.this, "Select atleast one image", Toast.LENGTH_LONG).show();
						}
						else if(type.equalsIgnoreCase("music"))
						{
							Toast.makeText(CreatePlaylist.this, "Select atleast one music item", Toast.LENGTH_LONG).show();
						}
						else if(type.equalsIgnoreCase("video"))
						{
							Toast.makeText(CreatePlaylist.this, "Select atleast one video", Toast.LENGTH_LONG).show();
						}
					}
				}
				else
				{
					Toast.makeText(CreatePlaylist.this, "Invalid name", Toast.LENGTH_SHORT).show();
				}
				
				
			}
			
		
			
		}
		};
	/**
	 * Loads the candidate items: ws.get_music for the type in add mode, or get_music_for_add_more
	 * for playlist_id in edit mode. The three strings carry server text from doInBackground to
	 * onPostExecute.
	 */
	class get_user_music_data extends AsyncTask<Void, Void, String> 
	{
		 String error_message = "";
		 String system_msg = "";
		 String user_message = "";
		 
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		
		}
		@Override
		protected String doInBackground(Void... arg0) 
		{
			WebService ws = new WebService(CreatePlaylist.this);
			// Each web call returns a status word in res[0] and a JSON body in res[1], or null
			// when no response was obtained.
			String[] res;
			if(mode.equalsIgnoreCase("add"))
			{
				res = ws.get_music(type);
			}
			else
			{
				if(debug)
				{
					Log.e("calling", "add_more");
				}
				res = ws.get_music_for_add_more(playlist_id, type);
			}
			if(res != null && res[0].equalsIgnoreCase("SUCCESS"))
			{
				try
				{
					JSONArray j_arr = new JSONArray(res[1]);
					// A successful body with more than one element carries the item array at index
					// 0, so [[{...},{...}], {...}] yields two items. A single-element body is an
					// object whose optional message.user_message is shown when the list ends up
					// empty.
					if(j_arr.length() > 1)
					{
						JSONArray j_arr_inner = j_arr.getJSONArray(0);
						parse_response(j_arr_inner);
					}
					else
					{
						JSONObject j_inner_obj = j_arr.getJSONObject(0);
						if(j_inner_obj.has("message"))
						{
							user_message = j_inner_obj.getJSONObject("message").getString("user_message");
						}
					}
				}
				catch (JSONException e) 
				{
					// A JSON error is printed and leaves songs_list empty or partly filled, while
					// onPostExecute still sees SUCCESS.
					e.printStackTrace();
				}
				
				if(debug)
				{
					Log.i("toatal", "item areeeeeee"+songs_list.size());
				}
			}
			else if(res != null && res[0].equalsIgnoreCase("ERROR"))
			{
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message =  j_obj.getString("user_message");
					system_msg =  j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			// A null from the web layer becomes a null result, which onPostExecute reports as a
			// connection or unexpected failure.
			return res != null ? res[0] : null;
		}
		/**
		 * Starts all_id_al afresh but appends to songs_list. Each object needs item_token,
		 * display_name and thumb_link, and a missing key throws and skips that entry. A token read
		 * before the failure stays in all_id_al, so an item lacking display_name is still among
		 * the ids that add all sends.
		 */
		void parse_response(JSONArray jarr)
		{
			all_id_al = new ArrayList<String>();
			if(jarr.length() > 0)
			{
				for (int i = 0; i < jarr.length(); i++) {
					try {
						JSONObject j_obj = jarr.getJSONObject(i);
						PlayListModel pl = new PlayListModel();
						pl.set_id(j_obj.getString("item_token"));
						all_id_al.add(j_obj.getString("item_token"));
						pl.set_name(j_obj.getString("display_name"));
						pl.set_download_link(j_obj.getString("thumb_link"));
						songs_list.add(pl);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(debug)
				{
					Log.i("all", "ids are"+all_ids);
				}
				
				
			}
			
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			
				if(result != null)
				{
					if (result.equalsIgnoreCase("SUCCESS"))
					{
					    if(debug)
					    {
					    	Log.i("in", "post");
					    }
						// With items, it shows the add-all button and binds the adapter. With
						// none, it hides the header row and toasts the server's user_message,
						// which stays empty if the body had no message.
						if(songs_list.size() > 0)
						{
							add_all_button.setVisibility(View.VISIBLE);
							adapter = new PlaylistAdapter(CreatePlaylist.this, songs_list, type);
							directory_listing.setAdapter(adapter);
						}
						else
						{
							wrapper_relative_layout.setVisibility(View.GONE);
							Toast.makeText(con,  user_message, Toast.LENGTH_SHORT).show();
						}
					}
					else if(result.equalsIgnoreCase("ERROR"))
					{
						Toast.makeText(CreatePlaylist.this, error_message, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					// When there was no response, WebRequester.error picks between the
					// unexpected-error text and the connection-error text.
					if(WebRequester.error)
					{
						Toast.makeText(con,  getString(R.string.unexpected_string), Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(con,  getString(R.string.connection_error_message), Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
	/**
	 * Sends ids to the server: flag 1 sends every loaded id and 0 sends the current selection.
	 * Edit mode adds them to playlist_id; add mode creates playlist_name with them, passing "" as
	 * the last argument.
	 */
	class create_playlist_onweb extends AsyncTask<Void, Void, String> 
	{
		 String error_message;
		 String system_msg;
		 String user_message;
		 int flag;
		 
		 public create_playlist_onweb(int fl)
		 {
			 flag = fl;
		 }
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		
		}
		@Override
		protected String doInBackground(Void... params) 
		{
			if(flag == 1)
			{
				/* add all clicked */
				all_ids = all_id_al.toString().replaceAll("\\[|\\]", "").replaceAll(", ", ",");
				if(mode.equals("edit"))
				{
                    selected_id = all_ids;
		        }
				else
				{
					selected_id = all_ids;
				}
			}
			else
			{
				// Builds the same comma-joined form from PlaylistAdapter.selected_id_list, adding
				// a comma before each id after the first, so x followed by y gives "x,y".
				selected_id = "";
				for (String s : PlaylistAdapter.selected_id_list) 
				{
					if(selected_id != "")
					{
						selected_id += ",";
					}
					selected_id += s;
				}
			}
			if(debug)
			{
				Log.e("sending", "ids"+selected_id);
			}
			WebService ws = new WebService(CreatePlaylist.this);
			String[] res;
			if(mode.equals("edit"))
			{
				/* in edit mode */
				res = ws.add_items_toplaylist(playlist_id, selected_id, type);
			}
			else
			{
				res = ws.create_play_list_on_web(playlist_name, selected_id, type, "");
			}
			if(res != null && res[0].equalsIgnoreCase("SUCCESS"))
			{
				try 
				{
					// Success bodies carry message.user_message, which is shown as a toast after
					// the request.
					user_message = new JSONObject(res[1]).getJSONObject("message").getString("user_message");
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
			}
			else if(res != null && res[0].equalsIgnoreCase("ERROR"))
			{
				try 
				{
					JSONObject j_obj  = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg  = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			return res != null ? res[0] : null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
             super.onPostExecute(result);
             home_progress_bar.setVisibility(View.GONE);
             if(result != null)
             {
            	 if(result.equalsIgnoreCase("SUCCESS"))
            	 {
            		 Toast.makeText(CreatePlaylist.this, user_message, Toast.LENGTH_LONG).show();
            		 /* going to your playlist section */
            		if(type.equalsIgnoreCase("music"))
            		{
            			Intent i = new Intent(CreatePlaylist.this,MyMusic.class);
            			startActivity(i);
            		}
            		else if(type.equalsIgnoreCase("image"))
            		{
            			Intent i = new Intent(CreatePlaylist.this,MyAlbums.class);
            			startActivity(i);
            		}
            		else if(type.equalsIgnoreCase("video"))
            		{
            			Intent i = new Intent(CreatePlaylist.this,MyVideos.class);
            			startActivity(i);
            		}
            		
            	 }
            	 else if(result.equalsIgnoreCase("ERROR"))
            	 {
            		 Toast.makeText(CreatePlaylist.this, error_message, Toast.LENGTH_LONG).show();
            	 }
             }
             else
             {
            	 if(WebRequester.error)
     			{
     				Toast.makeText(con,  getString(R.string.unexpected_string), Toast.LENGTH_LONG).show();
     			}
     			else
     			{
     				Toast.makeText(con,  getString(R.string.connection_error_message), Toast.LENGTH_LONG).show();
     			}
             }
		}
	}
	/**
	 * Until stop_download_thumbnail is set, attaches a bitmap to each loaded item. Image items get
	 * a 45 by 45 thumbnail downloaded by id, and music and video items get a bundled icon; after
	 * each item the adapter is refreshed on the UI thread. The loop walks songs_list, and the
	 * constructor argument is only stored.
	 */
	class downaload_thumnail extends AsyncTask<Void, PlayListModel, Void> 
	{
		ArrayList<PlayListModel> image_id_list;
		public downaload_thumnail(ArrayList<PlayListModel> al)
		{
			image_id_list = al;
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			if(debug)
			{
				Log.e("in", "img back");
			}
			for (final PlayListModel pl : songs_list) 
			{
				if(stop_download_thumbnail)
				{
					break;
				}
				DisplayMetrics displaymetrics = new DisplayMetrics();
				// Every density label falls through to default, so density does not change what is
				// loaded.
				switch(displaymetrics.densityDpi)
				{
				case DisplayMetrics.DENSITY_LOW:
				case DisplayMetrics.DENSITY_MEDIUM:
				case DisplayMetrics.DENSITY_HIGH:
				default:
					if(type.equalsIgnoreCase("image"))
					{
						try 
						{
							pl.set_img_bitmap(download_img(pl.get_id()));
						} 
						catch (IOException e) 
						{
							// A failed download is printed and leaves that item without a bitmap,
							// and the loop moves on to the next item.
							e.printStackTrace();
						}	
					}
					else if(type.equalsIgnoreCase("music"))
					{
						Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.mymusics);
						pl.set_img_bitmap(icon);
						
					}
					else if(type.equalsIgnoreCase("video"))
					{
						Bitmap icon = BitmapFactory.decodeResource(getResources(),R.drawable.icon_video);
						pl.set_img_bitmap(icon);
					}
					// notifyDataSetChanged must run on the UI thread, so each refresh is posted
					// there; adapter must already be set by the load task.
					runOnUiThread(new java.lang.Runnable(){
		                 @Override 
		                 public void run() {
		                         adapter.notifyDataSetChanged();
		                 }
					});
				}
			}
			return null;
		}
		/**
		 * Fetches the thumbnail bytes for the token and decodes them; BitmapFactory returns null
		 * when the bytes are not a decodable image.
		 */
		public Bitmap download_img(String ftoken) throws IOException 
		{
			if(debug)
			{
				Log.i("in", "downloadinngggg"+ftoken);
			}
			Bitmap bitmap;
			WebService ws = new WebService(CreatePlaylist.this);
			byte[] buffer = ws.download_thumb(ftoken, 45, 45, 1);
			if(debug)
			{
				Log.e("recieved", "buffer size"+buffer.length);
			}
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			return bitmap;
		}
	}
	/*
	 * creating dialog
	 */
    public void show_dialog(int flag)
    {
   	    // Confirms an add-all request. flag is copied to a final local so the click listener can
   	    // read it: 1 renames before adding and 0 adds directly. Any type other than image or video
   	    // gets the music wording.
   	    final int name_changed = flag;
     	// Setting the content again re-inflates the layout, so listeners from an earlier call are
     	// replaced rather than stacked.
     	dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Add all"); 
		EditText dialog_edit_text = (EditText)dialog.findViewById(R.id.dialog_edit_text);
		dialog_edit_text.setVisibility(View.GONE);
		TextView dialog_title = (TextView)dialog.findViewById(R.id.dialog_title);
		dialog_title.setText("Add all");
		TextView tv = (TextView)dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		if(type.equalsIgnoreCase("image"))
		{
			tv.setText(R.string.are_you_sure_add_all_images);
		}
		else if(type.equalsIgnoreCase("video"))
		{
			
			tv.setText(R.string.are_you_sure_add_all_videos);
		}
		else
		{
			tv.setText(R.string.are_you_sure_add_all_music);
		}
		Button positive_button = (Button)dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button)dialog.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");
	    positive_button.setOnClickListener(new View.OnClickListener()
	    {
	    	@Override
	    	public void onClick(View arg0)
	    	{
	    		dialog.dismiss();
	    		// With a changed name the rename runs first, and update_playlist_name starts the
	    		// add-all request after it succeeds.
	    		if(name_changed == 1)
	    		{
	    			update_playlist_name task = new update_playlist_name();
	    			task.add_flag = 1;
	    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else
					{
						task.execute();
					}
					
	    		}
	    		else
	    		{
	    			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    			{
	    				new create_playlist_onweb(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    			}
	    			else
	    			{
	    				new create_playlist_onweb(1).execute();
	    			}
	    		}
	    		
	    	}
	    });
	    negative_button.setOnClickListener(new View.OnClickListener() 
		{
	    	@Override
	    	public void onClick(View v) 
	    	{
	    		// Cancel only closes the dialog; playlist_name and stop_download_thumbnail keep
	    		// the values the caller already set.
	    		dialog.dismiss();
	    	}
		}
	    		);
		dialog.show();
       }
	  View.OnClickListener view_devices_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(CreatePlaylist.this,ViewAllDevices.class);
				// ViewAllDevices receives flag 1 here and flag 2 from the data bag row.
				i.putExtra("flag", 1);
				startActivity(i);
			}
		};
		
		View.OnClickListener sync_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stops the thumbnail loop before navigating; this activity is not finished.
				stop_download_thumbnail = true;
				Intent i = new Intent(CreatePlaylist.this,HomeScreen.class);
				startActivity(i);
			}
		};
		
		
		View.OnClickListener my_data_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stop_download_thumbnail = true;
				Intent i = new Intent(CreatePlaylist.this,ViewAllDevices.class);
				i.putExtra("flag", 2);
				startActivity(i);
			}
		};
		
		
		View.OnClickListener shared_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stop_download_thumbnail = true;
				Intent i = new Intent(CreatePlaylist.this,SharedClass.class);
				startActivity(i);
			}
		};
		
		View.OnClickListener my_pictutre_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				stop_download_thumbnail = true;
				Intent i = new Intent(CreatePlaylist.this,MyAlbums.class);
				startActivity(i);
			}
		};
		
		View.OnClickListener my_music_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stop_download_thumbnail = true;
				Intent i = new Intent(CreatePlaylist.this,MyMusic.class);
				startActivity(i);
			}
		};
		
		View.OnClickListener my_videos_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stop_download_thumbnail = true;
				Intent i = new Intent(CreatePlaylist.this,MyVideos.class);
				startActivity(i);
			}
		};
		
		View.OnClickListener contacts_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stop_download_thumbnail = true;
				Intent i = new Intent(CreatePlaylist.this,Contacts.class);
				startActivity(i);
			}
		};
		
		View.OnClickListener settings_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				stop_download_thumbnail  = true;
				Intent i = new Intent(CreatePlaylist.this,SettingsActivity.class);
				startActivity(i);
				
			}
		};
		
		View.OnClickListener help_listner = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				stop_download_thumbnail = true;
				// Wraps an ACTION_VIEW intent in a chooser, so the user picks which browsable app
				// opens the help page.
				String url = "https://www.cloudvault.example/help/";
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(url));
				Intent c = Intent.createChooser(i, "Complete action using");
				startActivity(c);
			}
		};
		
		View.OnClickListener logout_listner = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				stop_download_thumbnail = true;
				// This local editor shadows the name box field. clear() wipes every key, including
				// user_id, and commit writes synchronously before the login screen opens.
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("user_id", null);
				ed.clear();
				ed.commit();
				Intent i = new Intent(CreatePlaylist.this,Login.class);
				// Resets session state: HomeScreen.noti_flag and the login session token. Playback
				// is stopped only if it is running, and in that case MusicPlayer.t is cancelled
				// when present. The service is then stopped through its stored intent.
				HomeScreen.noti_flag = false;
				if(Login.login_session != null)
				{
					Login.login_session.closeAndClearTokenInformation();
				}
				if(MusicService.mediaPlayer != null)
				{
					if(MusicService.mediaPlayer.isPlaying())
					{
						MusicService.mediaPlayer.stop();
						if(MusicPlayer.t != null)
						{
							MusicPlayer.t.cancel();
						}
					}
				}
				if(MusicService.music_intent != null)
				{
					stopService(MusicService.music_intent);
				}
				// Login is started without finishing this activity.
				startActivity(i);
			}
		};
		
		View.OnClickListener home_listner = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				
				// Hides the keyboard opened from the name box before toggling the drawer, so the
				// keyboard does not cover the menu.
				InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(ed.getWindowToken(), 0);
				mDrawer.toggleMenu();
				
			}
			
		}; 
		 /**
		  * Renames playlist_id to playlist_name and then, if add_flag is 1 or items are selected,
		  * starts adding them.
		  */
		 class update_playlist_name extends AsyncTask<Void, Void, String> 
		 {
			 /**
			  * Set by show_dialog before execute. A value of 1 makes onPostExecute chain an add,
			  * and the value is passed unchanged as create_playlist_onweb's flag, so 1 sends all
			  * loaded ids and 0 sends the selection.
			  */
			 int add_flag = 0;
			 String error_message;
			 String system_msg;
			 String user_message;
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				// Shows the bar only if it is hidden. onPostExecute hides it, and a chained
				// create_playlist_onweb shows it again in its own onPreExecute.
				if(home_progress_bar.getVisibility() != View.VISIBLE)
				{
					home_progress_bar.setVisibility(View.VISIBLE);
				}
			
			}
			@Override
			protected String doInBackground(Void... params) 
			{
				WebService ws = new WebService(CreatePlaylist.this);
				// Renames using the fixed playlist_id and the new playlist_name that the caller
				// set.
				String[] res = ws.rename_playlist(playlist_id, playlist_name);
				if(res != null && res[0].equalsIgnoreCase("SUCCESS"))
				{
					try 
					{
						user_message = new JSONObject(res[1]).getJSONObject("message").getString("user_message");
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
					
				}
				else if(res != null && res[0].equalsIgnoreCase("ERROR"))
				{
					try 
					{
						JSONObject j_obj  = new JSONObject(res[1]);
						error_message = j_obj.getString("user_message");
						system_msg  = j_obj.getString("sys_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				return res != null ? res[0] : null;
			}
			@Override
			protected void onPostExecute(String result) 
			{
	             super.onPostExecute(result);
	             if(home_progress_bar.getVisibility() == View.VISIBLE)
	             {
	            	 home_progress_bar.setVisibility(View.GONE);
	             }
	             if(result != null)
	             {
	            	 if(result.equalsIgnoreCase("SUCCESS"))
	            	 {
	            		 Toast.makeText(CreatePlaylist.this, user_message, Toast.LENGTH_LONG).show();
	            		/* adding to the playlist */
	            		 if(add_flag == 1 || selected_counter > 0)
	            		 {
	            			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	     					{
	     						new create_playlist_onweb(add_flag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	     					}
	     					else
	     					{
	     						new create_playlist_onweb(add_flag).execute();
	     					}
	            		 }
	            		else if(type.equalsIgnoreCase("music"))
	            		{
	            			Intent i = new Intent(CreatePlaylist.this,MyMusic.class);
	            			startActivity(i);
	            		}
	            		else if(type.equalsIgnoreCase("image"))
	            		{
	            			Intent i = new Intent(CreatePlaylist.this,MyAlbums.class);
	            			startActivity(i);
	            		}
	            		else if(type.equalsIgnoreCase("video"))
	            		{
	            			Intent i = new Intent(CreatePlaylist.this,MyVideos.class);
	            			startActivity(i);
	            		}
	            	 }
	            	 else if(result.equalsIgnoreCase("ERROR"))
	            	 {
	            		 Toast.makeText(CreatePlaylist.this, error_message, Toast.LENGTH_LONG).show();
	            	 }
	             }
	             else
	             {
	            	 if(WebRequester.error)
	      			{
	      				Toast.makeText(con,  getString(R.string.unexpected_string), Toast.LENGTH_LONG).show();
	      			}
	      			else
	      			{
	      				Toast.makeText(con,  getString(R.string.connection_error_message), Toast.LENGTH_LONG).show();
	      			}
	             }
			}
		}
		 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() 
			{
				   @Override
				   public void onReceive(Context context, Intent intent) 
				   {
				     intent.getAction();
				     // The extra carries a View visibility constant. When it is absent it defaults
				     // to 0, which is View.VISIBLE, so the bar shows.
				     int visibility = intent.getIntExtra("visibility", 0);
				     home_progress_bar.setVisibility(visibility);
				   }
			};
}

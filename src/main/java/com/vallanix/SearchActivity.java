/*
 * Runs a search screen: it takes a query and category from the launching intent, sends the query
 * to the server on a background task, parses the JSON reply into SearchModel rows and hands them
 * to a SearchAdapter for the list. Each search goes through get_search_result. Its constructor
 * empties items_name, doInBackground calls WebService and then parse_response, which fills
 * items_name, the device lists and no_record_found, and onPostExecute reads those fields to update
 * the views. A device picker dialog can limit a search to one device by index. A receiver
 * registered in onCreate reports the outcome of the download that SearchAdapter tracks, and a flag
 * makes sure it is unregistered only once.
 */
package com.vallanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.vallanix.adapter.SearchAdapter;
import com.vallanix.downloadmanager.DownloadManager;
import com.vallanix.model.SearchModel;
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

public class SearchActivity extends Activity {
	/**
	 * One process-wide loader instance, shared through this static field with code that displays
	 * search thumbnails.
	 */
	public static ImageLoader imageLoader_search = ImageLoader.getInstance();
	/**
	 * Built in onCreate and static, so anything reading it before the first onCreate gets null.
	 */
	public static DisplayImageOptions options_search;

	ListView search_listing;
	TextView no_content_tv;
	/**
	 * Static so other classes can show or hide the same bar; it is also passed to each new
	 * SearchAdapter.
	 */
	public static ProgressBar home_progress_bar;
	EditText dialog_edit_box;
	/**
	 * Backs the device picker dialog. Index 0 is "All devices" and index n + 1 is device n from
	 * the last file search reply, which keeps it parallel to device_pc_name.
	 */
	ArrayAdapter<String> device_display_names;
	/**
	 * Device identifiers sent to the server, parallel to device_display_names. Index 0 is the
	 * empty string, used for the "All devices" choice.
	 */
	ArrayList<String> device_pc_name;
	ArrayList<SearchModel> items_name;
	SearchAdapter search_adapter;
	EditText search_edit_text;
	ImageView search_image_header;
	String search_string;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	final int search_selection = 1;
	/**
	 * Gates every Log call in this class; with false, nothing is logged.
	 */
	boolean debug = false;
	RelativeLayout search_realtive_layout;
	MenuDrawer mDrawer;
	SharedPreferences sp;
	/**
	 * Selects the request type and the JSON layout that parse_response expects: "file", "contact"
	 * or "media". It falls back to "file" when the intent has no category.
	 */
	String search_category = "";
	String inner_sep = "";
	/**
	 * Server notice taken from a "message" object. parse_response sets it to null when results
	 * were parsed, and onPostExecute shows it instead of the list when it is non-empty.
	 */
	String no_record_found = "";
	String playlist_token = null;
	/**
	 * True once the download receiver has been unregistered, so onDestroy and the back key do not
	 * both unregister it.
	 */
	boolean unregister_receiver_flag = false;
	/**
	 * Index into device_pc_name for the next request; 0 means all devices.
	 */
	int device_no = 0;
	ProgressDialog pd;

	/**
	 * The Activity caches the dialog after the first showDialog, so the same instance is reused
	 * and its list reflects device_display_names at display time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case search_selection: {
			dialog = new AlertDialog.Builder(SearchActivity.this)
					.setTitle("Search in")
					.setSingleChoiceItems(device_display_names, 0,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									// Selecting row 1 of ["All devices", "Laptop"] shows "Laptop"
									// and sets device_no to 1. The next request then sends
									// device_pc_name.get(1).
									dialog_edit_box
											.setText(device_display_names
													.getItem(item));
									device_no = item;
									dialog.dismiss();
									// The picker list is cut back to "All devices" until the new
									// reply refills it. device_pc_name is left intact, so
									// doInBackground can still read the chosen index.
									device_display_names.clear();
									device_display_names.add("All devices");
									search_string = search_edit_text.getText()
											.toString();
									call_search(search_string);

								}
							}).create();
		}

			break;
		}
		return dialog;
	}

	/**
	 * Resizes the search field on rotation. This method runs instead of a restart only when the
	 * manifest declares that the Activity handles configuration changes itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		RelativeLayout.LayoutParams lp;
		// For example, a 1280 px wide landscape screen gives a field 1130 px wide, while portrait
		// uses 270 dp converted to pixels by WebService.dpToPx.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			// landscape: screen width minus a margin
			lp = new RelativeLayout.LayoutParams(
					screen_width - 150, LayoutParams.WRAP_CONTENT);
		else
			// portrait: fixed width
			 lp = new RelativeLayout.LayoutParams(WebService.dpToPx(270, this),
			 LayoutParams.WRAP_CONTENT);
		search_edit_text.setLayoutParams(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.directory_listing);
		// The drawer wraps the same layout, so the findViewById calls below resolve to views
		// inside the drawer's content.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.directory_listing);
		mDrawer.setMenuView(R.layout.test2);
		// The custom title only takes effect because FEATURE_CUSTOM_TITLE was requested before
		// setContentView.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);
		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		pd = new ProgressDialog(this);
		search_listing = (ListView) findViewById(R.id.directory_list);
		LayoutParams list_params = (LayoutParams) search_listing
				.getLayoutParams();
		// Pins the shared directory list layout to the top of its parent for this screen.
		list_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		search_listing.setLayoutParams(list_params);
		sp = getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.list_header, null);
		// The header must be added before setAdapter on older platforms, and it shifts list
		// positions by one.
		search_listing.addHeaderView(header);
		device_display_names = new ArrayAdapter<String>(
				SearchActivity.this, android.R.layout.simple_spinner_dropdown_item);
		device_pc_name = new ArrayList<String>();
		// Seeds both device lists in step: display "All devices" at index 0 matches pc name "" at
		// index 0.
		device_display_names.add("All devices");
		// Shows a placeholder while loading and the launcher icon for a missing URI or a failed
		// load. Images are cached in memory and on disk, and RGB_565 uses two bytes per pixel,
		// half of ARGB_8888.
		options_search = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.galleryicon)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		device_pc_name.add("");
		unregister_receiver_flag = false;
		String downloadCompleteIntentName = "android.intent.action.DOWNLOAD_COMPLETE";
		IntentFilter downloadCompleteIntentFilter = new IntentFilter(
				downloadCompleteIntentName);
		// Registered on every create and released in onDestroy or on the back key, guarded by
		// unregister_receiver_flag.
		registerReceiver(receiver, downloadCompleteIntentFilter);
		String user_id = sp.getString("user_id", null);
 
		search_realtive_layout = (RelativeLayout) findViewById(R.id.search_realtive_layout_header);
		search_realtive_layout.setVisibility(View.VISIBLE);
		search_edit_text = (EditText) findViewById(R.id.search_edit_text_header);
		search_image_header = (ImageView) findViewById(R.id.search_image_header);
		search_image_header.setOnClickListener(search_listner);
		TextView album_text_view = (TextView) findViewById(R.id.album_text_view);
		album_text_view.setText(R.string.search_in);
		dialog_edit_box = (EditText) findViewById(R.id.dialog_edit_box);
		dialog_edit_box.setText(R.string.all_devices);
		dialog_edit_box.setFocusable(false);
		dialog_edit_box.setOnClickListener(edit_box_listner);

		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);// title
																					// set
																					// according
																					// to
																					// category
		RelativeLayout user_info_wrapper_layout = (RelativeLayout) findViewById(R.id.user_info_wrapper_layout);
		user_info_wrapper_layout.setVisibility(View.GONE);
		RelativeLayout wrapper_relative_layout = (RelativeLayout) findViewById(R.id.wrapper_relative_layout);
		wrapper_relative_layout.setVisibility(View.GONE);
		no_content_tv = (TextView) findViewById(R.id.no_item_for_searching);
		home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);// progress
																				// bar
		Intent i = getIntent();
		if (debug)
			Log.i("search", "st before is" + search_string);
		// A query retained across a configuration change takes priority; otherwise the intent
		// extra is used.
		search_string = (String) getLastNonConfigurationInstance();
		if (debug)
			Log.i("search", "st after is" + search_string);
		if (search_string == null)
			search_string = i.getStringExtra("search_string");
		search_category = i.getStringExtra("search_category");
		if (search_category == null)
			search_category = "file";
		playlist_token = i.getStringExtra("playlist_token");
		// Contact and media searches hide the "search in" label, and the check below also hides
		// the device picker, since only file searches return a device list.
		if (search_category != null
				&& search_category.equalsIgnoreCase("contact")) {
			title_text_view.setText(R.string.search_contact);
			album_text_view.setVisibility(View.GONE);
		} else if (search_category != null
				&& search_category.equalsIgnoreCase("media")) {
			title_text_view.setText(R.string.search_media);
			album_text_view.setVisibility(View.GONE);
		} else
			title_text_view.setText(R.string.search_vallanix);
		if (search_category != null
				&& (search_category.equalsIgnoreCase("contact") || search_category
						.equalsIgnoreCase("media")))
			dialog_edit_box.setVisibility(View.GONE);
		// Shows the starting query; call_search below runs it if it is non-empty.
		search_edit_text.setText(search_string);
		// The DONE, NEXT and SEARCH keyboard actions each trim the text, hide the keyboard and
		// search, or warn when the text is empty. Returning false lets the editor's default action
		// handling run as well.
		search_edit_text.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				if (arg1 == EditorInfo.IME_ACTION_DONE) {
					// Tells SearchAdapter to stop its thumbnail downloads before the list contents
					// are replaced.
					SearchAdapter.stop_thumb_downlaod = true;
					search_string = search_edit_text.getText().toString()
							.trim();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							search_edit_text.getWindowToken(), 0);
					if (search_string != null && !search_string.isEmpty()) {
						call_search(search_string);
						search_edit_text.clearFocus();
					} else
						Toast.makeText(SearchActivity.this,
								"Please enter a keywoard.", Toast.LENGTH_SHORT)
								.show();
				} else if (arg1 == EditorInfo.IME_ACTION_NEXT) {
					SearchAdapter.stop_thumb_downlaod = true;
					search_string = search_edit_text.getText().toString()
							.trim();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							search_edit_text.getWindowToken(), 0);
					SearchAdapter.stop_thumb_downlaod = true;
					if (search_string != null && !search_string.isEmpty()) {
						call_search(search_string);
						search_edit_text.clearFocus();
					} else
						Toast.makeText(SearchActivity.this,
								"Please enter a keywoard.", Toast.LENGTH_SHORT)
								.show();
				}
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					SearchAdapter.stop_thumb_downlaod = true;
					search_string = search_edit_text.getText().toString()
							.trim();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							search_edit_text.getWindowToken(), 0);
					SearchAdapter.stop_thumb_downlaod = true;
					if (search_string != null && !search_string.isEmpty()) {
						call_search(search_string);
						search_edit_text.clearFocus();
					} else
						Toast.makeText(SearchActivity.this,
								"Please enter a keywoard.", Toast.LENGTH_SHORT)
								.show();
				}
				return false;
			}

		});
		// Must exist before call_search, because the get_search_result constructor clears it.
		items_name = new ArrayList<SearchModel>();
		call_search(search_string);

		ScrollView view = (ScrollView) findViewById(R.id.wrapper_scroll_view);
		RelativeLayout sync_folder_layout = (RelativeLayout) findViewById(R.id.first_relative_layout);
		RelativeLayout my_data_bag_layout = (RelativeLayout) findViewById(R.id.second_relative_layout);
		RelativeLayout shared_layout = (RelativeLayout) findViewById(R.id.third_relative_layout);
		RelativeLayout my_pictures_layout = (RelativeLayout) findViewById(R.id.fourth_relative_layout);
		RelativeLayout my_music_layout = (RelativeLayout) findViewById(R.id.fifth_relative_layout);
		RelativeLayout my_videos_layout = (RelativeLayout) findViewById(R.id.sixth_relative_layout);
		RelativeLayout contacts_layout = (RelativeLayout) findViewById(R.id.seventh_relative_layout);
		RelativeLayout settings_layout = (RelativeLayout) findViewById(R.id.eight_relative_layout);
		RelativeLayout help_layout = (RelativeLayout) findViewById(R.id.nineth_relative_layout);
		RelativeLayout logout_layout = (RelativeLayout) findViewById(R.id.tenth_relative_layout);
		RelativeLayout view_all_devices = (RelativeLayout) findViewById(R.id.view_all_device_relative_layout);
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

		// Every drawer row below uses the same pattern: light grey on press and #f1f1f1 on
		// release. Any other action restores the colour and is forwarded to the Activity's
		// onTouchEvent. Returning false on down and up leaves the view's own handling, and so its
		// click listener, in place.
		view_all_devices.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		logout_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					logout_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		help_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		settings_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					settings_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		contacts_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		my_videos_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		my_music_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;

			}
		});
		my_pictures_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_pictures_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_pictures_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		shared_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		sync_folder_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					sync_folder_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});
		my_data_bag_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean status = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				default:
					my_data_bag_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					status = onTouchEvent(me);
					break;
				}
				return status;
			}
		});

	}

	/**
	 * Null or empty queries are ignored. From Honeycomb on, the thread pool executor runs tasks in
	 * parallel instead of one after another on the default serial executor.
	 */
	public void call_search(String search_string) {
		if (search_string != null && !search_string.isEmpty()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new get_search_result(search_string).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new get_search_result(search_string).execute();

		}

	}

	/**
	 * Runs on the background thread from doInBackground. A file reply is [results, devices]. If
	 * results has more than one element, every element is parsed as a result. A single element is
	 * either a {"message":{"user_message":...}} notice or one result. A JSON error anywhere is
	 * printed and ends the parse, leaving whatever was filled so far.
	 */
	public void parse_response(String res, String cat) {
		if (res != null && res.length() > 0)
			try {
				if (cat.equalsIgnoreCase("file")) {
					JSONArray j_arr_outer = new JSONArray(res);
					JSONArray j_arr_res = j_arr_outer.getJSONArray(0);
					JSONArray j_arr_device_list = null;
					if (j_arr_outer.length() > 1)
						j_arr_device_list = j_arr_outer.getJSONArray(1);
					// For example, [[{file1},{file2}],[{display_name:"A",pc_name:"a"}]] yields two
					// rows and the device lists ["All devices","A"] and ["","a"].
					if (j_arr_res.length() > 1) {
						no_record_found = null;
						parse_inner_response(cat, j_arr_res);
					} else {
						JSONObject j_obj = j_arr_res.getJSONObject(0);
						if (j_obj.has("message")) {
							JSONObject j_obj_msg = j_obj
									.getJSONObject("message");
							no_record_found = j_obj_msg
									.getString("user_message");
						} else {
							if (j_arr_outer.length() > 1)
								j_arr_device_list = j_arr_outer
										.getJSONArray(1);
							no_record_found = null;
							parse_inner_response(cat, j_arr_res);
						}

					}
					// Both device lists are rebuilt together after each file reply, so their
					// indices stay aligned with device_no.
					device_display_names.clear();
					device_display_names.add("All devices");
					device_pc_name.clear();
					device_pc_name.add("");
					if (j_arr_device_list != null
							&& j_arr_device_list.length() > 0) {
						for (int i = 0; i < j_arr_device_list.length(); i++) {
							JSONObject j_obj_device = j_arr_device_list
									.getJSONObject(i);
							device_display_names.add(j_obj_device
									.getString("display_name"));
							device_pc_name.add(j_obj_device
									.getString("pc_name"));
						}
					}
				} else if (cat.equalsIgnoreCase("contact")
						|| cat.equalsIgnoreCase("media")) {
					// For contact and media replies, an outer array longer than one means its
					// first element holds the results. Otherwise the first element is read as a
					// notice object.
					JSONArray j_arr_outer = new JSONArray(res);
					if (j_arr_outer.length() > 1) {
						JSONArray j_arr_res = j_arr_outer.getJSONArray(0);
						no_record_found = null;
						parse_inner_response(cat, j_arr_res);
					} else {
						JSONObject j_obj = j_arr_outer.getJSONObject(0);
						if (j_obj.has("message")) {
							JSONObject j_obj_msg = j_obj
									.getJSONObject("message");
							no_record_found = j_obj_msg
									.getString("user_message");
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Appends one SearchModel per array element to items_name. The keys it reads depend on the
	 * category. A missing key or a non-integer is_sync skips only that element, because each
	 * element has its own try.
	 */
	public void parse_inner_response(String search_cat, JSONArray jarr) {
		int length = 0;
		if (jarr != null)
			length = jarr.length();
		if (search_cat.equalsIgnoreCase("file")) {
			for (int i = 0; i < jarr.length(); i++) {
				try {
					JSONObject j_obj = jarr.getJSONObject(i);
					SearchModel sm = new SearchModel();
					sm.set_name(j_obj.getString("file_name"));
					sm.set_item_id(j_obj.getString("file_token"));
					sm.set_file_type(j_obj.getString("file_type"));
					sm.set_encrypted_download_path(j_obj
							.getString("download_link"));
					// The share link field is filled from "is_sync", the same value that is then
					// parsed as an int.
					sm.set_item_share_link(j_obj.getString("is_sync"));
					sm.set_thumb_link(j_obj.getString("thumb_link"));
					sm.set_is_sync(Integer.parseInt(j_obj.getString("is_sync")));
					items_name.add(sm);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else if (search_cat.equalsIgnoreCase("contact")) {
			for (int i = 0; i < jarr.length(); i++) {

				try {
					JSONObject j_obj = jarr.getJSONObject(i);
					SearchModel sm = new SearchModel();
					sm.set_item_id(j_obj.getString("contact_token"));
					sm.set_name(j_obj.getString("contact_name"));
					items_name.add(sm);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} else if (search_cat.equalsIgnoreCase("media")) {
			for (int i = 0; i < jarr.length(); i++) {
				try {
					JSONObject j_obj = jarr.getJSONObject(i);
					SearchModel sm = new SearchModel();
					sm.set_item_id(j_obj.getString("file_token"));
					sm.set_thumb_link(j_obj.getString("thumb_link"));
					sm.set_name(j_obj.getString("file_name"));
					sm.set_encrypted_download_path(j_obj
							.getString("download_link"));
					// Media rows are typed as "file" for the adapter.
					sm.set_file_type("file");
					items_name.add(sm);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	@Override
	protected void onDestroy() {
		// Unregistering a receiver that is no longer registered throws IllegalArgumentException,
		// so the flag is checked first.
		if (!unregister_receiver_flag) {
			unregisterReceiver(receiver);
			unregister_receiver_flag = true;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops thumbnail downloads, releases the receiver and finishes. The event is
		// consumed (true); other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			SearchAdapter.stop_thumb_downlaod = true;
			if (!unregister_receiver_flag) {
				unregisterReceiver(receiver);
				unregister_receiver_flag = true;
			}

			finish();
		} else
			return super.onKeyDown(keyCode, event);
		return true;
	}



	/**
	 * Logs out. It empties the preferences (the null puts are then wiped by clear) and commits
	 * them synchronously. It then closes the login session, stops music playback and its timer,
	 * stops the music service, and opens Login.
	 */
	OnClickListener logout_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Editor ed = sp.edit();
			ed.putString("user_id", null);
			ed.putString("global_url", null);
			ed.clear();
			ed.commit();
			HomeScreen.noti_flag = false;
			Intent i = new Intent(SearchActivity.this, Login.class);
			if (Login.login_session != null)
				Login.login_session.closeAndClearTokenInformation();
			if (MusicService.mediaPlayer != null) {
				if (MusicService.mediaPlayer.isPlaying()) {
					MusicService.mediaPlayer.stop();
					if (MusicPlayer.t != null)
						MusicPlayer.t.cancel();
				}

			}
			if (MusicService.music_intent != null)
				stopService(MusicService.music_intent);
			startActivity(i);

		}
	};

	/**
	 * Opens ViewAllDevices with flag 1; the data bag row opens the same screen with flag 2.
	 */
	OnClickListener view_devices_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(SearchActivity.this,
					ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};

	OnClickListener sync_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			Intent i = new Intent(SearchActivity.this, HomeScreen.class);
			startActivity(i);
		}
	};

	OnClickListener my_data_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			Intent i = new Intent(SearchActivity.this,
					ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);

		}
	};

	OnClickListener shared_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			Intent i = new Intent(SearchActivity.this, SharedClass.class);
			startActivity(i);
		}
	};

	OnClickListener my_pictutre_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			Intent i = new Intent(SearchActivity.this,
					MyAlbums.class);
			startActivity(i);
		}
	};

	OnClickListener my_music_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			Intent i = new Intent(SearchActivity.this, MyMusic.class);
			startActivity(i);
		}
	};

	OnClickListener my_videos_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			Intent i = new Intent(SearchActivity.this,
					MyVideos.class);
			startActivity(i);

		}
	};

	OnClickListener contacts_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			Intent i = new Intent(SearchActivity.this, Contacts.class);
			startActivity(i);

		}
	};

	OnClickListener settings_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			Intent i = new Intent(SearchActivity.this,
					SettingsActivity.class);
			startActivity(i);

		}
	};

	OnClickListener help_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			SearchAdapter.stop_thumb_downlaod = true;
			// The chooser lets the user pick a browser for the help page each time.
			String url = "https://www.vendor.example/help/";

			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));

			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);
		}
	};

	/**
	 * Search button: resets the picker list to "All devices", leaving device_no and device_pc_name
	 * as they are, then runs the trimmed query or warns when it is empty.
	 */
	OnClickListener search_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			device_display_names.clear();
			device_display_names.add("All devices");
			SearchAdapter.stop_thumb_downlaod = true;
			search_string = search_edit_text.getText().toString().trim();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			if (search_string != null && !search_string.isEmpty()) {
				call_search(search_string);
				search_edit_text.clearFocus();
			} else
				Toast.makeText(SearchActivity.this,
						"Please enter a keyword.", Toast.LENGTH_SHORT)
						.show();
		}
	};

	/**
	 * The device box is not focusable, so a tap opens the picker dialog instead of the keyboard.
	 */
	OnClickListener edit_box_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			SearchActivity.this.showDialog(search_selection);
		}
	};
	/**
	 * Hides the keyboard before toggling the drawer, so the keyboard does not cover the menu.
	 */
	OnClickListener home_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			mDrawer.toggleMenu();
		}
	};

	/**
	 * Reacts only to the download whose id SearchAdapter stored in enqueue. A missing id extra
	 * reads as 0. It shows a toast for success and for the failure reasons handled below; other
	 * statuses and reasons show nothing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long downloadId = intent.getLongExtra(
					"extra_download_id", 0);
			if (downloadId == SearchAdapter.enqueue) {
				DownloadManager.Query query = new DownloadManager.Query();

				query.setFilterById(SearchAdapter.enqueue);
				Cursor c = SearchAdapter.dm.query(query);
				// Without a matching row the cursor is empty and nothing is shown.
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex("status");
					int status = c.getInt(columnIndex);
					int columnReason = c
							.getColumnIndex("reason");
					int reason = c.getInt(columnReason);

					switch (status) {
					case 8: // successful
						Toast.makeText(SearchActivity.this,
								"Download successful", Toast.LENGTH_SHORT)
								.show();
						break;
					case 16: // failed
						if (reason == 401)
							Toast.makeText(SearchActivity.this,
									"You do not have permission to this action.",
									Toast.LENGTH_SHORT).show();
						else if (reason == 404)
							Toast.makeText(SearchActivity.this,
									"File/folder does not exist.",
									Toast.LENGTH_SHORT).show();
						else if (reason == 400)
							Toast.makeText(SearchActivity.this,
									"Invalid URL.", Toast.LENGTH_SHORT)
									.show();
						else if (reason == 1009)
							Toast.makeText(SearchActivity.this,
									"File already exists in download folder.",
									Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		}

	};

	/**
	 * One search request. It is built on the UI thread, fetches and parses off it, and applies the
	 * outcome on the UI thread.
	 */
	class get_search_result extends AsyncTask<Void, Void, String> {

		String search_st;
		String error_message, system_msg;

		/**
		 * Empties the current list and tells any existing adapter, then starts a fresh items_name
		 * for parse_response to fill.
		 */
		public get_search_result(String st) {
			search_st = st;
			items_name.clear();
			if (search_adapter != null)
				search_adapter.notifyDataSetChanged();
			items_name = new ArrayList<SearchModel>();
		}

		/**
		 * Disables the picker, search button, field and list while the request runs; onPostExecute
		 * enables them again on every path.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
			dialog_edit_box.setEnabled(false);
			search_image_header.setEnabled(false);
			search_edit_text.setEnabled(false);
			search_listing.setEnabled(false);
		}

		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(SearchActivity.this);
			if (debug)
				Log.i("intial", "searchhhhhhhhhhh" + search_st);
			// res[0] is a status word and res[1] is the body. The pc name at device_no limits the
			// search to one device, or to none with the empty string at index 0.
			String[] res = ws.get_search_result(search_st,
					device_pc_name.get(device_no), search_category,
					playlist_token);
			if (debug)
				Log.e("web", "res is" + res);
			if (res != null && res[0].equalsIgnoreCase("SUCCESS"))
				parse_response(res[1], search_category);
			else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				JSONObject j_obj;
				try {
					j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The status word becomes the result, and null means no reply. onPostExecute then uses
			// WebRequester.error to choose between the unexpected-error message and the connection
			// message.
			if (res != null && res.length > 0)
				return res[0];
			else
				return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if (result != null && result.equalsIgnoreCase("SUCCESS")) {
				if (debug)
					Log.i("no", "rec is  " + no_record_found);
				// A server notice takes precedence. The notice is shown and the list, emptied by
				// the constructor, is told so.
				if (no_record_found != null && no_record_found.length() > 0) {
					no_content_tv.setText(no_record_found);
					no_content_tv.setVisibility(View.VISIBLE);
					if (search_adapter != null)
						search_adapter.notifyDataSetChanged();
				} else {
					// A new adapter is built on each successful search with rows. With no rows and
					// no notice, the views are left as they were.
					if (items_name.size() > 0) {
						if (search_listing != null
								&& search_listing.getVisibility() == View.GONE)
							search_listing.setVisibility(View.VISIBLE);
						if (debug)
							Log.i("in", "post search");
						if (no_content_tv.getVisibility() == View.VISIBLE)
							no_content_tv.setVisibility(View.GONE);
						search_adapter = new SearchAdapter(
								SearchActivity.this, items_name,
								home_progress_bar, search_category, inner_sep);
						search_listing.setAdapter(search_adapter);
					}
				}
			} else if (result != null && result.equalsIgnoreCase("ERROR")) {
				// On a server error the list is emptied and the user_message from the error body
				// is toasted.
				items_name.clear();
				if (search_adapter != null)
					search_adapter.notifyDataSetChanged();
				Toast.makeText(SearchActivity.this, error_message,
						Toast.LENGTH_SHORT).show();

			} else if (WebRequester.error)
				Toast.makeText(SearchActivity.this,
						R.string.unexpected_string, Toast.LENGTH_LONG)
						.show();
			else
				Toast.makeText(SearchActivity.this,
						R.string.connection_error_message, Toast.LENGTH_LONG)
						.show();
			dialog_edit_box.setEnabled(true);
			search_image_header.setEnabled(true);
			search_edit_text.setEnabled(true);
			search_listing.setEnabled(true);
		}
	}

	/**
	 * Requests a 45 by 45 thumbnail for the token and decodes the bytes. BitmapFactory returns
	 * null when the bytes are not an image.
	 */
	public Bitmap download_img(String ftoken) throws IOException {
		if (debug)
			Log.i("in", "downloadinngggg" + ftoken);
		WebService ws = new WebService(SearchActivity.this);
		byte[] buffer = ws.download_thumb(ftoken, 45, 45, 1);
		if (debug)
			Log.e("recieved", "buffer size" + buffer.length);
		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
	}

	/**
	 * Fills each model's bitmap in turn from its id. An IOException ends the loop, so later models
	 * keep their previous bitmap. The result is null and is not used.
	 */
	public class download_img extends AsyncTask<Void, Void, Bitmap> {

		ArrayList<SearchModel> path;

		public download_img(ArrayList<SearchModel> share_file_list) {
			path = share_file_list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				for (SearchModel sm : path) {
					Bitmap b = download_img(sm.get_id());
					sm.set_image_bitmap(b);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

		}
	}

}

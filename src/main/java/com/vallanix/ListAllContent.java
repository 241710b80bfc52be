/*
 * Shows the items of one playlist, using the id, name and type passed in the starting Intent. A
 * background task fetches them from the web service and binds them to a list through
 * ListAllContentAdapter. onCreate places the screen inside a sliding menu drawer, starts that
 * fetch and wires the search bar. It also gives each drawer row a click listener that opens
 * another screen and a touch listener that tints the row while pressed. get_list_content fills the
 * shared playlist field through parse_response off the main thread and reads it back only in
 * onPostExecute. A local broadcast named "speedExceeded" lets other code show or hide the progress
 * bar for as long as this activity exists.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.vallanix.adapter.ListAllContentAdapter;
import com.vallanix.model.PlayListModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListAllContent extends Activity {
	/**
	 * Both values come from Intent extras. The id is sent to the web service, stamped on every
	 * parsed item, handed to the adapter and passed to SearchActivity as playlist_token; the name
	 * becomes the title text.
	 */
	String play_list_id, play_list_name;
	/**
	 * These are static, so they outlive any one instance of this activity; options_list_all is
	 * rebuilt every time onCreate runs.
	 */
	public static ImageLoader imageLoader_list_all = ImageLoader.getInstance();
	public static DisplayImageOptions options_list_all;
	ProgressBar home_progress_bar;
	/**
	 * parse_response appends to this on the background thread. onPostExecute builds the adapter
	 * from it only once, and only when it holds at least one item.
	 */
	ArrayList<PlayListModel> playlist;
	ListAllContentAdapter adapter;
	/**
	 * previous_id keeps its empty value and is only handed to the adapter. type picks the screen
	 * the back key opens ("image" opens MyAlbums, "music" opens MyMusic, anything else opens
	 * MyVideos) and is also copied onto each parsed item.
	 */
	String previous_id = "", type;
	/**
	 * Gates the Log calls in parsing and in the task; while it stays false nothing is logged.
	 */
	boolean debug = false;
	SharedPreferences sp;
	EditText search_edit_text;
	RelativeLayout search_realtive_layout;
	RelativeLayout wrapper_rl;
	ProgressDialog pd;

	ListView all_content_list_view;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView, and the
		// custom title layout to be set after it, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.list_all_content);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);
		Intent i = getIntent();
		// The drawer takes over the activity's content: list_all_content becomes its main view and
		// test2 its sliding menu, and the findViewById calls below run after that.
		mDrawer = MenuDrawer
				.attach(this);
		mDrawer.setContentView(R.layout.list_all_content);
		mDrawer.setMenuView(R.layout.test2);
		play_list_id = i.getStringExtra("playlist_id");

		play_list_name = i.getStringExtra("playlist_name");
		type = i.getStringExtra("type");
		all_content_list_view = (ListView) findViewById(R.id.all_content_list_view);
		home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);
		playlist = new ArrayList<PlayListModel>();

		// Shows a placeholder while a thumbnail loads and the launcher icon for an empty URI or a
		// failed load. Results are cached in memory and on disk, and RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options_list_all = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.galleryicon)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Private preferences file; in this class it is only used by logout_listner, which clears
		// it.
		sp = getSharedPreferences("vallanix_preference",
				getApplicationContext().MODE_PRIVATE);
		// From Honeycomb on, AsyncTask.execute runs tasks one after another on a single thread, so
		// the thread pool lets this fetch run alongside other tasks. Older platforms already run
		// execute() on a pool.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new get_list_content().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new get_list_content().execute();
		}
		// Registration here is paired with unregisterReceiver in onDestroy; the two must stay
		// together or the receiver outlives the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("speedExceeded"));
		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		
		home_button.setOnClickListener(home_listner);
		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText(play_list_name);
		pd = new ProgressDialog(this);
		wrapper_rl = (RelativeLayout) findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout) findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText) findViewById(R.id.search_edit_text);

		search_edit_text.setHint(R.string.search_media);
		// In landscape the search field is widened to the screen width minus 50 pixels, for
		// example 1280 - 50 = 1230 px.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			ListAllContent.this.getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);

			search_edit_text.getLayoutParams().width = displaymetrics.widthPixels - 50;
			
		}
		// Long titles sit between the home button and the progress bar
		if (play_list_name.length() > 15) {
			// Applies to names of 16 characters or more; a 15-character name keeps the title's
			// layout parameters from the XML.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF, home_button.getId());
			lp.addRule(RelativeLayout.LEFT_OF, home_progress_bar.getId());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(10, 0, 10, 0);
			title_text_view.setLayoutParams(lp);

		}

		ImageView search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		ImageView search_img_view = (ImageView) findViewById(R.id.search_img_view);

		search_img_view.setOnClickListener(search_button_listner);

		// The keyboard's search action follows the same rules as the first branch of
		// search_listner. Blank text only shows a toast, and true is returned only for the search
		// action, so other editor actions fall through to default handling.
		search_edit_text.setOnEditorActionListener(new OnEditorActionListener() {
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(
									search_edit_text.getWindowToken(), 0);

							if (search_edit_text.getText().toString().trim() != null
									&& search_edit_text.getText().toString()
											.trim().length() > 0) {

								// Before leaving, the search bar is swapped back out for the
								// normal header and the field is emptied, so coming back shows the
								// header rather than stale text.
								wrapper_rl.setVisibility(View.VISIBLE);
								search_realtive_layout.setVisibility(View.GONE);
								Intent i = new Intent(ListAllContent.this,
										SearchActivity.class);
								i.putExtra("search_string", search_edit_text
										.getText().toString().trim());
								// SearchActivity receives the trimmed text, the fixed category
								// "media" and this playlist's id under playlist_token.
								i.putExtra("search_category", "media");
								i.putExtra("playlist_token", play_list_id);
								search_edit_text.setText("");
								startActivity(i);

							} else {

								Toast.makeText(getApplicationContext(),
										"Search must be of atleast one letter.",
										Toast.LENGTH_SHORT).show();

							}
							handled = true;
						}
						return handled;
					}
				});

		RelativeLayout space_layout = (RelativeLayout) findViewById(R.id.space_relative_layout);
		RelativeLayout upgrade_relative_layout = (RelativeLayout) findViewById(R.id.upgrade_relative_layout);
		upgrade_relative_layout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens a web page through an app chooser, so the user picks which app
						// handles the link each time.
						Intent i = new Intent();
						String final_url = "https://www.cloudvault.example/pricing";
						i.setAction(Intent.ACTION_VIEW);
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setData(Uri.parse(final_url));
						Intent c = Intent.createChooser(i,
								"Complete action using...");
						startActivity(c);
					}
				});
		space_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is created on every tap and shown with the tapped view; the field
				// only keeps the latest one.
				space_pop_up = new SpacePopUP(ListAllContent.this);
				space_pop_up.show(v);
			}
		});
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
		// Each drawer row gets a click listener for navigation here and, below, a touch listener
		// for its pressed colour.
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
		
		
		
		// ACTION_DOWN paints the row light gray and ACTION_UP restores #f1f1f1. Both return false
		// so the view still runs its own click handling and the click listener fires. Any other
		// action, such as MOVE or CANCEL, restores the colour and returns Activity.onTouchEvent's
		// result, so the highlight clears as soon as the finger moves.
		view_all_devices.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		// Same pressed-colour handling as above; the ten listeners that follow differ only in
		// which row they recolour.
		logout_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		help_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		settings_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		contacts_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		my_videos_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		my_music_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		my_pictures_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		shared_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		
		
		sync_folder_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
		my_data_bag_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(event);
				}
				return false;
			}});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super result is ignored, so only the back and menu keys return true here and every
		// other key reports false.
		super.onKeyDown(keyCode, event);
		boolean handled = false;
		// Back raises the adapter's static stop_thumb_downlaod flag, then starts the list screen
		// that matches type; this activity is not finished here. For example, type "music" opens
		// MyMusic.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ListAllContentAdapter.stop_thumb_downlaod = true;
			Intent i;
			if (type.equals("image")) {
				i = new Intent(ListAllContent.this, MyAlbums.class);
			} else if (type.equals("music")) {
				i = new Intent(ListAllContent.this, MyMusic.class);
			} else {
				i = new Intent(ListAllContent.this, MyVideos.class);
			}
			startActivity(i);
			handled = true;
		}

		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mDrawer.toggleMenu();
			handled = true;
		}
		return handled;
	}

	/**
	 * Runs on the task's background thread. Each element must carry item_token, display_name and
	 * thumb_link. A missing key throws JSONException, which ends the loop, so items parsed before
	 * the bad one stay in playlist and those after it are dropped.
	 */
	void parse_response(JSONArray inner_j_arr) {

		try {
			if (debug) {
				Log.i("in", "parse toatl items" + inner_j_arr.length());
			}
			for (int i = 0; i < inner_j_arr.length(); i++) {
				JSONObject j_obj = inner_j_arr.getJSONObject(i);

				PlayListModel pl = new PlayListModel();

				pl.set_id(j_obj.getString("item_token"));
				pl.set_name(j_obj.getString("display_name"));
				// The playlist id and type come from this screen, not from the JSON.
				pl.set_platlist_id(play_list_id);
				pl.set_download_link(j_obj.getString("thumb_link"));
				pl.set_type(type);

				playlist.add(pl);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * onPreExecute shows the progress bar on the main thread, doInBackground calls the service and
	 * parses, and onPostExecute reads the fields it set. AsyncTask makes those background writes
	 * visible to onPostExecute.
	 */
	public class get_list_content extends AsyncTask<Void, Void, String> {
		String system_msg;
		String error_message;
		String no_record_message = "";

		protected void onPreExecute() {

			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			WebService ws = new WebService(ListAllContent.this);
			// As read here, res[0] is the status ("SUCCESS" or "ERROR", in any case) and res[1]
			// the JSON body; a null array means no response came back.
			String[] res = ws.get_list_item_name(play_list_id);
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				if (debug) {
					Log.i("res", "in all" + res);
				}

				try {
					JSONArray outer_j_arr = new JSONArray(res[1]);
					// A success body is a JSON array. With two or more elements the first is the
					// array of items. With exactly one, it is an object whose message.user_message
					// becomes no_record_message. For example, [[{...},{...}],{...}] is parsed as
					// two items, while [{"message":{"user_message":"..."}}] sets the message. An
					// empty array makes getJSONObject(0) throw, and the exception is caught below.
					if (outer_j_arr.length() > 1) {
						JSONArray inner_j_arr = outer_j_arr.getJSONArray(0);
						parse_response(inner_j_arr);
					} else {
						JSONObject j_obj = outer_j_arr.getJSONObject(0);
						if (j_obj.has("message")) {
							no_record_message = j_obj.getJSONObject("message")
									.getString("user_message");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				try {

					// An error body is a single object. user_message is later shown in a toast,
					// while sys_message is stored in system_msg and not shown.
					JSONObject j_obj = new JSONObject(res[1]);

					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {

					e.printStackTrace();

				}

			}
			// The status string chooses the branch in onPostExecute; null there means the request
			// produced no response.
			return res != null ? res[0] : null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress bar is hidden whatever the outcome.
			home_progress_bar.setVisibility(View.GONE);
			if (result != null) {
				if (debug) {
					Log.i("size" + result.length(), "is" + playlist.size());
				}
				if (result.equalsIgnoreCase("SUCCESS")) {
					// A no-records message longer than one character is shown instead of any list.
					// With no message and an empty playlist, nothing is shown and the list stays
					// empty.
					if (no_record_message != null
							&& no_record_message.length() > 1
							&& !no_record_message.equalsIgnoreCase("")) {

						Toast.makeText(getApplicationContext(),
								no_record_message, Toast.LENGTH_LONG).show();
					} else {
						if (playlist.size() > 0) {
							// The adapter gets the progress bar plus this screen's ids, name and
							// type alongside the parsed items.
							adapter = new ListAllContentAdapter(
									ListAllContent.this, playlist,
									home_progress_bar, play_list_id,
									previous_id, play_list_name, type);
							all_content_list_view.setAdapter(adapter);
						}

					}

				} else if (result.equalsIgnoreCase("ERROR")) {

					Toast.makeText(getApplicationContext(), error_message,
							Toast.LENGTH_LONG).show();

				}

			} else {
				// With no response, the static WebRequester.error flag chooses between the
				// unexpected-error text and the connection-error text.
				if (WebRequester.error) {
					Toast.makeText(ListAllContent.this,
							R.string.unexpected_string, Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(ListAllContent.this,
							R.string.connection_error_message,
							Toast.LENGTH_LONG).show();
				}

			}

		}
	}

	/**
	 * Three cases. Non-blank text starts SearchActivity. A focused, completely empty field just
	 * closes the search bar. Anything else shows the toast; for example, a field holding three
	 * spaces trims to length 0 but has untrimmed length 3, so it lands in the toast branch.
	 */
	OnClickListener search_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);

			if (search_edit_text.getText().toString().trim() != null
					&& search_edit_text.getText().toString().trim().length() > 0) {

				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				Intent i = new Intent(ListAllContent.this, SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText()
						.toString().trim());
				i.putExtra("search_category", "media");
				i.putExtra("playlist_token", play_list_id);
				search_edit_text.setText("");
				startActivity(i);

			} else if (search_edit_text.hasFocus()
					&& (search_edit_text.getText().toString() == null || search_edit_text
							.getText().toString().length() < 1)) {
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);

			} else {

				Toast.makeText(getApplicationContext(),
						"Search must be of atleast one letter.",
						Toast.LENGTH_SHORT).show();

			}

		}
	};

	OnClickListener search_button_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the search bar by hiding the normal header layout and giving the field focus.
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};

	OnClickListener home_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The title bar's home button toggles the drawer, the same as the menu key.
			mDrawer.toggleMenu();
		}
	};
	OnClickListener view_devices_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// ViewAllDevices is opened with flag 1 here and flag 2 from my_data_listner; that
			// extra is the only difference between the two rows.
			Intent i=new Intent(ListAllContent.this, ViewAllDevices.class);
     	    i.putExtra("flag", 1);
     	    startActivity(i);
		}
	};
	OnClickListener sync_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Like the back key and most other drawer rows, this raises the adapter's static
			// stop_thumb_downlaod flag before navigating away.
			ListAllContentAdapter.stop_thumb_downlaod = true;

			Intent i = new Intent(ListAllContent.this, HomeScreen.class);
			startActivity(i);
		}
	};
	OnClickListener my_data_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ListAllContentAdapter.stop_thumb_downlaod = true;

			Intent i = new Intent(ListAllContent.this, ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);

		}
	};
	OnClickListener shared_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ListAllContentAdapter.stop_thumb_downlaod = true;

			Intent i = new Intent(ListAllContent.this, SharedClass.class);
			startActivity(i);

		}
	};

	OnClickListener my_pictutre_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ListAllContentAdapter.stop_thumb_downlaod = true;

			Intent i = new Intent(ListAllContent.this, MyAlbums.class);
			startActivity(i);

		}
	};
	OnClickListener my_music_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ListAllContentAdapter.stop_thumb_downlaod = true;

			Intent i = new Intent(ListAllContent.this, MyMusic.class);
			startActivity(i);

		}
	};
	OnClickListener my_videos_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ListAllContentAdapter.stop_thumb_downlaod = true;

			Intent i = new Intent(ListAllContent.this, MyVideos.class);
			startActivity(i);
		}
	};
	OnClickListener contacts_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ListAllContentAdapter.stop_thumb_downlaod = true;

			Intent i = new Intent(ListAllContent.this, Contacts.class);
			startActivity(i);

		}
	};
	OnClickListener settings_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ListAllContentAdapter.stop_thumb_downlaod = true;

			Intent i = new Intent(ListAllContent.this, SettingsActivity.class);
			startActivity(i);

		}
	};
	OnClickListener help_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// Besides raising the flag, opens the help web page through an app chooser.
			ListAllContentAdapter.stop_thumb_downlaod = true;
			String url = "https://www.cloudvault.example/help/";
			Intent i = new Intent();

			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);

		}
	};

	OnClickListener logout_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ListAllContentAdapter.stop_thumb_downlaod = true;

			// Every key in the preferences file is cleared, and commit writes synchronously before
			// the Login screen starts.
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", null);
			ed.clear();
			ed.commit();
			// Also resets HomeScreen.noti_flag and closes the Login session's token information
			// when a session exists.
			HomeScreen.noti_flag = false;
			if (Login.login_session != null) {
				Login.login_session.closeAndClearTokenInformation();

			}

			Intent i = new Intent(ListAllContent.this, Login.class);
			// Music is stopped only while it is playing. In that case the player stops,
			// MusicPlayer.t is cancelled if set, and the service is stopped with its stored
			// intent; a paused player is left as it is.
			if (MusicService.mediaPlayer != null
					&& MusicService.mediaPlayer.isPlaying()) {

				MusicService.mediaPlayer.stop();
				if (MusicPlayer.t != null)
					MusicPlayer.t.cancel();
				if (MusicService.music_intent != null)
					stopService(MusicService.music_intent);

			}

			startActivity(i);

		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, matching the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent

			String s = intent.getAction();
			// The "visibility" extra is applied directly as a View visibility. It defaults to 0,
			// which is View.VISIBLE, so a broadcast without the extra shows the bar.
			int download_visibility = intent.getIntExtra("visibility", 0);
			home_progress_bar.setVisibility(download_visibility);

		}
	};

	SpacePopUP space_pop_up;

	/**
	 * Assigned in onCreate and used by the menu key and the home button to toggle the menu.
	 */
	MenuDrawer mDrawer;

}

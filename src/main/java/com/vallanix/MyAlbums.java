/*
 * Shows the user's picture albums in a list inside a side-drawer screen. onCreate builds the
 * drawer, search bar and menu rows, then starts get_playlist_from_web. That task fetches the
 * albums in the background, fills the shared playlist through parse_response, and in onPostExecute
 * either attaches a MyMusicAdapter or shows the empty-state layout. A local broadcast toggles the
 * shared progress bar, and delete_playlist removes the album at the row index last stored in pos.
 * Most menu rows open another screen, and the logout row clears stored preferences and stops music
 * playback first.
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
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.MyMusicAdapter;
import com.vallanix.model.PlayListModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAlbums extends Activity {
	/**
	 * Created only in get_playlist_from_web.onPostExecute, and only after a SUCCESS response with
	 * at least one album; it stays null otherwise.
	 */
	MyMusicAdapter adapter;
	ListView directory_list;
	/**
	 * Kept as a field so onConfigurationChanged can dismiss a popup that is still open; each tap
	 * on the space row replaces it.
	 */
	SpacePopUP space_pop_up;
	ProgressDialog pd;
	SharedPreferences sp;
	 EditText search_edit_text;
	RelativeLayout search_realtive_layout;
	RelativeLayout wrapper_rl;
	MenuDrawer mDrawer;
	ArrayAdapter<String> option_list;
	ProgressBar home_progress_bar;
	/**
	 * Appended to by parse_response on the background thread, then read in onPostExecute and by
	 * delete_playlist through pos; it is never cleared in this class.
	 */
	ArrayList<PlayListModel> playlist;
	ImageView no_content_image;
	final int picker_dialog_show = 2;
	final int delete_dialog = 3;
	ScrollView no_content_wrapper;
	RelativeLayout no_content_layout;
	TextView no_content_textview;
	/**
	 * Index of the last tapped list row, read by delete_playlist to choose the album to delete; it
	 * stays 0, the first album, until a row is tapped.
	 */
	int pos = 0;
	/**
	 * Gates the Log calls in parse_response and doInBackground.
	 */
	boolean debug = false;
	public MyAlbums() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Open popups are dismissed on every configuration change so none stay shown over the
		// re-laid-out screen.
		if(MyMusicAdapter.quickAction != null){
		MyMusicAdapter.quickAction.dismiss();
		}
		if(space_pop_up != null){
			space_pop_up.dismiss();
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		RelativeLayout.LayoutParams lp;
		// An orientation value of 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape the
		// search field spans the screen width minus 120 px, so a 1280 px wide display gives 1160
		// px; in portrait it is a fixed 270 dp converted to pixels by WebService.dpToPx.
		if (getResources().getConfiguration().orientation == 2) {
			lp = new RelativeLayout.LayoutParams(screen_width - 120 , RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			lp = new RelativeLayout.LayoutParams(WebService.dpToPx(270, this) , RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// Replaces the field's layout params as a whole, so any rules the layout file set on them
		// are dropped.
		search_edit_text.setLayoutParams(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, or Android throws;
		// setFeatureInt then installs the title bar layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.directory_listing);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);
		// The drawer wraps the activity: the same listing layout becomes the drawer content and
		// test2 the menu panel, so the views looked up below come from those two layouts.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.directory_listing);
		mDrawer.setMenuView(R.layout.test2);
		// The shared add-folder row is relabelled and given a new icon so that it creates an album
		// on this screen.
		TextView create_playlist = (TextView)findViewById(R.id.add_selected);
		create_playlist.setText(R.string.create_album);
		RelativeLayout wraapper_add_folder_layout = (RelativeLayout)findViewById(R.id.wrapper_add_folder);
		wraapper_add_folder_layout.setOnClickListener(create_album_listner);
		// Entries are added in the order delete, share, add more, list all, which fixes their
		// positions 0 to 3 in the adapter.
		option_list = new ArrayAdapter<String>(MyAlbums.this,
				android.R.layout.simple_spinner_dropdown_item);
		option_list.add(getString(R.string.delete));
		option_list.add(getString(R.string.share));
		ImageView add_folder_image_view = (ImageView)findViewById(R.id.add_folder_image_view);
		add_folder_image_view.setImageResource(R.drawable.add_album);
		// Private preferences file; the stored username is shown in the drawer header, and
		// logout_listner empties the whole file.
		sp = getSharedPreferences("vallanix_preference",
				Context.MODE_PRIVATE);
		option_list.add(getString(R.string.add_more));
		option_list.add(getString(R.string.list_all));
		pd = new ProgressDialog(MyAlbums.this);
		home_progress_bar = (ProgressBar)MyAlbums.this.findViewById(R.id.progress_bar_home);
		playlist = new ArrayList<PlayListModel>();
		directory_list = (ListView) this.findViewById(R.id.directory_list);
		no_content_layout = (RelativeLayout)findViewById(R.id.no_content_layout);
		no_content_textview = (TextView)findViewById(R.id.no_content_textview);
		no_content_image = (ImageView)findViewById(R.id.no_content_imageview);
		directory_list.setOnItemClickListener(item_listner);
		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.my_pictures);
		TextView user_name = (TextView)findViewById(R.id.user_name_text_view);
		no_content_wrapper = (ScrollView)findViewById(R.id.no_content_wrapper);
		user_name.setText(sp.getString("username", ""));
		RelativeLayout space_layout = (RelativeLayout)findViewById(R.id.space_relative_layout);
		wrapper_rl = (RelativeLayout)findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout)findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText)findViewById(R.id.search_edit_text);
		// In landscape the width is changed on the existing layout params, here the screen width
		// minus 130 px.
		if (getResources().getConfiguration().orientation == 2) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			(search_edit_text).getLayoutParams().width = displaymetrics.widthPixels - 130;
		}
		ImageView search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		ImageView search_img_view = (ImageView) findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);
		// The keyboard's search action runs the same search flow as search_listner, apart from its
		// branch for an empty field that has focus.
		search_edit_text
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0,
					int arg1, KeyEvent arg2) {
				boolean handled = false;
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
					// Only trimmed, non-empty text starts a search: the search bar is collapsed,
					// the field is cleared, and SearchActivity receives the trimmed text as
					// search_string.
					if (search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0) {
						wrapper_rl
						.setVisibility(View.VISIBLE);
						search_realtive_layout
						.setVisibility(View.GONE);
						Intent i = new Intent(
								MyAlbums.this,
								SearchActivity.class);
						i.putExtra("search_string",
								search_edit_text.getText()
								.toString().trim());
						search_edit_text.setText("");
						
						startActivity(i);
					} else {
						Toast.makeText(getApplicationContext(),
								"Search must be of atleast one letter.",
								Toast.LENGTH_SHORT).show();
					}
					// The search action is reported as handled even when the text was empty, so
					// the keyboard does not run its default action; any other action returns
					// false.
					handled = true;
				}
				return handled;
			}
		});
		RelativeLayout upgrade_relative_layout = (RelativeLayout)findViewById(R.id.upgrade_relative_layout);
		upgrade_relative_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent();
				// A fixed web page is opened through a chooser, so the user picks the browser on
				// every tap.
				String final_url = "https://www.cloud-storage.example/pricing";

				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		});
		
		space_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new popup is built on each tap and anchored to the tapped row.
				space_pop_up = new SpacePopUP(MyAlbums.this);
				space_pop_up.show(v);
			}
		});
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool executor
		// lets this load run alongside other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new get_playlist_from_web().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new get_playlist_from_web().execute();
		}
		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		// Paired with the unregister in onDestroy; the receiver only reacts to the "speedExceeded"
		// action.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("speedExceeded"));
		ScrollView view = (ScrollView)findViewById(R.id.wrapper_scroll_view);
		RelativeLayout sync_folder_layout = (RelativeLayout)findViewById(R.id.first_relative_layout);
		RelativeLayout my_data_bag_layout = (RelativeLayout)findViewById(R.id.second_relative_layout);
		RelativeLayout shared_layout = (RelativeLayout)findViewById(R.id.third_relative_layout);
		RelativeLayout my_pictures_layout = (RelativeLayout)findViewById(R.id.fourth_relative_layout);
		RelativeLayout my_music_layout = (RelativeLayout)findViewById(R.id.fifth_relative_layout);
		RelativeLayout my_videos_layout = (RelativeLayout)findViewById(R.id.sixth_relative_layout);
		RelativeLayout contacts_layout = (RelativeLayout)findViewById(R.id.seventh_relative_layout);
		RelativeLayout settings_layout = (RelativeLayout)findViewById(R.id.eight_relative_layout);
		RelativeLayout help_layout= (RelativeLayout)findViewById(R.id.nineth_relative_layout);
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
		
		// Gives the menu row a pressed look. Returning false for down and up leaves the event to
		// the view itself, so its click listener still fires.
		view_all_devices.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				// ACTION_MASK strips the pointer index bits, so multi-touch variants of an action
				// compare equal to the plain constants.
				switch (me.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					view_all_devices
					.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					view_all_devices
					.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				// Any other action, such as move or cancel, restores the normal colour and passes
				// the event to the activity's onTouchEvent, whose result is returned.
				default:
					view_all_devices
					.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling as the devices row, applied to the logout row.
		logout_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					logout_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					logout_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		// Same pressed-state handling for the help row.
		help_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					help_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					help_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling for the settings row.
		settings_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					settings_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					settings_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling for the contacts row.
		contacts_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					contacts_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling for the videos row.
		my_videos_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					my_videos_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling for the music row.
		my_music_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					my_music_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling for the pictures row.
		my_pictures_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					my_pictures_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_pictures_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_pictures_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling for the shared row.
		shared_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					shared_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling for the sync folder row.
		sync_folder_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean res = false;
				switch ((me.getAction() & MotionEvent.ACTION_MASK)) {
				case MotionEvent.ACTION_DOWN:
					sync_folder_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					sync_folder_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});
		
		// Same pressed-state handling for the data row.
		my_data_bag_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean res = false;
				switch (me.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout
							.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_data_bag_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_data_bag_layout
					.setBackgroundColor(Color.parseColor("#f1f1f1"));
					res = onTouchEvent(me);
					break;
				}
				return res;
			}
		});

	}
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches this activity after it is
		// torn down.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	// Shows or hides the progress bar as the broadcast requests
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			intent.getAction();
			// The sender passes a View visibility constant; without the extra the default 0 equals
			// View.VISIBLE, so the bar is shown.
			home_progress_bar
			.setVisibility(intent.getIntExtra("visibility", 0));
		}
	};

	OnClickListener home_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			// The keyboard is hidden first, then the drawer opens if closed or closes if open.
			mDrawer.toggleMenu();
		}
	};

	OnClickListener view_devices_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(MyAlbums.this,
					ViewAllDevices.class);
			// Flag 1 marks the entry from the devices row; my_data_listner opens the same screen
			// with flag 2.
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};

	AdapterView.OnItemClickListener item_listner = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position,
				long l) {
			// Only records the row index for delete_playlist; a tap does not navigate anywhere.
			pos = position;
		}
	};
	View.OnClickListener create_album_listner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyAlbums.this,CreatePlaylist.class);
			// The type "image" matches the type used to fetch and show albums here, and mode "add"
			// asks CreatePlaylist for a new album.
			i.putExtra("type", "image");
			i.putExtra("mode", "add");
			startActivity(i);
		}
	};
	
	View.OnClickListener sync_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(MyAlbums.this,
					HomeScreen.class);
			startActivity(i);
		}
	};
	View.OnClickListener my_data_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(MyAlbums.this,
					ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};
	View.OnClickListener shared_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(MyAlbums.this,
					SharedClass.class);
			startActivity(i);

		}
	};
	View.OnClickListener my_pictutre_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Starts a fresh instance of this same screen, which loads the album list again.
			Intent i = new Intent(MyAlbums.this,
					MyAlbums.class);
			startActivity(i);
		}
	};
	View.OnClickListener my_music_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(MyAlbums.this,
					MyMusic.class);
			startActivity(i);

		}
	};
	View.OnClickListener my_videos_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(MyAlbums.this,
					MyVideos.class);
			startActivity(i);

		}
	};
	View.OnClickListener contacts_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(MyAlbums.this,
					Contacts.class);
			startActivity(i);

		}
	};
	View.OnClickListener settings_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			Intent i = new Intent(MyAlbums.this,
					SettingsActivity.class);
			startActivity(i);

		}
	};
	View.OnClickListener help_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String url = "https://www.cloud-storage.example/help/";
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
			// All keys in the preferences file are removed, including the username and user id,
			// and commit writes the change synchronously before logout goes on.
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", null);
			ed.clear();
			ed.commit();
			HomeScreen.noti_flag = false;
			if (Login.login_session != null) {
				Login.login_session.closeAndClearTokenInformation();
			}
			Intent i = new Intent(MyAlbums.this,
					Login.class);
			// Playback is stopped and the player's timer cancelled before the music service is
			// stopped and the login screen opened.
			if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){
				MusicService.mediaPlayer.stop();
				if (MusicPlayer.t != null) {
					MusicPlayer.t.cancel();
				}
			}
			if(MusicService.music_intent != null){
			stopService(MusicService.music_intent);}
			startActivity(i);

		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// super.onKeyDown always runs first. Back then finishes this screen and opens HomeScreen,
		// menu toggles the drawer, and only those two keys are reported as handled.
		super.onKeyDown(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			Intent i = new Intent(this, HomeScreen.class);
			startActivity(i);
			res = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mDrawer.toggleMenu();
			res = true;
		} else {
			res = false;
		}
		return res;
	}

	OnClickListener search_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			// Three outcomes: non-empty text starts a search; an empty field that has focus just
			// collapses the search bar back to the wrapper; otherwise a toast asks for at least
			// one letter.
			if (search_edit_text.getText().toString().trim() != null
					&& search_edit_text.getText().toString().trim()
					.length() > 0) {
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout
				.setVisibility(View.GONE);
				Intent i = new Intent(MyAlbums.this,
						SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText()
						.toString().trim());
				search_edit_text.setText("");
				startActivity(i);
			} else if (search_edit_text.hasFocus() && (search_edit_text.getText().toString() == null || search_edit_text.getText().toString().length() < 1)) {
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout
				.setVisibility(View.GONE);
			}

			else {
				Toast.makeText(getApplicationContext(),
						"Search must be of atleast one letter.",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	OnClickListener search_button_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shows the search bar in place of the wrapper and focuses the field; the listeners
			// above reverse this swap.
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout
			.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Appends one PlayListModel per array element. Each element must have playlist_token,
	 * display_name and item_token; a missing key throws, which ends the loop but keeps the albums
	 * already added. An empty array adds nothing.
	 */
	void parse_response(JSONArray json_arr){
		
		if (json_arr.length() > 0) {

			try {
				for (int i = 0; i < json_arr.length(); i++) {
					JSONObject j_obj = json_arr.getJSONObject(i);
					PlayListModel pl = new PlayListModel();
					pl.set_platlist_id(j_obj.getString("playlist_token"));
					pl.set_name(j_obj.getString("display_name"));
					pl.set_id(j_obj.getString("item_token"));
					playlist.add(pl);
				}
				if (debug) {
					Log.i("total", "playlist" + playlist.size());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	
	}
	/**
	 * The flow is: show the progress bar, fetch image playlists on a worker thread, parse them
	 * into playlist, then update the list or show a message on the UI thread.
	 */
	public class get_playlist_from_web extends
	AsyncTask<Void, Void, String> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes these writes visible on
		 * the UI thread.
		 */
		String error_message = "";
		String system_msg ="";
String user_message = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(MyAlbums.this);
			// res[0] holds the status, SUCCESS or ERROR, and res[1] holds the JSON body for that
			// status.
			String[] res = ws.get_playlist("image");
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				if (debug) {
					Log.e("album", "res is" + res);
				}

				try {
					JSONArray j_arr_outer = new JSONArray(res[1]);
					// Two entries hold the album list; otherwise the first entry carries a message
					if(j_arr_outer !=null && j_arr_outer.length() == 2){
					JSONArray j_arr = j_arr_outer.getJSONArray(0);
					parse_response(j_arr);
					}else if(j_arr_outer != null){
						JSONObject j_inner_obj = j_arr_outer.getJSONObject(0);
						if(j_inner_obj.has("message")){
							this.user_message = j_inner_obj.getJSONObject("message").getString("user_message");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				// An error body is an object with user_message and sys_message. If user_message is
				// missing, both fields stay empty; if only sys_message is missing, error_message
				// is still set.
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					this.error_message = j_obj.getString("user_message");
					this.system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The status goes to onPostExecute; null means no response came back at all.
			return res != null ? res[0] : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if (result != null) {
				if (result.equalsIgnoreCase("SUCCESS")) {
					// A SUCCESS that yields no albums, including a body with only a message, shows
					// the empty-state layout instead of a list.
					if (playlist.size() > 0) {
						
						adapter = new MyMusicAdapter(
								MyAlbums.this, playlist,"image",home_progress_bar);
						directory_list.setAdapter(adapter);
					}else {
						((RelativeLayout.LayoutParams)no_content_wrapper.getLayoutParams()).addRule(RelativeLayout.ABOVE,R.id.wrapper_relative_layout);
						no_content_layout.setVisibility(View.VISIBLE);
						no_content_textview.setText("No Album Created");
						no_content_image.setImageResource(R.drawable.no_content_album);
					}
				}else if (result.equalsIgnoreCase("ERROR")) {
					Toast.makeText(MyAlbums.this, this.error_message,
							Toast.LENGTH_LONG).show();
				}
			} else{
				// With no response, WebRequester.error chooses between the unexpected-error text
				// and the connection-error text.
				if (WebRequester.error) {
					Toast.makeText(MyAlbums.this,
							R.string.unexpected_string,
							Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(MyAlbums.this,
							R.string.connection_error_message,
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	
	
	/**
	 * Deletes the album at index pos in playlist on the server, then reports the outcome in a
	 * toast.
	 */
	class delete_playlist extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... arg0) {

			WebService ws = new WebService(MyAlbums.this);
			// Runs on the worker thread and reads playlist and pos from there; pos must be a valid
			// index into playlist, or get throws.
			String[] res = ws.deletePlaylist(playlist.get(pos)
					.get_play_list_id(), "1");
			// A null or empty response array is treated as no response and gives null.
			if (res != null && res.length > 0) {

				return res[0];
			} else {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if (result != null) {
				// Only SUCCESS shows the success toast and reloads; any other status, such as
				// "ERROR", shows the failure toast.
				if (!result.equalsIgnoreCase("SUCCESS")) {

					Toast.makeText(MyAlbums.this, "Error: Album not deleted from web", Toast.LENGTH_LONG)
					.show();
				} else {
					Toast.makeText(MyAlbums.this, "Album successfully deleted", Toast.LENGTH_LONG)
					.show();
					// After a deletion succeeds a new instance of this screen is started so the
					// list is fetched again; this instance is not finished.
					Intent i = new Intent(MyAlbums.this,MyAlbums.class);
					startActivity(i);
				}
			} else {

				// A null result means no usable response, so the connection-error message is
				// shown.
				Toast.makeText(MyAlbums.this, R.string.connection_error_message, Toast.LENGTH_LONG)
				.show();
			}

		}

	}

}

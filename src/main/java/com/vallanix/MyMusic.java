/*
 * Shows the user's music playlists, fetched from the web service when the screen is created, next
 * to a slide-out menu drawer whose rows open the app's other screens. onCreate puts the layout
 * into the MenuDrawer, wires the listeners, starts get_playlist_from_web, and registers a local
 * broadcast receiver that onDestroy unregisters. The fetch task fills the shared playlist field
 * through parse_response on a background thread. Back on the UI thread it builds a MyMusicAdapter,
 * or shows the empty panel when nothing arrived. Row taps set pos, and show_diaolg's argument
 * overrides it to pick which entry delete_playlist removes; share_link opens a browsable link
 * built from stored preferences.
 */
package com.vallanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.MyMusicAdapter;
import com.vallanix.model.PlayListModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMusic extends Activity {
	/**
	 * Filled only by parse_response during the fetch task. delete_playlist reads it by index, so
	 * an index is meaningful only against this list's order.
	 */
	ArrayList<PlayListModel> playlist;
	ListView directory_list;
	EditText search_edit_text;
	RelativeLayout search_realtive_layout,no_content_layout;
	RelativeLayout wrapper_rl;
	TextView no_content_textview; 
	ImageView no_content_imageview;
	/**
	 * Null until the space row is first tapped; kept so onConfigurationChanged can dismiss the
	 * most recent popup.
	 */
	SpacePopUP space_pop_up;
	ScrollView no_content_wrapper;
	MenuDrawer mDrawer;
	ProgressBar home_progress_bar;
	ArrayAdapter<String> option_list;
	ProgressDialog pd;
	/**
	 * Opened in onCreate on the private "vallanix_preference" file. It supplies username, user_id
	 * and global_url here, and logout wipes it.
	 */
	SharedPreferences sp;
	MyMusicAdapter adapter;
	final int picker_dialog_show = 2;
	/**
	 * Starts at 0, so a delete task created before any row tap targets the first playlist.
	 */
	int pos = 0;
	OnClickListener home_listner=new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Hides the soft keyboard tied to the search field before the drawer opens or closes.
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			mDrawer.toggleMenu();
		}
	};
	OnClickListener search_listner=new OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			// Whitespace-only input trims to length 0 and falls through to the toast, so only text
			// with a non-space character starts a search.
			if(search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length()>0){
				// Brings back the title row and hides the search row first, then clears the field,
				// so returning to this screen shows an empty box; the extra holds the trimmed
				// text.
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				Intent i = new Intent(MyMusic.this,SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText().toString().trim());
				search_edit_text.setText("");
				startActivity(i);
			}else{
				Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Swaps the title row for the search row. search_listner and the keyboard's search action swap
	 * them back.
	 */
	OnClickListener search_button_listner=new OnClickListener() {
		@Override
		public void onClick(View view) {
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};
	OnClickListener view_devices_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyMusic.this,ViewAllDevices.class);
			// The devices row passes flag 1 and the data bag row passes flag 2 to the same screen;
			// the value is read by that screen.
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};
	OnClickListener sync_listner=new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent(MyMusic.this,HomeScreen.class);
			startActivity(i);
		}
	};
	OnClickListener my_data_listner= new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent(MyMusic.this,ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};
	OnClickListener shared_listner= new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent(MyMusic.this,SharedClass.class);
			startActivity(i);
		}
	};
	OnClickListener my_pictutre_listner=new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent(MyMusic.this,MyAlbums.class);
			startActivity(i);
		}
	};
	OnClickListener my_music_listner=new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Starts a new instance of this same screen on top of the current one, which repeats
			// the playlist fetch.
			Intent i=new Intent(MyMusic.this,MyMusic.class);
			startActivity(i);
		}
	};
	OnClickListener my_videos_listner= new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent(MyMusic.this,MyVideos.class);
			startActivity(i);
		}
	};
	OnClickListener contacts_listner= new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent(MyMusic.this,Contacts.class);
			startActivity(i);
		}
	};
	OnClickListener settings_listner = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent(MyMusic.this,SettingsActivity.class);
			startActivity(i);
		}
	};
	OnClickListener help_listner= new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String url = "https://www.cloudstore.example/help/";
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			// The VIEW intent is wrapped in a chooser, so the user picks a handler instead of a
			// default app opening it directly.
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);

		}
	};
	OnClickListener logout_listner = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// clear() discards every key in the file, including the user_id just written, and
			// commit writes synchronously. Username, user_id and global_url are therefore gone
			// before Login starts.
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", null);
			ed.clear();
			ed.commit();
			HomeScreen.noti_flag = false;
			if(Login.login_session!=null){
				Login.login_session.closeAndClearTokenInformation();
			}
			Intent i = new Intent(MyMusic.this,Login.class);
			// Playback is stopped and the player's timer cancelled only when something is playing;
			// the service is stopped whenever its intent has been recorded.
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				MusicService.mediaPlayer.stop();
				if(MusicPlayer.t!=null){
					MusicPlayer.t.cancel();
				}
			}
			if(MusicService.music_intent!=null){
				stopService(MusicService.music_intent);
			}
			startActivity(i);
		}
	};
	/**
	 * Handles the local "speedExceeded" broadcast by setting the progress bar's visibility from
	 * the "visibility" extra, or VISIBLE when the extra is absent.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			home_progress_bar.setVisibility(intent.getIntExtra("visibility", View.VISIBLE));
		}
	};
	AdapterView.OnItemClickListener item_listner=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long l) {
			// Records the last tapped row. delete_playlist starts from this index unless it is
			// given another one.
			pos = position;
		}
	};
	OnClickListener create_playlist_listner= new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens CreatePlaylist with mode "add" and type "music".
			Intent i=new Intent(MyMusic.this,CreatePlaylist.class);
			i.putExtra("mode", "add");
			i.putExtra("type", "music");
			startActivity(i);
		}
	};
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Checks the orientation of the screen
		super.onConfigurationChanged(newConfig);
		// Dismisses the popups first, since they were placed against the old layout, then resizes
		// the search field for the new orientation.
		if(MyMusicAdapter.quickAction!=null){
			MyMusicAdapter.quickAction.dismiss();
		}
		if(space_pop_up != null){
			space_pop_up.dismiss();
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		LayoutParams lp;
		// In landscape the field is the screen width minus 120 px; for example, a 1280 px wide
		// screen gives 1160 px. In portrait it is a fixed 270 dp, converted to pixels by
		// WebService.dpToPx.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp = new LayoutParams(screen_width - 120,
					LayoutParams.WRAP_CONTENT);
		} else {
			lp = new LayoutParams(WebService.dpToPx(270, MyMusic.this),
					LayoutParams.WRAP_CONTENT);
		}
		search_edit_text.setLayoutParams(lp);
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before any content is set, and setFeatureInt only
		// after setContentView. Changing this order either throws or leaves the default title bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.directory_listing);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title_bar);
		// The drawer takes over the activity content, with directory_listing as its content and
		// test2 as its menu. Every findViewById below runs after this, so both the list views and
		// the menu rows resolve inside the drawer.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.directory_listing);
		mDrawer.setMenuView(R.layout.test2);
		TextView create_playlist = (TextView)findViewById(R.id.add_selected); 
		create_playlist.setText(R.string.create_playlist);
		ImageView home_button=(ImageView)findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		option_list=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item);
		option_list.add(getString(R.string.delete));
		option_list.add(getString(R.string.share));
		option_list.add(getString(R.string.add_more));
		option_list.add(getString(R.string.list_all));
		pd=new ProgressDialog(this);
		sp = getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		RelativeLayout wraapper_add_folder_layout = (RelativeLayout)findViewById(R.id.wrapper_add_folder);
		wraapper_add_folder_layout.setOnClickListener(create_playlist_listner);
		home_progress_bar=(ProgressBar)findViewById(R.id.progress_bar_home);
		playlist=new ArrayList<PlayListModel>();
		directory_list=(ListView)findViewById(R.id.directory_list);
		directory_list.setOnItemClickListener(item_listner);
		// From API 11 on, executeOnExecutor runs the fetch on the shared thread pool instead of
		// the serial executor; older versions only have execute.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			// home_progress_bar must already be assigned, because onPreExecute runs synchronously
			// inside this call. onPostExecute runs on the main thread after onCreate returns, so
			// the no-content fields assigned below are set by then.
			new get_playlist_from_web().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			new get_playlist_from_web().execute();
		}
		// Paired with the unregister call in onDestroy.
		LocalBroadcastManager.getInstance(MyMusic.this).registerReceiver(mMessageReceiver,
				new IntentFilter("speedExceeded"));
		no_content_layout = (RelativeLayout)findViewById(R.id.no_content_layout);
		no_content_textview = (TextView) findViewById(R.id.no_content_textview);
		no_content_imageview = (ImageView)findViewById(R.id.no_content_imageview);
		wrapper_rl = (RelativeLayout)findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout)findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText)findViewById(R.id.search_edit_text);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int screen_width = displaymetrics.widthPixels;
			// At creation in landscape the field's existing layout params are set to the screen
			// width minus 130 px; in portrait the layout's own width is kept.
			search_edit_text.getLayoutParams().width = screen_width-130;
		}
		ImageView search_image = (ImageView)findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		ImageView search_img_view = (ImageView)findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);
		search_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override
			public boolean onEditorAction(TextView arg0, int arg1,KeyEvent arg2) {
				// Repeats search_listner's check and launch for the keyboard's search key. It
				// returns true only for IME_ACTION_SEARCH, so other editor actions keep their
				// default handling.
				if(arg1 == EditorInfo.IME_ACTION_SEARCH){
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
					if(search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length()>0){
						wrapper_rl.setVisibility(View.VISIBLE);
						search_realtive_layout.setVisibility(View.GONE);
						Intent i = new Intent(MyMusic.this,SearchActivity.class);
						i.putExtra("search_string", search_edit_text.getText().toString().trim());
						search_edit_text.setText("");
						startActivity(i);
					}else{
						Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
					}
					return true;
				}else{
					return false;
				}
			}
		});
		final ScrollView view = (ScrollView) findViewById(R.id.wrapper_scroll_view);
		final RelativeLayout sync_folder_layout = (RelativeLayout)findViewById(R.id.first_relative_layout);
		final RelativeLayout my_data_bag_layout = (RelativeLayout)findViewById(R.id.second_relative_layout);
		final RelativeLayout shared_layout= (RelativeLayout)findViewById(R.id.third_relative_layout);
		final RelativeLayout my_pictures_layout = (RelativeLayout)findViewById(R.id.fourth_relative_layout);
		final RelativeLayout my_music_layout = (RelativeLayout)findViewById(R.id.fifth_relative_layout);
		final RelativeLayout my_videos_layout= (RelativeLayout)findViewById(R.id.sixth_relative_layout);
		final RelativeLayout contacts_layout= (RelativeLayout)findViewById(R.id.seventh_relative_layout);
		final RelativeLayout settings_layout= (RelativeLayout)findViewById(R.id.eight_relative_layout);
		final RelativeLayout help_layout= (RelativeLayout)findViewById(R.id.nineth_relative_layout);
		final RelativeLayout logout_layout= (RelativeLayout)findViewById(R.id.tenth_relative_layout);
		final RelativeLayout view_all_devices = (RelativeLayout)findViewById(R.id.view_all_device_relative_layout);
		no_content_wrapper = (ScrollView) findViewById(R.id.no_content_wrapper);
		TextView title_text_view = (TextView)findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.my_music);
		TextView user_name = (TextView) findViewById(R.id.user_name_text_view);
		// Shows an empty name when no username is stored.
		user_name.setText(sp.getString("username", ""));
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
		ImageView add_folder_image_view = (ImageView) findViewById(R.id.add_folder_image_view);
		add_folder_image_view.setImageResource(R.drawable.add_music_icon);
		RelativeLayout space_layout = (RelativeLayout)findViewById(R.id.space_relative_layout);
		final RelativeLayout upgrade_relative_layout = (RelativeLayout)findViewById(R.id.upgrade_relative_layout);
		upgrade_relative_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				String final_url = "https://www.cloudstore.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i,"Complete action using...");
				startActivity(c);
			}

		});
		space_layout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new popup is created on every tap and stored, so a rotation dismisses only the
				// latest one.
				space_pop_up = new SpacePopUP(MyMusic.this);
				space_pop_up.show(v);
			}

		});
		// Every drawer row uses this pattern: light gray on press and #f1f1f1 on release.
		// Returning false for down and up lets the row's click listener still fire. Any other
		// action, such as move or cancel, restores the color and returns the activity's
		// onTouchEvent result.
		view_all_devices.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		logout_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		help_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		settings_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		contacts_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		my_videos_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		my_music_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		shared_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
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
		my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.LTGRAY);  
					break;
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
	@SuppressLint("NewApi")
	public class get_playlist_from_web extends AsyncTask<Void, Void, String>{
		/**
		 * These three fields are written in doInBackground and read in onPostExecute; AsyncTask
		 * makes those writes visible on the UI thread. Only error_message is shown.
		 */
		String error_message="";
		String system_msg="";
		String user_message="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... params) {
			// The result is a status in res[0] and a JSON body in res[1].
			String[] res=new WebService(MyMusic.this).get_playlist("music");
			if(res!=null){
				if(res[0].equalsIgnoreCase("SUCCESS")){						
					try{
						JSONArray j_arr_outer=new JSONArray(res[1]);
						// An outer array of exactly two elements is read as having the playlist
						// array at index 0. Any other length is read as an object at index 0 that
						// may carry message.user_message. An empty outer array makes
						// getJSONObject(0) throw, which the catch below absorbs.
						if(j_arr_outer!=null && j_arr_outer.length()==2){
							JSONArray j_arr=j_arr_outer.getJSONArray(0);
							// Runs on the background thread and appends to playlist; the list is
							// read only in onPostExecute, after this completes.
							parse_response(j_arr);}
						else if(j_arr_outer!=null){
							JSONObject j_inner_obj=j_arr_outer.getJSONObject(0);
							if(j_inner_obj.has("message")){
								user_message=j_inner_obj.getJSONObject("message").getString("user_message");
							}
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				else if(res[0].equalsIgnoreCase("ERROR")){
					try {
						// The error body is a single object. If user_message is missing, getString
						// throws before either message is set, so error_message stays "" and the
						// toast below is empty.
						JSONObject j_obj=new JSONObject(res[1]);
						error_message=j_obj.getString("user_message");
						system_msg=j_obj.getString("sys_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			// Null only when the web call itself returned null. A parse failure still returns the
			// status string.
			return (res!=null?res[0]:null);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if (result!=null) {
				// SUCCESS with no parsed entries, whether from an empty array, a message-only
				// reply or a parse error, shows the no-content panel. A status other than SUCCESS
				// or ERROR only hides the progress bar.
				if(result.equalsIgnoreCase("SUCCESS")){
					if(playlist.size()>0){
						adapter=new MyMusicAdapter(MyMusic.this,playlist,"music",home_progress_bar);
						directory_list.setAdapter(adapter);

					}
					else{
						no_content_layout.setVisibility(View.VISIBLE);
						no_content_textview.setText("No Playlist Created");
						no_content_imageview.setImageResource(R.drawable.no_content_music);
					}
				}
				else if(result.equalsIgnoreCase("ERROR")){
					Toast.makeText(MyMusic.this, error_message, Toast.LENGTH_LONG).show();
				}
			} else {
				// With no status at all, a set WebRequester.error flag shows the
				// unexpected-response message; otherwise the connection error message is shown.
				if(WebRequester.error){
					Toast.makeText(MyMusic.this,R.string.unexpected_string, Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(MyMusic.this, R.string.connection_error_message,Toast.LENGTH_LONG).show();
				}
			}
		}

	}
	/**
	 * Every element needs playlist_token, display_name and item_token. A missing key throws, ends
	 * the loop and keeps the entries added so far. Entries are appended, so a second call on the
	 * same list adds duplicates.
	 */
	void parse_response(JSONArray json_arr){
		if(json_arr.length()>0){
			try {
				for (int i=0;i<json_arr.length();i++){
					JSONObject j_obj=json_arr.getJSONObject(i);
					PlayListModel pl=new PlayListModel();
					pl.set_platlist_id(j_obj.getString("playlist_token"));
					pl.set_name(j_obj.getString("display_name"));
					pl.set_id(j_obj.getString("item_token"));
					playlist.add(pl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// super runs first but its result is ignored. Back finishes this screen and opens
		// HomeScreen, menu toggles the drawer, and any other key returns false.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent i = new Intent(MyMusic.this,HomeScreen.class);
			startActivity(i);
			handled = true;
		}else if(keyCode == KeyEvent.KEYCODE_MENU){
			mDrawer.toggleMenu();
			handled = true;
		}
		return handled;
	}
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(MyMusic.this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	/**
	 * Deletes the playlist at index, which starts as the field pos when the task is created and
	 * may be set before execution. Any status but SUCCESS counts as failure; SUCCESS reopens
	 * this screen to reload the list.
	 */
	class delete_playlist extends AsyncTask<Void, Void, String>{
		int index = pos;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... arg0) {
			WebService ws=new WebService(MyMusic.this);
			// index must be a valid position in playlist when this runs on the background thread;
			// the second argument "1" is passed through as is.
			String[] res=ws.deletePlaylist(playlist.get(index).get_play_list_id(),"1");
			// A null or empty response becomes null, which onPostExecute reports through the
			// WebRequester.error check.
			return ((res!=null && res.length>0)?res[0]:null);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if(result!=null){
				if(!result.equalsIgnoreCase("SUCCESS")){
					Toast.makeText(MyMusic.this, "Error:Playlist not deleted from web",Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(MyMusic.this, "Playlist successfully deleted", Toast.LENGTH_LONG).show();
					// On success a new MyMusic is started to fetch the list again; this instance
					// is not finished.
					Intent i=new Intent(MyMusic.this,MyMusic.class);
					startActivity(i);
				}
			}
			else{
				if(WebRequester.error){
					Toast.makeText(MyMusic.this,R.string.unexpected_string, Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(MyMusic.this, R.string.connection_error_message,Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	/**
	 * The delete task deletes the playlist at the pos parameter given here.
	 */
	public void show_diaolg(final int pos){
		final Dialog dialog=new Dialog(this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Delete");
		EditText edit_text=(EditText)dialog.findViewById(R.id.dialog_edit_text);
		edit_text.setVisibility(View.GONE);
		TextView tv=(TextView)dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.are_you_sure_music);
		Button positive_button=(Button)dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button=(Button)dialog.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");
		positive_button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				delete_playlist task = new delete_playlist();
				// Replaces the pos default taken when the task was created with the dialog's
				// argument.
				task.index = pos;
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					task.execute();
				}
			}
		});
		negative_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	/**
	 * Builds the link from the stored global_url plus a fixed path. bagid is Base64.encode of the
	 * stored user_id, decoded as UTF-8 and trimmed, and code is the same for id without a trim.
	 * With no global_url stored, the link starts at the path. It then opens in a chooser.
	 */
	public void share_link(String id){
		String list_id=id;
		byte[] bytes = Base64.encode(list_id.getBytes());
		try {
			String encoded_string = new String(bytes, "UTF-8");
			String final_url =sp.getString("global_url", "")+"/user/category/mobile_index.php?bagid="+new String(Base64.encode(sp.getString("user_id", "").getBytes()),"UTF-8").trim()+"&code="+encoded_string;
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(final_url));
			Intent c = Intent.createChooser(i, "Share using...");
			startActivity(c);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}

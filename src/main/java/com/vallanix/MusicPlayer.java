/*
 * Plays a comma-separated list of song ids one track at a time through MusicService, whose static
 * MediaPlayer outlives this activity. For the track at index i, play_song asks WebService for the
 * file name and download link, requests audio focus, posts an ongoing notification and starts the
 * service with the link; prepared_listner then starts playback, shows the total length and starts
 * a one-second Timer that advances the elapsed label and the progress bar. Most playback state is
 * held in static fields: the index, the timer, the pause and reset flags, the time strings and
 * several views. Because of this, onCreate can choose between fetching a track, restoring a paused
 * display, or reattaching a timer to a track that is already playing. Completion, next and
 * previous all move i and run play_song again. The drawer rows either keep playback going behind a
 * notification or stop the service before they open another screen.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayer extends Activity{

	/**
	 * Comes from the "playlist_id" extra and is written back into every notification intent, so
	 * reopening from the notification restores it.
	 */
	public static String current_playlist_token;
	/**
	 * Gates every Log call in this class; with false, nothing is logged.
	 */
	boolean debug = false;
	/**
	 * Assigned on the worker thread in play_song from the server's file_name. It is static so a
	 * recreated activity can show the name again without refetching.
	 */
	static String current_song_name;
	/**
	 * Sent to the service by resume_service. Set true when a playing track is stopped for
	 * completion, next, previous or play, and false after pause_service or a resume.
	 */
	public static boolean reset_flag=true;
	/**
	 * True when this activity was opened from the notification, and set again whenever a
	 * notification is built. onCreate reads current_position into i only when it is true, and
	 * pause and focus loss cancel the notification only when it is true.
	 */
	public static boolean noti_flag;
	public static boolean noti_shown = false;
	/**
	 * Cancels the tick timer while the old instance is being replaced, so its tasks stop writing
	 * to views that are about to go away; the new onCreate starts a fresh timer if the player is
	 * running. It returns null because all state that must survive already lives in static fields.
	 */
	public Object onRetainNonConfigurationInstance() {
		if(t!=null){
			t.cancel();
		}
		
		return null;
	}
	/**
	 * The same id is used to post, replace and cancel, so there is never more than one player
	 * notification at a time.
	 */
	public static final int music_notification_id = 125;

	/**
	 * These views are static so that timer tasks and the static start_timer_task can reach them;
	 * each onCreate reassigns them to the views of the new layout.
	 */
	static TextView current_text_view;
	static TextView total_text_view;
	Button next_image_view;
	static Button play_imag_view;
	static Button prev_image_view;
	/**
	 * Song ids split from song_id; temp[i] is the one fetched next.
	 */
	String[] temp;
	public static Notification noti;
	/**
	 * Index into temp of the current track. It is static so it survives recreation, wraps to 0
	 * after the last track on next and completion, stops at 0 on previous, and is reset to 0 when
	 * leaving without playback.
	 */
	public static int i=0;
	RelativeLayout search_realtive_layout;
	/**
	 * Holds the status string of the last successful fetch.
	 */
	String res = null;
	/**
	 * The single shared tick timer. Each start of playback assigns a new Timer here, and pause,
	 * skip, focus loss and leaving without playback cancel it through this reference.
	 */
	public static Timer t;
	AudioManager mAudioManager ;
	SharedPreferences sp;
	EditText search_edit_text;
	RelativeLayout wrapper_rl;
	MenuDrawer mDrawer;
	/**
	 * True only after the user pauses with the play button. onCreate uses it to tell a paused
	 * track (restore the labels) from a stopped or finished one (fetch again).
	 */
	public static boolean pause_flag=false;
	String song_id;
	/**
	 * Two-digit elapsed minutes and seconds, rebuilt by each timer tick from temp_minutes and
	 * temp_second.
	 */
	static String current_minute = "00";
	static String current_second = "00";
	ProgressDialog pd;
	/**
	 * Unregisters the receiver that onCreate registered; the timer and the service are left
	 * running so playback can continue after this instance is gone.
	 */
	protected void onDestroy() {
		if(debug){
			Log.i("in", "destroy");
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	ProgressBar home_progress_bar;
	static ProgressBar music_progress_bar;
	/**
	 * The elapsed counter is advanced once per tick instead of being read from the player.
	 * play_song's constructor zeroes it, and pausing leaves it untouched, so the count resumes
	 * from where it stopped.
	 */
	static int temp_second = 0;
	static int temp_minutes = 0;
	/**
	 * Zero-padded total length, filled in by onPrepared and reused when a recreated activity
	 * restores the labels.
	 */
	static String media_total_minutes = "00";
	static String media_total_seconds = "00";

	boolean back_presssed = false;

	/**
	 * One intent is reused for every start and stop of the service, and extras stay on it between
	 * calls, which is why each service method removes the extras it must not send.
	 */
	public static Intent music_service_intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, and the custom title layout
		// can only be applied after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.music_player);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		// Attaches the sliding menu; the home image and the MENU key both toggle it.
		mDrawer = MenuDrawer.attach(this);
		music_service_intent = new Intent(MusicPlayer.this,MusicService.class);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mDrawer.setContentView(R.layout.music_player);
		mDrawer.setMenuView(R.layout.test2);

		Intent in = getIntent();
		// Comma-separated song ids. This must be non-null, because it is split below with no
		// check.
		song_id = in.getStringExtra("songs_id");

		current_playlist_token = in.getStringExtra("playlist_id");
		noti_flag = in.getBooleanExtra("noti_flag", false);
		if(noti_flag){
			// i is restored from the extra only when the activity comes from the notification;
			// otherwise it keeps its static value, such as 0 after leaving without playback.
			i = in.getIntExtra("current_position",0);
		}
		if(debug){
			Log.i("getted", "value i is"+i);
		}
		home_progress_bar = (ProgressBar)findViewById(R.id.progress_bar_home);
		next_image_view = (Button)findViewById(R.id.next_button);
		prev_image_view = (Button)findViewById(R.id.previous_button);
		play_imag_view =  (Button) findViewById(R.id.play_button);
		// Play stays disabled until a track is prepared or an existing playing or paused state is
		// restored.
		play_imag_view.setEnabled(false);

		ImageView home_button = (ImageView)findViewById(R.id.home_image_view);
		sp = getSharedPreferences("vallanix_preference", 0);

		pd = new ProgressDialog(this);
		home_button.setOnClickListener(home_listner);


		play_imag_view.setOnClickListener(play_pause_listner);
		prev_image_view.setOnClickListener(prev_listner);
		current_track_name = (TextView)findViewById(R.id.current_track_name);
		prev_image_view.setClickable(false);
		music_progress_bar = (ProgressBar)findViewById(R.id.music_progress_bar);
		music_progress_bar.setMax(100);
		// The search bar and the account widgets are looked up only in portrait; in landscape
		// these fields stay null, and only portrait attaches listeners that use them.
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
			wrapper_rl = (RelativeLayout)findViewById(R.id.wrapper_rl);
			search_realtive_layout = (RelativeLayout)findViewById(R.id.search_realtive_layout);
			search_edit_text = (EditText)findViewById(R.id.search_edit_text);
			ImageView search_image = (ImageView)findViewById(R.id.search_image);
			search_image.setOnClickListener(search_listner);
			search_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				// Runs only for the keyboard's search action. It hides the keyboard and, if the
				// trimmed text is non-empty, swaps the search bar back for the normal header and
				// opens SearchActivity with category "file". Returning true consumes the search
				// action, and other actions fall through with false.
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean flag = false;
					if( actionId == EditorInfo.IME_ACTION_SEARCH){
						InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
						// Text made only of spaces trims to length 0, so it gets the toast instead
						// of a search.
						if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0){
							wrapper_rl.setVisibility(View.VISIBLE);
							search_realtive_layout.setVisibility(View.GONE);
							Intent i = new Intent(MusicPlayer.this,SearchActivity.class);
							i.putExtra("search_category", "file");
							i.putExtra("search_string", search_edit_text.getText().toString().trim());
							search_edit_text.setText("");
							startActivity(i);
						}else{
							Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
						}
						flag=true;
					}
					return flag;
				}
			});
			ImageView search_img_view = (ImageView)findViewById(R.id.search_img_view);
			search_img_view.setOnClickListener(search_button_listner);
		}
		current_text_view = (TextView)findViewById(R.id.current_duration);
		TextView title_text_view = (TextView)findViewById(R.id.title_text_view);

		album_name = in.getStringExtra("playlist_name");
		total_text_view = (TextView)findViewById(R.id.total_duration);
		int orientation = this.getResources().getConfiguration().orientation;
		if(orientation==Configuration.ORIENTATION_PORTRAIT){
			TextView user_name = (TextView)findViewById(R.id.user_name_text_view);
			user_name.setText(sp.getString("username", ""));
			RelativeLayout space_layout = (RelativeLayout)findViewById(R.id.space_relative_layout);
			RelativeLayout upgrade_relative_layout = (RelativeLayout) findViewById(R.id.upgrade_relative_layout);
			// Opens the pricing page through a chooser, so the user picks the browser.
			upgrade_relative_layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					Intent i = new Intent();
					String final_url = "https://www.cloudvault.example/pricing";
					i.setAction(Intent.ACTION_VIEW);    
					i.addCategory(Intent.CATEGORY_BROWSABLE);
					i.setData(Uri.parse(final_url)); 
					Intent c =	Intent.createChooser( i, "Complete action using...");
					startActivity( c );

				}
			});
			// The space popup is shown anchored to the tapped row; its dismiss callback does
			// nothing.
			final SpacePopUP space_pop_up = new SpacePopUP(this);
			space_pop_up.setOnDismissListener(new QuickAction.OnDismissListener() {           

				public void onDismiss() {

				}
			});
			space_layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					space_pop_up.show(v);
				}
			});
		}

		// A playlist name needs more than one character to be used as the title. For example, "A"
		// or an absent name falls back to the my_music string.
		if(album_name!=null && album_name.length()>1){
			title_text_view.setText(album_name);
		}else{
			title_text_view.setText(R.string.my_music);
		}
		next_image_view.setOnClickListener(next_listner);
		prev_image_view.setOnClickListener(prev_listner);
		// With limit -1, trailing empty fields are kept: "12,34," gives ["12","34",""], so
		// temp.length is 3 and an empty id can be requested.
		temp = song_id.split("\\,",-1);
		// No player yet means fetch the current track. A player that exists but is not playing was
		// either paused (restore the labels) or stopped or finished (fetch again). A playing
		// player means the activity was recreated, so the labels and the timer are reattached.
		if(MusicService.mediaPlayer==null){
			if(debug){
				Log.i("calling", "1");
			}
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				new play_song().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new play_song().execute();
			}

		}else if(MusicService.mediaPlayer!=null && !MusicService.mediaPlayer.isPlaying()){

			if(debug){
				Log.e("in", "music"+pause_flag);
			}

			// The paused branch restores the labels from the static strings and starts no timer,
			// since the player is not advancing.
			if(!pause_flag){
				if(debug){
					Log.i("calling", "2");
				}
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
					new play_song().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					new play_song().execute();
				}
			}else{
				play_imag_view.setEnabled(true);
				current_track_name.setText(current_song_name);
				current_text_view.setText(current_minute+":"+current_second);

				if(debug){
					Log.i("media", "minutes"+media_total_minutes);
				}

				// The initial "00" also passes this check, so before any track is prepared the
				// total shows as "00:00".
				if(media_total_minutes!=null && media_total_minutes.length()>1){
					total_text_view.setText(media_total_minutes+":"+media_total_seconds);
				}
			}

		}else{
			if(debug){
				Log.i("in", "configuration changed"+current_song_name);
			}
			play_imag_view.setEnabled(true);
			play_imag_view.setBackgroundResource(R.drawable.pause_icon);
			current_track_name.setText(current_song_name);
			if(media_total_minutes!=null && media_total_minutes.length()>1){
				total_text_view.setText(media_total_minutes+":"+media_total_seconds);
			}
			// Any existing timer is cancelled here before a new one starts. On a configuration
			// change, onRetainNonConfigurationInstance has already cancelled it.
			if(t!=null){
				t.cancel();
			}
			t = new Timer();

			// Ticks start with no delay and repeat every 1000 ms on the Timer's own thread.
			t.scheduleAtFixedRate(new TimerTask(){


				public void run() {
					// Both values are truncated to whole seconds by integer division. For example,
					// a position of 95,400 ms gives 95 and a duration of 240,000 ms gives 240, so
					// 95/240 = 0.396 and the progress is 40. A duration of 0 with a position of 0
					// gives NaN, which rounds to 0.
					int temp_current = Math.round(MusicService.mediaPlayer.getCurrentPosition()/1000);
					int temp_total = Math.round(MusicService.mediaPlayer.getDuration()/1000);
					int total_progress  = Math.round(((float)temp_current/temp_total)*100);
					// The first tick fires immediately, so the label goes from 00:00 to 00:01 as
					// soon as the timer starts.
					temp_second++;
					//roll seconds over into minutes
					if(temp_second>59){
						temp_minutes++;
						temp_second = 0;
					}
					// Pads to two digits, so 7 becomes "07" and 12 stays "12"; a value of 100 or
					// more prints three digits.
					if(temp_minutes<10){
						current_minute="0"+temp_minutes;
					}else{
						current_minute=""+temp_minutes;
					}

					if(temp_second<10){
						current_second="0"+temp_second;
					}else{
						current_second=""+temp_second;
					}

					// Text views may only be changed on the UI thread, so the time label is posted
					// there, while the progress bar is set straight from the timer thread.
					runOnUiThread(new Runnable() {
						public void run() {
							if(debug){
								Log.e("setting","current time"+current_minute+":"+current_second);
							}
							current_text_view.setText(current_minute+":"+current_second);

						}
					});
					
					music_progress_bar.setProgress(total_progress); 
				}
			}, 0, 1000);
		}

		// A local "speedExceeded" broadcast can show or hide the loading spinner; it is
		// unregistered in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver , new IntentFilter("speedExceeded"));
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
		
		// Gives press feedback on each drawer row: LTGRAY on down and #f1f1f1 on up. Any other
		// action, such as move or cancel, restores the colour and is passed to the activity's
		// onTouchEvent. Down and up return false so the row still receives its click.
		view_all_devices.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		logout_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		help_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		settings_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		contacts_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		my_videos_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		my_music_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		shared_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case MotionEvent.ACTION_DOWN: 
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP: 
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));

					flag = onTouchEvent(me);

					break;

				}

				return flag;
			}
		});
		// Unlike the other rows, this one highlights in blue, restores the colour only on up and
		// move, and always returns false without passing anything to onTouchEvent.
		my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					my_data_bag_layout.setBackgroundColor(Color.BLUE);
					break;
				case MotionEvent.ACTION_UP: 
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_MOVE:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					break;

				}
				return flag;
			}
		});
	}
	/**
	 * Switches next, previous and play off, or on, together.
	 */
	void disable_player_buttons(){
		next_image_view.setEnabled(false);
		prev_image_view.setEnabled(false);
		play_imag_view.setEnabled(false);
	}
	void enable_player_button(){
		next_image_view.setEnabled(true);
		prev_image_view.setEnabled(true);
		play_imag_view.setEnabled(true);
	}
	@Override
	public void onPause() {
		if(debug){
			Log.i("in", "music pause"+isApplicationSentToBackground(this));
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if(debug){
			Log.i("startingg", "hang up"+IncommingCallReceiver.hanged_up);
		}
		if(t!=null && IncommingCallReceiver.hanged_up){
			if(debug){
				Log.i("startingg", "hang up inner");
			}
			IncommingCallReceiver.hanged_up = false;
			t = new Timer();

			t.scheduleAtFixedRate(new TimerTask(){


				public void run() {
					int temp_current = Math.round(MusicService.mediaPlayer.getCurrentPosition()/1000);
					int temp_total = Math.round(MusicService.mediaPlayer.getDuration()/1000);
					int total_progress  = Math.round(((float)temp_current/temp_total)*100);
					temp_second++;
					//roll seconds over into minutes
					if(temp_second>59){
						temp_minutes++;
						temp_second = 0;
					}
					if(temp_minutes<10){
						current_minute="0"+temp_minutes;
					}else{
						current_minute=""+temp_minutes;
					}

					if(temp_second<10){
						current_second="0"+temp_second;
					}else{
						current_second=""+temp_second;
					}

					runOnUiThread(new Runnable() {
						public void run() {
							current_text_view.setText(current_minute+":"+current_second);

						}
					});

					music_progress_bar.setProgress(total_progress); 
				}
			}, 0, 1000);
		}
		super.onResume();
	}
	static TextView current_track_name;
	/**
	 * Transient losses and regaining focus change nothing. On a permanent loss the timer is
	 * cancelled, the service is told to pause, the notification is removed, the play icon is shown
	 * and focus is abandoned. pause_flag is left false, so a later onCreate fetches the track
	 * again instead of restoring it.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			switch(focusChange)
			{
			case (AudioManager.AUDIOFOCUS_GAIN) :

				break;
			case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) :
				break;
			case (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) :
				break;
			case (AudioManager.AUDIOFOCUS_LOSS) :
				if(t!=null)
					t.cancel();
				pause_flag = false;
				if(noti_flag){
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(music_notification_id);
					noti_shown = false;
				}
				if(debug){
					Log.i("focus", "lost");
				}
				pause_service();

				play_imag_view.setBackgroundResource(R.drawable.play_icon);
				mAudioManager.abandonAudioFocus(afChangeListener);
				break;
			}
		}
	};

	MediaPlayer.OnErrorListener media_error_listner = new MediaPlayer.OnErrorListener() {

		// Shows a toast and stops the service. Returning false makes MediaPlayer also call its
		// completion listener, which, once set by onPrepared, moves on to the next track.
		public boolean onError(MediaPlayer mp, int what, int extra) {

			if(debug){
				Log.e("meida", "player error what"+what+"extra is"+extra);
			}
			Toast.makeText(MusicPlayer.this, R.string.unexpected_string, Toast.LENGTH_SHORT).show();
			stop_service(music_service_intent);
			return false;

		}
	};

	/**
	 * The same tick as the other timers, but static, so it posts through the passed context. That
	 * context must therefore be an Activity, or the cast fails inside the timer thread.
	 */
	public static void start_timer_task(final Context con){
		t = new Timer();

		t.scheduleAtFixedRate(new TimerTask(){


			public void run() {
				int temp_current = Math.round(MusicService.mediaPlayer.getCurrentPosition()/1000);
				int temp_total = Math.round(MusicService.mediaPlayer.getDuration()/1000);
				int total_progress  = Math.round(((float)temp_current/temp_total)*100);
				temp_second++;

				//roll seconds over into minutes
				if(temp_second>59){
					temp_minutes++;
					temp_second = 0;
				}
				if(temp_minutes<10){
					current_minute="0"+temp_minutes;
				}else{
					current_minute=""+temp_minutes;
				}

				if(temp_second<10){
					current_second="0"+temp_second;
				}else{
					current_second=""+temp_second;
				}

				((Activity) con).runOnUiThread(new Runnable() {
					public void run() {
						current_text_view.setText(current_minute+":"+current_second);

					}
				});

				music_progress_bar.setProgress(total_progress); 
			}
		}, 0, 1000);
	}

	/**
	 * Loads the track at temp[i] and hands its link to the service; it is started again for every
	 * completion, next and previous.
	 */
	class play_song extends AsyncTask<Void, Void, String>{
		String url=  "";
		String file_name = "";
		String error_message;
		String system_msg;
		/**
		 * The constructor runs on the calling thread before execution and zeroes the elapsed time,
		 * so each new track starts at 00:00.
		 */
		play_song(){

			current_minute = "00";
			current_second = "00";
			temp_second = 0;
			temp_minutes = 0;
		}
		protected void onPreExecute() {
			super.onPreExecute();

			// The spinner shows while the link is fetched; onPostExecute hides it whatever the
			// outcome.
			home_progress_bar.setVisibility(View.VISIBLE);

		}
		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(MusicPlayer.this);
			String[] res = null;
			// If song_id is empty, no request is made, res stays null and null is returned, which
			// leads to the error toast.
			if(song_id!=null && song_id.length()>0){
				// The reply is read as [status, JSON]: "SUCCESS" carries file_name and
				// download_link, and "ERROR" carries user_message and sys_message.
				res = ws.get_song_real_path(temp[i]);

				if(res!=null && res[0].equalsIgnoreCase("SUCCESS")){
					try{
						JSONObject j_obj_outer = new JSONObject(res[1]);
						file_name = j_obj_outer.getString("file_name");
						current_song_name = file_name;
						url = j_obj_outer.getString("download_link");
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(res!=null && res[0].equalsIgnoreCase("ERROR")){
					try{
						JSONObject j_obj = new JSONObject(res[1]);
						error_message = j_obj.getString("user_message");
						system_msg = j_obj.getString("sys_message");
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// If the JSON on a "SUCCESS" reply fails to parse, "SUCCESS" is still returned with
			// url left as "", which then leads to the not-available toast.
			return (res!=null && res.length>0)?res[0]:null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				if(result.equalsIgnoreCase("SUCCESS")){
					res = result;
					try {
						if(debug){
							Log.e("sending", "song url"+url);
						}

						// The link must be longer than one character and not a single space; "" or
						// " " gives the toast instead.
						if(url!=null && !url.equalsIgnoreCase(" ") && url.length()>1){


							// Focus is requested for each track. If it is refused, nothing starts
							// and no message appears; the spinner is hidden below.
							int res_audio = mAudioManager.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
							if(res_audio == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
								if(debug){
									Log.i("genrating", "noti");
								}
								// The notification is posted before the service starts, so
								// noti_shown is already true when start_service copies it into the
								// intent.
								genrate_notification();
								start_service(url);
								// The listeners are attached to the service's static player right
								// after startService returns.
								MusicService.mediaPlayer.setOnPreparedListener(prepared_listner);
								MusicService.mediaPlayer.setOnErrorListener(media_error_listner);
							}


						}else{
							Toast.makeText(MusicPlayer.this, "Item not availabel", Toast.LENGTH_LONG).show();
						}

					} catch (IllegalArgumentException e) {

						e.printStackTrace();
					} catch (IllegalStateException e) {

						e.printStackTrace();
					} catch (Exception e){

					}

				}else if(result.equalsIgnoreCase("ERROR")){
					Toast.makeText(MusicPlayer.this, error_message, Toast.LENGTH_LONG).show();
					current_track_name.setText("");
				}
			}else{
				// With no status, WebRequester.error decides between the unexpected-error message
				// and the connection-error message.
				if(WebRequester.error){
					Toast.makeText(MusicPlayer.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(MusicPlayer.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
				current_track_name.setText("");
			}
			if(home_progress_bar!=null && home_progress_bar.getVisibility()==View.VISIBLE){
				home_progress_bar.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Acts only while MusicService still appears among the running services, so a track that
	 * finishes loading after the service was stopped is not started.
	 */
	MediaPlayer.OnPreparedListener prepared_listner = new MediaPlayer.OnPreparedListener() {


		public void onPrepared(MediaPlayer mp) {
			if(debug){
				Log.i("in", "prepared"+current_song_name);
			}
			try{
			if(isMyServiceRunning(MusicService.class)){
				MusicService.mediaPlayer.start();
				MusicService.mediaPlayer.setOnCompletionListener(media_player_completion_listner);
				home_progress_bar.setVisibility(View.GONE);
				play_imag_view.setEnabled(true);
				play_imag_view.setBackgroundResource(R.drawable.pause_icon);
				// Splits the duration into minutes and seconds. 245,300 ms gives 245300/60000 = 4,
				// shown as "04", and 245300 % 60000 = 5300, which /1000 gives 5, shown as "05",
				// for "04:05". The seconds part is always 0 to 59, so the substring step leaves it
				// unchanged.
				media_total_minutes = String.valueOf(MusicService.mediaPlayer.getDuration()/60000);
				if(Integer.parseInt(media_total_minutes)<10){
					media_total_minutes = "0"+media_total_minutes;
				}
				media_total_seconds = String.valueOf(MusicService.mediaPlayer.getDuration() % 60000 / 1000);
				if(media_total_seconds.length()<2){
					media_total_seconds = "0"+media_total_seconds;
				}
				if(media_total_seconds!=null && media_total_seconds.length()>2){
					media_total_seconds = media_total_seconds.substring(0, 2);
				}
				// The labels are set only once the player reports that it is playing.
				if(MusicService.mediaPlayer.isPlaying()){

					runOnUiThread(new Runnable() {
						public void run() {
							if(debug){
								Log.i("song", "setted will be"+current_song_name);
							}
                            
							total_text_view.setText(media_total_minutes+":"+media_total_seconds);
							if(current_song_name!=null && current_song_name.length()>0){
								if(debug){
									Log.i("final", "setting"+current_song_name);
								}
								try{
								current_track_name.setText(current_song_name);
								}catch(Exception e){
									if(debug){
									Log.i("in", "name exp"+e.getMessage());
									}
								}
							}

						}
					});
				}
				
				// If a notification is showing, it is replaced with one that carries the new song
				// name.
				if(noti_shown){
					update_notification();
				}
				// The ticks count up from the zero that play_song's constructor set.
				t = new Timer();

				t.scheduleAtFixedRate(new TimerTask(){


					public void run() {
						int temp_current = Math.round(MusicService.mediaPlayer.getCurrentPosition()/1000);
						
						int temp_total = Math.round(MusicService.mediaPlayer.getDuration()/1000);
						int total_progress  = Math.round(((float)temp_current/temp_total)*100);
						temp_second++;

						//roll seconds over into minutes
						if(temp_second>59){
							temp_minutes++;
							temp_second = 0;
						}
						if(temp_minutes<10){
							current_minute="0"+temp_minutes;
						}else{
							current_minute=""+temp_minutes;
						}

						if(temp_second<10){
							current_second="0"+temp_second;
						}else{
							current_second=""+temp_second;
						}

						runOnUiThread(new Runnable() {
							public void run() {
								current_text_view.setText(current_minute+":"+current_second);

							}
						});

						music_progress_bar.setProgress(total_progress); 
					}
				}, 0, 1000);

			}
		}catch(Exception e){
			if(debug){
				Log.e("in","prepared exp"+e.getMessage());
			}
		}
		}
	};
	/**
	 * Builds an intent back to this activity that carries the whole playlist state (ids, index,
	 * playlist id and name) plus noti_flag, so onCreate restores i when it is tapped.
	 * FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an earlier pending intent,
	 * and FLAG_NO_CLEAR keeps the notification from being cleared by clear-all.
	 */
	public void genrate_notification(){
		Intent intent = new Intent(MusicPlayer.this,MusicPlayer.class);
		if(debug){
			Log.e("sending","id are"+song_id);
		}
		intent.putExtra("songs_id", song_id);
		intent.putExtra("current_position",i);
		intent.putExtra("playlist_id", current_playlist_token);
		intent.putExtra("playlist_name", album_name);
		noti_flag = true;
		intent.putExtra("noti_flag", true);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		noti = new Notification(R.drawable.app_logo,"CloudVault media Player",System.currentTimeMillis());
		noti.flags |= Notification.FLAG_NO_CLEAR;
		noti.setLatestEventInfo(MusicPlayer.this, "CloudVault media Player",""+current_song_name, pIntent);
		NotificationManager systemService = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		systemService.notify(music_notification_id, noti);
		noti_shown = true;
	}
	String album_name;
	
	/**
	 * Rebuilds the notification with NotificationCompat under the same id, so it replaces the one
	 * already posted, and carries the same restoring extras.
	 */
	public void update_notification(){
		if(debug){
			Log.i("in", "update notification");
		}
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this)
		.setContentTitle("CloudVault media Player")
		.setContentText(""+current_song_name)
		.setSmallIcon(R.drawable.app_logo);
		Intent intent = new Intent(MusicPlayer.this,MusicPlayer.class);
		if(debug){
			Log.e("sending","id are"+song_id);
		}
		intent.putExtra("songs_id", song_id);
		intent.putExtra("current_position",i);
		intent.putExtra("playlist_name", album_name);
		intent.putExtra("playlist_id", current_playlist_token);
		noti_flag = true;
		intent.putExtra("noti_flag", true);

		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotifyBuilder.setContentIntent(pIntent);

		// Builds the notification and issues it.
		mNotificationManager.notify(music_notification_id, mNotifyBuilder.build());
	}
	/**
	 * Advances with wrap-around: with 3 ids and i = 2, i becomes 3, which equals temp.length, so i
	 * goes back to 0 and the first track plays again. The timer is cancelled, the labels and the
	 * bar are zeroed, and the next track is fetched.
	 */
	MediaPlayer.OnCompletionListener media_player_completion_listner = new MediaPlayer.OnCompletionListener() {

		public void onCompletion(MediaPlayer mp) {
			
			play_imag_view.setBackgroundResource(R.drawable.play_icon);
			i++;
			if(i==temp.length){
				i=0;
			}
			if(t!=null){
				t.cancel();
			}
			current_text_view.setText("00:00");
			total_text_view.setText("00:00");
			music_progress_bar.setProgress(0);
			if(MusicService.mediaPlayer.isPlaying()){
				MusicService.mediaPlayer.stop();
				pause_flag = false;
				reset_flag = true;
			}
			if(debug){
				Log.i("calling","3");
			}
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				new play_song().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new play_song().execute();
			}
		}
	};
	/**
	 * Wraps like completion and disables play until the new track is prepared. It expects the
	 * static player to exist, which holds once any track has been fetched.
	 */
	View.OnClickListener next_listner = new View.OnClickListener() {

		public void onClick(View v) {
			i++;
			if(i==temp.length){
				i=0;
			}
			if(t!=null){
				if(debug){
					Log.i("cancling", "ttttttttttttttttt");
				}
				t.cancel();
			}
			if(MusicService.mediaPlayer.isPlaying()){
				MusicService.mediaPlayer.stop();
				pause_flag = false;
				reset_flag = true;
			}
			if(debug){
				Log.i("calling","4");
			}
			play_imag_view.setEnabled(false);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				new play_song().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new play_song().execute();
			}

		}
	};

	View.OnClickListener prev_listner = new View.OnClickListener() {

		public void onClick(View v) {
			if(debug){
				Log.i("in", "previous_listner");
			}

			// Stops at the start: from i = 0, i becomes -1 and is clamped back to 0, so the first
			// track is fetched again.
			i--;

			if(i<0){
				i=0;
			}
			if(MusicService.mediaPlayer.isPlaying()){
				MusicService.mediaPlayer.stop();
				if(t!=null)
					t.cancel();
				pause_flag = false;
				reset_flag = true;
			}
			if(debug){
				Log.i("calling","5");
			}
			// Play stays disabled until the previous track is prepared.
			play_imag_view.setEnabled(false);

			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
				new play_song().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else{
				new play_song().execute();
			}
		}
	};
	/**
	 * When playing, the service is told to pause, pause_flag is set so a recreated activity
	 * restores instead of refetching, the timer stops and the notification is removed. Otherwise
	 * both flags are cleared, the service is resumed and the timer restarts from the kept elapsed
	 * time.
	 */
	View.OnClickListener play_pause_listner = new View.OnClickListener() {

		public void onClick(View v) {

			if(MusicService.mediaPlayer.isPlaying()){
				pause_flag = true; 
				pause_service();
				if(t!=null)
					t.cancel();

				if(noti_flag){
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(music_notification_id);
					noti_shown = false;
				}
				play_imag_view.setBackgroundResource(R.drawable.play_icon);

			}else{

				pause_flag = false;
				reset_flag = false;

				resume_service();
				start_timer_task(MusicPlayer.this);
				play_imag_view.setBackgroundResource(R.drawable.pause_icon);
			}

		}
	};


	/**
	 * Non-empty text opens SearchActivity without the "file" category that the keyboard path adds.
	 * Empty text in a focused box closes the search bar, and any other case shows the toast.
	 */
	View.OnClickListener search_listner = new View.OnClickListener() {

		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
			if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0){
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				Intent i = new Intent(MusicPlayer.this,SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText().toString().trim());
				search_edit_text.setText("");
				startActivity(i);
			}else if(search_edit_text.hasFocus() && (search_edit_text.getText().toString()==null || search_edit_text.getText().toString().length()<1)){
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
			}else{
				Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Focuses the search box and swaps the header for the search bar.
	 */
	View.OnClickListener search_button_listner = new View.OnClickListener() {

		public void onClick(View v) {
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * The pattern shared by the drawer rows: if a track is playing, a notification is posted and
	 * playback continues. Otherwise the index is reset, the timer is cancelled, pause is cleared,
	 * the service is stopped and focus is abandoned. The target screen is started in both cases.
	 */
	View.OnClickListener sync_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,HomeScreen.class);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};

	View.OnClickListener view_devices_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,ViewAllDevices.class);
			// Rows open ViewAllDevices with flag 1 here and flag 2 for the data row below.
			i.putExtra("flag", 1);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};
	View.OnClickListener my_data_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,ViewAllDevices.class);
			i.putExtra("flag", 2);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};

	View.OnClickListener shared_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,SharedClass.class);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};
	View.OnClickListener my_pictutre_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,MyAlbums.class);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};
	View.OnClickListener my_music_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,MyMusic.class);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};
	View.OnClickListener my_videos_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,MyVideos.class);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};
	View.OnClickListener contacts_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,Contacts.class);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};
	View.OnClickListener settings_listner = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(MusicPlayer.this,SettingsActivity.class);
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(i);
		}
	};
	View.OnClickListener help_listner = new View.OnClickListener() {

		public void onClick(View v) {
			String url = "https://www.cloudvault.example/help/";
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);    
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url)); 
			// The chooser intent is built first; the same playback handling as the other rows
			// follows before the help page opens.
			Intent c =	Intent.createChooser( i, "Complete action using" );

			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				genrate_notification();
			}else{
				MusicPlayer.i=0;
				if(t!=null){
					t.cancel();
				}
				pause_flag = false;
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			startActivity(c);
		}
	};
	/**
	 * Wipes the stored preferences; clear() on the same editor removes every key at commit,
	 * including the two just set. The login session is closed if there is one, playback and the
	 * service are stopped, and the player is reset before Login opens. This needs the static
	 * player to exist.
	 */
	View.OnClickListener logout_listner = new View.OnClickListener() {

		public void onClick(View v) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", null);
			ed.putString("global_url", null); 

			ed.clear();
			ed.commit();
			HomeScreen.noti_flag = false;
			Intent i = new Intent(MusicPlayer.this,Login.class);
			if(Login.login_session!=null){

				Login.login_session.closeAndClearTokenInformation();
			}
			if(MusicService.mediaPlayer.isPlaying()){
				MusicService.mediaPlayer.stop();
				if(t!=null)
					t.cancel();
			}
			stop_service(music_service_intent);
			MusicService.mediaPlayer.reset();
			pause_flag = false;
			startActivity(i);
		}
	};

	/**
	 * Sets the spinner's visibility from the "visibility" extra. A missing extra gives 0, which is
	 * View.VISIBLE, so the spinner shows.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			home_progress_bar.setVisibility(intent.getIntExtra("visibility", 0));

		}
	};

	View.OnClickListener home_listner = new View.OnClickListener() {

		public void onClick(View v) {

			mDrawer.toggleMenu();

		}
	};
	/**
	 * Looks only at the top task and returns true when its top activity belongs to this app's
	 * package; an empty task list gives false.
	 */
	public  boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if(debug){
				Log.i("top", "activity pkg name name is"+topActivity.getPackageName()+"context"+context.getPackageName());
			}
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns whether the top activity's class is MusicPlayer; it reads the first task without
	 * checking that the list is non-empty.
	 */
	public boolean isMusicPlayerInforeground(final Context context) {
	    ActivityManager am = (ActivityManager) context
	            .getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    if(debug){
	    	 Log.e("current", "class"+taskInfo.get(0).topActivity
	 	            .getClassName());
	    }
	   
	   return taskInfo.get(0).topActivity.getClassName().equals("com.vallanix.MusicPlayer");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean showed = false;
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(debug){
				Log.i("in", "back");
			}
			pause_flag = false;
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
			}else{
				i=0;
				if(t!=null){
					t.cancel();
				}
				stop_service(music_service_intent);
				mAudioManager.abandonAudioFocus(afChangeListener);
			}
			Intent temp_intent = new Intent(MusicPlayer.this,MyMusic.class);
			startActivity(temp_intent);
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mDrawer.toggleMenu();
			showed = true;
		}
		return showed;
	}
	/**
	 * Scans the running services for one whose class name matches; onPrepared uses this to skip
	 * starting a track after the service has been stopped.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Because the intent is shared, pause_flag is removed so a stale pause extra is not sent with
	 * a new song. reset_flag is sent as true, and noti_flag tells the service whether a
	 * notification is showing.
	 */
	public void start_service(String url){
		music_service_intent.putExtra("url",url);
		music_service_intent.removeExtra("pause_flag");
		music_service_intent.putExtra("reset_flag", true);
		music_service_intent.putExtra("noti_flag", noti_shown);
		if(debug){
			Log.e("calling", "service");
		}
		startService(music_service_intent);
	}
	/**
	 * Removes the url left by start_service so a pause carries no song link, and marks the player
	 * as not reset for a later resume.
	 */
	public void pause_service(){
		if(debug){
			Log.i("in", "pause service");
		}
		music_service_intent.removeExtra("url");
		music_service_intent.putExtra("pause_flag", true);
		startService(music_service_intent);
		reset_flag = false;
	}
	/**
	 * Sends the current pause and reset flags, but only if audio focus is granted; otherwise the
	 * service gets no request.
	 */
	public void resume_service(){
		music_service_intent.removeExtra("url");
		music_service_intent.putExtra("pause_flag",pause_flag);
		music_service_intent.putExtra("reset_flag",reset_flag);
		int res_audio = mAudioManager.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if(res_audio == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			startService(music_service_intent);
		}
	}
	/**
	 * The null check covers music_service_intent before any onCreate has assigned it.
	 */
	public void stop_service(Intent in){
		if(debug){
			Log.i("stopping", "");
		}
		if(in!=null){
			stopService(in);
		}
	}

}

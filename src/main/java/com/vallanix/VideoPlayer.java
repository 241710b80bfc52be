/*
 * Plays a comma-separated list of videos one after another in a full-screen VideoView. For each
 * id, a background task asks WebService for a download link, then hands that link to the view on
 * the UI thread. A static index i picks the current id from temp. The completion listener advances
 * i and starts a new fetch, wrapping back to the first id at the end of the list. Playback
 * position is saved on pause and reapplied on resume or retry. Lost connectivity, seen by the
 * connectivity receiver, onResume or a media error, pauses playback and shows a retry dialog;
 * other media errors show a dialog that skips ahead or closes the player.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.vallanix.web.ConnectionChecker;
import com.vallanix.web.WebService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayer extends Activity{
	
	SharedPreferences sp;
	/**
	 * Static, so it is shared by every instance of this activity and holds the view found by the
	 * latest onCreate; all listeners here act on this one reference.
	 */
	public static  VideoView videoView;
	AudioManager audio_manager;
	/**
	 * Set true by the media error listeners and cleared by reset_error_flag when a video is
	 * prepared while no retry dialog shows. While true, completion opens the retry dialog instead
	 * of moving on, and Retry does not simply resume.
	 */
	boolean error_flag = false;
	/**
	 * True when the player reports what 1 with extra -1004, MediaPlayer's MEDIA_ERROR_UNKNOWN with
	 * MEDIA_ERROR_IO; completion then shows a toast instead of the retry dialog.
	 */
	boolean network_falied = false;
	/**
	 * True when an error arrived while ConnectionChecker found no connection; only then does Retry
	 * load the url again.
	 */
	boolean no_network_pesent = false;
	boolean other_error = false;
	/**
	 * Gates every log call except the one in onCompletion.
	 */
	boolean debug = false;
	
	// this method detects if configaration changed.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
		// The text view is gone in landscape and visible otherwise; this method only runs when
		// orientation changes are declared as handled in the manifest, else the activity is
		// recreated.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			vallanix_media_player.setVisibility(View.GONE);
		}
		else{
			vallanix_media_player.setVisibility(View.VISIBLE);
		}
	}
	
	//save state of activity when pause is called.
	@Override
	protected void onPause() {
		if(videoView!=null){
			// Kept in static fields so onResume, Retry and a recreated activity can seek back to
			// where playback stopped.
			video_pos = videoView.getCurrentPosition();
			video_dur = videoView.getDuration();
			if(debug)
				Log.i("getted","pos"+video_pos+" dur"+video_dur);
			videoView.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
//		check if the screen is locked.
		KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// While the keyguard restricts input, the player is left paused.
		if( !myKM.inKeyguardRestrictedInputMode() ){

	    	//check if the videoplayer is in foreground or not.
			if(isVideoPlayerInforeground(VideoPlayer.this, "com.vallanix.VideoPlayer")){
				if(debug)
					Log.i("dialoge", "is showing"+dialog.isShowing());

				// if network is present.
				if(new ConnectionChecker(VideoPlayer.this).check_all_net_connection()){
					// With a connection, any open retry dialog is closed and playback continues
					// from the position saved in onPause.
					if(dialog!=null ){
						if(dialog.isShowing())
							dialog.dismiss();
						}
					videoView.seekTo(video_pos);	
					videoView.start();
				}
				
				//if network is absent.
				else{
					if(debug)
						Log.i("in", "resume else"+dialog.isShowing());
					// Without a connection the retry dialog is opened only if it is not already
					// showing, so its content view is not rebuilt under the user.
					if(dialog!=null){
						if(!dialog.isShowing()){
							show_dialog();
						}
					}
				}
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		// Back in onKeyDown already unregistered this receiver, and unregistering twice throws
		// IllegalArgumentException, which is caught here.
		try {
			unregisterReceiver(mConnReceiver);
		} catch (IllegalArgumentException e) {
			// already unregistered when leaving with the back key.
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.video_player);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		
		//getting intent info.
		video_id = getIntent().getStringExtra("videos_id");
		if(debug)
			Log.i("received","video id"+video_id);
		home_progress_bar=(ProgressBar) findViewById(R.id.progress_bar_home);
		if(debug)
			Log.i("in", "create");
		videoView=(VideoView) findViewById(R.id.VideoView);
		videoView.setOnCompletionListener(video_change_listner);
		audio_manager=(AudioManager) getSystemService(Context.AUDIO_SERVICE);
		vallanix_media_player=(TextView) findViewById(R.id.video_player);
		pddialog=new ProgressDialog(this);
		dialog=new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog_other=new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		// Splits the ids with limit -1, which keeps trailing empty entries: "12,34," gives three
		// ids, the last one empty. The "videos_id" extra must be present, since split runs on it
		// directly.
		temp=video_id.split("\\,",-1);
		sp=getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		
		//play video.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			new play_video().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new play_video().execute();
		
		
		//register broad cast receivers.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("speedExceeded"));
		// CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also runs once right after
		// registering, and then on each change.
		registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	// method is called that indicates error flags are reset.
	void reset_error_flag(){
		// Called from onPrepared when a video is ready and no retry dialog is showing.
		error_flag = false;
		network_falied = false;
		no_network_pesent = false;
		other_error = false;
	}
	
	// this method displays the other type of errors and not internet errors.
	public void show_other_dialog(){
		// The dialog is rebuilt on each call from custom_dialog, turned into a one-button message
		// box by hiding the edit text, title and negative button.
		dialog_other.setContentView(R.layout.custom_dialog);
		dialog_other.getWindow().setGravity(Gravity.CENTER);
		EditText ed=(EditText) dialog_other.findViewById(R.id.dialog_edit_text);
		ed.setVisibility(View.GONE);
		TextView delete_text_view=(TextView) dialog_other.findViewById(R.id.delete_text_view);
		delete_text_view.setText("Something Unexpected happened, Can't play video.");
		delete_text_view.setVisibility(View.VISIBLE);
		TextView tv=(TextView) dialog_other.findViewById(R.id.dialog_title);
		tv.setVisibility(View.GONE);
		Button positive_button=(Button) dialog_other.findViewById(R.id.dialoge_positive_button);
		Button negative_button=(Button) dialog_other.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");
		negative_button.setVisibility(View.GONE);
		//stops if video is playing.
		if(videoView!=null){
			if(videoView.isPlaying())
				videoView.pause();
				}
		positive_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// OK only acts with a connection; it skips the failed video by advancing i. With
				// three ids and i at 2, i becomes 3, equals temp.length, is reset to 0 and the
				// player finishes.
				if(new ConnectionChecker(VideoPlayer.this).check_all_net_connection()){
					dialog_other.dismiss();
					i++;
					if(i== temp.length){
						i = 0;
						finish();
					}else{
						// From Honeycomb on, execute runs tasks one at a time, so the thread pool
						// executor lets this fetch run beside other tasks.
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
							new play_video().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							new play_video().execute();
					}
						
				}else{
					Toast.makeText(VideoPlayer.this, R.string.connection_error_message, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
		negative_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog_other.dismiss();
				// Resetting the static index makes the next player start at the first id.
				i = 0;
				finish();
				
			}
		});
		dialog_other.show();
	}
	
	//this method displays if error is found.
	public void show_dialog(){
		// Same layout as show_other_dialog, but with a title and both buttons, as a retry prompt.
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		EditText ed=(EditText) dialog.findViewById(R.id.dialog_edit_text);
		ed.setVisibility(View.GONE);
		TextView delete_text_view=(TextView) dialog.findViewById(R.id.delete_text_view);
		delete_text_view.setText("Do you want to retry?");
		delete_text_view.setVisibility(View.VISIBLE);
		
		TextView tv=(TextView) dialog.findViewById(R.id.dialog_title);
		tv.setText("Internet Connection error");
		Button positive_button=(Button) dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button=(Button) dialog.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("Retry");
		if(debug)
		Log.i("pausing", "video");
		//stops if video if playing
		if(videoView!=null){
			if(videoView.isPlaying())
				videoView.pause();
				}
		positive_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a connection Retry only shows a toast and the dialog stays open.
				if(new ConnectionChecker(VideoPlayer.this).check_all_net_connection()){
					dialog.dismiss();
					if(debug)
						Log.i("in", "dialog pos"+video_pos);
					// With no media error, playback simply continues from video_pos. After an
					// error raised while offline, the source is set again before seeking, so the
					// player reloads the stream. After any other error, Retry only closes the
					// dialog.
					if(!error_flag){
						videoView.seekTo(video_pos);
						videoView.start();
					}
					else{
						if(no_network_pesent==true){
							// url is static and holds the last link fetched by play_video.
							Uri video = Uri.parse(url);  
							if(debug)
								Log.i("setting", "url is"+url);
							videoView.setVideoURI(video); 
							videoView.requestFocus(); 
							videoView.seekTo(video_pos);
							videoView.start();
						}
					}
				}else{
					Toast.makeText(VideoPlayer.this, R.string.connection_error_message, Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		
		// Cancel closes the player and resets the index.
		negative_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				i = 0;
				finish();
			}
		});
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // super runs first, but its result is not used.
		 super.onKeyDown(keyCode, event);
		// Back resets the index, finishes and unregisters the connectivity receiver, which is why
		// onDestroy catches a second unregister.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			i = 0;
			finish();
			unregisterReceiver(mConnReceiver);
			return true;
		}
		// All other keys report false even though super has already seen them.
		return false;
	}
	
	//check to see if videoplayer   in foreground or not.
	public boolean isVideoPlayerInforeground(Context context, final String class_name){
	    // getRunningTasks(1) returns only the top task; from Android 5.0 on, it lists only the
	    // caller's own tasks.
	    ActivityManager am = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if(debug)
	    	Log.e("current", "class"+tasks.get(0).topActivity.getClassName());
    // Compares the class name of the top task's top activity with class_name; tasks.get(0) needs
    // at least one task in the list.
    return tasks.get(0).topActivity.getClassName().equals(class_name);
}
	
	
/**
 * Index of the current video in temp; static, so it outlives the activity and is reset to 0 on
 * back, when a dialog closes the player, and at the end of the list.
 */
static int i=0;
static String url = "";


//calling video file here
class play_video extends AsyncTask<Void, Void, String>{
	/**
	 * Hold the server's error texts between doInBackground and onPostExecute.
	 */
	String error_message;
	String system_msg;
	String file_name;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The loading dialog stays up until onPrepared or onError dismisses it; being cancelable,
		// back also closes it.
		pddialog.setMessage("Loading, Please Wait...");
		pddialog.setCancelable(true);
		pddialog.show();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		WebService ws = new WebService(VideoPlayer.this);
		if(debug)
		Log.e("in", "back video");
		String[] res=null;
		// Nothing is fetched when video_id is empty, and the task then returns null; temp[i] picks
		// the current id.
		if(video_id != null && video_id.length()>0){
			res = ws.get_song_real_path(temp[i]);
			// res[0] holds the status and res[1] a JSON body; on success, download_link becomes
			// the new url.
			if(res != null && res[0].equalsIgnoreCase("SUCCESS")){
				try {
					JSONObject j_obj_outer = new JSONObject(res[1]);
					file_name = j_obj_outer.getString("file_name");
					url = j_obj_outer.getString("download_link");
					
					//request audio focus.
					int res_audio=audio_manager.requestAudioFocus(afChangeListener,
			                                 // Use the music stream.
			                                 AudioManager.STREAM_MUSIC,
			                                 // Request permanent focus.
			                                 AudioManager.AUDIOFOCUS_GAIN);
					// The video is only set up when audio focus is granted.
					if(res_audio==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
						if(debug)
							Log.i("request", "granted");
						// View calls must run on the UI thread, so the media controller and source
						// are set through runOnUiThread; setVideoURI starts preparing the stream.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								MediaController mc = new MediaController(VideoPlayer.this);  
								mc.setAnchorView(videoView);  
								mc.setMediaPlayer(videoView);  
								videoView.setMediaController(mc);  
								Uri video = Uri.parse(url);  
								if(debug)
									Log.i("settting", "source"+url);
								videoView.setVideoURI(video); 
								videoView.requestFocus(); 
								
							}
						});
						videoView.setOnPreparedListener(new OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								if(debug)
									Log.i("in", "prepaid");
								videoView.setKeepScreenOn(true);
								// While the retry dialog is showing, the prepared video stays
								// paused so Retry decides when to play; otherwise the flags are
								// cleared and playback starts.
								if(dialog!=null){
									if(dialog.isShowing()){
										videoView.pause();
									}else{
										reset_error_flag();
										videoView.start();
									}
								}
								
								else{
									reset_error_flag();
									videoView.start();
								}
								if(pddialog!=null){
									if(pddialog.isShowing()){
										pddialog.dismiss();
									}
								}
							}
						});
						
						// Sorts each playback error into offline, IO failure or other error; only
						// other errors open show_other_dialog right away.
						videoView.setOnErrorListener(new OnErrorListener() {
							
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								if(debug)
									Log.i("in", "error");
								if(pddialog!=null){
									if(pddialog.isShowing()){
										pddialog.dismiss();
									}
								}
								if(!(new ConnectionChecker(VideoPlayer.this).check_all_net_connection())){
									no_network_pesent=true;
								}else{
									no_network_pesent = false;
									if(what == 1 && extra == -1004){
										other_error = false;
										network_falied = true;
										}
									else{
										other_error = true;
										network_falied = false;
										VideoPlayer.this.show_other_dialog();										
									}
								}
								error_flag=true;
								// Returning true marks the error as handled, so VideoView shows no
								// error alert of its own.
								return true;
							}
						});
					}
				}  catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(res != null && res[0].equalsIgnoreCase("ERROR")){
				
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					// user_message is shown to the user in onPostExecute.
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returns the status word, or null when no response came back or no id was given.
		return res != null?res[0]:null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		int res_audio=audio_manager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
		if(res_audio==AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
			if(debug)
			Log.i("request", "granted");
			MediaController mc = new MediaController(VideoPlayer.this);  
			mc.setAnchorView(videoView);  
			mc.setMediaPlayer(videoView);  
			Uri video = Uri.parse(url);  
			videoView.setMediaController(mc);  
			videoView.setVideoURI(video); 
			videoView.requestFocus(); 
			videoView.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.setKeepScreenOn(true);
					videoView.start();
					if(pddialog!=null){
						if(pddialog.isShowing()){
							pddialog.dismiss();
						}
					}
				}
			});
			
			
			videoView.setOnInfoListener(new OnInfoListener() {
				
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					if(debug)
						Log.e("info", "code"+what);
					return false;
				}
			});
			
			videoView.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if(debug)
						Log.i("in", "error");
					if(what == 1 && extra == -1004){
						network_falied = true;	
					}
					error_flag=true;
					return false;
				}
			});
			
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		 
		// ERROR shows the server's user_message and null shows a connection error; on SUCCESS
		// nothing is shown here, since playback is driven by the listeners.
		if(result != null){
			if(result.equalsIgnoreCase("ERROR")){
				Toast.makeText(VideoPlayer.this, error_message, Toast.LENGTH_LONG).show(); 
				
			}
		}else{
			Toast.makeText(VideoPlayer.this, "Internet connection error", Toast.LENGTH_LONG).show(); 
		}
	}
}

OnCompletionListener video_change_listner=new OnCompletionListener() {
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("in", "complete");
		// The index advances before the error check, so a later retry or fetch uses the next id.
		i++;
		if(!error_flag){
			if(videoView.isPlaying())
				videoView.stopPlayback();
				
			
			
			// Wraps to the first id, so the list loops: with two ids, finishing the second gives i
			// 2, equal to temp.length, and i becomes 0.
			if(i== temp.length)
				i = 0;
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				new play_video().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new play_video().execute();
		}
		else{
			if(debug)
				Log.i("u", "havent reset flags");
			// Errors other than the IO failure open the retry dialog once; the IO failure only
			// shows a toast.
			if(!network_falied){
				if(dialog!=null){
					if(!dialog.isShowing())
					{
						show_dialog();
					}
				}
			}
			else{
				Toast.makeText(VideoPlayer.this, R.string.connection_error_message, Toast.LENGTH_SHORT).show();	
			}
			
		}
	}
};

// saved playback position and duration.
static int video_pos;
static int video_dur;
ProgressBar home_progress_bar;
private BroadcastReceiver mConnReceiver =
		new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		//check to see if network is present.
		if(!(new ConnectionChecker(context).check_all_net_connection())){
			if(debug)	
				Log.i("duration","is"+videoView.getCurrentPosition());
			// Lost connection always pauses; only when this activity is on top is the position
			// saved and the retry dialog opened.
			videoView.pause();
			if(VideoPlayer.this.isVideoPlayerInforeground(VideoPlayer.this, "com.vallanix.VideoPlayer")){
				video_pos = videoView.getCurrentPosition();
				VideoPlayer.this.show_dialog();
			}
		}else{
			if(debug)
				Log.i("in", "else receiver");
		}
		}
		
		};

AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
    public void onAudioFocusChange(int focusChange) {
        // give up focus once it is lost permanently.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) 
        {
              // Focus is abandoned only on permanent loss; transient losses leave playback as it
              // is.
              audio_manager.abandonAudioFocus(afChangeListener);
              }}
};


TextView vallanix_media_player;
/**
 * Static dialogs are created anew in each onCreate and shared by the task and listeners above.
 */
static ProgressDialog pddialog;
static Dialog dialog;
static Dialog dialog_other;
/**
 * Ids split from the intent extra, indexed by i.
 */
String[] temp;
String video_id;	
/**
 * receives local "speedExceeded" broadcasts.
 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent){
				intent.getAction();

		}
	};
}

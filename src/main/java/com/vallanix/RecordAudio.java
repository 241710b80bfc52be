/*
 * Records up to two minutes of microphone audio into an AMR file on external storage, plays the
 * recording back, and uploads it through a background task. onCreate builds a timestamped file
 * path and wires four buttons. The start/play button records first; after a stop it toggles
 * playback instead. The stop button or the recording timer's final tick calls stopRecording.
 * Static counters and strings are shared between Timer threads and the UI thread, which they reach
 * through runOnUiThread. The one Timer field t is reused by recording and playback, and cancel or
 * back deletes the file only once a recording has been stopped.
 */
package com.vallanix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.MediaRecorder.AudioEncoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAudio extends Activity {
	/**
	 * Full output path, set once per onCreate and read by the recorder, the player, the upload
	 * task and delete_files.
	 */
	private static String mFileName = null;
	/**
	 * Counts one-second recording ticks from 0. It is set back to 0 on the UI thread by
	 * stopRecording, and as a static field it outlives a single activity instance unless reset.
	 */
	static int i=0; // for current progress 
	static String current_minute = "00",current_second = "00";// for current rec duration
	/**
	 * Elapsed-time counters shared by the recording and playback timers; startPlaying and
	 * reset_variables zero them.
	 */
	static int temp_second=0,temp_minutes=0;// for elapsed duration
	static String reverse_current_minute = "00",reverse_current_second = "00";// for remaining rec duration
	/**
	 * Remaining-time countdown, starting at one minute and sixty seconds; reset_variables restores
	 * these values.
	 */
	static int reverse_temp_second=60,reverse_temp_minutes=1;
	ProgressBar recording_progress_bar;
	Button positive_button,negative_button,stop_button,upload_button;
	AudioManager audio_manager; 
	Timer t; // for timers	
	TextView current_rec_duration,total_rec_duration;
	/**
	 * Written on the timer thread and read inside runOnUiThread runnables to set the progress bar.
	 */
	int prog_val = 0;// progress for progress bar
	
	private MediaRecorder mRecorder = null;
    private MediaPlayer   mPlayer = null;
    /**
     * Gates every Log call in the class.
     */
    boolean debug = false;
    SharedPreferences sp;// for shared preference
    /**
     * start_flag is true from the moment a recorder is created until it is stopped or aborted.
     * stop_flag turns the start button into play/stop and blocks recording UI updates queued after
     * the stop. upload_flag marks that a finished file exists and may be deleted.
     */
    boolean start_flag = false,stop_flag = false,upload_flag = false; 
    
    
	  
	/**
	 * Defers entirely to the default handling; no views are rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Hides the title bar, loads the layout, and builds the output path. It shows the progress
	 * area, then labels and wires the buttons; the stop button gets no text here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.record_audio);
         sp = getSharedPreferences("vallanix_preference", 0);
        current_rec_duration = (TextView)findViewById(R.id.current_rec_duration);
    	total_rec_duration = (TextView)findViewById(R.id.total_rec_duration);
    	
        audio_manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The output file sits directly in the external storage root; the name is appended below.
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        Calendar calendar = Calendar.getInstance();  
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyyMMdd HHmmss");
        // The pattern puts one space between the date and time parts. Splitting on that space
        // yields a name of the form AUD-<date>-<time>.amr, unique to the second.
        String date_time = sdfDateTime.format(calendar.getTime());
        
        String date = date_time.substring(0, date_time.indexOf(" "));// extracting date from date time
        String time = date_time.substring(date_time.indexOf(" ")+1);// extracting time from date time
        mFileName += "/AUD" + "-" + date + "-" +time + ".amr";
        if(debug)
        Log.i("final", "file name is" + mFileName);
       
     
        recording_progress_bar = (ProgressBar) findViewById(R.id.audio_recording_progress_bar);
        RelativeLayout progress_bar_wrapper = (RelativeLayout) findViewById(R.id.rec_progress_bar_wrapper);
        progress_bar_wrapper.setVisibility(View.VISIBLE);
   	    positive_button = (Button)findViewById(R.id.rec_dialoge_positive_button);
    	negative_button = (Button)findViewById(R.id.rec_dialoge_negative_button);
    	stop_button = (Button)findViewById(R.id.rec_dialoge_stop_button);
    	upload_button = (Button)findViewById(R.id.rec_dialoge_upload_button);
        
    	// The negative button starts as the start control and the positive button as cancel;
    	// stop_flag later changes the negative button's role.
    	negative_button.setText(R.string.start);
    	positive_button.setText(R.string.cancel);
    	upload_button.setText(R.string.upload);
        positive_button.setOnClickListener(positive_listner);
        negative_button.setOnClickListener(negative_listner);
        upload_button.setOnClickListener(upload_listner);
        stop_button.setOnClickListener(stop_listner);
	}	
	  
	 
	// cancel button listner
	View.OnClickListener positive_listner = new View.OnClickListener() {
	     
	     // Cancel handler. It resets counters and the timer, and removes the file only if a
	     // recording was stopped. It releases any active player before finishing.
	     @Override
	     public void onClick(View v) {
	        reset_variables();
	        delete_files();
	        if(mPlayer!=null&&mPlayer.isPlaying())
	        	stopPlaying();
	 		finish(); 
	     }
	 };
	 	 
	 // listner of upload button
	 View.OnClickListener upload_listner = new View.OnClickListener() {
	     
	     // Upload handler. If playback is running, it is stopped and the button relabelled play
	     // before the upload task starts.
	     @Override
	     public void onClick(View arg0) {
	    	
	    	 if(mPlayer!=null&&mPlayer.isPlaying())
	    	 { 
	    		 stopPlaying();
	    		 negative_button.setText(R.string.play);
	    	 }    	 
	    	 // From Honeycomb on, plain execute runs tasks one at a time on a single thread, so
	    	 // the thread-pool executor lets this upload run alongside other AsyncTasks.
	    	 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
	         new upload_file(mFileName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// for uploading
	      else
	    	new upload_file(mFileName).execute();// for uploading
	     }
	 };
	 	 
	 // play button listner
	 View.OnClickListener negative_listner = new View.OnClickListener() {
	     
	     // Start/play handler. Until a recording has been stopped, it hides cancel and start,
	     // shows stop, and begins recording. Afterwards it toggles playback, setting the label to
	     // stop first and back to play if a player was already running.
	     @Override
	 public void onClick(View v) {
	    	
	    	// start recording events
	    	if(stop_flag)
	    	{
	    	 negative_button.setText(R.string.stop); 
	    	if(mPlayer!= null&&mPlayer.isPlaying())
	    	 {
	    		 stopPlaying();
	    		 negative_button.setText(R.string.play);
	    	 }
	    	else
	    	{
	    		// Clears the recording progress before the playback timer starts filling it.
	    		recording_progress_bar.setProgress(0);
	    	 startPlaying();
	    	}
	    	}
	    	else
	    	{
	    		positive_button.setVisibility(View.GONE);
		    	negative_button.setVisibility(View.GONE);
		    	stop_button.setVisibility(View.VISIBLE);
		    	startRecording();
	    	}
	     }
	 };
	 
	 // stop recording button listnet
	 View.OnClickListener stop_listner = new View.OnClickListener() {
	 	 
	 	 // Runs on the UI thread, so the UI changes stopRecording posts are applied on the next
	 	 // loop.
	 	 @Override
	 public void onClick(View arg0) {
	 stopRecording();
	 	 }
		 };
	 	
	 /**
	  * Consumes every touch event by returning true; ACTION_UP is only logged when debug is on.
	  */
	 @Override
	public boolean onTouchEvent(MotionEvent event)
	 {
	      int eventaction = event.getAction();
	      switch (eventaction )
	      {
	        case MotionEvent.ACTION_UP:
	        	if(debug)
	        		Log.i("action", "up");
	        break;
	      }
	       return true;
	 }
	 
	 // back button handling function
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
	  
	      // The superclass result is ignored. Back is always reported as handled, and other keys
	      // return false.
	      super.onKeyDown(keyCode, event);
	      boolean handled = false;
	     
	      if (keyCode == KeyEvent.KEYCODE_BACK) 
	      { 
	   	   reset_variables();
	    	   
	    	   if(mPlayer!=null&&mPlayer.isPlaying())
	    	   {
	    		   stopPlaying();
	    	   }
	    	   // Stopping an active recording first sets upload_flag, so the delete_files call
	    	   // that follows removes the partial file as well.
	    	   if(start_flag&&!stop_flag)// if recording is on then stop that first
	    		   stopRecording();
	    	   delete_files();
	    	   finish();
	    	   
	       handled = true;
	      }     
	      return handled;
	 }
	 
	 // releases a recorder that never started and brings back the start controls
	 private void abortRecording() {
		 // Used when prepare fails or audio focus is refused. It releases the prepared recorder,
		 // clears start_flag, and restores the cancel and start buttons while hiding stop.
		 mRecorder.release();
		 mRecorder = null;
		 start_flag = false;
		 positive_button.setVisibility(View.VISIBLE);
		 negative_button.setVisibility(View.VISIBLE);
		 stop_button.setVisibility(View.GONE);
	 }

	 // actual recording starts from here
	 private void startRecording() {
		    // Set before prepare; abortRecording clears it again on either failure path.
		    start_flag = true;
		   
		     mRecorder = new MediaRecorder();
		        // MediaRecorder requires this order: source before output format, format before
		        // encoder, and everything before prepare.
		        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		        mRecorder.setOutputFile(mFileName);
		        mRecorder.setAudioEncoder(AudioEncoder.AMR_NB);
		        try {
		            mRecorder.prepare();
		        } catch (IOException e) {
		            abortRecording();
		            return;
		          
		        }

		       // Before recording, stops MusicService.mediaPlayer if it is playing and cancels
		       // MusicPlayer.t. It also calls stopService when MusicService.music_intent is set.
		       if (MusicService.mediaPlayer  != null && MusicService.mediaPlayer.isPlaying()) 
				{
				    MusicService.mediaPlayer.stop();
				    if(MusicPlayer.t != null)
				    MusicPlayer.t.cancel();
				}
				if(MusicService.music_intent != null)
				stopService(MusicPlayer.music_service_intent);
				
				// A recording only starts with full audio focus; a refusal releases the prepared
				// recorder through abortRecording.
				int res_audio = audio_manager.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
				if(res_audio != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
				{
				    abortRecording();
				    return;
				}
				// Always true here, because every other result has already returned.
				if(res_audio == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
				{        
		        mRecorder.start();
		      
		        // A fresh Timer per recording fires at once and then every 1000 ms on its own
		        // thread, so all view changes go through runOnUiThread.
		        t  = new Timer(); 
       		    t.scheduleAtFixedRate(new TimerTask() {
						         @Override
						          public void run()
						           {
							             // Ticks 0 to 119 advance the clocks, tick 120 shows the
							             // full two minutes, and the next tick (i = 121) calls
							             // stopRecording from this timer thread.
							             if (i <=120) // up to 2 minutes
							             {
							            	 
							            	 if(i==120)
							            	 { 
							            		 // With i = 120 this is 12000/120 = 100, so the bar
							            		 // shows complete.
							            		 double temp_val = (double)(i*100)/(double)120;
							  					 prog_val = (int)Math.floor(temp_val);
							            		 
							  					 runOnUiThread(new Runnable() {
														     public void run() {	
														    	 // Skips the update if a stop happened after this
														    	 // runnable was posted.
														    	 if(!stop_flag){	    	 
														    	 recording_progress_bar.setProgress(prog_val);
														    	 current_rec_duration.setText("02"+":"+"00");
														    	 total_rec_duration.setText("00"+":"+"00");
														    	 }
														     }
												});          	 
							            		
							            	 }
							            	 else
							            	 {
							            	
							            	  // Seconds increment before the check, so tick 0
							            	  // already shows 00:01. At tick 58 the value reaches
							            	  // 59 and wraps at once, making the display read
							            	  // 01:00 after 59 ticks.
							            	  temp_second++;
							            	  if(temp_second>=59)
							            	  {
							            		  temp_minutes++;
							            		  temp_second = 0;
							            		  if(debug)
							            		  Log.i("increasingggg temp", "minute is" + temp_minutes);
							            	  }
							             
								            	if(temp_minutes<10)
								            		current_minute = "0" + temp_minutes;
								            	else
								            		current_minute = "" +temp_minutes;
								            	
								            	if(temp_second < 10)
								            		current_second = "0" +temp_second;
								            	else 
								            		current_second = "" +temp_second;  
							            	 
							            	 if(debug)
							            	 Log.e("final time", "is" + current_minute +":"+current_second);
							            	 
							            	 // for remaining rec duration
							            	 reverse_temp_second--;
							            	 if(reverse_temp_second <= 0)
							            	 {
							            		 if(reverse_temp_minutes>0)
							            		 reverse_temp_minutes--;
							            		 else
							            		 reverse_temp_second = 59;
							            	 }
							            		 
							            	 if(reverse_temp_minutes<10)
							            		 reverse_current_minute = "0" + reverse_temp_minutes;
								            	else
								            		reverse_current_minute = "" +reverse_temp_minutes;
								            	
								            	if(reverse_temp_second < 10)
								            		reverse_current_second = "0" +reverse_temp_second;
								            	else 
								            		reverse_current_second = "" +reverse_temp_second;
							            	 
							        		  // Progress is the tick count as a percentage of 120,
							        		  // floored: i = 30 gives 3000/120 = 25.
							        		  double temp_val = (double)(i*100)/(double)120;
							  		    	   prog_val = (int)Math.floor(temp_val);
								
							  		      runOnUiThread(new Runnable() 
							  		      {
							  			     public void run() 
							  			     {	
									        	 if(!stop_flag){
									        	 current_rec_duration.setText(current_minute+ ":"+current_second);	
									        	 total_rec_duration.setText(reverse_current_minute+":"+reverse_current_second);
							    		    	 recording_progress_bar.setProgress(prog_val);
									        	 }
									  			    	 
							  		       }
							  			
									});
							            	 
									} 
							
							            	 
										
							     
							             }
										else
										{
											 stopRecording();// call here stop recording function
										}
											// Incremented after every tick, including the tick
											// that calls stopRecording.
											i++;// increamenting 
				              }}, 0, 1000);// for every seconds
		        			
		        	
        }
		    
	 }

	 
	 
	 
	 /**
	  * Called from the UI thread (stop button, back key) or from the recording timer thread on
	  * auto-stop. For that reason the view changes and the reset of i are posted with
	  * runOnUiThread rather than made directly.
	  */
	 private void stopRecording() {


		 if(debug)
		 Log.e("in", "stop");
		 mRecorder.stop();
	        mRecorder.release();
	        mRecorder = null;
	        // After this, the start button acts as play, later UI ticks from the recording are
	        // ignored, and the file becomes deletable by cancel, back or a successful upload.
	        start_flag = false;
	        stop_flag = true;
             upload_flag = true;
             
	        runOnUiThread(new Runnable() {
	            public void run() {
	            	if(stop_flag)
	            	{
	            		negative_button.setText(R.string.play);
		                positive_button.setText(R.string.cancel);
		                negative_button.setVisibility(View.VISIBLE);
		                positive_button.setVisibility(View.VISIBLE);
		                stop_button.setVisibility(View.GONE);
		                upload_button.setVisibility(View.VISIBLE);
		                recording_progress_bar.setProgress(0);
	              i = 0;
	            	}
	            }
	        });
	        // Stops the recording tick. On auto-stop, this cancels the very Timer whose task is
	        // running.
	        if(t!=null)
	        t.cancel();
	    }
	 
	 // gonna play 
	 private void startPlaying() {
		 // The player is created before focus is requested, so it exists even when focus is
		 // refused and nothing is prepared.
		 mPlayer = new MediaPlayer();
        try {
   		 
			int res_audio = audio_manager.requestAudioFocus(afChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
			if(res_audio == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
			{     
            mPlayer.setDataSource(mFileName);
	            mPlayer.prepare();
	          
	            mPlayer.start();
	            // Playback reuses the recording's elapsed counters, so they must start again from
	            // zero.
	            temp_second = 0;// reset playback counters
	            temp_minutes = 0;	            
	            // Milliseconds to rounded seconds: 95400 ms gives 95.4, which rounds to 95.
	            final int temp_total = (int) Math.round(((double)(mPlayer.getDuration()/(double)1000)));// For total duration
	            String media_total_duration = "";
	           if(debug) 
	            Log.e("toatl" + mPlayer.getDuration(), "sec is" + temp_total);
	            mPlayer.setOnCompletionListener(new OnCompletionListener() {// if it stop this function calls
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						if(debug)
						Log.i("in", "play completion");
						// Releases the player and the shared timer when the file ends; the button
						// goes back to play.
						stopPlaying();
						negative_button.setText(R.string.play);
					}
				});
	            
	            // Formats the total as minutes:seconds. 45 gives "00:45"; 95 gives 95/60 = 1 and
	            // 95%60 = 35, so "01:35".
	            if(temp_total <60)
	      	      media_total_duration = "00:" + temp_total;
	      	    else
	      	    {
	      	    	int temp_media_sec = temp_total%60;
	      	    	if(temp_media_sec < 10)
	      	    		media_total_duration = "0" + temp_total/60 + ":" + "0" +temp_media_sec;
	      	    	else
	      	    		media_total_duration = "0" + temp_total/60 + ":" + temp_media_sec;
	      	    }
	      	   
	      	   // Any total from 120 to 179 seconds is shown as 02:00: for 121, "02:01" keeps "02:"
	      	   // and gets "00".
	      	   if(temp_total/60 == 2)// for 2 minute durtion
	      	   media_total_duration = media_total_duration.substring(0,media_total_duration.indexOf(":")+1)+ "00";
	      	   
	      	  // A final copy is needed because the anonymous TimerTask captures it.
	      	  final String media_total_dur = media_total_duration;
	            t = new Timer();
	            t.scheduleAtFixedRate(new TimerTask() {
		       			 
		       			 @Override
		       	          public void run() 
		       			 {
		       				 // Reads the player's position once per tick, in rounded seconds, to
		       				 // drive the bar: 30 of 120 seconds gives 25 percent.
		       				 int temp_current = (int) Math.round(((double)(mPlayer.getCurrentPosition()/(double)1000)));// Getting current position
		       				 
		       				 final int total_progress =(int) Math.round((((float)temp_current/(float)temp_total)*100));
		       				 
		       				 if(debug)
		       					Log.i("toatal"+temp_total, "current" + temp_current);
		       				 
		       				
		       				 
		       				 // Once the position equals the total, only the bar is updated; past
		       				 // the total nothing changes.
		       				 if(temp_current <= temp_total)
		       				 {
		       					 if(temp_current == temp_total)
		       					 {
		       					runOnUiThread(new Runnable() {
									     public void run() {	
									    	
							 	    	 recording_progress_bar.setProgress(total_progress);
									     }
									});
		       					 }
		       				 else
		       				 {
		       					// Elapsed time here counts timer ticks, not the player position.
		       					// It wraps only above 59, so the 60th tick shows 01:00.
		       					temp_second++;
		       					
		 		            		  if(temp_second>59)
		 		            		  {
		 		            			 temp_minutes++;
		 		            			 temp_second = 0;
		 		            		  } 

					     	         if (temp_minutes <10)
					     	             		 current_minute= "0" + temp_minutes;
					     	             	 else
					     	             		 current_minute= "" + temp_minutes;
					     	             	    
					     	             									    	 
					     	                         	 if (temp_second < 10) 
					     	                         		 current_second = "0" +temp_second;
					     	                         	 else
					     	                         		 current_second = "" +temp_second; 
							
							
									               runOnUiThread(new Runnable() {
												     public void run() {	
											    	
											    	 recording_progress_bar.setProgress(total_progress);
											    	 // At the two-minute mark the text is pinned to
											    	 // 02:00.
											    	 if(temp_minutes == 2)
											    	 current_rec_duration.setText("02:00");
											    	 else
											    	 current_rec_duration.setText(current_minute+ ":"+current_second);
											    	 total_rec_duration.setText(media_total_dur);
										    		    	 
												     }
										});
		       				 }
									}
									   		
		       				
		       	             }}, 0, 1000);// 1 second
		                	
	            
		            } 
        		
		        } catch (IOException e) {
		         
		        }
       }
	   /**
	    * Called from the UI thread and from the completion listener. Besides releasing the player,
	    * it resets the bar and the elapsed text. t is the same field the recording timer uses, so
	    * whichever timer was assigned last is cancelled.
	    */
	   private void stopPlaying() {
		if(debug)
		 Log.i("in", "stop playing");
	        // The player is released and nulled whenever it exists. The timer is
	        // cancelled in every case.
	        if(mPlayer != null)
	        {  
	        mPlayer.release();
	         mPlayer = null;
	         recording_progress_bar.setProgress(0);
	         current_rec_duration.setText("00:00");
	        }
	        if(t!=null)
	        t.cancel();
	    }
	   
	   /**
	    * Only a permanent loss does anything: focus is abandoned. Transient loss and regain are
	    * ignored, and neither the recorder nor the player is paused.
	    */
	   OnAudioFocusChangeListener afChangeListener = new OnAudioFocusChangeListener() 
	   {
	       public void onAudioFocusChange(int focusChange)
	       {
	           if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
	           {
	              
	           } 
	           else if (focusChange == AudioManager.AUDIOFOCUS_GAIN)
	           {
	             
	           }
	           else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) 
	           {
	              
	               audio_manager.abandonAudioFocus(afChangeListener);
	           }
	       }
	   };
	   
	   // generating notifications methods
    public void genrate_notification()
    {
		// Posts an auto-cancelling notification whose tap opens Notification_receiver. It uses the
		// fixed id 123, so a repeat post replaces the earlier one. It runs from doInBackground,
		// and it sets ViewAllDevices.noti_flag so later uploads skip reposting and report the lack
		// of space as a toast.
		Intent intent = new Intent(this, Notification_receiver.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);

		Notification noti = new Notification(R.drawable.app_logo,"No more space availabel",
				                             System.currentTimeMillis());
		noti.setLatestEventInfo(this, "No more space availabel", "Click to upgrade", pIntent);
	    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	    noti.flags |= Notification.FLAG_AUTO_CANCEL;
	    notificationManager.notify(123, noti); 
	    ViewAllDevices.noti_flag = true; // for notification showed also
	    
    }
    
    // for reseting variables during finishing activity
    void reset_variables()
    {
    	// Restores the clock counters to their start values, clears the bar and cancels t. It
    	// leaves i and the formatted time strings untouched, and callers invoke it on the UI
    	// thread because it touches a view.
    	temp_second = 0;
    	temp_minutes = 0;
    	reverse_temp_minutes = 1;
        reverse_temp_second = 60;
        recording_progress_bar.setProgress(0);
        if(t!=null)
        t.cancel();
    }
    /**
     * Removes the file only after a recording has been stopped; before that, nothing is deleted.
     */
    void delete_files()
    {
    	if(upload_flag)// set once a recording has been stopped
    	{
    		File temp_f = new File(mFileName);
	        temp_f.delete();
    	}
    }
    
 // class for uploading files
    class upload_file extends AsyncTask<Void,Void,Void> 
    {
    	// messages from server
    	String error_message;
    	/**
    	 * Upload reply: index 0 holds the status word and index 1 the JSON body. It stays null
    	 * unless an upload call is made, and onPostExecute branches on that.
    	 */
    	String[] res;
    	/**
    	 * Filled from message.user_message on success and shown as a toast.
    	 */
    	String user_message;
    	String sys_message;
      // path of file
      String file_path;
      
      /**
       * Takes the path to upload, normally mFileName.
       */
      upload_file(String f_path)
      {
    	  file_path = f_path;
      }
         
      	/**
      	 * Shows ViewAllDevices.home_progress_bar on the UI thread; onPostExecute hides it again.
      	 */
      	@Override
       protected void onPreExecute() {
       	  super.onPreExecute();    
       	   ViewAllDevices.home_progress_bar.setVisibility(View.VISIBLE);       	
       	  }

     
      	/**
      	 * Fetches the user's quota and saves consumed and allotted sizes, formatted, to shared
      	 * preferences. It uploads only if the allotted amount exceeds the consumed amount;
      	 * otherwise it raises the no-space notification once. Results travel to onPostExecute
      	 * through fields, not the return value.
      	 */
      	@Override
      protected Void doInBackground(Void... arg0) {
      	  WebService ws = new WebService(RecordAudio.this);
      	     
      	  String space_consumed;
      	  String data_st = "",st = "";
      	  
      	  File tempFile = new File(file_path);
      	  // The extension is the text after the last dot: a path ending ".amr" gives "amr".
      	  String temp_ext = tempFile.getAbsolutePath().substring(tempFile.getAbsolutePath().lastIndexOf(".")+1);
      	  if(debug)
      	  Log.i("sending","psth for webservice" +ViewAllDevices.parent_id);
      	  // getting information of space consumed and alloted
    		String []response = ws.get_user_info(ViewAllDevices.user_id);
    		// Without a SUCCESS status, nothing is stored and no upload is attempted, so res stays
    		// null.
    		if(response!=null&&response[0].equalsIgnoreCase("SUCCESS"))
    		{  
    			  SharedPreferences.Editor ed = sp.edit();
    			
    		  try 
    		  {	
    			  JSONObject j_obj = new JSONObject(response[1]);
                	 String space_allocated = j_obj.getString("allotted");
                	 space_consumed = j_obj.getString("consumed");
                	
                	 if(space_consumed.equalsIgnoreCase("0"))
                	 st = "0";
                	 else
                	 {
              	      // Trims the consumed figure before display. "12.34567" has a five-character
              	      // fraction, so it is cut at the dot plus three characters to "12.34";
              	      // "12.345" has exactly three and is kept whole.
              	      String[] temp = space_consumed.split("\\.");
              	       
              	      if(debug)
              	      Log.i("temp","split len" +temp.length + " val is"+space_consumed);
              	      if(temp!=null&&temp.length>1)
              	      {
              	      if(temp[1].length()>3)
              	    	  st = space_consumed.substring(0, space_consumed.indexOf(".")+3);
              	      else
              	    	  st = space_consumed;
              	      }
              	      else
              	    	  st = space_consumed;
                	 }	  
                	 // Figures are scaled as megabytes: 1024 and up becomes GB, 1048576 and up TB,
                	 // and 1073741824 and up PB. For example, 1536.5 / 1024 = 1.50048828125, which
                	 // is cut to "1.50GB". Below 1024 the trimmed text gets "MB", as in "12.34MB".
                	 double data = Double.parseDouble(st);
                	 double data_allocated = Double.parseDouble(space_allocated);
                	 if(debug)
               	     Log.i("data", "is" + data);
                	 if(data>=1073741824)// 1 pb
                	 {
                		 data   = data/1073741824;
                		 if( String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length()>3)
                		    st = String.valueOf(data).substring(0, String.valueOf(data).indexOf(".")+3) + "PB";
                		 else
                			 st = data +"PB"; 
                	 }	 
                   else if(data>=1048576)// 1tb
                	 {
                		 data   = data/1048576;
                		 if(String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length()>3)
                		    st =  String.valueOf(data).substring(0, String.valueOf(data).indexOf(".")+3) + "TB";
                		 else
                			 st =  data +"TB"; 
                	 }
                   else if(data>=1024)// 1GB
              	    {
                	      data   = data/1024;
                	      if(String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length()>3)
              		         st =  String.valueOf(data).substring(0, String.valueOf(data).indexOf(".")+3) + "GB";
              		      else
              			     st =  data +"GB";
                	    }  
                	 else
                		 st = st + "MB";
                	    
                	 
                	 // Same scaling for the allotted figure, except that below 1024 the parsed
                	 // double is used, so 500 becomes "500.0MB".
                	 if(data_allocated>=1073741824)// 1 pb
                	 {
                		  data_allocated = data_allocated/1073741824;
                		  if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length()>3)
                	     data_st = String.valueOf(data_allocated).substring(0, String.valueOf(data_allocated).indexOf(".")+3) + "PB";
                		  else
                	       data_st = data_allocated + "PB";
                	 }
                	 else if(data_allocated>=1048576)// 1tb
                	 {
                		 data_allocated = data_allocated/1048576;
                		 if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length()>3)
                	      data_st =  String.valueOf(data_allocated).substring(0, String.valueOf(data_allocated).indexOf(".")+3) + "TB";
                		 else
                		  data_st =  data_allocated + "TB";
                	 }
                	 else if(data_allocated>=1024)// 1GB
                	 {
                		 data_allocated = data_allocated/1024;
                		 if(String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length()>3)
                		    data_st =  String.valueOf(data_allocated).substring(0, String.valueOf(data_allocated).indexOf(".")+3) + "GB";
                		   else
                		    data_st =  data_allocated + "GB";
                	 }
                	 else
                		 data_st = data_allocated + "MB";
               	 
               	
                	 // commit writes synchronously, which is acceptable here because this runs on
                	 // the background thread.
                	 ed.putString("space_consumed", st);
                	 ed.putString("space_alloted", data_st);
                	  ed.commit();
                	 // The comparison uses the raw server strings, not the trimmed or scaled
                	 // values.
                	 if(Double.parseDouble(space_allocated)>Double.parseDouble(space_consumed))
                	 {
                		 if(debug)
                		 Log.e("uploading", "file");
                	 // Sends the file's byte length as a string, the extension and the path,
                	 // targeting ViewAllDevices.parent_id.
                	 res = ws.upload_file_anywhere_chunk(ViewAllDevices.parent_id, ""+tempFile.length(), temp_ext, file_path,1);
                	 // Check for parsing response
					if(res!=null&&res[0].equalsIgnoreCase("SUCCESS"))// successfully uoload to directory
					{
					 // A success body is expected to nest the text under message.user_message; if
					 // it does not, the outer catch logs the JSONException and user_message stays
					 // null.
					 JSONObject j_obj_file = new JSONObject(res[1]);
					  // server message will include in message object
                      user_message = j_obj_file.getJSONObject("message").getString("user_message");
					}
					else if(res!=null&&res[0].equalsIgnoreCase("ERROR"))// for error 
					{   
						// Its own try means a malformed error body leaves error_message null while
						// res still reports ERROR.
						try 
						{
						JSONObject j_obj_error = new JSONObject(res[1])	;
						error_message = j_obj_error.getString("user_message");
						 sys_message = j_obj_error.getString("sys_message");
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
					
                	 }
                	 else
                	 {
                		 if(!ViewAllDevices.noti_flag)
                 			genrate_notification();
                	 }
    				        		  	  
    		  		} 
    	 catch (JSONException e) 
    		  	{
    	 // A parse failure here leaves res as it was, null unless the upload call already
    	 // returned.
    	 e.printStackTrace();
    		  	} 
    			 }
    	  		// Nothing is returned; the fields carry the outcome.
    	  		return null;
         }         
	   
         /**
          * On success it toasts, clears the counters and the local file, and opens ViewAllDevices
          * with its static flag, level and parent_id as extras; this activity is not finished. An
          * ERROR result shows error_message. A null res is explained by noti_flag first, then
          * WebRequester.error, then a connection error, so once noti_flag is set every null result
          * reads as no space.
          */
         @Override
         protected void onPostExecute(Void result) 
         {         
        	super.onPostExecute(result);
       	 ViewAllDevices.home_progress_bar.setVisibility(View.GONE);
       	  if(debug)
       	  Log.e("upload", "resssss is" + res);
       	    if(res!=null)
       	   {	
       		if(res[0].equalsIgnoreCase("SUCCESS"))
       		{
       		 Toast.makeText(RecordAudio.this, user_message, Toast.LENGTH_SHORT).show();
       		 reset_variables();
       		 delete_files();
       		 Intent i = new Intent(RecordAudio.this,ViewAllDevices.class);
     		 i.putExtra("flag", ViewAllDevices.var);
     		 i.putExtra("level", ViewAllDevices.level);
     		 i.putExtra("parent_id", ViewAllDevices.parent_id);
     		 startActivity(i);
       		 	
       		}
       		else if(res[0].equalsIgnoreCase("ERROR"))
       		   {
       			 Toast.makeText(RecordAudio.this, error_message, Toast.LENGTH_SHORT).show();
       		   }
            
         }
       	  else if(ViewAllDevices.noti_flag)
       		  Toast.makeText(RecordAudio.this, R.string.no_more_space,Toast.LENGTH_SHORT).show(); 
       	   else if(WebRequester.error)
       		 Toast.makeText(RecordAudio.this, R.string.unexpected_string,Toast.LENGTH_LONG).show();
        	else
        		Toast.makeText(RecordAudio.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
         }    
         	
         }
    }

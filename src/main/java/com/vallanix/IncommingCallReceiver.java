/*
 * Handles phone-state broadcasts so that a ringing call pauses the music player and hanging up
 * resumes it. On RINGING it pauses the static player held by MusicService, records the pause in
 * OutgoingCallReceiver.paused_by_call, cancels MusicPlayer.t and clears MusicPlayer.reset_flag. On
 * IDLE it restarts playback if the MusicPlayer screen is the top activity or its notification is
 * shown, and only when the call caused the pause. Foreground checks read the top entry of
 * ActivityManager.getRunningTasks(1). Any exception in onReceive is caught and ignored.
 */
package com.vallanix;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

public class IncommingCallReceiver extends BroadcastReceiver {

	boolean debug = false;
	/**
	 * Static, so all instances share it; reset at the start of every broadcast and set true only
	 * on IDLE while this app's task is on top.
	 */
	static boolean hanged_up = false;

	@Override
	public void onReceive(Context mContext, Intent intent) {
		try {
			hanged_up = false;

			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// A broadcast without the state extra gives null here, and the resulting exception is
			// absorbed by the catch below.
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				// The icon switches to play before the code checks whether anything was actually
				// playing.
				MusicPlayer.play_imag_view
						.setBackgroundResource(R.drawable.play_icon);
				if (MusicService.mediaPlayer != null
						&& MusicService.mediaPlayer.isPlaying()) {

					MusicService.mediaPlayer.pause();
					// The flag lives in OutgoingCallReceiver so both receivers share one record of
					// a pause caused by a call.
					OutgoingCallReceiver.paused_by_call = true;
				}
				if (MusicPlayer.t != null) {
					MusicPlayer.t.cancel();
				}
				// Clearing reset_flag here lets the IDLE branch pass its !reset_flag test, unless
				// something sets it again during the call.
				MusicPlayer.reset_flag = false;
				if (debug) {
					Log.i("in", "incominnggggggg");
				}
			}
			if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				Toast.makeText(mContext, "Call Recieved", Toast.LENGTH_LONG)
						.show();
			}
			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				if (debug) {
					Log.i("hanged",
							"up receiver" + isApplicationSentToBackground(mContext));
				}
				// For example, if another package's activity is on top at hang-up, the method
				// returns true and hanged_up stays false.
				if (!isApplicationSentToBackground(mContext)) {
					hanged_up = true;

				}
				if (isVideoPlayerInforeground(mContext,
						"com.vallanix.MusicPlayer")
						|| MusicPlayer.noti_shown) {
					if (debug) {
						Log.i("it", "sjoul;d start now");
					}
					// Resuming needs both conditions: no reset since the call began, and a pause
					// that was made by a call handler.
					if (!MusicPlayer.reset_flag && OutgoingCallReceiver.paused_by_call) {

						if (MusicService.mediaPlayer != null
								&& !MusicService.mediaPlayer.isPlaying()) {
							MusicPlayer.play_imag_view
									.setBackgroundResource(R.drawable.pause_icon);

							MusicService.mediaPlayer.start();
						}
					}

				}
				if (debug) {
					Log.i("vplayer",
							"status"
									+ isVideoPlayerInforeground(mContext,
											"com.vallanix.VideoPlayer"));
				}

			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns true only when the top running task belongs to another package; an empty task list
	 * counts as foreground and gives false.
	 */
	public boolean isApplicationSentToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares the full class name of the top task's top activity with class_name and returns that
	 * comparison.
	 */
	public boolean isVideoPlayerInforeground(Context context, String class_name) {
		boolean open_video_player_in_foreground = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

		if (debug) {
			Log.e("current",
					"class" + tasks.get(0).topActivity.getClassName());
		}
		open_video_player_in_foreground = tasks.get(0).topActivity
				.getClassName().equals(class_name);

		return open_video_player_in_foreground;
	}

}

/*
 * Handles phone-state broadcasts so that a call in progress pauses music and hanging up resumes
 * it. On OFFHOOK it pauses the static player held by MusicService if it is playing, sets
 * paused_by_call, shows the play icon, cancels MusicPlayer.t and clears MusicPlayer.reset_flag. On
 * IDLE it consumes the flag and restarts playback when the MusicPlayer screen is the top activity
 * or its notification is shown. The foreground check reads getRunningTasks(1), the same way
 * IncommingCallReceiver does.
 */
package com.vallanix;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class OutgoingCallReceiver extends BroadcastReceiver {

	boolean debug = false;

	// Set when a call paused playback, here or in IncommingCallReceiver. Both resume only when it
	// is set, and the IDLE state clears it.
	static boolean paused_by_call = false;

	@Override
	public void onReceive(Context mContext, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		if (debug) {
			Log.i("outgoing call", "got" + state);
		}
		if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			if (MusicService.mediaPlayer != null
					&& MusicService.mediaPlayer.isPlaying()) {
				MusicService.mediaPlayer.pause();
				paused_by_call = true;
				MusicPlayer.play_imag_view
						.setBackgroundResource(R.drawable.play_icon);

			}
			if (MusicPlayer.t != null) {
				MusicPlayer.t.cancel();
			}
			MusicPlayer.reset_flag = false;
		}
		if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			// The flag is read and cleared before the foreground check, so a call-caused pause is
			// resumed at most once. For example, if the user is in another app at hang-up, resume
			// is false, the flag is cleared and playback stays paused.
			boolean resume = paused_by_call;
			paused_by_call = false;
			if (debug) {
				Log.i("in", "outgoing calllll"
						+ isVideoPlayerInforeground(mContext,
								"com.vallanix.MusicPlayer") + " isss"
						+ MusicPlayer.noti_shown);
			}
			if (isVideoPlayerInforeground(mContext, "com.vallanix.MusicPlayer")
					|| MusicPlayer.noti_shown) {
				if (debug) {
					Log.i("media", "player calling otgoing");
				}
				// Playback is skipped if MusicPlayer.reset_flag has been set since OFFHOOK cleared
				// it.
				if (!MusicPlayer.reset_flag && resume) {
					if (MusicService.mediaPlayer != null
							&& !MusicService.mediaPlayer.isPlaying()) {
						MusicService.mediaPlayer.start();
						MusicPlayer.play_imag_view
								.setBackgroundResource(R.drawable.pause_icon);
					}
				}
			}

		}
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

/*
 * Shows the public-link screen for the file named in File_sharing_class and wires that class's
 * static navigation layouts to this fragment's listeners. The share button sends a plain-text
 * message built from File_sharing_class.user_name and public_link through the system chooser; the
 * other listeners open app screens, open a help page in a browser, or log out. Each onCreateView
 * reassigns the static share_button and public_link_tv and resets the listeners on the static
 * layouts, so they act for the most recently created instance.
 */
package com.vallanix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class PublicSharingFragment extends Fragment {

	public static Button share_button;
	public static TextView public_link_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.public_sharing, container,
				false);
		TextView file_name_tv = (TextView) rootView
				.findViewById(R.id.file_name_tv);
		file_name_tv.setText(File_sharing_class.f_name);
		public_link_tv = (TextView) rootView.findViewById(R.id.public_link_tv);

		share_button = (Button) rootView.findViewById(R.id.share_button);
		share_button.setOnClickListener(share_listner);
		// These static layouts must already be assigned in File_sharing_class before this view is
		// created, or setOnClickListener throws a NullPointerException.
		File_sharing_class.sync_folder_layout
				.setOnClickListener(sync_listner);

		File_sharing_class.my_data_bag_layout
				.setOnClickListener(my_data_listner);
		File_sharing_class.shared_layout.setOnClickListener(shared_listner);
		File_sharing_class.my_pictures_layout
				.setOnClickListener(my_pictutre_listner);
		File_sharing_class.my_music_layout
				.setOnClickListener(my_music_listner);
		File_sharing_class.my_videos_layout
				.setOnClickListener(my_videos_listner);
		File_sharing_class.contacts_layout.setOnClickListener(contacts_listner);
		File_sharing_class.settings_layout
				.setOnClickListener(settings_listner);
		File_sharing_class.help_layout.setOnClickListener(help_listner);

		File_sharing_class.logout_layout.setOnClickListener(logout_listner);
		File_sharing_class.view_all_devices
				.setOnClickListener(view_devices_listner);
		return rootView;
	}

	OnClickListener share_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_SEND with text/plain and EXTRA_TEXT, wrapped in createChooser, makes the
			// system show an app picker on every tap.
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			String shareBody =File_sharing_class.user_name+" shared an item with you : "+File_sharing_class.public_link;
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
			startActivity(Intent.createChooser(sharingIntent, "Share via"));

		}
	};
	public OnClickListener sync_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Intent i = new Intent(getActivity(), HomeScreen.class);
			startActivity(i);

		}
	};

	OnClickListener my_data_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), ViewAllDevices.class);
			// Opens the same screen as view_devices_listner; only the "flag" extra differs, 2 here
			// and 1 there.
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};

	OnClickListener shared_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), SharedClass.class);
			startActivity(i);

		}
	};

	OnClickListener my_pictutre_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), MyAlbums.class);
			startActivity(i);
		}
	};

	OnClickListener my_music_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(getActivity(), MyMusic.class);
			startActivity(i);
		}
	};

	OnClickListener my_videos_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(getActivity(), MyVideos.class);
			startActivity(i);
		}
	};

	OnClickListener contacts_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), Contacts.class);
			startActivity(i);
		}
	};

	OnClickListener settings_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(getActivity(), SettingsActivity.class);
			startActivity(i);

		}
	};

	OnClickListener help_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			String url = "https://www.filevault.example/help/";
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			// CATEGORY_BROWSABLE restricts the match to activities that can be opened from a link,
			// and the chooser shows a picker each time.
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));

			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);

		}
	};

	OnClickListener logout_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// On commit, clear() is applied before the puts whatever the call order, and putString
			// with null acts as a remove, so the preferences end up empty; commit writes
			// synchronously before the Login screen opens.
			SharedPreferences.Editor ed = File_sharing_class.sp.edit();
			ed.putString("user_id", null);
			ed.putString("global_url", null);
			ed.putString("user_token", null);
			ed.clear();
			ed.commit();
			HomeScreen.noti_flag = false;
			Intent i = new Intent(getActivity(), Login.class);

			if (Login.login_session != null)
				Login.login_session.closeAndClearTokenInformation();

			// Playback is stopped only while it is playing; then MusicPlayer.t is cancelled and
			// the music service stopped, each only when its reference is non-null.
			if (MusicService.mediaPlayer != null
					&& MusicService.mediaPlayer.isPlaying()) {
				MusicService.mediaPlayer.stop();
				if (MusicPlayer.t != null)
					MusicPlayer.t.cancel();
				if (getActivity() != null && MusicService.music_intent != null)
					getActivity().stopService(MusicService.music_intent);
			}

			startActivity(i);

		}
	};

	OnClickListener view_devices_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(getActivity(), ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};
}

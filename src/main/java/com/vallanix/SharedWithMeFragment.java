/*
 * Shows items shared with the user in a list, switching between file and "other" content with two
 * radio buttons. Checking a button sets the static content_type, tells thumbnail downloads to
 * stop, and starts a get_shared_file task. The task fetches the reply through WebService off the
 * UI thread and parses its JSON into fields. On the UI thread it then clears or refills
 * SharedClass.share_with_me_file_list, notifies SharedClass.adapter_with_me and shows toasts.
 * State is shared through static fields here and in SharedClass.
 */
package com.vallanix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.vallanix.adapter.SharedListAdapter;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedWithMeFragment extends Fragment {

	public static ListView device_list;
	/**
	 * Starts as "file"; each listener assigns it before testing the checked flag, so it also
	 * changes when a button is unchecked.
	 */
	public static String content_type = "file";
	public static RadioGroup content_type_rg;
	SharedListAdapter adapter;
	public static RadioButton rb_files, rb_playlist;
	boolean debug = false;

	public SharedWithMeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.shared_with_me, container, false);
		device_list = (ListView) rootView.findViewById(R.id.device_list);
		// Keeps this fragment instance across configuration changes instead of recreating it.
		setRetainInstance(true);
		content_type_rg = (RadioGroup) rootView.findViewById(R.id.byme_rg);
		rb_files = (RadioButton) rootView.findViewById(R.id.files_radio_button);
		rb_files.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean bln) {
				content_type = "file";
				if (bln) {
					// Raised before the new fetch so thumbnail downloads for the old list stop; it
					// is lowered again only in onPostExecute's success path without a user
					// message.
					SharedClass.stop_thumb_downloading_share_with_me = true;
					// From Honeycomb on, tasks go to the thread pool so they run in parallel
					// rather than on the default serial executor.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						new get_shared_file(SharedClass.share_type, content_type)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new get_shared_file(SharedClass.share_type, content_type).execute();
					}
				}

			}
		});
		rb_playlist = (RadioButton) rootView.findViewById(R.id.playlist_radio_button);
		rb_playlist.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean bln) {
				content_type = "other";
				if (bln) {
					SharedClass.stop_thumb_downloading_share_with_me = true;
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						new get_shared_file(SharedClass.share_type, content_type)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new get_shared_file(SharedClass.share_type, content_type).execute();
					}
				}

			}
		});
		return rootView;
	}

	/**
	 * Fetches a 45 by 45 thumbnail for the token and decodes it; BitmapFactory returns null if the
	 * bytes are not a decodable image.
	 */
	public Bitmap download_image(String ftoken) throws IOException {
		WebService ws = new WebService(getActivity());
		byte[] buffer = ws.download_thumb(ftoken, 45, 45, 1);
		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
	}

	public class get_shared_file extends AsyncTask<Void, Void, String> {

		/**
		 * Filled in doInBackground and read in onPostExecute; error_message starts empty, so a
		 * failed parse of an error reply toasts empty text.
		 */
		String share_type, content_type, error_message = "", system_msg = "";
		String user_message = null;
		// Parsed into the shared list on the UI thread in onPostExecute.
		JSONArray file_arr = null;
		/**
		 * Set when the reply carries a message object instead of a list, so onPostExecute empties
		 * the list.
		 */
		boolean clear_list = false;

		get_shared_file(String stype, String ctype) {
			share_type = stype;
			content_type = ctype;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown here and hidden at the start of onPostExecute whatever the result.
			SharedClass.home_progress_bar.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			WebService ws = new WebService(getActivity());
			String[] res = ws.get_shared_file(share_type, content_type);
			// res[0] holds the status word and res[1] the JSON body.
			if ((res != null) && (res[0].equalsIgnoreCase("SUCCESS"))) {
				try {
					JSONArray j_arr_outer = new JSONArray(res[1]);
					if (j_arr_outer != null) {

						// Two entries: the shared file list comes first; otherwise a message object
						if (j_arr_outer.length() == 2) {
							// The list is cleared and refilled in onPostExecute so the new response
							// replaces the old entries instead of adding to them.
							file_arr = j_arr_outer.getJSONArray(0);
						} else {
							// Any other length is read as a message object in the first slot;
							// without a "message" key nothing is recorded.
							JSONObject j_inner_obj = j_arr_outer.getJSONObject(0);
							if (j_inner_obj.has("message")) {

								clear_list = true;

								JSONObject json_user_message = j_inner_obj.getJSONObject("message");
								user_message = json_user_message.getString("user_message");

							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if ((res != null) && (res[0].equalsIgnoreCase("ERROR"))) {
				try {
					// The error body is an object; if sys_message is missing the exception comes
					// after error_message was already set, so the toast still shows it.
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The status word drives the branches in onPostExecute; null means no reply at all.
			return (res != null) && (res.length > 0) ? res[0] : null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			SharedClass.home_progress_bar.setVisibility(ProgressBar.GONE);
			if ((result != null) && (result.equalsIgnoreCase("SUCCESS"))) {
				if (file_arr != null) {
					SharedClass.share_with_me_file_list.clear();
					SharedClass.parse_response(file_arr, share_type);
				} else if (clear_list) {
					SharedClass.share_with_me_file_list.clear();
				}
				// A message of one character or less counts as none; when a message is shown the
				// stop flag stays raised.
				if ((user_message != null) && (user_message.length() > 1)) {

					SharedClass.adapter_with_me.notifyDataSetChanged();
					if (getActivity() != null)
						Toast.makeText(
							getActivity().getApplicationContext(),
							user_message, Toast.LENGTH_LONG).show();
				} else {

					if (debug)
						Log.i("updating", "adapter" + SharedClass.share_with_me_file_list.size());
					SharedClass.adapter_with_me.notifyDataSetChanged();
					SharedClass.stop_thumb_downloading_share_with_me = false;
				}
			} else if (getActivity() == null) {
				// Not attached to an activity, so there is no context for a toast.
			} else if ((result != null) && (result.equalsIgnoreCase("ERROR"))) {
				Toast.makeText(getActivity().getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
			} else {
				// With no reply or an unknown status, this flag picks an unexpected-error toast
				// over a connection-error toast.
				if (WebRequester.error) {
					Toast.makeText(getActivity(), R.string.unexpected_string, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

}

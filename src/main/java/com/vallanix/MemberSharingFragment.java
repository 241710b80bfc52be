/*
 * Lets the user share a file by e-mail with members, taking its name, type and token from static
 * fields of File_sharing_class. A click on share trims the input, checks every comma-separated
 * address and starts share_file_on_web. That task shows File_sharing_class.home_progress_bar,
 * calls WebService.private_member_share off the UI thread, and reads a status word plus a JSON
 * message. On completion it hides the bar and toasts the message. Cancel only clears the input.
 */
package com.vallanix;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.WebService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSharingFragment extends Fragment {
	/**
	 * Static and reassigned on each onCreateView, so it refers to the button of the most recently
	 * created view.
	 */
	public static Button share_button;
	EditText email_input_tv;

	View.OnClickListener cancel_listner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			email_input_tv.setText("");
		}	

	};
	View.OnClickListener share_listner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String ids = email_input_tv.getText().toString().trim();
			// Whitespace-only input trims to an empty string and gets the prompt.
			if (ids == null || ids.length() < 1 || ids.equalsIgnoreCase("")) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(),
							"Please enter atleast one email id",
							Toast.LENGTH_SHORT).show();
				}

			} else {

				if (valid_email_address(ids)) {
					// From Honeycomb on, plain execute runs tasks one at a time, so the thread
					// pool lets several shares run side by side.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new share_file_on_web(ids).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					} else {
						new share_file_on_web(ids).execute(new Void[0]);
					}
				} else {
					Toast.makeText(getActivity(),
							"Please enter valid email id(s)",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps this fragment instance across configuration changes, so a running task keeps
		// referring to the same fragment.
		setRetainInstance(true);
		View rootView = inflater.inflate(R.layout.private_sharing, container,
				false);
		TextView file_name_tv = (TextView) rootView
				.findViewById(R.id.file_name_tv);
		file_name_tv.setText(File_sharing_class.f_name);
		share_button = (Button) rootView.findViewById(R.id.send_email_button);
		share_button.setOnClickListener(share_listner);
		Button cancel_button = (Button) rootView
				.findViewById(R.id.sharing_cancel_button);
		cancel_button.setOnClickListener(cancel_listner);
		email_input_tv = (EditText) rootView.findViewById(R.id.email_input_tv);
		TextView vallanix_contact_tv = (TextView) rootView
				.findViewById(R.id.vallanix_contacts_tv);
		vallanix_contact_tv.setVisibility(View.GONE);
		return rootView;
	}

	boolean valid_email_address(String emails) {
		boolean email_Exist = true;

		if (emails.indexOf(",") > 0) {
			String[] temp;
			temp = emails.split(",");

			for (int i = 0; i < temp.length; i++) {
				email_Exist = check_valid_email_address(temp[i].trim());
				if (email_Exist == false) {
					break;
				}
			}
		} else {
			email_Exist = check_valid_email_address(emails);
		}
		return email_Exist;
	}

	public boolean check_valid_email_address(String email_address) {

		boolean emailExist = false;
		if (email_address.length() != 0) {
			String pttn = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
			Pattern p = Pattern.compile(pttn);
			Matcher m = p.matcher(email_address);
			if (m.matches()) {
				emailExist = true;

			}

		}

		return emailExist;
	}

	/**
	 * The message fields are filled in doInBackground and read in onPostExecute, which AsyncTask
	 * runs on the UI thread after the background work.
	 */
	class share_file_on_web extends AsyncTask<Void, Void, String> {
		String user_message, error_message, system_msg;
		String ids;

		public share_file_on_web(String email_ids) {
			ids = email_ids;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			File_sharing_class.home_progress_bar.setVisibility(View.VISIBLE);

		}

		protected String doInBackground(Void... unused) {
			String res1 = null;
			// If the fragment is detached, no request is made and the null result means
			// onPostExecute only hides the bar.
			if (getActivity() != null) {

				WebService ws = new WebService(getActivity());
				// res[0] holds the status word and res[1] the JSON. On SUCCESS, user_message sits
				// under "message"; on ERROR, user_message and sys_message are at the top level.
				String[] res = ws.private_member_share(ids,
						File_sharing_class.type, File_sharing_class.f_token,
						"member");

				if (res != null) {
					if (res[0].equalsIgnoreCase("SUCCESS")) {

						try {
							JSONObject messages_obj = new JSONObject(res[1]);
							JSONObject temp_obj = messages_obj
									.getJSONObject("message");
							user_message = temp_obj.getString("user_message");

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (res[0].equalsIgnoreCase("ERROR")) {
						try {
							JSONObject j_obj = new JSONObject(res[1]);
							error_message = j_obj.getString("user_message");
							system_msg = j_obj.getString("sys_message");

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
				// The status word is returned even when JSON parsing failed, leaving the message
				// field null.
				if (res != null && res.length > 0) {
					res1 = res[0];
				}
			}
			return res1;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The bar is hidden for every result; the input is cleared only on success, so
			// rejected addresses can still be edited.
			File_sharing_class.home_progress_bar.setVisibility(View.GONE);
			if (result != null && result.equalsIgnoreCase("SUCCESS")) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), user_message,
							Toast.LENGTH_SHORT).show();

					email_input_tv.setText("");

				}
			} else if (result != null && result.equalsIgnoreCase("ERROR")) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), error_message,
							Toast.LENGTH_SHORT).show();
				}
			}

		}
	}

}

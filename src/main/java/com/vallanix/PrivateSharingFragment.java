/*
 * Lets the user share one file privately with a list of email addresses. On view creation it shows
 * the file name held in File_sharing_class and starts get_user_contact_email in the background.
 * That task fills user_contact_email from a web call, so the contacts link can open a multi-choice
 * dialog whose ticked addresses collect in selected_emails and are joined into the email field.
 * The share button validates the comma-separated field and, if every address passes, runs
 * share_file_on_web, whose result is shown as a toast. Both tasks toggle the shared
 * File_sharing_class.home_progress_bar.
 */
package com.vallanix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateSharingFragment extends Fragment {
	/**
	 * Static and reassigned on every onCreateView, so it refers to the button of the most recently
	 * created instance.
	 */
	public static Button share_button;
	EditText email_input_tv;
	/**
	 * Written by get_user_contact_email on a background thread; its index positions match the
	 * dialog's item positions, which the multi-choice listener uses to map which back to an
	 * address.
	 */
	String user_contact_email[];
	/**
	 * Addresses ticked in the current dialog; emptied after they are appended, on dialog cancel,
	 * on the cancel button and after a successful share.
	 */
	ArrayList<String> selected_emails;
	TextView vallanix_contacts_tv;
	/**
	 * Set only when the contacts reply carries a "message" object instead of an "email" array;
	 * once non-null, tapping the contacts link shows this text instead of the dialog.
	 */
	String no_record_found = null;
	boolean debug = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.private_sharing, container,
				false);
		// Keeps this fragment instance across configuration changes, so the background tasks keep
		// writing to the same fields and views.
		setRetainInstance(true);

		TextView file_name_tv = (TextView) rootView
				.findViewById(R.id.file_name_tv);
		file_name_tv.setText(File_sharing_class.f_name);
		share_button = (Button) rootView.findViewById(R.id.send_email_button);
		share_button.setOnClickListener(share_listner);
		Button cancel_button = (Button) rootView
				.findViewById(R.id.sharing_cancel_button);
		cancel_button.setOnClickListener(cancel_listner);

		email_input_tv = (EditText) rootView.findViewById(R.id.email_input_tv);
		selected_emails = new ArrayList<String>();

		email_input_tv
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Hides the keyboard on Done; returning false leaves the default editor
						// action handling in place.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									email_input_tv.getWindowToken(), 0);

						}
						return false;
					}
				});

		// From Honeycomb on, plain execute runs tasks one at a time on a single thread, so the
		// thread-pool executor lets this fetch run alongside other tasks.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			new get_user_contact_email().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			new get_user_contact_email().execute();
		}

		vallanix_contacts_tv = (TextView) rootView
				.findViewById(R.id.vallanix_contacts_tv);
		vallanix_contacts_tv.setOnClickListener(contacts_listner);

		return rootView;
	}

	OnClickListener contacts_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With a "no records" message the user sees only a toast; otherwise the dialog is
			// built from user_contact_email.
			if (no_record_found != null && no_record_found.length() >= 0)
				Toast.makeText(getActivity(), no_record_found,
						Toast.LENGTH_SHORT).show();
			else
			show_dialog();
		}
	};

	public void show_dialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		builder.setTitle("Select " + "Contact");

		builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {

			/**
			 * Appends the selected contacts to the email field, or tells the
			 * user that no contact was selected.
			 */

			public void onClick(DialogInterface dialog, int which) {

				if (selected_emails != null && selected_emails.size() > 0) {

					if (debug)
						Log.i("selected", "email" + selected_emails.size());

					if (!email_input_tv.getText().toString().trim().isEmpty()
							&& email_input_tv.getText().toString().trim()
									.length() > 1) {

						email_input_tv
								.setText(email_input_tv
										.getText()
										.toString()
										.trim()
										+ ","
										+ selected_emails.toString()
												.replace("[", "")
												.replace("]", "")
												.replace(", ", ","));

					} else {

						email_input_tv.setText(selected_emails.toString()
								.replace("[", "").replace("]", "")
								.replace(", ", ","));

					}

					// The next dialog passes no checked array, so all its items start unticked;
					// clearing here keeps the list in step with that.
					selected_emails.clear();
				} else {
					Toast.makeText(getActivity(), "Select atleast one contact.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						selected_emails.clear();

						dialog.dismiss();

					}
				});

		builder.setMultiChoiceItems(user_contact_email, null,
				new DialogInterface.OnMultiChoiceClickListener() {

					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {

						if (debug)
							Log.e("which is" + which, "and is checked"
									+ isChecked);

						// remove drops the first equal string, so unticking any of several
						// identical addresses removes one copy.
						if (isChecked)

							selected_emails.add(user_contact_email[which]);

						else

							selected_emails.remove(user_contact_email[which]);

					}
				});

		builder.show();
	}

	OnClickListener cancel_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			selected_emails.clear();
			email_input_tv.setText("");

		}
	};

	OnClickListener share_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {

			String ids = email_input_tv.getText().toString().trim();

			// trim has already run, so a field of only spaces is rejected here.
			if (ids == null || ids.length() < 1 || ids.equalsIgnoreCase("")) {
				Toast.makeText(getActivity(), " Please enter atleast one email id",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The whole trimmed string, commas and spaces included, is handed unchanged to the
			// share task.
			if (valid_email_address(ids)) {

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {

					new share_file_on_web(ids).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				} else {
					new share_file_on_web(ids).execute();
				}
			} else {
				Toast.makeText(getActivity(), "Please enter valid email id(s)",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	// Validates a single address or a comma-separated list of addresses.
	boolean valid_email_address(String emails) {

		boolean flag = true;
		if (emails.indexOf(",") > 0) {

			String temp[] = emails.split(",");

			for (int i = 0; i < temp.length; i++) {

				flag = check_valid_email_address(temp[i].trim());

				if (!flag)
					return flag;

			}
			return flag;
		} else {

			flag = check_valid_email_address(emails);

		}

		return flag;

	}

	public boolean check_valid_email_address(String email_address) {

		boolean isValid = false;

		if (email_address.length() == 0)
			return isValid;

		String ePattern = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

		java.util.regex.Pattern p = java.util.regex.Pattern.compile(ePattern);

		java.util.regex.Matcher m = p.matcher(email_address);

		if (m.matches())
			isValid = true;

		return isValid;
	}

	/**
	 * Loads the user's contact addresses for the selection dialog; it writes the fragment's
	 * user_contact_email and no_record_found fields directly from the background thread.
	 */
	class get_user_contact_email extends AsyncTask<Void, Void, String> {
		String error_message;
		String system_msg;
		boolean[] checked_flags;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			File_sharing_class.home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			// If the fragment is detached, no request is made and null is returned.
			if (getActivity() != null) {
				WebService ws = new WebService(getActivity());
				String res[] = ws.get_user_contact_email();
				// res[0] holds the status word and res[1] the JSON body; a SUCCESS body carries
				// either an "email" array or a nested "message" object.
				if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						if (j_obj.has("email")) {
							JSONArray j_arr = j_obj.getJSONArray("email");
							user_contact_email = new String[j_arr.length()];
							checked_flags = new boolean[j_arr.length()];
							for (int i = 0; i < j_arr.length(); i++) {
								user_contact_email[i] = j_arr.getString(i);
								checked_flags[i] = false;
							}
						} else if (j_obj.has("message")) {
							JSONObject j_inner_obj = j_obj
									.getJSONObject("message");
							no_record_found = j_inner_obj
									.getString("user_message");

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
					// An ERROR body has user_message and sys_message at the top level, not nested
					// under "message".
					try {
						JSONObject j_obj = new JSONObject(res[1]);

						error_message = j_obj.getString("user_message");

						system_msg = j_obj.getString("sys_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				// The status word is returned for onPostExecute; it stays null when detached or
				// when there was no response.
				if (res != null && res[0].length() > 0)
					s = res[0];

			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// On ERROR the contacts link is hidden; the shared progress bar is hidden in every
			// case.
			if (result != null && result.equalsIgnoreCase("ERROR")) {
				vallanix_contacts_tv.setVisibility(View.GONE);
			}
			File_sharing_class.home_progress_bar.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the share request for the validated addresses and reports the server's message.
	 */
	class share_file_on_web extends AsyncTask<Void, Void, String> {
		String ids, error_message, user_message, system_msg;

		public share_file_on_web(String email_ids) {
			ids = email_ids;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			File_sharing_class.home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			if (getActivity() != null) {
				WebService ws = new WebService(getActivity());
				// Passes the comma-separated addresses with the file type and token held in
				// File_sharing_class, plus the literal mode "private".
				String res[] = ws.private_member_share(ids,
						File_sharing_class.type, File_sharing_class.f_token,
						"private");
				// Unlike the ERROR reply, a SUCCESS reply nests user_message under "message".
				if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
					try {
						JSONObject j_obj = new JSONObject(res[1]);

						JSONObject j_inner_obj = j_obj
								.getJSONObject("message");
						user_message = j_inner_obj.getString("user_message");

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
					try {
						JSONObject j_obj = new JSONObject(res[1]);

						error_message = j_obj.getString("user_message");

						system_msg = j_obj.getString("sys_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				if (res != null && res.length > 0)
					s = res[0];

			}

			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			File_sharing_class.home_progress_bar.setVisibility(View.GONE);
			// On success the message is shown and both the field and the selection are emptied, so
			// the next share starts blank.
			if (getActivity() != null && result != null
					&& result.equalsIgnoreCase("SUCCESS")) {
				if (debug)
					Log.i("user", "message is" + user_message);

				Toast.makeText(getActivity(), user_message, Toast.LENGTH_SHORT)
						.show();
				email_input_tv.setText("");
				selected_emails.clear();

			} else if (getActivity() != null && result != null
					&& result.equalsIgnoreCase("ERROR")) {

				Toast.makeText(getActivity(), error_message, Toast.LENGTH_SHORT)
						.show();
			} else if (getActivity() != null) {
				if (WebRequester.error)
					Toast.makeText(getActivity(), R.string.unexpected_string,
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getActivity(),
							R.string.connection_error_message,
							Toast.LENGTH_LONG).show();
			}
		}

	}
}

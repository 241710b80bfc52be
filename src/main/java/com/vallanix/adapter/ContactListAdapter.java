/*
 * Shows a list of ContactModel rows with the contact's name, an optional phone field and a per-row
 * icon that opens a QuickAction menu with Details and Delete. Tapping the icon stores the row
 * position from the icon's tag in clicked_item_tag, highlights the icon through the static
 * temp_image_clicked, and shows the menu. Menu clicks and dismissal put the icon image back.
 * Details starts ContactDetail with the contact id as contact_token. Delete asks for confirmation,
 * then runs delete_contact, which calls WebService off the main thread, toasts the outcome and
 * starts Contacts on success.
 */
package com.vallanix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.ActionItem;
import com.vallanix.ContactDetail;
import com.vallanix.Contacts;
import com.vallanix.QuickAction;
import com.vallanix.R;
import com.vallanix.model.ContactModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactListAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by every adapter instance, and each getView call overwrites it with
	 * the menu built for that row.
	 */
	public static QuickAction quickAction;
	/**
	 * Position of the row whose icon was last tapped; the menu listener reads it to pick the
	 * contact.
	 */
	int clicked_item_tag;
	/**
	 * The icon last tapped, kept so the menu click and dismiss listeners can restore its normal
	 * image.
	 */
	public static ImageView temp_image_clicked;
	LayoutInflater mInflater;
	ArrayList<ContactModel> contact_list;
	Context con;
	ImageView temp_img;
	String inner_sep;
	ProgressBar home_progress_bar;
	/**
	 * A field rather than a local, so it is reassigned on every getView and holds the row being
	 * bound.
	 */
	ViewHolder holder = null;
	boolean debug = false;

	public ContactListAdapter(Context c, ArrayList<ContactModel> clist,
			ProgressBar pg, String sep) {
		contact_list = clist;
		con = c;
		home_progress_bar = pg;
		inner_sep = sep;
		mInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return contact_list.size();
	}

	public Object getItem(int pos) {
		return contact_list.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	static class ViewHolder {
		TextView contact_name_text_view, email_text_view, phone_no_textView;
		ImageView delete_image_view;
	}

	/**
	 * The status string res[0] becomes the task result, and messages parsed from res[1] are kept
	 * in fields for onPostExecute to show.
	 */
	public class delete_contact extends AsyncTask<Void, Void, String> {
		int position;
		String user_message, error_message, system_msg;

		public delete_contact(int pos) {
			position = pos;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... arg0) {

			WebService wb = new WebService(con);
			// A null res falls through both branches and reaches the null-result handling in
			// onPostExecute.
			String[] res = wb.delete_contact(contact_list.get(position)
					.get_contact_id());
			// On SUCCESS the text sits under message.user_message; on ERROR it is a top-level
			// user_message beside sys_message. A JSONException leaves the field null.
			if (res != null
					&& res[0].equalsIgnoreCase("SUCCESS")) {
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					JSONObject key_action_obj = j_obj
							.getJSONObject("message");
					user_message = key_action_obj
							.getString("user_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (res != null
					&& res[0].equalsIgnoreCase("ERROR")) {
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj
							.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A status other than SUCCESS or ERROR shows no toast in onPostExecute.
			return res != null ? res[0] : null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);

			if (result != null)
			{

				if (result.equalsIgnoreCase("SUCCESS")) {
					Toast.makeText(con, user_message, Toast.LENGTH_LONG).show();
					// After a successful delete, Contacts is started instead of removing the row
					// from contact_list here.
					Intent i = new Intent(con, Contacts.class);
					con.startActivity(i);
				} else {
					if (result.equalsIgnoreCase("ERROR")) {
						Toast.makeText(con, error_message, Toast.LENGTH_LONG)
								.show();
					}

				}
			} else // Result Null
			{

				// If the static WebRequester.error flag is set, the generic unexpected message is
				// shown; otherwise a connection error is reported.
				if (WebRequester.error) {
					Toast.makeText(con, R.string.unexpected_string,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(con, R.string.connection_error_message,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public View getView(final int pos, View v, ViewGroup vg) {
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.contact_list_item, null);
			holder.contact_name_text_view = (TextView) v
					.findViewById(R.id.contact_name_text_view);
			holder.email_text_view = (TextView) v
					.findViewById(R.id.contact_email_text_view);
			holder.phone_no_textView = (TextView) v
					.findViewById(R.id.contact_no_text_view);
			holder.delete_image_view = (ImageView) v
					.findViewById(R.id.del_contact_image_view);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();
		}
		if (debug)
			Log.i("pos", "isssss" + pos);

		// Visibility changes only when the number is non-null; the literal string "null" hides the
		// field. A null number leaves the row's previous visibility in place.
		if (contact_list.get(pos).get_contact_no() != null) {
			if (!contact_list.get(pos).get_contact_no().equals("null")) {

				if (debug)
					Log.i("in", "if" + contact_list.get(pos).get_contact_no());

				holder.phone_no_textView.setVisibility(View.VISIBLE);
			}

			else {
				holder.phone_no_textView.setVisibility(View.GONE);
			}
		}

		// The position travels on the icon's tag so the click listener can copy it into
		// clicked_item_tag.
		holder.delete_image_view.setTag(pos);

		holder.contact_name_text_view
				.setText(contact_list.get(pos).get_name());

		if (debug)
			Log.i("in", "contact list" + contact_list.get(pos).get_email());

		/**
		 * here we create a quickAction menu
		 */
		ActionItem delete_item = new ActionItem(1, "Delete", con.getResources()
				.getDrawable(R.drawable.delete_white));
		ActionItem details_item = new ActionItem(2, "Details", con
				.getResources().getDrawable(R.drawable.icon_info));

		delete_item.setSticky(false);
		details_item.setSticky(false);

		// Because the menu is rebuilt for each bound row, the menu shown is whichever was built
		// last. The listeners therefore read clicked_item_tag rather than this row's pos.
		quickAction = new QuickAction(con,0,0);
		quickAction.addActionItem(details_item);
		quickAction.addActionItem(delete_item);
		
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			//handles the details and delete options of the quick action menu
			public void onItemClick(QuickAction source, int position, int actionId) {
				quickAction.getActionItem(position);

				//here we check that id of quick action that clickd by users
				if (actionId == 1) {
					// Id 1 is Delete and 2 is Details, matching the ActionItem ids built above;
					// every branch first restores the icon image.
					temp_image_clicked.setImageResource(R.drawable.quickoption);

					if (debug)
						Log.i(
								"pos",
								"is" + pos
										+ " val is"
										+ contact_list.get(clicked_item_tag).get_contact_id());

					show_diaolg(clicked_item_tag);

				}else if (actionId == 2) {
					temp_image_clicked.setImageResource(R.drawable.quickoption);
					Intent i = new Intent(con,ContactDetail.class);
					i.putExtra("contact_token", contact_list.get(clicked_item_tag).get_contact_id());
					con.startActivity(i);
				}else{

					temp_image_clicked.setImageResource(R.drawable.quickoption);
				}


			}
		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			public void onDismiss() {
				if (debug)
					Log.e("img", "id is");
				//make the image vissible or as earlier
				temp_image_clicked.setImageResource(R.drawable.quickoption);
			}
		});
		/*
		 * show the quick action menu for this contact row
		 */
		holder.delete_image_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (debug)
					Log.i("in", "click");
				temp_image_clicked = (ImageView) v;
				temp_image_clicked
						.setImageResource(R.drawable.quickoption_green);

				// Set before show, so for example tapping row 3's icon makes either menu action
				// use contact 3.
				clicked_item_tag =(Integer)v.getTag();
				
				quickAction.show(v);
				
			}
		});

		return v;
	}

	/**
	 * Reuses the custom dialog layout as a confirmation by hiding its edit field and showing the
	 * delete text instead. OK dismisses and starts delete_contact for pos; the other button only
	 * dismisses.
	 */
	public void show_diaolg(final int pos) {

		final Dialog dialog = new Dialog(con,
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		EditText edit_text = (EditText) dialog
				.findViewById(R.id.dialog_edit_text);

		edit_text.setVisibility(View.GONE);
		TextView tv = (TextView) dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.are_you_sure_contact);

		Button positive_button = (Button) dialog
				.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) dialog
				.findViewById(R.id.dialoge_negative_button);

		positive_button.setText("OK");

		positive_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				dialog.dismiss(); // dismiss the dialog
				// From Honeycomb on, execute() runs tasks one at a time on a serial executor, so
				// the thread pool is used to let the delete run alongside other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new delete_contact(pos).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new delete_contact(pos).execute();
				}
			}
		});

		negative_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show(); // show dialoge

	}

}

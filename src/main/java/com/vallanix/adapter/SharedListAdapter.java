/*
 * A list adapter that shows each shared file's name and thumbnail, with a per-row popup whose one
 * action, "Unshare", starts an unshare flow for that row. Tapping a row's menu icon stores the row
 * position; choosing Unshare opens the options dialog (public, private or member shares). The
 * private and member options lead to a checklist, and a confirmation dialog then starts
 * unshare_link to call the web service. On success, unshare_link starts get_shared_file, which
 * refreshes the current tab's list in SharedClass. One Dialog instance is reused for both the
 * options and the confirmation layouts, and download_img can fetch thumbnails one item at a time
 * in the background.
 */
package com.vallanix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.ActionItem;
import com.vallanix.QuickAction;
import com.vallanix.R;
import com.vallanix.SharedByMeFragment;
import com.vallanix.SharedClass;
import com.vallanix.SharedWithMeFragment;
import com.vallanix.model.ShareParseModel;
import com.vallanix.model.SharedFileModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedListAdapter extends BaseAdapter {
	Context con;
	LayoutInflater mInflater;
	ArrayList<SharedFileModel> shared_list;
	ImageView temp_img = null;
	/**
	 * The menu icon most recently tapped; it is set before the popup shows, and both popup
	 * listeners reset it to the default icon.
	 */
	ImageView temp_image_clicked;
	private static final int ID_delete = 1;
	/**
	 * Action id given to the "Unshare" item; it is the only id the item-click listener checks.
	 */
	private static final int ID_share = 2;
	private static final int ID_download = 3;
	/**
	 * Static and rebuilt on every getView call, so it holds the popup built for the last row
	 * bound; the row listeners show whatever instance is here at click time and find the row
	 * through clicked_item_tag.
	 */
	public static QuickAction quickAction;
	ProgressBar home_progress_bar;
	static boolean flag = false;

	/**
	 * When true, enables the Log calls throughout the class.
	 */
	boolean debug = false;
	/**
	 * Created once with a translucent, title-less theme; show_dialog and show_confirmation_dialog
	 * each replace its content view before showing it.
	 */
	Dialog dialog;
	ViewHolder holder= null;

	/**
	 * The list is stored by reference and read directly by getCount, getItem and getView; the
	 * progress bar is shown and hidden by unshare_link.
	 */
	public SharedListAdapter(Context ctx, ArrayList<SharedFileModel> fileList,
			ProgressBar ob) {
		con = ctx;
		shared_list = fileList;
		mInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		home_progress_bar = ob;

		dialog= new Dialog(con, android.R.style.Theme_Translucent_NoTitleBar);
		

	}

	public int getCount() {

		return shared_list.size();
	}

	public Object getItem(int position) {

		return shared_list.get(position);
	}

	public long getItemId(int position) {

		// The position serves as the id, so ids follow list order and are not stable when items
		// move.
		return position;
	}

	/**
	 * Row position read from the tapped icon's tag, then passed to show_dialog when Unshare is
	 * chosen.
	 */
	int clicked_item_tag;

	/**
	 * Reuses a recycled row through its ViewHolder, binds the name and thumbnail, and attaches a
	 * fresh popup and click listener each time the row is bound.
	 */
	public View getView(final int pos, View v, ViewGroup p) {


		if (v==null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.shared_list_item, null);
			holder.file_name = (TextView) v
					.findViewById(R.id.device_name_text_view);
			holder.last_login_text_view = (TextView) v
					.findViewById(R.id.last_login_text_view);
			holder.quick_option_menu = (ImageView) v
					.findViewById(R.id.quick_image_view);
			holder.folder_image_view = (ImageView) v.findViewById(R.id.folder_image_view);
			v.setTag(holder);
		}
		else{
			holder = (ViewHolder)v.getTag();
		}
		holder.file_name.setText(shared_list.get(pos).get_file_name());
		// The position is stored on the icon so the click handler can recover which row it belongs
		// to, even after the row view is recycled.
		holder.quick_option_menu.setTag(pos);
		if (debug) {
			Log.i("final","thumb url is"+shared_list.get(pos).get_thumb_url());
		}
			// The thumbnail is loaded asynchronously by the shared image loader with the shared
			// display options.
			SharedClass.imageLoader_shared.displayImage(shared_list.get(pos)
					.get_thumb_url(), holder.folder_image_view, SharedClass.options_shared);
		
		ActionItem prevItem = new ActionItem(ID_share, "Unshare", con
				.getResources().getDrawable(R.drawable.unshare));
		prevItem.setSticky(false);

		quickAction = new QuickAction(con, 0);
		quickAction.addActionItem(prevItem);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					public void onItemClick(QuickAction source, int posi,
							int actionId) {
						ActionItem actionItem = quickAction
								.getActionItem(posi);

						if (actionId == ID_share) {

							if (debug) {
								Log.i("sending","pos is"+pos);
							}
							// Opens the options dialog for the row whose icon was tapped, then
							// restores the icon's default look.
							show_dialog(clicked_item_tag);
							temp_image_clicked
									.setImageResource(R.drawable.quickoption);
						}
					}

				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			public void onDismiss() {
				if (debug) {
					Log.e("img", "id is");

				}
				// Dismissing the popup without choosing an item also restores the highlighted
				// icon.
				temp_image_clicked.setImageResource(R.drawable.quickoption);

			}
		});

		holder.quick_option_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (debug) {
					Log.i("in", "click");

				}

				// Remembers the icon and highlights it green; the popup listeners later switch
				// this icon back.
				temp_image_clicked = (ImageView) arg0;
				temp_image_clicked
						.setImageResource(R.drawable.quickoption_green);
				clicked_item_tag = (Integer) arg0.getTag();

				quickAction.show(arg0);

			}
		});
	

		return v;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		TextView file_name, last_login_text_view;
		ImageView quick_option_menu;
		ImageView folder_image_view;
	}
	
	/**
	 * flag selects the share kind: 1 is public, 2 is private and 3 is member. st is the toString
	 * form of the token list and is only used for flags 2 and 3. The flag parameter shadows the
	 * static field of the same name.
	 */
	public void show_confirmation_dialog(final int flag,final int position,final String st)
	{
		// Read here so case 1 can use it; show_dialog hides the public row when this list is null
		// or empty.
		final ArrayList<ShareParseModel> al_public = shared_list.get(position)
				.get_public_sharing_ids();
		
		// Replaces the options layout on the shared dialog, so the options dialog has already been
		// dismissed by the time this runs.
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Unshare");
		EditText rename_edit_text = (EditText) dialog
				.findViewById(R.id.dialog_edit_text);
		// The custom_dialog layout has a text field that is hidden here; only the message text and
		// the two buttons are used.
		rename_edit_text.setVisibility(View.GONE);

		TextView dialog_title = (TextView) dialog
				.findViewById(R.id.dialog_title);
		dialog_title.setText("Unshare");

		TextView delete_msg_text_view = (TextView) dialog
				.findViewById(R.id.delete_text_view);
		delete_msg_text_view.setVisibility(View.VISIBLE);
		
		if(flag==1){
		delete_msg_text_view.setText(R.string.are_you_sure_unshare_public_link);
		}else{
		delete_msg_text_view.setText(R.string.are_you_sure_unshare);
		}
		Button positive_button = (Button) dialog
				.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) dialog
				.findViewById(R.id.dialoge_negative_button);

		positive_button.setText("OK");
		positive_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The token list string "[a, b]" is sent as "a,b"
				switch (flag) {
				case 1:
				
					// From Honeycomb on, executeOnExecutor with the thread pool lets the task run
					// in parallel rather than queueing behind other AsyncTasks; older versions
					// fall back to execute.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// Only the first public share's token is sent, so a single unshare request
						// covers the public link.
						new unshare_link(al_public.get(0).get_share_token(),
								position).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

					} else {
						new unshare_link(al_public.get(0).get_share_token(),
								position).execute((Void[]) null);
					}
					
					break;
					
				// Cases 2 and 3 are handled the same way. Any token that itself contained brackets
				// or ", " would also be changed by the stripping.
				case 2:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new unshare_link(
								st
										.replace("[", "").replace("]", "").replace(", ", ","),
								position).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

					} else {
						new unshare_link(
								st
										.replace("[", "").replace("]", "").replace(", ", ","),
								position).execute((Void[]) null);
					}
					break;
					
					case 3:
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new unshare_link(
									st
											.replace("[", "").replace("]", "").replace(", ", ","),
									position).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

						} else {
							new unshare_link(
									st
											.replace("[", "").replace("]", "").replace(", ", ","),
									position).execute((Void[]) null);
						}
						break;

				default:
					break;
				}
				}

			
		});

		negative_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		
		
	}

	/**
	 * Builds one listener for each share kind, each capturing the item's share lists and a shared
	 * token list, then fills the options dialog and hides the kinds the item has none of.
	 */
	public void show_dialog(final int position) {
		if (debug) {
			Log.e("in",
					"show" + position + "item is"
							+ shared_list.get(position).get_file_name());
			
		}
		final ArrayList<ShareParseModel> al_private = shared_list.get(position)
				.get_private_sharing_ids();
		final ArrayList<ShareParseModel> al_member = shared_list.get(position)
				.get_member_sharing_ids();
		final ArrayList<ShareParseModel> al_public = shared_list.get(position)
				.get_public_sharing_ids();
		// Tokens the user has unchecked in the current checklist; it is cleared whenever a private
		// or member checklist opens, so picks from an earlier checklist don't carry over.
		final ArrayList<String> unshared_hash_token= new ArrayList<String>();
		
		final View.OnClickListener public_unshare_listner=new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				
				// A public unshare skips the checklist and goes straight to confirmation, with an
				// empty token string.
				show_confirmation_dialog(1,position,"");
			}

		};

	
		final View.OnClickListener private_unshare_listner= new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				unshared_hash_token.clear();
				// The three arrays run parallel to al_private: index i holds the email shown, its
				// share token and its checked state.
				final CharSequence[] private_email_names = new CharSequence[al_private
						.size()];
				final boolean[] checked_flags= new boolean[al_private
				                          						.size()];
				final String[] private_share_token= new String[al_private
				                          						.size()];
				for (int i = 0; i < al_private.size(); i++) {

					if (debug) {
						Log.e("adding", "email" + al_private.get(i).get_email());
					}
					private_email_names[i] = al_private.get(i).get_email();
					private_share_token[i]= al_private.get(i).get_share_token();
					// Every share starts checked, so unshared_hash_token starts empty and fills
					// only as boxes are cleared.
					checked_flags[i]= true;

				}

				AlertDialog.Builder builder= new AlertDialog.Builder(con);
				builder.setTitle("Uncheck to unshare");
				builder.setPositiveButton("Unshare", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirmation opens only when at least one box was cleared; with none
						// cleared, a toast asks for an uncheck.
						if(unshared_hash_token.size()>0){
							// ArrayList.toString yields a form such as "[t1, t2]", which
							// show_confirmation_dialog strips before sending.
							String st= unshared_hash_token.toString();
							if (debug) {
								Log.i("final","unshare list"+
										st
										.replace("[", "").replace("]", "").replace(", ", ","));
							}
							dialog.dismiss();
							show_confirmation_dialog(2,position,st);
						
						}
						else{
							Toast.makeText(con, "Uncheck atleast one item to unshare", Toast.LENGTH_SHORT).show();
						}
						
						
								
					}
				});
				
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				// Unchecked entries are collected as the tokens to unshare
				builder.setMultiChoiceItems(private_email_names, checked_flags, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
										// Clearing a box adds its token and checking it again
										// removes one equal entry, so the list matches the boxes
										// that are currently clear.
										checked_flags[which] = isChecked;
										if(!isChecked){
											unshared_hash_token.add(private_share_token[which]);

										}
										else{
											unshared_hash_token.remove(private_share_token[which]);
										}
								}
								});

				
				
				builder.show();

				
				
			}
		};

		// Works the same as the private listener but over al_member, and confirms with flag 3.
		final View.OnClickListener member_unshare_listner= new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (debug) {
					Log.e("pos","is"+position);
				}

				dialog.dismiss();
				unshared_hash_token.clear();
				final CharSequence[] private_email_names = new CharSequence[al_member
						.size()];
				final boolean[] checked_flags= new boolean[al_member
				                          						.size()];
				final String[] member_share_token= new String[al_member
				                          						.size()];
				for (int i = 0; i < al_member.size(); i++) {

					if (debug) {
						Log.e("adding", "email" + al_member.get(i).get_email());
					}
					private_email_names[i] = al_member.get(i).get_email();
					member_share_token[i]= al_member.get(i).get_share_token();
					checked_flags[i]= true;

				}

				AlertDialog.Builder builder= new AlertDialog.Builder(con);
				builder.setTitle("Uncheck to unshare");
				builder.setPositiveButton("Unshare", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(unshared_hash_token.size()>0){
							String st= unshared_hash_token.toString();
							if (debug) {
								Log.i("final","unshare list"+
										st
										.replace("[", "").replace("]", "").replace(", ", ","));
							}
							dialog.dismiss();
							show_confirmation_dialog(3,position,st);
						
						}
						else{
							Toast.makeText(con, "Uncheck atleast one item to unshare", Toast.LENGTH_SHORT).show();
						}
						
						
								
					}
				});
				
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				builder.setMultiChoiceItems(private_email_names, checked_flags, new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
										checked_flags[which] = isChecked;
										if(!isChecked){
											unshared_hash_token.add(member_share_token[which]);

										}
										else{
											unshared_hash_token.remove(member_share_token[which]);
										}
								}
								});

				
				
				builder.show();

				
				
			}
		};

		// Swaps the confirmation layout, if it was the last one set, back to the options layout on
		// the same dialog.
		dialog.setContentView(R.layout.sharing_dialog);

		ScrollView content_wrapper = (ScrollView) dialog
				.findViewById(R.id.wrapper_content_scroll);
		ImageView import_second_divider = (ImageView) dialog
				.findViewById(R.id.import_second_divider);
		ImageView import_third_divider = (ImageView) dialog
				.findViewById(R.id.import_third_divider);
		RelativeLayout sharing_dialog_relative_layout = (RelativeLayout) dialog
				.findViewById(R.id.sharing_dialog_relative_layout);
		TextView about_us_text_view = (TextView) dialog
				.findViewById(R.id.about_us_text_view);
		TextView watch_a_video_text_view = (TextView) dialog
				.findViewById(R.id.watch_a_video_text_view);
		TextView privacy_text_view = (TextView) dialog
				.findViewById(R.id.privacy_text_view);
		// Each radio button and its row wrapper share one listener, so tapping either starts the
		// same flow.
		RadioButton public_radio_button = (RadioButton) dialog
				.findViewById(R.id.first_radio_button);
		public_radio_button.setOnClickListener(public_unshare_listner);
				
		RadioButton private_radio_button = (RadioButton) dialog
				.findViewById(R.id.second_radio_button);
		private_radio_button.setOnClickListener(private_unshare_listner);
		
		RadioButton member_radio_button = (RadioButton) dialog
				.findViewById(R.id.third_radio_button);
		member_radio_button.setOnClickListener(member_unshare_listner);

		RelativeLayout public_relativelayout = (RelativeLayout) dialog
				.findViewById(R.id.about_us_wrapper);
		
		public_relativelayout.setOnClickListener(public_unshare_listner);
		
		
		// con is cast to Activity here, so the adapter must be created with an Activity context;
		// the metrics are only logged.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) con).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		if (debug) {
			Log.i("density", "issss" + displaymetrics.densityDpi);
		}
		
		
		// With no public shares the public row and its divider are hidden and a shorter background
		// is used; the private and member checks below do the same for their rows.
		if (al_public == null || al_public.size() <= 0) {
			public_relativelayout.setVisibility(View.GONE);
			
				sharing_dialog_relative_layout
					.setBackgroundResource(R.drawable.preference_bg_small);

			import_second_divider.setVisibility(View.GONE);
		}
		

		RelativeLayout private_rl = (RelativeLayout) dialog
				.findViewById(R.id.watch_a_video_wrapper);
		private_rl.setOnClickListener(private_unshare_listner);

		if (al_private == null || al_private.size() <= 0) {
			private_rl.setVisibility(View.GONE);

			sharing_dialog_relative_layout
					.setBackgroundResource(R.drawable.preference_bg_small);

			import_third_divider.setVisibility(View.GONE);

		}

		RelativeLayout members_rl = (RelativeLayout) dialog
				.findViewById(R.id.privacy_wrapper);
		members_rl.setOnClickListener(member_unshare_listner);

		if (al_member == null || al_member.size() <= 0) {
			members_rl.setVisibility(View.GONE);

			sharing_dialog_relative_layout
					.setBackgroundResource(R.drawable.preference_bg_small);
			
		}
		// With at most one option left, center the content vertically
		if ((private_rl.getVisibility() == View.GONE && members_rl
				.getVisibility() == View.GONE)
				|| (private_rl.getVisibility() == View.GONE && public_relativelayout
						.getVisibility() == View.GONE)
				|| (public_relativelayout.getVisibility() == View.GONE && members_rl
						.getVisibility() == View.GONE)) {
			// For example, an item with only private shares hides the public and member rows, the
			// third condition holds, and the scroll content is centered.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			
			content_wrapper.setLayoutParams(lp);
		
		}
		dialog.show();

		

	}

	/**
	 * Sends one unshare request for a comma-separated token string and, on success, reloads the
	 * tab currently shown.
	 */
	public class unshare_link extends AsyncTask<Void, Void, String> {
		String error_message, system_msg, user_message;
		String unshare_string;
		int pos;
		unshare_link(String st, int position) {
			unshare_string = st;
			pos= position;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(ProgressBar.VISIBLE);

		}

		/**
		 * res[0] is the status and res[1] the JSON body. On SUCCESS the message sits under
		 * message.user_message; on ERROR, user_message and sys_message sit at the top level. A
		 * JSON parse failure is only printed, leaving the messages null.
		 */
		protected String doInBackground(Void... arg0) {
			String res[] = null;

			WebService ws = new WebService(con);

			res = ws.unshare_link(unshare_string);

			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {

				try {
					JSONObject inner_obj = new JSONObject(res[1]);
					JSONObject message_obj = inner_obj.getJSONObject("message");
					user_message = message_obj.getString("user_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {

				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			if (res != null) {
				// The status string is returned whether or not parsing worked; a null response
				// returns null, which onPostExecute reports as a connection error.
				return res[0];

			} else
				return null;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			

			// The progress bar is hidden first, so it clears whatever the outcome.
			home_progress_bar.setVisibility(ProgressBar.GONE);
			if (result != null) {
				// The reload runs only when the server sent a message longer than one character; a
				// SUCCESS without one shows nothing further.
				if (result.equalsIgnoreCase("SUCCESS")
						&& user_message != null && user_message.length() > 1) {
					Toast.makeText(con, user_message, Toast.LENGTH_LONG).show();
					
					if (debug) {
						Log.i("tab","tag is"+SharedClass.mTabHost.getCurrentTabTag());
					}
					// Reload the list of the current tab
					if (SharedClass.mTabHost.getCurrentTabTag().equalsIgnoreCase("SharedByMe")) {
						// Taken from the tab fragment's static radio group: "file" for files,
						// "other" for playlists, and an empty string if neither is checked.
						String content_type = "";
						if (SharedByMeFragment.content_type_rg.getCheckedRadioButtonId() == R.id.files_radio_button) {
							content_type = "file";

						} else if (SharedByMeFragment.content_type_rg
								.getCheckedRadioButtonId() == R.id.playlist_radio_button) {
							content_type = "other";

						}
						if (debug) {
							Log.i("by","me content type"+content_type);
						}

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new get_shared_file(SharedClass.share_type,
									content_type).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									(Void[]) null);

						} else {
							new get_shared_file(SharedClass.share_type,
									content_type).execute((Void[]) null);
						}

					} else if (SharedClass.mTabHost.getCurrentTabTag()
							.equalsIgnoreCase("SharedWithMe")) {
						String content_type = "";
						if (SharedWithMeFragment.content_type_rg
								.getCheckedRadioButtonId() == R.id.files_radio_button) {
							content_type = "file";

						} else if (SharedWithMeFragment.content_type_rg
								.getCheckedRadioButtonId() == R.id.playlist_radio_button) {
							content_type = "other";

						}
						if (debug) {
							Log.i("with","me content type"+content_type);
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new get_shared_file(SharedClass.share_type,
									content_type).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									(Void[]) null);

						} else {
							new get_shared_file(SharedClass.share_type,
									content_type).execute((Void[]) null);
						}
					}

				} else if (result.equalsIgnoreCase("ERROR")) {
					// error_message stays null if the error body could not be parsed.
					Toast.makeText(con, error_message, Toast.LENGTH_LONG)
							.show();
				}

			} else {

				Toast.makeText(con, "Internet connection error",
						Toast.LENGTH_LONG).show();

			}
		}
	}

	/**
	 * Requests a 45 by 45 thumbnail for the file token and decodes it; an IOException from the
	 * request passes to the caller.
	 */
	public Bitmap download_image(String ftoken) throws IOException {
		WebService ws = new WebService(con);
		byte[] raw_data = ws.download_thumb(ftoken, 45, 45, 1);
		Bitmap bm = BitmapFactory.decodeByteArray(raw_data, 0, raw_data.length);
		return bm;
	}

	/**
	 * Downloads every item's thumbnail in turn on a background thread, stores the bitmap on its
	 * model, and posts a list refresh to the UI thread after each item.
	 */
	public class download_img extends AsyncTask<Void, Void, Bitmap> {

		boolean stop_var;

		ArrayList<SharedFileModel> path;
		SharedListAdapter share_adapter;

		public download_img(ArrayList<SharedFileModel> share_file_list,
				SharedListAdapter share_adapter) {
			path = share_file_list;
			this.share_adapter = share_adapter;
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Bitmap doInBackground(Void... arg) {
			try {

				Bitmap b;
				for (SharedFileModel sm : path) {

					// The current tab is checked again for each item, so switching tabs mid-loop
					// changes which stop flag applies; an item is skipped when the tab is neither
					// of the two.
					if (SharedClass.mTabHost.getCurrentTabTag()
							.equalsIgnoreCase("SharedByMe")) {
						
						// If the stop flag for this tab is set, that tab's shared list is cleared
						// and the loop ends.
						if(!SharedClass.stop_thumb_downloading_share_by_me){
						b = download_image(sm.get_ftoken());
						sm.set_img_bitmap(b);

						((Activity) con).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The flag is checked again on the UI thread because it can change
								// between posting the runnable and running it.
								if(!SharedClass.stop_thumb_downloading_share_by_me){
								share_adapter.notifyDataSetChanged();
								}
							}
						});
						
						}
						else
						{
							SharedClass.share_by_me_file_list.clear();
							break;
						}
					}
					
					else if (SharedClass.mTabHost.getCurrentTabTag()
							.equalsIgnoreCase("SharedWithMe")) {

						if(!SharedClass.stop_thumb_downloading_share_with_me){
							b = download_image(sm.get_ftoken());
							sm.set_img_bitmap(b);

							((Activity) con).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if(!SharedClass.stop_thumb_downloading_share_with_me){
										share_adapter.notifyDataSetChanged();
										}
								}
							});
						}
						else
						{
							SharedClass.share_with_me_file_list.clear();
							break;
						}
					}

				}
			} catch (IOException ioe) {
				// One failed download ends the loop for every remaining item, since the try block
				// wraps the whole loop.
				ioe.printStackTrace();
			}

			// The result is always null; the bitmaps are stored on the models instead.
			return null;
		}

		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Fetches the shared-file list for a share type and content type and refreshes whichever tab
	 * is current; it uses SharedClass's progress bar, not the adapter's.
	 */
	public class get_shared_file extends AsyncTask<Void, Void, String> {
		String error_message = "", system_msg = "", user_message = null, share_type,
				content_type;
		JSONArray file_array = null;
		/**
		 * Set when the response either holds a file list or carries a message; only then is the
		 * current tab's list emptied.
		 */
		boolean clear_list = false;

		get_shared_file(String stype, String ctype) {
			share_type = stype;
			content_type = ctype;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			SharedClass.home_progress_bar.setVisibility(ProgressBar.VISIBLE);

		}

		protected String doInBackground(Void... arg0) {
			String res[] = null;

			WebService ws = new WebService(con);

			res = ws.get_shared_file(share_type, content_type);

			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {

				try {
					JSONArray j_arr_outer = new JSONArray(res[1]);
					if (j_arr_outer != null) {
						// Two entries mean a file list; otherwise the first entry carries a message
						if (j_arr_outer.length() == 2) {
							clear_list = true;

							// parse_response fills the list from the first entry on the UI
							// thread. The second entry is not read here.
							file_array = j_arr_outer
									.getJSONArray(0);
						} else {
							// Any other length is read as a single object; if it has no "message"
							// key, clear_list stays false and the current list is kept.
							JSONObject j_inner_obj = j_arr_outer
									.getJSONObject(0);
							if (j_inner_obj.has("message")) {
								clear_list = true;
								JSONObject message_obj = j_inner_obj
										.getJSONObject("message");

								user_message = message_obj
										.getString("user_message");
							}

						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {

				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}

			// Unlike unshare_link, this also checks that the response array is not empty before
			// reading the status.
			if (res != null && res.length > 0) {
				return res[0];

			} else
				return null;

		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			SharedClass.home_progress_bar.setVisibility(ProgressBar.GONE);
			// The current tab's list is emptied before parse_response runs, so old entries are
			// gone before the new array is handled.
			if (clear_list) {
				if (SharedClass.mTabHost.getCurrentTabTag()
						.equalsIgnoreCase("SharedByMe")) {
					SharedClass.share_by_me_file_list.clear();
				} else if (SharedClass.mTabHost.getCurrentTabTag()
						.equalsIgnoreCase("SharedWithMe")) {
					SharedClass.share_with_me_file_list.clear();
				}
			}
			if (file_array != null) {
				SharedClass.parse_response(file_array, null);
			}
			// On SUCCESS the current tab's adapter is notified either way; when the server sent a
			// message, as the single-object response does, it is also shown as a toast.
			if (result != null && result.equalsIgnoreCase("SUCCESS")) {

				if (user_message != null && user_message.length() > 1) {
					if (SharedClass.mTabHost.getCurrentTabTag()
							.equalsIgnoreCase("SharedByMe")) {
						SharedClass.adapter_by_me.notifyDataSetChanged();
					} else if (SharedClass.mTabHost.getCurrentTabTag()
							.equalsIgnoreCase("SharedWithMe")) {
						SharedClass.adapter_with_me.notifyDataSetChanged();
					}
					Toast.makeText(con, user_message, Toast.LENGTH_LONG).show();
				} else {
					if (SharedClass.mTabHost.getCurrentTabTag()
							.equalsIgnoreCase("SharedByMe")) {
						SharedClass.adapter_by_me.notifyDataSetChanged();
					} else if (SharedClass.mTabHost.getCurrentTabTag()
							.equalsIgnoreCase("SharedWithMe")) {
						SharedClass.adapter_with_me.notifyDataSetChanged();
					}
					if (debug) {
						Log.i("in", "before downloading");
					}

				}

			} else if (result != null && result.equalsIgnoreCase("ERROR")) {
				Toast.makeText(con, error_message, Toast.LENGTH_LONG).show();

			} else {
				// For a null result, WebRequester.error selects the unexpected-error message;
				// otherwise a connection error is reported.
				if (WebRequester.error) {
					Toast.makeText(con, R.string.unexpected_string,
							Toast.LENGTH_LONG).show();
				} else

					Toast.makeText(con, R.string.connection_error_message,
							Toast.LENGTH_LONG).show();
			}

		}
	}
}

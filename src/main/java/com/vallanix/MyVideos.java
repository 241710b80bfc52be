/*
 * Shows the signed-in user's video galleries and lets them delete, share, extend or list each one,
 * alongside a side menu and a search bar. onCreate wires the views and starts
 * get_playlist_from_web, which calls WebService on a background thread; parse_response fills the
 * shared playlist list, and onPostExecute either binds it to a MyMusicAdapter or shows an
 * empty-state view. Tapping a row stores its index in pos and opens the option dialog built in
 * onCreateDialog. The Delete choice goes through show_diaolg to delete_playlist, which reads pos
 * again off the UI thread. A local broadcast named "speedExceeded" can show or hide the same
 * progress bar the tasks use.
 */
package com.vallanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.MyMusicAdapter;
import com.vallanix.model.PlayListModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose shared state is the playlist list, filled once per instance by
 * get_playlist_from_web, and pos, the index of the row the user last tapped.
 */
public class MyVideos extends Activity {

	/**
	 * Side menu attached in onCreate; both the home image and the hardware menu key toggle it.
	 */
	MenuDrawer mDrawer;
	ListView directory_list;
	/**
	 * Holds the four choices of the option dialog. onCreateDialog dispatches on the index of the
	 * tapped entry (0 delete, 1 share, 2 add more, 3 list all), so the add order in onCreate must
	 * match those indexes.
	 */
	ArrayAdapter<String> option_list;
	ProgressDialog pd;
	ProgressBar home_progress_bar;
	ScrollView no_content_wrapper;
	EditText search_edit_text;
	RelativeLayout wrapper_rl;
	RelativeLayout search_realtive_layout;
	SharedPreferences sp;
	MyMusicAdapter adapter;
	/**
	 * Kept as a field so onConfigurationChanged can dismiss the popup; it stays null until the
	 * storage row is first tapped.
	 */
	SpacePopUP space_pop_up;
	/**
	 * Appended to by parse_response on the background thread and read on the UI thread by
	 * onPostExecute, the option dialog and delete_playlist.
	 */
	ArrayList<PlayListModel> playlist;
	RelativeLayout no_content_layout;
	TextView no_content_textview;
	ImageView no_content_imageview;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog. It must stay a compile-time
	 * constant because it is used as a case label.
	 */
	final int picker_dialog_show = 2;
	/**
	 * Set by item_listner before the dialog opens, and read later by the dialog's click handler
	 * and by delete_playlist, so it always refers to the last tapped row.
	 */
	int pos = 0;

	/**
	 * The activity handles rotation itself instead of being recreated, so popups are closed and
	 * the search field is given a width for the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (MyMusicAdapter.quickAction != null) {
			MyMusicAdapter.quickAction.dismiss();
		}
		if (space_pop_up != null) {
			space_pop_up.dismiss();
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		RelativeLayout.LayoutParams lp;
		// In landscape the field takes the screen width minus 120 px, e.g. 1280 px wide gives 1160
		// px. In portrait it is a fixed 270 dp converted to pixels by WebService.dpToPx. onCreate
		// subtracts 130 instead, so the first landscape layout differs from the one after a
		// rotation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			lp = new RelativeLayout.LayoutParams(screen_width - 120,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		else
			lp = new RelativeLayout.LayoutParams(
					WebService.dpToPx(270, MyVideos.this),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		search_edit_text.setLayoutParams(lp);

	}

	/**
	 * The platform calls this only the first time showDialog is used with a given id and then
	 * reuses the dialog. The click handler therefore reads pos at click time rather than capturing
	 * it, which keeps the cached dialog acting on the current row.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case picker_dialog_show:
			AlertDialog.Builder b = new AlertDialog.Builder(MyVideos.this);
			b.setTitle("Choose Option");
			b.setAdapter(option_list,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the index of the tapped entry in option_list.
							if (which == 0) {
								show_diaolg(pos);
							} else if (which == 2) {
								Intent i = new Intent(MyVideos.this,
										CreatePlaylist.class);
								// Edit mode sends CreatePlaylist the selected gallery's item ids,
								// name and token with type "video", so it works on this gallery
								// rather than creating a new one.
								i.putExtra("mode", "edit");
								i.putExtra("type", "video");
								i.putExtra("previous_ids",
										playlist.get(pos).get_id());
								i.putExtra("playlist_name", playlist.get(pos)
										.get_name());
								i.putExtra("playlist_id", playlist.get(pos)
										.get_play_list_id());
								startActivity(i);
							} else if (which == 1) {
								// Sharing needs the stored "verified" flag to equal 1. A missing
								// key reads as 0, so an account with no stored flag is treated as
								// unverified.
								if (sp.getInt("verified", 0) == 1) {
									share_link(playlist.get(pos)
											.get_play_list_id());
								} else {
									Toast.makeText(
											getApplicationContext(),
											"Sharing feature is not avaialable for unverified members, Please verify your account.",
											Toast.LENGTH_LONG).show();
								}
							} else if (which == 3) {
								// Opens the full content listing for the selected gallery, with
								// the same ids, token and name extras used for editing.
								Intent i = new Intent(MyVideos.this,
										ListAllContent.class);
								i.putExtra("previous_ids",
										playlist.get(pos).get_id());
								i.putExtra("playlist_id", playlist.get(pos)
										.get_play_list_id());
								i.putExtra("playlist_name", playlist.get(pos)
										.get_name());
								i.putExtra("type", "video");
								startActivity(i);
							}
						}
					});
			dialog = b.create();
			break;

		default:
			break;
		}
		return dialog;
	}

	/**
	 * Builds the whole screen. It sets up the title bar, the drawer, the option list, the search
	 * bar, the navigation rows and their touch feedback, and it starts the gallery download.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before any content view is set; requesting it later
		// throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.directory_listing);
		// The custom title layout can only be installed once the feature is requested and the
		// content view exists.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);
		// The drawer hosts the listing layout as its content and test2 as its menu. The lookups
		// below find the menu rows and the list views through the activity.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.directory_listing);
		mDrawer.setMenuView(R.layout.test2);
		TextView create_playlist = (TextView) findViewById(R.id.add_selected);
		create_playlist.setText(R.string.create_video_gallery);
		RelativeLayout wraapper_add_folder_layout = (RelativeLayout) findViewById(R.id.wrapper_add_folder);
		wraapper_add_folder_layout.setOnClickListener(create_video_listner);
		// Entries are added in the order onCreateDialog's index checks expect.
		option_list = new ArrayAdapter<String>(MyVideos.this,
				android.R.layout.simple_spinner_dropdown_item);
		option_list.add(getString(R.string.delete));
		option_list.add(getString(R.string.share));
		option_list.add(getString(R.string.add_more));
		option_list.add(getString(R.string.list_all));
		pd = new ProgressDialog(MyVideos.this);
		no_content_wrapper = (ScrollView) findViewById(R.id.no_content_wrapper);
		home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);
		// Private preferences store holding the username, the verified flag, the user id and the
		// base URL read elsewhere in this activity; logout clears it.
		sp = getSharedPreferences("vallanix_preference", 0);
		playlist = new ArrayList<PlayListModel>();
		directory_list = (ListView) findViewById(R.id.directory_list);
		directory_list.setOnItemClickListener(item_listner);
		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		wrapper_rl = (RelativeLayout) findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout) findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText) findViewById(R.id.search_edit_text);
		// Initial search field width in landscape: screen width minus 130 px.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			search_edit_text.getLayoutParams().width = displaymetrics.widthPixels - 130;
		}

		ImageView search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		ImageView search_img_view = (ImageView) findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);
		// Handles the keyboard's Search action the same way the search icon handles a non-empty
		// query.
		search_edit_text
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(
									search_edit_text.getWindowToken(), 0);
							// Only text that is non-empty after trimming starts a search. For
							// example, "  cat " is sent as "cat", while "   " shows the toast
							// instead.
							if (search_edit_text.getText().toString().trim() != null
									&& search_edit_text.getText().toString()
											.trim().length() > 0) {
								wrapper_rl.setVisibility(View.VISIBLE);
								search_realtive_layout
										.setVisibility(View.GONE);
								Intent i = new Intent(MyVideos.this,
										SearchActivity.class);
								i.putExtra("search_string", search_edit_text
										.getText().toString().trim());
								// The field is cleared before leaving, so the bar is empty when
								// the user comes back.
								search_edit_text.setText("");
								startActivity(i);
							} else {
								Toast.makeText(
										MyVideos.this.getApplicationContext(),
										"Search must be of atleast one letter.",
										Toast.LENGTH_SHORT).show();
							}
							// Every Search action is reported as handled, including the rejected
							// one, so the editor's default action does not also run.
							handled = true;
						}
						return handled;
					}
				});

		// From Honeycomb on, execute() runs tasks one after another on a single serial executor.
		// The thread pool lets this download run alongside other tasks, while older versions fall
		// back to plain execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new get_playlist_from_web().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			new get_playlist_from_web().execute(new Void[0]);
		}

		// Registered here and unregistered in onDestroy, so other components can drive the
		// progress bar for as long as this activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("speedExceeded"));
		no_content_layout = (RelativeLayout) findViewById(R.id.no_content_layout);
		no_content_textview = (TextView) findViewById(R.id.no_content_textview);
		no_content_imageview = (ImageView) findViewById(R.id.no_content_imageview);
		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.my_videos);
		TextView user_name = (TextView) findViewById(R.id.user_name_text_view);
		// Shows an empty name when no username is stored.
		user_name.setText(sp.getString("username", ""));
		ImageView add_folder_image_view = (ImageView) findViewById(R.id.add_folder_image_view);
		add_folder_image_view.setImageResource(R.drawable.add_video_icon);
		RelativeLayout space_layout = (RelativeLayout) findViewById(R.id.space_relative_layout);
		RelativeLayout upgrade_relative_layout = (RelativeLayout) findViewById(R.id.upgrade_relative_layout);
		// Opens the pricing page in whatever browser the user picks from a chooser.
		upgrade_relative_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				String final_url = "https://www.cloudstore.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent
						.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		});

		// Builds a new storage popup on each tap and anchors it to the tapped row. The reference
		// is kept so onConfigurationChanged can dismiss it.
		space_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				space_pop_up = new SpacePopUP(MyVideos.this);
				space_pop_up.show(v);
			}
		});
		ScrollView view = (ScrollView) findViewById(R.id.wrapper_scroll_view);
		final RelativeLayout sync_folder_layout = (RelativeLayout) findViewById(R.id.first_relative_layout);
		final RelativeLayout my_data_bag_layout = (RelativeLayout) findViewById(R.id.second_relative_layout);
		final RelativeLayout shared_layout = (RelativeLayout) findViewById(R.id.third_relative_layout);
		final RelativeLayout my_pictures_layout = (RelativeLayout) findViewById(R.id.fourth_relative_layout);
		final RelativeLayout my_music_layout = (RelativeLayout) findViewById(R.id.fifth_relative_layout);
		final RelativeLayout my_videos_layout = (RelativeLayout) findViewById(R.id.sixth_relative_layout);
		final RelativeLayout contacts_layout = (RelativeLayout) findViewById(R.id.seventh_relative_layout);
		final RelativeLayout settings_layout = (RelativeLayout) findViewById(R.id.eight_relative_layout);
		final RelativeLayout help_layout = (RelativeLayout) findViewById(R.id.nineth_relative_layout);
		final RelativeLayout logout_layout = (RelativeLayout) findViewById(R.id.tenth_relative_layout);
		final RelativeLayout view_all_devices = (RelativeLayout) findViewById(R.id.view_all_device_relative_layout);
		sync_folder_layout.setOnClickListener(sync_listner);
		my_data_bag_layout.setOnClickListener(my_data_listner);
		shared_layout.setOnClickListener(shared_listner);
		my_pictures_layout.setOnClickListener(my_pictutre_listner);
		my_music_layout.setOnClickListener(my_music_listner);
		my_videos_layout.setOnClickListener(my_videos_listner);
		contacts_layout.setOnClickListener(contacts_listner);
		settings_layout.setOnClickListener(settings_listner);
		help_layout.setOnClickListener(help_listner);
		logout_layout.setOnClickListener(logout_listner);
		view_all_devices.setOnClickListener(view_devices_listner);

		// Gives pressed feedback: grey on ACTION_DOWN, back to the light background on ACTION_UP.
		// Returning false for both lets the view's own handling still fire the row's click
		// listener. Any other action, such as a move or cancel, restores the colour and passes the
		// event to the activity's onTouchEvent.
		view_all_devices.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(0xffcccccc);
					break;
				default:
					view_all_devices
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});

		// The same pressed-state pattern is repeated for every menu row below, so a colour change
		// has to be made in each copy.
		logout_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					logout_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					logout_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});
		help_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});

		settings_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					settings_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					settings_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					settings_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});

		contacts_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});

		my_videos_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					my_videos_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});
		my_music_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});
		my_pictures_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					my_pictures_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					my_pictures_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});
		shared_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});
		sync_folder_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					sync_folder_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					sync_folder_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});
		my_data_bag_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean handled = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(0xffcccccc);
					break;
				default:
					my_data_bag_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}
				return handled;
			}
		});
	}

	/**
	 * Hides the soft keyboard before toggling the drawer, so the keyboard does not stay open over
	 * the menu.
	 */
	final OnClickListener home_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			mDrawer.toggleMenu();
		}
	};
	
	/**
	 * Either runs the search, collapses the bar when it is open with no text, or warns that the
	 * query is too short.
	 */
	final OnClickListener search_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			if (search_edit_text.getText().toString().trim() != null
					&& search_edit_text.getText().toString().trim().length() > 0) {
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				Intent i = new Intent(MyVideos.this, SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText()
						.toString().trim());
				search_edit_text.setText("");
				startActivity(i);
			} else if (search_edit_text.hasFocus()
					&& (search_edit_text.getText().toString() == null
							|| search_edit_text.getText().toString().length() < 1)) {
				// Reached when the focused field is completely empty, e.g. the user opened the bar
				// and tapped the icon again. Whitespace-only text such as "  " has length 2, so it
				// falls through to the toast.
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
			} else {
				Toast.makeText(MyVideos.this.getApplicationContext(),
						"Search must be of atleast one letter.",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Opens the search bar by hiding the normal header wrapper_rl and focusing the field.
	 */
	final OnClickListener search_button_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Passes flag 1 to ViewAllDevices; the data-bag row opens the same screen with flag 2.
	 */
	final OnClickListener view_devices_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};

	final OnClickListener sync_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, HomeScreen.class);
			startActivity(i);
		}
	};

	final OnClickListener my_data_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};

	final OnClickListener shared_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, SharedClass.class);
			startActivity(i);
		}
	};

	final OnClickListener my_pictutre_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, MyAlbums.class);
			startActivity(i);
		}
	};

	final OnClickListener my_music_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, MyMusic.class);
			startActivity(i);
		}
	};

	/**
	 * Starts a fresh instance of this same screen on top of the current one.
	 */
	final OnClickListener my_videos_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, MyVideos.class);
			startActivity(i);
		}
	};

	final OnClickListener contacts_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, Contacts.class);
			startActivity(i);
		}
	};

	final OnClickListener settings_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, SettingsActivity.class);
			startActivity(i);
		}
	};

	final OnClickListener help_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String url = "https://www.cloudstore.example/help/";
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);
		}
	};

	/**
	 * Logs the user out: wipes stored preferences, resets HomeScreen.noti_flag, closes any Login
	 * session, stops music playback and its service, then opens the login screen.
	 */
	final OnClickListener logout_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", null);
			// clear() removes every key in the store, so the username, the verified flag and the
			// user id are all gone.
			ed.clear();
			// commit() writes synchronously, so the login screen started below already sees the
			// emptied store.
			ed.commit();
			HomeScreen.noti_flag = false;
			if (Login.login_session != null)
				Login.login_session.closeAndClearTokenInformation();
			Intent i = new Intent(MyVideos.this, Login.class);
			// Playback is stopped and the player's timer cancelled only when the player exists and
			// is playing.
			if (MusicService.mediaPlayer != null) {
				if (MusicService.mediaPlayer.isPlaying()) {
					MusicService.mediaPlayer.stop();
					if (MusicPlayer.t != null)
						MusicPlayer.t.cancel();
				}
			}
			if (MusicService.music_intent != null)
				stopService(MusicService.music_intent);
			startActivity(i);
		}
	};

	/**
	 * Appends one PlayListModel per array element, taking its token, display name and item tokens.
	 * It never clears the list first. A missing key throws JSONException, which ends the loop and
	 * keeps the items already added; with five entries and a bad third one, two are kept.
	 */
	void parse_response(JSONArray json_arr) {
		if (json_arr.length() > 0) {
			try {
				for (int i = 0; i < json_arr.length(); i++) {
					JSONObject j_obj = json_arr.getJSONObject(i);
					PlayListModel pl = new PlayListModel();
					pl.set_platlist_id(j_obj.getString("playlist_token"));
					pl.set_name(j_obj.getString("display_name"));
					pl.set_id(j_obj.getString("item_token"));
					playlist.add(pl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Downloads the video galleries. doInBackground fills the message fields and the playlist
	 * list, and onPostExecute reads them on the UI thread.
	 */
	public class get_playlist_from_web extends AsyncTask<Void, Void, String> {

		String error_message = "";
		String system_msg = "";
		String user_message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request starts; onPostExecute hides the bar again.
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... arg0) {

			WebService ws = new WebService(MyVideos.this);
			// res[0] carries the status word and res[1] the JSON body; the status is compared
			// case-insensitively.
			String[] res = ws.get_playlist("video");
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				JSONArray j_arr_outer;
				try {
					j_arr_outer = new JSONArray(res[1]);
					// A two-element outer array holds the gallery array at index 0. Any other
					// length treats element 0 as an object that may carry a message. An empty
					// outer array makes getJSONObject(0) throw, which the catch absorbs.
					if (j_arr_outer != null && j_arr_outer.length() == 2) {
						JSONArray j_arr = j_arr_outer.getJSONArray(0);
						parse_response(j_arr);
					} else if (j_arr_outer != null) {
						JSONObject j_inner_obj = j_arr_outer.getJSONObject(0);
						if (j_inner_obj.has("message")) {
							JSONObject j_msg_arr = j_inner_obj
									.getJSONObject("message");
							user_message = j_msg_arr.getString("user_message");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				// An ERROR body is a single object with user_message and sys_message.
				// error_message is what onPostExecute shows and stays empty if parsing fails.
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Returns the status word, or null when WebService gave no response at all.
			return res != null ? res[0] : null;
		}

		/**
		 * Maps the status to the UI. A null result is split by WebRequester.error into an
		 * unexpected-error message or a connection-error message.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if (result != null) {
				if (result.equalsIgnoreCase("SUCCESS")) {
					// A SUCCESS with no galleries shows the empty-state view instead of an
					// adapter.
					if (playlist.size() > 0) {
						adapter = new MyMusicAdapter(MyVideos.this, playlist,
								"video", home_progress_bar);
						directory_list.setAdapter(adapter);
					} else {
						// The rule is added to the existing params object, placing the empty-state
						// wrapper above wrapper_relative_layout.
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) no_content_wrapper
								.getLayoutParams();
						lp.addRule(RelativeLayout.ABOVE,
								R.id.wrapper_relative_layout);
						no_content_layout.setVisibility(View.VISIBLE);
						no_content_textview
								.setText("No Video Gallery Created");
						no_content_imageview
								.setImageResource(R.drawable.no_content_video);
					}

				} else if (result.equalsIgnoreCase("ERROR")) {
					Toast.makeText(MyVideos.this, error_message,
							Toast.LENGTH_LONG).show();
				}
			} else if (WebRequester.error) {
				Toast.makeText(MyVideos.this, R.string.unexpected_string,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MyVideos.this,
						R.string.connection_error_message, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Back always finishes this screen and opens HomeScreen instead of returning to the previous
	 * screen. Menu toggles the drawer. Any other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent i = new Intent(MyVideos.this, HomeScreen.class);
			startActivity(i);
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mDrawer.toggleMenu();
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Unregistering before super.onDestroy stops the
		// receiver from touching views of a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * Sets the progress bar to the broadcast's "visibility" extra, which defaults to VISIBLE when
	 * the extra is absent.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			home_progress_bar.setVisibility(intent.getIntExtra("visibility",
					View.VISIBLE));
		}
	};

	/**
	 * pos must be set before showDialog, because the cached option dialog reads it only when an
	 * option is clicked.
	 */
	final AdapterView.OnItemClickListener item_listner = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> av, View v, int position, long l) {
			pos = position;
			showDialog(picker_dialog_show);
		}
	};

	/**
	 * Reuses the generic custom dialog as a delete confirmation by hiding its text input and
	 * showing the confirmation text. OK starts delete_playlist, which works from the field pos;
	 * Cancel just dismisses the dialog.
	 */
	public void show_diaolg(int pos) {
		final Dialog dialog = new Dialog(MyVideos.this);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Delete");
		EditText ed = (EditText) dialog.findViewById(R.id.dialog_edit_text);
		ed.setVisibility(View.GONE);
		TextView tv = (TextView) dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.are_you_sure_video);
		Button positive_button = (Button) dialog
				.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) dialog
				.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");
		positive_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same executor choice as the initial download, so the delete runs in parallel
				// with other tasks on Honeycomb and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new delete_playlist().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				} else {
					new delete_playlist().execute(new Void[0]);
				}
			}
		});
		negative_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Deletes the gallery at pos on the server. Success reloads the screen, and failures are
	 * reported in the same three ways as the download.
	 */
	class delete_playlist extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(MyVideos.this);
			// Reads playlist and pos on the background thread. pos still holds the row chosen when
			// the dialog opened, since only a new row tap changes it.
			String[] res = ws.deletePlaylist(playlist.get(pos)
					.get_play_list_id(), "1");
			// A null or empty response yields null, which onPostExecute treats as a failed
			// request.
			if (res != null && res.length > 0)
				return res[0];
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if (result != null) {
				// Any status but SUCCESS counts as failure; SUCCESS restarts this screen so the list
				// is loaded again.
				if (!result.equalsIgnoreCase("SUCCESS")) {
					Toast.makeText(MyVideos.this,
							"Error: Video Gallery not deleted from web",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(MyVideos.this,
							"Video Gallery successfully deleted",
							Toast.LENGTH_LONG).show();
					Intent i = new Intent(MyVideos.this, MyVideos.class);
					startActivity(i);
				}
			} else if (WebRequester.error) {
				Toast.makeText(MyVideos.this, R.string.unexpected_string,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(MyVideos.this,
						R.string.connection_error_message, Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	/**
	 * Opens CreatePlaylist in add mode for a new video gallery, with no existing ids.
	 */
	final OnClickListener create_video_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(MyVideos.this, CreatePlaylist.class);
			i.putExtra("type", "video");
			i.putExtra("mode", "add");
			startActivity(i);
		}
	};

	/**
	 * Builds a share link from the stored global_url, the Base64-encoded user id and the
	 * Base64-encoded gallery token, then offers it through a chooser. When global_url is not
	 * stored, the link starts with the path alone.
	 */
	public void share_link(String id) {
		String list_id = id;
		// getBytes() uses the platform's default charset before encoding.
		byte[] bytes = Base64.encode(list_id.getBytes());
		try {
			// UTF-8 is always available on the platform, but the constructor declares
			// UnsupportedEncodingException, so the catch is needed to compile.
			String encoded_string = new String(bytes, "UTF-8");
			String final_url = sp.getString("global_url", "")
					+ "/user/category/mobile_index.php?bagid="
					+ new String(
							Base64.encode(sp.getString("user_id", "").getBytes()),
							"UTF-8").trim() + "&code=" + encoded_string;
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(final_url));
			Intent c = Intent.createChooser(i, "Share using...");
			startActivity(c);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}

/*
 * Runs the contacts screen. onCreate builds the layout inside a MenuDrawer, wires the navigation
 * rows, the search bar and the add, import and export controls, and starts get_contact_list, which
 * fetches the server's contact list and fills a ListView. Import reads the device address book
 * through a ContentResolver into the static lists local_contact or local_email, then starts
 * ImportContacts with the flag field telling which source was picked. Export downloads contacts
 * from the server and writes each one into the device address book through a batch of
 * ContentProviderOperations. Background work runs in AsyncTask subclasses whose onPostExecute
 * callbacks update views and dismiss dialogs by numeric id, so those ids must match the cases in
 * onCreateDialog.
 */
package com.vallanix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.ContactListAdapter;
import com.vallanix.model.ContactModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.ArrayList;
import java.util.UUID;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contacts extends Activity {

	/**
	 * Bottom bar entry whose click calls showDialog(1), which opens the import/export chooser.
	 */
	RelativeLayout import_layout;
	/**
	 * Passed unchanged to ContactListAdapter when get_contact_list builds the list; this class
	 * never assigns it.
	 */
	String inner_sep;
	/**
	 * add_contacts opens CreateContact; search_realtive_layout is the search bar, shown in place
	 * of wrapper_rl while a search is being typed.
	 */
	RelativeLayout add_contacts, search_realtive_layout;
	/**
	 * Inline add-contact form. get_contact_list shows the empty-state layout only while this form
	 * is not visible.
	 */
	RelativeLayout add_contact_relative_layout;
	ScrollView add_contact_wrapper;
	RelativeLayout no_content_layout;
	/**
	 * dialog is reused for both chooser steps: show_import_export_dialog and show_dialog each
	 * replace its content view before showing it. confirm_dialog holds the export confirmation.
	 */
	Dialog dialog, confirm_dialog;
	EditText phone_edit_text, contact_name_edit_text, search_edit_text;
	EditText email_edit_text;
	SharedPreferences sp;
	/**
	 * pd is shown by create_contact; onCreateDialog builds LoadingProgressDialog for id 2 and
	 * ExportLoadingDialog for id 3.
	 */
	ProgressDialog pd, LoadingProgressDialog, ExportLoadingDialog;
	private ArrayAdapter<String> edit_array_list;
	/**
	 * Static, so it outlives this activity instance. onCreate replaces it with an empty list, and
	 * the import tasks append the names of the data kinds they read ("Phone", "Email").
	 */
	static ArrayList<String> import_contact_settings;
	MenuDrawer mDrawer;
	/**
	 * Filled by parse_response on the background thread of get_contact_list and read in its
	 * onPostExecute once parsing is done.
	 */
	ArrayList<ContactModel> contact_list;
	ListView contacts_list_view;
	boolean debug = false;
	/**
	 * Static result lists of the two import tasks. Each task replaces its list in onPreExecute,
	 * fills it in doInBackground and checks its size in onPostExecute before starting
	 * ImportContacts.
	 */
	static ArrayList<ContactModel> local_contact, local_email;
	LinearLayout linear_wrapper_layout;
	ContactListAdapter adapter;
	ProgressBar home_progress_bar;
	ImageView no_content_imageview;
	/**
	 * Dialog ids for showDialog and onCreateDialog. Other code also passes the literals 1, 2 and 3
	 * (showDialog(1), dismissDialog(2), dismissDialog(3)), so changing these values would make the
	 * two disagree.
	 */
	final int picker_dialog_show = 1, Loading_data = 2, loading_export = 3;
	/**
	 * Import source chosen in show_dialog: 1 for phone contacts, 2 for e-mail addresses. It is
	 * forwarded to ImportContacts as the "flag" extra.
	 */
	int flag = 0;
	RelativeLayout wrapper_rl;

	// ========== Called on Configuration changed,to set the layout according
	// to the screen orientation========================//
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Resizes the search field after rotation. Landscape uses the screen width minus 120
		// pixels, so a 1280-pixel-wide screen gives 1160. Portrait uses a fixed 270 dp converted
		// by WebService.dpToPx. onCreate uses different offsets (130 or 50), so the first width
		// and the width after a rotation can differ.
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		RelativeLayout.LayoutParams lp;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp = new RelativeLayout.LayoutParams(screen_width - 120,
					LayoutParams.WRAP_CONTENT);
		} else {
			lp = new RelativeLayout.LayoutParams(WebService.dpToPx(270, this),
					LayoutParams.WRAP_CONTENT);

		}
		search_edit_text.setLayoutParams(lp);
	}

	// ========== Creating the import/export choice and progress
	// dialogs=========================//
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds nothing here. It calls show_import_export_dialog, which shows the shared
		// dialog field itself, and the method returns null for that id. Because nothing is cached
		// for id 1, every showDialog(1) reaches this method again. Ids 2 and 3 create
		// non-cancelable progress dialogs and keep them in fields, so import_contacts can check
		// isShowing before it dismisses one.
		Dialog dialog = null;
		switch (id) {
		case 1:
			show_import_export_dialog();
			break;
		case Loading_data:
			LoadingProgressDialog = new ProgressDialog(Contacts.this);
			LoadingProgressDialog.setTitle("Importing contacts");
			LoadingProgressDialog.setCancelable(false);
			LoadingProgressDialog.setMessage("Please wait...");
			dialog = LoadingProgressDialog;
			break;
		case loading_export:

			ExportLoadingDialog = new ProgressDialog(Contacts.this);
			ExportLoadingDialog.setTitle("Exporting contacts");
			ExportLoadingDialog.setCancelable(false);
			ExportLoadingDialog.setMessage("Please wait...");
			dialog = ExportLoadingDialog;
			break;

		default:
			break;
		}
		return dialog;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom-title feature must be requested before setContentView. The title bar layout
		// can only be installed through setFeatureInt after the content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.contacts);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);

		// MenuDrawer.attach wraps the activity, and the contacts layout is set again through the
		// drawer next to the menu layout. Every findViewById below runs after this, so it resolves
		// views in the layouts the drawer hosts.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.contacts);
		mDrawer.setMenuView(R.layout.test2);

		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		add_contact_relative_layout = (RelativeLayout) findViewById(R.id.add_contact_relative_layout);
		Button add_button = (Button) findViewById(R.id.add_button);
		home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);
		add_button.setOnClickListener(add_listner);
		// Private preferences file (mode 0). It provides the username shown in the header; the
		// logout listener clears the whole file.
		sp = getSharedPreferences("vallanix_preference", 0);
		add_contacts = (RelativeLayout) findViewById(R.id.bottom_new);
		add_contacts.setOnClickListener(add_contacts_listner);
		Button cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(cancel_listner);
		phone_edit_text = (EditText) findViewById(R.id.phone_edit_text);
		contact_name_edit_text = (EditText) findViewById(R.id.contact_name_edit_text);
		email_edit_text = (EditText) findViewById(R.id.email_edit_text);
		// Reset on every creation, so the setting names appended by earlier imports are dropped.
		import_contact_settings = new ArrayList<String>();
		pd = new ProgressDialog(Contacts.this);
                no_content_imageview=(ImageView) findViewById(R.id.no_content_imageview);
		// Both dialogs use a translucent, title-less theme. Their content views are set only when
		// they are about to be shown.
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		confirm_dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		edit_array_list = new ArrayAdapter<String>(Contacts.this,
				android.R.layout.simple_spinner_dropdown_item);
		edit_array_list.add(getString(R.string.add_phone_contact));
		edit_array_list.add(getString(R.string.add_email_contact));
		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.contacts);
		TextView user_name = (TextView) findViewById(R.id.user_name_text_view);
		no_content_layout = (RelativeLayout) findViewById(R.id.no_contact_layout);
		user_name.setText(Contacts.this.sp.getString("username", ""));
		add_contact_wrapper = (ScrollView) findViewById(R.id.add_contact_wrapper);
		RelativeLayout space_layout = (RelativeLayout) findViewById(R.id.space_relative_layout);
		linear_wrapper_layout = (LinearLayout) findViewById(R.id.linear_wrapper_layout);
		wrapper_rl = (RelativeLayout) findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout) findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText) findViewById(R.id.search_edit_text);

		search_edit_text.setHint(R.string.search_contact);
		
		// Initial search field width in landscape only; portrait keeps the width from the layout
		// XML. Screens at 240 dpi or more subtract 130 pixels, others subtract 50, so an
		// 800-pixel-wide landscape screen at 160 dpi gets 750.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			if (debug) {
				Log.i("density", "is"
						+ getResources().getDisplayMetrics().densityDpi);
			}
			if (getResources().getDisplayMetrics().densityDpi >= 240) {
				search_edit_text.getLayoutParams().width = displaymetrics.widthPixels - 130;
			} else {
				search_edit_text.getLayoutParams().width = displaymetrics.widthPixels - 50;
			}
		}

		ImageView search_image = (ImageView) findViewById(R.id.search_image);

		search_image.setOnClickListener(search_listner);

		ImageView search_img_view = (ImageView) findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);

		// Handles only the keyboard's search action and returns true to consume it; any other
		// action returns false and passes on. A non-empty trimmed query hides the keyboard,
		// restores the header and starts SearchActivity with category "contact". The text is
		// copied into the extra before the field is cleared, so clearing does not lose the query.
		// An empty query shows a short toast (duration 0 is LENGTH_SHORT).
		search_edit_text
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent arg2) {					
						boolean handled = false;
						if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							mgr.hideSoftInputFromWindow(
									search_edit_text.getWindowToken(), 0);
							if (search_edit_text.getText().toString().trim() != null
									&& search_edit_text.getText().toString()
											.trim().length() > 0) {
								wrapper_rl.setVisibility(View.VISIBLE);
								search_realtive_layout
										.setVisibility(View.GONE);
								Intent i = new Intent(Contacts.this,
										SearchActivity.class);
								i.putExtra("search_string",
										search_edit_text.getText().toString()
												.trim());
								i.putExtra("search_category", "contact");
								search_edit_text.setText("");
								startActivity(i);
							} else {
								Toast.makeText(getApplicationContext(),
										"Search must be of atleast one letter.",
										0).show();
							}
							handled = true;
						}
						return handled;

					}
				});

		// In landscape the two bottom-bar labels get a 25-pixel left margin. The casts assume both
		// labels sit in a RelativeLayout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			TextView add_contacts_textview = (TextView) findViewById(R.id.add_contacts_textview);
			LayoutParams llp = (LayoutParams) add_contacts_textview
					.getLayoutParams();
			llp.setMargins(25, 0, 0, 0);
			add_contacts_textview.setLayoutParams(llp);
			TextView import_contacts_textview = (TextView) findViewById(R.id.import_contacts_textview);
			LayoutParams llp1 = (LayoutParams) import_contacts_textview
					.getLayoutParams();
			llp1.setMargins(25, 0, 0, 0);
			import_contacts_textview.setLayoutParams(llp1);
		}

		RelativeLayout upgrade_relative_layout = (RelativeLayout) findViewById(R.id.upgrade_relative_layout);
		// Opens a pricing web page through an app chooser, so the user picks the browser every
		// time.
		upgrade_relative_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				String final_url = "https://www.cloudbox.example/pricing";
				i.setAction("android.intent.action.VIEW");
				i.addCategory("android.intent.category.BROWSABLE");
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		});
		// One popup instance is created and reused for every tap, anchored to the tapped view.
		final SpacePopUP space_pop_up = new SpacePopUP(Contacts.this);
		space_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				space_pop_up.show(v);
			}
		});

		contacts_list_view = (ListView) findViewById(R.id.contacts_list_view);

		import_layout = (RelativeLayout) findViewById(R.id.bottom_upload);
		import_layout.setOnClickListener(import_listner);
		contact_list = new ArrayList<ContactModel>();
		// From Honeycomb onward, plain execute() runs AsyncTasks one at a time. The thread pool
		// executor lets this fetch run alongside the other tasks this screen starts; older
		// versions already run execute() on a pool.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			new get_contact_list().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			new get_contact_list().execute();
		}
		
		// Any component can broadcast "speedExceeded" with an int "visibility" extra to show or
		// hide the header progress bar. The receiver is removed in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver,
				new IntentFilter("speedExceeded"));

		// ================ onClickListener for the navigation
		// drawer======================//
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

		// All ten navigation rows share this touch pattern: light gray on ACTION_DOWN, back to
		// #f1f1f1 on ACTION_UP, and for any other action (move, cancel) the color is reset and the
		// event goes to the activity's onTouchEvent. DOWN and UP return false, so the view's own
		// touch handling still runs and its click listener fires.
		view_all_devices.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		// Same highlight pattern as the devices row; the click that performs logout comes from
		// logout_listner.
		logout_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		help_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		settings_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:

					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					settings_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		contacts_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		my_videos_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		my_music_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		my_pictures_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					my_pictures_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_pictures_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		shared_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		sync_folder_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					sync_folder_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});

		// Last row with the same highlight pattern. The returned flag is local to this listener
		// and does not touch the activity's flag field.
		my_data_bag_layout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {

				case android.view.MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case android.view.MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				default:
					my_data_bag_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
					break;
				}
				return flag;
			}
		});
		// ====================== End on touch listener
		// ======================//
	}

	/**
	 * Applies the broadcast's "visibility" extra to the progress bar. An intent without the extra
	 * falls back to VISIBLE, so it shows the bar.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			home_progress_bar.setVisibility(intent.getIntExtra("visibility",
					View.VISIBLE));
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches a destroyed activity's
		// views.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}

	// ======================== setting the onClick listener on the search edit
	// text contact==================//
	OnClickListener search_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {

			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			if (search_edit_text.getText().toString().trim() != null
					&& search_edit_text.getText().toString().trim().length() > 0) {
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				Intent i = new Intent(Contacts.this, SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText()
						.toString().trim());
				i.putExtra("search_category", "contact");
				search_edit_text.setText("");
				startActivity(i);
			} else if (search_edit_text.hasFocus()
					&& (search_edit_text.getText().toString() == null || search_edit_text
							.getText().toString().length() < 1)) {
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
			} else {
				search_edit_text
						.setError("Search must be of atleast one letter.");
			}
		}
	};

	/**
	 * Opens the search bar in place of the header and moves focus to the field, so the next tap on
	 * search_image follows the focused branch of search_listner.
	 */
	OnClickListener search_button_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};

	// ====================================== View all deivce HomeScreen
	// menu=====================//
	OnClickListener view_devices_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Contacts.this, ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};

	OnClickListener sync_listner = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Contacts.this, HomeScreen.class);
			startActivity(i);
		}
	};

	OnClickListener my_data_listner = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Contacts.this, ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};

	OnClickListener shared_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Contacts.this, SharedClass.class);
			startActivity(i);
		}
	};

	OnClickListener my_pictutre_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Contacts.this, MyAlbums.class);
			startActivity(i);
		}
	};

	OnClickListener my_music_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Contacts.this, MyMusic.class);
			startActivity(i);
		}
	};

	OnClickListener my_videos_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Contacts.this, MyVideos.class);
			startActivity(i);
		}
	};

	OnClickListener contacts_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Starts a fresh Contacts activity on top of this one; this instance stays on the
			// stack.
			Intent i = new Intent(Contacts.this, Contacts.class);
			startActivity(i);
		}
	};

	OnClickListener settings_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Contacts.this, SettingsActivity.class);
			startActivity(i);
		}
	};

	OnClickListener help_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			String url = "https://www.cloudbox.example/help/";
			Intent i = new Intent();
			i.setAction("android.intent.action.VIEW");
			i.addCategory("android.intent.category.BROWSABLE");
			i.setData(Uri.parse(url));
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);
		}
	};

	// ======================================= Logout
	// functionality=======================//
	OnClickListener logout_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// The null put is a removal, and clear() removes every key at commit time regardless
			// of call order, so the whole preferences file is emptied. commit writes synchronously
			// before Login starts. Next the code turns off HomeScreen.noti_flag, closes the Login
			// session if there is one, stops music that is playing and stops the music service if
			// it has an intent.
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", null);
			ed.clear();
			ed.commit();
			Intent i = new Intent(Contacts.this, Login.class);
			HomeScreen.noti_flag = false;
			if (Login.login_session != null)
				Login.login_session.closeAndClearTokenInformation();
			if (MusicService.mediaPlayer != null
					&& MusicService.mediaPlayer.isPlaying()) {
				MusicService.mediaPlayer.stop();
				if (MusicPlayer.t != null)
					MusicPlayer.t.cancel();
			}

			if (MusicService.music_intent != null)
				stopService(MusicService.music_intent);
			startActivity(i);
		}
	};

	OnClickListener import_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Goes through onCreateDialog case 1, which opens the import/export chooser.
			showDialog(1);

		}
	};

	OnClickListener cancel_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears the form's text and error markers, hides the form and the keyboard, and shows
			// the list again.
			contact_name_edit_text.setText(null);
			contact_name_edit_text.setError(null);
			phone_edit_text.setText(null);
			phone_edit_text.setError(null);
			email_edit_text.setText(null);
			email_edit_text.setError(null);
			add_contact_relative_layout.setVisibility(View.GONE);
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(
					contact_name_edit_text.getWindowToken(), 0);
			contacts_list_view.setVisibility(View.VISIBLE);
			linear_wrapper_layout.setVisibility(View.VISIBLE);
		}
	};

	OnClickListener add_contacts_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(Contacts.this, CreateContact.class);
			startActivity(i);
		}
	};

	// ========================== On back pressed return to
	// HomeScreen==============//
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves this screen for HomeScreen and returns true to consume the key. Every
		// other key returns false, whatever super.onKeyDown returned.
		super.onKeyDown(keyCode, event);
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			Intent i = new Intent(Contacts.this, HomeScreen.class);
			startActivity(i);
			flag = true;
		}
		return flag;
	}

	// ====================== Checking validation of the data entered in edit
	// texts================//
	public boolean valid_data() {
		// Checks all three fields even after a failure, so every empty field shows its error at
		// once. With only a name entered, phone and e-mail both get errors and the result is
		// false.
		boolean flag = true;
		if (phone_edit_text.getText().toString().trim() == null
				|| phone_edit_text.getText().toString().trim().length() < 0
				|| phone_edit_text.getText().toString().trim()
						.equalsIgnoreCase("")) {
			flag = false;
			phone_edit_text.setError("Invalid Phone no.");
		}
		if (contact_name_edit_text.getText().toString().trim() == null
				|| contact_name_edit_text.getText().toString().trim().length() < 0
				|| contact_name_edit_text.getText().toString().trim()
						.equalsIgnoreCase("")) {
			flag = false;
			contact_name_edit_text.setError("Invalid Name");
		}
		if (email_edit_text.getText().toString().trim() == null
				|| email_edit_text.getText().toString().trim().length() < 0
				|| email_edit_text.getText().toString().trim()
						.equalsIgnoreCase("")) {
			flag = false;
			email_edit_text.setError("Invalid E-mail");
		}
		return flag;
	}

	// ============================= Dialog to select whether user wants to
	// import or export contacts==============/
	public void show_import_export_dialog() {
		// First step of the chooser. The layout's two radio rows are relabeled as import and
		// export: the first dismisses this dialog and opens show_dialog to pick the import source,
		// the second opens the export confirmation.
		dialog.setContentView(R.layout.import_dialog);
		((TextView) dialog.findViewById(R.id.import_contacts_from))
				.setText(R.string.import_export_contact);
		TextView import_contact_text_view = (TextView) dialog
				.findViewById(R.id.phone_contact_text_view);
		TextView export_contact_tv = (TextView) dialog
				.findViewById(R.id.google_contact_text_view);
		import_contact_text_view.setText(R.string.import_no);
		export_contact_tv.setText(R.string.export_no);
		RadioButton phone_contact_radio = (RadioButton) dialog
				.findViewById(R.id.first_radio_button);
		phone_contact_radio.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				show_dialog();

			}
		});
		RadioButton google_contact_radio = (RadioButton) dialog
				.findViewById(R.id.second_radio_button);

		google_contact_radio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				show_confirmatin_dialog();
			}
		});
		dialog.show();
	}

	public void show_confirmatin_dialog() {
		// Reuses the generic custom_dialog layout by hiding its edit text and showing the message
		// view. Only OK starts export_contact; Cancel just dismisses the dialog.
		confirm_dialog.setContentView(R.layout.custom_dialog);
		((TextView) confirm_dialog.findViewById(R.id.dialog_title))
				.setText("Export contact");
		((EditText) confirm_dialog.findViewById(R.id.dialog_edit_text))
				.setVisibility(View.GONE);
		TextView tv = (TextView) confirm_dialog
				.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.are_you_sure_export);
		Button positive_button = (Button) confirm_dialog
				.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) confirm_dialog
				.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");
		positive_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirm_dialog.dismiss();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new export_contact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					new export_contact().execute();
				}
				
			}
		});
		negative_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				confirm_dialog.dismiss();

			}
		});
		confirm_dialog.show();
	}

	public void show_dialog() {
		// Second import step on the same dialog with new content. flag is set before the task
		// starts so that onPostExecute forwards the right source: 1 runs import_contacts, 2 runs
		// import_emails.
		dialog.setContentView(R.layout.import_dialog);
		((TextView) dialog.findViewById(R.id.import_contacts_from))
				.setText(R.string.import_contacts_from);
		RadioButton phone_contact_radio = (RadioButton) dialog
				.findViewById(R.id.first_radio_button);
		phone_contact_radio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				dialog.dismiss();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new import_contacts().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					new import_contacts().execute();
				}

			}
		});
		RadioButton google_contact_radio = (RadioButton) dialog
				.findViewById(R.id.second_radio_button);

		google_contact_radio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				flag = 2;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new import_emails().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					new import_emails().execute();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Each array element is an object with "contact_name" and a "contactsettings" array naming
	 * further keys. Each named key present in the object is read as a string array and stored as
	 * e-mails, phones or notes by case-insensitive name; other names are ignored. For
	 * {"contact_name":"A","contactsettings":["Phone"],"Phone":["1","2"]} the model gets two phone
	 * strings. A JSONException ends parsing of that element, but the partly filled model is still
	 * passed to create_phone_contact.
	 */
	public void parse_export_response(JSONArray j_arr) {
		for (int i = 0; i < j_arr.length(); i++) {
			ContactModel cm = new ContactModel();
			try {
				JSONObject j_obj = j_arr.getJSONObject(i);
				cm.set_name(j_obj.getString("contact_name"));

				JSONArray contact_setttings_arr = j_obj
						.getJSONArray("contactsettings");
				for (int j = 0; j < contact_setttings_arr.length(); j++) {

					if (j_obj.has(contact_setttings_arr.getString(j))) {
						JSONArray temp_inner_j_arr = j_obj
								.getJSONArray(contact_setttings_arr.getString(j));
						ArrayList<String> temp_al = new ArrayList<String>();
						for (int k = 0; k < temp_inner_j_arr.length(); k++) {
							temp_al.add(temp_inner_j_arr.getString(k));
						}
						if (contact_setttings_arr.getString(j)
								.equalsIgnoreCase("Email"))
							cm.set_email_al(temp_al);
						else if (contact_setttings_arr.getString(j)
								.equalsIgnoreCase("Phone"))
							cm.set_phone_no_al(temp_al);
						else if (contact_setttings_arr.getString(j)
								.equalsIgnoreCase("Notes"))
							cm.set_notes_al(temp_al);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			create_phone_contact(cm);
		}
	}

	/**
	 * Downloads contacts from the server and writes them into the device address book. The parsing
	 * and provider writes run in doInBackground, off the UI thread.
	 */
	public class export_contact extends AsyncTask<Void, Void, String> {

		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
		 * background work finishes.
		 */
		String user_message, error_message, system_msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(loading_export);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			WebService ws = new WebService(Contacts.this);
			// res[0] is read as the status ("SUCCESS" or "ERROR") and res[1] as the JSON body.
			String res[] = ws.export_contacts();
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				if (res[1] != null && res[1].length() > 0) {
					try {
						JSONArray j_arr_outer = new JSONArray(res[1]);
						// More than one element is always treated as contacts. With exactly one
						// element, a "message" key marks a server notice rather than a contact. An
						// empty array makes getJSONObject(0) throw, which is caught, so nothing is
						// written.
						if (j_arr_outer.length() > 1) {
							parse_export_response(j_arr_outer);
						} else {
							JSONObject j_obj = j_arr_outer.getJSONObject(0);
							if (j_obj.has("message")) {
								user_message = j_obj.getJSONObject("message")
										.getString("user_message");
							} else {
								parse_export_response(j_arr_outer);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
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
			// Returns the status string so onPostExecute can choose which toast to show; null
			// means no response.
			return (res != null && res.length > 0) ? res[0] : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Literal 3 is loading_export, the dialog shown in onPreExecute.
			dismissDialog(3);
			if (result != null && result.length() > 0) {
				if (result.equalsIgnoreCase("SUCCESS")) {
					// A server notice is shown only if it is longer than one character; otherwise
					// the default success text appears.
					if (user_message != null && user_message.length() > 1) {
						Toast.makeText(Contacts.this, user_message,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Contacts.this,
								"Contacts exported successfully.",
								Toast.LENGTH_SHORT).show();
					}
				} else if (result.equalsIgnoreCase("ERROR")) {
					Toast.makeText(Contacts.this, error_message,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// ================================ Inserting contact with phone no. into
	// phone's addressBook==================================//
	public void create_phone_contact(ContactModel cm) {
		// Writes one contact as a single batch. Operation 0 inserts a raw contact with null
		// account type and name, meaning a device-local contact. Every later insert uses
		// withValueBackReference(..., 0) to take its raw contact id from the result of operation
		// 0, so that insert must stay first in op_list.
		if (debug)
			Log.e("in contact", "res" + cm.get_name());
		ArrayList<ContentProviderOperation> op_list = new ArrayList<ContentProviderOperation>();
		op_list.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());
		// The name goes into DATA2, which for StructuredName is the given-name column.
		op_list.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						0)
				.withValue(Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DATA2,
						cm.get_name()).build());
		// Phone types come from list position: index 0 is mobile, 1 home fax, 2 work fax, 3 home,
		// 4 other, 5 other fax, 6 pager, 7 work, 8 work mobile, 9 work pager, 10 custom. The
		// switch has no default, so numbers after index 10 are skipped.
		ArrayList<String> ph_no = cm.get_contact_no_al();
		if (ph_no != null && ph_no.size() > 0) {
			for (int i = 0; i < ph_no.size(); i++) {
				switch (i) {
				case 0:// for mobile phone
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
							.build());
					break;
				case 1:// for home fax no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
							.build());
					break;
				case 2:// for office fax no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
							.build());
					break;
				case 3:// for home no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
							.build());
					break;

				case 4:// for other phone
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_OTHER)
							.build());
					break;
				case 5:// for other fax no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX)
							.build());
					break;
				case 6:// for pager no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_PAGER)
							.build());
					break;
				case 7:// for office phone no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
							.build());
					break;
				case 8:// for work mobile no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE)
							.build());
					break;
				case 9:// for work pager no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER)
							.build());
					break;
				case 10:// for custom no.
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(
									Data.MIMETYPE,
									ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Phone.NUMBER,
									ph_no.get(i))
							.withValue(
									CommonDataKinds.Phone.TYPE,
									ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
							.build());
					break;
				}
			}
		}
		// E-mail types also come from position: 0 home, 1 other, 2 work; later addresses are
		// skipped.
		ArrayList<String> contact_email = cm.get_email_al();
		if (contact_email != null && contact_email.size() > 0) {
			for (int i = 0; i < contact_email.size(); i++) {
				switch (i) {
				case 0:
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									0)
							.withValue(
									Data.MIMETYPE,
									CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Email.DATA,
									contact_email.get(i))
							.withValue(CommonDataKinds.Email.TYPE,
									CommonDataKinds.Email.TYPE_HOME).build());
					break;
				case 1:
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									0)
							.withValue(
									Data.MIMETYPE,
									CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Email.DATA,
									contact_email.get(i))
							.withValue(CommonDataKinds.Email.TYPE,
									CommonDataKinds.Email.TYPE_OTHER).build());
					break;
				case 2:
					op_list.add(ContentProviderOperation
							.newInsert(Data.CONTENT_URI)
							.withValueBackReference(
									ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
									0)
							.withValue(
									Data.MIMETYPE,
									CommonDataKinds.Email.CONTENT_ITEM_TYPE)
							.withValue(CommonDataKinds.Email.DATA,
									contact_email.get(i))
							.withValue(CommonDataKinds.Email.TYPE,
									CommonDataKinds.Email.TYPE_WORK).build());
					break;
				}
			}
		}
		try {
			// All operations go to the contacts provider in one applyBatch call. Any exception is
			// printed and swallowed, so the caller gets no sign of failure.
			ContentProviderResult results[] = getContentResolver().applyBatch(
					ContactsContract.AUTHORITY, op_list);
			if (results.length > 0) {
				if (debug)
					Log.e("contact", "created");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ================================== Importing contacts from
	// phone================================//
	public class import_contacts extends AsyncTask<Void, Void, String> {
		/**
		 * Each run makes a new random UUID and passes it to ImportContacts as the "inner_sep"
		 * extra.
		 */
		Context context = Contacts.this;
		String inner_local_sep = UUID.randomUUID().toString();

		@Override
		protected void onPreExecute() {
			// Shows the loading dialog and resets the static list on the UI thread before the
			// background read begins.
			showDialog(2);
			local_contact = new ArrayList<ContactModel>();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			if (debug)
				Log.i("in", "background");
			ContentResolver cr = context.getContentResolver();
			// Reads every device contact sorted by display name, then queries phones and e-mails
			// per contact by its id. E-mails are queried only when the phone cursor has rows, so a
			// contact without a phone number is added with its id and name only.
			Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
					null, null, ContactsContract.Contacts.DISPLAY_NAME);
			if (cur != null && cur.getCount() > 0) {
				while (cur.moveToNext()) {
					ContactModel cm = new ContactModel();
					String id = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts._ID));
					String contact_name = cur
							.getString(cur
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					cm.set_contact_id(id);
					if (contact_name != null)
						cm.set_name(contact_name);
					// HAS_PHONE_NUMBER is read as a string and parsed as an int; only values above
					// 0 trigger the phone query.
					if (Integer
							.parseInt(cur.getString(cur
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
						Cursor phones = cr.query(
								ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { id }, null);
						if (phones != null && phones.getCount() > 0) {
							ArrayList<String> contact_no = new ArrayList<String>();
							while (phones.moveToNext()) {
								contact_no
										.add(phones.getString(phones
												.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
							}
							if (contact_no != null && contact_no.size() > 0)
								cm.set_phone_no_al(contact_no);
							phones.close();
							Cursor emails = cr
									.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
											null,
											ContactsContract.CommonDataKinds.Email.CONTACT_ID
													+ " = ?", new String[] { id },
											null);
							if (emails != null && emails.getCount() > 0) {
								ArrayList<String> contact_email = new ArrayList<String>();
								while (emails.moveToNext()) {
									contact_email
											.add(emails.getString(emails
													.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));
								}
								if (contact_email != null
										&& contact_email.size() > 0)
									cm.set_email_al(contact_email);
							}
							emails.close();
						}
					}
					local_contact.add(cm);
				}
				// Appended once per run that finds contacts. Since the list is reset only in
				// onCreate, a second import in the same activity appends the names again.
				import_contact_settings.add("Phone");
				import_contact_settings.add("Email");
				cur.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismisses only if the loading dialog exists and is showing.
			if (LoadingProgressDialog != null
					&& LoadingProgressDialog.isShowing()) {
				dismissDialog(2);
			}
			// ImportContacts is started only when at least one contact was read; otherwise a long
			// toast says none were found.
			if (local_contact.size() > 0) {
				Intent i = new Intent(Contacts.this, ImportContacts.class);
				i.putExtra("flag", flag);
				i.putExtra("inner_sep", inner_local_sep);
				startActivity(i);
			} else
				Toast.makeText(context, "No contacts found", Toast.LENGTH_LONG)
						.show();
		}
	}

	/**
	 * Reads every e-mail row in the device address book as a separate entry, without grouping by
	 * contact.
	 */
	public class import_emails extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			local_email = new ArrayList<ContactModel>();
			showDialog(Loading_data);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Context context = Contacts.this;
			ContentResolver cr = context.getContentResolver();
			Cursor emails = cr.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					null, null, null);
			if (debug)
				Log.i("cursor", "length" + emails.getCount());
			if (emails != null && emails.getCount() > 0) {
				while (emails.moveToNext()) {
					String contact_email = emails
							.getString(emails
									.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
					if (debug)
						Log.i("email", "is" + contact_email);

					ContactModel cm = new ContactModel();
					// Only the address is known here, so name and phone are filled with the
					// placeholder "N/A".
					cm.set_email(contact_email);
					cm.set_name("N/A");
					cm.set_phone_no("N/A");
					local_email.add(cm);
				}
				emails.close();
				import_contact_settings.add("Email");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Same id 2 as import_contacts, since both show Loading_data.
			dismissDialog(2);
			// Starts ImportContacts with flag 2 (set by show_dialog) when any address was read.
			if (local_email.size() > 0) {
				Intent i = new Intent(Contacts.this, ImportContacts.class);
				i.putExtra("flag", flag);
				startActivity(i);
			} else
				Toast.makeText(Contacts.this, "No contacts found",
						Toast.LENGTH_LONG).show();
		}
	}

	// ================================== Parsing response to create contact
	// model list ===================//
	public void parse_response(String res) {

		// Expects an outer array of exactly two elements and reads only the first, an array of
		// objects with "contact_token" and "contact_name". Any other length adds nothing. Results
		// are appended to contact_list, which is never cleared here.
		if (res != null && res.length() > 0) {
			try {
				JSONArray j_arr_outer = new JSONArray(res);
				if (j_arr_outer != null && j_arr_outer.length() == 2) {
					JSONArray j_arr_inner = j_arr_outer.getJSONArray(0);
					for (int i = 0; i < j_arr_inner.length(); i++) {
						JSONObject j_obj = j_arr_inner.getJSONObject(i);
						ContactModel cm = new ContactModel();
						cm.set_contact_id(j_obj.getString("contact_token"));
						cm.set_name(j_obj.getString("contact_name"));
						contact_list.add(cm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// ======================== Async for creating contact on the
	// server =======================//
	class create_contact extends AsyncTask<Void, Void, String> {

		/**
		 * Copied from the form in onPreExecute, on the UI thread, so doInBackground never touches
		 * the views.
		 */
		String email, phone, name;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setTitle("Creating contact");
			pd.setMessage("Please wait...");
			pd.show();
			email = email_edit_text.getText().toString().trim();
			phone = phone_edit_text.getText().toString().trim();
			name = contact_name_edit_text.getText().toString().trim();

		}

		@Override
		protected String doInBackground(Void... arg0) {

			WebService ws = new WebService(Contacts.this);
			// Returns the raw server reply as a string, or null when there was no response;
			// onPostExecute interprets it.
			String res = ws.create_contact(email, phone, name);
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			// Reply codes: null means a connection error; more than one character means a server
			// error; "0" means the details already exist. Any other single character, or an empty
			// string, counts as success and starts a new Contacts screen so the list is fetched
			// again. A reply of "1" therefore shows "Contact Created".
			if (result != null) {
				if (result.length() > 1)
					Toast.makeText(getApplicationContext(),
							"Server error occured: try again later",
							Toast.LENGTH_LONG).show();
				else if (result.equalsIgnoreCase(String.valueOf(0))) {
					Toast.makeText(getApplicationContext(),
							"Entered details already present", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(getApplicationContext(), "Contact Created",
							Toast.LENGTH_LONG).show();
					Intent i = new Intent(Contacts.this, Contacts.class);
					startActivity(i);
				}
			} else
				Toast.makeText(getApplicationContext(),
						"Internet connection error", Toast.LENGTH_LONG).show();
		}

	}

	// ============================ Async for fetching of the contact list to
	// populate the list view===========================//
	public class get_contact_list extends AsyncTask<Void, Void, String> {

		/**
		 * Filled from the ERROR body in doInBackground and shown in onPostExecute.
		 */
		String error_message, system_msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... arg0) {
			WebService ws = new WebService(Contacts.this);
			String res[] = ws.get_contact_list();
			// On SUCCESS the body is parsed into contact_list here, on the background thread; on
			// ERROR it is read as an object with user_message and sys_message.
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				parse_response(res[1]);
			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return (res != null) ? res[0] : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The bar is hidden whatever the result, undoing onPreExecute.
			home_progress_bar.setVisibility(View.GONE);
			if (result != null) {
				if (debug)
					Log.e("in", "contact" + result);
				if (result.equalsIgnoreCase("SUCCESS")) {
					// With contacts, a new adapter is built on contact_list. With none, the
					// empty-state layout appears unless the add form is open, and its image is set
					// either way.
					if (contact_list.size() > 0) {
						adapter = new ContactListAdapter(Contacts.this,
								contact_list, home_progress_bar, inner_sep);
						contacts_list_view.setAdapter(adapter);
					} else {
						if (debug)
							Log.e("visibility", "sholud");
						if (add_contact_relative_layout.getVisibility() != View.VISIBLE) {
							no_content_layout.setVisibility(View.VISIBLE);
							if (debug)
								Log.e("visibility", "is set true");
						}
                                               no_content_imageview.setImageResource(R.drawable.no_contact_image);
					}
				} else if (result.equalsIgnoreCase("ERROR")) {
					Toast.makeText(Contacts.this, error_message,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result means no response. WebRequester.error chooses between the
				// unexpected-error text and the connection-error text.
				if (WebRequester.error)
					Toast.makeText(Contacts.this,
							R.string.unexpected_string,
							Toast.LENGTH_LONG).show();
				else
					Toast.makeText(Contacts.this,
							R.string.connection_error_message,
							Toast.LENGTH_LONG).show();
			}
		}
	}

	// =================================== Adding contact on
	// button click===============================//
	OnClickListener add_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The server request starts only when valid_data reports all three fields non-empty;
			// otherwise the field errors stay visible.
			if (valid_data()) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new create_contact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					new create_contact().execute();
				}
			}
		}
	};

	// ======================= On click listener home screen image of the
	// header=========================//
	OnClickListener home_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the keyboard before toggling the drawer so it does not cover the menu.
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(
					contact_name_edit_text.getWindowToken(), 0);
			mDrawer.toggleMenu();
		}
	};
}

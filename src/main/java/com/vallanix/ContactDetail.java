/*
 * Shows one contact's details, fetched from the web service, inside a screen that also carries a
 * slide-out navigation menu and a search bar. onCreate reads the contact token and class_flag from
 * the launching intent, replaces the two static lists, starts get_contact_details and wires the
 * search, menu and touch-highlight listeners. The task fetches the contact in the background and
 * fills the two lists in parallel, so that index i of contact_values holds the values for setting
 * name i. On the UI thread it then adds a heading and one inflated row per value to
 * first_linear_layout, with dial and SMS buttons on Phone rows and a mail button on Email rows.
 * The back key finishes this screen and, depending on class_flag, opens Contacts.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.vallanix.adapter.ContactDetailAdapter;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactDetail extends Activity {

	/**
	 * Attached in onCreate; both the home icon and the menu key toggle it open or closed.
	 */
	MenuDrawer mDrawer;
	Context con;
	/**
	 * Written by the background task from the response's "contact_name", then shown in
	 * contact_name_tv and passed to EditContact; stays null until a successful load.
	 */
	String contact_name;
	/**
	 * Comes from the "contact_token" intent extra; it is sent to the web service and forwarded
	 * unchanged to EditContact.
	 */
	String contact_token;
	Button edit_button;
	TextView contact_name_tv;
	String inner_sep;
	ArrayList<String> contact_no;
	/**
	 * Static, so one pair of lists is shared by every instance of this activity; onCreate replaces
	 * both with new empty lists each time it runs.
	 */
	public static ArrayList<String> contact_settings_name;
	/**
	 * Parallel to contact_settings_name: entry i holds the values for setting name i, and is an
	 * empty list when the response has no array for that name.
	 */
	public static ArrayList<ArrayList<String>> contact_values;
	LinearLayout first_linear_layout;
	ContactDetailAdapter adapter;
	/**
	 * From the "class_flag" extra, defaulting to 0; only the value 1 stops the back key from
	 * opening Contacts.
	 */
	int class_flag; 
	SharedPreferences sp;
	ProgressDialog pd;
	boolean debug = false;
	RelativeLayout wrapper_rl, search_realtive_layout;
	EditText search_edit_text;
	ProgressBar home_progress_bar;
	/**
	 * Replaced on every tap of the space layout and dismissed on any configuration change.
	 */
	SpacePopUP space_pop_up;


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Closes any open space popup, then resizes the search field for the new orientation.
		// Landscape uses the screen width minus 120 px, so a 1280 px wide screen gives 1160 px;
		// portrait uses 270 dp converted to pixels.
		super.onConfigurationChanged(newConfig);

		if(space_pop_up != null) {
			space_pop_up.dismiss();
		}

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;

		LayoutParams lp;
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp = new LayoutParams(screen_width - 120, LayoutParams.WRAP_CONTENT);
		}
		else {
			lp = new LayoutParams(WebService.dpToPx(270,this), LayoutParams.WRAP_CONTENT);
		}

		search_edit_text.setLayoutParams(lp);

	}

	/**
	 * Runs a search from the search icon. The keyboard is hidden first. Non-blank trimmed text
	 * restores the normal header, hides the search bar, clears the field and opens SearchActivity
	 * with category "contact" and the trimmed text.
	 */
	OnClickListener search_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {

			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);

			if(search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0) {
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				Intent i = new Intent(ContactDetail.this,SearchActivity.class);
				i.putExtra("search_category", "contact");
				i.putExtra("search_string", search_edit_text.getText().toString().trim());
				search_edit_text.setText("");
				startActivity(i);
			}
			else if(search_edit_text.hasFocus()) {
				if(search_edit_text.getText().toString() == null || search_edit_text.getText().toString().length() < 1 ) {
					wrapper_rl.setVisibility(View.VISIBLE);
					search_realtive_layout.setVisibility(View.GONE);
				}
				else {
					Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", 0).show();
				}
			}
			else {
				Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", 0).show();
			}
		}
	};

	/**
	 * Swaps the normal header for the search bar and focuses the field so typing can start at
	 * once.
	 */
	OnClickListener search_button_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Opens ViewAllDevices with extra "flag" set to 1; my_data_listner opens the same screen with
	 * 2.
	 */
	OnClickListener view_devices_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};

	OnClickListener sync_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,HomeScreen.class);
			startActivity(i);
		}
	};

	OnClickListener my_data_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};

	OnClickListener shared_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,SharedClass.class);
			startActivity(i);
		}
	};

	OnClickListener my_pictutre_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,MyAlbums.class);
			startActivity(i);
		}
	};

	OnClickListener my_music_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,MyMusic.class);
			startActivity(i);
		}
	};

	OnClickListener my_videos_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,MyVideos.class);
			startActivity(i);
		}
	};

	OnClickListener contacts_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,Contacts.class);
			startActivity(i);
		}
	};

	OnClickListener settings_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(ContactDetail.this,SettingsActivity.class);
			startActivity(i);
		}
	};

	/**
	 * Wraps the browser intent in a chooser, so the user picks which app opens the help page.
	 */
	OnClickListener help_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String url = "https://www.storage-service.example/help/";
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);
		}
	};

	/**
	 * Logs out. All preferences are cleared; Android applies clear() before the other edits at
	 * commit, so the user_id put is wiped too. The static notification flag is reset, any Login
	 * session token information is closed, playing music and its timer are stopped, the music
	 * service is stopped, and Login is started.
	 */
	OnClickListener logout_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Editor ed = sp.edit();
			ed.putString("user_id", null);
			ed.clear();
			// commit() writes synchronously, so the cleared preferences are on disk before Login
			// starts.
			ed.commit();

			Intent i = new Intent(ContactDetail.this,Login.class);
			HomeScreen.noti_flag = false;
			if(Login.login_session != null) {
				Login.login_session.closeAndClearTokenInformation();
			}

			if(MusicService.mediaPlayer != null) {
				if(MusicService.mediaPlayer.isPlaying()) {
					MusicService.mediaPlayer.stop();
					if(MusicPlayer.t != null) {
						MusicPlayer.t.cancel();
					}
				}
			}
			if(MusicService.music_intent != null) {
				stopService(MusicService.music_intent);
			}

			startActivity(i);
		}
	};

	/**
	 * Shows or hides the progress bar from the intent's "visibility" int extra; when the extra is
	 * missing it defaults to VISIBLE.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();

			home_progress_bar.setVisibility(intent.getIntExtra("visibility", View.VISIBLE));

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before any content is set, and the custom title
		// layout can only be applied after setContentView, so these three calls must keep this
		// order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.contact_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title_bar);

		// Attaches the slide-out menu, with contact_detail as its content and test2 as the menu
		// panel.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.contact_detail);
		mDrawer.setMenuView(R.layout.test2);

		Intent i = getIntent();

		sp = getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		contact_token = i.getStringExtra("contact_token");
		class_flag = i.getIntExtra("class_flag", 0);

		con = this;

		// Must be assigned before the task is started below, because execute() runs onPreExecute
		// at once on this thread and that method uses this progress bar.
		home_progress_bar = (ProgressBar)findViewById(R.id.progress_bar_home);
		first_linear_layout = (LinearLayout)findViewById(R.id.first_linear_layout);

		contact_name_tv = (TextView)findViewById(R.id.contact_name_text_view);
		TextView view1 = (TextView)findViewById(R.id.email_id_text_view);
		TextView title_text_view = (TextView)findViewById(R.id.title_text_view);
		title_text_view.setText("Contact Detail");
		TextView user_name = (TextView)findViewById(R.id.user_name_text_view);
		pd = new ProgressDialog(this);

		user_name.setText(sp.getString("username", ""));

		// The task copies these static references into its own fields when it is constructed. They
		// therefore have to be replaced before the task is created; on a first launch it would
		// otherwise capture null and fail on the first add.
		contact_settings_name = new ArrayList<String>();
		contact_values = new ArrayList<ArrayList<String>>();

		edit_button = (Button) findViewById(R.id.edit_button);
		edit_button.setOnClickListener(edit_listner);

		// From Honeycomb on, plain execute() runs tasks one after another on a single serial
		// executor; the thread pool lets this load run alongside other tasks. Older versions
		// already run execute() on a pool.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){

			get_contact_details obj = new get_contact_details(contact_token);
			obj.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			get_contact_details obj = new get_contact_details(contact_token);
			obj.execute();
		}

		wrapper_rl = (RelativeLayout)findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout)findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText)findViewById(R.id.search_edit_text);
		search_edit_text.setHint(R.string.search_contact);

		// Landscape width at creation is the screen width minus 50 px; the layout params are
		// changed in place, which works because the first layout pass has not happened yet.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			search_edit_text.getLayoutParams().width = displaymetrics.widthPixels - 50;
		}

		ImageView search_image = (ImageView)findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);

		ImageView search_img_view = (ImageView)findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);

		search_edit_text.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);

					if(search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0) {
						wrapper_rl.setVisibility(View.VISIBLE);
						search_realtive_layout.setVisibility(View.GONE);
						Intent i = new Intent(ContactDetail.this,SearchActivity.class);
						i.putExtra("search_category", "contact");
						i.putExtra("search_string", search_edit_text.getText().toString().trim());
						search_edit_text.setText("");
						startActivity(i);
					}
					else {
						Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", 0).show();
					}

					handled = true;
				}

				return handled;
			}
		});

		ImageView home_button = (ImageView)findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);

		RelativeLayout space_layout = (RelativeLayout)findViewById(R.id.space_relative_layout);
		
		RelativeLayout upgrade_relative_layout = (RelativeLayout)findViewById(R.id.upgrade_relative_layout);
		upgrade_relative_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				String final_url = "https://www.storage-service.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		});
		
		// A new popup is built on each tap and anchored to the tapped view; the field keeps it so
		// onConfigurationChanged can dismiss it.
		space_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				space_pop_up = new SpacePopUP(ContactDetail.this);
				space_pop_up.show(v);
			}
		});
		
		ScrollView view2 = (ScrollView)findViewById(R.id.wrapper_scroll_view);
		final RelativeLayout sync_folder_layout = (RelativeLayout)findViewById(R.id.first_relative_layout);
		final RelativeLayout my_data_bag_layout = (RelativeLayout)findViewById(R.id.second_relative_layout);
		final RelativeLayout shared_layout = (RelativeLayout)findViewById(R.id.third_relative_layout);
		final RelativeLayout my_pictures_layout = (RelativeLayout)findViewById(R.id.fourth_relative_layout);
		final RelativeLayout my_music_layout = (RelativeLayout)findViewById(R.id.fifth_relative_layout);
		final RelativeLayout my_videos_layout = (RelativeLayout)findViewById(R.id.sixth_relative_layout);
		final RelativeLayout contacts_layout = (RelativeLayout)findViewById(R.id.seventh_relative_layout);
		final RelativeLayout settings_layout = (RelativeLayout)findViewById(R.id.eight_relative_layout);
		final RelativeLayout help_layout = (RelativeLayout)findViewById(R.id.nineth_relative_layout);
		final RelativeLayout logout_layout = (RelativeLayout)findViewById(R.id.tenth_relative_layout);
		final RelativeLayout view_all_devices = (RelativeLayout)findViewById(R.id.view_all_device_relative_layout);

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

		// Gives pressed feedback: light grey on ACTION_DOWN, back to #f1f1f1 on ACTION_UP, and on
		// any other action (move, cancel) the colour is restored and the event goes to the
		// activity's onTouchEvent. Returning false for down and up lets the view's own handling
		// run, so its click listener still fires.
		view_all_devices.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		// Every remaining menu row repeats this highlight pattern, so a colour change has to be
		// made in each copy.
		logout_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		help_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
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
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		contacts_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		my_videos_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		my_music_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		my_pictures_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		shared_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		sync_folder_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

		my_data_bag_layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean handled = false;
				switch(me.getAction()) {

				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;

				default:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					handled = onTouchEvent(me);
					break;
				}

				return handled;
			}
		});

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super's return value is ignored; the result depends only on the key. Back finishes this
		// screen and, for any class_flag but 1 (including the default 0 when the extra is
		// missing), also starts Contacts. Menu toggles the drawer, and every other key returns
		// false.
		super.onKeyDown(keyCode, event);
		boolean returnValue = false;

		if(keyCode == KeyEvent.KEYCODE_BACK) {

			returnValue = true;
			finish();
			if(class_flag != 1) {
				Intent i = new Intent(this,Contacts.class);
				startActivity(i);
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_MENU) {
			mDrawer.toggleMenu();
			returnValue = true;
		} else {
			returnValue = false;
		}

		return returnValue;
	}


	/**
	 * Loads one contact. doInBackground calls the web service and parses the JSON into the lists,
	 * and onPostExecute builds the rows on the UI thread. The status string passed between them
	 * chooses the branch.
	 */
	public class get_contact_details extends AsyncTask<Void, Void, String> {

		String c_token;
		/**
		 * Set from "user_message" on an ERROR response and shown in a toast; system_msg holds
		 * "sys_message" but is only stored.
		 */
		String error_message;
		String system_msg;
		// The lists this task fills and reads, taken when it is created so later instances do not share them.
		ArrayList<String> contact_settings_name = ContactDetail.contact_settings_name;
		ArrayList<ArrayList<String>> contact_values = ContactDetail.contact_values;

		public get_contact_details(String token) {
			c_token = token;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(ContactDetail.this);
			// res is read as a status in element 0 ("SUCCESS" or "ERROR", compared ignoring case)
			// and a JSON body in element 1.
			String[] res = ws.get_contact_detail(c_token);


			// For each name in "contactsettings", the array stored under that same key is copied,
			// or an empty list is added when the key is absent, so both lists grow by one
			// together. Example:
			// {"contact_name":"A","contactsettings":["Phone","Email"],"Phone":["123","456"]} gives
			// names [Phone, Email] and values [[123, 456], []].
			if(res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				JSONObject j_obj;
				try {
					j_obj = new JSONObject(res[1]);
					contact_name = j_obj.getString("contact_name");

					JSONArray contact_setttings_arr = j_obj.getJSONArray("contactsettings");

					for(int i =0; i<contact_setttings_arr.length();i++) {
						contact_settings_name.add(contact_setttings_arr.getString(i));
						
						//Check whether response contains child array or not here

						if(j_obj.has(contact_setttings_arr.getString(i))) {
							JSONArray temp_inner_j_arr = j_obj.getJSONArray(contact_setttings_arr.getString(i));

							ArrayList<String> temp_al = new ArrayList<String>();
							for(int j = 0; j < temp_inner_j_arr.length(); j++) {
								temp_al.add(temp_inner_j_arr.getString(j));
							}

							contact_values.add(temp_al);
						}
						else {
							ArrayList<String> temp_al = new ArrayList<String>();
							contact_values.add(temp_al);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
			else if(res != null && res[0].equalsIgnoreCase("ERROR")) {
				// On ERROR, the body's user-facing and system messages are read; if parsing fails,
				// both stay null.
				JSONObject j_obj;
				try {
					j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Returns the status string, or null when the service gave no response; null sends
			// onPostExecute to the connection-error branch.
			return res!=null && res.length>0? res[0]:null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread. The progress bar is hidden and the name is shown (null if
			// nothing was parsed). For each setting with at least one value, a heading and then
			// one row per value are appended, so settings with empty lists add nothing.
			home_progress_bar.setVisibility(View.INVISIBLE);
			contact_name_tv.setText(contact_name);
			if(result != null) {
				if(result.equalsIgnoreCase("SUCCESS")) {

					for(int i =0; i < contact_settings_name.size();i++) {
						TextView tv = new TextView(con);
						tv.setText(contact_settings_name.get(i));
						tv.setTextSize(20);
						// Heading ids are the list indexes 0, 1, 2 and so on.
						tv.setId(i);

						ArrayList<String> temp_arr = contact_values.get(i);
						
						//if array is not empty then display the list only
						
						if(temp_arr.size() > 0) {
							first_linear_layout.addView(tv);
						
						for(int j = 0; j < temp_arr.size(); j++) {
							LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View view = li.inflate(R.layout.contact_detail_list_item,null);
							final TextView temp_tv = (TextView)view.findViewById(R.id.phone_no_tv);

							DisplayMetrics displaymetrics = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
							// Each value's text width is the screen width minus 140 px; a 720 px
							// wide screen gives 580 px.
							temp_tv.setWidth(displaymetrics.widthPixels - 140);
							temp_tv.setText(temp_arr.get(j));
							// Captured as final for the mail listener. The phone listeners instead
							// read temp_tv's text when clicked.
							final String email_id = temp_arr.get(j);

							// Only rows whose setting name is "Phone" or "Email", ignoring case,
							// get action buttons; any other setting shows just its text.
							if(contact_settings_name.get(i).equalsIgnoreCase("Phone")) {
								ImageView call_img = (ImageView)view.findViewById(R.id.call_img_view);
								call_img.setVisibility(View.VISIBLE);
								call_img.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// ACTION_DIAL opens the dialer with the number filled in
										// but does not place the call, so no call permission is
										// needed.
										Intent callIntent = new Intent(Intent.ACTION_DIAL);
										callIntent.setData(Uri.parse("tel:"+ temp_tv.getText().toString().trim()));
										Intent chooser = Intent.createChooser(callIntent, "Complete action using");
										con.startActivity(chooser);
									}
								});

								ImageView message_img = (ImageView)view.findViewById(R.id.message_img_view);
								message_img.setVisibility(View.VISIBLE);
								message_img.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Uri sms_uri = Uri.parse("smsto:" + temp_tv.getText().toString().trim() );
										Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
										sms_intent.putExtra("sms_body", "");
										Intent c = Intent.createChooser(sms_intent, "Complete action using");
										con.startActivity(c);
									}
								});

							}
							else if(contact_settings_name.get(i).equalsIgnoreCase("Email")) {
								// Email rows reuse the message image view and swap its icon for
								// the mail icon.
								ImageView email_img = (ImageView)view.findViewById(R.id.message_img_view);
								email_img.setImageResource(R.drawable.icon_mail);
								email_img.setVisibility(View.VISIBLE);
								email_img.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent email_intent = new Intent(Intent.ACTION_SEND);
										email_intent.putExtra(Intent.EXTRA_EMAIL, new String [] {email_id});
										email_intent.putExtra(Intent.EXTRA_SUBJECT,"");
										email_intent.putExtra(Intent.EXTRA_TEXT, "");
										// The message/rfc822 type limits the chooser to apps that
										// handle email messages.
										email_intent.setType("message/rfc822");

										Intent c = Intent.createChooser(email_intent, "Complete action using");
										con.startActivity(c);
									}
								});
							}


							first_linear_layout.addView(view);
						}
					   }


					}
					// Editing is enabled only after a SUCCESS response has been rendered.
					edit_button.setEnabled(true);
				}
				else if(result.equalsIgnoreCase("ERROR")) {
					// Shows the server's user_message from doInBackground.
					Toast.makeText(con, error_message, 0).show();
				}
			}
			else 
			{
				// With no response at all, the static WebRequester.error flag picks between the
				// unexpected-error text and the connection-error text.
				if(WebRequester.error) {
					Toast.makeText(con, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(con, R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}	
	}

	/**
	 * Passes the loaded name and the token to EditContact.
	 */
	OnClickListener edit_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(con,EditContact.class);
			i.putExtra("contact_name", contact_name);
			i.putExtra("contact_token", contact_token);
			startActivity(i);
		}
	};

	/**
	 * Toggles the slide-out menu, the same as the menu key in onKeyDown.
	 */
	OnClickListener home_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDrawer.toggleMenu();
		}
	};
}

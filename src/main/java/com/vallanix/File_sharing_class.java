/*
 * Sharing screen that pairs a TabHost of three tabs (private, public, member) with a ViewPager of
 * three fragments in the same order, and keeps the two in step through onTabChanged and
 * onPageSelected. onCreate reads the file name, token and type from the launching Intent into
 * public static fields, reads the saved username, wires the MenuDrawer side menu and its row
 * highlights, then builds the tabs and afterwards the pager. Selecting the public tab while
 * PublicSharingFragment's link text is empty starts get_public_link. That task asks WebService for
 * the link and writes the resulting URL or error back into that fragment's static views.
 */
package com.vallanix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * File_sharing_class is main sharing class in which we have tabs public,
 * private & member sharing
 */
public class File_sharing_class extends FragmentActivity implements OnTabChangeListener, OnPageChangeListener {

	/**
	 * Adapter over the three sharing fragments. Its index order must match the tab order so that a
	 * tab index and a page index mean the same thing.
	 */
	private PagerAdapter mPagerAdapter;

	/**
	 * Per-tab record stored in mapTabInfo under its tag. The fragment class and args are kept with
	 * it, but the code here only reads the tag.
	 */
	private class TabInfo {
		private String tag;
		private Class<?> clss;
		private Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clazz, Bundle args) {
			this.tag = tag;
			this.clss = clazz;
			this.args = args;
		}

	}

	/**
	 * Gives each tab an empty zero-size View as content, so the TabHost shows only the tab strip
	 * and the ViewPager shows the actual pages.
	 */
	class TabFactory implements TabContentFactory {

		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see android.widget.TabHost.TabContentFactory#createTabContent(java.
		 *      lang.String)
		 */
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}

	/**
	 * Hides the soft keyboard, using the title view's window token, before it opens or closes the
	 * side menu, so the keyboard does not stay over the drawer.
	 */
	public View.OnClickListener home_listner = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(title_text_view.getWindowToken(), 0);
			mDrawer.toggleMenu();
		}
	};

	/**
	 * Static reference to the "vallanix_preference" file, set on every onCreate.
	 */
	static SharedPreferences sp;
	/**
	 * Public static drawer handle, replaced each time this activity is created.
	 */
	public static MenuDrawer mDrawer;
	private TabHost mTabHost;
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
	private ViewPager mViewPager;
	TextView title_text_view;
	/**
	 * Static values shared across instances: f_name, f_token and type come from the Intent, and
	 * public_link is filled by get_public_link.
	 */
	public static String user_name, public_link, f_name, f_token, type;
	public static RelativeLayout sync_folder_layout, my_data_bag_layout, shared_layout, my_pictures_layout, my_music_layout, my_videos_layout, contacts_layout,
			settings_layout, help_layout, logout_layout, view_all_devices;
	/**
	 * Static progress bar that get_public_link shows before its request and hides after it.
	 */
	public static ProgressBar home_progress_bar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and setFeatureInt can only
		// install its layout after content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shared_listing);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);

		// The drawer wraps the activity window. From here on, findViewById resolves against the
		// content and menu layouts installed through it.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.shared_listing);
		mDrawer.setMenuView(R.layout.test2);

		title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.share);

		// Extras missing from the Intent come back as null. f_token and type are sent as they are
		// by get_public_link.
		Intent i = getIntent();
		f_name = i.getStringExtra("file_name");
		f_token = i.getStringExtra("file_token");
		type = i.getStringExtra("type");

		sp = getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		// Falls back to an empty string when no username has been saved.
		user_name = sp.getString("username", "");

		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);

		ScrollView view = (ScrollView) findViewById(R.id.wrapper_scroll_view);

		sync_folder_layout = (RelativeLayout) findViewById(R.id.first_relative_layout);
		my_data_bag_layout = (RelativeLayout) findViewById(R.id.second_relative_layout);
		shared_layout = (RelativeLayout) findViewById(R.id.third_relative_layout);
		my_pictures_layout = (RelativeLayout) findViewById(R.id.fourth_relative_layout);
		my_music_layout = (RelativeLayout) findViewById(R.id.fifth_relative_layout);
		my_videos_layout = (RelativeLayout) findViewById(R.id.sixth_relative_layout);
		contacts_layout = (RelativeLayout) findViewById(R.id.seventh_relative_layout);
		settings_layout = (RelativeLayout) findViewById(R.id.eight_relative_layout);
		help_layout = (RelativeLayout) findViewById(R.id.nineth_relative_layout);
		logout_layout = (RelativeLayout) findViewById(R.id.tenth_relative_layout);
		view_all_devices = (RelativeLayout) findViewById(R.id.view_all_device_relative_layout);

		// *******************************************************************************//
		// view_all_devices
		// *******************************************************************************//

		view_all_devices.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				// Row highlight pattern. DOWN turns the row light grey and UP restores #f1f1f1.
				// Any other action, such as MOVE or CANCEL, restores the colour and forwards the
				// event to the activity's onTouchEvent, whose result is returned. Returning false
				// lets the row's own touch handling run after this listener.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// log out initialize listener
		// *******************************************************************************//

		logout_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// help
		// *******************************************************************************//

		help_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// setting
		// *******************************************************************************//

		settings_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// contact
		// *******************************************************************************//

		contacts_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// video
		// *******************************************************************************//

		my_videos_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// music
		// *******************************************************************************//

		my_music_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// my picture
		// *******************************************************************************//

		my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// shared
		// *******************************************************************************//

		shared_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// sync folder
		// *******************************************************************************//

		sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// Same highlight pattern as the view_all_devices row.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					b = onTouchEvent(me);
					break;
				}
				return b;
			}
		});

		// *******************************************************************************//
		// my data bag
		// *******************************************************************************//

		my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {

				// This row differs from the others. It turns blue on DOWN and resets on MOVE and
				// UP, and other actions such as CANCEL leave its colour as it is. It always
				// returns false and forwards nothing to the activity.
				boolean b = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.BLUE);
					break;
				case MotionEvent.ACTION_MOVE:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));

					break;
				}
				return b;
			}
		});

		// The tabs must exist before a saved tab can be selected by tag.
		initialiseTabHost(savedInstanceState);

		if (savedInstanceState != null) {
			// Restores the tab whose tag was stored under "tab". An unknown or null tag leaves the
			// current tab unchanged.
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}

		// The progress bar is looked up before the pager is built, so get_public_link can use it.
		home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);
		intialiseViewPager();
	}

	/**
	 * intialise view pager..
	 */
	private void intialiseViewPager() {

		// The order private, public, member matches the tabs added in initialiseTabHost. For
		// example, tab 1 "public" corresponds to page 1, PublicSharingFragment.
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this, PrivateSharingFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, PublicSharingFragment.class.getName()));
		fragments.add(Fragment.instantiate(this, MemberSharingFragment.class.getName()));
		this.mPagerAdapter = new PageAdapter(super.getSupportFragmentManager(), fragments);
		this.mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
		this.mViewPager.setAdapter(this.mPagerAdapter);
		// Page swipes come back through onPageSelected, which moves the tab strip.
		this.mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Sets up the private, public and member tabs.
	 */
	private void initialiseTabHost(Bundle args) {
		this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before addTab when the TabHost is obtained with findViewById rather
		// than through a TabActivity.
		this.mTabHost.setup();
		TabInfo tabInfo = null;

		// Each TabInfo receives the same bundle, which is the savedInstanceState and is null on
		// first launch.
		tabInfo = new TabInfo("private", PrivateSharingFragment.class, args);
		File_sharing_class.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("private"), (tabInfo));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		tabInfo = new TabInfo("public", PublicSharingFragment.class, args);
		File_sharing_class.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("public"), (tabInfo));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		tabInfo = new TabInfo("member", MemberSharingFragment.class, args);
		File_sharing_class.AddTab(this, this.mTabHost, this.mTabHost.newTabSpec("member"), (tabInfo));
		this.mapTabInfo.put(tabInfo.tag, tabInfo);

		// The listener is registered only after all three tabs are added, so adding them does not
		// fire onTabChanged.
		this.mTabHost.setOnTabChangedListener(this);

	}

	/**
	 * 
	 * @param activity
	 * @param tabHost
	 * @param tabSpec
	 * @param tabInfo
	 */

	private static void AddTab(File_sharing_class activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		// Attach a Tab view factory to the spec
		tabSpec.setContent(activity.new TabFactory(activity));

		// Each tab gets its own inflated tabs_bg view as its indicator, not the default text
		// indicator.
		View view;
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated with a null parent because the TabHost attaches the view itself when the tab is
		// added.
		view = inflater.inflate(R.layout.tabs_bg, null);

		// The label is chosen from the tag, ignoring case. A tag other than the three known ones
		// leaves the label empty.
		String tab_text = "";
		if (tabSpec.getTag().equalsIgnoreCase("public")) {
			tab_text = "Public";
		} else if (tabSpec.getTag().equalsIgnoreCase("private")) {
			tab_text = "Private";
		} else if (tabSpec.getTag().equalsIgnoreCase("member")) {
			tab_text = "Member";
		}

		TextView tab_text_tv = (TextView) view.findViewById(R.id.tabsText);
		tab_text_tv.setText(tab_text);
		tabSpec.setIndicator(view);
		// Adding the tab after its content and indicator are set makes it appear with both.
		tabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tag) {
		// The link text is read first, to decide whether a fetch is needed.
		String temp_st = PublicSharingFragment.public_link_tv.getText().toString().trim();

		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(title_text_view.getWindowToken(), 0);

		// A fetch starts each time the public tab becomes current while the link text is empty.
		// For example, a failed fetch leaves the text empty, so switching away and back to
		// "public" tries again.
		if (mTabHost.getCurrentTabTag().equalsIgnoreCase("public")) {
			if (temp_st == null || temp_st.isEmpty() || temp_st.equalsIgnoreCase("")) {
				// From Honeycomb onward, execute() runs tasks one at a time on a single background
				// thread, so the thread pool is chosen to run this task in parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new get_public_link().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new get_public_link().execute();
				}
			}
		}
		// Moves the pager to the selected tab's index. This works because tabs and pages share the
		// same order.
		int pos = this.mTabHost.getCurrentTab();
		this.mViewPager.setCurrentItem(pos);

	}

	/**
	 * Scroll progress is not used. Only the final selection in onPageSelected matters.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Moving the tab triggers onTabChanged, so swiping to the public page can also start the
		// link fetch.
		this.mTabHost.setCurrentTab(position);

	}

	/**
	 * Fetches the public link for f_token and type off the UI thread and reports the outcome on
	 * the UI thread through PublicSharingFragment's static views.
	 */
	class get_public_link extends AsyncTask<Void, Void, String> {
		/**
		 * Filled from the server's ERROR response. They stay null if the status is not ERROR or
		 * the JSON does not parse.
		 */
		String error_message, system_msg;

		get_public_link() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the spinner is visible for the whole
			// request.
			home_progress_bar.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(File_sharing_class.this);
			// res[0] holds the status word and res[1] holds a JSON body. A null res means no
			// response was obtained.
			String[] res = ws.get_public_link(f_token, type);

			// On SUCCESS the "url" field is stored in the static public_link. A JSON failure is
			// only printed, so public_link keeps its previous value.
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					public_link = j_obj.getString("url");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					// On ERROR both messages are read. If "user_message" is missing, the exception
					// skips "sys_message" as well.
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
			// The status word becomes the result handed to onPostExecute. No response yields null.
			if (res != null && res.length > 0) {
				return res[0];
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The spinner is hidden whatever the outcome.
			home_progress_bar.setVisibility(View.GONE);
			if (result != null) {
				// Any status other than SUCCESS, not only ERROR, takes the error branch. That
				// branch shows error_message and hides the share button.
				if (result.equalsIgnoreCase("SUCCESS")) {
					PublicSharingFragment.public_link_tv.setText(public_link);

				} else {
					Toast.makeText(File_sharing_class.this, error_message, Toast.LENGTH_SHORT).show();
					PublicSharingFragment.share_button.setVisibility(View.GONE);
				}
			} else {
				// With no response, the WebRequester.error flag decides between the
				// unexpected-error text and the connection-error text.
				if (WebRequester.error) {
					Toast.makeText(File_sharing_class.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(File_sharing_class.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Scroll state changes are not used.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}
}

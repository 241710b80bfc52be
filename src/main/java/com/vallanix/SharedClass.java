/*
 * Shows the files the user has shared and the files shared with them, in two tabs that stay in
 * step with a two-page ViewPager. onCreate builds the tabs, the pager, a slide-out menu and a
 * search bar, then starts a get_shared_file task for the "byme" files; the "withme" files load the
 * first time the second tab is selected. Each get_shared_file task fetches JSON through WebService
 * off the UI thread and fills a static list through parse_response. It then binds a new
 * SharedListAdapter to the matching fragment's static list view. The static lists, adapters, tab
 * host and progress bar are public or package fields, reachable from other classes. The two static
 * stop flags are cleared by every new fetch task and set on destroy or Back, which makes
 * download_img skip its remaining thumbnails.
 */
package com.vallanix;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.SharedListAdapter;
import com.vallanix.model.ShareParseModel;
import com.vallanix.model.SharedFileModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the tab listener and the page listener so that a tab change moves the pager and
 * a swipe moves the tab.
 */
public class SharedClass extends FragmentActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

	ListView device_list;
	/**
	 * Built in intialiseViewPager with one fragment per tab, in tab order.
	 */
	private PagerAdapter mPagerAdapter;
	private ViewPager mViewPager;
	SharedPreferences sp;
	/**
	 * Static switch for the logging in get_shared_file and parse_response; debug1 below gates the
	 * activity's other logs.
	 */
	static boolean debug = false;
	static String no_record_found = "";
	boolean debug1 = false;

	// Tab variables
	public static TabHost mTabHost;

	/**
	 * Filled by initialiseTabHost with one entry per tab, keyed by the same tag string passed to
	 * newTabSpec.
	 */
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
	ProgressDialog pd;
	EditText search_edit_text;
	RelativeLayout wrapper_rl;
	RelativeLayout search_realtive_layout;

	/**
	 * Toggled by both the home image and the hardware Menu key.
	 */
	MenuDrawer mDrawer;

	/**
	 * Universal Image Loader singleton; options_shared below holds the display settings built in
	 * onCreate.
	 */
	public static ImageLoader imageLoader_shared = ImageLoader.getInstance();
	public static DisplayImageOptions options_shared;
	/**
	 * Static so the fetch task and the broadcast receiver can change it; shown while a fetch runs
	 * and hidden when it ends.
	 */
	public static ProgressBar home_progress_bar;

	/**
	 * Pairs a tab tag with the fragment class and the saved-state bundle given to
	 * initialiseTabHost.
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
	 * TabHost needs content for every tab spec, but the visible pages come from the ViewPager, so
	 * each tab gets an empty zero-size view.
	 */
	class TabFactory implements TabHost.TabContentFactory {

		private final Context mContext;

		public TabFactory(Context context) {
			mContext = context;
		}

		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}

	}
	
	/**
	 * Recreated empty in onCreate; parse_response only appends to it, and the "byme" adapter wraps
	 * this same list object.
	 */
	public static ArrayList<SharedFileModel> share_by_me_file_list ;
	/**
	 * Set in onCreate and used by download_image to build its WebService, so thumbnails can only
	 * be fetched after an instance has been created.
	 */
	static Context con;
	/**
	 * Each successful fetch replaces these adapters with new ones bound to the current static
	 * lists.
	 */
	public static SharedListAdapter adapter_by_me;
	public static SharedListAdapter adapter_with_me; 
	/**
	 * Updated by onTabChanged to "byme" or "withme". Inside get_shared_file, a field of the same
	 * name hides this one.
	 */
	public static String share_type = "byme"; 
	public static ArrayList<SharedFileModel> share_with_me_file_list ;
	
	/**
	 * Read by download_img before each thumbnail. They are set to true by onDestroy and by Back,
	 * and set back to false by every get_shared_file constructor.
	 */
	public static boolean stop_thumb_downloading_share_by_me = false; 
	public static boolean stop_thumb_downloading_share_with_me = false; 
	/**
	 * Setting the stop flags lets a download loop still running end without fetching further
	 * thumbnails. The receiver removed here is the one registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		stop_thumb_downloading_share_by_me  = true;
		stop_thumb_downloading_share_with_me = true; 
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}
	
	
	/**
	 * If the list adapter's static quickAction popup is open when the configuration changes, it is
	 * dismissed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (SharedListAdapter.quickAction != null) {
			 SharedListAdapter.quickAction.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout is set with
		// setFeatureInt only after the content view exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.shared_listing);

		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
						R.layout.custom_title_bar);

		// MenuDrawer adds a slide-out menu. The menu layout supplies the ten navigation rows and
		// the device row that are wired near the end of this method.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.shared_listing);
		mDrawer.setMenuView(R.layout.test2);

		// Tabs must exist before a saved tab can be selected by tag. The tag is read from the
		// "tab" key of the saved state.
		initialiseTabHost(savedInstanceState);
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); // set
																				// the
																				// tab
																				// as
																				// per
																				// the
																				// saved
																				// state
		}
		// The pager holds the by-me fragment at index 0 and the with-me fragment at index 1, which
		// matches the tab indexes.
		intialiseViewPager();
		
		// The lists are created before the fetch started further down, so parse_response always
		// has a list to append to.
		con = this; 
		share_by_me_file_list = new ArrayList<SharedFileModel>();  
		share_with_me_file_list = new ArrayList<SharedFileModel>();  

		// Placeholders show while loading and for empty or failed URIs, and images are cached in
		// memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options_shared = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.galleryicon)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();


		home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);

		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText("Shared");

		TextView view = (TextView) findViewById(R.id.used_data_text_view);

		// The same private preferences file that logout writes the cleared user_id to.
		sp = getSharedPreferences("vallanix_preference", MODE_PRIVATE);

		TextView user_name = (TextView) findViewById(R.id.user_name_text_view);
		user_name.setText(sp.getString("username", ""));

		wrapper_rl = (RelativeLayout) findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout) findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText) findViewById(R.id.search_edit_text);
		// In landscape the search field is stretched to the screen width less 50 pixels, e.g. 1280
		// px wide gives 1230 px.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			search_edit_text.getLayoutParams().width = displaymetrics.widthPixels - 50;
		}

		ImageView search_image = (ImageView) findViewById(R.id.search_image);
		// This image submits the search, while search_img_view below only opens the search bar.
		search_image.setOnClickListener(search_listner);

		ImageView search_img_view = (ImageView) findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);

		search_edit_text
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView,
							int actionId, KeyEvent event) {

						// Only the keyboard's Search action is handled. Returning false in every
						// case leaves the default editor handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							// trim() returns a string, so the length test alone decides. For
							// example, "  " trims to "" and produces the toast.
							if (search_edit_text.getText().toString().trim() != null
									&& search_edit_text.getText().toString()
											.trim().length() > 0) {
								wrapper_rl.setVisibility(View.VISIBLE);
								search_realtive_layout.setVisibility(View.GONE);
								Intent i = new Intent(SharedClass.this,
										SearchActivity.class);
								i.putExtra("search_string", search_edit_text
										.getText().toString().trim());
								search_edit_text.setText("");
								startActivity(i);
							} else {
								Toast.makeText(
										getApplicationContext(),
										"Search must be of atleast one letter.",
										Toast.LENGTH_SHORT).show();
							}

						}
						return false;
					}
				});
		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);

		pd = new ProgressDialog(this);

		// From Honeycomb on, execute() runs AsyncTasks one at a time on a single thread. The
		// thread pool lets this fetch run beside other tasks such as thumbnail downloads.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (debug1) {
				Log.i("in", "create type" + SharedByMeFragment.content_type);
			}
			// tab_flag is false here, so onPreExecute leaves the fragments' radio buttons
			// untouched on the first load.
			new get_shared_file("byme", "file", false).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new get_shared_file("byme", "file", false).execute();
		}

		// Senders of "speedExceeded" can show or hide the progress bar through mMessageReceiver;
		// onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("speedExceeded"));

		RelativeLayout space_layout = (RelativeLayout) findViewById(R.id.space_relative_layout);
		RelativeLayout upgrade_relative_layout = (RelativeLayout) findViewById(R.id.upgrade_relative_layout);
		// Opens the pricing page through an app chooser rather than a fixed browser.
		upgrade_relative_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				String final_url = "https://www.cloudvault.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		});

		// The space popup is anchored to whichever view is clicked; its dismiss callback does
		// nothing.
		final SpacePopUP space_pop_up = new SpacePopUP(this);
		space_pop_up.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {

			}

		});

		space_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				space_pop_up.show(v);
			}
		});

		ScrollView view1 = (ScrollView) findViewById(R.id.wrapper_scroll_view);

		// Rows of the drawer menu; each gets a click listener for navigation and a touch listener
		// for pressed feedback.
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

		// Gray on press and the resting color on release. Returning false for down and up lets the
		// view's own click handling still fire the click listener.
		view_all_devices.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					// Any other action, such as move or cancel, restores the color and returns
					// whatever Activity.onTouchEvent returns for the event.
					return_type = onTouchEvent(me);
				}

				return return_type;
			}
		});

		// Same pressed-color handling as the device row, applied to each menu row below.
		logout_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					logout_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		help_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		settings_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					settings_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		contacts_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		my_videos_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		my_music_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_pictures_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;

				default:
					my_pictures_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		shared_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout
							.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:

					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					sync_folder_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);
				}
				return return_type;
			}
		});

		my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				boolean return_type = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
					break;

				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					break;

				default:
					my_data_bag_layout.setBackgroundColor(Color
							.parseColor("#f1f1f1"));
					return_type = onTouchEvent(me);

				}
				return return_type;
			}
		});

	}

	/**
	 * Fragment order here sets page indexes: 0 is SharedByMeFragment and 1 is
	 * SharedWithMeFragment, matching the tab order.
	 */
	private void intialiseViewPager() {
		List<Fragment> fragments = new Vector<Fragment>();
		fragments.add(Fragment.instantiate(this,
				SharedByMeFragment.class.getName()));
		fragments.add(Fragment.instantiate(this,
				SharedWithMeFragment.class.getName()));
		mPagerAdapter = new PageAdapter(getSupportFragmentManager(), fragments);
		mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
		mViewPager.setAdapter(this.mPagerAdapter);
		// Page selections come back to onPageSelected, which moves the tab.
		mViewPager.setOnPageChangeListener(this);
		// viewpager end
	}

	/**
	 * A TabHost found by id must have setup() called before tabs are added. The tags "SharedByMe"
	 * and "SharedWithMe" are the ones matched in onTabChanged and parse_response.
	 */
	private void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		TabHost.TabSpec tab_spec;
		TabInfo tabInfo;

		tab_spec = mTabHost.newTabSpec("SharedByMe").setIndicator(
				"Shared by Me");
		tabInfo = new SharedClass.TabInfo("SharedByMe", SharedByMeFragment.class,
				args);
		SharedClass.AddTab(this, mTabHost, tab_spec, tabInfo);
		mapTabInfo.put(tabInfo.tag, tabInfo);

		tab_spec = mTabHost.newTabSpec("SharedWithMe").setIndicator(
				"Shared with Me");
		tabInfo = new SharedClass.TabInfo("SharedWithMe", SharedWithMeFragment.class,
				args);
		SharedClass.AddTab(this, mTabHost, tab_spec, tabInfo);
		mapTabInfo.put(tabInfo.tag, tabInfo);

		// The listener is attached only after both tabs exist, so the automatic selection of the
		// first added tab does not run onTabChanged.
		mTabHost.setOnTabChangedListener(this);

	}

	/**
	 * Replaces each spec's text indicator with an inflated tabs_bg view whose label is chosen by
	 * tag; any other tag gets an empty label.
	 */
	private static void AddTab(SharedClass activity, TabHost tabHost,
			TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		// TabFactory is an inner class, so it needs the activity as its enclosing instance.
		tabSpec.setContent(activity.new TabFactory(activity));
		View view = LayoutInflater.from(activity).inflate(R.layout.tabs_bg,
				null);
		String tab_text = "";
		if (tabSpec.getTag().equalsIgnoreCase("SharedByMe")) {
			tab_text = "Shared By Me";
		} else if (tabSpec.getTag().equalsIgnoreCase("SharedWithMe")) {
			tab_text = "Shared With Me";
		} 
		TextView tab_text_tv = (TextView) view.findViewById(R.id.tabsText);
		tab_text_tv.setText(tab_text);
		tabSpec.setIndicator(view);
		tabHost.addTab(tabSpec);

	}

	/**
	 * Stays false until the second tab is first shown, so the "withme" fetch runs once per
	 * activity instance.
	 */
	boolean tab_change_flag = false;

	/**
	 * Records the share type for the tab, starts the one-time "withme" load, and then moves the
	 * pager to the tab's index. The pager calls back onPageSelected with the same index, and the
	 * cycle ends there because TabHost ignores a request for the tab it already shows.
	 */
	@Override
	public void onTabChanged(String tag) {

		if (tag.equalsIgnoreCase("SharedByMe")) {
			share_type = "byme";
		} else if (tag.equalsIgnoreCase("SharedWithMe")) {
			share_type = "withme";
		}

		int pos = mTabHost.getCurrentTab();
		if (debug1) {
			Log.i("current tab", "is" + pos);
		}

		// the "with me" list is loaded the first time its tab is shown
		if (!tab_change_flag && pos == 1) {
			// The content type comes from SharedWithMeFragment's static field, and tab_flag true
			// makes onPreExecute check the matching radio button.
			share_type = "withme";
			tab_change_flag = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				new get_shared_file("withme",
						SharedWithMeFragment.content_type, true)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new get_shared_file("withme",
						SharedWithMeFragment.content_type, true).execute();
			}
		}

		// viewpager code
		this.mViewPager.setCurrentItem(pos);

	}

	/**
	 * Required by OnPageChangeListener; only page selection is acted on.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		mTabHost.setCurrentTab(position); // set the tab as per the
											// selected; tabhost&viewpager
											// both
											// will be in sync
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Fetches thumbnail bytes for the file token through WebService and decodes them.
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	public Bitmap download_image(String ftoken) throws IOException {
		WebService ws = new WebService(SharedClass.con);
		byte[] buffer = ws.download_thumb(ftoken, 45, 45, 1);
		return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

	}

	/**
	 * ViewAllDevices is opened with flag 1 here and with flag 2 by my_data_listner, so the extra
	 * selects what that screen does.
	 */
	View.OnClickListener view_devices_listner = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(SharedClass.this, ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);

		}
	};

	View.OnClickListener sync_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(SharedClass.this, HomeScreen.class);
			startActivity(i);
		}
	};

	View.OnClickListener my_data_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(SharedClass.this, ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);

		}
	};

	View.OnClickListener shared_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Starts a fresh instance of this screen; its onCreate recreates the static lists and
			// fetches again.
			Intent i = new Intent(SharedClass.this, SharedClass.class);
			startActivity(i);
		}
	};

	View.OnClickListener my_pictutre_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(SharedClass.this, MyAlbums.class);
			startActivity(i);
		}
	};

	View.OnClickListener my_music_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(SharedClass.this, MyMusic.class);
			startActivity(i);
		}
	};

	View.OnClickListener my_videos_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(SharedClass.this, MyVideos.class);
			startActivity(i);
		}

	};

	View.OnClickListener contacts_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(SharedClass.this, Contacts.class);
			startActivity(i);
		}

	};

	View.OnClickListener settings_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(SharedClass.this, SettingsActivity.class);
			startActivity(i);
		}

	};
	View.OnClickListener help_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shows the help page through an app chooser.
			String url = "https://www.cloudvault.example/help/";

			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);
		}

	};

	View.OnClickListener logout_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Writing a null string through the editor removes the key, and commit saves it
			// synchronously before leaving the screen.
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", null);
			ed.commit();

			// Clears the Login session's token data if a session exists, then stops any playing
			// music and its timer and the music service before opening Login.
			if (Login.login_session != null) {
				Login.login_session.closeAndClearTokenInformation();
			}

			Intent i = new Intent(SharedClass.this, Login.class);
			if (MusicService.mediaPlayer != null) {
				if (MusicService.mediaPlayer.isPlaying()) {
					MusicService.mediaPlayer.stop();
					if (MusicPlayer.t != null) {
						MusicPlayer.t.cancel();
					}

				}
			}

			if (MusicService.music_intent != null) {
				stopService(MusicService.music_intent);
			}

			startActivity(i);
		}

	};

	View.OnClickListener home_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mDrawer.toggleMenu();

		}
	};
	/**
	 * The bar is closed first in every case. Non-empty text opens SearchActivity and clears the
	 * field. An empty, focused field just stays closed, and an empty field without focus produces
	 * the toast.
	 */
	View.OnClickListener search_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			wrapper_rl.setVisibility(View.VISIBLE);
			search_realtive_layout.setVisibility(View.GONE);
			if (search_edit_text.getText().toString().trim() != null
					&& search_edit_text.getText().toString().trim().length() > 0
					&& (search_edit_text.getText().toString().trim().length() > 0)) {
				Intent i = new Intent(SharedClass.this, SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText()
						.toString().trim());
				search_edit_text.setText("");
				startActivity(i);
			} else if (search_edit_text.hasFocus()
					&& (search_edit_text.getText().toString() == null || search_edit_text
							.getText().toString().length() < 1)) {

				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
			} else {
				Toast.makeText(getApplicationContext(),
						"Search must be of atleast one letter.",
						Toast.LENGTH_SHORT).show();
			}

		}
	};
	View.OnClickListener search_button_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Focuses the field and swaps the wrapper for the search bar; search_listner swaps
			// them back.
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);

		}
	};

	View.OnClickListener get_more_space_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			String final_url = "https://www.cloudvault.example/pricing";
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(final_url));
			Intent c = Intent.createChooser(i, "Complete action using...");
			startActivity(c);
		}
	};

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Get extra data included in the Intent
			String message = intent.getAction();
			// The int extra goes straight to setVisibility, so senders must pass a View visibility
			// constant. When the extra is missing, the bar is shown.
			home_progress_bar.setVisibility(intent.getIntExtra("visibility",
					ProgressBar.VISIBLE));
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// super.onKeyDown runs for every key, but its result is ignored. Only Back and Menu report
		// the key as handled.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back stops thumbnail downloads, closes this screen and opens HomeScreen instead of
			// returning to the previous screen.
			stop_thumb_downloading_share_by_me = true; 
			stop_thumb_downloading_share_with_me = true; 
			finish();
			Intent i = new Intent(this, HomeScreen.class);
			startActivity(i);
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mDrawer.toggleMenu();
			handled = true;

		}

		return handled;
	}

	/**
	 * Walks the given list, downloads each item's thumbnail, stores it on the model and asks the
	 * adapter to redraw on the UI thread after each item. The work happens in doInBackground and
	 * the result is always null.
	 */
	public class download_img extends AsyncTask<Void, Void, Bitmap> {
		ArrayList<SharedFileModel> path;
		SharedListAdapter share_adapter;
		boolean stop_var;

		/**
		 * Chooses which static stop flag the loop reads: 0 means the by-me flag and any other
		 * value means the with-me flag.
		 */
		int fragment_flag =0; 
		public download_img(ArrayList<SharedFileModel> share_file_list,
				SharedListAdapter share_adapter, int frag_flag) {
			this.path = share_file_list;
			this.share_adapter = share_adapter;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			try {
				for (final SharedFileModel sm : path) {
					if (fragment_flag==0) {
						stop_var = stop_thumb_downloading_share_by_me ; 
					}
					else {
						stop_var = stop_thumb_downloading_share_with_me ; 
					}
					// The stop flag is read before each download, so setting it ends the work at
					// the next item, not in the middle of a download.
					if (!stop_var ) {
						Bitmap b = download_image(sm.get_ftoken());
						
							sm.set_img_bitmap(b);
							// Adapter changes must happen on the UI thread. The flag is checked
							// again there, because the screen may have been left after the
							// download.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (!stop_var) {
										share_adapter.notifyDataSetChanged();
										
									}

								}
							});
						
					}

				}
			} catch (IOException e) {

				// One failed download ends the loop, so the remaining items keep no thumbnail.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads one share list, "byme" or "withme", for one content type and binds it to the matching
	 * fragment's list view. Constructing a task resets both stop flags so thumbnail downloads can
	 * run again.
	 */
	public class get_shared_file extends AsyncTask<Void, Void, String> {

		String error_message = "";
		String system_msg = "";
		String user_message = null;
		/**
		 * This share_type hides the activity's static field; within the task it is always the type
		 * given to the constructor.
		 */
		String share_type;
		String content_type;
		boolean tab_flag = false;
		JSONArray file_arr = null;

		get_shared_file(String stype, String ctype, boolean flag) {
			this.share_type = stype;
			this.content_type = ctype;
			this.tab_flag = flag;
			stop_thumb_downloading_share_by_me = false;
			stop_thumb_downloading_share_with_me=  false; 
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			SharedClass.home_progress_bar.setVisibility(ProgressBar.VISIBLE);
			// Only lazy tab loads pass tab_flag true. For those, content "file" checks rb_files
			// and "other" checks rb_playlist in the fragment named by the share type. Any other
			// content type leaves the buttons alone.
			if (tab_flag) {
				if (content_type.equalsIgnoreCase("file")) {
					if (share_type.equalsIgnoreCase("byme")) {
						SharedByMeFragment.rb_files.setChecked(true);

					} else if (share_type.equalsIgnoreCase("withme")) {
						SharedWithMeFragment.rb_files.setChecked(true);

					}
				} else if (content_type.equalsIgnoreCase("other")) {
					if (debug) {
						Log.i("in", " class other");
					}
					if (share_type.equalsIgnoreCase("byme")) {
						SharedByMeFragment.rb_playlist.setChecked(true);
					} else if (share_type.equalsIgnoreCase("withme")) {
						SharedWithMeFragment.rb_playlist.setChecked(true);
					}

				}
			}

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String[] res;
			WebService ws = new WebService(SharedClass.this);
			if (debug) {
				Log.i("sending", "content type" + content_type);
			}
			// res[0] is the status word and res[1] the JSON body; a null res means no response was
			// obtained.
			res = ws.get_shared_file(share_type, content_type);

			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				try {
					JSONArray j_arr_outer = new JSONArray(res[1]);

					if (j_arr_outer != null) {
						// A two-element outer array carries the file array at index 0. Any other
						// length is read as an object at index 0 that may hold
						// message.user_message.
						if (j_arr_outer.length() == 2) {

							// Parsed in onPostExecute, on the UI thread that shows the lists.
							file_arr = j_arr_outer.getJSONArray(0);

						} else {
							JSONObject j_inner_obj = j_arr_outer
									.getJSONObject(0);
							if (j_inner_obj.has("message")) {
								user_message = j_inner_obj.getJSONObject(
										"message").getString("user_message");
							}
						}
					}
				} catch (JSONException e) {
					// On a parse failure file_arr stays null, so onPostExecute binds an adapter
					// over the list as it already is.
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				try {
					// Error bodies are a single object with user_message and sys_message.
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Hands the status word to onPostExecute, or null when there was no response.
			return (res != null && res.length > 0) ? res[0] : null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The bar is hidden before any branch, so it is hidden whatever the outcome.
			SharedClass.home_progress_bar.setVisibility(ProgressBar.GONE);

			if (result != null && result.equalsIgnoreCase("SUCCESS")) {

				// A server message is shown only when longer than one character: "OK" shows, while
				// "K" does not.
				if (user_message != null && user_message.length() > 1) {
					Toast.makeText(getApplicationContext(), user_message,
							Toast.LENGTH_LONG).show();
				}

				// Parsing happens here on the UI thread, so the static lists change on the same
				// thread that draws them.
				if (file_arr != null) {
					parse_response(file_arr, share_type);
				}
				// The adapter is bound to the tab named by the request's share type. It
				// wraps the static list that parse_response filled.
				if (share_type.equalsIgnoreCase("byme")) {
					// A new adapter is built each time, wrapping the static list that
					// parse_response just appended to.
					adapter_by_me = new SharedListAdapter(SharedClass.this,
							share_by_me_file_list, home_progress_bar);
					if (debug1) {
						Log.i("list", "sizeeeeeee is by me"
								+ share_by_me_file_list.size());
					}
					SharedByMeFragment.device_list.setAdapter(adapter_by_me);

				} else if (share_type.equalsIgnoreCase(
						"withme")) {
					if (debug1) {
						Log.i("list", "sizeeeeeee is with me"
								+ share_by_me_file_list.size());
					}

					adapter_with_me = new SharedListAdapter(SharedClass.this,
							share_with_me_file_list, home_progress_bar);

					SharedWithMeFragment.device_list.setAdapter(adapter_with_me);
					
				} 

			} else if (result != null && result.equalsIgnoreCase("ERROR")) {

				// error_message stays empty if the error body could not be parsed, and then the
				// toast is blank.
				Toast.makeText(getApplicationContext(), error_message,
						Toast.LENGTH_LONG).show();

			} else if (WebRequester.error) {

				// With no status word, WebRequester's static error flag picks the unexpected-error
				// message, and otherwise the connection-error message is shown.
				Toast.makeText(SharedClass.this, R.string.unexpected_string,
						Toast.LENGTH_LONG).show();
			} else {

				Toast.makeText(SharedClass.this,
						R.string.connection_error_message, Toast.LENGTH_LONG)
						.show();
			}

		}

	}

	/**
	 * Appends to the static share lists and never clears them, so they start empty only after
	 * onCreate. Missing keys or non-string values throw JSONException, which ends the whole loop.
	 * Items added before the bad one stay in the list. type, "byme" or "withme", names the list;
	 * with a null type, the current tab's list is filled.
	 */
	public static void parse_response(JSONArray arr, String type) {

		JSONArray j_arr;

		j_arr = arr;

		// A null or empty array adds nothing.
		if (arr != null && arr.length() >= 1) {
			try {

				for (int i = 0; i < j_arr.length(); i++) { 
					JSONObject j_obj = j_arr.getJSONObject(i);
					SharedFileModel sm = new SharedFileModel();
					sm.set_file_name(j_obj.getString("display_name"));
					sm.set_ftoken(j_obj.getString("file_token"));
					sm.set_thumb_url(j_obj.getString("thumb_link"));
					// getJSONArray throws when a key is missing, so every item needs "Private",
					// "Public" and "Member" arrays or the loop stops.
					JSONArray temp_private_arr = j_obj.getJSONArray("Private");
					ArrayList<ShareParseModel> temp_al = new ArrayList<ShareParseModel>();
					for (int j = 0; j < temp_private_arr.length(); j++) {
						JSONObject temp_obj = temp_private_arr.getJSONObject(j);
						ShareParseModel spm = new ShareParseModel();
						if (debug) {
							Log.i("entering",
									"email" + temp_obj.getString("email_id"));
						}
						spm.set_email(temp_obj.getString("email_id"));
						spm.set_hash_token(temp_obj.getString("hash_token"));
						spm.set_share_token(temp_obj.getString("share_token"));
						temp_al.add(spm);

					}
					if (debug) {
						Log.i("shared", "al isze before" + temp_al.size());
					}

					sm.set_private_sharing_ids(temp_al);
					if (debug) {
						Log.i("shared",
								"id after"
										+ sm.get_private_sharing_ids().size());
					}

					// Only the first public entry is kept. For example, three entries give a
					// one-element list, and an empty array gives an empty list.
					JSONArray temp_public_arr = j_obj.getJSONArray("Public");
					ArrayList<ShareParseModel> public_temp_al = new ArrayList<ShareParseModel>();
					if (temp_public_arr != null && temp_public_arr.length() > 0) {
						JSONObject temp_public_obj = temp_public_arr
								.getJSONObject(0);
						ShareParseModel s_parse = new ShareParseModel();
						s_parse.set_email(temp_public_obj
								.getString("email_id"));
						s_parse.set_hash_token(temp_public_obj
								.getString("hash_token"));
						s_parse.set_share_token(temp_public_obj
								.getString("share_token"));
						public_temp_al.add(s_parse);
					}

					sm.set_public_sharing_id(public_temp_al);

					// Every member entry is kept, in server order, the same way as the private
					// entries.
					JSONArray temp_member_arr = j_obj.getJSONArray("Member");
					ArrayList<ShareParseModel> temp_al1 = new ArrayList<ShareParseModel>();
					for (int j = 0; j < temp_member_arr.length(); j++) {
						JSONObject temp_obj = temp_member_arr.getJSONObject(j);
						ShareParseModel spm = new ShareParseModel();
						spm.set_email(temp_obj.getString("email_id"));
						spm.set_hash_token(temp_obj.getString("hash_token"));
						spm.set_share_token(temp_obj.getString("share_token"));
						temp_al1.add(spm);
					}

					sm.set_member_sharing_ids(temp_al1);

					// Each item goes to the list named by type, or, when that is null, to the list
					// of the current tab. If neither matches, the item is parsed but not kept.
					if (type != null ? type.equalsIgnoreCase("byme")
							: mTabHost.getCurrentTabTag().equalsIgnoreCase("SharedByMe")) {
						// Called from get_shared_file with a non-null type, so there the request's
						// type picks the list, not the visible tab.
						share_by_me_file_list.add(sm);
					}
					else if (type != null ? type.equalsIgnoreCase("withme")
							: mTabHost.getCurrentTabTag().equalsIgnoreCase("SharedWithMe")) {
						share_with_me_file_list.add(sm);
						
					}
						

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}

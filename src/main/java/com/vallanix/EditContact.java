/*
 * Shows an editable form for one existing contact and sends the edited contact to a web service.
 * onCreate fills the name from the launching Intent, wraps the layout in a MenuDrawer with
 * navigation rows, and then calls add_UI. add_UI builds one section per field name in
 * ContactDetail.contact_settings_name, with one prefilled EditText per value in the matching
 * ContactDetail.contact_values list, an add icon for new rows and a remove icon on each row. Every
 * EditText is recorded in edit_text_reference_list under the index of its field, and that list is
 * the only path from the form to the request. Saving runs valid_data on the name, then the
 * create_contact AsyncTask, which collects the visible non-blank values, checks emails, calls
 * WebService.create_contact and reports the result with a Toast.
 */
package com.vallanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class EditContact extends Activity
{
	/**
	 * Set to the activity itself in onCreate; used as the Context for every view add_UI builds,
	 * for WebService and for some Toasts.
	 */
	Context con;
	EditText contact_name_edit_text;
	LinearLayout first_linear_layout;
	ProgressBar home_progress_bar;
	SharedPreferences sp;
	/**
	 * Outer index matches the index in ContactDetail.contact_settings_name. Each inner list holds
	 * that field's EditTexts in the order they were created, prefilled ones first and then those
	 * added with the add icon, including rows later hidden by their remove icon.
	 */
	ArrayList<ArrayList<EditText>> edit_text_reference_list;
	/**
	 * Recomputed for every section in add_UI. The add-icon click handlers read this field when
	 * tapped, so new rows get the last width computed.
	 */
	int edit_text_width;
	/**
	 * Taken from the "contact_token" Intent extra and passed unchanged to
	 * WebService.create_contact. It is null if the extra is absent.
	 */
	String contact_token;
	/**
	 * Guards the Log calls in add_UI; while false nothing is logged.
	 */
	boolean deubg=false;

	/**
	 * Opens the same activity as my_data_listner; the two differ only in the "flag" extra, 1 here
	 * and 2 there.
	 */
	View.OnClickListener view_devices_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			Intent i=new Intent(EditContact.this,ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};
	/*
	 * This method run when the user press sync folder button
	 */
	View.OnClickListener sync_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(EditContact.this,HomeScreen.class);
			startActivity(i);
		}
	};

	/*
	 * This method run when the user press my data bag button
	 */
	View.OnClickListener my_data_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(EditContact.this,ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};

	/*
	 * This method run when the user press shared button
	 */
	View.OnClickListener shared_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(EditContact.this,SharedClass.class);
			startActivity(i);
		}
	};

	/*
	 * This method run when the user press my picture button
	 */
	View.OnClickListener my_pictutre_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(EditContact.this,MyAlbums.class);
			startActivity(i);
		}
	};

	/**
	 * Like the other menu-row listeners, this only starts one activity with no extras; this screen
	 * is not finished and stays on the back stack.
	 */
	View.OnClickListener my_music_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(EditContact.this,MyMusic.class);
			startActivity(i);
		}
	};
	View.OnClickListener my_videos_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(EditContact.this,MyVideos.class);
			startActivity(i);
		}
	};
	View.OnClickListener contacts_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(EditContact.this,Contacts.class);
			startActivity(i);
		}
	};
	View.OnClickListener settings_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(EditContact.this,SettingsActivity.class);
			startActivity(i);
		}
	};
	View.OnClickListener help_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			// Wrapped in a chooser below, so the user picks which app opens the help page each
			// time instead of a stored default being used.
			String url = "https://www.help-portal.example/help/";
			Intent i = new Intent();  
			i.setAction(Intent.ACTION_VIEW);  
			i.addCategory(Intent.CATEGORY_BROWSABLE);   
			i.setData(Uri.parse(url)); 
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);
		}
	};
	View.OnClickListener logout_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			// clear() in the same editor wipes every key in vallanix_preference at commit, not
			// only user_id.
			SharedPreferences.Editor ed=sp.edit();
			// commit() writes synchronously, so by the time Login starts the preference file
			// already has no keys.
			ed.putString("user_id", null);
			ed.clear();
			ed.commit();
			Intent i=new Intent(EditContact.this,Login.class);
			HomeScreen.noti_flag=false;
			if(Login.login_session != null)
				Login.login_session.closeAndClearTokenInformation();
			// Playback is stopped and MusicPlayer.t cancelled only while the player is playing;
			// the service itself is stopped below whenever MusicService.music_intent is non-null,
			// playing or not.
			if(MusicService.mediaPlayer!= null && MusicService.mediaPlayer.isPlaying())
			{
				MusicService.mediaPlayer.stop();
				if(MusicPlayer.t != null)
				{
					MusicPlayer.t.cancel();
				}
			}
			if(MusicService.music_intent!=null)
				stopService(MusicService.music_intent);
			startActivity(i);
		}
	};
	View.OnClickListener create_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Runs only when the name check passes. From HONEYCOMB on, the thread-pool executor
			// lets this task run alongside other AsyncTasks instead of queuing behind them on the
			// default serial executor. Each valid tap starts a separate task.
			if(valid_data())
			{
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
					new create_contact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new create_contact().execute();
			}
		}
	};
	View.OnClickListener cancel_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Closes the screen without sending anything, so edits made here are dropped.
			finish();
		}
	};
	/*
	 * Hide the keyboard and toggle the side menu
	 */
	View.OnClickListener home_listner=new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			InputMethodManager mgr=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// Any view's window token identifies this window; the name field is used because it
			// always exists once onCreate has run.
			mgr.hideSoftInputFromWindow(contact_name_edit_text.getWindowToken(), 0);
			mDrawer.toggleMenu();
		}
	};

	/**
	 * Created by MenuDrawer.attach in onCreate; it hosts the edit form as content and the
	 * navigation rows as its menu, and home_listner toggles it.
	 */
	MenuDrawer mDrawer;
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, otherwise the framework
		// throws. The custom title layout can only be applied after that content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.edit_contact); 
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title_bar); 
		mDrawer=MenuDrawer.attach(this);
		con=this;
		// From here on the drawer hosts the edit layout. The findViewById lookups below resolve
		// both the form views and the menu rows from the content the drawer installed.
		mDrawer.setContentView(R.layout.edit_contact);
		mDrawer.setMenuView(R.layout.test2);
		home_progress_bar=(ProgressBar)findViewById(R.id.progress_bar_home);
		contact_name_edit_text=(EditText)findViewById(R.id.contact_name_edit_text);
		Intent i=getIntent();
		edit_text_reference_list=new ArrayList<ArrayList<EditText>>();
		// getStringExtra returns null when the extra is missing, and setText(null) leaves the
		// field empty.
		contact_name_edit_text.setText(i.getStringExtra("contact_name"));
		contact_token=i.getStringExtra("contact_token");
		Button add_button=(Button)findViewById(R.id.add_button);
		add_button.setOnClickListener(create_listner);
		TextView title_text_view=(TextView)findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.edit_contact);
		first_linear_layout=(LinearLayout)findViewById(R.id.first_linear_layout);
		Button cancel_button=(Button)findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(cancel_listner);
		ImageView home_button=(ImageView)findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		// initilise the shared preference
		sp=getSharedPreferences("vallanix_preference",Context.MODE_PRIVATE);

		ScrollView view=(ScrollView)findViewById(R.id.wrapper_scroll_view);
		RelativeLayout sync_folder_layout=(RelativeLayout)findViewById(R.id.first_relative_layout);
		RelativeLayout my_data_bag_layout=(RelativeLayout)findViewById(R.id.second_relative_layout);
		RelativeLayout shared_layout=(RelativeLayout)findViewById(R.id.third_relative_layout);
		RelativeLayout my_pictures_layout=(RelativeLayout)findViewById(R.id.fourth_relative_layout);
		RelativeLayout my_music_layout=(RelativeLayout)findViewById(R.id.fifth_relative_layout);
		RelativeLayout my_videos_layout=(RelativeLayout)findViewById(R.id.sixth_relative_layout);
		RelativeLayout contacts_layout=(RelativeLayout)findViewById(R.id.seventh_relative_layout);
		RelativeLayout settings_layout=(RelativeLayout)findViewById(R.id.eight_relative_layout);
		RelativeLayout help_layout=(RelativeLayout)findViewById(R.id.nineth_relative_layout);
		RelativeLayout logout_layout=(RelativeLayout)findViewById(R.id.tenth_relative_layout);
		RelativeLayout view_all_devices=(RelativeLayout)findViewById(R.id.view_all_device_relative_layout);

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

		// Pressed highlight for a menu row: DOWN paints it grey and UP restores the resting
		// colour. Any other action, such as the first MOVE once a finger slides, also restores the
		// colour and returns the activity's onTouchEvent result. The same listener shape is
		// repeated for each row below.
		view_all_devices.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				// Returning false leaves DOWN and UP unconsumed, so the row's OnClickListener
				// still gets the tap.
				return false;
			}
		});
		logout_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		help_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		settings_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					settings_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		contacts_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		my_videos_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		my_music_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		shared_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent me) {
				switch (me.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.LTGRAY);     
					break;
				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));             
					break;
				default:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return onTouchEvent(me);
				}
				return false;
			}
		});
		// Must run after first_linear_layout is looked up, since every section is appended to it.
		add_UI();
	}
	/*
	 * Add Dynamic UI to the Edit Group Layout
	 */
	public void add_UI()
	{
		// One section per field name. ContactDetail.contact_values must hold at least as many
		// lists as there are names, because get(i) below is read with the same index. With no
		// names, no sections are built and edit_text_reference_list stays empty.
		for(int i=0;i<ContactDetail.contact_settings_name.size();i++)
		{
			RelativeLayout second_rl=new RelativeLayout(con);
			RelativeLayout.LayoutParams rl_parms=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, // int width 
					RelativeLayout.LayoutParams.WRAP_CONTENT // int height
					);
			rl_parms.setMargins(10, 10, 10, 10);
			second_rl.setLayoutParams(rl_parms);
			TextView tv=new TextView(con);
			tv.setText(ContactDetail.contact_settings_name.get(i));
			tv.setTextSize(20);
			// The RIGHT_OF and BELOW rules below refer to this id. It only needs to be unique
			// inside this section's RelativeLayout, so every section can reuse 1.
			tv.setId(1);
			final ImageView add_more_button=new ImageView(con);
			// The tag carries the field name to the add-icon handler, which uses it to pick the
			// input type and to find the section index with indexOf.
			add_more_button.setTag(ContactDetail.contact_settings_name.get(i));
			add_more_button.setImageResource(R.drawable.addmorecontact);
			RelativeLayout.LayoutParams img_param=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, // int width 
					RelativeLayout.LayoutParams.WRAP_CONTENT // int height
					);
			img_param.setMargins(5, 3, 0, 0);
			
			img_param.addRule(RelativeLayout.RIGHT_OF, tv.getId());
			final LinearLayout inner_linear_layout=new LinearLayout(con);
			RelativeLayout.LayoutParams inner_ll_params=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, // int width 
					RelativeLayout.LayoutParams.WRAP_CONTENT // int height
					);
			inner_linear_layout.setOrientation(LinearLayout.VERTICAL);
			inner_ll_params.setMargins(0, 10, 0, 0);
			inner_ll_params.addRule(RelativeLayout.BELOW, tv.getId());

			// Determine Density for Multiple Screen Resulation
			// Define Edit Text Width According to the Screen Size
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			// Width is the screen width minus a margin that grows with density. For example,
			// medium density at 480 px wide gives 430 px. Any density not listed, such as
			// extra-high, takes widthPixels-110.
			switch(displaymetrics.densityDpi)
			{
			case DisplayMetrics.DENSITY_LOW:
				edit_text_width=displaymetrics.widthPixels-40;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				edit_text_width=displaymetrics.widthPixels-50;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				edit_text_width=displaymetrics.widthPixels-90;
				break;
			default:
				edit_text_width=displaymetrics.widthPixels-110;
				break;
			}

			// Existing values of field i; each becomes one prefilled row, so an empty list leaves
			// the section with only its label and add icon.
			ArrayList<String> temp_al=ContactDetail.contact_values.get(i);
			final ArrayList<EditText> temp_ed_al=new ArrayList<EditText>();
			// Showing Exsiting Phone Number and Email Address if User has Many EMail and Phone NUmber then a Arraylist is return from the Previous Group
			for(int j=0;j<temp_al.size();j++)
			{
				final RelativeLayout wrapper_rel=new RelativeLayout(con);
				RelativeLayout.LayoutParams wrapper_lp=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, // int width 
						RelativeLayout.LayoutParams.WRAP_CONTENT // int height
						);
				wrapper_rel.setLayoutParams(wrapper_lp);

				final EditText ed=new EditText(con);
				RelativeLayout.LayoutParams ed_params=new RelativeLayout.LayoutParams(
						edit_text_width, // int width 
						RelativeLayout.LayoutParams.WRAP_CONTENT // int height
						);
				ed.setLayoutParams(ed_params);
				ed.setHeight(40);
				// Every prefilled field shares id 22. The remove icon's RIGHT_OF rule is resolved
				// inside its own wrapper, where that id is unique.
				ed.setId(22);
				ed.setSingleLine(true);
				// Define the Maximum Length for Edit Text If the Exsiting Field is Phone Number Max Length of Phone number field is 30
				// Otherwise the Max length of the field is 255
				ed.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(255)});
				// InputType is set accroding to the field type
				if(ContactDetail.contact_settings_name.get(i).equalsIgnoreCase("Phone"))
				{
					ed.setInputType(InputType.TYPE_CLASS_PHONE);
					// setFilters replaces the whole filter array, so a phone field ends up with
					// only the 30-character limit instead of both.
					ed.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30)});
				}
				else if(ContactDetail.contact_settings_name.get(i).equalsIgnoreCase("Email"))
				{
					ed.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}
				else 
					ed.setInputType(InputType.TYPE_CLASS_TEXT);

				// Filters also apply to setText, so an existing phone value longer than 30
				// characters is shown cut to its first 30, and that shortened text is what gets
				// sent.
				ed.setText(temp_al.get(j));
				ImageView remove_view =new ImageView(con);
				remove_view.setImageResource(R.drawable.minus);
				
				remove_view.setTag(ContactDetail.contact_settings_name.get(i));
				
				if(deubg)
					Log.i("setting", "intial isze");
				// create_contact checks each EditText's own visibility, which is why the field is
				// hidden as well as its wrapper; hiding only the wrapper would leave the field
				// VISIBLE and its text would still be sent.
				remove_view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						wrapper_rel.setVisibility(View.GONE);
						ed.setVisibility(View.GONE);
					}
				});
				RelativeLayout.LayoutParams remove_lp=new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, // int width 
						RelativeLayout.LayoutParams.WRAP_CONTENT // int height
						);
				remove_lp.setMargins(2, 5, 2, 0);
				remove_lp.addRule(RelativeLayout.RIGHT_OF, ed.getId());
				// Adding in loop order keeps each inner list in the same order as the rows on
				// screen.
				temp_ed_al.add(ed);
				wrapper_rel.addView(ed);
				wrapper_rel.addView(remove_view,remove_lp);
				inner_linear_layout.addView(wrapper_rel);
			}
			// A reference of the edit text field
			edit_text_reference_list.add(temp_ed_al);
			// When User click the Add more button [+] a new Edit text field is shown according to the type if Phone and email then accroding the field
			add_more_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Appends an empty row at the end of this section. It uses the same type and
					// length rules as prefilled rows, with id 33 in place of 22.
					final RelativeLayout wrapper_rel=new RelativeLayout(con);
					RelativeLayout.LayoutParams wrapper_lp=new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, // int width 
							RelativeLayout.LayoutParams.WRAP_CONTENT // int height
							);
					wrapper_rel.setLayoutParams(wrapper_lp);
					
					final EditText ed=new EditText(con);
					RelativeLayout.LayoutParams ed_params=new RelativeLayout.LayoutParams(
							edit_text_width, // int width 
							RelativeLayout.LayoutParams.WRAP_CONTENT // int height
							);
					ed.setLayoutParams(ed_params);
					ed.setHeight(40);
					ed.setId(33);
					ed.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(255)});
					if(add_more_button.getTag().toString().equalsIgnoreCase("Phone"))
					{
						ed.setInputType(InputType.TYPE_CLASS_PHONE);
						ed.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30)});
					}
					else if(add_more_button.getTag().toString().equalsIgnoreCase("Email"))
					{
						ed.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
					}
					else
						ed.setInputType(InputType.TYPE_CLASS_TEXT);
					ImageView remove_view =new ImageView(con);
					if(deubg)
						Log.i("setting", "id is"+inner_linear_layout.getChildCount());
					// The id is the number of rows already in the section, so a section with two
					// rows gives the new icon id 2.
					int temp_id=inner_linear_layout.getChildCount();
					remove_view.setId(temp_id);
					remove_view.setImageResource(R.drawable.minus);
					remove_view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							wrapper_rel.setVisibility(View.GONE);
							ed.setVisibility(View.GONE);
						}
					});
					RelativeLayout.LayoutParams remove_lp=new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, // int width 
							RelativeLayout.LayoutParams.WRAP_CONTENT // int height
							);
					remove_lp.setMargins(2, 5, 2, 0);
					remove_lp.addRule(RelativeLayout.RIGHT_OF, ed.getId());
					// Removed fields are only hidden with View.GONE and stay in the reference list
					// Set the edit text field to the reference of the edit text reference list
					int pos=ContactDetail.contact_settings_name.indexOf(add_more_button.getTag());
					edit_text_reference_list.get(pos).add(ed);
					// The final text field is added to the lay out
					wrapper_rel.addView(ed);
					wrapper_rel.addView(remove_view,remove_lp);
					inner_linear_layout.addView(wrapper_rel);
				}
			});
			// Sections are appended in field-name order, so the section at position i matches slot
			// i of edit_text_reference_list.
			second_rl.addView(tv);
			second_rl.addView(add_more_button,img_param);
			second_rl.addView(inner_linear_layout,inner_ll_params);
			first_linear_layout.addView(second_rl);
		}
	}
	/*
	 * Sends the edited contact to the server, with a helper method to check valid email address
	 */
	class create_contact extends AsyncTask<Void, Void, String> 
	{
		/**
		 * name is captured on the UI thread in onPreExecute. The message strings are set in
		 * doInBackground and read in onPostExecute, and AsyncTask makes those background writes
		 * visible to onPostExecute.
		 */
		String name,system_msg,user_message,error_message,phone;
		String email;
		/**
		 * Set once any visible, non-blank email field fails the pattern; it then blocks the web
		 * call and selects the email error Toast.
		 */
		boolean email_flag=false;
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
			// Read once here, before the background step starts, so the trimmed name is fixed for
			// this request.
			name=contact_name_edit_text.getText().toString().trim();
		}
		@Override
		protected String doInBackground(Void... params) 
		{
			// Built in parallel with the field names: one list per field, each holding the trimmed
			// text of that field's visible, non-blank rows. For example, with fields Phone and
			// Email, phone rows "123" and "  ", and one hidden email row, the result is [["123"],
			// []].
			ArrayList<ArrayList<String>>values=new ArrayList<ArrayList<String>>();
			for(int i=0;i<ContactDetail.contact_settings_name.size();i++)
			{
				if(edit_text_reference_list != null && edit_text_reference_list.size()>0)
				{
					ArrayList<EditText> temp_al=edit_text_reference_list.get(i);
					ArrayList<String> final_val=new ArrayList<String>();
					for(int j=0;j<temp_al.size();j++)
					{
						EditText temp_ed=temp_al.get(j);
						if(temp_ed.getVisibility()==View.VISIBLE)
						{
							if(temp_ed.getText().toString().trim() != null && !temp_ed.getText().toString().trim().isEmpty())
							{
								// The EmailAddress are check here if the email field is not valid address than error is shown else web call is made for editing the contact
								if(ContactDetail.contact_settings_name.get(i).equalsIgnoreCase("Email"))
								{
									if(!check_valid_email_address(temp_ed.getText().toString().trim()))
									{
										email_flag=true;
										// This break only leaves the current field's row loop;
										// later fields are still gathered, but email_flag stops
										// the request from being sent.
										break;
									}
									final_val.add(temp_ed.getText().toString().trim());
								}
								else
								{
									final_val.add(temp_ed.getText().toString().trim());
								}
							}
						}
					}
					// One list is added for every earlier index, so i always equals the current
					// size and this simply appends.
					values.add(i, final_val);  
				}
			}
			WebService ws=new WebService(con);
			String res[]=null;
			if(!email_flag)
			{
				res=ws.create_contact(ContactDetail.contact_settings_name,values, name,1,contact_token);
				// res[0] holds the status word and res[1] a JSON body. On SUCCESS the text comes
				// from message.user_message, and on ERROR from top-level user_message and
				// sys_message. A JSON parse failure is only printed and leaves that message null.
				if(res != null && res[0].equalsIgnoreCase("SUCCESS"))
				{
					try {
						JSONObject j_obj=new JSONObject(res[1]);
						JSONObject msg=j_obj.getJSONObject("message");
						user_message=msg.getString("user_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(res != null && res[0].equalsIgnoreCase("ERROR"))
				{
					try {
						JSONObject j_obj=new JSONObject(res[1]);
						error_message=j_obj.getString("user_message");
						system_msg=j_obj.getString("sys_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Null when the request was skipped because of an email error, or when WebService
			// returned null or an empty array; onPostExecute separates these cases using
			// email_flag.
			return res != null && res.length>0 ? res[0] : null;
		}
		
		/*
		 * Helper Method to check valid Email Address
		 */
		public boolean check_valid_email_address(String email_address)
		{
			boolean flag=false;
			if(email_address.length()!=0)
			{
				String pttn="^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
				Pattern p = Pattern.compile(pttn);  
				Matcher m = p.matcher(email_address); 
				if(m.matches())
					flag=true;
			}
			return flag;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			// Checked in order: the email error first, then the server's status word, and
			// otherwise the request failure path below.
			if(email_flag)
			{
				Toast.makeText(getApplicationContext(),"One or more email address is not correct, Please enter valid Email Address.", Toast.LENGTH_LONG).show();
			}
			else if(result != null)
			{
				if(result.equalsIgnoreCase("ERROR"))
				{
					Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
				}
				else if(result.equalsIgnoreCase("SUCCESS"))
				{
					Toast.makeText(getApplicationContext(), user_message, Toast.LENGTH_LONG).show();
					// On success the contacts list is opened; this screen is not finished, so it
					// stays beneath it.
					Intent i=new Intent(con,Contacts.class);
					startActivity(i);
				}
			}
			else
			{
				/*
				 * Run when the web request is null Internet is off or the web request is not success
				 */
				if(WebRequester.error)
					Toast.makeText(con, R.string.unexpected_string,Toast.LENGTH_LONG).show();
				else
					Toast.makeText(con, R.string.connection_error_message,Toast.LENGTH_LONG).show();

			}
		}
	}
	/*
	 * Helper valid method to check that the Name is filled otherwise return false
	 */
	public boolean valid_data()
	{
		// Text is trimmed first, so a name of only spaces is rejected too. setError marks the
		// field with the message, and the false result keeps create_listner from starting a
		// request.
		boolean flag=true;
		// if Edit Text is Empty than show error to the Name
		if(contact_name_edit_text.getText().toString().trim() == null ||contact_name_edit_text.getText().toString().trim().length()<0|| contact_name_edit_text.getText().toString().trim().equalsIgnoreCase(""))
		{
			flag=false;
			contact_name_edit_text.setError("Invalid Name");
		}
		return flag;
	}
}

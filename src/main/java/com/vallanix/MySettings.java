/*
 * Shows and edits the signed-in user's profile. onCreate builds the form, the slide-out menu
 * drawer, the search bar and the country picker, then starts background tasks that load the
 * profile and the country list through WebService. get_user_profile parses the profile JSON into
 * an ordered list, fills the form from it and then starts downlaod_profile_pic, which fetches a
 * thumbnail, samples it down and crops it to a circle. get_countries fills the two country
 * adapters index by index so that one position gives both the id and the name. Update checks the
 * names, sends every field plus the picked image path, and on success opens this screen again.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySettings extends Activity {
	/* this class holds user profile and UI relating to User profile */
	EditText first_name_edit_text , last_name_edit_text , company_name_edit_text , designation_name_edit_text ,phone_no_edit_text;
	EditText address_edit_text /* hold address of user */, city_edit_text , /* city  of user */ zip_edit_text /* zip of user */ ;
	EditText state_edit_text , email_edit_text , search_edit_text;
	ProgressBar home_progress_bar;
	TextView country_edit_text /* this country text view , on clicking this country dialog box will be opened */, full_name_text_view /* full name of user */;
	TextView  designation_text_view;	/* hold user designation */
	/**
	 * Set in onActivityResult to the text after the last dot of the picked path, e.g.
	 * "/sdcard/DCIM/photo.jpg" gives "jpg". For a path with no dot, lastIndexOf gives -1, and the
	 * +1 makes the substring start at 0, so ext becomes the whole path.
	 */
	String ext; /* hold extension of image */
	/**
	 * Gates the Log calls in this class; while false, none of the guarded logging runs.
	 */
	boolean debug = false;
	ImageView profile_image_view;
	
	/**
	 * Opened in onCreate on the "vallanix_preference" file. Logout clears it, and download_image
	 * reads "user_id" from it to name its temporary file.
	 */
	SharedPreferences sp; 
	/**
	 * Created in onCreate. parse_country_response reads its densityDpi to decide whether long
	 * country names are cut short.
	 */
	DisplayMetrics displaymetrics;
	
	ProgressDialog pd ;

	/* these adapter holds country ids and name of countries */
	ArrayAdapter<String> country_code; 
	/**
	 * Kept in step with country_code: parse_country_response appends one id and one name per
	 * country, so index i in both adapters refers to the same country. The picker dialog relies on
	 * this.
	 */
	ArrayAdapter<String> country_name;
	
	int country_id;
	
	RelativeLayout search_realtive_layout , wrapper_rl;
	
	/**
	 * Path of the last gallery image that passed the 4 MB check in onActivityResult. It stays null
	 * until one is picked, and update_user_profile sends it as the profile picture argument.
	 */
	String img_filepath;
	/**
	 * Request id passed to showDialog by country_click_listner and matched by the switch in
	 * onCreateDialog.
	 */
	final int country_picker_dialog_show = 1; /* id of the country selection dialog */
	Bitmap image_btmap = null/* this bitmap will hold bitmap of image used for thumbnail when uploading an image */;
	MenuDrawer mDrawer; /* this drawer is used for showing and hiding menu  */
	
/* ****************** Device method *********************** */
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity keeps the dialog built here for this id and shows it again on later showDialog
		// calls. So the preselected row is worked out only from the country text shown on the
		// first open.
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		
		switch (id) {
		case country_picker_dialog_show:
			String current_country_name = country_edit_text.getText().toString().trim();
			// -1 tells setSingleChoiceItems to check no row. A lookup only happens when the
			// trimmed country text has more than one character, and getPosition also returns -1
			// when the name is not in the adapter.
			int pos = -1;
			if(current_country_name != null && ! current_country_name.equalsIgnoreCase("")
					&&  current_country_name.length() > 1)
			pos = country_name.getPosition(current_country_name);
			
			builder = new AlertDialog.Builder(this)
			.setTitle("Select Country").setSingleChoiceItems(
					country_name, pos,
					new DialogInterface.OnClickListener() {
						// item is the tapped row index. Because both adapters were filled
						// together, the same index reads the id from country_code and the display
						// name from country_name. Only the name is written back to the form.
						public void onClick(DialogInterface dialog,
								int item) {
							
							String item2 = country_code.getItem(item);
							country_edit_text.setText(country_name.getItem(item));
							dialog.dismiss();
						}
					});
			
			dialog = builder.create();
			break;
		
		}
		return dialog;
	}


/* ****************** User drawn layout *********************** */
	OnClickListener home_listner = new OnClickListener() {
		
		// Hides the soft keyboard first, so it does not stay over the content while the drawer
		// slides in or out. The window token comes from the first name field, which belongs to
		// this activity's window.
		@Override
		public void onClick(View v) {

			//hiding soft input keyboard 
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(first_name_edit_text.getWindowToken(), 0);
			
			mDrawer.toggleMenu();
		}
	};
	
	OnClickListener view_devices_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // Opens ViewAllDevices with flag 1. my_data_listner opens the same screen with flag
			 // 2, so the receiving screen tells the two entry points apart by this extra.
			 Intent i = new Intent(MySettings.this /* this */, ViewAllDevices.class);
			 i.putExtra("flag" ,1);
			startActivity(i);
		}
	};
	
	OnClickListener sync_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent i = new Intent(MySettings.this /* this */, HomeScreen.class);
			startActivity(i);
		}
	};
	
	OnClickListener my_data_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent i = new Intent(MySettings.this /* this */, ViewAllDevices.class);
			i.putExtra("flag" ,2);
			startActivity(i);
		}
	};
	
	OnClickListener shared_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent i = new Intent(MySettings.this /* this */, SharedClass.class);
			startActivity(i);
		}
	};
	
	
	OnClickListener my_pictutre_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent i = new Intent(MySettings.this /* this */, MyAlbums.class);
			startActivity(i);
		}
	};
	
	OnClickListener my_music_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent i = new Intent(MySettings.this /* this */, MyMusic.class);
			startActivity(i);
		}
	};
	
	OnClickListener my_videos_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent i = new Intent(MySettings.this /* this */, MyVideos.class);
			startActivity(i);
		}
	};
	
	
	OnClickListener contacts_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent i = new Intent(MySettings.this /* this */, Contacts.class);
			startActivity(i);
		}
	};
	
	OnClickListener settings_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent i = new Intent(MySettings.this /* this */, SettingsActivity.class);
			
			startActivity(i);
		}
	};
	
	
	OnClickListener help_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url ="https://www.cloudstore.example/help/";
			
			Intent i = new Intent();
			// VIEW with CATEGORY_BROWSABLE limits the targets to apps that open web links.
			// Wrapping it in a chooser makes the user pick an app on each tap instead of using a
			// saved default.
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);
		}
	};
	
	
	OnClickListener logout_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// Logout order: wipe all stored preferences, close the Login session if one exists,
			// stop any music and its service, then start Login. commit writes the cleared
			// preferences synchronously, so Login sees no stored user id.
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("user_id", null);
			// Resets a static flag held by HomeScreen so that it starts from false after the next
			// sign-in.
			HomeScreen.noti_flag = false;
			ed.clear();
			ed.commit();
			if(Login.login_session != null)
			Login.login_session.closeAndClearTokenInformation(); // clearing session information

			
			Intent i = new Intent(MySettings.this,Login.class);
			
			// if used playing music , stop it		
			if(MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){		
				MusicService.mediaPlayer.stop();
				if(MusicPlayer.t != null)
				MusicPlayer.t.cancel();
			}
		
			// stops service , if service is started
			if(MusicService.music_intent != null)
			stopService(MusicService.music_intent);
			
			startActivity(i);
			
		}
	};
	
	
    // broadcast receiver, to get notification of api end user is exceeding
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	  
	  // Receives the local "speedExceeded" broadcast registered in onCreate and unregistered in
	  // onDestroy. The "visibility" extra goes straight to setVisibility. When the extra is
	  // missing, the default 0 equals View.VISIBLE, so the progress bar is shown.
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    // Get extra data included in the Intent
	    String action = intent.getAction();
	    home_progress_bar.setVisibility(intent.getIntExtra("visibility", 0));
	  }
	};
	
	/* search listener, on clicking this , searched result will be brought */
	OnClickListener  search_listner = new OnClickListener() {
		
		// Three outcomes. Text that is non-empty after trimming is sent trimmed to SearchActivity,
		// the box is cleared and the header comes back. An empty, focused box just closes the
		// search bar. Anything else shows a toast. For example, "  cat " searches "cat", while "
		// " trims to nothing but has raw length 3, so it reaches the toast.
		@Override
		public void onClick(View v) {
			//hiding soft input keyboard 
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			if(search_edit_text.getText().toString().trim() != null
			&& search_edit_text.getText().toString().trim().length() > 0){ /* if text is entered in search box */
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				 Intent i = new Intent(MySettings.this /* this */, SearchActivity.class);
				 i.putExtra("search_string", search_edit_text.getText().toString().trim());
				 search_edit_text.setText("");
				
				 startActivity(i);
			 }else if(search_edit_text.hasFocus()
					&& (search_edit_text.getText().toString() == null 
					|| search_edit_text.getText().toString().length() < 1)){ /* If search box is empty */
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
			 }else{
				 Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
			 }
		}
	};
	
	OnClickListener search_button_listner =  new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// Swaps the header (wrapper_rl) for the search bar and focuses the field. search_listner
		// and the keyboard search action switch the two back.
		search_edit_text.requestFocus();
		wrapper_rl.setVisibility(View.GONE);
		search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};
	
	
/* ****************** Changing layout manually-method *********************** */	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  // Landscape shows the field names as hints and portrait blanks them. This method runs only
	  // when the activity handles configuration changes itself; otherwise the activity is rebuilt
	  // and onCreate sets up the layout again.
	  if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
		  first_name_edit_text.setHint(R.string.first_name);
		  email_edit_text.setHint(R.string.email_address);
		  last_name_edit_text.setHint(R.string.last_name);
		  company_name_edit_text.setHint(R.string.company_name);
		  designation_name_edit_text.setHint(R.string.designation);
		  phone_no_edit_text.setHint(R.string.phone);
		  address_edit_text.setHint(R.string.address);
		  state_edit_text.setHint(R.string.state);
		  city_edit_text.setHint(R.string.city);
		  zip_edit_text.setHint(R.string.zip);
	  }else{
		  first_name_edit_text.setHint("");
		  email_edit_text.setHint("");
		  last_name_edit_text.setHint("");
		  company_name_edit_text.setHint("");
		  designation_name_edit_text.setHint("");
		  phone_no_edit_text.setHint("");
		  address_edit_text.setHint("");
		  state_edit_text.setHint("");
		  city_edit_text.setHint("");
		  zip_edit_text.setHint("");
	  }
	  
	  super.onConfigurationChanged(newConfig);
	  RelativeLayout.LayoutParams lp;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape makes the search field the screen width minus 120 px, e.g. 1280 px wide
			// gives 1160 px. Portrait uses a fixed 270 dp converted to pixels by
			// WebService.dpToPx.
			lp = new RelativeLayout.LayoutParams(screen_width - 120, RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			lp = new RelativeLayout.LayoutParams(WebService.dpToPx(270, MySettings.this),RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		//apply this layout
		search_edit_text.setLayoutParams(lp);
	}
	
/* ****************** onCreate method *********************** */	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A window feature must be requested before setContentView adds content, and setFeatureInt
        // for the custom title only works after the content is set, so these three calls must stay
        // in this order.
        requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.user_profile);
	    getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		
        // MenuDrawer takes over the window. user_profile is inflated as the drawer's content and
        // test2 as its menu, so the findViewById calls below find the views inside the drawer.
        mDrawer = MenuDrawer.attach(this);
        mDrawer.setContentView(R.layout.user_profile);
        mDrawer.setMenuView(R.layout.test2);
        
    	// Must be assigned before the task below starts, because execute runs onPreExecute at once
    	// on this thread and that method shows this progress bar.
    	home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);
       
        displaymetrics = new DisplayMetrics();
        
        	// The profile task starts before the form views are looked up. This works because
        	// onPostExecute is posted to the main thread and cannot run until onCreate has
        	// returned and the fields are set. executeOnExecutor lets it run alongside
        	// get_countries instead of queuing behind it, since plain execute is serial from API
        	// 11 on.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
    			new get_user_profile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
    			}
    			else{
    				new get_user_profile().execute();
    			}
       
		
		//find view by id
		first_name_edit_text = (EditText) findViewById(R.id.first_name_edit_text);
		email_edit_text = (EditText) findViewById(R.id.email_edit_text);
		last_name_edit_text = (EditText) findViewById(R.id.last_name_edit_text);
		company_name_edit_text = (EditText) findViewById(R.id.company_name_edit_text);
		designation_name_edit_text = (EditText) findViewById(R.id.designation_name_edit_text);
		phone_no_edit_text = (EditText) findViewById(R.id.phone_no_edit_text);
		address_edit_text = (EditText) findViewById(R.id.address_edit_text);
		country_edit_text = (TextView) findViewById(R.id.country_edit_text);
		// The country field is a TextView, so tapping it opens the picker dialog instead of a
		// keyboard.
		country_edit_text.setOnClickListener(country_click_listner);
		
		city_edit_text = (EditText) findViewById(R.id.city_edit_text);
		zip_edit_text = (EditText) findViewById(R.id.zip_edit_text);
		state_edit_text = (EditText) findViewById(R.id.state_edit_text);
		
		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.my_profile);
		
		TextView user_name = (TextView) findViewById(R.id.user_name_text_view);
     	user_name.setVisibility(View.GONE);
		
		// Mode 0 is MODE_PRIVATE, so only this app can read the file.
		sp = getSharedPreferences("vallanix_preference", 0);
		
		RelativeLayout space_layout = (RelativeLayout) findViewById(R.id.space_relative_layout);
		
		wrapper_rl = (RelativeLayout) findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout) findViewById(R.id.search_realtive_layout);
		
		 search_edit_text = (EditText) findViewById(R.id.search_edit_text);
		 
		 /* If configuration is landscape */
	     if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			 DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    	 search_edit_text.getLayoutParams().width = displaymetrics.widthPixels
			 - 130;
	     }
		 
		 ImageView search_image = (ImageView) findViewById(R.id.search_image);
		 search_image.setOnClickListener(search_listner);
		
		 
		ImageView  search_img_view = (ImageView) findViewById(R.id.search_img_view);
		 search_img_view.setOnClickListener(search_button_listner);
		 
		 // Handles only the keyboard's search action and returns true for it alone, so other
		 // editor actions keep their default handling. Unlike search_listner, empty input here
		 // always shows the toast.
		 search_edit_text.setOnEditorActionListener(new OnEditorActionListener() {
			 
			 @Override
			 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			 		 boolean handled = false;
					 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						 //hiding soft input keyboard 
						 InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						 mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
						
						 if(search_edit_text.getText().toString().trim() != null
						 && search_edit_text.getText().toString().trim().length() > 0){
							 wrapper_rl.setVisibility(View.VISIBLE);
							 search_realtive_layout.setVisibility(View.GONE);
							 Intent i = new Intent(MySettings.this /* this */, SearchActivity.class);
							 i.putExtra("search_string", search_edit_text.getText().toString().trim());
							 search_edit_text.setText("");
							
							 startActivity(i);
						 }else{
						 Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
						 }
					   handled = true;
					}
					return handled;
				}
			});
		 
		 RelativeLayout upgrade_relative_layout = (RelativeLayout) findViewById(R.id.upgrade_relative_layout);
		 
         upgrade_relative_layout.setOnClickListener(new OnClickListener() {
        	 
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				String final_url ="https://www.cloudstore.example/pricing";
				
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		});
		 
		
		
		// The popup is built once and shown anchored to the tapped space layout. Its dismiss
		// listener does nothing.
		final SpacePopUP space_pop_up = new SpacePopUP(this);
		space_pop_up.setOnDismissListener(new QuickAction.OnDismissListener() {			
			@Override
			public void onDismiss() {
			}
		});
		
		 /* define click listner for space relative layout */
		space_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				space_pop_up.show(v);
				
			}
		});
		
		full_name_text_view = (TextView) findViewById(R.id.full_name);
		
		designation_text_view = (TextView) findViewById(R.id.designation_text_view);
		
		pd = new ProgressDialog(this);
		
		
	
		
		Button update_button = (Button) findViewById(R.id.update_button);
		
		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		
		home_button.setOnClickListener(home_listner);
		
		update_button.setOnClickListener(update_listner);
		
		profile_image_view = (ImageView) findViewById(R.id.profile_image_view);
		
		// Both adapters start empty and are filled by get_countries. country_click_listner checks
		// the count, so the picker opens only once countries have loaded.
		country_code = new ArrayAdapter<String>(this ,android.R.layout.simple_spinner_dropdown_item);
		country_name = new ArrayAdapter<String>(this ,android.R.layout.simple_spinner_dropdown_item);

		Button upload_button = (Button) findViewById(R.id.upload_button);
		
		upload_button.setOnClickListener(upload_listner);
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
			// Started only after the adapters exist, because doInBackground adds entries to them.
			new get_countries().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
			}
			else{
				new get_countries().execute();
			}
        
        // register receiver here
 		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("speedExceeded"));
 		
		
 	/* ****************** All style attached *********************** */	 		
 		
	ScrollView view = (ScrollView) findViewById(R.id.wrapper_scroll_view);
	
	RelativeLayout sync_folder_layout = (RelativeLayout) findViewById(R.id.first_relative_layout);
	
	RelativeLayout my_data_bag_layout = (RelativeLayout) findViewById(R.id.second_relative_layout);
	
	RelativeLayout shared_layout = (RelativeLayout) findViewById(R.id.third_relative_layout);
	
	RelativeLayout my_pictures_layout = (RelativeLayout) findViewById(R.id.fourth_relative_layout);
	
	RelativeLayout my_music_layout = (RelativeLayout) findViewById(R.id.fifth_relative_layout);
	
	RelativeLayout my_videos_layout = (RelativeLayout) findViewById(R.id.sixth_relative_layout);
	
	RelativeLayout contacts_layout = (RelativeLayout) findViewById(R.id.seventh_relative_layout);
	
	RelativeLayout settings_layout = (RelativeLayout) findViewById(R.id.eight_relative_layout);
	
	RelativeLayout help_layout = (RelativeLayout) findViewById(R.id.nineth_relative_layout);
	
	RelativeLayout logout_layout = (RelativeLayout) findViewById(R.id.tenth_relative_layout);
	
	RelativeLayout view_all_devices = (RelativeLayout) findViewById(R.id.view_all_device_relative_layout);
	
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
	
	
	
	// Pressed feedback used by every drawer row. DOWN paints light grey, UP restores #f1f1f1, and
	// any other action (move, cancel) also restores the colour and passes the event to the
	// activity's onTouchEvent. DOWN and UP return false, so the row's own click listener still
	// fires on release.
	view_all_devices.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
			}
			case MotionEvent.ACTION_UP: {
			 view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
			 break;
			}
	    	default: {
	    	 view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
	    	 return MySettings.this.onTouchEvent(me);
	    	 
		}
	}

	return false;
		}
	});
	
		
// Logout row, with the same pressed-colour handling as the devices row.
logout_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
						logout_layout.setBackgroundColor(Color.LTGRAY);
						break;
				}
				case MotionEvent.ACTION_UP: 
				{
					 logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 break;
				 }
				default: 
				{
					 logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 return MySettings.this.onTouchEvent(me);
				}
			}
			return false;
		}
	});
// Help row, with the same pressed-colour handling.
help_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
					case MotionEvent.ACTION_DOWN: {
							help_layout.setBackgroundColor(Color.LTGRAY);
							break;
					}
					case MotionEvent.ACTION_UP: 
					{
						 help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						 break;
					 }
					default: 
					{
						 help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						 return MySettings.this.onTouchEvent(me);
					}
			}
			return false;
		}
		});
// Settings row. It resets to the same #f1f1f1 as every other row, so the colour literal has to
// change in all of them together.
settings_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
						settings_layout.setBackgroundColor(Color.LTGRAY);
						break;
				}
				case MotionEvent.ACTION_UP: 
				{
					 settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 break;
				 }
				default: 
				{
					 settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 return MySettings.this.onTouchEvent(me);
				}
			}
			return false;
		}
	});
contacts_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
						contacts_layout.setBackgroundColor(Color.LTGRAY);
						break;
				}
				case MotionEvent.ACTION_UP: 
				{
					 contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 break;
				 }
				default: 
				{
					 contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 return MySettings.this.onTouchEvent(me);
				}
			}
			return false;
		}
	});
my_videos_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
						my_videos_layout.setBackgroundColor(Color.LTGRAY);
						break;
				}
				case MotionEvent.ACTION_UP: 
				{
					 my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 break;
				 }
				default: 
				{
					 my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 return MySettings.this.onTouchEvent(me);
				}
			}
			return false;
		}
	});

my_music_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
						my_music_layout.setBackgroundColor(Color.LTGRAY);
						break;
				}
				case MotionEvent.ACTION_UP: 
				{
					 my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 break;
				 }
				default: 
				{
					 my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 return MySettings.this.onTouchEvent(me);
				}
			}
			return false;
		}
		});
my_pictures_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
						my_pictures_layout.setBackgroundColor(Color.LTGRAY);
						break;
				
				}
				case MotionEvent.ACTION_UP: 
				{
					 my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 break;
				 }
				default: 
				{
					 my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 return MySettings.this.onTouchEvent(me);
				}
			}
			return false;
		}
		});
shared_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
						shared_layout.setBackgroundColor(Color.LTGRAY);
						break;
				}
				case MotionEvent.ACTION_UP: 
				{
					 shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 break;
				 }
				default: 
				{
					 shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					 return MySettings.this.onTouchEvent(me);
				}
			}
			return false;
		}
		});
// Sync folder row. Any move event after DOWN clears the highlight at once, through the default
// branch.
sync_folder_layout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN: {
							sync_folder_layout.setBackgroundColor(Color.LTGRAY);
						   break;
				}
				case MotionEvent.ACTION_UP: 
				{
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				}
				default: 
				{
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					return MySettings.this.onTouchEvent(me);
				}
			}
			return false;
		}
	});
	
my_data_bag_layout.setOnTouchListener(new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent me) {
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:{
						my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
						break;
				}
				case MotionEvent.ACTION_UP: 
					{
						my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					}
				default: 
					{
						my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						return MySettings.this.onTouchEvent(me);
					}
			}
			return false;
		}
		});
}
	

/* ****************** listners *********************** */	

	/* upload profile-pic listner */
	OnClickListener  upload_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Opens the gallery picker. Request code 200 is the only code the switch in
			// onActivityResult handles.
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            startActivityForResult(i , 200 );
		}
	};
	
	/* country listner */
	OnClickListener country_click_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(debug)
			Log.i("country" , "click");
			/* if country list is populated display the dialog */
			if(country_name.getCount() > 0)
			showDialog(country_picker_dialog_show);
		}
	};
	
	/* update profile listner */
	OnClickListener update_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			/* if all data are valid , send the update request */
			if(valid_data()){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
    			new update_user_profile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
    			}
    			else{
    				new update_user_profile().execute();
    			}
			}
		}
	};


	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so a late broadcast cannot touch the progress bar of
		// a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

/* ****************** Back press method *********************** */
	
	// To deal with device back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // BACK finishes this screen and opens SettingsActivity, so back always lands there however
	    // this screen was reached. MENU toggles the drawer. Other keys return false no matter what
	    // the super call did.
	    super.onKeyDown(keyCode, event);
	    boolean handled = false;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	            {
	            finish();
	            Intent i = new Intent(MySettings.this , SettingsActivity.class);
        		startActivity(i);
	            handled = true;
	            break;
	            }
	        case KeyEvent.KEYCODE_MENU:
	            {
	                	mDrawer.toggleMenu();
	                
	                handled = true;
	                break;
	            }
	    }
	    return handled;
	}

	
/* ****************** onActivityResult method *********************** */

	
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
   super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 

   switch(requestCode) { 
   case 200:
   if(resultCode == RESULT_OK){  
       // The picked content Uri is turned into a file path by querying its MediaStore DATA column
       // and reading the first row.
       Uri selectedImage = imageReturnedIntent.getData();
       String[] filePathColumn = {MediaStore.Images.Media.DATA};

       Cursor cursor = getContentResolver().query(selectedImage,
               filePathColumn, null, null, null);
       cursor.moveToFirst();

       int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
       String filePath = cursor.getString(columnIndex);
       
       BitmapFactory.Options options = new BitmapFactory.Options();
       // Two-pass decode. This pass reads only the image bounds, the loop picks a power-of-two
       // sample size from them, and decodeFile below decodes the smaller bitmap.
       int scale = 1;
       options.inJustDecodeBounds = true;
       InputStream is = null;

       // The limit is 4 MB, that is 1024*1024*4 = 4,194,304 bytes. Larger files only show a toast,
       // and img_filepath and ext keep the earlier pick.
       File f  = new File(filePath);
       
       if(debug)
       Log.i("size is" + f.length() , "file path" + filePath);
       
       //check if file size is larger than 4mb
       if(f.length() <= 1024*1024*4){
       img_filepath = filePath;
       ext = filePath.substring(filePath.lastIndexOf(".") + 1);

       try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
       
       // With inJustDecodeBounds set, no pixels are kept; the call only fills outWidth and
       // outHeight.
       BitmapFactory.decodeStream(is, null, options);

       //this loop will calculate optimal size for bitmap factory  decoded image to fit within certain dimension           
       while((options.outWidth/scale/2>=70 && options.outHeight/scale/2>=70))
       scale*=2;

       try {
			if(is != null)
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

       BitmapFactory.Options o2 = new BitmapFactory.Options();
       o2.inSampleSize = scale;
       // Decodes again by path; the stream above served only the bounds pass and is already
       // closed.
       image_btmap = BitmapFactory.decodeFile(filePath, o2);
       
       profile_image_view.setImageBitmap(image_btmap);
       
       
     }
       
     //Show alert if images selects is larger than 4mb
       else{
    	   Toast.makeText(this, R.string.image_size_message, Toast.LENGTH_SHORT).show();
       }
   }  
   }
}


/* ****************** private methods *********************** */


 public boolean valid_data(){
	 // Both checks always run, so both toasts can appear. The first name fails when its trimmed
	 // text is empty, e.g. "   ".
	 boolean flag = true;
	 /* if user name is invalid */
	 
	 if(first_name_edit_text.getText().toString().trim() == null 
			 || first_name_edit_text.getText().toString().trim().length() <= 0
			 || first_name_edit_text.getText().toString().trim().equals("")){
		 Toast.makeText(getApplicationContext(), "Invalid first name", Toast.LENGTH_SHORT).show();
		flag = false;
	 }
	 
	 if(last_name_edit_text.getText().toString().trim() == null
			 || last_name_edit_text.getText().toString().trim().length() < 0
			 || last_name_edit_text.getText().toString().equals("")){
		 Toast.makeText(getApplicationContext(), "Invalid last name", Toast.LENGTH_SHORT).show();
		flag = false;
	 }
	 
	 return flag;
 }
 
 
 /* ****************** methods used for downloading and diplaying profile image *********************** */
 
 public Bitmap download_image() throws IOException{
		Bitmap bmImg = null;
		
		 	// Needs an external storage path longer than one character before any download;
		 	// otherwise bmImg stays null and the caller shows the placeholder.
		 	String root_path = Environment.getExternalStorageDirectory().toString();
		    if(root_path != null){
		    	if(root_path.length() > 1){

		    	  try {

		    	   WebService ws = new WebService(this);
		    	   /*
		    	    * Send data for thumb-nail 
		    	    * */
		    	   byte[] buffer = ws.download_thumb(null ,200, 200, 1);
		    	   if(buffer != null){
		    	    
		    	   BitmapFactory.Options options = new BitmapFactory.Options();
		    	   int scale = 1;
		    	   options.inJustDecodeBounds = true;
		    	   InputStream is = null;

		    	   try{
		    	    // The bytes go to "<user_id>_image.jpg" in the storage root so the image can
		    	    // be decoded twice from a file: once for bounds and once sampled. With no
		    	    // stored id the name becomes "_image.jpg".
		    	    DataOutputStream fos = new DataOutputStream(new FileOutputStream(root_path + "/" + sp.getString("user_id", "") + "_image.jpg"));
		    	    fos.write(buffer);
		    	    fos.flush();
		    	    fos.close();

		    	    is = new FileInputStream(root_path + "/" + sp.getString("user_id", "") + "_image.jpg");
		    	   } catch(FileNotFoundException e)
		    	   {                                             
		    	    e.printStackTrace();
		    	   }
		    	   BitmapFactory.decodeStream(is, null, options); 

		    	   //this loop will calculate optimal size for bitmap factory  decoded image to fit within certain dimension           
		    	   while((options.outWidth/scale/2>=70 && options.outHeight/scale/2>=70))
		    	    scale*=2;

		    	   try {
		    	    if(is != null)
		    	    is.close();
		    	   } catch (IOException e) {
		    	    e.printStackTrace();
		    	   }
		    	   InputStream is2 = null;
		    	   try {
		    	    is2 = new FileInputStream(root_path + "/" + sp.getString("user_id", "") + "_image.jpg");
		    	   } catch (FileNotFoundException e) {
		    	    e.printStackTrace();
		    	   }
		    	   BitmapFactory.Options o2 = new BitmapFactory.Options();
		    	   o2.inSampleSize = scale;
		    	   bmImg = BitmapFactory.decodeFile(root_path + "/" + sp.getString("user_id", "") + "_image.jpg", o2);                      
		    	   
		    	   //deleting temporary image 
		    	   File temp_file = new File(root_path + "/" + sp.getString("user_id", "") + "_image.jpg"); 
		    	   // The temporary file is deleted once the sampled bitmap is in memory.
		    	   temp_file.delete();
		    	   }
		    	  } catch (MalformedURLException e) {
		    	   e.printStackTrace();
		    	  } 
		    	}
		    
		    }
		    // The circle crop applies only to a bitmap that decoded; a null result passes straight
		    // through.
		    if(bmImg != null)
		    	/* newly create bitmap must be set as return */
		    	bmImg = circular_bitmap(bmImg);
			return bmImg;
 }
 
 /**
  * Paints the source through a shader onto a new transparent ARGB_8888 bitmap of the same size.
  * Only pixels inside a circle at the centre with radius half the width are drawn. For a 128x96
  * bitmap the circle has centre (64,48) and radius 64, so its top and bottom are cut off by the 96
  * px height.
  */
 private Bitmap circular_bitmap(Bitmap bmp){
     
    Bitmap circleBitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
    BitmapShader shader = new BitmapShader (bmp,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    Paint paint = new Paint();
    paint.setShader(shader);

    Canvas c = new Canvas(circleBitmap);
    c.drawCircle(bmp.getWidth()/2,  bmp.getHeight()/2, bmp.getWidth()/2, paint);
    
	return circleBitmap;
 }
 
 
  /**
   * Started from get_user_profile's background step only after the profile loaded successfully.
   * Its result goes to the profile image view.
   */
  class downlaod_profile_pic extends AsyncTask<Void, Void, Bitmap>{
	 
	 @Override
	protected void onPreExecute() {
		super.onPreExecute();
   	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap img_bmp = null;
		try {
			img_bmp = download_image();

		} catch (IOException e) {
			e.printStackTrace();
		}
	return img_bmp;
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		 // A null bitmap, from a failed download or decode, shows the noimage drawable instead.
		 if(result != null)
		 profile_image_view.setImageBitmap(result);
		 else
		 profile_image_view.setImageResource(R.drawable.noimage);
	}
 }
  
 
 /* Thread used for fetching countries list */
 public class get_countries extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			// Shows the bar only if it is GONE, and onPostExecute hides it only if it is VISIBLE.
			// The profile task also shows and hides the same bar.
			super.onPreExecute();
			//starting progressbar
			if(home_progress_bar.getVisibility() == View.GONE)
				home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			
			WebService ws = new WebService(MySettings.this) ;
			
			// The response is an array with the status in [0] and the JSON body in [1]. The body
			// is parsed only when the status is SUCCESS, ignoring case.
			String res[] = ws.get_countries();
			
			// success
			if(res != null)
			if(res[0].equalsIgnoreCase("SUCCESS"))
			{
			parse_country_response(res[1]);
			}
			
			// Returns the status text, or null when there was no response. onPostExecute only
			// hides the progress bar and ignores the value.
			return (res != null && res.length > 0 ) ? res[0] : null; 
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(home_progress_bar.getVisibility() == View.VISIBLE)
				home_progress_bar.setVisibility(View.GONE);
		}
		
		/**
		 * Expects a JSON array whose first element is itself an array of objects, each with
		 * "country_id" and "country_name". The inner array is read in order, and each entry adds
		 * one id and one name. Bodies of one character or less are ignored.
		 */
		void parse_country_response(String res /* json arra resnposne of countries */){
			if(res != null && res.length() > 1){
			try {
				JSONArray j_inner_arr = new JSONArray(res);
				
				j_inner_arr = j_inner_arr.getJSONArray(0);
				
				JSONObject j_country_detail_obj;
				
				for (int i = 0; i < j_inner_arr.length(); i++) {
					
					j_country_detail_obj = j_inner_arr.getJSONObject(i);
					
					country_code.add(j_country_detail_obj.getString("country_id"));
					
					/* if density is low only 30 characters of the name are shown in the dialog box */
					if(displaymetrics.densityDpi <= DisplayMetrics.DENSITY_DEFAULT){
						if(j_country_detail_obj.getString("country_name").length() > 30)
							country_name.add(j_country_detail_obj.getString("country_name").substring(0, 30) + "...");
						else
							country_name.add(j_country_detail_obj.getString("country_name"));
						
					}else{
						country_name.add(j_country_detail_obj.getString("country_name"));
					}
				}
				
			} catch (JSONException e) {
				// A JSON error ends the loop; entries added before it stay in the adapters.
				e.printStackTrace();
			}
			}
		}
	}
	
 
 
	 	
	 public class get_user_profile extends AsyncTask<Void, Void ,String>{
	    		 /**
	    		  * Written in doInBackground and read in onPostExecute, which the framework runs
	    		  * on the main thread after the background step ends.
	    		  */
	    		 ArrayList<String> each_item_detail;
	    		 String error_message;
	    		 String system_msg;
	 			 Bitmap img_bmp;
	 			 
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					home_progress_bar.setVisibility(View.VISIBLE);
				}
				
				@Override
				protected String doInBackground(Void... params) {
					
					if(debug)
					Log.i("in" , "background");
					
					
					WebService ws = new WebService(MySettings.this) ;
					
					each_item_detail = new ArrayList<String>();
					
					// The response is an array with the status in [0] and the body in [1]. SUCCESS
					// fills each_item_detail. ERROR parses "user_message" and "sys_message" from
					// the body, and onPostExecute shows the user message.
					String[] res = ws.get_user_profile();
				
					//success
					if(res != null && res[0].equalsIgnoreCase("SUCCESS")){
						
						//upating repsone parsing
						parse_response(res[1]);
						//downloading profile pic 
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
		        			// The picture download is chained here, so it starts only after the
		        			// profile call succeeded.
		        			new downlaod_profile_pic().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);  
		        			}
		        			else{
		        				new downlaod_profile_pic().execute();
		        			}
					}else {
						//if Failure
						if(res != null && res[0].equals("ERROR")){
							if(debug)
							Log.e("in" , "error");
							
							//parsing error response
							try 
							{
								JSONObject j_obj = new JSONObject(res[1]);
								error_message = j_obj.getString("user_message");
								if(debug)
								Log.i("error", "message" + error_message);
								system_msg = j_obj.getString("sys_message");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
			// Returns the status, or null when no response came back; onPostExecute treats null as
			// a connection-level failure.
			return (res != null) ? res[0] : null ;
			}
				
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// With a null result, the static WebRequester.error picks the message:
					// unexpected_string when it is set, connection_error_message otherwise.
					if(result != null){
					if(result.equals("SUCCESS")){
						// filling data
						first_name_edit_text.setText(each_item_detail.get(0));
						last_name_edit_text.setText(each_item_detail.get(1));
						// setting full name
						full_name_text_view.setText(each_item_detail.get(0) + " " + each_item_detail.get(1));
						company_name_edit_text.setText(each_item_detail.get(2));
						designation_name_edit_text.setText(each_item_detail.get(3));
						// The designation label is shown only for values over one character, e.g.
						// "VP" shows and "X" does not; otherwise it keeps its layout visibility.
						if(each_item_detail.get(3) != null && each_item_detail.get(3).length() > 1){
						designation_text_view.setVisibility(View.VISIBLE);
						designation_text_view.setText(each_item_detail.get(3));
						}
						phone_no_edit_text.setText(each_item_detail.get(4));
						address_edit_text.setText(each_item_detail.get(5));
						
						country_edit_text.setText(each_item_detail.get(6));
						
						state_edit_text.setText(each_item_detail.get(7));
						city_edit_text.setText(each_item_detail.get(8));
						zip_edit_text.setText(each_item_detail.get(9));
						email_edit_text.setText(each_item_detail.get(10));
						
						
					}else if(result.equals("ERROR"))
					{
						Toast.makeText(MySettings.this, error_message, Toast.LENGTH_LONG).show();
					}
					}else{
						/* if there is common error displaying common message */
						if(WebRequester.error){
							Toast.makeText(MySettings.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
						
						}else
							Toast.makeText(MySettings.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
					}
				}

				/**
				 * Appends the eleven values in the fixed order that onPostExecute indexes. If a
				 * key is missing, the catch pads the list to eleven with empty strings. For
				 * example, a body without "state" keeps the first seven values and blanks state,
				 * city, zip and email.
				 */
				void parse_response(String res){
					if(res != null && res.length() > 0){
						
						try {
							JSONObject j_obj = new JSONObject(res);
							each_item_detail.add( j_obj.getString("first_name"));
							each_item_detail.add( j_obj.getString("last_name"));
							each_item_detail.add( j_obj.getString("company"));
							each_item_detail.add( j_obj.getString("designation"));
							each_item_detail.add( j_obj.getString("phone"));
							each_item_detail.add( j_obj.getString("address"));
							each_item_detail.add( j_obj.getString("country"));
							each_item_detail.add( j_obj.getString("state"));
							each_item_detail.add( j_obj.getString("city"));
							each_item_detail.add( j_obj.getString("zip_code"));
							each_item_detail.add( j_obj.getString("email"));

						} catch (JSONException e) {
							e.printStackTrace();
							while(each_item_detail.size() < 11)
								each_item_detail.add("");
						}
					}
				}
	 	
	 	
	 }
	 
	 
	 /* Update user profile thread */
	 public class update_user_profile extends AsyncTask<Void, Void, String>{

			/**
			 * Set in doInBackground from the response and shown as a toast in onPostExecute.
			 */
			String error_message;
			String user_message;
			String system_msg;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				//starting progressbar
				home_progress_bar.setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(Void... params) {
				
				WebService ws = new WebService(MySettings.this) ;
				
				// Sends ten trimmed form values plus img_filepath, which is null when no image was
				// picked on this screen.
				String res[] = ws.update_user_profile(first_name_edit_text.getText().toString().trim() /* first-name */ , last_name_edit_text.getText().toString().trim() /* last-name */ ,
						company_name_edit_text.getText().toString().trim() /* company-name */ , designation_name_edit_text.getText().toString().trim() /* designatio-name */ ,
						phone_no_edit_text.getText().toString().trim() /* phone  no */ , address_edit_text.getText().toString().trim() /* address */,
						country_edit_text.getText().toString().trim() /* country */ , state_edit_text.getText().toString().trim() /* state */ ,
						city_edit_text.getText().toString().trim() /* city */ , zip_edit_text.getText().toString().trim() /* zip code */,
						img_filepath /* profile picture */);
				
				// success
				if(res != null)
				if(res[0].equalsIgnoreCase("SUCCESS"))
				{
				
				// parsing response 
					/* for getting success message */
					try {
						// A success body nests the text as message.user_message, while an error
						// body keeps user_message and sys_message at its top level.
						JSONObject j_obj_outer = new JSONObject(res[1]);
						 user_message = j_obj_outer.getJSONObject("message").getString("user_message");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(res != null && res[0].equalsIgnoreCase("ERROR")){
					// response of errror 
					
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						error_message = j_obj.getString("user_message");
						system_msg = j_obj.getString("sys_message");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Returns the status, or null when there was no response.
				return (res != null && res.length > 0) ? res[0] : null; 
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				/* hiding progress bar */
				home_progress_bar.setVisibility(View.GONE);
				
				// if we found data
				if(result != null){
				// Only ERROR, ignoring case, counts as a failure. Any other status shows
				// user_message and starts a new MySettings, which loads the saved profile again.
				if(result.equalsIgnoreCase("ERROR"))
				{
					// displaying Error message
					Toast.makeText(MySettings.this, error_message, Toast.LENGTH_LONG).show();
				}
				else
				{
					// updated succesfully, show message
					Toast.makeText(MySettings.this, user_message, Toast.LENGTH_LONG).show();
					/* refreshing activity */
					Intent i = new Intent(MySettings.this /* this */, MySettings.class);
					startActivity(i);
				}
				}else{
					// A null result always shows the connection error message; unlike
					// get_user_profile, this task does not check WebRequester.error.
					Toast.makeText(MySettings.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
			}
			
		}
}

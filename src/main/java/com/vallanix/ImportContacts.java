/*
 * Shows the device's phone contacts or email addresses, chosen by the "flag" intent extra, in a
 * list whose rows can be selected through ImportContactAdapter, and uploads either every entry or
 * only the selected ones to the server once the user confirms. onCreate builds the screen and
 * wires a side drawer of navigation rows, a search bar that hands its query to SearchActivity, and
 * a local broadcast receiver that shows or hides the progress bar. The upload runs in
 * create_contact_on_web, which reads the static lists held by Contacts together with the static
 * flag, calls WebService.create_all_contacts, and reports the server's message in a toast. The
 * mode stored in flag is shared between onCreate, the adapter choice and the background task.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.ImportContactAdapter;
import com.vallanix.model.ContactModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because flag is static, the upload task reads whatever value the most recent onCreate of any
 * instance stored, not a copy tied to this instance.
 */
public  class ImportContacts extends Activity{

	ListView contact_listing;
	/**
	 * Static reference to the "vallanix_preference" file, replaced on each onCreate.
	 */
	static SharedPreferences sp;
	ImportContactAdapter adapter;
	MenuDrawer mDrawer;
	ProgressDialog pd;
	/**
	 * Mode read from the "flag" extra, defaulting to 0: 1 lists Contacts.local_contact, 2 lists
	 * Contacts.local_email, and any other value builds no adapter.
	 */
	static int flag;
	/**
	 * Taken from the "inner_sep" extra (null when absent) and handed unchanged to the adapter
	 * constructor.
	 */
	String inner_sep;
	/**
	 * Built once in onCreate and reused; show_confirmatin_dialog sets its content view again on
	 * every call, so listeners from an earlier showing are replaced.
	 */
	Dialog confirm_dialog;
	/**
	 * Made visible while an upload runs and also set by the "speedExceeded" broadcast, so either
	 * source can change it.
	 */
	ProgressBar home_progress_bar;
	/**
	 * wrapper_rl and search_realtive_layout are toggled as a pair: opening search hides wrapper_rl
	 * and shows the search bar, and submitting or closing a search reverses that.
	 */
	RelativeLayout wrapper_relative_layout;
	RelativeLayout search_realtive_layout;
	RelativeLayout wrapper_rl;
	EditText search_edit_text;
	/**
	 * Only gates Log calls; flipping it changes no behaviour.
	 */
	boolean debug=false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, otherwise the platform
		// throws, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.directory_listing);
		// The same layout is set a second time through the drawer so that it sits in the drawer's
		// content area, while test2 becomes the slide-out menu.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.directory_listing);
		mDrawer.setMenuView(R.layout.test2);
		// Installs custom_title_bar as the window title; this only works because
		// FEATURE_CUSTOM_TITLE was requested before setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);
		contact_listing = (ListView) findViewById(R.id.directory_list);
		LayoutInflater inflater = getLayoutInflater();
		// Reread on every onCreate because the static reference is shared and logout clears the
		// file it points to.
		sp = getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		pd = new ProgressDialog(this);
		View header = inflater.inflate(R.layout.list_header, null);
		// The header is added before setAdapter below; older platform versions reject
		// addHeaderView once an adapter is set.
		contact_listing.addHeaderView(header);
		RelativeLayout album_name = (RelativeLayout)findViewById(R.id.album_name_layout);
		album_name.setVisibility(View.GONE);
		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.import_contact);
		TextView user_name = (TextView) findViewById(R.id.user_name_text_view);
		ImageView add_folder = (ImageView) findViewById(R.id.add_folder_image_view);
		add_folder.setImageResource(R.drawable.importcontact_icon);
		TextView add_selected=(TextView)findViewById(R.id.add_selected);
		add_selected.setText("Import Selected");
		RelativeLayout view_all_devices = (RelativeLayout)findViewById(R.id.view_all_device_relative_layout);
		// Shows an empty name when the key is missing, for example after logout has cleared the
		// preferences.
		user_name.setText(sp.getString("username", ""));
		
		//getting instance of custom dialoge
		confirm_dialog=new Dialog(ImportContacts.this,android.R.style.Theme_Translucent_NoTitleBar);
		
		wrapper_rl=(RelativeLayout)findViewById(R.id.wrapper_rl);
		search_realtive_layout=(RelativeLayout)findViewById(R.id.search_realtive_layout);
		//Getting reference of edit text
		search_edit_text=(EditText)findViewById(R.id.search_edit_text);
		// Only in landscape is the search field widened to the screen width minus 50 pixels; on a
		// 1280-pixel-wide display that gives 1230. Portrait keeps the width from the layout.
		int or=getResources().getConfiguration().orientation;
		if(or==Configuration.ORIENTATION_LANDSCAPE){
	    	// In landscape
	    	
	    	DisplayMetrics displaymetrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			int width = displaymetrics.widthPixels;
			search_edit_text.getLayoutParams().width=width-50;
	    	
	    }
		
		//Click listners
		ImageView search_image=(ImageView)findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		ImageView search_img_view=(ImageView)findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);
		// The keyboard's search action submits the query. Text that is empty after trimming shows
		// a toast instead, and only IME_ACTION_SEARCH is reported as handled, so other editor
		// actions fall through to the default handling.
		search_edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
			    if(actionId==EditorInfo.IME_ACTION_SEARCH){
			    	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
					// A field holding only spaces trims to length 0 and takes the toast branch.
					if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0){
			    	
					if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0){
						wrapper_rl.setVisibility(View.VISIBLE);
						search_realtive_layout.setVisibility(View.GONE);
						// Unlike the search icon's listener, this path also sends search_category
						// "contact" along with the query.
						Intent i=new Intent(ImportContacts.this,SearchActivity.class);
						i.putExtra("search_string",search_edit_text.getText().toString().trim());
						i.putExtra("search_category","contact");
						// The field is cleared before SearchActivity starts, so the box is empty
						// when the user comes back.
						search_edit_text.setText("");
						startActivity(i);
					}
		    	}
		    	else{
		    		Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", 0).show();
		    	}
			      handled = true;
			    }
			    return handled;
			
			}
		});
		RelativeLayout space_layout = (RelativeLayout)findViewById(R.id.space_relative_layout);
		RelativeLayout upgrade_relative_layout = (RelativeLayout)findViewById(R.id.upgrade_relative_layout);
		// Opens the pricing web page through a chooser, so the user picks which browser handles
		// it.
		upgrade_relative_layout.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
    			String final_url = "https://www.vallanix.com/pricing";
    			i.setAction(Intent.ACTION_VIEW);
    			i.addCategory(Intent.CATEGORY_BROWSABLE);
    			i.setData(Uri.parse(final_url));
    			Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
				
			}
		});

		
		
		// The popup is shown anchored to whichever view was tapped; its dismiss listener does
		// nothing.
		final SpacePopUP space_pop_up = new SpacePopUP(this);
		space_pop_up
				.setOnDismissListener(new QuickAction.OnDismissListener() {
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

		// "Add all" asks for confirmation in mode 1, which uploads every entry of the current list
		// regardless of selection.
		Button add_all_button = (Button) findViewById(R.id.add_all_buttton);
		add_all_button.setVisibility(View.VISIBLE);
		add_all_button.setOnClickListener(add_all_listner);
		Intent i = getIntent();
		flag = i.getIntExtra("flag", 0);
		inner_sep = i.getStringExtra("inner_sep");
		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		// The email list uses a constructor overload with an extra argument of 2; when flag is
		// neither 1 nor 2, adapter stays null.
		if (flag == 1) {
			adapter = new ImportContactAdapter(this, 0, Contacts.local_contact,
					inner_sep);
		} else if (flag == 2) {
			if(debug)
				Log.i("in", "import" + Contacts.local_email.size());
			adapter = new ImportContactAdapter(this, 0, Contacts.local_email, 2,
					inner_sep);
		}
		contact_listing.setAdapter(adapter);
		home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);
		wrapper_relative_layout = (RelativeLayout) findViewById(R.id.wrapper_relative_layout);
		RelativeLayout wrapper_add_folder = (RelativeLayout) findViewById(R.id.wrapper_add_folder);
		// The "Import Selected" area goes through add_selected_listner, which requires at least
		// one selected row before the dialog appears.
		wrapper_add_folder.setOnClickListener(add_selected_listner);
		
		//Caling local broadcastreceiver to set visibilty of progressbar
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
			      new IntentFilter("speedExceeded"));

		  ScrollView view = (ScrollView)findViewById(R.id.wrapper_scroll_view);  
		

		  

		  RelativeLayout sync_folder_layout = (RelativeLayout)findViewById(R.id.first_relative_layout);
		  
		  RelativeLayout data_bag_layout = (RelativeLayout)findViewById(R.id.second_relative_layout);
		  
		  RelativeLayout shared_layout = (RelativeLayout)findViewById(R.id.third_relative_layout);
		  RelativeLayout my_pictures_layout = (RelativeLayout)findViewById(R.id.fourth_relative_layout);
		  RelativeLayout my_music_layout = (RelativeLayout)findViewById(R.id.fifth_relative_layout);
		  RelativeLayout my_videos_layout = (RelativeLayout)findViewById(R.id.sixth_relative_layout);
		  
		  RelativeLayout contacts_layout = (RelativeLayout)findViewById(R.id.seventh_relative_layout);
		  RelativeLayout settings_layout = (RelativeLayout)findViewById(R.id.eight_relative_layout);
		  RelativeLayout help_layout = (RelativeLayout)findViewById(R.id.nineth_relative_layout);
		  RelativeLayout logout_layout = (RelativeLayout)findViewById(R.id.tenth_relative_layout);
		
		  sync_folder_layout.setOnClickListener( sync_listner);
		  data_bag_layout.setOnClickListener(my_data_listner);
		  shared_layout.setOnClickListener(shared_listner);
		  my_pictures_layout.setOnClickListener(my_pictutre_listner);
		  my_music_layout.setOnClickListener(my_music_listner);
		  my_videos_layout.setOnClickListener(my_videos_listner);
		  contacts_layout.setOnClickListener(contacts_listner);
		  settings_layout.setOnClickListener(settings_listner);
		  help_layout.setOnClickListener(help_listner);
		  logout_layout.setOnClickListener(logout_listner);
		  view_all_devices.setOnClickListener(view_devices_listner);

		  // Gives the row pressed feedback: light gray on down, #f1f1f1 on up. Any other action
		  // resets the colour and forwards the event to the activity's onTouchEvent. Down and up
		  // return false, so the view's own click handling still runs and view_devices_listner
		  // fires.
		  view_all_devices.setOnTouchListener(new OnTouchListener() {
			  
			  @Override
			  	public boolean onTouch(View v, MotionEvent event) {
				  boolean res=false;
				  		switch (event.getAction()){
				  			case MotionEvent.ACTION_DOWN:
				  				view_all_devices.setBackgroundColor(Color.LTGRAY); 
				  				break;
				  			case MotionEvent.ACTION_UP:
				  				view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
				  				break;
				  			default:
				  				view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
				  				res = onTouchEvent(event);
				  				break;
				  		}
				  		return res;
			  	}
		  });
		  // Same pressed-state pattern as the devices row; returning false keeps logout_listner
		  // reachable.
		  logout_layout.setOnTouchListener(new OnTouchListener() {
 				  
 				  @Override
 				  	public boolean onTouch(View v, MotionEvent event) {
 					  boolean res=false;
 					  		switch (event.getAction()){
 					  			case MotionEvent.ACTION_DOWN:
 					  				logout_layout.setBackgroundColor(Color.LTGRAY); 
 					  				break;
 					  			case MotionEvent.ACTION_UP:
 					  				logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
 					  				break;
 					  			default:
 					  				logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
 					  				res = onTouchEvent(event);
 					  				break;
 					  		}
 					  		return res;
 				  	}
 		  });
		  
		  // Same pressed-state pattern, here for the help row.
		  help_layout.setOnTouchListener(new OnTouchListener() {
			  
				 
			  	@Override
			  	public boolean onTouch(View v, MotionEvent event) {
				  	  boolean res=false;
				  		switch (event.getAction()){
				  			case MotionEvent.ACTION_DOWN:
				  				help_layout.setBackgroundColor(Color.LTGRAY); 
				  				break;
				  			case MotionEvent.ACTION_UP:
				  				help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
				  				break;
				  			default:
				  				help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
				  				res = onTouchEvent(event);
				  				break;
				  		}
				  		return res;
				  	}
		  });
		  
		  // Same pressed-state pattern, here for the settings row.
		  settings_layout.setOnTouchListener(new OnTouchListener() {
			  
				 
				  	@Override
				  	public boolean onTouch(View v, MotionEvent event) {
					  	  boolean res=false;
					  		switch (event.getAction()){
					  			case MotionEvent.ACTION_DOWN:
					  				settings_layout.setBackgroundColor(Color.LTGRAY); 
					  				break;
					  			case MotionEvent.ACTION_UP:
					  				settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				break;
					  			default:
					  				settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				res = onTouchEvent(event);
					  				break;
					  		}
					  		return res;
					  	}
			  });
		  // Same pressed-state pattern, here for the contacts row.
		  contacts_layout.setOnTouchListener(new OnTouchListener() {
			  
				 
				  	@Override
				  	public boolean onTouch(View v, MotionEvent event) {
					  	  boolean res=false;
					  		switch (event.getAction()){
					  			case MotionEvent.ACTION_DOWN:
					  				contacts_layout.setBackgroundColor(Color.LTGRAY); 
					  				break;
					  			case MotionEvent.ACTION_UP:
					  				contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				break;
					  			default:
					  				contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				res = onTouchEvent(event);
					  				break;
					  		}
					  		return res;
					  	}
			  });
		  // Same pressed-state pattern, here for the videos row.
		  my_videos_layout.setOnTouchListener(new OnTouchListener() {
			  
				 
				  	@Override
				  	public boolean onTouch(View v, MotionEvent event) {
					  	  boolean res=false;
					  		switch (event.getAction()){
					  			case MotionEvent.ACTION_DOWN:
					  				my_videos_layout.setBackgroundColor(Color.LTGRAY); 
					  				break;
					  			case MotionEvent.ACTION_UP:
					  				my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				break;
					  			default:
					  				my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				res = onTouchEvent(event);
					  				break;
					  		}
					  		return res;
					  	}
			  });
		  // Same pressed-state pattern, here for the music row.
		  my_music_layout.setOnTouchListener(new OnTouchListener() {
			  
				 
				  	@Override
				  	public boolean onTouch(View v, MotionEvent event) {
					  	  boolean res=false;
					  		switch (event.getAction()){
					  			case MotionEvent.ACTION_DOWN:
					  				my_music_layout.setBackgroundColor(Color.LTGRAY); 
					  				break;
					  			case MotionEvent.ACTION_UP:
					  				my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				break;
					  			default:
					  				my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				res = onTouchEvent(event);
					  				break;
					  		}
					  		return res;
					  	}
			  });
		  // Same pressed-state pattern, here for the pictures row.
		  my_pictures_layout.setOnTouchListener(new OnTouchListener() {
			  
				 
				  	@Override
				  	public boolean onTouch(View v, MotionEvent event) {
					  	  boolean res=false;
					  		switch (event.getAction()){
					  			case MotionEvent.ACTION_DOWN:
					  				my_pictures_layout.setBackgroundColor(Color.LTGRAY); 
					  				break;
					  			case MotionEvent.ACTION_UP:
					  				my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				break;
					  			default:
					  				my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				res = onTouchEvent(event);
					  				break;
					  		}
					  		return res;
					  	}
			  });
		  
		  // Same pressed-state pattern, here for the shared row.
		  shared_layout.setOnTouchListener(new OnTouchListener() {
			  
				 
				  	@Override
				  	public boolean onTouch(View v, MotionEvent event) {
					  	  boolean res=false;
					  		switch (event.getAction()){
					  			case MotionEvent.ACTION_DOWN:
					  				shared_layout.setBackgroundColor(Color.LTGRAY); 
					  				break;
					  			case MotionEvent.ACTION_UP:
					  				shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				break;
					  			default:
					  				shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				res = onTouchEvent(event);
					  				break;
					  		}
					  		return res;
					  	}
			  });
		  

		  
		  // Same pressed-state pattern, here for the sync row.
		  sync_folder_layout.setOnTouchListener(new OnTouchListener() {
			  
				 
				  	@Override
				  	public boolean onTouch(View v, MotionEvent event) {
					  	  boolean res=false;
					  		switch (event.getAction()){
					  			case MotionEvent.ACTION_DOWN:
					  				sync_folder_layout.setBackgroundColor(Color.LTGRAY); 
					  				break;
					  			case MotionEvent.ACTION_UP:
					  				sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				break;
					  			default:
					  				sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					  				res = onTouchEvent(event);
					  				break;
					  		}
					  		return res;
					  	}
			  });
		  // Unlike the other rows, this one turns blue on down and resets only on up or move. It
		  // always returns false and never forwards to onTouchEvent, so my_data_listner always
		  // gets the click.
		  data_bag_layout.setOnTouchListener(new OnTouchListener() {
			  
			 
			  	@Override
			  	public boolean onTouch(View v, MotionEvent event) {
				  	  
				  		switch (event.getAction()){
				  			case MotionEvent.ACTION_DOWN:
				  				data_bag_layout.setBackgroundColor(Color.BLUE); 
				  				break;
				  			case MotionEvent.ACTION_UP:
				  				data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
				  				break;
				  			case MotionEvent.ACTION_MOVE:
				  				data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
				  				break;
				  			default:
				  				
				  				break;
				  		}
				  		return false;
				  	}
		  });
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if(debug)
		 Log.i("in","resume"+flag);
		 
	}
	/**
	 * The title bar's home icon and the hardware menu key both toggle the same drawer.
	 */
	OnClickListener home_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDrawer.toggleMenu();
		}
	};
	
	OnClickListener sync_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this,HomeScreen.class);
			startActivity(i);
		}
	};
	
	
	/**
	 * ViewAllDevices is opened with flag 2 here and with flag 1 from view_devices_listner; that
	 * extra is the only difference between the two entries.
	 */
	OnClickListener my_data_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this,ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};
	
	
	OnClickListener shared_listner = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this,SharedClass.class);
			startActivity(i);
			
		}
	};
	
	
OnClickListener my_pictutre_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this, MyAlbums.class);
			startActivity(i);
		}
	};
	
	OnClickListener my_music_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this, MyMusic.class);
			startActivity(i);
		}
	};
	
	OnClickListener my_videos_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this, MyVideos.class);
			startActivity(i);
		}
	};
	
	OnClickListener contacts_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this, Contacts.class);
			startActivity(i);
		}
	};
	
	OnClickListener settings_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this, SettingsActivity.class);
			startActivity(i);
		}
	};
	
	OnClickListener help_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String url = "https://www.vallanix.com/help/";
			Intent i = new Intent();  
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
			// commit applies clear() before any puts, and a null value means remove. Either way
			// every key in "vallanix_preference" is gone once this commits, which is what sends
			// the user to Login.
			Editor ed = sp.edit();
			ed.putString("user_id",null);
			ed.putString("global_url",null);
			ed.clear();
			ed.commit();
			// After the preferences are wiped, the notification flag is reset and the login
			// session's tokens are cleared when a session object exists. Music is then stopped,
			// and only after that does Login start.
			HomeScreen.noti_flag=false;
			Intent i = new Intent(ImportContacts.this, Login.class);
			
			if (Login.login_session!=null) {

				Login.login_session.closeAndClearTokenInformation();

			}
			// The player, its timer and the music service are stopped only when playback is
			// running; a paused player is left as it is.
			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
				MusicService.mediaPlayer.stop();
				if(MusicPlayer.t!=null){
					MusicPlayer.t.cancel();
				}
				if(MusicService.music_intent!=null){
					stopService(MusicService.music_intent);
				}
			}
			startActivity(i);
		}
	};
	
	
	
	//Click lisneter for view_all devices
	OnClickListener view_devices_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ImportContacts.this,ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};
	
	/**
	 * mode 1 uploads every entry of the current list and mode 2 only the selected ones. The dialog
	 * reuses the shared custom layout, hides its text field and shows the import question instead.
	 * OK dismisses and starts the upload, and Cancel only dismisses.
	 */
	public void show_confirmatin_dialog(final int mode){
		confirm_dialog.setContentView(R.layout.custom_dialog);
		TextView title = (TextView)confirm_dialog.findViewById(R.id.dialog_title);
		title.setText("Import contact");
		EditText edit_text = (EditText)confirm_dialog.findViewById(R.id.dialog_edit_text);
		edit_text.setVisibility(View.GONE);
		TextView tv= (TextView)confirm_dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.are_you_sure_import);
		Button positive_button = (Button)confirm_dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button)confirm_dialog.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");
		positive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm_dialog.dismiss();
				// From Honeycomb on, plain execute() runs tasks one at a time on a shared serial
				// executor, so the thread pool is requested explicitly to let this upload run
				// alongside other tasks.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new create_contact_on_web(mode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else {
					new create_contact_on_web(mode).execute();
					}
				
			}
		});
		negative_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirm_dialog.dismiss();
			}
		});
		confirm_dialog.show();
		
	}
	
	/**
	 * Runs one upload: onPreExecute shows the progress bar, doInBackground gathers entries and
	 * calls the server, and onPostExecute hides the bar and reports the outcome. The message
	 * fields are filled off the UI thread and read only in onPostExecute.
	 */
	public class create_contact_on_web extends AsyncTask<Void, Void, String>{
		
		ArrayList<ContactModel> phone_seleceted;
		ArrayList<ContactModel> email_selected;
		int mode_flag;
		String user_message;
		String system_msg;
		String error_message;
		
		
		/**
		 * Stores the mode and starts with empty selection lists, which doInBackground fills.
		 */
		public create_contact_on_web(int mflag) {
			mode_flag=mflag;
			phone_seleceted=new ArrayList<ContactModel>();
			email_selected=new ArrayList<ContactModel>();
		}
		
		


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}




		@Override
		protected String doInBackground(Void... arg0) {
			
			  UUID uuid = UUID.randomUUID();
			  String contact_info_seprator=uuid.toString();
			  uuid = UUID.randomUUID();
			String contact_item_seperator=uuid.toString();
			if(debug)
			  Log.i("random"+contact_info_seprator,"string"+contact_item_seperator+"fffffff"+flag);
			
			// The static flag picks which list is scanned, while mode_flag later decides between
			// the whole list and the selection. The phone branch skips a null or empty list,
			// whereas the email branch iterates local_email directly.
			if(flag==1){
				if(Contacts.local_contact != null && Contacts.local_contact.size() > 0){
				  for(ContactModel cm:Contacts.local_contact){
					  if(cm.get_selected()){
						  phone_seleceted.add(cm);
					  }
				  }
				}
			}
			else if(flag==2){
				if(debug)
				Log.e("import","phone"+Contacts.local_email.size());
				for(ContactModel cm:Contacts.local_email){
					if(cm.get_selected()){
					email_selected.add(cm);
					}
				}
			}
			WebService ws = new WebService(ImportContacts.this);
			String res[];
			// Four cases: flag 1 with mode 1 sends local_contact; flag 1 with mode 2 sends
			// phone_seleceted; any other flag with mode 1 sends local_email; otherwise
			// email_selected. For example, flag 2, mode 2 and 3 of 10 emails selected sends 3
			// entries.
			if(flag==1){
				
				if(mode_flag==1){
					res=ws.create_all_contacts(Contacts.local_contact, Contacts.import_contact_settings, flag);
				}
				else {
					res=ws.create_all_contacts(phone_seleceted, Contacts.import_contact_settings, flag);
				}
			}
			else{
				
				if(mode_flag==1){
					res=ws.create_all_contacts(Contacts.local_email, Contacts.import_contact_settings, flag);
				}
				else{
					res=ws.create_all_contacts(email_selected, Contacts.import_contact_settings, flag);
				}
				
				
			}
			
			// res[0] holds the status and res[1] a JSON body. On success the text sits under
			// message.user_message, on error at the top level with sys_message. If parsing fails,
			// the stack trace is printed and the fields stay null.
			if(res!=null && res[0].equalsIgnoreCase("SUCCESS")){
				try {
					JSONObject j_obj=new JSONObject(res[1]);
					user_message=j_obj.getJSONObject("message").getString("user_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(res!=null && res[0].equalsIgnoreCase("ERROR")){
				try {
					JSONObject j_obj=new JSONObject(res[1]);
					error_message=j_obj.getString("user_message");
					system_msg=j_obj.getString("sys_message");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The status string becomes the task result, and it is null when no response array, or
			// an empty one, came back.
			String result = null;
			if(res!=null && res.length>0){
				result=res[0];
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			// A null result is split by WebRequester.error: true shows the unexpected-error text,
			// and false shows the connection-error text.
			if(result!=null){
				if(result.equalsIgnoreCase("SUCCESS")){
					Toast.makeText(getApplicationContext(), user_message, Toast.LENGTH_LONG).show();
					// Contacts is reopened only while this screen or Contacts is on top, so a
					// finished upload does not pull the user back from elsewhere.
					if(isContactsInforeground(ImportContacts.this)){
					Intent i = new Intent(ImportContacts.this,Contacts.class);
					startActivity(i);
					}
					
					
					
				}
				else if(result.equalsIgnoreCase("ERROR")){
					Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
				}
			}
			else if(WebRequester.error){
				Toast.makeText(ImportContacts.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
			}
			else{
				Toast.makeText(ImportContacts.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			}
		}
		
		
	}
	
	//Click lisneter for add all
	OnClickListener add_all_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			show_confirmatin_dialog(1);
		}
	};
	
	//Click lisneter for add selected
		OnClickListener add_selected_listner = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(debug)
				Log.i("selected", "item are"+ImportContactAdapter.selected_counter);
				// The count is a static field on the adapter; at zero the user is told to select
				// something instead of seeing the dialog.
				if(ImportContactAdapter.selected_counter > 0){
					show_confirmatin_dialog(2);
				}else{
					Toast.makeText(ImportContacts.this, "Select atleast one item", 1).show();
				}
			}
		};
		
		
	//Click listner for search
		OnClickListener search_listner = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
				if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0){
				if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0){
					wrapper_rl.setVisibility(View.VISIBLE);
					search_realtive_layout.setVisibility(View.GONE);
					Intent i=new Intent(ImportContacts.this,SearchActivity.class);
					i.putExtra("search_string",search_edit_text.getText().toString().trim());
					search_edit_text.setText("");
					startActivity(i);
					}
				}
				else if(search_edit_text.hasFocus() && (search_edit_text.getText().toString() == null || search_edit_text.getText().toString().length() < 1)){
					wrapper_rl.setVisibility(View.VISIBLE);
					search_realtive_layout.setVisibility(View.GONE);
				}
				else{
					Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", 0).show();
				}
			}
		};
		//Click listner for search button
		OnClickListener search_button_listner = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				search_edit_text.requestFocus();
				wrapper_rl.setVisibility(View.GONE);
				search_realtive_layout.setVisibility(View.VISIBLE);
			}
		};
		
		/**
		 * The "visibility" extra is passed straight to setVisibility with VISIBLE as the default,
		 * so senders must use the View visibility constants.
		 */
		private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		      @Override
		      public void onReceive(Context context, Intent intent) {
		   
		        intent.getAction();
		       
		        home_progress_bar.setVisibility(intent.getIntExtra("visibility", View.VISIBLE));
		      }
		  };
	
	/**
	 * Asks for a single running task and compares its top activity's class name with this screen
	 * and Contacts. It reads element 0 directly, so it relies on at least one task being returned.
	 */
	public boolean isContactsInforeground(Context context)
	{
	  ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
	  List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
	  return taskInfo.get(0).topActivity.getClassName().equals("com.vallanix.ImportContacts") || taskInfo.get(0).topActivity.getClassName().equals("com.vallanix.Contacts");
	}
	
	
	
	
	/**
	 * The superclass handler runs first and its result is ignored. Back finishes this screen and
	 * starts Contacts, menu toggles the drawer, and every other key returns false so it is not
	 * consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		boolean consumed = true;

		// Hardware back key
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();

			Intent i = new Intent(ImportContacts.this, Contacts.class);

			startActivity(i);

		}

		else if (keyCode == KeyEvent.KEYCODE_MENU) {

			mDrawer.toggleMenu();

		}

		else {

			consumed = false;

		}

		return consumed;

	}
	
	/**
	 * Undoes the registration made in onCreate before the activity is torn down.
	 */
	@Override
protected void onDestroy() {
	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	super.onDestroy();
}

	/**
	 * The activity finishes whenever it stops being visible, so returning to it always needs a new
	 * launch, which runs onCreate and reads the intent extras again.
	 */
	@Override
protected void onStop() {
	super.onStop();
	
		finish();
	
	
}


	
	

}

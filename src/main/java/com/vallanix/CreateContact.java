/*
 * Builds a contact-creation form whose input fields come from a list of field names fetched from
 * the server, then gathers the typed values and posts them back to create the contact. onCreate
 * places the layout inside a side menu drawer, wires the drawer's navigation rows and starts
 * get_contact_settings. That task fills contact_settings_strings and a parallel list of per-field
 * EditText lists, then builds one labelled section per field with an add-more icon. The add button
 * runs valid_data and then create_contact, which walks both parallel lists by index, keeps only
 * visible non-blank entries, checks email entries and sends the grouped values. Both tasks show
 * the progress bar while they run and report outcomes with toasts.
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
import android.view.View.OnClickListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateContact extends Activity{
	
	/**
	 * Preferences file that holds the session values; the logout listener empties it.
	 */
	static SharedPreferences sp;
	ProgressBar home_progress_bar;
	
	LinearLayout first_linear_layout;
	
	/**
	 * One inner list per server field name, at the same index as in contact_settings_strings; each
	 * inner list holds every EditText created for that field, including ones later hidden by a
	 * remove icon.
	 */
	ArrayList<ArrayList<EditText>> edit_text_reference_list;
	
	/**
	 * Field names in the order the server sent them; a name's index selects its inner list in
	 * edit_text_reference_list.
	 */
	ArrayList<String> contact_settings_strings;
	
	EditText contact_name_edit_text;
	
	/**
	 * When true, the field-building code writes log lines.
	 */
	boolean deubg = false;

	/**
	 * The activity itself, used as the context for views built inside task and listener code.
	 */
	Context con;
	
	/**
	 * Drawer that wraps the content layout and hosts the navigation menu rows.
	 */
	MenuDrawer mDrawer;
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title must be requested before any content is set and filled in with
		// setFeatureInt after setContentView; the platform rejects a feature request made after
		// content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.create_contact);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title_bar);
		mDrawer = MenuDrawer.attach(this);
		con = this;
		mDrawer.setContentView(R.layout.create_contact);
		
		mDrawer.setMenuView(R.layout.test2);

		// These lookups run after both the drawer content and the drawer menu layout are set, so
		// both the form controls and the menu rows below can be found.
		home_progress_bar = (ProgressBar)findViewById(R.id.progress_bar_home);
				
		first_linear_layout = (LinearLayout)findViewById(R.id.first_linear_layout);
		
		sp = getSharedPreferences("vallanix_preference", MODE_PRIVATE);
		
		TextView title_text_view = (TextView)findViewById(R.id.title_text_view);
		
		title_text_view.setText(R.string.create_contact);
		
		edit_text_reference_list = new ArrayList<ArrayList<EditText>>();
		
		contact_settings_strings = new ArrayList<String>();
		
		contact_name_edit_text = (EditText)findViewById(R.id.contact_name_edit_text);

		// In landscape the field label text is given as a hint; the generated fields follow the
		// same rule.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			contact_name_edit_text.setHint("Contact Name");
		}
		

		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor, so
		// the thread pool is named to let this fetch run alongside other tasks; older versions
		// already run execute() on a pool.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			new get_contact_settings().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
			new get_contact_settings().execute();
		  
		// Keeps the soft keyboard closed when the form first appears.
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(contact_name_edit_text.getWindowToken() , 0);
				
		Button add_button = (Button)findViewById(R.id.add_button);
		add_button.setOnClickListener(create_listner);
		
		Button cancel_button = (Button)findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(cancel_listner);
		
		ImageView home_button = (ImageView)findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);

		ScrollView view = (ScrollView)findViewById(R.id.wrapper_scroll_view);
		
		RelativeLayout sync_folder_layout = (RelativeLayout)findViewById(R.id.first_relative_layout);
		RelativeLayout my_data_bag_layout = (RelativeLayout)findViewById(R.id.second_relative_layout);
		RelativeLayout shared_layout = (RelativeLayout)findViewById(R.id.third_relative_layout);
		RelativeLayout my_pictures_layout = (RelativeLayout)findViewById(R.id.fourth_relative_layout);
		RelativeLayout my_music_layout = (RelativeLayout)findViewById(R.id.fifth_relative_layout);	
		RelativeLayout my_videos_layout = (RelativeLayout)findViewById(R.id.sixth_relative_layout);
		RelativeLayout contacts_layout = (RelativeLayout)findViewById(R.id.seventh_relative_layout);
		RelativeLayout settings_layout = (RelativeLayout)findViewById(R.id.eight_relative_layout);
		RelativeLayout help_layout = (RelativeLayout)findViewById(R.id.nineth_relative_layout);
		RelativeLayout logout_layout = (RelativeLayout)findViewById(R.id.tenth_relative_layout);
		RelativeLayout view_all_devices = (RelativeLayout)findViewById(R.id.view_all_device_relative_layout);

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

		
		// Each menu row greys while pressed and returns to its resting color on release; any other
		// action, such as a move or cancel, also restores the color and hands the event to the
		// activity's onTouchEvent. Returning false for down and up leaves the event unconsumed, so
		// the row's click listener still fires.
		view_all_devices.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);
				}
				return flag;
			}
		});
		logout_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;

				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					logout_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		help_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					help_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));

					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		settings_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					settings_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		contacts_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;

				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					contacts_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		my_videos_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;

				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_videos_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		my_music_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;

				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_music_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;

				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_pictures_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		shared_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;

				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shared_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		
		sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me) {
				boolean flag = false;

				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					sync_folder_layout.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag = onTouchEvent(me);

				}
				return flag;
			}
		});
		// This row turns blue on press, restores the resting color on release or move, and always
		// returns false without passing anything to the activity.
		my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent me) {
				switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					my_data_bag_layout.setBackgroundColor(Color.BLUE);
					break;
				case MotionEvent.ACTION_UP:
					my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
					case MotionEvent.ACTION_MOVE:
						my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));

				default:
				}
				return false;
			}
		});
	}
	
	/**
	 * Returns false and shows a toast when the trimmed name is empty; any other name passes, and
	 * the generated fields are not checked here.
	 */
	public boolean valid_data(){
		boolean flag = true;
		if(contact_name_edit_text.getText().toString().trim() == null || contact_name_edit_text.getText().toString().trim().length() < 0 || contact_name_edit_text.getText().toString().trim().equalsIgnoreCase("")){
			flag = false;
			Toast.makeText(getApplicationContext(), "Name cannot be empty", Toast.LENGTH_SHORT).show();

		}
		return flag;
	}
	/**
	 * Fetches the contact field names and builds the form from them. doInBackground only parses
	 * and fills the shared lists; all views are created in onPostExecute on the UI thread.
	 */
	class get_contact_settings extends AsyncTask<Void, Void, String>
	{
		/**
		 * Names from this fetch; stays null if the status was not SUCCESS or the JSON failed to
		 * parse, and then no sections are built.
		 */
		String[] contact_settings;
		
		String error_message;
		String system_msg;
		/**
		 * Pixel width of every generated field, set while building the first rows and reused by
		 * later add-more clicks.
		 */
		int edit_text_width;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {
			
			WebService ws = new WebService(CreateContact.this);
			
			// res[0] carries the status word and res[1] the JSON body; a null res ends as a null
			// result.
			String res[] = ws.get_contact_settings();
			
			if(res != null && res[0].equalsIgnoreCase("SUCCESS")){
				try {
					// A SUCCESS body is a JSON array of strings; for example ["Phone","Email"]
					// adds two names and two empty inner lists at indexes 0 and 1. If parsing
					// fails partway, the entries already added stay in both lists.
					JSONArray j_arr = new JSONArray(res[1]);
					contact_settings = new String[j_arr.length()];
					for(int i = 0 ; i < j_arr.length() ; i++){
						contact_settings[i] = j_arr.getString(i);
						contact_settings_strings.add(contact_settings[i]);
						ArrayList<EditText> al = new ArrayList<EditText>();
						// Inserted at index i so it lines up with the name just appended to
						// contact_settings_strings.
						edit_text_reference_list.add(i,al);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			else  if(res != null && res[0].equalsIgnoreCase("ERROR")){
				
				try {
					// An ERROR body is a JSON object whose user_message is shown in the toast in
					// onPostExecute.
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Returns the status word, or null when there is no response array.
			return ((res!= null && res.length > 0) ? res[0] : null);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hidden before any branch so the spinner goes away on every outcome.
			home_progress_bar.setVisibility(View.GONE);
			if(result != null){
				if(result.equalsIgnoreCase("SUCCESS")){
					// One section per field name: the label, the add-more icon to its right, and a
					// vertical list below it holding one row per entry.
					if(contact_settings != null && contact_settings.length > 0){
						for(int i = 0 ; i < contact_settings.length ; i++){
							RelativeLayout second_rl = new RelativeLayout(con);
							
							RelativeLayout.LayoutParams  rl_parms = new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							rl_parms.setMargins(10, 10, 10, 10);
							second_rl.setLayoutParams(rl_parms);
							
							TextView tv = new TextView(con);
							tv.setText(contact_settings[i]);
							tv.setTextColor(getResources().getColor(R.color.about_us_gray));
							tv.setTextSize(20);
							// Id 1 lets the icon and entry list be placed right of and below the
							// label; each section is its own RelativeLayout, so the id is only
							// resolved within that section.
							tv.setId(1);
							tv.setTextAppearance(con, 1);
							
							
							
							final ImageView add_more_button = new ImageView(con);
							
							// The field name is kept as the tag so the add-more click can choose
							// input type, hint and target list without needing i.
							add_more_button.setTag(contact_settings[i]);
							add_more_button.setImageResource(R.drawable.addmorecontact);
							
							RelativeLayout.LayoutParams img_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							img_param.setMargins(5,3,0,0);
							img_param.addRule(RelativeLayout.RIGHT_OF,tv.getId());
							
							final LinearLayout inner_linear_layout = new LinearLayout(con);
							RelativeLayout.LayoutParams inner_ll_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							inner_linear_layout.setOrientation(LinearLayout.VERTICAL);
							inner_ll_params.setMargins(0,10,0,0);
							inner_ll_params.addRule(RelativeLayout.BELOW, tv.getId());
							
							final RelativeLayout wrapper_rel = new RelativeLayout(con);
							RelativeLayout.LayoutParams wrapper_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							
							wrapper_rel.setLayoutParams(wrapper_lp);
							
							final EditText ed = new EditText(con);
							DisplayMetrics displaymetrics = new DisplayMetrics();
						    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

							
						    // field width leaves room for the remove icon, depending on screen density
						    switch (displaymetrics.densityDpi) {
			  		    	// Example: a high-density screen 480 pixels wide gives a 390-pixel
			  		    	// field; a density not listed subtracts 110.
			  		    	case DisplayMetrics.DENSITY_HIGH:
			  		    		edit_text_width= displaymetrics.widthPixels-90;
			  					break;
			  					
			  				case DisplayMetrics.DENSITY_MEDIUM:
			  					edit_text_width= displaymetrics.widthPixels-50;
			  					break;
			  					
			  				case 120:
			  					edit_text_width= displaymetrics.widthPixels-40;
			  					break;
			  					
			  				default:
			  					edit_text_width= displaymetrics.widthPixels-110;
			  					break;
			  				}
						    
							// The first row of each section uses the width just computed; rows
							// added later read the same field.
							RelativeLayout.LayoutParams ed_params = new RelativeLayout.LayoutParams(edit_text_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
							ed.setLayoutParams(ed_params);
							// Id 22 lets the remove icon be placed right of this field; each field
							// has its own wrapper, so the id is only matched inside it.
							ed.setId(22);
							ed.setSingleLine(true);
							// Every field is capped at 255 characters; setFilters replaces the
							// whole array, so a Phone field ends with only a 30-character cap.
							ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(255)});

							if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
								ed.setHint(contact_settings[i]);

							}
							if(contact_settings[i].equalsIgnoreCase("Phone"))
								{
								ed.setInputType(InputType.TYPE_CLASS_PHONE);
								ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});


								}
							else if(contact_settings[i].equalsIgnoreCase("Email"))
								ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							else
								 ed.setInputType(InputType.TYPE_CLASS_TEXT);
							
							final ImageView remove_view = new ImageView(con);
								remove_view.setImageResource(R.drawable.minus);
								remove_view.setTag(contact_settings[i]);
								if(deubg)
									Log.i("setting", "intial isze");
							
								
							// Removing only hides the wrapper and the field; the EditText stays in
							// its inner list, and create_contact skips it because it is no longer
							// VISIBLE.
							remove_view.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									wrapper_rel.setVisibility(View.GONE);
									ed.setVisibility(View.GONE);
								}
							});
							
							RelativeLayout.LayoutParams remove_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							remove_lp.setMargins(2,5,2,0);
							remove_lp.addRule(RelativeLayout.RIGHT_OF, ed.getId());
							
							// The list is found by name rather than by i; with distinct names both
							// give the same index, while a repeated name resolves to its first
							// occurrence, so its entries collect in that first list.
							int pos = contact_settings_strings.indexOf(contact_settings[i]);
							edit_text_reference_list.get(pos).add(ed);
							
							wrapper_rel.addView(ed);
							wrapper_rel.addView(remove_view,remove_lp);
							
							inner_linear_layout.addView(wrapper_rel);
							
							// Each click builds one more row like the first, with height 40, id 33
							// and the same width, input-type and length rules, and records it in
							// the same inner list so create_contact reads it.
							add_more_button.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									final RelativeLayout wrapper_rel = new RelativeLayout(con);
									RelativeLayout.LayoutParams wrapper_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
									
									wrapper_rel.setLayoutParams(wrapper_lp);
									
									final EditText ed = new EditText(con);
									RelativeLayout.LayoutParams ed_params = new RelativeLayout.LayoutParams(edit_text_width, RelativeLayout.LayoutParams.WRAP_CONTENT);
									ed.setLayoutParams(ed_params);
									ed.setHeight(40);
									ed.setId(33);
									ed.setSingleLine(true);
									ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(255)});

									if(add_more_button.getTag().toString().equalsIgnoreCase("Phone")){
										ed.setInputType(InputType.TYPE_CLASS_PHONE);
										ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(30)});

									}else if(add_more_button.getTag().toString().equalsIgnoreCase("Email"))
										ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
									else
										 ed.setInputType(InputType.TYPE_CLASS_TEXT);
									if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
										ed.setHint(add_more_button.getTag()+"");
									ImageView remove_view = new ImageView(con);
									
									// The icon's id is the number of rows already in this section,
									// e.g. 1 for the first added row, since the initial row is
									// already present.
									remove_view.setId(inner_linear_layout.getChildCount());
									
									if(deubg)
										Log.i("setting", "id is"+inner_linear_layout.getChildCount());

									remove_view.setImageResource(R.drawable.minus);
									remove_view.setOnClickListener(new View.OnClickListener() {
										
									
										@Override
										public void onClick(View v) {
											wrapper_rel.setVisibility(View.GONE);
											ed.setVisibility(View.GONE);
										}
									});
									RelativeLayout.LayoutParams remove_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
									remove_lp.setMargins(2,5,2,0);
									remove_lp.addRule(RelativeLayout.RIGHT_OF, ed.getId());
									// The tag is an Object, but indexOf compares with equals, so
									// the stored String name still matches.
									int pos = contact_settings_strings.indexOf(add_more_button.getTag());
									edit_text_reference_list.get(pos).add(ed);

									wrapper_rel.addView(ed);
									wrapper_rel.addView(remove_view,remove_lp);

									inner_linear_layout.addView(wrapper_rel);

								}
							});
							
							
							// The label goes in first; the icon and the entry list carry rules
							// relative to its id.
							second_rl.addView(tv);
							second_rl.addView(add_more_button,img_param);
							second_rl.addView(inner_linear_layout,inner_ll_params);
							
							first_linear_layout.addView(second_rl);
						}
					}
				}
				else if(result != null && result.equalsIgnoreCase("ERROR")){
					// Shows the user_message parsed in doInBackground.
					Toast.makeText(CreateContact.this, error_message, Toast.LENGTH_SHORT).show();
				}
					
			}
			else{
				// With no status word at all, WebRequester.error chooses between the
				// unexpected-error text and the connection-error text.
				if(WebRequester.error){
					Toast.makeText(con, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(con, R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	/**
	 * Gathers the entered values per field and sends them with the contact name.
	 */
	class create_contact extends AsyncTask<Void, Void, String>
	{
		String user_message;
		String error_message;
		String system_msg;
		/**
		 * Set when an email entry fails the pattern; it stops the request and selects the toast in
		 * onPostExecute.
		 */
		boolean email_flag = false;
		String name;
		String email;
		String phone;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
			// The name is read once here on the UI thread before the background work starts.
			name = contact_name_edit_text.getText().toString().trim();
		}

		@Override
		protected String doInBackground(Void... params) {
			
			// Values are built in the same order as contact_settings_strings so names and value
			// lists pair by index; e.g. names [Phone, Email] with one phone row "12345" and a
			// hidden email row give [["12345"], []].
			ArrayList<ArrayList<String>> values = new ArrayList<ArrayList<String>>();
			for(int i = 0 ; i < contact_settings_strings.size() ; i++){
				ArrayList<EditText> temp_al = edit_text_reference_list.get(i);
				ArrayList<String> final_val = new ArrayList<String>();
				for(int j = 0 ; j < temp_al.size() ; j ++){
					EditText temp_ed = temp_al.get(j);
					// Only visible rows with non-blank trimmed text count; hidden rows keep their
					// text but are dropped here.
					if(temp_ed.getVisibility() == View.VISIBLE && temp_ed.getText().toString().trim() != null && !temp_ed.getText().toString().trim().isEmpty())
					{
						if(contact_settings_strings.get(i).equalsIgnoreCase("Email")){
							if(check_valid_email_address(temp_ed.getText().toString().trim())){
								final_val.add(temp_ed.getText().toString().trim());
							}else{
								email_flag = true;
								// The break leaves only this field's row loop; later fields are
								// still collected, but email_flag already blocks the request.
								break;
							}
						}
						else
							final_val.add(temp_ed.getText().toString().trim());
					}
				}
				values.add(i,final_val);
			}
			// Stays null when the request is skipped, so an email failure returns null.
			String[] res = null;
			if(!email_flag){
				WebService ws = new WebService(con);
				res = ws.create_contact(contact_settings_strings, values, name ,0, "");
				
				if(res != null && res[0].equalsIgnoreCase("SUCCESS")){
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						// A SUCCESS body nests user_message inside a message object, while an
						// ERROR body has it at the top level.
						user_message = j_obj.getJSONObject("message").getString("user_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(res != null && res[0].equalsIgnoreCase("ERROR")){
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						error_message = j_obj.getString("user_message");
						system_msg = j_obj.getString("sys_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}			
			return ((res!= null && res.length > 0) ? res[0] : null);
		}
		public boolean check_valid_email_address(String email_address){
			boolean flag = false;
					
			if(email_address.length() != 0){
			    String pttn = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
				Pattern p = Pattern.compile(pttn);
				Matcher m = p.matcher(email_address);
				
				if(m.matches()){
					flag = true;
					
				}
			}
			return flag;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			// Checked before the result because a blocked request also returns null, which would
			// otherwise be reported as a connection error.
			if(email_flag){
				Toast.makeText(getApplicationContext(), "One or more email address is not correct, Please enter valid email address.", Toast.LENGTH_LONG).show();
			}
			else if(result != null){
				if(result.equalsIgnoreCase("ERROR"))
					Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
				else if(result.equalsIgnoreCase("SUCCESS"))
				{
					Toast.makeText(getApplicationContext(), user_message, Toast.LENGTH_LONG).show();
					// After success the Contacts screen opens; this activity does not call finish
					// and stays on the back stack.
					Intent i = new Intent(con,Contacts.class);
					startActivity(i);
				}
			}
			//If result is null means there was an error
			else{
				Toast.makeText(getApplicationContext(), "Internet connection error", Toast.LENGTH_LONG).show();
			}
			
		}
		
	}
	
	/**
	 * Starts the create task only when valid_data passes, choosing the executor the same way as
	 * the field fetch.
	 */
	OnClickListener create_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(valid_data()){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					new create_contact().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else 
					new create_contact().execute();
			}
		}
	};
	/**
	 * Closes the form without sending anything.
	 */
	OnClickListener cancel_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	OnClickListener home_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The keyboard is hidden first so it does not stay over the drawer as it opens.
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(contact_name_edit_text.getWindowToken() , 0);
			mDrawer.toggleMenu();
		}
	};
	OnClickListener sync_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(CreateContact.this, HomeScreen.class);
			startActivity(i);

		}
	};
	OnClickListener my_data_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(CreateContact.this, ViewAllDevices.class);
			// Extra "flag" set to 2 tells the shared ViewAllDevices screen which entry opened it;
			// the devices row passes 1.
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};
	OnClickListener shared_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(CreateContact.this, SharedClass.class);
			startActivity(i);
		}
	};
	OnClickListener my_pictutre_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(CreateContact.this, MyAlbums.class);
			startActivity(i);
		}
	};
	OnClickListener my_music_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(CreateContact.this, MyMusic.class);
			startActivity(i);
		}
	};
	OnClickListener my_videos_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(CreateContact.this, MyVideos.class);
			startActivity(i);
		}
	};
	OnClickListener contacts_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(CreateContact.this, Contacts.class);
			startActivity(i);
		}
	};
	OnClickListener settings_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(CreateContact.this, SettingsActivity.class);
			startActivity(i);
		}
	};
	OnClickListener help_listner = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String url = "https://www.cloudvault.example/help/";
			// The chooser lets the user pick which app opens the help page.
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
		public void onClick(View arg0) {
			// clear() on the same editor is applied before the puts at commit, so every key in the
			// file is removed.
			SharedPreferences.Editor ed = sp.edit(); 
			ed.putString("user_id", null);
			ed.putString("global_url", null);
			ed.putString("user_token", null);
			ed.clear();
			ed.commit();
			// Resets a static flag on HomeScreen, closes the Login session if one exists, stops
			// playback only when media is playing, stops the music service if it was started, and
			// then opens Login.
			HomeScreen.noti_flag = false;
			Intent i = new Intent(CreateContact.this,Login.class);
			if(Login.login_session != null){
				Login.login_session.closeAndClearTokenInformation();
			}
			if(MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){
				MusicService.mediaPlayer.stop();
				if(MusicPlayer.t != null)
					MusicPlayer.t.cancel();
			}
			if(MusicService.music_intent != null)
				stopService(MusicService.music_intent);
			startActivity(i);	
		}
	};
	OnClickListener view_devices_listner = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(CreateContact.this, ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};
}

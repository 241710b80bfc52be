/*
 * Screen for changing the account password, plus the app's shared chrome of a slide-out menu, a
 * search bar and a storage popup. On submit, valid_data and check_password_format check the three
 * fields. If they pass, change_passowrd_on_web shows the progress bar and sends the old and new
 * password through WebService.change_password on a background thread. It keeps the server's
 * message in its own fields, then shows it as a toast, and on success opens the settings screen.
 * onCreate must run first, because every listener reads the view fields it assigns. The static sp
 * preferences supply the displayed username, and logout empties them.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every listener below is a field initialised with the instance, so it exists before onCreate
 * runs, but its onClick can only run after onCreate has bound the views it touches.
 */
public class ChangePassword extends Activity {

	
	/**
	 * Side menu that wraps this screen's layout; home_listner opens and closes it.
	 */
	MenuDrawer mDrawer;
	/**
	 * Static, so it is shared by every instance; each onCreate reassigns it to the
	 * "vallanix_preference" file, and logout_listner clears it.
	 */
	static SharedPreferences sp;
	ProgressDialog pd;
	/**
	 * The three password inputs are read by valid_data and by the background task, and cleared by
	 * clear_listner; the confirm field is only compared locally and never sent.
	 */
	EditText old_pass_edittext;
	EditText new_pass_edittext;
	EditText confirm_pass_edittext;
	ProgressBar home_progress_bar;
	/**
	 * Labels above the inputs; in landscape they are hidden and the input hints carry the same
	 * text instead.
	 */
	TextView old_pass_tv;
	TextView new_pass_tv;
	TextView confirm_pass_tv;
	/**
	 * The search field sits inside search_realtive_layout; that layout and wrapper_rl are switched
	 * so that one is VISIBLE while the other is GONE.
	 */
	EditText search_edit_text;
	RelativeLayout wrapper_rl;
	RelativeLayout search_realtive_layout;
	
	/**
	 * Android calls this only when the activity handles a configuration change itself instead of
	 * being recreated. Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE. In landscape,
	 * hints replace the labels; in portrait the hints are blanked and the labels return.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == 2) {
			old_pass_edittext.setHint(R.string.old_password);
			new_pass_edittext.setHint(R.string.new_password);
			confirm_pass_edittext.setHint(R.string.retype_pass);
			// INVISIBLE rather than GONE keeps the labels' space in the layout, so the inputs do
			// not shift when the orientation flips.
			old_pass_tv.setVisibility(View.INVISIBLE);
			new_pass_tv.setVisibility(View.INVISIBLE);
			confirm_pass_tv.setVisibility(View.INVISIBLE);
		} else {
			old_pass_edittext.setHint("");
			new_pass_edittext.setHint("");
			confirm_pass_edittext.setHint("");
			old_pass_tv.setVisibility(View.VISIBLE);
			new_pass_tv.setVisibility(View.VISIBLE);
			confirm_pass_tv.setVisibility(View.VISIBLE);

		}
		// Search field width is recomputed on every change: landscape uses screen width minus 120
		// px (a 1280 px wide screen gives 1160 px), and portrait uses a fixed 270 dp converted to
		// pixels by WebService.dpToPx.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width = displaymetrics.widthPixels;
		LayoutParams lp;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp = new LayoutParams(screen_width - 120,LayoutParams.WRAP_CONTENT);
		} else {
			lp = new LayoutParams(WebService.dpToPx(270, ChangePassword.this),LayoutParams.WRAP_CONTENT);
		}
		search_edit_text.setLayoutParams(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The custom title feature has to be requested before any content view is set, or the
		// platform rejects the request; setFeatureInt then installs the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.change_password);			
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);// set the view in the title bar
		
		// The drawer takes change_password as its content and test2 as its menu, so the menu rows
		// looked up below are resolved from the drawer's views.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.change_password);
		mDrawer.setMenuView(R.layout.test2);
		sp = getSharedPreferences("vallanix_preference", MODE_PRIVATE);
						// Shows the saved username in the menu; it falls back to an empty string
						// when no login has stored one.
						TextView user_name = (TextView)findViewById(R.id.user_name_text_view);
				user_name.setText(sp.getString("username", ""));
			
		
		pd = new ProgressDialog(this);
		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.change_pass);// set the title

		ImageView home_button = (ImageView) findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);

		Button submit_button = (Button) findViewById(R.id.submit_button);
		submit_button.setOnClickListener(submit_listner);

		
		old_pass_edittext = (EditText) findViewById(R.id.old_pass_edit_text);
		new_pass_edittext = (EditText) findViewById(R.id.new_pass_edit_text);
		confirm_pass_edittext = (EditText) findViewById(R.id.confirm_pass_edit_text);

		Button clear_button = (Button) findViewById(R.id.cancel_button);
		clear_button.setOnClickListener(clear_listner);
		
		 // Progress bar that the background task shows in onPreExecute and hides in onPostExecute.
		 home_progress_bar= (ProgressBar)findViewById(R.id.progress_bar_home);
		 
		 old_pass_tv = (TextView)findViewById(R.id.old_pass_text_view);
		 new_pass_tv = (TextView)findViewById(R.id.new_pass_text_view);
		 confirm_pass_tv = (TextView)findViewById(R.id.confirm_pass_text_view);
		 
		 RelativeLayout space_layout = (RelativeLayout)findViewById(R.id.space_relative_layout);
		 wrapper_rl = (RelativeLayout)findViewById(R.id.wrapper_rl);
		 search_realtive_layout = (RelativeLayout)findViewById(R.id.search_realtive_layout);
			search_edit_text = (EditText)findViewById(R.id.search_edit_text);
			
			// The same landscape widening as onConfigurationChanged, applied at creation but with
			// 130 px subtracted from the screen width.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				search_edit_text.getLayoutParams().width =  displaymetrics.widthPixels - 130;
			}
			
			ImageView search_image = (ImageView)findViewById(R.id.search_image);
			search_image.setOnClickListener(search_listner);
			
			ImageView search_img_view = (ImageView)findViewById(R.id.search_img_view);
			search_img_view.setOnClickListener(search_button_listner);
			
			// Keyboard search action mirrors the first branch of search_listner. It returns true
			// for IME_ACTION_SEARCH so the action is consumed, and false for other actions so
			// default editor handling continues.
			search_edit_text.setOnEditorActionListener(new OnEditorActionListener(){
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
					// The text is trimmed before the check, so input of only spaces gets the
					// toast. The extra is read before setText clears the field, so SearchActivity
					// still receives the query.
					if(search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0){
						wrapper_rl.setVisibility(View.VISIBLE);
						search_realtive_layout.setVisibility(View.GONE);
						Intent i = new Intent(ChangePassword.this, SearchActivity.class);
						i.putExtra("search_string", search_edit_text.getText().toString().trim());
						search_edit_text.setText("");
						startActivity(i);
					}
					else{
						Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
					}
					return true;
		        }
		        return false;
		    }
			});
			
			
			
			// Opens the pricing page in a browser. The chooser makes the user pick the handling
			// app each time rather than using a saved default.
			RelativeLayout upgrade_relative_layout = (RelativeLayout)findViewById(R.id.upgrade_relative_layout);
			upgrade_relative_layout.setOnClickListener(new View.OnClickListener() {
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
		
			
		 // One popup instance is created per screen and reused; each tap shows it anchored to the
		 // tapped view.
		 final SpacePopUP space_pop_up = new SpacePopUP(this);
		   space_layout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					space_pop_up.show(v);
					
				}
		});
		
			
			 ScrollView view = (ScrollView)findViewById(R.id.wrapper_scroll_view);
		
			 RelativeLayout sync_folder_layout =  (RelativeLayout)findViewById(R.id.first_relative_layout);
			 RelativeLayout my_data_bag_layout =  (RelativeLayout)findViewById(R.id.second_relative_layout);
			 RelativeLayout shared_layout =  (RelativeLayout)findViewById(R.id.third_relative_layout);
			 RelativeLayout my_pictures_layout =  (RelativeLayout)findViewById(R.id.fourth_relative_layout);
			 RelativeLayout my_music_layout =  (RelativeLayout)findViewById(R.id.fifth_relative_layout);
			 RelativeLayout my_videos_layout =  (RelativeLayout)findViewById(R.id.sixth_relative_layout);
			 RelativeLayout contacts_layout =  (RelativeLayout)findViewById(R.id.seventh_relative_layout);
			 RelativeLayout settings_layout =  (RelativeLayout)findViewById(R.id.eight_relative_layout);
			 RelativeLayout help_layout =  (RelativeLayout)findViewById(R.id.nineth_relative_layout);
			 RelativeLayout logout_layout =  (RelativeLayout)findViewById(R.id.tenth_relative_layout);
			 RelativeLayout view_all_devices =  (RelativeLayout)findViewById(R.id.view_all_device_relative_layout);
			 
			 // Each menu row starts its own destination screen; my_data_listner and
			 // view_devices_listner both open ViewAllDevices and differ only in the "flag" extra
			 // (2 versus 1).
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
			 
			 
		 // Pressed-state feedback: DOWN turns the row light gray and UP restores #f1f1f1, both
		 // returning false so the row's click listener still fires. Any other action, such as MOVE
		 // or CANCEL, restores the color and returns whatever the activity's onTouchEvent returns;
		 // a true result there stops the row's own handling of that event.
		 view_all_devices.setOnTouchListener(new OnTouchListener(){

			public boolean onTouch(View v, MotionEvent me) {
				boolean consumed =  false;
				
				int action = me.getAction();
				switch(action){
					case MotionEvent.ACTION_DOWN:
							
						view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
					case MotionEvent.ACTION_UP:
						view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;	
						
					default:
						view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
						consumed =  onTouchEvent(me);
					break;
				}
				
				return consumed;
			}
			});
		 
		 // Same highlight pattern as the devices row, applied to the logout row; the help,
		 // settings, contacts, videos, music, pictures, shared and sync rows below repeat it.
		 logout_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
								logout_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 help_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							help_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 settings_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							settings_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 
		 contacts_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							contacts_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 my_videos_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							my_videos_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 my_music_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							my_music_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 my_pictures_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							my_pictures_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 shared_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							shared_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 sync_folder_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							sync_folder_layout.setBackgroundColor(Color.LTGRAY);
						break;
						case MotionEvent.ACTION_UP:
							sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
							
						default:
							sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
							consumed =  onTouchEvent(me);
						break;
					}
					
					return consumed;
				}
				});
		 
		 // Differs from the other rows: it highlights in blue on DOWN, resets on both UP and MOVE,
		 // does nothing for other actions, and returns false on every path, so clicks always reach
		 // my_data_listner.
		 my_data_bag_layout.setOnTouchListener(new OnTouchListener(){

				public boolean onTouch(View v, MotionEvent me) {
					boolean consumed =  false;
					
					int action = me.getAction();
					switch(action){
						case MotionEvent.ACTION_DOWN:
							my_data_bag_layout.setBackgroundColor(Color.BLUE);
						break;
						case MotionEvent.ACTION_UP:
							my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;	
						case MotionEvent.ACTION_MOVE:
							my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
						default:
							
						break;
					}
					
					return consumed;
				}
				});
		 
	}
	
	
	
	/**
	 * Tap on the search image has three outcomes. Non-blank text launches SearchActivity. A
	 * focused field holding zero characters collapses the bar back to wrapper_rl. Anything else
	 * shows a toast. For example, a focused field containing two spaces trims to empty, so the
	 * first branch fails; its untrimmed length is 2, so the second fails too, and the toast
	 * appears.
	 */
	OnClickListener search_listner = new OnClickListener(){

		public void onClick(View v) {
			 InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
				if(search_edit_text.getText().toString().trim() != null && search_edit_text.getText().toString().trim().length() > 0){
					wrapper_rl.setVisibility(View.VISIBLE);
					search_realtive_layout.setVisibility(View.GONE);
					Intent i = new Intent(ChangePassword.this, SearchActivity.class);
					i.putExtra("search_string", search_edit_text.getText().toString().trim());
					search_edit_text.setText("");
					startActivity(i);
				}
				else if(search_edit_text.hasFocus() && (search_edit_text.getText().toString() == null || search_edit_text.getText().toString().length() < 1)){
					wrapper_rl.setVisibility(View.VISIBLE);
					search_realtive_layout.setVisibility(View.GONE);
				}
				else{
					Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
				}
				
			
		}
		
	};
	
	/**
	 * Opens the search bar: it hides wrapper_rl, shows the search layout and focuses the field so
	 * the next tap or keyboard action targets it.
	 */
	OnClickListener search_button_listner = new OnClickListener(){

		public void onClick(View v) {
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}};
	
	
	
	OnClickListener sync_listner = new OnClickListener(){

		public void onClick(View arg0) {
			Intent i = new Intent(ChangePassword.this, HomeScreen.class);
			startActivity(i);
		}
	};
	
	OnClickListener my_data_listner = new OnClickListener(){

		public void onClick(View arg0) {
			Intent i = new Intent(ChangePassword.this, ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);

		}};
		
		OnClickListener shared_listner = new OnClickListener(){

			public void onClick(View arg0) {
				Intent i = new Intent(ChangePassword.this, SharedClass.class);
				startActivity(i);
				
			}};
			
			OnClickListener  my_pictutre_listner = new OnClickListener(){

				public void onClick(View arg0) {
					Intent i = new Intent(ChangePassword.this, MyAlbums.class);
					startActivity(i);
					
				}};
				
				OnClickListener my_music_listner = new OnClickListener(){

						public void onClick(View arg0) {
							Intent i = new Intent(ChangePassword.this, MyMusic.class);
							
							startActivity(i);
						}};
						
						OnClickListener  my_videos_listner = new OnClickListener(){

							public void onClick(View arg0) {
								Intent i = new Intent(ChangePassword.this, MyVideos.class);
								startActivity(i);
							}};
							
							OnClickListener contacts_listner = new OnClickListener(){

								public void onClick(View arg0) {
									Intent i = new Intent(ChangePassword.this, Contacts.class);
									startActivity(i);
									
									
								}};
								
								OnClickListener settings_listner = new OnClickListener(){

									public void onClick(View arg0) {
										Intent i = new Intent(ChangePassword.this, SettingsActivity.class);
										
										startActivity(i);
										
										
									}};
									
									/**
									 * Opens the help page through a chooser, like the upgrade row.
									 */
									OnClickListener help_listner = new OnClickListener(){

										public void onClick(View arg0) {
											
											String url = "https://www.storage-service.example/help/";
											Intent i = new Intent();
											i.setAction(Intent.ACTION_VIEW);
											i.addCategory(Intent.CATEGORY_BROWSABLE); 
											i.setData(Uri.parse(url));
											Intent c = Intent.createChooser(i, "Complete action using");
											startActivity(c);
										}};
										
										/**
										 * SharedPreferences.Editor applies clear() before the puts
										 * at commit, and a null putString removes its key, so
										 * every stored preference ends up removed. commit() writes
										 * synchronously before the screen changes. The listener
										 * then resets the home notification flag, closes the login
										 * session if one exists, stops playing music and its
										 * timer, stops the music service and opens Login.
										 */
										OnClickListener logout_listner = new OnClickListener() {

											 public void onClick(View arg0) {
												 SharedPreferences.Editor ed = sp.edit();
												 ed.putString("user_id", null);
												 ed.putString("global_url", null);
												 ed.clear();
												 ed.commit();
												 HomeScreen.noti_flag = false;
												 Intent i = new Intent(ChangePassword.this, Login.class);
												 if(Login.login_session != null){
													Login.login_session.closeAndClearTokenInformation();
												}
												 if(MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){
													 MusicService.mediaPlayer.stop();
													 if(MusicPlayer.t != null){
												 MusicPlayer.t.cancel();
												 }
												 }
												 if(MusicService.music_intent != null){
												 stopService(MusicService.music_intent);
											 }
												startActivity(i);
											 }};
											 
											 OnClickListener view_devices_listner = new OnClickListener(){

												@Override
												public void onClick(View v) {
													Intent i = new Intent(ChangePassword.this, ViewAllDevices.class);
													i.putExtra("flag", 1);
													startActivity(i);
												
													
												}
												 
											 };
											 
	/**
	 * Hides the keyboard, then empties all three inputs and removes any error marker set on them.
	 */
	OnClickListener clear_listner = new OnClickListener(){

		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(old_pass_edittext.getWindowToken(), 0);
			old_pass_edittext.setText(null);
			old_pass_edittext.setError(null);
			new_pass_edittext.setText(null);
			new_pass_edittext.setError(null);
			confirm_pass_edittext.setText(null);
			confirm_pass_edittext.setError(null);
		}
		
	};
	
	 /**
	  * super runs for every key, but only BACK changes the return value. BACK finishes this
	  * screen, opens SettingsActivity and reports the key as handled; every other key returns
	  * false, whatever super returned.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) 
	 {
	    super.onKeyDown(keyCode, event);
	    boolean consumed = false;
	    if ((keyCode == KeyEvent.KEYCODE_BACK))
	     	{
	    	 	finish();
	    	 	Intent i = new Intent(ChangePassword.this, SettingsActivity.class);
	    	 	startActivity(i);
	    	 	consumed = true;
	     	}
	    return consumed;
	    } 										
	 
	/**
	 * Hides the keyboard, then starts the request only when valid_data passes. On API 11
	 * (HONEYCOMB) and above, plain execute() runs tasks one at a time on a shared serial thread,
	 * so THREAD_POOL_EXECUTOR is used to avoid waiting behind other AsyncTasks.
	 */
	OnClickListener submit_listner = new OnClickListener(){

		public void onClick(View v) {
			
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(old_pass_edittext.getWindowToken(), 0);
			
				if(valid_data()){
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new change_passowrd_on_web().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new change_passowrd_on_web().execute();
					}
				}
		}
		
	};
	
	/**
	 * The three String fields carry parsed server messages from doInBackground to onPostExecute. A
	 * new task object is created for each submit, so messages from an earlier attempt are not
	 * reused.
	 */
	class change_passowrd_on_web extends AsyncTask<Void, Void, String>{

		String user_message;
		String error_message;
		String system_msg;
		
		@Override
		protected void onPreExecute() {
			home_progress_bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Sends trimmed values, matching the trimming valid_data used when it checked them.
			String old_pass = old_pass_edittext.getText().toString().trim();
			String new_pass = new_pass_edittext.getText().toString().trim();
			WebService ws = new WebService(ChangePassword.this);
			// res is treated as [status, JSON body]. On "SUCCESS", the text comes from
			// message.user_message. On "ERROR", it comes from the top-level user_message, with
			// sys_message also kept. A JSONException is only printed, which leaves the
			// corresponding field null.
			String[] res = ws.change_password(old_pass,new_pass);
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				JSONObject jobj;
				try {
					jobj = new JSONObject(res[1]);
					JSONObject msg_check = jobj.getJSONObject("message");
					user_message = msg_check.getString("user_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				JSONObject j_obj;
				try {
					j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Returns the status word, or null when the service returned nothing or an empty
			// array, so onPostExecute can tell a server answer from a failed call.
			return res != null && res.length > 0 ? res[0] : null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if (home_progress_bar.getVisibility() == View.VISIBLE) {
				home_progress_bar.setVisibility(View.GONE);
			}

			// Any status of two or more characters counts as a server answer. A null or shorter
			// result means the call failed, and WebRequester.error then decides between the
			// unexpected-error text and the connection-error text.
			if (result != null && result.length() > 1) {
				if (result.equalsIgnoreCase("SUCCESS")) {
					
					// On success the server's message is shown and the settings screen is opened;
					// other statuses besides SUCCESS and ERROR show nothing.
					Toast.makeText(getApplicationContext(), user_message, Toast.LENGTH_LONG).show();
					Intent i = new Intent(ChangePassword.this, SettingsActivity.class);
					startActivity(i);
				}
				else if (result.equalsIgnoreCase("ERROR")) {
					Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
				}
			} else {
				if (WebRequester.error) {
					Toast.makeText(ChangePassword.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ChangePassword.this, R.string.connection_error_message , Toast.LENGTH_LONG).show();
				}
			}
		}
	}
		
	/**
	 * Checks run as one else-if chain, so only the first failure shows a toast. The match check
	 * runs only if every field check passed. For example, old "abc" with new and confirm both
	 * "Abc12345!" gives true: old is non-empty, new is 9 characters (within 8 to 20) and fits the
	 * format, confirm passes the same checks, and the two are equal. A new password of "abc" stops
	 * at the 8-20 length toast.
	 */
	public boolean valid_data() {
		
		boolean flag = true;
		String old_pass = old_pass_edittext.getText().toString().trim();
		String new_pass = new_pass_edittext.getText().toString().trim();
		String confirm_pass = confirm_pass_edittext.getText().toString().trim();
		if (old_pass == null || old_pass.length() < 0 || old_pass.equalsIgnoreCase("")){
			Toast.makeText(getApplicationContext(), "Invalid Old Password", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		else if (new_pass == null || new_pass.length() < 0 || new_pass.equalsIgnoreCase("")) {
			Toast.makeText(getApplicationContext(), "Invalid New Password", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		else if (new_pass != null && (new_pass.length() < 8 || new_pass.length() > 20)) {
			flag = false;
			Toast.makeText(getApplicationContext(), "Password must be between 8-20 characters", Toast.LENGTH_SHORT).show();

		} else if (new_pass != null && !check_password_format(new_pass)) {
			flag = false;
			Toast.makeText(getApplicationContext(), "Please enter a Password of at least 8-20, one lowercase letter, uppercase letter, number & special ! @ # $ % ^ & * ( ) _ +"	, Toast.LENGTH_SHORT).show();

		}
		else if(confirm_pass == null || confirm_pass.length() < 0 || confirm_pass.equalsIgnoreCase("")){
			Toast.makeText(getApplicationContext(), "Invalid Confirm Password", Toast.LENGTH_SHORT).show();
			flag =  false;
		}
		else if (confirm_pass != null && (confirm_pass.length() < 8 || confirm_pass.length() > 20)) {
			flag = false;
			Toast.makeText(getApplicationContext(), "Password must be between 8-20 characters", Toast.LENGTH_SHORT)
					.show();

		} else if (confirm_pass != null && !check_password_format(confirm_pass)) {
			flag = false;
			Toast.makeText(
					getApplicationContext(),
					"Please enter a Password of at least 8-20, one lowercase letter, uppercase letter, number & special ! @ # $ % ^ & * ( ) _ +)",
					Toast.LENGTH_SHORT).show();

		}

		if (flag) {
			
			// Exact, case-sensitive comparison of the trimmed values; "Abc12345!" and "abc12345!"
			// do not match.
			if (!new_pass.equals(confirm_pass)) {
				flag = false;
				Toast.makeText(ChangePassword.this,"Entered New password & Confirm password did not match,Please re-enter",Toast.LENGTH_SHORT).show();
			}
		}
		return flag;
	}
		
	/**
	 * Any space makes the password fail. Otherwise, matches() requires the whole string to fit the
	 * pattern. The lookaheads demand at least one digit, one lowercase letter, one uppercase
	 * letter and one of !@#$%^&*()_+, and every character must come from those sets. The pattern
	 * allows 3 to 30 characters, but valid_data applies its 8 to 20 limit before calling this.
	 * "Abc12345!" passes, "Abc12345" fails for lacking a special character, and "Abc-1234!" fails
	 * because '-' is not allowed.
	 */
	public boolean check_password_format(String pass) {
		
		boolean flag = true;
		if (pass.contains(" ")) {// no spaces allowed
			flag = false;
		} else {
			String pass_regx = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*()_+])[0-9a-zA-Z!@$%^&*(#)_+]{3,30}";
			flag = pass.matches(pass_regx);
		}
		return flag;
	}
	
	/**
	 * HIDE_NOT_ALWAYS hides the keyboard only if the user did not explicitly force it open, then
	 * the drawer opens or closes depending on its current state.
	 */
	OnClickListener home_listner = new OnClickListener(){

		public void onClick(View v) {
			  InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(old_pass_edittext.getWindowToken(),
		            InputMethodManager.HIDE_NOT_ALWAYS);
			mDrawer.toggleMenu();
		}
	};
	
}

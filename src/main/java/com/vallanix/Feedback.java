/*
 * Shows a feedback form with four satisfaction radio groups and a free-text comment, inside a
 * slide-out menu drawer that has a search bar and navigation rows. onCreate inflates the layout,
 * attaches the drawer and wires every listener. The submit button starts the submit_feedback task,
 * which joins the four ratings into one tilde-separated string and sends it with the trimmed
 * comment through WebService.submit_feedback. The task's onPostExecute reports the parsed server
 * message in a toast. The search bar swaps wrapper_rl and search_realtive_layout and passes the
 * query to SearchActivity. The static sp preferences are loaded in onCreate and wiped by the
 * logout row.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends Activity
{
	/**
	 * Attached in onCreate; home_listner opens and closes it with toggleMenu.
	 */
	MenuDrawer mDrawer;
	/**
	 * Static, so one reference is shared by every instance of this class; it is assigned in
	 * onCreate and the logout listener depends on that having run.
	 */
	static SharedPreferences sp;
	/**
	 * Read by submit_feedback in a fixed order (design, friendliness, efficiency, overall), which
	 * sets the field order of the submitted ratings string.
	 */
	RadioGroup design_rg,friendliness_rg,efficiency_rg,overall_rg;
	EditText user_comment,search_edit_text;
	/**
	 * When true, doInBackground logs the built ratings string.
	 */
	boolean debug = false;
	ProgressDialog pd;
	/**
	 * Made visible in onPreExecute and hidden again in onPostExecute, so it shows while the
	 * request is in flight.
	 */
	ProgressBar home_progress_bar;
	/**
	 * The search listeners keep these two in step: when one is VISIBLE the other is GONE.
	 */
	RelativeLayout wrapper_rl,search_realtive_layout;
	
	// lisnters for search bar defined below.	
	View.OnClickListener search_listner=new View.OnClickListener()
	{
		// Handles the search icon inside the open search bar. It hides the keyboard first, then
		// either runs the search or decides whether to close the bar or show a toast.
		@Override
		public void onClick(View v)
		{
			// close keyboard and start search activity
			
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);

			// A trimmed query of at least one character restores the normal header, hides the bar,
			// clears the field and opens SearchActivity with the trimmed text as the search_string
			// extra.
			if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0)
			{
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				Intent i=new Intent(Feedback.this,SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText().toString().trim());
				// Clearing is safe here because the extra already holds a copy of the query text.
				search_edit_text.setText("");
				startActivity(i);
			}
			else 
			{
				// The toast shows unless the field is focused and empty. Focused and empty: the
				// bar just closes. Not focused: the toast appears. Focused with "  " (length 2
				// before trim): the toast appears and the bar stays open.
				if( !(search_edit_text.hasFocus()&& (search_edit_text.getText().toString()==null || search_edit_text.getText().toString().length()<1)))
					Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
				else
				{
					wrapper_rl.setVisibility(View.VISIBLE);
					search_realtive_layout.setVisibility(View.GONE);	
				}
			}
		}
	};
	View.OnClickListener search_button_listner=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Focus is requested before the bar is shown, and search_listner later checks hasFocus
			// to decide whether an empty field closes the bar.
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};
	
	//lisnters for different view's of drawer defined below
	
	View.OnClickListener view_devices_listner=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			Intent i=new Intent(Feedback.this,ViewAllDevices.class);
			// ViewAllDevices is opened with flag 1 here and flag 2 from my_data_listner, so the
			// one activity serves both drawer entries and tells them apart by this extra.
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};
	View.OnClickListener sync_listner=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View arg0)
		{
			Intent i=new Intent(Feedback.this,HomeScreen.class);
			startActivity(i);
			
		}
	};
	View.OnClickListener my_data_listner=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View arg0)
		{
			Intent i=new Intent(Feedback.this,ViewAllDevices.class);
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};
	View.OnClickListener shared_listner=new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			Intent i=new Intent(Feedback.this,SharedClass.class);
			startActivity(i);
		}
	};
	View.OnClickListener my_pictutre_listner=new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			Intent i=new Intent(Feedback.this,MyAlbums.class);
			startActivity(i);
		}
	};
	View.OnClickListener my_music_listner=new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			Intent i=new Intent(Feedback.this,MyMusic.class);
			startActivity(i);
		}
	};
	View.OnClickListener my_videos_listner=new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			Intent i=new Intent(Feedback.this,MyVideos.class);
			startActivity(i);
		}
	};
	View.OnClickListener contacts_listner=new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			Intent i=new Intent(Feedback.this,Contacts.class);
			startActivity(i);
		}
	};
	View.OnClickListener settings_listner=new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			Intent i=new Intent(Feedback.this,SettingsActivity.class);
			startActivity(i);
		}
	};
	View.OnClickListener help_listner=new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			// A VIEW intent with the BROWSABLE category is wrapped in a chooser, so the user picks
			// which app opens the help page.
			String url="https://www.storage-service.example/help/";
			Intent i=new Intent();	
			i.setAction("android.intent.action.VIEW");
			i.addCategory("android.intent.category.BROWSABLE");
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
			// The editor is cleared and committed synchronously, so the whole vallanix_preference
			// file is emptied, user_id included. A later onCreate then shows an empty user name.
			SharedPreferences.Editor ed=sp.edit();
			ed.putString("user_id",null);
			ed.clear();
			ed.commit();
			Intent i=new Intent(Feedback.this,Login.class);
			
			// Resets the HomeScreen notification flag so the next session starts from false.
			HomeScreen.noti_flag=false;
			
			// A login session, when one exists, has its token information cleared before the Login
			// screen opens.
			if(Login.login_session!=null)
				Login.login_session.closeAndClearTokenInformation();
			
			// Playback is stopped only if the player exists and is playing; the MusicPlayer timer
			// is cancelled in that same case.
			if(MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying())
			{
				MusicService.mediaPlayer.stop();
				if (MusicPlayer.t!=null)
					MusicPlayer.t.cancel();
			}
			// The music service is stopped through its stored intent whenever that intent is set,
			// even if nothing was playing.
			if(MusicService.music_intent!=null)
			stopService(MusicService.music_intent);
			// Login is started after all cleanup is done; this listener does not call finish().
			startActivity(i);
		}
	};
	
	//Submit button & home button listner
	
	View.OnClickListener home_listner=new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// close keyboard on click

			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard using the comment field's window token, so it does not stay over
			// the drawer as the drawer opens.
			mgr.hideSoftInputFromWindow(user_comment.getWindowToken(), 0);
			
			mDrawer.toggleMenu();
		}
	};
	View.OnClickListener submit_listner=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// check for android version and call async class
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new submit_feedback().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				new submit_feedback().execute();
		}
	};
	

	/**
	 * Resizes the search field after a configuration change. In landscape the width is the screen
	 * width in pixels minus 120 (a 1280 px wide display gives 1160 px); in portrait it is 270 dp
	 * converted by WebService.dpToPx. Both use WRAP_CONTENT height.
	 */
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screen_width=displaymetrics.widthPixels;
		
		RelativeLayout.LayoutParams lp;
		// The orientation comes from the current resources rather than from newConfig.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			lp = new RelativeLayout.LayoutParams(screen_width-120,RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			lp = new RelativeLayout.LayoutParams(WebService.dpToPx(270,Feedback.this),RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		search_edit_text.setLayoutParams(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must come before setContentView. setFeatureInt follows it to put
		// the custom title bar layout in place.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.feedback);
		getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title_bar);
		
		
		// The drawer is attached after the title setup, and the content layout is set again
		// through the drawer, with test2 as its menu. All findViewById lookups below run after
		// this.
		mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.feedback);
		mDrawer.setMenuView(R.layout.test2);
		
		// Mode 0 is MODE_PRIVATE. The user name shown in the drawer falls back to an empty string
		// when no username is stored.
		sp=getSharedPreferences("vallanix_preference",0);
		TextView user_name=(TextView)findViewById(R.id.user_name_text_view);
		user_name.setText(sp.getString("username", ""));
		TextView title_text_view=(TextView)findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.feedback);
		
		home_progress_bar=(ProgressBar)findViewById(R.id.progress_bar_home);
		design_rg=(RadioGroup)findViewById(R.id.graphic_design_rg);
		friendliness_rg=(RadioGroup)findViewById(R.id.friendliness_rg);
		efficiency_rg=(RadioGroup)findViewById(R.id.efficiency_rg);
		overall_rg=(RadioGroup)findViewById(R.id.overall_rg);
		user_comment=(EditText)findViewById(R.id.improve_edittext);
		Button submit_button=(Button)findViewById(R.id.submit_button);
		pd=new ProgressDialog(this);
		// Only the submit button starts submit_feedback; nothing else in this class sends the
		// form.
		submit_button.setOnClickListener(submit_listner);
		
		ImageView home_button=(ImageView)findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		
		
		// setting onclick listner on search button and text edit
		wrapper_rl=(RelativeLayout)findViewById(R.id.wrapper_rl);
		search_realtive_layout=(RelativeLayout)findViewById(R.id.search_realtive_layout);
		search_edit_text=(EditText)findViewById(R.id.search_edit_text);
		
		
		// Applies the landscape width when the activity starts already rotated. This uses minus
		// 130 pixels, whereas onConfigurationChanged uses minus 120, so the two widths differ by
		// 10 px.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			search_edit_text.getLayoutParams().width=displaymetrics.widthPixels-130;
		}
		
		ImageView search_image=(ImageView)findViewById(R.id.search_image);	
		search_image.setOnClickListener(search_listner);
		ImageView search_img_view=(ImageView)findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(this.search_button_listner);
		
		search_edit_text .setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView arg0, int arg1,KeyEvent arg2)
			{
				// Returns true, consuming the event, only for the keyboard's search action; other
				// editor actions return false and get default handling.
				boolean flag=false;
				if (arg1==EditorInfo.IME_ACTION_SEARCH)
				{	
					flag=true;
					InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);

					// Unlike search_listner, an empty query here always shows the toast and leaves
					// the search bar open, whatever the focus.
					if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0)
					{
						wrapper_rl.setVisibility(View.VISIBLE);
						search_realtive_layout.setVisibility(View.GONE);
						Intent i=new Intent(Feedback.this,SearchActivity.class);
						i.putExtra("search_string", search_edit_text.getText().toString().trim());
						search_edit_text.setText("");
						startActivity(i);
					}
					else
						Toast.makeText(getApplicationContext(), "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
				}
				return flag;
			}
		});
		
		RelativeLayout space_layout=(RelativeLayout)findViewById(R.id.space_relative_layout);
		RelativeLayout upgrade_relative_layout=(RelativeLayout)findViewById(R.id.upgrade_relative_layout);
		
		upgrade_relative_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Same chooser pattern as the help row, pointed at the pricing page.
				Intent i=new Intent();
				String final_url="https://www.storage-service.example/pricing";
				i.setAction("android.intent.action.VIEW");
				i.addCategory("android.intent.category.BROWSABLE");
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
				
			}
		});
		
		// One popup instance is built per onCreate and reused on every tap, each time receiving
		// the tapped view.
		final SpacePopUP space_pop_up=new SpacePopUP(this);
		space_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				space_pop_up.show(v);
				
			}
		});
		
		
		ScrollView view = (ScrollView) findViewById(R.id.wrapper_scroll_view);
		
		 // The rows are final so the anonymous touch listeners below can refer to them to recolour
		 // themselves.
		 final RelativeLayout sync_folder_layout=(RelativeLayout)findViewById(R.id.first_relative_layout);
		 final RelativeLayout my_data_bag_layout=(RelativeLayout)findViewById(R.id.second_relative_layout);
		 final RelativeLayout shared_layout=(RelativeLayout)findViewById(R.id.third_relative_layout);
		 final RelativeLayout my_pictures_layout=(RelativeLayout)findViewById(R.id.fourth_relative_layout);
		 final RelativeLayout my_music_layout=(RelativeLayout)findViewById(R.id.fifth_relative_layout);
		 final RelativeLayout my_videos_layout=(RelativeLayout)findViewById(R.id.sixth_relative_layout);
		 final RelativeLayout contacts_layout=(RelativeLayout)findViewById(R.id.seventh_relative_layout);
		 final RelativeLayout settings_layout=(RelativeLayout)findViewById(R.id.eight_relative_layout);
		 final RelativeLayout help_layout=(RelativeLayout)findViewById(R.id.nineth_relative_layout);
		 final RelativeLayout logout_layout=(RelativeLayout)findViewById(R.id.tenth_relative_layout);
		 final RelativeLayout view_all_devices=(RelativeLayout)findViewById(R.id.view_all_device_relative_layout);
		 
		 sync_folder_layout.setOnClickListener(this.sync_listner);
		 my_data_bag_layout.setOnClickListener(this.my_data_listner);
		 shared_layout.setOnClickListener(this.shared_listner);
		 my_pictures_layout.setOnClickListener(this.my_pictutre_listner);
		 my_music_layout.setOnClickListener(this.my_music_listner);
		 my_videos_layout.setOnClickListener(this.my_videos_listner);
		 contacts_layout.setOnClickListener(this.contacts_listner);
		 settings_layout.setOnClickListener(this.settings_listner);
		 help_layout.setOnClickListener(this.help_listner);
		 logout_layout.setOnClickListener(this.logout_listner);
		 view_all_devices.setOnClickListener(this.view_devices_listner);
		
		 // Gives pressed feedback: ACTION_DOWN turns the row light gray and ACTION_UP restores
		 // #f1f1f1. Both return false, so the view's own handling still runs and the click
		 // listener fires. Any other action, such as a move or cancel, restores the colour and
		 // returns whatever the activity's onTouchEvent returns.
		 view_all_devices.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:view_all_devices.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 
		 // Same pressed-colour scheme as view_all_devices, applied to the logout row.
		 logout_layout.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:logout_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the help row.
		 help_layout.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:help_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the settings row.
		 settings_layout.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:settings_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the contacts row.
		 contacts_layout.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:contacts_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the videos row.
		 my_videos_layout.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:my_videos_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the music row.
		 my_music_layout.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:my_music_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the pictures row.
		 my_pictures_layout.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:my_pictures_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the shared row.
		 shared_layout.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:shared_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the sync folder row.
		 sync_folder_layout.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent me)
			{
				boolean flag=false;
				
				switch(me.getAction())
				{
					case MotionEvent.ACTION_DOWN:sync_folder_layout.setBackgroundColor(Color.LTGRAY);
						break;

					case MotionEvent.ACTION_UP:sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
						break;
					default:sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
					flag=onTouchEvent(me);
				}
				return flag;
			}
		});
		 
		 // Same pressed-colour scheme, for the data bag row; it is the last of the eleven rows
		 // wired here.
		 my_data_bag_layout.setOnTouchListener(new View.OnTouchListener()
		 {
			
			@Override
			public boolean onTouch(View v, MotionEvent me)	
			{
				boolean flag=false;
				switch(me.getAction())
				{
				case MotionEvent.ACTION_DOWN: my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
				break;
				
				case MotionEvent.ACTION_UP: my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
				break;
				
				default:my_data_bag_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));  
				flag=onTouchEvent(me);
				}
				return flag;
			}
		});
	}

	/**
	 * super.onKeyDown runs for every key, but its result is ignored. Back finishes this activity,
	 * opens SettingsActivity and returns true. Every other key returns false.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		super.onKeyDown(keyCode, event);
		boolean flag=false;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			Intent i=new Intent(this,SettingsActivity.class);
			startActivity(i);
			flag= true;
		}
		return flag;
	}
	
	/**
	 *  Asynchronous class to submit_feedback() of Webservice class
	 */
	
	class submit_feedback extends AsyncTask<Void, Void, String>
	{

		/**
		 * Filled in by doInBackground and read by onPostExecute after it. AsyncTask makes writes
		 * in the background step visible on the UI thread. Each field stays null when its JSON
		 * branch is not taken or parsing fails.
		 */
		String user_message,error_message,system_msg;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Runs on the UI thread before the background work starts.
			home_progress_bar.setVisibility(View.VISIBLE);
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(Void... params) 
		{
			/* "design_check_box_id" 	-> radio button id for graphic design
			 * "friendliness_checkbox" 	-> radio button id for for friendliness 
			 * "efficieny_checkbox"		-> radio button id for efficiency
			 * "overall_checkbox"	-> radio button id for overall
			 */
			
			String str_all_ratings = "";
			
			// Each group adds its label and a tilde. For example, Satisfied, Neutral, Very
			// Satisfied and Unsatisfied give "Satisfied~Neutral~Very Satisfied~Unsatisfied".
			int design_check_box_id=design_rg.getCheckedRadioButtonId();
			// An unchecked group returns -1 and hits default, which leaves its field empty. With
			// design unset, the example above becomes "~Neutral~Very Satisfied~Unsatisfied", four
			// fields.
			switch(design_check_box_id)
			{
				case R.id.design_very_unsatisified:
					str_all_ratings = str_all_ratings + "Very Unsatisfied"+"~";
					break;
					
				case R.id.design_unsatisfied:
					str_all_ratings = str_all_ratings + "Unsatisfied"+"~";	
					break;
				
				case R.id.design_neutral:
					str_all_ratings = str_all_ratings + "Neutral"+"~";
					break;
				
				case R.id.design_satisfied:
					str_all_ratings = str_all_ratings + "Satisfied"+"~";
					break;
					
				case R.id.design_very_satisfied:
					str_all_ratings = str_all_ratings + "Very Satisfied"+"~";
					break;
					
				default:
					str_all_ratings = str_all_ratings + "~";
					break;	
					
			}
			
			// Same five labels and tilde rule as the design group, taken from the friendliness
			// radio buttons.
			int friendliness_checkbox=friendliness_rg.getCheckedRadioButtonId();
			switch(friendliness_checkbox)
			{
				case R.id.friendliness_very_unsatisified:
					str_all_ratings = str_all_ratings + "Very Unsatisfied"+"~";
					break;
					
				case R.id.friendliness_unsatisfied:
					str_all_ratings = str_all_ratings + "Unsatisfied"+"~";	
					break;
				
				case R.id.friendliness_neutral:
					str_all_ratings = str_all_ratings +"Neutral"+"~";
					break;
				
				case R.id.friendliness_satisfied:
					str_all_ratings = str_all_ratings + "Satisfied"+"~";
					break;
					
				case R.id.friendliness_very_satisfied:
					str_all_ratings = str_all_ratings + "Very Satisfied"+"~";
					break;
					
				default:
					str_all_ratings = str_all_ratings + "~";
					break;	
					
			}
			
			// Same scheme again, for efficiency.
			int efficieny_checkbox=efficiency_rg.getCheckedRadioButtonId();
			switch(efficieny_checkbox)
			{
				case R.id.efficiency_very_unsatisified:
					str_all_ratings = str_all_ratings + "Very Unsatisfied"+"~";
					break;
					
				case R.id.efficiency_unsatisfied:
					str_all_ratings = str_all_ratings + "Unsatisfied"+"~";	
					break;
				
				case R.id.efficiency_neutral:
					str_all_ratings = str_all_ratings + "Neutral"+"~";
					break;
				
				case R.id.efficiency_satisfied:
					str_all_ratings = str_all_ratings + "Satisfied"+"~";
					break;
					
				case R.id.efficiency_very_satisfied:
					str_all_ratings = str_all_ratings + "Very Satisfied"+"~";
					break;
					
				default:
					str_all_ratings = str_all_ratings + "~";
					break;	
					
			}
			
			// The last group adds no trailing tilde, so the string always has exactly three
			// tildes. Overall unset gives "Satisfied~Neutral~Very Satisfied~", and all four unset
			// give "~~~".
			int overall_checkbox=overall_rg.getCheckedRadioButtonId();
			switch(overall_checkbox)
			{
				case R.id.overall_very_unsatisified:
					str_all_ratings = str_all_ratings +"Very Unsatisfied";
					break;
					
				case R.id.overall_unsatisfied:
					str_all_ratings = str_all_ratings +"Unsatisfied";	
					break;
				
				case R.id.overall_neutral:
					str_all_ratings = str_all_ratings +"Neutral";
					break;
				
				case R.id.overall_satisfied:
					str_all_ratings = str_all_ratings +"Satisfied";
					break;
					
				case R.id.overall_very_satisfied:
					str_all_ratings = str_all_ratings +"Very Satisfied";
					break;
					
				default: break;	
					
			}			
			
			// The log tag and prefix are prepended to the ratings string with no separator.
			if(debug)
			Log.e("feedback","is"+str_all_ratings);
			
			// calling "submit_feedback" of Webservice class
			WebService ws=new WebService(Feedback.this); 
			// Read below as a status word in res[0] and a JSON body in res[1]. The comment text is
			// trimmed before it is sent.
			String []res=ws.submit_feedback(str_all_ratings, user_comment.getText().toString().trim());
			
			// On success, the user-facing text is nested under a "message" object; on error it is
			// read from the top level, together with sys_message.
			if(res!=null && res[0].equalsIgnoreCase("SUCCESS"))
			{
				// on success the user_message is read from the "message" object of the response
				try 
				{
					JSONObject j_obj=new JSONObject(res[1]);
					JSONObject j_obj_message=j_obj.getJSONObject("message");
					user_message=j_obj_message.getString("user_message");
					
				} catch (JSONException e) 
				{
					e.printStackTrace();
					
				}
			}
			else if(res!=null && res[0].equalsIgnoreCase("ERROR"))
			{
				// if an error comes then it will fetch the error and system message from response
				try
				{
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			// Returning the status word lets onPostExecute branch on it. Null stands for no
			// response at all.
			if(res!=null && res.length>0)
				return res[0];
			else
				return null;
		}
		
		/**
		 * Runs on the UI thread; the progress bar is hidden on every path. A status other than
		 * SUCCESS or ERROR hides the bar and shows no toast.
		 */
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if(result!=null)
			{
				if(result.equalsIgnoreCase("SUCCESS"))
				{	
					Toast.makeText(Feedback.this, this.user_message, Toast.LENGTH_SHORT).show();
					// After a successful submit, SettingsActivity is opened; this activity is not
					// finished here.
					Intent i=new Intent(Feedback.this,SettingsActivity.class);
					startActivity(i);
				}
				else if(result.equalsIgnoreCase("ERROR"))
					
					Toast.makeText(Feedback.this, this.error_message, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// With no response, WebRequester.error chooses the message: the unexpected-error
				// text when it is set, otherwise the connection-error text.
				if(WebRequester.error)
					Toast.makeText(Feedback.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(Feedback.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			}
		}
	}
}

/*
 * Shows the images of one playlist in a swipeable pager and lets the user delete or share the
 * image on screen, with a slide-out menu for moving to the app's other screens. The image URLs,
 * names and tokens all come from static lists on ImageViewerGrid, which must be filled, and kept
 * in the same order, before this activity starts; the start index arrives in the "pos" intent
 * extra. Swiping updates the shown name and the current token, which delete and share then use. A
 * delete runs as a background request, then reopens the grid and closes this player on success.
 * Logout clears the stored preferences, stops music playback and opens Login.
 */
package com.vallanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.ImagePlayerAdapter;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePlayer extends Activity
{
	ViewPager img_pager;
	/**
	 * Static, so it outlives this instance and is shared with any later player; onCreate sets it
	 * to this pager's adapter and finish clears it.
	 */
	public static ImagePlayerAdapter ga;
	MenuDrawer mDrawer;
	TextView img_name;
	/**
	 * The static load options are rebuilt by every onCreate, so a newly opened player replaces
	 * them for anything that reads them.
	 */
	public static ImageLoader imageLoader_player = ImageLoader.getInstance();
	public static DisplayImageOptions options_player;
	/**
	 * Index of the image the player opened on; paging does not change it.
	 */
	int position;
	String image_name;
	/**
	 * Starts as the "image_token" extra and is then replaced by the token at the pager's index
	 * while paging; delete and share both read it.
	 */
	String image_token;
	String image_url;
	SharedPreferences sp;
	ProgressBar progress_bar;
	Dialog dialog;
    RelativeLayout delete_layout,share_layout;
    /**
     * Gates the Log calls in this class; with false nothing is logged.
     */
    boolean debug=false;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Finishing on every stop means that opening any other screen from here (menu rows, share,
		// help) ends the player, so coming back needs a fresh launch with a new "pos".
		finish();
	}
	/** A closed player is no longer notified by the grid. */
	@Override
	public void finish()
	{
		super.finish();
		// The static is cleared only while it still points at this pager's adapter, so an older
		// player that finishes after a newer one has started leaves the newer player's adapter in
		// place.
		if(ga==img_pager.getAdapter())
			ga=null;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout can
		// only be set after the content exists, hence this order.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.image_player);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		// The drawer takes image_player as its content and test2 as its menu; the views looked up
		// below are searched in the window holding both.
		mDrawer=MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.image_player);
		mDrawer.setMenuView(R.layout.test2);
		Intent i=getIntent();
		image_token=i.getStringExtra("image_token");
		position=i.getIntExtra("pos", 0);
		// Shows a waiting icon while loading and the no-image drawable for an empty URI or a
		// failed load, and caches in memory and on disk. RGB_565 uses 2 bytes per pixel instead of
		// 4, so a 1000x1000 image takes about 2 MB rather than 4 MB.
		options_player = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.await_icon)
		.showImageForEmptyUri(R.drawable.noimage)
		.showImageOnFail(R.drawable.noimage)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// Mode 0 is private mode. This file also holds the "verified" flag checked by share and
		// the values that logout wipes.
		sp=getSharedPreferences("vallanix_preference", 0);

		TextView title_text_view=(TextView)findViewById(R.id.title_text_view);
		title_text_view.setText(R.string.my_pictures);
		progress_bar=(ProgressBar)findViewById(R.id.progress_bar_home);
		
		img_name= (TextView)findViewById(R.id.album_name);
		// Index into the grid's name list, so "pos" must be a valid index there as well as in the
		// URL list.
		img_name.setText(ImageViewerGrid.bitmap_namess.get(position));
		img_pager=(ViewPager)findViewById(R.id.img_pager);
		if(debug)
		Log.i("len", "is"+ImageViewerGrid.bitmap_array_list_url_for_player.size());
		// The adapter is set before setCurrentItem so the start index refers to filled pages; with
		// pos 3 the player opens on the fourth image.
		ga=new ImagePlayerAdapter(ImagePlayer.this,ImageViewerGrid.bitmap_array_list_url_for_player);
		img_pager.setAdapter(ga);
		img_pager.setOnPageChangeListener(pager_listner);
		img_pager.setCurrentItem(position);
		// A single dialog is made here and refilled by each show_diaolg call.
		dialog=new Dialog(ImagePlayer.this, android.R.style.Theme_Translucent_NoTitleBar);
		delete_layout=(RelativeLayout)findViewById(R.id.delete_layout);
		delete_layout.setOnClickListener(del_listner);
		
		share_layout=(RelativeLayout)findViewById(R.id.share_layout);
		share_layout.setOnClickListener(share_listner);
		ImageView home_button= (ImageView) findViewById(R.id.home_image_view);
		
		home_button.setOnClickListener(home_listner);
		
		ScrollView view=(ScrollView)findViewById(R.id.wrapper_scroll_view);
		
		RelativeLayout sync_folder_layout = (RelativeLayout) findViewById(R.id.first_relative_layout);
		RelativeLayout my_data_bag_layout = (RelativeLayout) findViewById(R.id.second_relative_layout);
		RelativeLayout shared_layout      = (RelativeLayout) findViewById(R.id.third_relative_layout);
		RelativeLayout my_pictures_layout = (RelativeLayout) findViewById(R.id.fourth_relative_layout);
		RelativeLayout my_music_layout = (RelativeLayout) findViewById(R.id.fifth_relative_layout);
		RelativeLayout my_videos_layout    = (RelativeLayout) findViewById(R.id.sixth_relative_layout);
		RelativeLayout contacts_layout     = (RelativeLayout) findViewById(R.id.seventh_relative_layout);
		RelativeLayout settings_layout     = (RelativeLayout) findViewById(R.id.eight_relative_layout);
		RelativeLayout help_layout         = (RelativeLayout) findViewById(R.id.nineth_relative_layout);
		RelativeLayout logout_layout       = (RelativeLayout) findViewById(R.id.tenth_relative_layout);
		RelativeLayout view_all_devices    =(RelativeLayout)findViewById(R.id.view_all_device_relative_layout);
		
		sync_folder_layout.setOnClickListener (sync_listner);
		my_data_bag_layout.setOnClickListener (my_data_listner);
		shared_layout.setOnClickListener (shared_listner);
		my_pictures_layout.setOnClickListener (my_pictutre_listner);
		my_music_layout.setOnClickListener (my_music_listner);
		my_videos_layout.setOnClickListener (my_videos_listner);
		contacts_layout.setOnClickListener (contacts_listner);
		settings_layout.setOnClickListener (settings_listner);
		help_layout.setOnClickListener (help_listner);
		logout_layout.setOnClickListener (logout_listner);
		view_all_devices.setOnClickListener(view_devices_listner);
	
		// Shows gray while pressed and restores the row colour on release. Returning false on down
		// and up lets the row's own handling, and so its click listener, still run. Any other
		// action also restores the colour and is passed to the activity's onTouchEvent, whose
		// result is returned.
		view_all_devices.setOnTouchListener(new OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent me) 
			{
				
				boolean touch_action_boolean = false;
				switch (me.getAction()) 
				{
				
				case MotionEvent.ACTION_DOWN:
					view_all_devices.setBackgroundColor(Color.LTGRAY);
					break;
				case MotionEvent.ACTION_UP:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					break;
				default:
					view_all_devices.setBackgroundColor(Color.parseColor("#f1f1f1"));
					touch_action_boolean = onTouchEvent(me);
					break;
				}
				return touch_action_boolean;
			}
		});
		
		// Same press highlight and event handling as the view-all-devices row; the eight rows that
		// follow repeat it.
		logout_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    logout_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    logout_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		help_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    help_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    help_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		settings_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    settings_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    settings_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		contacts_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    contacts_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    contacts_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		my_videos_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    my_videos_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    my_videos_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		my_music_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    my_music_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    my_music_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		my_pictures_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    my_pictures_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    my_pictures_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		shared_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    shared_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    shared_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		sync_folder_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                boolean touch_action_boolean = false;
                switch (me.getAction()) 
                {
                
                case MotionEvent.ACTION_DOWN:
                    sync_folder_layout.setBackgroundColor(Color.LTGRAY);
                    break;
                case MotionEvent.ACTION_UP:
                    sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    break;
                default:
                    sync_folder_layout.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    touch_action_boolean = onTouchEvent(me);
                    break;
                }
                return touch_action_boolean;
            }
        });
		
		// Unlike the other rows, this one turns blue when pressed, restores the colour on move as
		// well as on release, never forwards events to the activity, and always returns false.
		my_data_bag_layout.setOnTouchListener(new OnTouchListener() {
            
            public boolean onTouch(View v, MotionEvent me) 
            {
                
                switch (me.getAction()) 
                {
                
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
                return false;
            }
        });
	}
	
	/**
	 * Opens or closes the menu drawer, as the menu key does.
	 */
	View.OnClickListener home_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			mDrawer.toggleMenu();
			
		}
	};
	
	/**
	 * Each menu row starts its screen on top of this one; the resulting onStop then finishes the
	 * player.
	 */
	View.OnClickListener sync_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(ImagePlayer.this, HomeScreen.class);
			startActivity(i);
		}
	};
	
	View.OnClickListener my_data_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(ImagePlayer.this, ViewAllDevices.class);
			// Both this row and the view-all-devices row open ViewAllDevices; only the "flag"
			// extra (2 here, 1 there) tells them apart.
			i.putExtra("flag", 2);
			startActivity(i);
		}
	};
	
	View.OnClickListener shared_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(ImagePlayer.this, SharedClass.class);
			startActivity(i);
		}
	};
	
	View.OnClickListener my_pictutre_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(ImagePlayer.this, MyAlbums.class);
			startActivity(i);
		}
	};
	
	View.OnClickListener my_music_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(ImagePlayer.this, MyMusic.class);
			startActivity(i);
		}
	};
	
	View.OnClickListener my_videos_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(ImagePlayer.this, MyVideos.class);
			startActivity(i);
		}
	};
	
	View.OnClickListener contacts_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(ImagePlayer.this, Contacts.class);
			startActivity(i);
		}
	};
	
	View.OnClickListener settings_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Intent i=new Intent(ImagePlayer.this, SettingsActivity.class);
			startActivity(i);
		}
	};
	
	View.OnClickListener help_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			// A chooser is wrapped around the browsable VIEW intent, so the user picks the app on
			// every tap.
			String url = "https://www.help-site.example/help/";
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(url));
			Intent c = Intent.createChooser(i, "Complete action using");
			startActivity(c);
		}
	};
	
	View.OnClickListener logout_listner=new OnClickListener()
	{
		@Override
		public void onClick(View arg0) 
		{
			Editor ed=sp.edit();
			ed.putString("user_id", null);
			ed.putString("global_url", null);
			// On commit, clear() is applied before the other edits in the same editor, so the
			// whole "vallanix_preference" file ends up empty. commit() is synchronous, so it is
			// empty before Login starts.
			ed.clear();
			ed.commit();
			// Once the preferences are cleared, the shared notification flag and any open login
			// session are reset as well.
			HomeScreen.noti_flag = false;
			Intent i=new Intent(ImagePlayer.this, Login.class);
			if(Login.login_session != null)
			{
				Login.login_session.closeAndClearTokenInformation();
			}
			
			// Music is stopped and MusicPlayer.t cancelled only while playback is running; the
			// service is then stopped whenever its intent is recorded.
			if(MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying()){
               
                MusicService.mediaPlayer.stop();
                if(MusicPlayer.t!=null)
                MusicPlayer.t.cancel();
			}
			if(MusicService.music_intent!=null)
			stopService(MusicService.music_intent);
			// The player is covered by Login and finishes in onStop.
			startActivity(i);
		}
	};
	
	View.OnClickListener view_devices_listner=new OnClickListener() 
	{
		@Override
		public void onClick(View arg0) {
			Intent i=new Intent(ImagePlayer.this, ViewAllDevices.class);
			i.putExtra("flag", 1);
			startActivity(i);
		}
	};
	
	/**
	 * The pager listener keeps the title and current token in step with the images.
	 */
	ViewPager.OnPageChangeListener pager_listner= new ViewPager.OnPageChangeListener() 
	{
		@Override
		public void onPageSelected(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int pos, float arg1, int arg2) 
		{
			if(debug)
			Log.i("pos", "is"+pos);
		    image_name=ImageViewerGrid.bitmap_namess.get(pos);
		    img_name.setText(image_name);
		    image_token=ImageViewerGrid.bitmap_tokens.get(pos);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};
	
	 View.OnClickListener del_listner= new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			  // Only opens the confirmation; the delete starts from the dialog's OK button.
			  show_diaolg(image_token);
		}
	};
	
	View.OnClickListener share_listner=new OnClickListener() 
	{
		@Override
		public void onClick(View arg0) 
		{
			// A stored "verified" of 1 is required; when the key is missing the default of 0 falls
			// into the toast branch.
			if(sp.getInt("verified", 0) == 1)
			{
				Intent share_intent = new Intent(ImagePlayer.this,File_sharing_class.class);
				if(debug)
				Log.i("sharing", "img name is"+image_name);
				// The name sent is the trimmed label text and the token is the current one, both
				// taken from the page last reported by onPageScrolled.
				share_intent.putExtra("file_name", img_name.getText().toString().trim());
				share_intent.putExtra("file_token", image_token);
				share_intent.putExtra("type", "file"); 
				startActivity(share_intent);
			}
			else
			{
				Toast.makeText(ImagePlayer.this, "Unverified account! Sharing feature is not available for unverified members, Please verify your account.", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Refills the shared dialog as a delete confirmation, hiding the text field and showing the
	 * are-you-sure message. OK builds a new update_playlist; from Honeycomb on it runs on the
	 * thread pool instead of the default serial executor, so it does not wait behind other
	 * AsyncTasks. Cancel only dismisses.
	 */
	public void show_diaolg(String pos)
	{
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Delete");
		EditText ed_text=(EditText)dialog.findViewById(R.id.dialog_edit_text);
		ed_text.setVisibility(View.GONE);
		TextView tv=(TextView)dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.are_you_sure_file);
		Button positive_button=(Button)dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button=(Button)dialog.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");
		positive_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new update_playlist(position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
				new update_playlist(position).execute();
				
			}
		});
		negative_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
			
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Super runs first for every key, but its return value is ignored: back and menu always
		// report the key as consumed, and all other keys as not consumed.
		super.onKeyDown(keyCode, event);
		boolean consume=true;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		finish();
		else if(keyCode==KeyEvent.KEYCODE_MENU)
		mDrawer.toggleMenu();
		else
		consume=false;
		return consume;
	}
	
	/**
	 * Deletes the current image from the playlist in the background. It must be built on the UI
	 * thread, because the constructor shows the progress bar. Touch on the pager and the delete
	 * and share buttons are locked for the whole request and unlocked in onPostExecute on every
	 * outcome.
	 */
	public class update_playlist extends AsyncTask<Void,Void,String>
	{
		int pos;
		String error_message,user_message,system_msg;
		public update_playlist(int position)
		{
			pos=position;
			progress_bar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			dialog.dismiss();
			// Swallow touches so the pager cannot be swiped while the delete runs
			img_pager.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
			// Disabling both buttons stops a second delete or a share from starting while the
			// request is in flight.
			delete_layout.setEnabled(false);
			share_layout.setEnabled(false);
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{
				WebService ws=new WebService(ImagePlayer.this);
				// Reads image_token and the grid's playlist_id at this moment; the returned array
				// holds a status string first and a JSON body second.
				String res_array[]=ws.delete_playlist_item(image_token,ImageViewerGrid.playlist_id);
				// The JSON layout differs by status: success carries user_message inside a
				// "message" object, while error carries user_message and sys_message at the top
				// level. A parse failure is only printed, and the message fields stay null.
				if(res_array!=null && res_array[0].equalsIgnoreCase("SUCCESS"))
				{
						try {
							JSONObject j_obj=new JSONObject(res_array[1]);
							JSONObject j_obj_msg=j_obj.getJSONObject("message");
							user_message=j_obj_msg.getString("user_message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
				}
				else if(res_array!=null && res_array[0].equalsIgnoreCase("ERROR"))
				{
								
								try {
									JSONObject j_obj=new JSONObject(res_array[1]);
									error_message=j_obj.getString("user_message");
									system_msg=j_obj.getString("sys_message");
								} catch (JSONException e) {
									e.printStackTrace();
								}
				}
				// Gives the status string, or null when there was no response or an empty one;
				// onPostExecute uses the null to choose a network error toast.
				return res_array!=null && res_array.length>0?res_array[0]:null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progress_bar.setVisibility(View.GONE);
			// A status other than SUCCESS or ERROR shows no toast, but the controls are still
			// unlocked below.
			if(result!=null)
			{
						if(result.equalsIgnoreCase("SUCCESS"))
						{
							Toast.makeText(ImagePlayer.this, user_message, Toast.LENGTH_LONG).show();
							
							// On success the grid is reopened with the same playlist id and name.
							// finish runs before the grid starts, which also drops the static
							// adapter reference.
							Intent i=new Intent(ImagePlayer.this,ImageViewerGrid.class);
							i.putExtra("playlist_id", ImageViewerGrid.playlist_id);
							i.putExtra("playlist_name", ImageViewerGrid.album_name);
							finish();
							startActivity(i);
							
						}
						else if(result.equalsIgnoreCase("ERROR"))
						{
							Toast.makeText(ImagePlayer.this, error_message, Toast.LENGTH_LONG).show();
						}
			}
			else if(WebRequester.error)
			Toast.makeText(ImagePlayer.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
			else
			Toast.makeText(ImagePlayer.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			
			// Removing the swallowing touch listener gives paging back to the user.
			img_pager.setOnTouchListener(null);
			delete_layout.setEnabled(true);
			share_layout.setEnabled(true);
		}
	}
}

/*
 * Shows a picture album as one large image with a name, above a horizontal strip of thumbnails,
 * inside a slide-out menu drawer whose rows open the app's other screens. onCreate reads the
 * comma-separated image_id extra into temp, starts the view_image task, and wires the drawer rows
 * to click and touch listeners. bitmap_array_list and bitmap_namess are parallel lists: each
 * thumbnail built by insertPhoto gets its list index as its view id, and clicking it shows the
 * bitmap and name at that index. The static index i is stepped by the next and prev buttons and
 * reset by the back key, which also cancels the task and empties both lists before finishing.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

@SuppressWarnings("deprecation")
public class ImageViewer extends  Activity{
	/**
	 * Drawer attached to this activity in onCreate; the home button and the menu key both toggle
	 * it.
	 */
	MenuDrawer mDrawer;
	/**
	 * Raw comma-separated list from the "image_id" intent extra; onCreate splits it into temp, so
	 * the extra must be present or the split throws.
	 */
	String image_id;
	ProgressBar home_progress_bar;
	ImageView current_image_view;
	TextView current_image_name;
	ProgressDialog pd;
	/**
	 * Bitmaps for the strip and the main view; index j here must match index j in bitmap_namess,
	 * because thumbnail ids are used to read both.
	 */
	ArrayList<Bitmap> bitmap_array_list;
	ArrayList<String> bitmap_namess;
	view_image v;
	LinearLayout gallery_layout;
    HorizontalScrollView image_scroller;
	SharedPreferences sp;
	/**
	 * Static, so the position is shared by every ImageViewer instance and survives the activity;
	 * the back key sets it to 0 so a new viewer starts at the first entry.
	 */
	static int i=0;
	/**
	 * One entry per comma-separated part of image_id; next_listner uses its length as the
	 * wrap-around bound for i.
	 */
	String temp[];
	/**
	 * Both flags only gate Log calls; with them false no logging happens.
	 */
	boolean debug=false;
	boolean debug1=false;
	/**
	 * Set by the back key when the viewer is closing.
	 */
	boolean stop_image_download_from_web=false;
	 View.OnClickListener home_listner = new View.OnClickListener() {
		 
         @Override
         public void onClick(View v) {
			mDrawer.toggleMenu();
         }	
 	};

 	/**
 	 * Lets other components show or hide the title-bar spinner by sending a local "speedExceeded"
 	 * broadcast; a missing "visibility" extra makes the spinner visible.
 	 */
 	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
 		@Override
 		public void onReceive(Context context, Intent intent) {

 			String action = intent.getAction();

 			home_progress_bar.setVisibility(intent.getIntExtra("visibility", View.VISIBLE));

 		}
 	};
		/**
		 * Moves forward and wraps: with three entries in temp, i goes 0, 1, 2 and then back to 0,
		 * and each step starts a fresh view_image task.
		 */
		OnClickListener next_listner= new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			i++;
	    			if(i==temp.length)
	    				i=0;
	    			if(debug)
	    				Log.i("in","nxt"+i);
			    	new view_image().execute();
	    		}
	    	};
	    	
	   
	    	/**
	    	 * Moves back but clamps at the first entry instead of wrapping, so pressing it at i =
	    	 * 0 reloads entry 0.
	    	 */
	    	OnClickListener prev_listner= new OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			i--;
	    			if(debug)
	    				Log.i("in","prev"+i);
	    			if(i<0)
	    				i=0;
			    	new view_image().execute();
	    		}
	    	};

	    	OnClickListener sync_listner =new OnClickListener(){
	    		@Override
	    		public void onClick(View arg0) {
	    			Intent i = new Intent(ImageViewer.this,HomeScreen.class);
	       			startActivity(i);
	    		}	};

	       	/**
	       	 * Opens the device list with flag 2; view_devices_listner opens the same screen with
	       	 * flag 1, so the extra is what tells the two drawer rows apart.
	       	 */
	       	OnClickListener my_data_listner =new OnClickListener(){
	       		@Override
	       		public void onClick(View arg0) {
	       			Intent i = new Intent(ImageViewer.this,ViewAllDevices.class);
	       			i.putExtra("flag", 2);
	       			startActivity(i);
	       		}	};

	       	OnClickListener shared_listner = new OnClickListener(){
	       		@Override
				public void onClick(View arg0) {
					Intent i = new Intent(ImageViewer.this,SharedClass.class);
					startActivity(i);
				}
			};

	       	OnClickListener my_pictutre_listner = new OnClickListener(){
	       		@Override
	       		public void onClick(View arg0) {
	       			Intent i = new Intent(ImageViewer.this,MyAlbums.class);
	       			startActivity(i);
	       		}
	       	};

	       	OnClickListener my_music_listner = new OnClickListener(){
	       		@Override
	       		public void onClick(View arg0) {
	       			Intent i = new Intent(ImageViewer.this,MyMusic.class);
	       			startActivity(i);	
	       		}};

	       	OnClickListener my_videos_listner = new OnClickListener(){
	       		@Override
	       		public void onClick(View arg0) {
	       			Intent i = new Intent(ImageViewer.this,MyVideos.class);
	       			startActivity(i);	}};

	       	OnClickListener contacts_listner =new OnClickListener(){
	       		@Override
	       		public void onClick(View arg0) {
	       			Intent i = new Intent(ImageViewer.this,Contacts.class);
	       			startActivity(i);
	       		}
	       	};

	       	OnClickListener settings_listner = new OnClickListener(){
	       		@Override
	       		public void onClick(View arg0) {
	       			Intent i = new Intent(ImageViewer.this,SettingsActivity.class);
	       			startActivity(i);	
	       		}};
	       		
	       	/**
	       	 * Builds a VIEW intent with the BROWSABLE category and wraps it in a chooser, so the
	       	 * user picks which installed app opens the help page.
	       	 */
	       	OnClickListener help_listner=new OnClickListener(){
	    		@Override
	    		public void onClick(View arg0) {
	    			String url = "https://www.cloudvault.example/help/"; 
	    			Intent i = new Intent();  
	    			i.setAction(Intent.ACTION_VIEW);  
	    			i.addCategory(Intent.CATEGORY_BROWSABLE);
	    			i.setData(Uri.parse(url));  
	    			Intent c = Intent.createChooser(i,"Complete action using");
	    			startActivity(c);
	    		}};
	    		/**
	    		 * Signs the user out: wipes this activity's preference file, clears the
	    		 * notification flag, closes any open login session, stops music that is playing
	    		 * along with its timer, stops the music service if one was started, then opens the
	    		 * login screen.
	    		 */
	    		OnClickListener logout_listner = new OnClickListener(){
	       		public void onClick(View arg0) {
	       			// clear() removes every key in "vallanix_preference", and commit() writes
	       			// synchronously, so the stored values are gone before the login screen starts.
	       			Editor ed = sp.edit();
	       			ed.putString("user_id", null);
	       			ed.putString("global_url",null);
	       			ed.clear();
	       			ed.commit();
	       			
	       			HomeScreen.noti_flag=false;
	       			Intent i = new Intent(ImageViewer.this,Login.class);
	       			if(Login.login_session!=null){
	       				Login.login_session.closeAndClearTokenInformation();
	       			}
	       			// The timer is cancelled only when the player was actually playing; a paused
	       			// player is left for the service stop below.
	       			if(MusicService.mediaPlayer!=null && MusicService.mediaPlayer.isPlaying()){
	       				MusicService.mediaPlayer.stop();
	       				if(MusicPlayer.t!=null){
	       					MusicPlayer.t.cancel();
	       				}
	       			}
	       			if(MusicService.music_intent!=null){
	       				stopService(MusicService.music_intent);
	       			}

	       			startActivity(i);
	       		}	};
	       			
	       View.OnClickListener view_devices_listner = new View.OnClickListener() {
	         @Override
	         public void onClick(View v) {
	        	Intent i= new Intent(ImageViewer.this,ViewAllDevices.class);
	        	i.putExtra("flag", 1);
	        	startActivity(i);
	         }	
	    };
	    
	    
	    /**
	     * Returning null means nothing is handed over to the next instance across a configuration
	     * change, so that instance rebuilds everything in onCreate.
	     */
	    @Override
	    public Object onRetainNonConfigurationInstance() {
	        return null;
	    }
	    /**
	     * Unregistering here pairs with the registration in onCreate; LocalBroadcastManager would
	     * otherwise keep delivering to this finished activity's receiver.
	     */
	    @Override
	    protected void onDestroy() {
	    	System.gc();
	    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	    	super.onDestroy();
	    }
	    
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);
	    }

		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before any content view is set, and
        // setFeatureInt can only install the title layout after setContentView, hence this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.image_viewer);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
        Intent i=getIntent();
        // MenuDrawer wraps the activity; the image_viewer layout is set again as the drawer's
        // content, and every findViewById below resolves against that drawer-hosted copy and the
        // test2 menu view.
        mDrawer = MenuDrawer.attach(this);
		mDrawer.setContentView(R.layout.image_viewer);
		mDrawer.setMenuView(R.layout.test2);
        image_id=i.getStringExtra("image_id");
        home_progress_bar=(ProgressBar)findViewById(R.id.progress_bar_home);
		current_image_view=(ImageView)findViewById(R.id.current_image_view);
        current_image_name=(TextView)findViewById(R.id.image_name_text_view);
        sp=getSharedPreferences("vallanix_preference", MODE_PRIVATE);
        
        
        /*** Calling home Button ***/
		ImageView home_button=(ImageView)findViewById(R.id.home_image_view);
		home_button.setOnClickListener(home_listner);
		TextView title_text_view=(TextView)findViewById(R.id.title_text_view);
		String album_name = i.getStringExtra("playlist_name");

		// A long album name (more than 15 characters, e.g. 20) gets new layout rules so the title
		// sits between the home button and the spinner with 10-pixel margins and cannot run under
		// either.
		if(album_name!=null && album_name.length()>15){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.RIGHT_OF, home_button.getId());
			lp.addRule(RelativeLayout.LEFT_OF, home_progress_bar.getId());
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.setMargins(10, 0, 10, 0);
			title_text_view.setLayoutParams(lp);
		}
		
        
		
		
        pd=new ProgressDialog(this);
        bitmap_array_list= new ArrayList<Bitmap>();
        bitmap_namess= new ArrayList<String>();
        // Names of one character or less fall back to the generic pictures title.
        if(album_name!=null && album_name.length()>1){
        	title_text_view.setText(album_name);
        }
		else{
			title_text_view.setText(R.string.my_pictures);
		}
        
        gallery_layout=(LinearLayout)findViewById(R.id.gallery);
        image_scroller=(HorizontalScrollView)findViewById(R.id.image_scroller);
         // The limit of -1 keeps trailing empty parts: "a,b," gives three entries, not two, which
         // changes where next_listner wraps.
         temp = image_id.split("\\,",-1);
        
        if(debug1){
        	Log.i("bmp al sixe"+bitmap_array_list.size(), "name al size"+bitmap_namess.size());
        }
        // Both lists were created empty a few lines above, so this check starts the view_image
        // task; view_cached_images is taken only when the lists already hold bitmaps.
        if(bitmap_array_list!=null && bitmap_array_list.size()<=0 ){
        	 v= new view_image();
        	 v.execute();
        }
        else{
        	view_cached_images();
        }
       
        /**** register progress bar visibility receiver ****/
    	 LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("speedExceeded"));
        
        
    	/**** Calling Menu Drawer Listners ***/
            
            ScrollView view =(ScrollView) findViewById(R.id.wrapper_scroll_view);
            // Each drawer row gets a click listener that navigates and a touch listener that gives
            // pressed feedback.
            RelativeLayout sync_folder_layout = (RelativeLayout) findViewById(R.id.first_relative_layout);
            RelativeLayout my_data_bag_layout = (RelativeLayout) findViewById(R.id.second_relative_layout);
            RelativeLayout shared_layout = (RelativeLayout) findViewById(R.id.third_relative_layout);
            RelativeLayout my_pictures_layout = (RelativeLayout) findViewById(R.id.fourth_relative_layout);
            RelativeLayout my_music_layout = (RelativeLayout) findViewById(R.id.fifth_relative_layout);
            RelativeLayout my_videos_layout = (RelativeLayout) findViewById(R.id.sixth_relative_layout);
            RelativeLayout contacts_layout = (RelativeLayout) findViewById(R.id.seventh_relative_layout);
            RelativeLayout settings_layout = (RelativeLayout) findViewById(R.id.eight_relative_layout);
            RelativeLayout help_layout = (RelativeLayout) findViewById(R.id.nineth_relative_layout);
    	 RelativeLayout logout_layout=(RelativeLayout) findViewById(R.id.tenth_relative_layout);
    	 RelativeLayout view_all_devices=(RelativeLayout) findViewById(R.id.view_all_device_relative_layout);

    	 
    	 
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

    	 	// Touch feedback for a drawer row: DOWN turns it light gray, UP restores the #f1f1f1
    	 	// background, and any other action (move, cancel) restores it and passes the event to
    	 	// the activity's onTouchEvent. Returning false for DOWN and UP leaves the event
    	 	// unconsumed, so the view's own handling still runs and the click listener fires.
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
 						break;
 					}
 					return flag;
 				}
 			});
    	// Same pressed-state handling as the device row, for the logout row.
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
					break;
				}
				return flag;
			}
		});
		// Same pressed-state handling, for the help row.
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
					break;
				}
				return flag;
			}
		});
		// Same pressed-state handling, for the settings row.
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
					break;
				}
				return flag;
			}
		});
		
		// Same pressed-state handling, for the contacts row.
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
					break;
				}
				return flag;
			}
		});
		
		// Same pressed-state handling, for the videos row.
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
					break;
				}
				return flag;
			}
		});
		
		// Same pressed-state handling, for the music row.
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
					break;
				}
				return flag;
			}
		});
		
		// Same pressed-state handling, for the pictures row.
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
					break;
				}
				return flag;
			}
		});
		
		// Same pressed-state handling, for the shared row.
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
					break;
				}
				return flag;
			}
		});
		
		// Same pressed-state handling, for the sync-folder row.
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
					break;
				}
				return flag;
			}
		});
		
		// This row differs: it turns blue on DOWN, resets on UP and MOVE only, leaves other
		// actions untouched, and never forwards to onTouchEvent; it always returns false so its
		// click listener still runs.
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
					break;
				}
				return false;
			}
		});
        
        
    }
    
    
	 /**
	  * super.onKeyDown runs for every key before the checks, but its result is ignored; this
	  * method returns true for BACK and MENU and false for any other key.
	  */
	 @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	   	boolean flag=true;
	   			super.onKeyDown(keyCode, event);
	   			// Back cancels the running view_image task, sets the stop flag, empties both lists
	   			// and resets the shared index before finishing, so nothing from this album carries
	   			// into the next viewer.
	   			if(keyCode==KeyEvent.KEYCODE_BACK){
	   				flag=true;
	   				i=0;
	   				if(v!=null){
	   					v.cancel(true);
	   				}
	   				stop_image_download_from_web=true;
	   				if(bitmap_array_list!=null)
	   					bitmap_array_list.clear();
	   				if(bitmap_namess!=null)
	   				bitmap_namess.clear();
	   				 finish();
	   			}

	   			else if(keyCode==KeyEvent.KEYCODE_MENU){
	   				mDrawer.toggleMenu();
	   			}
	   			
	   			else{
	   				flag=false;
	   			}
	   			return flag;
	   }
	   /**
	    * Builds one strip cell: a 60 by 75 pixel LinearLayout whose id is j. With a null bitmap
	    * the cell is returned empty, with no image and no click listener.
	    */
	   View insertPhoto(Bitmap bitmap,int j){
		  
		   
		   if(debug1){
		   Log.i("in", "insert photo"
					);
		   }
		  final LinearLayout layout = new LinearLayout(getApplicationContext());
		  
		  
		 Configuration config = getResources().getConfiguration();
		  // Thumbnail bounds in pixels; constant_width (60) caps the height of tall images and
		  // constant_heigth (75) caps the width of wide ones.
		  int constant_heigth = 75;
		  int constant_width = 60;
		 
		  layout.setLayoutParams(new ViewGroup.LayoutParams(constant_width, constant_heigth));
			 
			 if(bitmap!=null){
					 int linear_view_height,linear_view_width;
					 // Both orientations give the same value, so the image view is 60 by 70 pixels
					 // whatever the orientation.
					 if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
						 linear_view_height=constant_width;
					 }
					 else{
						 linear_view_height=constant_width;
					 }
					
					 linear_view_width=70;
					 int target_height,target_width;
					 double temp;

					if(debug1){
					Log.i("before", "new height"+bitmap.getHeight()+"width"+bitmap.getWidth());
					}
					// Images within 60 tall and 75 wide keep their size; anything larger is scaled
					// on its longer side with the ratio kept and the other side rounded up. For
					// 300 wide by 150 tall: not taller, so target_width = 75 and target_height =
					// ceil(75 × 150 / 300) = ceil(37.5) = 38. A square image takes the width
					// branch.
					if(bitmap.getHeight()<=constant_width && bitmap.getWidth()<=constant_heigth){
						target_height=bitmap.getHeight();
						target_width=bitmap.getWidth();
					}
					else{
						if(bitmap.getHeight()>bitmap.getWidth()){
							target_height=constant_width;
							temp=target_height*((double)bitmap.getWidth()/(double)bitmap.getHeight());
							target_width=(int) Math.ceil(temp);
						}
						else{
							target_width=constant_heigth;
							temp=target_width*((double)bitmap.getHeight()/(double)bitmap.getWidth());
							target_height=(int) Math.ceil(temp);
						}
						
					}
					final ImageView imageView= new ImageView(getApplicationContext());
					
					    
					ViewGroup.LayoutParams mTextViewLayoutParams = new ViewGroup.LayoutParams(linear_view_height,linear_view_width);
					if(debug1){
						Log.i("height", "width"+bitmap.getHeight()+"width"+bitmap.getHeight()+"new height"+target_height+"new width"+target_width);
					}
				    imageView.setLayoutParams(mTextViewLayoutParams);
				 
				    // createScaledBitmap takes width then height, so target_height is passed as
				    // the new width and target_width as the new height.
				    bitmap=Bitmap.createScaledBitmap(bitmap, target_height, target_width, true);
					imageView.setImageBitmap(bitmap); 
					
					// The listener reads the index from the clicked view's id at click time, so
					// setId below still applies, and the id must be a valid index into both lists
					// or get() throws.
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(debug1){
							Log.e("clicked", "layout id"+v.getId()+" size is"+bitmap_array_list.size());
							}
							current_image_view.setImageBitmap(bitmap_array_list.get(v.getId()));
							current_image_name.setText(bitmap_namess.get(v.getId()));
							
						}
					});
					layout.addView(imageView);
				

}
			 if(debug1){
			 Log.i("setting", "id is"+j);
			 }
			 // The id doubles as the list index the click listener reads back.
			 layout.setId(j);  
	   return layout;

	   }
	   /**
	    * Rebuilds the view from bitmaps already in the lists: each one is resized by show_image
	    * for its strip cell, entry 0 also fills the main image and name, and an empty or null list
	    * adds nothing.
	    */
	   void view_cached_images(){
		   Bitmap bmp;
		   if(bitmap_array_list!=null){
				if(bitmap_array_list.size()>=1){
					for(int j=0;j<bitmap_array_list.size();j++){
						// The strip gets the resized copy, while the main view and the click
						// listener use the unresized bitmap stored in the list.
						bmp=show_image(bitmap_array_list.get(j));
						// Entry 0 is placed in the main view only when it is not null, but its
						// cell is still added to the strip below.
						if((bitmap_array_list.get(0))!=null && j==0){
							current_image_name.setText(bitmap_namess.get(0));	
							current_image_view.setImageBitmap(bitmap_array_list.get(0));
						}
							if(bmp!=null){
								if(debug1){
								Log.e("gallery"+bitmap_namess.size(),"bmp size"+ bitmap_array_list.size());
								}
								
								gallery_layout.addView(insertPhoto(bmp, j));
							}
							else{
								// fall back to the placeholder image
								bmp = BitmapFactory.decodeResource(getResources(), R.drawable.noimage);
								// The placeholder goes through insertPhoto with the same index, so
								// clicking it still reads bitmap_array_list and bitmap_namess at
								// j.
								gallery_layout.addView(insertPhoto(bmp, j));

							}
					}
				}
				
			
		   }
	   }
	   
	   /**
	    * Background task started on creation and on every next or prev click; it shows the title
	    * spinner before it runs and, afterwards, adds one strip cell, hides the spinner and
	    * reports the result.
	    */
	   class view_image extends AsyncTask<Void, Void,String>{
		   Bitmap b=null;
		   Bitmap bmp;
		   Bitmap gallery_bitmap;
		   String system_msg;
		   int target_height;
		   int target_width;
		   String error_message;
		   @Override
		protected void onPreExecute() {
			   super.onPreExecute();
			   home_progress_bar.setVisibility(View.VISIBLE);
		   }
		@Override
		protected String doInBackground(Void... params) {

			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The new cell's id is the last index of bitmap_array_list; with an empty list this is
			// -1. A null gallery_bitmap yields an empty cell without a click listener.
			gallery_layout.addView(insertPhoto(gallery_bitmap, bitmap_array_list.size()-1));
			home_progress_bar.setVisibility(View.GONE);
				// A non-null result causes no further change here; a null result shows the long
				// "Internet connection error" toast.
				if(result!=null){
					result.length();
				}
				else{
					Toast.makeText(ImageViewer.this, "Internet connection error", Toast.LENGTH_LONG).show();
				}
		}
		   
		   
	   }
	    /**
	     * Returns a copy of bitmap fitted to a box that depends on orientation and screen density,
	     * keeping the ratio and truncating the scaled side; it returns null for a null input, for
	     * densities other than 120, 160, 240 or above 240, for an orientation that is neither
	     * portrait nor landscape, or when an exception occurs first, and view_cached_images then
	     * uses the placeholder.
	     */
	    Bitmap show_image(Bitmap bitmap){
	    	
	    	 DisplayMetrics displaymetrics = new DisplayMetrics();
	    	// The density read here picks the size box below; the orientation comes from the
	    	// current configuration.
	    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    	 Bitmap bmp = null;
	    	 Bitmap gallery_bitmap=bitmap;
			 double temp;
			 int target_height,target_width;
				 
	    		 try{
	    			 Configuration config = getResources().getConfiguration();
	    			 // Portrait boxes (height by width): 160 dpi 250 by 300, 240 dpi 320 by 300,
	    			 // above 240 350 by 340, 120 dpi 220 by 280.
	    			 if(config.orientation==Configuration.ORIENTATION_PORTRAIT){
	    					 if(displaymetrics.densityDpi==160){
	    						 if(debug)
	    						 Log.i("in", "potrate medium");
	    						 if(gallery_bitmap!=null){
	    		    				 // A bitmap already inside the box is returned as it is, not
	    		    				 // copied.
	    		    				 if(gallery_bitmap.getHeight()<=250 && gallery_bitmap.getWidth()<=300){
	    		    					 target_height=gallery_bitmap.getHeight();
	    		    					 target_width=gallery_bitmap.getWidth();
	    		    					 bmp=gallery_bitmap;
	    		    				 }
	    		    				 else{
	    		    					 // Example at 160 dpi: 400 wide by 800 tall is taller, so
	    		    					 // target_height = 250 and target_width = (int)(250 × 400
	    		    					 // / 800) = 125; 1000 wide by 500 tall takes the other
	    		    					 // branch, giving 300 by 150.
	    		    					 if(gallery_bitmap.getHeight()>gallery_bitmap.getWidth()){
	    		    						 target_height=250;
	    		    						 temp=target_height*((double)gallery_bitmap.getWidth()/(double)gallery_bitmap.getHeight());
	    		    						 target_width=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);

	    		    					 }
	    		    					 else{
	    		    						 target_width=300;
	    		    						 temp=target_width*((double)gallery_bitmap.getHeight()/(double)gallery_bitmap.getWidth());
	    		    						 target_height=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    				 }
	    		    			 }
	    					 }
	    					 else if(displaymetrics.densityDpi==240){
	    						 if(debug)
	    						 Log.i("in", "potrate high"+gallery_bitmap.getHeight()+"issss"+gallery_bitmap.getWidth());
	    						 if(gallery_bitmap!=null){
	    		    				 if(gallery_bitmap.getHeight()<=320 && gallery_bitmap.getWidth()<=300){
	    		    					 target_height=gallery_bitmap.getHeight();
	    		    					 target_width=gallery_bitmap.getWidth();
	    		    					 bmp=gallery_bitmap;
	    		    					 
	    		    				 }
	    		    				 else{
	    		    					 if(gallery_bitmap.getHeight()>gallery_bitmap.getWidth()){
	    		    						 target_height=320;
	    		    						 temp=target_height*((double)gallery_bitmap.getWidth()/(double)gallery_bitmap.getHeight());
	    		    						 target_width=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);

	    		    					 }
	    		    					 else{
	    		    						 target_width=300;
	    		    						 temp=target_width*((double)gallery_bitmap.getHeight()/(double)gallery_bitmap.getWidth());
	    		    						 target_height=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    					
	    		    				 }
	    		    			 }
	    						 
	    					 }
	    					 else if(displaymetrics.densityDpi>240){
	    						 if(debug)
	    						 Log.i("in", "potrate xhdpi");
	    						 if(gallery_bitmap!=null){
	    		    				 if(gallery_bitmap.getHeight()<=350 && gallery_bitmap.getWidth()<=340){
	    		    					 target_height=gallery_bitmap.getHeight();
	    		    					 target_width=gallery_bitmap.getWidth();
	    		    					 bmp=gallery_bitmap;
	    		    					 
	    		    				 }
	    		    				 else{
	    		    					 if(gallery_bitmap.getHeight()>gallery_bitmap.getWidth()){
	    		    						 target_height=350;
	    		    						 temp=target_height*((double)gallery_bitmap.getWidth()/(double)gallery_bitmap.getHeight());
	    		    						 target_width=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    					 else{
	    		    						 target_width=340;
	    		    						 temp=target_width*((double)gallery_bitmap.getHeight()/(double)gallery_bitmap.getWidth());
	    		    						 target_height=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    				 }
	    		    			 }
	    					 }
	    					 else if(displaymetrics.densityDpi==120){
	    						 if(debug)
	    						 Log.i("in", "potrate low");
	    						 if(gallery_bitmap!=null){
	    		    				 if(gallery_bitmap.getHeight()<=220 && gallery_bitmap.getWidth()<=280){
	    		    					 target_height=gallery_bitmap.getHeight();
	    		    					 target_width=gallery_bitmap.getWidth();
	    		    					 bmp=gallery_bitmap;
	    		    					 
	    		    				 }
	    		    				 else{
	    		    					 if(gallery_bitmap.getHeight()>gallery_bitmap.getWidth()){
	    		    						 target_height=220;
	    		    						 temp=target_height*((double)gallery_bitmap.getWidth()/(double)gallery_bitmap.getHeight());
	    		    						 target_width=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    					 else{
	    		    						 target_width=280;
	    		    						 temp=target_width*((double)gallery_bitmap.getHeight()/(double)gallery_bitmap.getWidth());
	    		    						 target_height=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    				 }
	    		    			 }
	    					 }
	    					
	    				 
	    			 }
	    			 else if(config.orientation==Configuration.ORIENTATION_LANDSCAPE){
	    				 // Landscape boxes are shorter: 160 dpi 120 by 300, 240 dpi 140 by 320,
	    				 // above 240 180 by 340, 120 dpi 120 by 300.
	    				 if(displaymetrics.densityDpi==160){
	    						 if(debug)
	    						 Log.i("in", "land medium");
	    						 if(gallery_bitmap!=null){
	    		    				 if(gallery_bitmap.getHeight()<=120 && gallery_bitmap.getWidth()<=300){
	    		    					 target_height=gallery_bitmap.getHeight();
	    		    					 target_width=gallery_bitmap.getWidth();
	    		    					 bmp=gallery_bitmap;
	    		    				 }
	    		    				 else{
	    		    					 if(gallery_bitmap.getHeight()>gallery_bitmap.getWidth()){
	    		    						 target_height=120;
	    		    						 temp=target_height*((double)gallery_bitmap.getWidth()/(double)gallery_bitmap.getHeight());
	    		    						 target_width=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    					 else{
	    		    						 target_width=300;
	    		    						 temp=target_width*((double)gallery_bitmap.getHeight()/(double)gallery_bitmap.getWidth());
	    		    						 target_height=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    				 }
	    		    			 }
	    					 }
	    					 else if(displaymetrics.densityDpi==240){
	    						 if(debug)
	    						 Log.i("in", "land high");
	    						 if(gallery_bitmap!=null){
	    		    				 if(gallery_bitmap.getHeight()<=140 && gallery_bitmap.getWidth()<=320){
	    		    					 target_height=gallery_bitmap.getHeight();
	    		    					 target_width=gallery_bitmap.getWidth();
	    		    					 bmp=gallery_bitmap;
	    		    					 
	    		    				 }
	    		    				 else{
	    		    					 if(gallery_bitmap.getHeight()>gallery_bitmap.getWidth()){
	    		    						 // Example at 240 dpi: 300 wide by 600 tall gives
	    		    						 // target_height = 140 and target_width = (int)(140 ×
	    		    						 // 300 / 600) = 70.
	    		    						 target_height=140;
	    		    						 temp=target_height*((double)gallery_bitmap.getWidth()/(double)gallery_bitmap.getHeight());
	    		    						 target_width=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);

	    		    					 }
	    		    					 else{
	    		    						 target_width=320;
	    		    						 temp=target_width*((double)gallery_bitmap.getHeight()/(double)gallery_bitmap.getWidth());
	    		    						 target_height=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    				 }
	    		    			 }
	    						 
	    					 }
	    					 else if(displaymetrics.densityDpi>240){
	    						 if(debug)
	    						 Log.i("in", "land xhdpi");
	    						 if(gallery_bitmap!=null){
	    		    				 if(gallery_bitmap.getHeight()<=180 && gallery_bitmap.getWidth()<=340){
	    		    					 target_height=gallery_bitmap.getHeight();
	    		    					 target_width=gallery_bitmap.getWidth();
	    		    					 bmp=gallery_bitmap;
	    		    					 
	    		    				 }
	    		    				 else{
	    		    					 if(gallery_bitmap.getHeight()>gallery_bitmap.getWidth()){
	    		    						 target_height=180;
	    		    						 temp=target_height*((double)gallery_bitmap.getWidth()/(double)gallery_bitmap.getHeight());
	    		    						 target_width=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);

	    		    					 }
	    		    					 else{
	    		    						 target_width=340;
	    		    						 temp=target_width*((double)gallery_bitmap.getHeight()/(double)gallery_bitmap.getWidth());
	    		    						 target_height=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    				 }
	    		    			 }
	    					 }
	    					 else if(displaymetrics.densityDpi==120){
	    						 if(debug)
	    						 Log.i("in", "land low");
	    						 if(gallery_bitmap!=null){
	    		    				 if(gallery_bitmap.getHeight()<=120 && gallery_bitmap.getWidth()<=300){
	    		    					 target_height=gallery_bitmap.getHeight();
	    		    					 target_width=gallery_bitmap.getWidth();
	    		    					 bmp=gallery_bitmap;
	    		    					 
	    		    				 }
	    		    				 else{
	    		    					 if(gallery_bitmap.getHeight()>gallery_bitmap.getWidth()){
	    		    						 target_height=120;
	    		    						 temp=target_height*((double)gallery_bitmap.getWidth()/(double)gallery_bitmap.getHeight());
	    		    						 target_width=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    					 else{
	    		    						 target_width=300;
	    		    						 temp=target_width*((double)gallery_bitmap.getHeight()/(double)gallery_bitmap.getWidth());
	    		    						 target_height=(int) temp;
	    		    						 bmp=Bitmap.createScaledBitmap(gallery_bitmap, target_width, target_height, true);
	    		    					 }
	    		    				 }
	    		    			 }
	    					 }
	    					
	    				 
	    			 }
	    			 
	    		 }
	    		 
	    	 catch(Exception e){
	    		 // Any failure while measuring or scaling is only printed, so the method still
	    		 // returns whatever bmp held at that point, null if nothing had been assigned.
	    		 e.printStackTrace();
	    		 
	    	 }
			return bmp;
}
}

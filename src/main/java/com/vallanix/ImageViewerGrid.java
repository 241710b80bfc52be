/*
 * Shows the images of one playlist as a paged grid, with a slide-out menu drawer that links to the
 * app's other screens. onCreate builds the drawer and the grid and starts a download_grid_items
 * task with flag 0 for the first page. The scroll listener starts further tasks with flag 1 when
 * the user reaches the last row and currentpage is still below totalpage. Each task parses the web
 * response in the background into the shared static lists of URLs, names and tokens, then on the
 * UI thread attaches or refreshes the GridAdapter and copies new URLs into the player list. A
 * local broadcast toggles the progress bar, and Back empties the lists and returns to MyAlbums.
 */
package com.vallanix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.adapter.GridAdapter;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewerGrid extends Activity  {
ProgressBar home_progress_bar;
String image_id;
GridView gridview;
/**
 * Rebuilt on every onCreate and kept static, so it can be read without a reference to this
 * activity: placeholders while loading or on failure, memory and disk caching, RGB_565 bitmaps.
 */
public static DisplayImageOptions options;
public static String album_name;
/**
 * Process-wide loader singleton; the Back handler stops it and clears its disk cache.
 */
public static	 ImageLoader imageLoader=ImageLoader.getInstance();
 /**
  * Parallel lists: doInBackground appends to the URL, name and token lists in the same loop, so
  * index i in each refers to the same item. The for_player list is filled only in onPostExecute,
  * so while a download is running it can be shorter than the URL list.
  */
 public static ArrayList<String > bitmap_array_list_url,bitmap_namess,bitmap_array_list_url_for_player,bitmap_tokens;
 /**
  * Read from the "playlist_id" extra and sent with every page request.
  */
 public static String playlist_id;
 TextView no_more_img;
 boolean debug=false;
 /**
  * Set once all pages are loaded; after that the footer shows whenever the grid is scrolled to its
  * last item.
  */
 boolean no_more_img_visi=false;
 /**
  * Counts finished download tasks, and is also the page index sent with the next request; it rises
  * in onPostExecute even when a request fails or returns null.
  */
 int currentpage=0;
 /**
  * Taken from "maxpages" in the latest parsed response and stays 0 until then, so scrolling cannot
  * start paging before a page has arrived. With maxpages 3, pages 0, 1 and 2 are fetched; then
  * currentpage is 3, 3<3 fails, and the footer is shown.
  */
 int totalpage=0;
 /**
  * First visible position at the last paging trigger; a new trigger needs a larger position, so
  * repeated scroll callbacks at the same bottom position start only one request.
  */
 int last_first_item=0;
 /**
  * Created on the first successful page over the URL list itself, then only notified when later
  * pages append to that list.
  */
 public static GridAdapter grid_adapter;
 boolean stop_image_download_from_web=false;
 SharedPreferences sp;
 MenuDrawer mDrawer;
 /**
  * Set on the first finger-drag scroll and never cleared, so scroll callbacks that fire during
  * layout, before any touch, cannot start paging.
  */
 boolean user_scrolled=false;
 /**
  * True while no scroll-triggered request is pending; cleared when one starts and restored in
  * onPostExecute.
  */
 boolean loading_content=true;
 /**
  * Title-bar home icon opens or closes the drawer.
  */
 View.OnClickListener home_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		mDrawer.toggleMenu();
	}
};
View.OnClickListener sync_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,HomeScreen.class);
		startActivity(i);	
		
	}
};
/**
 * Opens the same screen as view_devices_listner; the two differ only in the "flag" extra, 2 here
 * and 1 there.
 */
View.OnClickListener my_data_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,ViewAllDevices.class);
		i.putExtra("flag", 2);
		startActivity(i);	
		
	}
};
View.OnClickListener shared_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,SharedClass.class);
		startActivity(i);
		
	}
};
View.OnClickListener my_pictutre_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,MyAlbums.class);
		startActivity(i);
		
	}
};
View.OnClickListener my_music_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,MyMusic.class);
		startActivity(i);
		
	}
};
View.OnClickListener my_videos_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,MyVideos.class);
		startActivity(i);
		
	}
};

View.OnClickListener contacts_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,Contacts.class);
		startActivity(i);
		
	}
};
View.OnClickListener settings_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,SettingsActivity.class);
		startActivity(i);
		
	}
};
View.OnClickListener help_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		  // Sent through a chooser, so the user picks which browsing app opens the page.
		  String url = "https://www.help-site.example/help/";
		  Intent i = new Intent();  
		  i.setAction(Intent.ACTION_VIEW);  
		  i.addCategory(Intent.CATEGORY_BROWSABLE);  
		  i.setData(Uri.parse(url));   
          Intent c = Intent.createChooser(i, "Complete action using");
	        startActivity(c);
		
	}
};
/**
 * Empties every entry in the preference file, closes the login session if one exists, stops music
 * only if it is playing (its timer and service too), then opens Login.
 */
View.OnClickListener logout_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		SharedPreferences.Editor ed=sp.edit();
		ed.putString("user_id", null);
		ed.putString("global_url", null);
		ed.clear();
		ed.commit();
		HomeScreen.noti_flag=false;
		Intent i=new Intent(ImageViewerGrid.this,Login.class);
		if(Login.login_session!=null)
		Login.login_session.closeAndClearTokenInformation();
		// A paused player is left as it is; only a playing one is stopped.
		if(	MusicService.mediaPlayer!=null&&MusicService.mediaPlayer.isPlaying())
		{
		
			MusicService.mediaPlayer.stop();
			if(MusicPlayer.t!=null)
			MusicPlayer.t.cancel();
			if(	MusicService.music_intent!=null)
			stopService(	MusicService.music_intent);
		}
		startActivity(i);
		
	}
};
View.OnClickListener view_devices_listner=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		Intent i=new Intent(ImageViewerGrid.this,ViewAllDevices.class);
		i.putExtra("flag", 1);
		startActivity(i);
		
	}
};
 @Override
public void onCreate(Bundle savedInstanceState)  {
	super.onCreate(savedInstanceState);
	// A custom title feature must be requested before any content view is set, or the framework
	// throws; setFeatureInt can only follow setContentView.
	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	setContentView(R.layout.image_viewer_grid);
	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
	Intent i=getIntent();
	// Attaching the drawer and giving it the layout puts the grid inside the drawer's content pane
	// and the menu rows in its menu, so the findViewById calls below find views in both.
	mDrawer = MenuDrawer.attach(this);
	mDrawer.setContentView(R.layout.image_viewer_grid);
	mDrawer.setMenuView(R.layout.test2);
	 // A new grid starts with no paging trigger recorded.
	 last_first_item=0;
	options= new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.await_icon)
	.showImageForEmptyUri(R.drawable.noimage)
	.showImageOnFail(R.drawable.noimage)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	ImageView home_button=(ImageView)findViewById(R.id.home_image_view);
	home_button.setOnClickListener(home_listner);
	TextView title_text_view=(TextView)findViewById(R.id.title_text_view);
	title_text_view.setText(R.string.my_pictures);
	album_name=i.getStringExtra("playlist_name");
	home_progress_bar=(ProgressBar)findViewById(R.id.progress_bar_home);
	sp=getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
	TextView album_name_tv=(TextView)findViewById(R.id.album_name);
	album_name_tv.setText(album_name);
	playlist_id=i.getStringExtra("playlist_id");
	// The static lists are recreated here, so each new grid starts empty.
	bitmap_array_list_url=new ArrayList<String>();
	bitmap_array_list_url_for_player=new ArrayList<String>();
	bitmap_namess=new ArrayList<String>();
	bitmap_tokens=new ArrayList<String>();
	gridview=(GridView)findViewById(R.id.gridview);
	no_more_img=(TextView)findViewById(R.id.no_more_img);
	// The clicked position indexes the parallel lists, so the token passed is the one for that
	// image.
	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent img_viewer_intent=new Intent(ImageViewerGrid.this,ImagePlayer.class);
			img_viewer_intent.putExtra("pos", position);
			img_viewer_intent.putExtra("image_token", bitmap_tokens.get(position));
			startActivity(img_viewer_intent);
		}
	});
	gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a finger drag counts; a fling or a programmatic scroll alone does not enable
			// paging.
			if(scrollState==SCROLL_STATE_TOUCH_SCROLL)
				user_scrolled=true;
		}
		
		// With 30 items and 12 visible, the bottom is reached when the first visible position is
		// 18 (30-12); if 18 is above last_first_item and the user has dragged, a trigger fires.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// user scrolled down to the last row: load the next page if there is one
			if (firstVisibleItem > last_first_item&&user_scrolled&&firstVisibleItem == (totalItemCount-visibleItemCount))
				{
					if(debug)
				Log.i("last", "visi item"+last_first_item+"current item is"+currentpage);
				// Recording the position means later callbacks at 18 do nothing; once the next
				// page arrives, totalItemCount grows and the bottom moves to a larger position.
				last_first_item=firstVisibleItem;
				if (currentpage<totalpage)
				{
					if(debug)
						Log.i("calling", "for more items "+"firstvisi item"+firstVisibleItem+" total visi item"+visibleItemCount+" total itme"+totalItemCount);
						if(loading_content)
						{
							// Cleared before the task starts so further scroll callbacks during
							// the request cannot start a second one.
							loading_content=false;
					// From Honeycomb on, plain execute() runs tasks one at a time on a shared
					// serial thread, so the thread pool is requested explicitly; executeOnExecutor
					// does not exist on older versions.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    new download_grid_items(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else
					{
						new download_grid_items(1).execute();
						}
						}
				}
				else
				no_more_img_visi =true;
				no_more_img.setVisibility(View.VISIBLE);
				}
			else			
			{
				if(debug)
				Log.i("in", "imgggggg else");
				// Outside a trigger, the footer is shown only when the last item is visible and
				// all pages are loaded; with 30 items, 12 visible and first visible 18 it shows,
				// and at 10 it hides.
				if(firstVisibleItem+visibleItemCount==totalItemCount&&no_more_img_visi)
					 no_more_img.setVisibility(View.VISIBLE);
				else 
					no_more_img.setVisibility(View.GONE);
			}
		}
	});
	// First page: flag 0 and currentpage 0.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    new download_grid_items(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	else
	{
		new download_grid_items(0).execute();
		}
	// Lets other components show or hide the progress bar through local "speedExceeded"
	// broadcasts; onDestroy unregisters it.
	LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		      new IntentFilter("speedExceeded"));
	  ScrollView view1=(ScrollView)findViewById(R.id.wrapper_scroll_view);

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

		// Every menu row in the drawer gets a click listener that opens another screen, and a
		// touch listener that highlights it.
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
		   // menu rows are highlighted while pressed
		   view_all_devices.setOnTouchListener(new View.OnTouchListener() {
			   
               @Override
               public boolean onTouch(View v, MotionEvent me) {
                     // DOWN greys the row and UP clears it; both return false so the row's own
                     // handling still runs and the click listener fires. Any other action, such as
                     // a move or cancel, clears the highlight and returns what the activity's
                     // onTouchEvent returns.
                     switch (me.getAction()) {
                     case MotionEvent.ACTION_DOWN:
                         {
                               view_all_devices.setBackgroundColor(Color.LTGRAY);
                               break;
                         }
                     case MotionEvent.ACTION_UP:
                         {
                               view_all_devices.setBackgroundColor(Color.TRANSPARENT);
                               break;
                         }
                     default:
                         {
                               view_all_devices.setBackgroundColor(Color.TRANSPARENT);
                               return onTouchEvent(me);
                         }
                     }
                     return false;
               }
         });
	    logout_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 // Same pressed highlight as the devices row.
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           logout_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           logout_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           logout_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	 help_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           help_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           help_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           help_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	 settings_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           settings_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           settings_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           settings_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	 	contacts_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 // Same pressed highlight as the devices row.
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           contacts_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           contacts_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           contacts_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	  my_videos_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           my_videos_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           my_videos_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           my_videos_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	   my_music_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           my_music_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           my_music_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           my_music_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	   my_pictures_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           my_pictures_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           my_pictures_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           my_pictures_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	   shared_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           shared_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           shared_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           shared_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	   sync_folder_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 // Same pressed highlight as the devices row.
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           sync_folder_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           sync_folder_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           sync_folder_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
	   my_data_bag_layout.setOnTouchListener(new View.OnTouchListener() {
		   
           @Override
           public boolean onTouch(View v, MotionEvent me) {
                 switch (me.getAction()) {
                 case MotionEvent.ACTION_DOWN:
                     {
                           my_data_bag_layout.setBackgroundColor(Color.LTGRAY);
                           break;
                     }
                 case MotionEvent.ACTION_UP:
                     {
                           my_data_bag_layout.setBackgroundColor(Color.TRANSPARENT);
                           break;
                     }
                 default:
                     {
                           my_data_bag_layout.setBackgroundColor(Color.TRANSPARENT);
                           return onTouchEvent(me);
                     }
                 }
                 return false;
           }
     });
}
private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
	   @Override
	   public void onReceive(Context context, Intent intent) {
	      // Get extra data included in the Intent
	      String action = intent.getAction();
	   		// The "visibility" extra should hold a View visibility constant; if it is missing, the
	   		// bar is shown.
	   		home_progress_bar.setVisibility(intent.getIntExtra("visibility", View.VISIBLE));
	   }
	};
@Override
protected void onDestroy() {
	// Pairs with the registration in onCreate, so the broadcast manager no longer holds this
	// activity's receiver once it is gone.
	LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	super.onDestroy();
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	 // The superclass runs first, but only this method's own result is returned; keys other than
	 // Back and Menu return false.
	 super.onKeyDown(keyCode, event);
	 boolean handled = false;
	        if (keyCode==KeyEvent.KEYCODE_BACK  ) {
	        	// Back stops image loading, clears the disk cache and empties the static lists
	        	// before leaving, so the next grid starts without old items.
	        	stop_image_download_from_web=true;
	        	imageLoader.stop();
	      	    imageLoader.clearDiskCache();
	        	imageLoader.clearDiskCache();
	        	if(bitmap_array_list_url!=null)
	        	bitmap_array_list_url.clear();
	        	if(bitmap_namess!=null)
	        	bitmap_namess.clear();
	        	if(bitmap_tokens!=null)
	        	bitmap_tokens.clear();
	        	
	      	       // This activity closes and MyAlbums opens in its place.
	      	       finish();
	      	       Intent i=new Intent(ImageViewerGrid.this, MyAlbums.class);
	      	       startActivity(i);
	            handled = true;
	        }
	        else if(keyCode==KeyEvent.KEYCODE_MENU)
	        {
	        	 mDrawer.toggleMenu();
	        	 handled = true;
	        }

	        return handled;
	    

}
class download_grid_items extends AsyncTask<Void, Void, String[]>
{
	/**
	 * 0 for the first page, which creates the adapter; 1 for later pages, which refresh it.
	 */
	int get_more_item_flag=0;
	/**
	 * Set in the background only when the response array has one element carrying a "message"
	 * object; onPostExecute reads it on the UI thread.
	 */
	String no_record_found=null;
	String error_message=null;
	String system_msg=null;
	download_grid_items(int flag)
	{
		get_more_item_flag=flag;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown only if it is not already visible, since a broadcast may have shown it.
		if(home_progress_bar.getVisibility()!=View.VISIBLE)
			home_progress_bar.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onPostExecute(String[] result) {
		if(home_progress_bar.getVisibility()==View.VISIBLE)
			home_progress_bar.setVisibility(View.GONE);
		loading_content=true;
		// Rises whatever the result, so the next request asks for the following page.
		currentpage+=1;
		if(result!=null)
		{
			// A SUCCESS response that carried only a message of more than one character is shown
			// as a toast, and the grid is left as it is.
			if(result[0].equalsIgnoreCase("SUCCESS")&&no_record_found!=null&&no_record_found.length()>1)
			{
				
				{
					Toast.makeText(ImageViewerGrid.this, no_record_found, Toast.LENGTH_SHORT).show();
				}
			}
		else
			{
				if(result[0].equalsIgnoreCase("SUCCESS"))
				{
			// The adapter wraps the URL list itself, so later appends to that list appear after
			// notifyDataSetChanged; the player list gets a copy of the first page.
			if(get_more_item_flag==0)
			{
				//displaying first items
				grid_adapter=new GridAdapter(ImageViewerGrid.this, bitmap_array_list_url);
				gridview.setAdapter(grid_adapter);
				bitmap_array_list_url_for_player.addAll(bitmap_array_list_url);
				
			}
			else
				{
				if(debug)
				Log.i("notifying", "adapter");
				grid_adapter.notifyDataSetChanged();
				// Adds only URLs not yet copied: with 20 in the player list and 40 in the URL
				// list, indices 20 to 39 are appended. This relies on the player list staying a
				// prefix of the URL list.
				bitmap_array_list_url_for_player.addAll(bitmap_array_list_url.subList(bitmap_array_list_url_for_player.size(), bitmap_array_list_url.size()));
				if(ImagePlayer.ga!=null)
					ImagePlayer.ga.notifyDataSetChanged();
			}
				}
		else
		if(result[0].equalsIgnoreCase("ERROR"))
		{
			// Shows the user_message parsed in doInBackground from the error body.
			Toast.makeText(ImageViewerGrid.this,error_message, Toast.LENGTH_SHORT).show();
		}
			}
		}
		else
		{
			// A null result means no usable response; WebRequester.error chooses between the
			// unexpected-error text and the connection-error text.
			if(WebRequester.error)
			{
				Toast.makeText(ImageViewerGrid.this,R.string.unexpected_string, Toast.LENGTH_LONG).show();
			}
			else
			Toast.makeText(ImageViewerGrid.this,R.string.connection_error_message, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	protected String[] doInBackground(Void... params) {
		WebService ws=new WebService(ImageViewerGrid.this);
		 // Element 0 of the reply is a status word and element 1 is a JSON body; currentpage is
		 // read here on the worker thread as the page to fetch.
		 String[] res=ws.get_song_real_path_all(playlist_id, currentpage);
		 if(res!=null&&res[0].equalsIgnoreCase("SUCCESS"))
		 {
			 try {
				// [0] holds the items of this page, [1] holds the page count
				JSONArray j_arr_outermost=new JSONArray(res[1]);
				 // A page response needs both parts: the item array and an array whose first
				 // object holds "maxpages".
				 if(j_arr_outermost!=null&&j_arr_outermost.length()>=2)
				 {
					 JSONArray j_arr_outer=j_arr_outermost.getJSONArray(0);
					 JSONArray j_arr_max_page=j_arr_outermost.getJSONArray(1);
					 JSONObject j_obj_max_record=j_arr_max_page.getJSONObject(0);
					 totalpage=j_obj_max_record.getInt("maxpages");
					 // Each item must have display_name, download_link and item_token; a missing
					 // key throws JSONException, which stops the loop, but items already added
					 // from this page stay in the lists.
					 for(int i=0;i<j_arr_outer.length();i++)
					 {
						 JSONObject j_obj_inner=j_arr_outer.getJSONObject(i);
						 String temp_str=j_obj_inner.getString("display_name");
						 String img_url=j_obj_inner.getString("download_link");
						 String f_token=j_obj_inner.getString("item_token");
						 bitmap_array_list_url.add(img_url);
						 bitmap_namess.add(temp_str);
						 bitmap_tokens.add(f_token);
					 }
			 // The lists have just changed on a worker thread, so the image player's adapter, if
			 // it exists, is notified on the UI thread.
			 runOnUiThread(	new Runnable() {
				
				@Override
				public void run() {
					if(ImagePlayer.ga!=null)
					ImagePlayer.ga.notifyDataSetChanged();
					
				}
			});
		
			 	}
				 else
					 if(j_arr_outermost.length()==1)
	
					{
						// A one-element array is a message-only reply, used when there are no
						// records; its user_message goes to no_record_found.
						JSONObject j_obj_outer=j_arr_outermost.getJSONObject(0);
						if(j_obj_outer.has("message"))
						{
							JSONObject j_obj_inner_message=j_obj_outer.getJSONObject("message");
							no_record_found=j_obj_inner_message.getString("user_message");
						}
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 }
		 	else
			  if(res!=null&&res[0].equalsIgnoreCase("ERROR"))
			  {
				JSONObject j_obj;
				try {
					// An ERROR body is one JSON object; if user_message is missing, both message
					// fields stay null.
					j_obj = new JSONObject(res[1]);
					error_message=j_obj.getString("user_message");
					system_msg=j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
									}

	  }
			
		 	// A status of at most one character counts as no response, so onPostExecute shows the
		 	// connection or unexpected-error toast.
		 	if(res!=null&&res[0].length()<=1)
			res=null;
		 return res;
	}
	
}
}

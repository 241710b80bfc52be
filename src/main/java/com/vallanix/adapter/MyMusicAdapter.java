/*
 * Backs a list of playlists of one media kind (music, video or image, chosen by the type string)
 * with rows that show a name, an item count and a quick-option icon. Tapping a row's icon stores
 * that row's position in clicked_item_tag and the icon view in the static temp_image_clicked, then
 * shows the static QuickAction menu. The menu handler reads those two fields to list, edit, share,
 * delete or play the chosen playlist. Most actions start another screen and pass it the playlist
 * id, name and comma-separated item ids. Deletion goes through a confirmation dialog and then the
 * delete_playlist task, which calls the web service off the main thread and reports the result in
 * a toast.
 */
package com.vallanix.adapter;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.ActionItem;
import com.vallanix.Base64;
import com.vallanix.CreatePlaylist;
import com.vallanix.File_sharing_class;
import com.vallanix.ImageViewerGrid;
import com.vallanix.ListAllContent;
import com.vallanix.MusicPlayer;
import com.vallanix.MusicService;
import com.vallanix.MyAlbums;
import com.vallanix.MyMusic;
import com.vallanix.MyVideos;
import com.vallanix.QuickAction;
import com.vallanix.R;
import com.vallanix.VideoPlayer;
import com.vallanix.model.PlayListModel;
import com.vallanix.web.ConnectionChecker;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMusicAdapter extends BaseAdapter{
	
	/**
	 * Both flags only gate Log calls: debug covers click and menu traces, debug1 covers positions
	 * and counts.
	 */
	boolean debug=false;
	boolean debug1=false;

	Context con;
	/**
	 * Compared against "music", "video" and "image", mostly ignoring case; any other value leaves
	 * the icon, count text and dialog message as the layout has them.
	 */
	String type;
	/**
	 * Held by reference, so getCount, getItem and getView always read the caller's current list.
	 */
	ArrayList<PlayListModel> play_list;
	SharedPreferences sp;
	/**
	 * Position of the row whose menu was opened last; set by the icon click listener and read by
	 * every menu action, including as the delete position.
	 */
	int clicked_item_tag;
	/**
	 * Shown while delete_playlist runs and hidden when it finishes.
	 */
	ProgressBar home_progress_bar; 
	
	/**
	 * Action ids given to each ActionItem and matched in the menu switch, so they must stay
	 * distinct.
	 */
	private static final int ID_delete      = 1;
	private static final int ID_share    = 2;
	private static final int ID_add_more    = 3;
	private static final int ID_list_all    = 4;
	private static final int ID_play    = 5;
	
	/**
	 * Icon of the last tapped row; null until the first tap, turned green on tap, and reset to the
	 * normal drawable by every action and by dismiss.
	 */
	public static ImageView temp_image_clicked;

	LayoutInflater mInflater;
	ImageView temp_img;
	/**
	 * Static and reassigned on every getView call, so it holds the menu built most recently by any
	 * instance of this adapter.
	 */
	public static QuickAction quickAction;
	

	@Override
	public int getCount() {
		return play_list.size();
	}

	@Override
	public Object getItem(int position) {
		return play_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	

	/**
	 * The private preferences opened here supply global_url, user_id and verified to the sharing
	 * code.
	 */
	public MyMusicAdapter(Context c,ArrayList<PlayListModel> pl,String type,ProgressBar pb)
	{
		this.con = c;
		this.type = type;
		play_list = pl;
		home_progress_bar = pb;
		sp = con.getSharedPreferences("vallanix_preference", con.MODE_PRIVATE);
		mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The OK button dismisses the dialog and then starts delete_playlist with pos, a list index
	 * that the task resolves to a playlist id when it runs; the other button only dismisses.
	 */
	public void show_diaolg(final int pos)
	{
		final Dialog dialog=new Dialog(con,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Delete");

		// The shared custom_dialog layout has a text field that this confirmation does not need,
		// so it is hidden.
		EditText et=(EditText)dialog.findViewById(R.id.dialog_edit_text);
		et.setVisibility(View.GONE);
		
		TextView tv = (TextView)dialog.findViewById(R.id.delete_text_view);
		
		if(debug1)
			Log.i("type","is"+type);

		if(type.equalsIgnoreCase("image"))
			tv.setText(R.string.are_you_sure_album);
		else if(type.equalsIgnoreCase("music"))
			tv.setText(R.string.are_you_sure_music);
		else if(type.equalsIgnoreCase("video"))
			tv.setText(R.string.are_you_sure_video);
		
		tv.setVisibility(View.VISIBLE);

		final Button positive_button=(Button)dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button=(Button)dialog.findViewById(R.id.dialoge_negative_button);

		positive_button.setText("OK");

		positive_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

				// From Honeycomb on, the task goes to the thread pool so it is not queued behind
				// other AsyncTasks on the default serial executor.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new delete_playlist(pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					new delete_playlist(pos).execute();

			}
		});

		negative_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();	
	}
	
	/**
	 * Builds a URL from the global_url preference plus bagid (the user_id preference run through
	 * Base64.encode) and code (id run through Base64.encode), then offers it in an ACTION_VIEW
	 * chooser. If the UTF-8 conversion throws, the stack trace is printed and no chooser opens.
	 */
	public void share_link(String id)
	{
		byte[] bytes = id.getBytes();
	    byte[] encoded = Base64.encode(bytes);
	    String encoded_string;
	    try {
	    	encoded_string = new String(encoded, "UTF-8");
	    	String final_url = sp.getString("global_url", "")+"/user/category/mobile_index.php?bagid="+new String(Base64.encode(sp.getString("user_id", "").getBytes()),"UTF-8").trim() +"&code="+encoded_string;
	    	Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(final_url));
			
			Intent c = Intent.createChooser(i, "Share using...");
			con.startActivity(c);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One holder field shared by all rows; each getView call overwrites it before use.
	 */
	ViewHolder holder=null;	

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {

		// A null v means no recycled row is available, so a new row is inflated and its child
		// views are cached in a tag; recycled rows reuse that tag.
		if (v == null) {

			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.shared_list_item, null);
				holder.device_name = (TextView)v.findViewById(R.id.device_name_text_view);
				holder.last_login_text_view = (TextView)v.findViewById(R.id.last_login_text_view);
				holder.quick_option_menu=(ImageView)v.findViewById(R.id.quick_image_view);
				holder.folder_image_view=(ImageView)v.findViewById(R.id.folder_image_view);
				
				v.setTag(holder);
		
		} else {
			
			holder = (ViewHolder) v.getTag();
		}
		
		if(debug1)
			Log.i("pos","issssss"+pos);
		
		// Tagging the icon with the current position lets its click listener recover the right row
		// even after the view is recycled for another position.
		holder.quick_option_menu.setTag(pos);
		
		if(type.equalsIgnoreCase("music"))
		{
				holder.folder_image_view.setImageResource(R.drawable.mymusics);
		}
		else if(type.equalsIgnoreCase("video"))
		{
			holder.folder_image_view.setImageResource(R.drawable.icon_video);
		}
		else if(type.equalsIgnoreCase("image"))
		{
			holder.folder_image_view.setImageResource(R.drawable.mypicture);			
		}

		holder.device_name.setText(play_list.get(pos).get_name());

		// The count is the number of comma pieces, with limit -1 keeping trailing empties: "3,7,9"
		// gives 3, "3,7," also gives 3, and null or "" gives 0.
		int length = 0;
		String temp=play_list.get(pos).get_id();

		if(temp!=null)
		{
			if(temp.length()>=1)
			{
				String[] temp_arr= null;
				temp_arr = temp.split("\\,",-1);
				length = temp_arr.length;
			}
		}

		holder.last_login_text_view.setVisibility(View.VISIBLE);

		if(type.equalsIgnoreCase("video"))
			holder.last_login_text_view.setText("Total Videos: "+String.valueOf(length));
		else if(type.equalsIgnoreCase("music"))
			holder.last_login_text_view.setText("Total Tracks: "+String.valueOf(length));
		else if(type.equalsIgnoreCase("image"))
			holder.last_login_text_view.setText("Total Photos: "+String.valueOf(length));
	
		// The menu items, and the menu below, are rebuilt on every getView call.
		ActionItem delete_item 		= new ActionItem(ID_delete, "Delete", con.getResources().getDrawable(R.drawable.delete_white));
	    ActionItem share_item 		= new ActionItem(ID_share, "Share", con.getResources().getDrawable(R.drawable.sahre_white));
	    ActionItem list_all_item 		= new ActionItem(ID_list_all, "List All", con.getResources().getDrawable(R.drawable.list));
	    ActionItem add_more_item 		= new ActionItem(ID_add_more, "Add More", con.getResources().getDrawable(R.drawable.addmore));
	    ActionItem play_item;
	    
	    // This check is case-sensitive, unlike the others, so a type of "Image" gets the "Play"
	    // label.
	    if(type.equals("image"))
	    	play_item = new ActionItem(ID_play, "View", con.getResources().getDrawable(R.drawable.view));
	    else
	    	play_item = new ActionItem(ID_play, "Play", con.getResources().getDrawable(R.drawable.view));
	    

	    delete_item.setSticky(false);
	    share_item.setSticky(false);
	    list_all_item.setSticky(false);
	    play_item.setSticky(false);

	    // The click listener reads this static field when the icon is tapped, not when the row is
	    // built.
	    quickAction 	= new QuickAction(con,0,1);
	    quickAction.addActionItem(list_all_item);
	    quickAction.addActionItem(add_more_item);
	    quickAction.addActionItem(share_item);
	    quickAction.addActionItem(delete_item);
	    quickAction.addActionItem(play_item);

	    //setup the action item click listener
	    quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int position, int actionId) {
				quickAction.getActionItem(position);

				//here we can filter which action item was clicked with position or actionId parameter
				
				switch (actionId)
				{
					case ID_delete:
						
						temp_image_clicked.setImageResource(R.drawable.quickoption);
						
						if(debug)
							Log.i("music","pos is"+clicked_item_tag);
						
						// The row comes from clicked_item_tag, not pos; pos here is whatever
						// getView call created this listener.
						show_diaolg(clicked_item_tag);
						
						break;
						
					case ID_list_all:
						
						Intent list_all_intent = new Intent(con,ListAllContent.class);
						temp_image_clicked.setImageResource(R.drawable.quickoption);
						
						// ListAllContent receives the comma-separated item ids, the playlist id
						// and name, and the type.
						list_all_intent.putExtra("previous_ids", play_list.get(clicked_item_tag).get_id());
						list_all_intent.putExtra("playlist_id", play_list.get(clicked_item_tag).get_play_list_id());
						list_all_intent.putExtra("playlist_name", play_list.get(clicked_item_tag).get_name());
						list_all_intent.putExtra("type",type);

						con.startActivity(list_all_intent);
						
						if(debug1)
							Log.i("pos","clicked isssss"+pos+" name is"+play_list.get(clicked_item_tag).get_name());
						
						break;
						
					case ID_add_more:
						
						temp_image_clicked.setImageResource(R.drawable.quickoption);
						
						Intent i = new Intent(con,CreatePlaylist.class);
						// CreatePlaylist is opened in "edit" mode with the existing ids, so items
						// can be added to this playlist.
						i.putExtra("mode", "edit");
						i.putExtra("type",type);
						if(debug)
							Log.e("sending","prev id"+play_list.get(clicked_item_tag).get_id());
						i.putExtra("previous_ids", play_list.get(clicked_item_tag).get_id());
						i.putExtra("playlist_name", play_list.get(clicked_item_tag).get_name());
						i.putExtra("playlist_id", play_list.get(clicked_item_tag).get_play_list_id());
						con.startActivity(i);
						
						break;
						
					case ID_share:
						
						temp_image_clicked.setImageResource(R.drawable.quickoption);
						
						// Sharing needs a verified value of 1; a missing key reads as 0 and shows
						// the toast instead.
						if(sp.getInt("verified", 0)==1)
						{
							Intent share_intent = new Intent(con,File_sharing_class.class);
							share_intent.putExtra("file_name", play_list.get(clicked_item_tag).get_name());
							share_intent.putExtra("file_token", play_list.get(clicked_item_tag).get_play_list_id());
							share_intent.putExtra("type", type);
							con.startActivity(share_intent);
						}
						else
							Toast.makeText(con, "Sharing feature is not available for unverified members, Please verify your account.",Toast.LENGTH_LONG).show();
						
						break;
					
					case ID_play:
						
						temp_image_clicked.setImageResource(R.drawable.quickoption);
						
						ConnectionChecker cc = new ConnectionChecker(con);
						
						// Every play branch needs a connection; otherwise WebRequester.error picks
						// between the unexpected-error and connection-error messages.
						if(cc.check_net_connection())
						{
							if(type.equalsIgnoreCase("music"))
							{
								// Music that is playing is stopped, and its notification cleared,
								// before another playlist opens; if nothing is playing, nothing is
								// touched.
								if(MusicService.mediaPlayer!=null)
								{
									if (MusicService.mediaPlayer.isPlaying()) 
									{
										MusicService.mediaPlayer.stop();
										
										if(MusicPlayer.t!=null)
											MusicPlayer.t.cancel();
										
										if(MusicPlayer.noti_flag)
										{
											NotificationManager nm = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
											nm.cancel(125);
											MusicPlayer.noti_shown=false;
										}
									}
								}

								// Unlike the row count, this split has no limit, so trailing empty
								// pieces are dropped: "3,7," gives 2 and "," gives 0, which leads
								// to the no-files toast.
								int len_local=0;

								String temp_st = play_list.get(clicked_item_tag).get_id();

								if(temp_st!=null)
								{
									if(!temp_st.isEmpty())
									{
										String[] temp;
										temp = temp_st.split("\\,");
										len_local = temp.length;
									}
								}

								if(debug1)
									Log.i("length","is"+len_local+"id is"+play_list.get(clicked_item_tag).get_id());

								if(len_local>0)
								{
									Intent in = new Intent(con,MusicPlayer.class);

									// Static MusicPlayer fields are reset before the activity
									// starts, so it opens with i at 0 and pause_flag false.
									MusicPlayer.i = 0;
									MusicPlayer.pause_flag = false;

									in.putExtra("playlist_id", play_list.get(clicked_item_tag).get_play_list_id());
									in.putExtra("songs_id", play_list.get(clicked_item_tag).get_id());
									in.putExtra("playlist_name", play_list.get(clicked_item_tag).get_name());									
									con.startActivity(in);
								}
								else
								{
									Toast.makeText(con,"No Files Exists to View/Play.", Toast.LENGTH_SHORT).show();
								}
							}
							else if(type.equalsIgnoreCase("video"))
							{
								if(debug)
									Log.i("in","video");

								// Video playback also stops any playing music first, the same way
								// as the music branch.
								if(MusicService.mediaPlayer!=null)
								{
									if (MusicService.mediaPlayer.isPlaying()) 
									{
										MusicService.mediaPlayer.stop();
										
										if(MusicPlayer.t!=null)
											MusicPlayer.t.cancel();

										if(MusicPlayer.noti_flag)
										{
											NotificationManager nm = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
											nm.cancel(125);
											MusicPlayer.noti_shown=false;
										}
									}
								}


								int len_local=0;

								String temp_st = play_list.get(clicked_item_tag).get_id();

								if(temp_st!=null)
								{
									if(!temp_st.isEmpty())
									{
										String[] temp;
										temp = temp_st.split("\\,");
										len_local = temp.length;
									}
								}

								if(debug1)
									Log.i("video","length"+len_local);

								if(len_local>0)
								{
									Intent intent = new Intent(con,VideoPlayer.class);									
									intent.putExtra("playlist_id", play_list.get(clicked_item_tag).get_play_list_id());
									intent.putExtra("videos_id", play_list.get(clicked_item_tag).get_id());
									intent.putExtra("playlist_name", play_list.get(clicked_item_tag).get_name());
									con.startActivity(intent);
								}
								else
								{
									Toast.makeText(con,"No Files Exists to View/Play.", Toast.LENGTH_SHORT).show();
								}
							}
							else if(type.equalsIgnoreCase("image"))
							{
								if(debug)
									Log.i("in","image");
								
								// Images open without touching the music player.
								int len=0;

								String temp_st = play_list.get(clicked_item_tag).get_id();

								if(temp_st!=null)
								{
									if(!temp_st.isEmpty())
									{
										String[] temp;
										temp = temp_st.split("\\,");
										len = temp.length;
									}
								}

								if(len>0)
								{

									if(debug1)
									{
										Log.i("pid","is"+play_list.get(clicked_item_tag).get_play_list_id());
										Log.i("songs","id is"+play_list.get(clicked_item_tag).get_id());
									}

									Intent img_intent = new Intent(con,ImageViewerGrid.class);
									img_intent.putExtra("playlist_id", play_list.get(clicked_item_tag).get_play_list_id());
									img_intent.putExtra("image_id", play_list.get(clicked_item_tag).get_id());
									img_intent.putExtra("playlist_name", play_list.get(clicked_item_tag).get_name());
									con.startActivity(img_intent);
								}
								else
								{
									Toast.makeText(con,"No Files Exists to View/Play.", Toast.LENGTH_SHORT).show();	
								}
							}
						}
						else
						{
							if(WebRequester.error)
								Toast.makeText(con, R.string.unexpected_string, Toast.LENGTH_LONG).show();
							else
								Toast.makeText(con, R.string.connection_error_message, Toast.LENGTH_LONG).show();
						}
						
						break;		
					
					default:
						
						temp_image_clicked.setImageResource(R.drawable.quickoption);
						
						break;
					
				}
				

			}
		});
	    
	    //setup on dismiss listener, set the icon back to normal
	    quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
			@Override
			public void onDismiss() {
				if(debug)
					Log.e("img","id is");

				// Closing the menu without choosing an action also returns the icon to its normal
				// state.
				temp_image_clicked.setImageResource(R.drawable.quickoption);
			}
		});
	    
	    holder.quick_option_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(debug)
					Log.i("in","click");

				// Both shared fields must be set before show, because the action handler reads
				// them.
				temp_image_clicked = (ImageView)v;
				 
				temp_image_clicked.setImageResource(R.drawable.quickoption_green);
				 
				clicked_item_tag = (Integer) v.getTag();
				
				 quickAction.show(v);
			}
		});

		return v;
	}
	
	/**
	 * Caches each row's child views, so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		
		TextView device_name;
		TextView last_login_text_view;
		
		ImageView quick_option_menu;
		ImageView folder_image_view;
	}
	
	/**
	 * Deletes the playlist at pos through the web service: onPreExecute stops music from that
	 * playlist and shows the progress bar, doInBackground sends the request and parses the reply,
	 * and onPostExecute shows the outcome and, on success, opens the list screen for the type.
	 */
	class delete_playlist extends AsyncTask<Void, Void, String>
	{
		int pos;
		public delete_playlist(int position)
		{
			pos = position;
		}
		String user_message,error_message,system_msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The music service is stopped only when the playlist being deleted is the one
			// currently playing, which is matched by comparing its token with the playlist id.
			if(type.equalsIgnoreCase("music") && MusicService.mediaPlayer!=null)
			{
				if (MusicService.mediaPlayer.isPlaying()) 
				{
					if(MusicPlayer.current_playlist_token.equals(play_list.get(pos).get_play_list_id()))
					{
						MusicService.mediaPlayer.stop();
					
						if(MusicPlayer.t!=null)
							MusicPlayer.t.cancel();
						
						con.stopService(MusicPlayer.music_service_intent);
					}
				}
			}

			home_progress_bar.setVisibility(View.VISIBLE);

		}


		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(con);
			// res[0] holds the status and res[1] the JSON body; a null res is returned as a null
			// result.
			String[] res = ws.deletePlaylist(play_list.get(pos).get_play_list_id(),"1");

			if(res!=null)
			{
				// A success reply nests user_message inside "message"; an error reply has
				// user_message and sys_message at the top level. If parsing fails, the message
				// field stays null.
				if (res[0].equalsIgnoreCase("SUCCESS")) {
					
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						
						JSONObject message = j_obj.getJSONObject("message");
						user_message = message.getString("user_message");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (res[0].equalsIgnoreCase("ERROR")) {
					
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						error_message = j_obj.getString("user_message");
						system_msg =j_obj.getString("sys_message");
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return (res!=null)?res[0]:null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			
			// The progress bar is hidden whatever the outcome.
			home_progress_bar.setVisibility(View.GONE);

			if (result != null) {
				if (result.equalsIgnoreCase("SUCCESS")) {
					Toast.makeText(con, user_message, Toast.LENGTH_LONG).show();
					
					// After a successful delete, the list screen matching the type is started:
					// MyAlbums, MyMusic or MyVideos.
					if(type.equalsIgnoreCase("image"))
					{
						final Intent i = new Intent(con,MyAlbums.class);
						con.startActivity(i);
					}
					else if(type.equalsIgnoreCase("music"))
					{
						final Intent i = new Intent(con,MyMusic.class);
						con.startActivity(i);
					}
					else if(type.equalsIgnoreCase("video"))
					{
						final Intent i = new Intent(con,MyVideos.class);
						con.startActivity(i);
					}

				}
				else if(result.equalsIgnoreCase("ERROR"))
					Toast.makeText(con, error_message, Toast.LENGTH_LONG).show();
			}
			else
			{
				// A null result means no reply was parsed, so WebRequester.error picks the
				// message, as in the play action.
				if(WebRequester.error)
					Toast.makeText(con, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(con, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			}
		}
	}
}

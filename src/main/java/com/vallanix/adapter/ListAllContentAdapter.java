/*
 * Shows a playlist's items in a list, with a per-row quick-action menu to share or delete an item
 * and a background task that attaches a thumbnail bitmap to each item. getView binds each row and
 * wires the menu; the delete choice opens a confirmation dialog whose OK starts update_playlist,
 * which asks the server to remove the item and then drops it from the list. The thumbnail task and
 * the delete path coordinate through static flags (clicked_flag, delete_notify_flag, del_pos)
 * shared by every instance of the adapter. del_request_in_process blocks a second delete until the
 * first one's onPostExecute runs.
 */
package com.vallanix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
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
import com.vallanix.File_sharing_class;
import com.vallanix.ListAllContent;
import com.vallanix.QuickAction;
import com.vallanix.R;
import com.vallanix.model.PlayListModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAllContentAdapter 
extends BaseAdapter 
{
	Context context;
	/**
	 * Index of the last item the thumbnail task handled; a new run restarts from this index, so
	 * that item is processed again.
	 */
	int downloaded_img_no=0;
	LayoutInflater mInflater;
	ArrayList<PlayListModel> songs_list;
	public static boolean stop_thumb_downlaod=false;
	/**
	 * Set by the dialog's OK before a delete starts; the thumbnail loop stops when it sees it, and
	 * its onPostExecute then removes del_pos and clears it.
	 */
	static boolean clicked_flag=false;
	private static final int ID_open         = 1;
	private static final int ID_share          = 2;
	private static final int ID_delete        = 4;
	static int del_pos=0;
	ViewHolder holder=null;
	/**
	 * Guards against overlapping deletes: set in update_playlist.onPreExecute and cleared at the
	 * end of its onPostExecute on every path.
	 */
	boolean del_request_in_process=false,debug=false;
	SharedPreferences sp;
	ProgressBar home_progress_bar;
	/**
	 * True while the thumbnail task runs; update_playlist reads it to decide whether to build the
	 * id list and whether to refresh the list itself.
	 */
	public static boolean delete_notify_flag=false;
	Dialog dialog;
	String playlist_id,item_ids,playlist_name,type;
	/**
	 * The menu button the user last tapped, shared across rows and instances so the menu callbacks
	 * can reset its icon.
	 */
	public static ImageView temp_image_clicked;
	/**
	 * Row position of the last tapped menu button; the share and delete actions use it, not the
	 * listener's own pos argument.
	 */
	int clicked_item_tag;
	/**
	 * The single Dialog is built once here and reused by every delete confirmation;
	 * stop_thumb_downlaod is reset so a new thumbnail run is not cut short.
	 */
	public ListAllContentAdapter(Context con,ArrayList<PlayListModel> list,ProgressBar home_progress_bar,String pid,String ids,String playlist_name,String type) 
	{
		context=con;
		songs_list=list;
		this.home_progress_bar=home_progress_bar;
		this.playlist_id=pid;
		this.item_ids=ids;
		this.playlist_name=playlist_name;
		this.type=type;
		sp=con.getSharedPreferences("vallanix_preference", 0);
		mInflater=( LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downloaded_img_no=0;
		dialog=new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		stop_thumb_downlaod=false;
	}
	@Override
	public int getCount() {
		return songs_list.size();
	}
	@Override
	public Object getItem(int position) {return songs_list.get(position);}
	@Override
	public long getItemId(int position) {return position;}
	@Override
	public View getView(final int pos, View v, ViewGroup vg) 
	{
		if(v==null)
		{
			holder=new ViewHolder();
			v=mInflater.inflate(R.layout.device_list_item, null);
			holder.folder_name=(TextView) v.findViewById(R.id.file_size_text_view);
			holder.folder_image_view=(ImageView) v.findViewById(R.id.folder_image_view);
			holder.quick_image_view=(ImageView) v.findViewById(R.id.quick_image_view);
			v.setTag(holder);
		}
		else
			holder=(ViewHolder) v.getTag();
		// The tag carries the position into the click listener, where it becomes clicked_item_tag
		// for the menu actions.
		holder.quick_image_view.setTag(pos);
		holder.folder_name.setText(songs_list.get(pos).get_name());
		
		String open_text="";
		// Only the "image" type gets the label "View"; any other type, such as music or video, is
		// labelled "Play".
		if(songs_list.get(pos).get_type().equalsIgnoreCase("image"))
		{
			open_text="View";
		}
		else
		{
			open_text="Play";
		}
		final ActionItem openItem      = new ActionItem(ID_open,open_text,context.getResources().getDrawable(R.drawable.open));
		final ActionItem shareItem      = new ActionItem(ID_share, "Share", context.getResources().getDrawable(R.drawable.sahre_white));
		final QuickAction quickAction    = new QuickAction(context,0,2);
		final ActionItem deleteItem      = new ActionItem(ID_delete,"Delete",context.getResources().getDrawable(R.drawable.delete_white));

		shareItem.setSticky(false);
		openItem.setSticky(false);
		quickAction.addActionItem(shareItem);
		quickAction.addActionItem(deleteItem);
		deleteItem.setSticky(false);
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{      
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{   
				if(actionId==ID_delete)
				{
					temp_image_clicked.setImageResource(R.drawable.quickoption_big);
					if(del_request_in_process)
					{
						Toast.makeText(context, "Delete request already in process, Please try later.", Toast.LENGTH_LONG).show();
					}
					else
					{
						show_diaolg(clicked_item_tag);
					}
				}
				else
					if(actionId==ID_share)
					{
						temp_image_clicked.setImageResource(R.drawable.quickoption_big);
						// Sharing needs the "verified" preference to equal 1; any other value,
						// including the default 0 when it is missing, only shows a toast.
						if(sp.getInt("verified", 0)==1)
						{
							Intent share_intent=new Intent(context,File_sharing_class.class);
							share_intent.putExtra("file_name", songs_list.get(clicked_item_tag).get_name());
							share_intent.putExtra("file_token", songs_list.get(clicked_item_tag).get_id());
							share_intent.putExtra("type","file");
							context.startActivity(share_intent);
						}
						else
						{
							Toast.makeText(context, "Unverified account! Sharing feature is not available for unverified members, Please verify your account.", Toast.LENGTH_LONG).show();
						}
					}
			}
		});
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() 
		{      
			@Override
			public void onDismiss() 
			{  
				if(debug)
				Log.i("in","dismiss");
				if(temp_image_clicked!=null)
				temp_image_clicked.setImageResource(R.drawable.quickoption_big);
			}
		});
		
		// The image loader and its options are static members of ListAllContent, keyed by the
		// item's download link.
		ListAllContent.imageLoader_list_all.displayImage(songs_list.get(pos).get_download_link(), holder.folder_image_view, ListAllContent.options_list_all);	
				
		if(debug)
		Log.i("pos","issss"+pos);	
		
		holder.quick_image_view.setOnClickListener(new View.OnClickListener() 
		{

	        @Override
	        public void onClick(View v) 
	        {
				if(debug)
				Log.i("dele","pos is"+pos+" val is"+songs_list.get(pos).get_id());
	        	
				// Records the tapped button and its row before showing the menu so that the action
				// and dismiss listeners know which row to act on.
				temp_image_clicked=(ImageView) v;
	        	temp_image_clicked.setImageResource(R.drawable.quickoption_big_hover);
	        	clicked_item_tag=(Integer)v.getTag();
	            quickAction.show(v);
	        }
	    });
		return v;
	}
	/**
	 * Reuses the shared dialog, hides the text field, shows the confirmation text and starts the
	 * delete for pos when OK is pressed.
	 */
	public void show_diaolg(final int pos)
	{
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Delete");
		EditText edt=(EditText)dialog.findViewById(R.id.dialog_edit_text);
		edt.setVisibility(View.GONE);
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
				ListAllContentAdapter.del_pos=pos;
				clicked_flag=true;
				// From Honeycomb on, the thread-pool executor lets the delete run alongside other
				// AsyncTasks instead of waiting in the serial queue behind them.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					new update_playlist(pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
					new update_playlist(pos).execute();
			}
		});
		negative_button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	static class ViewHolder
	{
		TextView folder_name;
		ImageView folder_image_view,quick_image_view;
	}
	/**
	 * Walks songs_list and gives each item a bitmap: a 45x45 server thumbnail for "image" type, a
	 * bundled icon for "music" or "video". After each item it refreshes the list on the UI thread.
	 */
	class downaload_thumnail extends AsyncTask<Void, PlayListModel, Void> 
	{
		ArrayList<PlayListModel> image_id_list;
		int i=0;
		public downaload_thumnail(ArrayList<PlayListModel> al)
		{
			this.image_id_list=al;
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			delete_notify_flag=true;
			// resumes from the last item that already got a thumbnail
			for(int i=downloaded_img_no;i<songs_list.size();i++)
			{
				if(!stop_thumb_downlaod)
				{
					if(!clicked_flag)
					{
						// A fresh DisplayMetrics is never filled from a display, and the switch
						// has only a default case, so every item takes the same path.
						DisplayMetrics displaymetrics = new DisplayMetrics();
						switch(displaymetrics.densityDpi)
						{
							default:
								if(type.equalsIgnoreCase("image"))
								{
									try 
									{
										Bitmap img_bitmap=download_img(songs_list.get(i).get_id());
										songs_list.get(i).set_img_bitmap(img_bitmap);
									} catch (IOException e) 
									{
										e.printStackTrace();
									}
								}
								else if(type.equalsIgnoreCase("music"))
								{
									Bitmap icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.mymusics);
									songs_list.get(i).set_img_bitmap(icon);
								}
								else if(type.equalsIgnoreCase("video"))
								{
									Bitmap icon = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_video);
									songs_list.get(i).set_img_bitmap(icon);
								}
									
								((Activity) context).runOnUiThread(new Runnable() 
									{
									    public void run() 
									    {
									    	notifyDataSetChanged();   
									    }
									});
								break;
						}
						// Saving i, not i+1, means a restarted run begins with this same item
						// again.
						downloaded_img_no=i;
					}
					else
					{
						if(debug)
						Log.i("breajking", "innnnnn");
						break;
					}
				}
				else
				{
					break;
				}
			}
			return null;
		}
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if(debug)
			Log.e("in", "img post"+del_pos);
			// A delete confirmed while thumbnails were loading removes its row here; the size
			// check avoids removing from an empty list.
			if(clicked_flag)
			{
				if(songs_list.size()>0)
					songs_list.remove(del_pos);
				notifyDataSetChanged();
				if(debug)
				Log.e("downloaded", "img no"+downloaded_img_no+"size is"+songs_list.size());
				clicked_flag=false;
			}
			delete_notify_flag=false;
		}
		/**
		 * Fetches a 45x45 thumbnail for the file token and decodes it; decodeByteArray gives null
		 * if the bytes are not an image, and that null is stored as the bitmap.
		 */
		public Bitmap download_img(String ftoken) throws IOException
		{
			if(debug)
			Log.i("in", "downloadinngggg"+ftoken);
			WebService ws=new WebService(context);
			byte [] buffer=ws.download_thumb(ftoken,45,45,1);
					
			if(debug)
			Log.e("recieved", "buffer size"+buffer.length);
			
			Bitmap bMap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			return bMap;	
		}
	}
	public void addObject(PlayListModel model_val)
	{
		songs_list.add(model_val);
		this.notifyDataSetChanged();
	}
	/**
	 * Deletes one item from the playlist on the server and, on success, removes it from the local
	 * list.
	 */
	public class update_playlist  extends AsyncTask<Void,Void, String>
	{
		String error_message,user_message,system_msg;
		int pos;
		public update_playlist(int position)
		{
			pos=position;
			// The constructor runs on the calling UI thread, so the progress bar shows before the
			// task starts.
			home_progress_bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			del_request_in_process=true;
			dialog.dismiss();
		}
		@Override
		protected String doInBackground(Void... params) 
		{
			String selected_id="";
			if(debug)
			Log.e("notify", "in back"+delete_notify_flag);
			// Joins every item id with commas while no thumbnail run is active, e.g. ids
			// "a","b","c" give "a,b,c".
			if(!delete_notify_flag)
			{
				for(PlayListModel pl:songs_list)
				{
					if(debug)
					Log.e("clicked", "del pos"+pos);
					
					if(selected_id!="")
						selected_id+=",";
					selected_id+=pl.get_id();
				}
			}
			String[] res={};
			WebService ws=new WebService(context);
			if(debug)
			Log.i("sending", "ids"+songs_list.get(pos).get_id());
			
			 // res[0] holds the status and res[1] the JSON body.
			 res=ws.delete_playlist_item(songs_list.get(pos).get_id(),playlist_id);
			
			if(res!=null)
				if(res[0].equalsIgnoreCase("SUCCESS"))
				{
					try 
					{
						JSONObject object_message_data=new JSONObject(res[1]);
						user_message=object_message_data.getJSONObject("message").getString("user_message");
					} catch (JSONException e) 
						{
							e.printStackTrace();
						}
				}
			else
				if(res[0].equalsIgnoreCase("ERROR"))
				{
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						// Error bodies carry user_message and sys_message at the top level, while
						// success bodies nest user_message under "message".
						error_message=j_obj.getString("user_message");
						system_msg=j_obj.getString("sys_message");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			// The status string goes to onPostExecute, and a null or empty response becomes null
			// there.
			if(res!=null && res.length>0)
				return res[0];
			else
				return null;
		}
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if(result!=null)
			{
				if(result.equalsIgnoreCase("SUCCESS"))
				{
					Toast.makeText(context, user_message, Toast.LENGTH_LONG).show();
					// The item is removed here, on the UI thread, only once the message parsed; a
					// JSONException keeps it in the list while SUCCESS is still returned.
					if(user_message!=null)
						songs_list.remove(pos);
					// While the thumbnail task runs, its own per-item refresh updates the list, so
					// this refresh is skipped.
					if(!delete_notify_flag)
						notifyDataSetChanged();
				}
				else
					if(result.equalsIgnoreCase("ERROR"))
					{
						Toast.makeText(context, error_message, Toast.LENGTH_LONG).show();				
					}
			}
			else
				if(WebRequester.error) 
					Toast.makeText(context, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				else
					 Toast.makeText(context, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			
					del_request_in_process=false;
		}	
	}	
}

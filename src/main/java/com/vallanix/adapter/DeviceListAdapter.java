/*
 * Shows a list of devices, folders and files fetched from a web service, one row per DeviceModel
 * in a list supplied by the caller. getView fills each row and builds a popup action menu whose
 * entries depend on the browse depth (level) and the ViewAllDevices mode (var). The chosen action
 * can open a folder by relaunching ViewAllDevices with a pushed parent id, open or download a
 * file, start sharing, or raise a shared dialog for rename or delete. The background tasks call
 * WebService and report through Toasts; on success they change device_info in place and redraw.
 * Static fields such as con, temp_image_clicked and web_request_flag are shared across instances
 * and with ViewAllDevices, so every task uses the context of the most recently constructed
 * adapter.
 */
package com.vallanix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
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
import com.vallanix.QuickAction;
import com.vallanix.R;
import com.vallanix.ViewAllDevices;
import com.vallanix.downloadmanager.DownloadManager;
import com.vallanix.model.DeviceModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	/**
	 * Action ids given to each ActionItem and matched in onItemClick; ID_share also stands for the
	 * rename entry at the top level, so its meaning depends on level and var.
	 */
	private static final int ID_open = 1;
	private static final int ID_share = 2;
	private static final int ID_download = 3;
	private static final int ID_delete = 4;
	/**
	 * Static, so each constructor overwrites it; the static download_file and every task read it.
	 */
	static Context con;
	public static long enqueue;
	/**
	 * The quick-action icon last tapped; it is set to the hover image in the row click listener
	 * and reset to the normal image after each action, dialog dismissal or popup dismissal.
	 */
	public static ImageView temp_image_clicked;
	public static DownloadManager dm;
	/**
	 * Only meaningful during one getView call; each row keeps its own ViewHolder in its view tag.
	 */
	ViewHolder holder = null;
	String no_record_message = "";
	static boolean debug = false, debug1 = false;
	/**
	 * Set when a folder open starts and cleared in get_devices.onPostExecute; while it is set,
	 * further Open taps on folders do nothing.
	 */
	public static boolean web_request_flag = false;
	/**
	 * The caller's list, displayed directly; the tasks clear, refill or remove from it and then
	 * call notifyDataSetChanged.
	 */
	ArrayList<DeviceModel> device_info;
	/**
	 * Renames a top-level entry. WebService returns a status in res[0] ("SUCCESS" or "ERROR") and
	 * a JSON body in res[1]; on success the model gets the new alias and ViewAllDevices is
	 * finished and started again with flag 1.
	 */
	class change_alias_name extends AsyncTask<Void, Void, String>
	{
		String f_id,alias_name;
		String user_message,error_message,system_msg;
		int pos;
		change_alias_name(String fid,String name,int position)
		{
			f_id  = fid;
			alias_name = name;
			pos = position;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(con);
			String[] res = ws.change_alias_name(f_id, alias_name);
			// The status picks which JSON fields are read; a JSONException is only printed and
			// leaves the message null, so the Toast then shows no text.
			if(res!=null && res[0].equalsIgnoreCase("SUCCESS"))
			{
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					user_message = j_obj.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(res!=null && res[0].equalsIgnoreCase("ERROR"))
			{
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Returns the status, or null when there was no response, which onPostExecute turns
			// into the connection error Toast.
			return (res!=null && res.length>0)?res[0]:null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if(result!=null)
			{
				if(result.equalsIgnoreCase("SUCCESS"))
				{
					Toast.makeText(con, user_message, Toast.LENGTH_LONG).show();
					// The list entry is updated before the activity is closed and relaunched, so
					// the new name is already in the shared model.
					device_info.get(pos).set_device_alias_name(alias_name);
					((Activity)con).finish();
					Intent i = new Intent(con,ViewAllDevices.class);
					i.putExtra("flag", 1);
					// restart the activity with the updated name
					con.startActivity(i);
				}
				else if(result.equalsIgnoreCase("ERROR"))
				{
					Toast.makeText(con, error_message, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(con, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Deletes the entry at the given position on the server and, on success, removes it from the
	 * displayed list.
	 */
	class delete_from_anywhere extends AsyncTask<Void, Void, String>
	{
		String user_message,error_message,system_msg;
		int position;
		delete_from_anywhere(int pos)
		{
			if(debug)
				Log.e("in", "delete");
			position = pos;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if(debug)
				Log.e("in", "pre");
			home_progress_bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... params) {
			if(debug)
				Log.e("in", "back"+device_info.get(position).get_device_id());
			WebService ws = new WebService(con);
			// The same position index is read here and used for removal in onPostExecute.
			String[] res = ws.delete_from_anywhere(device_info.get(position).get_device_id());
			if(res!=null && res[0].equalsIgnoreCase("SUCCESS"))
			{
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					// Unlike the rename response, a successful delete nests the text under
					// message.user_message.
					user_message = j_obj.getJSONObject("message").getString("user_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(res!=null && res[0].equalsIgnoreCase("ERROR"))
			{
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return (res!=null && res.length>0)?res[0]:null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(debug)
				Log.e("in", "post");
			home_progress_bar.setVisibility(View.GONE);
			if(result!=null)
			{
				if(result.equalsIgnoreCase("SUCCESS"))
				{
					Toast.makeText(con, user_message, Toast.LENGTH_LONG).show();
					// The row is removed locally only after the server reported success.
					device_info.remove(position);
					notifyDataSetChanged();
				}
				else if(result.equalsIgnoreCase("ERROR"))
				{
					Toast.makeText(con, error_message, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(con, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Loads the children of parent_id. On success parent_id is pushed onto
	 * ViewAllDevices.parent_stack, and on the UI thread the list is refilled, level is raised
	 * unless in data bag mode, thumbnails are fetched and, in sync mode, the upload bar is shown.
	 */
	public class get_devices extends AsyncTask<Void, Void, String>
	{
		String parent_id;
		int flag = 0;
		String error_message,system_msg,response;
		get_devices(int i,String pid)
		{
			flag = i;
			parent_id = pid;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Only touches the bar when it is not already visible.
			if(home_progress_bar.getVisibility()!=View.VISIBLE)
				home_progress_bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... params) {
			WebService wb = new WebService(con);
			String[] res = wb.get_all_device(parent_id);
			if(res!=null && res[0].equalsIgnoreCase("SUCCESS"))
			{
				// The response is kept and parsed in onPostExecute, since parsing refills
				// device_info, the list this adapter displays.
				response = res[1];
				// The push happens only for successful responses, so the stack holds only folders
				// whose contents were returned.
				ViewAllDevices.parent_stack.push(parent_id);
				if(debug)
					Log.e("after","parseing pid"+parent_id);
			}
			else if(res!=null && res[0].equalsIgnoreCase("ERROR"))
			{
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return (res!=null && res.length>0)?res[0]:null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			// Cleared whatever the outcome, so the next Open request can go through.
			web_request_flag = false;
			if(result!=null)
			{
				if(result.equalsIgnoreCase("SUCCESS"))
				{
					parse_response_device(response);
					// no_record_message is set by parse_response_device when the response is not
					// the two-array shape; a message of one character or less is not shown.
					if(no_record_message!=null && no_record_message.length()>1)
					{
						Toast.makeText(con, no_record_message, Toast.LENGTH_LONG).show();
					}
					// In data bag mode neither the level nor the thumbnails change.
					if(!ViewAllDevices.my_data_bagg_flag)
					{
						level++;
						ViewAllDevices.level = level;
					// From Honeycomb, AsyncTask.execute runs tasks one after another, so the
					// thread pool lets the thumbnail loop run alongside other tasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				   			new download_img(device_info).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						 new download_img(device_info).execute();
					}
					// The upload bar is shown only inside a folder (level 1 or deeper) in mode 2.
					if(level>=1 && ViewAllDevices.var == 2)
					{
						//folder selected so in the sync folder enable the upload button (make that visible)
						ViewAllDevices.upload_layout.setVisibility(View.VISIBLE);
					}
					notifyDataSetChanged();
				}
				else
					if(result.equalsIgnoreCase("ERROR"))
					{
						Toast.makeText(con, error_message, Toast.LENGTH_LONG).show();
					}
			}
			else
			{
				// With no status returned, WebRequester.error decides between the
				// unexpected-response and connection error messages.
				if(WebRequester.error)
					Toast.makeText(con, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(con, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			}
		}
	}
	// folder image ,start option , and alias name
	String[] device_types = {"android","blackberry","ios","linux","mac_pc","pc","windows","web"};
	/**
	 * Index-parallel to device_types; getView uses the index Arrays.binarySearch returns, and the
	 * last image when the search returns a negative value.
	 */
	int[] device_type_img = {R.drawable.android_deviceicon,R.drawable.blackberry_deviceicon,R.drawable.iphone_deviceicon,
			R.drawable.linux_device_icon,R.drawable.mac_deviceicon,R.drawable.pc_deviceicon,R.drawable.pcdevice,R.drawable.my_vallanix_device_icon};


	/**
	 * level is the browse depth: at 0 rows show alias names and, outside mode 2, Share becomes
	 * rename; opening a folder raises it and copies it to ViewAllDevices.level. clicked_item_tag
	 * is the position of the row whose popup was last opened, and every popup action acts on it.
	 */
	int level,clicked_item_tag;
	SharedPreferences sp;
	Dialog dialog;
	/**
	 * Takes level from ViewAllDevices.level and ignores lev; home_progress_bar, which all three
	 * tasks show and hide, is not set here.
	 */
	public DeviceListAdapter(Context c, ArrayList<DeviceModel> deviceinfo,String user_id,int lev) {
		device_info  = deviceinfo;
		con = c;
		if(debug)
			Log.e("level","is"+level);
		level = ViewAllDevices.level;
		mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp = con.getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		// A single dialog reused by every show_dialog call.
		dialog = new Dialog(con, android.R.style.Theme_Translucent_NoTitleBar);
		userid = user_id;
	}
	/**
	 * Uses lev as the level and keeps the given progress bar for the tasks.
	 */
	public DeviceListAdapter(Context c, ArrayList<DeviceModel> deviceinfo,String user_id,int lev,ProgressBar mpro_bar) {
		device_info  = deviceinfo;
		con = c;
		level = lev;
		if(debug)
			Log.e("level","is"+level);
		mInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp = con.getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		userid = user_id;
		home_progress_bar = mpro_bar;
		dialog = new Dialog(con, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public int getCount() {
		return device_info.size();
	}

	@Override
	public Object getItem(int position) {
		return device_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}
	String userid;
	ProgressBar home_progress_bar;
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Recycled rows reuse the cached subviews from their tag; new rows inflate the layout and
		// cache them.
		if(v==null)
		{
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.device_list_item, null);
			holder.device_name = (TextView) v.findViewById(R.id.device_name_text_view);
			holder.last_login_text_view = (TextView) v.findViewById(R.id.last_login_text_view);
			holder.quick_image_view = (ImageView) v.findViewById(R.id.quick_image_view);
			holder.folder_image_view  = (ImageView) v.findViewById(R.id.folder_image_view);
			holder.file_size_text_view  = (TextView) v.findViewById(R.id.file_size_text_view);
			v.setTag(holder);
		}
		else
			holder = (ViewHolder) v.getTag();
		if(debug1)
			Log.i("settings","tagggg"+position);
		// The current position is stored on the icon so the click listener reads the right index
		// even after the row view is recycled.
		holder.quick_image_view.setTag(position);
		if(debug1)
			Log.i("in"+position,"view"+holder.quick_image_view.getTag());
		// Files show a thumbnail from the shared image loader and a readable size; other entries
		// get an icon chosen by level and mode, and the size is hidden.
		if(device_info.get(position).get_file_type().equals("file")) 
		{
			ViewAllDevices.imageLoader_device.displayImage(device_info.get(position).get_thumb_link(), holder.folder_image_view, ViewAllDevices.options_device);
			String f_size = device_info.get(position).get_size();
			String data_type[] = {"bytes","KB","MB","GB","TB"};
			holder.file_size_text_view.setVisibility(View.VISIBLE);
				if(f_size.equals("0"))
					holder.file_size_text_view.setText("0 bytes");
				else{
					// The unit index is floor(log base 1024 of the byte count): "1536" gives about
					// 1.058, so index 1 and 1536/1024 = 1.5, shown as "1.5 KB".
					int index = (int) Math.floor((Math.log(Double.parseDouble(f_size))/Math.log(1024)));
					double size = Double.parseDouble(f_size)/Math.pow(1024, index);
					if(debug1)
						Log.i("size"+size, "index"+index+"name is"+device_info.get(position).get_device_name()+"visibility"+holder.file_size_text_view.getVisibility());
					// Sizes with more than two decimals are cut, not rounded: "1500000" gives
					// index 2 and 1.4305..., shown as "1.43 MB".
					if(String.valueOf(size).substring(String.valueOf(size).indexOf(".")).length()>3)
					{
						if(debug1)
							Log.i("setting","size is"+String.valueOf(size).substring(0,(String.valueOf(size).indexOf("."))+3)+" "+data_type[index]);
						holder.file_size_text_view.setText(String.valueOf(size).substring(0,(String.valueOf(size).indexOf("."))+3)+" "+data_type[index]);
					}
					else
						holder.file_size_text_view.setText(String.valueOf(size)+" "+data_type[index]);
				}
		}
		else
		{
			// At the top level the icon is the sync folder in mode 2, otherwise the image for the
			// entry's device type.
			if(level<1)
			{
				if(debug1)
					Log.e("img","is"+Arrays.binarySearch(device_types, device_info.get(position).get_device_type().trim())
						+" type is"+device_info.get(position).get_device_type()+"name is"+device_info.get(position).get_alias_name());
				if(ViewAllDevices.var == 2)
				{
					holder.folder_image_view.setImageResource(R.drawable.sync_folder);
				}
				else
				{
					int temp = Arrays.binarySearch(device_types, device_info.get(position).get_device_type().trim());
					if(temp>=0)
						holder.folder_image_view.setImageResource(device_type_img[temp]);
					else
						holder.folder_image_view.setImageResource(device_type_img[device_type_img.length-1]);
				}
			}

			else
				if(level<2 && ViewAllDevices.var!=2)
				{
					if(ViewAllDevices.folder_open_request)
						holder.folder_image_view.setImageResource(R.drawable.folder_icon);
					else
						holder.folder_image_view.setImageResource(R.drawable.sync_folder);
				}
				else
					holder.folder_image_view.setImageResource(R.drawable.folder_icon);
			holder.file_size_text_view.setVisibility(View.GONE);

		}
		// A new popup and new items are built on every getView call, so each row's popup reflects
		// the level and mode at the time it was drawn.
		final ActionItem openItem 		= new ActionItem(ID_open, "Open", con.getResources().getDrawable(R.drawable.open));
		ActionItem shareItem =null;
		// Inside folders, or at the top level in mode 2, the entry is Share; at the top level
		// otherwise it is Change alias name.
		if(level>=1)
			shareItem 	= new ActionItem(ID_share, "Share", con.getResources().getDrawable(R.drawable.sahre_white));
		else
			if(ViewAllDevices.var == 2)
				shareItem 	= new ActionItem(ID_share, "Share", con.getResources().getDrawable(R.drawable.sahre_white));
			else
				shareItem 	= new ActionItem(ID_share, "Change alias name", con.getResources().getDrawable(R.drawable.rename));
		final QuickAction quickAction 	= new QuickAction(con,0,2);
		ActionItem downlaodItem = new ActionItem(ID_download, "Download", con.getResources().getDrawable(R.drawable.download_icon_white));
		ActionItem deleteItem = new ActionItem(ID_delete, "Delete", con.getResources().getDrawable(R.drawable.delete_white));
		shareItem.setSticky(false);
		openItem.setSticky(false);
		downlaodItem.setSticky(false);
		deleteItem.setSticky(false);
		if(debug1)
			Log.i("device","type is"+device_info.get(position).get_file_type());
		// Open is added only for non-file entries, Share always, Download at level 1 or deeper or
		// at level 0 in mode 2, and Delete only at level 1 or deeper in mode 2.
		if(!device_info.get(position).get_file_type().equalsIgnoreCase("file"))
		{
			quickAction.addActionItem(openItem);
		}

		quickAction.addActionItem(shareItem);
		if(level>=1){
			//Delete option only in the sync mode
			quickAction.addActionItem(downlaodItem);
			if(ViewAllDevices.var == 2)
				quickAction.addActionItem(deleteItem);
		}
		else
			if(level==0 && ViewAllDevices.var == 2)
			{
				quickAction.addActionItem(downlaodItem);
			}
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,
					int actionId) {
				ActionItem actionItem = quickAction.getActionItem(pos);
				if (actionId == ID_open) {
					// Files open their download link through ACTION_VIEW via a chooser.
					if(device_info.get(clicked_item_tag).get_file_type().equalsIgnoreCase("file"))
					{
						temp_image_clicked.setImageResource(R.drawable.quickoption_big);
						if(debug)
							Log.i("downloading"+device_info.get(clicked_item_tag).get_device_id(),"token"+device_info.get(clicked_item_tag).get_download_link());
						String file_url =  device_info.get(clicked_item_tag).get_download_link();
						Intent i = new Intent();  
						i.setAction(Intent.ACTION_VIEW);  
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setData(Uri.parse(file_url));  
						Intent c = Intent.createChooser( i, "Open in..." );
						con.startActivity(c);
					}	
					else
					{
						temp_image_clicked.setImageResource(R.drawable.quickoption_big);
						// The data bag flag is cleared before the check below, so on this path the
						// level is raised on every folder open.
						if(ViewAllDevices.my_data_bagg_flag)
							ViewAllDevices.my_data_bagg_flag = false;
						ViewAllDevices.stop_thumb_downloading = true; 
						if(!web_request_flag)
						{
							web_request_flag = true;
							if(!ViewAllDevices.my_data_bagg_flag)
							{
								level++;
								ViewAllDevices.level = level;
							}
							Intent i = new Intent(con,ViewAllDevices.class);
							if(debug1)
								Log.i("pushing","parent"+device_info.get(clicked_item_tag).get_device_id());
							// The folder id is pushed, then ViewAllDevices is finished and
							// relaunched with the parent id, mode, new level and
							// folder_open_request so it loads that folder.
							ViewAllDevices.parent_stack.push(device_info.get(clicked_item_tag).get_device_id());
							i.putExtra("parent_id", device_info.get(clicked_item_tag).get_device_id());
							i.putExtra("flag", ViewAllDevices.var);
							i.putExtra("level", level);
							i.putExtra("folder_open_request", ViewAllDevices.folder_open_request);
							((ViewAllDevices)con).finish();
							con.startActivity(i);
						}
					}
				}
				else 
				{
					if(actionId==ID_share)
					{
						temp_image_clicked.setImageResource(R.drawable.quickoption_big);
						// Rename applies only at level 0 outside mode 2; every other case goes to
						// sharing, which needs the stored "verified" preference to be 1.
						if(level<1 && !(level==0 && ViewAllDevices.var == 2)){
							if(debug1)
								Log.i("adapter","pos"+clicked_item_tag+" name is"+device_info.get(clicked_item_tag).get_alias_name());
							show_dialog(clicked_item_tag, device_info.get(clicked_item_tag).get_alias_name(),false);
						}
						else 
						{
							if(debug)
								Log.i("verified", "is"+sp.getInt("verified", 0));
							if(sp.getInt("verified", 0)==1)
							{
								Intent share_intent = new Intent(con,File_sharing_class.class);
								share_intent.putExtra("file_name", device_info.get(clicked_item_tag).get_device_name());
								share_intent.putExtra("file_token", device_info.get(clicked_item_tag).get_device_id());
								share_intent.putExtra("type", "file");
								con.startActivity(share_intent);
							}
							else
							{
								Toast.makeText(con, "Unverified account! Sharing feature is not available for unverified members, Please verify your account.", Toast.LENGTH_LONG).show();
							}
						}
					}
					else
					{
						if(actionId == ID_download)
						{
							// A download is queued only when the entry has a non-empty link;
							// otherwise a Toast is shown.
							if(device_info.get(clicked_item_tag).get_download_link()!=null && device_info.get(clicked_item_tag).get_download_link().length()>0)
							{
								if(debug)
									Log.e("downlaoding","from"+device_info.get(clicked_item_tag).get_download_link());
								download_file(con,device_info.get(clicked_item_tag).get_device_name(),device_info.get(clicked_item_tag).get_download_link(),device_info.get(clicked_item_tag).get_file_type());
							}
							else
							{
								Toast.makeText(con, "Download link not availabel", Toast.LENGTH_SHORT).show();
							}
							temp_image_clicked.setImageResource(R.drawable.quickoption_big);
						}		
						else
							if(actionId == ID_delete)
							{
								temp_image_clicked.setImageResource(R.drawable.quickoption_big);
								// The name is empty because the delete dialog hides the text
								// field.
								show_dialog(clicked_item_tag, "",true);
							}
					}

				}
			}
		});
		// Level 0 rows show the alias name, deeper rows the file or device name.
		if(level<1)
		{
			holder.device_name.setText(device_info.get(position).get_alias_name());
		}
		else
		{
			holder.device_name.setText(device_info.get(position).get_device_name());
		}
		holder.last_login_text_view.setText(convert_date_time(device_info.get(position).get_last_login_date(),device_info.get(position).get_last_login_time()));
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				if(debug)
					Log.i("in","dismiss");
				if(temp_image_clicked!=null)
					temp_image_clicked.setImageResource(R.drawable.quickoption_big);
			}
		});
		holder.quick_image_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(debug1)
					Log.i("in","item clicked"+v.getTag()+" itema name"+device_info.get((Integer)v.getTag()).get_alias_name());
				// The tapped icon and its position are stored before the popup opens, so the item
				// and dismiss listeners act on this row.
				temp_image_clicked = (ImageView)v;
				temp_image_clicked.setImageResource(R.drawable.quickoption_big_hover);
				clicked_item_tag = (Integer) v.getTag();
				if(debug)
					Log.e("level","is"+level);
					quickAction.show(v);
			}
		});

		return v;
	}
	/**
	 * Queues the link with the app's DownloadManager into the public Downloads directory, shown in
	 * the downloads UI with a running notification, and stores the request id in enqueue. Any
	 * exception is caught and logged only when debug1 is on.
	 */
	public static void download_file(Context context,String f_name,String down_link,String file_type )
	{
		if(debug)
			Log.i("received", "download path"+down_link);

		try {
			dm = new DownloadManager(con.getContentResolver(),"com.vallanix");
			DownloadManager.Request request=new DownloadManager.Request(Uri.parse(down_link));

			request.setVisibleInDownloadsUi(true);
			request.setShowRunningNotification(true);
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			String filename;
			// Folders download as an archive: a folder named "Photos" is saved as "Photos.zip".
			if(file_type.equalsIgnoreCase("folder"))
				filename = f_name+".zip";
			else
				filename = f_name;
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename); 
			enqueue= dm.enqueue(request);
		}
		catch (Exception e) {
			if(debug1)
				Log.i("in", "download exp"+e.getMessage());
		}
	}

	Dialog.OnDismissListener dialog_dismiss_listner = new Dialog.OnDismissListener() {

		@Override
		public void onDismiss(DialogInterface dialog) {
			temp_image_clicked.setImageResource(R.drawable.quickoption_big);
		}
	};
	/**
	 * One dialog serves both actions: for delete the text field is hidden and the question depends
	 * on file or folder, for rename the field is prefilled with the current name and limited to
	 * 255 characters.
	 */
	public void show_dialog(final int pos,String name,final boolean flag) //flag = true for delete and false for rename
	{
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setOnDismissListener(dialog_dismiss_listner);
		final EditText ed = (EditText) dialog.findViewById(R.id.dialog_edit_text);
		ed.setText(name);
		TextView tv = (TextView) dialog.findViewById(R.id.dialog_title);
		if(flag)
		{
			ed.setVisibility(View.GONE);
			if(device_info.get(pos).get_file_type().equalsIgnoreCase("file"))
				tv.setText(R.string.are_you_sure_file);
			else
				tv.setText(R.string.are_you_sure_folder);
		}
		else
		{
			tv.setText(R.string.personlise_device_name);
			ed.setFilters(new InputFilter[] {new InputFilter.LengthFilter(255)});
		}
		Button positive_button = (Button) dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) dialog.findViewById(R.id.dialoge_negative_button);
		if(flag)
			positive_button.setText(R.string.delete);
		else
			positive_button.setText(R.string.save);
		positive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if(flag)
				{
					dialog.dismiss();
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
						new delete_from_anywhere(pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new delete_from_anywhere(pos).execute();
				}
				else
				{
					//call webservice change alias name only
					if(ed.getText().toString()!=null && ed.getText().toString().trim().length()>=0 && !ed.getText().toString().trim().equalsIgnoreCase(""))
					{
						// Empty or whitespace-only names get an "Invalid name" Toast; accepted
						// names are trimmed, so "  Laptop " is sent as "Laptop".
						dialog.dismiss();
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
							new change_alias_name(device_info.get(pos).get_device_id(), ed.getText().toString().trim(),pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						else
							new change_alias_name(device_info.get(pos).get_device_id(), ed.getText().toString().trim(),pos).execute();
					}
					else
						Toast.makeText(con, "Invalid name", Toast.LENGTH_LONG).show(); 
				}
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
	 * Turns a yyyymmdd date and an hhmmss time into "yyyy-mm-dd hh:mm:ss"; the time is padded
	 * first, so "93015" becomes "093015" and then "09:30:15".
	 */
	public String convert_date_time(String date, String time)
	{
		//Format of time hhmmss
		String finaltime = convert_time(time, 6);
		if(debug)
			Log.e("date", "is"+date+"time is"+time+"final string"+finaltime);
		//Format of date yyyymmdd
		return date.substring(0,4)+"-"+date.substring(4,6)+"-"+date.substring(6)+" "+finaltime.substring(0,2)+":"+finaltime.substring(2,4)+":"+finaltime.substring(4);
	}
	/**
	 * Left-pads with zeros: for "5" and 6 the loop runs for m = 6 down to 2, adding five zeros to
	 * give "000005"; strings already num characters or longer are returned unchanged.
	 */
	public String convert_time(String str1,int num)
	{
		// left-pads str1 with zeros up to num characters
		String temp = "";
		if(str1.length()<num)
		{
			for(int m=num;(m)>(str1.length());m--)
			{
				temp = temp+"0";
			}
		}
		temp = temp+str1;
		return temp;
	}
	/**
	 * Expects a JSON array whose first element is the item array and whose second holds a message
	 * object; with fewer than two elements the first is read as an error object and its
	 * message.user_message goes to no_record_message. The list is cleared first, so on a
	 * JSONException only the items parsed so far remain.
	 */
	public void parse_response_device(String res)
	{
		if(res!=null && res.length()>0)
		{
			if(debug)
				Log.e("in", "parse res"+res);
			device_info.clear();
			try {
				JSONArray j_arr = new JSONArray(res);
				if(j_arr.length()>=2){
					JSONArray j_arr_inner = ((JSONArray)j_arr.get(0));
					JSONObject message = ((JSONArray)j_arr.get(1)).getJSONObject(0);
					if(j_arr_inner.length()>0)
					{
						for(int i=0;i<j_arr_inner.length();i++)
						{
							JSONObject jobj = j_arr_inner.getJSONObject(i);
							DeviceModel device_model = new DeviceModel();
							// file_token becomes the id used for every later web call, and
							// file_name fills both the name and the alias.
							device_model.set_device_id(jobj.getString("file_token"));
							device_model.set_device_name(jobj.getString("file_name"));
							device_model.set_last_login_date(jobj.getString("mod_date"));
							device_model.set_last_login_time(jobj.getString("mod_time"));
							device_model.set_size(jobj.getString("file_size"));
							device_model.set_local_path(jobj.getString("local_path"));
							device_model.set_file_type(jobj.getString("file_type"));
							device_model.set_image_base64string(jobj.getString("file_extension"));//file extension is passed in the base64 string field
							device_model.set_device_type(jobj.getString("from_where"));
							device_model.set_device_alias_name(jobj.getString("file_name"));
							device_info.add(device_model);
						}
					}
				}
				else{ // aka has error
					no_record_message = ((JSONObject)j_arr.get(0)).getJSONObject("message").getString("user_message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Caches a row's subviews so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		TextView device_name,last_login_text_view,file_size_text_view;
		ImageView quick_image_view,folder_image_view;
	} 

	/**
	 * Fetches a thumbnail for each entry and stores it on the model, redrawing after each one.
	 */
	public class download_img extends AsyncTask<Void, Void, Bitmap>
	{
		ArrayList<DeviceModel> path;
		public download_img(ArrayList<DeviceModel> share_file_list)
		{
			// A copy of the list, so refilling device_info does not disturb the loop; the models
			// themselves are shared with device_info.
			path = new ArrayList<DeviceModel>(share_file_list);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// An IOException on any entry ends the loop, so the remaining entries get no
				// thumbnail.
				for(DeviceModel sm : path)
				{
					Bitmap b = download_image(sm.get_device_id());
					if(debug)
						Log.e("recived","byte"+b.getWidth());
					sm.set_img_bitmap(b);
					((Activity)con).runOnUiThread(new Runnable() {
						public void run() 
						{
							notifyDataSetChanged();
						}
					});
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}
	}
	/**
	 * Requests a 45 by 45 thumbnail for the token from WebService and decodes the returned bytes
	 * into a Bitmap.
	 */
	public Bitmap download_image(String ftoken) throws IOException
	{
		if(debug)
			Log.i("in","downloadinngggg"+ftoken);
		WebService ws = new WebService(con);
		byte[] buffer = ws.download_thumb(ftoken,45,45,1);
		Bitmap bitmap_image = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		return bitmap_image;
	}
}

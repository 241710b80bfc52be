/*
 * Shows one list row per folder, each with a quick-option icon that opens a popup offering Open
 * and Delete. Tapping the icon records the row position and the tapped icon in shared fields,
 * which the popup listener then reads to act on that row. Delete first asks for confirmation in a
 * reused dialog, then runs an AsyncTask that asks the web service to remove the folder path, drops
 * the row on success and rewrites the per-user file of saved folder paths. Open runs another
 * AsyncTask that fetches the folder's token and starts ViewAllDevices with it. Both tasks use
 * progress_bar, which only the three-argument constructor sets.
 */
package com.vallanix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.ActionItem;
import com.vallanix.HomeScreen;
import com.vallanix.QuickAction;
import com.vallanix.R;
import com.vallanix.ViewAllDevices;
import com.vallanix.model.FolderModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFolderAdapter extends BaseAdapter{

	Context context;
	List<FolderModel> folder_list;
	LayoutInflater mInflater;
	/**
	 * Rebuilt on every getView call; row click listeners read this static field when tapped, so
	 * they show the most recently built popup.
	 */
	public static QuickAction quickAction;
	/**
	 * Action ids given to the popup items and compared in the item click listener.
	 */
	private static final int ID_delete = 1;
	private static final int ID_download = 3;
	private static final int ID_share = 2;
	SharedPreferences sp;
	boolean debug = false;
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView folder_name;
		ImageView quick_option_menu;
		RelativeLayout home_list_item_layout;
	}
	/**
	 * Icon of the row last tapped: set green on tap, reset to the plain icon when an action is
	 * picked or the popup closes.
	 */
	public  static ImageView temp_image_clicked;
	Dialog dialog;
	/**
	 * Position of the row whose icon was last tapped; the popup listener uses it to pick the
	 * folder.
	 */
	int clicked_item_tag;
	ProgressBar progress_bar;
	boolean debug1 = false;
	ViewHolder holder = null;
	/**
	 * True from the delete task's onPreExecute until its onPostExecute, so a second delete is
	 * refused meanwhile.
	 */
	boolean del_request_processing = false;
	public HomeFolderAdapter(Context c, List<FolderModel> folder_names){
		folder_list = folder_names;
		context = c;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Mode 0 is Context.MODE_PRIVATE; update_user_folder_file reads "user_id" from these
		// preferences.
		sp = context.getSharedPreferences("vallanix_preference", 0);
		// A single dialog instance is reused for every delete confirmation.
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	public HomeFolderAdapter(Context c, List<FolderModel> folder_names, ProgressBar pg){
		folder_list = folder_names;
		context = c;
		progress_bar = pg;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sp = context.getSharedPreferences("vallanix_preference", 0);
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
	}
	
	@Override
	public int getCount() {
		
		return folder_list.size();
	}

	@Override
	public FolderModel getItem(int position) {
		return folder_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		// A null view means no row is being recycled, so a new one is inflated and its holder
		// attached.
		if(v == null){
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.home_list_item, null);
			
			holder.folder_name = (TextView)v.findViewById(R.id.folder_name_text_view);
			holder.quick_option_menu = (ImageView)v.findViewById(R.id.quick_image);
			holder.home_list_item_layout = (RelativeLayout)v.findViewById(R.id.home_list_item_layout);
			v.setTag(holder);
		}else
		{
			holder = (ViewHolder)v.getTag();
		}
		holder.folder_name.setText(folder_list.get(position).getName());
		// The position rides on the icon so its click listener knows which row was tapped.
		holder.quick_option_menu.setTag(Integer.valueOf(position));
		
		ActionItem nextItem 	= new ActionItem(ID_delete, "Delete", context.getResources().getDrawable(R.drawable.delete_white));
		ActionItem prevItem 	= new ActionItem(ID_share, "Open", context.getResources().getDrawable(R.drawable.open));
		// Non-sticky items close the popup once picked.
		prevItem.setSticky(false);
		nextItem.setSticky(false);
	
		// Every popup built here is identical and acts on clicked_item_tag, so whichever one the
		// field holds at tap time gives the same result.
		quickAction 	= new QuickAction(context, 0);
		quickAction.addActionItem(prevItem);
		quickAction.addActionItem(nextItem);
		
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{				
				quickAction.getActionItem(pos);
				
				if (actionId == ID_delete)  //delete folder
				{
					if(!del_request_processing)
						{
							show_diaolg(clicked_item_tag);
						}else{
							Toast.makeText(context, "Folder delete request is under processing, Try again later.", Toast.LENGTH_LONG).show();
						}
					temp_image_clicked.setImageResource(R.drawable.quickoption);
				} 
				else if (actionId == ID_share) //open folder
				{	
					// executeOnExecutor exists from Honeycomb on; the thread pool lets the task
					// run alongside other AsyncTasks instead of waiting in the default queue.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
					new open_folder_for_share(clicked_item_tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
					new open_folder_for_share(clicked_item_tag).execute();
					temp_image_clicked.setImageResource(R.drawable.quickoption);
					
				} 
				else //download
				{
					Toast.makeText(context, "download selected", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
			@Override
			public void onDismiss() 
			{
				temp_image_clicked.setImageResource(R.drawable.quickoption);
			}
		});
		
	
		holder.quick_option_menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				if(debug)
				Log.i("in", "click");
				// Saved before showing the popup, since the popup listeners read these fields
				// rather than the row.
				temp_image_clicked = (ImageView)view;
				temp_image_clicked.setImageResource(R.drawable.quickoption_green);
				clicked_item_tag  = (Integer)view.getTag();
				quickAction.show(view);
			}
		});
		
		
		return v;
	}
	
	/**
	 * Fills the shared dialog as a yes/no prompt by hiding the text field and showing the
	 * confirmation text; OK starts the delete task, which closes the dialog in onPreExecute, and
	 * Cancel just closes it.
	 */
	public void show_diaolg(final int pos)
	{
		dialog.setContentView(R.layout.custom_dialog);
		dialog.setTitle("Delete");
		EditText edt_txt = (EditText)dialog.findViewById(R.id.dialog_edit_text);
		edt_txt.setVisibility(View.GONE);
		TextView tv = (TextView)dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.are_you_sure_folder);
		Button positive_button = (Button)dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button)dialog.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");		
		positive_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
					new del_file_from_web(pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
					new del_file_from_web(pos).execute();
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
	 * Deletes the folder at pos on the server, then on success removes it from the list, updates
	 * the empty-state views and rewrites the saved path file.
	 */
	public class del_file_from_web extends AsyncTask<Void,Void,String>
	{
		int pos;
		String user_message;
		String error_message,system_msg;
		del_file_from_web(int position)
		{
			pos = position;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
				del_request_processing  = true;
			if(progress_bar.getVisibility() != View.VISIBLE)			
				progress_bar.setVisibility(View.VISIBLE);
			// Closes the confirmation dialog once the request starts.
			dialog.dismiss();
		}
		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(context);
			String res[] = null;
			if(debug)
			Log.e("creash", "is"+folder_list.size()+"pos is"+pos);
			// With an empty list no request is made, res stays null and onPostExecute shows the
			// connection error.
			if(folder_list !=null && folder_list.size()>0)
			{
				String path = folder_list.get(pos).getpath();
				if(debug)
				Log.i("removing", "file"+path);
				// A trailing slash is appended and the path sent as a one-element array, so
				// "docs/work" is sent as "docs/work/".
				String temp_path[] = {path+"/"};
				
				 res = ws.delete_from_web(temp_path, true);
				// res[0] holds the status and res[1] a JSON body; a success message is nested
				// under "message", while error messages sit at the top level.
				if(res!=null && res[0].equalsIgnoreCase("SUCCESS"))
				{
					try {
							JSONObject j_obj = new JSONObject(res[1]);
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
				
			}
			// Null means no request was made or no response came back.
			return  (res!=null?res[0]:null );
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			progress_bar.setVisibility(View.GONE);
			if(result!=null && result.equalsIgnoreCase("SUCCESS"))
			{
				Toast.makeText(context, user_message, Toast.LENGTH_SHORT).show();
				// pos is the position captured when the popup was used, so the entry removed is
				// the one shown at that time.
				folder_list.remove(pos);
				notifyDataSetChanged();
				// With no folders left, the home screen's empty-state views are shown.
				if(folder_list.size()<=0)
				{
					HomeScreen.no_content_layout.setVisibility(View.VISIBLE);
					HomeScreen.no_content_textview.setText("No folder on sync");
					HomeScreen.no_content_imageview.setImageResource(R.drawable.no_content_folder);
				}
				
				// Keeps the saved path file in step with the list after the removal.
				update_user_folder_file();
			}
			else if(result!=null && result.equalsIgnoreCase("Error"))
			{
				Toast.makeText(context, error_message, Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(context, R.string.connection_error_message, Toast.LENGTH_SHORT).show();
			}
			// Cleared on every outcome so later deletes are accepted again.
			del_request_processing = false;
		}
	}
	
	/**
	 * Looks up the server token for the folder at pos and, on success, opens it in ViewAllDevices.
	 */
	public class open_folder_for_share extends AsyncTask<Void,Void,String>
	{
		int pos;
		String error_message,system_msg,fid;
		open_folder_for_share(int position)
		{
			pos = position;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
				
			if(progress_bar.getVisibility() != View.VISIBLE)			
				progress_bar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(Void... params) {
			WebService ws = new WebService(context);
			String res[] = null;
			if(debug)
			Log.e("creash", "is"+folder_list.size()+"pos is"+pos);
				// Unlike the delete task, no empty-list check is made before reading pos.
				String path = folder_list.get(pos).getpath();
				if(debug1)
				Log.i("opening", "path is"+path);
				path = path+"/";
				 res = ws.get_folder_id(path);
				if(res!=null && res[0].equalsIgnoreCase("SUCCESS"))
				{
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						fid = j_obj.getString("file_token");
						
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
				
			return  (res!=null?res[0]:null );
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			progress_bar.setVisibility(View.GONE);
			if(result!=null)
			{
				// A token is needed and must be longer than one character before the folder screen
				// is opened.
				if(result.equalsIgnoreCase("SUCCESS") && fid!=null && (fid.length()>1))
				{
					Intent i = new Intent(context, ViewAllDevices.class);
					i.putExtra("parent_id", fid);
					i.putExtra("flag", 1);
					i.putExtra("level", 1);
					i.putExtra("folder_open_request", true);
					context.startActivity(i);
				}
				else if(result.equalsIgnoreCase("ERROR"))
				{
					Toast.makeText(context, error_message,Toast.LENGTH_LONG).show();
				}
			}else
			{
				// With no result, WebRequester.error chooses between the unexpected-error and
				// connection-error messages.
				if(WebRequester.error)
					Toast.makeText(context, R.string.unexpected_string,Toast.LENGTH_LONG).show();
				else
					Toast.makeText(context, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			}
				
			
		}
	}
	// Stores the folder paths, separated by "|", in a per-user private file
	public void update_user_folder_file()
	{
		String user_file_path = "";
		String user_id = sp.getString("user_id", null);
		if(user_id !=null){
			// The file name is "_" followed by the user id, e.g. user id 42 gives "_42".
			user_file_path = "_"+user_id;
			if(debug)
			Log.i("user", "file path"+user_file_path);
		}
		String file_content="";
		 for (FolderModel st : folder_list)
	        {
			 // Every path is followed by "|", so paths a and b give "a|b|".
			 file_content+=st.getpath()+"|";
		     
	        }
		 if(debug)
		Log.i("writing", "content"+file_content);
		// An empty list deletes the file instead of writing an empty one.
		if(file_content.equals(""))
		{
			if(debug)
			Log.i("in", "empty");
			 context.deleteFile(user_file_path);
			 if(debug)
			 Log.i("after", "file delete");
		}
		
		else{
			try{
			      
			      // MODE_PRIVATE replaces any earlier content of the file.
			      FileOutputStream fos = context.openFileOutput(user_file_path, Context.MODE_PRIVATE);
			      
			      fos.write(file_content.getBytes());
			      fos.close();
			      
			    }
			    catch(FileNotFoundException e){
			      
			      e.printStackTrace();
			    }
			    catch(IOException ioe){   
			      ioe.printStackTrace();
			    }
		}
		
	}

}

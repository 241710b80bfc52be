/*
 * Binds search results to rows that show a name, a thumbnail (or a contact icon when the category
 * is "contact") and a button that opens a QuickAction popup of per-row actions. Tapping the button
 * highlights it and records the row position in clicked_item_tag. The popup's handler then uses
 * that position to open a contact or folder, share, download or delete the item. Delete asks for
 * confirmation, runs delete_contact in the background and removes the row on success; opening a
 * folder runs open_folder_for_share and passes the server's device listing to ViewAllDevices.
 * Opening or sharing sets the static stop_thumb_downlaod flag, which ends the downaload_thumnail
 * loop.
 */
package com.vallanix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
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
import com.vallanix.ContactDetail;
import com.vallanix.File_sharing_class;
import com.vallanix.QuickAction;
import com.vallanix.R;
import com.vallanix.SearchActivity;
import com.vallanix.ViewAllDevices;
import com.vallanix.downloadmanager.DownloadManager;
import com.vallanix.model.PlayListModel;
import com.vallanix.model.SearchModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends BaseAdapter {
	Context con;
	ArrayList<SearchModel> search_item;
	LayoutInflater mInflater;
	/**
	 * A field rather than a local, so each getView call overwrites it; it only has to hold the row
	 * currently being bound.
	 */
	ViewHolder holder = null;
	String search_category,inner_sep;
	SharedPreferences sp;
	/**
	 * Rebuilt on every getView call, so every row button shows whichever popup was built last. The
	 * handlers read the target row from clicked_item_tag rather than from the popup.
	 */
	public static QuickAction quickAction;
	private static final int ID_delete = 2,ID_open=1,ID_share=3,ID_download=4;
	public static DownloadManager dm;
	/**
	 * Position of the row whose popup button was tapped last. It is set in the button's click
	 * listener and read by every action handler and by show_diaolg.
	 */
	int clicked_item_tag;
	static boolean debug=false;
	ProgressBar progress_bar;
	ImageView temp_img;
	/**
	 * The tapped popup button. It turns green while its popup is open and is set back to the
	 * normal icon by each action and on dismissal.
	 */
	public static ImageView temp_image_clicked;
	/**
	 * Checked by the thumbnail loop on each step and set to true by the open and share actions.
	 */
	public static boolean stop_thumb_downlaod=false;
	/**
	 * Holds the id returned by the last dm.enqueue call in download_file.
	 */
	public static long enqueue;

	public SearchAdapter(Context c, ArrayList<SearchModel> list_names,ProgressBar progress_bar,String seach_cat,String seprator) {

		this.con = c;
		this.search_item = list_names;	
		this.search_category=seach_cat;
		this.inner_sep=seprator;
		// Read later for the "verified" value that gates sharing.
		sp = con.getSharedPreferences("vallanix_preference", 0);
		this.progress_bar=progress_bar;
		mInflater = (LayoutInflater) con
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		return search_item.size();
	}
	@Override
	public Object getItem(int arg0) {
		return search_item.get(arg0);
	}
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}		

	@Override
	public View getView(final int position, View arg1, ViewGroup arg2) {

		if (arg1 == null) {
			holder = new ViewHolder();
			arg1 = mInflater.inflate(R.layout.home_list_item, null);
			holder.item_name = (TextView) arg1
					.findViewById(R.id.folder_name_text_view);
			holder.quick_image_view = (ImageView) arg1
					.findViewById(R.id.quick_image);
			holder.folder_image_view = (ImageView) arg1
					.findViewById(R.id.folder_image_view);
			arg1.setTag(holder);

		}

		else {
			holder = (ViewHolder) arg1.getTag();
		}

		holder.item_name.setText(search_item.get(position).get_name());
		// The tag gives the click listener this row's position, since row views are reused across
		// positions.
		if(holder.quick_image_view!=null)
		{
			holder.quick_image_view.setTag(position);
		}
		
		if(search_category!=null && search_category.equalsIgnoreCase("contact"))
		{
			holder.folder_image_view.setImageResource(R.drawable.contact_icon);
		}
		else
		{
			if(debug)
			{
				Log.i("thumb", "link is"+search_item.get(position).get_thumb_link());
			}
			SearchActivity.imageLoader_search.displayImage(search_item.get(position).get_thumb_link(),holder.folder_image_view,SearchActivity.options_search);
		}


		// Contacts get Details and Delete; every other non-null category gets only Share and
		// Download.
		ActionItem agenda_action = null;
		ActionItem nextItem = new ActionItem(ID_delete, "Delete", con.getResources().getDrawable(R.drawable.delete_white));
		if(search_category.equalsIgnoreCase("contact"))
			agenda_action = new ActionItem(ID_open, "Details", con.getResources().getDrawable(R.drawable.icon_info));
		else
			agenda_action = new ActionItem(ID_open, "Open", con.getResources().getDrawable(R.drawable.sahre_white));

		ActionItem share_action = new ActionItem(ID_share, "Share", con.getResources().getDrawable(R.drawable.sahre_white));
		ActionItem download_action = new ActionItem(ID_download, "Download", con.getResources().getDrawable(R.drawable.download_icon_white));
		
		share_action.setSticky(false);
		download_action.setSticky(false);
		agenda_action.setSticky(false);
		nextItem.setSticky(false);

		quickAction = new QuickAction(con,0,2);
		if(search_category.equalsIgnoreCase("contact"))
		{
			quickAction.addActionItem(agenda_action);	
			quickAction.addActionItem(nextItem);
		}
		if(search_category!=null && !search_category.equalsIgnoreCase("contact"))
		{
			quickAction.addActionItem(share_action);
			quickAction.addActionItem(download_action);
		}

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos,int actionId) {
				quickAction.getActionItem(pos);
				if(actionId==ID_delete)
				{
					temp_image_clicked.setImageResource(R.drawable.quickoption);
					show_diaolg(clicked_item_tag);

				}
				else if(actionId==ID_open)
				{
					stop_thumb_downlaod=true;
					if(debug)
					{
						Log.e("search", "content"+search_category);
					}
					if(search_category!=null && search_category.equalsIgnoreCase("contact"))
					{
						Intent i=new Intent(con,ContactDetail.class);
						i.putExtra("contact_token", search_item.get(clicked_item_tag).get_id());
						i.putExtra("class_flag", 1);
						con.startActivity(i);
					}
					else
					{
						// open the folder or the file
						if(search_item.get(clicked_item_tag).get_type().equalsIgnoreCase("folder"))
						{
							// On Honeycomb and later the task goes to the thread-pool executor, so
							// it runs in parallel instead of queuing behind other tasks on the
							// default serial executor.
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
								new open_folder_for_share(clicked_item_tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							else
								new open_folder_for_share(clicked_item_tag).execute();

						}
						else
						{
							// Files are handed as a URL to any app that can view it, such as a
							// browser.
							String file_url=search_item.get(clicked_item_tag).get_encrypted_downlaod_path();
							Intent i = new Intent();
							i.setAction(android.content.Intent.ACTION_VIEW);
							i.addCategory(Intent.CATEGORY_BROWSABLE);
							i.setData(Uri.parse(file_url));
							con.startActivity(i);

						}
					}
					temp_image_clicked.setImageResource(R.drawable.quickoption);

				}
				else if(actionId==ID_share)
				{
					stop_thumb_downlaod=true;
					temp_image_clicked.setImageResource(R.drawable.quickoption);

					// Sharing is allowed only when the stored "verified" value is 1; a missing
					// value reads as 0.
					if(sp.getInt("verified", 0)==1)
					{
						Intent share_intent=new Intent(con,File_sharing_class.class);
						share_intent.putExtra("file_name", search_item.get(clicked_item_tag).get_name());
						share_intent.putExtra("file_token", search_item.get(clicked_item_tag).get_id());
						share_intent.putExtra("type", "file");
						con.startActivity(share_intent);
					}
					else
					{
						Toast.makeText(con, "Unverified account! Sharing feature is not available for unverified members, Please verify your account.", Toast.LENGTH_LONG).show();
					}

				}
				else if(actionId==ID_download)
				{
					if(debug)
					{
						Log.i("in", "download");
					}
					temp_image_clicked.setImageResource(R.drawable.quickoption);
					
					// A download needs a path longer than one character; a null, empty or
					// one-character path shows the retry message instead.
					if(search_item.get(clicked_item_tag).get_encrypted_downlaod_path()!=null && search_item.get(clicked_item_tag).get_encrypted_downlaod_path().length()>1)
					{
						download_file(con,search_item.get(clicked_item_tag).get_name(),search_item.get(clicked_item_tag).get_encrypted_downlaod_path(),search_item.get(clicked_item_tag).get_type());	
					}
					else
					{
						Toast.makeText(con, "Can not download right now,Please try later", Toast.LENGTH_SHORT).show();
					}
					
					temp_image_clicked.setImageResource(R.drawable.quickoption);

				}
			}

		});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
			@Override
			public void onDismiss() {
				temp_image_clicked.setImageResource(R.drawable.quickoption);
			}
		});

		holder.quick_image_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(debug)
				{
					Log.i("in", "click");
				}
				temp_image_clicked=(ImageView) v;
				temp_image_clicked.setImageResource(R.drawable.quickoption_green);

				// Reads the position stored by getView before showing the popup, so the chosen
				// action applies to this row.
				clicked_item_tag=(Integer) v.getTag();

				quickAction.show(v);

			}
		});

		return arg1;
	}

	static class ViewHolder {
		TextView item_name;
		ImageView quick_image_view,folder_image_view;
	}

	public void show_diaolg(final int pos)
	{
		final Dialog dialog=new Dialog(con,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.custom_dialog);
		dialog.getWindow().setGravity(Gravity.CENTER);
		EditText edit_text=(EditText)dialog.findViewById(R.id.dialog_edit_text);
		// Hides the text field so the dialog shows only the confirmation text.
		edit_text.setVisibility(8);
		TextView tv=(TextView)dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.are_you_sure_contact);
		Button positive_button=(Button)dialog.findViewById(R.id.dialoge_positive_button);
		Button negative_button=(Button)dialog.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("OK");
		positive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The dialog is dismissed before the task starts; pos is the clicked row captured
				// when the dialog was opened.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					new delete_contact(pos).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
					new delete_contact(pos).execute();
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
	 * Deletes one item on the server and, on success, from the list. The web call returns a status
	 * in res[0] and a JSON body in res[1]. The message fields are filled in the background and
	 * shown by onPostExecute on the UI thread.
	 */
	public class delete_contact extends AsyncTask<Void, Void, String>
	{
		int position;
		public delete_contact(int pos)
		{
			position=pos;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		String user_message,error_message,system_msg;
		@Override
		protected String doInBackground(Void... arg0) {
			WebService wb=new WebService(con);
			String res[]=wb.delete_contact(search_item.get(position).get_id());
			// SUCCESS bodies nest the text under "message", while ERROR bodies carry user_message
			// and sys_message at the top level. A JSON parse failure leaves the message null but
			// still returns the status.
			if(res!=null  && res[0].equalsIgnoreCase("SUCCESS"))
			{
				try {
					JSONObject j_obj;
					j_obj = new JSONObject(res[1]);
					JSONObject j_o=j_obj.getJSONObject("message");
					user_message=j_o.getString("user_message");
								
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			else if(res!=null && res[0].equalsIgnoreCase("ERROR"))
			{
				try {
					JSONObject j_obj;
					j_obj = new JSONObject(res[1]);
					error_message=j_obj.getString("user_message");
					system_msg=j_obj.getString("sys_message");		
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A null return means no response at all, which onPostExecute reports separately.
			if(res!=null)
			{
				return res[0];
			}
			else
			{
				return null;
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null)
			{
				if(result.equalsIgnoreCase("SUCCESS"))
				{
					Toast.makeText(con,user_message,Toast.LENGTH_LONG).show();
					search_item.remove(position);
					SearchAdapter.this.notifyDataSetChanged();
				}
				else if(result.equalsIgnoreCase("ERROR"))
				{
					Toast.makeText(con,error_message,Toast.LENGTH_LONG).show();	
				}
			}
			else
			{
				// With no response, WebRequester.error decides between the unexpected-error
				// message and the connection-error message.
				if(WebRequester.error)
				{
					Toast.makeText(con,R.string.unexpected_string,Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(con,R.string.connection_error_message,Toast.LENGTH_LONG).show();
				}
			}

		}
	}

	/**
	 * Queues a download through the app's own DownloadManager into the public Downloads directory,
	 * shown in the downloads UI with a running notification. Folders are saved as the item name
	 * plus ".zip", so a folder named Photos becomes Photos.zip; files keep their name. Any
	 * exception is caught and logged only in debug mode, so a failure shows nothing to the user.
	 */
	public static void download_file(Context context,String f_name,String down_link,String file_type)
	{
		try
		{
			dm = new DownloadManager(context.getContentResolver(),
					"com.vallanix");

			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(down_link));
			request.setVisibleInDownloadsUi(true);
			request.setShowRunningNotification(true);
			Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			String filename;
			if(file_type.equalsIgnoreCase("folder"))
			{
				filename=f_name+".zip";
			}
			else
			{
				filename=f_name;
			}
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename);
			enqueue = dm.enqueue(request);
		}
		catch(Exception e)
		{
			if(debug)
			{
				Log.i("in", "download exp"+e.getMessage());	
			}

		}
	}
	/**
	 * Fetches a thumbnail for each search result in list order. Each bitmap is stored on its
	 * SearchModel, and the list is redrawn on the UI thread after each one.
	 */
	class downaload_thumnail extends AsyncTask<Void, PlayListModel, Void>
	{
		int i=0;
		ArrayList<SearchModel> image_id_list;
		public downaload_thumnail(ArrayList<SearchModel> al)
		{
			this.image_id_list=al;
		}
		@Override
		protected Void doInBackground(Void... params) {
			// The loop ends early once stop_thumb_downlaod is set.
			for(int i=0;i<search_item.size() && !stop_thumb_downlaod;i++)
			{

				DisplayMetrics displaymetrics = new DisplayMetrics();
				int density = displaymetrics.densityDpi;
				// Every density case falls through to the same body, so all densities download the
				// same thumbnail.
				switch(density)
				{
				case DisplayMetrics.DENSITY_LOW:
				case DisplayMetrics.DENSITY_MEDIUM:
				case DisplayMetrics.DENSITY_HIGH:
				case DisplayMetrics.DENSITY_XHIGH:
				default:
					
					try {
						// An IOException skips this item's bitmap, but the list is still redrawn
						// and the loop moves on to the next item.
						search_item.get(i).set_image_bitmap(download_img(search_item.get(i).get_id()));
					} catch (IOException e) {
						e.printStackTrace();
					}
					((Activity) con).runOnUiThread(new Runnable() {
						public void run() {
							SearchAdapter.this.notifyDataSetChanged();
						}
					});
					break;
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		public Bitmap download_img(String ftoken) throws IOException 
		{
			Bitmap bitmap = null;
			if(debug)
			{
				Log.i("in", "downloadinngggg"+ftoken);
			}
			WebService ws=new WebService(con);
			// The thumbnail is requested by item id at 45 by 45. BitmapFactory.decodeByteArray
			// returns null if the bytes do not decode as an image.
			byte[] buffer=ws.download_thumb(ftoken, 45, 45, 1);	
			if(debug)
			{
				Log.e("recieved", "buffer size"+buffer.length);
			}
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			return bitmap;
		}


	}

	/**
	 * Loads the device listing for a folder result and opens ViewAllDevices with it.
	 */
	public class open_folder_for_share extends AsyncTask<Void, Void, String> {

		int pos;

		open_folder_for_share(int position)
		{
			this.pos=position;

		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the shared progress bar while the request runs; it is hidden only when a
			// listing arrives.
			if(progress_bar.getVisibility()!=View.VISIBLE)
				progress_bar.setVisibility(View.VISIBLE);

		}
		@Override
		protected String doInBackground(Void... params) {
			String res;
			WebService ws=new WebService(con);
			res=ws.get_all_device(search_item.get(pos).get_id(), "1");
			if(debug)
			{
				Log.i("clicked", "item is"+pos);
			}
			return res;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null)
			{
				// A result of one character or less counts as empty and shows the "No content"
				// message.
				if(result.length()>1)
				{
					if(progress_bar.getVisibility()==View.VISIBLE)
						progress_bar.setVisibility(View.GONE);
					Intent i= new Intent(con,ViewAllDevices.class);
					i.putExtra("device_string", result);
					// The flag is 2 for items whose get_is_sync is 0 and 1 otherwise; level is
					// always 2 here.
					if(search_item.get(pos).get_is_sync()==0)
						i.putExtra("flag",2);
					else
						i.putExtra("flag",1);
					i.putExtra("level", 2);
					con.startActivity(i);	
				}
				else
				{
					Toast.makeText(con,"No content to display", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(con,"Internet connection error", Toast.LENGTH_LONG).show();
			}
		}
	}


}

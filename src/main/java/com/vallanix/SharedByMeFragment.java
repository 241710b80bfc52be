/*
 * Shows the user's shared content in a list and lets two radio buttons choose between the file and
 * other content types. Checking either button stops thumbnail downloading through a flag in
 * SharedClass and starts get_shared_file. That task fetches the matching list from the web service
 * in the background, then on the UI thread clears and refills SharedClass.share_by_me_file_list
 * and notifies SharedClass.adapter_by_me. The views and the selected type sit in static fields, so
 * each new view overwrites them for every instance. download_image fetches a small thumbnail and
 * decodes it into a Bitmap.
 */
package com.vallanix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.vallanix.adapter.SharedListAdapter;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedByMeFragment extends Fragment 
{
	SharedListAdapter adapter;
	public static ListView device_list;
	public static RadioButton rb_files;
	public static RadioButton rb_playlist;
	public static RadioGroup content_type_rg;
	/**
	 * Static, starting as file; each checked button overwrites it before its fetch starts.
	 */
	public static String content_type = "file";
	boolean debug = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.shared_with_me, container, false);
		device_list = (ListView)rootView.findViewById(R.id.device_list);
		content_type_rg = (RadioGroup) rootView.findViewById(R.id.byme_rg);
		rb_files = (RadioButton) rootView.findViewById(R.id.files_radio_button);
		// Keeps this fragment instance across configuration changes; onCreateView still runs again
		// and reassigns the static views.
		setRetainInstance(true);
		rb_files.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{	
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{

				if(debug)
					Log.e("radio","seletec file radio nutton");
				// Set on both check and uncheck: switching from playlist to files fires two
				// callbacks, each setting the flag, but only the checked one starts a fetch.
				SharedClass.stop_thumb_downloading_share_by_me = true;
				if(isChecked)	
				{
					content_type = "file";
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new get_shared_file(SharedClass.share_type,content_type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new get_shared_file(SharedClass.share_type,content_type).execute();
				}
			}
		});
		
		rb_playlist = (RadioButton) rootView.findViewById(R.id.playlist_radio_button);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// Adds 10 dp of left padding, converted to pixels and rounded: at density 2.0, 10 ×
			// 2.0 + 0.5 = 20.5 truncates to 20 px; at 1.5 it gives 15.5, so 15 px.
			final float scale = getResources().getDisplayMetrics().density;
			rb_files.setPadding(
					rb_files.getPaddingLeft() + (int)(10.0f * scale + 0.5f),
					rb_files.getPaddingTop(),
					rb_files.getPaddingRight(),
					rb_files.getPaddingBottom()
					);
			rb_playlist.setPadding(
					rb_playlist.getPaddingLeft() + (int)(10.0f * scale + 0.5f),
					rb_playlist.getPaddingTop(),
					rb_playlist.getPaddingRight(),
					rb_playlist.getPaddingBottom()
					);
}
		rb_playlist.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{	
		          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		          {
		        	  if(debug)
		        		  Log.i("content", "type changed"+content_type);
		        	 SharedClass.stop_thumb_downloading_share_by_me = true;
		              if(isChecked)
		              {
		            	 content_type = "other";
		            	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		       					new get_shared_file(SharedClass.share_type,content_type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		       			else
		       					new get_shared_file(SharedClass.share_type,content_type).execute();
		              }
		          }  
		    });
		return rootView;
	}
	/*************************************************************************************************************************************************
	 * Class Name 	- get_shared_file
	 * Perpose 		- fetch the files shared by the user from server
	 *************************************************************************************************************************************************
	 */
	public class get_shared_file extends AsyncTask<Void, Void, String>
	{
		/**
		 * Written in doInBackground and read in onPostExecute; the empty default means a failed
		 * ERROR parse shows an empty toast.
		 */
		String error_message = "";
		String system_msg = "";
		String user_message = null;
		String share_type;
		String con_type;
		JSONArray file_arr = null;
		boolean clear_list = false;
		get_shared_file(String stype,String ctype)
		{
			this.share_type = stype;
			this.con_type = ctype;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The progress bar lives in SharedClass and must already be assigned there;
			// onPostExecute hides it in every outcome.
			SharedClass.home_progress_bar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(Void... arg0) 
		{
			WebService ws = new WebService(getActivity());
			// res[0] is the status word and res[1] the JSON body; the share_type and con_type sent
			// here are fixed when the task is constructed.
			String[] res = ws.get_shared_file(this.share_type,this.con_type);
			if(res != null && res[0].equalsIgnoreCase("SUCCESS"))
			{
				try 
				{
					JSONArray j_arr_outer = new JSONArray(res[1]);
					if(j_arr_outer != null)
					{
						// A two-element outer array carries the item array first. Any other length
						// carries an object holding message.user_message. The list is cleared on
						// the UI thread, and only after the outer array has parsed, so a body that
						// fails to parse leaves the previous contents.
						if(j_arr_outer.length() == 2)
						{
							file_arr = j_arr_outer.getJSONArray(0);
							clear_list = true;
						}
						else
						{
							JSONObject j_inner_obj = j_arr_outer.getJSONObject(0);
							clear_list = true;
							// clear_list is set before the message lookup, so a body without
							// message.user_message still empties the list, with file_arr null and
							// no toast.
							user_message = j_inner_obj.getJSONObject("message").getString("user_message");
						}
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else if(res!= null && res[0].equalsIgnoreCase("ERROR"))
			{
				try 
				{
					JSONObject j_obj=new JSONObject(res[1]);
					error_message=j_obj.getString("user_message");
					system_msg=j_obj.getString("sys_message");
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			// Returns the status word, or null when the service returned nothing.
			return res != null ?  res[0] : null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			SharedClass.home_progress_bar.setVisibility(View.GONE);
			if(result!=null && result.equalsIgnoreCase("SUCCESS"))	
			{
				if(clear_list)
				{
					// parse_response refills the cleared list from the item array, tagged with the
					// share type this task was built with.
					SharedClass.share_by_me_file_list.clear();
					if(file_arr != null)
					{
						SharedClass.parse_response(file_arr, share_type);
					}
				}
				// A message of one character or fewer counts as none; when a message is shown, the
				// stop flag stays true, so thumbnail downloading stays halted.
				if(user_message != null && user_message.length() > 1)
				{
					// The list is changed here on the UI thread, and the adapter is notified
					// here as well.
					SharedClass.adapter_by_me.notifyDataSetChanged();
					// getActivity() is null once the fragment is detached, so the toast is skipped
					// then.
					if(getActivity() != null)
						Toast.makeText(getActivity().getApplicationContext(), user_message, Toast.LENGTH_LONG).show();
				}
				else
				{
					SharedClass.adapter_by_me.notifyDataSetChanged();
					// Thumbnail downloading resumes only after a result that carries no message.
					SharedClass.stop_thumb_downloading_share_by_me = false;
				}
				return;
			}
			else if(result!=null && result.equalsIgnoreCase("ERROR"))	
			{
				if(getActivity() != null)
					Toast.makeText(getActivity().getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
			}
			else
			{
				// A detached fragment shows no toast; with the activity present,
				// WebRequester.error chooses between the unexpected-error and connection-error
				// messages.
				if(getActivity() == null)
					return;
				if(WebRequester.error)
					Toast.makeText(getActivity(), R.string.unexpected_string , Toast.LENGTH_LONG).show();
				else
					Toast.makeText(getActivity(), R.string.connection_error_message , Toast.LENGTH_LONG).show();
			}
		}
	}
	
	
	public Bitmap download_image(String ftoken) throws IOException
	{
		// Requests a 45 by 45 thumbnail for the token; decodeByteArray returns null when the bytes
		// are not a decodable image, and that null is returned as is.
		Bitmap bitmap = null;
		byte[] buffer;
		WebService ws = new WebService(getActivity());
		buffer = ws.download_thumb(ftoken, 45, 45, 1);
		bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		return bitmap;
	}
}

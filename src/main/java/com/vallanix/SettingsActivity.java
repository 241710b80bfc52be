/*
 * Builds a settings screen from the preference XML resource and attaches a click listener to six
 * of its entries. One entry flips a stored auto-sync flag. One opens a translucent dialog whose
 * four rows each open a web page. One opens an app store page. One runs a background task that
 * fetches a referral link from the web service and hands it to a share chooser. The
 * SharedPreferences handle, the progress dialog and the dialog are created once in onCreate and
 * shared by the listeners, the task and the retain hook, so onCreate must run before any of them.
 * The back key leaves for HomeScreen.
 */
package com.vallanix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends PreferenceActivity
{
	/**
	 * Default SharedPreferences, assigned in onCreate; the auto-sync listener reads and writes
	 * wifi_value through it.
	 */
	SharedPreferences sp;
	/**
	 * Single progress dialog, shown by get_share_link before its request and dismissed after it,
	 * or when a configuration change retains this instance.
	 */
	ProgressDialog pd;
	/**
	 * Gates every Log.e call in this class; with false, no logging happens.
	 */
	boolean debug=false;
	/**
	 * Translucent, untitled dialog reused by show_dialog; its content view is replaced on every
	 * call.
	 */
	Dialog dialog;
   @Override
public Object onRetainNonConfigurationInstance()
{
    // Dismisses the progress dialog before the configuration change tears down this window, then
    // returns the activity itself as the retained object.
    if (pd.isShowing()) {
        pd.dismiss();
    }
    return this;   
}	   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findPreference lookups below depend on these keys; a key missing from the XML yields
        // null, and the listener call on it throws.
        addPreferencesFromResource(R.xml.preference);
        this.getWindow().setTitle("My Settings");
        Preference feedback_pref= (Preference)findPreference("feedback");
        feedback_pref.setOnPreferenceClickListener(feedback_pref_listner);
        Preference auto_sync_pref= (Preference)findPreference("wifi_pref");
        auto_sync_pref.setOnPreferenceClickListener(auto_sync_pref_listner);
        sp=PreferenceManager.getDefaultSharedPreferences(this);
        // Seeds the preference default from the separately stored wifi_value flag, which reads
        // false when it has never been written.
        auto_sync_pref.setDefaultValue(sp.getBoolean("wifi_value", false));
        Preference about_pref= (Preference)findPreference("about_us");
        about_pref.setOnPreferenceClickListener(about_pref_listner);
        Preference free_space= (Preference)findPreference("refer_friend");
        free_space.setOnPreferenceClickListener(refer_friend_listner);
        Preference change_pass= (Preference)findPreference("change_password");
        change_pass.setOnPreferenceClickListener(change_pass_listner);
        Preference rate_us= (Preference)findPreference("rate_us");
        rate_us.setOnPreferenceClickListener(rate_us_listner);
        // Created once here and reused, so show_dialog and every listener act on this same
        // instance.
        dialog=new Dialog(SettingsActivity.this,android.R.style.Theme_Translucent_NoTitleBar );
        pd=new ProgressDialog(this);
    }
 
   
	 Preference.OnPreferenceClickListener feedback_pref_listner=new Preference.OnPreferenceClickListener()
    {

		// Returning false leaves the click unhandled, so the preference's default click behaviour
		// still runs.
		public boolean onPreferenceClick(Preference preference) {
			if(debug)
				Log.e("friend","clicked");
			return false;
		}
	   };
	    
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    	if(debug)
    		Log.e("in ","chanded listner");
        if (key.equals("wifi_pref"))
        {
        }
    }
	   
      Preference.OnPreferenceClickListener auto_sync_pref_listner=new Preference.OnPreferenceClickListener()
    {

		// The flag lives under wifi_value, not under the preference key, so the toggle works on
		// its own stored value: an absent value reads false, so the first click writes true and
		// the next writes false.
		public boolean onPreferenceClick(Preference preference) {
			if(debug)
				Log.e("in","auto wifi");
			
			// Toggle the stored auto-sync-over-wifi flag
			if(sp.getBoolean("wifi_value", false))
        	{
        		// commit writes synchronously before returning, so the next read of wifi_value
        		// sees the new value.
        		sp.edit().putBoolean("wifi_value", false).commit();
        	}
        	else
        	{
        		sp.edit().putBoolean("wifi_value", true).commit();
        	}
			// Returning true marks the click as handled.
			return true;
			
		}
    	
    };
    Preference.OnPreferenceClickListener about_pref_listner=new Preference.OnPreferenceClickListener()
    {

		public boolean onPreferenceClick(Preference preference) {
			if(debug)
				Log.e("before", "show");
			// Builds and shows the about dialog afresh on every click.
			show_dialog();
			return true;
			}
    	
    };
    Preference.OnPreferenceClickListener rate_us_listner=new Preference.OnPreferenceClickListener()
    {

	
		public boolean onPreferenceClick(Preference preference) {
			// Closes the about dialog in case it is open, then opens the app store details page
			// for the package id in the URI.
			dialog.dismiss();
			 Intent i = new Intent();
		       

		        String final_url="market://details?id=com.vallanix";
        		
		     i.setAction(Intent.ACTION_VIEW);
		        i.addCategory(Intent.CATEGORY_BROWSABLE);
		        i.setData(Uri.parse(final_url));
        		// createChooser shows the app picker every time, even if the user has set a
        		// default handler for the URI.
        		Intent c = Intent.createChooser(i, "Complete action using...");
        		startActivity(c);
       return true;
		}
    	 
    };
    Preference.OnPreferenceClickListener change_pass_listner=new Preference.OnPreferenceClickListener()
    {

	
		public boolean onPreferenceClick(Preference preference) {
       // Returns false so the preference's default click behaviour runs.
       return false;
		}
    	 
    };
    Preference.OnPreferenceClickListener refer_friend_listner=new Preference.OnPreferenceClickListener()
    {

	
		public boolean onPreferenceClick(Preference preference) {
			dialog.dismiss();
       // From Honeycomb on, execute() runs AsyncTasks one at a time on a single thread, so the
       // thread pool executor lets this request run alongside other tasks; older releases already
       // use a pool.
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new get_share_link().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
        	new get_share_link().execute();
		      
       return true;
		}
	};
		/*************************************************************************************************************************************************
		 * Class Name 	- get_share_link
		 * Perpose		- fetch download link from server
		 *************************************************************************************************************************************************
		 */
		class get_share_link extends AsyncTask<Void, Void, String>
		{
			/**
			 * Written by doInBackground and read by onPostExecute, which AsyncTask runs on the UI
			 * thread after the background step finishes.
			 */
			String download_link,error_message,system_msg;
			
			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				pd.setMessage("Genrating Link");
				// Shown on the UI thread before the request starts; only onPostExecute dismisses
				// it.
				pd.show();
			}
			
			@Override
			protected String doInBackground(Void... params) 
			{
				WebService ws=new WebService(SettingsActivity.this);
				// res[0] holds the status word and res[1] the JSON body; a SUCCESS body whose
				// parse fails leaves download_link null while the status still reads SUCCESS.
				String res[]=ws.get_share_link();
				if(res != null && res[0].equalsIgnoreCase("SUCCESS"))
				{
					try {
						JSONObject js=new JSONObject(res[1]);
						download_link=js.getString("referral_link");
					} catch (JSONException e) {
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
					catch (JSONException e){e.printStackTrace();}
				}
				// Returns the status word, or null when the service gave no result or an empty
				// array, which onPostExecute answers with a connection or unexpected-error toast.
				return res != null && res.length > 0 ?  res[0] : null;

			}
			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				pd.dismiss();
				if(result != null)
				{
					// The status comparison ignores case, so success and SUCCESS both open the
					// share chooser.
					if(result.equalsIgnoreCase("SUCCESS"))
					{
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND); 
						sharingIntent.setType("text/plain");
						// The link is appended directly after the last sentence, with no space
						// between them.
						String shareBody ="Join me on CloudCrate to upload,manage and share digital data anytime,anywhere."
								+ "Signup for free unlimited storage."+download_link;
						sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent, "Share via"));
					}
					else if(result.equalsIgnoreCase("ERROR"))
					{
						// Shows the user_message parsed in the background; it stays null if that
						// body failed to parse.
						Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					// With no status, the static WebRequester.error flag chooses between the
					// unexpected-error and connection-error messages.
					if(WebRequester.error)
						Toast.makeText(SettingsActivity.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
					else
						Toast.makeText(SettingsActivity.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}
	public void show_dialog()
    {
    	if(debug)
    		Log.e("in", "show");
    	// Each of the four listeners closes the dialog and opens one fixed web page through a
    	// chooser. Each is bound to both a radio button and its wrapper row, so tapping either one
    	// opens the same page.
    	View.OnClickListener about_us_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			       
				Intent i = new Intent();
		        String final_url="https://www.cloudcrate.example/about-us";  		
				i.setAction(Intent.ACTION_VIEW);
		        i.addCategory(Intent.CATEGORY_BROWSABLE);
		        i.setData(Uri.parse(final_url));
        		Intent c = Intent.createChooser(i, "Complete action using...");
        		startActivity(c);
			}
		};
		
		View.OnClickListener watch_video_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
				 Intent i = new Intent();
			        String final_url="http://www.youtube.com/watch?v=hAPQnUUz8_A";
	        		
			        i.setAction(Intent.ACTION_VIEW);
			        i.addCategory(Intent.CATEGORY_BROWSABLE);
			        i.setData(Uri.parse(final_url));
	        		Intent c = Intent.createChooser(i, "Complete action using...");
	        		startActivity(c);
			}
		};
		View.OnClickListener privacy_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
				 Intent i = new Intent();
			        String final_url="https://www.cloudcrate.example/privacy-policy";
	        		
			        i.setAction(Intent.ACTION_VIEW);
			        i.addCategory(Intent.CATEGORY_BROWSABLE);
			        i.setData(Uri.parse(final_url));
	        		Intent c = Intent.createChooser(i, "Complete action using...");
	        		startActivity(c);
			}
		};	
		View.OnClickListener terms_listner=new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
				 Intent i = new Intent();
			        String final_url="https://www.cloudcrate.example/term-of-service";
	        		
			        i.setAction(Intent.ACTION_VIEW);
			        i.addCategory(Intent.CATEGORY_BROWSABLE);
			        i.setData(Uri.parse(final_url));
	        		Intent c = Intent.createChooser(i, "Complete action using...");
	        		startActivity(c);
			}
		};	
		// Must run before the findViewById calls below, since they look up views in this layout;
		// setting it on every call replaces the views wired last time.
		dialog.setContentView(R.layout.about_us_preference_dialog);
		
		RadioButton about_us_radio=(RadioButton) dialog.findViewById(R.id.first_radio_button);
		about_us_radio.setOnClickListener(about_us_listner);
		
		RadioButton watch_video_radio=(RadioButton) dialog.findViewById(R.id.second_radio_button);
		watch_video_radio.setOnClickListener(watch_video_listner);
		
		RadioButton privacy_radio=(RadioButton) dialog.findViewById(R.id.third_radio_button);
		privacy_radio.setOnClickListener(privacy_listner);
		
		RadioButton terms_radio=(RadioButton) dialog.findViewById(R.id.fourth_radio_button);
		terms_radio.setOnClickListener(terms_listner);
		
		RelativeLayout about_us_relativelayout=(RelativeLayout)dialog.findViewById(R.id.about_us_wrapper);
		about_us_relativelayout.setOnClickListener(about_us_listner);
		
		RelativeLayout watch_video_rl=(RelativeLayout)dialog.findViewById(R.id.watch_a_video_wrapper);
		watch_video_rl.setOnClickListener(watch_video_listner);
		
		RelativeLayout privacy_layout_rl=(RelativeLayout)dialog.findViewById(R.id.privacy_wrapper);
		privacy_layout_rl.setOnClickListener(privacy_listner);
		
		RelativeLayout terms_layout_rl=(RelativeLayout)dialog.findViewById(R.id.terms_wrapper);
		terms_layout_rl.setOnClickListener(terms_listner);
		
		dialog.show();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// super is called for every key, but its result is discarded: back returns true and every
		// other key returns false.
		super.onKeyDown(keyCode, event);
		boolean handle = false;
		//To override mobile back button
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Finishes this screen and starts HomeScreen as a new activity.
			finish();
			Intent i = new Intent(SettingsActivity.this, HomeScreen.class);
			startActivity(i);
			handle = true;
		}
		return handle;
	}
}

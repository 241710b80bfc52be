/*
 * Shows the readable subfolders of a directory on the device, starting from /mnt when no path is
 * passed, and lets the user tick folders to register them with the web service for syncing.
 * onCreate builds FolderModel rows from the "list" and "file_path" intent extras into al, which
 * backs the adapter. Tapping a row refills al in place with the tapped folder's subfolders, while
 * the back key starts a new instance of this activity for the parent directory. The add button
 * checks the selection against the pipe-separated paths that ReadWriteMethod keeps on disk and, if
 * nothing clashes, runs start_uploading, which creates the folders remotely, writes the created
 * paths to that file and moves to HomeScreen. A search bar forwards queries to SearchActivity, and
 * a local "speedExceeded" broadcast, registered in onCreate and unregistered in onDestroy, drives
 * the progress bar.
 */
package com.vallanix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.vallanix.adapter.simpleFolderAdapter;
import com.vallanix.model.FolderModel;
import com.vallanix.model.ReadWriteMethod;
import com.vallanix.web.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryListing extends Activity {

	ListView directory_listing;
	String[] list_structure;
	/**
	 * List handed to the adapter in onCreate; item_listner clears and refills this same list on
	 * each tap and then re-sets the adapter.
	 */
	ArrayList<FolderModel> al;
	/**
	 * Folders from the last add click that passed the clash check; a new list is made on every
	 * click, and each start_uploading keeps the list that was current when it was constructed.
	 */
	ArrayList<FolderModel> create_folder;
	/**
	 * Directory whose children are shown; the name "mnt" marks the top level in onCreate and
	 * item_listner, and onKeyDown walks up from it.
	 */
	File current_dir;
	simpleFolderAdapter adapter;
	/**
	 * Prefix, ending in a slash, used to resolve a tapped entry. After a normal tap it holds the
	 * parent of current_dir, e.g. /mnt/ while /mnt/sdcard is shown; in an instance started by the
	 * back key it holds current_dir's own path instead.
	 */
	String file_path;
	SharedPreferences sp;
	String user_id;
	String device_id;
	/**
	 * Gate the diagnostic Log calls; with both false, only the log in onPostExecute's success
	 * branch still runs.
	 */
	boolean debug=false;
	boolean debug1=false;
	boolean log=true;
	RelativeLayout wrapper_relative_layout;
	ProgressBar home_progress_bar;
	/**
	 * True when file_path already names the shown directory, as set by the back key's relaunch;
	 * item_listner skips one append because of it and then resets it.
	 */
	boolean flag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView and the title layout
		// set after it, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.directory_listing);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);

		Intent i=getIntent();	

		directory_listing=(ListView)findViewById(R.id.directory_list);
		file_path=null;
		flag=false;
		sp=getSharedPreferences("vallanix_preference",Activity.MODE_PRIVATE);
		ImageView home_image_view=(ImageView)findViewById(R.id.home_image_view);
		home_image_view.setVisibility(View.GONE);
		home_progress_bar=(ProgressBar)findViewById(R.id.progress_bar_home);
		// The launcher passes a View visibility constant; GONE is used when the extra is absent.
		home_progress_bar.setVisibility(i.getIntExtra("home_bar_flag", View.GONE));
		
		// Either id may be null if it was never stored; start_uploading then skips the web call.
		user_id=sp.getString("user_id",null);
		device_id=sp.getString("device_id",null);

		if(debug)
		{
			Log.i("visi","previous"+i.getIntExtra("home_bar_flag", 1));
		}			
		wrapper_relative_layout=(RelativeLayout)findViewById(R.id.wrapper_relative_layout);

		RelativeLayout wrapper_add_folder=(RelativeLayout)findViewById(R.id.wrapper_add_folder);
		wrapper_add_folder.setOnClickListener(add_selected_listner);

		list_structure=i.getStringArrayExtra("list");
		file_path=i.getStringExtra("file_path");
		flag=i.getBooleanExtra("flag", false);
		al=new ArrayList<FolderModel>();

		TextView title=(TextView)findViewById(R.id.title_text_view);
		title.setText("Add Folder");

		TextView user_name=(TextView)findViewById(R.id.user_name_text_view);
		user_name.setText(sp.getString("username", ""));

		RelativeLayout space_layout=(RelativeLayout)findViewById(R.id.space_relative_layout);
		
		wrapper_rl=(RelativeLayout)findViewById(R.id.wrapper_rl);
		search_realtive_layout=(RelativeLayout)findViewById(R.id.search_realtive_layout);
		search_edit_text=(EditText)findViewById(R.id.search_edit_text);
		
		// In landscape the search field is widened to the screen width less 50 pixels.
		if (this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) { 
			DisplayMetrics displaymetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

			search_edit_text.getLayoutParams().width=displaymetrics.widthPixels-50;
		}
		
		ImageView search_image=(ImageView)findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		
		ImageView search_img_view=(ImageView)findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);
		
		// The keyboard's search action behaves like search_listner with text present: it hides the
		// keyboard, collapses the bar, clears the field and opens SearchActivity with the trimmed
		// query; blank input only shows a toast.
		search_edit_text.setOnEditorActionListener(new OnEditorActionListener() {
			
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
                
                if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0)
                {
                    	wrapper_rl.setVisibility(View.VISIBLE);
                    	search_realtive_layout.setVisibility(View.GONE);

                    	Intent i=new Intent(DirectoryListing.this,SearchActivity.class);
                    	i.putExtra("search_string", search_edit_text.getText().toString().trim());
                    	search_edit_text.setText("");
                    	startActivity(i);
                    	
                }else
                {
                	Toast.makeText(DirectoryListing.this, "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
                }
                // Returning true marks the search action as consumed whether or not it was
                // accepted; other actions return false.
                handled = true;
            }
            return handled;
        }
    });
		
		
		
		RelativeLayout upgrade_relative_layout=(RelativeLayout)findViewById(R.id.upgrade_relative_layout);
		// Opens the pricing page in whichever browser the user picks from a chooser.
		upgrade_relative_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent();  
				final String final_url="https://www.cloudvault.example/pricing";
				i.setAction(Intent.ACTION_VIEW);  
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));  
				Intent c = Intent.createChooser(i, "Complete action using...");
				startActivity(c);
			}
		});
		
		// The pop-up is built once and shown anchored to the tapped space layout; its dismiss
		// listener does nothing.
		final SpacePopUP space_pop_up=new SpacePopUP(this);
		space_pop_up.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		space_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				space_pop_up.show(v);
			}
		});
		create_folder=new ArrayList<FolderModel>();
		// Without a file_path extra the listing starts at /mnt/.
		if(file_path!=null)
		{
			current_dir=new File(file_path);
		}else
		{
			file_path="/mnt/";
			current_dir=new File("/mnt/");
		}
		current_dir=new File(file_path);
		if(debug1)
		{
			Log.i("current","dir for crash"+current_dir.getPath());
		}
		// At the /mnt top level the wrapper layout is hidden; any row tap shows it again.
		if(current_dir.getName().equalsIgnoreCase("mnt"))
		{
			wrapper_relative_layout.setVisibility(View.GONE);
		}
		// Sorting keeps rows in name order; item_listner and onKeyDown sort their listings the
		// same way.
		if(list_structure!=null && list_structure.length>0)
		{
			
			if(debug1)
			{
				Log.i("dir", "getted list size"+list_structure.length);
			}
			Arrays.sort(list_structure);
		}		
		setFolderModel(list_structure);
		adapter=new simpleFolderAdapter(this, al);
		directory_listing.setAdapter(adapter);		
		directory_listing.setOnItemClickListener(item_listner);
		if(debug)
		{
			Log.i("getted","filepath"+file_path);
		}
		// Registered for the activity's lifetime; onDestroy removes it.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("speedExceeded"));
	}

	/**
	 * Splits the selection into folders to create and folders that clash with saved ones. Example:
	 * saved file "mnt/sdcard/DCIM|" and selection mnt/sdcard/DCIM/Camera plus mnt/sdcard/Music.
	 * Camera has a saved ancestor and goes into temp, Music goes into create_folder, and because
	 * temp is non-empty the whole add is refused with a toast.
	 */
	OnClickListener add_selected_listner=new OnClickListener() {

		@Override
		public void onClick(View v) 
		{
			String selected_folder="";
			// A fresh list per click, so a task already running keeps its own list.
			create_folder=new ArrayList<FolderModel>();
			ReadWriteMethod rd=new ReadWriteMethod(DirectoryListing.this);
			String temp=rd.readFromFile();

			if(debug1)
			{
				Log.i("file","content is"+temp);
			}
			String []temp_array;
			// temp is reused: after splitting it is reset and collects the comma-joined clashing
			// paths, so a non-empty temp afterwards means at least one selected folder is already
			// registered.
			if(temp!=null && !temp.isEmpty())
			{
				temp_array=temp.split("\\|");
				temp="";
				for(FolderModel fm:al)
				{
					if(fm.getSelected())
					{
						if(debug1)
						{
							Log.i("arr content"+temp_array[0]," path is"+fm.getpath());
						}
						// An exact match counts as already added; otherwise check_path_present
						// catches nesting in either direction.
						if(Arrays.asList(temp_array).contains(fm.getpath()))
						{
							temp+=fm.getpath()+",";							
							if(debug)
							{
								Log.i("temp","value"+temp);
							}
						}
						else
						{
							if(check_path_present(fm.getpath(),temp_array))
							{
								temp+=fm.getpath()+",";
								if(debug)
								{
									Log.i("temp","value"+temp);
								}
							}else
							{
								selected_folder+=fm.getpath()+"|";
								create_folder.add(fm);
								if(debug)
								{
									Log.i("selected", "folder"+fm.getpath());
								}
							}
						}
					}
				}
				if(debug)
				{
					Log.i("selected", "path"+selected_folder);
				}
			}else
			{
				// No saved folders were read, so every selected folder is queued.
				for(FolderModel fm:al)
				{
					if(fm.getSelected())
					{
						selected_folder+=fm.getpath()+"|";
						create_folder.add(fm);
					}
				}
			}
			// temp is null only when the file read returned null; an empty read leaves temp empty
			// and reaches the upload through this first arm.
			if(temp!=null)
			{
				if(!temp.equalsIgnoreCase(""))
				{
					Toast.makeText(DirectoryListing.this, "One or more folder already added for sync", Toast.LENGTH_LONG).show();
				}else
				{
					if(debug1)
					Log.e("writing","in file"+selected_folder);
					// With no clashes, the upload still needs at least one selected folder.
					if(selected_folder.length()>0)
					{
						if(debug1)
						{
							Log.e("reading","from file"+rd.readFromFile());
						}
						// executeOnExecutor exists from API 11, and the thread pool lets this task
						// run alongside other AsyncTasks; older versions fall back to execute.
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
							new start_uploading().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							new start_uploading().execute();
						}
					}else
					{
						Toast.makeText(DirectoryListing.this, "Select atleast one folder for sync", Toast.LENGTH_LONG).show();
					}
				}
			}else
			{
				if(debug)
				{
					Log.i("crash", "test else"+selected_folder);
				}
				if(selected_folder.length()>0)
				{
					try {
						if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
							new start_uploading().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else{
							new start_uploading().execute();
						}
					} catch (Exception e) {
						if(debug)
						{
							Log.i("in", "write execption");
						}
						e.printStackTrace();
					}
				}else
				{
					Toast.makeText(DirectoryListing.this, "Select atleast one folder for Sync", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	// True if an ancestor of path is already in the list, or path is an ancestor of an entry in the list.
	public boolean check_path_present(String path,String[] array)
	{		
		// path and every entry in array need at least one "/": without one, lastIndexOf returns -1
		// and substring(0, -1) throws.
		boolean flag=false;
		String []temp_array=array;

		// The first pass walks path's ancestors by cutting at the last slash, so
		// mnt/sdcard/DCIM/Camera checks mnt/sdcard/DCIM, then mnt/sdcard. The loop stops once no
		// slash is left, so a bare top segment such as mnt is never compared. This pass matches
		// case-sensitively.
		String temp_path=path.substring(0, path.lastIndexOf("/"));		
		while(temp_path.contains("/"))
		{
			if(Arrays.asList(temp_array).contains(temp_path))
			{
				flag=true;
				break;
			}else
			{
				temp_path=temp_path.substring(0,temp_path.lastIndexOf("/"));
			}
		}
		if(!flag)
		{
			if(debug)
			{
				Log.i("flag","false");
			}
			// The second pass does the reverse: it walks each saved entry's ancestors and compares
			// them with path case-insensitively. For example, path mnt/sdcard matches saved
			// mnt/sdcard/DCIM/Camera at the second step. The break only leaves the inner while,
			// but flag stays true.
			for(String st:temp_array)
			{
				if(debug1)
				{
					Log.i("sttt","is"+st);
				}
				String path_temp=st.substring(0, st.lastIndexOf("/"));
				if(debug1)
				{
					Log.i("false"+path,"path"+path_temp);
				}
				while(path_temp.contains("/"))
				{
					if(path.equalsIgnoreCase(path_temp))
					{
						flag=true;
						break;
					}else
					{
						path_temp=path_temp.substring(0,path_temp.lastIndexOf("/"));
					}
				}
			}
			return flag;
		}else
		{
			return flag;
		}
	}


	/**
	 * Creates the queued folders remotely off the UI thread, then reports the outcome and, on
	 * success, moves to HomeScreen.
	 */
	public class start_uploading extends AsyncTask<Void, String, String>
	{
		WebService ws=new WebService(DirectoryListing.this);
		/**
		 * Holds the list object that was current at construction; later clicks swap in a new list
		 * without touching this one.
		 */
		ArrayList<FolderModel> create_folder=DirectoryListing.this.create_folder;
		String []response=null;
		String selected_folder="";
		String already_exist_folder="";
		String user_message,error_message,sys_message;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(debug1)
			{
				Log.e("in"+user_id,"pere val is"+device_id);
			}
			// Shown here and hidden again in onPostExecute whatever the outcome.
			home_progress_bar.setVisibility(View.VISIBLE);			
		}

		@Override
		protected String doInBackground(Void... params) {
			// With either id missing no request is made and response stays null; onPostExecute
			// then shows the connection error, or the device-id message if device_id is the
			// missing one.
			if(device_id!=null && user_id !=null)
			{
				// Names and paths are filled in the same order, so index j of the server reply
				// lines up with both arrays.
				String []local_path=new String[create_folder.size()];
				String []folder_names=new String[create_folder.size()];
				int i=0;
				for(FolderModel fm:create_folder)
				{
					if(debug)
					{
						Log.i("chking"+create_folder.size(), "null"+fm.getName());
					}
					folder_names[i]=fm.getName();
					local_path[i]=fm.getpath();				
					i++;
				}

				// response[0] is read as the status string and response[1] as a JSON payload by
				// the branches below.
				response=ws.create_folder(folder_names,local_path,user_id,device_id,sp.getString("device_token", null),1);

				if(response!=null && response[0].equalsIgnoreCase("SUCCESS"))
				{
					ws.create_dir_structure_on_web(user_id,device_id);

					try {
						JSONArray j_arr=new JSONArray(response[1]);
						if(debug1)
						{
							Log.i("jarrr", "length is"+j_arr.length()+"folder len"+folder_names.length);
						}
						// Each reply entry is matched to the folder submitted at the same index.
						// Entries with is_created 1 add their local path to the pipe-separated
						// selected_folder; the others add their name to a comma-joined list such
						// as "Music, Photos". user_message ends up holding the last entry's
						// message.
						for(int j=0;j<j_arr.length();j++)
						{
							JSONObject j_obj=j_arr.getJSONObject(j);
							user_message=j_obj.getString("message");
							if(j_obj.getInt("is_created")==1)
							{
								selected_folder+=local_path[j]+"|";	
							}else
							{
								if(already_exist_folder.length()>0 && !already_exist_folder.equalsIgnoreCase(""))
								{
									already_exist_folder=already_exist_folder+", "+folder_names[j];
								}else
								{
									already_exist_folder=folder_names[j];
								}
							}
						}
						// Only newly created paths are written, in the pipe-separated form that
						// add_selected_listner splits when it checks for clashes.
						if(selected_folder.length()>0)
						{
							if(debug1)
							{
								Log.i("in", "writing file len >1");
							}
							ReadWriteMethod rd=new ReadWriteMethod(DirectoryListing.this);
							rd.writeToFile(selected_folder);
						}						

					} catch (JSONException e) {
						e.printStackTrace();
					}										
				}else if(response!=null && response[0].equalsIgnoreCase("ERROR"))
				{
					// On ERROR, response[1] is an object whose user_message is shown by
					// onPostExecute.
					try {
						JSONObject j_obj=new JSONObject(response[1]);

						error_message=j_obj.getString("user_message");
						sys_message=j_obj.getString("sys_message");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}			
			// Returns the status string, or null when no request was made or the service returned
			// null.
			return response!=null ? response[0]:null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			home_progress_bar.setVisibility(View.GONE);
			if(device_id!=null)
			{
				// On success, if any folder already existed, the server's message is replaced by
				// one naming those folders.
				if(result!=null && result.equalsIgnoreCase("SUCCESS"))
				{
					Log.i("everything","fine");

					if(already_exist_folder.length()>0 && !already_exist_folder.equalsIgnoreCase(""))
					{
						user_message="Folder(s) "+already_exist_folder+" already present on web.";
					}

					Toast.makeText(DirectoryListing.this, user_message, Toast.LENGTH_LONG).show();

					Intent intent=new Intent(DirectoryListing.this,HomeScreen.class);
					intent.putExtra("flag", true);
					startActivity(intent);
				}else
				{
					// A null or unrecognised status falls through to the generic connection error.
					if(result!=null && result.equalsIgnoreCase("ERROR"))
					{
						Toast.makeText(DirectoryListing.this, error_message, Toast.LENGTH_LONG).show();
					}else
					{
						Toast.makeText(DirectoryListing.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
					}
				}
			}else
			{
				Toast.makeText(DirectoryListing.this, "Can't add as your device don't have a device ID, Please contact your manufacturer.", Toast.LENGTH_LONG).show();
			}
		}		
	}

	/**
	 * Turns the child names of current_dir into rows. Paths drop the leading slash, so /mnt/sdcard
	 * with DCIM gives mnt/sdcard/DCIM, the form stored in the saved file. A row is kept only if
	 * that slash-less path passes canRead. The for-each needs a non-null array, so onCreate's
	 * "list" extra must be present.
	 */
	public void setFolderModel(String [] list)
	{
		for(String list_value:list)
		{
			if(debug1)
			{
				Log.i("list","value"+list_value);
			}
			FolderModel fm=new FolderModel();
			fm.setName(list_value);
			fm.setParentName(current_dir.getName());
			fm.setPath(current_dir.getPath().substring(1)+"/"+list_value);
			if(debug)
			{
				Log.i("setting"+list_value,"is"+current_dir.getName()+"is"+current_dir.getPath().substring(1)+"/"+list_value);
			}

			File temp_file=new File(current_dir.getPath().substring(1)+"/"+list_value);
			if(debug1)
			{
				Log.i("name","is"+current_dir.getPath().substring(1)+"/"+list_value+"can read"+temp_file.canRead());
			}
			if(temp_file.canRead()) 
				al.add(fm);

		}
	}

	/**
	 * Descends into the tapped folder in place. Example from /mnt: with file_path /mnt/, a tap on
	 * sdcard gives current_dir /mnt/sdcard. A next tap on DCIM first appends sdcard/, making
	 * file_path /mnt/sdcard/ and current_dir /mnt/sdcard/DCIM. When flag is set, file_path already
	 * names the shown folder, so that one append is skipped.
	 */
	AdapterView.OnItemClickListener item_listner=new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long l) {
			boolean folder_flag=false;

			wrapper_relative_layout.setVisibility(View.VISIBLE);
			String cureent_dir_name=current_dir.getName();

			if(debug1)
			{
				Log.i("cureent", "dir before"+cureent_dir_name);	
			}
			current_dir=new File(file_path+al.get(pos).getName());
			if(cureent_dir_name.equalsIgnoreCase("mnt"))
			{				
				current_dir=new File(file_path+al.get(pos).getName());				
			}else
			{				
				if(!flag)
				{
					// indexOf returns -1 for a plain name, so adding 1 keeps the whole name.
					file_path+=cureent_dir_name.substring(cureent_dir_name.indexOf("/")+1)+"/";
				}			
				current_dir=new File(file_path+al.get(pos).getName());
			}

			if(debug)
			{
				Log.i("curent","dir"+current_dir.getName()+current_dir.isDirectory());	
				Log.i("path","is"+file_path+al.get(pos).getName());
			}
			// al is emptied only after pos has been used to read the tapped name above, so this
			// must stay after those reads.
			adapter.clearList();
			al.clear();
			if(current_dir.isDirectory())
			{
				list_structure=current_dir.list();
				if(list_structure!=null)
				{
					Arrays.sort(list_structure);
					// Sized for every entry, so slots past j stay null when some entries are files
					// or unreadable.
					String []temp_current_dir=new String[list_structure.length];

					int i=0,j=0;
					String temp_file_path=file_path+current_dir.getName()+"/";
					for(String s:list_structure)
					{
						if(i<list_structure.length)
						{
							File temp_file=new File(temp_file_path+list_structure[i]);
							if(debug)
							{
								Log.i("temp parent"+cureent_dir_name, "file name"+s+"path"+temp_file_path+list_structure[i]);	
							}
							// Only readable directories become rows, and their stored path drops
							// the leading slash, as in setFolderModel.
							if(temp_file.isDirectory() && temp_file.canRead())
							{
								FolderModel fm=new FolderModel();
								fm.setName(s);
								fm.setParentName(current_dir.getName());
								if(debug1)
								{
									Log.e("inner","file path"+temp_file_path);
								}
								fm.setPath(temp_file_path.substring(1)+list_structure[i]);
								al.add(fm);						
								temp_current_dir[j]=s;
								folder_flag=true;
								if(debug)
								{
									Log.i("i is"+j,"name is"+temp_current_dir[j]);
								}
								j++;
							}	
						}						
						i++;
					}
					list_structure=null;
					list_structure=temp_current_dir;
					if(debug)
					{
						Log.i("item","is"+list_structure.length);
					}
					// Re-setting the adapter refreshes the list view after al was refilled.
					directory_listing.setAdapter(adapter);

				}
				// When the directory has no readable subfolder, or cannot be listed, the list
				// stays empty and the wrapper layout is hidden again.
				if(!folder_flag){
					Toast.makeText(DirectoryListing.this, "No more folder present", Toast.LENGTH_SHORT).show();
					wrapper_relative_layout.setVisibility(View.GONE);
				}
			}else
			{
				adapter.clearList();
			}	
			// The back-key offset applies only to the first tap after launch.
			flag=false;
		}		
	};

	/**
	 * Back moves to the parent by starting a new DirectoryListing with the parent's subfolders,
	 * its path plus a slash and flag true; from /mnt/sdcard/DCIM it opens /mnt/sdcard/. When the
	 * parent is the root, as from /mnt, it finishes and opens HomeScreen instead. Only the back
	 * key returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean flag=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String []temp_list;
			flag= true;
			if(debug1)
			{
				Log.i("back", "current dir"+current_dir.getName());	
			}

			File previous_dir=current_dir.getParentFile();
			String previous_dir_name=current_dir.getParent();
			if(debug)
			{
				Log.i("parent","name"+previous_dir_name);
			}
			if(!previous_dir_name.equalsIgnoreCase("/"))
			{
				if(previous_dir.isDirectory())
				{
					String []st=previous_dir.list();
					// list() returns null for a directory it cannot read; an empty array keeps the
					// sort and loop working.
					if(st==null)
						st=new String[0];
					Arrays.sort(st);
					ArrayList<String> temp_list1=new ArrayList<String>();
					String temp_file_path=previous_dir_name+"/";
					int j=0;
					adapter.clearList();
					for(String s:st)
					{
						if(j<st.length)
						{
							File temp_file=new File(temp_file_path+st[j]);
							if(debug)
							{
								Log.i("temp"+temp_file.getName(), "file name"+temp_file_path+st[j]);	
							}
							// Unlike item_listner, this keeps any directory, readable or not;
							// setFolderModel in the new instance drops unreadable ones.
							if(temp_file.isDirectory())
							{
								temp_list1.add(s);
								if(debug)
								{
									Log.i("prvious","file"+s);
								}							
							}	
						}						
						j++;
					}
					temp_list=new String[temp_list1.size()];

					int k=0;
					for(String s:temp_list1)
					{
						temp_list[k]=temp_list1.get(k);
						k++;
					}
					Intent i=new Intent(DirectoryListing.this,DirectoryListing.class);
					i.putExtra("list", temp_list);
					i.putExtra("file_path", temp_file_path);
					i.putExtra("flag", true);
					startActivity(i);
				}	
			}else 
			{
				finish();
				Intent i=new Intent(DirectoryListing.this,HomeScreen.class);
				startActivity(i);
			}
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration at the end of onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	RelativeLayout wrapper_rl,search_realtive_layout;
	EditText search_edit_text;
	/**
	 * Swaps the normal header for the search bar and focuses the field.
	 */
	OnClickListener search_button_listner=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Submits the trimmed query to SearchActivity. If the field is empty and focused, the tap
	 * collapses the bar instead. Whitespace-only text, or an empty field without focus, only shows
	 * the toast.
	 */
	OnClickListener search_listner=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);
			if(search_edit_text.getText().toString().trim()!=null && search_edit_text.getText().toString().trim().length()>0)
			{
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				
				Intent i=new Intent(DirectoryListing.this,SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText().toString().trim());
				search_edit_text.setText("");
				startActivity(i);
			}else
			{
				if(search_edit_text.hasFocus() && (search_edit_text.getText().toString()==null || search_edit_text.getText().toString().length()<1))
				{
					wrapper_rl.setVisibility(View.VISIBLE);
					search_realtive_layout.setVisibility(View.GONE);
				}else
				{
					Toast.makeText(DirectoryListing.this, "Search must be of atleast one letter.", Toast.LENGTH_SHORT).show();
				}				
			}
		}
	};
	
	/**
	 * Sets the progress bar from each speedExceeded broadcast's "visibility" extra, using VISIBLE
	 * when it is absent.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			intent.getAction();

			home_progress_bar.setVisibility(intent.getIntExtra("visibility",View.VISIBLE));			

		}
	};
}

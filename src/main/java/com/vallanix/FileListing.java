/*
 * Lets the user browse local folders, starting at /mnt when no path is given, tick files and
 * upload the ticked ones in a background AsyncTask. onCreate builds the list from a name array and
 * a path passed in the Intent. Tapping a folder refills the same screen's list in place, while
 * Back relaunches FileListing for the parent folder, or opens ViewAllDevices when the parent is
 * "/". file_path, flag and current_dir together track where the listing is. The upload task reads
 * the adapter's static selection list, stores formatted space figures in shared preferences and
 * reports the last upload's result as a toast; a search bar swaps with the title row and hands the
 * query to SearchActivity.
 */
package com.vallanix;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

import com.vallanix.adapter.SimpleFileAdapter;
import com.vallanix.model.FolderModel;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class FileListing extends Activity {

	ListView directory_listing;
	/**
	 * Entry names of the folder being shown; after a folder tap it holds that folder's names.
	 */
	String[] list_structure;
	ArrayList<FolderModel> create_folder;
	SharedPreferences sp;
	/**
	 * The folder whose entries are listed; setFolderModel builds child paths from it, item_listner
	 * from file_path.
	 */
	File current_dir;
	/**
	 * Passed through unchanged: sent as "flag" to ViewAllDevices and as "var" to a relaunched
	 * FileListing on Back.
	 */
	int var;
	SimpleFileAdapter adapter;
	/**
	 * Backing list given to the adapter, kept with folders first and files after.
	 */
	ArrayList<FolderModel> al;
	/**
	 * Upload-selected bar; hidden at the /mnt root and whenever the listed folder has no files.
	 */
	RelativeLayout wrapper_relative_layout;
	String user_id, device_id;
	ProgressBar home_progress_bar;
	boolean debug = false;
	boolean debug1 = false; // log for deatile
	boolean log = true;

	/**
	 * Path prefix for child entries, ending in "/". After a tap into a folder it holds that
	 * folder's parent plus "/"; at /mnt, or when flag is set, it already equals the current folder
	 * plus "/".
	 */
	String file_path = null;
	/**
	 * True when file_path already names current_dir, as the Back relaunch sets it; cleared after
	 * the first folder tap.
	 */
	boolean flag = false;

	EditText search_edit_text;
	RelativeLayout wrapper_rl, search_realtive_layout;

	/**
	 * Set once the out-of-space notification is posted, so the upload loop does not post it again
	 * for later files.
	 */
	boolean noti_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and the title layout
		// can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.directory_listing);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title_bar);
		Intent i = getIntent();
		directory_listing = (ListView) findViewById(R.id.directory_list);
		sp = getSharedPreferences("vallanix_preference", MODE_PRIVATE);
		ImageView home_image_view = (ImageView) findViewById(R.id.home_image_view);
		home_image_view.setVisibility(View.GONE);
		home_progress_bar = (ProgressBar) findViewById(R.id.progress_bar_home);
		// The caller may pass a View visibility constant to keep the progress bar showing; without
		// the extra it is hidden.
		home_progress_bar.setVisibility(i.getIntExtra("home_bar_flag",
				View.GONE));

		user_id = sp.getString("user_id", null);
		device_id = sp.getString("device_id", null);
		if (debug)
			Log.i("visi", "previous" + i.getIntExtra("home_bar_flag", 1));
		wrapper_relative_layout = (RelativeLayout) findViewById(R.id.wrapper_relative_layout);
		RelativeLayout wrapper_add_folder = (RelativeLayout) findViewById(R.id.wrapper_add_folder);
		wrapper_add_folder.setOnClickListener(add_selected_listner);
		TextView add_selected = (TextView) findViewById(R.id.add_selected);
		add_selected.setText(R.string.upload_selected);
		// Names of the entries to show; setFolderModel sorts this array, so it must not be null.
		list_structure = i.getStringArrayExtra("list");
		file_path = i.getStringExtra("file_path");
		flag = i.getBooleanExtra("flag", false);
		var = i.getIntExtra("var", 0);
		al = new ArrayList<FolderModel>();
		TextView title_text_view = (TextView) findViewById(R.id.title_text_view);
		title_text_view.setText("Add Files");
		TextView user_name = (TextView) findViewById(R.id.user_name_text_view);
		user_name.setText(sp.getString("username", ""));
		RelativeLayout space_layout = (RelativeLayout) findViewById(R.id.space_relative_layout);

		wrapper_rl = (RelativeLayout) findViewById(R.id.wrapper_rl);
		search_realtive_layout = (RelativeLayout) findViewById(R.id.search_realtive_layout);
		search_edit_text = (EditText) findViewById(R.id.search_edit_text);
		// In landscape the search field is stretched to the screen width less 50 pixels.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			search_edit_text.getLayoutParams().width = displaymetrics.widthPixels - 50;
		}
		ImageView search_image = (ImageView) findViewById(R.id.search_image);
		search_image.setOnClickListener(search_listner);
		ImageView search_img_view = (ImageView) findViewById(R.id.search_img_view);
		search_img_view.setOnClickListener(search_button_listner);
		// Only the keyboard's search action is handled and consumed by returning true; other
		// actions return false so the default handling runs.
		search_edit_text.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(
							search_edit_text.getWindowToken(), 0);

					// A non-empty trimmed query restores the title row, clears the field and
					// passes the query to SearchActivity as "search_string"; otherwise only a
					// toast is shown.
					if (search_edit_text.getText().toString().trim() != null
							&& search_edit_text.getText().toString().trim()
									.length() > 0) {

						wrapper_rl.setVisibility(View.VISIBLE);
						search_realtive_layout.setVisibility(View.GONE);
						// ==================call to intitate search
						// activity===============================================
						Intent i = new Intent(FileListing.this,
								SearchActivity.class);
						i.putExtra("search_string", search_edit_text.getText()
								.toString().trim());
						search_edit_text.setText("");
						startActivity(i);
						// ================================================================================================

					} else {
						Toast.makeText(
								FileListing.this.getApplicationContext(),
								"Search must be of atleast one letter.",
								Toast.LENGTH_SHORT).show();
					}
					flag = true;
				}
				return flag;
			}
		});

		RelativeLayout upgrade_relative_layout = (RelativeLayout) findViewById(R.id.upgrade_relative_layout);

		upgrade_relative_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the upgrade page through a chooser so the user picks the app that views
				// it.
				Intent i = new Intent();
				String final_url = "https://www.storage-service.example/pricing";
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse(final_url));
				Intent c = Intent.createChooser(i, "Complete action using...");
				FileListing.this.startActivity(c);

			}
		});

		// Created once and shown anchored to the tapped space layout on every click.
		final SpacePopUP space_pop_up = new SpacePopUP(FileListing.this);
		space_pop_up.setOnDismissListener(new QuickAction.OnDismissListener() {

			@Override
			public void onDismiss() {
				// nothing to do here

			}
		});

		space_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				space_pop_up.show(v);

			}
		});
		create_folder = new ArrayList<FolderModel>();
		// Without a path extra the listing starts at /mnt, with file_path "/mnt/" so child paths
		// join correctly.
		if (file_path != null)
			current_dir = new File(file_path);
		else {
			file_path = "/mnt/";
			current_dir = new File("/mnt/");
		}
		if (debug)
			Log.i("current", "dir for crash" + current_dir.getName());
		if (current_dir.getName().equalsIgnoreCase("mnt")) {
			wrapper_relative_layout.setVisibility(View.GONE);
		}
		// al must be filled before the adapter is created over it.
		setFolderModel(list_structure);
		adapter = new SimpleFileAdapter(this, al);
		directory_listing.setAdapter(adapter);
		directory_listing.setOnItemClickListener(item_listner);
		if (debug)
			Log.i("getted", "filepath" + file_path);
		// ==============register broadcat receiver for
		// speed==============================
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver, new IntentFilter("speedExceeded"));

	}

	/**
	 * Builds al from the names of current_dir's entries. The array is sorted in place in
	 * case-sensitive order, unreadable entries are dropped, files are appended and folders are
	 * gathered and then put in front. For ["b.txt","C","a.txt","A"] with A and C as folders, the
	 * sort gives A, C, a.txt, b.txt and al becomes [A, C, a.txt, b.txt]. al is appended to, not
	 * cleared, and the upload bar is hidden when no readable files were found.
	 */
	public void setFolderModel(String[] list) {
		Arrays.sort(list);
		ArrayList<FolderModel> temp_fm = new ArrayList<FolderModel>();
		for (String list_value : list) {
			if (debug)
				Log.i("list", "value" + list_value);
			FolderModel fm = new FolderModel();
			fm.setName(list_value);
			fm.setParentName(current_dir.getName());
			fm.setPath(current_dir.getPath() + "/" + list_value);
			File temp_file = new File(current_dir.getPath() + "/" + list_value);
			fm.setIsFolder(temp_file.isDirectory());

			if (debug)
				Log.i("setting" + list_value, "is" + current_dir.getName() + "is"
						+ current_dir.getPath() + "/" + list_value);

			if (temp_file.canRead()) {
				if (fm.getIsFolder()) {
					temp_fm.add(fm);
				} else {
					al.add(fm);
				}
			} else {
				if (debug1)
					Log.i("can", "not read" + temp_file.getName()
							+ " permission is" + temp_file.canRead());
			}
		}
		if (al.size() <= 0) {
			wrapper_relative_layout.setVisibility(View.GONE);
		}
		// Inserting from the last folder to the first at index 0 keeps the folders in sorted order
		// ahead of the files.
		for (int k = temp_fm.size() - 1; k >= 0; k--) {
			al.add(0, temp_fm.get(k));
		}

	}

	/**
	 * A tap on a folder replaces the list in place with that folder's contents; a tap on a file
	 * toggles its check box.
	 */
	AdapterView.OnItemClickListener item_listner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long l) {
			if (debug1)
				Log.e("path" + file_path, "is" + al.get(pos).getName());
			if (al.get(pos).getIsFolder()) {
				String cureent_dir_name = current_dir.getName();
				if (debug)
					Log.i("cureent", "dir before" + cureent_dir_name);
				current_dir = new File(file_path + al.get(pos).getName());
				// From /mnt, file_path is already "/mnt/", so the child name is simply appended.
				// Deeper down, unless flag says file_path already names the current folder, that
				// folder's name and "/" are appended first. Example: in /mnt/sdcard with file_path
				// "/mnt/", tapping DCIM makes file_path "/mnt/sdcard/" and current_dir
				// /mnt/sdcard/DCIM.
				if (cureent_dir_name.equalsIgnoreCase("mnt")) {
					current_dir = new File(file_path + al.get(pos).getName());
				} else {
					if (!flag) {
						file_path = file_path
								+ cureent_dir_name.substring(cureent_dir_name
										.indexOf("/") + 1) + "/";
					}
					current_dir = new File(file_path + al.get(pos).getName());
				}

				// list() returns null for a folder that can't be read; the upload bar is then
				// hidden and al is left empty.
				list_structure = current_dir.list();
				if (list_structure != null && list_structure.length > 0) {
					wrapper_relative_layout.setVisibility(View.VISIBLE);
				} else {
					wrapper_relative_layout.setVisibility(View.GONE);
				}
				if (list_structure != null)
					Arrays.sort(list_structure);
				// The adapter and al are emptied before refilling; unlike setFolderModel, no
				// readability filter is applied here.
				adapter.clearList();
				al.clear();
				ArrayList<FolderModel> temp_al = new ArrayList<FolderModel>();
				if (list_structure != null) {
					String[] temp_current_dir = new String[list_structure.length];
					int i = 0;
					int j = 0;
					// file_path now ends in the parent of current_dir, so this prefix is
					// current_dir plus "/".
					String temp_file_path = file_path + current_dir.getName()
							+ "/";
					for (String s : list_structure) {
						if (i < list_structure.length) {

							File temp_file = new File(temp_file_path
									+ list_structure[i]);
							if (debug)
								Log.i("temp parent" + cureent_dir_name,
										"file name" + s + "path"
												+ temp_file_path
												+ list_structure[i]);
							FolderModel fm = new FolderModel();
							fm.setName(s);

							fm.setParentName(current_dir.getName());
							fm.setPath(temp_file_path + list_structure[i]);
							fm.setIsFolder(temp_file.isDirectory());
							if (temp_file.isDirectory()) {
								temp_al.add(fm);

							} else {
								al.add(fm);
							}
							// temp_current_dir ends up a copy of list_structure in the same order
							// and replaces it below.
							temp_current_dir[j] = s;
							if (debug)
								Log.i("i is" + j, "name is" + temp_current_dir[j]);
							j++;
						}

						i++;
					}
					list_structure = null;
					list_structure = temp_current_dir;

					if (debug)
						Log.i("item", "is" + list_structure.length);

					// Files and folders are each sorted case-insensitively, so "a.txt" and "B.txt"
					// come out as a, B, unlike the case-sensitive Arrays.sort above.
					Collections.sort(al, new Comparator<FolderModel>() {
						@Override
						public int compare(FolderModel f1, FolderModel f2) {
							return f1.getName().compareToIgnoreCase(
									f2.getName());
						}

					});
					Collections.sort(temp_al, new Comparator<FolderModel>() {
						@Override
						public int compare(FolderModel f1, FolderModel f2) {
							return f1.getName().compareToIgnoreCase(
									f2.getName());
						}

					});
					if (al.size() <= 0) {
						wrapper_relative_layout.setVisibility(View.GONE);
					}
					// Same folders-first merge as in setFolderModel.
					for (int k = temp_al.size() - 1; k >= 0; k--) {
						al.add(0, temp_al.get(k));
					}
					// Attaching the adapter again makes the ListView rebuild its rows from the
					// refilled al.
					directory_listing.setAdapter(adapter);

				}
				// Once a folder has been opened, file_path names its parent again, so flag is
				// cleared.
				flag = false;
			} else {
				// ====================change selection of the item clicked
				// only, as a tap on its box does============================
				v.findViewById(R.id.check_box).performClick();

			}

		}
	};

	/**
	 * The search icon submits a non-empty query like the keyboard search action. With the field
	 * focused and completely empty it only closes the search bar; any other case, including text
	 * of only spaces, shows the toast.
	 */
	View.OnClickListener search_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(search_edit_text.getWindowToken(), 0);

			if (search_edit_text.getText().toString().trim() != null
					&& search_edit_text.getText().toString().trim().length() > 0) {

				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
				// ==================call to intitate search
				// activity===============================================
				Intent i = new Intent(FileListing.this, SearchActivity.class);
				i.putExtra("search_string", search_edit_text.getText()
						.toString().trim());
				search_edit_text.setText("");
				startActivity(i);
				// ================================================================================================
			} else if (search_edit_text.hasFocus()
					&& (search_edit_text.getText().toString() == null || search_edit_text.getText().toString().length() < 1)) {
				wrapper_rl.setVisibility(View.VISIBLE);
				search_realtive_layout.setVisibility(View.GONE);
			} else {
				Toast.makeText(FileListing.this.getApplicationContext(),
						"Search must be of atleast one letter.",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Shows the search bar in place of the title row and focuses the field.
	 */
	View.OnClickListener search_button_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			search_edit_text.requestFocus();
			wrapper_rl.setVisibility(View.GONE);
			search_realtive_layout.setVisibility(View.VISIBLE);

		}
	};
	View.OnClickListener add_selected_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The upload starts only when the adapter's static checkbox_selected_flag is positive.
			if (SimpleFileAdapter.checkbox_selected_flag > 0) {

				// ======Async task to upload the selected
				// files===========================================

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new add_selected_files()
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new add_selected_files().execute();
				}

				// =====================================================================================================================

				if (WebRequester.isclassInforeground(FileListing.this,
						"com.vallanix.FileListing")) {
					finish();
					Intent i = new Intent(FileListing.this,
							ViewAllDevices.class);
					i.putExtra("flag", var);
					i.putExtra("level", ViewAllDevices.level);
					if (debug1)
						Log.i("parent", "id isssss" + ViewAllDevices.level
								+ "anddddd" + var);
					i.putExtra("parent_id", ViewAllDevices.parent_stack.peek());
					startActivity(i);
				}
			} else {
				Toast.makeText(FileListing.this, "Select atleast one item",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Uploads each selected entry of SimpleFileAdapter.selected_list. Before each file it fetches
	 * the allotted and consumed space, stores them formatted in preferences and uploads only while
	 * allotted exceeds consumed. res, user_message and error_message keep just the last upload's
	 * outcome, which onPostExecute reports.
	 */
	class add_selected_files extends AsyncTask<Void, Void, Void> {

		/**
		 * Set when a selected file has zero length; the loop then stops, so later files are not
		 * sent.
		 */
		boolean loop_break_flag = false;
		String[] res;
		String user_message, error_message, sys_message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			home_progress_bar.setVisibility(View.VISIBLE);
			Toast.makeText(FileListing.this, "Uploading in progress...",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected Void doInBackground(Void... urls) {

			for (FolderModel fm : SimpleFileAdapter.selected_list) {
				if (fm.getSelected()) {
					WebService ws = new WebService(FileListing.this);
					File tempFile = new File(fm.getpath());
					if (tempFile.length() > 0) {
						// The extension is the text after the last dot in the absolute path.
						String temp_ext = tempFile.getAbsolutePath().substring(
								tempFile.getAbsolutePath().lastIndexOf(".") + 1);
						if (debug1)
							Log.e("sending", "pid in web"
									+ ViewAllDevices.parent_id);
						// The space figures are fetched anew for every file; when this call fails
						// or doesn't return SUCCESS, the file is passed over without an upload.
						String[] response = ws.get_user_info(user_id);
						if (response != null
								&& response[0]
										.equalsIgnoreCase("SUCCESS")) {

							Editor ed = sp.edit();

							try {

								JSONObject j_obj = new JSONObject(response[1]);
								String space_allocated = j_obj
										.getString("allotted");
								String space_consumed = j_obj
										.getString("consumed");

								String st = "";
								// Consumed space is cut to two decimals when its fractional part
								// has more than three digits: "1536.12345" becomes "1536.12",
								// while "12.345" is kept as is.
								if (space_consumed.equalsIgnoreCase("0")) {
									st = "0";
								} else {
									String temp[] = space_consumed.split("\\.");
									if (debug)
										Log.i("temp", "split len"
												+ temp.length + " val is"
												+ space_consumed);
									if (temp != null && temp.length > 1) {

										if (temp[1].length() > 3) {
											st = space_consumed.substring(0,
													space_consumed.indexOf(".") + 3);
										} else {
											st = space_consumed;
										}

									} else {
										st = space_consumed;
									}

								}

								// The code treats the figures as MB: from 1024 it shows GB, from
								// 1048576 TB and from 1073741824 PB. In a larger unit the number
								// is cut, not rounded, to two decimals, e.g. 1536.12 MB gives
								// 1.5001171875, shown as "1.50GB". Below 1024 the trimmed string
								// st gets "MB".
								double data = Double.parseDouble(st);
								double data_allocated = Double
										.parseDouble(space_allocated);
								String data_st = "";

								if (debug)
									Log.i("data", "is" + data);
								if (data >= 1073741824) {
									// PB
									data = data / 1073741824;
									// The substring from the dot includes the dot itself, so a
									// length over 3 means more than two decimal digits.
									if (String.valueOf(data)
											.substring(
													String.valueOf(data)
															.indexOf("."))
											.length() > 3) {
										st = String
												.valueOf(String.valueOf(data)
														.substring(
																0,
																String.valueOf(
																		data)
																		.indexOf(".") + 3))
												+ "PB";
									} else {
										st = String.valueOf(data) + "PB";
									}
								} else if (data >= 1048576) {
									// TB
									data = data / 1048576;
									if (String.valueOf(data)
											.substring(
													String.valueOf(data)
															.indexOf("."))
											.length() > 3) {
										st = String
												.valueOf(String.valueOf(data)
														.substring(
																0,
																String.valueOf(
																		data)
																		.indexOf(".") + 3))
												+ "TB";
									} else {
										st = String.valueOf(data) + "TB";
									}
								} else if (data >= 1024) {
									// GB
									data = data / 1024;
									if (String.valueOf(data)
											.substring(
													String.valueOf(data)
															.indexOf("."))
											.length() > 3) {
										st = String
												.valueOf(String.valueOf(data)
														.substring(
																0,
																String.valueOf(
																		data)
																		.indexOf(".") + 3))
												+ "GB";
									} else {
										st = String.valueOf(data) + "GB";
									}
								} else {
									// MB
									st = st + "MB";
								}

								// Allocated space
								if (data_allocated >= 1073741824) {
									// PB
									data_allocated = data_allocated / 1073741824;
									if (String.valueOf(data_allocated)
											.substring(
													String.valueOf(
															data_allocated)
															.indexOf("."))
											.length() > 3) {
										data_st = String
												.valueOf(String.valueOf(
														data_allocated)
														.substring(
																0,
																String.valueOf(
																		data_allocated)
																		.indexOf(
																				".") + 3))
												+ "PB";
									} else {
										data_st = String
												.valueOf(data_allocated) + "PB";
									}
								} else if (data_allocated >= 1048576) {
									// TB
									data_allocated = data_allocated / 1048576;
									if (String.valueOf(data_allocated)
											.substring(
													String.valueOf(
															data_allocated)
															.indexOf("."))
											.length() > 3) {
										data_st = String
												.valueOf(String.valueOf(
														data_allocated)
														.substring(
																0,
																String.valueOf(
																		data_allocated)
																		.indexOf(
																				".") + 3))
												+ "TB";
									} else {
										data_st = String
												.valueOf(data_allocated) + "TB";
									}
								} else if (data_allocated >= 1024) {
									// GB
									data_allocated = data_allocated / 1024;
									if (String.valueOf(data_allocated)
											.substring(
													String.valueOf(
															data_allocated)
															.indexOf("."))
											.length() > 3) {
										data_st = String
												.valueOf(String.valueOf(
														data_allocated)
														.substring(
																0,
																String.valueOf(
																		data_allocated)
																		.indexOf(
																				".") + 3))
												+ "GB";
									} else {
										data_st = String
												.valueOf(data_allocated) + "GB";
									}
								} else {
									// Unlike consumed space, allotted space below 1024 MB is
									// printed from the double, so "500" shows as "500.0MB".
									data_st = String.valueOf(data_allocated) + "MB";
								}

								// commit() writes synchronously; this runs on the task's
								// background thread, not the UI thread.
								ed.putString("space_consumed", st);
								ed.putString("space_alloted", data_st);
								ed.commit();

								// The comparison uses the raw strings from the response, not the
								// trimmed or scaled values.
								if (Double.parseDouble(space_allocated) > Double
										.parseDouble(space_consumed)) {
									if (debug1)
										Log.e("uploading", "file" + temp_ext);
									// Sends the size as a decimal string with the extension and
									// path; the target folder is ViewAllDevices.parent_id.
									res = ws.upload_file_anywhere_chunk(
											ViewAllDevices.parent_id, ""
													+ tempFile.length(),
											temp_ext, fm.getpath(), 1);

									if (res != null
											&& res[0]
													.equalsIgnoreCase("SUCCESS")) {

										JSONObject j_obj_file = new JSONObject(
												res[1]);
										user_message = j_obj_file.getJSONObject(
												"message").getString(
												"user_message");

									} else if (res != null
											&& res[0]
													.equalsIgnoreCase("ERROR")) {
										// A parse failure in the error body is caught here, so it
										// does not reach the outer handler.
										try {
											JSONObject j_obj_error = new JSONObject(
													res[1]);
											error_message = j_obj_error
													.getString("user_message");
											sys_message = j_obj_error
													.getString("sys_message");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								} else {
									// With no space left, the notification is posted only once per
									// activity instance, and the loop goes on to the next file.
									if (!noti_flag) {
										genrate_notification();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					} else {
						if (debug1)
							Log.i("brteaking", "looppp");
						loop_break_flag = true;
						break;
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			super.onPostExecute(unused);
			home_progress_bar.setVisibility(View.GONE);
			// The zero-size case takes precedence over any upload result; otherwise the last
			// upload's outcome is shown. res stays null when no upload was attempted, such as when
			// the space check failed for every file, and that case gets the connection message.
			if (loop_break_flag) {
				Toast.makeText(FileListing.this,
						"Can't upload as one or more files have size zero",
						Toast.LENGTH_SHORT).show();
			} else if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				Toast.makeText(FileListing.this, user_message,
						Toast.LENGTH_SHORT).show();
			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				Toast.makeText(FileListing.this, error_message,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(FileListing.this,
						"Internet Connection Error.", Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Posts an auto-cancelling notification that opens Notification_receiver when tapped. The
	 * fixed id 123 makes a later call replace the earlier notification instead of adding a second
	 * one.
	 */
	public void genrate_notification() {

		Intent intent = new Intent(this, Notification_receiver.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
		Notification noti = new Notification(R.drawable.app_logo,
				"No more space availabel", System.currentTimeMillis());
		noti.setLatestEventInfo(this, "No more space availabel",
				"Click to upgrade", pIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(123, noti);
		noti_flag = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// super.onKeyDown runs first but its result is ignored; only Back is reported as handled,
		// and other keys return false.
		super.onKeyDown(keyCode, event);
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			result = true;
			if (debug1)
				Log.i("back", "current dir" + current_dir.getName());
			File previous_dir = current_dir.getParentFile();
			String previous_dir_name = current_dir.getParent();
			if (debug1)
				Log.i("parent", "name" + previous_dir_name);
			// Unless the parent is "/", Back relaunches FileListing for the parent folder with
			// flag set, since file_path is passed as the parent plus "/". Example: from
			// /mnt/sdcard/DCIM the new screen gets file_path "/mnt/sdcard/" and current_dir
			// /mnt/sdcard. When the parent is "/", as from /mnt, ViewAllDevices opens and this
			// screen is not finished.
			if (!previous_dir_name.equalsIgnoreCase("/")) {
				if (previous_dir.isDirectory()) {
					String st[] = previous_dir.list();
					if (st == null)
						st = new String[0];
					ArrayList<String> temp_list = new ArrayList<String>();

					String temp_file_path = previous_dir_name + "/";
					int j = 0;
					adapter.clearList();
					// Folders are pushed to the front, which reverses their order, and files
					// appended; the new onCreate sorts the array again in setFolderModel and
					// regroups folders first.
					for (String s : st) {
						if (j < st.length) {
							File temp_file = new File(temp_file_path + st[j]);
							if (debug)
								Log.i("temp" + temp_file.getName(), "file name"
										+ temp_file_path + st[j]);
							if (temp_file.isDirectory()) {
								temp_list.add(0, s);
							} else {
								temp_list.add(s);
							}
							if (debug)
								Log.i("prvious", "file" + s);
						}
						j++;
					}
					String[] previous_list = new String[temp_list.size()];
					int k = 0;
					for (String s : temp_list) {
						previous_list[k] = temp_list.get(k);
						k++;
					}

					Intent i = new Intent(this, FileListing.class);
					i.putExtra("list", previous_list);
					i.putExtra("file_path", temp_file_path);
					i.putExtra("flag", true);
					i.putExtra("var", var);
					finish();
					startActivity(i);
				}
			} else {
				Intent intent = new Intent(this, ViewAllDevices.class);
				intent.putExtra("flag", var);
				intent.putExtra("parent_id", ViewAllDevices.parent_id);
				startActivity(intent);
			}
			break;
		}
		}

		return result;
	}

	/**
	 * Handles local "speedExceeded" broadcasts by setting the progress bar's visibility from the
	 * "visibility" extra, shown by default.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
			home_progress_bar.setVisibility(intent.getIntExtra("visibility",
					View.VISIBLE));
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration at the end of onCreate, so LocalBroadcastManager stops
		// holding a reference to this destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
		super.onDestroy();
	}

}

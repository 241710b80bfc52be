/*
 * Shows a popup menu, anchored to a view, whose six rows start media and file actions: picking
 * from the gallery, capturing a photo or video, recording audio, browsing /mnt/ entries in a file
 * list, or creating a folder through a web call. The constructor inflates the layout through
 * setRootViewId, which wires each row to its click listener; show() then measures the content and
 * places it above or below the anchor. Gallery and capture launches go through
 * startActivityForResult on the context cast to ViewAllDevices, so the popup must be built with
 * that activity as its context. Folder creation runs an AsyncTask that calls WebService off the
 * main thread and reopens ViewAllDevices on success.
 */
package com.vallanix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPopUp extends PopupWindows implements
		PopupWindow.OnDismissListener {
	/**
	 * Values for mAnimStyle, read by setAnimationStyle; ANIM_AUTO picks left, centre or right from
	 * where the anchor's centre falls across the screen width.
	 */
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	/**
	 * Type codes accepted by getOutputMediaFile; any other value yields a null file even when the
	 * directory exists.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/**
	 * URI of the file the latest photo capture writes to, set just before the camera intent
	 * starts; being static, it is shared by every instance.
	 */
	static Uri capturedUri;
	static boolean debug = false;

	private View mRootView;
	private ImageView mArrowUp;
	private ImageView mArrowDown;
	private LayoutInflater mInflater;
	private ViewGroup mTrack;
	private ScrollView mScroller;
	private QuickAction.OnDismissListener mDismissListener;

	/**
	 * Reset to false on each show(); onDismiss forwards to mDismissListener only while this is
	 * still false.
	 */
	private boolean mDidAction;

	/**
	 * Request codes passed to startActivityForResult on the hosting activity; the gallery, photo
	 * and video launches use the first three so their results can be told apart.
	 */
	public static int SELECT_GALLERY = 11, REQUEST_IMAGE_CAPTURE = 12,
			REQUEST_VIDEO_CAPTURE = 13, REQUEST_AUDIO_CAPTURE = 14;

	TextView current_rec_duration, total_rec_duration;

	/** Animation style that the Action Panel plays when opening. */
	private int mAnimStyle;

	Dialog dialog;
	/**
	 * Measured on the first show() and reused afterwards, because it is only read from the view
	 * while still zero.
	 */
	private int rootWidth = 0;
	int var;
	Context con;
	 SharedPreferences sp;
	Handler handler;

	private int mInsertPos;
	private int mChildPos;
	int mProgressStatus;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            context the popup is shown in
	 * @param flag_var
	 *            flag passed on to the started activities
	 */
	public UploadPopUp(Context context, int flag_var) {
		super(context);
		con = context;
		var = flag_var;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating here wires every row before any show(); setRootViewId also resets mAnimStyle
		// to ANIM_GROW_FROM_RIGHT.
		setRootViewId(R.layout.upload_popup);

		// Replaced by a fresh Dialog each time show_diaolg runs.
		dialog = new Dialog(con, android.R.style.Theme_Translucent_NoTitleBar);
	}

	// handlers for on screen click

	/** Gallery button click */
	View.OnClickListener gallery_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each listener dismisses the popup first, so the menu is gone before the next screen
			// opens.
			dismiss();
			Intent photoPickerIntent;
			// Before Honeycomb the picker is aimed at the internal image media URI; later versions
			// pick by MIME type instead, covering both images and videos.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				photoPickerIntent = new Intent(Intent.ACTION_PICK,
						Uri.parse("content://media/internal/images/media"));
				photoPickerIntent.putExtra("return-data", true);
			} else {

				photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*,video/*");
			}

			// resolveActivity returns null when no installed app handles the intent; then nothing
			// starts and the click only closes the menu.
			if (photoPickerIntent.resolveActivity(con.getPackageManager()) != null) {
				((ViewAllDevices) con).startActivityForResult(photoPickerIntent,
						SELECT_GALLERY);
			}

		}
	};

	/** start camera button click here */
	View.OnClickListener photo_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera is told to write into a timestamped file; when the storage directory
			// cannot be created the URI is null and the capture is abandoned without starting
			// anything.
			capturedUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			if (capturedUri == null) {
				return;
			}
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
			if (takePictureIntent.resolveActivity(con.getPackageManager()) != null) {

				((ViewAllDevices) con).startActivityForResult(takePictureIntent,
						REQUEST_IMAGE_CAPTURE);
			}
		}
	};

	/** video capture finction started here */
	View.OnClickListener video_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			Intent takeVideoIntent = new Intent(
					MediaStore.ACTION_VIDEO_CAPTURE);
			// No EXTRA_OUTPUT is given for video, so the camera app chooses where the recording is
			// saved.
			if (takeVideoIntent.resolveActivity(con.getPackageManager()) != null) {
				((ViewAllDevices) con).startActivityForResult(takeVideoIntent,
						REQUEST_VIDEO_CAPTURE);
			}
		}
	};

	/** audio recording function start here */
	View.OnClickListener audio_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();

			// Started with plain startActivity, so no result comes back through the request codes.
			Intent i  = new Intent(con, RecordAudio.class);
			con.startActivity(i);

		}
	};

	/** function to create new folder on barer start from here */
	View.OnClickListener new_folder_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			dismiss();
			show_diaolg();
		}
	};

	/** start other file picker function */
	View.OnClickListener other_file_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			String dir_structure[] = null;
			// Entries under /mnt/ are sorted by name; when /mnt/ is not a directory or cannot be
			// listed, the "list" extra is null.
			File dir = new File("/mnt/");
			if (dir.isDirectory()) {
				dir_structure = dir.list();
				if (dir_structure != null) {
					Arrays.sort(dir_structure);
				}
			}
			Intent i = new Intent(con, FileListing.class);
			i.putExtra("list", dir_structure);
			if(debug)
			Log.e("sending", "id"+ViewAllDevices.parent_id);
			// Passes the static ViewAllDevices.parent_id and the constructor's flag on unchanged.
			i.putExtra("parent_id", ViewAllDevices.parent_id);

			i.putExtra("var", var);
			con.startActivity(i);
		}
	};

	/**
	 * 
	 * @param id
	 *            Layout resource id
	 */
	public void setRootViewId(int id) {
		// Inflated with a null parent, so layout params from the XML root are not applied;
		// WRAP_CONTENT params are set explicitly below.
		mRootView = (ViewGroup) mInflater.inflate(id, null);
		// show() later shrinks mScroller's height when the popup does not fit beside the anchor.
		mTrack = (ViewGroup) mRootView.findViewById(R.id.tracks);
		mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);

		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(mRootView);
		// Every one of the six row ids must exist in the layout; findViewById returns null
		// otherwise and the setOnClickListener call throws NullPointerException.
		RelativeLayout gallery_layout = (RelativeLayout) mRootView
				.findViewById(R.id.gallery_layout);
		gallery_layout.setOnClickListener(gallery_listner);
		RelativeLayout take_photo_layout = (RelativeLayout) mRootView
				.findViewById(R.id.photo_layout);
		take_photo_layout.setOnClickListener(photo_listner);

		RelativeLayout take_video_layout = (RelativeLayout) mRootView
				.findViewById(R.id.video_layout);
		take_video_layout.setOnClickListener(video_listner);

		RelativeLayout record_audio_layout = (RelativeLayout) mRootView
				.findViewById(R.id.audio_layout);
		record_audio_layout.setOnClickListener(audio_listner);

		RelativeLayout new_folder_layout = (RelativeLayout) mRootView
				.findViewById(R.id.new_folder_layout);
		new_folder_layout.setOnClickListener(new_folder_listner);

		RelativeLayout other_files_layout = (RelativeLayout) mRootView
				.findViewById(R.id.other_files_layout);
		other_files_layout.setOnClickListener(other_file_listner);

		// Overwrites any style chosen earlier, so setAnimStyle only takes effect when called after
		// the root view is set.
		mAnimStyle = ANIM_GROW_FROM_RIGHT;
		mChildPos = 0;
	}

	/**
	 * Set animation style
	 * 
	 * @param mAnimStyle
	 *            animation style, default is set to ANIM_GROW_FROM_RIGHT
	 */
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
	 * 
	 */
	public void show(View anchor) {
		preShow();

		mDidAction = false;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		// Anchor bounds in screen coordinates, the same space as the screen size and the
		// showAtLocation offsets.
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		int rootHeight = mRootView.getMeasuredHeight();

		if (rootWidth == 0) {
			rootWidth = mRootView.getMeasuredWidth();
		}

		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();

		// automatically get X coord of popup (top left)
		int xPos, centerOffset;

		// Worked case: screen 1080 wide, anchor left 900 and width 100, popup 400 wide; 900+400
		// exceeds 1080, so xPos = 900-(400-100) = 600 and the popup's right edge lines up with the
		// anchor's at 1000.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			if (xPos < 0)
				xPos = 0; // can become negative, clamp to zero
			centerOffset = anchorRect.centerX() - xPos;
		} else {
			// When the anchor is wider than the popup, the popup is centred on it; otherwise their
			// left edges line up.
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}

			centerOffset = anchorRect.centerX() - xPos;
		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;

		// The popup goes to the side with more room; with equal room it goes below, since the test
		// is strict.
		boolean onTop = (dyTop > dyBottom) ? true : false;

		int yPos;

		if (onTop) {
			// Too tall to fit above: the popup is pinned near the top at y 5 and the scroller is
			// cut to the space above minus the anchor height, e.g. dyTop 500 and anchor 80 give
			// 420.
			if (rootHeight > dyTop) {
				yPos = 5;
				if (mScroller != null) {
					ViewGroup.LayoutParams l = mScroller.getLayoutParams();
					l.height = dyTop - anchor.getHeight();
				}
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			// Below: it starts at the anchor's bottom edge, is lifted by 13 px, and the scroller
			// is cut to dyBottom when the content is taller.
			yPos = anchorRect.bottom;

			if (rootHeight > dyBottom && mScroller != null) {
				ViewGroup.LayoutParams l = mScroller.getLayoutParams();
				l.height = dyBottom;
			}
			yPos -= 13;
		}

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		if (debug)
			Log.i("final", "x val is" + xPos);

		// Repeats the clamp because the centring branch can also give a negative x.
		if (xPos < 0) {
			xPos = 0; // cases where xPos is -ve hence set to zero
		}
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth
	 *            screen width
	 * @param requestedX
	 *            distance from left edge
	 * @param onTop
	 *            flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		// A style value outside the five constants matches no case and leaves the window's
		// animation unchanged.
		switch (mAnimStyle) {
		case ANIM_GROW_FROM_LEFT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
					: R.style.Animations_PopDownMenu_Left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
					: R.style.Animations_PopDownMenu_Right);
			break;

		case ANIM_GROW_FROM_CENTER:
			if (debug)
				Log.i("in", "centere");
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);
			break;

		case ANIM_REFLECT:
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Reflect
					: R.style.Animations_PopDownMenu_Reflect);
			break;

		case ANIM_AUTO:
			// This centre style is always replaced by one of the three branches below.
			mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
					: R.style.Animations_PopDownMenu_Center);

			// With a 1080 wide screen the bounds are 270 and 810: centres up to 270 grow from the
			// left, 271 to 809 from the centre, and 810 or more from the right.
			if (requestedX <= screenWidth / 4) {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left
						: R.style.Animations_PopDownMenu_Left);
			} else if (requestedX > screenWidth / 4
					&& requestedX < screenWidth / 4 * 3) {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center
						: R.style.Animations_PopDownMenu_Center);
			} else {
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right
						: R.style.Animations_PopDownMenu_Right);
			}
			break;
		}
	}

	/**
	 * Show arrow
	 * 
	 * @param whichArrow
	 *            arrow type resource id
	 * @param requestedX
	 *            distance from left screen
	 */
	private void showArrow(int whichArrow, int requestedX) {
		// The left margin centres the arrow on requestedX, e.g. requestedX 200 with arrow width 40
		// gives margin 180; both arrows use the up arrow's measured width.
		final View showArrow = (whichArrow == R.id.arrow_up) ? mArrowUp
				: mArrowDown;

		final int arrowWidth = mArrowUp.getMeasuredWidth();

		showArrow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) showArrow
				.getLayoutParams();

		param.leftMargin = requestedX - arrowWidth / 2;
	}

	/**
	 * Set listener on window dismissed.
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(QuickAction.OnDismissListener listener) {
		// Registers this popup as the window listener so onDismiss can filter before calling the
		// given listener.
		setOnDismissListener(this);

		mDismissListener = listener;
	}

	@Override
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {

		mWindow.setOnDismissListener(listener);
	}

	@Override
	public void onDismiss() {
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	/** function to get the output image uri */
	private static Uri getOutputMediaFileUri(int type) {
		// A null file from getOutputMediaFile becomes a null URI, which the photo listener checks
		// for.
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type) {
		File mediaStorageDir = null;
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		if (debug)
			Log.i("os", "version" + android.os.Build.VERSION.SDK_INT);
		// Gingerbread and older save under DCIM/VallaNix on external storage; newer versions use
		// VallaNix in the public Pictures folder.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.GINGERBREAD) {
			mediaStorageDir = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/DCIM", "VallaNix");
		} else {
			mediaStorageDir = new File(
					Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"VallaNix");
		}

		// Create the storage directory if it does not exist
		if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

			// Create a media file name
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			// Names are IMG_ or VID_ plus a yyyyMMdd_HHmmss timestamp; any other type leaves this
			// null.
			File mediaFile = null;
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "IMG_" + timeStamp + ".jpg");
			} else if (type == MEDIA_TYPE_VIDEO) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator
						+ "VID_" + timeStamp + ".mp4");
			}
			return mediaFile;
		}
		// Reached when the directory neither exists nor can be made.
		return null;
	}

	/** create a folder name dialog */
	public void show_diaolg() {

		// A new dialog is built per call, replacing the field's previous dialog; the task's
		// onPostExecute dismisses whichever dialog the field holds when it finishes.
		dialog = new Dialog(con,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.custom_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText("Add new folder");
		final EditText ed = (EditText) dialog
				.findViewById(R.id.dialog_edit_text);
		ed.setHint("Enter folder name");

		Button positive_button = (Button) dialog
				.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) dialog
				.findViewById(R.id.dialoge_negative_button);

		positive_button.setText("Create");

		positive_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Trimming means a name of only spaces is rejected with an error on the field and
				// no request is sent.
				String f_name = ed.getText().toString().trim();
				if (f_name == null || f_name.length() <= 0 || f_name.equals("")) {

					ed.setError("Invalid folder name");
				} else {

					// call the asyncronoys task to create folder on
					// barer
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
						// From Honeycomb on, the thread pool executor lets this task run alongside
						// other AsyncTasks rather than queue behind them on the default serial
						// executor.
						create_folder_on_web_anywhere task = new create_folder_on_web_anywhere(
								f_name);
						task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}

					else{
						new create_folder_on_web_anywhere(f_name).execute();
					}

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

	/** async taask to create folder on baaer */
	class create_folder_on_web_anywhere extends AsyncTask<Void, Void, String> {
		/**
		 * The folder name to create; the message fields are filled in doInBackground and read in
		 * onPostExecute on the UI thread.
		 */
		String st;
		String error_message, user_message, system_msg;

		/** constructor of class */
		create_folder_on_web_anywhere(String f_name) {
			st = f_name;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The static progress bar stays visible until onPostExecute hides it.
			ViewAllDevices.home_progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(Void... params) {

			WebService ws = new WebService(con);
			if (debug)
				Log.i("creating", "folder @" + ViewAllDevices.parent_stack.peek());
			// Creates the folder under the id on top of parent_stack, which peek leaves in place.
			// res[0] is the status; on SUCCESS res[1] is an array whose first object holds
			// "message", on ERROR an object holding "user_message" and "sys_message". A parse
			// failure leaves the messages null.
			String[] res = ws.create_folder_anywhere(
					ViewAllDevices.parent_stack.peek(), st);
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				JSONObject j_obj;

				try {
					JSONArray j_array = new JSONArray(res[1]);
					j_obj = j_array.getJSONObject(0);
					user_message = j_obj.getString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				JSONObject j_obj;

				try {
					j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Gives the status string, or null when there was no response; the status picks the
			// branch in onPostExecute.
			return res != null && res.length > 0 ? res[0] : null;
		}

		@Override
		protected void onPostExecute(final String result) {
			ViewAllDevices.home_progress_bar.setVisibility(View.GONE);
			super.onPostExecute(result);

			if (result != null) {
				// On ERROR the dialog stays open with the typed name, so the user can edit and
				// retry.
				if (result.equalsIgnoreCase("ERROR")) {
					Toast.makeText(con, error_message, Toast.LENGTH_SHORT)
							.show();
				} else if (result.equalsIgnoreCase("SUCCESS")) {
					// go to home
					dialog.dismiss();
					Toast.makeText(con, user_message, Toast.LENGTH_SHORT)
							.show();
					// Success reopens ViewAllDevices, passing the status string, the flag and the
					// current parent_id.
					Intent i = new Intent(con, ViewAllDevices.class);
					i.putExtra("device_string", result);
					i.putExtra("flag", var);
					i.putExtra("parent_id", ViewAllDevices.parent_id);
					con.startActivity(i);

				}

			} else {
				// With no response at all, the static WebRequester.error flag chooses which of the
				// two generic messages is shown.
				if (WebRequester.error) {
					Toast.makeText(con, R.string.unexpected_string,
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(con, R.string.connection_error_message,
							Toast.LENGTH_LONG).show();
				}

			}

		}

	}
 
	/**
	 * Sets the text of current_rec_duration, which has to hold a view before this is called.
	 */
	public void setCurrentText(String msg) {
		current_rec_duration.setText(msg);
	}

}

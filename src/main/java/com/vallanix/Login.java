/*
 * Runs the sign-in screen, with an email/password path and a Facebook path; both end with the
 * account profile saved in the app's shared preferences and HomeScreen opened. The email path goes
 * login_listner, valid_data, then get_login. The Facebook path goes get_app_details, show_dialog,
 * a Facebook Session whose SessionStatusCallback calls processSessionStatus, then
 * register_fb_user. The background tasks share one ProgressDialog, the SharedPreferences handle
 * sp, and the device_id that get_device_id fills in onCreate. An account whose verified value is 2
 * stays on this screen, where show_unverified_dialog can start send_verification_email.
 */
package com.vallanix;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanix.web.ConnectionChecker;
import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	EditText email_add_edit_text, password_edit_text;
	/**
	 * get_device_id sets device_id in onCreate, and both sign-in requests send it. get_app_details
	 * sets user_actions, and register_fb_user forwards it.
	 */
	String device_id, user_actions;
	/**
	 * One progress dialog serves every background task: each onPreExecute retitles and shows it,
	 * and each onPostExecute dismisses it.
	 */
	ProgressDialog pd;
	/**
	 * dialog holds the Facebook confirmation built by show_dialog, and unverified_dialog holds the
	 * verification prompt. Each is created once in onCreate and refilled every time it is shown.
	 */
	Dialog dialog, unverified_dialog;
	SharedPreferences sp;
	Session.StatusCallback statusCallback;
	/**
	 * Static, so it outlives this activity instance. SessionStatusCallback overwrites it on every
	 * Facebook session state change, including failures.
	 */
	static Session login_session;
	RelativeLayout first_login_rl, gray_wrapper;

	boolean debug = false;
	String email, password;
	/**
	 * Plan size that get_app_details reads from the default plan. It stays 0 until that task
	 * parses a response, and register_fb_user passes it to the server.
	 */
	int space_allowed = 0;
	/**
	 * onCreate rebuilds this list with the single "email" read permission. It is used both to open
	 * the session and to ask again when the permission was not granted.
	 */
	private static List<String> permissions;

	View.OnClickListener forgot_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			Intent i = new Intent(Login.this, ForgotPassword.class);
			startActivity(i);

		}
	};

	View.OnClickListener sign_up_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			Intent i = new Intent(Login.this, Signup.class);
			startActivity(i);

		}
	};

	View.OnClickListener login_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Trimming means stray spaces can neither pass valid_data as content nor reach the
			// server.
			email = email_add_edit_text.getText().toString().trim();
			password = password_edit_text.getText().toString().trim();

			InputMethodManager mgr = (InputMethodManager) Login.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden first, so the validation toasts and the progress dialog
			// are not covered by it.
			mgr.hideSoftInputFromWindow(email_add_edit_text.getWindowToken(), 0);

			if (valid_data()) {
				// get_login sends device_id with the credentials, so without one no request is
				// made and the user gets a message instead.
				if (device_id != null) {
					// From Honeycomb on, execute() queues tasks to run one at a time. The thread
					// pool executor lets this request run alongside any other task still pending.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						if(debug)
							Log.i("calling", "executer");
						new get_login().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					else
						new get_login().execute();
				} else {
					Toast.makeText(
							Login.this,
							"Your device don't have a device ID, Please contact your manufacturer ",
							Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	
	@Override
	protected void onResume() {
		super.onResume();
		if(debug)
		Log.i("in", "resume");

	}
	
	/**
	 * Runs when an orientation change is handled without recreating the activity. It swaps the
	 * background and the card margins. Landscape uses 20/10/20/10 dp. Portrait uses a 170 dp top
	 * margin. Each value is converted to pixels with WebService.dpToPx.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			first_login_rl.setBackgroundResource(R.drawable.landscape_bg);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.setMargins(WebService.dpToPx(20, Login.this), WebService.dpToPx(
					10, Login.this), WebService.dpToPx(20, Login.this),
					WebService.dpToPx(10, Login.this));
			gray_wrapper.setLayoutParams(rlp);

		} else {

			first_login_rl.setBackgroundResource(R.drawable.loginbg);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			int top_margin = 170;
			if (debug)
				Log.e("height", "is" + top_margin
						+ WebService.dpToPx(top_margin, Login.this));
			rlp.setMargins(WebService.dpToPx(20, Login.this), WebService
					.dpToPx(top_margin, Login.this), WebService.dpToPx(20,
					Login.this), WebService.dpToPx(10, Login.this));
			gray_wrapper.setLayoutParams(rlp);

		}

	}

	/**
	 * Order matters here. requestWindowFeature must come before setContentView. get_device_id runs
	 * last, so device_id is set before the login button can be pressed.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isInited guard stops the shared ImageLoader singleton from being initialised again
		// each time this activity is created.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.login);
		// Passing false applies the defaults from R.xml.preference only if they have not been
		// applied before, so saved user choices are not overwritten.
		PreferenceManager.setDefaultValues(this, R.xml.preference, false);
		if (debug)
			Log.i("in", "create");
		// After the activity is recreated, this makes sure an active Facebook Session exists.
		// onActivityResult forwards results to Session.getActiveSession(), which needs one to be
		// set.
		if (savedInstanceState != null) {
			if (debug)
				Log.i("in", "save instance");
			if (Session.getActiveSession() == null) {
				statusCallback = new SessionStatusCallback();
				Session session = new Session(Login.this);
				if (debug)
					Log.i("calling", "set session");
				Session.setActiveSession(session);

			}
		}

		email_add_edit_text = (EditText) findViewById(R.id.email_edit_text);
		password_edit_text = (EditText) findViewById(R.id.password_edit_text);
		Button login = (Button) findViewById(R.id.login_button);

		login.setOnClickListener(login_listner);

		pd = new ProgressDialog(this);
		// Mode 0 is MODE_PRIVATE. Every task writes its results through an editor taken from this
		// object.
		sp = getSharedPreferences("vallanix_preference", 0);

		TextView forgot_password_text_view = (TextView) findViewById(R.id.forgot_password_text_view);
		forgot_password_text_view.setOnClickListener(forgot_listner);

		Button register_button = (Button) findViewById(R.id.register_button);

		RelativeLayout fb_layout = (RelativeLayout) findViewById(R.id.fb_layout);

		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		first_login_rl = (RelativeLayout) findViewById(R.id.first_login_rl);
		gray_wrapper = (RelativeLayout) findViewById(R.id.gray_wrapper);
		unverified_dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);

		permissions = new ArrayList<String>();
		permissions.add("email");

		// Only landscape is adjusted at creation. Portrait keeps the margins from the login layout
		// until onConfigurationChanged runs.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			first_login_rl.setBackgroundResource(R.drawable.landscape_bg);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.setMargins(WebService.dpToPx(20, Login.this), WebService.dpToPx(
					10, Login.this), WebService.dpToPx(20, Login.this),
					WebService.dpToPx(10, Login.this));
			gray_wrapper.setLayoutParams(rlp);

		}

		// Facebook sign-in first fetches app details. The confirmation dialog appears only if that
		// call returns SUCCESS, so user_actions and space_allowed are filled before registration.
		fb_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					
					new get_app_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
					new get_app_details().execute();
			}
		});

		register_button.setOnClickListener(sign_up_listner);
		get_device_id();

	}

	/**
	 * Handles every Facebook session state change. An opened session that holds the email
	 * permission issues a Graph me-request, and one without it asks for the permission again. A
	 * failed login shows the exception message when online and a connection error when offline. A
	 * null session shows a generic import error. Any other state is ignored apart from debug
	 * logging.
	 */
	public void processSessionStatus(Session session, SessionState state,
			final Exception exception) {
		if (session != null && session.isOpened()) {
			if (session.getPermissions().contains("email")) {
				Request r = Request.newMeRequest(session,
						new GraphUserCallback() {

							public void onCompleted(GraphUser user,
									Response response) {

								if (debug)
									Log.i("in", "on completed");

								FacebookRequestError error = response.getError();
								if (error == null) {
									if (user != null) {

										Map<String, Object> responseMap = new HashMap<String, Object>();
										final GraphObject graphObject = response
												.getGraphObject();
										// The name fields come from the raw response map so they
										// can prefill Signup. The registration call below uses the
										// GraphUser getters instead.
										responseMap = graphObject.asMap();
										String fb_id = user.getId();
										String name = (String) responseMap
												.get("name");
										String f_name = (String) responseMap
												.get("first_name");
										String l_name = (String) responseMap
												.get("last_name");
										if (debug)
											Log.e("fb", "Response" + name
													+ "f_name" + f_name);
										// With an email, the account is registered or signed in on
										// the server. Without one, the Facebook token is cleared
										// and Signup opens prefilled with the first and last
										// names, so the user completes registration by hand.
										if (responseMap.get("email") != null) {
											String email = responseMap.get(
													"email").toString();
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
											{
												new register_fb_user(email, user
														.getFirstName(), user
														.getLastName()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											}
											else
												new register_fb_user(email, user
														.getFirstName(), user
														.getLastName()).execute();
										} else {

											if (debug)
												Log.i("login", "falied" + fb_id);

											Session session = Session
													.getActiveSession();
											if (session != null)
												session.closeAndClearTokenInformation();

											Intent i = new Intent(Login.this,
													Signup.class);
											if (debug)
												Log.i("sending", "f_name"
														+ f_name + "l name"
														+ l_name);
											i.putExtra("first_name", f_name);
											i.putExtra("last_name", l_name);
											startActivity(i);
										}

									} else {
										if (debug)
											Log.i("in", "user nulll");
									}
								} else {

									if (debug)
										Log.i("in", "error"
												+ error.getErrorMessage());

								}
							}
						});
				r.executeAsync();

			} else {
				// The me-request is issued only once the session holds "email". Until then the
				// same permission list is requested again on this session.
				session.requestNewReadPermissions(new NewPermissionsRequest(
						this, permissions));
			}

		} else {
			if (session != null) {
				if (debug)
					Log.i("in", "session not  null" + session.getState());

				// Only CLOSED_LOGIN_FAILED is reported to the user. Other non-open states, such as
				// a session still opening, pass silently.
				if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {
					ConnectionChecker cc = new ConnectionChecker(Login.this);
					// The connection check decides which message to show: the exception's own text
					// when a network is available, or the generic connection error when it is not.
					if (cc.check_all_net_connection()) {
						if (exception != null) {

							Toast.makeText(Login.this,
									exception.getLocalizedMessage(),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(Login.this,
								R.string.connection_error_message,
								Toast.LENGTH_SHORT).show();
					}
				}

			} else {
				if (debug)
					Log.i("in", "else");
				Toast.makeText(Login.this,
						"Some error occured while importing your facebook profile.",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Called each time the session's state changes
	 * 
	 */
	private class SessionStatusCallback implements StatusCallback {
		/**
		 * Stores the session in the static login_session on every state change, then delegates all
		 * handling to processSessionStatus.
		 */
		@Override
		public void call(final Session session,
				final SessionState state, final Exception exception) {
			login_session = session;
			processSessionStatus(session, state, exception);
		}
	}

	
	/**
	 * Registers or signs in a Facebook user on the server. It sends the email, the names,
	 * device_id, and the app-details values user_actions and space_allowed. On success, the
	 * profile and formatted storage figures are committed to preferences in the background.
	 * onPostExecute then either shows the unverified dialog, or records device_id and sync_flag
	 * and opens HomeScreen.
	 */
	class register_fb_user extends AsyncTask<Void, Void, String> {

		int verified;
		String token = "";
		String error_message = "";
		String system_msg = "";
		String user_message = "";
		String email, first_name, last_name;

		SharedPreferences.Editor ed;

		register_fb_user(String fb_email, String f_name, String l_name) {

			// The editor is taken in the constructor, on the calling thread. The same editor is
			// reused in onPostExecute for the final entries.
			ed = sp.edit();
			email = fb_email;
			first_name = f_name;
			last_name = l_name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.setTitle("Logging");
			pd.setMessage("Please wait...");
			pd.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String return_res = "";

			// An email of one character or fewer skips the request and returns an empty string.
			// onPostExecute repeats the same check and then does nothing.
			if (email != null && email.length() > 1) {

				WebService ws = new WebService(Login.this);
				String res[] = ws.register_for_fb(email, first_name, last_name,
						device_id, user_actions, space_allowed);

				// res[0] carries the status word and res[1] the JSON body. Both the SUCCESS and
				// ERROR branches parse res[1].
				if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
					try {
						JSONObject j_obj = new JSONObject(res[1]);
						token = j_obj.getString("user_token");
						verified = Integer.parseInt(j_obj.getString("verified"));
						String f_name = j_obj.getString("firstname");
						String l_name = j_obj.getString("lastname");
						String space_allocated = j_obj
								.getString("spaceallotted");
						String space_consumed = j_obj
								.getString("spaceconsumed");
						String my_vallanix_token = j_obj
								.getString("my_backupdevice_token");
						String device_token = j_obj.getString("device_token");
						user_message = j_obj.getString("message");

						String st = "";

						// Consumed space is cut to at most two decimals as text, not rounded. For
						// example, "1536.4567" splits into "1536" and "4567"; the fraction has
						// more than three digits, so st becomes "1536.45". A value with three or
						// fewer decimals, or with no dot, is kept as it is.
						if (space_consumed.equalsIgnoreCase("0"))
							st = "0";
						else {

							String temp[] = space_consumed.split("\\.");
							if (debug)
								Log.i("temp", "split len" + temp.length
										+ " val is" + space_consumed);
							if (temp != null && temp.length > 1) {
								if (temp[1].length() > 3)
									st = space_consumed.substring(0,
											space_consumed.indexOf(".") + 3);
								else
									st = space_consumed;
							} else
								st = space_consumed;
						}

						double data = Double.parseDouble(st);
						double data_allocated = Double
								.parseDouble(space_allocated);
						if (debug)
							Log.i("data", "is" + data);
						// Consumed space is taken as MB and shown in GB only when it is above
						// 1024, again cut to two decimals. For example, 1536.45 / 1024 =
						// 1.50043..., giving "1.50GB". Exactly 1024 stays "1024MB", and "0"
						// becomes "0MB".
						if (data > 1024) {
							data /= 1024;
							if (String.valueOf(data).substring(
									String.valueOf(data).indexOf(".")).length() > 3) {
								st = String.valueOf(String.valueOf(data)
										.substring(
												0,
												String.valueOf(data).indexOf(
														".") + 3))
										+ "GB";
							} else
								st = String.valueOf(data) + "GB";
						} else
							st += "MB";

						// Allocated space is always shown in GB, whatever its size. For example,
						// "5120" becomes 5.0, whose fraction ".0" is short enough to keep, giving
						// "5.0GB".
						data_allocated /= 1024;
						String data_st;

						if (String.valueOf(data_allocated).substring(
								String.valueOf(data_allocated).indexOf("."))
								.length() > 3) {
							data_st = String.valueOf(String
									.valueOf(data_allocated).substring(
											0,
											String.valueOf(data_allocated)
													.indexOf(".") + 3))
									+ "GB";
						} else
							data_st = String.valueOf(data_allocated) + "GB";

						ed.putString("user_id", token);
						ed.putString("username", f_name + " " + l_name);

						if (debug)
							Log.i("storing", "space consume" + st + "allocated"
									+ data_st);

						ed.putString("space_consumed", st);
						ed.putString("space_alloted", data_st);
						// The raw server strings are stored next to the formatted ones, so later
						// code can work from the unformatted numbers.
						ed.putString("space_consumed_raw", space_consumed);
						ed.putString("space_allocated_raw", space_allocated);

						ed.putInt("verified", verified);
						ed.putString("my_vallanix_token", my_vallanix_token);
						ed.putString("device_token", device_token);

						ed.commit();

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
					try {
						JSONObject j_obj = new JSONObject(res[1]);

						error_message = j_obj.getString("user_message");
						system_msg = j_obj.getString("sys_message");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Any non-null status is passed on, even one other than SUCCESS or ERROR. A null
				// response leaves the empty string, which sends the user to Signup.
				if (res != null)
					return_res = res[0];

			}

			return return_res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pd.dismiss();
			if (email != null && email.length() > 1) {
				if (result != null && result.length() > 0) {
					if (result.equalsIgnoreCase("SUCCESS")) {

						// A verified value of 2 keeps the user on this screen with the
						// verification dialog. Any other value completes sign-in.
						if (verified == 2) {
							show_unverified_dialog();
						} else {
							ed.putString("device_id", device_id);
							ed.putBoolean("sync_flag", true);
							ed.commit();

							ed.commit();
							Toast.makeText(Login.this, user_message,
									Toast.LENGTH_LONG).show();
							// FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
							// HomeScreen in the task. Finishing this activity keeps it from
							// remaining behind HomeScreen.
							Intent i = new Intent(Login.this, HomeScreen.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							finish();
							startActivity(i);
						}

					} else if (result.equalsIgnoreCase("ERROR")) {

						Toast.makeText(Login.this, error_message,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Login.this,
								"Internet Connection Error,Try again later",
								Toast.LENGTH_LONG).show();
					}
				} else {

					// An empty result means no server response came back, so the user is sent to
					// Signup prefilled with the Facebook names.
					Intent i = new Intent(Login.this, Signup.class);
					i.putExtra("first_name", first_name);
					i.putExtra("last_name", last_name);
					startActivity(i);

				}

			}
		}
	}

	/**
	 * Fetches user_action and the default plan's plan_size before Facebook sign-in. They are
	 * written to the activity fields user_actions and space_allowed, which register_fb_user sends
	 * later. Only a SUCCESS result opens the Facebook confirmation dialog.
	 */
	class get_app_details extends AsyncTask<Void, Void, String> {

		String user_message = "";
		String error_message = "";
		String system_msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.setTitle("Loading");
			pd.setMessage("Please wait...");

			pd.show();

		}

		@Override
		protected String doInBackground(Void... params) {

			WebService ws = new WebService(Login.this);
			String res[] = ws.get_app_details();

			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {

				try {

					JSONObject j_obj_outer = new JSONObject(res[1]);

					// These writes happen on the background thread. The fields are read again only
					// after the confirmation dialog and the Facebook login have completed.
					user_actions = j_obj_outer.getString("user_action");
					JSONObject j_obj_plan = j_obj_outer
							.getJSONObject("user_default_plan");
					space_allowed = j_obj_plan.getInt("plan_size");

					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {

				try {
					JSONObject j_obj = new JSONObject(res[1]);

					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A response with fewer than two elements is treated like no response. onPostExecute
			// then picks its message from the WebRequester.error flag.
			if (res != null && res.length >= 2)
				return res[0];
			else
				return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The isShowing check makes the dismissal conditional, since the shared dialog is also
			// shown and dismissed by the other tasks.
			if (pd != null && pd.isShowing())
				pd.dismiss();

			if (result != null) {
				if (result.equalsIgnoreCase("SUCCESS")) {

					show_dialog();

				} else if (result.equalsIgnoreCase("ERROR")) {

					Toast.makeText(Login.this, error_message,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// When no usable response came back, the static WebRequester.error flag chooses
				// between the unexpected-error message and the connection error message.
				if (WebRequester.error)
					Toast.makeText(Login.this, R.string.unexpected_string,
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(Login.this,
							R.string.connection_error_message,
							Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Builds the Facebook confirmation on the shared custom_dialog layout, hiding its text field
	 * and showing the message view. Continue opens a new Facebook Session for read access with the
	 * email permission. The session is set as active so onActivityResult can forward the login
	 * result to it.
	 */
	public void show_dialog() {

		dialog.setContentView(R.layout.custom_dialog);

		EditText et = (EditText) dialog.findViewById(R.id.dialog_edit_text);

		et.setVisibility(View.GONE);

		TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
		title.setText("Facebook Login");

		TextView tv = (TextView) dialog.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.fb_dialog_msg);

		Button positive_button = (Button) dialog
				.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) dialog
				.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("Continue");
		negative_button.setText("Cancel");

		positive_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				dialog.dismiss();
				// Every Continue press creates a fresh callback and session, so a retry after a
				// failed attempt never reuses the closed session.
				statusCallback = new SessionStatusCallback();
				Session session = new Session(Login.this);
				if (debug)
					Log.i("calling", "set session2");
				Session.setActiveSession(session);
				session.openForRead(new Session.OpenRequest(Login.this)
						.setCallback(statusCallback).setPermissions(permissions));

			}
		});

		negative_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();

	}

	/**
	 * Forwards every activity result to the active Facebook Session, which completes the login
	 * flow and then reports to SessionStatusCallback.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		session.onActivityResult(this, requestCode, resultCode, data);

	}

	/**
	 * Stores the identifier in device_id as well as returning it. onCreate ignores the return
	 * value and relies on the field.
	 */
	public String get_device_id() {
		TelephonyManager TelephonyMgr;
		TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		device_id = TelephonyMgr.getDeviceId();

		if (device_id != null)
			return device_id;
		else {
			// fall back to the Android ID when the device has no telephony id
			device_id = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return device_id;
		}

	}

	/**
	 * Back finishes this activity and opens the launcher's home screen rather than any earlier
	 * activity, and the key is reported as handled. Other keys still reach super, but the method
	 * returns false for them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		boolean flag = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			finish();
			startActivity(intent);

			flag = true;
		}

		return flag;
	}

	/**
	 * Checks only that the trimmed email and password are non-empty. Email is checked first, so
	 * when both are empty only the username message appears.
	 */
	public boolean valid_data() {
		boolean flag = true;

		if (email != null && email.length() >= 0 && !email.equalsIgnoreCase("")) {

			if (password != null && password.length() >= 0
					&& !password.equalsIgnoreCase("")) {

			} else {
				flag = false;
				Toast.makeText(this, "Invalid Password", Toast.LENGTH_SHORT).show();
			}

		} else {
			flag = false;
			Toast.makeText(this, "Invalid Username/Email Address",
					Toast.LENGTH_SHORT).show();
		}

		return flag;
	}

	/**
	 * Uses the platform pattern Patterns.EMAIL_ADDRESS. It reads the email field, which must
	 * already be non-null, and an empty email returns false without matching.
	 */
	public boolean check_valid_email_address_inbuilt() {

		if (email.length() == 0) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(email)
					.matches();
		}

	}

	public boolean check_valid_email_address() {

		boolean result = false;

		if (email.length() == 0) {
			return false;
		} else

		{
			String pttn = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

			Pattern p = Pattern.compile(pttn);
			Matcher m = p.matcher(email);

			if (m.matches())
				result = true;
		}
		return result;

	}

	/**
	 * Asks the server to send the verification email again. A success message is read from
	 * message.user_message, one level deeper than the top-level user_message of an error response.
	 * A null response shows the connection error toast.
	 */
	class send_verification_email extends AsyncTask<Void, Void, String> {

		String return_res = null;

		String error_message = "";
		String system_msg = "";
		String suucess_msg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.setTitle("Sending Email");
			pd.setMessage("Please wait...");

			pd.show();

		}

		@Override
		protected String doInBackground(Void... params) {

			WebService ws = new WebService(Login.this);
			String res[] = ws.send_verification_email();

			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				try {

					JSONObject j_obj = new JSONObject(res[1]);

					suucess_msg = j_obj.getJSONObject("message").getString(
							"user_message");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {

				try {
					JSONObject j_obj = new JSONObject(res[1]);

					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			if (res != null)
				return_res = res[0];

			return return_res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pd.dismiss();
			if (result != null && result.equalsIgnoreCase("SUCCESS")) {

				Toast.makeText(Login.this, suucess_msg, Toast.LENGTH_LONG)
						.show();

			}

			else if (result != null && result.equalsIgnoreCase("ERROR")) {

				Toast.makeText(Login.this, error_message, Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(Login.this, "Internet Connection Error,Try again later",
						Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Email/password sign-in. The response is parsed like the Facebook one, but the storage
	 * figures are scaled through GB, TB and PB. A JSON failure sets exception_flag, so
	 * onPostExecute shows the unexpected-error message whatever the status.
	 */
	class get_login extends AsyncTask<Void, Void, String> {
		int verified;

		/**
		 * The editor is created when the task is constructed, before it runs. doInBackground and
		 * onPostExecute share it.
		 */
		SharedPreferences.Editor ed = sp.edit();
		String token = "";
		String error_message = "", system_msg = "";
		boolean exception_flag = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd.setTitle("Logging");
			pd.setMessage("Please wait...");

			pd.show();
			if (debug)
				Log.i("pd", "show status" + pd.isShowing());

		}

		@Override
		protected String doInBackground(Void... arg0) {

			String return_res = null;

			WebService ws = new WebService(Login.this);
			String res[] = ws.login(email, password, device_id);

			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {

				try {
					JSONObject j_obj;
					j_obj = new JSONObject(res[1]);

					if (debug)
						Log.e("token ", "received");

					token = j_obj.getString("user_token");
					verified = Integer.parseInt(j_obj.getString("verified"));

					String f_name = j_obj.getString("firstname");
					String l_name = j_obj.getString("lastname");
					String space_allocated = j_obj.getString("spaceallotted");

					String space_consumed = j_obj.getString("spaceconsumed");
					String my_vallanix_token = j_obj
							.getString("my_backupdevice_token");
					String device_token = j_obj.getString("device_token");

					String st = "";

					if (space_consumed.equalsIgnoreCase("0"))
						st = "0";
					else {

						String temp[] = space_consumed.split("\\.");
						if (debug)
							Log.i("temp", "split len" + temp.length + " val is"
									+ space_consumed);
						if (temp != null && temp.length > 1) {
							if (temp[1].length() > 3)
								st = space_consumed.substring(0,
										space_consumed.indexOf(".") + 3);
							else
								st = space_consumed;
						} else
							st = space_consumed;
					}

					double data = Double.parseDouble(st);
					double data_allocated = Double.parseDouble(space_allocated);
					if (debug)
						Log.i("data", "is" + data);
					// Values are taken as MB and divided by the largest power of 1024 they reach;
					// 1024*1024*1024 = 1073741824 still fits in an int. For example, 2097152
					// reaches 1048576, becomes 2.0 and reads "2.0TB", while 1500 becomes
					// 1.46484375, cut to "1.46GB". Because of >=, exactly 1024 already reads
					// "1.0GB".
					int factor = 1024;
					String data_st = "";
					if (data >= factor * factor * factor) {
						data /= (factor * factor * factor);

						if (String.valueOf(data)
								.substring(String.valueOf(data).indexOf("."))
								.length() > 3) {
							st = String.valueOf(String.valueOf(data)
									.substring(
											0,
											String.valueOf(data).indexOf(".") + 3))
									+ "PB";
						} else
							st = String.valueOf(data) + "PB";

					} else if (data >= factor * factor) {
						data /= (factor * factor);

						if (String.valueOf(data)
								.substring(String.valueOf(data).indexOf("."))
								.length() > 3) {
							st = String.valueOf(String.valueOf(data)
									.substring(
											0,
											String.valueOf(data).indexOf(".") + 3))
									+ "TB";
						} else
							st = String.valueOf(data) + "TB";
					} else if (data >= factor) {
						data /= (factor);
						if (String.valueOf(data)
								.substring(String.valueOf(data).indexOf("."))
								.length() > 3) {
							st = String.valueOf(String.valueOf(data)
									.substring(
											0,
											String.valueOf(data).indexOf(".") + 3))
									+ "GB";
						} else
							st = String.valueOf(data) + "GB";
					} else
						st += "MB";

					// Allocated space uses the same scale. Below 1024 it keeps its full double
					// text, so 512 becomes "512.0MB".
					if (data_allocated >= factor * factor * factor) {
						data_allocated /= (factor * factor * factor);

						if (String
								.valueOf(data_allocated)
								.substring(
										String.valueOf(data_allocated).indexOf(
												"."))
								.length() > 3) {
							data_st = String.valueOf(String.valueOf(
									data_allocated).substring(
									0,
									String.valueOf(data_allocated).indexOf(".") + 3))
									+ "PB";
						} else
							data_st = String.valueOf(data_allocated) + "PB";
					} else if (data_allocated >= factor * factor) {
						data_allocated /= (factor * factor);

						if (String
								.valueOf(data_allocated)
								.substring(
										String.valueOf(data_allocated).indexOf(
												"."))
								.length() > 3) {
							data_st = String.valueOf(String.valueOf(
									data_allocated).substring(
									0,
									String.valueOf(data_allocated).indexOf(".") + 3))
									+ "TB";
						} else
							data_st = String.valueOf(data_allocated) + "TB";

					} else if (data_allocated >= factor) {
						data_allocated /= factor;

						if (String
								.valueOf(data_allocated)
								.substring(
										String.valueOf(data_allocated).indexOf(
												"."))
								.length() > 3) {
							data_st = String.valueOf(String.valueOf(
									data_allocated).substring(
									0,
									String.valueOf(data_allocated).indexOf(".") + 3))
									+ "GB";
						} else
							data_st = String.valueOf(data_allocated) + "GB";

					} else {
						data_st = String.valueOf(data_allocated) + "MB";
					}

					ed.putString("user_id", token);
					ed.putString("username", f_name + " " + l_name);

					// storing the following according to the data received
					// from web service
					if (debug)
						Log.i("storing", "space" + st);
					ed.putString("space_consumed", st);
					ed.putString("space_alloted", data_st);
					ed.putString("space_consumed_raw", space_consumed);
					ed.putString("space_allocated_raw", space_allocated);

					ed.putInt("verified", verified);
					ed.putString("my_vallanix_token", my_vallanix_token);
					ed.putString("device_token", device_token);

					// commit will make entry permanent

					ed.commit();

				} catch (JSONException e) {

					// The flag is set only when the SUCCESS body cannot be parsed. The ERROR
					// branch merely logs, leaving error_message as parsed so far.
					exception_flag = true;
					e.printStackTrace();

				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {

				try {
					JSONObject j_obj = new JSONObject(res[1]);

					error_message = j_obj.getString("user_message");

					system_msg = j_obj.getString("sys_message");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A null response leaves return_res null, which onPostExecute treats as a failed
			// connection.
			if (res != null)
				return_res = res[0];

			return return_res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			pd.dismiss();

			if (!exception_flag) {

				if (result != null) {
					if (result.equalsIgnoreCase("SUCCESS")) {

						NotificationManager nm = (NotificationManager) Login.this
								.getSystemService(Context.NOTIFICATION_SERVICE);
						// Clears any notification currently shown under id 123 once sign-in
						// succeeds.
						nm.cancel(123);
						// The profile entries were already committed in doInBackground, even when
						// the verification dialog is shown instead of continuing.
						if (verified == 2) {
							show_unverified_dialog();
						} else {
							// device_id and sync_flag are written only when sign-in completes,
							// never for an account held at verification.
							ed.putString("device_id", device_id);
							ed.putBoolean("sync_flag", true);
							ed.commit();

							finish();
							Intent i = new Intent(Login.this, HomeScreen.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}

					} else if (result.equalsIgnoreCase("ERROR")) {

						Toast.makeText(Login.this, error_message,
								Toast.LENGTH_LONG).show();

					}
				} else {

					if (debug)
						Log.i("flag", "val is" + WebRequester.error);
					if (WebRequester.error)
						Toast.makeText(Login.this, R.string.unexpected_string,
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(Login.this,
								R.string.connection_error_message,
								Toast.LENGTH_LONG).show();

				}
			} else {

				Toast.makeText(Login.this, R.string.unexpected_string,
						Toast.LENGTH_LONG).show();

			}
		}
	}

	/**
	 * Reuses the custom_dialog layout in its own Dialog instance, and the negative button keeps
	 * whatever label the layout gives it. Verify now dismisses the dialog and starts
	 * send_verification_email, which shows the shared progress dialog.
	 */
	public void show_unverified_dialog() {

		unverified_dialog.setContentView(R.layout.custom_dialog);

		EditText et = (EditText) unverified_dialog
				.findViewById(R.id.dialog_edit_text);

		et.setVisibility(View.GONE);

		TextView title = (TextView) unverified_dialog
				.findViewById(R.id.dialog_title);
		title.setText("Verify Account");

		TextView tv = (TextView) unverified_dialog
				.findViewById(R.id.delete_text_view);
		tv.setVisibility(View.VISIBLE);
		tv.setText(R.string.unverified_account);

		Button positive_button = (Button) unverified_dialog
				.findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) unverified_dialog
				.findViewById(R.id.dialoge_negative_button);
		positive_button.setText("Verify now");

		positive_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				unverified_dialog.dismiss();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					new send_verification_email().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
					new send_verification_email().execute();
				
			}
		});

		negative_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				unverified_dialog.dismiss();

			}
		});

		unverified_dialog.show();

	}

}

/*
 * Runs a sign-up screen: it collects first name, last name, email and password, checks them on the
 * device, and registers the account through a web service on background tasks. On start it fills
 * names passed in the launching intent and fetches app details, which set the default plan size
 * and a user-action string that registration sends. Tapping create validates input, requires the
 * terms box and resolves a device ID. It then either registers directly or, if no plan size is
 * known yet, refetches details and starts registration from that task. A successful sign-up stores
 * the returned token, names, formatted storage sizes and device tokens in private preferences and
 * opens the home screen; both tasks share one progress dialog and fields that later steps read.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Signup extends Activity {
	String first_name;
	String last_name;
	EditText first_name_edit_text;
	EditText last_name_edit_text;
	String email_address;
	String passsowrd;
	EditText email_edit_text;
	EditText password_edit_text;
	ProgressDialog pd;
	/**
	 * Gates every Log call in this class; with false nothing is logged.
	 */
	boolean debug = false;
	/**
	 * Default plan size from the details fetch; zero or less means no usable value yet, so a
	 * create tap refetches details instead of registering.
	 */
	int space_allowed = 0;
	SharedPreferences sp;
	String device_id;
	CheckBox check_box;
	RelativeLayout gray_wrapper,sign_up_first_rl;
	/**
	 * Action string from the details fetch, sent unchanged with the sign-up request.
	 */
	String user_actions = "";
	/**
	 * Set by the first create tap so that a successful details fetch goes on into registration,
	 * while the fetch started from onCreate stops after storing the plan.
	 */
	boolean button_clicked = false;
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Dismisses the shared progress dialog before the activity is recreated for a
		// configuration change, so it is not left attached to the old window.
		if (pd.isShowing()) {
			pd.dismiss();
		}
		return this;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only runs when the activity handles configuration changes itself; swaps the background
		// and moves the form, with a 10dp top margin in landscape and 160dp in portrait.
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			sign_up_first_rl.setBackgroundResource(R.drawable.landscape_bg);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.setMargins(WebService.dpToPx(20,this), WebService.dpToPx(10,this), WebService.dpToPx(20,this), WebService.dpToPx(10,this));
			gray_wrapper.setLayoutParams(rlp);
			
		}
		else
		{
			sign_up_first_rl.setBackgroundResource(R.drawable.loginbg);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.setMargins(WebService.dpToPx(20,this), WebService.dpToPx(160,this), WebService.dpToPx(20,this), WebService.dpToPx(10,this));
			gray_wrapper.setLayoutParams(rlp);
		}

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sign_up_screen);

		Button create_an_account = (Button) findViewById(R.id.sign_up_button);
		create_an_account.setOnClickListener(create_listner);
		Intent i = getIntent();
		String f_name = i.getStringExtra("first_name");
		String last_name = i.getStringExtra("last_name");

		check_box = (CheckBox) findViewById(R.id.check_box);
		first_name_edit_text = (EditText) findViewById(R.id.first_name_edit_text);
		last_name_edit_text = (EditText) findViewById(R.id.last_name_edit_text);
		email_edit_text = (EditText) findViewById(R.id.email_edit_text);
		password_edit_text = (EditText) findViewById(R.id.password_edit_text);
		sign_up_first_rl = (RelativeLayout) findViewById(R.id.sign_up_first_rl);
		gray_wrapper = (RelativeLayout) findViewById(R.id.gray_wrapper);
		// Only the landscape case is adjusted at creation; portrait keeps the margins from the
		// layout file.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			sign_up_first_rl.setBackgroundResource(R.drawable.landscape_bg);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			rlp.setMargins(WebService.dpToPx(20,this), WebService.dpToPx(10,this), WebService.dpToPx(20,this), WebService.dpToPx(10,this));
			gray_wrapper.setLayoutParams(rlp);
			
		}
		
		password_edit_text.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Clears error marks on all four fields when the keyboard's done action fires;
				// returning false lets the default done handling still run.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					first_name_edit_text.setError(null);
					last_name_edit_text.setError(null);
					email_edit_text.setError(null);
					password_edit_text.setError(null);
				}
				return false;
			}
		});
		TextView policy_content = (TextView) findViewById(R.id.policy_content);

		policy_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setData(Uri.parse("https://www.cloudvault.example/term_of_service.php"));

				Intent c = Intent.createChooser(i, "Open using...");
				startActivity(c);

			}

		});
		// Intent names are used only when longer than one character; a usable first name also
		// shows a notice that the email address was not imported.
		if (f_name != null && f_name.length() > 1) {
			first_name_edit_text.setText(f_name);

			Toast.makeText(this, "Email Address could not imported from your facebook profile.", Toast.LENGTH_SHORT).show();
		}

		if (last_name != null && last_name.length() > 1) {
			last_name_edit_text.setText(last_name);
		}

		Typeface.createFromAsset(getAssets(), "PTN57F_1.ttf");
		sp = getSharedPreferences("vallanix_preference", MODE_PRIVATE);
		pd = new ProgressDialog(this);
		Button login = (Button) this.findViewById(R.id.login_button);
		login.setOnClickListener(login_listner);
		// Sets device_id early; the create tap resolves it again before use.
		get_device_id();
		// This first fetch runs with button_clicked false, so it only fills space_allowed and
		// user_actions. From Honeycomb the thread pool executor lets it run alongside other tasks
		// instead of waiting on the serial default.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			new get_app_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new get_app_details().execute();
		}

	}

	OnClickListener login_listner = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent i = new Intent(Signup.this, Login.class);
			startActivity(i);

		}
	};

	OnClickListener create_listner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			button_clicked = true;
			// The trimmed text goes into member fields because valid_data and user_register read
			// those fields, not the views, so this must happen before validation.
			first_name = first_name_edit_text.getText().toString().trim();
			if(debug)
			Log.i("name", "is" + first_name);
			last_name = last_name_edit_text.getText().toString().trim();
			passsowrd = password_edit_text.getText().toString().trim();
			email_address = email_edit_text.getText().toString().trim();
			
			if (valid_data()) {
				if(check_box.isChecked()){
				device_id = get_device_id();
				if (device_id != null) {
					if(debug)
					Log.i("in", "check" + device_id);
					// No plan size yet, because the first fetch failed or has not finished: fetch
					// again, and since button_clicked is now true, its success starts
					// registration.
					if (space_allowed <= 0) {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							new get_app_details().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new get_app_details().execute();
						}
					} else {
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
							new user_register().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new user_register().execute();
						}
					}

				} else
					Toast.makeText(Signup.this, "Your device don't have a device ID, Please contact your manufacturer ", Toast.LENGTH_LONG).show();
			}
				else
					Toast.makeText(Signup.this, "You must agree to CloudVault Terms.", Toast.LENGTH_LONG).show();

			}
		}
	};

	/**
	 * Checks first name, last name, email, then password, stopping at the first failure with one
	 * toast; for example an empty last name shows only "Invalid Last Name" and returns false
	 * without checking email or password.
	 */
	public boolean valid_data() {
		boolean flag = true;
		if(debug)
		Log.i("in", "valid data" + first_name);
		if (first_name != null && first_name.length() >= 0 && !first_name.equalsIgnoreCase("")) {
			if (last_name != null && last_name.length() >= 0 && !last_name.equalsIgnoreCase("")) {
				if (email_address != null && email_address.length() >= 0 && !email_address.equalsIgnoreCase("")) {
					if (!check_valid_email_address()) {
						if(debug)
						Log.i("in", "email");
						flag = false;
						Toast.makeText(Signup.this, "Invalid Email", Toast.LENGTH_SHORT).show();
					} else {
						if (passsowrd != null && passsowrd.length() >= 0 && !passsowrd.equalsIgnoreCase("")) {
							// Length is tested before format, so a 7-character password gets the
							// length message even when its format is also wrong.
							if (passsowrd != null && (passsowrd.length() < 8 || passsowrd.length() > 20)) {
								flag = false;
								Toast.makeText(Signup.this, "Password must be between 8-20 characters", Toast.LENGTH_SHORT).show();
							} else if (passsowrd != null && !check_password_format(passsowrd)) {

								flag = false;
								Toast.makeText(Signup.this, "Please enter a Password of at least 8-20, one lowercase letter, uppercase letter, number & special ! @ # $ % ^ & * ( ) _ +", Toast.LENGTH_SHORT).show();

							}

						} else {
							flag = false;
							Toast.makeText(Signup.this, "Invalid Password", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					flag = false;
					Toast.makeText(Signup.this, "Invalid Email", Toast.LENGTH_SHORT).show();
				}
			} else {
				flag = false;
				Toast.makeText(Signup.this, "Invalid Last Name", Toast.LENGTH_SHORT).show();
			}

		} else {
			flag = false;
			Toast.makeText(Signup.this, "Invalid First Name", Toast.LENGTH_SHORT).show();
		}
		if(debug)
		Log.i("return", "is" + flag);
		return flag;
	}

	/**
	 * Rejects any space, then requires at least one digit, one lowercase letter, one uppercase
	 * letter and one of !@#$%^&*()_+, with no other characters allowed. For example "Abcdef1!"
	 * passes, while "abcdef12" fails for lacking an uppercase letter and a special character.
	 */
	public boolean check_password_format(String pass) {
		boolean z;
		if (pass.contains(" ")) {
			z = false;
		}

		else {
			String pass_regx = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%^&*()_+])[0-9a-zA-Z!@$%^&*(#)_+]{3,30}";

			z = pass.matches(pass_regx);
		}
		return z;

	}

	public boolean check_valid_email_address() {
		boolean z = false;
		if (email_address.length() != 0) {

			String pttn = "^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

			Pattern p = Pattern.compile(pttn);

			Matcher m = p.matcher(email_address);
			if (m.matches())
				z = true;
		}
		return z;

	}

	/**
	 * Returns the telephony device ID, or the Android ID when that is null, and stores the result
	 * in device_id as well.
	 */
	public String get_device_id() {
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		device_id = TelephonyMgr.getDeviceId(); // Requires
												// READ_PHONE_STATE

		if (device_id != null) {
			return device_id;
		} else {
			// Fall back to the Android ID when no telephony ID is available
			device_id = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			return device_id;
		}

	}

	/**
	 * Fetches app details; its result either just fills the plan fields or, after a create tap,
	 * starts registration.
	 */
	class get_app_details extends AsyncTask<Void, Void, String> {
		String user_message="";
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

			WebService ws = new WebService(Signup.this);
			String[] res = ws.get_app_details();
			// On SUCCESS, res[1] is JSON whose user_action and user_default_plan.plan_size fill
			// the shared fields; a parse failure leaves their previous values.
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {

				JSONObject j_obj_outer;
				try {
					j_obj_outer = new JSONObject(res[1]);
					user_actions = j_obj_outer.getString("user_action");
					JSONObject j_obj_plan = j_obj_outer.getJSONObject("user_default_plan");
					space_allowed = j_obj_plan.getInt("plan_size");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				// On ERROR, the server's user message is kept for the toast in onPostExecute.
				JSONObject j_obj;
				try {
					j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Null tells onPostExecute that no usable response came back; otherwise the status
			// word decides the next step.
			return res != null && res.length >= 2 ? res[0] : null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing())
				pd.dismiss();

			if (result != null) {
				if (result.equalsIgnoreCase("SUCCESS")) {

					if(button_clicked)
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						new user_register().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new user_register().execute();
					}
				}else if (result.equalsIgnoreCase("ERROR")) {
					Toast.makeText(Signup.this, error_message, Toast.LENGTH_SHORT).show();
				}
			}

			else {
				// With no result, the static error flag of the web requester chooses between the
				// unexpected-error and connection-error messages.
				if(WebRequester.error)
				Toast.makeText(Signup.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(Signup.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sends the sign-up request and, on success, saves the account data in preferences before
	 * opening the home screen.
	 */
	class user_register extends AsyncTask<Void, Void, String> {
		String token = "";
		int verified;
		String error_message = "";
		String system_msg = "";
		String user_message;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setTitle("Signing");
			pd.setMessage("Please wait...");
			pd.show();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			WebService ws = new WebService(Signup.this);
			JSONObject j_obj;
			Editor ed = sp.edit();
			String return_res = null;
			// Uses the validated fields, device ID and plan details gathered earlier, so all of
			// these must be set before this task starts.
			String[] res = ws.sign_up(first_name, last_name, email_address, passsowrd, device_id, space_allowed,user_actions);
			if (res != null && res[0].equalsIgnoreCase("SUCCESS")) {
				try {
					j_obj = new JSONObject(res[1]);
					token = j_obj.getString("user_token");
					verified = Integer.parseInt(j_obj.getString("verified"));
					String f_name = j_obj.getString("firstname");
					String l_name = j_obj.getString("lastname");
					String space_allocated = j_obj.getString("spaceallotted");
					String space_consumed = j_obj.getString("spaceconsumed");
					String my_vallanix_token = j_obj.getString("my_backupdevice_token");
					String device_token = j_obj.getString("device_token");
                    user_message = j_obj.getString("message");
					double data;
					double data_allocated;
					String st;
					// Consumed space is cut to two decimals only when it has more than three; for
					// example "1536.12345" becomes "1536.12", while "10.123" and "512" pass
					// unchanged.
					if (space_consumed.equalsIgnoreCase("0")) {
						st = "0";
					} else {
						String[] temp = space_consumed.split("\\.");
						if(debug)
						Log.i("temp", "split len" + temp.length + " val is" + space_consumed);
						if (temp != null && temp.length > 1) {

							if (temp[1].length() > 3) {
								st = space_consumed.substring(0, space_consumed.indexOf(".") + 3);
							} else {
								st = space_consumed;
							}
						} else {
							st = space_consumed;
						}
					}
					data = Double.parseDouble(st);
					data_allocated = Double.parseDouble(space_allocated);
					if(debug)
					Log.i("data", "is" + data);
					// Sizes arrive in MB; show GB above 1024, cut to two decimals
					if (data > 1024) {
						// Continuing the example, 1536.12 is over 1024, so it becomes
						// 1.5001171875, cut to "1.50GB"; 800 stays "800MB", and a value with no
						// decimals is kept as is.
						data = data / 1024;
						if (String.valueOf(data).substring(String.valueOf(data).indexOf(".")).length() > 3) {
							st = String.valueOf(String.valueOf(data).substring(0, String.valueOf(data).indexOf(".") + 3)) + "GB";
						} else
							st = String.valueOf(data) + "GB";
					}

					else {
						st = st + "MB";
					}
					String data_st;
					// Allocated space is always shown in GB; for example "5120" gives 5.0, whose
					// text ".0" is short enough to stay, so "5.0GB" is stored.
					data_allocated = data_allocated / 1024;
					if (String.valueOf(data_allocated).substring(String.valueOf(data_allocated).indexOf(".")).length() > 3) {
						data_st = String.valueOf(String.valueOf(data_allocated).substring(0, String.valueOf(data_allocated).indexOf(".") + 3)) + "GB";
					}

					else
						data_st = String.valueOf(data_allocated) + "GB";

					// All keys are committed together; a JSON error above skips the whole write
					// and returns null, which onPostExecute reports as a connection error.
					ed.putString("user_id", token);
					ed.putString("username", f_name + " " + l_name);
					ed.putString("space_consumed", st);
					ed.putString("space_alloted", data_st);
					ed.putInt("verified", verified);
					// Unformatted sizes are stored next to the display strings, so the exact
					// server values remain available.
					ed.putString("space_consumed_raw", space_consumed);
					ed.putString("space_allocated_raw", space_allocated);
					ed.putString("my_vallanix_token", my_vallanix_token);
					ed.putString("device_token", device_token);
					ed.putString("device_id", device_id);
					ed.putBoolean("sync_flag", true);
					ed.commit();

				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}

			else if (res != null && res[0].equalsIgnoreCase("ERROR")) {
				try {
					j_obj = new JSONObject(res[1]);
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
			// SUCCESS shows the server's message and opens the home screen without finishing this
			// activity, so it stays in the back stack; ERROR shows the server's user message.
			if (result != null) {
				if (result.equalsIgnoreCase("ERROR")) {
					Toast.makeText(Signup.this, error_message, Toast.LENGTH_LONG).show();
				} else if (result.equalsIgnoreCase("SUCCESS")) {
					Toast.makeText(Signup.this, user_message, Toast.LENGTH_LONG).show();
					Intent i = new Intent(Signup.this, HomeScreen.class);
					startActivity(i);
				}
			} else
				Toast.makeText(Signup.this,R.string.connection_error_message, Toast.LENGTH_LONG).show();

		}

	}

}

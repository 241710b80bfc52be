/*
 * Screen that takes an email address, checks it against a pattern, and asks the server for a
 * password reset on a background AsyncTask while a progress dialog is showing. The inner task
 * parses the JSON reply into messages off the UI thread. It then toasts the result on the UI
 * thread and, on success, opens Login. Orientation changes swap the background drawable and
 * reposition the form container using margins converted from dp. The dialog pd is created in
 * onCreate and is used by the task and by onRetainNonConfigurationInstance, so onCreate must have
 * run before either.
 */
package com.vallanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vallanix.web.WebRequester;
import com.vallanix.web.WebService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends Activity{
	
	RelativeLayout gray_wrapper,first_rl_forgot;
	EditText email_edit_text;
	ProgressDialog pd ;

	@Override
	public Object onRetainNonConfigurationInstance() {
	    if(pd.isShowing())
	    {
	    	pd.dismiss();
	    }
	    final ForgotPassword next_activity = this;
	    return next_activity;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Both branches apply the same margins (20, 200, 20, 10 dp); only the background drawable
	    // depends on orientation.
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	first_rl_forgot.setBackgroundResource(R.drawable.landscape_bg);
	    	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.setMargins((int) WebService.dpToPx(20,this), (int) WebService.dpToPx(200,this), (int) WebService.dpToPx(20,this), (int) WebService.dpToPx(10,this));
			gray_wrapper.setLayoutParams(rlp);
		}else{
			first_rl_forgot.setBackgroundResource(R.drawable.loginbg);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlp.setMargins((int) WebService.dpToPx(20,this), (int) WebService.dpToPx(200,this), (int) WebService.dpToPx(20,this), (int) WebService.dpToPx(10,this));
		gray_wrapper.setLayoutParams(rlp);
		}
	 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.forgotpassword);
		
		Button  get_password =(Button)findViewById(R.id.get_password);
		first_rl_forgot = (RelativeLayout)findViewById(R.id.first_rl_forgot);

		gray_wrapper = (RelativeLayout)findViewById(R.id.gray_wrapper);
		email_edit_text = (EditText)findViewById(R.id.email_edit_text);
		email_edit_text.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		email_edit_text.setHint("Email Address");
		// Only a landscape start gets new margins here, with a 195 dp top; a portrait start keeps
		// the layout file's parameters.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
	    	first_rl_forgot.setBackgroundResource(R.drawable.landscape_bg);
	    	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.setMargins((int) WebService.dpToPx(20,this), (int) WebService.dpToPx(195,this), (int) WebService.dpToPx(20,this), (int) WebService.dpToPx(10,this));
			gray_wrapper.setLayoutParams(rlp);
		}
			
		// Built before the listeners are attached, so a click can never reach onPreExecute with pd
		// still null.
		pd = new ProgressDialog(this);
		Button sign_up_button = (Button)findViewById(R.id.register_button);
		
		get_password.setOnClickListener(get_pass_listner);
		sign_up_button.setOnClickListener(sign_up_listner);
	}
	
	
	OnClickListener get_pass_listner =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String email  =email_edit_text.getText().toString().trim();
			// On invalid input valid_data has already marked the field with an error, and no
			// request is sent.
			if(valid_data())
			{
			// From Honeycomb on, executeOnExecutor with the thread pool is used so the task can
			// run alongside other AsyncTasks instead of waiting in the serial queue.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			{
	        	new get_password(email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			}else{
				new get_password(email).execute(new Void[0]);
			}
			}
		}
	};
	
	OnClickListener sign_up_listner =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i =new Intent(ForgotPassword.this,Signup.class);
			startActivity(i);
		}
	};
	
	OnClickListener login_listner =new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i =new Intent(ForgotPassword.this,Login.class);
			startActivity(i);
		}
	};

	
	
	public boolean valid_data()
	{
		boolean flag = true;
		if(email_edit_text.getText().toString().trim()!=null&&email_edit_text.getText().toString().trim().length()>=0&&!email_edit_text.getText().toString().trim().equalsIgnoreCase(""))
		{
			if(!check_valid_email_address(email_edit_text.getText().toString().trim()))
			{
				flag=false;
				email_edit_text.setError("Invalid Email");
			}
		}else{
			flag=false;
			email_edit_text.setError("Invalid Email");
		}
		return flag;
	}
	public boolean check_valid_email_address(String email)
	{
		boolean result = false;
		if(email.length()!=0)
		{
			String pttn ="^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+" +
			"(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
			Pattern p = Pattern.compile(pttn);
			Matcher m = p.matcher(email);
			result = m.matches();
		}
		return result;
	}
	public class get_password extends AsyncTask<Void, Void, String>
	{
		/**
		 * Holds the status at index 0 and the JSON body at index 1.
		 */
		String[] res;
		String email_address,error_message="";
		String system_msg="";
		String user_message="";
		public get_password(String email)
		{
			email_address = email;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setTitle("Loading");
			pd.setMessage("Please wait...");
		    pd.show();
		}
		@Override
		protected String doInBackground(Void... arg0) {
			WebService ws = new WebService(ForgotPassword.this);
			res = ws.forgot_password(email_address);
			// A SUCCESS reply nests user_message and sys_message under "message", while an ERROR
			// reply has them at the top level. A parse failure leaves the messages as empty
			// strings, but the status is still returned.
			if(res!=null&&res[0].equalsIgnoreCase("SUCCESS"))
			{
				
				try {
					JSONObject obj = new JSONObject(res[1]);
					JSONObject j_inner_obj = obj.getJSONObject("message");
					user_message = j_inner_obj.getString("user_message");
					system_msg = j_inner_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(res!=null&&res[0].equalsIgnoreCase("ERROR"))
			{
				try {
					JSONObject j_obj = new JSONObject(res[1]);
					error_message = j_obj.getString("user_message");
					system_msg = j_obj.getString("sys_message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The status string is passed to onPostExecute; null means no response was received.
			if(res!=null&&res.length>0)
			{
				return res[0];
			}else{
				return  null;
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A status other than ERROR or SUCCESS (compared case-insensitively) only closes the
			// dialog and shows nothing.
			pd.dismiss();
			if(result!=null)
			{
				if(result.length()>1&&result.equalsIgnoreCase("ERROR"))
				{
					Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_LONG).show();
				}else if(result.length()>1&&result.equalsIgnoreCase("SUCCESS"))
				{
					Toast.makeText(getApplicationContext(),user_message, Toast.LENGTH_LONG).show();
					Intent i =new Intent(ForgotPassword.this,Login.class);
					startActivity(i);
				}
			}else{
				// With no response, the static WebRequester.error flag decides whether the
				// unexpected-error text or the connection-error text is shown.
				if(WebRequester.error)
				{
					Toast.makeText(ForgotPassword.this, R.string.unexpected_string, Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ForgotPassword.this, R.string.connection_error_message, Toast.LENGTH_LONG).show();
				}
			}
		}
		
	}
	
}

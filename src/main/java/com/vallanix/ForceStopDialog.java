/*
 * Full-screen blocking activity that shows the text passed in the "message" extra and offers two
 * ways out. Update opens the store listing for com.vallanix through a chooser, and cancel finishes
 * the activity and goes to the home screen. The back key is swallowed with a toast, and every
 * screen touch is consumed, so the user cannot continue past it.
 */
package com.vallanix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * ForceStopDialog is shown when the application has to be updated before it
 * can be used further.
 */
public class ForceStopDialog extends Activity {
	TextView force_stop_dialog_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.force_stop);

		// The listener fields are already assigned when onCreate runs, because field initializers
		// run during construction.
		Button force_dialoge_positive_button = (Button) findViewById(R.id.force_dialoge_positive_button);
		force_dialoge_positive_button.setOnClickListener(update_listner);

		Intent i = getIntent();
		force_stop_dialog_message = (TextView) findViewById(R.id.force_stop_dialog_message);
		// If the "message" extra is absent, the text view is given null and shows nothing.
		force_stop_dialog_message.setText(i.getStringExtra("message"));

		Button force_dialoge_negative_button = (Button) findViewById(R.id.force_dialoge_negative_button);
		force_dialoge_negative_button.setOnClickListener(cancel_lilstner);

	}

	/**
	 * updates listener for onUpdatesClick
	 */
	View.OnClickListener update_listner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent();
			// Opens the store listing for package com.vallanix. The chooser lets the user pick
			// which app handles it.
			String final_url = "market://details?id=com.vallanix";
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse(final_url));
			// The chooser asks the user to pick which app opens the market URI instead of using a
			// default.
			Intent c = Intent.createChooser(i, "Complete action using...");
			startActivity(c);
		}
	};

	/**
	 * Every touch action returns true, so all touch events reaching the activity are consumed
	 * here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int eventaction = event.getAction();

		switch (eventaction) {
		default:
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// Only the back key is consumed, with a toast asking for an update. Other keys return
		// false and keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			b = true;
			Toast.makeText(ForceStopDialog.this, "Please update application.", Toast.LENGTH_SHORT).show();
		}
		return b;
	}

	/**
	 * cancel_listner is the listener for onCancelClick
	 */
	View.OnClickListener cancel_lilstner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// The activity finishes before the home screen is started, so it is not left on the
			// back stack.
			ForceStopDialog.this.finish();
			startActivity(intent);

		}
	};

}

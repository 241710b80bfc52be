/*
 * Opens a web page in a browser chosen by the user, then closes itself without waiting for user
 * input.
 */
package com.vallanix;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

public class Notification_receiver extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.test1);
		Intent i = new Intent();
		String final_url = "https://www.storagevault.example/pricing.php";

		// Opens the pricing page in a browser chosen by the user
		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		i.setData(Uri.parse(final_url));
		// Starts the browser in its own task, apart from this activity, which is closing.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// finish only schedules the teardown, so the startActivity call below still runs.
		finish();
		Intent c = Intent.createChooser(i, "Complete action using...");

		startActivity(c);
		

	}

}

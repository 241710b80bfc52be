/*
 * A title-less dialog built from the custom_dialog layout that hides the layout's text field,
 * shows a fixed delete-confirmation message and closes when its negative button is tapped.
 */
package com.vallanix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CustomDialog extends Dialog {
	Context con;

	public CustomDialog(Context context) {
		super(context);
		this.con = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.custom_dialog);
		EditText dialog_edit_text = (EditText) findViewById(R.id.dialog_edit_text);
		// The layout serves more than one purpose, so the unused input field is removed from
		// layout with GONE rather than just hidden.
		dialog_edit_text.setVisibility(View.GONE);

		// for delete operation
		TextView delete_text_view = (TextView) findViewById(R.id.delete_text_view);
		delete_text_view.setVisibility(View.VISIBLE);
		delete_text_view.setText(R.string.are_you_sure_folder);

		Button positive_button = (Button) findViewById(R.id.dialoge_positive_button);
		Button negative_button = (Button) findViewById(R.id.dialoge_negative_button);

		positive_button.setText("OK");
		// Only the negative button gets a listener in this class, and tapping it just closes the
		// dialog.
		negative_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}

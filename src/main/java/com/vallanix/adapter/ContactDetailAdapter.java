/*
 * Shows a list of phone number strings, one row each, with the number, a call icon and a message
 * icon. getView inflates a row once, caches its child views in a ViewHolder stored as the row's
 * tag, and on reuse only rebinds the text and the two click listeners. The call icon opens a
 * chooser over dial handlers for a tel: URI. The message icon opens a chooser over send-to
 * handlers for an smsto: URI with an empty sms_body extra. Both start through the Context given to
 * the constructor.
 */
package com.vallanix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanix.R;

import java.util.ArrayList;

public class ContactDetailAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	ArrayList<String> contact_no;
	Context con;

	public ContactDetailAdapter(Context c,ArrayList<String> phone_no){
		con=c;
		contact_no=phone_no;
		mInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return contact_no.size();
	}

	public Object getItem(int pos) {
		return contact_no.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}
	static class ViewHolder {
		TextView contact_text_view;
		ImageView phone_image_view,message_img_view;
	}
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.contact_detail_list_item, null);
			holder.contact_text_view=(TextView)v.findViewById(R.id.phone_no_tv);
			holder.phone_image_view=(ImageView)v.findViewById(R.id.call_img_view);
			// The call icon is the same for every row, so it is set once when the row is inflated
			// rather than on each bind.
			holder.phone_image_view.setImageResource(R.drawable.callicon);
			holder.message_img_view=(ImageView)v.findViewById(R.id.message_img_view);

			v.setTag(holder);

		} else {

			holder = (ViewHolder) v.getTag();
		}


		holder.contact_text_view.setText(contact_no.get(position));


		// Listeners are replaced on every bind so that a recycled row dials or messages the number
		// at its current position, not the one it was first inflated for.
		holder.phone_image_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/*
				 * open the dialer with this number
				 */
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
			    callIntent.setData(Uri.parse("tel:" +contact_no.get(position)));

			    //start your chooser
			    Intent chooser = Intent.createChooser(callIntent, "Complete action using");
			    con.startActivity(chooser);
			    
			}
		});
		
		
		holder.message_img_view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//sms URI
				Uri sms_uri = Uri.parse("smsto:"+contact_no.get(position));

				Intent sms_intent = new Intent(android.content.Intent.ACTION_SENDTO, 
						sms_uri);
				sms_intent.putExtra("sms_body", "");

				//start your chooser
				Intent c = Intent.createChooser(sms_intent, "Complete action using");
				con.startActivity(c);


			}
		});


		return v;


	}

}

/*
 * Lists contacts with checkboxes so the user can pick which ones to import. The constructor
 * chooses the mode: the five-argument one holds an email-only list, the four-argument one holds
 * phone contacts whose names, emails and numbers are shown. Checkbox taps write the choice into
 * the contact model and move the static selected_counter, which each new adapter resets to zero.
 */
package com.vallanix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallanix.R;
import com.vallanix.model.ContactModel;

import java.util.ArrayList;

public class ImportContactAdapter extends BaseAdapter{

	Context context;
	LayoutInflater mInflater;
	ArrayList<ContactModel> phone_list,email_list;
	int flag;
	/**
	 * Shared by all instances and reset by each constructor, so it counts selections in the newest
	 * adapter.
	 */
	public static int selected_counter = 0;
	String inner_sep;
	boolean debug = false;
	/**
	 * The given list is stored as email_list, which puts the adapter in email mode.
	 */
	public ImportContactAdapter(Context con,int flag,ArrayList<ContactModel> phone_model, int index, String sep)
	{
		context = con;
		this.flag = flag;
		mInflater = (LayoutInflater) con.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
		selected_counter = 0;
		this.inner_sep = sep;
		this.email_list = phone_model;
		if(debug)
		Log.i("in", "constructior"+email_list.size());
	}
	/**
	 * Stores the list as phone_list and leaves email_list null, which puts the adapter in phone
	 * mode.
	 */
	public ImportContactAdapter(Context con,int flag,ArrayList<ContactModel> phone_model, String sep)
	{
		context = con;
		this.flag = flag;
		selected_counter = 0;
		this.inner_sep = sep;
		mInflater = (LayoutInflater) con.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
		this.phone_list = phone_model;
		
	}

	@Override
	public int getCount() {
		
		// Each constructor sets exactly one list, so the non-null one supplies the count.
		return email_list!=null?email_list.size():phone_list.size();
	}

	@Override
	public Object getItem(int pos) {
		return email_list!=null?email_list.get(pos):phone_list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		
		
		ViewHolder holder;
		if(v == null){
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.import_contact_item, null);
			holder.contact_name_text_view = (TextView)v.findViewById(R.id.contact_name_text_view);
			holder.contact_email_textview = (TextView)v.findViewById(R.id.contact_email_text_view);
			holder.contact_no_text_view = (TextView)v.findViewById(R.id.contact_no_text_view);
			holder.check_box = (CheckBox)v.findViewById(R.id.contact_list_check_box);	
			// Attached once per inflated row; the listener finds its contact through the tag
			// refreshed on every bind.
			holder.check_box.setOnClickListener(check_box_click_listner);
			v.setTag(holder);
		}else{
			holder = (ViewHolder)v.getTag();
		}
		
			// Reset on each bind because a recycled row may now show another position.
			holder.check_box.setTag(Integer.valueOf(pos));
			if(email_list !=null && email_list.size()>0)
			{
				holder.contact_name_text_view.setText(email_list.get(pos).get_email());
				holder.contact_email_textview.setVisibility(View.GONE);
				holder.contact_no_text_view.setVisibility(View.GONE);
			}else if(phone_list!=null && phone_list.size()>0)
			{
				holder.contact_name_text_view.setText(phone_list.get(pos).get_name());
				if(debug)
				Log.i("name", "is"+phone_list.get(pos).get_name());
				if((phone_list.get(pos).get_email_al())!=null && phone_list.get(pos).get_email_al().size()>0)
				{
					// The list's toString gives "[a, b]", which becomes "a,b".
					String temp_email = phone_list.get(pos).get_email_al().toString().replace(
							"[", "").replace("]", "").replace(", ",",");
					if(debug)
				Log.i("email", "is"+temp_email);
					holder.contact_email_textview.setText(temp_email);
					holder.contact_email_textview.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.contact_email_textview.setVisibility(View.GONE);
				}
				if(((phone_list.get(pos).get_contact_no_al())!=null && phone_list.get(pos).get_contact_no_al().size()>0))
				{
					String temp_phone = phone_list.get(pos).get_contact_no_al().toString().replace(
							"[", "").replace("]", "").replace(", ",",");
					if(debug)
						Log.i("phone", "is"+temp_phone);
					holder.contact_no_text_view.setText(temp_phone);
				}
				else{
					// Cleared so a recycled row does not keep the previous contact's numbers.
					holder.contact_no_text_view.setText("");
				}
			}
			
			// State comes from the model so recycled rows do not keep another contact's check.
			if(phone_list!=null && phone_list.size()>0)
			{
				holder.check_box.setChecked(phone_list.get(pos).get_selected());
			}else
			{
				holder.check_box.setChecked(email_list.get(pos).get_selected());
			}
		
		
		return v;
	}
	
	static class ViewHolder{
		
		TextView contact_name_text_view,contact_email_textview,contact_no_text_view;
		CheckBox check_box;
	}
	/**
	 * A click listener rather than a checked-change one, so setChecked in getView does not fire it
	 * and the counter moves only on user taps.
	 */
	View.OnClickListener check_box_click_listner = new View.OnClickListener() {
		
		@Override
		public void onClick(View buttonView) {
			int pos = (Integer)buttonView.getTag();
			if(debug)
			Log.i("in"+pos, "checked"+((CheckBox)buttonView).isChecked());
			if(phone_list !=null && phone_list.size()>0)
				phone_list.get(pos).set_selected(((CheckBox)buttonView).isChecked());
			else
				email_list.get(pos).set_selected(((CheckBox)buttonView).isChecked());
			// The counter goes up on a check and down on an uncheck, so it tracks the number of
			// checked contacts.
			if(((CheckBox)buttonView).isChecked()){
				selected_counter++;
			}else
				selected_counter--;
		}
	};
	CompoundButton.OnCheckedChangeListener check_listner = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
}

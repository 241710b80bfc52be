/*
 * Feeds a ListView with one row per FolderModel, showing the name and a check box, with no icons.
 * getView reuses rows through the ViewHolder tag, stores the position in the check box tag, and
 * sets the box from the model. The attached checked-change listener writes each change back into
 * that model's selected flag. No static selection list is kept, so the selection lives only in the
 * models.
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
import com.vallanix.model.FolderModel;

import java.util.List;

public class simpleFolderAdapter extends BaseAdapter{


	private List<FolderModel> folder_list;
	Context context;
	boolean debug=false;
	LayoutInflater mInflater; 
		
	
	public simpleFolderAdapter(Context c ,List<FolderModel> f_list) {
		context=c;
		folder_list=f_list;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(debug)
		Log.i("in", "adapter");
	}
	
	@Override
	public int getCount() {
		return folder_list.size();
	}

	@Override
	public FolderModel getItem(int position) {
		return folder_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if(debug)
		Log.i("in", "view"+position);
		if(v==null)
		{
			holder=new ViewHolder();
			v=mInflater.inflate(R.layout.list_item, null);
			holder.folder_name=(TextView)v.findViewById(R.id.folder_name_text_view);
			holder.check_box=(CheckBox)v.findViewById(R.id.check_box);
			// Attached once per inflated row; recycled rows keep it, and it finds its model
			// through the position tag.
			holder.check_box.setOnCheckedChangeListener(check_listner);
			v.setTag(holder);
		}
		else
			holder=(ViewHolder)v.getTag();
		
		holder.folder_name.setText(folder_list.get(position).getName());
		if(debug)
		{
		Log.i("adapter name"+position, "is"+folder_list.get(position).getpath()+"selected"+folder_list.get(position).getSelected()); 
		}
		// Rows whose parent name is "mnt" hide the box. Other rows show it again explicitly,
		// because a recycled row may have been hidden. A null parent name makes this call throw.
		if(folder_list.get(position).getparentname().equals("mnt"))
		{
			holder.check_box.setVisibility(View.GONE);
		}
		else
		{
			holder.check_box.setVisibility(View.VISIBLE);
		}
		// The tag must be set before setChecked below. setChecked can fire onCheckedChanged, which
		// reads the tag, so the write-back reaches the current position's model. The value written
		// is the model's own, so the write changes nothing.
		holder.check_box.setTag(position);
		if(debug)
		Log.i("setting", "chkbox value"+folder_list.get(position).getSelected());
		holder.check_box.setChecked(folder_list.get(position).getSelected());
		if(debug)
		Log.i("setting after", "chkbox value"+holder.check_box.isSelected());
		
		
		return v;
		
		
	}

	public void clearList()
	{
		folder_list.clear();
		if(debug)
		Log.i("clear", "adapter"+folder_list.size());
		this.notifyDataSetChanged();
		
	}
	
	public void addObject(FolderModel reading)
	{
		folder_list.add(reading);
		if(debug)
		Log.i("object", "is"+reading.getName());
		this.notifyDataSetChanged();
	}
	
	
	CompoundButton.OnCheckedChangeListener check_listner=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(debug)
			Log.i("in", "checkboxxxxx"+buttonView.getTag());
			// Assumes the tag holds an Integer position, which getView sets on every bind.
			int pos=(Integer)buttonView.getTag();
			((FolderModel) getItem(pos)).setSelected(isChecked);
		}
	};
	
	
	static class ViewHolder
	{
		TextView folder_name;
		CheckBox check_box;
	}

}

/*
 * Lists PlayListModel entries as rows with a name, an icon picked by content type and a checkbox,
 * and tracks which entries the user ticks. Each checkbox carries its row position as a tag. The
 * checked-change listener copies the box state into the model's selected flag. The click listener,
 * fired only by a user tap, updates CreatePlaylist.selected_counter and the static
 * selected_id_list.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanix.CreatePlaylist;
import com.vallanix.R;
import com.vallanix.model.PlayListModel;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

	Context context;
	ArrayList<PlayListModel> songs_list;
	LayoutInflater mInflater;
	String content_type;
	static class ViewHolder {
		TextView folder_name;
		ImageView folder_image_view;
		CheckBox check_box;
	}
	public static int selected_counter=0;
	/**
	 * Static, so it is shared beyond this adapter instance; each constructor replaces it with an
	 * empty list.
	 */
	public static ArrayList<String> selected_id_list;
	boolean debug=false;

	public PlaylistAdapter(Context c, ArrayList<PlayListModel> id,String type) {

		this.context = c;
		this.songs_list = id;
		this.selected_counter=0;
		this.content_type=type;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selected_id_list=new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return songs_list.size();
	}

	@Override
	public Object getItem(int pos) {
		return songs_list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder.folder_name = (TextView) convertView
					.findViewById(R.id.folder_name_text_view);
			holder.folder_image_view = (ImageView) convertView
					.findViewById(R.id.folder_image_view);
			holder.check_box = (CheckBox) convertView
					.findViewById(R.id.check_box);
			holder.check_box.setOnCheckedChangeListener(check_listner);
			holder.check_box.setOnClickListener(check_box_click_listner);
			convertView.setTag(holder);

		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.folder_name.setText(songs_list.get(pos).get_name());
		// Set the tag before setChecked: on a recycled row setChecked fires check_listner, which
		// reads the tag to pick the model, so a stale tag would write this row's state into
		// another entry.
		holder.check_box.setTag(pos);
		holder.check_box.setChecked(songs_list.get(pos).get_is_selected());
		// Image rows load from the download link through the shared loader, and "image" is matched
		// case-sensitively. A type that matches none of the branches leaves the icon unchanged.
		if(content_type.equals("image"))
			CreatePlaylist.imageLoader_playlist.displayImage(songs_list.get(pos).get_download_link(), holder.folder_image_view, CreatePlaylist.options_playlist);
		else if(content_type.equalsIgnoreCase("music"))
			holder.folder_image_view.setImageResource(R.drawable.mymusics);
		else if(content_type.equalsIgnoreCase("video"))
			holder.folder_image_view.setImageResource(R.drawable.icon_video);
		return convertView;
	}

	View.OnClickListener check_box_click_listner = new View.OnClickListener() {
		public void onClick(View v) {
			int pos=(Integer) v.getTag();
			// Runs after the toggle, so isChecked is the new state. Unticking lowers the counter
			// but not below zero, and removes one matching id if it is present.
			if(((CheckBox) v).isChecked())
			{
				CreatePlaylist.selected_counter++;
				selected_id_list.add(songs_list.get(pos).get_id());
			}
			else
			{
				if(CreatePlaylist.selected_counter!=0)
					CreatePlaylist.selected_counter=CreatePlaylist.selected_counter-1;
				else
					CreatePlaylist.selected_counter=0;
				if(selected_id_list.contains(songs_list.get(pos).get_id()))
					selected_id_list.remove(selected_id_list.indexOf(songs_list.get(pos).get_id()));
			}
		}
	};

	CompoundButton.OnCheckedChangeListener check_listner = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int pos=(Integer) buttonView.getTag();
			// Kept in step so that getView restores the box when the row is rebound.
			songs_list.get(pos).set_is_selected(isChecked);  
			if(debug)
			{
				Log.i("increase", "or decrease counter"+selected_counter);
			}
		}
	};
	public void addObject(PlayListModel model_val) { 		
		this.songs_list.add(model_val);
		this.notifyDataSetChanged(); 
	}
}

/*
 * Feeds a ListView with one row per FolderModel, showing its name, a type icon chosen from the
 * file extension, and a check box for files only. getView inflates a row or reuses one through the
 * ViewHolder in its tag, then binds the row; the check box tag carries the row position so the
 * shared click listener can find the model. Each click writes the new state into the model and
 * updates the static selected_list and checkbox_selected_flag. The constructor resets that static
 * state, so only the most recently built adapter's selections remain. The list passed in is kept
 * as the backing list, and clearList and addObject change it directly.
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

import com.vallanix.R;
import com.vallanix.model.FolderModel;

import java.util.ArrayList;
import java.util.List;

public class SimpleFileAdapter extends BaseAdapter{
	
	private List<FolderModel> folder_list;
	Context context;
	boolean debug=false;
	LayoutInflater mInflater; 
	/**
	 * Static, so all instances share it; each constructor replaces it with a new empty list. A
	 * model is added when its box is checked and removed when it is unchecked.
	 */
	public static ArrayList<FolderModel> selected_list; 
	/**
	 * Goes up on every check and down on every uncheck made through this adapter's click listener.
	 */
	public static  int checkbox_selected_flag=0;
	
	
	public SimpleFileAdapter(Context c ,List<FolderModel> f_list) {
		context=c;
		folder_list=f_list;
		mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Resetting the shared selection state here discards any selections made through an
		// earlier adapter.
		selected_list=new ArrayList<>();
		checkbox_selected_flag=0;
		if(debug)
		{
		Log.i("in", "adapter");
		}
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
		// The id is just the position, so after clearList or addObject the same id can refer to a
		// different entry.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if(debug)
		{
		Log.i("in", "view"+position);
		}
		// A recycled row already has its holder and click listener, so only new rows are inflated
		// and wired.
		if(v==null)
		{
			holder=new ViewHolder();
			v=mInflater.inflate(R.layout.list_item, null);
			holder.folder_name=(TextView)v.findViewById(R.id.folder_name_text_view);
			holder.check_box=(CheckBox)v.findViewById(R.id.check_box);
			// The listener is attached once per inflated row and reads the position from the check
			// box tag, which is why the tag is rewritten on every bind.
			holder.check_box.setOnClickListener(check_box_click_listner);
			holder.folder_image_view=(ImageView)v.findViewById(R.id.folder_image_view);
			v.setTag(holder);
		}
		else
		{   holder=(ViewHolder)v.getTag();
			
		}
		holder.folder_name.setText(folder_list.get(position).getName());
		if(debug)
		{
		Log.i("adapter name"+position, "is"+folder_list.get(position).getName()+"selected"+folder_list.get(position).getSelected()); 
		}
		// getparentname() must not return null here, or this call throws.
		if(folder_list.get(position).getparentname().equals("mnt"))
		{
			holder.check_box.setVisibility(View.GONE);
		}
		// Folders get the folder icon and no check box; every other entry gets a visible box and
		// an icon chosen from its extension.
		if(folder_list.get(position).getIsFolder())
		{
			//for folder path///
			holder.check_box.setVisibility(View.GONE);
			holder.folder_image_view.setImageResource(R.drawable.folder_icon);
		}
		else
		{	holder.check_box.setVisibility(View.VISIBLE);
			// The extension is the text after the last dot. With no dot, lastIndexOf gives -1 and
			// the whole name is used: "README" gives "README" and falls to other_icon, "a.tar.gz"
			// gives "gz", and "photo." gives "".
			String ext=folder_list.get(position).getName().substring(folder_list.get(position).getName().lastIndexOf(".")+1);
			
			//picture file//
			
			 if(ext == null || ext.length()<=0 || ext.equals("")){
				  
				  holder.folder_image_view.setImageResource(R.drawable.other_icon);
			 }
			 else
			 if(ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") ||ext.equalsIgnoreCase("jpeg") )
			 {
			    	holder.folder_image_view.setImageResource(R.drawable.image_file_icon);
			    }
			 //music file//
		    else if(ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("wav") || ext.equalsIgnoreCase("amr"))
			 {
			    	holder.folder_image_view.setImageResource(R.drawable.audio_file_icon);
			}
			 //video file//   
		    else if(ext.equalsIgnoreCase("flv") || ext.equalsIgnoreCase("mp4") || ext.equalsIgnoreCase("avi") || ext.equalsIgnoreCase("3gp"))
			 {
			    	holder.folder_image_view.setImageResource(R.drawable.video_file_icon);
		    } 
			    else if(ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx"))
			{
					     holder.folder_image_view.setImageResource(R.drawable.doc_file_icon);
		    }
			    else if(ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx"))
				{
						 holder.folder_image_view.setImageResource(R.drawable.pptx_file_icon);
			    }
		    	else if(ext.equalsIgnoreCase("pdf"))
				{
						 holder.folder_image_view.setImageResource(R.drawable.pdf_file_icon);
				}
		    	else if(ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx"))
				{
						 holder.folder_image_view.setImageResource(R.drawable.xlsx_file_icon);
				}
		    	else if(ext.equalsIgnoreCase("rar"))
				{
						 holder.folder_image_view.setImageResource(R.drawable.rar_file_icon);
				}
		    	else if(ext.equalsIgnoreCase("txt"))
				{
						 holder.folder_image_view.setImageResource(R.drawable.txt_file_icon);
				}
			    else if(ext.equalsIgnoreCase("zip"))
				{
						 holder.folder_image_view.setImageResource(R.drawable.zip_file_icon);
			    }
		    	else
				{
						 // Any extension not listed above, including a whole dotless name, ends up
						 // here.
						 holder.folder_image_view.setImageResource(R.drawable.other_icon);
				}
		    
		    
		   
		}
		    // The tag has to be updated on recycled rows as well, or a click would change the
		    // model of the row's previous position.
		    holder.check_box.setTag(position);
			if(debug)
			{
			Log.i("setting", "chkbox value"+folder_list.get(position).getSelected());
			}
			// Because selection bookkeeping is done in an OnClickListener, this programmatic
			// setChecked does not touch selected_list or the counter.
			holder.check_box.setChecked(folder_list.get(position).getSelected());
			if(debug)
			{		
			Log.i("setting after", "chkbox value"+holder.check_box.isSelected());
			}
		    return v;
	}

	/**
	 * This empties the caller's list object itself, because the adapter holds it directly.
	 * selected_list and checkbox_selected_flag are left as they were.
	 */
	public void clearList()
	{
		folder_list.clear();
		if(debug)
		{
		Log.i("clear", "adapter"+folder_list.size());
		}
		this.notifyDataSetChanged();
		
	}
	
	/**
	 * Appends to the backing list and refreshes the view once per call, so adding many entries
	 * redraws many times.
	 */
	public void addObject(FolderModel reading)
	{
		folder_list.add(reading);
		if(debug)
		{
		Log.i("object", "is"+reading.getName());
		}
		this.notifyDataSetChanged();
	}
	
	 /**
	  * onClick runs after the box has toggled, so isChecked gives the new state. For example,
	  * checking and then unchecking one row leaves the counter at 0 and selected_list empty.
	  */
	 View.OnClickListener check_box_click_listner=new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	                if(debug)
	        		{
	        		Log.i("in", "checkboxxxxx"+view.getTag());
	        		}
	                 int position = (Integer) view.getTag();
	                 boolean flag=((CheckBox)view).isChecked();
	                 ((FolderModel) getItem(position)).setSelected(flag);
	                 if(flag)
	             	{
	            	 checkbox_selected_flag++;
	             	selected_list.add((FolderModel) getItem(position));
	             	}
	             	else
	             	{
	             		checkbox_selected_flag--;
	             		// FolderModel does not override equals, so contains and indexOf match by
	             		// identity, and only the first matching entry is removed.
	             		if(selected_list.contains((FolderModel) getItem(position)))
	             		selected_list.remove(selected_list.indexOf((FolderModel) getItem(position)));
	             	}
	        }
	};
	CompoundButton.OnCheckedChangeListener check_listner=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
	
	
	/**
	 * Caches the row's child views so that rebinding does not repeat the findViewById lookups.
	 */
	static class ViewHolder
	{
		TextView folder_name;
		CheckBox check_box;
		ImageView folder_image_view;
	}

}

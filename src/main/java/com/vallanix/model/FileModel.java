/*
 * Describes one file entry: its name, path, parent name, size, and last-modified date and time,
 * all kept as strings, plus a synced parent path and a selection flag. The strings are null until
 * set and are stored as given, with no parsing or checks. The setters and getters simply pair up,
 * except that setSyncedPath and getSyncedPath use the sync_parent_path field.
 */
package com.vallanix.model;

public class FileModel {
	
	String file_name;
	String file_path;
	String file_parent_name;
	String last_modified_time;
	String last_modified_date;
	String file_size;
	String sync_parent_path;
	/**
	 * Starts false, so a new entry is unselected until setSelected(true) is called.
	 */
	boolean is_selected=false;
	
	public FileModel() {
		
	}
	public void setName(String name)
	{
		file_name=name;
	}
	public void setPath(String path)
	{
		file_path=path;	
	}
	public void setLastModifiedTime(String time)
	{
		last_modified_time=time;	
	}
	public void setParentName(String parent_name)
	{
		file_parent_name=parent_name;	
	}
	public void setSelected(boolean flag)
	{
		is_selected=flag;	
	}
	public void setFileSize(String size)
	{
		file_size=size;	
	}
	public void setLastModifiedDate(String date)
	{
		last_modified_date=date;	
	}
	public void setSyncedPath(String path)
	{
		sync_parent_path=path;	
	}
	public String getFileSize()
	{
		return file_size;
	}
	public String getLastModifiedDate()
	{
		return last_modified_date;
	}
	public String getSyncedPath()
	{
		return sync_parent_path;
	}
	public String getName()
	{
		return file_name;
	}
	public String getpath()
	{
		return file_path;
	}
	public String getparentname()
	{ return file_parent_name;
	}
	public boolean getSelected()
	{
		return is_selected;
	}
	public String getLastModifiedTime()
	{
		return last_modified_time;
	}
}

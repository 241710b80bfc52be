/*
 * Describes one entry shown by the adapters: its name, path, parent name and synced path, a
 * selection flag that starts false, and an is_folder flag that starts true. Because is_folder
 * defaults to true, SimpleFileAdapter shows an entry as a folder unless setIsFolder(false) is
 * called.
 */
package com.vallanix.model;

public class FolderModel {
	
	String folder_name;
	String folder_path;
	/**
	 * Both adapters call equals on this value while binding, so it must be set to a non-null value
	 * before the entry is shown.
	 */
	String folder_parent_name;
	String parent_synced_path;
	/**
	 * The adapters read this flag to set the check box and write it back when the box changes.
	 */
	boolean is_selected=false;
	boolean is_folder=true;
	
	public FolderModel() {
		
	}
	public void setName(String name)
	{
		folder_name=name;
	}
	public void setPath(String path)
	{
		folder_path=path;	
	}
	public void setParentName(String parent_name)
	{
		folder_parent_name=parent_name;	
	}
	public void setSelected(boolean flag)
	{
		is_selected=flag;	
	}
	public void setSyncedPath(String path)
	{
		parent_synced_path=path;	
	}
	public void setIsFolder(boolean flag)
	{
		is_folder=flag;	
	}
	public boolean getIsFolder()
	{
		return is_folder;
	}
	
	public String getName()
	{
		return folder_name;
	}
	public String getpath()
	{
		return folder_path;
	}
	public String getparentname()
	{ return folder_parent_name;
	}
	public boolean getSelected()
	{
		return is_selected;
	}
	public String getSyncedPath()
	{
		return parent_synced_path;
	}
}

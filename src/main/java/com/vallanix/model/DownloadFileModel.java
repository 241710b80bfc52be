/*
 * Pairs a file id with two path strings, file_path and file_real_path, set and read through plain
 * accessors. Each field stays null until its setter runs.
 */
package com.vallanix.model;

public class DownloadFileModel {
	String fid;
	String file_path;
	String file_real_path;

	public DownloadFileModel()
	{
		
	}
	public void setfid(String f_id)
	{
		fid=f_id;
	}
	public void setPath(String path)
	{
		file_path=path;	
	}
	public void setrealpath(String realpath)
	{
		file_real_path=realpath;	
	}
	public String getfid()
	{
		return fid;	
	}
	public String get_file_path()
	{
		return file_path;	
	}
	public String get_real_path()
	{
		return file_real_path;	
	}
	
}

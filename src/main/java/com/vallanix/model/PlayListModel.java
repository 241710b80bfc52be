/*
 * Holds one playlist item: its name, id, type, playlist id, download link and an optional bitmap,
 * plus a selection flag and a delete flag. The strings and the bitmap are null until set. Every
 * accessor only stores or returns a field.
 */
package com.vallanix.model;

import android.graphics.Bitmap;

public class PlayListModel {
	String name,id,type,playlist_id,download_link;
	/**
	 * Both flags start false, so a new item is neither selected nor marked for deletion.
	 */
	boolean is_selected=false,delete_flag=false;
	Bitmap img_bmp;
	public PlayListModel() {
	} 
	public void set_name(String name)
	{
		this.name=name;
	}
	public void set_img_bitmap(Bitmap bmp)
	{
		this.img_bmp=bmp;
	}
	public void set_id(String id)
	{
		this.id=id;
	}
	public void set_is_selected(boolean selected)
	{
		is_selected=selected;
	}
	public void set_type(String ty)
	{
		this.type=ty;
		
	}
	
	/**
	 * Stores into playlist_id, which get_play_list_id returns.
	 */
	public void set_platlist_id(String pid)
	{
		playlist_id=pid;
	}
	public void set_download_link(String d_link)
	{
		this.download_link=d_link;
	}
	public void set_delete_flag(boolean flag)
	{
		delete_flag=flag;
	}
	public String get_download_link()
	{
		return download_link;
	}
	public boolean get_delete_flag()
	{
		return delete_flag;
	}
	public Bitmap get_bitmap()
	{
		return img_bmp;
	}
	public String get_type()
	{
		return type;
	}
	
	public String get_play_list_id()
	{
		return playlist_id;
	}
	public String get_id()
	{
		return id;
	}
	public String get_name()
	{
		return name;
	}
	public boolean get_is_selected()
	{
		return is_selected;
	}

}

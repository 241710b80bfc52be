/*
 * Holds one shared file or folder: its token, folder flag, name, a base64 image string and Bitmap,
 * a thumbnail URL, and three lists of ShareParseModel entries for private, member and public
 * sharing. Setters store the given references as they are, so a list the caller changes later is
 * seen through the getters too.
 */
package com.vallanix.model;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;

public class SharedFileModel {
	/**
	 * Starts false and no method here changes it; while it is false the two size logs are skipped.
	 */
	boolean debug=false;
	String f_token;
	int is_folder;
	String file_name;
	String base64string;
	Bitmap bmp;
	ArrayList<ShareParseModel> private_sharing_ids;
	ArrayList<ShareParseModel> member_sharing_ids;
	ArrayList<ShareParseModel> public_sharing_ids;
	String thumb_url;
	public void set_ftoken(String ftoken)
	{
		this.f_token=ftoken;
	}
	public void set_is_folder(int folder)
	{
		is_folder=folder;
	}
	public void set_file_name(String name)
	{
		file_name=name;
	}
	public void set_image_base64string(String img_name)
	{
		base64string=img_name;
	}
	public void set_img_bitmap(Bitmap img_bitmap)
	{
		bmp=img_bitmap;
	}
	public void set_private_sharing_ids(ArrayList<ShareParseModel>al)
	{
		private_sharing_ids=al;
		// With debug on, the list passed in must be non-null, since size() is called on it.
		if(debug)
		Log.i("in","file model"+private_sharing_ids.size());
	}
	public void set_member_sharing_ids(ArrayList<ShareParseModel> al1)
	{
		member_sharing_ids=al1;
	}
	public void set_public_sharing_id(ArrayList<ShareParseModel> spm)
	{
		public_sharing_ids=spm;
	}
	public void set_thumb_url(String t_url)
	{
		thumb_url=t_url;
	}
	public String get_thumb_url()
	{
		return thumb_url;
	}
	public ArrayList<ShareParseModel> get_public_sharing_ids()
	{
		return public_sharing_ids;
	}
	public ArrayList<ShareParseModel> get_private_sharing_ids()
	{
		if(debug)
		Log.i("private","sharing ids are"+private_sharing_ids.size());
		return private_sharing_ids;
	}
	public ArrayList<ShareParseModel> get_member_sharing_ids()
	{
		return  member_sharing_ids;
	}
	public Bitmap  get_bitmap()
	{
		return bmp;
	}
	public String get_image_base64string()
	{
		return base64string;
	}
	public String get_ftoken()
	{
		return f_token;
	}
	public int  is_folder()
	{
		return is_folder;
	}
	public String get_file_name()
	{
		return file_name;
	}

}

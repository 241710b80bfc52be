/*
 * Carries one entry's names, links, ids, size, paths, type, login date and time, and image data as
 * strings, each with a setter and getter. Every string field starts as "" except download_link,
 * which starts null. img_bitmap also starts null. No value is checked or converted here.
 */
package com.vallanix.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class DeviceModel implements Parcelable{
	String device_name="";
	/**
	 * Unlike the other strings, this one has no "" default, so get_download_link returns null
	 * until it is set.
	 */
	String download_link;
	String last_login_date="";
	String last_login_time="";
	/**
	 * set_device_id and get_device_id read and write fid; set_parent_id and get_parent_id read and
	 * write pid.
	 */
	String fid="";
	String pid="";
	String size="";
	String local_path="";
	String real_path="";
	String file_type="";
	String share_link="";
	String encrypted_path="";
	/**
	 * base64img and img_bitmap are set independently, and nothing here converts one into the
	 * other.
	 */
	String base64img="";
	Bitmap img_bitmap=null;
	String device_type="";
	String alias_name="";
	String thumb_link="";

	public DeviceModel() {
	}
	public void set_file_type(String filetype)
	{
		file_type=filetype;
	}
	public void set_download_link(String link)
	{
		download_link=link;
	}
	public void set_share_link(String sharelink)
	{
		share_link=sharelink;
	}
	public void set_encrpted_path(String enc_path)
	{
		encrypted_path=enc_path;
	}
	public void set_img_bitmap(Bitmap bmp)
	{
		img_bitmap=bmp;
	}
	public void set_device_name(String name)
	{
		device_name=name;
	}
	public void set_device_id(String id)
	{
		fid=id;
	}
	public void set_parent_id(String p_id)
	{
		pid=p_id;
	}

	public void set_size(String fsize)
	{
		size=fsize;
	}
	public void set_local_path(String path)
	{
		local_path=path;
	}
	public void set_real_path(String realpath)
	{
		real_path=realpath;
	}
	public void set_last_login_date(String date)
	{
		last_login_date=date;
	}
	public void set_last_login_time(String time)
	{
		last_login_time=time;
	}
	public void set_image_base64string(String img)
	{
		base64img=img;
	}
	public void set_device_type(String device)
	{
		device_type=device;
	}
	/**
	 * The parameter named device_name is stored in alias_name, not in the device_name field.
	 */
	public void set_device_alias_name(String device_name)
	{
		alias_name=device_name;
	}
	public void set_thumb_link(String t_link)
	{
		thumb_link=t_link;
	}
	public String get_alias_name()
	{
		return alias_name;
	}
	public String get_device_type()
	{
		return device_type;
	}
	public String get_image_base64string()
	{
		return base64img;
	}
	public Bitmap get_bitmap()
	{
		return img_bitmap;
	}
	public String get_file_type()
	{
		return file_type;
	}
	public String get_encrpted_path()
	{
		return encrypted_path;
	}
	public String get_device_name()
	{
		return device_name;
	}
	public String get_last_login_date()
	{
		return last_login_date;
	}
	

	public String get_last_login_time()
	{
		return last_login_time;
	}

	public String get_download_link()
	{
		return download_link;
	}
	public String get_device_id()
	{
		return fid;
	}
	public String get_parent_id()
	{
		return pid;
	}

	public String get_size()
	{
		return size;
	}
	public String get_local_path()
	{
		return local_path;
	}
	public String get_real_path()
	{
		return real_path;
	}
	public String get_share_link()
	{
		return share_link;
	}
	public String get_thumb_link()
	{
		return thumb_link;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}

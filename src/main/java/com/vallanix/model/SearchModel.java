/*
 * Plain mutable holder for one search result item: its name, id, file type, local image path and
 * decoded Bitmap, encrypted download path, share link, contact details, a sync flag and a
 * thumbnail link. Each setter stores its argument unchanged and each getter returns it; nothing is
 * validated or derived. Getter names do not always mirror setter names, for example set_item_id
 * pairs with get_id and set_file_type with get_type.
 */
package com.vallanix.model;

import android.graphics.Bitmap;

public class SearchModel {
	String item_name;
	String item_id;
	String txt_file_type;
	String image_path;
	Bitmap img_bmp;
	String encrpted_path;
	String item_share_link;
	String contact_no;
	String contact_email;
	/**
	 * Zero until set_is_sync is called; the class itself gives no meaning to particular values.
	 */
	int is_sync;
	String thumb_link;
	public void set_name(String name)
	{
		item_name=name;
	}
	public void set_item_id(String id)
	{
		item_id=id;
	}
	public void set_file_type(String type)
	{
		txt_file_type=type;
	}
	public void set_image_path(String path)
	{
		image_path=path;	
	}
	public void set_image_bitmap(Bitmap bmp)
	{
		img_bmp=bmp;
	}
	public void set_encrypted_download_path(String enc_path)
	{
		encrpted_path=enc_path;
	}
	public void set_item_share_link(String share_link)
	{
		item_share_link=share_link;
	}
	public void set_contact_no(String con_no)
	{
		contact_no=con_no;
	}
	public void set_contact_email(String con_email)
	{
		contact_email=con_email;
	}
	public void set_is_sync(int sync)
	{
		is_sync=sync;
	}
	public void set_thumb_link(String t_link)
	{
		thumb_link=t_link;
	}
	public String get_thumb_link()
	{
		return thumb_link;
	}
	public int get_is_sync()
	{
		return is_sync;
	}
	public String get_contact_no()
	{
		return contact_no;
	}
	public String get_contact_email()
	{
		return contact_email;
	}
	public String get_item_share_link()
	{
		return item_share_link;
	}
	public String get_encrypted_downlaod_path()
	{
		return encrpted_path;
	}
	public String get_name()
	{
		return item_name;
	}
	public String get_id()
	{
		return item_id;
	}
	public String get_type()
	{
		return txt_file_type;
	}
	public String get_image_path()
	{
		return image_path;
	}
	public Bitmap get_image_bitmap()
	{
		return img_bmp;
	}

}

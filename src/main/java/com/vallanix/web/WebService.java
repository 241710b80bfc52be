/*
 * Connects the Android app to a remote action endpoint. Nearly every public method builds flat
 * key/value lists (the action under "act", then the request fields), hands them with the user
 * token to a WebRequester, and turns the JSON reply into a two-element status/result array through
 * parse_json_response. The constructor must run first: it reads the user id, device id, tokens and
 * server base address from shared preferences and builds url, while the static token and
 * device_token are overwritten by each new instance and so are shared by all of them. File uploads
 * split the source into 262144-byte pieces, copy each to a scratch file on external storage and
 * send one request per piece, stopping at the first reply that is not SUCCESS. A few methods use
 * HttpClient or URL connections directly, and the directory-structure methods keep server listings
 * in app-private files as entries ending in "?".
 */
package com.vallanix.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.vallanix.model.ContactModel;
import com.vallanix.model.DeviceModel;
import com.vallanix.model.DownloadFileModel;
import com.vallanix.model.FileModel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebService
{
	/**
	 * Requests one page of a playlist's items, sending maxrecs from max_records and pagenum from
	 * currentpage. Returns the status/result pair, or null when no usable reply came back.
	 */
	public String[] get_song_real_path_all(String pid,int currentpage)
	{
		String[] response=null;
		HttpPost httppost = new HttpPost(url);
		String action="playlist_getitems";
		WebRequester wr=new WebRequester(con);
		// Request lists are flat, with each key followed directly by its value, so entries must
		// always be added in pairs; an odd addition would shift every later key into a value slot.
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		// The user token here is user_id, which the constructor reads from the same preference key
		// as token, so both carry the same value.
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(user_id);
		token_params.add("playlist_token");
		token_params.add(pid);
		ArrayList<String> op_parms=new ArrayList<String>();
		op_parms.add("maxrecs");
		op_parms.add(""+max_records);
		op_parms.add("pagenum");
		op_parms.add(""+currentpage);
		String res=wr.make_request(temp_param,token_params,op_parms);
		// A body of zero or one character counts as no reply and leaves the result null; every
		// request method here applies the same guard before parsing.
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/**
	 * Asks for a device download link for one file token. download_file depends on this reply's
	 * result JSON holding file_name and download_link.
	 */
	public String[] get_song_real_path(String id)
	{
		String[] response=null;
		HttpPost httppost = new HttpPost(url);
		String action="files_getfiledownloadlinkfordevice";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("file_token");
		token_params.add(id);
		// No optional parameter list goes with this lookup; only the action and the two tokens are
		// sent.
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_playlist()
	 * 
	 * Task:-to get_all playlist
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 */
	public String[] get_playlist(String type)
	{
		// The UI type is mapped to the server content type. Image and video pass through, music
		// becomes audio, and any other value leaves content_type empty. Matching ignores case, and
		// type must not be null.
		String[] response=null;
		String final_type="";
		if(type.equalsIgnoreCase("image"))
		{
			final_type="image";
		}
		else if(type.equalsIgnoreCase("music"))
		{
			final_type="audio";
		}
		else if(type.equalsIgnoreCase("video"))
		{
			final_type="video";
		}
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("playlist_get");
		temp_param.add("content_type");
		temp_param.add(final_type);
		// This four-argument form of make_request takes the user token as a plain string, an
		// optional extra token third (null here) and optional extra parameters last.
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-add_items_toplaylist
	 * 
	 * Task:-to add items to a playlist
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] add_items_toplaylist(String playlist_id,String ids,String type)
	{
		// ids travels as a single item_token value, so several items have to arrive already joined
		// into one string.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("playlist_additems");
		temp_param.add("item_token");
		temp_param.add(ids);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("playlist_token");
		token_params.add(playlist_id);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/**
	 * Creates a playlist and fills it in one request. ids is a comma-separated list of tokens, as
	 * the debug count shows: three tokens split to a length of 3. The type mapping is the same as
	 * in get_playlist.
	 */
	public String[] create_play_list_on_web(String play_list_name,String ids,String type,String pid)
	{
		String[] response=null;
		String final_type="";
		if(type.equalsIgnoreCase("image"))
		{
			final_type="image";
		}
		else if(type.equalsIgnoreCase("music"))
		{
			final_type="audio";
		}
		else if(type.equalsIgnoreCase("video"))
		{
			final_type="video";
		}
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("playlist_create");
		temp_param.add("content_type");
		temp_param.add(final_type);
		temp_param.add("playlist_name");
		temp_param.add(play_list_name);
		temp_param.add("item_token");
		temp_param.add(ids);
		if(debug1)
		{
			String[] temp_arr=ids.split(",");
			Log.i("sending","ids length"+temp_arr.length);
		}
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_music()
	 * 
	 * Task:-to get all music files
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_music(String type)
	{
		// Lists files of one content type for building a new playlist. It asks for 45 by 45
		// thumbnails with resize set to 1, the same options the search, shared-file and device
		// listings send.
		String[] response=null;
		String final_type="";
		if(type.equalsIgnoreCase("image"))
		{
			final_type="image";
		}
		else if(type.equalsIgnoreCase("music"))
		{
			final_type="audio";
		}
		else if(type.equalsIgnoreCase("video"))
		{
			final_type="video";
		}
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("playlist_getitem_newplaylist");
		temp_param.add("content_type");
		temp_param.add(final_type);
		ArrayList<String> op_params=new ArrayList<String>();
		op_params.add("wid");
		op_params.add("45");
		op_params.add("ht");
		op_params.add("45");
		op_params.add("resize");
		op_params.add("1");
		String res=wr.make_request(temp_param,token,null,op_params);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_music_for_add_more
	 * 
	 * Task:-to get the files that can be added to a playlist
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 */
	public String[] get_music_for_add_more(String playlist_id,String type)
	{
		// Fetches files that can still be added to an existing playlist. Unlike get_music, it
		// identifies the playlist by token and sends no content_type.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("playlist_getitem_addmore");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("playlist_token");
		token_params.add(playlist_id);
		ArrayList<String> op_params=new ArrayList<String>();
		op_params.add("wid");
		op_params.add("45");
		op_params.add("ht");
		op_params.add("45");
		op_params.add("resize");
		op_params.add("1");
		String res=wr.make_request(temp_param,token_params,op_params);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/**
	 * Wraps the general create_contact for one email and one phone and reduces the reply to a
	 * code. It returns null when nothing usable came back and "1" on SUCCESS. It returns "0" when
	 * the result JSON has sys_message equal to contact_exists, and otherwise the raw result text.
	 */
	public String create_contact(String first,String second,String name)
	{
		ArrayList<String> settings=new ArrayList<String>();
		ArrayList<ArrayList<String>> values=new ArrayList<ArrayList<String>>();
		settings.add("Email");
		values.add(new ArrayList<String>(Arrays.asList(first)));
		settings.add("Phone");
		values.add(new ArrayList<String>(Arrays.asList(second)));
		// Flag 0 selects contact_create. The empty contact token is only read by the edit path.
		String[] res=create_contact(settings,values,name,0,"");
		if(res==null)
			return null;
		if(res[0].equalsIgnoreCase("SUCCESS"))
			return "1";
		try
		{
			// A result that is not a JSON object, or has no sys_message, throws JSONException, and
			// the raw result text is returned instead.
			return new JSONObject(res[1]).getString("sys_message").equals("contact_exists")?"0":res[1];
		}
		catch(JSONException e)
		{
			return res[1];
		}
	}
	/**
	 * Imports many contacts in one contact_import request. Every key for the i-th contact is
	 * prefixed with i+1, so the first contact uses 1_contact_name, 1_txtPhone0 and so on.
	 */
	public String[] create_all_contacts(ArrayList<ContactModel> cm,ArrayList<String> contact_settings,int flag)
	{
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("contact_import");
		for(int i=0;i<cm.size();i++)
		{
			temp_param.add((i+1)+"_contact_name");
			temp_param.add(cm.get(i).get_name());
			// total_contact is added once per contact, always with the full count. With three
			// contacts it appears three times, each time with the value 3.
			temp_param.add("total_contact");
			temp_param.add(""+cm.size());
			// Flag 1 sends every phone and every email the contact holds, limited to whichever of
			// Phone and Email appear in contact_settings. Flag 2 sends only the single email from
			// get_email, with a max of 1. Any other flag sends names only.
			if(flag==1)
			{
				if(contact_settings.contains("Phone"))
				{
					ArrayList<String> temp_phone_al=cm.get(i).get_contact_no_al();
					for(int j=0;j<temp_phone_al.size();j++)
					{
						// Example: a first contact with two numbers produces 1_txtPhone0 and
						// 1_txtPhone1, then 1_txtPhone_max with value 2. A contact with no numbers
						// sends only 1_txtPhone_max as 0.
						temp_param.add((i+1)+"_txtPhone"+j);
						temp_param.add(temp_phone_al.get(j));
					}
					temp_param.add((i+1)+"_txtPhone_max");
					temp_param.add(""+temp_phone_al.size());
				}
				if(contact_settings.contains("Email"))
				{
					ArrayList<String> temp_email_al=cm.get(i).get_email_al();
					for(int j=0;j<temp_email_al.size();j++)
					{
						temp_param.add((i+1)+"_txtEmail"+j);
						temp_param.add(temp_email_al.get(j));
					}
					temp_param.add((i+1)+"_txtEmail_max");
					temp_param.add(""+temp_email_al.size());
				}
			}
			else if(flag==2)
			{
				if(contact_settings.contains("Email"))
				{
					temp_param.add((i+1)+"_txtEmail0");
					temp_param.add(cm.get(i).get_email());
					temp_param.add((i+1)+"_txtEmail_max");
					temp_param.add("1");
				}
			}
		}
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/**
	 * Builds a contact create or edit request from two lists in step. str_settings_name holds
	 * field names such as Email or Phone, and values holds one list of entries per name, so values
	 * needs at least as many lists as there are names.
	 */
	public String[] create_contact(ArrayList<String> str_settings_name,ArrayList<ArrayList<String>> values,String name,int flag,String c_token)
	{
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		// Flag 1 selects contact_edit and adds c_token as contact_token further down. Any other
		// flag creates a new contact and leaves c_token out of the request.
		if(flag==1)//for edit
		{
			temp_param.add("contact_edit");
		}
		else
		{
			temp_param.add("contact_create");
		}
		temp_param.add("contact_name");
		temp_param.add(name);
		for(int i=0;i<str_settings_name.size();i++)
		{
			ArrayList<String> temp_val=values.get(i);
			for(int j=0;j<temp_val.size();j++)
			{
				// Keys join "txt", the field name and an index. A field Email with two entries
				// yields txtEmail0, txtEmail1 and txtEmail_max set to 2. An empty entry list sends
				// only txtEmail_max as 0.
				temp_param.add("txt"+str_settings_name.get(i)+(j));
				temp_param.add(temp_val.get(j));
			}
			temp_param.add("txt"+str_settings_name.get(i)+"_max");
			temp_param.add(""+temp_val.size());
		}
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		if(flag==1)
		{
			token_params.add("contact_token");
			token_params.add(c_token);
		}
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_shared_file()
	 * 
	 * Task:-to get all shared files to me
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_shared_file(String share_type,String content_type)
	{
		// share_type and content_type go to the server exactly as passed, with none of the
		// music-to-audio mapping the playlist calls apply. Thumbnail options match the other
		// listings.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("share_getshared");
		temp_param.add("share_type");
		temp_param.add(share_type);
		temp_param.add("content_type");
		temp_param.add(content_type);
		ArrayList<String> op_param=new ArrayList<String>();
		op_param.add("wid");
		op_param.add("45");
		op_param.add("ht");
		op_param.add("45");
		op_param.add("resize");
		op_param.add("1");
		String res=wr.make_request(temp_param,token,null,op_param);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_user_profile()
	 * 
	 * Task:-to get user_profile
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_user_profile()
	{
		// Fetches the signed-in user's details using only the user token.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("user_detail");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_countries()
	 * 
	 * Task:-to get countries 
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_countries()
	{
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("listing_getcountries");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		ArrayList<String> op_params=new ArrayList<String>();
		// Sorts by name and then by id, both ascending. The sort fields and the orders are given
		// as matching comma-separated pairs.
		op_params.add("sort");
		op_params.add("name,id");
		op_params.add("ord");
		op_params.add("ASC,ASC");
		String res=wr.make_request(temp_param,token_params,op_params);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-update_user_profile()
	 * 
	 * Task:-to update users profile
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] update_user_profile(String firstname,String lastname,String company,String designation,String phone,String address,String country,String state,String city,String zip,String image_file_path)
	{
		// Sends the profile fields. With no image path this is one plain request. With an image,
		// the same fields travel with every chunk of the image upload, and the reply to the last
		// chunk sent is returned.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("user_updatedetail");
		temp_param.add("first_name");
		temp_param.add(firstname);
		temp_param.add("last_name");
		temp_param.add(lastname);
		temp_param.add("phone");
		temp_param.add(phone);
		temp_param.add("address");
		temp_param.add(address);
		temp_param.add("city");
		temp_param.add(city);
		temp_param.add("state");
		temp_param.add(state);
		temp_param.add("country");
		temp_param.add(country);
		temp_param.add("zip_code");
		temp_param.add(zip);
		temp_param.add("company");
		temp_param.add(company);
		temp_param.add("designation");
		temp_param.add(designation);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		// An image path of at least one character switches to the chunked upload. A null or empty
		// path sends the plain update in the else branch.
		if(image_file_path!=null&&image_file_path.length()>=1)
		{
			// Chunks are 262144 bytes (1024*256). The double type makes the division below
			// fractional, so Math.ceil can round the chunk count up.
			double chunk_size=1024*256;
			int current_chunk=1;
			try
			{
			File f=new File(image_file_path);
			FileInputStream f_stream=new FileInputStream(f);
			String time="";
			SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			// The upload token comes from the file's modification time. The pattern yyyy-MM-dd
			// HH:mm:ss.SSS is split at the space, then colons and dashes are dropped, giving
			// yyyyMMdd and HHmmss.SSS. The seconds piece keeps its dot and milliseconds because
			// only colons split it.
			String date_time=sdfDateTime.format(new Date(f.lastModified()));
			String date=date_time.substring(0,date_time.indexOf(" "));
			time=date_time.substring(date_time.indexOf(" ")+1);
			if(debug1)
			{
				Log.i("time"+time,"date"+date);
			}
			String[] temp=time.split(":");
			time=temp[0]+temp[1]+temp[2];
			if(debug1)
			{
				Log.e("final","time is"+time);
			}
			temp=date.split("-");
			date=temp[0]+temp[1]+temp[2];
			// Example: a 600000-byte image gives 600000/262144 = 2.29, rounded up to 3 chunks of
			// 262144, 262144 and 75712 bytes. An empty file gives 0 chunks, so the loop never runs
			// and the result stays null.
			int total_chunk=(int) Math.ceil(f.length()/chunk_size);
			for(int i=1;i<=total_chunk;i++)
			{
				// Each pass reads the next chunk from the source stream, which stays open across
				// passes. The chunk is written over a scratch file in temp_folder on external
				// storage, and make_file_request_chunk sends that scratch file.
				byte[] b=new byte[(int) (chunk_size)];
				String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
				File dir_file=new File(mFileName+"/temp_folder");
				if(!dir_file.exists())
				{
					dir_file.mkdir();
				}
				mFileName+="/temp_folder/"+f.getName();
				File temp_file=new File(mFileName);
				if(!temp_file.exists())
				{
					temp_file.createNewFile();
				}
				FileOutputStream f_os=new FileOutputStream(temp_file);
				int m=0;
				m=f_stream.read(b,0,b.length);
				if(m!=0)
				{
					System.out.println("witing bytes"+m);
					f_os.write(b,0,m);
				}
				f_os.close();
				System.out.println("file size after write"+temp_file.length());
				// Four chunk pairs (eight entries) are appended for this request: the shared
				// upload token, the 1-based chunk number, the full file size from f.length() and
				// the chunk count.
				temp_param.add("utoken1");
				temp_param.add(date+time);
				temp_param.add("chunknum1");
				temp_param.add(current_chunk+"");
				temp_param.add("filesize1");
				temp_param.add(f.length()+"");
				temp_param.add("maxchunk1");
				temp_param.add(total_chunk+"");
				String res=wr.make_file_request_chunk(temp_param,token,null,null,mFileName);
				// Removes exactly those eight trailing entries so the next chunk starts again from
				// the profile fields alone. Adding or removing a chunk pair above means changing
				// this count too.
				temp_param.subList(temp_param.size()-8,temp_param.size()).clear();
				if(res!=null&&res.length()>1)
				{
					response=parse_json_response(res);
				}
				// On SUCCESS the chunk number advances and the scratch copy is removed. Any other
				// status, or no reply, also removes it, then reopens the source stream at its
				// start and leaves the loop with that reply as the result.
				if(response!=null&&response[0].equalsIgnoreCase("SUCCESS"))
				{
					current_chunk++;
					if(dir_file.exists())
					{
						dir_file.delete();
					}
					if(temp_file.exists())
					{
						temp_file.delete();
					}
				}
				else
				{
					if(dir_file.exists())
					{
						dir_file.delete();
					}
					if(temp_file.exists())
					{
						temp_file.delete();
					}
					try
					{
						f_stream.close();
						f_stream=new FileInputStream(f);
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
			}
			catch(Exception e)
			{
				
			}
		}
		else
		{
			// Without an image, the fields go with the token list in one request.
			String res=wr.make_request(temp_param,token_params,null);
			if(res!=null&&res.length()>1)
			{
				response=parse_json_response(res);
			}
		}
		return response;
	}
	/*
	 * function:-unshare_link()
	 * 
	 * task:-unshare_files
	 * 
	 * output:- Output is string as follow:
	 * 			Index 0:- status
	 * 			Index 1:- result
	 * 
	 */
	public String[] unshare_link(String s_tokens)
	{
		// Unshares the given share token. s_tokens is sent as a single share_token value.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("share_unshare");
		temp_param.add("share_token");
		temp_param.add(s_tokens);
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * function name:-change_alias_name()
	 * 
	 * task:-to change the alias name of file
	 * 
	 * out put:- Output string array as follow:
	 * 		   Index 0:- status
	 * 		   Index 1:- result
	 */
	public String[] change_alias_name(String fid,String alias_name)
	{
		// Renames a file to alias_name, marking the request as coming from android. user_id serves
		// as the user token.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("files_rename");
		temp_param.add("file_name");
		temp_param.add(alias_name);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(user_id);
		token_params.add("file_token");
		token_params.add(fid);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/**
	 * Forms part of the endpoint path in url1 below. Changing it changes the path of every request
	 * sent through url.
	 */
	static final String version="1.0.3";
	static String url1="android/"+version+"/action.php?";
	/**
	 * device_token and token are static, so each new WebService overwrites them for every
	 * instance. The most recent constructor call decides the values all instances send.
	 */
	static String device_token;
	static String token=null;
	/**
	 * Preferences opened in the constructor. get_dir_structure and the chunked upload read them
	 * again later.
	 */
	SharedPreferences sp;
	String url,user_id,device_id;
	Context con;
	/**
	 * Loads the user id, device id and tokens from the vallanix_preference store. It builds url
	 * from the saved global_url, a "/" and url1, falling back to the built-in default base address
	 * when none is saved. It must run before any request method, since they all read these fields.
	 */
	public WebService(Context context)
	{
		con=context;
		sp=con.getSharedPreferences("vallanix_preference",0);
		user_id=sp.getString("user_id", null);
		device_id=sp.getString("device_id", null);
		// token reads the same user_id key as user_id, so both hold the same value, and both are
		// null when no user id is saved.
		token=sp.getString("user_id", null);
		device_token=sp.getString("device_token", null);
		if(debug)
		{
			Log.i("in","web"+sp.getString("global_url","https://vault.example"));
		}
		// temp_url and the debug flags are declared at the end of the class. Field initializers
		// still run before this body, so debug already has its value and temp_url starts out empty
		// here.
		temp_url=sp.getString("global_url","https://vault.example")+"/"+url1;
		url=temp_url;
		if(debug)
		{
			Log.i("in"+temp_url,"web final"+url);
		}
		
	}
	/**
	 * Converts density-independent pixels to pixels, adding 0.5 before the int cast so positive
	 * results round to the nearest pixel. For example, 45 dp at density 1.5 gives 67.5 + 0.5 = 68
	 * px.
	 */
	public static int dpToPx(int dp,Context con) 
	{
	    DisplayMetrics displayMetrics = con.getResources().getDisplayMetrics();
	    int px = (int) (displayMetrics.density * dp + 0.5f);
	    return px;
	}
	/**
	 * Lists devices with the static device_token from preferences as the extra token, whatever
	 * device_id is passed in.
	 */
	public String[] get_sync_folder(String device_id)
	{
		if(debug1)
		Log.e("calling","devices for f token"+device_token);
		return get_all_device(device_token);
	}
	/**
	 * Fetches a server-made thumbnail for path by opening a URL built by plain string
	 * concatenation, so path and sizes enter the query text as given. The stream is decoded into a
	 * Bitmap, and the result is null if the connection or decoding throws or the data is not an
	 * image.
	 */
	public Bitmap get_gallary_image(String path,int height,int width)
	{
		 Bitmap b = null;
		 HttpPost httppost = new HttpPost(url);
		 String action="createThumbs";
		 List<NameValuePair> name_pair = new ArrayList<NameValuePair>(4);
		 name_pair.add(new BasicNameValuePair("action", action));
		 name_pair.add(new BasicNameValuePair("path", path));
		 name_pair.add(new BasicNameValuePair("max_height", String.valueOf(height)));
		 name_pair.add(new BasicNameValuePair("max_width", String.valueOf(width)));
		 try
		 {
			 httppost.setEntity(new UrlEncodedFormEntity(name_pair));
		     String img_url = url+"action=createThumbs&path="+path+"&max_width="+width+"&max_height="+height;
		     if(debug)
		     {
		    	 Log.i("img","url"+img_url);
		     }
		     URL u = new URL(img_url);
		     b = BitmapFactory.decodeStream(u.openConnection().getInputStream());
		 }
		 catch (Exception e)
		 {
			 e.printStackTrace();
		 }
		 return b;
	}
	/*
	 * Function:-delete_playlist_item()
	 * 
	 * Task:-to delete items from a playlist
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] delete_playlist_item(String ids,String pid)
	{
		// Removes the given item tokens from one playlist. ids goes as a single item_token value,
		// and pid identifies the playlist.
		String[] response=null;
		HttpPost httppost = new HttpPost(url);
		String action="playlist_deleteitems";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		temp_param.add("item_token");
		temp_param.add(ids);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("playlist_token");
		token_params.add(pid);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-deletePlaylist()
	 * 
	 * Task:-to delete a playlist
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] deletePlaylist(String id,String flag)
	{
		// Deletes the playlist whose token is id.
		String[] response=null;
		HttpPost httppost = new HttpPost(url);
		String action="playlist_delete";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("playlist_token");
		token_params.add(id);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_list_item_name
	 * 
	 * Task:-to get all songs/video/image under a play_list
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_list_item_name(String playlist_id)
	{
		// Lists a playlist's items sorted by name ascending. Unlike get_song_real_path_all, it
		// sends no maxrecs or pagenum.
		String[] response=null;
		HttpPost httppost = new HttpPost(url);
		String action="playlist_getitems";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("playlist_token");
		token_params.add(playlist_id);
		ArrayList<String> op_params=new ArrayList<String>();
		op_params.add("sort");
		op_params.add("name");
		op_params.add("ord");
		op_params.add("ASC");
		String res=wr.make_request(temp_param,token_params,op_params);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	
	
	/*
	 * Function name:-get_search_result()
	 * 
	 * Task:-to get search result
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_search_result(String search_string,String pcname,String search_cat,String playlist_token)
	{
		String[] response=null;
		String final_search_cat=search_cat;
		// The UI category media is sent as other; every other category goes through unchanged.
		// pcname is sent in the device_id field.
		if(search_cat.equalsIgnoreCase("media"))
		{
			final_search_cat="other";
		}
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("files_getsearchresult");
		temp_param.add("device_id");
		temp_param.add(pcname);
		temp_param.add("search_category");
		temp_param.add(final_search_cat);
		temp_param.add("search_content");
		temp_param.add(search_string);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		// The playlist token is added only when it is non-null and non-empty. Otherwise the search
		// carries no playlist token.
		if(playlist_token!=null&&playlist_token.length()>0)
		{
			token_params.add("playlist_token");
			token_params.add(playlist_token);
		}
		ArrayList<String> op_params=new ArrayList<String>();
		op_params.add("wid");
		op_params.add("45");
		op_params.add("ht");
		op_params.add("45");
		op_params.add("resize");
		op_params.add("1");
		String res=wr.make_request(temp_param,token_params,op_params);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_share_link()
	 * 
	 * Task:-to get the referral share link
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_share_link()
	{
		// Requests the referral share link using only the user token.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("referral_getlink");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-change_password()
	 * 
	 * Task:-to change password for user
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] change_password(String old_pass,String new_pass)
	{
		// Sends the old and new passwords exactly as given; no hashing happens in this method.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("user_changepass");
		temp_param.add("old_password");
		temp_param.add(old_pass);
		temp_param.add("new_password");
		temp_param.add(new_pass);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-export_contacts()
	 * 
	 * Task:-to export all user's contacts
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] export_contacts()
	{
		// Requests an export of all the user's contacts with just the user token.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("contact_export");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Feed back[function name:- submit_feedback()]
	 * 
	 * Task:- to submit feedback 
	 * 
	 * Output:-  String Array as follow:
	 * 				Index 0:-Status
	 * 				Index 1:-result 
	 */
	public String[] submit_feedback(String feedback,String comment)
	{
		// Sends the feedback value under feed_ans_g2 and the comment under feed_comment, marked as
		// coming from android.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("user_feedback");
		temp_param.add("feed_ans_g1");
		temp_param.add("");
		temp_param.add("feed_ans_g2");
		temp_param.add(feedback);
		temp_param.add("feed_comment");
		temp_param.add(comment);
		temp_param.add("from_where");
		temp_param.add("android");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-register_for_fb()
	 * 
	 * Task:-to register user in our application
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json) contains the detail if status is success otherwise error detail
	 * 
	 */
	public String[] register_for_fb(String email,String f_name,String l_name,String device_id,String user_action,int space)
	{
		// Sends the user_fblogin action. email fills both txt_username and txt_email, space goes
		// as int_space_allotted, and user_action as txt_actions_disallowed.
		String[] response=null;
		HttpPost httppost = new HttpPost(url);
		String action="user_fblogin";
		if(debug)
		{
			Log.i("in","web mail"+email+"name"+f_name+"last_name"+l_name);
		}
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("txt_first_name");
		temp_param.add(f_name);
		temp_param.add("txt_last_name");
		temp_param.add(l_name);
		temp_param.add("act");
		temp_param.add(action);
		temp_param.add("txt_username");
		temp_param.add(email);
		temp_param.add("device_id");
		temp_param.add(device_id);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		temp_param.add("int_space_allotted");
		temp_param.add(""+space);
		temp_param.add("txt_email");
		temp_param.add(email);
		temp_param.add("txt_actions_disallowed");
		temp_param.add(user_action);
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-sign_up()
	 * 
	 * Task:-to sign up user in our application
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json) contains the detail if status is success otherwise error detail
	 * 
	 */
	public String[] sign_up(String first_name,String last_name,String email,String password,String device_id,int space_allowed,String user_action)
	{
		// Creates a new account. email fills both txt_username and txt_email, and space_allowed
		// and user_action go under the same keys as in register_for_fb.
		String[] response=null;
		String action="user_new_account";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("txt_first_name");
		temp_param.add(first_name);
		temp_param.add("txt_last_name");
		temp_param.add(last_name);
		temp_param.add("act");
		temp_param.add(action);
		temp_param.add("txt_username");
		temp_param.add(email);
		temp_param.add("txt_password");
		temp_param.add(password);
		temp_param.add("device_id");
		temp_param.add(device_id);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		temp_param.add("int_space_allotted");
		temp_param.add(""+space_allowed);
		temp_param.add("txt_email");
		temp_param.add(email);
		temp_param.add("txt_actions_disallowed");
		temp_param.add(user_action);
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * function name:-forgot_password()
	 * 
	 * task:-to send forgot password mail to user
	 * 
	 * output:- Output is string as follow:
	 * 			Index 0:- status
	 * 			Index 1:- result
	 */
	public String[] forgot_password(String email)
	{
		// Sends the forgot-password action for the given email with whatever token the constructor
		// loaded, which may be null.
		String[] response=null;
		HttpPost httppost = new HttpPost(url);
		String action="user_forgotpass";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("txt_email");
		temp_param.add(email);
		temp_param.add("act");
		temp_param.add(action);
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * function name:-get_public_link()
	 * 
	 * task:- to get the public link for a file share
	 * 
	 * output:- Output is string as follow:
	 * 			Index 0:- status
	 * 			Index 1:- result
	 */
	public String[] get_public_link(String f_token,String type)
	{
		// Unlike get_playlist, any type other than image, music or video maps to file, so
		// content_type is never empty here.
		String[] response=null;
		String final_type="";
		if(type.equalsIgnoreCase("image"))
		{
			final_type="image";
		}
		else if(type.equalsIgnoreCase("music"))
		{
			final_type="audio";
		}
		else if(type.equalsIgnoreCase("video"))
		{
			final_type="video";
		}
		else
		{
			final_type="file";
		}
		String action="share_getlink";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("content_type");
		temp_param.add(final_type);
		temp_param.add("act");
		temp_param.add(action);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("file_token");
		token_params.add(f_token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * function name:-private_member_share()
	 * 
	 * task:- to share a file by email or with members
	 * 
	 * output:- Output is string as follow:
	 * 			Index 0:- status
	 * 			Index 1:- result
	 */
	public String[] private_member_share(String email_ids,String type,String f_token,String sharing_flag)
	{
		// The content type starts as file and is replaced for image, music and video. A
		// sharing_flag of private, in any case, shares by email under the emails key. Any other
		// value shares with members under the users key. email_ids is sent as one value either
		// way.
		String[] response=null;
		String final_type="file";
		if(type.equalsIgnoreCase("image"))
		{
			final_type="image";
		}
		else if(type.equalsIgnoreCase("music"))
		{
			final_type="audio";
		}
		else if(type.equalsIgnoreCase("video"))
		{
			final_type="video";
		}
		String action;
		if(sharing_flag.equalsIgnoreCase("private"))
		{
			action="share_byemail";
		}
		else
		{
			action="share_withmember";
		}
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("content_type");
		temp_param.add(final_type);
		temp_param.add("act");
		temp_param.add(action);
		if(sharing_flag.equalsIgnoreCase("private"))
		{
			temp_param.add("emails");
		}
		else
		{
			temp_param.add("users");
		}
		temp_param.add(email_ids);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("file_token");
		token_params.add(f_token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-download_file()
	 * 
	 * Task:-to download a file
	 * 
	 * Output:- bytes of the file, or null
	 * 
	 */
	public byte[] download_file(String f_token)
	{
		// Works in two steps: get_song_real_path gets a download link, then the whole body is read
		// into memory. It returns null when the link call fails, when the JSON lacks file_name or
		// download_link, or when reading throws.
		byte[] stream_byte=null;
		String[] res=get_song_real_path(f_token);
		if(res!=null&&res[0].equalsIgnoreCase("SUCCESS"))
		{
			try
			{
				JSONObject j_obj_outer=new JSONObject(res[1]);
				String file_name=j_obj_outer.getString("file_name");
				String img_url = j_obj_outer.getString("download_link");
				URL final_url=new URL(img_url);
				InputStream instream=final_url.openConnection().getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read = 0;
				// read returns -1 at end of stream, which ends the loop. Each pass copies at most
				// 1024 bytes into the growing in-memory buffer.
				while ((read = instream.read(buffer, 0, buffer.length)) != -1)
				{
				    bos.write(buffer, 0, read);
				}
				stream_byte=bos.toByteArray();
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return stream_byte;
	}
	/*
	 * Function name:-download_thumb()
	 * 
	 * Task:-to download thumb of image for grid
	 * 
	 * Output:- bytes of the thumb
	 * 
	 */
	public byte[] download_thumb(String f_token,int width,int height,int resize,int... user_img_flag)
	{
		// Asks for a thumbnail with the caller's width, height and resize flag and returns the raw
		// bytes from make_file_downloadrequest. f_token goes as the extra token, or null when
		// absent.
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("thumb_get");
		ArrayList<String> op_params=new ArrayList<String>();
		op_params.add("wid");
		op_params.add(""+width);
		op_params.add("ht");
		op_params.add(""+height);
		op_params.add("resize");
		op_params.add(""+resize);
		byte[] stream_byte=null;
		if(f_token!=null)
		{
			stream_byte=wr.make_file_downloadrequest(temp_param,token,f_token,op_params);
		}
		else
		{
			stream_byte=wr.make_file_downloadrequest(temp_param,token,null,op_params);
		}
		return stream_byte;
	}
	/*
	 * function name:-chnage_file_status()
	 * 
	 * task:-to update file status
	 * 
	 * output:- Output is string as follow:
	 * 			Index 0:- status
	 * 			Index 1:-  result
	 */
	public String[] chnage_file_status(String member_id,String[] fileids)
	{
		// Reports a batch of file tokens to files_update_download_list, numbered from 1 as
		// file_token1, file_token2 and so on, with the instance device_id. An empty array sends
		// just the action and the device id.
		String[] response=null;
		String action="files_update_download_list";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		for(int i=0;i<fileids.length;i++)
		{
			temp_param.add("file_token"+(i+1));
			temp_param.add(fileids[i]);
		}
		temp_param.add("device_id");
		temp_param.add(device_id);
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:- parse_json_response()
	 * 
	 * Task:- to parse json response received from server
	 * 
	 */
	String[] parse_json_response(String res)
	{
		// Returns {responsestatus, result}, both read as strings. A result that is an object or
		// array comes back as its JSON text, which callers such as download_file and
		// get_file_for_download parse again.
		String[] response = new String[2];
		try
		{
			JSONObject jobj=new JSONObject(res);
			response[0]=jobj.getString("responsestatus");
			response[1]=jobj.getString("result");
			// The type check only picks a debug log line; both kinds are already stored as text
			// above.
			Object result_value=jobj.get("result");
			if(result_value instanceof JSONObject)
			{
				if(debug1)
				{
					Log.e("in", "obj");
				}
	        }
			else if(result_value instanceof JSONArray)
			{
				if(debug1)
				{
					Log.e("in", "atrr");
				}
	        }
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			// If the body is not JSON or lacks responsestatus, response[0] is still null and the
			// whole result becomes null. If only result is missing, the array is kept with a null
			// second element.
			if(response[0]==null)
			{
				response=null;
			}
		}
		return response;
	}
	/*
	 * Function name:-utf_check()
	 * 
	 * Task:- to check utf-8 format
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] utf_check()
	{
		// Relies entirely on make_request_utf_check for the request and parses its reply like the
		// other calls.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		String res=wr.make_request_utf_check();
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_user_contact_email()
	 * 
	 * Task:-to get contact email for users account
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_user_contact_email()
	{
		// Requests the contact email for the user's account with just the user token.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("contact_getcontactemail");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-rename_playlist()
	 * 
	 * Task:-to rename the playlist
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] rename_playlist(String ptoken,String name)
	{
		// Renames the playlist identified by ptoken to name.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("playlist_edit");
		temp_param.add("playlist_name");
		temp_param.add(name);
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("playlist_token");
		token_params.add(ptoken);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-check_changes
	 * 
	 * task:-to check changes on server
	 * 
	 * output:-String array having index:
	 * 			INdex 0:-Status
	 * 			Index 1:- result(json) of changes	
	 */
	public String[] check_changes()
	{
		String[] response=null;
		try 
	    {
			// Posts to WebRequester.check_change_url with the installed app's versionName
			// appended, so the version is part of the address. An unknown package name, a network
			// failure or an error status all leave the result null.
			HttpPost httppost = new HttpPost(WebRequester.check_change_url+con.getPackageManager().getPackageInfo(con.getPackageName(),0).versionName);
	       if(debug1)
	       {
	    	   Log.e("final", "url is"+WebRequester.check_change_url+con.getPackageManager().getPackageInfo(con.getPackageName(),0).versionName);
	       }
	       HttpClient http_client = new DefaultHttpClient();
	       ResponseHandler<String> response_handler=new BasicResponseHandler();
		   // BasicResponseHandler returns the body only for status codes below 300. For other
		   // codes it throws HttpResponseException, a ClientProtocolException, which ends in the
		   // catch below.
		   String res=http_client.execute(httppost,response_handler);
		   if(res!=null)
		   {
				res=res.trim();
				// Only a body that parses as a JSON object or array reaches parse_json_response;
				// any other text returns null.
				if(is_valid_json(res))
				{
					response=parse_json_response(res);
				}
			   if(debug1)
			   Log.i("app","details"+res);
	        }
	     } catch (UnsupportedEncodingException e) 
	     {
				e.printStackTrace();
	     } 
	     catch (ClientProtocolException e)
	     {
				e.printStackTrace();
	     } catch (IOException e) {
				e.printStackTrace();
	     } catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
		}
		return response;
	}
	//Utilities
	public boolean is_valid_json(String json)
	{
		// Accepts text that org.json parses as an object, or failing that as an array. Null or
		// empty text returns false without any parsing attempt.
		boolean valid = false;
		if(json!=null&&!json.isEmpty())
		{
			try
			{
				new JSONObject(json);
				valid=true;
			}
			catch(JSONException e1)
			{
				try 
				{
					new JSONArray(json);
					valid=true;
				} 
				catch (JSONException e2) 
				{
					valid=false;
				}
			}
		}
		return valid;
	}
	/*
	 * Function name:-get_app_details()
	 * 
	 * task:-to get app details
	 */
	public String[] get_app_details()
	{
		String[] response=null;
			// Fetches app details from WebRequester.app_detail_url and parses the trimmed body
			// directly. Unlike check_changes, there is no validity check, so non-JSON text yields
			// null from parse_json_response.
			HttpPost httppost = new HttpPost(WebRequester.app_detail_url);
	       HttpClient http_client = new DefaultHttpClient();
	       try
	       {
			   ResponseHandler<String> response_handler=new BasicResponseHandler();
			   String res=http_client.execute(httppost,response_handler);
			   if(res!=null)
			   {
					res=res.trim();
					response=parse_json_response(res);
				   if(debug1)
				   Log.i("app","details"+res);
		        }
	     } catch (UnsupportedEncodingException e) {
	    	 WebRequester.error=true;
				e.printStackTrace();
	     } 
	     catch (ClientProtocolException e)
	     {
	    	 WebRequester.error=true;
				e.printStackTrace();
	     } catch (IOException e)
	     {
	    	 // UnknownHostException is an IOException, so host lookup failures reach this branch.
	    	 // They are the only failures that leave WebRequester.error unchanged; encoding,
	    	 // protocol and other I/O errors all set it.
	    	 if(!(e instanceof UnknownHostException))
		   	 {
		   		WebRequester.error=true;
		   	 }
				e.printStackTrace();
	     }
		return response;
	}
	/*
	 * Function name:-get_contact_detail()
	 * 
	 * Task:-to get the contact detail
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_contact_detail(String c_token)
	{
		// Fetches one contact's details by its contact token.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("contact_getdetails");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("contact_token");
		token_params.add(c_token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_contact_settings()
	 * 
	 * Task:-to get the contact settings
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_contact_settings()
	{
		// Fetches the account's contact settings.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("contact_getsetting");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-get_contact_list()
	 * 
	 * Task:-to get all contact list
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] get_contact_list()
	{
		// Lists all contacts sorted by name ascending.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("contact_get");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		ArrayList<String> op_params=new ArrayList<String>();
		op_params.add("sort");
		op_params.add("name");
		op_params.add("ord");
		op_params.add("ASC");
		String res=wr.make_request(temp_param,token_params,op_params);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-delete_contact()
	 * 
	 * Task:-to delete contact
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] delete_contact(String id)
	{
		// Deletes the contact whose token is id.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("contact_delete");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		token_params.add("contact_token");
		token_params.add(id);
		String res=wr.make_request(temp_param,token_params,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-delete_from_anywhere()
	 * 
	 * Task:-to delete files by their tokens
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 * 
	 */
	public String[] delete_from_anywhere(String fid)
	{
		// Deletes files by token rather than by local path, unlike delete_from_web. fid goes as
		// selected_file_tokens with the instance device_id.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("files_delete");
		temp_param.add("device_id");
		temp_param.add(device_id);
		temp_param.add("selected_file_tokens");
		temp_param.add(fid);
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	
	/**
	 * Writes the server's directory structure into two app-private files named from user_id, one
	 * for folder entries and one for file entries, each entry ending in "?". The file array is
	 * read before the folder array, and a missing key throws JSONException before anything is
	 * written.
	 */
	void parse_web_structure_inner_res(String res)
	{
		if(debug)
		Log.i("recived", "web str"+res);
		JSONObject outer_jobj;
		try 
		{
			outer_jobj = new JSONObject(res);
			JSONArray json_file_arr=outer_jobj.getJSONArray("file");
			JSONArray json_dir_arr=outer_jobj.getJSONArray("folder");
			JSONObject inner_details_obj;
			if(json_dir_arr.length()>=1)
			{
				String user_dir_path = "_android_"+user_id+"__web_directory";
			    // Opens the folder file with the same file name and mode that
			    // write_web_dir_structure uses, so both writers treat it the same way.
			    FileOutputStream fos = con.openFileOutput(user_dir_path,32768);
				for(int i=0;i<json_dir_arr.length();i++)
				{
					inner_details_obj=json_dir_arr.getJSONObject(i);
					String t=inner_details_obj.getString("local_path");
					if(debug1)
					{
						Log.e("tttt","isss"+t);
					}
					// Folder entries keep only the parent part of local_path and record size 0.
					// For example, "a/b/c" becomes "a/b|0?", and a path with no slash such as "a"
					// becomes "a|0?".
					if(t.contains("/"))
					{
						t=t.substring(0,t.lastIndexOf("/"));
						t+="|0?";
					}
					else
					{
						t+="|0?";
					}
				    fos.write(t.getBytes());
				}
				if(fos!=null) fos.close();
			}
			if(json_file_arr.length()>=1)
			{
				String user_file_path = "_android_"+user_id+"__web_file_directory";
			    FileOutputStream fos_file = con.openFileOutput(user_file_path,32768);
				for(int i=0;i<json_file_arr.length();i++)
				{
					inner_details_obj=json_file_arr.getJSONObject(i);
					String t=inner_details_obj.getString("local_path");
				    // File entries keep the full path plus the size. A local path "a/b.txt" with
				    // size 12 becomes "a/b.txt|12?".
				    t+="|"+inner_details_obj.getString("file_size")+"?";
				    if(debug)
				    {
				    	Log.i("local","path"+inner_details_obj.getString("local_path"));
				    }
				    fos_file.write(t.getBytes());
				}
				if(fos_file!=null) fos_file.close();
			}
			try
			{
				// Reads the folder file back and joins its lines with no separator. The joined
				// text only feeds a debug log.
				FileInputStream fin = con.openFileInput("_android_"+user_id+"__web_directory");
				BufferedReader r = new BufferedReader(new InputStreamReader(fin));
			     StringBuilder total = new StringBuilder();
			     String line;
			     while ((line = r.readLine()) != null) 
			     {
			         total.append(line);
			     }
			     String temp=total.toString();
			     if(debug1)
			     {
			    	 Log.i("final", "read"+temp);
			     }
			} 
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		} 
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses a flat device listing into DeviceModel entries. Each record needs at least eight
	 * fields in the order id, parent id, name, login date, login time, size, local path and real
	 * path, or indexing throws. Null or empty input gives an empty list, and text with no record
	 * separator becomes a single record.
	 */
	public ArrayList<DeviceModel> parse_response_device(String res)
	{
		ArrayList<DeviceModel> dm=new ArrayList<DeviceModel>();
		if(res!=null&&res.length()>0)
		{
			// The Java literal reaches the regex engine as an escaped backslash followed by a
			// slash, so records split on the two characters \ and /. Fields split on the literal
			// "|||".
			String list[]=res.split("\\\\/");
			if(list.length>0)
			{
				for(String s:list)
				{
					String str_split_regex="\\|\\|\\|";
				    String[] each_item_detail=s.split(str_split_regex);
				    if(debug)
				    {
				    	Log.i("each item","lenght"+each_item_detail.length);
				    }
				    DeviceModel device_model=new DeviceModel();
				    device_model.set_device_id(each_item_detail[0]);
				    device_model.set_parent_id(each_item_detail[1]);
				    device_model.set_device_name(each_item_detail[2]);
				    device_model.set_last_login_date(each_item_detail[3]);
				    device_model.set_last_login_time(each_item_detail[4]);
				    device_model.set_size(each_item_detail[5]);
				    device_model.set_local_path(each_item_detail[6]);
				    device_model.set_real_path(each_item_detail[7]);
				    dm.add(device_model);
				}
				return dm;
			}
		}
		return dm;
	}
	/**
	 * Turns a JSON array of file objects into DownloadFileModel entries, keeping only objects that
	 * have local_path and taking file_token from each. If the text is not an array, or a kept
	 * object lacks file_token, the JSONException is logged and the entries collected so far are
	 * returned, possibly none.
	 */
	public ArrayList<DownloadFileModel> parse_response(String response)
	{
		ArrayList<DownloadFileModel> al=new ArrayList<DownloadFileModel>();
		if(debug)
		Log.i("in","parse"+response);
		try
		{
			JSONArray j_arr=new JSONArray(response);
			for(int i=0;i<j_arr.length();i++)
			{
				JSONObject j_obj=j_arr.optJSONObject(i);
				DownloadFileModel dm=new DownloadFileModel();
				if(j_obj.has("local_path"))
				{
					dm.setPath(j_obj.getString("local_path"));
					dm.setfid(j_obj.getString("file_token"));
					al.add(dm);
				}
			}
			return al;
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		return al;
	}
	/*
	 * Function name:-create_file
	 * 
	 * Task:-to upload a file to web
	 * 
	 * Output:- always null
	 */
	public String create_file(FileModel model,String user_id,String device_id)
	{
		// The extension is the text after the last dot: "song.mp3" gives "mp3", and a name with no
		// dot gives the whole name because lastIndexOf returns -1. With no parent token and flag
		// 0, local_path1 is sent, and the upload's reply is not passed back.
		upload_file_anywhere_chunk(null,model.getFileSize(),model.getName().substring(model.getName().lastIndexOf(".")+1),model.getpath(),0);
		return null;
	}
	/*
	 * Function name:-get_file_for_download
	 * 
	 * Task:-to get all files to be downloaded
	 * 
	 * Output:- list of files to download, or null
	 */
	public ArrayList<DownloadFileModel> get_file_for_download(String user_id,String deviceid)
	{
		// Asks for the files queued for this device, sending the instance device_id from
		// preferences rather than either parameter. Returns null unless the reply is SUCCESS, and
		// otherwise whatever parse_response builds from the result text.
		ArrayList<DownloadFileModel> al=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("files_get_download_list");
		temp_param.add("device_id");
		temp_param.add(device_id);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		String res=wr.make_request(temp_param,token,null,null);
		String[] response=null;
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		if(response!=null&&response[0].equalsIgnoreCase("SUCCESS"))
		{
			al=parse_response(response[1]);
		}
		return al;
	}
	/*
	 * Function name:-get_folder_id
	 * 
	 * Task:-to get folder id from folder path
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(id of the file/folder)
	 */
	public String[] get_folder_id(String path)
	{
		// Looks up the server token for one local path on this device. Index 1 of the reply holds
		// the token when the status is SUCCESS.
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("files_getfiletoken");
		temp_param.add("local_path");
		temp_param.add(path);
		temp_param.add("device_id");
		temp_param.add(device_id);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		ArrayList<String> token_params=new ArrayList<String>();
		token_params.add("user_token");
		token_params.add(token);
		String res=wr.make_request(temp_param,token_params,null);
		String[] response=null;
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-delete_from_web
	 * 
	 * Task:-to delete a folder/file from the web
	 * 
	 * path[]:- the local paths that have to be deleted
	 * 
	 * Output:-string array as follow:
	 * 			Index 0:-Status
	 * 			Index 1:-result
	 */
	public String[] delete_from_web(String path[],boolean flag)
	{
		// Deletes by local path. The paths become local_path1, local_path2 and so on, sent with
		// the instance device_id; an empty array sends no paths at all.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("files_delete");
		temp_param.add("device_id");
		temp_param.add(device_id);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		for(int i=0;i<path.length;i++)
		{
			temp_param.add("local_path"+(i+1));
			temp_param.add(path[i]);
		}
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	public String get_all_device(String first_arg,String second_arg)
	{
		// Always returns null; the one-argument overload below makes the request.
		return null;
	}
	//get all available devices on web
	public String[] get_all_device(String f_token)
	{
		// Lists the user's devices with the same 45 by 45 thumbnail options as the other listings.
		// f_token goes as the extra token, which get_sync_folder fills with device_token.
		String[] response=null;
		if(debug1)
		{
			Log.i("in","get all device webservice");
		}
		HttpPost httppost = new HttpPost(url);
		String action="listing_getdevices";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		ArrayList<String> op_params=new ArrayList<String>();
		op_params.add("wid");
		op_params.add("45");
		op_params.add("ht");
		op_params.add("45");
		op_params.add("resize");
		op_params.add("1");
		if(debug1)
		{
			Log.i("params ","are"+op_params.toString());
		}
		String res=wr.make_request(temp_param,token,f_token,op_params);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	
	/*
	 * Function name:-send_verification_email
	 * 
	 * Task:-to send the verification email to the user
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail
	 */
	public String[] send_verification_email()
	{
		// Asks the server to send the verification email, with whatever token the constructor
		// loaded.
		String[] response=null;
		String action="user_sendverificationemail";
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		
		WebRequester wr=new WebRequester(con);
		String res=wr.make_request(temp_param,token,null,null);
		if(debug1)
		{
			Log.e("veri", "res is"+res);
		}
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-login
	 * 
	 * Task:-Authendicate the users
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail
	 */
	public String[] login(String username,String password,String device_id)
	{
		// Authenticates with the username and password as given, plus the device id and the
		// android origin. token is whatever the constructor loaded and is null when no user id is
		// saved.
		String[] response=null;
		String action="user_login";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("txt_username");
		temp_param.add(username);
		temp_param.add("txt_password");
		temp_param.add(password);
		temp_param.add("act");
		temp_param.add(action);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		temp_param.add("device_id");
		temp_param.add(device_id);
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:- get_user_info
	 * 
	 * Task:-get_user_info
	 * 
	 * Output:- Output string array as follow:
	 *  	  Index 0:- Status
	 *  	  Index 1:- Detail(json)
	 */
	public String[] get_user_info(String userid)
	{
		// Requests the user's space details with the stored token; userid does not enter the
		// request.
		String[] response=null;
		String action="userinfo_getuserspace";
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add(action);
		String res=wr.make_request(temp_param,token,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:- create_dir_structure_on_web()
	 * Function task:- to fetch the directory structure from web and store it locally
	 */
	public String create_dir_structure_on_web(String userid,String deviceid)
	{
		// Requests the directory structure for deviceid, using userid as the token. On SUCCESS it
		// stores the structure through parse_web_structure_inner_res, then returns the status
		// string, or null when no reply could be parsed.
		String result=null;
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		String action="listing_getdirectorystruct";
		temp_param.add("act");
		temp_param.add(action);
		temp_param.add("device_id");
		temp_param.add(deviceid);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		String res=wr.make_request(temp_param,userid,null,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		if(response!=null&&response[0]!=null&&response[0].equalsIgnoreCase("SUCCESS"))
		{
			this.parse_web_structure_inner_res(response[1]);
		}
		return (response!=null)?response[0]:result;
	}
	/**
	 * Adds one entry, ending in "?", to the file list for userid, using the same file name and
	 * open mode as parse_web_structure_inner_res. Failures are only logged.
	 */
	public void write_web_file_structure(String content,String userid)
	{
		try
		{
			String text=content+"?";
			String user_file_path = "_android_"+userid+"__web_file_directory";
		    FileOutputStream fos = con.openFileOutput(user_file_path,32768);
		    fos.write(text.getBytes());
		    fos.close();
		} 
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
	    catch(IOException e)
	    {
			e.printStackTrace();
		}
	}
	/**
	 * Same as write_web_file_structure, but writes to the folder list for userid.
	 */
	public void write_web_dir_structure(String content,String userid)
	{
		try 
		{
			String text=content+"?";
			String user_file_path = "_android_"+userid+"__web_directory";
		    FileOutputStream fos = con.openFileOutput(user_file_path,32768);
		    fos.write(text.getBytes());
		    fos.close();
		} 
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
		}
	    catch(IOException e)
	    {
			e.printStackTrace();
		}
	}
	/**
	 * Downloads two plain-text lists from /vb/lists/ under the saved global_url, files first and
	 * then folders. Each non-empty line is stored as one entry ending in "?" through the write
	 * methods. A failure on the file list skips the folder list, and the method always returns an
	 * empty string.
	 */
	public String get_dir_structure(String userid)
	{
		String response="";
		String temp_url=sp.getString("global_url","https://vault.example");
		String file_url=temp_url+"/vb/lists/android_f_"+userid+"_list.txt";
		String dir_url=temp_url+"/vb/lists/android_d_"+userid+"_list.txt";
		try 
		{
			if(debug)
			Log.i("in", "get dir");
			URL uri = new URL(file_url);
			BufferedReader in = new BufferedReader(new InputStreamReader(uri.openStream()));
			String line=null;
			while((line=in.readLine())!=null)
			{
				if(debug)
				Log.i("file","content"+line);
				if(!line.equals(""))
				{
					this.write_web_file_structure(line,userid);
				}
			}
			URL uri1 = new URL(dir_url);
			BufferedReader in1 = new BufferedReader(new InputStreamReader(uri1.openStream()));
			line=null;
			while((line=in1.readLine())!=null)
			{
				if(debug)
				Log.i("dir","content"+line);
				if(!line.equals(""))
				{
					this.write_web_dir_structure(line,userid);
				}
			}
			in1.close();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return response;
	}
	/*
	 * function name:-create_folder()
	 * Task:-to create folder on my declared  device id on web
	 * output:-String array as follows:
	 * 		Index 0:- status
	 * 		Index 1:- Result
	 */
	public String[] create_folder(String folder_name[],String local_path[],String userid,String device_id,String parent_token,int is_sync)
	{
		// Creates several folders in one request. folder_name[i] and local_path[i] are paired as
		// dir_nameN and local_pathN counting from 1, so local_path must be at least as long as
		// folder_name. is_sync is sent as its number.
		String[] response=null;
		if(debug)
		Log.i("in","web create debug4");
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("files_folder_create");
		
		temp_param.add("device_id");
		temp_param.add(device_id);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		for(int i=0;i<folder_name.length;i++)
		{
			temp_param.add("dir_name"+(i+1));
			temp_param.add(folder_name[i]);
			temp_param.add("local_path"+(i+1));
			// Each local path gets File.separator appended, so "a/b" is sent as "a/b/".
			temp_param.add(local_path[i]+File.separator);
		}
		temp_param.add("is_sync");
		temp_param.add(is_sync+"");
		// parent_token is passed as the extra token alongside the user token.
		String res=wr.make_request(temp_param,token,parent_token,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/*
	 * Function name:-create_folder_anywhere()
	 * Task:-to create folder anywhere on HD
	 * output:-String array as follows:
	 * 		Index 0:- status
	 * 		Index 1:- Result
	 */
	public String[] create_folder_anywhere(String pid,String folder_name)
	{
		// Creates a single folder named folder_name, passing pid as the extra token. Unlike
		// create_folder, it sends no local path.
		String[] response=null;
		WebRequester wr=new WebRequester(con);
		ArrayList<String> temp_param=new ArrayList<String>();
		temp_param.add("act");
		temp_param.add("files_folder_create");
		
		temp_param.add("device_id");
		temp_param.add(device_id);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		temp_param.add("dir_name1");
		temp_param.add(folder_name);
		String res=wr.make_request(temp_param,token,pid,null);
		if(res!=null&&res.length()>1)
		{
			response=parse_json_response(res);
		}
		return response;
	}
	/**
	 * Executes a prepared post with a new DefaultHttpClient and returns the trimmed body. Network
	 * errors, and through BasicResponseHandler any status of 300 or more, give null.
	 */
	public String send_web_request(HttpPost post)
	{
		String response=null;
		HttpClient http_client=new DefaultHttpClient();
		try
		{
			if(debug)
			Log.i("in","send web request");
		ResponseHandler<String> response_handler=new BasicResponseHandler();
		response=http_client.execute(post,response_handler);
		if(debug)
		Log.i("after","execute");
		if(response!=null)
		{
			response=response.trim();
		}
		if(debug)
		Log.e("response"+response.length(),"body is"+response);
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * Returns the MD5 digest of the password's bytes, encoded with the platform default charset,
	 * as 32 lowercase hex characters.
	 */
	public String get_md5_string(String password)
	{
		MessageDigest md;
        StringBuffer sb = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());
	        byte byteData[] = md.digest();
	        sb = new StringBuffer();
	        for (byte aByteData : byteData)
	        {
	            // Adding 0x100 to the unsigned byte forces three hex digits, so substring(1) keeps
	            // two with a leading zero. For example, byte 0x0a gives 10 + 256 = 266, hex "10a",
	            // then "0a".
	            sb.append(Integer.toString((aByteData & 0xff) + 0x100, 16).substring(1));
	        }
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
        if(debug)
		Log.i("sending", "pass hashed");
        return sb.toString();
	}
	/*
	 * Function name:-upload_user_file()
	 * Task:Upload user file on server
	 */
	public String upload_user_file(String file_path)
	{
		// Posts the file as a multipart form: the file under picture, plus text parts action (set
		// to upload_user_file) and member_id (set to user_id). It goes through send_web_request
		// and returns that method's trimmed body or null.
		if(debug)
		Log.i("in", "uopload file");
		HttpClient httpClient = new DefaultHttpClient();
	    HttpPost httpPost = new HttpPost(url);
	    String result=null;
	    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	    File file = new File(file_path);
	    ContentBody cbFile = new FileBody(file);
	    mpEntity.addPart("picture", cbFile);
	    try 
	    {
	    	mpEntity.addPart("action", new StringBody("upload_user_file", Charset.forName("UTF-8")));
			mpEntity.addPart("member_id", new StringBody(user_id, Charset.forName("UTF-8")));
			httpPost.setEntity(mpEntity);
			 result=send_web_request(httpPost);
			 if(debug)
			 Log.i("after", "upload_file_webservice");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Uploads a file in 262144-byte chunks, one files_upload request per chunk. Each request
	 * carries the upload token built from the modification time, the 1-based chunk number, the
	 * caller's size string and the chunk count. Returns the last reply, stopping at the first that
	 * is not SUCCESS, or null if no chunk was sent.
	 */
	public String[] upload_file_anywhere_chunk(String pid,String file_size,String file_ext,String file_path,int my_data_bagg_upload_flag)
	{
		String[] response=null;
		String action="files_upload";
		WebRequester wr=new WebRequester(con);	
		double chunk_size=(1024*256);
		int current_chunk=1;
		ArrayList<String> temp_param=new ArrayList<String>();
		try
		{
			if(debug1)
				Log.i("file","path in webservice is"+file_path);
			File f=new File(file_path);
			FileInputStream f_stream=new FileInputStream(f);
			String time="";
			SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String date_time=sdfDateTime.format(new Date(f.lastModified()));
			String date=date_time.substring(0,date_time.indexOf(" "));
			time=date_time.substring(date_time.indexOf(" ")+1);
			if(debug1)
			{
				Log.i("time"+time,"date"+date);
			}
			String[] temp=time.split(":");
			time=temp[0]+temp[1]+temp[2];
			if(debug1)
			{
				Log.e("final","time is"+time);
			}
			temp=date.split("-");
			date=temp[0]+temp[1]+temp[2];
			if(debug1)
				Log.i("in","webservice file access"+f.canRead()+"name is"+f.getName()+"size is"+f.length()+"path is"+f.getPath());
			// A 600000-byte file makes 3 chunks. A zero-byte file makes 0, so nothing is sent and
			// null is returned.
			int total_chunk=(int) Math.ceil(f.length()/chunk_size);
			int i=current_chunk;
			// i and current_chunk advance together, both only after a SUCCESS reply, so a failed
			// chunk is never retried within this call.
			while(i<=total_chunk)
			{
				if(debug1)
				Log.i("in","for loop"+total_chunk);
				// stop when the user has logged out
				if(sp.getString("user_id", null)==null)
				{
					return response;
				}
				byte[] b=new byte[(int) (chunk_size)];
				String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
				// The scratch copy lives in com.vallanix/temp_file on external storage under the
				// source file's name. Two sources with the same name in different folders
				// therefore use the same scratch path.
				File dir_file=new File(mFileName+"/com.vallanix/temp_file");
				if(!dir_file.exists())
				{
					try
					{
						boolean res=dir_file.mkdirs();
						if(debug1)
						{
							Log.i("dir","created"+res+dir_file.getAbsolutePath());
						}
					}
					catch(Exception e)
					{
						if(debug1)
						{
							Log.i("in","inner exp");
						}
					}
				}
				String f_name=mFileName+"/com.vallanix/temp_file/"+f.getName();
				File temp_file=new File(f_name);
				if(!temp_file.exists())
				{
					temp_file.createNewFile();
				}
				FileOutputStream f_os=new FileOutputStream(temp_file);
				int m=0;
				// The source stream stays open across passes, so each read continues where the
				// previous chunk ended. Only a failure reopens it.
				m=f_stream.read(b,0,b.length);
				if(m!=0)
				{
					if(debug1)
						Log.i("wrting","bytes"+m);
					System.out.println("witing bytes"+m);
					f_os.write(b,0,m);
				}
				f_os.close();
				System.out.println("file size after write"+temp_file.length());
				// The parameter list is rebuilt from empty for every chunk, so nothing from the
				// previous request carries over.
				temp_param.clear();
				temp_param.add("act");
				temp_param.add(action);
				temp_param.add("mod_date");
				temp_param.add(date);
				temp_param.add("mod_time");
				temp_param.add(time);
				if(debug1)
				Log.i("adding", "u token"+date+time);
				temp_param.add("utoken1");
				temp_param.add(date+time);
				temp_param.add("chunknum1");
				temp_param.add(current_chunk+"");
				
				temp_param.add("filesize1");
				temp_param.add(file_size);
				temp_param.add("maxchunk1");
				temp_param.add(total_chunk+"");
				// Any flag other than 1 also sends the directory of file_path, including its
				// trailing slash: "/x/y/song.mp3" gives "/x/y/".
				if(my_data_bagg_upload_flag!=1)
				{
					temp_param.add("local_path1");
					temp_param.add(file_path.substring(0,file_path.lastIndexOf("/")+1));
				}
				temp_param.add("txt_from_where");
				temp_param.add("android");
				temp_param.add("device_id");
				temp_param.add(device_id);
				String res;
				// pid, when not null, is the extra token sent with each chunk.
				if(pid!=null)
				{
					res=wr.make_file_request_chunk(temp_param,token,pid,null,f_name);
				}
				else
				{
					res=wr.make_file_request_chunk(temp_param,token,null,null,f_name);
				}
				if(res!=null&&res.length()>1)
				{
					response=parse_json_response(res);
				}
				// On SUCCESS the scratch copy is removed and both counters advance. Otherwise the
				// copy is removed, the source stream is reopened at its start, and the loop ends
				// with this reply as the result.
				if(response!=null&&response[0].equalsIgnoreCase("SUCCESS"))
				{
					current_chunk++;
					if(dir_file.exists())
					{
						dir_file.delete();
					}
					if(temp_file.exists())
					{
						temp_file.delete();
					}
					i++;
				}
				else
				{
					if(dir_file.exists())
					{
						dir_file.delete();
					}
					if(temp_file.exists())
					{
						temp_file.delete();
					}
					try
					{
						f_stream.close();
						f_stream=new FileInputStream(f);
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
					break;
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, including a missing source file, ends the upload, and the method
			// returns the last parsed reply or null.
			if(debug1)
				Log.i("file","exp is"+e);
		}
		return response;
	}
	/**
	 * Uploads the whole file in one request through make_file_request, with the my_vallanix_token
	 * preference as the extra token. Its timestamp pattern has no milliseconds, so time becomes
	 * plain HHmmss. The parsed reply is only held locally, and callers always get an empty string.
	 */
	public String upload_file_anywhere(String pid,String file_size,String file_ext,String file_path)
	{
		String action="files_upload";
		WebRequester wr=new WebRequester(con);	
		ArrayList<String> temp_param=new ArrayList<String>();
		File f=new File(file_path);
		SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date_time=sdfDateTime.format(new Date(f.lastModified()));
		String date=date_time.substring(0,date_time.indexOf(" "));
		String time=date_time.substring(date_time.indexOf(" ")+1);
		if(debug)
		{
			Log.i("time"+time,"date"+date);
		}
		String[] temp=time.split(":");
		time=temp[0]+temp[1]+temp[2];
		temp=date.split("-");
		date=temp[0]+temp[1]+temp[2];
		temp_param.add("act");
		temp_param.add(action);
		temp_param.add("mod_date");
		temp_param.add(date);
		temp_param.add("mod_time");
		temp_param.add(time);
		temp_param.add("txt_from_where");
		temp_param.add("android");
		String res=wr.make_file_request(temp_param,token,sp.getString("my_vallanix_token",null),null,file_path);
		if(res!=null&&res.length()>1)
		{
			String[] response=parse_json_response(res);
		}
		return "";
	}
	/**
	 * Both debug flags start false, so the Log calls they guard are skipped unless these values
	 * change.
	 */
	boolean debug1=false;
	boolean debug=false;
	boolean log=true;
	String temp_url="";
	/**
	 * Page size that get_song_real_path_all sends as maxrecs.
	 */
	int max_records=80;
	boolean error=false;
}

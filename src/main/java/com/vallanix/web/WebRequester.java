/*
 * Builds form or multipart POST bodies from flat name/value lists and sends them to a base URL
 * read from the global_url preference when each instance is made. Every sender goes through post,
 * which uses a fresh client per call, sets the static error flag and returns the body only for a
 * 200 reply. post_text turns that body into a trimmed UTF-8 string. Named user and file tokens sit
 * between the main list and the optional list.
 */
package com.vallanix.web;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends the app's requests to action.php under the global_url preference. Every list is flat:
 * name, value, name, value... Pairs go out in list order, repeated names included, and a pair
 * whose value is null is left out.
 */
public class WebRequester
{
	/** Set when the last request failed for a reason other than a missing network. */
	public static boolean error=false;
	public static String app_detail_url;
	public static String check_change_url;
	/**
	 * Fills the static URLs at class load. When no application is available, the lookup's failure
	 * is swallowed and the default base is used.
	 */
	static
	{
		Context app=null;
		try
		{
			app=ActivityThread.currentApplication();
		}
		catch(Throwable t)
		{
		}
		base_url(app);
	}
	String url;
	public WebRequester(Context con)
	{
		// Because the preference is read per instance, a changed global_url applies to the next
		// WebRequester made.
		url=base_url(con);
	}
	/** Base URL from the global_url preference; refreshes the two static URLs too. */
	static String base_url(Context con)
	{
		String global="https://vault.example";
		if(con!=null)
		{
			global=con.getSharedPreferences("vallanix_preference",0).getString("global_url",global);
		}
		// The base ends with "?", so the act parameters below, and the trailing "version=" of
		// check_change_url, append directly.
		String base=global+"/android/"+WebService.version+"/action.php?";
		app_detail_url=base+"act=app_details";
		check_change_url=base+"act=check_changes&version=";
		return base;
	}
	static void add_pairs(List<NameValuePair> pairs,List<String> list)
	{
		if(list==null)
			return;
		// Steps two at a time and ignores a lone last name: ["a","1","b"] sends only a=1, and
		// ["a",null,"b","2"] sends only b=2.
		for(int i=0;i+1<list.size();i+=2)
		{
			if(list.get(i)!=null&&list.get(i+1)!=null)
				pairs.add(new BasicNameValuePair(list.get(i),list.get(i+1)));
		}
	}
	/**
	 * The order is params, then user_token and file_token when they are not null, then op_params.
	 */
	static List<NameValuePair> pairs(List<String> params,String token,String f_token,List<String> op_params)
	{
		List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		add_pairs(pairs,params);
		if(token!=null)
			pairs.add(new BasicNameValuePair("user_token",token));
		if(f_token!=null)
			pairs.add(new BasicNameValuePair("file_token",f_token));
		add_pairs(pairs,op_params);
		return pairs;
	}
	/** Posts the entity; returns the reply bytes, or null when the request failed. */
	byte[] post(HttpEntity entity)
	{
		// Cleared on every call, so the flag reflects only the latest request made by any
		// instance.
		error=false;
		DefaultHttpClient http_client=new DefaultHttpClient();
		try
		{
			HttpPost post=new HttpPost(url);
			post.setEntity(entity);
			HttpResponse response=http_client.execute(post);
			// The body is read before the status check, so the entity is consumed whatever the
			// code.
			byte[] body=response.getEntity()==null?null:EntityUtils.toByteArray(response.getEntity());
			if(response.getStatusLine().getStatusCode()!=200)
			{
				error=true;
				return null;
			}
			return body;
		}
		catch(UnknownHostException|ConnectException|NoRouteToHostException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			error=true;
			e.printStackTrace();
		}
		finally
		{
			// Each call's client is shut down here, which closes its connections on every path.
			http_client.getConnectionManager().shutdown();
		}
		return null;
	}
	String post_text(HttpEntity entity)
	{
		byte[] body=post(entity);
		return body==null?null:new String(body,Charset.forName("UTF-8")).trim();
	}
	String post_form(List<NameValuePair> pairs)
	{
		return post_text(new UrlEncodedFormEntity(pairs,Charset.forName("UTF-8")));
	}
	public String make_request(ArrayList<String> params,ArrayList<String> token_params,ArrayList<String> op_params)
	{
		List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		add_pairs(pairs,params);
		// In this overload the token values come from this list as ordinary pairs, placed between
		// params and op_params.
		add_pairs(pairs,token_params);
		add_pairs(pairs,op_params);
		return post_form(pairs);
	}
	public String make_request(ArrayList<String> params,String token,String f_token,ArrayList<String> op_params)
	{
		return post_form(pairs(params,token,f_token,op_params));
	}
	public String make_file_request_chunk(ArrayList<String> params,String token,String f_token,ArrayList<String> op_params,String file_path)
	{
		MultipartEntityBuilder builder=MultipartEntityBuilder.create();
		ContentType text=ContentType.create("text/plain",Charset.forName("UTF-8"));
		for(NameValuePair p:pairs(params,token,f_token,op_params))
		{
			// Every form pair becomes a UTF-8 text part, in the same order as in the form version.
			builder.addTextBody(p.getName(),p.getValue(),text);
		}
		File f=new File(file_path);
		// The file goes last, as the part "file" carrying its own file name.
		builder.addBinaryBody("file",f,ContentType.APPLICATION_OCTET_STREAM,f.getName());
		return post_text(builder.build());
	}
	public String make_file_request(ArrayList<String> params,String token,String f_token,ArrayList<String> op_params,String file_path)
	{
		return make_file_request_chunk(params,token,f_token,op_params,file_path);
	}
	/** Returns the reply bytes (thumb_get), or an empty array when there are none. */
	public byte[] make_file_downloadrequest(ArrayList<String> params,String token,String f_token,ArrayList<String> op_params)
	{
		byte[] body=post(new UrlEncodedFormEntity(pairs(params,token,f_token,op_params),Charset.forName("UTF-8")));
		// A failure and an empty reply both give an empty array; the static error flag marks a
		// server failure.
		return body==null?new byte[0]:body;
	}
	public String make_request_utf_check()
	{
		List<NameValuePair> pairs=new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("act","utf_check"));
		return post_form(pairs);
	}
	/** True when the named activity is the one on top. */
	public static boolean isclassInforeground(Context ctx,String class_name)
	{
		ActivityManager am=(ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; the full class name of its top activity must equal
		// class_name.
		List<ActivityManager.RunningTaskInfo> tasks=am.getRunningTasks(1);
		if(tasks!=null&&!tasks.isEmpty()&&tasks.get(0).topActivity!=null)
		{
			return class_name.equals(tasks.get(0).topActivity.getClassName());
		}
		// No task list to read: the caller's own activity counts when it is the named one and is showing.
		return ctx instanceof Activity&&ctx.getClass().getName().equals(class_name)&&((Activity)ctx).getWindow().getDecorView().isShown();
	}
}

/*
 * Answers whether the device has network access by asking the system ConnectivityManager, obtained
 * from the Context given at construction. Three checks differ in scope and strictness: the active
 * network connected or still connecting, the Wi-Fi network connected or connecting, or any of
 * active, Wi-Fi and mobile fully connected and available.
 */
package com.vallanix.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {
	Context context;
	public ConnectionChecker(Context con)
	{
		this.context=con;
	}
	public boolean check_net_connection(){

	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // Null when no network is active, which yields false.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	    
	    {
	    	 return true; 
	    }
	    
	    return false;
	}

	public boolean check_wifi_connection()
	{
		ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(mWifi != null && mWifi.isConnectedOrConnecting())
		{
		return true;	
		}
		return false;
	}
	
	/**
	 * Unlike the checks above, a network still connecting counts as false here; each of the three
	 * NetworkInfo values may be null and then counts as not connected.
	 */
	public boolean check_all_net_connection()
	{
		 boolean connected;
	     boolean connectedwifi; 
		 boolean  mobileConnected;
		ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo  mobileinfo=conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netInfo = conman .getActiveNetworkInfo();
		if (netInfo != null && netInfo.isAvailable() && netInfo.isConnected())
		{
		connected = true;
		}
		else
		{
		connected = false;
		}
		if(wifi!= null && wifi.isAvailable() && wifi.isConnected())
		{
		connectedwifi = true;
		}
		else
		{
		connectedwifi = false;
		}
		if(mobileinfo != null && mobileinfo.isAvailable() && mobileinfo.isConnected())
		{
		mobileConnected = true;
		}
		else
		{
		mobileConnected = false;
		} 

		if(connected || connectedwifi || mobileConnected)
		{
		return true;
		}
		else
		{
		return false;
		}
		
		
	}
	
	}

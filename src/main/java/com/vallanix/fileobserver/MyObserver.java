/*
 * Watches one path for every FileObserver event kind and logs each kind found in the event mask
 * while debug is true. It takes no other action. Events arrive on FileObserver's own thread, and
 * nothing is reported until startWatching() is called on an instance.
 */
package com.vallanix.fileobserver;

import android.os.FileObserver;
import android.util.Log;

public class MyObserver extends FileObserver {
    /**
     * Keeps the path exactly as passed; the superclass constructor receives the same string.
     */
    public String absolutePath;
	boolean debug=true;

    public MyObserver(String path) {
    	super(path, FileObserver.ALL_EVENTS);
        absolutePath = path;
    }

    @Override
    public void onEvent(int event, String file) {
        // Events that come with a null file name are dropped here without being logged.
        if (file != null)
        {
	        // The event is a bit mask, so one call can match several of these tests and log
	        // several lines. Each test also requires debug, which starts as true.
	        if ((FileObserver.CREATE & event) != 0 && debug) 
	        {
                Log.i("new", "file created" + file);
	        }
	        if ((FileObserver.OPEN & event) != 0 &&debug) 
	        {
	        	Log.i("file", "opend" + file);
	        }
	        if ((FileObserver.ACCESS & event) != 0 &&debug) 
	        {
	        	Log.i("data", "read" + file);
	        }
	        if ((FileObserver.MODIFY & event) != 0 && debug) 
	        {
	        	Log.i("modified", "data"+ file);
	        }
	        if ((FileObserver.CLOSE_NOWRITE & event) != 0 && debug) 
	        {
	        	Log.i("file", "opened read only"+ file);
	        }
	        if ((FileObserver.CLOSE_WRITE & event) != 0 && debug) 
	        {
	        	Log.i("data", "written in"+ file);
	        }
	        if ((FileObserver.DELETE & event) != 0 && debug) 
	        {
	        	Log.i("file", "deleted"+ file);
	        }
	        if ((FileObserver.DELETE_SELF & event) != 0 && debug) 
	        {
	        	Log.i("monitered", "file deleted"+ file);
	        }
	        if ((FileObserver.MOVED_FROM & event) != 0 && debug)
	        {
	        	Log.i("file", "moved"+ file);
	        }
	        if ((FileObserver.MOVED_TO & event) != 0 && debug) 
	        {
	        	Log.i("incoming", "file"+ file);
	        }
	        if ((FileObserver.MOVE_SELF & event) != 0 && debug) 
	        {
	        	Log.i("outgoing", "dir"+ file);
	        }	       
       }
    }
}

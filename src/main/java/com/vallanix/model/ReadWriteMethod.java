/*
 * Reads, appends to and overwrites one text file in the app's private files directory. The file
 * name comes from the user id stored in the "vallanix_preference" shared preferences. The name is
 * fixed in the constructor, so a later change to the stored user id needs a new instance. Errors
 * are caught and printed, never thrown.
 */
package com.vallanix.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReadWriteMethod {
	Context con;
	SharedPreferences sp ;
	boolean debug=false;
	/**
	 * Starts as "" and becomes "_" followed by the user id, so a stored id of "42" gives "_42". It
	 * stays "" when no id is stored.
	 */
	String user_file_path="";
	
	public ReadWriteMethod(Context c)
	{
		con=c;
		sp = con.getSharedPreferences("vallanix_preference", Context.MODE_PRIVATE);
		String user_id=sp.getString("user_id", null);
		// getString returns the null default when the key is absent, which leaves the path
		// unchanged.
		if(user_id!=null)
		user_file_path="_"+user_id;
		
	}
	
	public String readFromFile() {

        String ret=null;
        if(debug)
        Log.i("user","file path"+user_file_path);
        try {
        	File file=new File(user_file_path);
            // openFileInput resolves the name inside the app's private files directory.
            FileInputStream inputStream = con.openFileInput(user_file_path);
         
            
            // Decodes with the platform default charset, which matches the getBytes() used by the
            // two write methods.
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;
            // readLine drops line terminators and the lines are joined with nothing between them,
            // so a file holding "a\nb" reads back as "ab".
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            ret=total.toString();
         
        }
        catch (FileNotFoundException e) {
        	if(debug)
            Log.i("in","read write execption"+new File(user_file_path).exists());
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
	
	public void writeToFile(String selected_folder) {

	    try {
	    	if(debug)
	    	Log.e("in writing"+new File(user_file_path).exists(), "write to file"+selected_folder);
	        // MODE_APPEND adds to the end and creates the file if needed. Nothing separates
	        // successive writes, so writing "a" and then "b" reads back as "ab" unless callers add
	        // their own separators.
	        FileOutputStream outputStreamWriter = con.openFileOutput(user_file_path, Context.MODE_APPEND);
	         outputStreamWriter.write(selected_folder.getBytes());
	         outputStreamWriter.close();
	    }
	    catch (FileNotFoundException e) {
	    	if(debug)
	    	Log.i("in","read write file_not_found_execption execption"+new File(user_file_path).exists());
	        e.printStackTrace();
	    } catch (IOException e) {
	    	if(debug)
	        Log.i("in","read write io_execption execption"+new File(user_file_path).exists());
	        e.printStackTrace();
	    }
	}

public void overwriteFile(String selected_folder) {

    try {
    	if(debug)
    	Log.e("in writing"+new File(user_file_path).exists(), "write to file"+selected_folder);
        // MODE_PRIVATE replaces any earlier content with selected_folder, unlike the appending
        // writeToFile.
        FileOutputStream outputStreamWriter = con.openFileOutput(user_file_path, Context.MODE_PRIVATE);
         outputStreamWriter.write(selected_folder.getBytes());
         outputStreamWriter.close();
    }
    catch (FileNotFoundException e) {
    	if(debug)
    	Log.i("in","read write file_not_found_execption execption"+new File(user_file_path).exists());
        e.printStackTrace();
    } catch (IOException e) {
    	if(debug)
        Log.i("in","read write io_execption execption"+new File(user_file_path).exists());
        e.printStackTrace();
    }
}

}

/*
 * Holds one contact's name, id, single phone number and email, lists of phones, emails and notes,
 * and a selection flag, through plain setters and getters. The phone and email lists start empty
 * and the notes list starts null. The list setters keep the list passed in, so the caller and this
 * model share it.
 */
package com.vallanix.model;

import java.util.ArrayList;

public class ContactModel {
	
	String name;
	String contact_no;
	ArrayList<String> contact_no_al;
	String cid;
	boolean is_selected=false;
	String contact_email;
	ArrayList<String> notes_al,contact_email_al;
	
	public ContactModel() {
		// notes_al is not created here, so get_notes_al returns null until set_notes_al is called.
		contact_email_al=new ArrayList<>();
		contact_no_al=new ArrayList<>();
	}
	public void set_name(String cname)
	{
		name=cname;
	}
	public void set_contact_id(String id)
	{
		cid=id;
	}
	public void set_phone_no(String cno)
	{
		contact_no=cno;
	}
	/**
	 * Replaces the list reference; passing null makes get_contact_no_al return null.
	 */
	public void set_phone_no_al(ArrayList<String> cno)
	{
		contact_no_al=cno;
	}
	public void set_notes_al(ArrayList<String> notes)
	{
		notes_al=notes;
	}
	public void set_selected(boolean is_selected)
	{
		this.is_selected=is_selected;
	}

	public void set_email(String email)
	{
		contact_email=email;
		
	}
	public void set_email_al(ArrayList<String> email)
	{
		contact_email_al=email;
		
	}
	
	public String get_name()
	{
		return name;
	}

	public String get_contact_no()
	{
		return contact_no;
		
	}
	public ArrayList<String> get_contact_no_al()
	{
		return contact_no_al;
		
	}
	public ArrayList<String> get_notes_al()
	{
		return notes_al;
		
	}
	public String get_email()
	{
		return contact_email;
		
	}
	public ArrayList<String> get_email_al()
	{
		return contact_email_al;
		
	}
	public String get_contact_id()
	{
		return cid;
	}
	public boolean get_selected()
	{
		return is_selected;
	}
}

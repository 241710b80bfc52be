/*
 * Holds one sharing entry, an email plus two token strings, through unchecked accessors;
 * SharedFileModel keeps lists of these per sharing kind.
 */
package com.vallanix.model;

public class ShareParseModel {
	String email_id;
	String hash_token;
	String share_token;
	public void set_email(String email)
	{
		this.email_id=email;
	}
	
	public void set_share_token(String stoken)
	{
		this.share_token=stoken;
	}
	public void set_hash_token(String htoken)
	{
		this.hash_token=htoken;
	}
	public String get_email()
	{
		return email_id;
	}
	public String get_share_token()
	{
		return share_token;
	}
	public String get_hash_token()
	{
		return hash_token;
	}

}

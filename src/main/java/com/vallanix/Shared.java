/*
 * Holds the standard Base64 alphabet and its '=' padding character as statics.
 */
package com.vallanix;

class Shared {
	
	static char pad='=';
	static String chars="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

}

/*
 * Keeps the signed-in user's profile in static fields shared across the app and mirrors them to a
 * private SharedPreferences file named "mysmk". init_SharedPreferences must run first; until then
 * preferences and editor are null, and write_to_preferences and read_from_preferences silently do
 * nothing. analyzeServer fills the profile from a pipe-separated server reply, while clearUser and
 * exit_login blank it, save the blanks and reload them.
 */
package com.example.tzsmk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

class User
{
	public static String name = new String("");
	public static String identificationID = new String("");
	public static String telephone = new String("");
	public static String userID = new String("");
	/**
	 * Held only in memory; no method here saves or loads the photo.
	 */
	public static Bitmap personal_photo;
	public static String communityProtectionId = new String("");
	/**
	 * Set only by read_from_preferences; write_to_preferences takes the password as an argument
	 * instead of reading this field.
	 */
	public static String passwd = new String("");
	public static String card_type = new String("");
	
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	
	public static void clearUser()
	{
		name = new String("");
		identificationID = new String("");
		telephone = new String("");
		userID = new String("");
		communityProtectionId = new String("");
		personal_photo = null;
		// Blanks the fields again, saves them and reloads, which also resets passwd and card_type
		// from the stored empty values.
		exit_login();
	}
	
	public static void write_to_preferences(String _passwd,String _cardtype)
	{
		if(editor != null)
		{
			editor.putString("USERNAME", name);
			editor.putString("IDENTIFICATIONID", identificationID);
			editor.putString("TELEPHONE", telephone);
			editor.putString("USERID", userID);
			editor.putString("COMUNITYPROTECTIONID", communityProtectionId);
			editor.putString("PASSWORD", _passwd);
			editor.putString("CARDTYPE", _cardtype);
			editor.commit();
		}
	}
	
	public static void read_from_preferences()
	{
		if(preferences != null)
		{
			name = preferences.getString("USERNAME", "");
			identificationID = preferences.getString("IDENTIFICATIONID", "");
			telephone = preferences.getString("TELEPHONE", "");
			userID = preferences.getString("USERID", "");
			communityProtectionId = preferences.getString("COMUNITYPROTECTIONID", "");
			passwd = preferences.getString("PASSWORD", "");
			card_type = preferences.getString("CARDTYPE", "");
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void init_SharedPreferences(Activity activity)
	{
		preferences = activity.getSharedPreferences("mysmk", Activity.MODE_PRIVATE);
		editor = preferences.edit();
	}
	
	public static void exit_login()
	{
		name = "";
		identificationID = "";
		telephone = "";
		userID = "";
		communityProtectionId = "";
		// Empty password and card type are saved too, and the reload then copies those blanks into
		// passwd and card_type, which this method does not set directly.
		write_to_preferences("","");
		read_from_preferences();
	}
	
	// Parses "name|userID|identificationID|communityProtectionId|telephone|..."; empty fields become "无"
	public static boolean analyzeServer(String content)
	{
		// Each of the five fields needs a following '|': if one is missing, indexOf gives -1,
		// substring(0,-1) throws, and the catch returns false, leaving the fields parsed before it
		// with their new values. So "a|b|c|d|e|" succeeds, while "a|b|c|d|e" fails on the
		// telephone field.
		boolean b_code = true;
		try
		{
			int position = content.indexOf("|");
			name = content.substring(0,position);
			content = content.substring(position+1);
			if(name.length() == 0)
			{
				name = "无";
			}
			
			position = content.indexOf("|");
			userID = content.substring(0,position);
			content = content.substring(position+1);
			if(userID.length() == 0)
			{
				userID = "无";
			}	
			
			position = content.indexOf("|");
			identificationID = content.substring(0,position);
			content = content.substring(position+1);
			if(identificationID.length() == 0)
			{
				identificationID = "无";
			}
			
			position = content.indexOf("|");
			communityProtectionId = content.substring(0,position);
			content = content.substring(position+1);
			if(communityProtectionId.length() == 0)
			{
				communityProtectionId = "无";
			}
			
			position = content.indexOf("|");
			telephone = content.substring(0,position);
			// Any text after the fifth '|' stays in content and is never read.
			content = content.substring(position+1);
			if(telephone.length() == 0)
			{
				telephone = "无";
			}
		}
		catch(Exception e)
		{
			b_code = false;
			e.printStackTrace();
		}
		return b_code;
	}
}

/*
 * Static, process-wide store of announcements shared by the activities.
 * analyzeWebServiceWithNotify walks a server reply notice by notice and appends each one with
 * addOnceNotify. getFlag marks a completed fetch for pollers such as MainActivity's
 * WaitForGetPublic. clear_data resets both the list and the flag.
 */
package com.example.tzsmk;

import java.util.ArrayList;

class PublicData{

	private static ArrayList<OncePublicData> saveNotifyData = new ArrayList<OncePublicData>();
	public static boolean getFlag = false;
	public static int getCount(){
		return saveNotifyData.size();
	}
	public static OncePublicData getOne(int position){
		return saveNotifyData.get(position);
	}

	public static void addOnceNotify(String title,String content,String time){
		OncePublicData value = new OncePublicData();
		value.title = title;
		value.content = content;
		value.publi_time = time;
		saveNotifyData.add(value);
	}
	/**
	 * Entries are appended to whatever the list already holds. Null input throws at the first
	 * indexOf and returns false. Empty input returns false. Otherwise the result is true unless an
	 * exception occurs.
	 */
	public static boolean analyzeWebServiceWithNotify(String all_notify){
		boolean analyze_result = true;
		try{
			if(all_notify == null || all_notify.equals(""))
			{
				analyze_result = false;
			}
			System.out.println (all_notify);
			while(true){
				String content_web = new String("");
				String content_once = new String("");
				
				// The time starts after "date>" plus the label, 10 characters past the first hit,
				// and ends 11 characters before the second "date".
				int content_position1 = all_notify.indexOf("date");
				int content_position2 = all_notify.indexOf("date",content_position1 + 1);
				
				if(content_position1 == -1 || content_position2 == -1)
					break;
			
				System.out.println (content_position1);
				System.out.println (content_position2);
				String time = all_notify.substring(
						content_position1 + ("date>发布时间：".length()), content_position2 - 11);
				
				System.out.println (time);
			
				content_position1 = all_notify.indexOf("content");
				if(content_position1 == -1){
					return analyze_result;
				}
				
				content_position2 = all_notify.indexOf("content",content_position1 + 1);
				if(content_position2 == -1){
					return analyze_result;
				}
				
				// The notice runs up to one character past the second "content". The rest of the
				// reply is kept for the next loop pass.
				String once_notify = all_notify.substring(
								0, content_position2 + ("content".length()) + 1);
				all_notify = all_notify.substring(
						content_position2 + ("content".length()) + 1);
				
				content_web = "";
				content_once = "";
				content_web = "<html>";
				
				content_position1 = once_notify.indexOf("title");
				if(content_position1 == -1){
					return analyze_result;
				}
				content_position2 = once_notify.indexOf("title",content_position1 + 2);
				if(content_position2 == -1){
					break;
				}
				// The title runs from one character past "title" up to one character before the
				// second hit.
				content_once = once_notify.substring(
						content_position1 + ("title".length()) + 1, content_position2 - 1);
				// Wraps the notice in <html> and inserts "/" before the second "title", which
				// turns that occurrence into closing-tag form.
				content_web += once_notify.substring(0,content_position2) + "/"
						+ once_notify.substring(content_position2) + "</html>";
				addOnceNotify(content_once,content_web,time);
			}
		}catch(Exception e){
			analyze_result = false;
			e.printStackTrace();
		}
		return analyze_result;
	}	
		
	public static void clear_data(){
		PublicData.getFlag = false;
		PublicData.saveNotifyData.clear();
	}
}

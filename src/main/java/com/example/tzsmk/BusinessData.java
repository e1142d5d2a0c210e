/*
 * Keeps a shared list of store records parsed from server text, plus a flag telling whether store
 * photos have been downloaded. analyzeBusinessFromServer appends records, and callers then read
 * them by index through getCount and getOne and attach or fetch each store's bitmap by that same
 * index. Records pile up across parses until clear_business empties the list.
 */
package com.example.tzsmk;

import android.graphics.Bitmap;

import java.util.ArrayList;

class BusinessData
{
	/**
	 * Indices used by every accessor follow append order.
	 */
	private static ArrayList<OnceStoreData> saveBusinessData=new ArrayList<OnceStoreData>();
	
	public static void clear_business()
	{
		saveBusinessData.clear();
	}
	
	public static synchronized boolean download_sucess()
	{
		return aleardyDownloadPhoto;
	}
	
	public static synchronized void set_download_sucess(boolean value)
	{
		aleardyDownloadPhoto=value;
	}
	
	public static synchronized int getCount() //获取列表长度
	{ 
		return saveBusinessData.size();
	}
	
	public static synchronized OnceStoreData getOne(int position)  
	{
		// Throws on an index outside 0..getCount()-1; the photo accessors catch that case instead.
		return saveBusinessData.get(position); 
	}
	
	/**
	 * Returns false rather than throwing for a bad index.
	 */
	public static synchronized boolean setStorePhoto(int which,Bitmap logo)
	{
		boolean flag=true;
		try
		{
			saveBusinessData.get(which).store_logo=logo;
		} catch (Exception e)
		{
			flag=false;
			e.printStackTrace();
		}
		
		return flag;
	}
	
	public static synchronized Bitmap getStorePhoto(int which)
	{
		Bitmap store_logo=null;
		try 
		{
			// A bad index gives null, the same as a store with no logo yet.
			store_logo=saveBusinessData.get(which).store_logo;
		} catch (Exception e) 
		{
			store_logo=null;
			e.printStackTrace();
		}
		return store_logo;
	}
	
	/**
	 * Reads seven keys per record in fixed order. Each value lies between a key's first and second
	 * occurrence, and the text is cut past the second occurrence so the next search starts there.
	 */
	public static boolean analyzeBusinessFromServer(String from)
	{
		int start_find_position,end_find_position;//开始查找位置
		// Number of records appended by this call.
		int current_position=0;
		boolean result_code = true;
		try
		{
			for(;;)
			{
				OnceStoreData value=new OnceStoreData();//待存储的对象
				
				start_find_position=from.indexOf("biz_id");
				end_find_position=from.indexOf("biz_id",start_find_position+1);
				// Running out of a key pair ends parsing: false if this call has stored nothing
				// yet, otherwise true. A half-filled record is dropped.
				if(start_find_position==-1||end_find_position==-1)
				{
					if(current_position==0)
					{
						result_code=false;
					}
					else
					{
						result_code=true;
					}
					
					return result_code;
				}
				// Example: "biz_id:7;biz_id" gives start 0 and end 9, so substring(7, 8) is "7".
				value.id=from.substring(start_find_position+"biz_id".length()+1,end_find_position-1);
				from=from.substring(end_find_position+1);
				
				
				start_find_position=from.indexOf("biz_name");
				end_find_position=from.indexOf("biz_name",start_find_position+1);
				if(start_find_position==-1||end_find_position==-1)
				{
					if(current_position==0)
					{
						result_code=false;
					}
					else
					{
						result_code=true;
					}
					
					return result_code;
				}
				// Cuts two trailing characters here, one more than for the other keys.
				value.storeName=from.substring(start_find_position+"biz_name".length()+1,end_find_position-2);
				from=from.substring(end_find_position+1);
				
				
				start_find_position=from.indexOf("businessclientp");
				end_find_position=from.indexOf("businessclientp",start_find_position+1);
				if(start_find_position==-1||end_find_position==-1)
				{
					if(current_position==0)
					{
						result_code=false;
					}
					else
					{
						result_code=true;
					}
					
					return result_code;
				}
				value.store_small_name=from.substring(start_find_position+"businessclientp".length()+1,end_find_position-1);
				from=from.substring(end_find_position+1);
				
				
				start_find_position=from.indexOf("c_tel_no");
				end_find_position=from.indexOf("c_tel_no",start_find_position+1);
				if(start_find_position==-1||end_find_position==-1)
				{
					if(current_position==0)
					{
						result_code=false;
					}
					else
					{
						result_code=true;
					}
					
					return result_code;
				}
				value.telephone=from.substring(start_find_position+"c_tel_no".length()+1,end_find_position-1);
				from=from.substring(end_find_position+1);
				
				
				start_find_position=from.indexOf("member_remark");
				end_find_position=from.indexOf("member_remark",start_find_position+1);
				if(start_find_position==-1||end_find_position==-1)
				{
					if(current_position==0)
					{
						result_code=false;
					}
					else
					{
						result_code=true;
					}
					
					return result_code;
				}
				value.remark=from.substring(start_find_position+"member_remark".length()+1,end_find_position-1);
				from=from.substring(end_find_position+1);
				
				
				start_find_position=from.indexOf("address");
				end_find_position=from.indexOf("address",start_find_position+1);
				if(start_find_position==-1||end_find_position==-1)
				{
					if(current_position==0)
					{
						result_code=false;
					}
					else
					{
						result_code=true;
					}
					return result_code;
				}
				value.address=from.substring(start_find_position+"address".length()+1,end_find_position-1);
				from=from.substring(end_find_position+1);
				
				
				start_find_position=from.indexOf("image_path");
				end_find_position=from.indexOf("image_path",start_find_position+1);
				if(start_find_position==-1||end_find_position==-1)
				{
					if(current_position==0)
					{
						result_code=false;
					}
					else
					{
						result_code=true;
					}
					return result_code;
				}
				value.image_path=from.substring(start_find_position+"image_path".length()+1,end_find_position-1);
				from=from.substring(end_find_position+1);
				
				saveBusinessData.add(value);
				current_position++;
			}	
		} catch (Exception e) 
		{
			// Records appended earlier in this call stay in the list.
			result_code=false;
			e.printStackTrace();
		}
		
		return result_code;
	}
	
	 /**
	  * Reads only the leading decimal digits: "12a3" gives 12, while "" and "-5" give 0. Long
	  * digit runs wrap as int arithmetic does.
	  */
	 public static int string_to_int(String ss)//字符串转化成整型
	  {
		  int i,result_value=0;
			for(i=0;i<ss.length();i++)
			{
				if(ss.charAt(i)>='0'&&ss.charAt(i)<='9')
				{
					result_value*=10;
					result_value+=(ss.charAt(i)-'0');
				}
				else
				{
					return result_value;
				}
			}
			return result_value;
	  }
	
	
	/**
	 * Accessed through the synchronized getter and setter above.
	 */
	public static boolean aleardyDownloadPhoto=false;
}

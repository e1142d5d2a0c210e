/*
 * Parses transaction history replies into a shared list and tracks paging. getPageFromServer
 * records the current page and page count. analyzeHistoryFromServer appends one OnceTransaction
 * per complete record, and list views read them last-appended first through getCount and getOne.
 * clear_data resets paging and the list; nothing else removes entries, so pages accumulate between
 * clears.
 */
package com.example.tzsmk;

import java.util.ArrayList;

class HistoryData
{
	
	public static int getCount() //获取列表长度
	{ 
		return saveHistoryData.size();
	}
	
	public static OnceTransaction getOne(int position)  
	{ 
		int size=saveHistoryData.size();
		// Reverses order: with 5 entries, position 0 returns index 4 and position 4 returns index
		// 0.
		return saveHistoryData.get(size-position-1); 
	}
	
	public static boolean getPageFromServer(String from)
	{
		boolean result_code=true;
		int start_find_position,end_find_position;//开始查找位置
		
		start_find_position=from.indexOf("pageNo");//页码
		end_find_position=from.indexOf("pageNo",start_find_position+1);
		if(start_find_position==-1||end_find_position==-1)
		{
			result_code=false;
			return result_code;
		}
		// pageNo is set even if the pageCount lookup then fails.
		pageNo=string_to_int(from.substring(start_find_position+"pageNo".length()+1,end_find_position-2));
		
		start_find_position=from.indexOf("pageCount");//总页数
		end_find_position=from.indexOf("pageCount",start_find_position+1);
		if(start_find_position==-1||end_find_position==-1)
		{
			result_code=false;
			return result_code;
		}
		pageCount=string_to_int(from.substring(start_find_position+"pageCount".length()+1,end_find_position-2));
		
		return result_code;
	}
	
	/**
	 * Unlike the business parser, this returns true when no record at all is found. It stops at
	 * the first missing key and drops the half-built record.
	 */
	public static boolean analyzeHistoryFromServer(String from)
	{
		int start_find_position,end_find_position;//开始查找位置
		boolean result_code = true;
		int add_money,sub_money;		
		
		try
		{
			for(;;)
			{
			OnceTransaction value=new OnceTransaction();//待存储的对象
			
			start_find_position=from.indexOf("accBalAft");
			end_find_position=from.indexOf("accBalAft",start_find_position+1);
			if(start_find_position==-1||end_find_position==-1)
			{
				return result_code;
			}
			value.spare=from.substring(start_find_position+"accBalAft".length()+1,end_find_position-2);
			from=from.substring(end_find_position+1);
			
			start_find_position=from.indexOf("acptName");
			end_find_position=from.indexOf("acptName",start_find_position+1);
			// A missing acptName, or a pair more than 30 characters apart, counts as no value. The
			// address gets a placeholder, and the string is cut just past the first key instead of
			// the second.
			if(start_find_position==-1||end_find_position==-1||end_find_position-start_find_position>30)
			{
				value.address="无";
				from=from.substring(start_find_position+"acptName".length());
			}
			else
			{
				value.address=from.substring(start_find_position+"acptName".length()+1,end_find_position-2);
				from=from.substring(end_find_position+1);
			}
			
			// amtIn and amtOut do not shorten from, so trCodeName is searched from the same point.
			start_find_position=from.indexOf("amtIn");
			end_find_position=from.indexOf("amtIn",start_find_position+1);
			if(start_find_position==-1||end_find_position==-1)
			{
				return result_code;
			}
			add_money=string_to_int(from.substring(start_find_position+"amtIn".length()+1,end_find_position-2));
			
			start_find_position=from.indexOf("amtOut");
			end_find_position=from.indexOf("amtOut",start_find_position+1);
			if(start_find_position==-1||end_find_position==-1)
			{
				return result_code;
			}
			sub_money=string_to_int(from.substring(start_find_position+"amtOut".length()+1,end_find_position-2));
			
			// Net amount: amtIn 0 and amtOut 250 give "-250". Non-digit text after the digits is
			// ignored by string_to_int.
			value.money=String.format("%d",add_money-sub_money);
			
			start_find_position=from.indexOf("trCodeName");
			end_find_position=from.indexOf("trCodeName",start_find_position+1);
			if(start_find_position==-1||end_find_position==-1)
			{
				return result_code;
			}
			value.kind_name=from.substring(start_find_position+"trCodeName".length()+1,end_find_position-2);
			from=from.substring(end_find_position+1);
			
			start_find_position=from.indexOf("trDate");
			end_find_position=from.indexOf("trDate",start_find_position+1);
			if(start_find_position==-1||end_find_position==-1)
			{
				return result_code;
			}
			value.time=from.substring(start_find_position+"trDate".length()+1,end_find_position-2);
			from=from.substring(end_find_position+1);
			

			
			saveHistoryData.add(value);
			}	
		} catch (Exception e) 
		{
			// Records appended before the exception remain.
			result_code=false;
			e.printStackTrace();
		}
		
		return result_code;
	}
	
	public static void clear_data()
	{
		pageCount=0;
		pageNo=0;
		saveHistoryData.clear();
	}
	
	 /**
	  * Same leading-digit reader as in BusinessData: it stops at the first non-digit, so "12.50"
	  * gives 12.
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
	
	
	private static ArrayList<OnceTransaction> saveHistoryData=new ArrayList<OnceTransaction>();
	public static int pageCount=0;//总页数
	public static int pageNo=0;//当前页码
}

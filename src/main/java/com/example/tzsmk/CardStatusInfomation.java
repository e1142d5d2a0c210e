/*
 * Parses one card's number, type and state from a server reply into static fields, turning the
 * type code and the two-digit state code into display text. Callers read the public fields after
 * analyzeCardStatusFromServer returns true.
 */
package com.example.tzsmk;

class CardStatusInfomation
{
	
	public static boolean analyzeCardStatusFromServer(String from)
	{
		int start_find_position,end_find_position;
		boolean result_code=true;
		String[] applyAndReceiveStatus_array = { "已申请","任务已生成","制卡中",
									  "已制卡","已配送","已接收",
									  "已发放","已退卡","未知","注销"};
		String[] useing_array = { "未启用","正常","挂失",
								  "未知","未知","未知",
								  "未知","未知","预挂失","注销"};
		
		
		try
		{
		
		start_find_position=from.indexOf("cardNo");//卡的卡号
		end_find_position=from.indexOf("cardNo",start_find_position+1);
		// The value is the text between the first and second occurrence of the key, minus one
		// leading and two trailing characters.
		cardCode=from.substring(start_find_position+"cardNo".length()+1,end_find_position-2);
		from=from.substring(end_find_position);
		
		start_find_position=from.indexOf("cardType");//卡的类型
		end_find_position=from.indexOf("cardType",start_find_position+1);
		cardType=from.substring(start_find_position+"cardType".length()+1,end_find_position-2);
		from=from.substring(end_find_position);
		
		// Only codes 100 and 210 are translated; any other code is kept as received.
		if(cardType.compareTo("100")==0)
		{
			cardType="全功能卡";	
		}
		else
			if(cardType.compareTo("210")==0)
			{
				cardType="台州通";
			}
				
		
		
		start_find_position=from.indexOf("cardState");//卡的状态
		end_find_position=from.indexOf("cardState",start_find_position+1);
		cardStatus=from.substring(start_find_position+"cardState".length()+1,end_find_position-2);
		from=from.substring(end_find_position);
		
		// The first digit picks the table and the second digit indexes it, so state "15" selects
		// entry 5 of the apply/receive table. Both tables write applyAndReceiveStatus, and any
		// other first digit leaves it as the previous call set it.
		if(cardStatus.charAt(0)=='1')
		{
			applyAndReceiveStatus=applyAndReceiveStatus_array[cardStatus.charAt(1)-'0'];
		}
		if(cardStatus.charAt(0)=='2')
		{
			applyAndReceiveStatus=useing_array[cardStatus.charAt(1)-'0'];
		}
		
	
		} catch (Exception e)
		{
			// Fields assigned before the failure keep their new values.
			result_code=false;
			e.printStackTrace();
		}
		
		return result_code;
	}
	
	public static String  cardCode=new String("");// 卡号	
	public static String  cardType=new String("");// 卡类型
	public static String  applyAndReceiveStatus=new String("");//申请接受状态
	public static String  cardStatus=new String("");//卡状态
}

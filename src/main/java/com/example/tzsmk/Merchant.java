/*
 * Holds one merchant record in static fields, filled by analyzeServer from a tagged server reply.
 * For each field, in a fixed order, it finds the tag name twice and takes the text between the two
 * hits. It then drops everything up to the second hit, so the next search starts past that field.
 * clear resets the fields between uses.
 */
package com.example.tzsmk;

class Merchant{
	
	public static String bizclientid = new String("");
	public static String id = new String("");
	public static String type = new String("");
	public static String typename = new String("");
	public static String clientid = new String("");
	public static String clientname = new String("");
	
	public static void clear(){
		bizclientid = new String("");
		id = new String("");
		type = new String("");
		typename = new String("");
		clientid = new String("");
		// Unlike the other fields, clientname becomes null rather than empty.
		clientname = null;
	}
		/**
		 * Example: in "<bizId>42</bizId>" the first hit is at 1 and the value starts at 1+5+1=7.
		 * The second hit is at 11, so the value ends before 11-2=9, which gives "42". Fields must
		 * appear in the order searched.
		 */
		public static boolean analyzeServer(String from){
			boolean result_code = true;
			try{
				int position1 = from.indexOf("bizClientId");
				int position2 = from.indexOf("bizClientId",position1 + 1);
				// Returns false at the first missing tag; fields parsed before it keep their new
				// values.
				if(position1 == -1 || position2 == -1){
					result_code = false;
					return result_code;
				}
				bizclientid = from.substring(
						position1 + ("bizClientId".length()) + 1, position2 - 2);
				from = from.substring(position2 + 1);
				
				position1 = from.indexOf("bizId");
				position2 = from.indexOf("bizId",position1 + 1);
				if(position1 == -1 || position2 == -1){
					result_code = false;
					return result_code;
				}
			
				id = from.substring(
						position1 + ("bizId".length()) + 1, position2 - 2);
				from = from.substring(position2 + 1);
				
				position1 = from.indexOf("bizType");
				position2 = from.indexOf("bizType",position1 + 1);
				if(position1 == -1 || position2 == -1){
					result_code = false;
					return result_code;
				}
				type = from.substring(
						position1 + ("bizType").length() + 1, position2 - 2);
				from = from.substring(position2 + 1);
				
				position1 = from.indexOf("bizTypeName");
				position2 = from.indexOf("bizTypeName",position1 + 1);
				if(position1 == -1 || position2 == -1){
					result_code = false;
					return result_code;
				}
				typename = from.substring(
						position1 + ("bizTypeName").length() + 1, position2 - 2);
				from = from.substring(position2 + 1);
				
				position1 = from.indexOf("clientId");
				position2 = from.indexOf("clientId",position1 + 1);
				if(position1 == -1 || position2 == -1){
					result_code = false;
					return result_code;
				}
				clientid = from.substring(
						position1 + ("clientId").length() + 1, position2 - 2);
				from = from.substring(position2 + 1);
				
				position1 = from.indexOf("clientName");
				position2 = from.indexOf("clientName",position1 + 1);
				if(position1 == -1 || position2 == -1){
					result_code = false;
					return result_code;
				}
				clientname = from.substring(
						position1 + ("clientName").length() + 1, position2 - 2);
				from = from.substring(position2 + 1);
			}catch(Exception e){
				result_code = false;
				e.printStackTrace();
			}
			return result_code;
		}
	
}

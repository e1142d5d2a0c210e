/*
 * Parses a balance reply into three static strings, using the same tag-pair slicing as Merchant.
 * The account number comes first. Then the first accBal pair fills cardBigPurSe and the next
 * accBal pair fills cardSmallPurSe.
 */
package com.example.tzsmk;

class SpareMoneyInfomation{
	
	public static String cardAccountId = new String("");
	public static String cardBigPurSe = new String("");
	public static String cardSmallPurSe = new String("");
	
		/**
		 * There is no try block, so a missing tag sends a negative index to substring, which
		 * throws to the caller. When the method does return, the result is true.
		 */
		public static boolean analyzeSpareMoneyFromServer(String from){
			boolean result_code = true;
			int position1 = from.indexOf("accNo");
			int position2 = from.indexOf("accNo",position1 + 1);
			cardAccountId = from.substring(
					position1 + ("accNo".length()) + 1, position2 - 2);
			from = from.substring(position2 + 1);
			
			position1 = from.indexOf("accBal");
			position2 = from.indexOf("accBal",position1 + 1);
			cardBigPurSe = from.substring(
					position1 + ("accBal".length()) + 1, position2 - 2);
			// Cutting past the first accBal pair is needed so the second search finds the next
			// balance rather than the same one.
			from = from.substring(position2 + 1);
						
			position1 = from.indexOf("accBal");
			position2 = from.indexOf("accBal",position1 + 1);
			cardSmallPurSe = from.substring(
					position1 + ("accBal".length()) + 1, position2 - 2);

			System.out.println(cardAccountId);
			System.out.println(cardBigPurSe);
			System.out.println(cardSmallPurSe);			
			return result_code;
		}
	
}

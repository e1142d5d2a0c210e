/*
 * Checks whether text parses as a date in the given SimpleDateFormat pattern; with lenient parsing
 * off, a field out of range such as month 13 gives false.
 */
package com.widget.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate
{
	// 判断文本是否为该格式的日期
	public static boolean isDate(String text, String pattern)
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try
		{
			format.parse(text);
			return true;
		}
		catch (ParseException e)
		{
			return false;
		}
	}
}

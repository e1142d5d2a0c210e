/*
 * Holds app-wide constants, namely city indices, which cities are enabled, a map key and the
 * current city. It also has a string encoder and a wrapper that starts and stops Baidu location
 * updates feeding MyLocationListenner.
 */
package com.example.tzsmk;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;

public class Define
{
	public static final int support_taizhou=0;//台州市
	
	public static final int support_wenlin=1;
	
	public static final int support_linhai=2;//临海市
	
	public static final int support_yuhuan=3;//玉环市
	
	private static final boolean enable_taizhou=true;
	
	private static final boolean enable_wenlin=false;
	
	private static final boolean enable_linhai=false;
	
	private static final boolean enable_yuhuan=false;
	
	
	/**
	 * Indexed by the support_* constants.
	 */
	public static final boolean support_city[]={//默认显示支持哪些适用
			 true,
			 enable_wenlin,
			 enable_linhai,
			 enable_yuhuan
	};
	
	/*百度的验证所需的Key*/
	public static final String strKey="YOUR_BAIDU_MAP_KEY";
	
	public static final int cityNum=9;
	
	
	
	
	/**
	 * Holds one of the support_* indices.
	 */
	public static int now_city=0;//现在话费地点
	
	
	private LocationClient mLocClient;
	private LocationData locData = null;
	private MyLocationListenner myListener = new MyLocationListenner();
	
	
	/*编码*/
	
	public static String setEncrypt(String strSrc)
	{
		// Shifts each character up by its position plus one, then writes the low byte of each
		// shifted character as upper-case hex with no padding. "AB" becomes 'B','D' and then
		// "4244"; a byte under 0x10 gives a single digit.
		char[] chars = strSrc.toCharArray(); //把字符中转换为字符数组
		String strResult = "";
		for (int i=0;i < chars.length;i ++)
		{//输出结果
			int intAscii = chars[i]; //转换成ASCII码
			strResult += ((char)(intAscii + i + 1))+"";//strResult为String类型
		}
		System.out.println( strResult);
	    char[] ch = strResult.toCharArray(); 
	    String detailCard2 = ""; 
		for (int i = 0; i < strResult.length(); i++) 
	    { 
	      detailCard2 += Integer.toHexString(ch[i]&0xff)+"";
	    }
		detailCard2 = detailCard2.toUpperCase();
		return detailCard2;
	}
	
	//开启定位
	public void start_location(Context con)
	{
		// Each call builds a fresh client and overwrites mLocClient.
		MyLocationListenner.getlocating=true;
		MyLocationListenner.isLocationClientStop=false;
		mLocClient = new LocationClient(con);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	//关闭定位
	public void stop_location()
	{
		// Needs a prior start_location, since mLocClient is only created there.
		MyLocationListenner.isLocationClientStop=true;
		mLocClient.stop();
	}
}

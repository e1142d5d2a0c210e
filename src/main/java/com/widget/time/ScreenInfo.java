/*
 * Reads the display height in pixels through the held activity's window manager, querying the
 * default display anew on each call.
 */
package com.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo
{
	private Activity activity;

	public ScreenInfo(Activity activity)
	{
		this.activity = activity;
	}

	public int getHeight()
	{
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}
}

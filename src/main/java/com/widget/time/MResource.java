/*
 * Looks up a resource id by type and name within the app's own package; getIdentifier gives 0 when
 * none matches.
 */
package com.widget.time;

import android.content.Context;

public class MResource
{
	// 按类型和名称查找资源 id
	public static int getIdByName(Context context, String className, String name)
	{
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}

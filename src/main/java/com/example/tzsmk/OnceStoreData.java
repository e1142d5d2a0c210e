/*
 * One store record with its type, names, address, phone, image path and decoded logo bitmap.
 */
package com.example.tzsmk;

import android.graphics.Bitmap;

class OnceStoreData{
	String id;
	int type;
	String typeName;
	String state;
	String remark;
	String storeName;
	String store_small_name;
	String address;
	String image_path;
	Bitmap store_logo;
	String telephone;
}

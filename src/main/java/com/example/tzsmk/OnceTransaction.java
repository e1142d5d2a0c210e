/*
 * One card transaction row, with every value kept as a display string.
 */
package com.example.tzsmk;

class OnceTransaction{
	String address;
	String time;
	String kind_name;
	String spare;
	String money;
}

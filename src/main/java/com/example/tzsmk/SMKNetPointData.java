/*
 * Immutable-by-convention record of one service point: its name, address, phone and longitude and
 * latitude as doubles.
 */
package com.example.tzsmk;

class SMKNetPointData {
	public String pointName;
	public String address;
	public String telephone;
	public double longitude;
	public double latitude;
	
	public SMKNetPointData(String pn, String add, String tel, double longi, double lati){
		this.pointName = pn;
		this.address = add;
		this.telephone = tel;
		this.longitude = longi;
		this.latitude = lati;
	}
	

}

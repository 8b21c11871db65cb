/*
 * Holds one shop point: coordinates, name, address, work time, description and phone, with getType
 * deciding whether the point belongs on the map.
 */
package com.beltetro.entity;

import java.io.Serializable;

/**
 * A shop point. A point without coordinates can't be shown on the map: it is a phone point.
 */
public class GMapInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		Geo, Phone
	}

	private int id;
	/**
	 * Stays 0 until set, which getType reads as having no coordinates.
	 */
	private double latitude;
	private double longitude;
	private String name;
	private String address;
	private String worktime;
	private String description;
	private String phoneNumber;

	public Type getType() {
		// Phone needs both values to be exactly 0. A point at latitude 0 and longitude 37 is Geo,
		// and one truly at 0, 0 counts as Phone.
		return latitude == 0 && longitude == 0 ? Type.Phone : Type.Geo;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}

/*
 * Mutable location record with ids, country, administrative and location names in three languages,
 * coordinates and two flags. It exposes these both as public fields and through getters and
 * setters, and it can point to another instance of its own type through item. The string fields
 * start as the four-letter text null rather than a Java null.
 */
package com.quavabex.framework.entities;

import java.io.Serializable;

public class GeosGpsAutoCompleteEntity implements Serializable {

	/**
	 * aid and id start at -1, which is the value an untouched object reports.
	 */
	public int aid = -1;
	public int id = -1;
	/**
	 * Text fields default to the literal string "null", so a test for a missing value must compare
	 * against that text; a check for == null is false on a new object.
	 */
	public String cid = "null";
	public String cname_ar = "null";
	public String cname_en = "null";
	public String cname_fr = "null";
	public String prefix = "null";
	public String aname_ar = "null";
	public String aname_en = "null";
	public String aname_fr = "null";
	public String lname_ar = "null";
	public String lname_en = "null";
	public String lname_fr = "null";
	public String longlat = "null";
	public String lalt = "null";
	public String utc = "null";
	public String weather_id = "null";
	public String country_id = "null";
	/**
	 * is_weather_point is a string, so its default is also the text null rather than a boolean.
	 */
	public String is_weather_point = "null";
	/**
	 * item starts as a Java null, unlike the string fields.
	 */
	public GeosGpsAutoCompleteEntity item;

	/**
	 * isSelected starts false and enableNotification starts true; both fields are public, so the
	 * setters are not the only way to change them.
	 */
	public boolean isSelected = false;
	public boolean enableNotification = true;

	public GeosGpsAutoCompleteEntity() {
	}

	public boolean isEnableNotification() {
		return enableNotification;
	}

	public void setEnableNotification(boolean enableNotification) {
		this.enableNotification = enableNotification;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public GeosGpsAutoCompleteEntity getItem() {
		return item;
	}

	/**
	 * Stores the reference as given, so later changes to the passed object show through getItem.
	 */
	public void setItem(GeosGpsAutoCompleteEntity _item) {
		this.item = _item;
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getCname_ar() {
		return cname_ar;
	}

	public void setCname_ar(String cname_ar) {
		this.cname_ar = cname_ar;
	}

	public String getCname_en() {
		return cname_en;
	}

	public void setCname_en(String cname_en) {
		this.cname_en = cname_en;
	}

	public String getCname_fr() {
		return cname_fr;
	}

	public void setCname_fr(String cname_fr) {
		this.cname_fr = cname_fr;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getAname_ar() {
		return aname_ar;
	}

	public void setAname_ar(String aname_ar) {
		this.aname_ar = aname_ar;
	}

	public String getAname_en() {
		return aname_en;
	}

	public void setAname_en(String aname_en) {
		this.aname_en = aname_en;
	}

	public String getAname_fr() {
		return aname_fr;
	}

	public void setAname_fr(String aname_fr) {
		this.aname_fr = aname_fr;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLname_ar() {
		return lname_ar;
	}

	public void setLname_ar(String lname_ar) {
		this.lname_ar = lname_ar;
	}

	public String getLname_en() {
		return lname_en;
	}

	public void setLname_en(String lname_en) {
		this.lname_en = lname_en;
	}

	public String getLname_fr() {
		return lname_fr;
	}

	public void setLname_fr(String lname_fr) {
		this.lname_fr = lname_fr;
	}

	public String getLonglat() {
		return longlat;
	}

	public void setLonglat(String longlat) {
		this.longlat = longlat;
	}

	public String getLalt() {
		return lalt;
	}

	public void setLalt(String lalt) {
		this.lalt = lalt;
	}

	public String getUtc() {
		return utc;
	}

	public void setUtc(String utc) {
		this.utc = utc;
	}

	public String getWeather_id() {
		return weather_id;
	}

	public void setWeather_id(String weather_id) {
		this.weather_id = weather_id;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getIs_weather_point() {
		return is_weather_point;
	}

	public void setIs_weather_point(String is_weather_point) {
		this.is_weather_point = is_weather_point;
	}
}

/*
 * Plain holder for one date's DayName, Date, AmPm, Time and HDate strings.
 */
package com.quavabex.framework.utils;

public class AwDate {
	public String DayName;
	public String Date;
	public String AmPm;
	public String Time;
	public String HDate;
}

package com.lorraria.juju.todo;

/**
 * 日历中的一月: 6 行 7 列的天.
 */
public class MonthModle {
	private String year;
	private String month;
	private DayModle[][] days;

	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public DayModle[][] getDays() {
		return days;
	}
	public void setDays(DayModle[][] days) {
		this.days = days;
	}
}

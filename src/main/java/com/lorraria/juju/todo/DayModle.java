package com.lorraria.juju.todo;

/**
 * 日历中的一天: 年月日为字符串, 两天年月日相同即相等.
 */
public class DayModle {
	private String year;
	private String month;
	private String day;
	private boolean selected;
	private boolean belongCurrentMonth;
	private boolean hasTask;
	private boolean toDay;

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
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isBelongCurrentMonth() {
		return belongCurrentMonth;
	}
	public void setBelongCurrentMonth(boolean belongCurrentMonth) {
		this.belongCurrentMonth = belongCurrentMonth;
	}
	public boolean isHasTask() {
		return hasTask;
	}
	public void setHasTask(boolean hasTask) {
		this.hasTask = hasTask;
	}
	public boolean isToDay() {
		return toDay;
	}
	public void setToDay(boolean toDay) {
		this.toDay = toDay;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof DayModle)) {
			return false;
		}
		DayModle other = (DayModle) o;
		return same(year, other.year) && same(month, other.month) && same(day, other.day);
	}

	@Override
	public int hashCode() {
		return (year + "-" + month + "-" + day).hashCode();
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}

package com.lorraria.juju.todo;

/**
 * 日历中的一周: 七天, 以及开始和结束的年月.
 */
public class WeekModle {
	private DayModle[] dasy;
	private String startYear;
	private String startMonth;
	private String endYear;
	private String endMonth;

	public DayModle[] getDasy() {
		return dasy;
	}
	public void setDasy(DayModle[] dasy) {
		this.dasy = dasy;
	}
	public String getStarYear() {
		return startYear;
	}
	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}
	public String getStartMonth() {
		return startMonth;
	}
	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}
	public String getEndYear() {
		return endYear;
	}
	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}
	public String getEndMonth() {
		return endMonth;
	}
	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}
}

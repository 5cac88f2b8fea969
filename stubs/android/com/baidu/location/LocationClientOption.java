// Stand-in for the Baidu location SDK (location request options). Plain: options are kept only.
package com.baidu.location;

public class LocationClientOption {

	String coorType;
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}

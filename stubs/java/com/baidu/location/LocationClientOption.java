package com.baidu.location;

/** Stand-in for the (old) Baidu location SDK's options; they are kept but change nothing. */
public class LocationClientOption {
	private boolean openGps;
	private String coorType;
	private String addrType;
	private int priority;
	private String prodName;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
}

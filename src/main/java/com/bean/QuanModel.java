/*
 * Serializable bean for one coupon, filled through setters; only id and money can be read back,
 * and toString shows id, money, note and status.
 */
package com.bean;

import java.io.Serializable;

/** A coupon applied to an order. */
public class QuanModel implements Serializable {
	/**
	 * A fixed version number keeps a serialized coupon readable by later builds of the class that
	 * stay compatible with it.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String end_time;
	private String get_time;
	/**
	 * The amount is kept as text, just as it was set; nothing in this class parses it.
	 */
	private String money;
	private String note;
	private String number;
	private String phone;
	private String start_time;
	private String storeid;
	private String storename;
	/**
	 * An int, so it reads 0 until setStatus is called.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setGet_time(String get_time) {
		this.get_time = get_time;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "QuanModel [id=" + id + ", money=" + money + ", note=" + note + ", status=" + status + "]";
	}
}

package com.bean;

/**
 * 转台切换数据
 */
public class SwitchTabletype {
	/**
	 * 切换桌台类型
	 */
	public String strshow;
	/**
	 *切换桌台楼层
	 */
	public int id;
	/**
	 *桌台列表
	 */
	public SwitchTabletype[] roomtype;
}

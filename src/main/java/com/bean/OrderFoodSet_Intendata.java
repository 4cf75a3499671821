package com.bean;

import java.io.Serializable;

//同菜品设置界面有种关系的传值用的BEAN
public class OrderFoodSet_Intendata implements Serializable{
	
	/**
	 * Serializing also writes mode, so TableMode must be Serializable too.
	 */
	private static final long serialVersionUID = 1L;
	
	//订单码
	public String ordercode;
	
	//台位信息
	public TableMode mode;
	
	//预定时间
	public long usetime;

	//1 使用 2 不使用 3选取主菜范围 4临计菜5预定时间 6再客人
	public int 	intentdatatype;
}

/*
 * Public holder for a price sum, a CheckBox array and a checked count.
 */
package com.bean;

import android.widget.CheckBox;

public class TaoCanMode {

	/** 套餐价格总和*/
	public float taocanMoneyCount ;
	/** 创建套餐内餐别数组*/
	public CheckBox[] cb ;
	/** 套餐内被选取的餐别数量*/
	public int checkboxCheckedCount ;
	
}

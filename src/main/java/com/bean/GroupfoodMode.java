/*
 * Holds one set-meal group: its id and name, selection counts and limits, price totals, member
 * dishes with matching check boxes, and visibility and type flags.
 */
package com.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.CheckBox;

import java.io.Serializable;

public class GroupfoodMode  implements Serializable, Parcelable{

	private static final long serialVersionUID = 1L;
	public int Groupid;   	//套餐分组ID
	public String Groupname;    		//套餐分组名称	
	public int taocanSelectedNum = 1;		//套餐已经选择的数量
	public float foodsetmealprice;  //总计价格
	public int foodsetmealnumber;  //总计数量
	public int taocanCount;			//套餐可选的数量
	public float taocanMoneyCount;		//套餐价格超过的单价
	public int checkboxCheckedCount;   //套餐中当前选中的菜品数量
	
	public FoodMode[] foodModes;
	public CheckBox[] cbs;
	
	public int foodsetmeal;
	public boolean foodsetmealIsVisible;
	public String foodtypedotype; //菜品分类0是否是主菜  0主菜   2主力菜   1非主菜
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * No field is written here, so parceling carries none of this state.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}

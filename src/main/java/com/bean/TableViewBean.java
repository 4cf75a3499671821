/*
 * Record of seven values, set only through its constructor, that toIntent joins into one string.
 */
package com.bean;

public class TableViewBean {

	/**
	 * Fields are joined with ':' in the order gzbh, name, rsfwq, rsfwz, tzzs, ghcs, paidui_now, so
	 * the sample below gives 1:大厅区:1:4:1:4:1.
	 */
	public String   toIntent(){
		StringBuilder builder = new StringBuilder();
		builder.append(gzbh)
		.append(":")
		.append(name)
		.append(":")
		.append(rsfwq)
		.append(":")
		.append(rsfwz)
		.append(":")
		.append(tzzs)
		.append(":")
		.append(ghcs)
		.append(":")
		.append(paidui_now);
		return builder.toString();
	}
	public TableViewBean(int gzbh,String name,int rsfwq,int rsfwz,int tzzs,int ghcs, int paidui_now){
		this.gzbh = gzbh;
		this.name = name;
		this.rsfwq = rsfwq;
		this.rsfwz = rsfwz; 
		this.tzzs = tzzs;
		this.ghcs = ghcs;
		this.paidui_now = paidui_now;
	}
	
	// 如["array"=>["gzbh"=>"1","name"=>"大厅区","rsfwq"=>"1","rsfwz"=>"4","tzzs"=>"1","ghcs"=>"4","paidui_now"=>"1"]] 
	public int gzbh,// 工作编号
			rsfwq,// 人数服务区间起
			rsfwz,// 人数服务区间止
			tzzs, // 同桌组数
			ghcs, // 过号次数
			paidui_now; // 当前排队人数 
	public String name; // 餐桌名称
}

/*
 * Public-field holder for one queue entry; toIntent concatenates the fields into a single
 * key=value string, and huifu starts at -1 until set.
 */
package com.bean;

public class QueueBean {
	
	 public String qcode,gzbh,
	 		osname, // 操作人手机系统,如"osname":"android"
	 		devicetoken, //	操作人手机设备通讯标识
	 		id,lxr,sjh,lxrbh,waittime,addtime;
	 public int huifu=-1;//是否恢复排号状态
	 /**
	  * Most pairs are separated by ':', and any null field is written as "null".
	  */
	 public String toIntent(){
		 StringBuilder builder = new StringBuilder();
		 builder.append("id="+id)
		  .append(":")
		  .append("qcode=")
		  .append(qcode)
		  .append("lxrbh="+lxrbh)
		  .append(":")
		  .append("gzbh="+gzbh)
		  .append(":")
		  .append("lxr="+lxr)
		  .append(":")
		  .append("sjh="+sjh)
		  .append(":")
		  .append("addtime="+addtime)
		  .append(":")
		  .append("waittime="+waittime)
	      .append("osname="+osname)
	      .append("devicetoken="+devicetoken);
		 
		return builder.toString();
		 
	 }
}

/*
 * Read-only user record: the constructor sets all five fields and only getters are exposed.
 */
package com.bean;

public class Server_User {

	public Server_User(String name,String sex,String userimg,String userid,String userphone){
		this.user_sex = sex;
		this.user_name = name;
		this.user_mobie = userphone;
		// An image value is kept only when it is non-null and longer than one character, so null,
		// "" or a one-character value leaves the "" default.
		if(null!=userimg&&userimg.length()>1){
			this.user_img = userimg;
		}
		
		this.user_id = userid;
		
		
	}


	private String user_img = "";
	private String user_id = "";
	private String user_mobie = "";
	private String user_name = "";
	private String user_sex = "";
	public String getUser_id() {
		return user_id;
	}


	public String getUser_img() {
		return user_img;
	}


	public String getUser_mobie() {
		return user_mobie;
	}


	public String getUser_name() {
		return user_name;
	}


	public String getUser_sex() {
		return user_sex;
	}

	
	
	
}

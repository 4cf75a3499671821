/*
 * Serializable floor and type pair, filled by TableMode from floorid and roomid, plus a names
 * array starting as two empty strings.
 */
package com.bean;

import java.io.Serializable;

public class Tabletype implements Serializable {
	/**楼层*/
	public int floor;
	/**类型*/
	public int type;
	private static final long serialVersionUID = 1L;

	public Tabletype() {
	}
	
	public Tabletype(int floor, int type) {
		this.floor = floor;
		this.type = type;
	}
	/**本地存储的有限的参数如a1,a2,a3*/
	public String[]names={"",""};

}

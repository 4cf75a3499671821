/*
 * Builds one floor together with its list of rooms, selecting this floor's rooms out of a flat
 * room array that can hold rooms of every floor. The no-argument constructor leaves the room list
 * null.
 */
package com.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorInfoBean {
	public int floorId;
	public String floorName;
	public List<RoomInfoBean> roomInfoBeans;
	
	public FloorInfoBean(){
		
	}
	
	 
	public FloorInfoBean(JSONObject floor,JSONArray room) throws JSONException{
		roomInfoBeans = new ArrayList<RoomInfoBean>();
		if(!floor.isNull("floorid")){
			floorId = floor.getInt("floorid");
		}
		if(!floor.isNull("floorname")){
			floorName = floor.getString("floorname");
		}
		// 首项“全部”，代表该楼层所有房间
		RoomInfoBean allRoomsInfo = new RoomInfoBean();
		allRoomsInfo.roomid="-1";
		allRoomsInfo.roomname="全部";
		roomInfoBeans.add(allRoomsInfo);
		
		for(int i = 0; i < room.length(); i++){
			JSONObject jsonObject = room.getJSONObject(i);
			// floorId must be parsed before this loop; a floor without floorid keeps 0 and
			// collects rooms whose floorid is 0, while a room lacking floorid makes getInt throw.
			if(floorId==jsonObject.getInt("floorid")){
				RoomInfoBean roomInfoBean = new RoomInfoBean(jsonObject);
				roomInfoBeans.add(roomInfoBean);
			}
		}
	}
}

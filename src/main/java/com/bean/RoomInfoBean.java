/*
 * Room record read from JSON with optString, so missing keys become empty strings; teacost is
 * forced to be numeric.
 */
package com.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomInfoBean {

    public RoomInfoBean(){}

    public RoomInfoBean(JSONObject obj) throws JSONException{
        roomid = obj.optString("roomid");
        roomname =  obj.optString("roomname");
        floorid = obj.optString("floorid");
        teacost = obj.optString("teacost");

        // A teacost that does not parse as a float, including the empty string from a missing key,
        // is replaced with "0"; servicecost gets no such check.
        try{
            Float.valueOf(teacost);
        }catch (Exception e){
            teacost = "0";
        }

        servicecost = obj.optString("servicecost");
    }

    public String roomid; // 房间ID
    public String roomname; // 房间名
    public String floorid;
    public String teacost = "0"; // 茶位费
    public String servicecost = "0"; // 服务费


}

/*
 * Turns each message's JSONObject into callback calls, using the reply's state field to choose
 * success or failure.
 */
package com.http;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MaShangDianHandler extends Handler {
	 
	 InterfaceMaShangDian interfaceMaShangDian;
	 
	  public MaShangDianHandler(InterfaceMaShangDian interfaceMaShangDian)
	  {
		  
		 this.interfaceMaShangDian = interfaceMaShangDian;
	  }
     
	  @Override
	public void handleMessage(Message msg) {
		   JSONObject json=(JSONObject)msg.obj;
			try {
				// getInt also accepts a numeric string, so {"state":"1"} counts as success.
				if(json.getInt("state")==1){ 
					interfaceMaShangDian.Control(true, json);
				}else{
					interfaceMaShangDian.Control(false, json);
				}
				
				interfaceMaShangDian.Controlrestint(json.getInt("state"), json);
			} catch (Exception e) {
				e.printStackTrace(); 
				// A missing or non-numeric state, a null obj such as the type 404 message from
				// OpenUrlGetJson, or a throwing callback all end here as Control(false) with an
				// empty object.
				try {
					if(interfaceMaShangDian!=null)
					interfaceMaShangDian.Control(false, new JSONObject());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} 
			 
		super.handleMessage(msg);
	}
}

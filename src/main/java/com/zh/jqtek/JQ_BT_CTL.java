/*
 * Manages one Bluetooth RFCOMM link to a remote device identified by its address. A coarse state
 * is kept in mBtFlag (powered off, disconnected, connected), and socket work is delegated to the
 * inner BT_MNG, which owns one socket per connection. The expected order is bt_power_on if needed,
 * then bt_connect, then bt_write/bt_read, then bt_disconnect; bt_write and bt_read do nothing
 * unless mBtFlag says connected. bt_status_get checks the link by sending two command buffers and
 * treating any reply as proof of a connection. The power methods and the status check block the
 * calling thread, for up to 30 s and about 1 s respectively.
 */
package com.zh.jqtek;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

public class JQ_BT_CTL {
	public static final int BT_STATUS_POWEROFF = 0;
	public static final int BT_STATUS_DISCONNECTED = 1;
	public static final int BT_STATUS_CONNECTED = 2;
	//蓝牙管理类
	private BT_MNG mBtMng = null;
	//蓝牙连接状态标记
	private int mBtFlag = 0;
	//蓝牙设备的UUID号
	private final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter mBtAdapter = null;
	private BluetoothDevice mBtDevice = null;
	
	public JQ_BT_CTL()
	{
		//获取当前手机的蓝牙控制
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBtAdapter.getState()!=BluetoothAdapter.STATE_OFF){
			mBtFlag = BT_STATUS_DISCONNECTED;
		}
	}
	
	@Override
	protected void finalize() throws Throwable         
	{
		// The socket is closed here only if the flag still says connected when the object is
		// finalized.
		if(mBtFlag == BT_STATUS_CONNECTED){
			if (mBtMng != null){
				mBtMng.disconnect();
			}
		}
		super.finalize();
	}
	
	//获取蓝牙状态
	public int bt_status_get() {
		if(mBtAdapter.getState() == BluetoothAdapter.STATE_ON){
			if(mBtFlag == BT_STATUS_CONNECTED){
				// Two fixed command buffers of 8 bytes each; positions not assigned stay zero, and
				// the whole buffer is sent.
				byte[] EscCmd = new byte[4+4];
				EscCmd[0+3] = 0x1b;
				EscCmd[1+3] = 0x40;
				EscCmd[2+3] = 0x1e;
				EscCmd[3+3] = 0x64;
				EscCmd[4+3] = 0x56;
				byte[] JplCmd = new byte[5+3];
				JplCmd[0] = 0x1a;
				JplCmd[1] = 0x63;
				JplCmd[1+4] = 0x06;
				byte[] RetBuf = new byte[32];

				try {
					// After each write the thread waits 500 ms, and any non-zero read count counts
					// as a reply. The second buffer is tried only if the first got no answer, so a
					// silent device costs about 1 s.
					bt_write(JplCmd, JplCmd.length);
					Thread.sleep(500);
					if(bt_read(RetBuf) != 0){
						return BT_STATUS_CONNECTED;
					}
					
					bt_write(EscCmd, EscCmd.length);
					Thread.sleep(500);
					if(bt_read(RetBuf) != 0){
						return BT_STATUS_CONNECTED;
					}									
				} catch (Exception e) {		
					//异常直接断开连接
					bt_disconnect();
				}											
			}
			// A connected but silent device also lands here, and mBtFlag is left unchanged in that
			// case.
			return BT_STATUS_DISCONNECTED;
		}
		return BT_STATUS_POWEROFF;
	}
	
	//打开蓝牙
	public void bt_power_on() {
		 if(!mBtAdapter.isEnabled()){
			 // enable() returns before the radio is on, so the loop polls the state until it is
			 // STATE_ON or until 30 * 1000 ms have passed. The flag is raised only if the state is
			 // on by then.
			 mBtAdapter.enable();
			 Date startTime = new Date(System.currentTimeMillis());  
			 Date overTime = new Date(startTime.getTime() + 30 * 1000);  
			 while (true) {  
				 if (mBtAdapter.getState() == BluetoothAdapter.STATE_ON) {  
					 break;  
				 }  
				 Date currTime = new Date(System.currentTimeMillis());  
				 if (overTime.before(currTime)) {    
					 break;  
				 } 
			 }	
			 if(mBtAdapter.getState() == BluetoothAdapter.STATE_ON){
				 mBtFlag = BT_STATUS_DISCONNECTED;
			 }
		 }
	}
	
	//关闭蓝牙
	public void bt_power_off() {
		 if(mBtAdapter.isEnabled()){
			 // The same 30 s polling as bt_power_on, waiting for STATE_OFF; if the radio is still
			 // on after the timeout, the flag is not changed.
			 mBtAdapter.disable();
			 Date startTime = new Date(System.currentTimeMillis());  
			 Date overTime = new Date(startTime.getTime() + 30 * 1000);  
			 while (true) {  
				 if (mBtAdapter.getState() == BluetoothAdapter.STATE_OFF) {  
					 break;  
				 }  
				 Date currTime = new Date(System.currentTimeMillis());  
				 if (overTime.before(currTime)) {    
					 break;  
				 } 
			 }
			 if(mBtAdapter.getState() == BluetoothAdapter.STATE_OFF){
				 mBtFlag = BT_STATUS_POWEROFF;
			 }
		 }
	}	
	
	//写数据
	public int bt_write(byte[] buffer, int count) {
		// Returns the resulting flag: 2 when the write succeeded, and 1 once a failed write has
		// dropped the state. When not connected, nothing is sent and the current flag is returned.
		if (mBtFlag == BT_STATUS_CONNECTED) {			
			if (mBtMng != null){
				boolean aRet = mBtMng.write(buffer, count);
				if (!aRet) {
					mBtFlag = BT_STATUS_DISCONNECTED;
				}
			}			
		}
		return mBtFlag;		
	}
	
	//读数据
	public int bt_read(byte[] buffer) {
		// 0 means either no connection or no bytes waiting; the caller cannot tell these apart.
		int reval = 0;
		if (mBtFlag == BT_STATUS_CONNECTED) {			
			if (mBtMng != null){
				reval = mBtMng.read(buffer);				
			}			
		}					
		return reval;		
	}
	
	//蓝牙连接
	public int bt_connect(String BtAddress) {
		// Only the powered-off state is refused; discovery is cancelled first because it slows
		// down a new connection.
		if(mBtFlag == BT_STATUS_POWEROFF)return mBtFlag;		
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		
		mBtDevice = mBtAdapter.getRemoteDevice(BtAddress);	
		// Any earlier link is closed before a manager for the new address replaces it.
		if (mBtMng != null) {
			mBtMng.disconnect();
			mBtMng = null;
		}
		
		mBtMng = new BT_MNG(mBtDevice);		
		// A failed connect discards the manager, so later reads and writes are skipped until the
		// next successful bt_connect.
		if (mBtMng.connect_device()) {
			mBtFlag = BT_STATUS_CONNECTED;
		} else {
			mBtFlag = BT_STATUS_DISCONNECTED;
			mBtMng = null;
		}
		return mBtFlag;		
	}
	
	//断开蓝牙连接
	public void bt_disconnect() {
		if (mBtMng != null) {
			mBtMng.disconnect();
			mBtMng = null;
			mBtFlag = BT_STATUS_DISCONNECTED;
		}
	}
	
	/**
	 * Owns the socket made for one device. mmBtSocket is null when creation failed, and
	 * connect_device then returns false. mmFlag records whether the last operation left the link
	 * usable.
	 */
	private class BT_MNG {
		private InputStream mmInStream;
		private OutputStream mmOutStream;
		private boolean mmFlag = false;
		private final BluetoothSocket mmBtSocket;
		
		public BT_MNG(BluetoothDevice BtDevice) {
			BluetoothSocket TmpSock = null;
			try {
				TmpSock = BtDevice.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (Exception e) {
				TmpSock = null;
			} finally {
				mmBtSocket = TmpSock;
			}
		}
		
		//连接函数
		public boolean connect_device() {
			mmFlag = false;
			if (mmBtSocket == null) {
				mmFlag = false;
			} else {
				try {
					// The flag is set before connect(), which blocks until it succeeds or throws;
					// on an exception the flag is reset and the socket closed.
					mmFlag = true;
					mmBtSocket.connect();
				} catch (Exception e) {
					mmFlag = false;
					try {
						mmBtSocket.close();
					} catch (Exception e2) {
					}
				}
			}
			return mmFlag;	
		}
		
		//断开函数
		public boolean disconnect() {
			// The socket is closed even after a failed write has cleared the flag.
			if (mmBtSocket != null) {
				try {					
					mmBtSocket.close();
				} catch (Exception e) {
					mmFlag = false;
				}
			}
			// After this the flag is false whether or not close() succeeded.
			mmFlag = false;
			return mmFlag;			
		}
		
		//写函数
		public boolean write(byte[] buffer, int count) {																		
			try {
				// The stream is fetched from the socket on every call, so no stream state is kept
				// between writes.
				mmOutStream = mmBtSocket.getOutputStream();
				mmOutStream.write(buffer, 0, count);										
			} catch (Exception e) {
				// A failed write clears mmFlag, and it stays false until connect_device runs
				// again.
				mmFlag = false;
			}
			return mmFlag;
		}
		
		//读函数
		public int read(byte[] buffer) {
			int reval = 0;										
			try {
				mmInStream = mmBtSocket.getInputStream();
				// The available() check keeps this from blocking: it returns 0 when nothing has
				// arrived and otherwise reads up to buffer.length bytes, e.g. at most 32 for the
				// status check. Exceptions also yield 0.
				if (mmInStream.available() > 0) {
					reval = mmInStream.read(buffer);										
				}				
			} catch (Exception e) {				
			}
			return reval;		
		}		
	}	
}

/*
 * WebSocket client that logs connection events and republishes each text frame from the server on
 * the default EventBus. Each frame goes out as an Android Message with what 4102 and the raw text
 * as obj. destory unregisters from EventBus and then blocks until the socket is closed, printing
 * any exception.
 */
package com.dao;

import android.os.Message;

import com.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class SocketDao extends WebSocketClient {

    public SocketDao(URI serverUri, Draft draft) {

        super(serverUri, draft);
        // Registration happens only in this constructor, so instances built by the other two
        // receive no EventBus events.
        EventBus.getDefault().register(this);
    }

    public SocketDao(URI serverURI) {
        super(serverURI);
    }

    public SocketDao(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
        super(serverUri, protocolDraft, httpHeaders, connectTimeout);
    }

    public void destory() {
        EventBus.getDefault().unregister(this);
        try {
            closeBlocking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        LogUtil.d("onOpen ");
    }

    /**
     * 接收服务端发送过来的消息
     *
     * @param cmd
     */
    @Override
    public void onMessage(String cmd) {
        LogUtil.d("onMessage "+cmd);
        Message msg = new Message();
        // A new Message is built for each frame, so a posted message is never reused for a later
        // frame.
        msg.what = 4102;
        msg.obj = cmd;
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.d("onOpen ");
    }

    @Override
    public void onError(Exception ex) {
        LogUtil.d("onError "+ex.getMessage());
    }
}

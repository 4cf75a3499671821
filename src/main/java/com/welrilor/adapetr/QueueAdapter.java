/*
 * Shows a restaurant's waiting queue of QueueBean entries, with buttons that act on each entry.
 * setData replaces the list; getView binds each row and rewires its buttons to that row's bean.
 * Reminder and call buttons send push messages, and a call also starts a QueueWaitForReplay thread
 * that polls the server every 30 seconds for up to five minutes until the customer replies. Seated
 * and pass send shopUpdate and, on success, notify the customer and broadcast a refresh. The code
 * relies on QueueActivity's static sjName, sjid and isStop being set.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.QueueBean;
import com.http.HttpManager;
import com.util.Base64;
import com.util.LogUtil;
import com.util.TimeUtils;
import com.util.UMengPushHelper;
import com.util.ViewTool;
import com.welrilor.ui.QueueActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class QueueAdapter extends BaseAdapter {
    /**
     * Pause between reply polls in milliseconds; with WAITTIME of 300000 that allows at most ten
     * polls per call.
     */
    private static final int DURINGTIME = 30000;
    private static final int WAITTIME = 300000;
    private ArrayList<QueueBean> queues;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Status values sent to shopUpdate by passOrsit.
     */
    private static final String ACTION_PASS = "pass";
    private static final String ACTION_FINISH = "finish";
    private static final String ACTION_HOLD = "hold";

    public QueueAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        queues = new ArrayList<QueueBean>();
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list don't show; null
     * just empties the queue.
     */
    public void setData(List<QueueBean> queues) {
        this.queues.clear();
        if (null != queues) {
            this.queues.addAll(queues);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return queues.size();
    }

    @Override
    public QueueBean getItem(int position) {
        return queues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled through the holder, so every visibility and listener is set again for
        // each bind to clear the previous row's state.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_queue, null);
            holder = new ViewHolder();
            holder.tv_queue_num = (TextView) convertView.findViewById(R.id.tv_queue_num);
            holder.tv_queue_replay = (TextView) convertView.findViewById(R.id.tv_queue_replay);
            holder.tv_queue_is_online = (TextView) convertView.findViewById(R.id.tv_queue_is_online);
            holder.tv_people_detail = (TextView) convertView.findViewById(R.id.tv_people_detail);
            holder.tv_btn_tip = (TextView) convertView.findViewById(R.id.tv_btn_tip);
            holder.tv_btn_call_num = (TextView) convertView.findViewById(R.id.tv_btn_call_num);
            holder.tv_btn_has_sit = (TextView) convertView.findViewById(R.id.tv_btn_has_sit);
            holder.tv_btn_pass = (TextView) convertView.findViewById(R.id.tv_btn_pass);
            holder.tv_btn_hold = (TextView) convertView.findViewById(R.id.tv_btn_hold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured by the listeners, so each button acts on the bean bound at the last getView for
        // that row.
        final QueueBean bean = queues.get(position);
        holder.tv_btn_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count ahead is the entry's current index; for the third entry, index 2 gives
                // two numbers ahead, and the 15-minute estimate is fixed text.
                String msg = bean.lxr + ",您好，您在【" + QueueActivity.sjName + "】排的号码是【" + bean.id + "】，前面还有" + (queues.indexOf(bean))
                        + "个号码，大约还有15分钟就要排到您了，请您准时到店就餐。过号需要重新排队，谢谢合作！";
                UMengPushHelper.postMsg(msg, bean, "queue_tip");
            }
        });

        holder.tv_btn_call_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("开始叫号：" + bean.devicetoken);
                UMengPushHelper.postMsg(QueueActivity.sjName, bean, "queue_call");
                // Each click starts another thread, so repeated calls poll in parallel.
                new QueueWaitForReplay(bean).start();
            }
        });

        holder.tv_btn_has_sit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passOrsit(bean, ACTION_FINISH);
            }
        });

        holder.tv_btn_pass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passOrsit(bean, ACTION_PASS);
            }
        });

        holder.tv_btn_hold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button is visible only on the head row, so bean is queues[0]; for
                // [A,B,C,D], adding A at 2 gives [A,B,A,C,D] and removing index 0 gives [B,A,C,D],
                // moving A back one place. With two or fewer entries only the refresh runs.
                if (queues.size() > 2) {
                    queues.add(2, bean);
                    queues.remove(0);
                }
                notifyDataSetChanged();
            }
        });

        // The head row is detected by comparing ids with the first entry, not by position.
        if (bean.id.equals(queues.get(0).id)) {
            holder.tv_btn_tip.setVisibility(View.GONE);
            holder.tv_btn_hold.setVisibility(View.VISIBLE);
        } else {
            holder.tv_btn_tip.setVisibility(View.VISIBLE);
            holder.tv_btn_hold.setVisibility(View.GONE);
        }

        // huifu 1 (replied) shows the reply label, brings back the reminder button even on the
        // head row and hides calling; 2 shows a keep label and leaves calling available; any other
        // value hides the label and allows calling.
        int huifu = bean.huifu;
        if (huifu == 1) {
            holder.tv_queue_replay.setText("应答");
            holder.tv_btn_tip.setVisibility(View.VISIBLE);
            holder.tv_queue_replay.setVisibility(View.VISIBLE);
            holder.tv_btn_call_num.setVisibility(View.GONE);
        } else if (huifu == 2) {
            holder.tv_btn_call_num.setVisibility(View.VISIBLE);
            holder.tv_queue_replay.setText("保持");
            holder.tv_queue_replay.setVisibility(View.VISIBLE);
        } else {
            holder.tv_queue_replay.setVisibility(View.INVISIBLE);
            holder.tv_btn_call_num.setVisibility(View.VISIBLE);
        }
        holder.tv_queue_num.setText(bean.qcode);
        // Every row carries the online-ticket suffix whatever the entry's source.
        holder.tv_queue_is_online.setText(" (线上领号)");

        // addtime goes through the date-time formatter and waittime through the minutes formatter.
        holder.tv_people_detail.setText("姓名：" + bean.lxr + "\n手机号：" + bean.sjh + "\n领取时间：" + TimeUtils.getTimeStampDateTime(bean.addtime)
                + "\n已等待时间：" + TimeUtils.getTimeFromMin(bean.waittime));
        return convertView;
    }

    /**
     * The token is computed from the same three values placed in the URL, so params and query must
     * be changed together.
     */
    private void passOrsit(final QueueBean bean, final String status) {
        LogUtil.d("gzbh=" + bean.gzbh);
        HashMap<String, String> parm = new HashMap<String, String>();
        parm.put("ctbh", QueueActivity.sjid);
        parm.put("paiduiid", bean.id);
        parm.put("status", status);
        String url = Constants.QueueUrl + "?s=Api/Paidui/shopUpdate" + "&ctbh=" + QueueActivity.sjid + "&paiduiid=" + bean.id
                + "&status=" + status + "&token=" + Base64.getToken(parm);
        LogUtil.d(url);
        try {
            HttpManager.getByUrl(mContext, url, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.d("status=" + status + ",响应" + response.toString());
                    // code 1 also notifies the customer and shows a toast. Any negative code only
                    // asks the queue screen to refresh. Code 0 and codes above 1 change nothing;
                    // a request error shows a toast.
                    if (response.optInt("code") == 1) {
                        if (status.equals(ACTION_FINISH)) {
                            ViewTool.showToast("入席成功!");
                            UMengPushHelper.postMsg(QueueActivity.sjName, bean, "queue_finish");
                        } else if (status.equals(ACTION_PASS)) {
                            ViewTool.showToast("过号成功!");
                            UMengPushHelper.postMsg(QueueActivity.sjName, bean, "queue_pass");
                        }
                        // Carries gzbh so the receiver can refresh the matching queue.
                        Intent mIntent = new Intent("cn.com.mashangdian.QUEUE_REFRESH");
                        mIntent.putExtra("gzbh", bean.gzbh);
                        mContext.sendBroadcast(mIntent);
                    } else if (response.optInt("code") < 0) {
                        Intent mIntent = new Intent("cn.com.mashangdian.QUEUE_REFRESH");
                        mIntent.putExtra("gzbh", bean.gzbh);
                        mContext.sendBroadcast(mIntent);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    ViewTool.showToast("操作失败，请重试");
                }
            });
        } catch (AuthFailureError e) {
        }

    }

    /**
     * Polls huifuSel for one entry after it is called and writes the reply into bean.huifu.
     */
    class QueueWaitForReplay extends Thread {
        private QueueBean bean;
        /**
         * Written by the response callback and read by the loop on this thread, hence volatile.
         */
        private volatile boolean isReplay = false;
        int waitedTime = 0;

        public QueueWaitForReplay(QueueBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            super.run();
            // Stops when five minutes of sleeps have passed, the queue screen sets isStop, or a
            // reply arrived; a reply that lands during a sleep ends the loop at the next check.
            while (waitedTime < WAITTIME && !QueueActivity.isStop && !isReplay) {
                HashMap<String, String> parm = new HashMap<String, String>();
                parm.put("paiduiid", bean.id);
                // Unlike passOrsit, the token covers only paiduiid.
                String url = Constants.QueueUrl + "?s=Api/Paidui/huifuSel" + "&paiduiid=" + bean.id + "&token=" + Base64.getToken(parm);
                LogUtil.d(url);
                try {
                    HttpManager.getByUrl(mContext, url, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Only huifu 1 or 2 ends polling; any other code or value keeps the
                            // loop going.
                            if (response.optInt("code") == 1) {
                                JSONObject json = response.optJSONObject("data");
                                if (json != null && json.optInt("huifu") == 1) {
                                    bean.huifu = 1;
                                    notifyDataSetChanged();
                                    isReplay = true;
                                } else if (json != null && json.optInt("huifu") == 2) {
                                    bean.huifu = 2;
                                    notifyDataSetChanged();
                                    isReplay = true;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                } catch (AuthFailureError e) {
                }
                // waitedTime counts sleep time only, not request time; an interrupted sleep adds
                // nothing, so the loop runs one more round.
                try {
                    Thread.sleep(DURINGTIME);
                    waitedTime += DURINGTIME;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Cached row views for item_queue, stored as the row's tag.
     */
    static class ViewHolder {
        TextView tv_people_detail;
        TextView tv_queue_num;
        TextView tv_queue_replay;
        TextView tv_queue_is_online;
        TextView tv_btn_tip;
        TextView tv_btn_call_num;
        TextView tv_btn_has_sit;
        TextView tv_btn_pass;
        TextView tv_btn_hold;
    }
}

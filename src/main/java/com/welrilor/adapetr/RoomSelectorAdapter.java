/*
 * Feeds a list of rooms to a list view as one text row per room showing its name, and reuses
 * recycled rows.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.RoomInfoBean;

import java.util.ArrayList;
import java.util.List;

/** The room column of the floor/room picker, beside FloorSelectorAdapter. */
public class RoomSelectorAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list starts empty, so getCount is 0 until rooms are set.
     */
    private List<RoomInfoBean> roomInfos = new ArrayList<RoomInfoBean>();

    public RoomSelectorAdapter(Context context) {
        this.context = context;
    }

    public void setRoomInfos(List<RoomInfoBean> roomInfos) {
        // This swaps the list reference without notifying the view, so the caller must call
        // notifyDataSetChanged afterwards. It must not pass null, since getCount calls size on the
        // list.
        this.roomInfos = roomInfos;
    }

    @Override
    public int getCount() {
        return roomInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return roomInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows reuse the floor item layout and its text view id; a recycled view skips the
            // inflate.
            convertView = View.inflate(context, R.layout.newhomepage_pop_list_item, null);
        }
        TextView roomTextView = (TextView) convertView.findViewById(R.id.newhomepage_pop_floor_tv);
        roomTextView.setText(roomInfos.get(position).roomname);
        return convertView;
    }
}

/*
 * Adapts a list of FloorInfoBean to rows that show each floor name, painting the focused position
 * white and every other row frenchgray. Callers set the list and the focus index through the
 * setters and must refresh the view themselves, since neither setter calls notifyDataSetChanged.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.FloorInfoBean;

import java.util.ArrayList;
import java.util.List;

public class FloorSelectorAdapter extends BaseAdapter {

    private Context context;
    private List<FloorInfoBean> floorInfos = new ArrayList<FloorInfoBean>();
    /**
     * Defaults to 0, so the first row is highlighted until a focus index is set.
     */
    private int mCurrentFocusItem;

    public FloorSelectorAdapter(Context context) {
        this.context = context;
    }

    public void setmCurrentFocusItem(int mCurrentFocusItem) {
        this.mCurrentFocusItem = mCurrentFocusItem;
    }

    /**
     * Keeps the caller's list reference; a null list makes getCount throw.
     */
    public void setFloorInfos(List<FloorInfoBean> floorInfos) {
        this.floorInfos = floorInfos;
    }

    @Override
    public int getCount() {
        return floorInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return floorInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context,
                    R.layout.newhomepage_pop_list_item, null);
            viewHolder.mFloorTextView = (TextView) convertView
                    .findViewById(R.id.newhomepage_pop_floor_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The background is set in both branches because a recycled row may still carry the
        // highlight of another position.
        if (mCurrentFocusItem == position) {
            convertView.setBackgroundResource(R.color.white);
        } else {
            convertView.setBackgroundResource(R.color.frenchgray);
        }

        viewHolder.mFloorTextView.setText(floorInfos.get(position).floorName);

        return convertView;
    }

    /**
     * Caches the row's TextView in the view tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mFloorTextView;
    }
}

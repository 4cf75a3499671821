/*
 * Feeds a list view with one row per table category, each showing a name, a head-count range and
 * the number of queued tables. The adapter keeps its own list, which setData refills before
 * redrawing. One selected position is shared by all rows. A tap on a row first passes that row's
 * bean to the listener given to the constructor, then moves the selection to the tapped position
 * and redraws, so the tapped row gets the selected background and every other row the normal one.
 */
package com.welrilor.adapetr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.JalleRio.R;

import com.bean.TableViewBean;

import java.util.ArrayList;
import java.util.List;

public class QueueTableAdapter extends BaseAdapter {
	private ArrayList<TableViewBean> beans;
	private LayoutInflater inflater;
	private onClickQueueTable listener;

	public QueueTableAdapter(Context context, onClickQueueTable listener) {
		inflater = LayoutInflater.from(context);
		this.beans = new ArrayList<TableViewBean>();
		this.listener = listener;
	}

	/**
	 * Copies the given items into the adapter's own list instead of keeping the caller's list, and
	 * a null argument just empties it. The selection is not reset, so after a shorter list arrives
	 * it can point past the end, and then no row is highlighted.
	 */
	public void setData(List<TableViewBean> beans) {
		this.beans.clear();
		if (beans != null) {
			this.beans.addAll(beans);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public TableViewBean getItem(int position) {
		return beans.get(position);
	}
	
	/**
	 * Linear scan that compares each bean's gzbh with id parsed as an Integer and returns the
	 * first match, or null when none matches or the list is empty.
	 */
	public TableViewBean getBeanById(String id){
		for(TableViewBean bean:beans){
			if(bean.gzbh==Integer.valueOf(id)){
				return bean;
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getSelectPosition(){
		return selectPosition;
	}

	/**
	 * Starts at 0, so the first row is highlighted before any tap.
	 */
	private int selectPosition = 0;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		final TableViewBean bean = beans.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_table, null);
			mHolder = new ViewHolder();
			mHolder.root = (ViewGroup) convertView.findViewById(R.id.root);
			mHolder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
			mHolder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
			mHolder.tv_table_unused = (TextView) convertView.findViewById(R.id.tv_table_unused);
			mHolder.tv_table_queue = (TextView) convertView.findViewById(R.id.tv_table_queue);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on every bind because recycled rows are reused for other
		// positions; it captures this call's position and bean.
		mHolder.root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(bean);
				}
				selectPosition = position;
				notifyDataSetChanged();
			}
		});
		if(selectPosition==position){
			mHolder.root.setBackgroundResource(R.drawable.item_table_selected);
		}else{
			mHolder.root.setBackgroundResource(R.drawable.item_table_normal);
		}
		mHolder.tv_people.setText(bean.name);
		mHolder.tv_people_num.setText("("+bean.rsfwq + "-" + bean.rsfwz + "人)");
		mHolder.tv_table_queue.setText("排队桌数:" + bean.paidui_now);
		return convertView;
	}

	static class ViewHolder {
		ViewGroup root;
		TextView tv_people;
		TextView tv_people_num;
		TextView tv_table_unused;
		TextView tv_table_queue;
	}
	
	public interface onClickQueueTable{
		void onClick(TableViewBean bean);
	}
}

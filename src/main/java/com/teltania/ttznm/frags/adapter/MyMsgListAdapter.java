/*
 * Feeds the player's own messages into a list, one row per MyMsgEntity showing its text and time.
 * Rows are recycled: a new view is inflated only when none is offered, and its TextViews are
 * looked up once and stored in a ViewHolder tag.
 */
package com.teltania.ttznm.frags.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltania.ttznm.pop.hall.SysMsgPop;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

/**
 * @description 我的消息列表
 */
public class MyMsgListAdapter extends BaseAdapter {

	private Activity ctx;
	private ArrayList<SysMsgPop.MyMsgEntity> items;

	/**
	 * The caller's list is used directly, not copied, so rows reflect its current contents.
	 */
	public MyMsgListAdapter(Activity ctx, ArrayList<SysMsgPop.MyMsgEntity> items) {
		this.ctx = ctx;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so the layout's root params are not applied.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.mymsg_sysnotice, null);
			viewHolder = new ViewHolder();
			viewHolder.mymsgtext = (TextView) convertView.findViewById(R.id.mymsgtext);
			viewHolder.mymsgtime = (TextView) convertView.findViewById(R.id.mymsgtime);
			convertView.setTag(viewHolder);
		} else {
			// The reused view's tag is the holder set when it was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SysMsgPop.MyMsgEntity item = items.get(position);
		viewHolder.mymsgtext.setText(item.mymsgtext);
		viewHolder.mymsgtime.setText(item.mymsgtime);
		return convertView;
	}

	/**
	 * Caches the text and time views of one row.
	 */
	class ViewHolder {
		public TextView mymsgtext, mymsgtime;
	}
}

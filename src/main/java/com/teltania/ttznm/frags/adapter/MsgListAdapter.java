/*
 * Feeds a list of system notices: each row shows one MsgEntity's title and text. A row view is
 * inflated once and then reused, with its two TextViews cached in a ViewHolder kept in the view's
 * tag.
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
 * @description 系统公告列表
 */
public class MsgListAdapter extends BaseAdapter {

	private Activity ctx;
	private ArrayList<SysMsgPop.MsgEntity> items;

	/**
	 * The list is kept by reference, so the count and rows follow whatever the caller later puts
	 * in it.
	 */
	public MsgListAdapter(Activity ctx, ArrayList<SysMsgPop.MsgEntity> items) {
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
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflating with a null parent drops the root layout params from the row layout.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.msg_sysnotice, null);
			viewHolder = new ViewHolder();
			viewHolder.msgtitle = (TextView) convertView.findViewById(R.id.msgtitle);
			viewHolder.msgtext = (TextView) convertView.findViewById(R.id.msgtext);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view already carries its holder, so no lookup is repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SysMsgPop.MsgEntity item = items.get(position);
		viewHolder.msgtitle.setText(item.mtitile);
		viewHolder.msgtext.setText(item.mreminder);
		return convertView;
	}

	class ViewHolder {
		public TextView msgtitle, msgtext;
	}
}

/*
 * Shows each broadcast string as one row, using the list GameApp holds. The adapter keeps a
 * reference to that list, not a copy, so its size and rows follow whatever the list holds when the
 * view asks.
 */
package com.teltania.ttznm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

/**
 * @description 广播列表, 数据为 GameApp 的广播中转
 */
public class BroadAdapter extends BaseAdapter {

	private ArrayList<String> broads;

	public BroadAdapter() {
		// The field is read once here, so if GameApp's field is later pointed at another list,
		// this adapter keeps the old one.
		broads = GameApp.instance().broads;
	}

	@Override
	public int getCount() {
		return broads.size();
	}

	@Override
	public Object getItem(int position) {
		return broads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// A row is inflated only when the list view has none to recycle, and its TextView is
			// cached in a holder stored as the tag.
			convertView = LayoutInflater.from(GameApp.instance()).inflate(R.layout.broad_item, null);
			viewHolder = new ViewHolder();
			viewHolder.broad_text = (TextView) convertView.findViewById(R.id.broad_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.broad_text.setText(broads.get(position));
		return convertView;
	}

	class ViewHolder {
		public TextView broad_text;
	}
}

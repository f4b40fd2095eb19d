/*
 * Shows the banker queue as one row per player, from the list given at construction: a numbered
 * nickname and the player's coins. Coins are formatted with MillionResultAdapter.coinText, so
 * large amounts appear in 万, the same way as in the results list.
 */
package com.teltania.ttznm.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsanex.bwysz.uc.R;
import com.garsanex.entity.MillionBankerInfo;

import java.util.ArrayList;

/**
 * The million room's banker queue, in queue order.
 */
public class MillionBankerAdapter extends BaseAdapter {

	private ArrayList<MillionBankerInfo> list;
	private Activity ctx;

	public MillionBankerAdapter(ArrayList<MillionBankerInfo> list, Activity ctx) {
		this.list = list;
		this.ctx = ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.millionbankerlistitem, parent, false);
		}
		// Row 0 reads "1. name". The number is the row's place in the list, not a field of the
		// entry.
		MillionBankerInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.nickname)).setText((position + 1) + ". " + info.nickname);
		((TextView) convertView.findViewById(R.id.coins)).setText(MillionResultAdapter.coinText(info.coins));
		return convertView;
	}
}

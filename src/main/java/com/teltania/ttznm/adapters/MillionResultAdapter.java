/*
 * Lists a round's winners with rank, nickname and coins won. The class also holds coinText, the
 * coin formatter the other million-room adapters share. The rank is position + 1, so the list's
 * order is the order of ranks shown.
 */
package com.teltania.ttznm.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsanex.bwysz.uc.R;
import com.garsanex.entity.MillionResultRankInfo;

import java.util.ArrayList;

/**
 * A round's winners; the row position is the rank.
 */
public class MillionResultAdapter extends BaseAdapter {

	private ArrayList<MillionResultRankInfo> list;
	private Activity ctx;

	public MillionResultAdapter(ArrayList<MillionResultRankInfo> list, Activity ctx) {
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
			// Rows are reused when offered, and the three TextViews are found again on every call.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.millionresultitem, parent, false);
		}
		MillionResultRankInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.top)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.nickname)).setText(info.nickname);
		((TextView) convertView.findViewById(R.id.coins)).setText(coinText(info.coins));
		return convertView;
	}

	/** Coins in 万 above 10000, as the room shows them. */
	static String coinText(long coins) {
		// Integer division truncates: 25000 gives "2万" and -35000 gives "-3万". Because of
		// Math.abs, losses above 10000 are shown in 万 too. Exactly 10000 stays "10000", since the
		// test is strictly greater.
		return Math.abs(coins) > 10000 ? coins / 10000 + "万" : String.valueOf(coins);
	}
}

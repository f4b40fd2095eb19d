/*
 * Shows one row for each area the player bet on in a million round: area label, multiplier, stake
 * and result. The banker's hand type given at construction is the same for every row and appears
 * only on rows with a loss. Amounts are formatted with MillionResultAdapter.coinText.
 */
package com.teltania.ttznm.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsanex.bwysz.uc.R;
import com.garsanex.entity.MillionResultSelfInfo;

import java.util.ArrayList;

/**
 * The player's own result on each area he bet on. A lost area shows the banker's hand
 * (masterType, 2~7) that beat it.
 */
public class MillionResultSelfAdapter extends BaseAdapter {

	private ArrayList<MillionResultSelfInfo> list;
	private Activity ctx;
	private int masterType;

	public MillionResultSelfAdapter(ArrayList<MillionResultSelfInfo> list, Activity ctx, int masterType) {
		this.list = list;
		this.ctx = ctx;
		this.masterType = masterType;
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.millionresultselfitem, parent, false);
		}
		MillionResultSelfInfo info = list.get(position);
		((TextView) convertView.findViewById(R.id.area)).setText("区域" + info.area);
		TextView times = (TextView) convertView.findViewById(R.id.times);
		if (info.wincoins < 0) {
			// masterType is clamped to 0..7 before indexing TYPES, so 9 shows "散牌" and 0 or 1 show
			// an empty name. For example, masterType 4 with times 2 gives "金花 x2".
			times.setText(TYPES[Math.max(0, Math.min(7, masterType))] + " x" + info.times);
		} else {
			times.setText("x" + info.times);
		}
		((TextView) convertView.findViewById(R.id.betcoins)).setText(MillionResultAdapter.coinText(info.betcoins));
		TextView win = (TextView) convertView.findViewById(R.id.wincoins);
		// Only a positive result gets a "+". Zero counts as not lost and is drawn yellow like a
		// win. Negative results are drawn gray and carry coinText's own minus sign.
		win.setText((info.wincoins > 0 ? "+" : "") + MillionResultAdapter.coinText(info.wincoins));
		win.setTextColor(info.wincoins >= 0 ? Color.YELLOW : Color.GRAY);
		return convertView;
	}

	private static final String[] TYPES = { "", "", "豹子", "顺金", "金花", "顺子", "对子", "散牌" };
}

/*
 * Fills one row for each of my bets in a dice result, from the list given at construction: item,
 * odds with "倍" appended, stake and payout. Rows are recycled, but the four TextViews are looked
 * up again on every call.
 */
package com.teltania.ttznm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltania.ttznm.entity.DiceResultMyHistory;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

/**
 * My bets in the dice result: item, odds, stake and payout.
 */
public class DiceResultMyItemAdapter extends BaseAdapter {

	private ArrayList<DiceResultMyHistory> list;

	public DiceResultMyItemAdapter(ArrayList<DiceResultMyHistory> list) {
		this.list = list;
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
			// Inflating against parent without attaching keeps the layout params from the row
			// XML's root.
			convertView = LayoutInflater.from(GameApp.instance()).inflate(R.layout.pop_dice_result_myitem, parent, false);
		}
		// Stake and payout go through String.valueOf because TextView.setText(int) would take the
		// number as a string resource id.
		DiceResultMyHistory h = list.get(position);
		((TextView) convertView.findViewById(R.id.my_jiangxiang)).setText(h.jiangxiang);
		((TextView) convertView.findViewById(R.id.my_beilv)).setText(h.beilv + "倍");
		((TextView) convertView.findViewById(R.id.my_chouma)).setText(String.valueOf(h.chouma));
		((TextView) convertView.findViewById(R.id.my_jiangjin)).setText(String.valueOf(h.jiangjin));
		return convertView;
	}
}

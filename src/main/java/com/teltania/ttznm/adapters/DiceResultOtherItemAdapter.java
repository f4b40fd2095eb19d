/*
 * Shows one row for each winner of a dice round, from the list given at construction: rank, name
 * and winnings. The list is held by reference, so changes to it appear once the list view
 * refreshes.
 */
package com.teltania.ttznm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltania.ttznm.entity.DiceResultPlayer;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

/**
 * The round's winners in the dice result: rank, name and win.
 */
public class DiceResultOtherItemAdapter extends BaseAdapter {

	private ArrayList<DiceResultPlayer> list;

	public DiceResultOtherItemAdapter(ArrayList<DiceResultPlayer> list) {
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
			// A row is reused when the list view passes one back, and the three TextViews are
			// found again on each call.
			convertView = LayoutInflater.from(GameApp.instance()).inflate(R.layout.pop_dice_result_otheritem, parent, false);
		}
		// Rank and win are ints, so they are turned into strings so that setText does not take
		// them as resource ids.
		DiceResultPlayer p = list.get(position);
		((TextView) convertView.findViewById(R.id.other_paiming)).setText(String.valueOf(p.paiming));
		((TextView) convertView.findViewById(R.id.other_name)).setText(p.name);
		((TextView) convertView.findViewById(R.id.other_win)).setText(String.valueOf(p.win));
		return convertView;
	}
}

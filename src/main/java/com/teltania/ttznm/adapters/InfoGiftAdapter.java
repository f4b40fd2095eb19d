/*
 * Turns the gifts array of a user-info reply into rows of icon, name and "x" count. refresh
 * rebuilds the rows from the JSON and notifies the view. getView maps each gift id to its drawable
 * in ICONS and its name in the gift_names string array, both at index id - 1. The list stays empty
 * until refresh is called.
 */
package com.teltania.ttznm.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsanex.bwysz.uc.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * @description 用户信息里收到的礼物: 每项 {"id":1..5,"num":n}
 */
public class InfoGiftAdapter extends BaseAdapter {

	private static final int[] ICONS = { R.drawable.gift_01, R.drawable.gift_02, R.drawable.gift_03,
			R.drawable.gift_04, R.drawable.gift_05 };

	private Activity ctx;
	private String[] names;
	/**
	 * Each entry is {id, num}, with id already checked to be within 1..5.
	 */
	private ArrayList<int[]> gifts = new ArrayList<int[]>();

	public InfoGiftAdapter(Activity ctx) {
		this.ctx = ctx;
		names = ctx.getResources().getStringArray(R.array.gift_names);
	}

	public void refresh(JSONArray rgifts) {
		gifts.clear();
		for (int i = 0; i < rgifts.length(); i++) {
			JSONObject g = rgifts.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so the rest of the list is still
			// read.
			if (g == null) {
				continue;
			}
			// A missing id reads as 0 and a missing num reads as 0, so {"num":3} is dropped and
			// {"id":2} shows "x0".
			int id = g.optInt("id", 0);
			if (id >= 1 && id <= ICONS.length) {
				gifts.add(new int[] { id, g.optInt("num", 0) });
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.gift_tool_item, null);
			viewHolder = new ViewHolder();
			viewHolder.gift_icon = (ImageView) convertView.findViewById(R.id.gift_icon);
			viewHolder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
			viewHolder.gift_num = (TextView) convertView.findViewById(R.id.gift_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int[] g = gifts.get(position);
		// Gift id 3 picks ICONS[2] and names[2]; refresh has kept only ids that fit ICONS.
		viewHolder.gift_icon.setImageResource(ICONS[g[0] - 1]);
		viewHolder.gift_name.setText(names[g[0] - 1]);
		viewHolder.gift_num.setText("x" + g[1]);
		return convertView;
	}

	class ViewHolder {
		public ImageView gift_icon;
		public TextView gift_name, gift_num;
	}
}

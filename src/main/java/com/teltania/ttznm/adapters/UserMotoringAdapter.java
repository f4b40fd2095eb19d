/*
 * Turns the vehicles array of a user-info reply into rows of picture, name and "x" count. refresh
 * rebuilds the rows from the JSON and notifies the view. getView maps each id to its drawable in
 * ICONS and its name in the motoring_names string array, both at index id - 1. The list stays
 * empty until refresh runs.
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
 * @description 用户信息里的座驾: 每项 {"id":1..8,"num":n}
 */
public class UserMotoringAdapter extends BaseAdapter {

	private static final int[] ICONS = { R.drawable.motoring1, R.drawable.motoring2, R.drawable.motoring3,
			R.drawable.motoring4, R.drawable.motoring5, R.drawable.motoring6, R.drawable.motoring7,
			R.drawable.motoring8 };

	private Activity ctx;
	private String[] names;
	/**
	 * Each entry is {id, num}, with id already checked to be within 1..8.
	 */
	private ArrayList<int[]> trans = new ArrayList<int[]>();

	public UserMotoringAdapter(Activity ctx) {
		this.ctx = ctx;
		names = ctx.getResources().getStringArray(R.array.motoring_names);
	}

	public void refresh(JSONArray list) {
		trans.clear();
		for (int i = 0; i < list.length(); i++) {
			JSONObject t = list.optJSONObject(i);
			// Entries that are not JSON objects are skipped instead of stopping the loop.
			if (t == null) {
				continue;
			}
			int id = t.optInt("id", 0);
			// A missing id reads as 0 and is dropped, and a missing num reads as 0 and shows "x0".
			// Duplicate ids each get their own row.
			if (id >= 1 && id <= ICONS.length) {
				trans.add(new int[] { id, t.optInt("num", 0) });
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return trans.size();
	}

	@Override
	public Object getItem(int position) {
		return trans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.info_motoring_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mot = (ImageView) convertView.findViewById(R.id.mot);
			viewHolder.mot_name = (TextView) convertView.findViewById(R.id.mot_name);
			viewHolder.mot_num = (TextView) convertView.findViewById(R.id.mot_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int[] t = trans.get(position);
		// Vehicle id 8 picks ICONS[7] and names[7].
		viewHolder.mot.setImageResource(ICONS[t[0] - 1]);
		viewHolder.mot_name.setText(names[t[0] - 1]);
		viewHolder.mot_num.setText("x" + t[1]);
		return convertView;
	}

	class ViewHolder {
		public ImageView mot;
		public TextView mot_name, mot_num;
	}
}

/*
 * Lists the items a player holds, from a JSON object keyed by item id as text. refresh walks ids 1
 * to 5, keeps those with a count above zero in id order, and notifies the view. getView then shows
 * the icon and "name xcount" for each kept item.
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

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * @description 用户信息里的道具: {"道具id":数量}, 只列出有的
 */
public class UserToolAdapter extends BaseAdapter {

	private static final int[] ICONS = { R.drawable.tool_huanpai, R.drawable.tool_tiren, R.drawable.tool_jin5,
			R.drawable.tool_broad, R.drawable.tool_fan6 };

	private Activity ctx;
	private String[] names;
	private ArrayList<int[]> tools = new ArrayList<int[]>();

	public UserToolAdapter(Activity ctx) {
		this.ctx = ctx;
		names = ctx.getResources().getStringArray(R.array.tool_names);
	}

	public void refresh(JSONObject props) {
		tools.clear();
		for (int id = 1; id <= ICONS.length; id++) {
			// Keys are "1" to "5". A missing key, or a value that can't be read as a number, reads
			// as 0 and the item is left out, so {"2":3,"4":0} yields one row, for id 2.
			int num = props.optInt(String.valueOf(id), 0);
			if (num > 0) {
				tools.add(new int[] { id, num });
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tools.size();
	}

	@Override
	public Object getItem(int position) {
		return tools.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.info_tool_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tool_icon = (ImageView) convertView.findViewById(R.id.tool_icon);
			viewHolder.tool_num = (TextView) convertView.findViewById(R.id.tool_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int[] t = tools.get(position);
		viewHolder.tool_icon.setImageResource(ICONS[t[0] - 1]);
		// Name and count share one TextView; for example, id 2 with count 3 shows names[1] + "
		// x3".
		viewHolder.tool_num.setText(names[t[0] - 1] + " x" + t[1]);
		return convertView;
	}

	class ViewHolder {
		public ImageView tool_icon;
		public TextView tool_num;
	}
}

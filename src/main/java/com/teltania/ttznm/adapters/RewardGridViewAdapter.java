/*
 * Draws the seven cells of the daily login reward grid from the SelfInfo singleton, which is read
 * fresh on each getView. Cells before condays are marked claimed, and the cell at condays shows
 * today's coins when dayReward is above zero. Later cells stay blank. The adapter holds no data of
 * its own, so redrawing the grid is enough to show new SelfInfo values.
 */
package com.teltania.ttznm.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * @description 连续登录 7 天的奖励格子: 已领的天数 (condays) 打勾, 当天显示可领的金币
 */
public class RewardGridViewAdapter extends BaseAdapter {

	private static final int DAYS = 7;

	@Override
	public int getCount() {
		return DAYS;
	}

	@Override
	public Object getItem(int position) {
		// The item is just the day index, 0 to 6.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(GameApp.instance()).inflate(R.layout.pop_reward_day_item, null);
			viewHolder = new ViewHolder();
			viewHolder.reward_linear = (LinearLayout) convertView.findViewById(R.id.reward_linear);
			viewHolder.reward_how_day = (TextView) convertView.findViewById(R.id.reward_how_day);
			viewHolder.reward_how_money = (TextView) convertView.findViewById(R.id.reward_how_money);
			viewHolder.reward_img = (ImageView) convertView.findViewById(R.id.reward_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SelfInfo self = SelfInfo.instance();
		viewHolder.reward_how_day.setText("第" + (position + 1) + "天");
		// With condays 2, cells 0 and 1 get the claimed look, cell 2 shows dayReward, and cells 3
		// to 6 are blank. With condays 7 or more, all seven cells are marked claimed.
		if (position < self.condays) {
			viewHolder.reward_linear.setBackgroundResource(R.drawable.reward_item_yes);
			viewHolder.reward_img.setImageResource(R.drawable.day_reward_yes);
			viewHolder.reward_how_money.setText("已领取");
		} else {
			viewHolder.reward_linear.setBackgroundResource(R.drawable.reward_item_no);
			viewHolder.reward_img.setImageResource(R.drawable.day_reward_money);
			if (position == self.condays && self.dayReward > 0) {
				viewHolder.reward_how_money.setText(self.dayReward + "金币");
			} else {
				// The text is cleared because a recycled cell may still carry an earlier coin
				// text.
				viewHolder.reward_how_money.setText("");
			}
		}
		return convertView;
	}

	class ViewHolder {
		public LinearLayout reward_linear;
		public TextView reward_how_day, reward_how_money;
		public ImageView reward_img;
	}
}

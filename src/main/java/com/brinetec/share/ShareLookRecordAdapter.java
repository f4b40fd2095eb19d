/*
 * List adapter that renders invite records, one ShareLookRecordEntity per share_look_record_item
 * row. The list passed in is kept by reference, so the count and rows follow whatever that list
 * holds when the ListView asks. Rows are recycled through ViewHolder tags, so findViewById runs
 * only when a row is first inflated.
 */
package com.brinetec.share;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

public class ShareLookRecordAdapter extends BaseAdapter {
	private Context context;	//上下文环境
	private ArrayList<ShareLookRecordEntity> records;
	public ShareLookRecordAdapter(ArrayList<ShareLookRecordEntity> records,Context context) {
		this.records = records;
		this.context = context;
	}

	@Override
	public int getCount() {

		return records.size();
	}

	@Override
	public Object getItem(int position) {

		return records.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {	
			// Inflating with a null parent means the row root gets no layout params from the
			// ListView at inflate time.
			convertView = LayoutInflater.from(context).inflate(R.layout.share_look_record_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_share_invitedate = (TextView)convertView.findViewById(R.id.tv_share_invitedate);
			viewHolder.share_invite_friend_nickname = (TextView)convertView.findViewById(R.id.tv_share_invite_friend_nickname);
			viewHolder.share_recharge_amount = (TextView)convertView.findViewById(R.id.tv_share_recharge_amount);
			viewHolder.share_get_coins = (TextView)convertView.findViewById(R.id.tv_share_get_coins);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		//设置信息
		viewHolder.tv_share_invitedate.setText(records.get(position).getInviteDate());
		viewHolder.share_invite_friend_nickname.setText(records.get(position).getFriendNickName());
		viewHolder.share_recharge_amount.setText(records.get(position).getRechargeAmount());
		
		// Shows award1 in yellow, a white slash, then award2 in a pale tone; awards of 500 and 200
		// read "500/200".
		viewHolder.share_get_coins.setText (Html.fromHtml("<font color=\"#f9e64f\">"+records.get(position).getAward1()+"</font>"+
				"<font color=\"#ffffff\">"+"/"+"</font>" + 
				"<font color=\"#fbeeb9\">"+records.get(position).getAward2()+"</font>"));


		
		return convertView;

	}
	/**
	 * Holds the four row views and is stored as the row's tag for reuse.
	 */
	class ViewHolder {
		public TextView tv_share_invitedate;
		public TextView share_invite_friend_nickname;
		public TextView share_recharge_amount;
		public TextView share_get_coins;
	}
}

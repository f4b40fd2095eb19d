package com.teltania.ttznm.pop.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

/**
 * Rows of the room chat history. The list is the pop's own and grows while shown.
 */
public class RoomChatMsgAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<RoomChatEntity> list;

	public RoomChatMsgAdapter(Context ctx, ArrayList<RoomChatEntity> list) {
		this.ctx = ctx;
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.pop_room_chat_item, parent, false);
		}
		RoomChatEntity entity = list.get(position);
		TextView uname = (TextView) convertView.findViewById(R.id.room_chat_uname);
		TextView utext = (TextView) convertView.findViewById(R.id.room_chat_utext);
		// VIP senders carry a mark before the name; own lines are shown in yellow.
		uname.setText((entity.getVip() > 0 ? "[VIP" + entity.getVip() + "]" : "") + entity.getCroomuname() + ":");
		uname.setTextColor(entity.getCroomistatus() == 1 ? Color.YELLOW : Color.CYAN);
		utext.setText(entity.getCroomutext());
		return convertView;
	}
}

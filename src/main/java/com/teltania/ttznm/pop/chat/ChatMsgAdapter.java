package com.teltania.ttznm.pop.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortator.GameApp;
import com.garsanex.bwysz.uc.R;

/**
 * The room's common phrases. A phrase is sent by its position, so the order of
 * R.array.common_language is the phrase id both ways.
 */
public class ChatMsgAdapter extends BaseAdapter {

	private String[] phrases;

	public ChatMsgAdapter() {
		phrases = GameApp.instance().getResources().getStringArray(R.array.common_language);
	}

	@Override
	public int getCount() {
		return phrases.length;
	}

	@Override
	public Object getItem(int position) {
		return phrases[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_msg_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(phrases[position]);
		return convertView;
	}
}

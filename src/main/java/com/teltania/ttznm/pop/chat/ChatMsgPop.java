/*
 * The constructor attaches adapters to views that initView has already found, so the base
 * constructor must run initView first. Phrase and expression picks go through send() with a 3
 * second limit and close the pop. Typed text goes through onClick with a 5 second limit, is added
 * to the local history and leaves the pop open. Both paths share lastChatTime.
 */
package com.teltania.ttznm.pop.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.game.GifMgr;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

/**
 * The three-card room's chat: history, common phrases, expressions and a text line. Sends
 * through room.event; the room shows what the server broadcasts.
 */
public class ChatMsgPop extends BasePop implements View.OnClickListener {
	private ActGameLand room;
	private ListView history, phrases;
	private GridView grid;
	private EditText edit;
	private TextView hint;
	private RadioGroup group;
	private ArrayList<String> lines;
	private ArrayAdapter<String> historyAdapter;
	private long lastChatTime;

	public ChatMsgPop(ActGameLand room) {
		super(true, true);
		this.room = room;
		// lines must exist before the first tab is checked below, because the tab listener reads
		// lines.isEmpty().
		lines = new ArrayList<String>();
		historyAdapter = new ArrayAdapter<String>(room, android.R.layout.simple_list_item_1, lines);
		history.setAdapter(historyAdapter);
		phrases.setAdapter(new ArrayAdapter<String>(room, android.R.layout.simple_list_item_1,
				room.getResources().getStringArray(R.array.common_language)));
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return GifMgr.GIFS.length;
			}

			public Object getItem(int i) {
				return GifMgr.GIFS[i];
			}

			public long getItemId(int i) {
				return i;
			}

			public View getView(int i, View v, ViewGroup parent) {
				// Reuses the recycled view only when it is an ImageView; otherwise a new one is
				// made with the grid's default sizing.
				ImageView img = v instanceof ImageView ? (ImageView) v : new ImageView(parent.getContext());
				img.setImageResource(GifMgr.GIFS[i]);
				return img;
			}
		});
		((RadioButton) group.getChildAt(0)).setChecked(true);
		phrases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				send(2, position);
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				// Expressions are sent as type 1 with 1000 added, so the third item goes out as
				// 1002.
				send(1, 1000 + position);
			}
		});
	}

	@Override
	protected void setWH() {
		width = GameApp.dip2px(420);
		height = GameApp.dip2px(300);
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_room_chat;
	}

	@Override
	protected void initView(View view) {
		history = (ListView) view.findViewById(R.id.chat_msg_list);
		phrases = (ListView) view.findViewById(R.id.chat_list);
		grid = (GridView) view.findViewById(R.id.chat_grid);
		edit = (EditText) view.findViewById(R.id.chat_msg_edit);
		hint = (TextView) view.findViewById(R.id.room_chat_ts);
		view.findViewById(R.id.chat_send_bt).setOnClickListener(this);
		view.findViewById(R.id.roomchat_close).setOnClickListener(this);
		group = (RadioGroup) view.findViewById(R.id.group_chat);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup g, int id) {
				history.setVisibility(id == R.id.radio_chat ? View.VISIBLE : View.GONE);
				hint.setVisibility(id == R.id.radio_chat && lines.isEmpty() ? View.VISIBLE : View.GONE);
				phrases.setVisibility(id == R.id.radio_comm ? View.VISIBLE : View.GONE);
				// The gif and VIP tabs both show this same grid.
				grid.setVisibility(id == R.id.radio_gif || id == R.id.radio_vip ? View.VISIBLE : View.GONE);
			}
		});
	}

	private boolean tooSoon(long gap) {
		// lastChatTime starts at 0, so the first send always passes. Because the timestamp is
		// shared, a phrase sent 4 seconds after a text passes the 3000 ms check, but another text
		// at that moment fails the 5000 ms check.
		if (System.currentTimeMillis() - lastChatTime < gap) {
			ToastUtil.showMessage("发送过于频繁");
			return true;
		}
		return false;
	}

	private void send(int type, int which) {
		if (tooSoon(3000)) {
			return;
		}
		room.event.sendChat(type, which, which);
		// The time is recorded only after a send, so refused attempts do not extend the wait.
		lastChatTime = System.currentTimeMillis();
		dismiss();
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Unlike the other pops, the caller's gravity is used as given.
		pop.showAtLocation(room.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.roomchat_close) {
			dismiss();
			return;
		}
		// The text is not trimmed: only a truly empty field is refused, so a single space is sent.
		String text = edit.getText().toString();
		if (text.length() == 0) {
			ToastUtil.showMessage("消息不能为空");
			return;
		}
		if (tooSoon(5000)) {
			return;
		}
		room.event.sendChatMsg(text);
		addMsgRecode(text, SelfInfo.instance().name, SelfInfo.instance().vip, 1);
		edit.setText("");
		lastChatTime = System.currentTimeMillis();
	}

	/** A line of the history (self 1: own message). */
	public void addMsgRecode(String msg, String name, int vip, int self) {
		// The line holds only name and text; vip and self do not change it.
		lines.add(name + ": " + msg);
		hint.setVisibility(View.GONE);
		historyAdapter.notifyDataSetChanged();
	}

	public void clearArray() {
		// The hint comes back only when there was something to clear.
		if (lines.size() > 0) {
			lines.clear();
			historyAdapter.notifyDataSetChanged();
			hint.setVisibility(View.VISIBLE);
		}
	}
}

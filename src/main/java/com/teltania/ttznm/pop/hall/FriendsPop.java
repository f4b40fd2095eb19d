/*
 * Shows the player's friends and enemies in two lists switched by a radio group, both filled from
 * one server reply, and opens a private chat with a friend. Each showing posts /friend/list. Each
 * successful reply, the one to /friend/delete included, replaces both arrays; the two
 * PeopleAdapter instances read the current arrays on every call, so notifyDataSetChanged is enough
 * to redraw. Friend rows tag three buttons with their position, which onClick uses to index the
 * friends array. The inner MsgPop reads and writes the local chat store, and onFriendMsg reloads
 * it when the open friend sends a message.
 */
package com.teltania.ttznm.pop.hall;

import android.content.ContentValues;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.pop.base.MillionUserInfoPop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 好友与仇人列表. 服务器回复 {"result":0,"friends":[...],"enemies":[...]},
 * 每人 {"uid","nickname","sex","vip","icon","online"}. A friend's row shows the messages from that
 * friend not read yet and opens the conversation with them.
 */
public class FriendsPop extends BasePop implements View.OnClickListener {

	private ActMain hall;
	public BaseAdapter friendadapter;
	private BaseAdapter emyadapter;
	/**
	 * Replaced as a whole by each successful reply and never edited in place; empty until the
	 * first reply.
	 */
	private JSONArray friends, enemies;
	private ListView friend_list, emy_list;
	private TextView tip_no;
	private RadioGroup radio_btn;
	/**
	 * Created on first use and reused for every conversation, so its friend field is overwritten
	 * by each open.
	 */
	private MsgPop msgPop;

	public FriendsPop(ActMain hall) {
		super(false, true);
		this.hall = hall;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_friends;
	}

	@Override
	protected void initView(View view) {
		// Start empty so the adapters and showList work before any reply arrives.
		friends = new JSONArray();
		enemies = new JSONArray();
		friend_list = (ListView) view.findViewById(R.id.friend_list);
		emy_list = (ListView) view.findViewById(R.id.emy_list);
		tip_no = (TextView) view.findViewById(R.id.tip_no);
		radio_btn = (RadioGroup) view.findViewById(R.id.radio_btn);
		friendadapter = new PeopleAdapter(true);
		emyadapter = new PeopleAdapter(false);
		friend_list.setAdapter(friendadapter);
		emy_list.setAdapter(emyadapter);
		int[] ids = { R.id.close, R.id.friend_refresh, R.id.add_fri };
		for (int id : ids) {
			View b = view.findViewById(id);
			b.setOnClickListener(this);
			b.setOnTouchListener(GameApp.instance().getTouchListener());
		}
		radio_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id but the enemy button, including -1 when the group is cleared, shows the
				// friend list.
				showList(checkedId != R.id.enemyid);
			}
		});
		((RadioButton) radio_btn.getChildAt(0)).setChecked(true);
	}

	private void showList(boolean isFriend) {
		friend_list.setVisibility(isFriend ? View.VISIBLE : View.GONE);
		emy_list.setVisibility(isFriend ? View.GONE : View.VISIBLE);
		tip_no.setText(isFriend ? "您还没有好友" : "您还没有仇人");
		// The empty hint follows the visible list; before the first reply both arrays are empty,
		// so it shows.
		tip_no.setVisibility((isFriend ? friends : enemies).length() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// When already showing, this call only refreshes: the window is not shown again, but the
		// list is still requested.
		if (!pop.isShowing()) {
			pop.showAtLocation(hall.getWindow().getDecorView(), Gravity.CENTER, x, y);
		}
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.friend_refresh:
			refresh();
			break;
		case R.id.add_fri:
			// Passing 0 leaves the UID field empty.
			new FriendsAddPop(hall, 0).show();
			break;
		case R.id.info:
			// The tag is the row position set in getView, so it indexes the friends array as it
			// stood when the row was bound.
			JSONObject u = friends.optJSONObject((Integer) v.getTag());
			MillionUserInfoPop info = new MillionUserInfoPop(hall);
			info.setRankUser(u.optString("icon"), u.optString("nickname"), u.optInt("uid"), u.optInt("sex"),
					u.optInt("vip"), 0, 0);
			info.show();
			break;
		case R.id.advisory_friend:
			// Built lazily because most openings of the friend list never start a chat.
			if (msgPop == null) {
				msgPop = new MsgPop();
			}
			msgPop.open(friends.optJSONObject((Integer) v.getTag()));
			break;
		case R.id.delete_friend:
			JSONObject d = friends.optJSONObject((Integer) v.getTag());
			// The reply goes through the same handler as the list request, so the lists are
			// redrawn from whatever arrays it carries; a missing array leaves that list empty.
			request("/friend/delete", d.optInt("uid"));
			break;
		default:
			break;
		}
	}

	/** A friend's message was stored: the open conversation with them shows it, else the rows count it. */
	public void onFriendMsg(int from) {
		// A message from the friend whose chat is open is shown and marked read at once; any other
		// message only redraws the rows so their unread badges are counted again.
		if (msgPop != null && msgPop.isOpen(from)) {
			msgPop.load();
		} else {
			friendadapter.notifyDataSetChanged();
		}
	}

	private void refresh() {
		// The list request sends target 0.
		request("/friend/list", 0);
	}

	/**
	 * Posts uid, token and target to the login server on a background thread and handles every
	 * reply the same way, whether it answers a list or a delete request.
	 */
	private void request(final String path, final int target) {
		AsyncTaskNet.start(hall, R.string.tip_loading, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					JSONObject body = new JSONObject();
					body.put("uid", SelfInfo.instance().getUID());
					body.put("token", SelfInfo.instance().token);
					body.put("target", target);
					return HttpSender.post(HttpConfig.LOGIN_ADDR + path, null, body.toString());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public void onAfterUIRun(String res) {
				if (res == null) {
					new CommTipPop(hall, "与服务器的连接有问题，请稍后再试！", true).show();
					return;
				}
				try {
					JSONObject ret = new JSONObject(res);
					// A non-zero or missing result shows the server's msg and keeps the current
					// arrays untouched.
					if (ret.optInt("result", -1) != 0) {
						new CommTipPop(hall, ret.optString("msg", "操作失败"), true).show();
						return;
					}
					JSONArray f = ret.optJSONArray("friends");
					JSONArray e = ret.optJSONArray("enemies");
					// A missing array becomes empty rather than null, so data() and showList never
					// see null.
					friends = f == null ? new JSONArray() : f;
					enemies = e == null ? new JSONArray() : e;
					friendadapter.notifyDataSetChanged();
					emyadapter.notifyDataSetChanged();
					// Reapplies the visibility and empty hint for whichever tab is checked now,
					// not the tab that was checked when the request started.
					showList(radio_btn.getCheckedRadioButtonId() != R.id.enemyid);
				} catch (Exception e) {
					// A reply that is not JSON is only logged; the lists keep their old content.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * One class serves both lists; isFriend picks the array, the row layout, and whether the chat,
	 * info and delete buttons are wired.
	 */
	private class PeopleAdapter extends BaseAdapter {
		private boolean isFriend;

		PeopleAdapter(boolean isFriend) {
			this.isFriend = isFriend;
		}

		private JSONArray data() {
			// Read on every call instead of cached, so the adapters follow the arrays that request
			// swaps in.
			return isFriend ? friends : enemies;
		}

		@Override
		public int getCount() {
			return data().length();
		}

		@Override
		public Object getItem(int position) {
			return data().optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GameApp.instance())
						.inflate(isFriend ? R.layout.friend_item : R.layout.friend_enemy_item, null);
			}
			JSONObject u = data().optJSONObject(position);
			((TextView) convertView.findViewById(R.id.name)).setText(u.optString("nickname"));
			((TextView) convertView.findViewById(R.id.vip)).setText("VIP" + u.optInt("vip"));
			// Enemy rows show sex instead: 0 as 男, anything else as 女.
			if (isFriend) {
				((TextView) convertView.findViewById(R.id.status)).setText(u.optInt("online") == 1 ? "在线" : "离线");
				// Counted from the local chat store on every bind, so the badge changes only when
				// the row is redrawn.
				long unread = GameApp.instance().chatMsgDB.getUnreadCount(u.optInt("uid"));
				TextView num = (TextView) convertView.findViewById(R.id.friends_msg_num);
				// For example, 150 unread messages show as 99+, 7 show as 7, and 0 hides the
				// badge.
				num.setText(unread > 99 ? "99+" : String.valueOf(unread));
				num.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
				View chat = convertView.findViewById(R.id.advisory_friend);
				View info = convertView.findViewById(R.id.info);
				View del = convertView.findViewById(R.id.delete_friend);
				// Tags and listeners are set again on each bind because recycled views may come
				// from another position.
				chat.setTag(position);
				info.setTag(position);
				del.setTag(position);
				chat.setOnClickListener(FriendsPop.this);
				info.setOnClickListener(FriendsPop.this);
				del.setOnClickListener(FriendsPop.this);
			} else {
				((TextView) convertView.findViewById(R.id.sex)).setText(u.optInt("sex") == 0 ? "男" : "女");
			}
			return convertView;
		}
	}

	/** 私聊 (layout friends_msg): the messages of both sides, the friend's read on opening; sends through the hall socket. */
	private class MsgPop extends BasePop implements View.OnClickListener {
		/**
		 * UID of the friend whose chat is shown; open sets it, and isOpen, load, send and the row
		 * type all read it.
		 */
		private int friend;
		/**
		 * Replaced by each load and never appended to in place.
		 */
		private List<ContentValues> msgs;
		private BaseAdapter adapter;
		private TextView fri_name;
		private EditText fri_msg_edit;

		MsgPop() {
			super(false, true);
		}

		@Override
		protected void setWH() {
			width = LayoutParams.MATCH_PARENT;
			height = LayoutParams.MATCH_PARENT;
		}

		@Override
		protected int getLayout() {
			return R.layout.friends_msg;
		}

		@Override
		protected void initView(View view) {
			msgs = new ArrayList<ContentValues>();
			fri_name = (TextView) view.findViewById(R.id.fri_name);
			fri_msg_edit = (EditText) view.findViewById(R.id.fri_msg_edit);
			adapter = new MsgAdapter();
			((ListView) view.findViewById(R.id.friends_msg_list)).setAdapter(adapter);
			int[] ids = { R.id.back_bt, R.id.fri_msg_send };
			for (int id : ids) {
				View b = view.findViewById(id);
				b.setOnClickListener(this);
				b.setOnTouchListener(GameApp.instance().getTouchListener());
			}
		}

		/**
		 * The friend must be set before load, since load reads and marks messages for that UID.
		 * Clearing the input keeps a draft meant for another friend from carrying over.
		 */
		void open(JSONObject u) {
			friend = u.optInt("uid");
			fri_name.setText(u.optString("nickname"));
			fri_msg_edit.setText("");
			load();
			show();
		}

		boolean isOpen(int uid) {
			// True only while the pop is on screen and showing that exact friend.
			return pop.isShowing() && friend == uid;
		}

		/** Reads the conversation again, the friend's messages now read, and updates the hall's badge. */
		void load() {
			// Marking the messages read before reading them means the hall badge updated below,
			// and the friend rows, no longer count these messages.
			GameApp.instance().chatMsgDB.setRead(friend);
			msgs = GameApp.instance().chatMsgDB.getMsgs(SelfInfo.instance().getUID(), friend);
			adapter.notifyDataSetChanged();
			// Keeps the hall's friend-message indicator in step with the unread messages just
			// cleared.
			hall.sethallFriendMsg();
		}

		@Override
		public void showAtLocation(int gravity, int x, int y) {
			super.showAtLocation(gravity, x, y);
			// Reopening while already visible skips showing the window again.
			if (!pop.isShowing()) {
				pop.showAtLocation(hall.getWindow().getDecorView(), Gravity.CENTER, x, y);
			}
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_bt) {
				dismiss();
				return;
			}
			String text = fri_msg_edit.getText().toString().trim();
			// Text that is only whitespace counts as empty and only shows a toast.
			if (text.length() == 0) {
				ToastUtil.showMessage("请输入聊天内容");
				return;
			}
			// The message is sent over the hall socket and also stored locally at once, so the
			// load below shows it without waiting for the server.
			GameApp.instance().hallSoc.sendFriendMsg(friend, text);
			GameApp.instance().chatMsgDB.addMsg(SelfInfo.instance().getUID(), friend, text, 1);
			fri_msg_edit.setText("");
			load();
		}

		private class MsgAdapter extends BaseAdapter {
			private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

			@Override
			public int getCount() {
				return msgs.size();
			}

			@Override
			public Object getItem(int position) {
				return msgs.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			/** 0 the friend's (left), 1 the player's own (right). */
			@Override
			public int getItemViewType(int position) {
				// Lines whose sender is the friend use type 0; all others, the player's own, use
				// type 1.
				return msgs.get(position).getAsInteger("from_uid") == friend ? 0 : 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// The layout is chosen only at inflation; declaring two view types keeps each
					// recycled row on its own side.
					convertView = LayoutInflater.from(GameApp.instance()).inflate(
							getItemViewType(position) == 0 ? R.layout.friends_msg_views : R.layout.friends_msg_views_right, null);
				}
				// The time column is read as epoch milliseconds and shown as month-day
				// hour:minute.
				ContentValues m = msgs.get(position);
				((TextView) convertView.findViewById(R.id.u_time)).setText(format.format(new Date(m.getAsLong("time"))));
				((TextView) convertView.findViewById(R.id.u_msg)).setText(m.getAsString("content"));
				return convertView;
			}
		}
	}
}

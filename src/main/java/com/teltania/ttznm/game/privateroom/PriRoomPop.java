/*
 * Full-screen popup for the private-room hall. Each time it is shown it fetches the room list.
 * From there the player can tap a room to enter, create a room in a sub-popup, or type a password
 * for a locked room. Every server call goes through request, which posts a JSON body with uid,
 * token and roomid in the background. On the UI thread the reply then refreshes the list, or
 * updates gems and starts the game activity with the reply's address. The tapped room id waits in
 * chosen until the password is confirmed.
 */
package com.teltania.ttznm.game.privateroom;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 私人场 (房间类型 31): 房间列表, 用钻石租房间, 输入密码进入.
 * 列表 {"result":0,"rooms":[{"roomid","name","host","bpour","people","hours","lock"}]};
 * 创建和进入回复 {"result":0,"roomid","ip","port","gems"}.
 */
public class PriRoomPop extends BasePop implements View.OnClickListener {

	/**
	 * Passed as the roomType extra of every game launch from this popup.
	 */
	public static final int ROOM_TYPE = 31;
	/** 与 R.array.worth_list 对应的底注 */
	public static final int[] WORTHS = { 100, 500, 1000, 5000 };
	/** 与 R.array.roomtime_list 对应的租用小时数 */
	public static final int[] HOURS = { 1, 3, 24 };

	private ActMain hall;
	private ListView priroomlist;
	/**
	 * Replaced whole by each list reply, never merged.
	 */
	private JSONArray rooms;
	private RoomAdapter adapter;
	/**
	 * The open create or password dialog; onClick reads its inputs and closes it.
	 */
	private PopupWindow sub;
	/**
	 * Room id of the last tapped row, needed later by the password confirm.
	 */
	private int chosen;

	public PriRoomPop(ActMain hall) {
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
		return R.layout.pri_room;
	}

	@Override
	protected void initView(View view) {
		rooms = new JSONArray();
		priroomlist = (ListView) view.findViewById(R.id.priroomlist);
		adapter = new RoomAdapter();
		priroomlist.setAdapter(adapter);
		priroomlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// An unlocked room is entered at once; a locked one opens the password dialog
				// instead.
				JSONObject r = rooms.optJSONObject(position);
				chosen = r.optInt("roomid");
				if (r.optInt("lock") == 1) {
					showSub(R.layout.priroom_inputpwd);
				} else {
					request("/priroom/enter", chosen, null);
				}
			}
		});
		int[] ids = { R.id.prifield_back, R.id.prifield_creroom, R.id.prifield_refreshroom };
		for (int id : ids) {
			View b = view.findViewById(id);
			b.setOnClickListener(this);
			b.setOnTouchListener(GameApp.instance().getTouchListener());
		}
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(hall.getWindow().getDecorView(), Gravity.CENTER, x, y);
		// The list is refetched on every show, not only the first.
		request("/priroom/list", 0, null);
	}

	/**
	 * The create layout gets two spinners and a sure button; any other layout is treated as the
	 * password dialog.
	 */
	private void showSub(int layout) {
		View v = LayoutInflater.from(GameApp.instance()).inflate(layout, null);
		if (layout == R.layout.priroom_create) {
			setSpinner((Spinner) v.findViewById(R.id.priroom_worth), R.array.worth_list);
			setSpinner((Spinner) v.findViewById(R.id.priroom_roomtime), R.array.roomtime_list);
			v.findViewById(R.id.sure).setOnClickListener(this);
		} else {
			v.findViewById(R.id.sure_pwd).setOnClickListener(this);
		}
		v.findViewById(R.id.priroom_close).setOnClickListener(this);
		// The true argument makes the window focusable, so its EditTexts can take typed input.
		sub = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		sub.showAtLocation(hall.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Spinner rows come from a string-array resource. The row position indexes WORTHS or HOURS, so
	 * each array must list its values in the same order. For example, picking the second worth row
	 * sends bpour 500.
	 */
	private void setSpinner(Spinner s, int array) {
		ArrayAdapter<CharSequence> a = ArrayAdapter.createFromResource(hall, array, android.R.layout.simple_spinner_item);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(a);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prifield_back:
			dismiss();
			break;
		case R.id.prifield_refreshroom:
			request("/priroom/list", 0, null);
			break;
		case R.id.prifield_creroom:
			showSub(R.layout.priroom_create);
			break;
		case R.id.priroom_close:
			sub.dismiss();
			break;
		case R.id.sure: {
			View c = sub.getContentView();
			String name = ((EditText) c.findViewById(R.id.priroom_name)).getText().toString().trim();
			// An empty trimmed name shows a tip and leaves the dialog open.
			if (name.length() == 0) {
				new CommTipPop(hall, "请输入房间名称", true).show();
				break;
			}
			try {
				JSONObject body = new JSONObject();
				body.put("name", name);
				body.put("pwd", ((EditText) c.findViewById(R.id.priroom_pwd)).getText().toString().trim());
				body.put("bpour", WORTHS[((Spinner) c.findViewById(R.id.priroom_worth)).getSelectedItemPosition()]);
				body.put("hours", HOURS[((Spinner) c.findViewById(R.id.priroom_roomtime)).getSelectedItemPosition()]);
				// Dismissed only after the body is built, so a failure while building leaves the
				// dialog open and sends nothing.
				sub.dismiss();
				request("/priroom/create", 0, body);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case R.id.sure_pwd: {
			String pwd = ((EditText) sub.getContentView().findViewById(R.id.intputpwd_edit)).getText().toString().trim();
			// An empty password shows a tip and keeps the dialog open.
			if (pwd.length() == 0) {
				new CommTipPop(hall, "请输入房间密码", true).show();
				break;
			}
			sub.dismiss();
			try {
				request("/priroom/enter", chosen, new JSONObject().put("pwd", pwd));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * A null extra gets a fresh body. Otherwise uid, token and roomid are added to the extra
	 * object itself; list and create send roomid 0. Any exception, network failures included,
	 * yields null and the connection tip.
	 */
	private void request(final String path, final int roomid, final JSONObject extra) {
		AsyncTaskNet.start(hall, R.string.tip_loading, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					JSONObject body = extra == null ? new JSONObject() : extra;
					body.put("uid", SelfInfo.instance().getUID());
					body.put("token", SelfInfo.instance().token);
					body.put("roomid", roomid);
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
					// A nonzero result shows the server's msg, or a default text when msg is
					// absent.
					if (ret.optInt("result", -1) != 0) {
						new CommTipPop(hall, ret.optString("msg", "操作失败"), true).show();
						return;
					}
					// A list reply is recognised by its rooms key; it only redraws the list.
					if (ret.has("rooms")) {
						rooms = ret.getJSONArray("rooms");
						adapter.notifyDataSetChanged();
						return;
					}
					// For example, a create reply with gems 40 and roomid 12 sets the balance to
					// 40, refreshes the hall, and opens room 12.
					if (ret.has("gems")) {
						SelfInfo.instance().zuan = ret.getInt("gems");
						hall.updateUMoney();
					}
					// Any other success is taken as a room to join, using the ip, port and roomid
					// from the reply.
					dismiss();
					Intent i = new Intent(hall, ActGameLand.class);
					i.putExtra("ip", ret.optString("ip"));
					i.putExtra("port", ret.optInt("port"));
					i.putExtra("roomType", ROOM_TYPE);
					i.putExtra("roomid", ret.optInt("roomid"));
					hall.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the outer rooms field on each call, so replacing it and notifying is enough to redraw.
	 */
	private class RoomAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rooms.length();
		}

		@Override
		public Object getItem(int position) {
			return rooms.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GameApp.instance()).inflate(R.layout.pri_room_item, null);
			}
			// Fields are looked up on every bind; the people count is shown against five seats, so
			// 3 shows as 3/5.
			JSONObject r = rooms.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.pri_roomname)).setText(r.optString("name"));
			((TextView) convertView.findViewById(R.id.pri_roomhost)).setText(r.optString("host"));
			((TextView) convertView.findViewById(R.id.pri_roomdz_price)).setText("底注" + r.optInt("bpour"));
			((TextView) convertView.findViewById(R.id.pri_roompeople)).setText(r.optInt("people") + "/5");
			((TextView) convertView.findViewById(R.id.pri_roomlock)).setText(r.optInt("lock") == 1 ? "有密码" : "");
			return convertView;
		}
	}
}

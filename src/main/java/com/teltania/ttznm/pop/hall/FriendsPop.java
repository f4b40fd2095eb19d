package com.teltania.ttznm.pop.hall;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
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
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 好友与仇人列表. 服务器回复 {"result":0,"friends":[...],"enemies":[...]},
 * 每人 {"uid","nickname","sex","vip","icon","online"}
 */
public class FriendsPop extends BasePop implements View.OnClickListener {

	private ActMain hall;
	public BaseAdapter friendadapter;
	private BaseAdapter emyadapter;
	private JSONArray friends, enemies;
	private ListView friend_list, emy_list;
	private TextView tip_no;
	private RadioGroup radio_btn;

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
				showList(checkedId != R.id.enemyid);
			}
		});
		((RadioButton) radio_btn.getChildAt(0)).setChecked(true);
	}

	private void showList(boolean isFriend) {
		friend_list.setVisibility(isFriend ? View.VISIBLE : View.GONE);
		emy_list.setVisibility(isFriend ? View.GONE : View.VISIBLE);
		tip_no.setText(isFriend ? "您还没有好友" : "您还没有仇人");
		tip_no.setVisibility((isFriend ? friends : enemies).length() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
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
			new FriendsAddPop(hall, 0).show();
			break;
		case R.id.info:
			JSONObject u = friends.optJSONObject((Integer) v.getTag());
			MillionUserInfoPop info = new MillionUserInfoPop(hall);
			info.setRankUser(u.optString("icon"), u.optString("nickname"), u.optInt("uid"), u.optInt("sex"),
					u.optInt("vip"), 0, 0);
			info.show();
			break;
		case R.id.delete_friend:
			JSONObject d = friends.optJSONObject((Integer) v.getTag());
			request("/friend/delete", d.optInt("uid"));
			break;
		default:
			break;
		}
	}

	private void refresh() {
		request("/friend/list", 0);
	}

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
					if (ret.optInt("result", -1) != 0) {
						new CommTipPop(hall, ret.optString("msg", "操作失败"), true).show();
						return;
					}
					JSONArray f = ret.optJSONArray("friends");
					JSONArray e = ret.optJSONArray("enemies");
					friends = f == null ? new JSONArray() : f;
					enemies = e == null ? new JSONArray() : e;
					friendadapter.notifyDataSetChanged();
					emyadapter.notifyDataSetChanged();
					showList(radio_btn.getCheckedRadioButtonId() != R.id.enemyid);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class PeopleAdapter extends BaseAdapter {
		private boolean isFriend;

		PeopleAdapter(boolean isFriend) {
			this.isFriend = isFriend;
		}

		private JSONArray data() {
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
			if (isFriend) {
				((TextView) convertView.findViewById(R.id.status)).setText(u.optInt("online") == 1 ? "在线" : "离线");
				View info = convertView.findViewById(R.id.info);
				View del = convertView.findViewById(R.id.delete_friend);
				info.setTag(position);
				del.setTag(position);
				info.setOnClickListener(FriendsPop.this);
				del.setOnClickListener(FriendsPop.this);
			} else {
				((TextView) convertView.findViewById(R.id.sex)).setText(u.optInt("sex") == 0 ? "男" : "女");
			}
			return convertView;
		}
	}
}

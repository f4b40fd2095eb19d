/*
 * Leaderboard with five types (coin, charm, recharge, invite, new star) that fetches each type at
 * most once per ten minutes and otherwise redraws from a cache. A radio button calls load with a
 * type; load shows that type's panel, asks shouldFetch whether the cache may be used, and
 * otherwise fetches on a background thread and stores the reply. The fetch times and caches are
 * static, so they outlive one pop and are shared by every RankPop; the invite board is cached in
 * shared preferences instead. show parses the reply into rows, binds a fresh adapter, and drops
 * replies for a type no longer selected.
 */
package com.teltania.ttznm.pop.hall;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.net.http.HttpShare;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.pop.base.MillionUserInfoPop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.tortator.util.SharedPreferenceUtil;
import com.garsanex.bwysz.uc.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 排行榜: 0 金币, 1 魅力, 2 充值, 3 邀请 (分享), 4 新星.
 * 每种榜单 10 分钟内只向服务器取一次, 其余时间用缓存.
 */
public class RankPop extends BasePop implements View.OnClickListener {

	/**
	 * 600000 ms. For example, after a fetch at time T, a load at T+5 minutes uses the cache and a
	 * load at T+11 minutes fetches again.
	 */
	private static final long STALE = 10 * 60 * 1000L;
	/**
	 * Time of the last fetch per type; 0 means never fetched or the last fetch failed.
	 */
	private static final long[] fetched = new long[5];
	/**
	 * Holds the raw reply per type; index 3 stays null because the invite board is kept in shared
	 * preferences.
	 */
	private static final String[] cache = new String[5];
	/**
	 * Suffix shown after each value, indexed by type; the invite board's award is shown in 金币.
	 */
	private static final String[] UNITS = { "金币", "魅力", "VIP积分", "金币", "金币" };

	private Activity ctx;
	private boolean share;
	private RadioGroup rank_radio_btn;
	private ListView[] lists;
	private View[] panels;
	private JSONArray rows = new JSONArray();
	/**
	 * Type currently on screen; set by load and compared in show to drop late replies.
	 */
	private int type;

	public RankPop(Activity ctx) {
		this(ctx, false);
	}

	/** share 为 true 时只显示邀请排行 */
	public RankPop(Activity ctx, boolean share) {
		super(false, true);
		this.ctx = ctx;
		this.share = share;
		rows = new JSONArray();
	}

	/** type 榜单是否过期需要重新获取; 返回 true 时记下这次获取的时间 */
	public static boolean shouldFetch(int type) {
		long now = System.currentTimeMillis();
		// The time is recorded when the fetch is decided, before any reply arrives; a failed reply
		// resets it to 0 so the next load tries again.
		if (fetched[type] == 0 || now - fetched[type] > STALE) {
			fetched[type] = now;
			return true;
		}
		return false;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.ranking_list_up;
	}

	@Override
	protected void initView(View view) {
		rank_radio_btn = (RadioGroup) view.findViewById(R.id.rank_radio_btn);
		// Indices 2 and 3 share one list and one panel, so the invite board is drawn in the
		// recharge list.
		lists = new ListView[] { (ListView) view.findViewById(R.id.rankcoinlist),
				(ListView) view.findViewById(R.id.rankmorallist), (ListView) view.findViewById(R.id.ranksuperiorlist),
				(ListView) view.findViewById(R.id.ranksuperiorlist), (ListView) view.findViewById(R.id.ranknewstarlist) };
		panels = new View[] { view.findViewById(R.id.coin_rl), view.findViewById(R.id.moral_rl),
				view.findViewById(R.id.superior_rl), view.findViewById(R.id.superior_rl),
				view.findViewById(R.id.newstar_rl) };
		View close = view.findViewById(R.id.closebtn);
		close.setOnClickListener(this);
		close.setOnTouchListener(GameApp.instance().getTouchListener());
		rank_radio_btn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The coin button and any other id load type 0; no button leads to type 3, which
				// only the share constructor opens.
				switch (checkedId) {
				case R.id.rankmoral:
					load(1);
					break;
				case R.id.ranksuperior:
					load(2);
					break;
				case R.id.ranknewstar:
					load(4);
					break;
				default:
					load(0);
					break;
				}
			}
		});
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
		// In share mode the tabs are hidden and only the invite board loads; otherwise checking
		// the first button fires the listener, which loads type 0.
		if (share) {
			rank_radio_btn.setVisibility(View.GONE);
			load(3);
		} else {
			((RadioButton) rank_radio_btn.getChildAt(0)).setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// Close is the only view given this listener, so any click dismisses.
		dismiss();
	}

	private void load(final int type) {
		// Set before any async work so show can tell whether a reply still belongs to the visible
		// type.
		this.type = type;
		for (View p : panels) {
			p.setVisibility(View.GONE);
		}
		panels[type].setVisibility(View.VISIBLE);
		String cached = type == 3 ? SharedPreferenceUtil.getPeshareTotalRanking() : cache[type];
		// A missing cache forces a fetch even inside the ten-minute window.
		if (!shouldFetch(type) && cached != null) {
			show(type, cached);
			return;
		}
		AsyncTaskNet.start(ctx, R.string.tip_loading, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					if (type == 3) {
						return HttpShare.get_Invite_Rank();
					}
					JSONObject body = new JSONObject();
					body.put("uid", SelfInfo.instance().getUID());
					body.put("token", SelfInfo.instance().token);
					body.put("type", type);
					return HttpSender.post(HttpConfig.TASK_ADDR + "/rank/list", null, body.toString());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public void onAfterUIRun(String res) {
				if (res == null) {
					// Nothing is shown and the list keeps its earlier content; clearing the time
					// lets the next load retry at once.
					fetched[type] = 0;
					return;
				}
				if (type == 3) {
					SharedPreferenceUtil.setPeshareTotalRanking(res);
				} else {
					cache[type] = res;
				}
				show(type, res);
			}
		});
	}

	/** 行: {"uid","nickname","sex","vip","icon","value"}; 邀请榜为 {"nickname","award1"} */
	private void show(final int type, String res) {
		// For example, if load(1) is pending and the player switches to coin, the charm reply is
		// still cached above but not drawn.
		if (type != this.type) {
			return;
		}
		try {
			// A reply that is not a JSON array gives an empty list instead of an error.
			rows = new JSONArray(res);
		} catch (Exception e) {
			rows = new JSONArray();
		}
		ListView list = lists[type];
		// A fresh adapter per show fixes the type used for units and for which field holds the
		// value.
		list.setAdapter(new RankAdapter(type));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject u = rows.optJSONObject(position);
				// Invite rows carry no user data, so tapping them does nothing.
				if (type == 3 || u == null) {
					return;
				}
				MillionUserInfoPop info = new MillionUserInfoPop(ctx);
				info.setRankUser(u.optString("icon"), u.optString("nickname"), u.optInt("uid"), u.optInt("sex"),
						u.optInt("vip"), 0, 1);
				info.show();
			}
		});
	}

	private class RankAdapter extends BaseAdapter {
		private int type;

		RankAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return rows.length();
		}

		@Override
		public Object getItem(int position) {
			return rows.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GameApp.instance()).inflate(R.layout.rankcoin_item, null);
			}
			JSONObject u = rows.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.cranking_center)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.username)).setText(u == null ? "" : u.optString("nickname"));
			((TextView) convertView.findViewById(R.id.user_grade)).setText(u == null || type == 3 ? "" : "VIP" + u.optInt("vip"));
			// Invite rows show award1 and the others show value; for example, a coin row with
			// value 1200000 shows that amount as formatted by money2Thround, followed by 金币.
			int value = u == null ? 0 : type == 3 ? u.optInt("award1") : u.optInt("value");
			((TextView) convertView.findViewById(R.id.ntreasure)).setText(SelfInfo.money2Thround(value) + UNITS[type]);
			return convertView;
		}
	}
}

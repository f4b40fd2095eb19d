/*
 * Runs a player-to-player market popup where coin offers priced in gems are listed, bought and
 * posted. Opening the popup asks the server for the list. The buy button in each grid row and the
 * sure button in the separate sell popup both lead to request, which posts to a path under
 * HttpConfig.MARKET_ADDR. Every successful reply rewrites the SelfInfo coin and gem balances,
 * replaces offers and refreshes the grid through OfferAdapter, so the grid shows whatever the last
 * successful reply carried. One onClick serves the main popup, the row buttons and the sell popup.
 */
package com.teltania.ttznm.pop.hall;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 交易市场: 玩家之间用钻石买卖金币.
 * 挂单列表 {"id","seller","coins","gems"}; 出售时金币先扣下, 买入时付钻石得金币.
 */
public class TradingmarketPop extends BasePop implements View.OnClickListener {

	private ActMain hall;
	private GridView list;
	/**
	 * Starts empty so the adapter has something to count before the first reply, and is swapped
	 * for a new array on every successful reply.
	 */
	private JSONArray offers;
	private OfferAdapter adapter;
	/**
	 * Created anew by each showSell; sell and the cancel branch read it, so they only work after
	 * showSell has run.
	 */
	private PopupWindow sellPop;

	public TradingmarketPop(ActMain hall) {
		super(false, true);
		this.hall = hall;
		offers = new JSONArray();
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_trading_market;
	}

	@Override
	protected void initView(View view) {
		list = (GridView) view.findViewById(R.id.item_gridView);
		adapter = new OfferAdapter();
		list.setAdapter(adapter);
		int[] ids = { R.id.close, R.id.sell_btn_gold, R.id.trading_chongzhi };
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
		// The body starts empty; request adds uid and token, and the grid fills only once the
		// reply arrives.
		request(new JSONObject(), "/trade/list");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.trading_chongzhi:
			dismiss();
			hall.toMarket(5);
			break;
		case R.id.sell_btn_gold:
			showSell();
			break;
		case R.id.trading_gold_btn:
			// getView stored the row position as the button tag; optJSONObject returns null for a
			// position the current list no longer has, which the null check catches.
			JSONObject o = offers.optJSONObject((Integer) v.getTag());
			if (o == null) {
				break;
			}
			// Checks the local gem balance before asking the server; for example, 30 gems against
			// a 50-gem offer shows the tip and sends nothing.
			if (SelfInfo.instance().zuan < o.optInt("gems")) {
				new CommTipPop(hall, "对不起,您的钻石不够", true).show();
				break;
			}
			try {
				// Only the offer id is sent; the balances and list in the reply then replace the
				// local ones.
				request(new JSONObject().put("id", o.optInt("id")), "/trade/buy");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// sure and notice_cancel are in the sell popup's layout, and showSell wires them to this
		// same listener.
		case R.id.sure:
			sell();
			break;
		case R.id.notice_cancel:
			sellPop.dismiss();
			break;
		default:
			break;
		}
	}

	private void showSell() {
		// The sell form is inflated fresh each time, so earlier input is not kept.
		View v = LayoutInflater.from(GameApp.instance()).inflate(R.layout.pop_market_sell_gold, null);
		v.findViewById(R.id.sure).setOnClickListener(this);
		v.findViewById(R.id.notice_cancel).setOnClickListener(this);
		// A focusable PopupWindow lets the EditText fields take keyboard input.
		sellPop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		sellPop.showAtLocation(hall.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	private void sell() {
		View v = sellPop.getContentView();
		// Both fields go through parse, so blank or non-numeric text becomes 0, which the check
		// below refuses.
		int coins = parse(((EditText) v.findViewById(R.id.select_golds)).getText().toString());
		int gems = parse(((EditText) v.findViewById(R.id.zuan)).getText().toString());
		if (coins <= 0 || gems <= 0) {
			new CommTipPop(hall, "请输入出售的金币和价格", true).show();
			return;
		}
		// Compares against the local coin balance only; for example, offering 50000 with 40000
		// coins shows the tip.
		if (coins > SelfInfo.instance().coin) {
			new CommTipPop(hall, "对不起,您的金币不够", true).show();
			return;
		}
		// Reached only after both checks pass, so after a failed check the form stays open for
		// correction.
		sellPop.dismiss();
		try {
			request(new JSONObject().put("coins", coins).put("gems", gems), "/trade/sell");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trims and parses the text; anything that is not an int, including a number beyond int range,
	 * yields 0.
	 */
	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 每个请求都回复 {"result":0,"coins":n,"gems":n,"offers":[...]} */
	private void request(final JSONObject body, final String path) {
		// The post runs on a worker and the reply handling runs on the UI thread. uid and token
		// are added to the caller's body just before sending, so every path gets them.
		AsyncTaskNet.start(hall, R.string.tip_loading, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					body.put("uid", SelfInfo.instance().getUID());
					body.put("token", SelfInfo.instance().token);
					return HttpSender.post(HttpConfig.MARKET_ADDR + path, null, body.toString());
				} catch (Exception e) {
					// Any failure, including a network error, becomes null, which the UI side
					// reports as a connection problem.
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
					// A missing result counts as -1, so only an explicit 0 is success; the
					// server's msg is shown when present.
					if (ret.optInt("result", -1) != 0) {
						new CommTipPop(hall, ret.optString("msg", "交易失败"), true).show();
						return;
					}
					// A field missing from the reply keeps the current balance instead of zeroing
					// it.
					SelfInfo.instance().coin = ret.optInt("coins", SelfInfo.instance().coin);
					SelfInfo.instance().zuan = ret.optInt("gems", SelfInfo.instance().zuan);
					hall.updateUMoney();
					JSONArray a = ret.optJSONArray("offers");
					// A reply without offers empties the grid rather than keeping stale rows.
					offers = a == null ? new JSONArray() : a;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the outer offers field on every call, so after offers is replaced,
	 * notifyDataSetChanged is enough to show the new list.
	 */
	private class OfferAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return offers == null ? 0 : offers.length();
		}

		@Override
		public Object getItem(int position) {
			return offers.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GameApp.instance()).inflate(R.layout.trading_gold_item, null);
			}
			JSONObject o = offers.optJSONObject(position);
			// The rate shown below uses integer division, so fractions are dropped; for example,
			// 150000 coins for 7 gems shows 21428.
			int coins = o.optInt("coins"), gems = o.optInt("gems");
			((TextView) convertView.findViewById(R.id.trading_goldsell_name)).setText(o.optString("seller"));
			((TextView) convertView.findViewById(R.id.trading_gold_coins)).setText(SelfInfo.money2Thround(coins) + "金币");
			((TextView) convertView.findViewById(R.id.trading_gold_gems)).setText(gems + "钻石");
			((TextView) convertView.findViewById(R.id.trading_gold_onezuan)).setText("1钻石=" + (coins / gems) + "金币");
			View buy = convertView.findViewById(R.id.trading_gold_btn);
			// Rows are recycled, so the tag that carries the position back to onClick is reset on
			// every bind.
			buy.setTag(position);
			buy.setOnClickListener(TradingmarketPop.this);
			return convertView;
		}
	}
}

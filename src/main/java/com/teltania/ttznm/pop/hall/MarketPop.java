/*
 * Shop with four tabs sharing one grid: gold bought with diamonds, props bought with gold, and
 * diamonds or gold bought with money. The radio group's listener sets tab and redraws the grid,
 * and both ItemAdapter and onClick branch on tab, indexing the constant tables by grid position.
 * Gold and prop purchases are checked against the local balance and then posted to the market
 * server, whose reply overwrites coins, diamonds and props. Money purchases pass price and label
 * to RechargeCenterPop. Opening always selects a tab first and refreshes the balance labels.
 */
package com.teltania.ttznm.pop.hall;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.RechargeCenterPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

/**
 * @description 商城: 1 金币 (用钻石兑换), 2 道具 (用金币购买), 3 钻石 (充值购买), 5 充值金币.
 * show(site) 打开第 site 页, 4 与 5 同为充值页; show() 打开构造时给的页 (默认 1).
 */
public class MarketPop extends BasePop implements View.OnClickListener {

	/** 金币页: 钻石数, 得到的金币 */
	public static final int[][] GOLDS = { { 10, 100000 }, { 50, 550000 }, { 100, 1200000 }, { 500, 6500000 } };
	/** 道具页: 道具 id 1..5 的金币价格 */
	public static final int[] TOOL_PRICES = { 5000, 10000, 10000, 2000, 10000 };
	/** 钻石页: 元, 钻石 */
	private static final int[][] ZUANS = { { 6, 60 }, { 10, 100 }, { 30, 300 }, { 100, 1000 } };
	/** 充值页: 元, 金币 */
	private static final int[][] PAYS = { { 6, 60000 }, { 10, 100000 }, { 30, 300000 }, { 100, 1000000 } };
	/**
	 * Same order as TOOL_PRICES and the tool_names string array; all three are indexed by one grid
	 * position, so they must keep the same length and order.
	 */
	private static final int[] TOOL_ICONS = { R.drawable.tool_huanpai, R.drawable.tool_tiren, R.drawable.tool_jin5,
			R.drawable.tool_broad, R.drawable.tool_fan6 };

	private ActMain hall;
	private RadioGroup top_group;
	private GridView item_gridView;
	private TextView shop_number_money, shop_number_zuan;
	/**
	 * Holds 1, 2, 3 or 5, set by the radio listener; it decides both what a row shows and what a
	 * click buys.
	 */
	private int tab;
	/**
	 * The page show() opens; 1 unless the two-argument constructor gives another.
	 */
	private int site = 1;
	private ItemAdapter adapter;

	public MarketPop(ActMain hall) {
		super(false, true);
		this.hall = hall;
	}

	public MarketPop(ActMain hall, int site) {
		this(hall);
		this.site = site;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.more_market;
	}

	@Override
	protected void initView(View view) {
		top_group = (RadioGroup) view.findViewById(R.id.top_group);
		item_gridView = (GridView) view.findViewById(R.id.item_gridView);
		shop_number_money = (TextView) view.findViewById(R.id.shop_number_money);
		shop_number_zuan = (TextView) view.findViewById(R.id.shop_number_zuan);
		View close = view.findViewById(R.id.close);
		close.setOnClickListener(this);
		close.setOnTouchListener(GameApp.instance().getTouchListener());
		adapter = new ItemAdapter();
		item_gridView.setAdapter(adapter);
		top_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_2:
					tab = 2;
					break;
				case R.id.radio_3:
					tab = 3;
					break;
				case R.id.radio_5:
					tab = 5;
					break;
				default:
					tab = 1;
					break;
				}
				adapter.notifyDataSetChanged();
			}
		});
		((RadioButton) view.findViewById(R.id.radio_1)).setChecked(true);
		// Also set directly, since checking a button that is already checked does not fire the
		// listener.
		tab = 1;
	}

	@Override
	public void show() {
		show(site);
	}

	public void show(int site) {
		// The tab is selected before showing so the grid is first drawn for the requested page.
		select(site);
		updateMoney(SelfInfo.instance().coin, SelfInfo.instance().zuan);
		super.show();
	}

	private void select(int site) {
		// For example, site 4 and site 5 both map to radio_5, while 0, 1 or any other value maps
		// to radio_1.
		int id = site == 2 ? R.id.radio_2 : site == 3 ? R.id.radio_3 : site >= 4 ? R.id.radio_5 : R.id.radio_1;
		top_group.check(id);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		if (!pop.isShowing()) {
			pop.showAtLocation(hall.getWindow().getDecorView(), Gravity.CENTER, x, y);
		}
	}

	/**
	 * Public so the balance labels can be refreshed while the shop is open; coins are formatted by
	 * SelfInfo.money2Thround.
	 */
	public void updateMoney(int coins, int zuan) {
		shop_number_money.setText(SelfInfo.money2Thround(coins));
		shop_number_zuan.setText(String.valueOf(zuan));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			dismiss();
			return;
		}
		// The row position stored on the buy area in getView; only the close button has no tag.
		int position = (Integer) v.getTag();
		switch (tab) {
		case 1:
			// For example, row 1 costs 50 diamonds for 550000 coins, so a balance of 40 diamonds
			// shows the tip and sends nothing.
			if (SelfInfo.instance().zuan < GOLDS[position][0]) {
				new CommTipPop(hall, "对不起,您的钻石不够", true).show();
			} else {
				// Gold rows are sent by their 0-based position.
				buy("/shop/buy_gold", "id", position);
			}
			break;
		case 2:
			if (SelfInfo.instance().coin < TOOL_PRICES[position]) {
				new CommTipPop(hall, "对不起,您的金币不够", true).show();
			} else {
				// Props are sent as ids 1..5, so row 0 is tid 1.
				buy("/shop/buy_tool", "tid", position + 1);
			}
			break;
		case 3:
			// Diamond rows pass the price in yuan and a label such as 60钻石 to the recharge pop.
			new RechargeCenterPop(hall, ZUANS[position][0], ZUANS[position][1] + "钻石", 2).show();
			break;
		default:
			// Tab 5 (the recharge page) passes the price in yuan and the coin amount formatted as
			// a label.
			new RechargeCenterPop(hall, PAYS[position][0], SelfInfo.money2Thround(PAYS[position][1]) + "金币", 2).show();
			break;
		}
	}

	/** 向商城购买, 回复 {"result":0,"coins":n,"gems":n,"props":{...}} */
	private void buy(final String path, final String key, final int value) {
		// Posts uid, token and one key/value pair to the market server on a background thread; the
		// reply is handled on the UI thread.
		AsyncTaskNet.start(hall, R.string.tip_wait, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					JSONObject body = new JSONObject();
					body.put("uid", SelfInfo.instance().getUID());
					body.put("token", SelfInfo.instance().token);
					body.put(key, value);
					return HttpSender.post(HttpConfig.MARKET_ADDR + path, null, body.toString());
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
					if (ret.optInt("result", -1) == 0) {
						// Missing fields keep the current values, so a reply changes only what it
						// carries.
						SelfInfo.instance().coin = ret.optInt("coins", SelfInfo.instance().coin);
						SelfInfo.instance().zuan = ret.optInt("gems", SelfInfo.instance().zuan);
						JSONObject props = ret.optJSONObject("props");
						if (props != null) {
							// Props are replaced as a whole, and only when the reply has them.
							SelfInfo.instance().tools = props;
						}
						// Lets the hall redraw its balance from the updated SelfInfo; the shop's
						// own labels are not refreshed here.
						hall.updateUMoney();
						new CommTipPop(hall, "购买成功", true).show();
					} else {
						// A missing or non-zero result counts as failure and shows the server's
						// msg when present.
						new CommTipPop(hall, ret.optString("msg", "对不起,购买失败"), true).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Tabs 2, 1 and 3 use their own tables; tab 5, like any other value, counts PAYS rows.
			return tab == 2 ? TOOL_PRICES.length : tab == 1 ? GOLDS.length : tab == 3 ? ZUANS.length : PAYS.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GameApp.instance()).inflate(R.layout.market_money_item, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.shop_img_jingbi);
			TextView name = (TextView) convertView.findViewById(R.id.shop_text_jingbi);
			TextView price = (TextView) convertView.findViewById(R.id.p_value);
			View buy = convertView.findViewById(R.id.buy_lay);
			switch (tab) {
			case 1:
				img.setImageResource(R.drawable.shop_jingbi_01);
				name.setText(SelfInfo.money2Thround(GOLDS[position][1]) + "金币");
				price.setText(GOLDS[position][0] + "钻石");
				break;
			case 2:
				img.setImageResource(TOOL_ICONS[position]);
				// Names come from the tool_names resource array by the same position as the icon
				// and price.
				name.setText(GameApp.instance().getResources().getStringArray(R.array.tool_names)[position]);
				price.setText(TOOL_PRICES[position] + "金币");
				break;
			case 3:
				img.setImageResource(R.drawable.shop_zuan_hot);
				name.setText(ZUANS[position][1] + "钻石");
				price.setText(ZUANS[position][0] + "元");
				break;
			default:
				img.setImageResource(R.drawable.shop_jingbi_02);
				name.setText(SelfInfo.money2Thround(PAYS[position][1]) + "金币");
				price.setText(PAYS[position][0] + "元");
				break;
			}
			// The tag is set again on each bind because recycled cells may come from another
			// position.
			buy.setTag(position);
			buy.setOnClickListener(MarketPop.this);
			return convertView;
		}
	}
}

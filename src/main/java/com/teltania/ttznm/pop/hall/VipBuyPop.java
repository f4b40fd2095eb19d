/*
 * Shows the VIP screen: the user's gem count, a progress bar toward the next VIP level, digit
 * images for the current and next level, and three buttons that buy VIP cards for gems. State
 * comes from the SelfInfo singleton, and the score field is copied at view setup and refreshed
 * after each purchase. A purchase runs HttpVip.buyVip off the UI thread via AsyncTaskNet. It then
 * writes the returned gems, coins, level, score and props back into SelfInfo, redraws through
 * showVipScore and asks ActMain to update its money display.
 */
package com.teltania.ttznm.pop.hall;

import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpVip;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.utils.SplitNumber;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.LogUtil;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VipBuyPop extends BasePop implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
	ActMain hall;
	Button back;
	Button vip_buy1;
	Button vip_buy2;
	Button vip_buy3;
	Button pop_vip_buy_gems;
	ProgressBar vip_pb;
	TextView vip_ex;
	TextView pop_vip_number_zuan;
	/**
	 * The VIP score that nowScoreInPb subtracts level thresholds from; it is set from SelfInfo in
	 * initView and after each successful purchase.
	 */
	int score;
	int oldScore;
	int coins;
	ImageView vip_up1_1;
	ImageView vip_up1_2;
	ImageView vip_up2_1;
	ImageView vip_up2_2;
	int nowScore; // 当前的vip积分
	int nextScore; // 升到下一个vip积分
	int[] vipRid;
	int[] viphui;

	public VipBuyPop(ActMain hall) {
		super(false, true);
		this.hall = hall;

		// 数字图片，从0到9
		vipRid = new int[] { R.drawable.vipbuy_0_0, R.drawable.vipbuy_1,
				R.drawable.vipbuy_2, R.drawable.vipbuy_3, R.drawable.vipbuy_4,
				R.drawable.vipbuy_5, R.drawable.vipbuy_6, R.drawable.vipbuy_7,
				R.drawable.vipbuy_8, R.drawable.vipbuy_9 };

		// 另一套数字图片,从0到9
		viphui = new int[] { R.drawable.vipbuy_0_, R.drawable.vipbuy_1_,
				R.drawable.vipbuy_2_, R.drawable.vipbuy_3_,
				R.drawable.vipbuy_4_, R.drawable.vipbuy_5_,
				R.drawable.vipbuy_6_, R.drawable.vipbuy_7_,
				R.drawable.vipbuy_8_, R.drawable.vipbuy_9_ };

		// This touches views, so initView must have run before this constructor line is reached.
		showVipScore();
	}

	@Override
	protected void setWH() {
		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_vip;
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// The gravity and offset arguments are ignored; the popup is always placed at the top of
		// the activity's decor view.
		super.showAtLocation(Gravity.CENTER, 0, 0);
		pop.showAtLocation(hall.getWindow().getDecorView(), Gravity.TOP, 0, 0);
	}

	@Override
	protected void initView(View view) {
		score = SelfInfo.instance().score;
		back = (Button) view.findViewById(R.id.pop_vip_back);
		vip_buy1 = (Button) view.findViewById(R.id.vip_buy1);
		vip_buy2 = (Button) view.findViewById(R.id.vip_buy2);
		vip_buy3 = (Button) view.findViewById(R.id.vip_buy3);
		pop_vip_buy_gems = (Button) view.findViewById(R.id.pop_vip_buy_gems);
		back.setOnClickListener(this);
		vip_buy1.setOnClickListener(this);
		vip_buy2.setOnClickListener(this);
		vip_buy3.setOnClickListener(this);
		pop_vip_buy_gems.setOnClickListener(this);
		vip_pb = (ProgressBar) view.findViewById(R.id.vip_pb);
		vip_ex = (TextView) view.findViewById(R.id.vip_ex);
		pop_vip_number_zuan = (TextView) view.findViewById(R.id.pop_vip_number_zuan);
		vip_up1_1 = (ImageView) view.findViewById(R.id.vip_up1_1);
		vip_up1_2 = (ImageView) view.findViewById(R.id.vip_up1_2);
		vip_up2_1 = (ImageView) view.findViewById(R.id.vip_up2_1);
		vip_up2_2 = (ImageView) view.findViewById(R.id.vip_up2_2);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.pop_vip_buy_gems:
			// Opens the market popup with argument 3 and closes this one.
			new MarketPop(hall, 3).show();
			dismiss();
			break;
		case R.id.pop_vip_back:
			dismiss();
			break;
		case R.id.vip_buy1:
			// Local gem checks per card: type 1 needs 10, type 2 needs 30 and type 3 needs 300.
			// Below that, only a tip is shown and no request is made.
			if (SelfInfo.instance().zuan >= 10) {
				buyCard(1);
			} else {
				notZuan();
			}
			break;
		case R.id.vip_buy2:
			if (SelfInfo.instance().zuan >= 30) {
				buyCard(2);
			} else {
				notZuan();
			}
			break;
		case R.id.vip_buy3:
			if (SelfInfo.instance().zuan >= 300) {
				buyCard(3);
			} else {
				notZuan();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return super.onKey(v, keyCode, event);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/*
	 * 显示vipScore界面
	 */
	public void showVipScore() {
		int vip = SelfInfo.instance().vip;
		pop_vip_number_zuan.setText(SelfInfo.instance().zuan+""); // 显示钻石
		setVipPbAndNum(vip);
		setVipLarger(vip);
	}

	/*
	 * 根据vip等级，改变进度条和换算"/"后面的数字
	 */
	public void setVipPbAndNum(int vip) {
		int next = getNextVipScore(vip);
		int now = nowScoreInPb();
		// True for vip up to 20; from 21 on, the now/next text is hidden.
		if (vip - 1 < 20) {
			// For example, vip 2 with score 70 gives next 51 and now 70 - 50 = 20, shown as 20/51.
			vip_ex.setText(Html.fromHtml("<font size=\"2\" font-weight=\"lighter\" color=\"#f8e4c2\">"
					+ now
					+ "</font>"
					+ "<font size=\"2\" font-weight=\"lighter\" color=\"white\">"
					+ "/" + next + "</font>"));
		} else {
			vip_ex.setVisibility(View.GONE);
		}
		vip_pb.setMax(next);
		// A score below the level's threshold gives a negative now, which is drawn as zero
		// progress.
		if (now > 0) {
			vip_pb.setProgress(now);

		} else {
			vip_pb.setProgress(0);

		}
	}

	/*
	 * 根据vip等级，改变显示的照片
	 */
	private void setVipLarger(int vipNum) {
		try {
			// Levels below 9 use one image per slot: vip 3 shows vipRid[3] as the current level
			// and viphui[4], from the second image set, as the next.
			if (vipNum < 9) {
				vip_up1_2.setBackgroundResource(vipRid[vipNum]);
				vip_up2_2.setBackgroundResource(viphui[vipNum + 1]);
			} else if (vipNum < 10) {
				vip_up1_2.setBackgroundResource(vipRid[9]);
				vip_up2_1.setBackgroundResource(vipRid[1]);
				vip_up2_2.setBackgroundResource(vipRid[0]);
			} else {
				// From level 10, SplitNumber.getNumbers supplies two values per level, each used
				// as an index into vipRid, so all four slots are made visible.
				int num[] = SplitNumber.getNumbers(vipNum);
				int num1[] = SplitNumber.getNumbers(vipNum + 1);
				LogUtil.d("vip", "vip等级：" + vipNum + "  " + num[0] + " ==== " + num[1] + " ====="
								+ num1[0] + " ==== " + num1[1] + "==" + vipRid[num[0]]);
				vip_up1_1.setVisibility(View.VISIBLE);
				vip_up1_2.setVisibility(View.VISIBLE);
				vip_up2_1.setVisibility(View.VISIBLE);
				vip_up2_2.setVisibility(View.VISIBLE);
				vip_up1_1.setBackgroundResource(vipRid[num[0]]);
				vip_up1_2.setBackgroundResource(vipRid[num[1]]);
				vip_up2_1.setBackgroundResource(vipRid[num1[0]]);
				vip_up2_2.setBackgroundResource(vipRid[num1[1]]);
			}
		} catch (Exception e) {
			LogUtil.d("vip", "出错。。。。。" + e.getLocalizedMessage());
		}
	}

	/*
	 * 获取升级到下一级的vip
	 */
	public int getNextVipScore(int vip) {
		// Levels without a case, such as 25 and above or negative ones, leave nextScore unchanged,
		// which is 0 until some case has run.
		switch (vip) {
		case 0:
			nextScore = 6;
			break;
		case 1:
			nextScore = 44;
			break;
		case 2:
			nextScore = 51;
			break;
		case 3:
			nextScore = 100;
			break;
		case 4:
			nextScore = 300;
			break;
		case 5:
			nextScore = 500;
			break;
		case 6:
			nextScore = 2000;
			break;
		case 7:
			nextScore = 2000;
			break;
		case 8:
			nextScore = 2000;
			break;
		case 9:
			nextScore = 2000;
			break;
		case 10:
			nextScore = 2000;
			break;
		case 11:
			nextScore = 2000;
			break;
		case 12:
			nextScore = 2000;
			break;
		case 13:
			nextScore = 5000;
			break;
		case 14:
			nextScore = 10000;
			break;
		case 15:
			nextScore = 10000;
			break;
		case 16:
			nextScore = 10000;
			break;
		case 17:
			nextScore = 20000;
			break;
		case 18:
			nextScore = 30000;
			break;
		case 19:
			nextScore = 400000;
			break;
		case 20:
			nextScore = 500000;
			break;
		case 21:
			nextScore = 4000000;
			break;
		case 22:
			nextScore = 5000000;
			break;
		case 23:
			nextScore = 10000000;
			break;
		case 24:
			nextScore = 30000000;
			break;

		default:
			break;
		}
		return nextScore;

	}

	/*
	 * 用当前的vip积分和执行升级操作时的vip积分，算出在进度条显示的当前的vip积分
	 */
	public int nowScoreInPb() {
		// Reads the level from SelfInfo rather than from a parameter, and the score from the score
		// field, so both must be current. A level with no case returns the previous nowScore.
		switch (SelfInfo.instance().vip) {
		case 0:
			nowScore = 0;
			break;
		case 1:
			nowScore = score - 6;
			break;
		case 2:
			nowScore = score - 50;
			break;
		case 3:
			nowScore = score - 101;
			break;
		case 4:
			nowScore = score - 201;
			break;
		case 5:
			nowScore = score - 501;
			break;
		case 6:
			nowScore = score - 1001;
			break;
		case 7:
			nowScore = score - 3001;
			break;
		case 8:
			nowScore = score - 5001;
			break;
		case 9:
			nowScore = score - 7001;
			break;
		case 10:
			nowScore = score - 9001;
			break;
		case 11:
			nowScore = score - 11001;
			break;
		case 12:
			nowScore = score - 13001;
			break;
		case 13:
			nowScore = score - 15001;
			break;
		case 14:
			nowScore = score - 20001;
			break;
		case 15:
			nowScore = score - 30001;
			break;
		case 16:
			nowScore = score - 40001;
			break;
		case 17:
			nowScore = score - 50001;
			break;
		case 18:
			nowScore = score - 70001;
			break;
		case 19:
			nowScore = score - 100001;
			break;
		case 20:
			nowScore = score - 500001;
			break;
		case 21:
			nowScore = score - 1000001;
			break;
		case 22:
			nowScore = score - 5000001;
			break;
		case 23:
			nowScore = score - 10000001;
			break;
		case 24:
			nowScore = score - 20000001;
			break;
		case 25:
			nowScore = score - 50000001;
			break;

		default:
			break;
		}
		return nowScore;
	}

	public void notZuan() {
		new CommTipPop(hall, "对不起,您的钻石不够", false).show();
	}

	public void buyCard(final int vtype) {
		/*
		 * 购买vip卡
		 */
		AsyncTaskNet.start(hall, "正在购买...", true, new AsyncTaskNet.AsyncTaskEneity() {

			@Override
			public void onAfterUIRun(String res) {
				// A null response is treated as a failed purchase.
				if (res == null) {
					new CommTipPop(hall, "对不起,购买失败", false).show();
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(res);
					// A missing result defaults to 0 and so counts as success.
					int result = jsonObject.optInt("result", 0);
					String msg = jsonObject.optString("msg", null);
					Log.i("vipp", jsonObject.toString());
					if (result == 0) { // 成功
						SelfInfo.instance().zuan = jsonObject.optInt("gems",
								0);
						// coins and oldScore are captured before SelfInfo is overwritten, so the
						// log below can print the change.
						coins = SelfInfo.instance().coin; // 购买前的金币数量
						oldScore = SelfInfo.instance().score; // 购买前的vip积分

						SelfInfo.instance().coin = jsonObject
								.optInt("coins", 0);
						SelfInfo.instance().vip = jsonObject.optInt("vlevel", 0);
						SelfInfo.instance().score = jsonObject.optInt("score",
								0);
						// getJSONObject throws JSONException if props is missing. The catch below
						// then skips the redraw, although gems, coins, level and score are already
						// updated.
						SelfInfo.instance().tools = jsonObject
								.getJSONObject("props");
						// Refreshes the field that nowScoreInPb reads before showVipScore redraws.
						score = SelfInfo.instance().score; // 购买后的vip积分，在vip界面重新加载的时候使用
						showVipScore(); // 显示vip积分界面
						hall.updateUMoney();
					} else { // 失败
						if(msg==null){
							msg="对不起,购买失败。";
						}
						
					}
					// On success, a tip appears only if the server sent msg; on failure, the
					// default text guarantees one.
					if (msg != null) {
						new CommTipPop(hall, msg, false).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.d("vip", "购买vip后返回res解析失败");
				}
				// Runs after every non-null response. When no success was parsed, the differences
				// use whatever coins and oldScore held before.
				LogUtil.d("vip", "购买后的返回值res：" + res + " 增加的金币："
						+ (SelfInfo.instance().coin - coins) + " 增加的vip积分："
						+ (SelfInfo.instance().score - oldScore));
			}

			@Override
			public String onThreadRun() {
				return HttpVip.buyVip(vtype);
			}
		});
	}
}

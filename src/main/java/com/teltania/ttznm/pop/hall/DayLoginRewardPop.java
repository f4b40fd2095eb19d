/*
 * Full-screen daily-login popup that claims the day's reward, offers a VIP upgrade and runs a
 * spinning lucky-wheel draw. initView fills the texts from SelfInfo and stores the receive button,
 * chance counter, draw button and grid adapter in static fields, because the static dayReward
 * callback updates them. The claim and the draw each send a server request through AsyncTaskNet.
 * Their UI callbacks write the returned coins, chances and props back into SelfInfo and then
 * refresh the views. A successful draw rotates the wheel image to the won slot, and the result is
 * shown and isDrawing cleared only when that animation ends. Dismissing also calls the hall
 * activity's getActContent.
 */
package com.teltania.ttznm.pop.hall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltania.ttznm.adapters.RewardGridViewAdapter;
import com.teltania.ttznm.coin.drop.DropCoin;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpLucky;
import com.teltania.ttznm.net.http.HttpMarket;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.RechargeCenterPop;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.teltania.ttznm.utils.MoneyToType;
import com.teltania.ttznm.verifycode.MyVerifyCode;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

public class DayLoginRewardPop extends BaseGrayPop implements View.OnClickListener {
	/**
	 * Static, like the view fields marked static below, so the static dayReward can reach them.
	 * Each new instance overwrites hall, and initView replaces the views, so dayReward needs a
	 * popup whose view has been initialised.
	 */
	private static ActMain hall;
	private GridView gridView;
	private static Button receive;// 领取
	private Button close;// 关闭
	private TextView reward_vip;// vip等级
	private TextView reward_money;// 每日登录奖励
	private TextView reward_up_text;// 升级奖励
	private Button reward_up_btn;// 升级奖励按钮
	private ImageView reward_lucky_bg;// 大转盘
	private static TextView lucky_num;// 抽奖机会
	private static Button luckDrawBtn;// 抽奖按钮
	private static RewardGridViewAdapter adapter;
	private TextView luck_msg;

	public DayLoginRewardPop(ActMain hall) {
		super(false, true);
		this.hall = hall;
		lastClickTime = 0;
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_reward_login;
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(Gravity.CENTER, 0, 0);
		pop.showAtLocation(hall.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	protected void initView(View view) {
		close = (Button) view.findViewById(R.id.close);
		close.setOnClickListener(this);
		reward_vip = (TextView)view.findViewById(R.id.reward_vip);
		reward_vip.setText(new StringBuffer("VIP").append(SelfInfo.instance().vip));
		reward_money = (TextView)view.findViewById(R.id.reward_money);
		reward_money.setText(new StringBuffer(MoneyToType.money2W(SelfInfo.instance().dayReward)).append("金币"));
		receive = (Button)view.findViewById(R.id.reward_receive);
		receive.setOnClickListener(this);
		reward_up_text = (TextView)view.findViewById(R.id.reward_up_text);
		// Example: vip 0 reads VIP1 with 2x, vip 3 reads VIP4 with 5x. The multiplier is vip + 2,
		// except at vip 0, where it is 2.
		reward_up_text.setText(new StringBuffer("升级到VIP").append(SelfInfo.instance().vip+1).append(",每日")
				.append(SelfInfo.instance().vip == 0 ? 2 : SelfInfo.instance().vip + 2).append("倍登录奖励"));
		reward_up_btn = (Button)view.findViewById(R.id.reward_up_btn);
		reward_up_btn.setOnClickListener(this);
		reward_lucky_bg = (ImageView)view.findViewById(R.id.reward_lucky_bg);
		luckDrawBtn = (Button)view.findViewById(R.id.reward_luck_draw);
		luckDrawBtn.setOnClickListener(this);
		// The draw button's image shows whether free chances remain; the same choice is repeated
		// after each claim and draw so it matches the current SelfInfo.free.
		if(SelfInfo.instance().free <= 0){
			luckDrawBtn.setBackgroundResource(R.drawable.reward_i_want);
			luckDrawBtn.setText("");
		}else{
			luckDrawBtn.setBackgroundResource(R.drawable.task_btn_weilingqu);
			luckDrawBtn.setText("");
		}
		lucky_num = (TextView)view.findViewById(R.id.lucky_num);
		lucky_num.setText(new StringBuffer("剩余：").append(SelfInfo.instance().free).append("次"));
		gridView = (GridView) view.findViewById(R.id.pop_reward_gridview);
		// The adapter is kept in a static field so a successful claim can notify it.
		gridView.setAdapter(adapter = new RewardGridViewAdapter());
		luck_msg = (TextView) view.findViewById(R.id.luck_msg);
		luck_msg.setText(SelfInfo.instance().luck_msg);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.close:
				dismiss();
				break;
			case R.id.reward_up_btn:
				upVip();
				break;
			case R.id.reward_receive:
				// Allows one claim per 4000 ms, measured from the last accepted click. Clicks at 0
				// ms and 3000 ms send once, and a third at 4500 ms sends again; rejected clicks
				// don't move lastClickTime.
				if (System.currentTimeMillis() - lastClickTime < 4000) {
					ToastUtil.showMessage("点击过于频繁！");
					break;
				}
				lastClickTime = System.currentTimeMillis();
				// Nothing is sent once dayReward is 0, which the success branch sets, so a loaded
				// reward is claimed once.
				if (SelfInfo.instance().dayReward > 0) {
					dayReward();
				}
				break;
			case R.id.reward_luck_draw:
				// With no chances left, the button closes this popup and opens the lucky screen
				// instead. Otherwise isDrawing blocks a second draw until the current request and
				// spin finish.
				if(SelfInfo.instance().free <= 0){
					dismiss();
					ActMain.toLucky(hall);
				}else{
					//直接抽奖
					if(isDrawing){
						ToastUtil.showMessage("正在抽奖中,请稍后再试噢！");
					}else{
						actGetLuckyResult();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Every close path, including the switch to the lucky screen, also triggers the hall's
		// getActContent.
		hall.getActContent();
	}

	/** 每日登录奖励 */
	public static void dayReward() {
		// The string from HttpMarket.dayReward is parsed in onAfterUIRun. A response that
		// JSONObject cannot parse falls to the catch and shows the connection-lost tip.
		AsyncTaskNet.start(hall, null, true, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return HttpMarket.dayReward();
			}

			@Override
			public void onAfterUIRun(String res) {
				try {
					JSONObject ret = new JSONObject(res);
					int result = ret.optInt("result", -1);
					String msg = ret.optString("msg", "");
					int addcoins = ret.optInt("addcoins", 0);
					int addaccus = ret.optInt("addaccus", 0);
					int freetime = ret.optInt("freetime", 0);
					String code = String.valueOf(ret.optInt("code", 0));

					// Results 11, 12 and 13 reopen VerifyCodePop with a bitmap drawn from the
					// returned code, which is "0" when absent; 12 and 13 first toast a wrong or
					// expired code. No reward state changes in these branches.
					if (result == 11) {
						Bitmap bp = new MyVerifyCode().createVerifyCode(33, code, 27, 30, 5, 5);
						new VerifyCodePop(hall, bp, code).show();
					} else if (result == 12) {
						Toast.makeText(hall, "亲，你的验证码输入错误！", Toast.LENGTH_LONG).show();
						Bitmap bp = new MyVerifyCode().createVerifyCode(33, code, 27, 30, 5, 5);
						new VerifyCodePop(hall, bp, code).show();
					} else if (result == 13) {
						Toast.makeText(hall, "亲，你的验证码已过期，请重新输入！", Toast.LENGTH_LONG).show();
						Bitmap bp = new MyVerifyCode().createVerifyCode(33, code, 27, 30, 5, 5);
						new VerifyCodePop(hall, bp, code).show();
					} else {
						// Coins are added for every other result, but accu, free chances and the
						// claimed state change only on result 0.
						SelfInfo.instance().coin += addcoins;
						hall.updateUMoney();
						if (result == 0) {
							if (addaccus > 0) {
								SelfInfo.instance().accu += addaccus;
							}
							if(freetime > 0){
								SelfInfo.instance().free += freetime;
								lucky_num.setText(new StringBuffer("剩余机会：").append(SelfInfo.instance().free).append("次"));
							}
							// Fallback text, built from the three amounts; for example, addcoins
							// 5000, addaccus 2 and freetime 1 with an empty msg yield a message
							// listing 5000, 2 and 1.
							if (msg == null || msg.equals("")) {
									msg = "恭喜您领取" + addcoins + "金币, "
											+ addaccus + "张兑奖券, "
											+ freetime + "次免费抽奖机会.";
							}
							if(SelfInfo.instance().free <= 0){
								luckDrawBtn.setBackgroundResource(R.drawable.reward_i_want);
								luckDrawBtn.setText("");
							}else{
								luckDrawBtn.setBackgroundResource(R.drawable.task_btn_weilingqu);
								luckDrawBtn.setText("");
							}
							// Zeroing dayReward stops further claims through the check in onClick;
							// condays is bumped locally.
							SelfInfo.instance().dayReward = 0;
							SelfInfo.instance().condays++;
							receive.setBackgroundResource(R.drawable.task_btn_yilingqu);
							receive.setText("");
							// Redraws the grid after dayReward and condays changed, then toasts
							// and starts the DropCoin activity.
							adapter.notifyDataSetChanged();
							ToastUtil.showMessage(msg);
							Intent intent = new Intent(hall, DropCoin.class);
							hall.startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					new CommTipPop(hall, "与服务器的连接中断，请稍后再试！", true).show();
				}
			}
		});
	}

	RotateAnimation animation = null;
	int isUpdate = 0;
	
	/**
	 * Spins from 0 to 1080 degrees plus the slot angle over 3000 ms, speeding up and then slowing
	 * down. setFillAfter keeps the wheel at the final angle, and because each spin starts from 0,
	 * the end angle depends only on place.
	 */
	public void luckDraw(int place) {
		// 旋转3圈后停在中奖位置，先加速后减速
		animation = new RotateAnimation(0, 1080 + getRoteCenter(place), Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(3000);
		animation.setRepeatCount(0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The server message is shown and isDrawing cleared only here, after the spin, so
				// the result isn't revealed before the wheel stops.
				isDrawing = false;
				new CommTipPop(hall, msg, false).show();
				hall.updateUMoney();//更新用户的金币金额
				lucky_num.setText(new StringBuffer("剩余机会：").append(SelfInfo.instance().free).append("次"));
				// isUpdate comes from the server's update field in actGetLuckyResult; a value of 1
				// also refreshes the full user info.
				if(isUpdate==1){
					hall.updateUserInfo();			//更新用户信息
				}
				if(SelfInfo.instance().free <= 0){
					luckDrawBtn.setBackgroundResource(R.drawable.reward_i_want);
					luckDrawBtn.setText("");
				}else{
					luckDrawBtn.setBackgroundResource(R.drawable.task_btn_weilingqu);
					luckDrawBtn.setText("");
				}
			}
		});
		reward_lucky_bg.startAnimation(animation);
	}

	/**
	 * Maps places 1 to 15 to 360 − 22.5 × place degrees and place 16 to 0; any other value,
	 * including 0, also gives 0. Example: bid 3 gives place 2, 315°, so the wheel turns 1395° in
	 * total.
	 */
	private float getRoteCenter(int place){
		float roter = 0;
		switch (place) {
			case 1:
				roter = 337.5f;
				break;
			case 2:
				roter = 315f;
				break;
			case 3:
				roter = 292.5f;
				break;
			case 4:
				roter = 270f;
				break;
			case 5:
				roter = 247.5f;
				break;
			case 6:
				roter = 225f;
				break;
			case 7:
				roter = 202.5f;
				break;
			case 8:
				roter = 180f;
				break;
			case 9:
				roter = 157.5f;
				break;
			case 10:
				roter = 135f;
				break;
			case 11:
				roter = 112.5f;
				break;
			case 12:
				roter = 90f;
				break;
			case 13:
				roter = 67.5f;
				break;
			case 14:
				roter = 45f;
				break;
			case 15:
				roter = 22.5f;
				break;
			case 16:
				roter = 0f;
				break;
		}
		return roter;
	}
	
	/**
	 * lastClickTime throttles claims, isDrawing stops overlapping draws, and msg holds the latest
	 * draw message shown when the spin ends.
	 */
	private long lastClickTime;
	private boolean isDrawing = false;
	private String msg = "";
	
	private void actGetLuckyResult(){
		// Set before the request and cleared on a null response, a non-zero result, an exception,
		// or at the end of the spin.
		isDrawing = true;
		AsyncTaskNet.start(hall, null, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				return HttpLucky.get_lucky_result(SelfInfo.instance().getUID(), SelfInfo.instance().token);
			}
			
			@Override
			public void onAfterUIRun(String res) {
				try {
					if(res == null){
						isDrawing = false;
						// A null response shows the connection-lost tip on GameApp's current
						// activity rather than on hall.
						new CommTipPop(GameApp.instance().currentAct, "与服务器的连接中断，请稍后再试！", true).show();
					}else{
						JSONObject luckinfo = new JSONObject(res);
						int result = luckinfo.optInt("result", 0);
						if(result == 0){
							int bid = luckinfo.optInt("bid", 0);
							// Server values replace free and coin outright instead of adding to
							// them, and missing fields become 0. tools is replaced only when props
							// is present.
							SelfInfo.instance().free = luckinfo.optInt("free", 0);
							SelfInfo.instance().coin = luckinfo.optInt("coin", 0);
							JSONObject props = luckinfo.optJSONObject("props");
							isUpdate = luckinfo.optInt("update", 0);
							msg = luckinfo.optString("msg", "精彩稍后就来......");
							if(props != null){
								SelfInfo.instance().tools = props;
							}
							if(SelfInfo.instance().free <= 0){
								luckDrawBtn.setBackgroundResource(R.drawable.reward_i_want);
								luckDrawBtn.setText("");
							}else{
								luckDrawBtn.setBackgroundResource(R.drawable.task_btn_weilingqu);
								luckDrawBtn.setText("");
							}
							// bid is 1-based, so bid − 1 is the place handed to getRoteCenter.
							luckDraw(bid-1);
						}else{
							isDrawing = false;
							msg = "抽奖失败,请稍后再试！！！";
							new CommTipPop(hall, msg, true).show();
						}
					}
				} catch (Exception e) {
					isDrawing = false;
					e.printStackTrace();
				}
			}
		});
	}
	
 	/** 升级vip*/
    public void upVip(){
    	// Looks up the price of the next VIP level; levels outside 1 to 10 keep price 0. Example:
    	// vip 2 gives level 3 and price 50, which goes into the recharge popup's message.
    	int vip = SelfInfo.instance().vip + 1;
		double price = 0;
		switch (vip) {
			case 1:
				price = 6;
				break;
			case 2:
				price = 44;
				break;
			case 3:
				price = 50;
				break;
			case 4:
				price = 100;
				break;
			case 5:
				price = 300;
				break;
			case 6:
				price = 500;
				break;
			case 7:
				price = 1000;
				break;
			case 8:
				price = 3000;
				break;
			case 9:
				price = 5000;
				break;
			case 10:
				price = 10000;
				break;
		}
		new RechargeCenterPop(hall, price, new StringBuffer("升级到vip").append(vip).append(",购买")
		.append(price).append("颗钻石！").toString(), 2).show();
    }

}

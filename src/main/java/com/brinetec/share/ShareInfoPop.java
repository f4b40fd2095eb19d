/*
 * Share-and-invite screen shown as a full-screen popup over the activity's decor view. The
 * constructor starts three background requests at once. The first fetches the friend counts, the
 * second the invite rewards, and the third the scrolling rank text. Each fills its own views in an
 * AsyncTaskNet UI callback, so the views assigned in initView must exist before those callbacks
 * run. Button presses go through onClick, which opens the rule, record or rank popups, starts
 * sharing, or claims the claimable reward, throttled by lastGetRewardTime. Closing the popup
 * starts FloatViewService and clears FloatViewService.shareInfoPop.
 */
package com.brinetec.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpShare;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.GoldAnimationPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.pop.hall.RankPop;
import com.myuu.activity.BaseCommond;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.util.SharedPreferenceUtil;
import com.tortator.util.ToastUtil;
import com.tortator.widget.ScrollTextView;
import com.garsanex.bwysz.ActMain;
import com.garsanex.bwysz.uc.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoPop extends BasePop implements View.OnClickListener {
	/**
	 * Cast to Activity in showAtLocation, onClick and the reward callback, so it must be an
	 * Activity.
	 */
	private Context context;	//上下文环境
    public Context getContext() {
		return context;
	}
	private Button bt_share_help;
	private Button bt_share_back;
	private Button bt_share_select_record;
	private Button bt_share_friend_rank;
	private Button bt_share_get_coin;
	private Button bt_share_invite;
	
	private TextView tv_share_invite_num;
	private TextView tv_share_add_num;
	private TextView tv_share_total_reward;
	private TextView tv_share_ad_reward;
	
	private RelativeLayout lay_scrolltv;
	private ScrollTextView scrolltv_share_rank;
		
	/**
	 * Time in milliseconds of the last accepted claim press; starting at 0 lets the first press
	 * through.
	 */
	private long lastGetRewardTime;
	/**
	 * The requests start before the popup is shown, and scrolltv_share_rank is used directly
	 * below, so it must already be assigned when the constructor reaches the postDelayed call.
	 */
	public ShareInfoPop(boolean isOut,boolean touchAble,Context context) {
		super(isOut, touchAble);
		this.context = context;
		lastGetRewardTime = 0;
		//发起网络请求，获取好友数，周新增好友数
		this.get_Friend_Num(SelfInfo.instance().getUID());
		//发起网络请求，获取总邀请奖励，周新增的邀请奖励
		this.get_Invite_Award(SelfInfo.instance().getUID());
		
		//滚动文字排行榜
		scrolltv_share_rank.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Posting with zero delay moves the rank load onto the view's message queue
				// instead of running it inside the constructor.
				get_Invite_Rank();
			}
		}, 0);
	}

	@Override
	protected void setWH() {
		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;
	}
	

	@Override
	protected int getLayout() {
		return R.layout.share_info_pop;
	}

	@Override
	protected void initView(View view) {
		bt_share_help = (Button)view.findViewById(R.id.bt_share_help);
		bt_share_back = (Button)view.findViewById(R.id.bt_share_back);
		bt_share_select_record = (Button)view.findViewById(R.id.bt_share_select_record);
		bt_share_friend_rank = (Button)view.findViewById(R.id.bt_share_friend_rank);
		bt_share_get_coin = (Button)view.findViewById(R.id.bt_share_get_coin);
		bt_share_invite = (Button)view.findViewById(R.id.bt_share_invite);
		
		tv_share_invite_num = (TextView)view.findViewById(R.id.tv_share_invite_num);
		tv_share_add_num = (TextView)view.findViewById(R.id.tv_share_add_num);
		tv_share_total_reward = (TextView)view.findViewById(R.id.tv_share_total_reward);
		tv_share_ad_reward = (TextView)view.findViewById(R.id.tv_share_ad_reward);
		
		scrolltv_share_rank = (ScrollTextView) view.findViewById(R.id.scrolltv_share_rank);
		lay_scrolltv = (RelativeLayout) view.findViewById(R.id.lay_scrolltv);
		
		//改变按钮大小,触摸效果
		bt_share_back.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_share_select_record.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_share_friend_rank.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_share_get_coin.setOnTouchListener(GameApp.instance().getTouchListener());
		bt_share_invite.setOnTouchListener(GameApp.instance().getTouchListener());
		// Each label gets a 308 by 36 design size, scaled to the screen by setViewWH.
		setViewWH(tv_share_invite_num, 308.0f, 36.0f);
		setViewWH(tv_share_add_num, 308.0f, 36.0f);
		setViewWH(tv_share_total_reward, 308.0f, 36.0f);
		setViewWH(tv_share_ad_reward, 308.0f, 36.0f);
		
		// Copies the container's height as it is at this moment into the scrolling text view.
		scrolltv_share_rank.setHeight(lay_scrolltv.getHeight());
		
		//注册监听事件
		bt_share_back.setOnClickListener(this);
		bt_share_friend_rank.setOnClickListener(this);
		bt_share_select_record.setOnClickListener(this);
		bt_share_friend_rank.setOnClickListener(this);
		bt_share_get_coin.setOnClickListener(this);
		bt_share_invite.setOnClickListener(this);
		bt_share_help.setOnClickListener(this);
		bt_share_help.setOnTouchListener(GameApp.instance().getTouchListener());
		
	}
	
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Anchors the popup to the activity's decor view after the base class call; this needs
		// context to be an Activity.
		pop.showAtLocation(((Activity)context).getWindow().getDecorView(), gravity, x, y);

	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_share_back:
			dismiss();
			break;
			
		case R.id.bt_share_help:
			new ShareRule((Activity) context).show();
			break;
			
		case R.id.bt_share_select_record:
			new ShareLookRecordPop(false, true, context).show();
			break;
			
		case R.id.bt_share_friend_rank:
			new RankPop((Activity)context, true).show();
			break;
		case R.id.bt_share_get_coin:
			//六秒内不能重复领取奖励
			if (System.currentTimeMillis()-lastGetRewardTime<6000) {
				ToastUtil.showMessage("点击过于频繁，请稍后再试！");
				return;
			}
			lastGetRewardTime = System.currentTimeMillis();
			this.draw_Invite_Award(SelfInfo.instance().getUID());
			break;
			
		case R.id.bt_share_invite:
			HttpShare.getShareInfoAndShowShare(context);
			break;
		default:
			break;
		}
	}
private void get_Invite_Rank(){
	// When RankPop.shouldFetch(3) is false and a cached string exists, only the cache is shown and
	// no request is made. Otherwise the rank is fetched from the network.
	if(!RankPop.shouldFetch(3)){
		//读取本地缓存
		String str = SharedPreferenceUtil.getPeshareTotalRanking();
		if(str != null){
			
			try {
					handlePeshare(str);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
	}
	

	// Network path. If HttpShare throws JSONException, result stays null and the callback neither
	// caches nor renders anything.
	AsyncTaskNet.start(context, null, false, new AsyncTaskNet.AsyncTaskEneity() {
		String result;

		@Override
		public String onThreadRun() {
			try {
				result = HttpShare.get_Invite_Rank();
			} catch (JSONException e) {
			}
			return result;
		}
		
		@Override
		public void onAfterUIRun(String result) {
			
			if (result != null) {
				//更新本地缓存
				try {
					// The cache is written before parsing, so a response that fails to parse is
					// still stored and is parsed again on the next cached load.
					SharedPreferenceUtil.setPeshareTotalRanking(result);
					handlePeshare(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		}
	});
}
/**
 * Turns a JSON array of objects into one long scrolling line; a missing nickname becomes "无名氏" and
 * missing awards count as 0.
 */
private void handlePeshare(String result) throws JSONException{
	JSONArray jsonArray = new JSONArray(result);
	StringBuilder rankString = new StringBuilder();
	for (int i = 0; i < jsonArray.length(); i++) {
		JSONObject jobj = jsonArray.getJSONObject(i);
		String nickname = jobj.optString("nickname", "无名氏");
		int award1 = jobj.optInt("award1", 0);
		int award2 = jobj.optInt("award2", 0);
		//特殊符号处理
		if (nickname.contains("】")||nickname.contains(".")) {
			nickname = nickname.replace('】', '*');
			nickname = nickname.replace('.', '*');
		}
		rankString.append("【").append(nickname).append("】").append("通过邀请好友加入游戏,已经获得了").append(" ");
		// The two awards are summed first. For example, 12000+3000=15000 shows "1 万"; integer
		// division truncates, so 19999 also shows "1 万"; exactly 10000 is not above the limit and
		// shows "10000".
		if (award1+award2>10000) {
			rankString.append((award1+award2)/10000).append(" 万").append("金币奖励.");
		}else {
			rankString.append(award1+award2).append(" ").append("金币奖励.");
		}		
	}
	// Replaces the whole scroll text; an empty array gives an empty string.
	scrolltv_share_rank.setScrollText(rankString.toString());

}

/**
 * Expects a two-element array [total invited, new this week]; any other length leaves both labels
 * unchanged, and non-numeric entries fall back to 0. Example: [12,3] shows "已邀请人数      12  人" and
 * "本周新增数      3  人".
 */
private void get_Friend_Num(int playerId){
	AsyncTaskNet.start(context, null, false, new AsyncTaskNet.AsyncTaskEneity() {
		String result;

		@Override
		public String onThreadRun() {
			try {
				result = HttpShare.get_Friend_Num(playerId);
			} catch (JSONException e) {
			}
			return result;
		}
		
		@Override
		public void onAfterUIRun(String result) {
			
				if (result != null) {
					JSONArray jsonarray;
					try {
						jsonarray = new JSONArray(result);
						StringBuilder builder_totalInviteNum = new StringBuilder();
						StringBuilder builder_weekInviteNum = new StringBuilder();
						if (jsonarray.length() == 2) {
							int totalInviteNum = jsonarray.optInt(0, 0);
							int weekInviteNum = jsonarray.optInt(1, 0);
							
							//数据处理
							builder_totalInviteNum
							.append("已邀请人数").append("      ")
							.append(String.valueOf(totalInviteNum))
							.append("  ").append("人");
							builder_weekInviteNum
							.append("本周新增数").append("      ")
							.append(String.valueOf(weekInviteNum))
							.append("  ").append("人");
							
							tv_share_invite_num.setText(builder_totalInviteNum);
							tv_share_add_num.setText(builder_weekInviteNum);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	
}

/**
 * Expects [total reward, claimable reward]; the second value fills the claimable label, which
 * draw_Invite_Award later resets to 0 after a successful claim.
 */
private void get_Invite_Award(int playerId){
	AsyncTaskNet.start(context, null, false, new AsyncTaskNet.AsyncTaskEneity() {
		String result;

		@Override
		public String onThreadRun() {
			try {
				result = HttpShare.get_Invite_Award(playerId);
			} catch (JSONException e) {
			}
			return result;
		}
		
		@Override
		public void onAfterUIRun(String result) {
			
				if (result != null) {
					JSONArray jsonarray;
					try {
						jsonarray = new JSONArray(result);
						StringBuilder builder_totalInviteReward = new StringBuilder();
						StringBuilder builder_weekAddReward = new StringBuilder();
						if (jsonarray.length() == 2) {
							int totalInviteReward = jsonarray.optInt(0, 0);
							int weekAddReward = jsonarray.optInt(1, 0);
							
							//数据处理
							builder_totalInviteReward
							.append("总邀请奖励").append("      ")
							.append(String.valueOf(totalInviteReward))
							.append("      ").append("金币");
							builder_weekAddReward
							.append("可领取奖励").append("      ")
							.append(String.valueOf(weekAddReward))
							.append("      ").append("金币");
							
							tv_share_total_reward.setText(builder_totalInviteReward);
							tv_share_ad_reward.setText(builder_weekAddReward);

						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	
}

/**
 * Claims the reward while showing "请稍后...". A state of 0 with coin > 0 is a success: the animation
 * is shown and the label is reset, but the local coin balance is raised and refreshed only when
 * context is ActMain. A state of 0 with no coins shows an invite tip, and a null response shows a
 * connection-lost tip.
 */
private void draw_Invite_Award(int playerId){
	AsyncTaskNet.start(context, "请稍后...", true, new AsyncTaskNet.AsyncTaskEneity() {
		String result;

		@Override
		public String onThreadRun() {
			try {
				result = HttpShare.draw_Invite_Award(playerId);
			} catch (JSONException e) {
			}
			return result;
		}
		
		@Override
		public void onAfterUIRun(String result) {
			
				if (result != null) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// A missing "result" gives -1, which, like any non-zero state, falls
						// through with no message.
						int state = jsonObject.optInt("result",-1);
						int addCoins = jsonObject.optInt("coin",0);
						if(0 == state){
							if(addCoins > 0){
								if(context instanceof ActMain){
									SelfInfo.instance().coin += addCoins;
									((ActMain) context).updateUMoney();
								}
								new GoldAnimationPop((Activity)context,true , addCoins).show();							
								// The claimable label is zeroed locally; no new reward request is
								// made.
								tv_share_ad_reward.setText("可领取奖励        0        金币");
								
								
							}else{
								new CommTipPop((Activity)context,"您没有可领取的奖励，赶紧去邀请好友吧！",true,false,CommTipPop.SHARE).show();
								
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					new CommTipPop((Activity)context, "与服务器的连接中断，请稍后再试！", true).show();
				}
			}
		});
	
}
	
@Override
public void dismiss() {
	super.dismiss();
	// Starts FloatViewService every time this popup closes, then drops the service's static
	// reference.
	context.startService(new Intent(context,FloatViewService.class));
	if(FloatViewService.shareInfoPop!=null)
		FloatViewService.shareInfoPop=null;
}
/**
 * Scales a design size by BaseCommond.radio1. With radio1=1.5, 308 becomes 462 and 36 becomes 54;
 * the int cast truncates fractions. The view must already have layout params.
 */
public static void setViewWH(View view,float width,float height){
	ViewGroup.LayoutParams para = view.getLayoutParams();
	para.width = (int)(BaseCommond.radio1*width);
	para.height =(int) (BaseCommond.radio1*height);
	view.setLayoutParams(para);
}
}

/*
 * Parses the room-entry JSON reply and, inside the constructor, writes its values straight into
 * the room's managers instead of only keeping them. When code is 0 it reads the phase, crowd
 * counts and timings, seats the banker and the sitting players through EnterRoomUserInfo, then
 * rebuilds the table for the phase. A betting phase either deals afresh or resumes its countdown.
 * The result phases lay out cards and chips and wait for the result, and the next-game phase
 * starts a countdown on the UI thread. It ends with onEnterOK; a non-zero code, or any exception
 * raised while parsing, calls onEnterFail instead.
 */
package com.garsanex.entity;

import android.util.Log;

import com.teltania.ttznm.net.http.HttpConfig;
import com.tortator.util.FileUtils;
import com.tortator.widget.WebTextView;
import com.garsanex.bwysz.uc.R;
import com.garsanex.million.game.widget.MillionIconSprite;
import com.garsanex.millionroom.MillionRoomActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MillionEnterRoomParse {
	
	// *****************百万游戏 **************************
	public int code;
	public String msg;
	public int status;    //大状态
	public static final int BETTING = 1;        //投注时间
	public static final int WAIT_RESULT=2;      //结果时间
	public static final int WAIT_NEXT_GAME=3;   //等待下一局
	public static final int WAIT_DEAL_CARD=4;   //可以发牌
	
	public int upnum;       //庄家排队数量
	public int standNum;    //围观数量
	public EnterRoomUserInfo userInfo;
	public long areas_coin[]; //各区域下注钱数
	public int ptime;       //状态倒计时
	public int sys;			//系统坐庄
	
	MillionRoomActivity room;
	
	public MillionEnterRoomParse(MillionRoomActivity room, String jsonStr){
		this.room = room;
		try {
			JSONObject js = new JSONObject(jsonStr);
			msg = js.optString("msg");
			code = js.optInt("code");
			if(code==0){
				status = js.optInt("phase",0);    //大状态
				standNum =  js.optInt("standnum",0);
				upnum =  js.optInt("upnum",0);
				// Exactly four betting areas; an "areas" array with more entries raises an index
				// error in the loops below, and the outer catch turns that into onEnterFail.
				areas_coin = new long[4];
				ptime = js.optInt("time",0);
				int loop = js.optInt("loop", 0);
				int mastercost =  js.optInt("mastercost", 0);
				int minmastercost =  js.optInt("minmastercost");
				// pourtime (default 30) must be stored before the phase switch, because betting()
				// compares the remaining time against it.
				room.manager.progressMgr.pourtime = js.optInt("pourtime", 30);
				room.manager.seatMgr.maxBankerCoin = mastercost;
				room.manager.seatMgr.minBankerCoin = minmastercost;
				room.manager.seatMgr.loop = loop;
				// Only a value of 1 sets isBanker; other values leave the seat manager's flag as
				// it was.
				if(js.optInt("applymaster", 0) == 1){
					room.manager.seatMgr.isBanker = true;
				}
				
				JSONObject master = js.optJSONObject("master");
				JSONArray sitPlayers = js.optJSONArray("sitplayers");
				sys = js.optInt("sys", 0);  //sys=1为系统坐庄
				// Seating happens here, before the phase switch, so seat data is in place when the
				// table is rebuilt.
				userInfo = new EnterRoomUserInfo(master,sitPlayers,room,sys);
				room.manager.tableMgr.others_num.setText(standNum+"人");
				room.manager.tableMgr.banker_num.setText("排队人数:"+upnum);
				
				//下注倒计时不足5秒时按结算阶段处理
				if(ptime<5&&status==BETTING){
					// A resumed bet subtracts 4 s for dealing, so ptime 4 would give a countdown
					// of (4-4)*1000 = 0 ms.
					status = WAIT_RESULT;
				}
				//根据当前游戏所处的时段，作相应的数据处理，
				switch (status) {
					case BETTING://下注时间
						JSONArray arr = js.optJSONArray("areas");
						if(arr!=null){
							for(int i=0;i<arr.length();i++){
								areas_coin[i]=arr.optInt(i,0);
							}
						}
						betting(ptime,areas_coin);
						break;
					case WAIT_RESULT://准备结算
						//隐藏抢庄、下庄按钮
						room.roomStatus = room.WAIT_RESULT;
						room.manager.tableMgr.isShowAddGroup(false);
						arr = js.optJSONArray("areas");
						if(arr!=null){
							for(int i=0;i<arr.length();i++){
								areas_coin[i] = arr.optInt(i,0);
							}
						}
						drawing(areas_coin);
						break;
					// Handled exactly like WAIT_RESULT, including the room status it sets.
					case WAIT_DEAL_CARD://立即发牌
						//隐藏抢庄、下庄按钮
						room.roomStatus = room.WAIT_RESULT;
						room.manager.tableMgr.isShowAddGroup(false);
						arr = js.optJSONArray("areas");
						if(arr!=null){
							for(int i=0;i<arr.length();i++){
								areas_coin[i]=arr.optInt(i,0);
							}
						}
						drawing(areas_coin);
						break;
					case WAIT_NEXT_GAME:
						waiting();
						
				}
				// Reached for every phase, including values that match no case.
				room.onEnterOK();
			}else{
				room.onEnterFail(msg);
				Log.i("millionroom_debug", "进入房间失败 msg="+msg);
			}
		} catch (Exception e1) {
			room.onEnterFail(msg);
			Log.i("millionroom_debug", "进入房间错误"+e1.toString());
		}

	}
	private void waiting() {
		room.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// ptime is in seconds, so 12 left gives a 12000 ms countdown with a 100 ms step.
				room.manager.millionActionMgr.conutTime(ptime*1000, 100);   //进入房间，按大状态倒计时
			}
		});
	}
	
	/**
	 * Cards, then chips, then area totals are laid out before the result wait starts, so the table
	 * is complete when the result arrives.
	 */
	private void drawing(long[] areas){
		room.manager.dealMgr.setCardGroup();		//摆放牌组
		room.manager.chips.initAreasChip(areas);	//各区域的筹码设置
		room.manager.tableMgr.setAreaBetCoins(areas);		//各区域下注钱数设置
		
		room.manager.millionActionMgr.waitResult();    //直接进入waitResult
	}
	
	private void betting(final int ptime, long[] areas){
		// A full betting period (pourtime) left is treated as a fresh round and deals the cards;
		// otherwise the round is resumed mid-bet.
		if(ptime==room.manager.progressMgr.pourtime){
			room.manager.dealMgr.dealCard();//发牌
		}else{
			room.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// With pourtime 30 and ptime 20, this counts (20-4)*1000 = 16000 ms in 500 ms
					// steps; roomStatus is set to BETTING only on this resumed path.
					room.manager.progressMgr.conutTime((ptime-4)*1000, 500);//扣除发牌时间4秒
				}
			});
			room.roomStatus = room.BETTING;
			room.manager.dealMgr.setCardGroup();				//摆放牌组
			room.manager.tableMgr.setAreaBetCoins(areas);		//各区域下注钱数设置
			room.manager.chips.initAreasChip(areas);			//各区域的筹码设置
		}
		
	}
	


	public static class EnterRoomUserInfo{
		
		/**
		 * Seat 8 holds the banker. When sys is 1 a fixed system banker is seated with uid 0 and
		 * vip -1, and master is not read. Otherwise a missing master or sitplayers array is null
		 * here, and the resulting exception reaches the catch in the outer constructor.
		 */
		public EnterRoomUserInfo(JSONObject master, JSONArray sitPlayers, MillionRoomActivity room, int sys){
			if(sys==1){
				room.manager.seatMgr.seat(8, 1, "sys", "百万大赢家", 0, -1, 0);
			}else{//其他普通玩家上庄
				int uid = master.optInt("uid",0);
				int coins = master.optInt("coins");
				String icon = master.optString("icon");
				String nickName = master.optString("nickname");
				int sex = master.optInt("sex");
				int vip = master.optInt("vip",-1);
				room.manager.seatMgr.seat(8, sex, icon, nickName, coins, vip, uid);
			}
			
			//座位上的玩家信息
			for(int i=0; i<sitPlayers.length(); i++) {
				try {
					// A JSONException is caught per entry, so one malformed player does not stop
					// the others from being seated.
					JSONObject sitPlayer = sitPlayers.getJSONObject(i);
					int seatId = sitPlayer.optInt("seatid");
					String nickName = sitPlayer.optString("nickname");
					String icon = sitPlayer.optString("icon");
					int coins = sitPlayer.optInt("coins");
					int sex = sitPlayer.optInt("sex");
					int vip = sitPlayer.optInt("vip",-1);
					int uid = sitPlayer.optInt("uid",0);
					room.manager.seatMgr.seat(seatId, sex, icon, nickName, coins, vip, uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 设置玩家头像
	 * @param iconSprite
	 * @param sex
	 * @param icon
	 */
	public static void setUserIcon(MillionIconSprite iconSprite , int sex, String icon){
		// Sex 0 selects the male default and any other value the female one; this default stays if
		// the remote fetch is skipped or fails.
		iconSprite.setDrableId(sex==0?R.drawable.user_icon_default_m:R.drawable.user_icon_default_w);
		iconSprite.setBitmap(MillionIconSprite.getBitmap(
				sex==0?R.drawable.user_icon_default_m:
					R.drawable.user_icon_default_w));
		if(icon!=null){
			try {
				// Only names longer than 4 characters are fetched, from HttpConfig.iconPre plus
				// the name, with a cache file from FileUtils.getIconPath.
				if (icon.length() > 4) {
					String cacheFile = FileUtils.getIconPath(icon);
					WebTextView.getNetImage(HttpConfig.iconPre + icon, new File(cacheFile), iconSprite);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

}

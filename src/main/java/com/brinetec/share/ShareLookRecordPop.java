/*
 * Full-screen popup listing the player's invite history. The constructor starts a background fetch
 * of the invite log for the current UID. Its UI callback parses each array entry into a
 * ShareLookRecordEntity and appends it to records. Only after the whole response has parsed does
 * it attach a ShareLookRecordAdapter, so the list stays empty until then. A null response shows a
 * connection-lost tip instead, and the back button dismisses the popup.
 */
package com.brinetec.share;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpShare;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.garsanex.bwysz.uc.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareLookRecordPop extends BasePop {
	private Context context; 
	private Button bt_share_back;
	private RelativeLayout lv_share_record_layout;
	private ListView lv_share_record;
	private TextView tv_noinviter;
	
	/**
	 * Filled only by the getInviteRecord callback and handed by reference to the adapter.
	 */
	private ArrayList<ShareLookRecordEntity> records;
	public ShareLookRecordPop(boolean isOut, boolean touchAble,Context context) {
		super(isOut, touchAble);
		this.context = context;
		records = new ArrayList<ShareLookRecordEntity>();
		//执行网络请求邀请记录，写入records，更新界面
		getInviteRecord(SelfInfo.instance().getUID());
	}

	@Override
	protected void setWH() {
		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.share_look_record_pop;
	}

	@Override
	protected void initView(View view) {
		bt_share_back = (Button)view.findViewById(R.id.bt_share_back);
		lv_share_record_layout =(RelativeLayout)view.findViewById(R.id.lv_share_record_layout);
		lv_share_record = (ListView)view.findViewById(R.id.lv_share_record);
		tv_noinviter = (TextView)view.findViewById(R.id.tv_noinviter);
		bt_share_back.setOnTouchListener(GameApp.instance().getTouchListener());
		//添加监听事件
		bt_share_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		// Anchors the popup to the activity's decor view; this needs context to be an Activity.
		pop.showAtLocation(((Activity)context).getWindow().getDecorView(), gravity, x, y);

	}
	private void getInviteRecord(int id){
		// Shows a refresh message while loading; a JSONException in the request leaves result
		// null, which leads to the connection-lost tip.
		AsyncTaskNet.start(context, "正在刷新数据，请稍后~", false, new AsyncTaskNet.AsyncTaskEneity() {		
			String result;
			
			@Override
			public String onThreadRun() {
				try {
					result = HttpShare.get_Invite_Log(id);
				} catch (JSONException e) {
				}
				return result;
			}
			
			@Override
			public void onAfterUIRun(String result) {
				if(result != null){
					JSONArray jsarray;
					try {
						jsarray = new JSONArray(result);
						for (int i = 0; i < jsarray.length(); i++) {
							JSONObject jsio = jsarray.getJSONObject(i);
							ShareLookRecordEntity lookRecordEntity= new ShareLookRecordEntity();
							// Missing fields get fixed defaults: a set date, "无名氏", "0" and awards
							// of 0.
							lookRecordEntity.setInviteDate(jsio.optString("inviteTime", "2016-03-20"));
							lookRecordEntity.setFriendNickName(jsio.optString("nickname", "无名氏"));
							lookRecordEntity.setRechargeAmount(jsio.optString("rmb", "0"));
							lookRecordEntity.setAward1(jsio.optInt("award1", 0));
							lookRecordEntity.setAward2(jsio.optInt("award2", 0));	
							records.add(lookRecordEntity);
							
						}
						// Set only after the loop completes; if any entry throws, the catch skips
						// this line and no list is shown.
						lv_share_record.setAdapter(new ShareLookRecordAdapter(records,context));

					} catch (Exception e) {
						e.printStackTrace();
					}	
				} else {
					new CommTipPop((Activity)context, "与服务器的连接中断，请稍后再试！", true).show();
				}
			}
		});
	}
}

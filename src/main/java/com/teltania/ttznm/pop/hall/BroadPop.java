/*
 * Popup for reading and sending hall broadcasts, with a message list and a text box. The show
 * paths differ only in placement: centred on the activity's decor view, dropped below the
 * broad_lay view, or dropped below the dice activity's dice_broad_text. show, showAtLocation_ and
 * showDiceBroad install a fresh BroadAdapter, but the showAtLocation override does not. Sending
 * from the button or the keyboard both go through sendBorad, which spends one of tool 4 in
 * SelfInfo and passes the text to the hall socket.
 */
package com.teltania.ttznm.pop.hall;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltania.ttznm.adapters.BroadAdapter;
import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.GameApp;
import com.tortator.util.ToastUtil;
import com.garsanex.bwysz.ActBaseDic;
import com.garsanex.bwysz.EditTextFilter;
import com.garsanex.bwysz.uc.R;

/**
 * 
 * @Description: 大厅广播弹框
 * 
 */
public class BroadPop extends BasePop implements View.OnClickListener {
	
	private ListView broad_list;
	private TextView send_bt;
	private EditText broad_edit;
	private Activity act;

	public BroadPop(Activity act){
		super(false, true);
		this.act = act;
	}
	@Override
	protected void setWH() {
		//设置宽度,高度
		width = GameApp.dip2px(339);
		height = LayoutParams.WRAP_CONTENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_broad;
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		// The gravity, x and y arguments are ignored; the popup is always centred on the
		// activity's decor view.
		super.showAtLocation(Gravity.CENTER, 0, 0);
    	pop.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER , 0, 0);
	}

	public void showAtLocation_(int x, int y) {
		super.showAtLocation(Gravity.CENTER, 0, 0);
		broad_list.setAdapter(new BroadAdapter());
		// Anchors the popup below the broad_lay view of the activity window, shifted by x and y.
		pop.showAsDropDown(act.getWindow().findViewById(R.id.broad_lay), x, y);
	}

	public void showDiceBroad(){
		super.showAtLocation(Gravity.CENTER, 0, 0);
		broad_list.setAdapter(new BroadAdapter());
		// Casts act to ActBaseDic, so this only works when the popup was built with that activity;
		// any other activity type throws ClassCastException here.
		pop.showAsDropDown(((ActBaseDic)act).dice_broad_text, 0, 0);
	}
	
	@Override
    public void show() {
    	super.show();
    	broad_list.setAdapter(new BroadAdapter());
    }
	
	@Override
	protected void initView(View view) {
		broad_list = (ListView)view.findViewById(R.id.broad_list);
		send_bt = (TextView)view.findViewById(R.id.send_bt);
		broad_edit = (EditText)view.findViewById(R.id.broad_edit);
		send_bt.setOnClickListener(this);
		broad_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Sends on the IME send action or on any key event with key code 6; returning
				// false leaves the event unconsumed, so the editor's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| ((event != null)
						&& (event.getKeyCode() == 6))) {
					sendBorad();
				}
				return false;
			}
		});
	}
 
	@Override
	public void onClick(View v ) {
		switch (v.getId()) {
			case R.id.send_bt:
				sendBorad();
				break;
			default:
				break;
		}
	}
	
	public void sendBorad(){
		String text_broad = broad_edit.getText().toString();	//获取广播内容
		text_broad = EditTextFilter.StringFilter(text_broad);
		// The tool check comes first, so with no tool 4 left the purchase toast shows even for
		// empty text. The tool count is decremented locally before the broadcast goes out, and the
		// text is prefixed with the player name and ": ".
		if(SelfInfo.instance().getToolNum(4) > 0){
			if(text_broad != null && text_broad.length() > 0){
				SelfInfo.instance().addToolNum(4, -1);
				GameApp.instance().hallSoc.sendBroadcast(SelfInfo.instance().name+": "+text_broad);
				dismiss();
				ToastUtil.showMessage("发送广播成功");
			}else{
				ToastUtil.showMessage("请输入广播内容");
			}
		}else{
			ToastUtil.showMessage("您当前没有喇叭卡,请前往商城购买");
		}
	}
	
}

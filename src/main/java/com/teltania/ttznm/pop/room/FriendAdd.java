/*
 * Shows a small message dialog whose two buttons answer a friend request. The left button sends
 * status 0 and the right one status 1, each with the requesting uid, through the socket of an
 * ActGameLand or MillionRoomActivity host. A second constructor reuses the dialog for plain
 * notices with a dismiss callback. Each time the dialog is shown, its message is also passed to
 * SystemMsgRecode.
 */
package com.teltania.ttznm.pop.room;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.teltania.ttznm.recode.SystemMsgRecode;
import com.tortator.GameApp;
import com.garsanex.bwysz.ActGameLand;
import com.garsanex.bwysz.uc.R;
import com.garsanex.millionroom.MillionRoomActivity;

import org.json.JSONException;

/**
 * @description 系统消息提示弹窗
 */
public class FriendAdd extends BaseGrayPop implements View.OnClickListener {

	private TextView msgUpdate;
	private Button  msg_close;
	private Button noticeLbutton, noticeRbutton;
	private String value, lbutton, rbutton;
	private Runnable onDismiss;
	private Activity ctx;
	private int uid;
	public int eventId;

	public FriendAdd(Activity ctx, String value, int uid) {
		super(false, true);
		// isOut is false here and the background is made transparent, unlike the notice form
		// below.
		pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		this.ctx = ctx;
		this.uid = uid;
		this.value = value;
		this.lbutton = "拒绝";
		// Fixed reject and accept labels; showAtLocation writes them over the layout's own labels.
		this.rbutton = "同意";
	}
	
	/**
	 * This form shows text with the layout's button labels. onDismiss runs on every close and must
	 * not be null.
	 */
	public FriendAdd(Activity ctx, String text, Runnable onDismiss) {
		super(true, true);
		this.ctx = ctx;
		this.value = text;
		this.onDismiss = onDismiss;
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				FriendAdd.this.onDismiss.run();

			}
		});
	}

	@Override
	protected void setWH() {
		width = GameApp.dip2px(280.0F);
		height = GameApp.dip2px(200.0F);
	}

	@Override
	protected int getLayout() {
		return R.layout.msg_notice;
	}

	@Override
	protected void initView(View view) {
		msgUpdate = (TextView) view.findViewById(R.id.msgUpdate);
		noticeLbutton = (Button) view.findViewById(R.id.notice_lbutton);
		noticeRbutton = (Button) view.findViewById(R.id.notice_rbutton);
		msg_close =(Button)view.findViewById(R.id.msg_close);

		noticeLbutton.setOnClickListener(this);
		noticeRbutton.setOnClickListener(this);
		msg_close.setOnClickListener(this);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);

		// Every show passes the message to SystemMsgRecode.Put again, so showing the same dialog
		// twice puts it twice.
		if (value != null) {
			SystemMsgRecode.Put(value);
			// Four leading spaces act as a first-line indent.
			msgUpdate.setText("    " + value);
			msgUpdate.setGravity(Gravity.LEFT);
		}

		if (lbutton != null) {
			noticeLbutton.setText(lbutton);
			noticeLbutton.setGravity(Gravity.CENTER);
		}

		if (rbutton != null) {
			noticeRbutton.setText(rbutton);
			noticeRbutton.setGravity(Gravity.CENTER);
		}
		// The caller's gravity is replaced by CENTER here, while its x and y offsets are kept.
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
	};

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_lbutton:
			// Reject acts only for the two known hosts; in any other activity the click neither
			// sends nor closes.
			if (ctx instanceof ActGameLand||ctx instanceof MillionRoomActivity) {
				try {
					dismiss();
					
					if(ctx instanceof ActGameLand){
						((ActGameLand) ctx).socket.sendAddFriendStatus(0,uid);
					}else if(ctx instanceof MillionRoomActivity){
						((MillionRoomActivity) ctx).socket.sendAddFriendStatus(0,uid);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			break;
		case R.id.notice_rbutton:
			try {
				// Accept always closes the dialog, then sends only if the host is one of the two
				// socket-owning activities; with the notice constructor, uid stays 0.
				dismiss();
				
				if(ctx instanceof ActGameLand){
					((ActGameLand) ctx).socket.sendAddFriendStatus(1,uid);
				}else if(ctx instanceof MillionRoomActivity){
					((MillionRoomActivity) ctx).socket.sendAddFriendStatus(1,uid);
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.msg_close:
			this.dismiss();
			break;
		default:
			break;
		}
	}

}

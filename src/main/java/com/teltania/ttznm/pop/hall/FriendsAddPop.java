/*
 * Collects a target player UID and an optional note, checks the UID locally, and posts a friend
 * request to the login server's /friend/add endpoint. The constructor may prefill the UID field.
 * The confirm button parses the UID and shows a tip instead of sending when it is not a number or
 * is the player's own; otherwise it sends uid, token, target and msg on a background thread. Back
 * on the UI thread, a null reply shows a connection tip, result 0 closes the pop with the server's
 * message, and any other result keeps the pop open with the server's message.
 */
package com.teltania.ttznm.pop.hall;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpConfig;
import com.teltania.ttznm.pop.CommTipPop;
import com.teltania.ttznm.pop.base.BaseGrayPop;
import com.tortator.GameApp;
import com.tortator.net.AsyncTaskNet;
import com.tortator.net.http.HttpSender;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

/**
 * @description 加好友: 输入对方 UID (uid 不为 0 时已填好) 和附言, 发送好友请求
 */
public class FriendsAddPop extends BaseGrayPop implements View.OnClickListener {

	private Activity ctx;
	private EditText uid_edit, fri_msg_edit;

	public FriendsAddPop(Activity ctx, int uid) {
		super(false, true);
		this.ctx = ctx;
		// Only a positive uid prefills the field; FriendsPop opens this pop with 0 so the field
		// starts empty.
		if (uid > 0) {
			uid_edit.setText(String.valueOf(uid));
		}
	}

	@Override
	protected void setWH() {
		width = LayoutParams.MATCH_PARENT;
		height = LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.pop_friend_add;
	}

	@Override
	protected void initView(View view) {
		uid_edit = (EditText) view.findViewById(R.id.uid_edit);
		fri_msg_edit = (EditText) view.findViewById(R.id.fri_msg_edit);
		int[] ids = { R.id.friend_sure, R.id.close };
		for (int id : ids) {
			View b = view.findViewById(id);
			b.setOnClickListener(this);
			b.setOnTouchListener(GameApp.instance().getTouchListener());
		}
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), Gravity.CENTER, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.close) {
			dismiss();
			return;
		}
		final int target;
		try {
			// An empty field, non-digits, or a number beyond int range throws
			// NumberFormatException, which shows a tip and sends nothing.
			target = Integer.parseInt(uid_edit.getText().toString().trim());
		} catch (NumberFormatException e) {
			new CommTipPop(ctx, "请输入正确的玩家UID", true).show();
			return;
		}
		// Compared against the logged-in player's UID, so a request to oneself never reaches the
		// server.
		if (target == SelfInfo.instance().getUID()) {
			new CommTipPop(ctx, "不能加自己为好友", true).show();
			return;
		}
		// The note may be empty; it is sent after trimming.
		final String msg = fri_msg_edit.getText().toString().trim();
		AsyncTaskNet.start(ctx, R.string.tip_wait, false, new AsyncTaskNet.AsyncTaskEneity() {
			@Override
			public String onThreadRun() {
				try {
					JSONObject body = new JSONObject();
					body.put("uid", SelfInfo.instance().getUID());
					body.put("token", SelfInfo.instance().token);
					body.put("target", target);
					body.put("msg", msg);
					// Any exception while building or posting yields null, which onAfterUIRun
					// reports as a connection problem.
					return HttpSender.post(HttpConfig.LOGIN_ADDR + "/friend/add", null, body.toString());
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			public void onAfterUIRun(String res) {
				if (res == null) {
					new CommTipPop(ctx, "与服务器的连接有问题，请稍后再试！", true).show();
					return;
				}
				try {
					JSONObject ret = new JSONObject(res);
					// A missing or unparsable result reads as -1 and counts as failure. In that
					// case the pop stays open so the UID can be corrected, and the server's msg is
					// preferred over the default text.
					if (ret.optInt("result", -1) == 0) {
						dismiss();
						new CommTipPop(ctx, ret.optString("msg", "好友请求已发送"), true).show();
					} else {
						new CommTipPop(ctx, ret.optString("msg", "加好友失败"), true).show();
					}
				} catch (Exception e) {
					// A reply that is not JSON is only logged, so the player sees no tip.
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Shows a full-screen popup that asks for a code drawn in an image before a day reward is claimed.
 * The expected code is kept in a static field. The constructor sets it along with the first image,
 * and tapping the image fetches a new one through HttpMarket.dayReward. A matching, non-empty
 * entry copies the code into SelfInfo, calls DayLoginRewardPop.dayReward and dismisses the popup;
 * a wrong entry only shows a toast.
 */
package com.teltania.ttznm.pop.hall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltania.ttznm.entity.SelfInfo;
import com.teltania.ttznm.net.http.HttpMarket;
import com.teltania.ttznm.pop.base.BasePop;
import com.teltania.ttznm.verifycode.MyVerifyCode;
import com.tortator.net.AsyncTaskNet;
import com.garsanex.bwysz.uc.R;

import org.json.JSONObject;

public class VerifyCodePop extends BasePop implements android.view.View.OnClickListener  {
	private EditText verify_text;
	private Button verify_submit;
	private ImageView verify_img;
	private TextView body;
	private Activity ctx;
	/**
	 * Static, so every instance checks against the latest value set by any constructor or refresh.
	 */
	private static String code;
	private long lastClickTime;
	private Button v_close_btn;

	public VerifyCodePop(Activity ctx, Bitmap bp, String code) {
		super(true, true);
		this.ctx = ctx;
		// verify_img is not assigned in this constructor, so initView must already have set it by
		// this point.
		verify_img.setImageBitmap(bp);
		VerifyCodePop.code = code;
		lastClickTime = 0;

	}

	@Override
	protected void setWH() {
		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected int getLayout() {
		return R.layout.verify_pop;
	}

	@Override
	protected void initView(View view) {
		body = (TextView) view.findViewById(R.id.body);
		String html = "签到奖励额外增加<font color='#f0e22a'><big><bold>  20%  </bold></big></font>金币,请输入验证码领取！<p>";
		body.setText(Html.fromHtml(html));
		verify_text = (EditText) view.findViewById(R.id.verify_text);
		verify_submit = (Button) view.findViewById(R.id.verify_submit);
		verify_img = (ImageView) view.findViewById(R.id.verify_img);
		verify_submit.setOnClickListener(this);
		verify_img.setOnClickListener(this);
		v_close_btn = (Button) view.findViewById(R.id.v_close_btn);
		v_close_btn.setOnClickListener(this);
	}

	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		pop.showAtLocation(ctx.getWindow().getDecorView(), gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.verify_submit:
			submit();
			break;
		case R.id.verify_img:
			change_Verify();
			break;
		case R.id.v_close_btn:
			dismiss();
			break;
		}
	}

	private void change_Verify() {
		// A tap within 3000 ms of the last accepted refresh only shows a toast; taps at 0 ms and
		// 2500 ms send one request.
		if (System.currentTimeMillis() - lastClickTime < 3000) {
			Toast.makeText(ctx, "刷新过于频繁", Toast.LENGTH_SHORT).show();
		} else {
			SelfInfo.instance().code = "";
			AsyncTaskNet.start(ctx, null, true, new AsyncTaskNet.AsyncTaskEneity() {
				@Override
				public String onThreadRun() {
					return HttpMarket.dayReward();
				}

				@Override
				public void onAfterUIRun(String res) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int result = jsonObject.optInt("result", -1);
						// A missing code field yields the string "0".
						String newCode = jsonObject.optInt("code", 0) + "";
						// Only results 11, 12 and 13 replace the image and the expected code;
						// other results, or JSON that cannot be parsed, keep the old ones.
						if (result == 12 || result == 13 || result == 11) {
							Bitmap bp = new MyVerifyCode().createVerifyCode(
									33, newCode, 27, 30, 5, 5);
							verify_img.setImageBitmap(bp);
							code = newCode;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
			// Stamped when the request starts, so the three-second window counts from the tap, not
			// from the response.
			lastClickTime = System.currentTimeMillis();
		}
	}

	private void submit() {
		if (verify_text.getText().toString().trim().equals(code)
				&& !verify_text.getText().toString().trim().equals("")) {
			SelfInfo.instance().code = code;
			DayLoginRewardPop.dayReward();
			dismiss();
		} else {
			Toast.makeText(ctx, "亲，你输入的验证码错误，请重新输入！", Toast.LENGTH_LONG).show();
		}

	}
}

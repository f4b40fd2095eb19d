/*
 * Holds static input checks for registration and phone binding. Each check returns true only when
 * its input passes. Each failure shows a toast with the reason, except a null account, password or
 * confirmation, which fails without one. The popup members size it to fill the parent and add
 * nothing else over BasePop.
 */
package com.teltania.ttznm.pop.login;

import android.view.View;
import android.view.ViewGroup;

import com.teltania.ttznm.pop.base.BasePop;
import com.tortator.util.ToastUtil;

public class RegistBangPop extends BasePop implements View.OnClickListener {
	private boolean isRegist;
	
	public RegistBangPop(boolean isOut, boolean touchAble) {
		super(isOut, touchAble);
	}

	@Override
	protected void setWH() {

		width = ViewGroup.LayoutParams.MATCH_PARENT;
		height = ViewGroup.LayoutParams.MATCH_PARENT;

	}

	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected void initView(View view) {
		
	}

	@Override
	public void show() {
		super.show();

	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void showAtLocation(int gravity, int x, int y) {
		super.showAtLocation(gravity, x, y);
		
	}

	@Override
	public void dismiss() {

	}
	
	/**
	 * 注册用户名检测
	 */
	public static boolean checkRegAcc(String acc) {
		// Length must be 5 to 15 inclusive: a 4-character name toasts and fails, a 15-character
		// one passes, and null fails with no toast.
		boolean result = false;
		if (acc != null) {
			if ((acc.length() >= 5) && (acc.length() <= 15)) {
				result = true;
			} else {
				ToastUtil.showMessage("用户名输入长度不正确");
			}
		}

		return result;
	}
	
	/**
	 * 注册密码检测
	 */
	public static boolean checkRegPsd(String psd) {
		// Same shape as the account check, but the floor is 6, so a 5-character password fails
		// here.
		boolean result = false;
		if (psd != null) {
			if ((psd.length() >= 6) && (psd.length() <= 15)) {
				result = true;
			} else {
				ToastUtil.showMessage("密码输入长度不正确");
			}
		}

		return result;
	}
	
	/**
	 * 注册确认密码检测
	 */
	public static boolean checkRegConfirm(String acc, String confirm) {
		boolean result = false;
		// Both strings must be non-null and equal by String.equals, so case and spaces count.
		if (acc != null && confirm != null) {
			if (!acc.equals(confirm)) {//两次密码验证不一样
				ToastUtil.showMessage("两次密码确认不一样");
			} else {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * 绑定手机号码检测
	 */
	public static boolean checkPhone(String phone) {
		boolean result = false;
		if (phone == null) {
			ToastUtil.showMessage("请输入手机号码");
		} else {
			// Only the length and the first character are checked: any 11-character string
			// starting with 1 passes, digits or not.
			if (phone.length() != 11) {
				ToastUtil.showMessage("手机号码输入长度不正确");
			} else {
				if (phone.substring(0, 1).equals("1")) {//是否以1开头
					result = true;
				} else {
					ToastUtil.showMessage("无效的手机号码");
				}
			}
		}

		return result;
	}

	/**
	 * 绑定验证码检测
	 */
	public static boolean checkVerifyCode(String code) {
		boolean result = false;
		if (code == null) {
			ToastUtil.showMessage("请输入验证码");
		} else {
			if (code.length() != 6) {
				ToastUtil.showMessage("验证码输入长度不正确");
			} else {
				result = true;
			}
		}

		return result;
	}
}

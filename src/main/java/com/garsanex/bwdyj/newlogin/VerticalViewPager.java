package com.garsanex.bwdyj.newlogin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的ViewPager: 页面只由代码(按钮, 返回键)切换, 不响应滑动;
 * 横向滚动时把每一页移回原位, 并按滚动进度上下错开, 所以页面上下切换.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		int w = getWidth();
		if (w == 0) {
			return;
		}
		float pos = position + offset;
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			int index = page.getLeft() / w;
			page.setTranslationX(getScrollX() - page.getLeft());
			page.setTranslationY((index - pos) * getHeight());
		}
	}
}

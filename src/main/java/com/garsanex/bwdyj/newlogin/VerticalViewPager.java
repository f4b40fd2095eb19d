/*
 * Reuses ViewPager's horizontal paging and scroll state but turns the visible motion into a
 * vertical slide. All placement happens in onScrollChanged, so the horizontal scroll offset still
 * tracks the current page.
 */
package com.garsanex.bwdyj.newlogin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直翻页的ViewPager: 页面只由代码(按钮, 返回键)切换, 不响应滑动;
 * 横向滚动位置每次改变时把每一页移回原位, 并按滚动进度上下错开, 所以页面上下切换.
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

	/** 上一次滚动未停时直接换页: ViewPager 会先跳到那次滚动的终点, 新的滚动便停在旧页. */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Animates only when the scroll is settled on the current page, for example at scrollX
		// 1080 for page 1 of a 1080-wide pager; at any other offset the switch is instant.
		super.setCurrentItem(item, smoothScroll && getScrollX() == getCurrentItem() * getWidth());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int w = getWidth();
		if (w == 0) {
			return;
		}
		float pos = (float) l / w;
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			int index = page.getLeft() / w;
			// Cancelling each page's left offset stacks every page at the viewport's x. The Y
			// shift then follows scroll progress: at width 1080 and l = 540, pos is 0.5, so page 0
			// sits half a height up and page 1 half a height down.
			page.setTranslationX(l - page.getLeft());
			page.setTranslationY((index - pos) * getHeight());
		}
	}
}

/*
 * Holds one shared static PopupWindow for a focused message popup, plus helpers that show or hide
 * a progress view. showPopwindows builds the window from popup_msg on first use, sets its text and
 * centres it over the given view. dismissPopwindows closes the window and drops it, so the next
 * show inflates a new one with the caller's context.
 */
package cn.gov.quanenex.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.gov.quanenex.R;

public class PopwindowsUtil {

	/**
	 * Shared by all callers; null until the first show and again after dismissPopwindows.
	 */
	static PopupWindow mPopupWindow;

	public static PopupWindow showPopwindows(Context context, String msg,
			View parentView) {
		if (mPopupWindow == null) {
			View popView = LayoutInflater.from(context).inflate(
					R.layout.popup_msg, null);
			mPopupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// 使其获取焦点
			mPopupWindow.setFocusable(true);
			// 设置可触摸
			mPopupWindow.setTouchable(true);
			// 设置背景
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击窗口外边窗口消失
			mPopupWindow.setOutsideTouchable(true);
		}
		// 设置提示文字 (每次显示都设置, 已有的窗口也换成这次的文字)
		TextView textview = (TextView) mPopupWindow.getContentView().findViewById(R.id.msg_text);
		textview.setText(msg);
		// A cached window keeps the view inflated with the first caller's context.
		mPopupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
		return mPopupWindow;
	}

	public static boolean dismissPopwindows() {
		// Only a showing window is released; one closed by an outside touch stays cached and is
		// reused.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		return true;
	}

	public static void showOnlyProgress(View progress) {
		// A null view is ignored, so a layout without the progress view does not fail.
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	public static void hideOnlyProgress(View progress) {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}

	}
}

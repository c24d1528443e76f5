/*
 * Shows a drop-down menu inflated from contact_more, anchored below a view. Taps on its add_chat
 * and add_friend items go to the single listener set with setOnItemClick, and the menu closes
 * first. tooglePopWindow dims the host activity's window by setting its dimAmount and alpha to 0.7
 * when it shows the menu. The dismiss listener set in the constructor puts both back to 1.
 * showPopupWindow toggles the menu the same way but does not change the window's brightness.
 */
package com.synero.strongim.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.synero.strongim.R;
import com.synero.strongim.util.AndroidUtil;

public class PopWindow extends PopupWindow implements OnClickListener{
	
	private View conentView;
	private Activity mContext;
	private OnClickListener onClickListener;
	public PopWindow(Activity context) {
		 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 mContext = context;
         conentView = inflater.inflate(R.layout.contact_more, null);
         int h = context.getWindowManager().getDefaultDisplay().getHeight();
         int w = context.getWindowManager().getDefaultDisplay().getWidth();
         // 设置SelectPicPopupWindow的View
         this.setContentView(conentView);
         // 设置SelectPicPopupWindow弹出窗体的宽
         this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
         // 设置SelectPicPopupWindow弹出窗体的高
         this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
         // 设置SelectPicPopupWindow弹出窗体可点击
         this.setFocusable(true);
         // 点击窗体外部可关闭
         this.setOutsideTouchable(true);
         // 刷新状态
         this.update();
         // 实例化一个ColorDrawable颜色为透明
         ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
         // 设置SelectPicPopupWindow弹出窗体的背景
         this.setBackgroundDrawable(dw);
         conentView.findViewById(R.id.add_chat).setOnClickListener(this);
         conentView.findViewById(R.id.add_friend).setOnClickListener(this);
         // params is read from the activity window here and captured by the dismiss listener,
         // which writes alpha and dimAmount of 1 back to the window, undoing the 0.7 set in
         // tooglePopWindow.
         final Window window=context.getWindow();
         final WindowManager.LayoutParams params =window.getAttributes();
         window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         // 关闭时恢复窗口亮度
         setOnDismissListener(new OnDismissListener(){
					public void onDismiss() {
						params.dimAmount = 1f;
						params.alpha = 1f;
						window.setAttributes(params);
					}
					
				});
	}
	/** 显示popWindow */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			int marginRight = AndroidUtil.dip2px(mContext, 20);
			// Uses the anchor's layout width, not its measured width, so the x offset is half of
			// that value plus the 20dp margin in pixels; e.g. a 100px layout width gives 50 plus
			// the margin.
			int measureWidth = parent.getLayoutParams().width;
			showAsDropDown(parent, measureWidth/2 + marginRight, 5);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Opening also dims the activity behind the menu; closing goes through dismiss, whose listener
	 * restores full brightness.
	 */
	public void tooglePopWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			int marginRight = AndroidUtil.dip2px(mContext, 20);
			int measureWidth = parent.getLayoutParams().width;
			showAsDropDown(parent, measureWidth/2 + marginRight, 5);
			final Window window=mContext.getWindow();
	         final WindowManager.LayoutParams params =window.getAttributes();
	         window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	         params.dimAmount = 0.7f;
	         params.alpha = 0.7f;
	         window.setAttributes(params);
		} else {
			this.dismiss();
		}
	}
	/**
	 * Only one listener is kept; a later call replaces the earlier one, and with null a tap just
	 * closes the menu.
	 */
	public void setOnItemClick(OnClickListener listener) {
		onClickListener = listener;
	}
	@Override
	public void onClick(View v) {
		// Dismisses before forwarding, so the listener runs with the menu already closed.
		dismiss();
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}
}

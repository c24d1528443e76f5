/*
 * Modal loading popup that shows one line of text on a translucent rounded panel. Touching outside
 * it does not dismiss it.
 */
package net.synero.chatinsea.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import net.synero.chatinsea.R;

public class LoadingDialog extends BaseDialog<LoadingDialog> {

	private TextView tvText;

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, boolean isPopupStyle) {
		super(context, isPopupStyle);
	}

	/**
	 * tvText exists only after onCreateView has built the view, so text set before then is
	 * silently dropped.
	 */
	public void setTvText(String string) {
		if (null != tvText) {
			tvText.setText(string);
		}
	}

	@Override
	public View onCreateView() {
		setCanceledOnTouchOutside(false);
		View v = View.inflate(mContext, R.layout.chatinsea_dialog_loading,
				null);
		this.tvText = (TextView) v.findViewById(R.id.tvText);
		// #33000000 is black at about 20% opacity, drawn with 5 dp corners.
		v.findViewById(R.id.dialogContent) // 实现dialog的透明背景以及圆角效果
				.setBackgroundDrawable(
						CornerUtils.cornerDrawable(Color.parseColor("#33000000"),
								dp2px(5)));
		return v;
	}

	@Override
	public void setUiBeforShow() {
	}
}

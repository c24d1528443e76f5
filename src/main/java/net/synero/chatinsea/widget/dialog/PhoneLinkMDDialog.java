/*
 * Material-style dialog whose content text turns phone numbers into tappable links.
 */
package net.synero.chatinsea.widget.dialog;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;

import com.flyco.dialog.widget.MaterialDialog;

public class PhoneLinkMDDialog extends MaterialDialog {

	public PhoneLinkMDDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView() {
		return super.onCreateView();
	}

	@Override
	public void setUiBeforShow() {
		super.setUiBeforShow();
		// Runs after the base setup, so it links the text that setup leaves in mTvContent.
		Linkify.addLinks(mTvContent, Linkify.PHONE_NUMBERS);
	}

}

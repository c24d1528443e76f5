/*
 * Shows an image verification code passed in the launching intent. The view is held in a static
 * field so that other code can call fillImageview to swap in a new picture while this screen is
 * open. onDestroy clears the field, and after that fillImageview does nothing.
 */
package com.tencent.qcloud.tlslibrary.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.synero.strongim.R;

/**
 * 图片验证码：显示TLS下发的验证码图片
 */
public class ImgCodeActivity extends Activity {

    private static ImageView imgcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_code);
        imgcodeView = (ImageView) findViewById(R.id.imagecode);
        fillImageview(getIntent().getByteArrayExtra("com.tencent.tls.EXTRA_IMG_CHECKCODE"));
    }

    @Override
    protected void onDestroy() {
        imgcodeView = null;
        super.onDestroy();
    }

    /**
     * 显示新的验证码图片
     */
    public static void fillImageview(byte[] picData) {
        if (imgcodeView != null && picData != null) {
            // decodeByteArray returns null for bytes it cannot decode, which leaves the view with
            // no image.
            imgcodeView.setImageBitmap(BitmapFactory.decodeByteArray(picData, 0, picData.length));
        }
    }
}

/*
 * Turns a saved text-size level into a font size. getTextSize reads the integer stored under
 * "tsize" in shared preferences, using level H when nothing is saved, and passes it to
 * converTextSize, which maps levels 0 to 4 to 12, 15, 18, 20 or 25.
 */
package com.tencent.qcloud.timchat.ui;

import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.util.SharePreferenceUtil;

/**
 * 计算界面文字大小转换的类
 */

public class TextSizeConver {

    /**
     * 代表25px
     */
    public static final int XXXH = 4;
    /**
     * 代表20px
     */
    public static final int XXH = 3;
    /**
     * 代表18px
     */
    public static final int XH = 2;

    /**
     * 代表12px
     */
    public static final int M = 0;

    /**
     * 默认值 代表15px
     */
    public static final int H = 1;


    /**
     * 该方法来获取界面字体大小
     */
    public static float getTextSize() {
        int tsize = SharePreferenceUtil.getInstance(BaseApplication.getContext()).getInt("tsize", H);
        return converTextSize(tsize);
    }

    /**
     * Any level outside 0 to 4 gets 15, the same as H. For example, 2 gives 18 and 7 gives 15. The
     * int result is widened to float on return.
     */
    public static float converTextSize(int tsize) {
        int textSize;
        switch (tsize) {
            case M:
                textSize = 12;
                break;
            case H:
                textSize = 15;
                break;
            case XH:
                textSize = 18;
                break;
            case XXH:
                textSize = 20;
                break;
            case XXXH:
                textSize = 25;
                break;
            default:
                textSize = 15;
                break;
        }
        return textSize;
    }
}

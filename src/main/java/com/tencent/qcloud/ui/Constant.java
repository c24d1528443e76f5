/*
 * Shared request codes for permission and result callbacks, plus a relative audio save path;
 * callers compare these ints to tell which request a callback answers.
 */
package com.tencent.qcloud.ui;

public class Constant {
    public static final int REQ_PERSIMSION_PHOTO = 101;
    public static final int REQ_PERSIMSION_PHOTO_SELECT = 102;
    public static final int REQ_PERSIMSION_CHAT_AUDIO = 103;
    public static final int REQ_PERSIMSION_STORAGE = 104;
    public static final int REQ_PERSIMSION_HAS_ALWAYS_DENIED = 105;
    public static final int REQ_PERSIMSION_CHAT_VIDEO = 105;
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    public static final String AUDIO_SAVE_PATH = "/strongim/Audio";
}

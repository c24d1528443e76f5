/*
 * Enables Tencent IM offline push without custom reminder sounds by building one settings object
 * and handing it to the TIMManager singleton.
 */
package com.synero.strongim.config;

import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;

public class TencentOfflinePushConfig {
    public static void initOffPushConfig (){
        //离线推送
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        settings.setC2cMsgRemindSound(null);//设置c2c消息提醒声音
        settings.setGroupMsgRemindSound(null);//设置群消息提醒声音
        TIMManager.getInstance().configOfflinePushSettings(settings);
    }
}

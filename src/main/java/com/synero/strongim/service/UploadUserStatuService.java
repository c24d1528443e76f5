/*
 * Reports the signed-in user's land status to the server from a background IntentService thread.
 * Nothing is sent when NetUtil reports state -1 or 2, or when no user id is set. Otherwise it
 * sends a GET to the Chang_UserState_URL address with the user id put into it. Only a successful
 * response stops the sea service through SeaDB and resets the stored network state type; a failure
 * is only logged.
 */
package com.synero.strongim.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.synero.strongim.config.URLSets;
import com.synero.strongim.sea.SeaDB;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.NetUtil;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 陆地上/在船上用户状态上报
 */
public class UploadUserStatuService extends IntentService {

    public static final String TAG = UploadUserStatuService.class.getSimpleName();

    public UploadUserStatuService() {
        super("UploadUserStatuService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // 判断是否有网络
        refreshUserState();
    }

    /**
     * The network state is read twice, once per check, so a change between the two reads can slip
     * through. A null id means nobody is logged in, so the method returns without sending or
     * logging anything.
     */
    private void refreshUserState() {
        //有网络 且不是海上wifi
        if ((NetUtil.getNetWorkState(this) != -1)
                && (NetUtil.getNetWorkState(this) != 2)) {
            //已登录
            if(UserInfo.getInstance().getId() != null){
                // The URL template holds the placeholder "@phone@", and the user id replaces every
                // occurrence of it.
                String url =URLSets.url(URLSets.Chang_UserState_URL).replace("@phone@", UserInfo.getInstance().getId());

                OkHttpUtils
                        .get()
                        .url(url)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogUtils.d(TAG," 用户在陆地上状态上报失败");
                            }

                            @Override
                            public void onResponse(String string, int id) {
                                LogUtils.d(TAG," 用户在陆地上状态上报成功");
                                // These steps run only after the server accepts the report: the
                                // sea service is stopped first, then the network state type is
                                // reset.
                                SeaDB seaUtils = new SeaDB();
                                seaUtils.stopSeaService();
                                SeaDB.setNetWorkStateType();
                            }
                        });

            }

        } else{
            LogUtils.d(TAG,"当前无网络，用户状态不上报");
        }
    }
}

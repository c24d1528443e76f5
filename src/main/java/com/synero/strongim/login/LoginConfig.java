/*
 * Keeps the signed-in user's profile in step across the IM SDK, the UserInfo singleton and shared
 * preferences. login asks the friendship manager for the user's own profile, and when it arrives
 * copies the nickname, gender and custom user id into UserInfo and saves them; UserInfo must
 * already hold the user's id for this to work. loginOutUser sends the IM logout request and,
 * without waiting for its callback, clears the id and signature in UserInfo and removes the stored
 * password.
 */
package com.synero.strongim.login;

import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * 登录用户的本地信息：登录后保存个人资料，退出时清除
 */
public class LoginConfig {

    private static final String TAG = LoginConfig.class.getSimpleName();

    private LoginConfig() {
    }

    /**
     * IM 登录成功后，取自己的资料（昵称、性别、服务器用户ID）并保存
     */
    public static void login() {
        // The call is asynchronous: it returns at once, and preferences change only later, in
        // onSuccess.
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(UserInfo.getInstance().getId()),
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "获取个人资料失败：" + code + " " + desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        // An empty result leaves UserInfo and preferences unchanged.
                        if (profiles.isEmpty()) {
                            return;
                        }
                        TIMUserProfile profile = profiles.get(0);
                        UserInfo.getInstance().setNicName(profile.getNickName());
                        // Any gender other than male, including an unset one, is stored as 0.
                        UserInfo.getInstance().setGender(profile.getGender() == TIMFriendGenderType.Male ? 1 : 0);
                        UserInfo.getInstance().setCustomUserid(new FriendProfile(profile).getCustomUserid());
                        saveUserInfo(UserInfo.getInstance());
                    }
                });
    }

    /**
     * 退出当前用户（修改或重置密码后需重新登录）：登出 IM，清除签名和保存的密码，保留帐号
     */
    public static void loginOutUser() {
        LoginBusiness.logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.e(TAG, "IM 退出失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "IM 已退出");
            }
        });
        // Runs right after the logout request is sent, not after it finishes, so local login data
        // is cleared whatever the IM callback later reports.
        UserInfo.getInstance().setId(null);
        UserInfo.getInstance().setUserSig(null);
        // Only the password key is removed; the nickname, gender and user id written by
        // saveUserInfo stay in preferences.
        SharePreferenceUtil.getInstance(BaseApplication.getContext()).removeKey("password");
    }

    /**
     * 保存用户资料：昵称、性别（1 男，0 女）、服务器分配的用户ID
     */
    public static void saveUserInfo(UserInfo userInfo) {
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(BaseApplication.getContext());
        sp.setValue("nickname", userInfo.getNicName());
        sp.setValue("gender", userInfo.getGender());
        sp.setValue("userid", userInfo.getCustomUserid());
    }
}

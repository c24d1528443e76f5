package com.tencent.qcloud.presentation.viewfeatures;

import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 用户资料查询结果
 */
public interface FriendInfoView {

    /**
     * 查到的用户资料，没有该用户时为 null
     */
    void showUserInfo(List<TIMUserProfile> users);

    /**
     * 查询失败
     */
    void showUserInfoError();
}

package com.tencent.qcloud.timchat.model;

import android.content.Context;

/**
 * 资料概要
 */
public interface ProfileSummary {

    /** 头像资源 */
    int getAvatarRes();

    /** 头像地址 */
    String getAvatarUrl();

    /** 名称 */
    String getName();

    /** 描述 */
    String getDescription();

    /** 点击 */
    void onClick(Context context);
}

package com.tencent.qcloud.timchat.model;

/**
 * 资料概要
 */
public interface ProfileSummary {
}

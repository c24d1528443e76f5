package com.tencent.qcloud.timchat.model;

/**
 * 当前登录用户的信息
 */
public class UserInfo {

    private static UserInfo ourInstance = new UserInfo();

    private String id;
    private String userSig;
    private String nicName;
    /** 0 女，1 男 */
    private int gender;
    private String faceUrl;
    /** 服务器分配的数字用户ID */
    private String customUserid;

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return ourInstance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getNicName() {
        return nicName;
    }

    public void setNicName(String nicName) {
        this.nicName = nicName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getCustomUserid() {
        return customUserid;
    }

    public void setCustomUserid(String customUserid) {
        this.customUserid = customUserid;
    }
}

/*
 * Static helpers for the IM side of the app. They read network state through NetUtil codes, build
 * Basic Authorization headers, and convert between login usernames and IM identifiers, which
 * differ by a "86-" prefix. They also look up a display name or FriendProfile. Lookups check the
 * friend list, the current user and group members, but the order differs between getName and
 * getFriendProfileBy.
 */
package com.synero.strongim.util;

import android.text.TextUtils;

import com.synero.strongim.application.BaseApplication;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupMemberInfo;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.synero.android.util.BASE64Encoder;

public class IMUtil {

    /**
     * 检查是否包含网络
     * @return
     */
    public static boolean hasIntnetNetwork(){
        // Codes 2 and -1 both count as having no internet. Code 2 is the same state isHaishangWifi
        // reports as true.
        int netState = NetUtil.getNetWorkState(BaseApplication.getContext());
        return netState != 2 && netState != -1;
    }

    /**
     * 是不是在海上链接wifi
     * @return
     */
    public static boolean isHaishangWifi(){
        return NetUtil.getNetWorkState(BaseApplication.getContext()) == 2;
    }

    /**
     * str must not be null, because getBytes is called on it. The result is null only if UTF-8
     * encoding raises an error.
     */
    public static String getBase64(String str) {
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            s = new BASE64Encoder().encode(b);
        }
        return s;
    }

    /**
     * The username and password are joined with a colon and Base64 encoded. For example, "alice"
     * and "pw" give "alice:pw", which becomes "Basic YWxpY2U6cHc=".
     */
    public static String getAuthor(String username, String password) {
        String Authorization = "Basic " + getBase64(username + ":" + password);
        return Authorization;
    }

    /**
     * Os Im的帐号和用户的登录帐号不一致 Im一方面加了chinaCode
     * @param identify
     * @return
     */
    public static String identifyToUsername(String identify) {
        // Null or empty input is returned unchanged. replace removes every "86-" in the string,
        // not just the leading one, so "86-a86-b" becomes "ab".
        return TextUtils.isEmpty(identify) ? identify : identify.startsWith("86-") ? identify.replace("86-", "") : identify;
    }

    /**
     * 用户的登录帐号转OsIm的帐号
     * @param username
     * @return
     */
    public static String usernameToIdentify(String username) {
        // Null or empty input is returned unchanged. An identifier that already starts with "86-"
        // is left as is, so applying this twice never doubles the prefix.
        return TextUtils.isEmpty(username) ? username : username.startsWith("86-") ? username : "86-" + username;
    }

    /**
     * For the current user, the name comes from the UserInfo nickname. If that is empty, it falls
     * back to the saved "nickname" preference, defaulting to the identifier. For anyone else, the
     * friend profile is tried, then the group member profile. If neither is found, the identifier
     * itself is returned.
     */
    public static String getName(String identify){
        String name ;
        if(!TextUtils.isEmpty(UserInfo.getInstance().getId()) && UserInfo.getInstance().getId().equals(identify)){
            name = TextUtils.isEmpty(UserInfo.getInstance().getNicName())?SharePreferenceUtil.getInstance().getString("nickname",identify):UserInfo.getInstance().getNicName();
        }else{
            FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(identify);
            if(friendProfile == null){
                friendProfile = GroupMemberInfo.getInstance().getProfile(identify);
            }
            name = friendProfile == null ?identify:friendProfile.getName();
        }
        return name;
    }


    /**
     * 查找用户信息
     * @param identify OSIM的用户信息帐号和登录的帐号有区别
     * @return
     */
    public static FriendProfile getFriendProfileBy(String identify){
        // The friend list is checked first. On a miss, identify must not be null because equals is
        // called on it. The current user gets a new profile named by nickname or identifier, and
        // anyone else falls back to group members, which can return null.
        FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(identify);
        if(friendProfile == null){
            if(identify.equals(UserInfo.getInstance().getId())){
                friendProfile = new FriendProfile();
                friendProfile.setIdentifier(identify);
                String niceName = UserInfo.getInstance().getNicName();
                friendProfile.setName(TextUtils.isEmpty(niceName) ?identify : niceName);
                LogUtils.d("FridendProfile"," is myself: niceName="+niceName+" id="+identify);
            }else{
                friendProfile = GroupMemberInfo.getInstance().getProfile(identify);
            }
        }
        return friendProfile;
    }

    /**
     * This looks up by custom user id in the friend list only, with no self or group member
     * fallback.
     */
    public static FriendProfile getFriendProfileByCustomId(String customUserId){
        return FriendshipInfo.getInstance().getProfileByCustomUserid(customUserId);
    }
}

/*
 * Writes cached users through LitePal, keyed on hsxuserid: replace all, delete one, or upsert.
 */
package net.synero.chatinsea.dao;

import java.util.List;

import org.litepal.crud.DataSupport;

public class UserInfoDaoHelper {
    public static void saveUserInfo2Db(List<UserInfo> userInfoLIst) {
        // Clears the table first, so afterwards it holds exactly the given list; an empty list
        // leaves it empty.
        DataSupport.deleteAll(UserInfo.class);
        DataSupport.saveAll(userInfoLIst);
    }

    public static void deleteUserInfoByHsxId(String hsxUserId) {
        DataSupport.deleteAll(UserInfo.class,"hsxuserid = ?",hsxUserId);
    }

    public static void addSingleUserInfo(UserInfo userInfo) {
        // Updates the row with the same user id, else inserts.
        userInfo.saveOrUpdate("hsxuserid = ?",""+userInfo.getHsxUserId());
    }

    public static void addSomeUserInfo(List<UserInfo> userInfoList) {
        for (UserInfo userInfo : userInfoList) {
            userInfo.saveOrUpdate("hsxuserid = ?",""+userInfo.getHsxUserId());
        }
    }
}

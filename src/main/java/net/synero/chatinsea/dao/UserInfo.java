/*
 * LitePal model for one cached user: an IM id, the numeric user id that the helper uses as the row
 * key, a nickname and a gender.
 */
package net.synero.chatinsea.dao;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class UserInfo extends DataSupport {

    private String imId; // IM用户Id
    private int hsxUserId; // hsx用户Id

    private String nickName;


    /**
     * The database column defaults to 1, but a new Java object still holds 0 here until set.
     */
    @Column(defaultValue = "1")
    private int userGender;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public int getHsxUserId() {
        return hsxUserId;
    }

    public void setHsxUserId(int hsxUserId) {
        this.hsxUserId = hsxUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserGender() {
        return userGender;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }
}

/*
 * Keeps the sea module's local user table and related preferences in step with the IM account. A
 * boolean preference under DEFAULT_INIT reads true until saveUserInfo2Db has written the current
 * user and friends through UserInfoDaoHelper; logout sets it back to true. creatSeaIntent builds
 * the sea screen's launch intent from stored login values and saves the land or sea network state.
 * isUserNetStateChange later compares that saved state with the live one.
 */
package com.synero.strongim.sea;

import android.content.Context;
import android.content.Intent;

import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.contacts.sort.FriendInfoSort;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.NetUtil;
import com.synero.strongim.util.SharePreferenceUtil;
import com.tencent.qcloud.timchat.model.FriendProfile;

import java.util.ArrayList;

import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.UserInfo;
import net.synero.chatinsea.dao.UserInfoDaoHelper;
import net.synero.chatinsea.service.MsgReceiveService;

/**
 * 北斗海上的数据库
 */

public class SeaDB {
    private static final String TAG = SeaDB.class.getSimpleName();

    /**
     * Preference key whose true value, the default when unset, means a full import is still
     * needed.
     */
    public static final String DEFAULT_INIT  = "HAS_ALL_DATA_INSERT";


    /**
     * Builds the list with the current user first, then each friend whose parsed id differs from
     * the current user's.
     */
    public void saveUserInfo2Db() {
        LogUtils.d(TAG, "全量导入数据");
        ArrayList<UserInfo> userInfoList = new ArrayList<>();
        UserInfo userInfo = new UserInfo();
        // Stays -1 when the custom user id is not an integer, for example "abc".
        int myselfUserid = -1;
        try {
            myselfUserid = Integer.parseInt(com.tencent.qcloud.timchat.model.UserInfo.getInstance().getCustomUserid());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "ID 转换错误 id=" + com.tencent.qcloud.timchat.model.UserInfo.getInstance().getCustomUserid());
        }
        userInfo.setHsxUserId(myselfUserid);
        userInfo.setNickName(com.tencent.qcloud.timchat.model.UserInfo.getInstance().getNicName());
        userInfo.setImId(IMUtil.identifyToUsername(com.tencent.qcloud.timchat.model.UserInfo.getInstance().getId()));
        // Gender 0 stays 0; any other value becomes 1.
        userInfo.setUserGender(com.tencent.qcloud.timchat.model.UserInfo.getInstance().getGender() == 0 ? 0 : 1);
        userInfoList.add(userInfo);
        FriendInfoSort mFriendInfoSort = new FriendInfoSort();
        ArrayList<FriendProfile> mfriendlsit =  mFriendInfoSort.getFriendsList();
        for(FriendProfile profile : mfriendlsit) {
            UserInfo mUserInfo = new UserInfo();
            int userid = -1;
            try {
                userid =  Integer.parseInt(profile.getCustomUserid());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LogUtils.d(TAG, "ID 转换错误");
            }
            // If both the user's and a friend's ids fail to parse, both are -1, so that friend is
            // skipped as well.
            if(userid == myselfUserid) {
                continue;
            }
            mUserInfo.setHsxUserId(userid);
            mUserInfo.setNickName(profile.getName());
            mUserInfo.setImId(IMUtil.identifyToUsername(profile.getIdentify()));
            // The friend's gender string "女" maps to 0 and any other string to 1.
            mUserInfo.setUserGender(profile.getGender().equals("女") ? 0 : 1);
            userInfoList.add(mUserInfo);
        }
        LogUtils.d(TAG, "新增加人员数量size=" + userInfoList.size());

        UserInfoDaoHelper.saveUserInfo2Db(userInfoList);
        setNeedAllLoad(false); // 导入完成后才标记，失败时下次重新全量导入
    }

    public void setNeedAllLoad(boolean  bool) {
        SharePreferenceUtil.getInstance().setValue(DEFAULT_INIT, bool);
    }

    /**
     * Returns true when the key has never been written.
     */
    public boolean getNeedAllLoad() {
       return SharePreferenceUtil.getInstance().getBoolean(DEFAULT_INIT, true);

    }

    /**
     * 登出北斗数据库
     */
    public void logout() {
        LogUtils.d(TAG, "数据清除");
        setNeedAllLoad(true);
        // Besides resetting the import flag, clears the receiver id used by the message service.
        MsgReceiveService.setReceiverId("");
    }

    public void  stopSeaService() {
        LogUtils.d(TAG, "停止海上消息拉取服务");
        // Only posts a stop event; stopping is left to whoever subscribes to MsgEvent.
        MsgEvent.post(new MsgEvent("stop_timed_get_message"));
    }

    public Intent creatSeaIntent(Context conText, String modelName, Class<?> cls) {
        setNetWorkStateType();
        Intent intent = new Intent(conText, cls);
        // username and imid get the same value, the stored username passed through
        // identifyToUsername; a missing preference yields "".
        intent.putExtra("username", IMUtil.identifyToUsername(SharePreferenceUtil.getInstance().getString("username", "")));
        intent.putExtra("password", SharePreferenceUtil.getInstance().getString("password", ""));
        intent.putExtra("imid", IMUtil.identifyToUsername(SharePreferenceUtil.getInstance().getString("username", "")));
        intent.putExtra("userid", SharePreferenceUtil.getInstance().getString("userid", ""));
        intent.putExtra("nickname", SharePreferenceUtil.getInstance().getString("nickname", "")); //用户的昵称
        intent.putExtra("modulename", modelName);
        return intent;
    }

    public static final String NETWORK_NAME = "NETWORK-NAME";
    public static final String NETWORK_STATE = "NETWORK-STATE";
    public static final String NETWORK_STATE_LAND = "NETWORK-STATE-LAND";
    public static final String NETWORK_STATE_SEA = "NETWORK-STATE-SEA";
    public static final String NETWORK_STATE_NULL = "NETWORK-STATE-NULL";

    /**
     * A NULL state is never saved, so the last known land or sea state survives periods without a
     * usable network.
     */
    public static void setNetWorkStateType() {
            String networState = getCurNetWorkStateType();
            if(!networState.equals(NETWORK_STATE_NULL)) {
                LogUtils.d(TAG, "保存用户海陆状态");
                SharePreferenceUtil.getInstance().setValue(NETWORK_STATE, networState);
            }
    }
    public static String getLastNetworkStateType() {
        // Returns "" when no state has been saved yet.
        return SharePreferenceUtil.getInstance().getString(NETWORK_STATE, "");
    }


    // 网络类型 0、1 为陆地网络，2 为北斗
    private static String getCurNetWorkStateType() {
        // Each check queries NetUtil again; a result of 2 fails the first two comparisons and
        // yields SEA, while 3 yields NULL.
        return NetUtil.getNetWorkState(BaseApplication.getContext()) == 0 ||
                NetUtil.getNetWorkState(BaseApplication.getContext()) == 1 ?
                        NETWORK_STATE_LAND : (NetUtil.getNetWorkState(BaseApplication.getContext())  == 2) ?
                        NETWORK_STATE_SEA : NETWORK_STATE_NULL ;

    }

    public static boolean isUserNetStateChange() {
        String networState = getCurNetWorkStateType();
        // True only when the live state is known and differs from the saved one, for example LAND
        // against a saved "" on first use.
        if(! networState.equals(NETWORK_STATE_NULL) && !networState.equals(getLastNetworkStateType())) {
            return true;
        }
        return false;
    }

}

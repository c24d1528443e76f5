// Stand-in for the IM SDK: a user's profile as the logged-in user sees it (remark and friend groups are theirs).
package com.tencent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.ImCloud;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final TIMFriendGenderType gender;
    private final Map<String, byte[]> customInfo;
    private final String remark;
    private final List<String> friendGroups;

    /** friend is the viewer's record of this user, or null when they are not friends. */
    TIMUserProfile(ImCloud.Profile p, ImCloud.Friend friend) {
        identifier = p.identifier;
        nickName = p.nick;
        faceUrl = p.faceUrl;
        gender = ImCloud.MALE.equals(p.gender) ? TIMFriendGenderType.Male
                : ImCloud.FEMALE.equals(p.gender) ? TIMFriendGenderType.Female : TIMFriendGenderType.Unknown;
        customInfo = new LinkedHashMap<>(p.custom);
        remark = friend == null ? "" : friend.remark;
        friendGroups = friend == null ? new ArrayList<String>() : new ArrayList<>(friend.groups);
    }

    /** Profiles of existing users, seen by viewer. */
    static List<TIMUserProfile> of(List<String> identifiers, String viewer) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : identifiers) {
            ImCloud.Profile p = ImCloud.get().findProfile(id);
            if (p != null) {
                list.add(new TIMUserProfile(p, ImCloud.get().friend(viewer, p.identifier)));
            }
        }
        return list;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public TIMFriendGenderType getGender() {
        return gender;
    }

    public List<String> getFriendGroups() {
        return friendGroups;
    }

    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }
}

// Stand-in for the IM SDK: group creation, invitations, details, members, receive options, group list and join requests on the stand-in cloud.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

import standin.ImCloud;

public class TIMGroupManager {
    private static TIMGroupManager instance;

    private TIMGroupListener groupListener;

    public static synchronized TIMGroupManager getInstance() {
        if (instance == null) {
            instance = new TIMGroupManager();
        }
        return instance;
    }

    /** What a new group is made of. */
    public class CreateGroupParam {
        private String groupType;
        private String groupName;
        private String introduction = "";
        private String notification = "";
        private long maxMemberNum;
        private List<TIMGroupMemberInfo> members = new ArrayList<>();

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public void setMaxMemberNum(long maxMemberNum) {
            this.maxMemberNum = maxMemberNum;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
        }
    }

    /** The logged-in user, or null after telling cb (an error callback with onError(int, String)). */
    private static String me(ErrorSink cb) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            MainThread.post(() -> cb.onError(ImCloud.ERR_NOT_LOGGED_IN, "未登录"));
        }
        return me;
    }

    private interface ErrorSink {
        void onError(int code, String desc);
    }

    /** Creates the group with the logged-in user as its owner; answers the group id. */
    public void createGroup(CreateGroupParam param, final TIMValueCallBack<String> cb) {
        String me = me(cb::onError);
        if (me == null) {
            return;
        }
        List<String> users = new ArrayList<>();
        for (TIMGroupMemberInfo m : param.members) {
            users.add(m.getUser());
        }
        try {
            ImCloud.Group g = ImCloud.get().createGroup(me, param.groupType, param.groupName, users);
            g.introduction = param.introduction;
            g.notification = param.notification;
            g.maxMembers = param.maxMemberNum;
            final String id = g.id;
            MainThread.post(() -> cb.onSuccess(id));
        } catch (ImCloud.ImError e) {
            MainThread.post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    public void inviteGroupMember(String groupId, List<String> users, final TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        String me = me(cb::onError);
        if (me == null) {
            return;
        }
        try {
            final List<TIMGroupMemberResult> results = new ArrayList<>();
            for (int i = ImCloud.get().invite(groupId, me, users).size(); i > 0; i--) {
                // Each result is an empty object with no user and no outcome, whereas the SDK's
                // invite results report, for each invited user, whether the invitation succeeded.
                results.add(new TIMGroupMemberResult());
            }
            MainThread.post(() -> cb.onSuccess(results));
        } catch (ImCloud.ImError e) {
            MainThread.post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    public void getGroupDetailInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        String me = me(cb::onError);
        if (me == null) {
            return;
        }
        try {
            final List<TIMGroupDetailInfo> list = new ArrayList<>();
            for (String id : groupIds) {
                list.add(new TIMGroupDetailInfo(ImCloud.get().group(id, me)));
            }
            MainThread.post(() -> cb.onSuccess(list));
        } catch (ImCloud.ImError e) {
            MainThread.post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        String me = me(cb::onError);
        if (me == null) {
            return;
        }
        try {
            final List<TIMGroupMemberInfo> list = new ArrayList<>();
            synchronized (ImCloud.get()) {
                for (ImCloud.Member m : ImCloud.get().group(groupId, me).members.values()) {
                    TIMGroupMemberInfo info = new TIMGroupMemberInfo();
                    info.setUser(m.identifier);
                    info.setRoleType(TIMGroupMemberRoleType.valueOf(m.role));
                    list.add(info);
                }
            }
            MainThread.post(() -> cb.onSuccess(list));
        } catch (ImCloud.ImError e) {
            MainThread.post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, final TIMCallBack cb) {
        String me = me(cb::onError);
        if (me == null) {
            return;
        }
        try {
            ImCloud.get().setReceiveOpt(groupId, me, opt.name());
            MainThread.post(cb::onSuccess);
        } catch (ImCloud.ImError e) {
            MainThread.post(() -> cb.onError(e.code, e.getMessage()));
        }
    }

    /** The logged-in user's groups, with how the user receives each one's messages. */
    public void getGroupList(final TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        String me = me(cb::onError);
        if (me == null) {
            return;
        }
        final List<TIMGroupDetailInfo> list = new ArrayList<>();
        synchronized (ImCloud.get()) {
            for (ImCloud.Group g : ImCloud.get().groupsOf(me)) {
                list.add(new TIMGroupDetailInfo(g, me));
            }
        }
        MainThread.post(() -> cb.onSuccess(list));
    }

    /** Requests to join the groups the logged-in user owns, newest first. */
    public void getGroupPendencyList(final TIMValueCallBack<List<TIMGroupPendencyItem>> cb) {
        String me = me(cb::onError);
        if (me == null) {
            return;
        }
        final List<TIMGroupPendencyItem> list = new ArrayList<>();
        for (int i = ImCloud.get().requestsTo(me, true).size(); i > 0; i--) {
            // Each item is an empty object that only counts a request, whereas the SDK's
            // pending-request items carry the group, the requesting user and the request details.
            list.add(new TIMGroupPendencyItem());
        }
        MainThread.post(() -> cb.onSuccess(list));
    }

    public void setGroupListener(TIMGroupListener listener) {
        groupListener = listener;
    }

    void changed(String groupId) {
        if (groupListener != null) {
            groupListener.onGroupChanged(groupId);
        }
    }
}

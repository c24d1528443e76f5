/*
 * Fetches pending group join requests from the IM SDK and reports the first one and the total
 * count to the view.
 */
package com.tencent.qcloud.presentation.presenter;

import com.synero.strongim.util.LogUtils;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.viewfeatures.GroupManageMessageView;

import java.util.List;

/**
 * 群管理（加群申请）逻辑
 */
public class GroupManagerPresenter {

    private static final String TAG = GroupManagerPresenter.class.getSimpleName();

    /**
     * May be null, and then results are dropped.
     */
    private GroupManageMessageView messageView;

    public GroupManagerPresenter(GroupManageMessageView view) {
        messageView = view;
    }

    /**
     * 获取最新的群管理消息，有申请时交给界面，未读数为待处理的申请数
     */
    public void getGroupManageLastMessage() {
        TIMGroupManager.getInstance().getGroupPendencyList(new TIMValueCallBack<List<TIMGroupPendencyItem>>() {
            @Override
            public void onError(int code, String desc) {
                // Errors are only logged, and the view is not told.
                LogUtils.e(TAG, "获取群管理消息失败：" + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupPendencyItem> items) {
                // An empty list produces no callback, so the view hears nothing when nothing is
                // pending. With 4 pending items it receives items.get(0) and 4.
                if (messageView != null && !items.isEmpty()) {
                    messageView.onGetGroupManageLastMessage(items.get(0), items.size());
                }
            }
        });
    }
}

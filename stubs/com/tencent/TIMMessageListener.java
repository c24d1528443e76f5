// Stand-in for the IM SDK: new messages for the logged-in user.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** Returns true when the messages were handled and need not go to the listeners added later. */
    boolean onNewMessages(List<TIMMessage> msgs);
}

/*
 * Connects a chat screen to message storage and network sending. sendMessage saves the text
 * through the model to get a database id, then passes that id to a new SendMsg with this presenter
 * as callback. Each callback later gets the id back, writes the outcome onto the stored row and
 * tells the view, which may be null by then. The other helpers read a ChatListItemBean and use its
 * isSend flag to pick whose id, gender or name applies. onDestroy releases the latest SendMsg
 * before the base teardown.
 */
package net.synero.chatinsea.chat.chat;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

import net.synero.chatinsea.base.mvpbase.presenter.BasePresenterImpl;
import net.synero.chatinsea.callback.SendMsgCallback;
import net.synero.chatinsea.chat.chatlist.ChatListItemBean;
import net.synero.chatinsea.dao.Message;
import net.synero.chatinsea.net.SendMsg;

public class ChatPresenter extends BasePresenterImpl<ChatView, ChatModel> implements SendMsgCallback {

    /**
     * Each sendMessage call replaces this with a fresh instance, and onDestroy releases whichever
     * one is held.
     */
    private SendMsg mSendMsg;

    public ChatPresenter() {
        attachModel(new ChatModel());

    }

    public List<Message> getChatMessageList(String conversationId, String userId, int limit, int offset){
        return mModel.getChatMessageList(conversationId,userId,limit,offset);
    }

    /**
     * When isSend is false the item's ids are swapped, so its receiver becomes the sender. The
     * message is saved before sending so its id can tag the callbacks. It is returned at once,
     * before any network result.
     */
    public Message sendMessage(Context context,ChatListItemBean chatItemBean, String msg) {
        int senderId,receicerId;
        if (chatItemBean.isSend){
            receicerId =chatItemBean.receicerId;
            senderId =  chatItemBean.senderId;
        }
        else {
            receicerId =  chatItemBean.senderId;
            senderId =chatItemBean.receicerId;
        }
        Message message = mModel.saveMessage2Db(receicerId,senderId, msg, chatItemBean.conversationId);
        mSendMsg  = new SendMsg(context, this);
        mSendMsg.sendMessage(senderId,receicerId, msg,message.getId());
        return message;
    }

    /**
     * Any non-zero gender code counts as male. The sender's code is read when isSend is true,
     * otherwise the receiver's.
     */
    public boolean getMyChatItemGenderIsMale(ChatListItemBean chatItemBean){
        boolean genderIsMale = false;
        if (chatItemBean.isSend){
            if (chatItemBean.senderGender!=0){
                genderIsMale=true;
            }
        }else {
            if (chatItemBean.receiverGender!=0) {
                genderIsMale=true;
            }
        }
        return genderIsMale;
    }

    /**
     * Same non-zero rule, but reads the opposite side from getMyChatItemGenderIsMale.
     */
    public boolean getFriendChatItemGenderIsMale(ChatListItemBean chatItemBean){
        boolean genderIsMale=false;
        if (chatItemBean.isSend){
            if (chatItemBean.receiverGender!=0){
                genderIsMale=true;
            }
        }else {
            if (chatItemBean.senderGender!=0){
                genderIsMale=true;
            }
        }
        return genderIsMale;
    }


    /**
     * Falls back to the numeric id when the name is null or empty. For example, an empty
     * receiverName with receicerId 42 gives "42", because appending an int to a String converts
     * it.
     */
    public String getTitleText(ChatListItemBean chatItemBean){
            String name="";
            if (chatItemBean.isSend){
                if (TextUtils.isEmpty(chatItemBean.receiverName)){
                    name +=chatItemBean.receicerId;
                }else {
                    name +=chatItemBean.receiverName;
                }
            }else {
                if (TextUtils.isEmpty(chatItemBean.senderName)){
                    name +=chatItemBean.senderId;
                }else {
                    name +=chatItemBean.senderName;
                }
            }
            return name;
    }

    /**
     * The window token is null when the view is not attached, and the overload then does nothing.
     */
    public void hideKeyboard(View view) {
        hideKeyboard(view.getWindowToken(),view.getContext());
    }

    /**
     * Returns true only for a touch outside an EditText, and the strict comparisons count the
     * border as outside. Example: an EditText at left 0, top 1000, sized 1080 by 120 px spans y
     * 1000 to 1120, so a touch at y 900 gives true. Null or non-EditText views give false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token,Context mContext) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void updateMessage2Read(String conversationId) {
        mModel.updateMessage(conversationId);
    }

    /**
     * The old row is deleted and its content goes through sendMessage as a new row with a new id.
     * The view then swaps the item at position for it.
     */
    public void refreshDbAndMsgList(Context context,ChatListItemBean chatListItemBean,int position, Message message) {
        message.delete();
        Message newMessage = sendMessage(context,chatListItemBean,message.getContent());
        mView.removeMessageAndAddNewMessage(position,newMessage);
    }

    /**
     * Only logs; nothing is stored at this stage.
     */
    @Override
    public void onCheckWifiStrength(long msgid) {
        Log.e("TAG","onCheckWifiStrength");
    }

    @Override
    public void requstWifiInterfaceFailed(long msgid) {
        Log.e("TAG","requstWifiInterfaceFailed"+msgid);
        // Status 2 marks the row failed, which the adapter shows with the failure icon, and the
        // fixed text is saved with it.
        mModel.updateMessageStatu("请求Wifi信号强度失败！",msgid, 2);
        // The view may already be detached, so it is checked before every use.
        if (mView!=null){
            mView.requstWifiInterfaceFailed();
        }
    }

    @Override
    public void onWifiStrengthNotSatisfy(long msgid) {
        Log.e("TAG","onWifiStrengthNotSatisfy");
        mModel.updateMessageStatu("信号强度不满足",msgid, 2);
        if (mView!=null){
            mView.onWifiStrengthNotSatisfy();
        }
    }

    @Override
    public void onRequestWaittingTime(long msgid) {
        Log.e("TAG","onRequestWaittingTime");
    }

    @Override
    public void requestWaittingTimeInterfaceFailed(String errorMsg, long msgid) {
        Log.e("TAG","requestWaittingTimeInterfaceFailed"+errorMsg);
        mModel.updateMessageStatu(errorMsg,msgid, 2);
        if (mView!=null){
            mView.requestWaittingTimeInterfaceFailed(errorMsg);
        }
    }

    /**
     * Only forwards the wait time; the stored status is left as it was.
     */
    @Override
    public void msgSendNeedWaittingTime(int time, long msgid) {
        Log.e("TAG","msgSendNeedWaittingTime"+time);
        if (mView!=null){
            mView.msgSendNeedWaittingTime(time);
        }
    }

    @Override
    public void onMsgSendFailed(String errorMsg, long msgid) {
        Log.e("TAG","onMsgSendFailed"+errorMsg);
        mModel.updateMessageStatu(errorMsg,msgid, 2);
        if (mView!=null){
            mView.msgSendFailed();
        }
    }

    @Override
    public void onMsgSendSuccess(long msgid) {
        Log.e("TAG","onMsgSendSuccess");
        // Status 0 with empty text marks the row sent, which hides both the spinner and the
        // failure icon in the adapter.
        mModel.updateMessageStatu("",msgid, 0);
        if (mView!=null){
            mView.msgSendSuccess();
        }
    }

    @Override
    public void onDestroy() {
        if (mSendMsg!=null){
            mSendMsg.onDestroy();
        }
        super.onDestroy();
    }
}

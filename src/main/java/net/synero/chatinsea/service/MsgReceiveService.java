package net.synero.chatinsea.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.synero.chatinsea.callback.JBodyHexCallback;
import net.synero.chatinsea.callback.SendMsgCallback;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.Message;
import net.synero.chatinsea.net.SendMsg;
import net.synero.chatinsea.util.AndroidUtil;
import net.synero.chatinsea.util.HexStringUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * 服务器消息拉取服务
 */
public class MsgReceiveService extends Service implements SendMsgCallback {

    /**
     * Seconds between the end of one poll and the start of the next.
     */
    private static final int DELAY = 5;
    /**
     * 消息接收者id
     */
    private static String mReceiverId = "";
    /**
     * 设置消息接收者id
     *
     * @param receiverId
     */
    public static void setReceiverId(String receiverId) {
        // A different id clears the flag, so a 404 for the new id triggers a new flag send;
        // setting the same id keeps the flag.
        if (!receiverId.equals(mReceiverId)) {
            isSendLoginFlagMsg = false;
        }
        mReceiverId = receiverId;
    }

    /**
     * 是否已经发消息
     */
    private static boolean isSendLoginFlagMsg = false;

    /**
     * 重置此开关
     */
    public static void resetSendLoginFlag() {
        // Lets the app allow one more flag send for the current id on the next 404.
        isSendLoginFlagMsg = false;
    }

    /**
     * 服务器消息拉取地址
     */
    private static final String URL_GETMESSAGE = "/bds/t/msg/getMsg";
    /**
     * 传输类 key
     */
    public final static String KEY_MSG = "Key_msg";
    /**
     * 计时结束标记，用于控制生命周期
     */
    private static boolean isFinished = false;
    /**
     * 消息拉取定时器
     */
    private Timer mMessageRequestTimer;
    /**
     * 已排定、尚未执行的拉取任务
     */
    private TimerTask mMessageRequestTask;
    /**
     * 消息拉取网络地址
     */
    private String mRootIp = "http://chat-relay.example:50001";

    /**
     * 发送消息工具类
     */
    private SendMsg mSendMsg;
    /**
     * 消息拉取失败时是否提示
     */
    private boolean mIsShowMessageGetFailed = true;

    /**
     * Acquired once in onCreate and released in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;

    @Override
    public void onCreate() {
        Log.e("TAG", "MsgReceiveService  onCreate");
        super.onCreate();
        // stopSelf only requests the stop, so the rest of onCreate still runs. Polls then just
        // reschedule until onDestroy sets isFinished.
        if (TextUtils.isEmpty(mReceiverId)) {
            stopSelf();
        }
        // isFinished is static, so it must be cleared here for a new instance after an earlier
        // instance set it in onDestroy.
        isFinished = false;
        String newIp = AndroidUtil.getMetaValue(this, "hsx_root_ip");
        if (!TextUtils.isEmpty(newIp)) {
            mRootIp = newIp;
        }
        MsgEvent.register(this);
        startMessageTimedRequest();
        acquireWakeLock();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command turns failure toasts back on, undoing
        // "stop_show_notice_message_get_failed".
        mIsShowMessageGetFailed = true;
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOnMainThread(MsgEvent msgEvent) {
        // Ops are matched as exact strings, including the spelling "retart_timed_get_message";
        // unknown ops are ignored.
        String op = msgEvent.getOp();
        if (op.equals("retart_timed_get_message")) {
            startMessageTimedRequest();
        } else if (op.equals("stop_timed_get_message")) {
            stopSelf();
        } else if (op.equals("stop_show_notice_message_get_failed")) {
            mIsShowMessageGetFailed = false;
        }
    }

    /**
     * 开始消息拉取定时器
     */
    private synchronized void startMessageTimedRequest() {
        // Synchronized with the block in onDestroy, which decides whether a task may still be
        // scheduled.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                //拉取消息
                requestMessage();
            }
        };
        if (mMessageRequestTimer == null) {
            mMessageRequestTimer = new Timer();
        }
        if (!isFinished) {
            // Each poll schedules only the next one, a single 5 s one-shot task (DELAY * 1000 ms),
            // so polling is a chain, not a fixed rate. A task still waiting is cancelled first, so
            // a "retart_timed_get_message" event restarts the chain instead of adding a second.
            if (mMessageRequestTask != null) {
                mMessageRequestTask.cancel();
            }
            mMessageRequestTask = task;
            mMessageRequestTimer.schedule(task, DELAY * 1000);
        }
    }

    /**
     * 消息请求
     */
    private void requestMessage() {
        // With no receiver id, nothing is sent and the chain keeps ticking, checking again after
        // DELAY seconds.
        if (TextUtils.isEmpty(mReceiverId)) {
            Log.e("TAG", "=========接收者为ID为空");
            startMessageTimedRequest();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("t", "255")
                    .add("imei", AndroidUtil.getIMEI(MsgReceiveService.this))
                    .add("userId", mReceiverId)
                    .build();
            FormBody formBody = builder.build();
            Request request = new Request.Builder()
                    .url(mRootIp + URL_GETMESSAGE)
                    .tag(MsgReceiveService.this)
                    .post(formBody)
                    .build();

            OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new JBodyHexCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    e.printStackTrace();
                    if (mIsShowMessageGetFailed) {
                        Toast.makeText(MsgReceiveService.this, "消息拉取失败，请检查wifi", Toast.LENGTH_SHORT).show();
                    }
                    startMessageTimedRequest();
                }

                @Override
                public void onResult(Call call, int code, String response) {
                    // The next poll is scheduled before the body is handled, so an exception in
                    // dealResult does not break the chain.
                    startMessageTimedRequest();
                    switch (code) {
                        case 200:
                            //成功
                            dealResult(response);
                            break;
                        case 404:
                            // A 404 sends the flag message only while the static flag is false;
                            // the flag stays set until setReceiverId changes the id or
                            // resetSendLoginFlag is called.
                            if (!isSendLoginFlagMsg) {
                                isSendLoginFlagMsg = true;
                                sendLoginFlagMsg();
                            }
                            break;
                        case 400:
                            //参数错误
                            Toast.makeText(MsgReceiveService.this, "参数错误", Toast.LENGTH_SHORT).show();
                            break;
                        case 401:
                            //未授权
                            MsgEvent.post(new MsgEvent("get_message_no_auth"));
                            break;
                        default:
                            break;
                    }
                }

            });
        }
    }

    /**
     * 登录flag消息发送次数
     */
    private int mRetryTime;

    /**
     * Sends an empty text from the receiver id to id 999 through SendMsg, with this service as its
     * callback. Every failure callback calls this again.
     */
    private void sendLoginFlagMsg() {
        Log.e("TAG", "===========sendLoginFlagMsg");
        // The first three calls send; the fourth and later only log, until onMsgSendSuccess resets
        // the counter to 0.
        mRetryTime ++;
        if (mRetryTime > 3) {
            Log.e("TAG", "已经发送3次登录状态信息消息失败！");
        } else {
            if (mSendMsg == null) {
                mSendMsg = new SendMsg(this, this);
            }
            int receiverId = -1;
            try {
                // A non-numeric id leaves -1 and skips the send, but the attempt is still counted.
                receiverId = Integer.parseInt(mReceiverId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (receiverId != -1) {
                // msgId 0 marks this send, so onMsgSendSuccess can recognise it. With empty text
                // the payload is just the 11-byte header.
                mSendMsg.sendMessage(receiverId,999,"",0);
            }
        }
    }

    /**
     * 处理消息数据
     *
     * @param result
     */
    private void dealResult(String result) {
        Message message = new Message();
        // Needs at least the 11-byte header that createSendMsgHexData writes. Bytes 1 to 4 are the
        // receiver, 5 to 8 the sender, byte 9 is read as senderType and byte 10 as receiverType.
        // For example, a 13-byte payload gives 2 bytes of GBK content.
        byte[] chatMstBytes = HexStringUtil.hexStringToBytes(result);
        if (chatMstBytes == null || chatMstBytes.length < 11) {
            Log.e("TAG", "=========消息数据长度不足");
            return;
        }
        byte flag = chatMstBytes[0];
        message.setReceiverId(HexStringUtil.bytesToInt(HexStringUtil.byteCut(chatMstBytes, 1, 4)));
        message.setSenderId(HexStringUtil.bytesToInt(HexStringUtil.byteCut(chatMstBytes, 5, 4)));
        message.setSenderType(HexStringUtil.bytesToInt(HexStringUtil.byteCut(chatMstBytes, 9, 1)));
        message.setReceiverType(HexStringUtil.bytesToInt(HexStringUtil.byteCut(chatMstBytes, 10, 1)));
        message.setContent(new String(HexStringUtil.byteCut(chatMstBytes, 11, chatMstBytes.length - 11), Charset.forName("gbk")));
        message.setSend(false);
        message.setRead(false);
        message.setTime(new Date());

        // Reuses the conversation id of any stored message between the two ids in either
        // direction. Otherwise it starts a new conversation with a random UUID.
        String conversionId = existConversation("" + message.getReceiverId(), "" + message.getSenderId());
        if (TextUtils.isEmpty(conversionId)) {
            //创建新的会话
            message.setConversationId(UUID.randomUUID().toString());
        } else {
            message.setConversationId(conversionId);
        }

        // Saved before the event is posted, so subscribers can already find it in the database.
        message.save();
        MsgEvent msgEvent = new MsgEvent("get_message");
        msgEvent.put(KEY_MSG, message);
        MsgEvent.post(msgEvent);
    }

    @Override
    public void onDestroy() {
        Log.e("TAG", "MsgReceiveService onDestroy");
        // The timer is always created in onCreate, so it is non-null here. Both under the lock of
        // startMessageTimedRequest, so no task is scheduled on the cancelled timer.
        synchronized (this) {
            isFinished = true;
            mMessageRequestTimer.cancel();
        }
        MsgEvent.unregister(this);
        releaseWakeLock();
        // Cancels any poll request still in flight, which is tagged with this service.
        OkHttpUtils.getInstance().cancelTag(this);
        if (mSendMsg != null) {
            // Also cancels the tagged requests of a flag send still in progress.
            mSendMsg.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 判断是否存在当前会话
     *
     * @param receiverId
     * @param senderId
     * @return
     */
    private String existConversation(String receiverId, String senderId) {
        // The second clause swaps the roles, so messages sent in either direction between the two
        // ids match.
        List<Message> messageList = DataSupport.where("(receiverid = ? and senderid =  ?) or (senderid = ? and receiverid = ?)",
                receiverId, senderId, receiverId, senderId).find(Message.class);
        if (messageList == null || messageList.size() == 0) {
            return null;
        } else {
            // Takes the first match; all messages of one pair are expected to share the same
            // conversation id.
            return messageList.get(0).getConversationId();
        }
    }

    /**
     * 获取wakeclock
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // SCREEN_DIM_WAKE_LOCK keeps the CPU running and the screen on, dimmed, while held, so
            // polling continues. The null check means at most one lock is made per instance.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
            mWakeLock.acquire();
        }
    }

    /**
     * 释放wakeclock
     */
    private void releaseWakeLock() {
        // Checking isHeld avoids the runtime exception Android throws when releasing a lock that
        // is not held.
        if (null != mWakeLock && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * 发送消息辅助处理
     */
    @Override
    public void onCheckWifiStrength(long msgid) {

    }

    @Override
    public void requstWifiInterfaceFailed(long msgid) {
        // Each failure of the flag send triggers another attempt, bounded by mRetryTime.
        sendLoginFlagMsg();
    }

    @Override
    public void onWifiStrengthNotSatisfy(long msgid) {
        sendLoginFlagMsg();
    }

    @Override
    public void onRequestWaittingTime(long msgid) {

    }

    @Override
    public void requestWaittingTimeInterfaceFailed(String msg, long msgid) {
        sendLoginFlagMsg();
    }

    @Override
    public void msgSendNeedWaittingTime(int waittingTime, long msgid) {

    }

    @Override
    public void onMsgSendFailed(String msg, long msgid) {
        sendLoginFlagMsg();
    }

    @Override
    public void onMsgSendSuccess(long msgid) {
        // Success resets the counter, so a later 404 flow gets three fresh attempts.
        mRetryTime = 0;
        // Only the flag send uses msgId 0, so only it posts "send_insea_flag_success".
        if(msgid == 0){
            MsgEvent.post(new MsgEvent("send_insea_flag_success"));
        }
        if (mSendMsg != null) {
            // Cancels leftover tagged requests; the SendMsg instance is kept and reused for the
            // next flag send.
            mSendMsg.onDestroy();
        }
    }
}

/*
 * Sends one outgoing item, either a text message or ready-made hex supply data, through a chain of
 * three HTTP requests: a signal-details GET, a waiting-time GET, then a form POST to the send
 * endpoint. Each request starts only from the success callback of the one before it. The public
 * entry methods just store the item in instance fields and start the chain, so those fields are
 * shared state that every later step reads. An instance should therefore carry one send at a time.
 * Every outcome is reported to the SendMsgCallback with the stored msgId.
 */
package net.synero.chatinsea.net;

import android.content.Context;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.nio.charset.Charset;

import net.synero.chatinsea.callback.JCallback;
import net.synero.chatinsea.callback.SendMsgCallback;
import net.synero.chatinsea.util.AndroidUtil;
import net.synero.chatinsea.util.HexStringUtil;
import net.synero.chatinsea.util.NetUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 北斗消息发送
 */
public class SendMsg {

    /**
     * 当前发送的消息为信息
     */
    public static final int FLAG_MSG = 31;
    /**
     * 当前发送的消息为设备补给
     */
    public static final int FLAG_SUPPLY = 32;

    /**
     * 检测wifi强度
     */
    private static final String URL_CHECKWIFI = "/bds/t/beidouinfo/getSignalDetails";

    /**
     * 发送消息首先要请求北斗发送的等待时间，单位s
     */
    private static final String URL_REQUEST_WAITTING_TIME = "/bds/t/beidouinfo/getWaitTime";

    /**
     * 发送消息
     */
    private static final String URL_SENDMSG = "/bds/t/msg/sendMsg";
    /**
     * 当前所发消息内容
     */
    private String mMsg;
    /**
     * 发送方id
     */
    private int mSenderId;
    /**
     * 接收方id
     */
    private int mReceiverId;
    /**
     * 消息类型
     */
    private int mFlag = FLAG_MSG;
    /**
     * 消息发送根网络地址
     */
    private String mRootIp = "http://chat-relay.example:50001";
    /**
     * 消息id
     */
    private long mMsgId;
    /**
     * 设备补给十六进制数据
     */
    private String mHexSupplyData = "";


    /**
     * Used only to read the device IMEI when the POST form is built.
     */
    private Context mContext;

    /**
     * May be null; every notification below is guarded, so a null callback just makes the chain
     * silent.
     */
    private SendMsgCallback mSendMsgCallback;

    /**
     * 构造函数
     *
     * @param context         上下文
     * @param sendMsgCallback 消息发送回调
     */
    public SendMsg(Context context, SendMsgCallback sendMsgCallback) {
        // Empty defaults mean msgSend reads "" rather than null from any payload field the current
        // entry method did not set.
        mMsg = "";
        mHexSupplyData = "";
        mContext = context;
        mSendMsgCallback = sendMsgCallback;
        // A non-empty manifest meta-data value "hsx_root_ip" replaces the default base. Every
        // endpoint path starts with "/" and is appended directly, so the value should be a scheme,
        // host and port with no trailing slash.
        String newIp = AndroidUtil.getMetaValue(context, "hsx_root_ip");
        if (!TextUtils.isEmpty(newIp)) {
            mRootIp = newIp;
        }
    }

    /**
     * 发送消息
     *
     * @param senderId   消息发送者id
     * @param receiverId 消息接收者id
     * @param msg        消息内容
     * @param msgId      消息本地存储id
     */
    public void sendMessage(int senderId, int receiverId, String msg, long msgId) {
        // The msgId given here is echoed back in every callback of this chain, which lets the
        // caller match results to its stored message.
        mFlag = FLAG_MSG;
        mSenderId = senderId;
        mReceiverId = receiverId;
        mMsg = msg;
        mMsgId = msgId;
        checkWifiStrength();
    }

    /**
     * 发送设备补给
     *
     * @param senderId      消息发送者id
     * @param hexSupplyData 补给十六进制数据
     */
    public void sendSupply(int senderId, String hexSupplyData) {
        // sendMessage sets mFlag back to FLAG_MSG, so a later text on the same instance is packed.
        mFlag = FLAG_SUPPLY;
        // sendSupply sets neither mMsgId nor mReceiverId, so its callbacks report the msgId of the
        // previous sendMessage on this instance, or 0 on a fresh one.
        mSenderId = senderId;
        mHexSupplyData = hexSupplyData;
        checkWifiStrength();
    }


    /**
     * 检测wifi强度
     */
    private void checkWifiStrength() {
        // Tells the caller that the first of the three steps has begun, before any network work.
        if (mSendMsgCallback != null) {
            mSendMsgCallback.onCheckWifiStrength(mMsgId);
        }
        // Tagged with this instance so that onDestroy can cancel it while it is in flight.
        OkHttpUtils.get()
                .tag(this)
                .url(mRootIp + URL_CHECKWIFI)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure ends the chain here; the caller's callback decides
                        // whether to retry.
                        e.printStackTrace();
                        if (mSendMsgCallback != null) {
                            mSendMsgCallback.requstWifiInterfaceFailed(mMsgId);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // NetUtil.isBeidouConnected judges the response body. Only a true result
                        // moves on to the waiting-time request; otherwise the chain ends with
                        // onWifiStrengthNotSatisfy.
                        if (NetUtil.isBeidouConnected(response)) {
                            requestWaittingTime();
                        } else {
                            if (mSendMsgCallback != null) {
                                mSendMsgCallback.onWifiStrengthNotSatisfy(mMsgId);
                            }
                        }
                    }
                });
    }

    /**
     * 请求北斗发送的等待时间 结果的单位是秒
     */
    private void requestWaittingTime() {
        if (mSendMsgCallback != null) {
            mSendMsgCallback.onRequestWaittingTime(mMsgId);
        }
        OkHttpUtils.get()
                .tag(this)
                .url(mRootIp + URL_REQUEST_WAITTING_TIME)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (mSendMsgCallback != null) {
                            mSendMsgCallback.requestWaittingTimeInterfaceFailed("获取等待时间出错，请检查wifi", mMsgId);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The body must be a bare decimal integer of seconds. "12" gives
                            // msgSend(12) and "0" also proceeds. "-1" is reported as an abnormal
                            // value. " 12" or "12s" throws NumberFormatException and is reported
                            // as a parse error.
                            int waittingTime = Integer.parseInt(response);
                            if (waittingTime < 0) {
                                if (mSendMsgCallback != null) {
                                    mSendMsgCallback.requestWaittingTimeInterfaceFailed("等待时间数值异常！", mMsgId);
                                }
                            } else {
                                // The waiting time is only handed to the callback; msgSend does
                                // not delay the POST, so any waiting is up to the caller.
                                msgSend(waittingTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mSendMsgCallback != null) {
                                mSendMsgCallback.requestWaittingTimeInterfaceFailed("数据解析出错", mMsgId);
                            }
                        }
                    }
                });
    }


    /**
     * 消息发送
     *
     * @param waittingTime 等待时间
     */
    private void msgSend(int waittingTime) {
        if (mSendMsgCallback != null) {
            mSendMsgCallback.msgSendNeedWaittingTime(waittingTime, mMsgId);
        }
        String hexBodyStr = "";
        if (mFlag == FLAG_MSG) {
            // Text is packed into the binary header format with sender and receiver types both 1.
            // Supply data is already hex and is sent unchanged.
            hexBodyStr = createSendMsgHexData(mFlag, mReceiverId, mSenderId, 1, 1, mMsg);
        } else if (mFlag == FLAG_SUPPLY) {
            hexBodyStr = mHexSupplyData;
        }

        // Form fields: a fixed "t" value, the device IMEI, the sender id as a decimal string, and
        // the hex payload.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("t", "255")
                .add("imei", AndroidUtil.getIMEI(mContext))
                .add("userId", "" + mSenderId)
                .add("data", hexBodyStr)
                .build();
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(mRootIp + URL_SENDMSG)
                .post(formBody)
                .build();

        // Enqueued on the shared OkHttp client directly. JCallback's onResult receives the HTTP
        // status code, so the switch below can branch on it.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new JCallback() {
            @Override
            public void onError(Call call, Exception e) {
                e.printStackTrace();
                if (mSendMsgCallback != null) {
                    mSendMsgCallback.onMsgSendFailed("当前发送失败，请检查Wifi或重试！", mMsgId);
                }
            }

            @Override
            public void onResult(Call call, int code, String response) {
                // Only 200 counts as success. 400, 401 and 503 get specific failure texts, every
                // other status gets "unknown error", and transport failures arrive in onError
                // instead.
                switch (code) {
                    case 200:
                        //成功
                        if (mSendMsgCallback != null) {
                            mSendMsgCallback.onMsgSendSuccess(mMsgId);
                        }
                        break;
                    case 400:
                        //参数错误
                        if (mSendMsgCallback != null) {
                            mSendMsgCallback.onMsgSendFailed("参数错误", mMsgId);
                        }
                        break;
                    case 401:
                        //未授权
                        if (mSendMsgCallback != null) {
                            mSendMsgCallback.onMsgSendFailed("未授权", mMsgId);
                        }
                        break;
                    case 503:
                        //队列已满，稍后再试
                        if (mSendMsgCallback != null) {
                            mSendMsgCallback.onMsgSendFailed("队列已满，稍后再试", mMsgId);
                        }
                        break;
                    default:
                        if (mSendMsgCallback != null) {
                            mSendMsgCallback.onMsgSendFailed("未知错误", mMsgId);
                        }
                        break;
                }
            }

        });
    }


    /**
     * 生成发送信息内容的十六进制数据字符串
     *
     * @param flag       消息分类，1 字节
     * @param receiverId 接收者 ID，4 字节
     * @param senderId   发送者 ID，4 字节
     * @param fromType   发送者类型，1 字节
     * @param toType     接收者类型，1 字节
     * @param msg        发送的内容
     * @return 十六进制字符串
     */

    public static String createSendMsgHexData(int flag, int receiverId, int senderId, int fromType, int toType, String msg) {
        // Builds an 11-byte header: flag (1), receiverId (4), senderId (4), then toType and
        // fromType (1 each, in that merge order), followed by the GBK text. For example, flag 31
        // with msg "ok" gives 11 + 2 = 13 bytes; each Chinese character adds 2 bytes in GBK.
        byte flagbyte = HexStringUtil.intToByte(flag);
        byte recIdBytes[] = HexStringUtil.intToByteArray(receiverId, 4);
        byte sdIdBytes[] = HexStringUtil.intToByteArray(senderId, 4);
        byte fromByte = HexStringUtil.intToByte(fromType);
        byte toByte = HexStringUtil.intToByte(toType);
        // GBK is the charset the receiving side in dealResult uses to decode content, so both ends
        // must agree on it.
        byte[] msgBytes = msg.getBytes(Charset.forName("gbk"));

        byte[] bytes = HexStringUtil.mergeByteArrays(new byte[]{flagbyte}, recIdBytes, sdIdBytes, new byte[]{toByte}, new byte[]{fromByte}, msgBytes);
        return HexStringUtil.bytesToHexString(bytes);
    }


    /**
     * 销毁时取消所有请求
     */
    public void onDestroy() {
        // Cancels the in-flight OkHttpUtils requests tagged with this instance. Call it when the
        // owner goes away so that callbacks do not fire into a dead screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}

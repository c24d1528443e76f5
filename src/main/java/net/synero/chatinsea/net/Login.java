/*
 * Runs a login as a chain of asynchronous HTTP steps, each started from the previous step's
 * callback: query signal status, ask for the wait time (counting down and asking again while it is
 * within the limit), post hex-encoded credentials, then poll for the auth reply every 5 seconds
 * for up to 90 seconds. Nothing is returned; progress and each failure are reported through the
 * LoginCallback, which every step checks for null. Username, password and the poll counter are
 * instance fields the steps share, set by login before the chain starts. destroy stops both timers
 * and the requests tagged with this instance.
 */
package net.synero.chatinsea.net;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.utils.Platform;

import java.util.Timer;
import java.util.TimerTask;

import net.synero.chatinsea.callback.JBodyHexCallback;
import net.synero.chatinsea.callback.JCallback;
import net.synero.chatinsea.callback.LoginCallback;
import net.synero.chatinsea.util.AndroidUtil;
import net.synero.chatinsea.util.HexStringUtil;
import net.synero.chatinsea.util.NetUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * 登录流程
 * 获取北斗设备信号强度
 * 获取北斗设备短信提交最短等待时间
 * 登录提交信息
 * 循环判断授权结果
 */
public class Login {

    /**
     * Counted against the summed poll delays, not wall time: with 5-second retries the 19th 404
     * brings the total to 95, which is over 90, so 18 retries are scheduled before the timeout
     * failure.
     */
    private static final int OVERTIME_AUTH_RESPONSE = 90; // 未得到授权回复最长时间 90s
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String TAG = "TAG";

    /**
     * These paths are appended to mRootIp for each request.
     */
    private static final String URL_CHECKWIFI = "/bds/t/beidouinfo/getSignalDetails";
    private static final String URL_AUTH_RESPONSE = "/bds/t/auth/getAuthResponse";
    private static final String URL_REQUEST_WAITTING_TIME = "/bds/t/beidouinfo/getWaitTime";
    private static final String URL_SEND_LOGIN = "/bds/t/auth/sendLogin";

    /**
     * Default server root, replaced in the constructor by the manifest meta-data hsx_root_ip when
     * that is non-empty, or later by setRootIp.
     */
    private String mRootIp = "http://www.chat-server.example:50001"; // 服务器地址

    private Context mContext;
    private LoginCallback mLoginCallback; // 登录回调
    private Platform mPlatform = Platform.get();

    /**
     * Waits reported above this many seconds end the login through onWaittingTimeTooLong instead
     * of counting down.
     */
    private int mMaxWaittingTime = 60; // 最大等待时间 单位秒
    private Timer mRequestAuthResponseTimer; // 获取登录授权结果任务
    private CountDownTimer mWaittingTimer; // 发送登录前的倒计时
    /**
     * Seconds of poll delay accumulated so far; reset by login and when the timeout fires.
     */
    private int mCurrentAuthReponseSpendTimeCount = 0;
    private String mUsername = "";
    private String mPassword = "";

    public Login(Context context) {
        this.mContext = context;

        // TextUtils.isEmpty treats null and empty alike, so either keeps the default root.
        String newIp = AndroidUtil.getMetaValue(context,"hsx_root_ip");
        if (!TextUtils.isEmpty(newIp))
            mRootIp = newIp;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        mLoginCallback = loginCallback;
    }

    public Login setRootIp(String rootIp) {
        this.mRootIp = rootIp;
        return this;
    }

    public Login setRetryCount(int times) {
        return this;
    }

    public Login setMaxWaittingTime(int maxWaittingTime) {
        this.mMaxWaittingTime = maxWaittingTime;
        return this;
    }

    public void destroy() {
        // Cancels requests carrying this instance as tag, which the signal and wait-time GETs set.
        OkHttpUtils.getInstance().cancelTag(this);
        if (mRequestAuthResponseTimer != null) {
            mRequestAuthResponseTimer.cancel();
        }
        if (mWaittingTimer != null) {
            mWaittingTimer.cancel();
        }
    }

    public void login(String name, String password) {
        this.mUsername = name;
        this.mPassword = password;
        mCurrentAuthReponseSpendTimeCount = 0; // 每次登录重新计算获取授权结果的耗时
        // The lock on Login.class covers only starting the first request; the rest of the chain
        // runs later in callbacks outside it.
        synchronized (Login.class) {
            checkWifiStrength();
        }
    }

    // 检测信号强度
    private void checkWifiStrength() {
        // Steps on to the wait-time request only when NetUtil.isBeidouConnected accepts the
        // response body; a transport error or a refusal ends the login with its own callback.
        if (mLoginCallback != null)
            mLoginCallback.onCheckWifiStrength();
        OkHttpUtils
                .get()
                .tag(this)
                .url(mRootIp + URL_CHECKWIFI)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (mLoginCallback != null)
                            mLoginCallback.requstWifiInterfaceFailed();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (NetUtil.isBeidouConnected(response)) { // 北斗已连接
                            requestWaittingTime();
                        } else {
                            if (mLoginCallback != null)
                                mLoginCallback.onWifiStrengthNotSatisfy();
                        }
                    }
                });
    }

    // 请求发送短信最短等待时间
    private void requestWaittingTime() {
        // Called both after the signal check and again after each countdown ends.
        if (mLoginCallback != null)
            mLoginCallback.onRequestWaittingTime();
        OkHttpUtils
                .get()
                .tag(this)
                .url(mRootIp + URL_REQUEST_WAITTING_TIME)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        if (mLoginCallback != null)
                            mLoginCallback.requestWaittingTimeInterfaceFailed("请求等待时间接口失败，请检查Wifi或重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The body must be a bare integer of seconds; text that fails to parse
                            // lands in the catch below, and a negative value gets its own message.
                            int waittingTime = Integer.parseInt(response);
                            if (waittingTime < 0) {
                                if (mLoginCallback != null)
                                    mLoginCallback.requestWaittingTimeInterfaceFailed("等待时间数值异常！");
                            } else {
                                dealWaittingTime(waittingTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (mLoginCallback != null)
                                mLoginCallback.requestWaittingTimeInterfaceFailed("发生异常！");
                        }
                    }
                });

    }

    /**
     * With the default limit of 60: 0 sends the login at once, 75 reports waiting too long, and 30
     * starts a 30-second countdown.
     */
    private void dealWaittingTime(int waittingTime) {
        if (waittingTime == 0) { // 不需要等待
            sendLoginInfo();
        } else if (waittingTime > mMaxWaittingTime) { // 等待时间过长
            if (mLoginCallback != null) mLoginCallback.onWaittingTimeTooLong();
        } else {  // 未超过最大等待时间，倒计时结束后重新获取等待时间再发送
            startTimedTask(waittingTime);
        }
    }

    // 使用倒计时定时器
    private void startTimedTask(int waittingTime) {
        // The countdown only fills the wait; when it ends the wait time is asked for again, so the
        // loop repeats until the server reports 0, a failure, or a wait over the limit. Ticks
        // report the seconds left rounded, so 29.6 s left shows 30.
        CountDownTimer cdt = new CountDownTimer(waittingTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mLoginCallback != null)
                    mLoginCallback.onRequestWaittingTimeCountDownInterval_1Sec(Math.round((double) millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                if (mLoginCallback != null)
                    mLoginCallback.onRequestWaittingTimeCountDownInterval_1Sec(0L);
                requestWaittingTime();
            }
        };
        cdt.start();
        // Kept so destroy can cancel it.
        mWaittingTimer = cdt;
    }

    // 发送登录消息请求
    private void sendLoginInfo() {

        if (mLoginCallback != null)
            mLoginCallback.onSendLoginInfo();

        String imei = AndroidUtil.getIMEI(mContext);
        String hexData = crateLoginHexData(mUsername, mPassword);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("t", "255")
                .add("imei", imei)
                .add("username", mUsername)
                .add("data", hexData)
                .build();

        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(mRootIp + URL_SEND_LOGIN)
                .post(formBody)
                .build();

        // Sent directly through the OkHttp client with JCallback, which hands back the status code
        // and body; only 200 moves on to polling, every other code ends the login with a message.
        OkHttpUtils
                .getInstance()
                .getOkHttpClient()
                .newCall(request)
                .enqueue(new JCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if (mLoginCallback != null)
                            mLoginCallback.requestSendLoginInfoInterfaceFailed("提交登录信息失败，请检查网络或重试");
                    }

                    @Override
                    public void onResult(Call call, int code, String response) {
                        switch (code) {
                            case 200: // 正常
                                getAuthResponse();
                                break;
                            case 400: // 参数错误
                                if (mLoginCallback != null)
                                    mLoginCallback.requestSendLoginInfoInterfaceFailed("参数错误");
                                break;
                            case 503: // 队列已满，稍后再试
                                if (mLoginCallback != null)
                                    mLoginCallback.requestSendLoginInfoInterfaceFailed("队列已满，稍后再试");
                                break;
                            case 409: // 连续提交间隔小于60s
                                if (mLoginCallback != null)
                                    mLoginCallback.requestSendLoginInfoInterfaceFailed("连续提交间隔小于60秒");
                                break;
                            default: // 其他状态码，如服务器错误
                                if (mLoginCallback != null)
                                    mLoginCallback.requestSendLoginInfoInterfaceFailed("未知错误");
                                break;
                        }
                    }
                });
    }

    // 获取授权回复
    private void getAuthResponse() {
        // On retries this method runs on the Timer's thread, so the progress callback is handed to
        // mPlatform instead of being called directly.
        if (mLoginCallback != null) {
            mPlatform.execute(new Runnable() {
                @Override
                public void run() {
                    mLoginCallback.onRequestLoginResult();
                }
            });
        }
        // Polls with the same t, imei and username fields as the login post, without the data
        // field.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("t", "255")
                .add("imei", AndroidUtil.getIMEI(mContext))
                .add("username", mUsername)
                .build();
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(mRootIp + URL_AUTH_RESPONSE)
                .post(formBody)
                .build();
        OkHttpUtils
                .getInstance()
                .getOkHttpClient()
                .newCall(request)
                .enqueue(new JBodyHexCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.printStackTrace();
                        if (mLoginCallback != null)
                            mLoginCallback.requestLoginResultInterfaceFailed("请求登录结果失败，请检查网络或重试");
                    }

                    @Override
                    public void onResult(Call call, int code, String response) {
                        switch (code) {
                            // The body of a 200 is the reply as a hex string, decoded by
                            // dealAuthResponse.
                            case 200: // 正常
                                dealAuthResponse(response);
                                break;
                            case 401: // 未授权
                                if (mLoginCallback != null)
                                    mLoginCallback.requestLoginResultInterfaceFailed("未授权");
                                break;
                            case 400: // 参数错误
                                if (mLoginCallback != null)
                                    mLoginCallback.requestLoginResultInterfaceFailed("参数错误");
                                break;
                            // 404 means the reply is not ready yet; the poll is retried after 5
                            // seconds until the overall limit is passed.
                            case 404: // 授权回复不存在，需循环获取
                                startDelayTimerTask(5); // 5秒后再请求
                                break;
                            default: // 其他状态码，如服务器错误
                                if (mLoginCallback != null)
                                    mLoginCallback.requestLoginResultInterfaceFailed("未知错误");
                                break;
                        }
                    }
                });
    }

    /**
     * Adds the delay before comparing, so the check counts the wait about to be scheduled; on
     * timeout the counter is reset so a later poll starts from zero.
     */
    private void startDelayTimerTask(int s) {
        mCurrentAuthReponseSpendTimeCount += s;
        if (mCurrentAuthReponseSpendTimeCount > OVERTIME_AUTH_RESPONSE) {// 超时则取消任务
            if (mLoginCallback != null)
                mLoginCallback.requestLoginResultInterfaceFailed("获取登录结果超时！");
            mCurrentAuthReponseSpendTimeCount = 0;
        } else {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    getAuthResponse();
                }
            };
            mRequestAuthResponseTimer = new Timer();
            // One-shot run after s seconds; getAuthResponse then runs on this Timer's background
            // thread.
            mRequestAuthResponseTimer.schedule(task, s * 1000); // 按秒设置延迟
        }
    }

    // 处理授权回复结果
    private void dealAuthResponse(String authResponse) { // 1B 1B 4B 1B String
        byte[] resultBytes = HexStringUtil.hexStringToBytes(authResponse);
        try {
            byte flag = resultBytes[0]; // 首字节
            byte loginstate = resultBytes[1]; // 登录状态 1登陆成功 2密码错误 3用户名不存在
            byte[] userId = HexStringUtil.byteCut(resultBytes, 2, 4);
            int unameLength = HexStringUtil.byteToInt(resultBytes[6]);
            HexStringUtil.byteCut(resultBytes, 7, unameLength);
            switch (HexStringUtil.byteToInt(loginstate)) {
                case 1: // 登陆成功
                    int uid = HexStringUtil.bytesToInt(userId);
                    Log.e(TAG, "海上模式用户登陆成功，uid="+uid + " uidBytes=" + HexStringUtil.printBytes(userId));
                    if (mLoginCallback != null)
                        mLoginCallback.onLoginSuccess(uid);
                    break;
                case 2: // 密码错误
                    if (mLoginCallback != null)
                        mLoginCallback.requestLoginResultInterfaceFailed("密码错误");
                    break;
                case 3: // 用户名不存在
                    if (mLoginCallback != null)
                        mLoginCallback.requestLoginResultInterfaceFailed("用户名不存在");
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (mLoginCallback != null)
                mLoginCallback.requestLoginResultInterfaceFailed("发生异常");
        }
    }

    // 生成登录Data
    private String crateLoginHexData(String userName, String password) {
        // 首字节
        byte flag = HexStringUtil.intToByte(1);
        // getBytes uses the platform default charset, UTF-8 on Android, so this counts bytes: a
        // 2-character Chinese name gives 6.
        byte unameLength = HexStringUtil.intToByte(userName.getBytes().length); // 用户名的字节数
        byte[] unamebytes = userName.getBytes();
        byte[] pwdbytes = password.getBytes();

        String flagStr = HexStringUtil.bytesToHexString(new byte[]{ flag });
        String unameLengthStr = HexStringUtil.bytesToHexString(new byte[]{ unameLength });
        String unamebytesStr = HexStringUtil.bytesToHexString(unamebytes);
        String pwdbytesStr = HexStringUtil.bytesToHexString(pwdbytes);
        // Result is flag, name length, name bytes, password bytes, each hex-encoded and joined;
        // the password has no length byte, so it is whatever follows the name. Example: name "ab",
        // password "xyz" gives the bytes 1, 2, the 2 name bytes and the 3 password bytes.
        return flagStr + unameLengthStr + unamebytesStr + pwdbytesStr;
    }
}

/*
 * Performs the second login stage against the app's own server. Each public login method builds a
 * JSON body with the phone and a verificationType, and doLoginRequest posts it to
 * URLSets.LOGIN_URL and turns the JSON reply into SecondLoginCallback calls. The password variant
 * and the no-argument SMS variant read the account from shared preferences, so callers must store
 * "username" (and "password") first. createRegisterJson only builds a registration body and sends
 * nothing. All members are static.
 */
package com.synero.strongim.login;

import com.synero.strongim.config.NetData;
import com.synero.strongim.config.URLSets;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二次登陆，注册业务逻辑处理
 */
public class LoginSecondBusiness {
    private static final String TAG = "LoginSecondBusiness";

    /**
     * The private constructor blocks instances, since every method is static.
     */
    private LoginSecondBusiness() {
    }

    //登陆接口，验证帐号 密码
    public static void loginImByPassword(SecondLoginCallback callBack) {
        // Missing keys read as empty strings. The stored username is converted with
        // usernameToIdentify, and the password is sent as the result of AndroidUtil.MD5 rather
        // than as entered.
        String identify = SharePreferenceUtil.getInstance().getString("username", "");
        String password = SharePreferenceUtil.getInstance().getString("password", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", IMUtil.usernameToIdentify(identify));
            jsonObject.put("password", AndroidUtil.MD5(password));
            jsonObject.put("verificationType", "pwd");
            doLoginRequest(jsonObject,callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //登陆接口，直接验证验证码
    public static void loginImBySms(SecondLoginCallback callBack) {
        // The presenter calls this after the TLS service has verified the SMS code. It sends no
        // password, only the phone and verificationType "code".
        String identify = SharePreferenceUtil.getInstance().getString("username", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", IMUtil.usernameToIdentify(identify));
            jsonObject.put("verificationType", "code");
            doLoginRequest(jsonObject,callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //登陆接口，直接验证验证码，需要传入电话
    public static void loginImBySms(String phone,SecondLoginCallback callBack) {
        // Takes the phone directly instead of reading it from preferences, so no earlier
        // preference write is needed.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", IMUtil.usernameToIdentify(phone));
            jsonObject.put("verificationType", "code");
            doLoginRequest(jsonObject,callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the body asynchronously as UTF-8 JSON. callBack may be null, in which case results are
     * dropped.
     */
    private static void doLoginRequest(JSONObject jsonObject, final SecondLoginCallback callBack) {
        OkHttpUtils.postString()
                .url(URLSets.url(URLSets.LOGIN_URL))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport error gives onFail exactly one message and no error code.
                        if (callBack != null) {
                            callBack.onFail("登陆失败，无法通过服务器权限验证");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //解析response
                        try {
                            JSONObject resultObj = new JSONObject(response);
                            String statu = resultObj.optString(NetData.STATU);
                            String result = resultObj.optString(NetData.RESULT);
                            String errorCode = resultObj.optString(NetData.ERRORCODE);
                            // Success depends on the status field alone. onSuccess receives empty
                            // strings for the id and the signature, which the shown callers
                            // ignore. On failure, errorMsg[0] is the server's result text and
                            // errorMsg[1] is its error code, and optString turns absent fields
                            // into empty strings.
                            if (NetData.JSON_SUCCESS.equals(statu)) {
                                if (callBack != null) {
                                    callBack.onSuccess("", "");
                                    LogUtils.d(TAG, "登录成功!");
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onFail(result, errorCode);
                                    LogUtils.d(TAG, "登录失败：errorcode=" + errorCode + " errorMsg=" + result);
                                }
                            }
                        } catch (JSONException e) {
                            // A reply that is not valid JSON is reported through onFail with a
                            // single fixed message.
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.onFail("登录失败，无法通过服务器权限验证!");
                            }
                        }
                    }
                });
    }

    /**
     * Unlike the login bodies, phone is put exactly as given, without usernameToIdentify. If a put
     * throws, the partly filled object is still returned.
     */
    public static JSONObject createRegisterJson(String userName, String password, String nickName, String gender) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", userName);
            jsonObject.put("password", AndroidUtil.MD5(password));
            jsonObject.put("Tag_Profile_IM_Gender", gender);
            jsonObject.put("Tag_Profile_IM_Nick", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * onFail is varargs. Every call in this class passes at least one message, and the shown
     * callers read only errorMsg[0].
     */
    public interface SecondLoginCallback {
        void onSuccess(String userId, String userSig);

        void onFail(String... errorMsg);
    }
}

// Stand-in cloud: the app's backend yxtserver/im_user/ (login, register, password reset and change, land state).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers {"STATU":"success"|"fail","RESULT":...,"ERRORCODE":...}. A user is on the backend once
 * register.do stored the MD5 of the password (Cloud.Account.passwordMd5); register.do also gives the
 * numeric user id and writes nick, gender and the id (Tag_Profile_Custom_UserID) into the IM profile.
 */
public final class Backend {

    public static final String NOT_REGISTERED = "10001";
    public static final String WRONG_PASSWORD = "10002";
    public static final String BAD_REQUEST = "10003";
    public static final String BAD_SIGN = "10004";

    /** A refused request: message and ERRORCODE. */
    public static final class Refused extends Exception {
        final String code;

        Refused(String msg, String code) {
            super(msg);
            this.code = code;
        }
    }

    private static Backend instance;

    private final Cloud cloud;
    /** identifier -> when the user last reported being on land */
    private final Map<String, Long> landReports = new HashMap<>();

    private Backend(Cloud cloud) {
        this.cloud = cloud;
    }

    /** The backend of the current cloud (a new one after Cloud.reset()). */
    public static synchronized Backend get() {
        Cloud cloud = Cloud.get();
        if (instance == null || instance.cloud != cloud) {
            instance = new Backend(cloud);
        }
        return instance;
    }

    static void register() {
        CloudServer.route("/yxtserver/im_user/", Backend::handle);
    }

    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Backend b = get();
        String result;
        try {
            if (name.equals("login.do") || name.equals("register.do")) {
                JSONObject body = new JSONObject(new String(CloudServer.body(ex), StandardCharsets.UTF_8));
                if (name.equals("login.do")) {
                    result = b.login(body.optString("phone"), body.optString("password"), body.optString("verificationType"));
                } else {
                    result = String.valueOf(b.register(body.optString("phone"), body.optString("password"),
                            body.optString("Tag_Profile_IM_Gender"), body.optString("Tag_Profile_IM_Nick")));
                }
            } else {
                Map<String, String> p = CloudServer.params(ex);
                if (name.equals("resetPwd.do")) {
                    result = b.resetPassword(p.get("phone"), p.get("newpassword"), p.get("sign"));
                } else if (name.equals("changePwd.do")) {
                    result = b.changePassword(p.get("phone"), p.get("password"), p.get("newpassword"));
                } else if (name.equals("changeState.do")) {
                    result = b.reportLand(p.get("phone"));
                } else {
                    CloudServer.sendText(ex, 404, "not found");
                    return;
                }
            }
            CloudServer.sendJson(ex, answer("success", result, ""));
        } catch (JSONException e) {
            CloudServer.sendJson(ex, answer("fail", "参数错误", BAD_REQUEST));
        } catch (Refused e) {
            CloudServer.sendJson(ex, answer("fail", e.getMessage(), e.code));
        }
    }

    private static String answer(String statu, String result, String errorCode) {
        try {
            return new JSONObject().put("STATU", statu).put("RESULT", result).put("ERRORCODE", errorCode).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account registered on the backend. */
    private Cloud.Account registered(String phone) throws Refused {
        Cloud.Account a = cloud.account(phone);
        if (a == null || a.passwordMd5 == null) {
            throw new Refused("该用户未注册", NOT_REGISTERED);
        }
        return a;
    }

    private static void require(String... values) throws Refused {
        for (String v : values) {
            if (v == null || v.isEmpty()) {
                throw new Refused("参数错误", BAD_REQUEST);
            }
        }
    }

    /** login.do: "pwd" checks the password's MD5; "code" (the SMS code was checked by TLS) only the registration. */
    public synchronized String login(String phone, String passwordMd5, String verificationType) throws Refused {
        require(phone, verificationType);
        Cloud.Account a = registered(phone);
        if ("pwd".equals(verificationType)) {
            if (!a.passwordMd5.equalsIgnoreCase(passwordMd5)) {
                throw new Refused("密码错误", WRONG_PASSWORD);
            }
        } else if (!"code".equals(verificationType)) {
            throw new Refused("参数错误", BAD_REQUEST);
        }
        return "登录成功";
    }

    /** register.do: stores the password's MD5, gives the user id, writes the IM profile; answers the user id. */
    public synchronized int register(String phone, String passwordMd5, String gender, String nick) throws Refused {
        require(phone, passwordMd5);
        Cloud.Account a = cloud.createAccount(phone);
        a.passwordMd5 = passwordMd5;
        int userId = cloud.assignUserId(a);
        ImCloud im = ImCloud.get();
        im.profile(a.identifier).custom.put(ImCloud.CUSTOM_USER_ID, String.valueOf(userId).getBytes(StandardCharsets.UTF_8));
        im.setProfile(a.identifier, nick, ImCloud.MALE.equals(gender) || ImCloud.FEMALE.equals(gender) ? gender : ImCloud.UNKNOWN);
        return userId;
    }

    /** resetPwd.do: sign = MD5(newpassword + "@" + phone). */
    public synchronized String resetPassword(String phone, String newPasswordMd5, String sign) throws Refused {
        require(phone, newPasswordMd5, sign);
        Cloud.Account a = registered(phone);
        if (!md5(newPasswordMd5 + "@" + phone).equalsIgnoreCase(sign)) {
            throw new Refused("签名错误", BAD_SIGN);
        }
        a.passwordMd5 = newPasswordMd5;
        return "密码重置成功";
    }

    /** changePwd.do: the old password's MD5 must match. */
    public synchronized String changePassword(String phone, String oldPasswordMd5, String newPasswordMd5) throws Refused {
        require(phone, oldPasswordMd5, newPasswordMd5);
        Cloud.Account a = registered(phone);
        if (!a.passwordMd5.equalsIgnoreCase(oldPasswordMd5)) {
            throw new Refused("原密码错误", WRONG_PASSWORD);
        }
        a.passwordMd5 = newPasswordMd5;
        return "密码修改成功";
    }

    /** changeState.do: the user is on land (not at sea). */
    public synchronized String reportLand(String phone) throws Refused {
        require(phone);
        landReports.put(registered(phone).identifier, System.currentTimeMillis());
        return "状态更新成功";
    }

    /** When the user last reported being on land (ms), or null. */
    public synchronized Long landReportedAt(String identifier) {
        return landReports.get(Cloud.identifierOf(identifier));
    }
}

// Stand-in for the TLS sign-in SDK: password and SMS-code login on the stand-in cloud; keeps the signatures on the device.
package tencent.tls.platform;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import standin.TlsCloud;

public class TLSLoginHelper {

    private static final String PREFS = "tencent.tls.platform";
    private static TLSLoginHelper instance;

    private SharedPreferences prefs;
    /** the phone of the SMS login in progress, "86-..." */
    private String smsMobile;
    private String lastIdentifier;
    private final Map<String, TlsCloud.Ticket> tickets = new HashMap<>();

    public static synchronized TLSLoginHelper getInstance() {
        if (instance == null) {
            instance = new TLSLoginHelper();
        }
        return instance;
    }

    /** Reads the signatures kept on the device; the app id, account type and version select nothing here. */
    public TLSLoginHelper init(Context context, long sdkAppid, int accountType, String appVersion) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        tickets.clear();
        lastIdentifier = prefs.getString("last", null);
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("sig:")) {
                String id = key.substring(4);
                tickets.put(id, new TlsCloud.Ticket(id, prefs.getString(key, null), prefs.getLong("expire:" + id, 0)));
            }
        }
        return this;
    }

    public int TLSPwdLogin(String identifier, String password, final TLSPwdLoginListener listener) {
        try {
            final TlsCloud.Ticket t = TlsCloud.get().pwdLogin(identifier, password);
            save(t);
            MainThread.post(() -> listener.OnPwdLoginSuccess(new TLSUserInfo(t.identifier)));
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnPwdLoginFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSSmsLoginAskCode(String mobile, final TLSSmsLoginListener listener) {
        smsMobile = mobile;
        try {
            TlsCloud.get().askCode(TlsCloud.SMS_LOGIN, mobile);
            MainThread.post(() -> listener.OnSmsLoginAskCodeSuccess(TlsCloud.REASK_SECONDS, TlsCloud.EXPIRE_SECONDS));
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnSmsLoginFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSSmsLoginVerifyCode(String code, final TLSSmsLoginListener listener) {
        try {
            TlsCloud.get().verifyCode(TlsCloud.SMS_LOGIN, smsMobile, code);
            MainThread.post(listener::OnSmsLoginVerifyCodeSuccess);
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnSmsLoginFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSSmsLogin(String mobile, final TLSSmsLoginListener listener) {
        try {
            final TlsCloud.Ticket t = TlsCloud.get().smsLogin(mobile);
            save(t);
            MainThread.post(() -> listener.OnSmsLoginSuccess(new TLSUserInfo(t.identifier)));
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnSmsLoginFail(MainThread.err(e)));
        }
        return 0;
    }

    /** The user who signed in last on this device, or null. */
    public TLSUserInfo getLastUserInfo() {
        return lastIdentifier == null ? null : new TLSUserInfo(lastIdentifier);
    }

    public String getUserSig(String identifier) {
        TlsCloud.Ticket t = tickets.get(identifier);
        return t == null ? null : t.sig;
    }

    /** True when the device holds no valid signature for the identifier. */
    public boolean needLogin(String identifier) {
        TlsCloud.Ticket t = tickets.get(identifier);
        return t == null || System.currentTimeMillis() >= t.expireAt;
    }

    private void save(TlsCloud.Ticket t) {
        tickets.put(t.identifier, t);
        lastIdentifier = t.identifier;
        if (prefs != null) {
            prefs.edit().putString("last", t.identifier).putString("sig:" + t.identifier, t.sig)
                    .putLong("expire:" + t.identifier, t.expireAt).apply();
        }
    }
}

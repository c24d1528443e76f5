// Stand-in for the TLS sign-in SDK: account management (registration by SMS code, password reset) on the stand-in cloud.
package tencent.tls.platform;

import android.content.Context;

import standin.TlsCloud;

public class TLSAccountHelper {

    private static TLSAccountHelper instance;

    private int country = 86;
    /** the phone of the registration / reset in progress, "86-..." */
    private String regMobile;
    private String resetMobile;

    public static synchronized TLSAccountHelper getInstance() {
        if (instance == null) {
            instance = new TLSAccountHelper();
        }
        return instance;
    }

    /** The stand-in cloud serves one app: the app id, account type and version select nothing. */
    public TLSAccountHelper init(Context context, long sdkAppid, int accountType, String appVersion) {
        return this;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    /** Answers come at once from the stand-in cloud: nothing times out. */
    public void setTimeOut(int timeout) {
    }

    /** Messages are in Chinese whatever the language. */
    public void setLocalId(int localId) {
    }

    private String mobile(String mobile) {
        return mobile.contains("-") ? mobile : country + "-" + mobile;
    }

    public int TLSPwdRegAskCode(String mobile, final TLSPwdRegListener listener) {
        regMobile = mobile(mobile);
        try {
            TlsCloud.get().askCode(TlsCloud.REGISTER, regMobile);
            MainThread.post(() -> listener.OnPwdRegAskCodeSuccess(TlsCloud.REASK_SECONDS, TlsCloud.EXPIRE_SECONDS));
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnPwdRegFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSPwdRegReaskCode(final TLSPwdRegListener listener) {
        try {
            TlsCloud.get().reaskCode(TlsCloud.REGISTER, regMobile);
            MainThread.post(() -> listener.OnPwdRegReaskCodeSuccess(TlsCloud.REASK_SECONDS, TlsCloud.EXPIRE_SECONDS));
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnPwdRegFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSPwdRegVerifyCode(String code, final TLSPwdRegListener listener) {
        try {
            TlsCloud.get().verifyCode(TlsCloud.REGISTER, regMobile, code);
            MainThread.post(listener::OnPwdRegVerifyCodeSuccess);
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnPwdRegFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSPwdRegCommit(String password, final TLSPwdRegListener listener) {
        final String identifier = regMobile;
        try {
            TlsCloud.get().register(identifier, password);
            MainThread.post(() -> listener.OnPwdRegCommitSuccess(new TLSUserInfo(identifier)));
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnPwdRegFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSPwdResetAskCode(String mobile, final TLSPwdResetListener listener) {
        resetMobile = mobile(mobile);
        try {
            TlsCloud.get().askCode(TlsCloud.RESET, resetMobile);
            MainThread.post(() -> listener.OnPwdResetAskCodeSuccess(TlsCloud.REASK_SECONDS, TlsCloud.EXPIRE_SECONDS));
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnPwdResetFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSPwdResetVerifyCode(String code, final TLSPwdResetListener listener) {
        try {
            TlsCloud.get().verifyCode(TlsCloud.RESET, resetMobile, code);
            MainThread.post(listener::OnPwdResetVerifyCodeSuccess);
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnPwdResetFail(MainThread.err(e)));
        }
        return 0;
    }

    public int TLSPwdResetCommit(String password, final TLSPwdResetListener listener) {
        final String identifier = resetMobile;
        try {
            TlsCloud.get().resetPassword(identifier, password);
            MainThread.post(() -> listener.OnPwdResetCommitSuccess(new TLSUserInfo(identifier)));
        } catch (TlsCloud.TlsError e) {
            MainThread.post(() -> listener.OnPwdResetFail(MainThread.err(e)));
        }
        return 0;
    }
}

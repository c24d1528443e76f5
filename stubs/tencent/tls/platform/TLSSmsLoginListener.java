// Stand-in for the TLS sign-in SDK: results of the SMS-code login steps.
package tencent.tls.platform;

public interface TLSSmsLoginListener {
    void OnSmsLoginAskCodeSuccess(int reaskDuration, int expireDuration);

    void OnSmsLoginReaskCodeSuccess(int reaskDuration, int expireDuration);

    void OnSmsLoginVerifyCodeSuccess();

    void OnSmsLoginSuccess(TLSUserInfo userInfo);

    void OnSmsLoginFail(TLSErrInfo errInfo);

    void OnSmsLoginTimeout(TLSErrInfo errInfo);
}

// Stand-in for the TLS sign-in SDK: results of the password reset steps.
package tencent.tls.platform;

public interface TLSPwdResetListener {
    void OnPwdResetAskCodeSuccess(int reaskDuration, int expireDuration);

    void OnPwdResetReaskCodeSuccess(int reaskDuration, int expireDuration);

    void OnPwdResetVerifyCodeSuccess();

    void OnPwdResetCommitSuccess(TLSUserInfo userInfo);

    void OnPwdResetFail(TLSErrInfo errInfo);

    void OnPwdResetTimeout(TLSErrInfo errInfo);
}

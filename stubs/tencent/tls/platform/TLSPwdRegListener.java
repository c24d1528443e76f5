// Stand-in for the TLS sign-in SDK: results of the registration steps (SMS code, then password).
package tencent.tls.platform;

public interface TLSPwdRegListener {
    void OnPwdRegAskCodeSuccess(int reaskDuration, int expireDuration);

    void OnPwdRegReaskCodeSuccess(int reaskDuration, int expireDuration);

    void OnPwdRegVerifyCodeSuccess();

    void OnPwdRegCommitSuccess(TLSUserInfo userInfo);

    void OnPwdRegFail(TLSErrInfo errInfo);

    void OnPwdRegTimeout(TLSErrInfo errInfo);
}

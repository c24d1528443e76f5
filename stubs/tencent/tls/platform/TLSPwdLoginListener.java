// Stand-in for the TLS sign-in SDK: results of a password login.
package tencent.tls.platform;

public interface TLSPwdLoginListener {
    void OnPwdLoginSuccess(TLSUserInfo userInfo);

    void OnPwdLoginReaskImgcodeSuccess(byte[] picData);

    void OnPwdLoginNeedImgcode(byte[] picData, TLSErrInfo errInfo);

    void OnPwdLoginFail(TLSErrInfo errInfo);

    void OnPwdLoginTimeout(TLSErrInfo errInfo);
}

// Stand-in for the TLS sign-in SDK: an error code and its message.
package tencent.tls.platform;

public class TLSErrInfo {
    /** -1000 means the request timed out */
    public int ErrCode;
    public String Msg;

    public TLSErrInfo(int errCode, String msg) {
        ErrCode = errCode;
        Msg = msg;
    }
}

// Stand-in for the TLS sign-in SDK: the signed-in user.
package tencent.tls.platform;

public class TLSUserInfo {
    /** "86-" + phone */
    public String identifier;

    public TLSUserInfo(String identifier) {
        this.identifier = identifier;
    }
}

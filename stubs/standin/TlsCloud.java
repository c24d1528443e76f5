// Stand-in cloud: the TLS sign-in service's server side (SMS codes, registration, password reset, user signatures).
package standin;

import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in over Cloud's accounts. An account is a TLS account once it has a tlsPassword. The "SMS" is one
 * log line, tag "TLS": "SMS to 86-13800000000: code 123456". A user signature is issued at each login and
 * checked by the IM service.
 */
public final class TlsCloud {

    public static final String REGISTER = "reg";
    public static final String RESET = "reset";
    public static final String SMS_LOGIN = "sms";

    public static final int ERR_NOT_REGISTERED = 1;
    public static final int ERR_ALREADY_REGISTERED = 2;
    public static final int ERR_WRONG_PASSWORD = 3;
    public static final int ERR_WRONG_CODE = 4;
    public static final int ERR_CODE_EXPIRED = 5;
    public static final int ERR_NO_CODE = 6;
    public static final int ERR_NOT_VERIFIED = 7;

    /** seconds before a code may be asked again, and before it expires */
    public static final int REASK_SECONDS = 60;
    public static final int EXPIRE_SECONDS = 600;
    static final long SIG_DAYS = 30;

    /** A failed request: code and Chinese message. */
    public static final class TlsError extends Exception {
        public final int code;

        TlsError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A signature issued to an identifier. */
    public static final class Ticket {
        public final String identifier;
        public final String sig;
        public final long expireAt;

        public Ticket(String identifier, String sig, long expireAt) {
            this.identifier = identifier;
            this.sig = sig;
            this.expireAt = expireAt;
        }
    }

    private static final class Code {
        final String code;
        final long expireAt;
        boolean verified;

        Code(String code, long expireAt) {
            this.code = code;
            this.expireAt = expireAt;
        }
    }

    private static TlsCloud instance;
    private static final SecureRandom random = new SecureRandom();

    private final Cloud cloud;
    /** purpose + ":" + identifier -> the last code sent */
    private final Map<String, Code> codes = new HashMap<>();
    /** signature -> ticket */
    private final Map<String, Ticket> sigs = new HashMap<>();

    private TlsCloud(Cloud cloud) {
        this.cloud = cloud;
    }

    /** The service of the current cloud (a new one after Cloud.reset()). */
    public static synchronized TlsCloud get() {
        Cloud cloud = Cloud.get();
        if (instance == null || instance.cloud != cloud) {
            instance = new TlsCloud(cloud);
        }
        return instance;
    }

    public boolean isRegistered(String identifier) {
        Cloud.Account a = cloud.account(identifier);
        return a != null && a.tlsPassword != null;
    }

    /** Sends a code by "SMS" for registration (the phone must be new) or reset / SMS login (it must exist). */
    public synchronized void askCode(String purpose, String identifier) throws TlsError {
        boolean registered = isRegistered(identifier);
        if (REGISTER.equals(purpose) && registered) {
            throw new TlsError(ERR_ALREADY_REGISTERED, "该手机号已注册，请直接登录");
        }
        if (!REGISTER.equals(purpose) && !registered) {
            throw new TlsError(ERR_NOT_REGISTERED, "该帐号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + identifier, new Code(code, System.currentTimeMillis() + EXPIRE_SECONDS * 1000L));
        Log.i("TLS", "SMS to " + identifier + ": code " + code);
    }

    /** Sends a new code for a request that already had one. */
    public synchronized void reaskCode(String purpose, String identifier) throws TlsError {
        if (!codes.containsKey(purpose + ":" + identifier)) {
            throw new TlsError(ERR_NO_CODE, "请先获取短信验证码");
        }
        askCode(purpose, identifier);
    }

    public synchronized void verifyCode(String purpose, String identifier, String code) throws TlsError {
        Code c = codes.get(purpose + ":" + identifier);
        if (c == null) {
            throw new TlsError(ERR_NO_CODE, "请先获取短信验证码");
        }
        if (System.currentTimeMillis() > c.expireAt) {
            throw new TlsError(ERR_CODE_EXPIRED, "验证码已过期，请重新获取");
        }
        if (!c.code.equals(code)) {
            throw new TlsError(ERR_WRONG_CODE, "验证码错误");
        }
        c.verified = true;
    }

    /** Uses up a verified code. */
    private void consumeVerified(String purpose, String identifier) throws TlsError {
        Code c = codes.get(purpose + ":" + identifier);
        if (c == null || !c.verified || System.currentTimeMillis() > c.expireAt) {
            throw new TlsError(ERR_NOT_VERIFIED, "请先通过短信验证");
        }
        codes.remove(purpose + ":" + identifier);
    }

    /** Registration after the code was verified: creates the TLS account with its password. */
    public synchronized void register(String identifier, String password) throws TlsError {
        if (isRegistered(identifier)) {
            throw new TlsError(ERR_ALREADY_REGISTERED, "该手机号已注册，请直接登录");
        }
        consumeVerified(REGISTER, identifier);
        cloud.createAccount(identifier).tlsPassword = password;
    }

    /** Password reset after the code was verified. */
    public synchronized void resetPassword(String identifier, String password) throws TlsError {
        consumeVerified(RESET, identifier);
        cloud.account(identifier).tlsPassword = password;
    }

    public synchronized Ticket pwdLogin(String identifier, String password) throws TlsError {
        if (!isRegistered(identifier)) {
            throw new TlsError(ERR_NOT_REGISTERED, "该帐号未注册");
        }
        if (!cloud.account(identifier).tlsPassword.equals(password)) {
            throw new TlsError(ERR_WRONG_PASSWORD, "密码错误");
        }
        return issue(identifier);
    }

    /** SMS login after the code was verified. */
    public synchronized Ticket smsLogin(String identifier) throws TlsError {
        consumeVerified(SMS_LOGIN, identifier);
        return issue(identifier);
    }

    /** Issues a user signature for the identifier (also usable by a test acting as that user). */
    public synchronized Ticket issue(String identifier) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sig = new StringBuilder();
        for (byte x : b) {
            sig.append(String.format("%02x", x & 0xff));
        }
        Ticket t = new Ticket(identifier, sig.toString(), System.currentTimeMillis() + SIG_DAYS * 24 * 3600 * 1000L);
        sigs.put(t.sig, t);
        return t;
    }

    /** Whether the signature was issued to this identifier and has not expired (the IM login asks). */
    public synchronized boolean checkSig(String identifier, String sig) {
        Ticket t = sig == null ? null : sigs.get(sig);
        return t != null && t.identifier.equals(identifier) && System.currentTimeMillis() < t.expireAt;
    }
}

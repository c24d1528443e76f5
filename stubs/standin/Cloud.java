// Stand-in cloud: the server-side state of every service this app talks to (IM, TLS sign-in,
// LeanCloud, the app's backend, the sea box, the RTX bridge, updates), in memory, in one place.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Cloud {

    /** One user: the same record behind TLS, the IM profile, the backend and the sea box. */
    public static final class Account {
        /** the TLS / IM identifier, "86-" + phone */
        public final String identifier;
        public String tlsPassword;
        /** MD5 of the app password, as the backend receives it; null until register.do */
        public String passwordMd5;
        /** the numeric user id the backend gives at register.do and the sea box answers */
        public int userId;

        Account(String identifier) {
            this.identifier = identifier;
        }
    }

    private static Cloud instance = new Cloud();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private int nextUserId = 10001;

    public static synchronized Cloud get() {
        return instance;
    }

    /** Forgets everything (a new, empty cloud). */
    public static synchronized void reset() {
        instance = new Cloud();
    }

    public static String identifierOf(String phone) {
        return phone.startsWith("86-") ? phone : "86-" + phone;
    }

    /** The account of a phone number or identifier, or null. */
    public synchronized Account account(String phoneOrIdentifier) {
        return phoneOrIdentifier == null ? null : accounts.get(identifierOf(phoneOrIdentifier));
    }

    /** Creates the account of a phone number or identifier, or returns the existing one. */
    public synchronized Account createAccount(String phoneOrIdentifier) {
        String identifier = identifierOf(phoneOrIdentifier);
        Account a = accounts.get(identifier);
        if (a == null) {
            a = new Account(identifier);
            accounts.put(identifier, a);
        }
        return a;
    }

    /** Gives the account its numeric user id, once. */
    public synchronized int assignUserId(Account a) {
        if (a.userId == 0) {
            a.userId = nextUserId++;
        }
        return a.userId;
    }
}

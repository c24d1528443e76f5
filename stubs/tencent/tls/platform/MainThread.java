// Stand-in for the TLS sign-in SDK: hands results to the main thread, as the SDK's callbacks arrive.
package tencent.tls.platform;

import android.os.Handler;
import android.os.Looper;

import standin.TlsCloud;

final class MainThread {
    private MainThread() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static TLSErrInfo err(TlsCloud.TlsError e) {
        return new TLSErrInfo(e.code, e.getMessage());
    }
}

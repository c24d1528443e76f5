// Stand-in for the IM SDK: hands results to the main thread, as the SDK's callbacks arrive.
package com.tencent;

import android.os.Handler;
import android.os.Looper;

final class MainThread {
    private MainThread() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

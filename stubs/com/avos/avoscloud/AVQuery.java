// Stand-in for the LeanCloud SDK: a query over the stand-in cloud's stored objects; results on the main thread.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.LeanCloudStore;

public class AVQuery<T extends AVObject> {
    private final String className;
    private final Map<String, Object> equal = new LinkedHashMap<>();
    private String orderDescending;

    public AVQuery(String className) {
        this.className = className;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        equal.put(key, value);
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderDescending = key;
        return this;
    }

    /**
     * The query runs at once on the calling thread, unlike LeanCloud's background query; only the
     * callback is posted, always with a null error.
     */
    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        final List<T> list = new ArrayList<>();
        for (Map<String, Object> o : LeanCloudStore.get().find(className, equal, orderDescending)) {
            list.add((T) new AVObject(o));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.done(list, null));
    }
}

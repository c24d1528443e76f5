/*
 * Fetches two dictionaries from a configuration server on each incoming intent, blocking on the
 * IntentService worker thread. The specialty list is fetched first, and the area list only if that
 * succeeded. Each server RESULT array is saved as a JSON string through SPUtils under KEY_SPECCATE
 * or KEY_AREA. Any exception in either request ends the run with an error toast. Toasts are posted
 * to the main looper because onHandleIntent runs off the main thread.
 */
package net.synero.chatinsea.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zhy.http.okhttp.OkHttpUtils;

import net.synero.chatinsea.util.AndroidUtil;
import net.synero.chatinsea.util.SPUtils;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 拉取网络配置服务
 */
public class ConfigPullService extends IntentService {

    /**
     * 领域数组配置key
     */
    public static final String KEY_AREA = "area";
    /**
     * 专业数组配置key
     */
    public static final String KEY_SPECCATE = "speccate";

    /**
     * Static, so an override read in onHandleIntent stays in place for later instances in the same
     * process.
     */
    private static String mRootIp = "http://203.0.113.10:8083";
    /**
     * 获取专业字典
     */
    private static final String URL_GET_SPEC_CATE = "/yxtserver/getSpecCateAll.do";
    /**
     * 获取领域字典
     */
    private static final String URL_GET_AREA = "/yxtserver/getArea.do";

    public ConfigPullService() {
        super("ConfigPullService");
    }

    public ConfigPullService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        Log.e("TAG", "ConfigPullService onCreate");
        super.onCreate();
    }

    /**
     * 同步获取配置
     */
    private void startGetConfig() throws Exception {
        Response response = null;
        Log.e("TAG", "=====" + mRootIp + URL_GET_SPEC_CATE);
        // execute() is the blocking form; it fits here because it is only reached from
        // onHandleIntent on the worker thread.
        response = OkHttpUtils.get().tag(this).url(mRootIp + URL_GET_SPEC_CATE).build().
                execute();
        JSONObject respObj = new JSONObject(response.body().string());
        // Success means the exact string "success" in field "STATU". A missing field yields "" and
        // takes the error branch. If "RESULT" is missing, optJSONArray gives null, toString
        // throws, and onHandleIntent shows the error toast.
        if (respObj.optString("STATU").equals("success")) {
            SPUtils.put(this, KEY_SPECCATE, "" + respObj.optJSONArray("RESULT").toString());
            getAreaConfig();
        } else {
            showToast("获取配置出错");
        }
    }

    /**
     * 同步获取领域配置
     *
     * @throws Exception
     */
    private void getAreaConfig() throws Exception {
        // Runs only after the specialty list has been stored.
        Response response = null;
        Log.e("TAG", "=====" + mRootIp + URL_GET_AREA);
        response = OkHttpUtils.get().tag(this).url(mRootIp + URL_GET_AREA).build().
                execute();
        JSONObject respObj = new JSONObject(response.body().string());
        if (respObj.optString("STATU").equals("success")) {
            SPUtils.put(this, KEY_AREA, "" + respObj.optJSONArray("RESULT").toString());
            showToast("成功加载配置");
        } else {
            showToast("获取配置出错");
        }
    }

    /**
     * 提示
     */
    private void showToast(final String toastStr) {
        // A Handler on the main looper is needed because a Toast must be shown from a thread with
        // a looper, and the worker thread has none.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), toastStr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through startService.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The meta-data key "hsx_config_ip" overrides the configuration base, not the message
        // relay base.
        String newIp = AndroidUtil.getMetaValue(this, "hsx_config_ip");
        if (!TextUtils.isEmpty(newIp)) {
            mRootIp = newIp;
        }
        try {
            startGetConfig();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("获取配置出错");
        }
    }

    @Override
    public void onDestroy() {
        Log.e("TAG", "ConfigPullService  onDestroy");
        super.onDestroy();
    }
}

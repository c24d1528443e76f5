package com.synero.strongim.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.service.UploadUserStatuService;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.widget.LoadingDialog;

import net.synero.chatinsea.Sea;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Backend;
import standin.Cloud;
import standin.CloudSupport;
import standin.ImCloud;
import standin.ImUsers;

/** Shared steps of the login, SMS, reset and registration tests. */
public final class Logins {
    public static final String PHONE = "13800000000";
    public static final String ID = "86-" + PHONE;

    private Logins() {
    }

    /** Starts the stand-in cloud and grants what the login screens ask for. */
    public static void start() throws Exception {
        CloudSupport.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A user the app registered: a TLS account with the app's TLS password, then register.do. */
    public static void registered(String password) throws Exception {
        Cloud.get().createAccount(PHONE).tlsPassword = TLSAccountLoginService.TLS_PASSWORD;
        Backend.get().register(ID, Backend.md5(password), ImCloud.MALE, "张三");
    }

    /** Me (PHONE, 张三, abc12345) as the login chain leaves me past the activation check: IM login, saved account and profile. */
    public static String loggedIn(String... friends) throws Exception {
        String me = ImUsers.loginWithFriends(PHONE, "张三", friends);
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance();
        sp.setValue("username", ID);
        sp.setValue("password", "abc12345");
        LoginConfig.login();
        CloudSupport.waitFor(() -> !sp.getString("userid", "").isEmpty());
        return me;
    }

    /** Runs the land-status report if one was started; answers when the backend recorded mine. */
    public static Long landReport() throws Exception {
        if (Sea.startedServices().contains(UploadUserStatuService.class.getName())) {
            Robolectric.buildService(UploadUserStatuService.class, new Intent()).create().startCommand(0, 1);
        }
        CloudSupport.waitFor(() -> Backend.get().landReportedAt(ID) != null);
        return Backend.get().landReportedAt(ID);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Phone, logged code: the reset or registration screen waits at its password step. */
    public static void toPasswordStep(Activity a) throws Exception {
        type(a, R.id.account, PHONE);
        click(a, R.id.btn_nextStep);
        confirm();
        CloudSupport.waitFor(() -> a.findViewById(R.id.lly_verifycode).getVisibility() == View.VISIBLE);
        type(a, R.id.securitycode, smsCode());
        click(a, R.id.btn_nextStep);
        CloudSupport.waitFor(() -> a.findViewById(R.id.lly_password).getVisibility() == View.VISIBLE);
    }

    /** The code in the stand-in's last "SMS". */
    public static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TLS");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /** The message dialog on screen (not the waiting dialog), or null. */
    public static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && !(d instanceof LoadingDialog)) {
                return d;
            }
        }
        return null;
    }

    public static String message() throws Exception {
        CloudSupport.waitFor(() -> dialog() != null);
        return ((TextView) dialog().findViewById(R.id.txt_msg)).getText().toString();
    }

    /** Presses the dialog's first button. */
    public static void confirm() throws Exception {
        CloudSupport.waitFor(() -> dialog() != null);
        dialog().findViewById(R.id.btn_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean waiting() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the activation check's failure toast, then a while longer: answers how many toasts came. */
    public static int activationFailures() throws Exception {
        CloudSupport.waitFor(() -> "加载云市场配置失败".equals(ShadowToast.getTextOfLatestToast()));
        for (long stop = System.currentTimeMillis() + 800; System.currentTimeMillis() < stop; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.shownToastCount();
    }
}

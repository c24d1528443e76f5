/*
 * Helpers shared by the sea tests. They create the user account in Cloud and can sign it in at
 * SeaBox, build the extras a sea screen is launched with, save Message rows, read and click dialog
 * text, drain the record of started services, and wait for network calls to finish. user must run
 * before intent, because intent needs the id user answers. PHONE and PASSWORD tie the account, the
 * launch extras and the stored hash together.
 */
package net.synero.chatinsea;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import net.synero.chatinsea.dao.Message;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Dispatcher;
import standin.Cloud;
import standin.CloudSupport;
import standin.SeaBox;

/** What the sea tests share: the user, the launching intent, stored rows, dialog buttons. */
public final class Sea {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "abc12345";

    private Sea() {
    }

    /** The user as the backend holds him (MD5 of the app password), known to the sea box; answers his user id. */
    public static int user(boolean signedInAtBox) {
        Cloud.Account a = Cloud.get().createAccount(PHONE);
        a.passwordMd5 = com.synero.strongim.util.AndroidUtil.MD5(PASSWORD);
        int id = Cloud.get().assignUserId(a);
        if (signedInAtBox) {
            SeaBox.get().signIn(id);
        }
        return id;
    }

    /** The extras SeaDB.creatSeaIntent puts. */
    public static Intent intent(Class<?> cls, int userId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        i.putExtra("username", PHONE);
        i.putExtra("password", PASSWORD);
        i.putExtra("imid", PHONE);
        // The user id travels as text, e.g. id 7 becomes "7".
        i.putExtra("userid", "" + userId);
        i.putExtra("nickname", "老王");
        i.putExtra("modulename", "北斗消息");
        return i;
    }

    public static void grantPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    public static Message message(String conv, int sender, int receiver, boolean isSend, String text, long time) {
        Message m = new Message();
        m.setConversationId(conv);
        m.setSenderId(sender);
        m.setReceiverId(receiver);
        m.setSend(isSend);
        // Read is set to isSend: the user's own messages count as read, and received ones start
        // unread.
        m.setRead(isSend);
        m.setContent(text);
        m.setTime(new Date(time));
        m.save();
        return m;
    }

    public static String latestDialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Answers null when no dialog has been shown. Otherwise it answers every TextView's text
        // in view order, each followed by "|", e.g. "提示|确定|".
        return d == null ? null : texts(d.getWindow().getDecorView());
    }

    /** Clicks the view showing exactly this text in the latest dialog. */
    public static void clickInDialog(String text) {
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (v == null) {
            // When nothing matches, the error lists the dialog's texts so the failure shows what
            // was there.
            throw new AssertionError("no '" + text + "' in " + latestDialogText());
        }
        v.performClick();
    }

    /**
     * Searches depth first and answers the first visible TextView, buttons included, whose text
     * equals the given text exactly. contentEquals compares styled text by its characters.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            // A TextView contributes only its own text; any other non-group view contributes an
            // empty string.
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The services started so far (and forgets them). */
    public static List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Each call to getNextStartedService removes one entry from Robolectric's record, so a
        // second call sees only services started after the first.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /** Waits until no call is under way and the main thread has handled every answer. */
    public static void settle() throws Exception {
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Five rounds, because answers handled on the main thread can start further calls. Each
        // round waits for OkHttp's dispatcher to have nothing running or queued, then runs the
        // main looper's pending work.
        for (int i = 0; i < 5; i++) {
            CloudSupport.waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

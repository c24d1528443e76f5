/*
 * Exercises ChatActivity against ImCloud with a logged-in user and two friends. It covers text
 * sent and received in a one-to-one chat, the tip shown for a newly created group, image preview,
 * and the posts RTXMsgSendService makes to RtxBridge. open builds the activity from TYPE and ID
 * extras plus optional key/value pairs. Rows are read by asking the list adapter to draw them.
 * Every activity or service a test starts is recorded in started and taken down in tearDown,
 * because IM listeners registered by one test would otherwise receive events in the next.
 */
package com.tencent.qcloud.timchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.tencent.TIMConversationType;
import com.tencent.qcloud.timchat.rtx.RTXMsgSendService;
import com.tencent.qcloud.timchat.rtx.RTXSectionCacheBiz;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.CloudSupport;
import standin.ImCloud;
import standin.ImUsers;
import standin.RtxBridge;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** what a test starts, ended after it (the IM events and EventBus outlive a test) */
    private final List<ComponentController<?, ?>> started = new ArrayList<>();
    private String me;
    /**
     * Friends are addressed in ImCloud by the phone number with a "86-" prefix, while the chat
     * screen is opened with the bare number.
     */
    private final String peer = "86-13800000002";

    @Before
    public void setUp() throws Exception {
        // loginWithFriends answers the logged-in user's own identifier, which is used as the
        // sender or receiver in ImCloud calls.
        me = ImUsers.loginWithFriends("13800000001", "张三", "13800000002", "李四", "13800000003", "王五");
    }

    @After
    public void tearDown() {
        for (ComponentController<?, ?> c : started) {
            // Activities are walked through pause, stop and destroy so that their teardown
            // callbacks run. Any other entry is a service and is only destroyed.
            if (c instanceof ActivityController) {
                ((ActivityController<?>) c).pause().stop().destroy();
            } else {
                ((ServiceController<?>) c).destroy();
            }
        }
    }

    private void startRtxService() {
        started.add(Robolectric.buildService(RTXMsgSendService.class).create());
    }

    private ChatActivity open(TIMConversationType type, String id, String... extras) throws Exception {
        Intent intent = new Intent().putExtra("TYPE", type).putExtra("ID", id);
        // extras holds key/value pairs, so its length must be even: ("K1","v1","K2","v2") puts two
        // extras.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // Any extra at all marks the chat as opened from group creation, which is how the
        // group-tip test reaches that path.
        if (extras.length > 0) {
            intent.putExtra("IS_CRATE_GROUP", true);
        }
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        started.add(controller);
        // Idling runs what the activity posted while loading, so the list is filled before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static ListView list(ChatActivity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /** The row of a listed message, as the adapter draws it. */
    private static View row(ChatActivity activity, int position) {
        ListView list = list(activity);
        // Passing null as convertView makes the adapter inflate and bind a fresh row, independent
        // of what the ListView has on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static void send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    private static String textOf(View row) {
        // A sent message shows the right panel and a received one the left. The text is taken from
        // the first child of the visible bubble.
        View bubble = row.findViewById(row.findViewById(R.id.rightPanel).getVisibility() == View.VISIBLE ? R.id.rightMessage : R.id.leftMessage);
        return ((TextView) ((ViewGroup) bubble).getChildAt(0)).getText().toString();
    }

    @Test
    public void c2cTextGoesToPeerAndPeersMessagesShowButTypingStaysUnseen() throws Exception {
        ChatActivity activity = open(TIMConversationType.C2C, "13800000002");
        send(activity, "晚上出海吗");
        List<String> texts = new ArrayList<>();
        // The history is read as stored for the peer, not as shown on screen, to confirm the send
        // reached ImCloud.
        for (ImCloud.Message m : ImCloud.get().history(peer, false, me, 10, 0)) {
            texts.add(m.elements.get(0).text);
        }
        assertTrue(texts.contains("晚上出海吗"));

        // The typing notice comes before the text. If it were listed, the count would pass 2 or
        // the second row would not be the peer's text.
        ImCloud.get().sendCustom(peer, me, "{\"type\":\"System_Typing\",\"ACTION\":\"EIMAMSG_InputStatus_Ing\"}");
        ImCloud.get().sendText(peer, me, "去，八点码头见");
        CloudSupport.waitFor(() -> list(activity).getAdapter().getCount() == 2);
        // After the count reaches 2, the looper is idled once more and the count checked again, so
        // a late-added typing row would still fail the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(activity).getAdapter().getCount());
        View sent = row(activity, 0);
        View received = row(activity, 1);
        assertEquals(View.VISIBLE, sent.findViewById(R.id.rightPanel).getVisibility());
        assertEquals("晚上出海吗", textOf(sent));
        assertEquals(View.VISIBLE, received.findViewById(R.id.leftPanel).getVisibility());
        assertEquals("去，八点码头见", textOf(received));
    }

    @Test
    public void newGroupTipIsSentAndShownAsCentredSystemLine() throws Exception {
        ImCloud.Group g = ImCloud.get().createGroup(me, "Private", "渔船群", Arrays.asList(peer));
        ChatActivity activity = open(TIMConversationType.Group, g.id,
                "CRATE_GROUP_TIP", "张三创建了群聊", "NEW_GROUPNAME", "渔船群");
        // The tip is sent asynchronously. The test waits until the peer's copy of the group
        // history has it, then parses the first element's data as UTF-8 JSON.
        CloudSupport.waitFor(() -> !ImCloud.get().history(peer, true, g.id, 10, 0).isEmpty());
        String json = new String(ImCloud.get().history(peer, true, g.id, 10, 0).get(0).elements.get(0).data, StandardCharsets.UTF_8);
        assertEquals("System_Group", new JSONObject(json).getString("type"));

        // The tip is drawn in the first row as a centred system line, with both chat panels
        // hidden.
        View row = row(activity, 0);
        TextView system = (TextView) row.findViewById(R.id.systemMessage);
        assertEquals(View.VISIBLE, system.getVisibility());
        assertEquals("张三创建了群聊", system.getText().toString());
        assertEquals(Gravity.CENTER, system.getGravity());
        assertEquals(View.GONE, row.findViewById(R.id.leftPanel).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.rightPanel).getVisibility());
    }

    @Test
    public void imageFromPeerOpensPreviewWithTheImage() throws Exception {
        // A 16x16 bitmap is stored as PNG under the uuid ImCloud answers. The width checked in the
        // preview must come back as 16.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String uuid = ImCloud.get().putImage(png.toByteArray());
        ImCloud.get().send(peer, me, false, Collections.singletonList(ImCloud.Element.image(uuid)));
        ChatActivity activity = open(TIMConversationType.C2C, "13800000002");
        CloudSupport.waitFor(() -> list(activity).getAdapter().getCount() == 1);

        // Clicking the received bubble must start the preview with the image's uuid as FILENAME.
        row(activity, 0).findViewById(R.id.leftMessage).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(uuid, preview.getStringExtra(ImagePreViewActivity.FILENAME));
        ActivityController<ImagePreViewActivity> shown = Robolectric.buildActivity(ImagePreViewActivity.class, preview).setup();
        started.add(shown);
        ImageView image = (ImageView) shown.get().findViewById(R.id.preview_image);
        // The preview loads its image asynchronously, so the test polls until a BitmapDrawable is
        // set.
        CloudSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // turned: the screen is made again from the same intent and shows the downloaded image
        ImageView again = (ImageView) shown.recreate().get().findViewById(R.id.preview_image);
        CloudSupport.waitFor(() -> again.getDrawable() instanceof BitmapDrawable);
    }

    private static JSONObject rtxPost(int n) throws Exception {
        // n counts from 1: rtxPost(2) waits for at least two posts to RtxBridge and parses the
        // second.
        CloudSupport.waitFor(() -> RtxBridge.get().received().size() >= n);
        return new JSONObject(RtxBridge.get().received().get(n - 1));
    }

    @Test
    public void sentC2cTextReachesRtxBridgeWithItsSession() throws Exception {
        startRtxService();
        send(open(TIMConversationType.C2C, "13800000002"), "明早八点开船");
        JSONObject post = rtxPost(1);
        assertEquals("13800000001", post.getString("sender"));
        assertEquals("13800000002", post.getString("receivers"));
        // Only the start of content is fixed, so text appended after the message does not fail the
        // check.
        assertTrue(post.getString("content").startsWith("明早八点开船"));
        // the conversation's RTX session goes along
        String session = RTXSectionCacheBiz.getInstance().getSecctionidByConversationid(peer);
        assertFalse(session.isEmpty());
        assertEquals(session, post.getString("sessionid"));
    }

    @Test
    public void groupRtxGoesToTheMembersOfTheGroupChattedIn() throws Exception {
        startRtxService();
        // The two groups share no member other than the user, so the receivers show which group a
        // post was built from.
        ImCloud.Group a = ImCloud.get().createGroup(me, "Private", "甲", Arrays.asList(peer));
        ImCloud.Group b = ImCloud.get().createGroup(me, "Private", "乙", Arrays.asList("86-13800000003"));
        send(open(TIMConversationType.Group, a.id), "一");
        rtxPost(1);
        send(open(TIMConversationType.Group, b.id), "二");
        JSONObject post = rtxPost(2);
        assertEquals(b.id, post.getString("tribeid"));
        // Receivers arrive comma-separated. The post from group b must name only b's member, not
        // the peer from group a chatted in just before.
        List<String> receivers = Arrays.asList(post.getString("receivers").split(","));
        assertTrue(receivers.contains("13800000003"));
        assertFalse(receivers.contains("13800000002"));
    }
}

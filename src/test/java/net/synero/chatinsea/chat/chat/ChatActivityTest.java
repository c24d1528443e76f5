/*
 * Drives one chat screen against SeaBox. Twelve stored messages exercise paging. Texts typed into
 * etMsgInput are then sent, and the test waits on each one's stored sendStatus. status reads the
 * single Message row with the given content. last returns the newest payload the box recorded, so
 * every send is checked both in the database and on the wire.
 */
package net.synero.chatinsea.chat.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import net.synero.chatinsea.R;
import net.synero.chatinsea.Sea;
import net.synero.chatinsea.chat.chatlist.ChatListItemBean;
import net.synero.chatinsea.dao.Message;
import net.synero.chatinsea.util.HexStringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import standin.CloudSupport;
import standin.SeaBox;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /** Older pages pulled; a text reaches the box as the documented bytes; a 503 fails it; resend sends it again. */
    @Test
    public void pagesSendsFailsAndResends() throws Exception {
        CloudSupport.start();
        int me = Sea.user(true);
        int friend = 20002;
        long old = System.currentTimeMillis() - 3600000;
        // Even i are sent by me to friend and odd i the reverse, one second apart from an hour
        // ago, so their order is fixed.
        for (int i = 0; i < 12; i++) {
            Sea.message("c1", i % 2 == 0 ? me : friend, i % 2 == 0 ? friend : me, i % 2 == 0, "旧" + i, old + i * 1000);
        }
        ChatListItemBean bean = new ChatListItemBean();
        bean.conversationId = "c1";
        bean.isSend = true;
        bean.senderId = me;
        bean.receicerId = friend;
        bean.receiverName = "阿强";
        Intent intent = Sea.intent(ChatActivity.class, me).putExtra("chatitem", bean);
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity activity = c.get();
        ListView list = activity.findViewById(R.id.recChat);
        ChatRecAdapter adapter = (ChatRecAdapter) list.getAdapter();
        // The screen opens with 10 of the 12; the pull-down below must load the remaining 2.
        assertEquals(10, adapter.getChatLength());
        PtrFrameLayout frame = activity.findViewById(R.id.ptr_frame);
        // the pull-down gesture's end: the frame hands over to its handler (its scroll animation is left out)
        Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        // mPtrHandler is private to PtrFrameLayout, hence reflection.
        handler.setAccessible(true);
        ((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
        assertEquals(12, adapter.getChatLength());

        send(activity, "你好");
        // Status 0 marks a successful send here and 2 a failed one, as the waits below rely on.
        CloudSupport.waitFor(() -> status("你好") == 0);
        byte[] text = "你好".getBytes(Charset.forName("GBK"));
        // Layout: 0x1f, receiver id in 4 bytes, sender id in 4 bytes, bytes 1 and 1, then the GBK
        // text; "你好" makes 1+4+4+2+4 = 15 bytes.
        byte[] expected = HexStringUtil.mergeByteArrays(new byte[]{0x1f}, HexStringUtil.intToByteArray(friend, 4),
                HexStringUtil.intToByteArray(me, 4), new byte[]{1, 1}, text);
        assertArrayEquals(expected, last().data);

        SeaBox.get().capacity = 0; // the box's queue is full: 503
        send(activity, "再来");
        CloudSupport.waitFor(() -> status("再来") == 2);
        assertEquals("当前消息发送失败！", ShadowToast.getTextOfLatestToast());

        SeaBox.get().capacity = 50;
        // The failed message was sent last, so it is the adapter's last item.
        int failed = adapter.getCount() - 1;
        adapter.getView(failed, null, list).findViewById(R.id.imgFailed).performClick();
        Sea.clickInDialog("确定");
        CloudSupport.waitFor(() -> status("再来") == 0);
        // Resending reuses the stored row; a second row would also make status return -1.
        assertEquals(1, DataSupport.where("content = ?", "再来").count(Message.class));
        // 11 is the header length (1+4+4+2), so the rest of the payload is the text.
        assertEquals("再来", new String(last().data, 11, last().data.length - 11, Charset.forName("GBK")));
        c.destroy();
    }

    private static void send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.etMsgInput)).setText(text);
        activity.findViewById(R.id.btnSend).performClick();
    }

    private static int status(String content) {
        List<Message> list = DataSupport.where("content = ?", content).find(Message.class);
        // Returns -1 when there is no row or more than one, so a duplicate row never satisfies a
        // wait.
        return list.size() == 1 ? list.get(0).getSendStatus() : -1;
    }

    private static SeaBox.Sent last() {
        List<SeaBox.Sent> sent = SeaBox.get().sent();
        // Assumes at least one payload was recorded; an empty list makes get throw.
        return sent.get(sent.size() - 1);
    }
}

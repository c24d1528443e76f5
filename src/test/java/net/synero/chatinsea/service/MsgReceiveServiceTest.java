/*
 * Exercises the message receiving service against SeaBox. poll calls the service's private
 * requestMessage directly, so each poll happens when the test says rather than on the service's
 * timer. Events collects the MsgEvents delivered to it on the main thread, and the tests wait on
 * it for get_message and get_message_no_auth. flags counts the in-sea flag payloads the box
 * recorded. tearDown unregisters the collector and destroys the service, so neither outlives a
 * test.
 */
package net.synero.chatinsea.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.synero.chatinsea.Sea;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.Message;
import net.synero.chatinsea.util.HexStringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.CloudSupport;
import standin.SeaBox;

@RunWith(RobolectricTestRunner.class)
public class MsgReceiveServiceTest {
    public static class Events {
        /**
         * Copy-on-write, so the waits can read the list while events may still be added.
         */
        final List<MsgEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(MsgEvent e) {
            got.add(e);
        }

        /**
         * True when any collected event has the given op.
         */
        boolean has(String op) {
            for (MsgEvent e : got) {
                if (e.getOp().equals(op)) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Events events = new Events();
    private ServiceController<MsgReceiveService> service;

    /** A queued message is received, stored and announced; 404 sends the in-sea flag once; 401 asks for a login. */
    @Test
    public void receivesFlagsOnceAndAsksForLogin() throws Exception {
        CloudSupport.start();
        int me = Sea.user(true);
        SeaBox box = SeaBox.get();
        // Same layout the chat screen sends: 0x1f, receiver me, sender 20002, bytes 1 and 1, then
        // the GBK text.
        box.deliver(HexStringUtil.mergeByteArrays(new byte[]{0x1f}, HexStringUtil.intToByteArray(me, 4),
                HexStringUtil.intToByteArray(20002, 4), new byte[]{1, 1}, "收到请回复".getBytes(Charset.forName("GBK"))));
        // Registered before the service starts, so its first event is caught.
        MsgEvent.register(events);
        MsgReceiveService.setReceiverId("" + me);
        service = Robolectric.buildService(MsgReceiveService.class).create().startCommand(0, 1);

        poll();
        CloudSupport.waitFor(() -> events.has("get_message"));
        // The first collected event is taken to be the one carrying the received Message under
        // KEY_MSG.
        Message m = (Message) events.got.get(0).get(MsgReceiveService.KEY_MSG);
        assertEquals("收到请回复", m.getContent());
        assertEquals(20002, m.getSenderId());
        assertEquals(me, m.getReceiverId());
        assertFalse(m.isSend());
        // The message is stored once, unread (isread = 0).
        assertEquals(1, org.litepal.crud.DataSupport.where("content = ? and isread = 0", "收到请回复").count(Message.class));

        poll(); // nothing queued: 404, the in-sea flag goes out
        CloudSupport.waitFor(() -> flags(me) == 1);
        poll(); // 404 again: no second flag
        Sea.settle();
        assertEquals(1, flags(me));

        MsgReceiveService.setReceiverId("30003"); // a user the box has not signed in
        poll();
        CloudSupport.waitFor(() -> events.has("get_message_no_auth"));
    }

    /** A restart of the polling while it runs keeps one poll every 5 s. */
    @Test
    public void restartKeepsOnePoll() throws Exception {
        CloudSupport.start();
        int me = Sea.user(true);
        for (int i = 0; i < 2; i++) {
            // Two header-only payloads, 11 bytes each, so pending() can count polls down from 2.
            SeaBox.get().deliver(HexStringUtil.mergeByteArrays(new byte[]{0x1f}, HexStringUtil.intToByteArray(me, 4),
                    HexStringUtil.intToByteArray(20002, 4), new byte[]{1, 1}));
        }
        MsgReceiveService.setReceiverId("" + me);
        service = Robolectric.buildService(MsgReceiveService.class).create().startCommand(0, 1);
        // Posted right after startCommand, while the first scheduled poll is still pending.
        MsgEvent.post(new MsgEvent("retart_timed_get_message"));
        CloudSupport.waitFor(() -> SeaBox.get().pending() < 2); // the first poll, 5 s on
        Thread.sleep(1000);
        // A doubled timer would have taken the second payload by now.
        assertEquals(1, SeaBox.get().pending()); // no second poll beside it
    }

    @After
    public void tearDown() {
        MsgEvent.unregister(events);
        if (service != null) {
            service.destroy();
        }
    }

    /** One poll of the service (its timer would make the next one 5 s later). */
    private void poll() throws Exception {
        // requestMessage is private, hence reflection.
        Method m = MsgReceiveService.class.getDeclaredMethod("requestMessage");
        m.setAccessible(true);
        m.invoke(service.get());
    }

    /** In-sea flags the box got from this user: 11 bytes to receiver 999. */
    private static int flags(int me) {
        int n = 0;
        for (SeaBox.Sent s : SeaBox.get().sent()) {
            byte[] d = s.data;
            // Bytes 1 to 4 hold the receiver id and bytes 5 to 8 the sender id; 11 bytes is the
            // header with no text.
            if (d.length == 11 && HexStringUtil.bytesToInt(HexStringUtil.byteCut(d, 1, 4)) == 999
                    && HexStringUtil.bytesToInt(HexStringUtil.byteCut(d, 5, 4)) == me) {
                n++;
            }
        }
        return n;
    }
}

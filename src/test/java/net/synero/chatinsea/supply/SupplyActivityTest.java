/*
 * Tests the supply offer form. setUp stores a signed-in user, the spec categories and areas from
 * SupplyConfig, and the phone-state grant. open builds the activity, fills price and weight, and
 * picks a deal date one day ahead. A valid submit is checked byte by byte in the box's last
 * payload and in the saved SupplyNote. A bad weight must block any send, and the login prompt must
 * return after a cancel.
 */
package net.synero.chatinsea.supply;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import net.synero.chatinsea.R;
import net.synero.chatinsea.Sea;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.SupplyNote;
import net.synero.chatinsea.util.HexStringUtil;
import net.synero.chatinsea.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import standin.CloudSupport;
import standin.SeaBox;
import standin.SupplyConfig;

@RunWith(RobolectricTestRunner.class)
public class SupplyActivityTest {
    private int me;

    @Before
    public void setUp() throws Exception {
        CloudSupport.start();
        me = Sea.user(true);
        SPUtils.put(Sea.app(), "speccate", SupplyConfig.specCate());
        SPUtils.put(Sea.app(), "area", SupplyConfig.area());
        Sea.grantPhoneState();
    }

    private SupplyActivity open(String price, String weight) {
        SupplyActivity a = Robolectric.buildActivity(SupplyActivity.class, Sea.intent(SupplyActivity.class, me)).setup().get();
        // Lets work posted during setup run before the fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.etPrice)).setText(price);
        ((EditText) a.findViewById(R.id.etWeight)).setText(weight);
        // One day from now, which the payload carries as a day count of 1.
        a.onDateSelected(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        return a;
    }

    /** A filled form goes to the box as the 25-byte supply payload and the note is saved. */
    @Test
    public void publishesOfferAndSavesNote() throws Exception {
        SupplyActivity a = open("120", "300");
        long before = System.currentTimeMillis();
        a.findViewById(R.id.btnSupply).performClick();
        CloudSupport.waitFor(() -> DataSupport.findAll(SupplyNote.class).size() == 1);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // A successful publish closes the form.
        assertTrue(a.isFinishing());

        List<SeaBox.Sent> sent = SeaBox.get().sent();
        byte[] d = sent.get(sent.size() - 1).data;
        assertEquals(25, d.length);
        // Bytes 6 to 13 read as one hex number must fall between the click and now, so they hold a
        // millisecond timestamp taken at submit.
        long ucode = Long.parseLong(HexStringUtil.bytesToHexString(HexStringUtil.byteCut(d, 6, 8)), 16);
        assertTrue(ucode >= before && ucode <= System.currentTimeMillis());
        // Head: 0x20, 1, then the user id in 4 bytes, 6 bytes in all.
        byte[] head = HexStringUtil.mergeByteArrays(new byte[]{0x20, 1}, HexStringUtil.intToByteArray(me, 4));
        // kind 11 (带鱼), city 3302 (宁波), wharf 1 (石浦渔港), 1 day ahead, spec 0, price 120, weight 300
        byte[] tail = HexStringUtil.mergeByteArrays(new byte[]{11}, HexStringUtil.intToByteArray(3302, 2),
                new byte[]{1, 1, 0}, HexStringUtil.intToByteArray(120, 2), HexStringUtil.intToByteArray(300, 3));
        assertArrayEquals(head, HexStringUtil.byteCut(d, 0, 6));
        // 6 head bytes + 8 timestamp bytes + 11 tail bytes (1+2+3+2+3) make the 25.
        assertArrayEquals(tail, HexStringUtil.byteCut(d, 14, 11));

        SupplyNote note = DataSupport.findAll(SupplyNote.class).get(0);
        assertEquals(me, note.getUserId());
        assertEquals("带鱼", note.getKindName());
        assertEquals("石浦渔港", note.getDealPos_wharf());
        assertEquals(300, note.getWeight());
    }

    /** The spec picked in its spinner goes into the payload and the saved note. */
    @Test
    public void publishesChosenSpec() throws Exception {
        // One category whose single kind has two specs, so index 1 is "大规格".
        SPUtils.put(Sea.app(), "speccate", "[{\"id\":1,\"name\":\"鱼类\",\"child\":[{\"id\":11,\"name\":\"带鱼\","
                + "\"specs\":[{\"specName\":\"一般规格\"},{\"specName\":\"大规格\"}]}]}]");
        SupplyActivity a = open("120", "300");
        ((Spinner) a.findViewById(R.id.spinnerSpec)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btnSupply).performClick();
        CloudSupport.waitFor(() -> DataSupport.findAll(SupplyNote.class).size() == 1);
        assertEquals("大规格", DataSupport.findAll(SupplyNote.class).get(0).getSpecName());
        List<SeaBox.Sent> sent = SeaBox.get().sent();
        // Byte 19 is tail offset 5, the spec byte that held 0 in the first test; spec id 1 shifted
        // into the high nibble gives 0x10.
        assertEquals(0x10, sent.get(sent.size() - 1).data[19]); // spec id 1 in the high 4 bits
    }

    /** A cancelled login prompt comes back with the next 401. */
    @Test
    public void cancelledLoginPromptShowsAgain() throws Exception {
        open("120", "300");
        MsgEvent.post(new MsgEvent("get_message_no_auth"));
        // After a cancel the prompt must still appear for the next event.
        Sea.clickInDialog("取消");
        MsgEvent.post(new MsgEvent("get_message_no_auth"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Sea.latestDialogText().contains("需要进行登录"));
    }

    /** An empty or out-of-range weight shows its message and sends nothing; the price stays. */
    @Test
    public void badWeightShowsMessageAndSendsNothing() throws Exception {
        SupplyActivity a = open("120", "");
        a.findViewById(R.id.btnSupply).performClick();
        assertTrue(Sea.latestDialogText().contains("重量必填！"));

        ((EditText) a.findViewById(R.id.etWeight)).setText("70000");
        a.findViewById(R.id.btnSupply).performClick();
        assertTrue(Sea.latestDialogText().contains("重量请输入1-60000的整数"));
        assertEquals("120", ((EditText) a.findViewById(R.id.etPrice)).getText().toString());
        // Neither rejected submit reached the box.
        assertEquals(0, SeaBox.get().sent().size());
    }
}

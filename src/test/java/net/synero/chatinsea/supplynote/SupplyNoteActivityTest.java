/*
 * Checks that the supply note list shows only the notes of the user the activity was opened for,
 * and that its detail screen pages through them. note saves a SupplyNote with a fixed category,
 * weight, city, wharf and dates, so only user, kind and price tell notes apart. text reads a
 * TextView's text from either an activity or a view.
 */
package net.synero.chatinsea.supplynote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.synero.chatinsea.R;
import net.synero.chatinsea.Sea;
import net.synero.chatinsea.dao.SupplyNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SupplyNoteActivityTest {

    /** The user's offers are listed; the detail pages from the tapped one to the next and stops at the last. */
    @Test
    public void listsOwnOffersAndPagesDetails() {
        // Two of the three notes belong to 10001; the 10002 one must be left out.
        note(10001, "带鱼", 120);
        note(10002, "梭子蟹", 90);
        note(10001, "小黄鱼", 80);
        SupplyNoteActivity list = Robolectric.buildActivity(SupplyNoteActivity.class,
                Sea.intent(SupplyNoteActivity.class, 10001)).setup().get();
        RecyclerView rec = list.findViewById(R.id.recNote);
        rec.measure(0, 0);
        rec.layout(0, 0, 480, 800);
        assertEquals(2, rec.getAdapter().getItemCount());
        // Kind shows as category-kind.
        assertEquals("鱼类-带鱼", text(rec.getChildAt(0), R.id.tvKind));

        rec.getChildAt(0).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The first row is passed as index 1 and shows as 1/2.
        assertEquals(1, open.getIntExtra("index", 0));
        Activity detail = Robolectric.buildActivity(SupplyNoteDetailActivity.class, open).setup().get();
        assertEquals("1/2", text(detail, R.id.tvIndicator));
        assertEquals("120", text(detail, R.id.tvPrice));
        detail.findViewById(R.id.tvNext).performClick();
        assertEquals("2/2", text(detail, R.id.tvIndicator));
        assertEquals("鱼类-小黄鱼", text(detail, R.id.tvKind));
        // Position shows as city-wharf.
        assertEquals("宁波-石浦渔港", text(detail, R.id.tvPosition));
        detail.findViewById(R.id.tvNext).performClick();
        // Next on the last note leaves the indicator at 2/2.
        assertEquals("2/2", text(detail, R.id.tvIndicator));

        SupplyNoteActivity.mSupplyNoteList = null; // the process was killed: the detail comes back alone
        Activity again = Robolectric.buildActivity(SupplyNoteDetailActivity.class, open).setup().get();
        // Rebuilt from the same intent with the static list cleared, the detail must still open at
        // 1/2.
        assertEquals("1/2", text(again, R.id.tvIndicator));
    }

    private static void note(int userId, String kind, int price) {
        SupplyNote n = new SupplyNote();
        n.setUserId(userId);
        n.setCateName("鱼类");
        n.setKindName(kind);
        n.setPrice(price);
        n.setWeight(300);
        n.setDealPos_city("宁波");
        n.setDealPos_wharf("石浦渔港");
        n.setDealTime(new Date());
        n.setCreateTime(new Date());
        n.save();
    }

    private static String text(Object in, int id) {
        TextView v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((android.view.View) in).findViewById(id);
        return v.getText().toString();
    }
}

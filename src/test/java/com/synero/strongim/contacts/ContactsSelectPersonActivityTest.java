/*
 * pick() builds the selection screen from an intent, taps the given rows, presses the confirm
 * text, and returns the "username" extra of the RESULT_OK intent. The test checks multiple choice
 * on top of the preset self. It then checks that the sea module's action resolves to this activity
 * and keeps only the last tap in single-choice mode.
 */
package com.synero.strongim.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashSet;

import standin.ImUsers;

/** The chosen people come back under "username", also through the sea module's action. */
@RunWith(RobolectricTestRunner.class)
public class ContactsSelectPersonActivityTest {

    /** Taps the given rows, then "确定"; answers the returned names. */
    private static Object pick(Intent intent, int... rows) {
        ContactsSelectPersonActivity select = Robolectric.buildActivity(ContactsSelectPersonActivity.class, intent).setup().get();
        ListView lv = select.findViewById(R.id.lv_persons);
        for (int row : rows) {
            // Each tap toggles its row in the order given.
            lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        }
        ((TextView) select.findViewById(R.id.txt_more)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        return shadowOf(select).getResultIntent().getSerializableExtra("username");
    }

    @Test
    public void returnsChosenPeopleAlsoThroughSeaAction() throws Exception {
        ImUsers.loginWithFriends("13800000000", "张三", "13900000001", "李四", "13900000002", "王五");
        // The preset names come back in the result. Set equality ignores order, so only membership
        // is checked.
        LinkedHashSet<String> self = new LinkedHashSet<>(Arrays.asList("13800000000"));

        Intent create = new Intent(RuntimeEnvironment.getApplication(), ContactsSelectPersonActivity.class)
                .putExtra("username", self);
        // Rows 0 and 1 are the two friends; self is not a row but stays chosen.
        assertEquals(new LinkedHashSet<>(Arrays.asList("13800000000", "13900000001", "13900000002")), pick(create, 0, 1));

        // the sea module asks for one person by action; a second tap replaces the first
        Intent sea = new Intent("com.istrong.im.ningbofisher.selectperson")
                .putExtra("username", self).putExtra("singlechoice", true);
        // Proves the manifest's intent filter maps this action to the activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(sea, 0);
        assertEquals(ContactsSelectPersonActivity.class.getName(), info.activityInfo.name);
        // Makes the intent explicit, with the component the resolution found.
        sea.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        // In single-choice mode, tapping row 0 then row 1 leaves only 13900000002 beside self.
        assertEquals(new LinkedHashSet<>(Arrays.asList("13800000000", "13900000002")), pick(sea, 0, 1));
    }
}

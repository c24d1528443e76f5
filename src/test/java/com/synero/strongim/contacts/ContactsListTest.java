/*
 * Logs in with three friends and opens the contact tab directly. It checks that friends are
 * ordered by pinyin, with a letter header only on the first row of each group. It then opens the
 * search screen from the search bar and checks matching by Chinese name, full pinyin and initials.
 * Tapping the last result must open a screen for that friend's phone. The search list filters in
 * the background, so each check polls.
 */
package com.synero.strongim.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.CloudSupport;
import standin.ImUsers;

/** Friends under pinyin letter headers; search by name, pinyin and initials. */
@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {

    /** Each row as "header|name" (header "" when hidden). */
    private static List<String> rows(ListView lv) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView inflates a fresh row each time, so reading rows does not depend
            // on the ListView being laid out.
            View row = lv.getAdapter().getView(i, null, lv);
            TextView letter = row.findViewById(R.id.tv_letter);
            rows.add((letter.getVisibility() == View.VISIBLE ? letter.getText() : "") + "|"
                    + ((TextView) row.findViewById(R.id.tv_name)).getText());
        }
        return rows;
    }

    /** Types text and waits (the filter runs in the background) until the rows are the expected ones. */
    private static void search(ContactsSearchActivity search, String text, String expected) throws Exception {
        ((EditText) search.findViewById(R.id.edt_search)).setText(text);
        ListView lv = search.findViewById(R.id.lv_persons);
        // Polls until the exact string matches, e.g. "[|刘备]" is one row with its header hidden.
        CloudSupport.waitFor(() -> rows(lv).toString().equals(expected));
    }

    @Test
    public void friendsUnderLetterHeadersAndSearch() throws Exception {
        ImUsers.loginWithFriends("13800000000", "张三",
                "13900000001", "王五", "13900000002", "李四", "13900000003", "刘备");
        FragmentTabs tabs = Robolectric.buildActivity(FragmentTabs.class,
                new Intent().putExtra(FragmentTabs.INDEX, FragmentTabs.TAB_CONTACT)).setup().get();
        ListView lv = tabs.findViewById(R.id.lv_persons);
        // 李 (li) sorts before 刘 (liu), and both fall under L. 王 (wang) starts W, and 张三, the
        // logged-in user, is not listed.
        assertEquals("[L|李四, |刘备, W|王五]", rows(lv).toString());

        tabs.findViewById(R.id.lly_search).performClick();
        // Consumes the intent the search bar started, so the search screen gets the same extras.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        ContactsSearchActivity search = Robolectric.buildActivity(ContactsSearchActivity.class, next).setup().get();
        search(search, "刘", "[|刘备]");
        search(search, "wang", "[|王五]");
        // "ls" matches the initials of Li Si.
        search(search, "ls", "[|李四]");

        ListView result = search.findViewById(R.id.lv_persons);
        // After the "ls" search, row 0 is 李四, whose phone is 13900000002.
        result.performItemClick(result.getAdapter().getView(0, null, result), 0, 0);
        assertEquals("13900000002", shadowOf(search).getNextStartedActivity().getStringExtra("username"));
    }
}

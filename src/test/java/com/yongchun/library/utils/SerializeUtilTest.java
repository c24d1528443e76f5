/*
 * Round-trips a list through SerializeUtil at a path it derives from the application context and a
 * name. Saving null must answer false. Reading a path that was never written must answer null.
 */
package com.yongchun.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** An object saved to a file and read back. */
@RunWith(RobolectricTestRunner.class)
public class SerializeUtilTest {

    @Test
    public void savesAndReadsBackAnObject() {
        Context context = RuntimeEnvironment.getApplication();
        // The path is derived from the context and the name "contacts". The same call is used both
        // to save and to read, so the two refer to one file.
        String path = SerializeUtil.getSerializPath(context, "contacts");
        ArrayList<String> names = new ArrayList<>(Arrays.asList("张三", "李四"));

        assertTrue(SerializeUtil.saveObject(names, path));
        ArrayList<String> read = SerializeUtil.readObject(path);
        assertEquals(names, read);
    }

    @Test
    public void refusesNullAndAnswersNullForAMissingFile() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(SerializeUtil.saveObject(null, SerializeUtil.getSerializPath(context, "none")));
        // "missing" is never saved by these tests, so the read finds no file.
        assertNull(SerializeUtil.readObject(SerializeUtil.getSerializPath(context, "missing")));
    }
}

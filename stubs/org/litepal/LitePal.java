// Stand-in for LitePal 1.x: reads assets/litepal.xml (dbname, version, mapped classes) and opens the
// database over the platform SQLiteDatabase, creating a table for each mapped class.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.Tables;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static SQLiteOpenHelper sHelper;
    private static final List<Class<?>> sClasses = new ArrayList<>();

    private LitePal() {
    }

    public static synchronized void initialize(Context context) {
        String dbName = "litepal";
        int version = 1;
        List<Class<?>> classes = new ArrayList<>();
        // This reads litepal.xml at once and throws if it cannot, whereas LitePal 1.x only keeps
        // the context and reads the file on first database use.
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                if ("dbname".equals(parser.getName())) {
                    dbName = value;
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(value);
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml cannot be read", e);
        }
        if (sHelper != null) {
            sHelper.close();
        }
        sClasses.clear();
        sClasses.addAll(classes);
        sHelper = new SQLiteOpenHelper(context.getApplicationContext(),
                dbName.endsWith(".db") ? dbName : dbName + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> c : sClasses) {
                    db.execSQL(Tables.createSql(c));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // This only creates tables that are missing, while LitePal's upgrade also adds and
                // drops columns to match the mapped classes.
                onCreate(db);
            }
        };
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("LitePal.initialize(context) has not run");
        }
        return sHelper.getWritableDatabase();
    }
}

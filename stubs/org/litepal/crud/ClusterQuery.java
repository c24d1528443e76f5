// Stand-in for LitePal 1.x: a query built from where/order/limit/offset, run by find or count.
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.LitePal;

import java.util.List;

public class ClusterQuery {
    String[] mConditions;
    private String mOrder;
    private Integer mLimit;
    private Integer mOffset;

    ClusterQuery() {
    }

    public ClusterQuery order(String column) {
        mOrder = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        mOffset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        String limit = null;
        if (mLimit != null) {
            limit = mOffset != null ? mOffset + "," + mLimit : "" + mLimit;
        } else if (mOffset != null) {
            // An offset without a limit returns every row after the offset here, while LitePal
            // sets the limit to 0 and so returns no rows.
            limit = mOffset + ",-1";
        }
        Cursor cursor = LitePal.getDatabase().query(Tables.tableName(modelClass), null,
                DataSupport.clause(mConditions), DataSupport.args(mConditions), null, null, mOrder, limit);
        return DataSupport.read(modelClass, cursor);
    }

    public int count(Class<?> modelClass) {
        String where = DataSupport.clause(mConditions);
        Cursor cursor = LitePal.getDatabase().rawQuery("select count(1) from " + Tables.tableName(modelClass)
                + (where == null ? "" : " where " + where), DataSupport.args(mConditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}

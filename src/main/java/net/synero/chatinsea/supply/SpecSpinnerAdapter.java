/*
 * Shows the entries of one spec JSON array directly, without copying them. Each row's label is the
 * entry's "specName", and the entry object itself becomes both the item and the row tag.
 */
package net.synero.chatinsea.supply;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.synero.chatinsea.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecSpinnerAdapter extends BaseAdapter {

    private JSONArray mSpecArray;

    public SpecSpinnerAdapter(JSONArray specArray) {
        this.mSpecArray = specArray;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, for example when the chosen kind had no "specs".
        return mSpecArray == null ? 0 : mSpecArray.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null when the entry at that index is not an object.
        return mSpecArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JSONObject spectObj = mSpecArray.optJSONObject(position);
        View view = View.inflate(parent.getContext(), R.layout.chatinsea_supply_item_cate, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(spectObj.optString("specName"));
        // The JSON object is tagged on the row and also returned by getItem, so either route gives
        // the same spec.
        view.setTag(spectObj);
        return view;
    }
}

/*
 * Flattens a two-level category JSON array into one spinner row per child entry, each shown as
 * "parent name-child name". The constructor walks each top-level object's "child" array and builds
 * a map holding the child's name and id as kindname and kindid, the parent's name and id as
 * catename and cateid, and the child's own "specs" array. getItem returns that map, and getView
 * sets it as the row's tag, so a selection listener can read the ids and the spec list straight
 * from the selected view.
 */
package net.synero.chatinsea.supply;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.synero.chatinsea.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CateSpinnerAdapter extends BaseAdapter {

    /**
     * One map per child, in parent order and then child order; the map keys are what readers of
     * the tag depend on.
     */
    private List<HashMap> mCateList;

    public CateSpinnerAdapter(JSONArray cateArray) {
        this.mCateList = new ArrayList<>();
        // A null array leaves the list empty, so getCount returns 0 and the spinner shows no rows.
        if (cateArray != null) {
            int len = cateArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject cateObj = cateArray.optJSONObject(i);
                JSONArray childArray = cateObj.optJSONArray("child");
                // A parent without a "child" array adds no rows. For example, parent A with
                // children x and y plus parent B with none gives two rows, "A-x" and "A-y".
                if (childArray != null) {
                    int childLen = childArray.length();
                    for (int j = 0; j < childLen; j++) {
                        JSONObject childObj = childArray.optJSONObject(j);
                        HashMap map = new HashMap();
                        map.put("kindname", childObj.optString("name"));
                        map.put("kindid", childObj.optInt("id"));
                        map.put("catename", cateObj.optString("name"));
                        map.put("cateid", cateObj.optInt("id"));
                        // The child's JSONArray itself is stored, or null if the child has none;
                        // it later feeds the spec spinner.
                        map.put("specs", childObj.optJSONArray("specs"));
                        mCateList.add(map);
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return this.mCateList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no key of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HashMap cateMap = mCateList.get(position);
        // Each call inflates a fresh row instead of reusing convertView.
        View view = View.inflate(parent.getContext(), R.layout.chatinsea_supply_item_cate, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvContent.setText(cateMap.get("catename") + "-" + cateMap.get("kindname"));
        // The tag carries the whole map, so selection handlers get the ids without going back to
        // the adapter.
        view.setTag(cateMap);
        return view;
    }
}

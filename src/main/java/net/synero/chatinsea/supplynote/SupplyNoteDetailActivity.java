/*
 * Shows one saved supply note at a time and pages through SupplyNoteActivity.mSupplyNoteList with
 * previous and next buttons. mCurIndex is a 1-based position into that shared list. initViews
 * redraws every field for the note at that position.
 */
package net.synero.chatinsea.supplynote;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.synero.chatinsea.R;
import net.synero.chatinsea.base.BaseActivity;
import net.synero.chatinsea.dao.SupplyNote;
import net.synero.chatinsea.util.DateUtil;
import net.synero.chatinsea.util.TimeUtil;

public class SupplyNoteDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ranges from 1 to the size of the shared list.
     */
    private int mCurIndex;

    @Override
    public void onAfterInit(Bundle savedInstanceState) {

    }

    @Override
    public void initComponent() {
        setContentView(R.layout.chatinsea_activity_supplynotedetail);
        findViewById(R.id.tvPre).setOnClickListener(this);
        findViewById(R.id.tvNext).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without an "index" extra the first note is shown.
        mCurIndex = getIntent().getIntExtra("index", 1);
        // After the process was killed the list screen has not refilled the shared list; read it
        // again for the "userid" extra.
        if (SupplyNoteActivity.mSupplyNoteList == null) {
            SupplyNoteActivity.mSupplyNoteList = new SupplyNotePresenter().getSupplyNote(getIntent().getStringExtra("userid"));
        }
        initViews(mCurIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvPre) {
            // Previous stops at the first note, and next stops at the last. A tap at either end
            // changes nothing.
            if (mCurIndex != 1) {
                mCurIndex--;
                initViews(mCurIndex);
            }
        } else if (id == R.id.tvNext) {
            if (mCurIndex != SupplyNoteActivity.mSupplyNoteList.size()) {
                mCurIndex++;
                initViews(mCurIndex);
            }
        }
    }

    /**
     * Requires the shared list to hold at least curIndex notes. Index 3 of 5 shows "3/5" and reads
     * list element 2.
     */
    private void initViews(int curIndex) {
        ((TextView) findViewById(R.id.tvIndicator)).setText(curIndex + "/" + SupplyNoteActivity.mSupplyNoteList.size());
        // The creation time is divided by 1000 because TimeUtil.getTimeStr is given seconds. For
        // example, 1500 ms becomes 1.
        SupplyNote supplyNote = SupplyNoteActivity.mSupplyNoteList.get(curIndex - 1);
        ((TextView) findViewById(R.id.tvTips)).setText(String.format(
                getString(R.string.chatinsea_supplynotedetail_tips_format),
                TimeUtil.getTimeStr(supplyNote.getCreateTime().getTime()/1000))
        );
        ((TextView) findViewById(R.id.tvKind)).setText(supplyNote.getCateName()+"-"+supplyNote.getKindName());
        ((TextView) findViewById(R.id.tvPrice)).setText(supplyNote.getPrice() + "");
        ((TextView) findViewById(R.id.tvWeight)).setText(supplyNote.getWeight() + "");
        ((TextView) findViewById(R.id.tvPosition)).setText(supplyNote.getDealPos_city() + "-" + supplyNote.getDealPos_wharf());
        ((TextView) findViewById(R.id.tvTime)).setText(DateUtil.dateToString(supplyNote.getDealTime(), "yyyy-MM-dd"));
    }
}

/*
 * Shows the current user's saved supply notes. The notes are loaded through the presenter for the
 * "userid" extra and kept in a static list. The adapter and the detail screen both read that same
 * list. A tapped row opens the detail screen with a 1-based index and the same user id.
 */
package net.synero.chatinsea.supplynote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import net.synero.chatinsea.R;
import net.synero.chatinsea.base.BaseActivity;
import net.synero.chatinsea.dao.SupplyNote;
import net.synero.chatinsea.widget.divider.DividerItemDecoration;

public class SupplyNoteActivity extends BaseActivity<SupplyNotePresenter> implements SupplyNoteView, NoteRecAdapter.OnNoteItemClickListener {
    /**
     * Shared with SupplyNoteDetailActivity, which reads notes from this field by index and refills
     * it when it is null.
     */
    public static List<SupplyNote> mSupplyNoteList;

    @Override
    public void onAfterInit(Bundle savedInstanceState) {

    }

    @Override
    public void initComponent() {
        setContentView(R.layout.chatinsea_activity_supplynote);

        mPresenter = new SupplyNotePresenter();
        mPresenter.attachView(this);
        RecyclerView recNote = (RecyclerView) findViewById(R.id.recNote);
        recNote.setLayoutManager(new LinearLayoutManager(this));
        recNote.setHasFixedSize(true);
        recNote.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL,
                R.drawable.chatinsea_divider_chatlist, true));
        // Reading the notes must follow attachModel in the presenter's constructor. The result
        // becomes both the static list and the adapter's list.
        mSupplyNoteList = mPresenter.getSupplyNote(getIntent().getStringExtra("userid"));
        NoteRecAdapter noteRecAdapter = new NoteRecAdapter(mSupplyNoteList);
        noteRecAdapter.setOnNoteItemClickListener(this);
        recNote.setAdapter(noteRecAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onNoteItemClick(SupplyNote supplyNote, int position) {
        Intent intent = new Intent(this, SupplyNoteDetailActivity.class);
        // The detail screen counts from 1, so position 0 is sent as index 1.
        intent.putExtra("index", position + 1);
        intent.putExtra("userid", getIntent().getStringExtra("userid"));
        startActivity(intent);
    }
}

/*
 * Connects the note list screens to SupplyNoteModel; getSupplyNote passes the user id through and
 * returns the matching notes.
 */
package net.synero.chatinsea.supplynote;

import java.util.List;

import net.synero.chatinsea.base.mvpbase.presenter.BasePresenterImpl;
import net.synero.chatinsea.dao.SupplyNote;

public class SupplyNotePresenter extends BasePresenterImpl<SupplyNoteView, SupplyNoteModel> {
    public SupplyNotePresenter() {
        attachModel(new SupplyNoteModel());
    }

    public List<SupplyNote> getSupplyNote(String userId) {
        return mModel.getSupplyNote(userId);
    }
}

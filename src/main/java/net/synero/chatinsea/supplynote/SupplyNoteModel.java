/*
 * Reads, through LitePal's DataSupport, every stored SupplyNote whose userid column equals the
 * given id.
 */
package net.synero.chatinsea.supplynote;

import java.util.List;

import net.synero.chatinsea.base.mvpbase.model.BaseModel;
import net.synero.chatinsea.dao.SupplyNote;

import org.litepal.crud.DataSupport;

public class SupplyNoteModel extends BaseModel {
    public List<SupplyNote> getSupplyNote(String userId) {
        return DataSupport.where("userid = ?", userId).find(SupplyNote.class);
    }
}

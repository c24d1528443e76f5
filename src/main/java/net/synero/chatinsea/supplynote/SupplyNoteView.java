/*
 * Note list view contract; it adds nothing beyond BaseView.
 */
package net.synero.chatinsea.supplynote;

import net.synero.chatinsea.base.mvpbase.view.BaseView;

public interface SupplyNoteView extends BaseView {
}

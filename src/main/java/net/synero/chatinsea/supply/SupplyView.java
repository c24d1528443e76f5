/*
 * Screen actions the supply presenter calls: a tip toast, failure dialog, closing, and dialogs for
 * missing config, weight, price or time.
 */
package net.synero.chatinsea.supply;

import net.synero.chatinsea.base.mvpbase.view.BaseView;

public interface SupplyView extends BaseView {
    void showTipToast(String tip);

    void showFailedDialog(String msg);

    void finishActivity();

    void showNoConfigDialog();

    void showNoWeightDialog();

    void showNoPriceDialog();

    void showNoTimeDialog();
}

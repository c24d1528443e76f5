// Stand-in for FlycoDialog: a dialog button's click.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}

/*
 * Declares the four setup hooks that BaseActivity.onCreate calls in a fixed order.
 */
package net.synero.chatinsea.base;

import android.os.Bundle;

public interface BaseInitial {

    public void onBeforeInit(Bundle savedInstanceState);

    public void initComponent();

    public void initData();

    public void onAfterInit(Bundle savedInstanceState);
}

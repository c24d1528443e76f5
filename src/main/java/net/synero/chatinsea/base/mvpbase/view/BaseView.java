/*
 * View contract for presenters: show and hide a progress indicator.
 */
package net.synero.chatinsea.base.mvpbase.view;

public interface BaseView
{
    public void showProgress();

    public void hideProgress();
}

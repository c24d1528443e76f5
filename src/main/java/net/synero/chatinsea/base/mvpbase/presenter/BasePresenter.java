/*
 * Contract for presenters: lifecycle hooks that the activity forwards from its onCreate and
 * onDestroy, plus attachView and attachModel, which hand in the view and the model before use.
 */
package net.synero.chatinsea.base.mvpbase.presenter;

import android.support.annotation.NonNull;

import net.synero.chatinsea.base.mvpbase.model.BaseModel;
import net.synero.chatinsea.base.mvpbase.view.BaseView;

public interface BasePresenter
{
    /**
     * Activity的onCreate调用
     */
    public void onCreate();

    /**
     * Activity的onDestroy调用
     */
    public void onDestroy();

    public void attachView(@NonNull BaseView view);
    public void attachModel(@NonNull BaseModel model);
}

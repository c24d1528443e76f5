/*
 * Default presenter that keeps the attached view and model in typed fields. onDestroy first lets
 * the model cancel its tagged requests, then drops the view reference.
 */
package net.synero.chatinsea.base.mvpbase.presenter;

import android.support.annotation.NonNull;

import net.synero.chatinsea.base.mvpbase.model.BaseModel;
import net.synero.chatinsea.base.mvpbase.view.BaseView;

public class BasePresenterImpl<T extends BaseView, P extends BaseModel> implements  BasePresenter
{
    protected T mView;
    protected P mModel;

    @Override
    public void onCreate()
    {

    }

    @Override
    public void onDestroy()
    {
        if (mModel != null)
        {
            mModel.onDestroy();
        }

        mView = null;
    }

    @Override
    public void attachView(@NonNull BaseView view)
    {
        // The generic cast is unchecked, so no type check happens at this point.
        mView = (T)view;
    }

    @Override
    public void attachModel(@NonNull BaseModel model)
    {
        mModel = (P)model;
    }
}

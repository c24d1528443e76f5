/*
 * Provides a base screen that runs a fixed startup sequence, holds an optional presenter, and
 * offers shared helpers for toasts, a one-button message dialog and runtime permission requests.
 * onCreate calls the four BaseInitial hooks in order, so subclasses build views in initComponent
 * before initData works with them. A permission request hands a rationale listener to
 * AndPermission; that listener and showPermDialog each build a two-button dialog and keep it in a
 * field, so onDestroy can dismiss whichever still exist, together with the presenter.
 */
package net.synero.chatinsea.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.flyco.animation.FallEnter.FallEnter;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import net.synero.chatinsea.base.mvpbase.presenter.BasePresenter;
import net.synero.chatinsea.util.AndroidUtil;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseInitial {

    /**
     * Set by subclasses that use a presenter; it may stay null, which onDestroy checks before
     * forwarding destruction.
     */
    protected T mPresenter;
    /**
     * Reused across calls to showMsgDialog, while the other two dialogs are rebuilt on each
     * showing and their fields keep only the latest one for onDestroy.
     */
    private MaterialDialog mMsgDialog = null;
    private MaterialDialog mRationaleDialog = null;
    private MaterialDialog mPermDialog = null;

    /**
     * Empty default, so a subclass overrides it only when it needs work before initComponent.
     */
    @Override
    public void onBeforeInit(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforeInit(savedInstanceState);
        // Order matters: components exist before initData fills them, and onAfterInit runs with
        // both done.
        initComponent();
        initData();
        onAfterInit(savedInstanceState);
    }

    public void showToast(String message) {
        // Does nothing once the activity is finishing.
        if (this != null && !isFinishing() )
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showMsgDialog(String text) {

        // Built lazily once, then reconfigured with the new text on each call.
        if (mMsgDialog == null) mMsgDialog = new MaterialDialog(this);

        mMsgDialog.btnNum(1)
                .isTitleShow(false)
                .content(text)
                .btnText("确定")
                .showAnim(new FallEnter()).dismissAnim(new SlideBottomExit())
                .show();

        // The listener only dismisses, leaving the instance for the next call to reuse.
        mMsgDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mMsgDialog.dismiss();
            }
        });

    }

    /**
     * When a rationale is due, MyRationaleListener shows permRationaleStr and resumes the request
     * only if the user confirms.
     */
    public void requestPermissions(int requestCode, String permRationaleStr, String... permissions) {
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(permissions)
                .rationale(new MyRationaleListener(permRationaleStr))
                .send();
    }

    protected void showPermDialog(String text) {
        mPermDialog = new MaterialDialog(this);

        mPermDialog.btnNum(2)
                .isTitleShow(false)
                .content(text)
                .btnText("取消", "确定")
                .showAnim(new SlideTopEnter())
                .dismissAnim(new SlideBottomExit())
                .show();
        // The first button only dismisses; the second cancels the dialog and opens the app's
        // system settings page through AndroidUtil.
        mPermDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mPermDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mPermDialog.cancel();
                //跳转到系统设置权限页面
                AndroidUtil.goToAppDetailSettingActivity(BaseActivity.this);
            }
        });
    }

    /**
     * Inner class so it can use the activity as the dialog context and store the dialog in
     * mRationaleDialog for onDestroy.
     */
    public class MyRationaleListener implements RationaleListener {

        private String content = "";

        public MyRationaleListener(String permRationaleStr) {
            content = permRationaleStr;
        }

        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // A new dialog per rationale; the field tracks only the latest one for cleanup.
            mRationaleDialog = new MaterialDialog(BaseActivity.this);
            mRationaleDialog.content(content)
                    .isTitleShow(false)
                    .btnText("取消", "确定")
                    .showAnim(new FallEnter())
                    .dismissAnim(new SlideBottomExit())
                    .show();
            // Cancelling leaves the pending request unresumed; confirming resumes it through the
            // Rationale.
            mRationaleDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    mRationaleDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    mRationaleDialog.cancel();
                    // 如果用户继续:
                    rationale.resume();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first, then each dialog still referenced is dismissed before the
        // base class finishes destruction.
        if (mPresenter != null) mPresenter.onDestroy();
        if (mMsgDialog != null) mMsgDialog.superDismiss();
        if (mPermDialog != null) mPermDialog.superDismiss();
        if (mRationaleDialog != null) mRationaleDialog.superDismiss();
        super.onDestroy();
    }

}

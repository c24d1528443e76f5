/*
 * Gathers a supply posting (price, weight, deal date, category and kind, spec, city and wharf)
 * into one SupplyNote and passes it to SupplyPresenter. initComponent builds the views and
 * attaches the presenter, and initData then uses that presenter to check config and fill the
 * category and position spinners. Choosing a category rebuilds the spec spinner. Spinner choices
 * and the picked date are written into the shared mSupplyNote, and supply() checks the text fields
 * before sending it. A sticky "get_message_no_auth" event from the event bus opens a login prompt,
 * and the Login callbacks drive the loading and retry dialogs. The message service starts once the
 * phone-state permission is granted.
 */
package net.synero.chatinsea.supply;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.flyco.animation.FallEnter.FallEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.synero.chatinsea.R;
import net.synero.chatinsea.base.BaseActivity;
import net.synero.chatinsea.callback.LoginCallback;
import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.dao.SupplyNote;
import net.synero.chatinsea.net.Login;
import net.synero.chatinsea.service.MsgReceiveService;
import net.synero.chatinsea.util.DateUtil;
import net.synero.chatinsea.util.NetUtil;
import net.synero.chatinsea.widget.dialog.CalendarDialog;
import net.synero.chatinsea.widget.dialog.LoadingDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 发布供应信息界面（MVP架构）
 */
public class SupplyActivity extends BaseActivity<SupplyPresenter> implements SupplyView, View.OnClickListener,
                                                                             CalendarDialog.OnCalendarDateSelectedListenner,
                                                                             AdapterView.OnItemSelectedListener, LoginCallback {

    private EditText mEtPrice;
    private EditText mEtWeight;
    private TextView mTvTime;

    /**
     * The launching intent; its "userid", "username" and "password" extras are read for the note,
     * the message service and login.
     */
    private Intent mIntent;
    private MaterialDialog mLoginDialog = null;
    private MaterialDialog mRetryDialog = null;
    /**
     * One note shared by all selection handlers and supply(); its values persist between postings
     * from the same screen.
     */
    private SupplyNote   mSupplyNote = new SupplyNote();
    private CalendarDialog mCalendarDialog;
    private MaterialDialog mQuiteDialog;
    private LoadingDialog  mLoadingDialog;
    /**
     * Login in progress. While it is non-null, login() starts nothing, so each retry path nulls it
     * first.
     */
    private Login mLogin;

    /**
     * The same request code is used both to ask for the permission and to match the result in the
     * listener.
     */
    public static final int PERM_READ_PHONE_STATE = 1;

    /**
     * Reached through AndPermission.onRequestPermissionsResult, called from
     * onRequestPermissionsResult.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == PERM_READ_PHONE_STATE){
                // Appending "" turns a missing extra into the text "null" instead of null.
                MsgReceiveService.setReceiverId(mIntent.getStringExtra("userid") + "");
                Intent msgReceiverIntent = new Intent(SupplyActivity.this, MsgReceiveService.class);
                startService(msgReceiverIntent);
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == PERM_READ_PHONE_STATE){
                showToast("授权被拒绝");
                // Only a denial marked never-ask-again leads to the settings dialog; a plain
                // denial shows just the toast.
                if (AndPermission.hasAlwaysDeniedPermission(SupplyActivity.this, deniedPermissions)) {
                    showPermDialog("您已经拒绝了权限，会影响通讯功能的使用，需要前往设置界面授权。");
                }
            }
        }
    };

    @Override
    public void onAfterInit(Bundle savedInstanceState) {
        // Registration here is paired with the unregister call in onDestroy.
        MsgEvent.register(this);
        requestPermissions(PERM_READ_PHONE_STATE, "需要获取手机IEI号\n是否授权？", new String[]{Manifest.permission.READ_PHONE_STATE});
    }

    @Override
    public void initComponent() { // 初始化控件
        setContentView(R.layout.chatinsea_activity_supply);
        mIntent = getIntent();
        // Integer.parseInt throws if "userid" is missing or not numeric, so the activity needs
        // that extra at launch.
        mSupplyNote.setUserId(Integer.parseInt(mIntent.getStringExtra("userid")));
        mEtPrice = (EditText) findViewById(R.id.etPrice);
        mEtWeight = (EditText) findViewById(R.id.etWeight);
        mTvTime = (TextView) findViewById(R.id.tvTime);
        mTvTime.setOnClickListener(this);
        findViewById(R.id.btnSupply).setOnClickListener(this);
        mLoadingDialog = new LoadingDialog(this);
        mPresenter = new SupplyPresenter();
        // initData calls the presenter, so this creation has to happen before it.
        mPresenter.attachView(this);
    }

    @Override
    public void initData() {
        mPresenter.checkConfig(this);

        Spinner cateSpinner = (Spinner) findViewById(R.id.spinnerCate);
        cateSpinner.setOnItemSelectedListener(this);
        // Once the adapter is set, the spinner selects its first row and reports it to
        // onItemSelected, so the note gets category, kind and spec values without a user choice.
        cateSpinner.setAdapter(new CateSpinnerAdapter(mPresenter.getCateArray(this)));
        Spinner dealPosition = (Spinner) findViewById(R.id.spinnerPosition);
        dealPosition.setOnItemSelectedListener(this);
        dealPosition.setAdapter(new PositionSpinnerAdapter(mPresenter.getAreaArray(this)));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvTime) { // 选择日历日期
            showCalendarDialog();
        } else if (viewId == R.id.btnSupply) { // 发布供应
            // Posting needs the phone-state permission. Without it, the tap only asks again, and
            // the user must tap once more after granting.
            if (AndPermission.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                supply();
            } else {
                requestPermissions(PERM_READ_PHONE_STATE, "需要获取手机IEI号\n是否授权？", new String[]{Manifest.permission.READ_PHONE_STATE});
            }
        }
    }

    private void supply() { // 发布供应
        // Checks run in the order price, weight, date. The first empty field shows its dialog, and
        // no later check runs.
        if (TextUtils.isEmpty(mEtPrice.getText())) {
            showNoPriceDialog();
        } else if (TextUtils.isEmpty(mEtWeight.getText())) {
            showNoWeightDialog();
        } else if (TextUtils.isEmpty(mTvTime.getText())) {
            showNoTimeDialog();
        } else {
            try {
                int price = Integer.parseInt(mEtPrice.getText() + "");
                // The range is 1 to 60000 inclusive. For example, "0" or "60001" is thrown here,
                // and "abc" fails parsing; both reach the catch, which shows the same message and
                // clears the price.
                if (price > 60000 || price < 1) {
                    throw new Exception("值不合法");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showMsgDialog("单价请输入1-60000的整数");
                mEtPrice.setText(null);
                return;
            }

            try {
                int weight = Integer.parseInt(mEtWeight.getText() + "");
                if (weight > 60000 || weight < 1) {
                    throw new Exception("值不合法");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showMsgDialog("重量请输入1-60000的整数");
                // A bad weight clears the field and stops here, as a bad price does.
                mEtWeight.setText(null);
                return;
            }

            try {
                // The date is parsed with the same "yyyy-MM-dd" pattern that onDateSelected
                // writes. Price and weight are parsed again because the checked values only
                // existed inside the try blocks above.
                mSupplyNote.setDealTime(DateUtil.stringToDate(mTvTime.getText() + "", "yyyy-MM-dd", new Date()));
                mSupplyNote.setPrice(Integer.parseInt(mEtPrice.getText() + ""));
                mSupplyNote.setWeight(Integer.parseInt(mEtWeight.getText() + ""));
                mSupplyNote.setCreateTime(new Date());
                mPresenter.supply(this, mSupplyNote);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                mEtPrice.setText(null);
                mEtWeight.setText(null);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to AndPermission so the listener's onSucceed or onFailed runs.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)  // 粘性事件要在主线程执行
    public void onEventOnMainThread(MsgEvent msgEvent) {
        String op = msgEvent.getOp();
        if (op.equals("get_message_no_auth")) { // 当前检测到需要进行登录
            showLoginDialog();
            // Removal happens only for this op; other sticky events are left in place.
            MsgEvent.removeStickyEvent(msgEvent);   // 一定要清除原先持有的粘性事件，否则自己主动发送登录时同样会收到粘性事件
        }
    }

    private void showLoginDialog() {
        // The dialog is built only while the field is null. Cancelling it, cancelling a retry or
        // onLoginSuccess resets it to null so the next auth prompt can show it again.
        if (mLoginDialog == null) {
            mLoginDialog = new MaterialDialog(this);
            mLoginDialog.isTitleShow(false).content("当前检测到需要进行登录，否则将无法发布供应信息\n是否登录？").btnNum(2).btnText("取消", "登录").show();
            mLoginDialog.setCancelable(false);
            mLoginDialog.setOnBtnClickL(new OnBtnClickL() {
                                            @Override
                                            public void onBtnClick() {
                                                mLoginDialog.cancel();
                                                mLoginDialog = null;
                                            }
                                        },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            // Confirming cancels the dialog but keeps mLoginDialog set, so later
                            // auth events show no prompt until login succeeds or a retry is
                            // cancelled.
                            mLoginDialog.cancel();
                            // Clearing mLogin lets login() build a fresh Login rather than
                            // returning early.
                            mLogin = null;
                            login();
                        }
                    });
        }
    }

    private void login() {
        if (mLogin == null) {
            mLogin = new Login(this);
            mLogin.setLoginCallback(this);
            // Credentials come from the launching intent; nothing is entered on this screen.
            mLogin.login(mIntent.getStringExtra("username"), mIntent.getStringExtra("password"));
        }
    }

    private void showCalendarDialog() {
        // The calendar dialog is built once and reused, and the listener is attached again on
        // every show.
        if (mCalendarDialog == null) {
            mCalendarDialog = new CalendarDialog(this);
        }
        mCalendarDialog.setOnDateSelectedListenner(this);
        mCalendarDialog.show();
    }

    @Override
    public void onDateSelected(Date data) {
        ((TextView) findViewById(R.id.tvTime)).setText(DateUtil.dateToString(data, "yyyy-MM-dd"));
    }

    @Override
    public void showProgress() { // 显示进度条Dialog
        mLoadingDialog.setTvText("请稍候...");
        mLoadingDialog.show();
    }

    @Override
    public void hideProgress() {
        mLoadingDialog.cancel();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        if (viewId == R.id.spinnerCate) {
            // Reads the map tagged by CateSpinnerAdapter.getView. The (int) casts unbox the
            // Integer values stored by optInt.
            HashMap cateMap = (HashMap) view.getTag();
            mSupplyNote.setCateId((int) cateMap.get("cateid"));
            mSupplyNote.setCateName(cateMap.get("catename") + "");
            mSupplyNote.setKindId((int) cateMap.get("kindid"));
            mSupplyNote.setKindName(cateMap.get("kindname") + "");
            JSONArray specArray = (JSONArray) cateMap.get("specs");
            Spinner specSpinner = (Spinner) findViewById(R.id.spinnerSpec);
            specSpinner.setOnItemSelectedListener(this);
            // Each category choice replaces the spec adapter, which then selects its first spec,
            // so the spec id and name follow the new kind.
            specSpinner.setAdapter(new SpecSpinnerAdapter(specArray));
        } else if (viewId == R.id.spinnerSpec) {
            // The picked spec: its place in the kind's spec list is the id, e.g. the first
            // ("一般规格") is 0; the name comes from the adapter's spec object.
            mSupplyNote.setSpecId(position);
            // getItemAtPosition returns SpecSpinnerAdapter.getItem, the spec JSONObject.
            mSupplyNote.setSpecName(((JSONObject) parent.getItemAtPosition(position)).optString("specName"));
        } else if (viewId == R.id.spinnerPosition) {
            // Reads the map tagged by PositionSpinnerAdapter.getView.
            HashMap posMap = (HashMap) view.getTag();
            mSupplyNote.setDealPos_city(posMap.get("city") + "");
            mSupplyNote.setDealPos_cityId((int) posMap.get("cityid"));
            mSupplyNote.setDealPos_wharf(posMap.get("wharf") + "");
            mSupplyNote.setDealPos_wharfId((int) posMap.get("wharfid"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void showNoPriceDialog() {
        showMsgDialog("单价必填！");
    }

    @Override
    public void showNoWeightDialog() {
        showMsgDialog("重量必填！");
    }

    @Override
    public void showNoTimeDialog() {
        showMsgDialog("交易时间必填！");
    }

    @Override
    public void showNoConfigDialog() {
        // When config is missing, the only way out offered is the exit button.
        showQuiteDialog();
    }

    @Override
    public void showFailedDialog(String msg) {
        showMsgDialog(msg);
    }

    @Override
    public void showTipToast(String msg) {
        showToast(msg);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    private void showQuiteDialog() {
        if (mQuiteDialog == null) {
            mQuiteDialog = new MaterialDialog(this);
        }
        // The dialog object is reused, so its content, button and animations are set again on
        // every call.
        mQuiteDialog.btnNum(1)
                .isTitleShow(false)
                .content("配置未加载，请退出应用，连接互联网重新尝试加载配置")
                .btnText("退出")
                .showAnim(new FallEnter())
                .dismissAnim(new SlideBottomExit())
                .show();
        mQuiteDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mQuiteDialog.dismiss();
                // The button closes the dialog and ends the activity together.
                finish();
            }
        });
    }

    /* =============================== Dialog相关 START =================================*/

    @Override
    public void onCheckWifiStrength() {
        // Opens the login progress. Each later stage relabels this same loading dialog, and each
        // failure cancels it and opens the retry dialog.
        mLoadingDialog.setTvText("正在检测海上Wifi强度...");
        mLoadingDialog.show();
    }

    @Override
    public void requstWifiInterfaceFailed() {
        mLoadingDialog.cancel();
        showRetryDialog("检测Wifi失败\n是否重试？");
    }

    @Override
    public void onWifiStrengthNotSatisfy() {
        mLoadingDialog.cancel();
        showRetryDialog("当前Wifi信号不满足\n是否重试？");
    }

    @Override
    public void onRequestWaittingTime() {
        // Only the label changes; the dialog is already showing from the Wi-Fi check.
        mLoadingDialog.setTvText("正在获取等待时间...");
    }

    @Override
    public void requestWaittingTimeInterfaceFailed(String msg) {
        mLoadingDialog.cancel();
        showRetryDialog(msg + "\n是否重试？");
    }

    @Override
    public void onWaittingTimeTooLong() {
        mLoadingDialog.cancel();
        showRetryDialog("距发送登录请求等待时间太长\n是否重试？");
    }

    @Override
    public void onRetryTooManyTimes() {
        mLoadingDialog.cancel();
        // Every failure path funnels into showRetryDialog with its own message and a retry
        // question.
        showRetryDialog("重试超时\n是否重试？");
    }

    @Override
    public void onRequestWaittingTimeCountDownInterval_1Sec(long remain) {
    }

    @Override
    public void onSendLoginInfo() {
        mLoadingDialog.setTvText("正在发送登录信息...");
    }

    @Override
    public void requestSendLoginInfoInterfaceFailed(String msg) {
        mLoadingDialog.cancel();
        showRetryDialog(msg + "\n是否重试？");
    }

    @Override
    public void onRequestLoginResult() {
        mLoadingDialog.setTvText("正在获取登录结果...");
    }

    @Override
    public void requestLoginResultInterfaceFailed(String msg) {
        mLoadingDialog.cancel();
        showRetryDialog(msg + "\n是否重试？");
    }

    @Override
    public void onLoginSuccess(int uid) {
        showToast("登录成功");
        mLoadingDialog.cancel();
        // The loading dialog closes, and the login prompt can appear again on a later auth event.
        mLoginDialog = null;
    }

    /* =============================== Dialog相关 END =================================*/

    private void showRetryDialog(String content) {
        // One retry dialog is reused across failures, with its text and buttons replaced each
        // time.
        if (mRetryDialog == null) {
            mRetryDialog = new MaterialDialog(this);
        }
        mRetryDialog.isTitleShow(false).content(content).btnNum(2).btnText("取消", "重试").show();
        mRetryDialog.setOnBtnClickL(new OnBtnClickL() {
                                        @Override
                                        public void onBtnClick() {
                                            mRetryDialog.cancel();
                                            // Cancelling ends the login attempt, and the next auth
                                            // event can show the login prompt again.
                                            mLoginDialog = null;
                                        }
                                    },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mRetryDialog.cancel();
                        // A retry drops the old Login and starts a new one with the same intent
                        // credentials.
                        mLogin = null;
                        login();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (!NetUtil.isHaiShangWifiConnected(this)) { // 当不处于海上Wifi情况下发送此Event通知停止定时认证
            MsgEvent.post(new MsgEvent("stop_timed_get_message"));
        }
        // Each created object is released here, and any dialog that was never built is still null
        // and skipped.
        if (mLogin != null) {
            mLogin.destroy();
        }
        if (mCalendarDialog != null) {
            mCalendarDialog.superDismiss();
        }
        if (mQuiteDialog != null) {
            mQuiteDialog.superDismiss();
        }
        if (mRetryDialog != null) {
            mRetryDialog.superDismiss();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.superDismiss();
        }

        if (mLoginDialog != null) {
            mLoginDialog.superDismiss();
        }
        // Unregistering last, after the dialogs are released, matches the register call in
        // onAfterInit.
        MsgEvent.unregister(this);
        super.onDestroy();
    }
}

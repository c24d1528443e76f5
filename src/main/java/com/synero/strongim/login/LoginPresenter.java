/*
 * Drives the login screen through two paths, account with password and phone with SMS code. Each
 * path is a TLS login call, then a second login to the app server through LoginSecondBusiness,
 * then a configuration load that ends by navigating home. The paths share the mPhone field and the
 * preference keys "username" and "password", which the second stage reads back, so those keys must
 * be written before LoginSecondBusiness is called. The SMS path needs askCode before smsLogin,
 * because askCode sets mPhone and creates the service instance that smsLogin reuses. Every view
 * call is guarded by isViewAttached because callbacks can arrive after the view detaches.
 */
package com.synero.strongim.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.synero.strongim.R;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.helper.ImHelper;
import com.synero.strongim.service.UploadUserStatuService;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.SharePreferenceUtil;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.timchat.utils.PushUtil;
import com.tencent.qcloud.timchat.utils.SDKInitBusiness;

/**
 * 登陆
 */
public class LoginPresenter extends MvpBasePresenter<LoginView> {
    private static final String TAG = LoginPresenter.class.getSimpleName();
    /**
     * Used to read strings, to load the configuration and to start the status upload service, so
     * it must be a context that can start a service.
     */
    public Context mContext;

    private String getRouteInfo;
    /**
     * Shared by both flows. doTLSLogin sets it to IMUtil.identifyToUsername(username) and askCode
     * sets it to the raw phone. smsLogin and loadYunAppConfig read it later.
     */
    private String mPhone;
    /**
     * Created lazily by askCode or smsLogin and then kept, so the code request and the code
     * verification go through the same instance.
     */
    TLSSmsLoginService tlsSmsLoginService = null;

    public LoginPresenter(Context context) {
        mContext = context;
    }

    /**
     * Initialises the SDK with the application context and calls the getInstance accessors of the
     * push and event singletons before login. The callback is called synchronously, once, after
     * all these calls return, and it may be null.
     */
    public void sdkInit(SDKInitCallback callback) {
        SDKInitBusiness.getInstance().init(BaseApplication.getContext());
        PushUtil.getInstance();
        MessageEvent.getInstance();
        RefreshEvent.getInstance();
        GroupEvent.getInstance().init();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * mPhone is set even when no view is attached, but then nothing else happens: no dialog
     * appears and no TLS request is sent.
     */
    public void doTLSLogin(final String username, final String password) {
        mPhone = IMUtil.identifyToUsername(username);
        if (isViewAttached()) {
            getView().showWaitingDialog(mContext.getString(R.string.load_waiting));
            //                去登陆
            TLSAccountLoginService loginService = new TLSAccountLoginService(BaseApplication.getContext(), username,
                    "YOUR_TLS_PASSWORD", new TLSAccountLoginService.OnLoginCallback() {

                // Both values go into preferences before loginImByPassword runs, because that
                // method reads "username" and "password" back from preferences instead of taking
                // them as arguments.
                @Override
                public void onSuccess() {
                    //存帐号
                    SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue("username", username);
                    //存密码
                    SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue("password", password);
                    LoginConfig.login();
                    //二次登陆
                    LoginSecondBusiness.loginImByPassword(new LoginSecondBusiness.SecondLoginCallback() {
                        // The waiting dialog stays open here, and loadYunAppConfig dismisses it
                        // when the config load ends. If the view has detached by now, neither the
                        // config load nor the status service starts.
                        @Override
                        public void onSuccess(String userId, String userSig) {
                            if (isViewAttached()) {
                                loadYunAppConfig();
                                startUploadStatuService();
                            }
                        }

                        // errorMsg[0] is the message text. Every failure path in
                        // LoginSecondBusiness passes at least one argument, so the index is
                        // present.
                        @Override
                        public void onFail(String... errorMsg) {
                            if (isViewAttached()) {
                                getView().dismissWaitingDialog();
                            }
                            if (isViewAttached()) {
                                getView().showCustomDialog(null, errorMsg[0], "确定", null, null, null);
                            }
                        }
                    });
                }
                @Override
                public void onFail(int errCode, String msg) {
                    if (isViewAttached()) {
                        getView().dismissWaitingDialog();
                    }
                    // Codes 6200 and 6208 each map to a fixed string resource. Any other code
                    // shows the service's own message after the cleanup below.
                    switch (errCode) {
                        case 6200:
                            if (isViewAttached()) {
                                getView().showCustomDialog(null, BaseApplication.getContext().getString(R.string.login_error_timeout), "确定", null, null, null);
                            }
                            break;
                        case 6208:
                            if (isViewAttached()) {
                                getView().showCustomDialog(null, BaseApplication.getContext().getString(R.string.login_kick_logout), "确定", null, null, null);
                            }
                            break;
                        default:
                            if (isViewAttached()) {
                                // The leading error prefix is stripped first, so that the
                                // registration check below sees the bare message.
                                if (msg.startsWith("错误:")) {
                                    msg = msg.replace("错误:", "");
                                }
                                // trim lets the check match even when spaces remain after the
                                // prefix is stripped. A match replaces the whole message with a
                                // prompt to register, which drops any detail that followed.
                                if(msg.trim().startsWith("该帐号未注册")){
                                    msg ="该帐号未注册，请先注册";
                                }
                                getView().showCustomDialog(null, msg, "确定", null, null, null);
                            }
                            break;
                    }
                }
            });
            // The request starts only here, after the callback has been built, and every result
            // arrives through that callback.
            loginService.doLogin();
        }
    }

    /**
     * Stores the raw phone in mPhone, which smsLogin later saves as the username. This method
     * shows no waiting dialog, so none of its callbacks dismiss one.
     */
    public void askCode(String phone) {
        mPhone = phone;
        if (tlsSmsLoginService == null) {
            tlsSmsLoginService = new TLSSmsLoginService(BaseApplication.getContext());
        }
        tlsSmsLoginService.smsLoginAskCode(phone, new TLSSmsLoginService.OnCallback() {
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().startCountDown();
                }
            }

            @Override
            public void onFail(int errCode, final String msg) {
                if (isViewAttached()) {
                    getView().showCustomDialog(null, msg, "确定", null, null, null);
                }
            }

            // When the device is offline, a network-unreachable dialog is shown. Otherwise the
            // timeout message appears as a short toast.
            @Override
            public void onTimeOut(int errCode, final String msg) {
                if (isViewAttached()) {
                    if (!AndroidUtil.hasNetEnviroment(BaseApplication.getContext())) {
                        getView().showCustomDialog(null, getView().getContext().getResources().getString(R.string.message_show_network_unreach), "确定", null, null, null);
                    } else {
                        Toast.makeText(getView().getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Precondition: askCode has already run, since it sets the mPhone that is saved below. If the
     * view is detached, the service may still be created but no verification is sent.
     */
    public void smsLogin(final String code) {
        if (tlsSmsLoginService == null) {
            tlsSmsLoginService = new TLSSmsLoginService(BaseApplication.getContext());
        }
        if (isViewAttached()) {
            getView().showWaitingDialog(mContext.getString(R.string.load_waiting));
            tlsSmsLoginService.smsLoginVerifyCode(code, new TLSSmsLoginService.OnCallback() {
                // mPhone is saved as the username before loginImBySms, which reads it back from
                // preferences. Unlike the password path, no password is stored here.
                @Override
                public void onSuccess() {
                    //存帐号
                    SharePreferenceUtil.getInstance(BaseApplication.getContext()).setValue("username", mPhone);

                    //二次登陆
                    LoginConfig.login();
                    LoginSecondBusiness.loginImBySms(new LoginSecondBusiness.SecondLoginCallback() {
                        @Override
                        public void onSuccess(String userId, String userSig) {
                            if (isViewAttached()) {
                                loadYunAppConfig();
                                startUploadStatuService();
                            }
                        }

                        @Override
                        public void onFail(String... errorMsg) {
                            if (isViewAttached()) {
                                getView().dismissWaitingDialog();
                                getView().showCustomDialog(null, errorMsg[0], "确定", null, null, null);
                            }
                        }
                    });
                }

                @Override
                public void onFail(int errCode, String msg) {
                    if (isViewAttached()) {
                        getView().dismissWaitingDialog();
                    }
                    // Uses the same code mapping as the password path, but these dialogs carry a
                    // title and the message for other codes is shown without the prefix or
                    // registration rewriting.
                    switch (errCode) {
                        case 6200:
                            if (isViewAttached()) {
                                getView().showCustomDialog("提示", BaseApplication.getContext().getString(R.string.login_error_timeout), "确定", null, null, null);
                            }
                            break;
                        case 6208:
                            if (isViewAttached()) {
                                getView().showCustomDialog("提示", BaseApplication.getContext().getString(R.string.login_kick_logout), "确定", null, null, null);
                            }
                            break;
                        default:
                            if (isViewAttached()) {
                                getView().showCustomDialog("提示", msg, "确定", null, null, null);
                            }
                            break;
                    }
                }

                // Dismisses the waiting dialog, then shows the network-unreachable text when
                // offline or the generic login error otherwise.
                @Override
                public void onTimeOut(int errCode, String msg) {
                    if (isViewAttached()) {
                        getView().dismissWaitingDialog();
                        if (!AndroidUtil.hasNetEnviroment(BaseApplication.getContext())) {
                            getView().showCustomDialog(null, getView().getContext().getResources().getString(R.string.message_show_network_unreach), "确定", null, null, null);
                        } else {
                            getView().showCustomDialog(null, BaseApplication.getContext().getString(R.string.login_error), "确定", null, null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * This is the final stage of both paths. On success it dismisses the dialog, navigates home
     * and then records the account and institution settings in preferences.
     */
    private void loadYunAppConfig() {
        ImHelper.getInstance().loadConfigforLeanCloud(mContext, "jg2017112", null, false, "cp2017034", new LoadConfigCallback() {
            // The preference writes below run even if the view detached before this callback
            // arrived. Only the dialog and the navigation depend on an attached view.
            @Override
            public void onSuccess() {
                if (isViewAttached()) {
                    getView().dismissWaitingDialog();
                    getView().navToHome(null);
                }
                //存账号
                SharePreferenceUtil.getInstance().setValue("openimaccountkey", IMUtil.identifyToUsername(mPhone));
                //存密码
                SharePreferenceUtil.getInstance().setValue("rdpasswordkey", mPhone);
               //设置用户可用
                 SharePreferenceUtil.getInstance().setValue("useruserful", true);
               //设置账户过期的时间
               SharePreferenceUtil.getInstance().setValue("failuretime","");
               //设置使用机构
                SharePreferenceUtil.getInstance().setValue("usingorganization",true);
              //存cp编号
                SharePreferenceUtil.getInstance().setValue("cpnumber","cp2017034");
              //存机构名称
                SharePreferenceUtil.getInstance().setValue("jgname","示例机构-示例市");
               //存机构的id
                SharePreferenceUtil.getInstance().setValue("mechainsmid","jg2017112");
                //是不是测试板
                SharePreferenceUtil.getInstance().setValue("development",false);

            }

            // On failure the user gets a toast only: no navigation happens and none of the
            // preferences above are written.
            @Override
            public void onFail() {
                if (isViewAttached()) {
                    getView().dismissWaitingDialog();
                    Toast.makeText(getView().getContext(), "加载云市场配置失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Called right next to loadYunAppConfig rather than from its callback, so the service starts
     * whether or not the configuration loads.
     */
    private void startUploadStatuService() {
        LogUtils.d(TAG, "上报用户海陆状态---");
        Intent it = new Intent(mContext, UploadUserStatuService.class);
        mContext.startService(it);
    }

}

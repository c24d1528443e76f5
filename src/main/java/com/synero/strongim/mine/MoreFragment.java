/*
 * Runs the "me" tab: it shows the signed-in user's name, avatar, organization and app version, and
 * routes taps to text size, password change, update check and logout. onCreateView binds the views
 * in init, then loads the profile in initIM. The profile comes either from the IM friendship
 * presenter, which is handed this fragment as its FriendInfoView, or from SharedPreferences when
 * the network state is neither 0 nor 1. EventBus is registered in onCreate and unregistered in
 * onDestroy, so contact-loading progress events can update the loading label. An update check
 * builds a fresh UpdateHelper and plugs the fragment's waiting and custom dialogs into its
 * callbacks. Logout is confirmed in a bottom sheet, then the IM SDK is asked to log out and the
 * hosting FragmentTabs takes over after 500 ms.
 */
package com.synero.strongim.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.synero.strongim.application.BaseApplication;
import com.synero.strongim.common.BaseFragment;
import com.synero.strongim.login.LoginBusiness;
import com.synero.strongim.login.LoginConfig;
import com.synero.strongim.util.AlertDialog;
import com.synero.strongim.util.AndroidUtil;
import com.synero.strongim.util.IMUtil;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.util.APPMsgEvent;
import com.synero.strongim.util.NetUtil;
import com.synero.strongim.util.SharePreferenceUtil;
import com.synero.strongim.widget.LoadingDialog;
import com.synero.strongim.widget.TopBarTitleCustom;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendGenderType;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.FriendInfoView;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.utils.StatuBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.synero.android.updateapp.CustomDialogStyle;
import org.synero.android.updateapp.UpdateHelper;

//我那里
public class MoreFragment extends BaseFragment implements View.OnClickListener, FriendInfoView {
    public static final int MSG_WHAT_SHOW_DIALOG = 0x01;
    public static final int MSG_WHAT_DOWNFILE = 0x02;
    private static final String TAG = MoreFragment.class.getSimpleName();
    LinearLayout mTvChangeOrg;
    UpdateHelper mUpdateHelper;
    private View mView;
    private TextView mTvTextSize;
    private Activity mContext;
    private TopBarTitleCustom mTopBarTitle;
    private TextView mTvRefreshContact;
    private TextView mTvName;
    private ImageView imageView;
    private Dialog dialog;
    private View view_dialog;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    private TextView tv;
    private View loading;
    private TextView logout, structurename;
    /**
     * Main-looper handler that logout() uses to post the 500 ms hand-off to the host activity.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private long[] mHints = new long[5];


    private FrameLayout mFraUpate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the subscription lasts for the whole
        // fragment, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = this.getActivity();
        mView = inflater.inflate(R.layout.fragment_more, container, false);
        // init must run before initIM, because both profile paths write into mTvName and
        // imageView, which init looks up.
        init();
        initIM();
        // Pads the inflated root for the status bar once all views are bound.
        StatuBarUtil statubarUtil = new StatuBarUtil(this.getActivity());
        statubarUtil.setStabuTopPadding(mView);

        return mView;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    protected void init() {

        // Zero clears the host window's animation style, so its window transitions are not
        // animated.
        mContext.getWindow().setWindowAnimations(0);
        initTitle();

        mTvTextSize = (TextView) mView.findViewById(R.id.tv_textsize);
        mTvRefreshContact = (TextView) mView.findViewById(R.id.tv_refresh_context);
        mFraUpate = (FrameLayout) mView.findViewById(R.id.tv_update);
        mTvChangeOrg = (LinearLayout) mView.findViewById(R.id.lly_change_org);

        View ll_all = mView.findViewById(R.id.ll_all);
        logout = (TextView) mView.findViewById(R.id.more_logout);
        structurename = (TextView) mView.findViewById(R.id.structurename);
        // Organization name cached under "jgname"; it stays an empty string when none is stored.
        structurename.setText(SharePreferenceUtil.getInstance(getActivity()).getString("jgname", ""));
        tv = (TextView) mView.findViewById(R.id.tv);
        // Starts the progress label at 0%; onEventMainThread rewrites it as contact loading
        // reports progress.
        tv.setText("加载数据中(0%)");
        loading = mView.findViewById(R.id.loading);

        logout.setOnClickListener(this);
        mTvTextSize.setOnClickListener(this);
        mTvChangeOrg.setOnClickListener(this);
        mTvRefreshContact.setOnClickListener(this);
        mFraUpate.setOnClickListener(this);

        mTvName = (TextView) mView.findViewById(R.id.tv_name);
        imageView = (ImageView) mView.findViewById(R.id.wopic);
        imageView.setOnClickListener(this);

        // This local tv shadows the field tv and only shows the version: version name 2.3.1
        // displays as "V2.3.1".
        TextView tv = (TextView) mView.findViewById(R.id.tv_versionname);
        tv.setText("V" + AndroidUtil.getAppVersionName(getContext()));
        View tv_change_pwd = mView.findViewById(R.id.tv_change_pwd);
        tv_change_pwd.setOnClickListener(this);
    }


    private void initTitle() {
        mTopBarTitle = (TopBarTitleCustom) mView.findViewById(R.id.title_bar);
        mTopBarTitle.setTitleText("我");
    }

    @Override
    public void onClick(View v) {
        // The text-size, password, update and logout entries open something. The refresh-contacts
        // and change-organization entries only record an analytics event.
        switch (v.getId()) {
            case R.id.tv_textsize:
                MobclickAgent.onEvent(this.getActivity(), "TextSize");
                Intent intent = new Intent(getActivity(), TextSizeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_change_pwd: {
                Intent it = new Intent(getContext(), ChangePwdActivity.class);
                startActivity(it);
            }
            break;
            case R.id.tv_refresh_context:
                MobclickAgent.onEvent(this.getActivity(), "UpdateAddress");
                break;
            case R.id.lly_change_org:
                MobclickAgent.onEvent(this.getActivity(), "SwitchingMechanism");
                break;
            case R.id.tv_update:
                MobclickAgent.onEvent(this.getActivity(), "CheckUpdate");
                // Without a network the check is not started, and the OK listener of the
                // non-cancelable alert does nothing of its own.
                if (!AndroidUtil.hasNetEnviroment(getContext())) {
                    AlertDialog alertDialog = new AlertDialog(getActivity()).builder()
                            .setCancelable(false)
                            .setMsg("网络连接错误，请检查网络")
                            .setNegativeButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                    alertDialog.show();
                } else {
                    update();
                }

                break;
            case R.id.more_logout:
                MobclickAgent.onEvent(this.getActivity(), "Logout");
                // Logout goes through a confirmation sheet first, and the actual logout runs from
                // its confirm button.
                showAlertDialog();
                break;
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void showAlertDialog() {
        // A new Dialog is built on every tap and kept in the field, so onDestroy can dismiss
        // whichever one is showing.
        dialog = new Dialog(getContext(), R.style.dialog);
        view_dialog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout, null);
        dialog.setContentView(view_dialog);
        TextView tv_cancle = (TextView) view_dialog.findViewById(R.id.tv_cancle);
        TextView tv_tuichu = (TextView) view_dialog.findViewById(R.id.tv_tuichu);
        tv_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is not dismissed here; onDestroy dismisses it if it is still showing.
                logout();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Anchors the sheet to the bottom edge at full screen width, with its height wrapped to
        // the content.
        Window dialogwindow = dialog.getWindow();
        dialogwindow.setGravity(Gravity.BOTTOM);
        dialogwindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Showing a dialog on a finishing activity can fail with a window token error, so the show
        // is skipped in that case.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MoreFragment");
        MobclickAgent.onPause(this.getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MoreFragment");

        MobclickAgent.onResume(this.getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
        LogUtils.d(TAG, "onDestroy");
        // Dismisses the logout sheet if it is still up, so it does not outlive the fragment.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Any message, whatever its what, dismisses dialog_Refresh if it is showing.
     */
    private Handler mHandler_Refresh = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog_Refresh != null && dialog_Refresh.isShowing()) {
                dialog_Refresh.dismiss();
            }
        }
    };
    private LoadingDialog dialog_Refresh;

    /**
     * Delivered on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(APPMsgEvent obj) {
        // Only MSG_LOAD_CONTACTS_INFO events are handled. Their "currentsavedate" value is a
        // percentage and must parse as an int, or parseInt throws.
        if (obj.getOp().equals("MSG_LOAD_CONTACTS_INFO")) {
            int currentsavedate = Integer.parseInt(obj.get("currentsavedate").toString());
            tv.setText("加载数据中(" + currentsavedate + "%)");
            // At 0, or at 100 and above, the loading row is hidden and the label is reset to 0%. A
            // value of 45 shows "加载数据中(45%)" and leaves visibility unchanged, while 100 hides the
            // row and restores "加载数据中(0%)".
            if (currentsavedate == 0) {
                loading.setVisibility(View.GONE);
                tv.setText("加载数据中(0%)");
            } else if (currentsavedate >= 100) {
                loading.setVisibility(View.GONE);
                tv.setText("加载数据中(0%)");
            }
        }
    }


    private void update() {
        Log.d(TAG, "系统更新检查");
        // The update service address comes from the manifest meta-data "update_url", with the
        // built-in address used when it is absent or empty. The helper is then wired with a check
        // listener and a dialog style before manualUpdate starts the check.
        String serviceUrl = net.synero.chatinsea.util.AndroidUtil.getMetaValue(getContext(), "update_url");
        if (TextUtils.isEmpty(serviceUrl)) {
            serviceUrl = "http://update.example:8088/PDA/PDAUpdateWebService/AppUpDate/N_NingBoYuXinTong_GongZhong/update.aspx";
        }

        // 1.设置更新文件检查器、下载器
        mUpdateHelper = new UpdateHelper(this.getActivity(), serviceUrl, "com.istrong.im.ningbofisher.fileprovider");

        // 2.设置检查事件的监听器
        mUpdateHelper.setCheckListerner(new UpdateHelper.CheckAfterListerner() {
            // afterCheck and updateVersionCode are left empty, so the fragment reacts only before
            // the check and when a newer version is offered.
            @Override
            public void afterCheck(Object result) {
            }

            @Override
            public void beforeCheck() {
                // Shows the waiting dialog while the helper contacts the update service;
                // showUpdataMsgCustomDialog closes it when an update is offered.
                showWaitingDialog("正在检查更新");
            }

            @Override
            public void updateVersionCode(int newVersionCode) {

            }

            @Override
            public boolean showUpdataMsgCustomDialog(final String updataMsg, String versionName, final String updateurl, final boolean isForceUpdate) {
                // Closes the checking spinner before presenting the offer.
                dismissWaitingDialog();
                // 返回true表示使用自定义的提示框组件,否则表示使用内置提示框
                View.OnClickListener clickListener = new View.OnClickListener() {
                    // Confirming the offer hands updateurl to the helper's asynchronous download.
                    @Override
                    public void onClick(View v) {
                        // 开始下载
                        mUpdateHelper.startDownLoadAsync(updateurl, true);
                    }
                };

                // Used only for forced updates: declining a mandatory update finishes the host
                // activity.
                View.OnClickListener exitClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isForceUpdate) { // 是需要强制更新,就退出程序
                            getActivity().finish();
                        }
                    }
                };
                String showMsg = "";
                // An empty change log gets a generic message. Otherwise the version name and notes
                // are shown, so version 2.4.0 with notes "修复" reads "发现新版本2.4.0,更新内容:" followed by
                // "修复" on a new line.
                if (updataMsg.equals("")) {
                    showMsg = "发现有升级版本.";
                } else {
                    showMsg = "发现新版本" + versionName + ",更新内容:\n" + updataMsg;
                }
                // The dialog cannot be cancelled. For a forced update the second button reads "退出"
                // and quits; otherwise it reads "暂不更新" and has a null listener.
                showCustomDialogUncancel(null, showMsg, "更新", clickListener, isForceUpdate ? "退出" : "暂不更新", isForceUpdate ? exitClick : null);

                return true; // 这里返回true,使用自定义的对话框
            }
        });
        // 3.设置自定义提示框的组件
        mUpdateHelper.setCustomDialogStyle(new CustomDialogStyle() {

            @Override
            public boolean showWaitingDialog(String msg) {
                // The helper's msg is ignored, and the waiting dialog always shows the
                // load_waiting string resource.
                MoreFragment.this.showWaitingDialog(getActivity().getString(R.string.load_waiting));
                return true;
            }

            @Override
            public void dismissWaitingDialog() {
                MoreFragment.this.dismissWaitingDialog();
            }


            @Override
            public boolean showProgressDialog(int progress) {
                LogUtils.d(TAG, "progress=" + progress);

                // Below 100 the waiting dialog text is updated, so 37 shows "正在下载... 37%"; at 100
                // or more the dialog is closed.
                if (progress < 100) {
                    MoreFragment.this.setLoadingMessage("正在下载... " + progress + "%");
                } else {
                    MoreFragment.this.dismissWaitingDialog();
                }
                return false; // 返回false,仍然使用内置的进度框
            }


            @Override
            public void dismissProgressDialog() {
                MoreFragment.this.dismissWaitingDialog();
            }


            @Override
            public boolean showDialog(String msg) {
                // Informational results from the helper appear in a custom dialog titled "检查更新信息"
                // with a single OK button.
                MoreFragment.this.showCustomDialog("检查更新信息", msg, "确定", null, null, null);
                return true; // 返回true,使用自定义对话框
            }

        });

        // 4.开启手动更新检查
        mUpdateHelper.manualUpdate();
    }

    @Override
    public void showUserInfoError() {

    }

    /**
     * 展示用户信息
     *
     * @param users 查询用户资料返回的用户列表
     */
    @Override
    public void showUserInfo(List<TIMUserProfile> users) {
        // Only the first profile is used, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        TIMUserProfile userProfile = users.get(0);

        // Copies the profile into the shared UserInfo singleton, storing gender as 1 for male and
        // 0 for any other value.
        UserInfo.getInstance().setFaceUrl(userProfile.getFaceUrl());
        UserInfo.getInstance().setNicName(userProfile.getNickName());
        UserInfo.getInstance().setGender(userProfile.getGender() == TIMFriendGenderType.Male ? 1 : 0);
        final FriendProfile profile = new FriendProfile(userProfile);
        // An empty nickname leaves the current label text unchanged.
        if (!TextUtils.isEmpty(userProfile.getNickName())) mTvName.setText(userProfile.getNickName());

        // With a face URL, Picasso loads it and shows the male icon while loading and on error.
        // Without one, the icon follows gender, female for any non-male value.
        if (!TextUtils.isEmpty(userProfile.getFaceUrl())) {
            Picasso.with(this.getActivity()).load(userProfile.getFaceUrl()).placeholder(R.drawable.contact_person_male_big_icon).error(R.drawable.contact_person_male_big_icon).noFade().into(imageView);
        } else {
            if (userProfile.getGender() == TIMFriendGenderType.Male)
                imageView.setImageResource(R.drawable.contact_person_male_big_icon);
            else {
                imageView.setImageResource(R.drawable.contact_person_female_big_icon);
            }
        }


        // The custom user id is copied only when the profile name is non-empty. UserInfo is then
        // saved through LoginConfig either way.
        if (profile != null) {
            if (!TextUtils.isEmpty(profile.getName())) {
                String userid = profile.getCustomUserid();
                UserInfo.getInstance().setCustomUserid(userid);
            }
            LoginConfig.saveUserInfo(UserInfo.getInstance());

        }
    }

    private void logout() {
        // With no network the logout stops here behind a dialog, and nothing is sent to the IM
        // server.
        if (!IMUtil.hasIntnetNetwork()) {
            showCustomDialog("重要提示", "检查到当前无网络信号，退出失败", "确定", null, null, null);
            return;
        }

        if (TIMManager.getInstance() != null) {
            LogUtils.d(TAG, "调用TIM 退出事件");
            // The IM logout result does not gate the local logout below. Success is only logged,
            // and failure is written to the log file on a separate thread.
            LoginBusiness.logout(new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.saveLogToFile("调用TIM 退出事件,失败");
                        }
                    }).start();

                }

                @Override
                public void onSuccess() {
                    LogUtils.d(TAG, "成功退出登陆");
                }
            });
        } else {
            LogUtils.d(TAG, "没有调用TIM 退出事件");
        }

        // Runs right after the IM request is issued, without waiting for its callback.
        Toast.makeText(getActivity(), "正在注销...", Toast.LENGTH_SHORT).show();
        // After 500 ms the host activity performs the app-level logout, but only while the
        // fragment is attached to a FragmentTabs host.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof FragmentTabs) {
                    ((FragmentTabs) getActivity()).logout();
                }
            }
        }, 500);
    }


    private void initIM() {
        // The presenter gets this fragment as its FriendInfoView, the interface that declares
        // showUserInfo and showUserInfoError.
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);

        // 网络状态为 1 或 0 时才从服务端获取资料，否则显示本地缓存资料
        if (NetUtil.getNetWorkState(BaseApplication.getContext()) != 1 &&
                NetUtil.getNetWorkState(BaseApplication.getContext()) != 0) {
            showDefaultProfile();
        } else {
            friendshipManagerPresenter.getMyProfile();
        }

    }

    private void showDefaultProfile() {
        // Uses cached values: the nickname defaults to empty and gender to 1, so a missing gender
        // shows the male icon. A stored 0 shows the female icon, and any other value shows the
        // unknown icon.
        String name = SharePreferenceUtil.getInstance(BaseApplication.getContext()).getString("nickname", "");
        int gender = SharePreferenceUtil.getInstance(BaseApplication.getContext()).getInt("gender", 1);
        mTvName.setText(name);
        if (gender == 1) {
            imageView.setImageResource(R.drawable.contact_person_male_big_icon);
        } else if (gender == 0) {
            imageView.setImageResource(R.drawable.contact_person_female_big_icon);
        } else {
            imageView.setImageResource(R.drawable.contact_person_unknow_big_icon);
        }
    }


}

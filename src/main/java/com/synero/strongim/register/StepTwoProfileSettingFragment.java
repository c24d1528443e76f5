/*
 * Second registration step: collects a nickname and a gender, then posts them as JSON, together
 * with the phone and password received as fragment arguments, to the profile registration URL. On
 * a success status it opens the main tab screen in a fresh task. The root view is inflated once
 * and cached, but initData runs on every onCreateView, resetting the button and re-reading the
 * arguments. A text watcher enables the submit button only while the trimmed nickname is
 * non-empty. A network error, a non-JSON reply or a non-success status each offer a retry dialog
 * that calls commitProfile again.
 */
package com.synero.strongim.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.synero.strongim.R;
import com.synero.strongim.activity.FragmentTabs;
import com.synero.strongim.common.BaseFragment;
import com.synero.strongim.config.NetData;
import com.synero.strongim.config.URLSets;
import com.synero.strongim.login.LoginActivity;
import com.synero.strongim.login.LoginSecondBusiness;
import com.synero.strongim.util.LogUtils;
import com.synero.strongim.widget.MyEditView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class StepTwoProfileSettingFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = StepTwoProfileSettingFragment.class.getSimpleName();
    private TextView logo;
    private Button mBtnNextStep;
    private MyEditView mEdtNickname;
    private TextView mTvGenderMale;
    private TextView mTvGenderFeMale;
    /**
     * Gender values passed verbatim to createRegisterJson; tapping the male or female view stores
     * the matching one in mGender.
     */
    private final String Gender_Type_Female= "Gender_Type_Female";
    private final String Gender_Type_Male= "Gender_Type_Male";
    private final String Gender_Type_Unknown= "Gender_Type_Unknown";

    /**
     * Starts as male, so a profile can be submitted without tapping either gender view, even
     * though both views are drawn by the layout only.
     */
    private String mGender = Gender_Type_Male;
    /**
     * Filled in initData from the "password" argument; mPhone comes from "username". Both stay
     * null when no arguments bundle was set.
     */
    private String mPassword;
    private String mPhone;
    /**
     * Root view cached across onCreateView calls, so the view lookups and click listeners are set
     * up only on the first call for this fragment instance.
     */
    View contextview;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (null == contextview) {
            contextview = inflater.inflate(R.layout.register_step_2_layout, container, false);
            logo = (TextView) contextview.findViewById(R.id.logo);
            mTvGenderMale = (TextView) contextview.findViewById(R.id.tv_male);
            mTvGenderFeMale = (TextView) contextview.findViewById(R.id.tv_female);
            mEdtNickname = (MyEditView) contextview.findViewById(R.id.edt_nickname);
            mBtnNextStep = (Button) contextview.findViewById(R.id.btn_nextStep);
            mBtnNextStep.setOnClickListener(this);
            mTvGenderFeMale.setOnClickListener(this);
            mTvGenderMale.setOnClickListener(this);
        }


        // Runs on every onCreateView, including when the cached view is reused, so the button is
        // disabled again until the nickname text changes.
        initData();
        return contextview;
    }

    private void initData() {
        // Disabled up front because nothing has been typed yet; afterTextChanged is the only place
        // that enables it again.
        changeButton(false);
        Bundle bundle = getArguments();
        if(null != bundle){
         mPhone  =  bundle.getString("username");
         mPassword =  bundle.getString("password");
        }
        mEdtNickname.addTextChangedListener(new TextWatcher() { // 监听昵称是否为空
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 判断昵称是否为空
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    changeButton(true);
                } else changeButton(false);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nextStep:
                commitProfile();
                break;
            case R.id.tv_male:
                mGender = Gender_Type_Male;
                // Blue marks the chosen gender and grey the other; only the backgrounds and
                // mGender change, and the request is not sent until the button is pressed.
                mTvGenderFeMale.setBackground(getResources().getDrawable(R.drawable.btn_oval_grey_bg));
                mTvGenderMale.setBackground(getResources().getDrawable(R.drawable.btn_oval_blue_bg));
                break;
            case R.id.tv_female:
                mGender = Gender_Type_Female;
                mTvGenderFeMale.setBackground(getResources().getDrawable(R.drawable.btn_oval_blue_bg));
                mTvGenderMale.setBackground(getResources().getDrawable(R.drawable.btn_oval_grey_bg));
                break;
            default:
                break;
        }
    }

    /**
     * Changes enabled state, text colour and background together, so the button looks clickable
     * exactly when it is.
     */
    private void changeButton(boolean enable) {
        if(enable){
            mBtnNextStep.setEnabled(true);
            mBtnNextStep.setTextColor(Color.WHITE);
            mBtnNextStep.setBackgroundResource(R.drawable.shape_button);
        }
        else{
            mBtnNextStep.setEnabled(false);
            mBtnNextStep.setTextColor(Color.parseColor("#b1c9e9"));
            mBtnNextStep.setBackgroundResource(R.drawable.shape);
        }
    }
    private void commitProfile() {


        String nickName =  mEdtNickname.getText().toString().trim();

        // Checked here as well because the retry dialogs call commitProfile directly, without
        // going through the button's enabled state.
        if(TextUtils.isEmpty(nickName)) { showCustomDialog(null,"请输入昵称","确定",null,null,null); return; }

        String gender =  mGender;
        if(TextUtils.isEmpty(gender))   showCustomDialog(null,"请选择性别","确定",null,null,null);

        // Nickname is sent trimmed; phone and password are the argument values read in initData.
        JSONObject jsonObject = LoginSecondBusiness.createRegisterJson( mPhone,mPassword, nickName,gender);
        // 注册数据含有密码，不写入日志
        LogUtils.d(TAG,"jsondata created");
        // Each callback dismisses this dialog first, so it is gone before a result dialog or
        // navigation happens.
        showWaitingDialog("正在提交个人资料...");
        OkHttpUtils
                .postString()
                .url(URLSets.url(URLSets.Register_Profile_URL))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d(TAG,"onError="+e.toString());
                        dismissWaitingDialog();
                        // Retry re-runs commitProfile, which reads the nickname and mGender again,
                        // so changes made in the meantime are sent; cancel has no listener.
                        showCustomDialog("错误", "设置个人信息失败", "重试", new View.OnClickListener() { @Override public void onClick(View v) {
                            commitProfile(); }},"取消",null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d(TAG,"onResponse="+response);
                        dismissWaitingDialog();

                        try {
                            JSONObject resultObj = new JSONObject(response);
                            // optString yields an empty string when the status key is missing, so
                            // such a reply takes the failure branch with its retry dialog.
                            String statu = resultObj.optString(NetData.STATU);
                            if( NetData.JSON_SUCCESS.equals(statu)){
                                navToHome(null);
                            }
                           else{
                                showCustomDialog(null, "设置个人信息失败", "重试", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        commitProfile();
                                    }
                                }, "取消",null);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, e, id); // 返回的不是 JSON：同样提示失败，可重试
                        }


                    }
                });

    }

    /**
     * Starts the login screen and finishes the hosting activity, so pressing back does not return
     * here.
     */
    public void navToLogin() {
        Intent intent = new Intent(getActivity(),LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }



    private void navToHome(Bundle extras) {
        LogUtils.d(TAG, "跳转到主页");

        Intent intent = new Intent(getActivity(),FragmentTabs.class);
        // Adds a string extra whose key and value are both "loginSuccess" to the tab activity's
        // intent.
        intent.putExtra("loginSuccess","loginSuccess");

        // NEW_TASK together with CLEAR_TASK removes the current task's activities, including this
        // registration screen, so no finish() call is needed and back from home does not return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);


    }
}

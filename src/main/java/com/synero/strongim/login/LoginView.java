package com.synero.strongim.login;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * 登录及注册View接口
 *
 */
public interface LoginView extends MvpView {

    /**
     * 输入验证
     * @param inputeType NUMBER PHONE PASSWORD
     * @param minLength 允许输入的最小长度
     * @param maxLength 允许输入的最大长度
     * @return
     */
    boolean checkInput(EditText editText, InputType inputeType, int minLength, int maxLength);

    /**
     * 开始验证码倒计时
     */
    void startCountDown();

    /**
     * 打开应用详情设置
     */
    void navToAppDetailSettingIntent();
    /**
     * 跳转到主页
     */
    void navToHome(Bundle extras);

    /**
     * 输入类型枚举
     */
    public static enum InputType {
        NUMBER, PHONE, PASSWORD
    }

    Context getContext();

    /**
     * 显示加载对话框
     */
    void showWaitingDialog(String message);
    /**
     * 隐藏加载对话框
     */
    void dismissWaitingDialog();

    /**
     * 显示自定义对话框
     * @param title 为空时，标题不显示
     * @param content
     * @param positiveButton 不为空时，显示右侧按钮
     * @param positiveListener
     * @param negativeButton 不为空时，显示左侧按钮（需要positiveButton不为空）
     * @param negativeListener
     */
    void showCustomDialog(String title, String content, String positiveButton, View
            .OnClickListener positiveListener, String negativeButton, View.OnClickListener
            negativeListener);

    /**
     * 隐藏自定义对话框
     */
    void dismissCustomDialog();
}

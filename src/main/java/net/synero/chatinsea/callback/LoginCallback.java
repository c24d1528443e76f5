/*
 * Callbacks for each stage of a login flow: the Wi-Fi strength check, the waiting-time request
 * with a tick every second, sending the login info and requesting the result. Success carries the
 * user id, and each request step has its own failure callback.
 */
package net.synero.chatinsea.callback;

public interface LoginCallback
{
    void onCheckWifiStrength();

    void onWifiStrengthNotSatisfy();

    void onRequestWaittingTime();

    void onWaittingTimeTooLong();

    void onRequestWaittingTimeCountDownInterval_1Sec(long millisUntilFinished);

    void onSendLoginInfo();

    void onRequestLoginResult();

    void onLoginSuccess(int uid);

    void onRetryTooManyTimes();

    void requstWifiInterfaceFailed();

    void requestWaittingTimeInterfaceFailed(String failedMsg);

    void requestSendLoginInfoInterfaceFailed(String failedMsg);

    void requestLoginResultInterfaceFailed(String failedMsg);
}

/*
 * Callbacks for sending one message. Each carries the message id so the caller knows which message
 * to update: success, failure, the Wi-Fi strength check, the waiting time and the request
 * failures.
 */
package net.synero.chatinsea.callback;

public interface SendMsgCallback
{
    void onMsgSendSuccess(long msgId);

    void onMsgSendFailed(String failedMsg, long msgId);

    void onCheckWifiStrength(long msgId);

    void onWifiStrengthNotSatisfy(long msgId);

    void onRequestWaittingTime(long msgId);

    void msgSendNeedWaittingTime(int timeSec, long msgId);

    void requstWifiInterfaceFailed(long msgId);

    void requestWaittingTimeInterfaceFailed(String errMsg, long msgId);
}

/*
 * Reacts to network-change broadcasts by checking NetUtil.isHaiShangWifiConnected. When that Wi-Fi
 * is not connected, it posts events that stop timed message fetching and report the missing
 * connection, then returns. When it is connected, it resets MsgReceiveService's login flag, starts
 * that service and posts a connect event.
 */
package net.synero.chatinsea.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import net.synero.chatinsea.common.MsgEvent;
import net.synero.chatinsea.service.MsgReceiveService;
import net.synero.chatinsea.util.NetUtil;

public class WifiChangeBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.e("TAG", "网络状态发生变化");
        boolean hasConnectedToSeaWifi = NetUtil.isHaiShangWifiConnected(context);
        // 如果连上了海上的wifi，就启动服务，并且发送一个连接上了海上wifi的事件发送出去
        if (!hasConnectedToSeaWifi)
        {
            MsgEvent.post(new MsgEvent("stop_timed_get_message"));
            MsgEvent.post(new MsgEvent("not_connect_wifi"));
            return ;
        }
        else
        {
            // 重置发送登陆标记符, 开启服务, 再发送连接上wifi的事件
            MsgReceiveService.resetSendLoginFlag();

            // The service is started only on the connected branch, after the login flag has been
            // reset above.
            Intent msgReceiverIntent = new Intent(context, MsgReceiveService.class);
            context.startService(msgReceiverIntent);

            MsgEvent.post(new MsgEvent("connect_wifi"));
        }
    }
}

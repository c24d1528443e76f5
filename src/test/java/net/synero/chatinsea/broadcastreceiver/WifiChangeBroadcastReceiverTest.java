/*
 * Checks that a connectivity change turns message receiving off or on by the Wi-Fi network's name.
 * A chat list activity and a receiving service are set up for a signed-in user. connectTo then
 * swaps the connection info on the shadowed WifiManager and broadcasts CONNECTIVITY_ACTION. On
 * "HomeWifi" the service must have stopped itself and the tvNetTips banner must show. On
 * "HaiShangWifi" the service must be started again and the banner hidden.
 */
package net.synero.chatinsea.broadcastreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import net.synero.chatinsea.R;
import net.synero.chatinsea.Sea;
import net.synero.chatinsea.chat.chatlist.ChatListActivity;
import net.synero.chatinsea.service.MsgReceiveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;


import standin.CloudSupport;

@RunWith(RobolectricTestRunner.class)
public class WifiChangeBroadcastReceiverTest {

    /** Off the sea Wi-Fi receiving stops and the banner shows; back on it receiving starts again. */
    @Test
    public void stopsOffSeaWifiAndStartsOnIt() throws Exception {
        CloudSupport.start();
        int me = Sea.user(true);
        // The user id goes in as a string, so the service works for this user.
        MsgReceiveService.setReceiverId("" + me);
        ActivityController<ChatListActivity> list = Robolectric.buildActivity(ChatListActivity.class,
                Sea.intent(ChatListActivity.class, me)).setup();
        // Only create() runs here; isStoppedBySelf later reports whether the service itself called
        // stopSelf.
        ServiceController<MsgReceiveService> service = Robolectric.buildService(MsgReceiveService.class).create();
        Sea.startedServices();

        connectTo("HomeWifi");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.tvNetTips).getVisibility());

        connectTo("HaiShangWifi");
        assertTrue(Sea.startedServices().contains(MsgReceiveService.class.getName()));
        assertEquals(View.GONE, list.get().findViewById(R.id.tvNetTips).getVisibility());
        service.destroy();
        list.destroy();
    }

    private static void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        Context app = Sea.app();
        // The connection info is in place before the broadcast goes out, so whatever handles it
        // reads the new SSID.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered through the main looper; without idling, the handler and its
        // banner update would not have run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Checks that UploadUserStatuService, started while a sea message receiver is running, reports the
 * user as on land to Backend. The sea receiver must then stop itself, and SeaDB must record land
 * as the last network state. The receiver id is a static on MsgReceiveService taken from the
 * stored userid. It is cleared at the end together with the service so that it does not carry into
 * other tests.
 */
package com.synero.strongim.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.synero.strongim.login.Logins;
import com.synero.strongim.sea.SeaDB;
import com.synero.strongim.util.SharePreferenceUtil;

import net.synero.chatinsea.service.MsgReceiveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import standin.Backend;
import standin.CloudSupport;

@RunWith(RobolectricTestRunner.class)
public class UploadUserStatuServiceTest {

    /** On land the service reports the user to changeState.do; then sea receiving stops and land is kept. */
    @Test
    public void reportsLandStateAndStopsSeaReceiving() throws Exception {
        Logins.loggedIn();
        // The sea receiver is given the logged-in user's id before it is created.
        MsgReceiveService.setReceiverId(SharePreferenceUtil.getInstance().getString("userid", ""));
        ServiceController<MsgReceiveService> sea = Robolectric.buildService(MsgReceiveService.class).create();
        // Only startCommand runs the report, since create alone is not asked to do the work here.
        Robolectric.buildService(UploadUserStatuService.class, new Intent()).create().startCommand(0, 1);
        // The report and the stop happen asynchronously, so the test waits for the sea service's
        // own stopSelf before checking Backend and SeaDB.
        CloudSupport.waitFor(() -> shadowOf(sea.get()).isStoppedBySelf());
        assertTrue(Backend.get().landReportedAt(Logins.ID) != null);
        assertEquals(SeaDB.NETWORK_STATE_LAND, SeaDB.getLastNetworkStateType());
        sea.destroy();
        MsgReceiveService.setReceiverId("");
    }
}

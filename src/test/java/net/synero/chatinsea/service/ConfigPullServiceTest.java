/*
 * Checks that the config pull service is already started when the app comes up. The test then runs
 * one start command by hand and waits for the success toast. The categories and areas the service
 * stores in SPUtils under "speccate" and "area" must equal SupplyConfig's strings.
 */
package net.synero.chatinsea.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.synero.chatinsea.Sea;
import net.synero.chatinsea.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudSupport;
import standin.SupplyConfig;

@RunWith(RobolectricTestRunner.class)
public class ConfigPullServiceTest {

    /** Started with the app, the config pull stores the supply categories and areas. */
    @Test
    public void storesCategoriesAndAreas() throws Exception {
        assertTrue(Sea.startedServices().contains(ConfigPullService.class.getName()));
        CloudSupport.start();
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(ConfigPullService.class).create().startCommand(0, 1);
        CloudSupport.waitFor(() -> "成功加载配置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SupplyConfig.specCate(), SPUtils.get(Sea.app(), "speccate", ""));
        assertEquals(SupplyConfig.area(), SPUtils.get(Sea.app(), "area", ""));
    }
}

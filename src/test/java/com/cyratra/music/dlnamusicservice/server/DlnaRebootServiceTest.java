/*
 * Robolectric tests that make a connected network of a given type active, create DlnaRebootService
 * as its alarm would, and check through a ControlPoint whether the renderer opened. On ethernet
 * and on Wi-Fi it opens with the saved first-area name and the saved uuid2. On a mobile network
 * the port stays closed. The renderer is stopped after each loop pass and after each test, so the
 * next start begins from a closed port.
 */
package com.cyratra.music.dlnamusicservice.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyratra.music.dlnamusicservice.ControlPoint;
import com.cyratra.music.dlnamusicservice.DlnaService;
import com.cyratra.music.dlnamusicservice.SaveDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The alarm of RebootManager creates DlnaRebootService. */
@RunWith(RobolectricTestRunner.class)
public class DlnaRebootServiceTest {

    private final SaveDataManager saved = SaveDataManager.getInstance();

    @After
    public void stopRenderer() {
        DlnaService.getInstance().stop();
    }

    /**
     * Builds a NetworkInfo in the CONNECTED state with the given type, subtype 0 and available set
     * to true, and makes it the active network.
     */
    private void activeNetwork(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void startsTheRendererOnEthernetAndWifiWithSavedNamesAndUuids() throws Exception {
        saved.put("dlnaName", "Kitchen");
        // uuid2 is valid and appears in the greeting as saved; the first uuid is read back after
        // the start instead of being set.
        saved.put("uuid2", "00000000-0000-1000-8000-000000000000");
        for (int type : new int[] {ConnectivityManager.TYPE_ETHERNET, ConnectivityManager.TYPE_WIFI}) {
            activeNetwork(type);
            // Only onCreate runs here, and creating the service is what starts the renderer.
            Robolectric.buildService(DlnaRebootService.class).create();
            try (ControlPoint controlPoint = new ControlPoint()) {
                assertEquals("renderer Kitchen Area2Music " + saved.getString("uuid") + " 00000000-0000-1000-8000-000000000000",
                        controlPoint.greeting);
            }
            DlnaService.getInstance().stop();
        }
    }

    @Test
    public void startsNothingOnAnotherNetwork() {
        // TYPE_MOBILE is connected but is neither ethernet nor Wi-Fi, so nothing opens.
        activeNetwork(ConnectivityManager.TYPE_MOBILE);
        Robolectric.buildService(DlnaRebootService.class).create();
        assertFalse(ControlPoint.isListening());
    }
}

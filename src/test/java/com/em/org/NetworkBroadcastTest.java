/*
 * Checks, under Robolectric, that a connectivity broadcast sent through the app context reaches
 * callbacks registered on the app's data service, and that a toast appears only when the network
 * is lost. Between its three broadcasts it changes what the shadow ConnectivityManager reports and
 * settles after each one. The recorded codes and toasts add up across the steps, so the steps must
 * stay in this order.
 */
package com.em.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A network change reaches the screens through the app's data service; a lost network is told. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBroadcastTest {

    @Test
    public void networkChangesReachTheScreens() throws Exception {
        // Holds the what of each message the data service passes to callbacks, in arrival order,
        // for all three broadcasts.
        List<Integer> shown = new ArrayList<>();
        AppContext.getInstance().getDataService().addCallback(msg -> shown.add(msg.what));
        ConnectivityManager connectivity = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        AppContext.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.settle(100);
        // The shadow's default network info is left untouched here, so the first broadcast must
        // show no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Reports the active mobile network as disconnected for the next broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false,
                NetworkInfo.State.DISCONNECTED));
        AppContext.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.settle(100);
        assertEquals("无有效网络连接", ShadowToast.getTextOfLatestToast());
        // The first broadcast added 103 and this one added 104.
        assertEquals(Arrays.asList(103, 104), shown);

        // No network at all, on a phone without a mobile radio and with Wi-Fi off.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false,
                NetworkInfo.State.DISCONNECTED));
        AppContext.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.settle(100);
        // A null active network with Wi-Fi disconnected is told again, making two toasts.
        assertEquals(2, ShadowToast.shownToastCount());
        // The same code 104 as the lost mobile network is added again.
        assertEquals(Arrays.asList(103, 104, 104), shown);
    }
}

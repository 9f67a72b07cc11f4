/*
 * Launches the app the way the launcher would and checks its first screen. The launch intent is
 * resolved through the package manager and must name MainActivity. Building the activity from that
 * intent must start MediaPlayerService. After AppHost.deliver, the activity must hold the bound
 * service and show Home with a seven-row drawer.
 */
package com.selmevel.relaxingnaturesounds.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.selmevel.relaxingnaturesounds.AppHost;
import com.selmevel.relaxingnaturesounds.R;
import com.selmevel.relaxingnaturesounds.service.MediaPlayerService;
import com.selmevel.relaxingnaturesounds.ui.home.defaultwallpapers.HomeSoundFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher opens Home with its title and drawer, and starts and binds the service. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void startShowsHomeWithDrawerAndBindsService() throws Exception {
        AppHost.prepare();
        // Resolving the intent from the manifest proves MainActivity is the launcher entry, not
        // merely that it can be built.
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // peek leaves the start recorded; only the first started service is checked.
        Intent started = shadowOf(AppHost.app()).peekNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        // Delivers pending service work so the binding reaches the activity before
        // getMediaPlayerService is checked.
        AppHost.deliver();

        assertEquals("Home", ((TextView) activity.findViewById(R.id.textView_home_title)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_fragments) instanceof HomeSoundFragment);
        ListView menu = activity.findViewById(R.id.listView_home_menu);
        assertEquals(7, menu.getAdapter().getCount());
        // Row 2 is Marketplace, the drawer order the other tests rely on.
        assertEquals("Marketplace", ((TextView) menu.getChildAt(2).findViewById(R.id.txt_nav_title)).getText().toString());
        assertNotNull(activity.getMediaPlayerService());
    }
}

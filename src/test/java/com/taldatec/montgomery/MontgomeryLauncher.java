package com.taldatec.montgomery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.prinelix.relativity.app.Page;
import com.taldatec.montgomery.provider.network.whp.Channels;
import com.taldatec.montgomery.stubserver.StubServer;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app against the stub server: not a test (the suite leaves it out), run by name with
 * mvn test -Dtest=MontgomeryLauncher. It does the host's part only: it points rpc.example at this
 * machine, builds Montgomery, starts the service the app asks for, lets the splash run and prints
 * which page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MontgomeryLauncher {

    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer();
        server.start(Channels.SERVER_PORT);
        try {
            // DNS.getIp falls back to this stored entry when rpc.example does not resolve.
            Application app = RuntimeEnvironment.getApplication();
            String address = InetAddress.getByName(System.getProperty("stub.host", "localhost")).getHostAddress();
            app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                    .putString(Channels.SERVER_IP, address).commit();

            Montgomery activity = Robolectric.buildActivity(Montgomery.class).setup().get();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                System.out.println("[launcher] started " + service.getComponent().getShortClassName());
            }
            String first = page(activity);
            System.out.println("[launcher] page: " + first);
            // Background tasks run on real threads and post back to the main looper: let time pass
            // on both clocks until the splash is over, then a little more.
            long splashEnd = System.currentTimeMillis() + activity.getResources().getInteger(R.integer.slashTime) + 20000;
            long settle = Long.MAX_VALUE;
            while (System.currentTimeMillis() < Math.min(splashEnd, settle)) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                if (settle == Long.MAX_VALUE && !page(activity).equals(first)) {
                    settle = System.currentTimeMillis() + 1000;
                }
            }
            System.out.println("[launcher] page: " + page(activity));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[launcher] dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
            }
        } finally {
            server.stop();
        }
    }

    /** The page shown in the activity's page container, with its title. */
    private static String page(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.drawer_layout);
        if (fragment == null) {
            return "none";
        }
        String title = fragment instanceof Page ? ((Page) fragment).getTitle() : null;
        return fragment.getClass().getSimpleName() + (title == null ? "" : " (" + title + ")");
    }
}

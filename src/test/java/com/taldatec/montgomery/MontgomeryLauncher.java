package com.taldatec.montgomery;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.prinelix.relativity.app.Page;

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
 * mvn test -Dtest=MontgomeryLauncher. It does the host's part only: through AppTestSupport it starts
 * the server, points rpc.example at this machine and builds Montgomery; then it starts the service
 * the app asks for, lets the splash run and prints which page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MontgomeryLauncher {

    @Test
    public void launch() throws Exception {
        Montgomery activity = AppTestSupport.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                System.out.println("[launcher] started " + service.getComponent().getShortClassName());
            }
            String first = page();
            System.out.println("[launcher] page: " + first);
            // Background tasks run on real threads and post back to the main looper: let time pass
            // on both clocks until the splash is over, then a little more.
            long splashEnd = System.currentTimeMillis() + activity.getResources().getInteger(R.integer.slashTime) + 20000;
            long settle = Long.MAX_VALUE;
            while (System.currentTimeMillis() < Math.min(splashEnd, settle)) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                if (settle == Long.MAX_VALUE && !page().equals(first)) {
                    settle = System.currentTimeMillis() + 1000;
                }
            }
            System.out.println("[launcher] page: " + page());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("[launcher] dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
            }
        } finally {
            AppTestSupport.finish();
            AppTestSupport.server().stop();
        }
    }

    /** The page shown in the activity's page container, with its title. */
    private static String page() {
        Fragment fragment = AppTestSupport.shown();
        if (fragment == null) {
            return "none";
        }
        String title = fragment instanceof Page ? ((Page) fragment).getTitle() : null;
        return fragment.getClass().getSimpleName() + (title == null ? "" : " (" + title + ")");
    }
}

/*
 * Starts the app from WelcomeActivity under Robolectric and lets the welcome delay pass. If the
 * welcome screen started another activity, it builds that activity from the same intent, then
 * prints the visible text views of the screen it reached. App writes the address system property
 * into the default shared preferences before MyApplication.onCreate runs, so the app starts
 * against the chosen server.
 */
package com.valtario.psvep;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtario.MyApplication;
import com.valtario.common.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * Starts the app from its launcher in Robolectric and prints the screen it reaches (README):
 * mvn -q test -Dtest=Launch -Daddress=http://127.0.0.1:8080
 */
@RunWith(PsvepTestRunner.class)
@Config(application = Launch.App.class)
public class Launch {

    /** The app, pointed at the given server through its own setting before it starts. */
    public static class App extends MyApplication {
        @Override
        public void onCreate() {
            // Without the property the preferences are left as they are.
            String address = System.getProperty("address");
            if (address != null) {
                // commit writes synchronously, so the value is stored before super.onCreate runs.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("address", address).commit();
            }
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs the tasks posted within the welcome wait, including any that start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WelcomeActivity.WAIT_TIME));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when the welcome screen started nothing; the welcome screen itself is printed then.
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        // Gives real background requests time to answer before idle delivers their results.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in tree order.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

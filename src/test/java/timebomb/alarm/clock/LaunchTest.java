/*
 * Each test launches Splash with the package's launch intent. It either grants the permissions
 * beforehand or answers Splash's request with given results. It then checks on the paused main
 * looper whether Splash forwards to AlarmActivity between 2 and 3 seconds later, or stays with a
 * toast.
 */
package timebomb.alarm.clock;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, Splash as the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Order matters: assertArrayEquals compares this with the array Splash requests.
     */
    static final String[] PERMISSIONS = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
    Application app = RuntimeEnvironment.getApplication();

    Splash launch() {
        // The intent the manifest's launcher entry gives, as a home screen would send it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Splash.class, intent).setup().get();
    }

    /** Launches with nothing granted; returns Splash once the user has answered its request. */
    Splash answer(int... grantResults) {
        Splash splash = launch();
        assertArrayEquals(PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Requesting permissions starts the system's request screen. Taking that intent off leaves
        // only Splash's own forwarding for the later checks.
        shadowOf(splash).getNextStartedActivity();
        // Delivers the user's answer directly, as the system would.
        splash.onRequestPermissionsResult(Splash.REQUEST_MULTIPLE_PERMISSION_CODE, PERMISSIONS, grantResults);
        return splash;
    }

    static Intent forwardsAfterThreeSeconds(Splash splash) {
        // Nothing after 2 s and AlarmActivity by 3 s bounds the delay to that last second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("Splash forwarded to " + next.getComponent().getShortClassName());
        return next;
    }

    @Test
    public void grantedPermissionsOpenAlarmList() {
        // Granted before launch, so no answer is delivered and Splash must forward on its own.
        shadowOf(app).grantPermissions(PERMISSIONS);
        forwardsAfterThreeSeconds(launch());
    }

    @Test
    public void askedPermissionsAllGrantedOpenAlarmList() {
        Intent next = forwardsAfterThreeSeconds(answer(PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED));
        AlarmActivity alarmActivity = Robolectric.buildActivity(AlarmActivity.class, next).setup().get();
        System.out.println("AlarmActivity shows: " + alarmActivity.noAlarmText.getText());
    }

    @Test
    public void anyRefusedPermissionKeepsSplash() {
        Splash splash = answer(PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED);
        // Five seconds is past the three-second forward, so a scheduled forward would already have
        // shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Please permit all the permissions", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}

/*
 * Robolectric tests that drive the tile service, the launcher activity and InfoActivity directly.
 * They then inspect the shadowed application for started activities and posted notifications. The
 * failure test turns on activity checking so that an unresolvable intent throws, which sends a
 * tile tap into its error notification path.
 */
package com.solnono.demomodetile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The action that both a tile tap and the launcher activity are expected to start; the failure
     * test also expects it at the end of the error text.
     */
    private static final String DEMO_MODE = "com.android.settings.action.DEMO_MODE";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void addedTileIsInactive() {
        DemoModeTileService service = Robolectric.setupService(DemoModeTileService.class);
        service.onTileAdded();
        assertEquals(Tile.STATE_INACTIVE, service.getQsTile().getState());
    }

    @Test
    public void tileTapOpensDemoModeInNewTask() {
        Robolectric.setupService(DemoModeTileService.class).onClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DEMO_MODE, started.getAction());
        // The flag is checked by masking, so other flags set alongside NEW_TASK still pass.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void failedTileTapPostsErrorNotificationThatOpensInfo() {
        // With checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so onClick takes its error path instead of launching.
        shadowOf(app).checkActivities(true);
        Robolectric.setupService(DemoModeTileService.class).onClick();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("DMT_INFO_NOTIF"));
        // The error notification is expected under id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Shortcut Error", n.extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent recovers the Intent wrapped in the PendingIntent, so its target and
        // extras can be checked without firing it.
        Intent info = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Shortcut Error", info.getStringExtra("topText"));
        assertEquals("The requested shortcut could not be opened", info.getStringExtra("subText"));
        // Only the ending is compared, so any text before the exception name and action is left
        // unchecked.
        assertTrue(info.getStringExtra("infoText").endsWith("ActivityNotFoundException: " + DEMO_MODE));
    }

    @Test
    public void launcherActivityOpensDemoModeAndFinishes() {
        // create() alone runs onCreate, which is enough for both the launch and the finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(DEMO_MODE, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoActivityShowsExtrasAndButtonClosesIt() {
        Intent intent = new Intent(app, InfoActivity.class)
                .putExtra("topText", "T").putExtra("subText", "S").putExtra("infoText", "I");
        // setup() runs the creation lifecycle, so the views exist and are filled from the extras
        // before they are read.
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("T", text(activity, R.id.text_top));
        assertEquals("S", text(activity, R.id.text_sub));
        assertEquals("I", text(activity, R.id.text_info));
        // The close control is found as the last child of the text views' parent, so a layout
        // change that puts another view last breaks this test.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.text_top).getParent();
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoActivityWithoutExtrasShowsInformation() {
        // Without extras the title falls back to Information, while the other two fields come out
        // empty.
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("Information", text(activity, R.id.text_top));
        assertEquals("", text(activity, R.id.text_sub));
        assertEquals("", text(activity, R.id.text_info));
    }

    /**
     * Reads a TextView's content by id as a plain String for comparison.
     */
    private static String text(InfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

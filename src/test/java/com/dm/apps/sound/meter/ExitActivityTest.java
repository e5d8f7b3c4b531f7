/*
 * Robolectric tests of the exit screen and of the ways into and out of it. Before each test an
 * ExitLinkServer serves apps.json and the files in stubs/server/exitlink on port 80, and after
 * each test it is stopped. The tests share the ImageLoader singleton and the JVM's security
 * manager, so the After method resets both. The list tests wait on the main looper for the adapter
 * and icons to appear.
 */
package com.dm.apps.sound.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import exitlink.ExitLinkServer;

import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ExitLinkServer.start(Paths.get("stubs/server/exitlink/apps.json"),
                Paths.get("stubs/server/exitlink"), 80);
    }

    /**
     * Destroying an initialised ImageLoader lets the next test's activity set it up afresh;
     * clearing the security manager undoes the exit-blocking one that
     * cancelReturnsToMeterAndExitEndsTheProcess installs, even when that test fails.
     */
    @After
    public void stopServer() {
        server.stop(0);
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        System.setSecurityManager(null);
    }

    /**
     * Returns only once the screen has set an adapter on listView1, idling the main looper until
     * then, within waitFor's 20 s limit.
     */
    ListView listedExitScreen(Activity exit) throws InterruptedException {
        ListView list = exit.findViewById(R.id.listView1);
        MeterTest.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void backOnMeterOpensExitScreen() {
        // The meter starts recording during setup, so a Tone source is needed; micInput.stop ends
        // its recording thread before the assertions.
        ShadowAudioRecord.setSource(new MeterTest.Tone());
        activity_SmartSoundMeasurement meter = Robolectric.buildActivity(activity_SmartSoundMeasurement.class).setup().get();
        meter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        meter.micInput.stop();
        assertEquals(ExitActivity.class.getName(), shadowOf(meter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(meter.isFinishing());
    }

    @Test
    public void listShowsTheOtherAppsWithIconAndRating() throws Exception {
        ListView list = listedExitScreen(Robolectric.buildActivity(ExitActivity.class).setup().get());
        ListAdapter adapter = list.getAdapter();
        // The set of "name: description" strings is compared with the two expected apps regardless
        // of the order of the rows.
        assertEquals(2, adapter.getCount());
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            ImageView icon = row.findViewById(R.id.appicon);
            // The icon is filled in later than the row, so the test waits until its drawable is a
            // BitmapDrawable.
            MeterTest.waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
            String name = ((TextView) row.findViewById(R.id.appname)).getText().toString();
            String description = ((TextView) row.findViewById(R.id.appdescription)).getText().toString();
            names.add(name + ": " + description);
            // The rating image is identified by the resource id it was created from, and each row
            // must show ad_star2 or ad_star3.
            int star = shadowOf(((ImageView) row.findViewById(R.id.apprating)).getDrawable()).getCreatedFromResId();
            assertTrue(star == R.drawable.ad_star2 || star == R.drawable.ad_star3);
        }
        assertEquals(new HashSet<>(Arrays.asList("Torch Light: A bright torch at one tap",
                "Quick Notes: Notes that keep themselves")), names);
    }

    @Test
    public void offlineShowsAlertAndFetchesNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With a null active network the activity finds no connection and must show the alert.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals("Please Check Internet Connection!!!!",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The sleep and idle give any background work time to post a result, so the adapter still
        // being null shows that nothing was listed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ListView) exit.findViewById(R.id.listView1)).getAdapter());
    }

    @Test
    public void tappingAnAppAsksBeforeOpeningTheStore() throws Exception {
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        ListView list = listedExitScreen(exit);
        // Item 0 supplies the name in the expected dialog text and the package in the expected
        // store link.
        linkclass.AdData app = (linkclass.AdData) list.getAdapter().getItem(0);

        list.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to open " + app.getApp_name() + " in Play Store?",
                shadowOf(dialog).getMessage().toString());
        // The negative button must close the dialog without starting anything; the second click
        // then confirms and expects an ACTION_VIEW intent to the market details URI.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(exit).getNextStartedActivity());

        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackage_name(), store.getDataString());
    }

    @Test
    public void cancelReturnsToMeterAndExitEndsTheProcess() {
        Activity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btnlay_cancel).performClick();
        assertEquals(activity_SmartSoundMeasurement.class.getName(),
                shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(exit.isFinishing());

        // This manager allows every permission but turns System.exit into a SecurityException that
        // carries the status. As a result, the exit button and the back press show up as a caught
        // "exit 0" rather than ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        assertEquals("exit 0", assertThrows(SecurityException.class,
                () -> exit.findViewById(R.id.btnlay_exit).performClick()).getMessage());
        // A second screen checks that a back press also exits with status 0.
        Activity other = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals("exit 0", assertThrows(SecurityException.class, other::onBackPressed).getMessage());
    }
}

/*
 * Robolectric tests of the meter, splash, about and settings screens. Before each test a Tone
 * square wave is fed to every AudioRecord through ShadowAudioRecord, and after each test the
 * meter's microphone is stopped so its recording thread does not outlive the test. waitFor polls a
 * condition while idling the main looper, which lets the recording thread's posted UI updates run.
 * The expected values are computed in the tests with the same smoothing and dB formula that the
 * meter shows.
 */
package com.dm.apps.sound.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class MeterTest {

    /** A microphone that hears a square wave, so the RMS of each frame is its amplitude. */
    static class Tone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Volatile because the test thread writes it while the recording thread reads it; reads
         * counts calls so tests can see whether recording is running.
         */
        volatile short amplitude = 1000;
        final AtomicInteger reads = new AtomicInteger();

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            // The amplitude is read once per frame, so every sample of a frame has the same size.
            // A ±1000 square wave squares to 1,000,000 per sample, so its RMS is 1000.
            short a = amplitude;
            for (int i = 0; i < size; i++) {
                data[offset + i] = (short) (i % 2 == 0 ? a : -a);
            }
            reads.incrementAndGet();
            try {
                // The 2 ms sleep paces the reads. Returning size makes every read a full frame,
                // which MicrophoneInput requires before it passes a frame on.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    final Tone tone = new Tone();
    ActivityController<activity_SmartSoundMeasurement> meter;

    @Before
    public void feedTone() {
        ShadowAudioRecord.setSource(tone);
    }

    @After
    public void stopRecording() {
        // meter is null in tests that never call startMeter.
        if (meter != null) {
            meter.get().micInput.stop();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails after 20 s; each turn runs the main looper's pending work, then sleeps 1 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(1);
        }
    }

    static void saveTheme(int theme) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SmartSoundMeasurement", 0).edit()
                .putInt("SampleTheme", theme).commit();
    }

    static int background(Activity activity) {
        // A background is identified by the drawable resource id it was created from.
        return shadowOf(activity.findViewById(R.id.mainRelativeLayout).getBackground()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    activity_SmartSoundMeasurement startMeter() {
        meter = Robolectric.buildActivity(activity_SmartSoundMeasurement.class).setup();
        return meter.get();
    }

    int entries() {
        // Set 0 is null until the first level is charted, which counts here as zero entries.
        LineDataSet set = activity_SmartSoundMeasurement.mChart.getData().getDataSetByIndex(0);
        return set == null ? 0 : set.getEntryCount();
    }

    @Test
    public void launcherShowsThemeThenStartsMeter() {
        saveTheme(2);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activity_SplashScreen.class, launch).setup().get();
        // Theme 2 shows bg3; in these tests theme n shows bg(n+1), as theme 3 gives bg4 and theme
        // 5 gives bg6.
        assertEquals(R.drawable.bg3, background(splash));

        // Nothing starts at 2900 ms, and the meter starts once 3000 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity_SmartSoundMeasurement.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void measureShowsLevelStatisticsAndBand() throws Exception {
        // A silent start is skipped: its level, log10(0), has no number.
        tone.amplitude = 0;
        activity_SmartSoundMeasurement activity = startMeter();
        // After 20 silent reads the chart must still be empty.
        waitFor(() -> tone.reads.get() >= 20);
        assertEquals(0, entries());
        tone.amplitude = 1000;
        waitFor(() -> entries() >= 150);
        // Pausing stops recording, so the entry count stays fixed while the expected values are
        // computed.
        meter.pause();
        shadowOf(Looper.getMainLooper()).idle();

        // Each drawn frame smooths the RMS once and adds its level to the chart.
        DecimalFormat df = new DecimalFormat("##");
        // Each pass replays one charted frame: smoothed moves 10% toward 1000, giving 100, 190,
        // 271 and so on. The level is rounded by "##". Min, max and sum take each level on the
        // following pass, so they cover all entries but the newest, and the average divides by k -
        // 1.
        int k = entries();
        double smoothed = 0;
        int min = Integer.MAX_VALUE, max = 0, sum = 0, level = 0;
        for (int i = 1; i <= k; i++) {
            if (i > 1) {
                min = Math.min(min, level);
                max = Math.max(max, level);
                sum += level;
            }
            smoothed = smoothed * 0.9 + (1 - 0.9) * 1000;
            level = Integer.parseInt(df.format(20.0 * Math.log10(activity_SmartSoundMeasurement.mGain * smoothed) + 20.0));
        }
        // After 150 or more frames smoothed is close to 1000, which shows as 58.0 dB.
        assertEquals("dB : 58.0", text(activity, R.id.text_sounddb));
        assertEquals("Min dB : " + min, text(activity, R.id.text_db_min));
        assertEquals("Avg dB : " + Math.round((double) sum / (k - 1)), text(activity, R.id.text_db_avg));
        assertEquals("Max dB : " + max, text(activity, R.id.text_db_max));
        assertEquals(58, level);
        assertEquals(58f, activity_SmartSoundMeasurement.mGaugeView1.getTargetValue(), 0f);
        // 58 dB falls in the sound_50 band.
        assertEquals(activity.getString(R.string.sound_50), text(activity, R.id.text_sound_detail));

        // 77.51 dB shows as 77.5, not with its whole number rounded up.
        tone.amplitude = 9500;
        // At amplitude 9500 another 150 frames bring the level to 77.51, which is expected as
        // "77.5" and in the sound_70 band.
        meter.resume();
        waitFor(() -> entries() >= k + 150);
        meter.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dB : 77.5", text(activity, R.id.text_sounddb));
        assertEquals(activity.getString(R.string.sound_70), text(activity, R.id.text_sound_detail));
    }

    @Test
    public void pauseStopsRecordingAndResumeRecordsAgain() throws Exception {
        startMeter();
        waitFor(() -> tone.reads.get() > 0);
        meter.pause();
        int reads = tone.reads.get();
        Thread.sleep(100);
        // An unchanged read count over 100 ms shows that the recording thread has ended.
        assertEquals(reads, tone.reads.get());

        meter.resume();
        waitFor(() -> tone.reads.get() > reads);
    }

    @Test
    public void homeKeyFinishesMeterAndAbout() {
        Activity activity = startMeter();
        Activity about = Robolectric.buildActivity(activity_About.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // "homekey" is the reason that HomeWatcher turns into onHomePressed; both the meter and
        // About must finish.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(about.isFinishing());
    }

    @Test
    public void aboutOpensOnThemeAndUnderstandClosesIt() {
        saveTheme(5);
        Activity activity = startMeter();
        activity.findViewById(R.id.about_dtn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity_About.class.getName(), next.getComponent().getClassName());

        Activity about = Robolectric.buildActivity(activity_About.class, next).setup().get();
        assertEquals(R.drawable.bg6, background(about));
        about.findViewById(R.id.understand_btn).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void settingsAreSavedAndUsedByEveryScreen() throws Exception {
        Activity activity = startMeter();
        activity.findViewById(R.id.setting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity_Settings.class.getName(), next.getComponent().getClassName());
        // Pausing and stopping the meter ends its recording before the new settings are saved.
        meter.pause().stop();

        Activity settings = Robolectric.buildActivity(activity_Settings.class, next).setup().get();
        ((Spinner) settings.findViewById(R.id.spinner_theme)).setSelection(3);
        ((Spinner) settings.findViewById(R.id.spinner_rate)).setSelection(2);
        ((Spinner) settings.findViewById(R.id.spinner_source)).setSelection(1);
        settings.findViewById(R.id.save).performClick();
        assertTrue(settings.isFinishing());

        AtomicIntegerArray recorded = new AtomicIntegerArray(2);
        // The source is stored before the rate, so once waitFor sees a rate in slot 0, slot 1
        // already holds the source.
        ShadowAudioRecord.setSourceProvider(record -> {
            recorded.set(1, record.getAudioSource());
            recorded.set(0, record.getSampleRate());
            return tone;
        });
        // On restart the meter reads the saved settings again: theme 3 gives bg4, rate position 2
        // records at 16000, and source position 1 records from source 1.
        meter.restart().resume();
        assertEquals(R.drawable.bg4, background(activity));
        waitFor(() -> recorded.get(0) != 0);
        assertEquals(16000, recorded.get(0));
        assertEquals(1, recorded.get(1));
        meter.get().micInput.stop();

        // The slots are cleared so the next wait only passes for the fresh meter's recorder.
        recorded.set(1, 0);
        recorded.set(0, 0);
        startMeter();
        waitFor(() -> recorded.get(0) != 0);
        assertEquals(16000, recorded.get(0));
        assertEquals(1, recorded.get(1));

        // A reopened settings screen maps the saved values back to the positions chosen, and About
        // and the splash screen also use theme 3's bg4.
        Activity reopened = Robolectric.buildActivity(activity_Settings.class).setup().get();
        assertEquals(3, ((Spinner) reopened.findViewById(R.id.spinner_theme)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.spinner_rate)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.spinner_source)).getSelectedItemPosition());
        assertEquals(R.drawable.bg4, background(Robolectric.buildActivity(activity_About.class).setup().get()));
        assertEquals(R.drawable.bg4, background(Robolectric.buildActivity(activity_SplashScreen.class).setup().get()));
    }
}

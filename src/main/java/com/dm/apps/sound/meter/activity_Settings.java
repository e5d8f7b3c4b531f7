/*
 * Lets the user pick a theme, sample rate and audio source, and stores them in the
 * "SmartSoundMeasurement" preferences under SampleTheme, SampleRate and AudioSource. onCreate
 * selects each spinner from its saved value, and the save button writes the current selections and
 * finishes. The theme is stored as its spinner position. Rate and source are stored as the value
 * at that position in the rate_values and source_values arrays, so those arrays must list their
 * values in the same order as the spinners' entries.
 */
package com.dm.apps.sound.meter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

/**
 * Settings screen. It shows the saved theme, sample rate and audio source, and saves the three
 * choices to the preferences that the other screens read.
 */
public class activity_Settings extends Activity {
    Spinner spinner_theme, spinner_rate, spinner_source;
    int[] rates, sources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        rates = getResources().getIntArray(R.array.rate_values);
        sources = getResources().getIntArray(R.array.source_values);
        spinner_theme = (Spinner) findViewById(R.id.spinner_theme);
        spinner_rate = (Spinner) findViewById(R.id.spinner_rate);
        spinner_source = (Spinner) findViewById(R.id.spinner_source);

        final SharedPreferences settings = getSharedPreferences("SmartSoundMeasurement", 0);
        spinner_theme.setSelection(settings.getInt("SampleTheme", 0));
        // With nothing saved, 8000 and 6 are looked up instead; a value absent from its array
        // selects position 0 through indexOf.
        spinner_rate.setSelection(indexOf(rates, settings.getInt("SampleRate", 8000)));
        spinner_source.setSelection(indexOf(sources, settings.getInt("AudioSource", 6)));

        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the preferences are on disk before finish and
                // any screen started next reads the new values.
                settings.edit()
                        .putInt("SampleTheme", spinner_theme.getSelectedItemPosition())
                        .putInt("SampleRate", rates[spinner_rate.getSelectedItemPosition()])
                        .putInt("AudioSource", sources[spinner_source.getSelectedItemPosition()])
                        .commit();
                finish();
            }
        });
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // Not found gives 0, the first entry, so setSelection gets a real position rather than -1.
        return 0;
    }
}

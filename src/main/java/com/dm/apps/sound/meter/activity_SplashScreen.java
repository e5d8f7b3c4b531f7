/*
 * Splash screen that shows the background theme chosen in the stored preferences, then after
 * SPLASH_TIME_OUT milliseconds starts the main measuring activity and finishes itself, so Back
 * does not return to it.
 */
package com.dm.apps.sound.meter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

public class activity_SplashScreen extends Activity {

    // Splash screen timer
    private static int      SPLASH_TIME_OUT = 3000;
    String                  SampleGain;
    @SuppressWarnings("unused") private int             mSampleRate;
    @SuppressWarnings("unused") private int             mSampleTheme;
    RelativeLayout          mainRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        readPreferences();

        mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
        // Uses the same index-to-drawable mapping as the main activity, so the splash and main
        // screens get the same background.
        switch (mSampleTheme) {
            case 0:
                mainRelativeLayout.setBackgroundResource(R.drawable.bg1);
                break;
            case 1:
                mainRelativeLayout.setBackgroundResource(R.drawable.bg2);
                break;
            case 2:
                mainRelativeLayout.setBackgroundResource(R.drawable.bg3);
                break;
            case 3:
                mainRelativeLayout.setBackgroundResource(R.drawable.bg4);
                break;
            case 4:
                mainRelativeLayout.setBackgroundResource(R.drawable.bg5);
                break;
            case 5:

                mainRelativeLayout.setBackgroundResource(R.drawable.bg6);
                break;
            case 6:
                mainRelativeLayout.setBackgroundResource(R.drawable.bg7);
                break;
            default:
                mainRelativeLayout.setBackgroundResource(R.drawable.bg1);
                break;
        }
        Handler handler = new Handler();

        // start the home screen once the splash time has passed
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                // start the home screen
                Intent i = new Intent(activity_SplashScreen.this, activity_SmartSoundMeasurement.class);
                startActivity(i);
                // close this activity
                finish();
            }

        }, SPLASH_TIME_OUT);

    }

    /**
     * Reads the same preferences file with the same defaults as the main activity, so both screens
     * show bg1 when no theme is stored.
     */
    private void readPreferences() {
        SharedPreferences settings = getSharedPreferences("SmartSoundMeasurement", 0);
        mSampleRate = settings.getInt("SampleRate", 8000);
        mSampleTheme = settings.getInt("SampleTheme", 0);
        SampleGain = settings.getString("SampleGain", "0 dB");
    }

}

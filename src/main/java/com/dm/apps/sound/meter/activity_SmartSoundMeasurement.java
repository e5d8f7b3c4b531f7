/*
 * Shows a live sound level taken from the microphone. MicrophoneInput hands each frame to
 * processAudioFrame, which takes the frame's RMS, smooths it with an exponential moving average,
 * turns it into decibels and posts one UI update that moves the bar, the texts, the gauge and the
 * line chart. The mDrawing flag lets only one update be pending at a time, and frames that arrive
 * meanwhile are dropped. The chart and its helpers are static, so addEntry works on whatever chart
 * the latest onCreate installed. Stored preferences set the sample rate, audio source and
 * background at creation and again on restart, and ads load half a second after creation.
 */
package com.dm.apps.sound.meter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.opencsv.CSVWriter;
import com.rampo.updatechecker.UpdateChecker;

import java.io.File;
import java.text.DecimalFormat;

import org.codeandmagic.android.gauge.GaugeView;

@SuppressLint("ResourceAsColor") public class activity_SmartSoundMeasurement extends Activity implements MicrophoneInputListener {
    private static final String TAG = "SmartSoundMeasurementActivity";
    MicrophoneInput micInput;
    /**
     * Set when a frame is accepted and cleared by the posted UI update, or at once when the level
     * is infinite; it is volatile because the Runnable clears it on the view's thread while
     * processAudioFrame may be called from another.
     */
    private volatile boolean mDrawing;
    /**
     * Counts frames dropped because an update was still pending; it is only logged and never
     * reset.
     */
    private volatile int mDrawingCollided;
    private File output = null;
    private CSVWriter writer;
    /**
     * Exponential moving average of frame RMS. With mAlpha 0.9, a smoothed value of 100 and a new
     * RMS of 200 give 0.9*100 + 0.1*200 = 110.
     */
    double mRmsSmoothed;
    double mAlpha = 0.9;
    @SuppressWarnings("unused") private int mSampleRate;
    @SuppressWarnings("unused") private int mSampleTheme;
    @SuppressWarnings("unused") private int mAudioSource;
    /**
     * Added to the dB level before the bar level is scaled by 1/60.
     */
    double mOffsetdB = 10;
    double mDifferenceFromNominal = 0.0;
    TextView text_sounddb, text_db_min, text_db_max, text_db_avg, text_sound_detail;
    private EditText labelText;
    BarLevelDrawable mBarLevel;
    String status;
    static final int          EMAIL_REQUEST = 0;
    /**
     * Base year for chart x labels; addEntry adds one for every twelve entries.
     */
    private static int        year          = 2015;
    RelativeLayout            mainRelativeLayout;
    static LineChart          mChart;
    static GaugeView          mGaugeView1;
    protected static String[] mMonths;
    AdView           admob_banner_view_bottom;
    InterstitialAd   admob_interstitial;
    AdRequest        banner_adRequest;
    AdRequest        interstial_adRequest;
    Boolean          show_ad;
    Handler          handler;
    Button           setting, info;
    /**
     * Scales smoothed RMS before log10. 10^4.5 is about 31623, so the gain is about 0.0791; an RMS
     * of 1000 gives 20*log10(79.06) ≈ 37.96 dB, shown as 57.96 after the +20 added in
     * processAudioFrame.
     */
    static double    mGain = 2500.0 / Math.pow(10.0, 4.5);

    @Override
    protected void onPause() {
        // Capture stops while the activity is not in front, and onResume starts it again.
        micInput.stop();
        super.onPause();

    }

    @Override
    protected void onResume() {
        micInput.start();
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads the stored values when the activity comes back, so changed sample rate and
        // source reach micInput before onResume calls start().
        readPreferences();
        micInput.setSampleRate(mSampleRate);
        micInput.setAudioSource(mAudioSource);
        text_sounddb = (TextView) findViewById(R.id.text_sounddb);
        // Theme indexes 0 to 6 map to bg1 to bg7; any other stored value falls back to bg1.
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while measuring.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        output = null;

        // Created before readPreferences, but the stored rate and source are applied before
        // start() is called.
        micInput = new MicrophoneInput(this);
        setContentView(R.layout.activity_main);
        new UpdateChecker(this).start();

        readPreferences();
        admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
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

        micInput.setSampleRate(mSampleRate);

        micInput.setAudioSource(mAudioSource);
        micInput.start();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        // Integer division: a 1080-pixel-wide screen gives a 720-pixel square gauge and a chart
        // 540 pixels high.
        int gauge_size = width - width / 3;
        int chart_height = width - width / 2;

        text_sounddb = (TextView) findViewById(R.id.text_sounddb);
        text_db_min = (TextView) findViewById(R.id.text_db_min);
        text_db_avg = (TextView) findViewById(R.id.text_db_avg);
        text_db_max = (TextView) findViewById(R.id.text_db_max);
        text_sound_detail = (TextView) findViewById(R.id.text_sound_detail);

        mBarLevel = (BarLevelDrawable) findViewById(R.id.bar_level_drawable_view);
        setting = (Button) findViewById(R.id.setting);
        info = (Button) findViewById(R.id.about_dtn);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingsIntent = new Intent(activity_SmartSoundMeasurement.this, activity_Settings.class);
                startActivity(settingsIntent);
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aboutIntent = new Intent(activity_SmartSoundMeasurement.this, activity_About.class);
                startActivity(aboutIntent);
            }
        });
        mGaugeView1 = (GaugeView) findViewById(R.id.gauge_view1);
        ViewGroup.LayoutParams gauge_params = mGaugeView1.getLayoutParams();

        gauge_params.width = gauge_size;
        gauge_params.height = gauge_size;

        mChart = (LineChart) findViewById(R.id.chart1);

        ViewGroup.LayoutParams chart_params = mChart.getLayoutParams();

        chart_params.height = chart_height;
        // Installs the empty LineData that addEntry needs; while chart data is null, addEntry adds
        // nothing.
        Chart_Data();


        // Show ads after 500 millisecond
        handler = new Handler();
        // onDestroy removes this callback, so LoadAd never runs if the activity is destroyed
        // within 500 ms.
        handler.postDelayed(new Runnable() {
            public void run() {
                LoadAd();
            }
        }, 500);
    }

    @Override
    public void processAudioFrame(short[] audioFrame) {
        // Draw when the bar level has finished drawing the previous audio frame
        if (!mDrawing) {
            // Claims the flag before the math so later frames are dropped until the UI update
            // clears it.
            mDrawing = true;

            double rms = 0.0;

            // Each square is at most 32768² = 1,073,741,824, which fits in an int before it is
            // added to the double sum.
            for (short audioVal : audioFrame) {
                rms += audioVal * audioVal;
            }

            rms = Math.sqrt(rms / audioFrame.length);
            final double rmsdB;
            mRmsSmoothed = (mRmsSmoothed * mAlpha) + (1 - mAlpha) * rms;
            rmsdB = (20.0 * Math.log10(mGain * mRmsSmoothed));
            if (Double.isInfinite(rmsdB)) {
                // Silence has no level in dB: log10(0) is negative infinity.
                mDrawing = false;
                return;
            }

            mBarLevel.post(new Runnable() {
                @Override
                public void run() {
                    // The bar takes (offset + dB)/60; a level of 38 dB gives (10 + 38)/60 = 0.8.
                    mBarLevel.setLevel((mOffsetdB + rmsdB) / 60);
                    // The "##" pattern has no fraction digits, so it rounds to a whole number;
                    // 57.96 formats as "58" and parses back to 58.
                    final DecimalFormat df = new DecimalFormat("##");
                    final DecimalFormat one_decimal = new DecimalFormat("0.0");
                    text_sounddb.setText("dB : " + one_decimal.format(rmsdB + 20.0));
                    // Min, average and max come from the chart before this frame's entry is added,
                    // so they lag by one update.
                    text_db_min.setText("Min dB : " + String.valueOf(Math.round(mChart.getYMin())));
                    text_db_avg.setText("Avg dB : " + String.valueOf(Math.round(mChart.getAverage())));
                    text_db_max.setText("Max dB : " + String.valueOf(Math.round(mChart.getYMax())));
                    mGaugeView1.setTargetValue(Integer.parseInt(df.format(rmsdB + 20.0)));
                    // The same rounded value feeds the gauge, the chart and the detail text.
                    addEntry(Integer.parseInt(df.format(rmsdB + 20.0)));

                    Set_Sound_Detail(Integer.parseInt(df.format(rmsdB + 20.0)));
                    // Cleared only after the whole update has run, so a slow UI update means
                    // dropped frames, not a queue of Runnables.
                    mDrawing = false;
                }
            });
        } else {
            mDrawingCollided++;

            Log.v(TAG, "Level bar update collision, i.e. update took longer than 20ms. Collision count" + Double
                    .toString(mDrawingCollided));

        }
    }

    /**
     * Ranges share their end points and later checks win, so 20 gives sound_20, not sound_10;
     * values below 10 or above 150 leave the previous text unchanged.
     */
    protected void Set_Sound_Detail(int db_value) {
        if (db_value >= 10 && db_value <= 20) {
            text_sound_detail.setText(R.string.sound_10);
        }

        if (db_value >= 20 && db_value <= 30) {
            text_sound_detail.setText(R.string.sound_20);
        }

        if (db_value >= 30 && db_value <= 40) {
            text_sound_detail.setText(R.string.sound_30);
        }

        if (db_value >= 40 && db_value <= 50) {
            text_sound_detail.setText(R.string.sound_40);
        }

        if (db_value >= 50 && db_value <= 60) {
            text_sound_detail.setText(R.string.sound_50);
        }

        if (db_value >= 60 && db_value <= 70) {
            text_sound_detail.setText(R.string.sound_60);
        }

        if (db_value >= 70 && db_value <= 80) {
            text_sound_detail.setText(R.string.sound_70);
        }

        if (db_value >= 80 && db_value <= 90) {
            text_sound_detail.setText(R.string.sound_80);
        }

        if (db_value >= 90 && db_value <= 100) {
            text_sound_detail.setText(R.string.sound_90);
        }

        if (db_value >= 100 && db_value <= 110) {
            text_sound_detail.setText(R.string.sound_100);
        }

        if (db_value >= 110 && db_value <= 120) {
            text_sound_detail.setText(R.string.sound_110);
        }

        if (db_value >= 120 && db_value <= 130) {
            text_sound_detail.setText(R.string.sound_120);
        }

        if (db_value >= 130 && db_value <= 140) {
            text_sound_detail.setText(R.string.sound_130);
        }

        if (db_value >= 140 && db_value <= 150) {
            text_sound_detail.setText(R.string.sound_140);
        }

    }

    /**
     * Mode 0 is MODE_PRIVATE; without stored values the defaults are 8000 Hz, theme 0 and source
     * 6.
     */
    private void readPreferences() {
        SharedPreferences settings = getSharedPreferences("SmartSoundMeasurement", 0);
        mSampleRate = settings.getInt("SampleRate", 8000);
        mSampleTheme = settings.getInt("SampleTheme", 0);
        mAudioSource = settings.getInt("AudioSource", 6);
    }

    /**
     * Sets up the chart with an empty LineData, white text, a hidden x axis, a hidden right axis
     * and a left axis fixed from 0 to 150, the same span that Set_Sound_Detail covers. It also
     * fills mMonths, which addEntry indexes for its labels.
     */
    private void Chart_Data() {

        mMonths = new String[]{
                "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"
        };
        // no description text
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable value highlighting
        mChart.setHighlightEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true);

        // set an alternative background color
        mChart.setBackgroundColor(Color.TRANSPARENT);

        LineData data = new LineData();
        data.setValueTextColor(Color.WHITE);

        // add empty data
        mChart.setData(data);

        // get the legend (only possible after setting data)
        Legend l = mChart.getLegend();

        // modify the legend ...
        l.setForm(Legend.LegendForm.LINE);
        l.setTextColor(Color.WHITE);

        XAxis xl = mChart.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setDrawGridLines(false);
        xl.setAxisLineWidth(10f);
        xl.setAvoidFirstLastClipping(false);
        xl.setSpaceBetweenLabels(5);
        xl.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setAxisMaxValue(150f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setStartAtZero(false);
        leftAxis.setDrawGridLines(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

    }

    /**
     * Adds one value at the right end of the chart. The first call creates data set 0 with
     * createSet. Each call adds a label whose month is count % 12 and whose year is year + count /
     * 12, so the 14th label, at count 13, is "Feb" with year + 1.
     */
    public static void addEntry(int dBlevel) {

        LineData data = mChart.getData();

        if (data != null) {

            LineDataSet set = data.getDataSetByIndex(0);

            if (set == null) {
                set = createSet();
                data.addDataSet(set);
            }

            // add a new x-value first
            data.addXValue(mMonths[data.getXValCount() % 12] + " " + (year + data.getXValCount() / 12));
            // The x index is the set's entry count before the add, which matches the label just
            // added as long as only this method adds entries.
            data.addEntry(new Entry(dBlevel, set.getEntryCount()), 0);

            // let the chart know it's data has changed
            mChart.notifyDataSetChanged();

            // limit the number of visible entries
            mChart.setVisibleXRangeMaximum(50.0f);

            // move to the latest entry
            mChart.moveViewToX(data.getXValCount() - 51);
        }
    }

    /**
     * Builds the single data set: a line tied to the left axis, small white circles and no value
     * labels.
     */
    private static LineDataSet createSet() {

        LineDataSet set = new LineDataSet(null, "DB");
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        set.setColor(ColorTemplate.getHoloBlue());
        set.setCircleColor(Color.WHITE);
        set.setLineWidth(2f);
        set.setCircleSize(1f);
        set.setFillAlpha(65);
        set.setFillColor(ColorTemplate.getHoloBlue());
        set.setHighLightColor(Color.rgb(244, 117, 117));
        set.setValueTextColor(Color.WHITE);
        set.setValueTextSize(9f);
        set.setDrawValues(false);
        return set;
}

    /**
     * Registers a home-key listener, loads the bottom banner and loads an interstitial that is
     * shown as soon as it loads if show_ad is still true.
     */
    private void LoadAd() {
        HomeWatcher mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("Home::", "On Home Called...");
                // Sends the task back, finishes and then kills this process, so a home press ends
                // the app completely.
                activity_SmartSoundMeasurement.this.moveTaskToBack(true);
                activity_SmartSoundMeasurement.this.finish();
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }

            @Override
            public void onHomeLongPressed() {
            }
        });
        mHomeWatcher.startWatch();
        // onDestroy clears this flag, so an interstitial that loads after destruction is not
        // shown.
        show_ad = true;
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);

        admob_interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
                if (admob_interstitial != null && show_ad) {
                    admob_interstitial.show();
                }
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

        });

    }

    @Override
    protected void onDestroy() {
        show_ad = false;
        // A null token removes every pending callback and message on this handler, including the
        // delayed LoadAd.
        handler.removeCallbacksAndMessages(null);
        admob_banner_view_bottom.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens ExitActivity and finishes this one, and the event is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(getApplicationContext(), ExitActivity.class);
            startActivity(i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows the information screen with a background chosen from a saved theme index and a button that
 * closes it. It also loads a bottom banner and an interstitial that is shown as soon as it loads.
 * A HomeWatcher listener finishes the activity and kills the process when Home is pressed. show_ad
 * controls the interstitial so that an ad finishing its load after onDestroy is not shown.
 */
package com.dm.apps.sound.meter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class activity_About extends Activity{
	
	/**
	 * Theme index from preferences; 0 to 6 map to bg1 to bg7, and any other value falls back to
	 * bg1.
	 */
	private int mSampleTheme;
	RelativeLayout mainRelativeLayout;
	AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;
    Boolean show_ad;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_information);
	    readPreferences();
	    
	    mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);

		 switch (mSampleTheme)
	        {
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
		 Button understand_btn = (Button)findViewById(R.id.understand_btn);
		 understand_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 LoadAd();
	  }
	private void readPreferences() 
	{
        final SharedPreferences mPreferences = this.getSharedPreferences(
                "SmartSoundMeasurement", Context.MODE_PRIVATE);
        // Reads the SampleTheme entry from the private SmartSoundMeasurement preferences; it
        // defaults to 0, which gives bg1.
        mSampleTheme = mPreferences.getInt("SampleTheme", 0);
    }
	
	private void LoadAd()
	 {
		// A Home press moves the task to the back, finishes and kills the process; a long press is
		// ignored.
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
	    mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
	        @Override
	        public void onHomePressed() {
	        	Log.e("Home::", "On Home Called...");
	        	moveTaskToBack(true);
				finish();
				int pid = android.os.Process.myPid();
				android.os.Process.killProcess(pid);
	        }
	        @Override        
	        public void onHomeLongPressed() {
	    }
	    });
	    mHomeWatcher.startWatch();
	    
		// Set before the interstitial loads so onAdLoaded is allowed to show it; onDestroy clears
		// it.
		show_ad = true;
		admob_banner_view_bottom = (AdView)findViewById(R.id.main_adView_bottom);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);
		
		admob_interstitial = new InterstitialAd(this);
		 admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
		 interstial_adRequest = new AdRequest.Builder().build();				
		 admob_interstitial.loadAd(interstial_adRequest);
		 								
		 admob_interstitial.setAdListener(new AdListener() {
			 @Override
	            public void onAdLoaded() {
				 Log.e("Ad mob", "Ad loading...");
	                // Shows the interstitial as soon as it loads, unless the activity has already
	                // been destroyed.
	                if (admob_interstitial != null && show_ad) {
	                	admob_interstitial.show();
	                }
	            }
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");
			}
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				
			}
		 });
		 
		
	}
		
		
		    
		@Override
		protected void onDestroy() {
			// Cleared first so a late onAdLoaded cannot show the interstitial; the banner is
			// destroyed before the superclass tears the activity down.
			show_ad = false;
			admob_banner_view_bottom.destroy();
			super.onDestroy();
			
		}
}

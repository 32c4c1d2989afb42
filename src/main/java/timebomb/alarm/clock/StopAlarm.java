/*
 * Offers three ways to stop a ringing alarm, each opening its own activity (question, decibel
 * meter, shake) and forwarding the alarm time received in the "setAlarmTime" extra. It also loads
 * a banner ad and an interstitial that shows itself as soon as it loads, and passes pause, resume
 * and destroy on to the banner. In onCreate, initiate must run before buttonClickListener, since
 * the listeners are set on the buttons it looks up.
 */
package timebomb.alarm.clock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class StopAlarm extends AppCompatActivity {
    Button solveQuestion, decibelMeter, shakeMobile;
    InterstitialAd mInterstitialAd;
    /**
     * Stays null when the activity starts without extras; it is forwarded unchanged either way.
     */
    String setAlarmTime;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_alarm);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        initiate();

        getAlarmTime();

        buttonClickListener();

        setAdMobBannerAd();

        setAdMobInterstitialAd();
    }

    public void initiate() {

        solveQuestion = findViewById(R.id.solveQuestion);
        decibelMeter = findViewById(R.id.decibelMeter);
        shakeMobile = findViewById(R.id.shakeMobile);
    }

    public void getAlarmTime() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Read once at creation; each button passes this same value on under the same key.
            setAlarmTime = (String) b.get("setAlarmTime");
            Log.e("tag", "Set Alarm time in shake mobile : " + setAlarmTime);
        }
    }

    public void buttonClickListener() {

        // Every button starts a new activity on top of this one without finishing it.
        solveQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StopAlarm.this, SolveAQuestion.class);
                intent.putExtra("setAlarmTime", setAlarmTime);
                startActivity(intent);
            }
        });

        decibelMeter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StopAlarm.this, DecibelMeter.class);
                intent.putExtra("setAlarmTime", setAlarmTime);
                startActivity(intent);
            }
        });

        shakeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StopAlarm.this, ShakeMobile.class);
                intent.putExtra("setAlarmTime", setAlarmTime);
                startActivity(intent);
            }
        });
    }


    public void setAdMobBannerAd() {

        // The SDK is initialised with the app id from resources before any ad request is made.
        MobileAds.initialize(this, getString(R.string.app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdLoaded() {
                                      // Code to be executed when an ad finishes loading.
                                  }

                                  @Override
                                  public void onAdFailedToLoad(int errorCode) {
                                      // Code to be executed when an ad request fails.
                                      Toast.makeText(getApplicationContext(), "Ad failed to load! error code: " + errorCode, Toast.LENGTH_SHORT).show();

                                  }

                                  @Override
                                  public void onAdOpened() {
                                      // Code to be executed when the ad is displayed.
                                      super.onAdOpened();
                                  }

                                  @Override
                                  public void onAdLeftApplication() {
                                      // Code to be executed when the user has left the app.
                                      Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
                                  }

                                  @Override
                                  public void onAdClosed() {
                                      // Code to be executed when the user is about to return
                                      // to the app after tapping on an ad.
                                      Toast.makeText(getApplicationContext(), "Ad is closed!", Toast.LENGTH_SHORT).show();
                                  }
                              }
        );
        mAdView.loadAd(adRequest);
    }


    public void setAdMobInterstitialAd() {

        // create the interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad));
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Show the interstitial as soon as it has loaded
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // pause, resume and destroy are passed to the banner so it stops its work with the
        // activity; the null check covers a banner that was never set.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }
}

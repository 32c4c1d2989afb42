/*
 * Shows a blinking logo and, after a three-second delay, opens AlarmActivity and closes itself,
 * but only once read storage, write storage and record audio are all granted. If any is missing at
 * start it requests all three together; the result callback runs the same delayed launch when all
 * come back granted, or else shows a toast and stays on the splash screen.
 */
package timebomb.alarm.clock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Splash extends AppCompatActivity {

    ImageView logo;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestPermission.
     */
    public static final int REQUEST_MULTIPLE_PERMISSION_CODE = 500;
    /**
     * Duration of wait
     **/
    private static int SPLASH_TIME_OUT = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        handlerCall();

        initiate();
    }

    public void initiate() {
        logo = findViewById(R.id.logo);
        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
        logo.startAnimation(myAnim);
    }

    private void requestPermission() {
        // The array order matters: onRequestPermissionsResult reads grantResults by index 0, 1 and
        // 2 as read, write and record audio.
        ActivityCompat.requestPermissions(this, new String[]{

                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, REQUEST_MULTIPLE_PERMISSION_CODE);
    }

    public boolean checkPermission() {


        int sdStorage = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        int writeExternal = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int recordAudio = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);

        // True only when all three are granted; one missing permission sends handlerCall to the
        // request path.
        return ((sdStorage == PackageManager.PERMISSION_GRANTED) && (writeExternal == PackageManager.PERMISSION_GRANTED) && (recordAudio == PackageManager.PERMISSION_GRANTED));
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults array means the request was interrupted, so nothing happens.
        if (requestCode == REQUEST_MULTIPLE_PERMISSION_CODE && grantResults.length > 0) {

            boolean readExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeExternalStorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            boolean recordAudio = grantResults[2] == PackageManager.PERMISSION_GRANTED;

            if (readExternalStorage && writeExternalStorage && recordAudio) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Splash.this, AlarmActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, SPLASH_TIME_OUT);
            } else {
                // No new request is made here, so the user stays on the splash screen.
                Toast.makeText(getApplicationContext(), "Please permit all the permissions", Toast.LENGTH_LONG).show();
            }
        }
    }


    private void handlerCall() {

        if (checkPermission()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // finish() removes the splash from the back stack, so pressing back from
                    // AlarmActivity does not return here.
                    Intent intent = new Intent(Splash.this, AlarmActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, SPLASH_TIME_OUT);

        } else {
            requestPermission();

        }

    }

}

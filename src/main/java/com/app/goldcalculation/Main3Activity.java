/*
 * Plays a video from the app's raw resources in a VideoView with playback controls, then returns
 * to MainActivity when playback completes or the back key is pressed. Both exits start
 * MainActivity with NO_HISTORY and CLEAR_TOP and then finish this activity.
 */
package com.app.goldcalculation;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;
import android.widget.VideoView;

public class Main3Activity extends AppCompatActivity{

    //FIELDS:

    VideoView videoview;

    private SurfaceHolder vidHolder;
    private SurfaceView vidSurface;
    private MediaPlayer mediaPlayer;

    //METHODS:

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);


        videoview = (VideoView) findViewById(R.id.mVideoView);
        videoview.start();

        playVideo();

        // On completion the user goes to MainActivity the same way the back key sends them, so the
        // screen closes by itself after one play-through.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {


            @Override
            public void onCompletion(MediaPlayer mp) {

                 Intent intent = new Intent(getApplicationContext(),
                 MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                  finish();
                    System.out.println("innnnnnnnnnnnnn");

            }
        });


    }

    public void playVideo() {

        MediaController mc = new MediaController(this);
        videoview.setMediaController(mc);

        videoview.setVideoURI(Uri.parse("http://media.example/downloads/android/movie.mp4"));

        // This setVideoURI call replaces the network address set just above, so the bundled
        // showcase resource is what plays. The android.resource scheme, together with the package
        // name and resource id, points at that raw file.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.showcase);
        videoview.setVideoURI(uri);

        videoview.requestFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("----------------=>  " + keyCode, "   -----------    ");

        // Back leaves through MainActivity rather than just finishing; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent(getApplicationContext(),
                    MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return false;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        System.out.println("innnnnnn Destroyyyyy33333");
        super.onDestroy();
    }
}

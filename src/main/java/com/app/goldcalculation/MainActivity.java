/*
 * Parses the volume typed by the user into the static mVolume when the button is pressed, fetches
 * the price JSON on a worker thread into the static Main2Activity.Response, and only then starts
 * Main2Activity on the UI thread. Those two static fields are the only data handed to the results
 * screen, so both are set before it opens. Text that is not a float stops at an error on the
 * field, and nothing is fetched or opened.
 */
package com.app.goldcalculation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Takes the model's volume, reads the price JSON from the feed into Main2Activity.Response, then
 * opens Main2Activity.
 */
public class MainActivity extends AppCompatActivity
{
    //FIELDS:

    /**
     * The model's volume in cubic millimetres.
     */
    public static float mVolume;

    EditText mEditVolume;
    Button mCalculateBtn;

    //METHODS:

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mEditVolume = (EditText) findViewById(R.id.mEditVolume);
        mCalculateBtn = (Button) findViewById(R.id.CalculateBtn);
        mCalculateBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Float.parseFloat accepts "1000", " 1000 " and "1e3". Empty text throws
                    // NumberFormatException, so the error branch below runs.
                    mVolume = Float.parseFloat(mEditVolume.getText().toString());
                }
                catch (NumberFormatException e)
                {
                    mEditVolume.setError(getString(R.string.volume_error));
                    // On this path mVolume keeps whatever value it had before.
                    return;
                }

                // The feed is read off the main thread; Main2Activity opens once it is done.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // This call finishes before the start below is posted, so Response has
                        // already been set or left unchanged by the time Main2Activity reads it.
                        readPrices();
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Runs even when readPrices failed, so the results screen opens
                                // with the previous Response, or null if none was ever read.
                                startActivity(new Intent(getApplicationContext(), Main2Activity.class));
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * Reads the price JSON into Main2Activity.Response. When the feed can't be read, Response
     * stays as it was.
     */
    void readPrices()
    {
        try
        {
            InputStream mStream = new URL(getString(R.string.price_url)).openStream();
            // The "\A" delimiter matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException, which
            // the catch below absorbs.
            Main2Activity.Response = new Scanner(mStream, "UTF-8").useDelimiter("\\A").next();
            mStream.close();
        }
        catch (Exception e)
        {
            // The failure is only printed, and the caller goes on to open Main2Activity anyway.
            System.out.println("In Exceptionnnnnn  " + e);
        }
    }
}

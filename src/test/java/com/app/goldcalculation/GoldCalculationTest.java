/*
 * Robolectric tests for the three screens: Main3Activity plays the showcase video and hands off to
 * MainActivity; MainActivity reads the volume and fetches the feed; Main2Activity renders prices
 * and a casting table from the statics Response and mVolume. Those statics persist across tests in
 * one JVM, so they are cleared before each test. The feed test runs a separate Java process
 * serving fixed prices on the port named in price_url and polls until it connects. The helpers
 * find text views by their position inside FrameLayouts.
 */
package com.app.goldcalculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GoldCalculationTest
{
    /**
     * Prices 2000, 1000 and 25 are expected to render as "$2,000.00", "$1,000.00" and "$25.00".
     */
    static final String FEED = "{\"status\":\"true\",\"metal_details\":[{\"gold_price\":\"2000\","
            + "\"platinum_price\":\"1000\",\"silver_price\":\"25\"}],\"date_time\":\"2026-12-16 10:00:00\"}";

    @Before
    public void reset()
    {
        // Without this, a Response left by one test would replace the default prices in the next.
        Main2Activity.Response = null;
        MainActivity.mVolume = 0;
    }

    static Main2Activity results()
    {
        // setup() runs create, start and resume, so the views are filled from the statics as they
        // stand now; set those statics before calling this.
        return Robolectric.buildActivity(Main2Activity.class).setup().get();
    }

    static String text(Activity activity, int layout, int child)
    {
        // Children are addressed by index, so reordering views in the layout breaks every lookup
        // made through this helper.
        return ((TextView) ((FrameLayout) activity.findViewById(layout)).getChildAt(child)).getText().toString();
    }

    static void assertPrices(Activity activity, String gold, String platinum, String silver)
    {
        assertEquals(gold, text(activity, R.id.Layout1, 1));
        assertEquals(platinum, text(activity, R.id.Layout1, 2));
        assertEquals(silver, text(activity, R.id.Layout1, 3));
    }

    static void assertOpensMainActivity(Activity activity)
    {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Masking checks that both flags are set while allowing any others.
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherPlaysShowcaseThenOpensMainActivity()
    {
        // Resolving the package's launch intent to Main3Activity proves it is the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.app.goldcalculation");
        Main3Activity activity = Robolectric.buildActivity(Main3Activity.class, launch).setup().get();
        assertEquals(Main3Activity.class.getName(), launch.getComponent().getClassName());

        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.mVideoView));
        assertEquals("android.resource://com.app.goldcalculation/" + R.raw.showcase, video.getVideoURIString());
        // The completion listener is called directly with a null player to stand for the end of
        // playback, so the listener must not use its argument.
        video.getOnCompletionListener().onCompletion(null);
        assertOpensMainActivity(activity);
    }

    @Test
    public void volumeFetchesPricesFromFeedThenOpensResults() throws Exception
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server listens where the app will connect. price_url must name an explicit port,
        // since getPort() returns -1 otherwise.
        int port = Uri.parse(activity.getString(R.string.price_url)).getPort();
        // Runs the server as a single-file source program with the port and three prices;
        // inheritIO passes its output to the test console.
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/PriceServer.java", "" + port, "2000", "1000", "25").inheritIO().start();
        try
        {
            // Tries up to 301 connections 100 ms apart, about 30 s, and rethrows the last failure.
            for (int i = 0; ; i++)
            {
                try (Socket socket = new Socket("localhost", port))
                {
                    break;
                }
                catch (Exception e)
                {
                    if (i == 300) throw e;
                    Thread.sleep(100);
                }
            }
            ((EditText) activity.findViewById(R.id.mEditVolume)).setText("1000");
            activity.findViewById(R.id.CalculateBtn).performClick();

            Intent next = null;
            // The click starts a real thread, so each pass sleeps 50 ms and then idles the main
            // looper to run the posted startActivity, for up to about 10 s. If nothing starts,
            // next stays null and the assertion below fails with a NullPointerException.
            for (int i = 0; i < 200 && next == null; i++)
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(1000f, MainActivity.mVolume, 0);

            // Built with the captured intent; it reads the Response the fetch stored.
            Main2Activity results = Robolectric.buildActivity(Main2Activity.class, next).setup().get();
            assertPrices(results, "$2,000.00", "$1,000.00", "$25.00");
        }
        finally
        {
            server.destroy();
        }
    }

    @Test
    public void volumeThatIsNotANumberShowsErrorAndOpensNothing()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText volume = (EditText) activity.findViewById(R.id.mEditVolume);
        // The field is empty, so parseFloat throws and nothing is fetched.
        activity.findViewById(R.id.CalculateBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.volume_error), volume.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsPricesAndTimeFromResponse()
    {
        Main2Activity.Response = FEED;
        Main2Activity activity = results();
        assertPrices(activity, "$2,000.00", "$1,000.00", "$25.00");
        assertEquals("2026-12-16 10:00:00", ((TextView) activity.findViewById(R.id.mTextTime)).getText().toString());
    }

    @Test
    public void nullOrMalformedResponseKeepsDefaultPrices()
    {
        // Null, non-JSON and status "false" all leave the defaults of 1300, 951 and 18.
        for (String response : new String[] { null, "not json", "{\"status\":\"false\"}" })
        {
            Main2Activity.Response = response;
            assertPrices(results(), "$1,300.00", "$951.00", "$18.00");
        }

        // A missing price ends the parse: prices read before it stay, the rest keep their defaults.
        Main2Activity.Response = "{\"status\":\"true\",\"metal_details\":[{\"gold_price\":\"2000\"}],\"date_time\":\"x\"}";
        Main2Activity activity = results();
        assertPrices(activity, "$2,000.00", "$951.00", "$18.00");
        // The parse stopped before date_time, so the time view stays empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.mTextTime)).getText().toString());
    }

    @Test
    public void castingTableFromVolume()
    {
        MainActivity.mVolume = 1000;
        Main2Activity activity = results();
        // Shows the volume as Float.toString, so 1000 becomes "1000.0".
        assertEquals("1000.0", ((TextView) activity.findViewById(R.id.row2txt)).getText().toString());

        // Each table row spans six children, and the dwt value is at offset 2 of the row.
        String[] dwt = { "5.42", "6.68", "7.78", "8.61", "9.96", "13.82" };
        for (int row = 0; row < 6; row++)
        {
            assertEquals(dwt[row], text(activity, R.id.Layout2, row * 6 + 2));
        }
        // 10K gold: grams, charge per dwt from the gold price, total.
        assertEquals("12.09", text(activity, R.id.Layout2, 15));
        assertEquals("$34.03", text(activity, R.id.Layout2, 16));
        assertEquals("$264.55", text(activity, R.id.Layout2, 17));
        // Platinum: charge per dwt from the platinum price.
        assertEquals("$64.67", text(activity, R.id.Layout2, 34));
    }

    @Test
    public void calcButtonLaunchesInstalledCalculator()
    {
        ComponentName calculator = new ComponentName("com.example.calculator", "com.example.calculator.Calc");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registers a launcher activity for the Calc button to resolve to.
        packages.addActivityIfNotPresent(calculator);
        packages.addIntentFilterForActivity(calculator, launcher);

        Main2Activity activity = results();
        activity.findViewById(R.id.CalcBtn).performClick();
        assertEquals(calculator, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void backButtonOpensMainActivity()
    {
        Main2Activity activity = results();
        activity.findViewById(R.id.BackBtn).performClick();
        assertOpensMainActivity(activity);
    }

    @Test
    public void backKeyOnBothScreensOpensMainActivity()
    {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        Activity[] screens = { Robolectric.buildActivity(Main3Activity.class).setup().get(), results() };
        for (Activity activity : screens)
        {
            // Calls onKeyDown directly rather than dispatching the event, so both screens must
            // handle back in onKeyDown itself.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertOpensMainActivity(activity);
        }
    }
}

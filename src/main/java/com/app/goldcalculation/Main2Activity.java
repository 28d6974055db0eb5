/*
 * Builds a results screen from a server response and a volume computed elsewhere. onCreate parses
 * the static Response JSON into mMetalPrices and mDate, fills Layout1 with the three metal prices,
 * then fills Layout2 with six children per entry of Val. SetDwtGram and SetTotalCasting both read
 * MainActivity.mVolume and address Layout2 children by fixed positions, so they depend on that
 * layout's child order. onCreate also gathers installed packages whose name contains "calculator",
 * so the calc button can launch the first one. Both the back button and the back key return to
 * MainActivity.
 */
package com.app.goldcalculation;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity
{
    //FIELDS:

    String mDate;
    /**
     * Kept from onCreate so opencalculator can reuse it to build a launch intent.
     */
    PackageManager pm;
    /**
     * Raw JSON text that must be assigned before this activity is created; onCreate reads it once
     * and never writes it.
     */
    public static  String Response;

    /**
     * One map per matching package, with keys appName (the loaded label) and packageName, in the
     * order the package manager returned them; opencalculator uses only the first.
     */
    ArrayList<HashMap<String, Object>> items= new ArrayList<HashMap<String, Object>>();

    /**
     * Divisors for the six Layout2 blocks: block k, which starts at child 2+6k, divides
     * MainActivity.mVolume by Val[k].
     */
    float[] Val = { 184.4593F, 149.64459F, 128.61736F, 116.16088F, 100.41421F, 72.34581F };
    /**
     * Defaults in the order gold, platinum, silver. SetMetalPrice and the charge formulas rely on
     * this order, and parsed JSON overwrites these values.
     */
    float[] mMetalPrices={ 1300 , 951 , 18};

    FrameLayout mFrameLayout, mFrameLayout2;

    TextView mTextVolume, mTextTime;
    Button mBackBtn, mCalcBtn;

    /**
     * Cleared in every onCreate and set whenever the calc button's call to opencalculator returns
     * without an exception, even when no app was launched.
     */
    public static boolean isCalc = false;

    //METHODS:

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        // The static field outlives any single activity instance, so it is reset here to keep an
        // earlier instance's value from carrying over.
        isCalc = false;

        // collect installed apps whose package name looks like a calculator
        pm = getPackageManager();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (PackageInfo pi : packs)
        {
            // Lower-casing makes the match case-insensitive, so a package name containing
            // Calculator also matches.
            if (pi.packageName.toLowerCase().contains("calculator"))
            {
                HashMap<String, Object> map = new HashMap<>();
                map.put("appName", pi.applicationInfo.loadLabel(pm));
                map.put("packageName", pi.packageName);
                System.out.println("innnnnnnnnnnnn $#$$$$$$$$$       "+pi.packageName);
                items.add(map);
            }

        }

        // Any failure inside jumps to the catch, such as unparsable Response, a missing array or a
        // price string that Float.parseFloat rejects. Prices assigned before the failure keep
        // their new values, and the rest keep the defaults.
        try
        {
            JSONObject mJson = new JSONObject(Response);
            // The match uses contains, so any status text that includes true is accepted;
            // otherwise the default prices and a null mDate remain.
            if(mJson.getString("status").contains("true"))
            {
                JSONArray jsonArray =  mJson.optJSONArray("metal_details");
                System.out.println("   innn333333333333         "+Response +"                   ########          "+jsonArray.length());

                // Each element overwrites all three prices, so with several entries the last one
                // wins.
                for (int i=0; i<jsonArray.length(); ++i)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    mMetalPrices[0] = Float.parseFloat(jsonObject.optString("gold_price"));
                    mMetalPrices[1] = Float.parseFloat(jsonObject.optString("platinum_price"));
                    mMetalPrices[2] =  Float.parseFloat(jsonObject.optString("silver_price"));

                    System.out.println("innnnn%%%%%%  " + mMetalPrices[0]+"           "+mMetalPrices[1]+"             "+mMetalPrices[2])   ;

                }


                // Read only after the prices, so a failure anywhere in the array also leaves mDate
                // unset.
                mDate = mJson.getString("date_time");
                System.out.println("Timeeeeeeee       " + mDate);
            }

        }
        catch (Exception e)
        {
            System.out.println(  "In Exceptionnnnnn$$$$$$$    " +e);
        }

        // Views are filled only after parsing, so mMetalPrices and mDate hold their final values
        // here.
        mFrameLayout =(FrameLayout) findViewById(R.id.Layout1);

        mFrameLayout2 =(FrameLayout) findViewById(R.id.Layout2);

        mTextVolume = (TextView) findViewById(R.id.row2txt);
        mTextTime = (TextView)findViewById(R.id.mTextTime);
        // mDate is still null here when parsing failed or the status did not match.
        mTextTime.setText(mDate);
        // The empty-string prefix turns the value into text, so setText receives a CharSequence
        // rather than a number.
        mTextVolume.setText("" + MainActivity.mVolume);


        // Child 0 is skipped, and child i shows mMetalPrices[i-1]. Layout1 therefore must not have
        // more than four children, or mMetalPrices[3] is out of range.
        for (int i =1; i<mFrameLayout.getChildCount(); i++)
        {
            SetMetalPrice(i);
        }

        System.out.println("       " +mFrameLayout2.getChildCount() );

        // Starting at 2 skips the first two children. SetDwtGram acts only at 2+6k and
        // SetTotalCasting only at 4+6k, so each index reaches at most one of them, and other
        // indices change nothing. Each acting call also writes child i+1, so that child must
        // exist.
        for (int i =2; i<mFrameLayout2.getChildCount(); i++)
        {
            SetDwtGram(i);
            SetTotalCasting(i);
        }


        mBackBtn = (Button)findViewById(R.id.BackBtn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(),
                        MainActivity.class);
                // NO_HISTORY keeps the started MainActivity out of the back stack once the user
                // leaves it. CLEAR_TOP closes any activities above an existing MainActivity in the
                // task, and finish then removes this screen as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });



        mCalcBtn = (Button) findViewById(R.id.CalcBtn);
        mCalcBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    opencalculator();
                    isCalc =true;
                }
                catch (Exception e) {
                    System.out.println("Exceptionnnnnn  " + e);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        System.out.println("In Backkkkkkk");

        // Back takes the same route to MainActivity as the back button, while other keys fall
        // through to the default handling.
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

    /**
     * Fills the first two cells of block k for i = 2+6k, with k from 0 to 5. Child i gets
     * mVolume/Val[k], and child i+1 gets that quotient times 1.55517005920410; both show exactly
     * two decimals in the device locale's number format. For example, with mVolume 100 and k 0,
     * 100/184.4593 ≈ 0.5421 shows 0.54, and 0.5421 × 1.5552 ≈ 0.8431 shows 0.84. Any other i
     * leaves the views unchanged.
     */
    void SetDwtGram(int i)
    {
        NumberFormat mFormat = NumberFormat.getNumberInstance();
        mFormat.setMinimumFractionDigits(2);
        mFormat.setMaximumFractionDigits(2);

        double mValput;

        switch (i)
        {
            case 2:
                mValput = MainActivity.mVolume/Val[0];
                String mStr = mFormat.format(mValput);
                System.out.println("   555        " +mStr+"555         " +mValput );
                TextView mText = (TextView) mFrameLayout2.getChildAt(i);
                mText.setText(mStr);

                TextView mText1 = (TextView) mFrameLayout2.getChildAt(i+1);
                // The F suffix makes the factor a float, so it carries only float precision before
                // it widens to double.
                double mGram = mValput *1.55517005920410F;
                String mGramStr = mFormat.format(mGram);
                mText1.setText(mGramStr);

                break;

            case 8:
                mValput = MainActivity.mVolume/Val[1];
                String mStr1 = mFormat.format(mValput);
                TextView mText2 = (TextView) mFrameLayout2.getChildAt(i);
                mText2.setText(mStr1);

                TextView mText3 = (TextView) mFrameLayout2.getChildAt(i+1);
                double mGram1 = mValput * 1.55517005920410F;
                String mGramStr1 = mFormat.format(mGram1);
                mText3.setText(mGramStr1);
                break;

            case 14:
                mValput = MainActivity.mVolume/Val[2];
                String mStr3 = mFormat.format(mValput);
                TextView mText4 = (TextView) mFrameLayout2.getChildAt(i);
                mText4.setText(mStr3);

                TextView mText5 = (TextView) mFrameLayout2.getChildAt(i+1);
                double mGram3 = mValput * 1.55517005920410F;
                String mGramStr3 = mFormat.format(mGram3);
                mText5.setText(mGramStr3);

                break;

            case 20:
                mValput = MainActivity.mVolume/Val[3];
                String mStr4 = mFormat.format(mValput);
                TextView mText6 = (TextView) mFrameLayout2.getChildAt(i);
                mText6.setText(mStr4);

                TextView mText7 = (TextView) mFrameLayout2.getChildAt(i+1);
                double mGram4 = mValput * 1.55517005920410F;
                String mGramStr4 = mFormat.format(mGram4);
                mText7.setText(mGramStr4);
                break;

            case 26:
                mValput = MainActivity.mVolume/Val[4];
                String mStr5 = mFormat.format(mValput);
                TextView mText8 = (TextView) mFrameLayout2.getChildAt(i);
                mText8.setText(mStr5);

                TextView mText9 = (TextView) mFrameLayout2.getChildAt(i+1);
                double mGram5 = mValput * 1.55517005920410F;
                String mGramStr5 = mFormat.format(mGram5);
                mText9.setText(mGramStr5);
                break;

            case 32:
                mValput = MainActivity.mVolume/Val[5];
                String mStr6 = mFormat.format(mValput);
                TextView mText10 = (TextView) mFrameLayout2.getChildAt(i);
                System.out.println( " %%%%%%%%     " +mStr6 );
                mText10.setText(mStr6);

                TextView mText11 = (TextView) mFrameLayout2.getChildAt(i+1);
                double mGram6 = mValput * 1.55517005920410F;
                String mGramStr6 = mFormat.format(mGram6);
                mText11.setText(mGramStr6);
                break;
        }


    }

    /**
     * Fills the last two cells of block k for i = 4+6k. Child i gets a per-unit charge in US
     * dollars, and child i+1 gets (mVolume/Val[k]) times that charge, the same quotient SetDwtGram
     * shows at child i-2. The charges for k 2 to 4 scale with the gold price, k 1 with silver and
     * k 5 with platinum, so they follow whatever onCreate parsed. For k 0 the charge is a flat 1.
     * Other values of i do nothing.
     */
    void SetTotalCasting(int i)
    {
        NumberFormat mFormat = NumberFormat.getCurrencyInstance(Locale.US);
        mFormat.setMinimumFractionDigits(2);
        mFormat.setMaximumFractionDigits(2);

        double mChrg, mValput;
        String mStr;

        switch (i)
        {
            case 4:
                mChrg = 1;
                mStr = mFormat.format(mChrg);
                TextView mText = (TextView) mFrameLayout2.getChildAt(i);
                mText.setText(mStr);

                mValput = (MainActivity.mVolume/Val[0])*mChrg;
                String mStr2 = mFormat.format(mValput);
                TextView mText1 = (TextView) mFrameLayout2.getChildAt(i+1);
                mText1.setText(mStr2);
                break;

            case 10:
                // With the default silver price of 18, the charge is 1.5 + 18 × 0.0775 = 2.895
                // before rounding to two decimals.
                mChrg = 1.5F+mMetalPrices[2]*.0775F;
                mStr = mFormat.format(mChrg);
                TextView mText2 = (TextView) mFrameLayout2.getChildAt(i);
                mText2.setText(mStr);

                mValput = (MainActivity.mVolume/Val[1])*mChrg;
                String mStr3 = mFormat.format(mValput);
                TextView mText3 = (TextView) mFrameLayout2.getChildAt(i+1);
                mText3.setText(mStr3);
                break;

            case 16:
                // With the default gold price of 1300, the charge is 0.417 × 1300 × 0.06 + 1.5 =
                // 34.026, shown as $34.03.
                mChrg = .417F*mMetalPrices[0]*.06F+1.5F;
                mStr = mFormat.format(mChrg);
                TextView mText4 = (TextView) mFrameLayout2.getChildAt(i);
                mText4.setText(mStr);

                mValput = (MainActivity.mVolume/Val[2])*mChrg;
                String mStr4 = mFormat.format(mValput);
                TextView mText5 = (TextView) mFrameLayout2.getChildAt(i+1);
                mText5.setText(mStr4);

                break;

            case 22:
                // Default gold gives 0.584 × 78 + 1.5 = 47.052, shown as $47.05.
                mChrg = .584F*mMetalPrices[0]*.06F+1.5F;
                mStr = mFormat.format(mChrg);
                TextView mText6 = (TextView) mFrameLayout2.getChildAt(i);
                mText6.setText(mStr);

                mValput = (MainActivity.mVolume/Val[3])*mChrg;
                String mStr5 = mFormat.format(mValput);
                TextView mText7 = (TextView) mFrameLayout2.getChildAt(i+1);
                mText7.setText(mStr5);
                break;

            case 28:
                // Default gold gives 0.75 × 78 + 1.5 = 60, so with mVolume 100 the total is
                // 100/100.41421 × 60 ≈ 59.75, shown as $59.75.
                mChrg = .750F*mMetalPrices[0]*.06F+1.5F;
                mStr = mFormat.format(mChrg);
                TextView mText8 = (TextView) mFrameLayout2.getChildAt(i);
                mText8.setText(mStr);

                mValput = (MainActivity.mVolume/Val[4])*mChrg;
                String mStr6 = mFormat.format(mValput);
                TextView mText9 = (TextView) mFrameLayout2.getChildAt(i+1);
                mText9.setText(mStr6);
                break;

            case 34:
                // Unlike the gold-based rows, no 1.5 is added; the default platinum price gives
                // 951 × 0.068 = 64.668, shown as $64.67.
                mChrg = mMetalPrices[1]*(6.8F/100F);
                mStr = mFormat.format(mChrg);
                TextView mText10 = (TextView) mFrameLayout2.getChildAt(i);
                mText10.setText(mStr);

                mValput = (MainActivity.mVolume/Val[5])*mChrg;
                String mStr7 = mFormat.format(mValput);
                TextView mText11 = (TextView) mFrameLayout2.getChildAt(i+1);
                mText11.setText(mStr7);
                break;
        }

    }

    /**
     * Child i shows mMetalPrices[i-1]: 1 is gold, 2 is platinum, 3 is silver.
     */
    void SetMetalPrice(int i)
    {
        // Uses the US currency format fixed at two decimals, so 1300 shows as $1,300.00 whatever
        // the device locale is.
        NumberFormat mFormat = NumberFormat.getCurrencyInstance(Locale.US);
        mFormat.setMinimumFractionDigits(2);
        mFormat.setMaximumFractionDigits(2);
        TextView mText = (TextView) mFrameLayout.getChildAt(i);
        String mStr= mFormat.format(mMetalPrices[i-1]);
        mText.setText(mStr);

    }

    /**
     * Launches only the first package collected in onCreate. Nothing happens if the list is empty,
     * or if getLaunchIntentForPackage returns null because that package has no launch entry.
     */
    public void opencalculator()
    {

        if(items.size()>=1)
        {
            System.out.println("Inn Opennnnnnnnnnnnn");
            String packageName = (String)items.get(0).get("packageName");
            Intent i = pm.getLaunchIntentForPackage(packageName);
            if (i != null) {
                startActivity(i);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        System.out.println("innnnnnn Resumee");
        super.onResume();
    }

    @Override
    public void onPause()
    {
        System.out.println("innnnnnn Pauseeee");
        super.onPause();
    }
}

/*
 * Shows a screen of up to eight entries, each built from strings saved in the "posesislam"
 * preferences file, and opens a link when an entry's image is tapped. onCreate reads the link
 * settings into fields, copies the "helmets" value to "mayo", fills the text views and attaches a
 * click handler to each image. A tap calls openStoreLink, which first looks for an activity of the
 * stored package that can view the link and otherwise falls back to a second URI. onDestroy writes
 * "mayo" again from the same field, and both the close button and exits finish the activity.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class jargon extends AppCompatActivity {

    /**
     * Compared with the package of each activity that can handle the first link; read from
     * "adjoining" with a default of "".
     */
    String packageName;
    /**
     * Put in front of the url for the fallback attempt when no activity of packageName can handle
     * the first link.
     */
    String fallbackPrefix;
    SharedPreferences prefs;
    /**
     * Default for every string read in onCreate except "adjoining", so a missing key shows or
     * links an empty text rather than null.
     */
    String emptyString;
    /**
     * Put in front of the url with no separator, so the stored prefix must carry any separator it
     * needs; prefix "p" and url "x" give "px".
     */
    String uriPrefix;

    // Opens the link in the configured app if it can handle it, otherwise via the fallback prefix.
    public void openStoreLink(Context homeScreen, String url) {

        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriPrefix + url));
        PackageManager packageManager = homeScreen.getPackageManager();
        // Flags 0 lists every activity that declares it can view this URI; the loop below keeps
        // only the first whose package equals packageName.
        List<ResolveInfo> webApps = packageManager.queryIntentActivities(webIntent, 0);
        boolean installed = false;
        for (ResolveInfo webApp : webApps) {
            if (webApp.activityInfo.applicationInfo.packageName.equals(packageName)) {
                installed = true;
                ActivityInfo webActivity = webApp.activityInfo;
                ComponentName name = new ComponentName(webActivity.applicationInfo.packageName, webActivity.name);
                // These flags start the target in its own task, bring an existing task forward and
                // reset it, and clear activities above the target.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                webIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Naming the component makes the intent explicit, so no chooser appears and only
                // that activity can receive it.
                webIntent.setComponent(name);
                homeScreen.startActivity(webIntent);
                // Only the first matching activity is launched.
                break;
            }
        }
        // This intent carries no NEW_TASK flag and names no component, so the system picks the
        // handler; with no handler at all, the tap does nothing.
        if (!installed) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(fallbackPrefix + url));
            // If no app can view the fallback URI, the exception is swallowed.
            try {
                homeScreen.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Closes the screen in the same way as the gotten button.
     */
    public void exits(View view) {
        finish();
    }

    /**
     * Holds the "helmets" value read in onCreate; null until onCreate runs and not changed
     * afterwards in this class.
     */
    String storedValue;

    @Override
    protected void onDestroy() {
        // Writes "mayo" again from the value read in onCreate; apply saves asynchronously, so the
        // write may finish after the activity is gone.
        SharedPreferences tangible = getSharedPreferences("posesislam", MODE_PRIVATE);
        SharedPreferences.Editor editor3 = tangible.edit();
        editor3.putString("mayo", storedValue);
        editor3.apply();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The smes layout must contain every id looked up below, or findViewById returns null and
        // the following setText or setOnClickListener throws.
        setContentView(R.layout.smes);
        Button gotten = findViewById(R.id.gotten);
        gotten.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Kept as a field because the click handlers read their link keys from it at tap time, so
        // a link changed after onCreate is still picked up.
        prefs = getSharedPreferences("posesislam", MODE_PRIVATE);
        emptyString = "";
        packageName = prefs.getString("adjoining", "");
        fallbackPrefix = prefs.getString("dinners", emptyString);
        storedValue = prefs.getString("helmets", emptyString);
        uriPrefix = prefs.getString("amiya", emptyString);

        // Copies "helmets" into "mayo" as soon as the screen opens, before onDestroy writes the
        // same value again.
        SharedPreferences tangible = getSharedPreferences("posesislam", MODE_PRIVATE);
        SharedPreferences.Editor editorl = tangible.edit();
        editorl.putString("mayo", storedValue);
        editorl.apply();
        // Text views are filled once here and are not refreshed if the preferences change later.
        TextView messag1 = findViewById(R.id.meghashyam);
        messag1.setText(prefs.getString("reliably", emptyString));


        TextView messag2 = findViewById(R.id.barking);
        messag2.setText(prefs.getString("philips", emptyString));

        TextView messag3 = findViewById(R.id.myriad);
        // "qatar" is shown under every entry, eight times in all, while each entry has its own
        // title key.
        messag3.setText(prefs.getString("qatar", emptyString));
        ImageView appImage1 = findViewById(R.id.datta);
        appImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a missing key the url is "", so the first link is uriPrefix alone and the
                // fallback is fallbackPrefix alone.
                openStoreLink(jargon.this, prefs.getString("aijaz", emptyString));
            }
        });
        TextView messag4 = findViewById(R.id.mass);
        messag4.setText(prefs.getString("ments", emptyString));
        TextView messag5 = findViewById(R.id.openness);
        messag5.setText(prefs.getString("qatar", emptyString));
        ImageView appImage2 = findViewById(R.id.javesh);
        appImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(jargon.this, prefs.getString("nipun", emptyString));
            }
        });
        TextView messag6 = findViewById(R.id.incumbent);
        messag6.setText(prefs.getString("howe", emptyString));
        TextView messag7 = findViewById(R.id.malls);
        messag7.setText(prefs.getString("qatar", emptyString));
        ImageView appImage3 = findViewById(R.id.ilancheliyan);
        appImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(jargon.this, prefs.getString("timeout", emptyString));
            }
        });
        TextView messag8 = findViewById(R.id.arcadia);
        messag8.setText(prefs.getString("ebony", emptyString));
        TextView messag9 = findViewById(R.id.ramada);
        messag9.setText(prefs.getString("qatar", emptyString));
        ImageView appImage4 = findViewById(R.id.tribes);
        appImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(jargon.this, prefs.getString("retreat", emptyString));
            }
        });

        TextView messag10 = findViewById(R.id.courthouse);
        messag10.setText(prefs.getString("syon", emptyString));
        TextView messag11 = findViewById(R.id.overhaul);
        messag11.setText(prefs.getString("qatar", emptyString));
        ImageView appImage5 = findViewById(R.id.cemetery);
        appImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(jargon.this, prefs.getString("extern", emptyString));
            }
        });

        TextView messag12 = findViewById(R.id.bert);
        messag12.setText(prefs.getString("keller", emptyString));

        TextView messag13 = findViewById(R.id.marry);
        messag13.setText(prefs.getString("qatar", emptyString));
        ImageView appImage6 = findViewById(R.id.bottle);
        appImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(jargon.this, prefs.getString("teenagers", emptyString));
            }
        });
        TextView messag14 = findViewById(R.id.recognizes);
        messag14.setText(prefs.getString("avalon", emptyString));
        TextView messag15 = findViewById(R.id.nigel);
        messag15.setText(prefs.getString("qatar", emptyString));
        ImageView appImage7 = findViewById(R.id.lakeland);
        appImage7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(jargon.this, prefs.getString("northeast", emptyString));
            }
        });

        TextView messag16 = findViewById(R.id.robbins);
        messag16.setText(prefs.getString("backstreet", emptyString));
        TextView messag17 = findViewById(R.id.lira);
        messag17.setText(prefs.getString("qatar", emptyString));
        ImageView appImage8 = findViewById(R.id.rebound);
        appImage8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreLink(jargon.this, prefs.getString("clicked", emptyString));
            }
        });


        // Sets a black background on the root layout in code.
        RelativeLayout layout = findViewById(R.id.mainLL);
        layout.setBackgroundColor(Color.rgb(0, 0, 0));
    }
}

/*
 * Shows a single screen whose main button starts one of three actions, chosen from a launch
 * counter kept in the "posesislam" preferences: a rating request, a link built from stored
 * prefixes, or the jargon activity. onCreate reads the stored values into fields, increments and
 * saves the counter, sets the action flags, fills the labels from preferences and asks AdManager
 * to load through selectAndLoad. The "mayo" preference is shared state. onCreate and onDestroy
 * write savedState into it, and the main button writes detectingValue before leaving the screen.
 * onResume compares "mayo" with three stored values to decide whether to finish or reload. Links
 * go through openLink, and ratings go through requestReview, which falls back to openStoreLink.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;

public class bishop extends AppCompatActivity {

    /**
     * Number of times onCreate has run, loaded from "set_or_save_count" and incremented before
     * saving; its remainder selects the main button's action.
     */
    long clickCount;
    String  helmetsValue;
    SharedPreferences prefs;
    /**
     * Values read once in onCreate; savedState comes from "soham" and is what gets written back to
     * "mayo" on create and destroy.
     */
    String chargerValue, detectingValue, membraneValue, bakhtawarValue, vihangaValue, aladdinValue,  savedState ;
    Activity activity;
    /**
     * Action flags set in onCreate and read by the main button's listener, each enabling one
     * branch there.
     */
    boolean rateFlow ,openLinkFromPrefs, openJargon ;

    /**
     * Stored "proudly" count; the rating branch saves it plus one, so a nonzero value means a
     * rating was requested on an earlier visit.
     */
    long  proudlyCount;
    /**
     * Reset in onCreate, so the first onResume after creation, at count 1, skips the check and
     * only later returns run it.
     */
    long  resumeCount;
    boolean ratingLaunched = false;

    /**
     * A config of digits only is appended to the "starter" prefix and any other config to
     * "yadavendra"; for example "123" becomes the starter prefix followed by "123".
     */
    private void openLink(String config) {
        SharedPreferences posesislam = getSharedPreferences("posesislam", 0);
        String url;
        if(TextUtils.isDigitsOnly(config)){
            String string = posesislam.getString("starter", "");
            url = string + config;
        }else{
            String string = posesislam.getString("yadavendra", "");
            url = string + config;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // If no app handles the view intent, the exception is swallowed and nothing opens.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * If the in-app review cannot be requested, a toast shows and openStoreLink() opens the
     * listing for the given package instead.
     */
    private void requestReview(String string) {
        // The request runs asynchronously; the listener launches the review flow with the returned
        // ReviewInfo, and the outcome of that flow is ignored.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished; nothing more to do.
                });
            } else {
                // On failure the exception's message is shown, then the store listing for the
                // given string (the package name passed by the main button) is opened.
                Toast.makeText(activity, Objects.requireNonNull(task.getException()).getMessage(), Toast.LENGTH_SHORT).show();
                openStoreLink(activity, string);
            }
        });
    }

    @Override
    protected void  onResume() {
        super.onResume();
        resumeCount++;
        // Only returns to an already created screen reach this check; the resume right after
        // onCreate does nothing extra.
        if (resumeCount>1)
        {
            boolean refresh =true;
            SharedPreferences preferences = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
            String marker = preferences.getString("mayo", "");
            // A "mayo" equal to helmets, charger or detecting value makes the screen finish on
            // return instead of reloading; the main button stores detectingValue before opening a
            // link or review, so coming back from those closes the screen.
            if (marker.equals(helmetsValue) || marker.equals(chargerValue) || marker.equals(detectingValue)) {
                refresh =false;

            }
            if (refresh) {
                // The "testament" JSON is parsed again so selectAndLoad receives the same three
                // value pairs as in onCreate.
                String configJson = preferences.getString("testament", "");
                Gson gson = new Gson();
                RemoteConfig config = gson.fromJson(configJson, RemoteConfig.class);
                AdManager.selectAndLoad(activity, membraneValue, config.backups21, bakhtawarValue, config.backups22, vihangaValue, config.backups23, false);
            }

            if(!refresh)
            {
                finish();
            }
        }

    }

    /**
     * Builds the target from the "amiya" prefix plus linkEnd and launches it in the package
     * named by "adjoining" if that package can handle it. Otherwise the "dinners" prefix plus
     * linkEnd is opened with a plain view intent.
     */
    public void openStoreLink(Context context, String linkEnd) {
        // Tracks whether the launch in the configured package happened, which decides the web
        // fallback below.
        boolean opened = false;
        SharedPreferences posesislam = getSharedPreferences("posesislam", MODE_PRIVATE);
        String webPrefix = posesislam.getString("dinners", "");
        String storePrefix = posesislam.getString("amiya", "");
        String storePackage = posesislam.getString("adjoining", "");


        Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storePrefix + linkEnd));

        PackageManager pm = context.getPackageManager();
        // Lists every activity able to handle the store URI; the loop looks for one belonging to
        // the package stored under "adjoining".
        List<ResolveInfo> resInfos = pm.queryIntentActivities(localIntent, 0);
        // Prefer opening the link in the configured package, otherwise fall back to a plain view intent
        for (ResolveInfo resolveInfo : resInfos) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (packageName.equals(storePackage)) {
                opened = true;
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName,
                        activityInfo.name);
                // The flags start the store activity in its own task, reset it if needed and clear
                // anything above it.
                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Pinning the component makes only the matched activity receive the intent.
                localIntent.setComponent(name);
                context.startActivity(localIntent);
                // Only the first matching activity is started.
                break;
            }
        }
        // Used when no activity matched; for example an empty "adjoining" value matches no
        // package, so the "dinners" prefix plus linkEnd is opened instead.
        if (!opened) {
            Intent webIntent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse(webPrefix + linkEnd));
            try {
                context.startActivity(webIntent);
            } catch (ActivityNotFoundException e) {
            }
        }
    }


    @Override
    protected void onDestroy(){
        // Restores "mayo" to the value read from "soham", replacing any value the main button
        // stored during this visit.
        SharedPreferences sharedPreferences = getSharedPreferences("posesislam", 0);
        sharedPreferences.edit().putString("mayo", savedState).apply();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resumeCount =0;

        activity = this;

        prefs = getSharedPreferences("posesislam", MODE_PRIVATE);

        chargerValue = prefs.getString("charger", "");
        vihangaValue = prefs.getString("vihanga", "");
        aladdinValue = prefs.getString("aladdin", "");
        bakhtawarValue = prefs.getString("bakhtawar", "");
        clickCount = prefs.getLong("set_or_save_count", 0);
        helmetsValue = prefs.getString("helmets", "");
        savedState = prefs.getString("soham", "");
        proudlyCount = prefs.getLong("proudly", 0);
        membraneValue = prefs.getString("membrane", "");
        detectingValue = prefs.getString("detecting", "");

        clickCount++;
        // Saved at once so the next creation sees the new count; for example a stored 6 becomes 7
        // here.
        prefs.edit().putLong("set_or_save_count", clickCount).apply();

            // Resets "mayo" to savedState so onResume comparisons start from the "soham" value.
            getSharedPreferences("posesislam", Context.MODE_PRIVATE).edit().putString("mayo", savedState).apply();

        setContentView(R.layout.claiming);
        Button secondaryButton = findViewById(R.id.counted);
        RatingBar ratingBar = findViewById(R.id.census);

        // Hidden by default; only the rating action makes it visible below.
        ratingBar.setVisibility(View.GONE);

        TextView titleText = findViewById(R.id.lily);
        titleText.setText(prefs.getString("inspired", ""));

        TextView statusText = findViewById(R.id.gesture);
        statusText.setText(prefs.getString("statesman", ""));

        openLinkFromPrefs = false;
        rateFlow = false;
        openJargon = false;

        // Choose what the main button does this time, based on the open count
        long impressions = AdManager.getImpressionCount(this, aladdinValue);
        // A nonzero getImpressionCount() result or a previous rating switches to a two-step cycle: odd counts
        // open the link, even counts open jargon. For example, count 7 opens the link.
        if (!(impressions == 0) || proudlyCount!=0) {
            if ((clickCount % 2) == 1) {
                openLinkFromPrefs = true;
            } else {
                openJargon = true;
            }
        }else {
            // In the four-step cycle, remainders 1 and 3 rate, 2 opens the link and 0 opens
            // jargon; for example count 6 gives remainder 2, so the link opens.
            if (clickCount % 4 == 1) {
                rateFlow = true;
            }
            if (clickCount % 4 == 2) {
                openLinkFromPrefs = true;
            }
            if (clickCount % 4 == 3) {
                rateFlow = true;
            }
            if (clickCount % 4 == 0) {
                openJargon = true;
            }
        }

        // Until AdManager.sampled is set and no rating has been asked, the button always asks
        // for a rating and the secondary button is hidden. Exactly one flag is true from here on,
        // so only one of the labels below applies.
        if(!AdManager.sampled  && proudlyCount==0){
            rateFlow = true;
            openLinkFromPrefs = false;
            openJargon = false;
            secondaryButton.setVisibility(View.GONE);
        }

        if(rateFlow){
            ratingBar.setVisibility(View.VISIBLE);
            // From the fifth opening on, the rating screen also hides the secondary button; for
            // example count 5 with rateFlow shows only the main and close buttons.
            if (clickCount>4){
                secondaryButton.setVisibility(View.GONE);
            }
        }

        // The label text is read from the preference key that belongs to the active flag.
        TextView  actionText = findViewById(R.id.signed);
        if(openLinkFromPrefs){
            actionText.setText(prefs.getString("nicely", ""));
        }
        if(openJargon){
            actionText.setText(prefs.getString("motorized", ""));
        }
        if(rateFlow){
            actionText.setText(prefs.getString("grind", ""));
        }

        String configJson = prefs.getString("testament", "");
        Gson gson = new Gson();
        RemoteConfig config = gson.fromJson(configJson, RemoteConfig.class);
        // Starts loading at creation; onResume repeats the same call on later returns that do not
        // finish the screen.
        AdManager.selectAndLoad(activity, membraneValue, config.backups21, bakhtawarValue, config.backups22, vihangaValue, config.backups23, false);

        Button closeButton = findViewById(R.id.gzip);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                activity.finish();

            }
        });
        // The label comes from "kramer" until a rating launch changes it to "BACK".
        secondaryButton.setText(prefs.getString("kramer", ""));

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ratingLaunched is set once the rating was launched; the button then only closes
                // the screen.
                if(ratingLaunched)
                {
                    activity.finish();
                }else {
                    SharedPreferences preferences = getSharedPreferences("posesislam", Context.MODE_PRIVATE);
                    // The configuration is parsed again on each click, so the values passed to
                    // tryShowAd are those stored at click time.
                    String configJson = preferences.getString("testament", "");
                    Gson gson = new Gson();
                    RemoteConfig config = gson.fromJson(configJson, RemoteConfig.class);
                    // When tryShowAd() returns false, the screen is closed right away.
                    if (!AdManager.tryShowAd(activity, membraneValue, config.backups21, bakhtawarValue, config.backups22, vihangaValue, config.backups23)){
                        activity.finish();
                    }
                }
            }
        });

        Button mainButton = findViewById(R.id.alagarasu);
        mainButton.setText(prefs.getString("deer", ""));
        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(openLinkFromPrefs){
                    // Storing detectingValue makes the next onResume finish the screen when the
                    // user comes back from the link.
                    getSharedPreferences("posesislam", Context.MODE_PRIVATE).edit().putString("mayo", detectingValue).apply();
                    String string = prefs.getString("dual", "");
                   openLink(string);
                }

                if(openJargon){
                    // Opening jargon leaves "mayo" unchanged, so returning from it reloads the
                    // screen instead of finishing.
                    Intent intent =new Intent(activity, jargon.class);
                    activity.startActivity(intent);
                }

                if(rateFlow){
                    getSharedPreferences("posesislam", Context.MODE_PRIVATE).edit().putString("mayo", detectingValue).apply();
                    // Saves the count read at creation plus one; any nonzero value puts later
                    // openings into the two-step cycle and lifts the forced rating.
                    getSharedPreferences("posesislam", Context.MODE_PRIVATE).edit().putLong("proudly", proudlyCount+1).apply();
                    String string = getPackageName();
                    // The review API is used only from API 21. Older versions open the store
                    // listing through openStoreLink().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        requestReview(string);
                    } else {
                        openStoreLink(activity, string);
                    }
                    // After launching, only the secondary button stays visible, labelled "BACK";
                    // since ratingLaunched is now true, its click only closes the screen.
                    secondaryButton.setVisibility(View.VISIBLE);
                    secondaryButton.setText("BACK");
                    secondaryButton.setBackgroundResource(R.drawable.central);
                    ratingBar.setVisibility(View.GONE);
                    actionText.setVisibility(View.GONE);
                    mainButton.setVisibility(View.GONE);
                    ratingLaunched = true;

                }

            }
        });

    }
}

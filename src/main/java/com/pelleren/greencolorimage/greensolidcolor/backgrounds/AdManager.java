/*
 * Shows full-screen interstitial ads from Google Mobile Ads, Audience Network or Unity Ads, with
 * all state held in static fields shared by callers and network callbacks. loadDefaults decrypts a
 * bundled raw resource into the "posesislam" preferences. start runs initialize, resolves the
 * stored config version, lets applyStoredConfig draw the sampling flag and preload through
 * selectAndLoad, then checks Firebase Realtime Database for a newer version. tryShowAd takes the
 * first of three slots still under today's impression and click counts, shows it if loaded, and
 * otherwise loads it to show on arrival. Several preference strings are parsed as numbers, so they
 * must hold integer text before start runs.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Tracks a single current load: the fields from currentType to unityShowListener describe only the
 * most recent loadAd call, and isAdReady compares each request against them.
 */
public class AdManager {
    /**
     * Copied from start's argument and passed as showWhenLoaded when applyStoredConfig preloads,
     * which happens both at start and after a remote fetch.
     */
    private static boolean autoShow;
    private static FirebaseDatabase database;
    /**
     * Version number read from the database's "gown" child. Compared with storedValue to decide
     * whether the full remote config is fetched.
     */
    private static Long remoteValue;
    /**
     * Version of the config JSON under "testament", read from "posts". When it is zero,
     * historicalValue is used instead.
     */
    private static Long storedValue;
    private static Activity currentActivity;
    /**
     * Slot most recently passed to showAd. Every network's click callback counts clicks against
     * this key.
     */
    private static String currentKey;
    /**
     * Set when a Google load succeeds and nulled when the ad is shown or fails to load. A non-null
     * value therefore means an ad is loaded and not yet shown.
     */
    public static InterstitialAd interstitialAd;
    private static AdRequest adRequest;
    /**
     * This field and the five after it hold the last slot keys and configs passed to
     * selectAndLoad. A load failure re-runs the same selection with them.
     */
    private static String primaryKey;
    private static String tertiaryKey;
    private static String secondaryKey;
    private static String tertiaryConfig;
    private static String primaryConfig;
    private static String secondaryConfig;
    /**
     * Counts loadAd calls that got past the in-flight guard. isAdReady reports nothing ready while
     * it is zero.
     */
    private static int loadAttempts;
    /**
     * Config of the most recent load. Load callbacks read its throttle values when they show on
     * arrival.
     */
    private static SlotConfig loadingConfig;
    /**
     * Whether the current load should show as soon as it arrives. It is read by each network's
     * loaded callback and passed on when a failure re-runs selection.
     */
    private static boolean showOnLoad ;
    /**
     * Activity saved by start for the database callbacks, which run after start has returned.
     */
    private static Activity syncActivity;

    private static com.facebook.ads.InterstitialAd fbInterstitial;
    private static SharedPreferences prefs;
    private static boolean interstitialLoaded;
    private static boolean unityLoaded;
    /**
     * Set by showAd just before it shows and cleared by the networks' display, dismiss, click and
     * error callbacks. While it is set, showAd returns without counting or showing.
     */
    private static boolean adShowPending;
    /**
     * Default for preference reads. Comparing a read value with it tells whether a key was
     * present.
     */
    private static String emptyValue;
    /**
     * Enables error toasts. applyStoredConfig sets it when the config's gagged value equals the
     * "valid" preference.
     */
    private static boolean toastEnabled;
    private static String selectedSlot;
    private static String currentType;
    private static SlotConfig chosenConfig;
    private static Activity lastActivity;
    private static Context toastContext;
    private static String separator;

    /**
     * Config version parsed from preferences in initialize. It stamps configs built locally and
     * configs uploaded to the database.
     */
    private static long historicalValue;
    private static String historicalDefault;
    private static long lastThird ;

    private static String errorTag;
    /**
     * Slot of the most recent load. showAd counts impressions against it, and load failures mark
     * it exhausted.
     */
    private static String loadSlot;
    /**
     * Guards loadAd so that only one load runs at a time. See the note inside loadAd for what
     * clears it.
     */
    private static boolean loadInFlight;
    /**
     * Network ad id of the latest load, taken from the config label. For Unity it holds
     * "gameId#placementId".
     */
    private static String currentAdId;
    private static String unityGameId = "";
    private static String unityPlacementId = "";
    private static int attractingLimit;
    private static Activity loadActivity;
    private static Context appContext;
    private static String fbType;

    private static String admobType;
    private static String unityType;
    /**
     * Gates both tryShowAd and selectAndLoad. When false, neither selects, loads nor shows
     * anything. It is redrawn each time applyStoredConfig runs.
     */
    public static boolean sampled ;

    private static SlotConfig selectedLoadConfig;
    private static String chosenSlot;
    private static IUnityAdsShowListener unityShowListener;
    private static boolean hasPendingLoad;

    /**
     * Returns the slot last passed to showAd, or null before any show.
     */
    public static String getCurrentKey() {
        return currentKey;
    }

    /**
     * Initializes the Google and Audience Network SDKs and reads numeric settings and slot keys
     * from preferences. It also writes freshly drawn per-slot values on each call. Parsing throws
     * NumberFormatException when the read preferences hold no integer text, so the preferences
     * must be filled beforehand, for example by loadDefaults.
     */
    public static void initialize(Activity activity){
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AudienceNetworkAds.initialize(activity);

        emptyValue = "";
        separator = "-";
        SharedPreferences prefs = activity.getSharedPreferences("posesislam",0);

        // historicalDefault is assigned inside the default argument, so it already holds the
        // "moonlight" value when "historical" is read. Example: if "historical" is missing and
        // "moonlight" holds "5", the range is 5.
        int historicalRandomRange = Integer.parseInt( prefs.getString("historical",historicalDefault = prefs.getString("moonlight",emptyValue)));
        // The same preference is parsed again as a long. This value becomes the version stamped on
        // locally built and uploaded configs.
        historicalValue = Long.parseLong( prefs.getString("historical",historicalDefault));

        // These reads return slot keys, not numbers. Each key is appended to the "shashidhar"
        // prefix below, so the written preference name is the prefix plus the stored string.
        String slot0 = prefs.getString("harishchandra",emptyValue);
        String slot1 = prefs.getString("algebraic", emptyValue);
        String slot2 = prefs.getString("pollution", emptyValue);
        String slot3 = prefs.getString("bakhtawar", emptyValue);
        String slot4 = prefs.getString("burton",emptyValue);
        String slot5 = prefs.getString("arts", emptyValue);
        String slot6 = prefs.getString("mentioned", emptyValue);
        String slot7 = prefs.getString("lifecycle", emptyValue);
        String slot8 = prefs.getString("membrane", emptyValue);
        String slot9 = prefs.getString("elephants", emptyValue);
        String slot10 = prefs.getString("dominion", emptyValue);
        String slot11 = prefs.getString("shravankumar", emptyValue);
        String slot12 = prefs.getString("babies", emptyValue);
        String slot13 = prefs.getString("torrent", emptyValue);
        String slot14 = prefs.getString("cosmetic", emptyValue);
        String slot15 = prefs.getString("sarvesh", emptyValue);
        String slot16 = prefs.getString("molded",emptyValue);
        String slot17 = prefs.getString("vihanga",emptyValue);

        toastEnabled = false;
        sampled = true;
        loadInFlight = false;
        adShowPending = false;

        // random.nextInt(range) + 1 yields 1 through range; with range 5 each slot gets 1 to 5.
        // nextInt throws IllegalArgumentException when the range is zero or negative.
        Random random = new Random();
        int ourRandom;

        SharedPreferences.Editor editor = prefs.edit();

        // random per-slot limit written under the "shashidhar" prefix
        editor.putLong("falguniphalguni",0);
        editor.putLong("fighters",0);
        editor.putLong("circular",0);
        ourRandom = random.nextInt(historicalRandomRange) + 1;
        editor.putLong("shashidhar"+slot7, ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot16,ourRandom);

        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot5,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot1,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot11,ourRandom);

        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot4,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot3,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot2,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot0,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot6,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot15,ourRandom);

        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot12,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot13,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot9,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot10,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot8,ourRandom);

        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot14,ourRandom);
        ourRandom = random.nextInt(historicalRandomRange)+1;
        editor.putLong("shashidhar"+slot17,ourRandom);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the reads that follow see these values.
        editor.apply();

        loadAttempts = 0;

        errorTag = prefs.getString("boots",emptyValue);
        historicalDefault = prefs.getString("moonlight",emptyValue);
        fbType = prefs.getString("mangesh",emptyValue);
        unityType = prefs.getString("rashmil",emptyValue);
        admobType = prefs.getString("cisco",emptyValue);
        // Falls back to the "moonlight" value when "attracting" is missing.
        attractingLimit =  Integer.parseInt( prefs.getString("attracting",historicalDefault));

        // Resolves the stored version the same way start does: "posts" counts only when a
        // "testament" JSON exists.
        storedValue = 0L;
        String testament =  prefs.getString("testament",emptyValue);
        if(!testament.equals(emptyValue)) {
            storedValue =  prefs.getLong("posts", 0);
        }

        // A zero version means there is no usable stored config. saveConfigLocally builds one from
        // the bundled preferences and stamps it with historicalValue.
        if(storedValue == 0) {
            saveConfigLocally(activity);
            storedValue = historicalValue;
        }


    }

    /**
     * Returns true when it started a load or called showAd. It returns false when sampling is off,
     * no slot qualifies, the chosen ready ad is throttled, or showAd threw. A load started here
     * always asks to show on arrival.
     */
    public static boolean tryShowAd(Activity activity, String primarySlotKey ,
                                 String primarySlotConfig,
                                 String secondarySlotKey,
                                 String secondarySlotConfig,
                                 String tertiarySlotKey,
                                 String tertiarySlotConfig
    ) {
        currentActivity = activity;
        // A null config becomes an empty one. A slot with an empty label is never chosen.
        SlotConfig primaryConfigObj = new SlotConfig(primarySlotConfig == null ? "" : primarySlotConfig);
        SlotConfig secondaryConfigObj = new SlotConfig(secondarySlotConfig == null ? "" : secondarySlotConfig);
        SlotConfig tertiaryConfigObj = new SlotConfig(tertiarySlotConfig == null ? "" : tertiarySlotConfig);

        // With sampling off nothing is reset, so chosenConfig keeps the value from an earlier
        // call.
        if(sampled) {
            long impressions = getImpressionCount(activity, primarySlotKey);
            long clicks = getClickCount(activity, primarySlotKey);
            chosenConfig = null;
            selectedSlot = " ";

            // take the first configured slot that is still under its daily impression and click limits
            if (!primaryConfigObj.label.equals("") && impressions < primaryConfigObj.first && clicks < primaryConfigObj.second) {
                chosenConfig = primaryConfigObj;
                selectedSlot = primarySlotKey;
            } else {
                impressions = getImpressionCount(activity, secondarySlotKey);
                clicks = getClickCount(activity, secondarySlotKey);

                if (!secondaryConfigObj.label.equals("") &&
                        impressions < secondaryConfigObj.first &&
                        clicks < secondaryConfigObj.second) {
                    chosenConfig = secondaryConfigObj;
                    selectedSlot = secondarySlotKey;
                } else {
                    impressions = getImpressionCount(activity, tertiarySlotKey);
                    clicks = getClickCount(activity, tertiarySlotKey);

                    if (!tertiaryConfigObj.label.equals("") && impressions < tertiaryConfigObj.first && clicks < tertiaryConfigObj.second) {
                        chosenConfig = tertiaryConfigObj;
                        selectedSlot = tertiarySlotKey;
                    }
                }
            }

            // show the chosen ad if it is ready, otherwise load it and show it once loaded
            SlotConfig config = chosenConfig;
            if(config != null) {
                // An ad loaded for another network or label counts as not ready, so a new load is
                // requested. loadAd drops that request if another load is still in flight, yet
                // true is returned.
                if (!isAdReady(activity, config.type, chosenConfig.label)) {
                    loadAd(chosenConfig,activity,selectedSlot,true);
                    return true;
                }
                // isThrottled counts this request even when it refuses. The arguments map fourth
                // to every, interval to limit and fifth to cap.
                if (!isThrottled(activity, selectedSlot, chosenConfig.fourth, chosenConfig.interval, chosenConfig.fifth)) {
                    try {
                        lastActivity = activity;
                        // Saved for the error toasts in showAd and isAdReady.
                        toastContext = activity.getApplicationContext();
                        showAd(activity, chosenConfig.type, selectedSlot);
                        return true;
                    } catch (Exception e) {
                        Log.e("meta", e.getMessage() + errorTag);
                        if (toastEnabled) {
                            Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /***
     *
     * @param activity the activity used to reach the preferences
     * @param slot the slot key
     * @return today's click count for the slot
     */
    private static long getClickCount(Activity activity, String slot) {
        SharedPreferences prefs;
        prefs = activity.getSharedPreferences("posesislam",0);
        String date = new Date(System.currentTimeMillis()).toString();
        if(date == null)
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        // java.sql.Date.toString gives yyyy-mm-dd, so removing the dashes leaves an eight-digit
        // day. The key is "nikon" plus that day plus the slot, which makes each day's count
        // separate. Older days' entries are left in place.
        slot = "nikon" + date.replace("-","") + slot;
        prefs = activity.getSharedPreferences("posesislam",0);
        return prefs.getLong(slot,0);
    }

    /***
     * Decodes a hex string by XOR-ing each byte with the matching character of the key.
     * The key is repeated until it is long enough.
     * @param hex the hex encoded input
     * @param key the key
     * @return the decoded string
     */
    private static String xorDecrypt(String hex, String key) {
        StringBuilder decrypted = new StringBuilder();
        int value;
        // Doubles the key until it covers one character per byte. Example: a key of 3 characters
        // and 8 hex digits (4 bytes) grows to 6 characters.
        while( key.length() < hex.length()/2)
        {
            key = key + key;
        }

        for( int i = 0; i < hex.length() ; i+=2){
            // Each two-digit pair becomes one byte XOR-ed with the key character at the byte
            // index. Example: "61" with key character 'A' (0x41) gives 0x20, a space.
            value = Integer.parseInt( hex.substring(i,i+2),16);
            value = value ^ key.charAt(i/2);
            decrypted.append(Character.toString((char) value));
        }
        return decrypted.toString();

    }

    /**
     * Uses the same three-slot selection as tryShowAd but always loads instead of showing. It
     * returns true when a load was requested, even if loadAd drops it, and false when sampling is
     * off or no slot qualifies.
     */
    public static boolean selectAndLoad(Activity activity, String primarySlotKey ,
                                        String primarySlotConfig,
                                        String secondarySlotKey,
                                        String secondarySlotConfig,
                                        String tertiarySlotKey,
                                        String tertiarySlotConfig,
                                        boolean showWhenLoaded
    ) {
        // The raw arguments are stored first and the configs then normalized, so a retry after a
        // load failure sees "" in place of a null config.
        AdManager.tertiaryConfig = tertiarySlotConfig;
        AdManager.tertiaryKey = tertiarySlotKey;
        AdManager.primaryKey = primarySlotKey;
        primaryConfig = primarySlotConfig;
        AdManager.secondaryKey = secondarySlotKey;
        secondaryConfig = secondarySlotConfig;

        if(primarySlotConfig == null) primaryConfig = "";
        SlotConfig primaryConfigObj = new SlotConfig(primaryConfig);
        if(secondaryConfig == null) secondaryConfig = "";
        SlotConfig secondaryConfigObj = new SlotConfig(secondaryConfig);
        if(tertiaryConfig == null) tertiaryConfig = "";
        SlotConfig tertiaryConfigObj = new SlotConfig(tertiaryConfig);



        if( sampled) {
            long impressions = getImpressionCount(activity, primarySlotKey);
            long clicks = getClickCount(activity, primarySlotKey);
            selectedLoadConfig = null;
            chosenSlot = " ";

            // take the first configured slot that is still under its daily impression and click limits
            if (!primaryConfigObj.label.equals("") && impressions< primaryConfigObj.first && clicks < primaryConfigObj.second)
            {
                selectedLoadConfig = primaryConfigObj;
                chosenSlot = primarySlotKey;
            } else {
                impressions = getImpressionCount(activity, secondarySlotKey);
                clicks = getClickCount(activity, secondarySlotKey);
                if (!secondaryConfigObj.label.equals("") && impressions< secondaryConfigObj.first && clicks < secondaryConfigObj.second) {
                    selectedLoadConfig = secondaryConfigObj;
                    chosenSlot = secondarySlotKey;
                } else {
                    impressions = getImpressionCount(activity, tertiarySlotKey);
                    clicks = getClickCount(activity, tertiarySlotKey);

                    if (!tertiaryConfigObj.label.equals("") && impressions< tertiaryConfigObj.first && clicks < tertiaryConfigObj.second) {
                        selectedLoadConfig = tertiaryConfigObj;
                        chosenSlot = tertiarySlotKey;
                    }
                }
            }

            // load the chosen ad, or forget the current one when no slot is available
            SlotConfig config = selectedLoadConfig;
            // chosenConfig is updated too, so it mirrors the config most recently sent to loadAd.
            if(config != null ) {
                chosenConfig = config;
                loadAd(config, activity, chosenSlot, showWhenLoaded);
                return true;
            }
            // Clearing the type makes isAdReady return false for every request until the next
            // load.
            currentType = null;
            currentAdId = null;
        }
        return false;

    }

    /**
     * Key is "grapes" plus the eight-digit day plus the slot. showAd adds one per show, and load
     * failures overwrite the count with 9999.
     */
    public static long getImpressionCount(Activity activity, String slot) {
        SharedPreferences prefs;
        prefs = activity.getSharedPreferences("posesislam",0);
        String date = new Date(System.currentTimeMillis()).toString();
        if(date == null)
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
        slot = "grapes" + date.replace("-","") + slot;
        prefs = activity.getSharedPreferences("posesislam",0);
        return prefs.getLong(slot,0);

    }

    // counts a show request for the slot and returns false when the ad may be shown now
    private static boolean isThrottled(Activity activity, String slot, Long every, Long limit, Long cap) {
        SharedPreferences prefs;
        prefs = activity.getSharedPreferences("posesislam",0);
        SharedPreferences.Editor editor = prefs.edit();
        String requestKey = "shortages"+slot;
        // This counter has no day in its key, and nothing here resets it, so it keeps growing
        // across days.
        Long requests = prefs.getLong(requestKey,0)+1;
        editor.putLong(requestKey,requests);
        editor.apply();
        prefs = activity.getSharedPreferences("posesislam",0);

        // Reads the random value initialize drew for this slot. It is 0 when the slot key was
        // never written, and 0 passes any positive cap.
        Long slotLimit = prefs.getLong("shashidhar" + slot,0);
        // Example: every=2 and limit=3. Requests 1 and 2 are refused. Request 3 gives offset 0 and
        // is allowed, 4 and 5 give remainders 1 and 2, and 6 gives offset 3 and is allowed again.
        Long offset = (requests - every - 1 );
        // limit must be non-zero, because the long remainder by zero throws ArithmeticException.
        if (   requests > every
                && offset%limit == 0
                && slotLimit < cap ) {
            return false;
        }

        return true;
    }


    /**
     * XORs each character of text with the key character at the same index and writes the result
     * as hex. Example: 'a' (0x61) XOR 'b' (0x62) is 0x03, written "03". A result above 0xFF
     * produces more than two digits.
     */
    private static String xorHex(String text, String key) {
        while (key.length() < text.length()) {
            key = key + key;
        }
        String result = "";
        for (int index = 0; index < text.length(); index++) {
            Integer textChar = Integer.valueOf(text.charAt(index));
            Integer keyChar = Integer.valueOf(key.charAt(index));
            Integer xored = textChar.intValue() ^ keyChar.intValue();
            String hex = Integer.toHexString(xored);
            if (hex.length() < 2)
                hex = "0" + hex;
            // The first iteration assigns and later ones append, so the result is the
            // concatenation of all digit pairs.
            result = index == 0 ? hex : result + hex;

        }
        return result;
    }


    /**
     * Builds a RemoteConfig from bundled preference values and writes it with version
     * historicalValue at the path formed by joining the "discs" and "jaspal" values. Only start's
     * version listener calls it, after start has set database. Long.parseLong throws when a
     * numeric preference is missing.
     */
    private static void uploadConfig(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("posesislam",0);
        RemoteConfig config = new RemoteConfig();
        config.backups23 = prefs.getString("naathim23","");
        config.thirteen = prefs.getString("hosting",emptyValue);
        config.backups22 = prefs.getString("naathim22","");

        config.backups35 = prefs.getString("naathim35","");
        config.backups31 = prefs.getString("naathim31","");
        config.backups32 = prefs.getString("naathim32","");
        config.backups12 = prefs.getString("naathim12","");
        config.heating = Long.parseLong( prefs.getString("rajam",emptyValue));
        config.loft = Long.parseLong( prefs.getString("moms",emptyValue));
        config.backups11 = prefs.getString("naathim11","");
        config.backups26 = prefs.getString("naathim26","");
        config.backups13 = prefs.getString("naathim13","");
        config.backups21 = prefs.getString("naathim21","");
        config.gagged = prefs.getString("powell",emptyValue);
        config.chairman = Long.parseLong( prefs.getString("ramones",emptyValue));
        config.backups25 = prefs.getString("naathim25","");
        config.etash = prefs.getString("dual",emptyValue);
        config.backups36 = prefs.getString("naathim36","");
        config.divorce = prefs.getString("trades",emptyValue);
        config.backups16 = prefs.getString("naathim16","");
        config.backups33 = prefs.getString("naathim33","");
        config.backups15 = prefs.getString("naathim15","");
        // provincial is 0 in both uploaded and locally saved configs.
        config.provincial = 0L ;
        config.nithilan = Long.parseLong(prefs.getString("batting",emptyValue));
        config.backups24 = prefs.getString("naathim24","");
        config.backups34 = prefs.getString("naathim34","");
        config.backups14 = prefs.getString("naathim14","");

        VersionedConfig transport = new VersionedConfig();
        transport.gown = historicalValue;
        transport.pratt=config;

        String path = prefs.getString("discs",emptyValue);
        String node = prefs.getString("jaspal",emptyValue);
        // setValue replaces whatever is stored at that node.
        database.getReference(path+node).setValue(transport);
    }
    /**
     * Needs valid JSON under "testament". start ensures that through saveConfigLocally, and
     * fetchRemoteConfig writes it before calling here.
     */
    private static void applyStoredConfig(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("posesislam",0);
        Gson gson = new Gson();
        RemoteConfig config = gson.fromJson(prefs.getString("testament",emptyValue),RemoteConfig.class);

        Random random = new Random();
        // Draws 1 through 100, so nithilan acts as a percentage. Example: with nithilan 30, draws
        // 1 to 30 turn sampling on and 31 to 100 turn it off.
        int ourRandom = random.nextInt(100) + 1;
        if( ourRandom > config.nithilan) {sampled = false;} else {sampled= true;}

        String validValue = prefs.getString("valid", emptyValue);
        if(config.gagged.equals(validValue)){toastEnabled = true;}else{toastEnabled = false;}

        String tertiarySlotKey = prefs.getString("molded",emptyValue);
        String primarySlotKey = prefs.getString("sarvesh",emptyValue);
        String secondarySlotKey = prefs.getString("harishchandra",emptyValue);

        // Slot keys come from the "sarvesh", "harishchandra" and "molded" preferences, paired with
        // config fields backups11 to backups13 in that order.
        selectAndLoad(activity,primarySlotKey,config.backups11,secondarySlotKey,config.backups12,tertiarySlotKey,config.backups13,autoShow);

    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, so the null check covers
     * being offline.
     */
    private static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Fills preferences from the bundled raw resource. On an IOException nothing is written,
     * because apply comes after the loop.
     */
    public static void loadDefaults(Activity activity){
        SharedPreferences prefs;

        prefs = activity.getSharedPreferences("posesislam",0);
        BufferedReader reader = null;
        try {
            InputStream rawResource = activity.getResources()
                    .openRawResource(R.raw.nostalgia);
            reader = new BufferedReader(new InputStreamReader(rawResource));
            // The buffer holds as many chars as available() reports bytes, and a single read call
            // fills it.
            char[] buffer = new char[rawResource.available()];
            reader.read(buffer);
            reader.close();
            // decrypt the bundled defaults; each line holds a quoted key and a quoted value
            String decoded = new String(buffer);
            // The key is the hex text produced by xorHex from two fixed strings. Its characters,
            // not the bytes it spells, are used as the key for xorDecrypt.
            String key = xorHex("com.pelleren.greencolorimage.greensolidcolor.backgroundsgoogle",
                    "sdnuorgkcab.rolocdilosneerg.egamirolocneerg.repapllawneergdh.moc");
            decoded = xorDecrypt(decoded,key);
            SharedPreferences.Editor editor = prefs.edit();
            String[] lines = decoded.split("\n");
            for (int index = 0; index < lines.length; index++) {
                String line;
                line = lines[index];
                String[] parts = line.split("\"");
                // Splitting on double quotes puts the key at index 1 and the value at index 3.
                // Example: the line "a":"b" splits into "", a, :, b, which is four parts, so a=b
                // is stored. Lines with fewer parts are skipped.
                if (parts.length > 3) editor.putString(parts[1], parts[3]);
            }
            editor.apply();
        } catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    Log.e("ContentValues", e2.getMessage());

                }
            }
        }
    }

    private static void loadAd(SlotConfig config, Activity activity, String currentAdKey, boolean showAfterLoad){
        // Only one load runs at a time. A call that arrives while a load is in flight is dropped,
        // along with its show request; it is not queued. The network callbacks clear the flag on
        // load, load failure, failed show, dismissal or error, and so does a load that never starts.
        if(loadInFlight) return;
        else loadInFlight = true;
        prefs = activity.getSharedPreferences("posesislam",0);
        // The network callbacks run after loadAd returns, so the slot, config, activity and show
        // request are kept in static fields for them to read.
        currentAdId = config.label;
        loadActivity = activity;
        loadingConfig = config;
        lastThird = config.third;
        loadAttempts++;
        currentActivity = activity;
        showOnLoad = showAfterLoad;
        loadSlot = currentAdKey;
        appContext = activity.getApplicationContext();

        currentType = config.type;

        try {
            // Handles from any earlier load are dropped, so isAdReady reports not ready until this
            // load completes.
            unityLoaded = false;
            unityShowListener = null;
            fbInterstitial = null;
            interstitialLoaded = false;
            interstitialAd = null;

            hasPendingLoad = false;

            // The type is matched against the three type strings read in initialize, in Google,
            // Audience Network, Unity order.
            if( currentType.equals(admobType)) {
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("your device id should go here")).build());
                adRequest = new AdRequest.Builder().build();

                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Adds one to today's click count for the last shown slot and to a second
                        // count keyed by the "aladdin" preference value. Both are read back as
                        // nikon-prefixed keys by getClickCount.
                        SharedPreferences prefs = currentActivity.getSharedPreferences("posesislam", 0);
                        SharedPreferences.Editor editor = prefs.edit();
                        String key;
                        String date = new Date(System.currentTimeMillis()).toString();
                        if (date == null)
                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                        key = "nikon" + date.replace("-", "") + currentKey;

                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        key = "nikon" + date.replace("-", "") + prefs.getString("aladdin", emptyValue);

                        editor.putLong(key, prefs.getLong(key, 0) + 1);
                        editor.apply();
                        adShowPending = false;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Nulling the handle after display makes isAdReady and showAd treat the
                        // Google ad as gone until the next load.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        // Clears both flags so that a new load and a new show can start.
                        loadInFlight = false;
                        adShowPending = false;

                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadInFlight = false;
                        adShowPending = false;


                    }
                };
                InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd i) {
                        // interstitialLoaded stays true until the next loadAd resets it, while the
                        // handle itself is nulled on show.
                        interstitialLoaded = true;
                        loadInFlight = false;
                        interstitialAd = i;
                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        // showOnLoad comes from the request that started this load, and the
                        // throttle check still applies before showing.
                        if (showOnLoad) {
                            if (!isThrottled(currentActivity, loadSlot, loadingConfig.fourth, loadingConfig.interval, loadingConfig.fifth)) {
                                showAd(currentActivity, loadingConfig.type, loadSlot);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i("phillies", loadAdError.getMessage());
                        interstitialAd = null;
                        loadInFlight = false;

                        // Only these two error codes mark the slot. Writing 9999 as today's
                        // impression count makes the slot fail impressions < first whenever first
                        // is at most 9999. Because loadInFlight was cleared just above, the re-run
                        // selection can start a load for the next slot, and when every slot is
                        // marked it loads nothing.
                        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL || loadAdError.getCode() == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                            SharedPreferences.Editor editor = currentActivity.getSharedPreferences("posesislam", 0).edit();
                            String date = new Date(System.currentTimeMillis()).toString();
                            if (date == null)
                                date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            String key = "grapes" + date.replace("-", "") + loadSlot;
                            editor.putLong(key, 9999);
                            editor.apply();
                            selectAndLoad(currentActivity, primaryKey, primaryConfig, secondaryKey, secondaryConfig, tertiaryKey, tertiaryConfig, showOnLoad);
                        }
                    }
                };

                InterstitialAd.load(loadActivity, currentAdId, adRequest, interstitialAdLoadCallback);

            } else {
                if( currentType.equals(fbType)){
                    // A new Audience Network ad object is created for each load, bound to the
                    // activity that requested it.
                    fbInterstitial = new com.facebook.ads.InterstitialAd(loadActivity,currentAdId);
                    InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            adShowPending = false;

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            adShowPending = false;
                            fbInterstitial = null;
                        }

                        // Ad error callback
                        @Override
                        public void onError(Ad ad, com.facebook.ads.AdError adError) {
                            fbInterstitial = null;
                            adShowPending = false;
                            loadInFlight = false;
                            System.out.println(adError.getErrorMessage());

                            if(toastEnabled) Toast.makeText(currentActivity,adError.getErrorMessage(),Toast.LENGTH_LONG).show();
                            // For the listed error codes the slot is marked exhausted and
                            // selection re-runs, as in the Google path. Other errors only clear
                            // state.
                            if(adError.getErrorCode() == 1001 ||
                                    adError.getErrorCode() == 1002 ||
                                    adError.getErrorCode() == 1011 ||
                                    adError.getErrorCode() == 1012 ||
                                    adError.getErrorCode() == 1203 ){
                                SharedPreferences.Editor editor = currentActivity.getSharedPreferences("posesislam", 0).edit();
                                String date = new Date(System.currentTimeMillis()).toString();
                                if (date == null)
                                    date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                                String key = "grapes" + date.replace("-", "") + loadSlot;
                                editor.putLong(key, 9999);
                                editor.apply();
                                selectAndLoad(currentActivity, primaryKey, primaryConfig, secondaryKey, secondaryConfig, tertiaryKey, tertiaryConfig, showOnLoad);
                            }
                        }

                        // Counts clicks under the same keys as the Google path. It also drops the
                        // handle, so isAdReady reports the Audience Network ad as not ready after
                        // a click.
                        @Override
                        public void onAdClicked(Ad ad) {
                            SharedPreferences prefs = currentActivity.getSharedPreferences("posesislam", 0);
                            SharedPreferences.Editor editor = prefs.edit();
                            String key;
                            String date = new Date(System.currentTimeMillis()).toString();
                            if(date == null)
                                date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                            key = "nikon" + date.replace("-","") + currentKey;

                            editor.putLong(key,prefs.getLong(key,0)+1) ;
                            key = "nikon" + date.replace("-","") + prefs.getString("aladdin",emptyValue);

                            editor.putLong(key,prefs.getLong(key,0)+1) ;
                            editor.apply();

                            fbInterstitial = null;
                            adShowPending = false;

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            adShowPending = false;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // No loaded flag is kept for this network. isAdReady asks the ad
                            // object through isAdLoaded instead.
                            loadInFlight = false;
                            if(showOnLoad){
                                if(!isThrottled(currentActivity,loadSlot,loadingConfig.fourth, loadingConfig.interval,loadingConfig.fifth)){
                                    showAd(currentActivity,loadingConfig.type,loadSlot);
                                }
                            }
                        }
                    };
                    fbInterstitial.loadAd(
                            fbInterstitial
                                    .buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());
                } else {
                    if( currentType.equals(unityType)){
                        // the Unity id holds "gameId#placementId"
                        String[] idParts = currentAdId.split("#");
                        unityGameId = "";
                        unityPlacementId = "";
                        // Example: "g#p" splits into game id g and placement p. An id with no '#'
                        // or with two of them, such as "a#b#c", takes the else branch and starts
                        // nothing.
                        if( idParts.length == 2) {
                            unityGameId = idParts[0];
                            unityPlacementId = idParts[1];

                            // The show listener is created before loading. isAdReady requires it
                            // to be non-null, but readiness still depends on unityLoaded.
                            unityShowListener = new IUnityAdsShowListener() {
                                @Override
                                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                    adShowPending = false;
                                }

                                @Override
                                public void onUnityAdsShowStart(String placementId) {
                                    adShowPending = false;
                                }

                                @Override
                                public void onUnityAdsShowClick(String placementId) {
                                    adShowPending = false;
                                    SharedPreferences prefs = currentActivity.getSharedPreferences("posesislam", 0);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    String key;
                                    String date = new Date(System.currentTimeMillis()).toString();
                                    if(date == null)
                                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                                    key = "nikon" + date.replace("-","") + currentKey;

                                    editor.putLong(key,prefs.getLong(key,0)+1) ;
                                    key = "nikon" + date.replace("-","") + prefs.getString("aladdin",emptyValue);

                                    editor.putLong(key,prefs.getLong(key,0)+1) ;
                                    editor.apply();

                                }

                                @Override
                                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                    adShowPending = false;
                                }
                            };


                            IUnityAdsLoadListener unityAdsLoadListener = new IUnityAdsLoadListener() {
                                @Override
                                public void onUnityAdsAdLoaded(String placementId) {
                                    unityLoaded = true;
                                    loadInFlight = false;
                                    if (showOnLoad) {
                                        if (!isThrottled(currentActivity, loadSlot, loadingConfig.fourth, loadingConfig.interval, loadingConfig.fifth)) {
                                            showAd(currentActivity, loadingConfig.type, loadSlot);
                                        }
                                    }
                                }

                                @Override
                                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                                    // A Unity load failure only clears the flag. It neither marks
                                    // the slot nor re-runs selection.
                                    loadInFlight = false;
                                    Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
                                }
                            };

                            IUnityAdsInitializationListener unityAdsInitializationListener = new IUnityAdsInitializationListener() {
                                @Override
                                public void onInitializationComplete() {
                                    // The load is requested only after the SDK reports
                                    // initialization complete, using the placement saved in the
                                    // static field.
                                    UnityAds.load(unityPlacementId, unityAdsLoadListener);
                                }

                                @Override
                                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                                    loadInFlight = false;
                                }
                            };

                            UnityAds.initialize(loadActivity, unityGameId, false, unityAdsInitializationListener);

                        } else {
                            // A malformed Unity id starts no load, so the flag is cleared here.
                            loadInFlight = false;
                        }

                    } else {
                        // An unknown type starts no load, so nothing else would clear the flag.
                        loadInFlight = false;
                        if(toastEnabled){
                            // The message shown is the "ribbon" preference value.
                            Toast.makeText(appContext,appContext.getSharedPreferences("posesislam",0).getString("ribbon",emptyValue),Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch(Exception e){
            // An exception anywhere in the load setup clears the flag, so later loads are not
            // blocked.
            loadInFlight = false;
            System.out.println(e.getMessage());
            Log.e("meta",e.getMessage()+ errorTag);
            if(toastEnabled) Toast.makeText(appContext,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reports whether the most recent load matches the requested network and label and has
     * finished. As a side effect it sets currentActivity.
     */
    private static boolean isAdReady(Activity activity,String type, String adId){
        currentActivity = activity;

        if (currentType == null) return false;
        if (!currentType.equals(type)) return false;
        if (!currentAdId.equals(adId) ) return false;
        if(loadActivity==null) return false;
        if(activity==null) return false;

        try {
            // Returns false while loadAttempts is zero, that is, before loadAd has ever passed its
            // guard.
            if(loadAttempts==0) return false;

            if (type.equals(admobType)) {
                if (interstitialAd == null)
                    return false;
                return interstitialLoaded;
            }

            else if (type.equals(fbType)) {
                    if (fbInterstitial == null) return false;
                    return fbInterstitial.isAdLoaded();
            }
            else if (type.equals(unityType)) {
                // A missing show listener means no valid Unity load was set up since the last
                // reset.
                if (unityShowListener == null)
                    return false;
                return unityLoaded;
            }
            return false;
        }
        catch(Exception e){
            Log.e("meta",e.getMessage()+ errorTag);
            if(toastEnabled) Toast.makeText(toastContext,e.getMessage(),Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Counts an impression and then shows the loaded ad of the given type. It returns silently
     * when the Google or Audience Network handle is null or a show is already pending. Exceptions
     * are logged and, if enabled, toasted rather than thrown.
     */
    private static void showAd(Activity activity,String type, String slot){
        SharedPreferences prefs;
        prefs = activity.getSharedPreferences("posesislam",0);
        currentKey = slot;

        try {
            String chargerValue = prefs.getString("charger", emptyValue);

            if (type.equals(admobType)) {
                if (interstitialAd != null) {
                    // "mayo" is set to the "charger" value before the pending check, so it is
                    // written even when the show is then skipped.
                    prefs.edit().putString("mayo", chargerValue).apply();
                    if (adShowPending) return;
                    else adShowPending = true;
                    SharedPreferences.Editor editor;

                    editor = prefs.edit();
                    String key;
                    String date = new Date(System.currentTimeMillis()).toString();
                    if (date == null)
                        date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                    // The impression is counted against loadSlot, the slot of the latest load, and
                    // against the aggregate key named by "aladdin". Counting happens before the
                    // show call, so a show that later fails still counts.
                    key = "grapes" + date.replace("-", "") + loadSlot;

                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                    key = "grapes" + date.replace("-", "") + prefs.getString("aladdin", emptyValue);

                    editor.putLong(key, prefs.getLong(key, 0) + 1);
                    editor.apply();

                    interstitialAd.show(activity);
                }
            } else {
                if(type.equals(fbType)){
                    if(fbInterstitial != null){
                        prefs.edit().putString("mayo", chargerValue).apply();
                        if (adShowPending) return;
                        else adShowPending = true;
                        SharedPreferences.Editor editor;

                        editor = prefs.edit();
                        String key;
                        String date = new Date(System.currentTimeMillis()).toString();
                        if(date == null)
                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                        key = "grapes" + date.replace("-","") + loadSlot;

                        editor.putLong(key,prefs.getLong(key,0)+1) ;
                        key = "grapes" + date.replace("-","") + prefs.getString("aladdin",emptyValue);

                        editor.putLong(key,prefs.getLong(key,0)+1) ;
                        editor.apply();

                        fbInterstitial.show();
                    }
                } else {
                    // Unlike the other two branches, there is no null check on a handle here. The
                    // listener passed to show may be null if no valid Unity load was set up.
                    if( type.equals(unityType)){

                        prefs.edit().putString("mayo", chargerValue).apply();
                        if (adShowPending) return;
                        else adShowPending = true;
                        SharedPreferences.Editor editor;

                        editor = prefs.edit();
                        String key;
                        String date = new Date(System.currentTimeMillis()).toString();
                        if(date == null)
                            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new java.util.Date());
                        key = "grapes" + date.replace("-","") + loadSlot;

                        editor.putLong(key,prefs.getLong(key,0)+1) ;
                        key = "grapes" + date.replace("-","") + prefs.getString("aladdin",emptyValue);

                        editor.putLong(key,prefs.getLong(key,0)+1) ;
                        editor.apply();

                        String placement = unityPlacementId;
                        // The placement is the one parsed by the latest Unity load.
                        UnityAds.show(activity, placement, new UnityAdsShowOptions(), unityShowListener);

                    } else {
                        // Unknown types show the "ribbon" preference message when toasts are
                        // enabled.
                        if(toastEnabled) Toast.makeText(toastContext,prefs.getString("ribbon",emptyValue),Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch(Exception e) {
            Log.e("meta",e.getMessage());
            if(toastEnabled) Toast.makeText(toastContext,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the same RemoteConfig fields as uploadConfig from bundled preferences and stores the
     * JSON under "testament". Long.parseLong throws when a numeric preference is missing.
     */
    private static void saveConfigLocally(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("posesislam",0);
        RemoteConfig config = new RemoteConfig();
        config.backups16 = prefs.getString("naathim16","");
        config.backups23 = prefs.getString("naathim23","");
        config.backups33 = prefs.getString("naathim33","");
        config.chairman = Long.parseLong( prefs.getString("ramones",emptyValue));
        config.backups13 = prefs.getString("naathim13","");
        config.backups25 = prefs.getString("naathim25","");
        config.etash = prefs.getString("dual",emptyValue);
        config.backups32 = prefs.getString("naathim32","");
        config.backups11 = prefs.getString("naathim11","");
        config.backups21 = prefs.getString("naathim21","");
        config.backups22 = prefs.getString("naathim22","");
        config.backups31 = prefs.getString("naathim31","");
        config.loft = Long.parseLong( prefs.getString("moms",emptyValue));
        config.thirteen = prefs.getString("hosting",emptyValue);
        config.backups24 = prefs.getString("naathim24","");
        config.heating = Long.parseLong( prefs.getString("rajam",emptyValue));
        config.backups26 = prefs.getString("naathim26","");
        config.backups34 = prefs.getString("naathim34","");
        config.backups36 = prefs.getString("naathim36","");
        config.backups15 = prefs.getString("naathim15","");
        config.nithilan = Long.parseLong( prefs.getString("batting",emptyValue));
        config.backups14 = prefs.getString("naathim14","");
        config.gagged = prefs.getString("powell",emptyValue);
        config.backups12 = prefs.getString("naathim12","");
        config.backups35 = prefs.getString("naathim35","");
        config.provincial = 0L ;
        config.divorce = prefs.getString("trades",emptyValue);

        Gson gson = new Gson();
        String json = gson.toJson(config);

        SharedPreferences.Editor editor = prefs.edit();
        // Storing the version alongside the JSON gives the next start a non-zero "posts" value, so
        // the rebuild is skipped unless historicalValue is zero.
        editor.putLong("posts",historicalValue);
        editor.putString("testament",json);
        editor.apply();
    }

    /**
     * Reads the whole versioned config once from the database. It replaces the local JSON and
     * version, then calls applyStoredConfig again, which redraws sampling and preloads.
     */
    private static void fetchRemoteConfig(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences("posesislam",0);
        String path = prefs.getString("discs",emptyValue);
        String node = prefs.getString("jaspal",emptyValue);
        database.getReference(path+node).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                            VersionedConfig config= dataSnapshot.getValue(VersionedConfig.class);
                            // A missing or unreadable node leaves the local config as it was.
                            if( config != null ) {
                                SharedPreferences.Editor editor = syncActivity.getSharedPreferences("posesislam", 0).edit();
                                Gson gson = new Gson();
                                String json = gson.toJson(config.pratt);
                                editor.putString("testament", json);
                                editor.putLong("posts", config.gown);
                                editor.apply();

                                applyStoredConfig(syncActivity);
                            }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                    // Shows the database error whether or not toastEnabled is set.
                    Toast.makeText(syncActivity,databaseError.getMessage(),Toast.LENGTH_LONG).show();
                }
        });

    }

    /**
     * Entry point. It runs initialize, ensures a stored config exists, applies it, and then checks
     * the database for a newer version when a network is connected.
     */
    public static void start(Activity activity,boolean showWhenLoaded){
        initialize(activity);

        SharedPreferences prefs = activity.getSharedPreferences("posesislam",0);

        String testament = prefs.getString("testament",emptyValue);
        // Must be set before applyStoredConfig below, which passes it to selectAndLoad.
        autoShow = showWhenLoaded;


        Gson gson = new Gson();

        AdManager.storedValue = 0L;
        // Set before any database listener is registered, because the callbacks read it.
        syncActivity = activity;
        if(!testament.equals(emptyValue)) {
            AdManager.storedValue = prefs.getLong("posts", 0);
        }
        if(AdManager.storedValue == 0) {
            AdManager.saveConfigLocally(syncActivity);
            AdManager.storedValue = AdManager.historicalValue;
        }

        applyStoredConfig(syncActivity);

        if (isNetworkAvailable(activity)) {
            try {

                remoteValue = null;
                // Firebase and database are set up only when a network is connected. Otherwise
                // uploadConfig and fetchRemoteConfig are never reached, because only this listener
                // calls them.
                FirebaseApp.initializeApp(activity);
                database = FirebaseDatabase.getInstance();

                String path = prefs.getString("discs", emptyValue);
                String node = prefs.getString("jaspal", emptyValue);
                // a newer remote version replaces the stored config; a missing one is uploaded
                database.getReference(path + node).child("gown")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // getValue yields null when no version is stored at the node.
                                remoteValue = dataSnapshot.getValue(Long.class);
                                if (AdManager.remoteValue == null) {
                                    AdManager.uploadConfig(syncActivity);
                                    // After uploading, the remote version equals historicalValue,
                                    // and the comparison below decides whether to fetch. Example:
                                    // stored 3 and remote 5 triggers a fetch, while equal values
                                    // do nothing.
                                    remoteValue = AdManager.historicalValue;
                                }

                                if (AdManager.remoteValue > AdManager.storedValue) {
                                    AdManager.fetchRemoteConfig(syncActivity);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                if (toastEnabled)
                                    Toast.makeText(syncActivity, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        });
            } catch (Exception e) {
                // Exceptions from Firebase setup are toasted only when toasts are enabled.
                if (toastEnabled)
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
}

/*
 * Tests AdManager's slot rules under Robolectric on a launched dahana screen, reading results from
 * the day counts that TestApp keeps per slot and per key. Each slot config is the comma string
 * that SlotConfig parses, and a call passes up to three slot names, each with its config, in
 * order. selectAndLoad prepares an interstitial, and tryShowAd shows one and reports whether it
 * did. Ad callbacks run only when TestApp.idle() drains the queue, so counts are checked after an
 * idle. A test makes a load fail with a given code by setting the static nextLoadError on the ad
 * class first.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules that ad mediation rests on: slot configs, slot choice, throttling, failures, counts. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * Parses to first and second limits of 5, no skipped requests, interval 1, cap 100, network
     * admob and label a; FACEBOOK differs only in network and label.
     */
    static final String ADMOB = "5,5,0,0,1,100,admob,a";
    static final String FACEBOOK = "5,5,0,0,1,100,facebook,f";

    @Test
    public void slotConfigsParseOrFallBackToEmpty() {
        // The field order is first, second, third, fourth, interval, fifth, type, label; the
        // interval field here is 0, so the parsed interval shows the raise to 1.
        SlotConfig full = new SlotConfig("7, 3,2,1,0,50,AdMob,id 1");
        assertEquals(7, full.first);
        assertEquals(3, full.second);
        assertEquals(2, full.third);
        assertEquals(1, full.fourth);
        assertEquals("an interval below 1 becomes 1", 1, full.interval);
        assertEquals(50, full.fifth);
        assertEquals("admob", full.type);
        assertEquals("id1", full.label);
        // Each bad string takes a fallback path: the first has only seven fields, and the others
        // put a non-number in field one, four, five or six, where a lone space strips to an empty
        // string that Long.parseLong rejects.
        for (String bad : new String[]{"7,3,2,1,0,50,admob", "x,3,2,1,0,50,admob,id", "7,3,2,x,0,50,admob,id",
                "7,3,2,1,x,50,admob,id", "7,3,2,1,0, ,admob,id", "7,3,2,1,0,x,admob,id"}) {
            SlotConfig empty = new SlotConfig(bad);
            assertEquals(0, empty.first);
            assertEquals(0, empty.interval);
            assertEquals("", empty.type);
            assertEquals("", empty.label);
        }
    }

    @Test
    public void theFirstSlotUnderBothLimitsIsChosen() {
        dahana screen = TestApp.launch().get();
        TestApp.setToday("nikon", "s1", 5);
        // s1's count under "nikon", the key that clicks count under, already equals its limit of
        // 5, and s2's label is a lone space that strips to empty, so the impression lands on s3.
        assertTrue(AdManager.tryShowAd(screen, "s1", ADMOB, "s2", "5,5,0,0,1,100,facebook, ", "s3", FACEBOOK));
        TestApp.idle();
        assertEquals(0, TestApp.today("grapes", "s1"));
        assertEquals(1, TestApp.today("grapes", "s3"));

        // Now s3's "grapes" count, the key that impressions count under, also reaches 5 and s2 has
        // an empty config, so no slot qualifies: the load and the show both return false.
        TestApp.setToday("grapes", "s3", 5);
        assertFalse(AdManager.selectAndLoad(screen, "s1", ADMOB, "s2", "", "s3", FACEBOOK, true));
        assertFalse(AdManager.tryShowAd(screen, "s1", ADMOB, "s2", "", "s3", FACEBOOK));
        TestApp.idle();
        assertEquals(0, TestApp.today("grapes", "s1"));
    }

    @Test
    public void throttlingSkipsTheFirstRequestsThenShowsEveryIntervalBelowTheCap() {
        dahana screen = TestApp.launch().get();
        // Parses to skip 2, interval 3 and cap 100, and the ad for slot t is loaded before the six
        // requests start.
        String config = "50,50,0,2,3,100,admob,t";
        AdManager.selectAndLoad(screen, "t", config, "", "", "", "", false);
        TestApp.idle();
        boolean[] shown = new boolean[6];
        long[] impressions = new long[6];
        // Each pass makes one show request, lets callbacks run, then records the slot's "grapes"
        // count, so the two arrays line up by request.
        for (int request = 0; request < 6; request++) {
            shown[request] = AdManager.tryShowAd(screen, "t", config, "", "", "", "");
            TestApp.idle();
            impressions[request] = TestApp.today("grapes", "t");
        }
        // Request 4 finds the ad used up: it loads one, and that load's own request is throttled.
        assertEquals("[false, false, true, true, false, true]", java.util.Arrays.toString(shown));
        // The count rises only on requests that returned true, to 2 after six requests.
        assertEquals("[0, 0, 1, 1, 1, 2]", java.util.Arrays.toString(impressions));

        String capped = "50,50,0,1,1,10,admob,c";
        AdManager.selectAndLoad(screen, "c", capped, "", "", "", "", false);
        TestApp.idle();
        // "shashidhar" plus the slot name holds a per-slot value checked against the cap of 10:
        // the first request is refused by the skip of 1, at 10 a request is refused, and at 9 it
        // shows.
        TestApp.prefs().edit().putLong("shashidharc", 9).apply();
        assertFalse("the first request is skipped", AdManager.tryShowAd(screen, "c", capped, "", "", "", ""));
        TestApp.prefs().edit().putLong("shashidharc", 10).apply();
        assertFalse(AdManager.tryShowAd(screen, "c", capped, "", "", "", ""));
        TestApp.prefs().edit().putLong("shashidharc", 9).apply();
        assertTrue(AdManager.tryShowAd(screen, "c", capped, "", "", "", ""));
        assertEquals(1, TestApp.today("grapes", "c"));
    }

    @Test
    public void admobNoFillOrInvalidRequestUsesUpTheSlotAndLoadsTheNext() {
        dahana screen = TestApp.launch().get();
        // Either AdMob error marks the failed slot used up with a day count of 9999 and moves the
        // load on to the next slot, so the show below succeeds from f's ad before any idle.
        for (int code : new int[]{AdRequest.ERROR_CODE_NO_FILL, AdRequest.ERROR_CODE_INVALID_REQUEST}) {
            InterstitialAd.nextLoadError = code;
            AdManager.selectAndLoad(screen, "a" + code, ADMOB, "f" + code, FACEBOOK, "", "", false);
            TestApp.idle();
            assertEquals(9999, TestApp.today("grapes", "a" + code));
            assertTrue(AdManager.tryShowAd(screen, "a" + code, ADMOB, "f" + code, FACEBOOK, "", ""));
            assertEquals("the next slot's ad was ready", 1, TestApp.today("grapes", "f" + code));
            TestApp.idle();
        }
        // Code 2 is neither of those, so the slot keeps a count of 0 and no ad is left loaded.
        InterstitialAd.nextLoadError = 2;
        AdManager.selectAndLoad(screen, "a", ADMOB, "f", FACEBOOK, "", "", false);
        TestApp.idle();
        assertEquals(0, TestApp.today("grapes", "a"));
        assertNull(AdManager.interstitialAd);
    }

    @Test
    public void audienceNetworkFillErrorsUseUpTheSlotAndLoadTheNext() {
        dahana screen = TestApp.launch().get();
        // The first five codes are treated as fill errors and 2000 is not; a fill error writes
        // 9999 for the Audience Network slot and loads the AdMob slot after it.
        for (int code : new int[]{1001, 1002, 1011, 1012, 1203, 2000}) {
            com.facebook.ads.InterstitialAd.nextLoadError = code;
            AdManager.selectAndLoad(screen, "f" + code, FACEBOOK, "a" + code, ADMOB, "", "", false);
            TestApp.idle();
            boolean fillError = code != 2000;
            assertEquals(String.valueOf(code), fillError ? 9999 : 0, TestApp.today("grapes", "f" + code));
            assertEquals(String.valueOf(code), fillError, AdManager.interstitialAd != null);
        }
    }

    @Test
    public void aLoadThatNeverStartsLetsTheNextLoadRun() {
        dahana screen = TestApp.launch().get();
        // Neither config begins a load, one naming an unknown network and one a unity slot
        // labelled no-placement; the admob call straight after must still run and leave an ad
        // ready.
        for (String config : new String[]{"5,5,0,0,1,100,othernet,o", "5,5,0,0,1,100,unity,no-placement"}) {
            AdManager.selectAndLoad(screen, "o", config, "", "", "", "", false);
            AdManager.selectAndLoad(screen, "s", ADMOB, "", "", "", "", false);
            TestApp.idle();
            assertNotNull(config, AdManager.interstitialAd);
        }
    }

    @Test
    public void aUnityAdShownOnLoadCountsOnce() {
        dahana screen = TestApp.launch().get();
        // A unity slot shows as soon as its load completes, so the call returns true; after
        // idling, the slot and the all-slots name stored under "aladdin" each count 1, not 2.
        assertTrue(AdManager.tryShowAd(screen, "u", "5,5,0,0,1,100,unity,game#u", "", "", "", ""));
        TestApp.idle();
        assertEquals(1, TestApp.today("grapes", "u"));
        assertEquals(1, TestApp.today("grapes", TestApp.prefs().getString("aladdin", "")));
    }

    @Test
    public void aClickCountsUnderTheShownSlotAndUnderAll() {
        dahana screen = TestApp.launch().get();
        // The launch has loaded the ad for the slot named under "sarvesh" with the config under
        // "naathim11"; the ad is kept here because the manager's field is cleared once an ad is
        // shown.
        InterstitialAd ad = AdManager.interstitialAd;
        String slot = TestApp.prefs().getString("sarvesh", "");
        assertTrue(AdManager.tryShowAd(screen, slot, TestApp.prefs().getString("naathim11", ""), "", "", "", ""));
        // Calling the ad's callback as the SDK would on a click; the click counts under "nikon",
        // both for the slot and for all slots.
        ad.getFullScreenContentCallback().onAdClicked();
        assertEquals(1, TestApp.today("nikon", slot));
        assertEquals(1, TestApp.today("nikon", TestApp.prefs().getString("aladdin", "")));
    }

    /** Stores the launch's config changed by edit, then starts the ad manager again. */
    private static void restartWith(dahana screen, java.util.function.Consumer<RemoteConfig> edit) {
        // Needs a config already stored under "testament", as the launch leaves one; Gson reads an
        // empty string as null, and edit would then fail.
        RemoteConfig config = new Gson().fromJson(TestApp.prefs().getString("testament", ""), RemoteConfig.class);
        edit.accept(config);
        TestApp.prefs().edit().putString("testament", new Gson().toJson(config)).apply();
        // Starting again makes AdManager read the edited config, which is how sampled gets
        // recomputed.
        AdManager.start(screen, false);
        TestApp.idle();
    }

    @Test
    public void adsAreSampledByTheConfigsShare() {
        dahana screen = TestApp.launch().get();
        // The launch stores nithilan as 100 and sampled is true; with 0 it turns false, and a show
        // is refused without any count.
        assertTrue(AdManager.sampled);
        restartWith(screen, config -> config.nithilan = 0);
        assertFalse(AdManager.sampled);
        assertFalse(AdManager.tryShowAd(screen, "s", ADMOB, "", "", "", ""));
        assertEquals(0, TestApp.today("grapes", "s"));
    }

    @Test
    public void toastsShowOnlyWhenPowellEqualsValid() {
        dahana screen = TestApp.launch().get();
        String unknownNetwork = "5,5,0,0,1,100,othernet,o";
        AdManager.tryShowAd(screen, "o", unknownNetwork, "", "", "", "");
        assertEquals(0, ShadowToast.shownToastCount());
        // The toast appears only once gagged holds the value stored under "valid", and its text is
        // the value under "ribbon".
        restartWith(screen, config -> config.gagged = TestApp.prefs().getString("valid", ""));
        AdManager.tryShowAd(screen, "o", unknownNetwork, "", "", "", "");
        assertEquals(TestApp.prefs().getString("ribbon", ""), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the bishop result screen, opened with the intent that dahana starts when its download
 * button is clicked, so each test first launches dahana and downloads. Every open goes through
 * Robolectric's setup and an idle and adds one to "set_or_save_count", and that count picks the
 * action on the alagarasu button: a rating, a link or more apps. The tests click the buttons and
 * check texts, visibility, day counts, the marker stored under "mayo" and the intents started.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import static com.pelleren.greencolorimage.greensolidcolor.backgrounds.TestApp.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The result screen, opened as dahana opens it after a download. */
@RunWith(RobolectricTestRunner.class)
public class BishopTest {
    /**
     * The intent taken from dahana; open() reuses it, so every bishop in a test gets the same
     * download.
     */
    private Intent opening;

    /** Launches dahana, downloads the selected wallpaper and keeps the intent that opens bishop. */
    private void launchAndDownload() {
        // The download click is made with the storage permissions already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WallpaperButtonsTest.STORAGE);
        dahana screen = TestApp.launch().get();
        screen.findViewById(R.id.finch).performClick();
        // Only the intent is taken, not the screen itself, so each test decides when and how often
        // bishop opens.
        opening = shadowOf(screen).getNextStartedActivity();
    }

    private ActivityController<bishop> open() {
        // setup() drives the activity through create, start and resume to visible; the idle lets
        // queued work such as ad loads finish before asserts.
        ActivityController<bishop> controller = Robolectric.buildActivity(bishop.class, opening).setup();
        TestApp.idle();
        return controller;
    }

    private static String text(bishop screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void openingShowsTheTextsAndCountsTheOpen() {
        launchAndDownload();
        bishop screen = open().get();
        assertEquals(pref("inspired"), text(screen, R.id.lily));
        // The file name is the wallpaper selected when dahana launches, appended to the prefix
        // stored under "planes".
        assertEquals(pref("planes") + "GreenWallpapers_green_forest.jpg", text(screen, R.id.gesture));
        assertEquals(pref("deer"), text(screen, R.id.alagarasu));
        assertEquals(pref("kramer"), text(screen, R.id.counted));
        assertEquals(pref("grind"), text(screen, R.id.signed));
        // The count rises on each open, before any click.
        assertEquals(1, TestApp.prefs().getLong("set_or_save_count", 0));
        open();
        assertEquals(2, TestApp.prefs().getLong("set_or_save_count", 0));
    }

    @Test
    public void theActionFollowsTheOpenCount() {
        launchAndDownload();
        // Labels for counts 1 to 5 with no ad seen today: "grind", the rating action, on odd
        // counts, "nicely" at 2 and "motorized" at 4.
        String[] labels = {"grind", "nicely", "grind", "motorized", "grind"};
        for (int count = 1; count <= 5; count++) {
            bishop screen = open().get();
            boolean rate = labels[count - 1].equals("grind");
            assertEquals(pref(labels[count - 1]), text(screen, R.id.signed));
            assertEquals(rate, screen.findViewById(R.id.census).getVisibility() == View.VISIBLE);
            // The secondary button hides only for a rating from the fifth open on: at count 5,
            // rate is true and 5 > 4, so counted is gone.
            assertEquals(count <= 4 || !rate, screen.findViewById(R.id.counted).getVisibility() == View.VISIBLE);
        }
        // Once an ad was seen today, odd counts open the link and even ones more apps.
        TestApp.setToday("grapes", pref("aladdin"), 1);
        // These are opens 6 and 7, after the five above.
        assertEquals(pref("motorized"), text(open().get(), R.id.signed));
        assertEquals(pref("nicely"), text(open().get(), R.id.signed));
    }

    @Test
    public void withoutSampledAdsEveryOpenAsksForARating() {
        // A fresh RemoteConfig leaves nithilan at 0, and "posts" is set to 90, the version that
        // DahanaTest finds stored after a launch; sampled being false shows the launch used this
        // config.
        RemoteConfig config = new RemoteConfig();
        config.gagged = "";
        TestApp.prefs().edit().putString("testament", new Gson().toJson(config)).putLong("posts", 90).apply();
        launchAndDownload();
        assertFalse(AdManager.sampled);
        open();
        // Even the second open, which otherwise offers the link, asks for a rating and hides the
        // secondary button.
        bishop second = open().get();
        assertEquals(pref("grind"), text(second, R.id.signed));
        assertEquals(View.GONE, second.findViewById(R.id.counted).getVisibility());
    }

    @Test
    public void rateAsksForAReviewThenOpensTheStoreListing() {
        launchAndDownload();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // One pass without a store app and one with a store app that handles the listing link.
        for (boolean storeInstalled : new boolean[]{false, true}) {
            if (storeInstalled) {
                TestApp.installStoreActivity(pref("amiya") + app, pref("adjoining"));
                // "proudly" is reset because the first pass set it to 1, and the assert below
                // expects exactly 1 after one rating click.
                TestApp.prefs().edit().putLong("proudly", 0).apply();
                open(); // the second open is a link one; the third rates again
            }
            ActivityController<bishop> controller = open();
            bishop screen = controller.get();
            // The toast count is kept so that the loop below can wait, for up to 100 idles, until
            // a new toast appears.
            int toasts = ShadowToast.shownToastCount();
            screen.findViewById(R.id.alagarasu).performClick();
            assertEquals(pref("detecting"), pref("mayo"));
            assertEquals(1, TestApp.prefs().getLong("proudly", 0));
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) TestApp.idle();
            assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
            Intent listing = shadowOf(screen).getNextStartedActivity();
            // With the store installed, the listing uses the "amiya" prefix and an explicit
            // component; without it, the "dinners" prefix and no component.
            assertEquals(storeInstalled ? pref("amiya") + app : pref("dinners") + app, listing.getDataString());
            assertEquals(storeInstalled, listing.getComponent() != null);
            assertNull("the listing opens once", shadowOf(screen).getNextStartedActivity());

            // After rating, the secondary button becomes a BACK button with the central
            // background, both rating views hide, and the button finishes the screen.
            Button back = screen.findViewById(R.id.counted);
            assertEquals(View.VISIBLE, back.getVisibility());
            assertEquals("BACK", back.getText().toString());
            assertEquals(R.drawable.central, shadowOf(back.getBackground()).getCreatedFromResId());
            assertEquals(View.GONE, screen.findViewById(R.id.alagarasu).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.census).getVisibility());
            back.performClick();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void linkOpensTheConfiguredPage() {
        launchAndDownload();
        open();
        bishop screen = open().get();
        screen.findViewById(R.id.alagarasu).performClick();
        assertEquals(pref("detecting"), pref("mayo"));
        // The link is the "dual" value after the "yadavendra" prefix; once dual is set to 12345,
        // the prefix becomes the one stored under "starter".
        assertEquals(pref("yadavendra") + pref("dual"), shadowOf(screen).getNextStartedActivity().getDataString());
        TestApp.prefs().edit().putString("dual", "12345").apply();
        screen.findViewById(R.id.alagarasu).performClick();
        assertEquals(pref("starter") + "12345", shadowOf(screen).getNextStartedActivity().getDataString());

        // checkActivities(true) makes Robolectric start only intents that some activity resolves;
        // with no browser and no store, both calls start nothing and must not throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.alagarasu).performClick();
        assertNull("no app handles the link: nothing opens", shadowOf(screen).getNextStartedActivity());
        screen.openStoreLink(screen, "listing");
        assertNull("nor the store listing", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void moreAppsStartsJargon() {
        launchAndDownload();
        // Three opens bring the count to 3, so the next open is count 4, the more-apps action.
        for (int i = 0; i < 3; i++) open();
        bishop screen = open().get();
        screen.findViewById(R.id.alagarasu).performClick();
        assertEquals(jargon.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondaryButtonShowsAnAdOrCloses() {
        launchAndDownload();
        bishop screen = open().get();
        // On the first open the "membrane" slot has an ad, so the click shows it and the screen
        // stays open.
        screen.findViewById(R.id.counted).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(1, TestApp.today("grapes", pref("membrane")));

        for (String slot : new String[]{"membrane", "bakhtawar", "vihanga"}) {
            // 9999 marks each of the three slots used up for today, so the next click finds no ad
            // and closes the screen.
            TestApp.setToday("grapes", pref(slot), 9999);
        }
        bishop full = open().get();
        full.findViewById(R.id.counted).performClick();
        assertTrue(full.isFinishing());

        bishop closed = open().get();
        // The gzip view finishes the screen as well.
        closed.findViewById(R.id.gzip).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void returningPreloadsUnlessTheUserLeftThroughTheScreen() {
        launchAndDownload();
        ActivityController<bishop> controller = open();
        controller.get().findViewById(R.id.counted).performClick();
        TestApp.idle();
        // "mayo" holds the marker of how the user left; with the "soham" marker, resuming preloads
        // an ad instead of finishing.
        TestApp.prefs().edit().putString("mayo", pref("soham")).apply();
        controller.pause().resume();
        TestApp.idle();
        assertFalse(controller.get().isFinishing());
        controller.get().findViewById(R.id.counted).performClick();
        // The second click shows the preloaded ad at once, taking membrane's count from 1 to 2.
        assertEquals("the preloaded ad shows at once", 2, TestApp.today("grapes", pref("membrane")));

        // With any of these markers in "mayo", resuming finishes the screen; helmets is what
        // jargon writes, and detecting is what a link or rating click writes.
        for (String marker : new String[]{"helmets", "charger", "detecting"}) {
            ActivityController<bishop> other = open();
            TestApp.prefs().edit().putString("mayo", pref(marker)).apply();
            other.pause().resume();
            assertTrue(marker, other.get().isFinishing());
        }
        // Destroying bishop writes "soham" back, which the cleared value shows.
        TestApp.prefs().edit().putString("mayo", "").apply();
        controller.destroy();
        assertEquals(pref("soham"), pref("mayo"));
    }
}

/*
 * Tests the jargon more-apps screen, opened after a dahana launch has filled the settings. Each
 * text view shows a preference string, each image opens its link in a store app or on the web, and
 * two views close the screen. TEXTS pairs by index with KEYS, and IMAGES with LINKS, so each pair
 * of arrays must keep the same order and length.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import static com.pelleren.greencolorimage.greensolidcolor.backgrounds.TestApp.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The more-apps screen, opened after the app's launch has loaded the settings. */
@RunWith(RobolectricTestRunner.class)
public class JargonTest {
    static final int[] TEXTS = {R.id.meghashyam, R.id.barking, R.id.myriad, R.id.mass, R.id.openness,
            R.id.incumbent, R.id.malls, R.id.arcadia, R.id.ramada, R.id.courthouse, R.id.overhaul, R.id.bert,
            R.id.marry, R.id.recognizes, R.id.nigel, R.id.robbins, R.id.lira};
    /**
     * "qatar" fills every second text from the third on, so one value appears eight times.
     */
    static final String[] KEYS = {"reliably", "philips", "qatar", "ments", "qatar", "howe", "qatar", "ebony",
            "qatar", "syon", "qatar", "keller", "qatar", "avalon", "qatar", "backstreet", "qatar"};
    static final int[] IMAGES = {R.id.datta, R.id.javesh, R.id.ilancheliyan, R.id.tribes, R.id.cemetery,
            R.id.bottle, R.id.lakeland, R.id.rebound};
    static final String[] LINKS = {"aijaz", "nipun", "timeout", "retreat", "extern", "teenagers", "northeast", "clicked"};

    private static ActivityController<jargon> open() {
        // Launching dahana first fills the preferences that jargon reads.
        TestApp.launch();
        return Robolectric.buildActivity(jargon.class).setup();
    }

    @Test
    public void openingShowsTheSettingsTextsOnBlack() {
        ActivityController<jargon> controller = open();
        jargon screen = controller.get();
        for (int i = 0; i < TEXTS.length; i++) {
            assertEquals(KEYS[i], pref(KEYS[i]), ((TextView) screen.findViewById(TEXTS[i])).getText().toString());
        }
        assertEquals(Color.BLACK, ((ColorDrawable) screen.findViewById(R.id.mainLL).getBackground()).getColor());
        // Opening writes the "helmets" marker into "mayo", and destroying writes it again after
        // the test clears it.
        assertEquals(pref("helmets"), pref("mayo"));
        TestApp.prefs().edit().putString("mayo", "").apply();
        controller.destroy();
        assertEquals(pref("helmets"), pref("mayo"));
    }

    @Test
    public void eachImageOpensItsLinkInTheStoreAppOrOnTheWeb() {
        jargon screen = open().get();
        for (int i = 0; i < IMAGES.length; i++) {
            screen.findViewById(IMAGES[i]).performClick();
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            // Without a store app, each image opens a view intent made of the "dinners" prefix and
            // the value of its link key.
            assertEquals(pref("dinners") + pref(LINKS[i]), web.getDataString());
        }
        String store = pref("adjoining");
        // Once a store activity handles the "amiya" link, clicking javesh, the image for "nipun",
        // opens the link in the store's Details activity as a new task.
        TestApp.installStoreActivity(pref("amiya") + pref("nipun"), store);
        screen.findViewById(R.id.javesh).performClick();
        Intent inStore = shadowOf(screen).getNextStartedActivity();
        assertEquals(pref("amiya") + pref("nipun"), inStore.getDataString());
        assertEquals(store + ".Details", inStore.getComponent().getClassName());
        assertTrue((inStore.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // With resolution checked and no browser, the web link starts nothing and the click must
        // not throw.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        screen.findViewById(R.id.datta).performClick();
        assertNull("no app handles the web link: nothing opens", shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void closeButtonAndExitViewCloseTheScreen() {
        jargon first = open().get();
        first.findViewById(R.id.gotten).performClick();
        assertTrue(first.isFinishing());

        // The settings from the first launch are still stored, so this screen opens without
        // another launch.
        jargon second = Robolectric.buildActivity(jargon.class).setup().get();
        second.findViewById(R.id.exit).performClick();
        assertTrue(second.isFinishing());
    }
}

/*
 * Tests dahana from its launch. The launch fills the preferences with settings, stores the config
 * under "testament" with its version under "posts", and syncs the versioned record with Firebase
 * Realtime Database at TestApp.RECORD, where a newer remote version replaces the stored config on
 * the next start. Other tests select gallery items to check the full-size preview, and bind
 * gallery cells as scrolling would. Binding drives the counter that shows interstitials from the
 * preloaded ad, falling back to the next browse slot, and on resume a new ad is preloaded.
 */
package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The wallpaper browser from its launch: settings, config sync, gallery, preview and ads. */
@RunWith(RobolectricTestRunner.class)
public class DahanaTest {
    /**
     * Every preference key that a launch must fill with a non-empty string, separated by spaces
     * for split.
     */
    static final String KEYS = "historical moonlight attracting rajam moms ramones batting harishchandra algebraic"
            + " pollution bakhtawar burton arts mentioned lifecycle membrane elephants dominion shravankumar babies"
            + " torrent cosmetic sarvesh molded vihanga aladdin naathim11 naathim12 naathim13 naathim14 naathim15"
            + " naathim16 naathim21 naathim22 naathim23 naathim24 naathim25 naathim26 naathim31 naathim32 naathim33"
            + " naathim34 naathim35 naathim36 cisco mangesh rashmil discs jaspal powell valid hosting trades boots"
            + " ribbon dual starter yadavendra amiya dinners adjoining charger detecting helmets movers soham"
            + " infoworld quarry trevor jordan planes mirage inspired nicely motorized grind kramer deer reliably"
            + " philips qatar ments howe ebony syon keller avalon backstreet aijaz nipun timeout retreat extern"
            + " teenagers northeast clicked";

    @Test
    public void launchLoadsSettingsStoresAndUploadsTheConfig() {
        // Seeded with 3, so that a 0 afterwards proves the launch cleared it.
        TestApp.prefs().edit().putLong("falguniphalguni", 3).apply();
        dahana screen = TestApp.launch().get();
        for (String key : KEYS.split(" ")) {
            assertTrue(key, TestApp.prefs().getString(key, "").length() > 0);
        }
        assertEquals("the ad manager resets its counters", 0, TestApp.prefs().getLong("falguniphalguni", 3));
        // "shashidhar" plus the first browse slot's name holds a value that must lie between 1 and
        // the number stored as "historical".
        long slotLimit = TestApp.prefs().getLong("shashidhar" + TestApp.prefs().getString("sarvesh", ""), 0);
        assertTrue(slotLimit >= 1 && slotLimit <= Long.parseLong(TestApp.prefs().getString("historical", "")));
        // 90 is the version of the config that a fresh launch stores.
        assertEquals(90, TestApp.prefs().getLong("posts", 0));
        RemoteConfig stored = new Gson().fromJson(TestApp.prefs().getString("testament", ""), RemoteConfig.class);
        assertEquals(TestApp.prefs().getString("naathim11", ""), stored.backups11);
        assertEquals(100, stored.nithilan);

        VersionedConfig[] uploaded = new VersionedConfig[1];
        // Reads the database record once; the listener fires only after an idle, so the asserts
        // follow TestApp.idle().
        FirebaseDatabase.getInstance().getReference(TestApp.RECORD).addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        uploaded[0] = snapshot.getValue(VersionedConfig.class);
                    }

                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                    }
                });
        TestApp.idle();
        // The upload carries the same version and config as the stored copy; backups23 is checked
        // as one field of it.
        assertEquals(90, uploaded[0].gown);
        assertEquals(stored.backups23, uploaded[0].pratt.backups23);
        // The banner AdView has been given a load request.
        assertNotNull(((AdView) screen.findViewById(R.id.adView)).request);
    }

    @Test
    public void aNewerRemoteConfigReplacesTheStoredOne() {
        TestApp.launch();
        RemoteConfig remote = new Gson().fromJson(TestApp.prefs().getString("testament", ""), RemoteConfig.class);
        // A changed slot and the higher version 91 make this remote copy newer than the stored 90.
        remote.backups11 = "1,1,0,0,1,100,admob,remote-slot";
        VersionedConfig record = new VersionedConfig();
        record.gown = 91;
        record.pratt = remote;
        FirebaseDatabase.getInstance().getReference(TestApp.RECORD).setValue(record);
        // A later start, as on the next launch of the app, without emptying the database.
        AdManager.start(org.robolectric.Robolectric.buildActivity(dahana.class).get(), false);
        TestApp.idle();
        assertEquals(91, TestApp.prefs().getLong("posts", 0));
        assertEquals("1,1,0,0,1,100,admob,remote-slot",
                new Gson().fromJson(TestApp.prefs().getString("testament", ""), RemoteConfig.class).backups11);
    }

    @Test
    public void selectingAWallpaperPreviewsItsFullSizeImage() throws Exception {
        dahana screen = TestApp.launch().get();
        Gallery gallery = screen.findViewById(R.id.toledo);
        // One gallery item for each entry of the directed array.
        assertEquals(screen.getResources().getStringArray(R.array.directed).length, gallery.getCount());
        // Selecting index 1 and then index 2 checks that the preview ends on the latest selection,
        // the third image.
        gallery.setSelection(1);
        gallery.setSelection(2);
        ImageView preview = screen.findViewById(R.id.veteran);
        Bitmap expected = android.graphics.BitmapFactory.decodeResource(screen.getResources(), R.drawable.green_mint);
        // The image may finish decoding off the main thread, so the loop idles and sleeps up to
        // 100 × 50 ms, about 5 s, before it fails.
        for (int i = 0; i < 100; i++) {
            TestApp.idle();
            if (preview.getDrawable() != null
                    && ((BitmapDrawable) preview.getDrawable()).getBitmap().sameAs(expected)) return;
            Thread.sleep(50);
        }
        throw new AssertionError("the preview never showed the third wallpaper");
    }

    /** Binds n gallery cells, as scrolling does. */
    private static void bind(dahana screen, int n) {
        Gallery gallery = screen.findViewById(R.id.toledo);
        Adapter adapter = gallery.getAdapter();
        // The modulo wraps the index, so n may exceed the gallery size; a null convertView makes
        // every call bind a fresh cell.
        for (int i = 0; i < n; i++) adapter.getView(i % adapter.getCount(), null, gallery);
        TestApp.idle();
    }

    @Test
    public void browsingShowsAnInterstitialAtThe33rdAndThenEvery26thCell() {
        dahana screen = TestApp.launch().get();
        String slot = TestApp.prefs().getString("sarvesh", "");
        String all = TestApp.prefs().getString("aladdin", "");
        assertNotNull("the launch preloads dahana's first slot", AdManager.interstitialAd);
        // Resetting the counter makes the count start at zero, whatever cells the launch already
        // bound.
        screen.adCounter = 0;
        // 32 cells show nothing; the 33rd shows the preloaded ad, counted under the slot and under
        // the all-slots name.
        bind(screen, 32);
        assertEquals(0, TestApp.today("grapes", slot));
        bind(screen, 1);
        assertEquals(1, TestApp.today("grapes", slot));
        assertEquals(1, TestApp.today("grapes", all));
        assertNull("a shown ad is used up", AdManager.interstitialAd);
        // Cells 34 to 58 show nothing, and cell 59, 26 after the 33rd, shows the second ad.
        bind(screen, 25);
        assertEquals(1, TestApp.today("grapes", slot));
        bind(screen, 1);
        assertEquals(2, TestApp.today("grapes", slot));
        assertEquals(2, TestApp.today("grapes", all));
    }

    @Test
    public void browsingFallsBackToTheThirdSlotWhenTheFirstTwoAreAtTheirLimits() {
        dahana screen = TestApp.launch().get();
        // Day counts of 10 put the first two browse slots at their limits, so the ad at the 33rd
        // cell goes to the slot named under "molded".
        TestApp.setToday("grapes", TestApp.prefs().getString("sarvesh", ""), 10);
        TestApp.setToday("grapes", TestApp.prefs().getString("harishchandra", ""), 10);
        screen.adCounter = 0;
        bind(screen, 33);
        assertEquals(1, TestApp.today("grapes", TestApp.prefs().getString("molded", "")));
    }

    @Test
    public void returningToTheBrowserPreloadsWithoutShowing() {
        ActivityController<dahana> controller = TestApp.launch();
        dahana screen = controller.get();
        screen.adCounter = 0;
        bind(screen, 33);
        // The ad shown at the 33rd cell is used up; a pause and resume loads another without
        // counting a second impression.
        assertNull(AdManager.interstitialAd);
        controller.pause().resume();
        TestApp.idle();
        assertNotNull(AdManager.interstitialAd);
        assertEquals(1, TestApp.today("grapes", TestApp.prefs().getString("sarvesh", "")));
    }
}

/*
 * Checks MainActivity's home screen under Robolectric: the onboarding sheet, the five bottom tabs
 * and back handling, logout, the recommended-trade chips, the call and WhatsApp links, role-based
 * notifications, the YouTube chips and the stage banner. setUp calls TestSupport.server before
 * each test. NAV and BOXES are parallel arrays: the tab at index i shows the container at index i.
 * Helpers walk a dialog's view tree, rebind the recommended list row by row to read its titles,
 * and treat white text as the mark of an active chip.
 */
package in.selrolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.ThumbnailStub;

@RunWith(RobolectricTestRunner.class)
public class HomeNavigationTest {
    /**
     * Keep the same order as BOXES, because assertOnly pairs them by index; a new tab needs its
     * container at the same position.
     */
    private static final int[] NAV = {R.id.nav_home, R.id.nav_jobs, R.id.nav_responses, R.id.nav_seekho, R.id.nav_profile};
    private static final int[] BOXES = {R.id.containerHome, R.id.containerJobs, R.id.containerResponses, R.id.containerSeekho, R.id.containerProfile};

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    @Test
    public void onboardingGirlAndDistrictSavesPrefsAndShowsGirlsTrades() {
        // There is no skipOnboarding here, so starting shows the onboarding bottom sheet.
        MainActivity a = TestSupport.start();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        // The sheet's views are collected by walking its decor view, since the test picks them by
        // type and label rather than by id.
        List<View> views = views(sheet.getWindow().getDecorView());
        Spinner district = first(views, Spinner.class);
        // Whatever district sits at position 19 must be the one stored in pref_district.
        district.setSelection(19);
        for (View v : views) {
            // The girl option is the radio button whose label contains "Girl".
            if (v instanceof RadioButton && ((RadioButton) v).getText().toString().contains("Girl")) v.performClick();
        }
        // The first MaterialButton in the tree is the one clicked to continue.
        first(views, MaterialButton.class).performClick();

        // All three values live in the KaamDhandaAuth preferences file.
        SharedPreferences sp = prefs();
        assertTrue(sp.getBoolean("onboarding_done", false));
        assertEquals(district.getItemAtPosition(19).toString(), sp.getString("pref_district", ""));
        assertEquals("female", sp.getString("user_gender", ""));
        assertFalse(sheet.isShowing());
        // Choosing a girl selects the girls chip and fills the list with
        // getTradesForGender("female").
        assertActive(a.findViewById(R.id.chipHomeGirls), true);
        assertActive(a.findViewById(R.id.chipHomeAll), false);
        assertEquals(titles(DataRepository.getTradesForGender("female")), homeTitles(a));

        // Starting again must show no new dialog, because onboarding_done is now set.
        int shown = ShadowDialog.getShownDialogs().size();
        TestSupport.start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tabsHeaderHomeSearchPillAndBack() {
        TestSupport.skipOnboarding();
        MainActivity a = TestSupport.start();
        BottomNavigationView nav = a.findViewById(R.id.bottomNav);
        // Each tab must show only its own container.
        for (int id : NAV) {
            nav.setSelectedItemId(id);
            assertOnly(a, id);
        }
        a.findViewById(R.id.btnHeaderHome).performClick();
        assertOnly(a, R.id.nav_home);
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        a.findViewById(R.id.btnSearchJobsPill).performClick();
        assertOnly(a, R.id.nav_jobs);
        assertEquals(R.id.nav_jobs, nav.getSelectedItemId());

        // Back from a tab other than home returns to home and keeps the activity open. A second
        // back at home finishes it.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertOnly(a, R.id.nav_home);
        assertEquals(R.id.nav_home, nav.getSelectedItemId());
        assertFalse(a.isFinishing());
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerAndProfileLogoutShowLoggedOutCard() {
        // Both logout buttons are checked the same way, each with a new session and a new
        // activity.
        for (int button : new int[] {R.id.btnHeaderLogout, R.id.btnLogoutProfile}) {
            TestSupport.skipOnboarding();
            UserSession.saveSession(TestSupport.context(), UserSession.ROLE_STUDENT, "9876543210", "1234", "Ravi", "TVS");
            MainActivity a = TestSupport.start();
            TextView badge = a.findViewById(R.id.tvRoleBadgeText);
            assertEquals(View.GONE, a.findViewById(R.id.cardProfileLoggedOut).getVisibility());
            // While logged in, the badge must not show the login label.
            assertFalse("लॉगिन".contentEquals(badge.getText()));

            a.findViewById(button).performClick();
            // Logout must show the logged-out card, reset the badge, clear the session and show a
            // toast.
            assertEquals(View.VISIBLE, a.findViewById(R.id.cardProfileLoggedOut).getVisibility());
            assertEquals("लॉगिन", badge.getText().toString());
            assertNull(UserSession.getCurrentSession(a));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("लॉगआउट"));
        }
    }

    @Test
    public void homeChipsRefillRecommendedList() {
        TestSupport.skipOnboarding();
        MainActivity a = TestSupport.start();
        chip(a, R.id.chipHomeBoys, titles(DataRepository.getTradesForGender("male")));
        chip(a, R.id.chipHomeGirls, titles(DataRepository.getTradesForGender("female")));
        // Single-category chips list the trades with these ids, in the order given.
        chip(a, R.id.chipHomeAuto, byId("tvs_bike"));
        chip(a, R.id.chipHomeDubai, titles(DataRepository.getDubaiTrades()));
        chip(a, R.id.chipHomeElec, byId("electrician", "dubai_maint"));
        chip(a, R.id.chipHomeDelivery, byId("job_flipkart_del"));
        // The all chip shows only the first four domestic trades.
        chip(a, R.id.chipHomeAll, titles(DataRepository.getDomesticTrades().subList(0, 4)));
    }

    @Test
    public void topCallConnectHrDialAndTopWhatsAppOpensLink() {
        TestSupport.skipOnboarding();
        MainActivity a = TestSupport.start();
        for (int id : new int[] {R.id.btnTopCall, R.id.btnConnectHR}) {
            a.findViewById(id).performClick();
            // Both buttons open the dialer with ACTION_DIAL on the same number, 9000000000.
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, i.getAction());
            assertEquals("tel:9000000000", i.getDataString());
        }
        a.findViewById(R.id.btnTopWa).performClick();
        Intent wa = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        // The WhatsApp button opens MainActivity.WHATSAPP_URL with ACTION_VIEW.
        assertEquals(MainActivity.WHATSAPP_URL, wa.getDataString());
    }

    @Test
    public void notificationsFollowRoleAndStage() {
        Context c = TestSupport.context();
        UserSession.saveSession(c, UserSession.ROLE_STUDENT, "9876543210", "1234", "Ravi", "TVS");
        // A student at STAGE_PIPELINE gets the ₹500 payment notice.
        UserSession.updateStage(c, UserSession.STAGE_PIPELINE, null, null, null);
        assertTrue(notes().contains("₹500 पेमेंट"));

        // A staff session replaces the student's, and its notes must leave the payment notice out.
        UserSession.saveSession(c, UserSession.ROLE_STAFF, "9000011111", "5678", "Sathi", "Palamu");
        String staff = notes();
        assertTrue(staff.contains("गुरुकुल साथी कमाई"));
        assertFalse(staff.contains("₹500 पेमेंट"));

        // After logout the default notes are shown.
        UserSession.logout(c);
        assertTrue(notes().contains("100% फ्री गुरुकुल"));
    }

    @Test
    public void youtubeChipsCardChannelAndProfilePlayer() throws Exception {
        TestSupport.skipOnboarding();
        ThumbnailStub thumbs = TestSupport.thumbs();
        // The two thumbnails have distinct sizes, so the loaded image can be matched to its video
        // by width and height. The third id has no thumbnail and gets no wait.
        thumbs.store("DVhuLqFxc4A", TestSupport.jpeg(48, 27, 0xCC2200));
        thumbs.store("amXuV2epIWs", TestSupport.jpeg(36, 64, 0x0044CC));
        int[][] sizes = {{48, 27}, {36, 64}};
        MainActivity a = TestSupport.start();
        ImageView thumb = a.findViewById(R.id.ivYtMainThumb);
        int[] chips = {R.id.btnYtVid2, R.id.btnYtVid3, R.id.btnYtVid4};
        String[] ids = {"DVhuLqFxc4A", "amXuV2epIWs", "EFVKAZgKz_c"};
        String[] titles = {"गढ़वा से दुबई तक - नौकरी की सच्ची कहानी", "दुबई जाना कितना मुश्किल है? (#Shorts)", "दुबई रोज़गार अपडेट (#dubai Shorts)"};
        for (int i = 0; i < 3; i++) {
            a.findViewById(chips[i]).performClick();
            if (i < sizes.length) {
                int[] size = sizes[i];
                // Waits until the bitmap of exactly this size is shown, since the image arrives
                // later than the click.
                TestSupport.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == size[0]
                        && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getHeight() == size[1]);
            }
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.tvAppYtTitle)).getText().toString());
            assertActive(a.findViewById(chips[i]), true);
            // The first chip must turn inactive whenever another one is chosen.
            assertActive(a.findViewById(R.id.btnYtVid1), false);
            // Tapping the thumbnail card opens the watch URL of the chosen video.
            a.findViewById(R.id.cardYtThumbPlayer).performClick();
            assertEquals("https://www.youtube.com/watch?v=" + ids[i], shadowOf(a).getNextStartedActivity().getDataString());
        }
        a.findViewById(R.id.btnOpenYtChannel).performClick();
        assertEquals("https://www.youtube.com/@samplechannel", shadowOf(a).getNextStartedActivity().getDataString());

        // The profile player is a WebView loaded with HTML that holds an embed URL. btnProfYt1
        // embeds HPn14YGfP9c.
        WebView wv = a.findViewById(R.id.wvProfSelroLinYoutube);
        a.findViewById(R.id.btnProfYt3).performClick();
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("youtube.com/embed/amXuV2epIWs"));
        assertActive(a.findViewById(R.id.btnProfYt3), true);
        a.findViewById(R.id.btnProfYt1).performClick();
        assertTrue(shadowOf(wv).getLastLoadDataWithBaseURL().data.contains("youtube.com/embed/HPn14YGfP9c"));
    }

    @Test
    public void stageBannerOpensProfileWhenLoggedInElseAdmissionForm() {
        TestSupport.skipOnboarding();
        UserSession.saveSession(TestSupport.context(), UserSession.ROLE_STUDENT, "9876543210", "1234", "Ravi", "TVS");
        MainActivity in = TestSupport.start();
        // When logged in, the stage banner switches to the profile tab.
        in.findViewById(R.id.cardHomeStageBanner).performClick();
        assertOnly(in, R.id.nav_profile);
        assertEquals(R.id.nav_profile, ((BottomNavigationView) in.findViewById(R.id.bottomNav)).getSelectedItemId());

        // When logged out, the same banner opens the admission form sheet and leaves home in
        // place.
        UserSession.logout(TestSupport.context());
        TestSupport.skipOnboarding();
        MainActivity out = TestSupport.start();
        out.findViewById(R.id.cardHomeStageBanner).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof BottomSheetDialog && form.isShowing());
        assertNotNull(form.findViewById(R.id.btnSubmitAdmission));
        assertOnly(out, R.id.nav_home);
    }

    private static SharedPreferences prefs() {
        return TestSupport.context().getSharedPreferences("KaamDhandaAuth", Context.MODE_PRIVATE);
    }

    private static String notes() {
        // Each call starts a new activity, so the notification dialog reflects the session saved
        // at that moment. It then joins the text of every TextView, one per line.
        TestSupport.skipOnboarding();
        MainActivity a = TestSupport.start();
        a.findViewById(R.id.btnNotification).performClick();
        StringBuilder sb = new StringBuilder();
        for (View v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        }
        return sb.toString();
    }

    private static void chip(MainActivity a, int chipId, List<String> expected) {
        // An empty expectation would let an empty list pass, so it is rejected first.
        assertFalse(expected.isEmpty());
        a.findViewById(chipId).performClick();
        assertEquals(expected, homeTitles(a));
        assertActive(a.findViewById(chipId), true);
    }

    private static void assertOnly(MainActivity a, int navId) {
        for (int i = 0; i < NAV.length; i++) {
            // Only the container at the matching index may be VISIBLE; every other one must be
            // GONE.
            assertEquals(NAV[i] == navId ? View.VISIBLE : View.GONE, a.findViewById(BOXES[i]).getVisibility());
        }
    }

    private static void assertActive(TextView chip, boolean active) {
        // A chip counts as active when its text colour is opaque white, 0xFFFFFFFF.
        assertEquals(active, chip.getCurrentTextColor() == 0xFFFFFFFF);
    }

    /** Titles the recommended list's adapter binds, row by row. */
    private static List<String> homeTitles(MainActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvHomeRecommendedJobs);
        TradeAdapter ad = (TradeAdapter) rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < ad.getItemCount(); i++) {
            // A new holder is created and bound for every row, so titles are read even for rows
            // that are off screen. View type 0 is assumed.
            TradeAdapter.TradeViewHolder vh = ad.createViewHolder(rv, 0);
            ad.bindViewHolder(vh, i);
            out.add(vh.tvTitle.getText().toString());
        }
        return out;
    }

    private static List<String> titles(List<TradeItem> items) {
        List<String> out = new ArrayList<>();
        for (TradeItem t : items) out.add(t.title);
        return out;
    }

    private static List<String> byId(String... ids) {
        List<TradeItem> picked = new ArrayList<>();
        for (String id : ids) {
            // Scans every trade for each id in turn. An id with no match adds nothing, and chip's
            // non-empty check catches this only when all ids miss.
            for (TradeItem t : DataRepository.getAllTrades()) if (t.id.equals(id)) picked.add(t);
        }
        return titles(picked);
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        // The walk is preorder: a parent comes before its children, so first() returns the
        // earliest match in tree order.
        out.add(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(views(g.getChildAt(i)));
        }
        return out;
    }

    private static <T extends View> T first(List<View> views, Class<T> type) {
        for (View v : views) if (type.isInstance(v)) return type.cast(v);
        // Throwing fails the test at once when the sheet has no view of the wanted type.
        throw new AssertionError("no " + type.getSimpleName());
    }
}

/*
 * Drives MainActivity under Robolectric through GPS attendance, the alumni directory, the offer
 * letter and the ID card, checking what each one shows, saves and sends. Every test calls
 * TestSupport.skipOnboarding before TestSupport.start. Tests that need a student save a
 * UserSession before starting. Location comes from the shadow LocationManager: the permission is
 * granted, GPS is enabled and fixes are built by fix(). The helpers read list rows by binding them
 * through the list's own adapter.
 */
package in.selrolin.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stub.FirestoreStub;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDocumentsTest {

    @Test
    public void punchWithoutLocationPermissionAsksForItAndRecordsNothing() {
        TestSupport.skipOnboarding();
        MainActivity activity = TestSupport.start();
        // Records the request made at start-up, so assertNotSame below proves the punch made a new
        // request of its own.
        PermissionsRequest atStart = shadowOf(activity).getLastRequestedPermission();

        activity.findViewById(R.id.btnPunchIn).performClick();

        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(atStart, asked);
        // The same code 101 is fed back to onRequestPermissionsResult below, together with the
        // permissions that were asked for.
        assertEquals(101, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // Nothing is recorded before permission is given: the history adapter still holds zero
        // rows.
        assertEquals(0, history(activity).getAdapter().getItemCount());

        // The denial is delivered by calling the callback directly, and the activity answers it
        // with a toast.
        activity.onRequestPermissionsResult(101, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("GPS हाजिरी के लिए लोकेशन परमिशन आवश्यक है", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsPunchInAndOutAreSavedNewestFirstWithTheirFixesAndSentToTheServer() throws Exception {
        // The handle is kept so the test can count the documents the server receives under
        // gpsAttendance.
        FirestoreStub server = TestSupport.server();
        TestSupport.skipOnboarding();
        // The permission is granted before the activity starts, so the punch below records a row
        // instead of asking for permission as in the first test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = TestSupport.start();
        LocationManager lm = activity.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Seeds a last-known fix at 24.03, 84.07 with 8 m accuracy. The refresh click shows it in
        // the live labels with five decimals, as 24.03000.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(24.03, 84.07, 8f));

        activity.findViewById(R.id.btnRefreshGps).performClick();
        assertTrue(text(activity.findViewById(R.id.tvGpsStatus)).contains("Satellite GPS Lock"));
        assertTrue(text(activity.findViewById(R.id.tvLiveCoordinates)).contains("24.03000 | देशांतर: 84.07000"));
        assertTrue(text(activity.findViewById(R.id.tvLiveAccuracy)).contains("±8.0"));
        // Punch-in takes the current fix: 24.03, 84.07, ±8.
        activity.findViewById(R.id.btnPunchIn).performClick();
        assertEquals("✓ आपकी हाजिरी GPS सैटेलाइट द्वारा दर्ज हुई!", ShadowToast.getTextOfLatestToast());

        // The new fix reaches the activity's location listener, and after TestSupport.idle the
        // labels show it. Punch-out then takes 24.04, 84.08, ±12.
        shadowOf(lm).simulateLocation(fix(24.04, 84.08, 12f));
        TestSupport.idle();
        assertTrue(text(activity.findViewById(R.id.tvLiveCoordinates)).contains("24.04000 | देशांतर: 84.08000"));
        assertTrue(text(activity.findViewById(R.id.tvLiveAccuracy)).contains("±12.0"));
        activity.findViewById(R.id.btnPunchOut).performClick();

        // The local rows are checked straight away, but the upload is polled with waitFor.
        assertRows(activity);
        TestSupport.waitFor(() -> server.documents("gpsAttendance").size() == 2);
        // Only the punch-in fix has longitude 84.07, so this shows that the first fix reached the
        // server.
        assertTrue(server.documents("gpsAttendance").toString().contains("84.07"));

        // A fresh activity must list the same two rows in the same order, so attendance outlives
        // the activity that recorded it.
        assertRows(TestSupport.start());
    }

    @Test
    public void studentGpsPunchWaitsForAFixAndClosingTheAppStopsGpsAndSpeech() throws Exception {
        FirestoreStub server = TestSupport.server();
        TestSupport.skipOnboarding();
        // Students punch with their own button, btnStudentGpsPunch, which is tested here.
        loginStudent();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Builds its own controller instead of calling TestSupport.start, so that destroy() can be
        // called at the end.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        LocationManager lm = activity.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is enabled but, unlike the previous test, no last-known location is set, so there is
        // no fix yet.
        activity.findViewById(R.id.btnRefreshGps).performClick();

        // Without a fix the punch saves nothing and only shows a toast starting with the hourglass
        // GPS message.
        activity.findViewById(R.id.btnStudentGpsPunch).performClick();
        RecyclerView rv = history(activity);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("⏳ GPS"));

        // Once a fix arrives, the same button saves one row. It shows four decimals and whole
        // metres: 23.35 becomes 23.3500, and ±20.0 becomes ±20m.
        shadowOf(lm).simulateLocation(fix(23.35, 85.33, 20f));
        TestSupport.idle();
        activity.findViewById(R.id.btnStudentGpsPunch).performClick();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("GPS: 23.3500, 85.3300 (±20m)", text(row(rv, 0).findViewById(R.id.tvAttCoords)));
        assertEquals("उपस्थित ✓", text(row(rv, 0).findViewById(R.id.tvAttStatus)));
        TestSupport.waitFor(() -> server.documents("gpsAttendance").size() == 1);

        // A location listener stays registered while the activity lives. destroy() must remove it
        // and shut down the last TextToSpeech instance.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        app.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void alumniDirectoryFiltersByDistrictBlockAndSearchAndPagesByFive() {
        TestSupport.skipOnboarding();
        MainActivity activity = TestSupport.start();
        // The home alumni banner opens the directory dialog, and idle lets its spinners and list
        // fill.
        activity.findViewById(R.id.btnHomeAlumniBanner).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TestSupport.idle();
        Spinner districts = d.findViewById(R.id.spnAlumniDistrict);
        TextView count = d.findViewById(R.id.tvAlumniCountApp);
        TextView more = d.findViewById(R.id.btnAlumniLoadMoreApp);

        assertEquals(3, districts.getCount()); // all, Garhwa (7), Palamu (5); Latehar (2) has too few
        assertEquals("गढ़वा (Garhwa) • 7 छात्र", districts.getItemAtPosition(1));
        // The list pages by five: of 14 alumni, 5 are shown and 9 are left in the load-more label.
        assertEquals("5 / 14", shown(count));
        assertTrue(text(more).contains("9 बाकी"));
        RecyclerView list = d.findViewById(R.id.rvAlumniList);
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound by hand, so the same holder can later be rebound to
        // position 1 the way recycling would.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        TextView tag = holder.itemView.findViewById(R.id.btnTagReadyAlumni);
        // Tapping the ready tag changes its label for this alumnus.
        tag.performClick();
        assertEquals("✓ तैयार", text(tag));
        adapter.bindViewHolder(holder, 1); // the row recycled for another alumnus is not tagged
        assertEquals("🟢 तैयार है", text(tag));
        // Each load-more adds five, 5 → 10 → 14, and the last page holds only four. At the end the
        // button offers "Show 5", and one more click collapses the list back to 5.
        more.performClick();
        assertEquals("10 / 14", shown(count));
        more.performClick();
        assertEquals("14 / 14", shown(count));
        assertTrue(text(more).contains("Show 5"));
        more.performClick();
        assertEquals("5 / 14", shown(count));

        // Position 1 is Garhwa with 7 alumni. The all-blocks entry then reads 3 rather than 7, so
        // it counts blocks, while Bhavnathpur (3) counts alumni.
        districts.setSelection(1);
        TestSupport.idle();
        Spinner blocks = d.findViewById(R.id.spnAlumniBlock);
        assertEquals("सभी ब्लॉक (3)", blocks.getItemAtPosition(0));
        assertEquals("Bhavnathpur (3)", blocks.getItemAtPosition(1));
        // Changing the district resets to the first page: 5 of Garhwa's 7.
        assertEquals("5 / 7", shown(count));
        blocks.setSelection(1);
        TestSupport.idle();
        // Bhavnathpur's 3 alumni fit on one page, so load-more is hidden.
        assertEquals("3 / 3", shown(count));
        assertEquals(View.GONE, more.getVisibility());

        ((EditText) d.findViewById(R.id.etAlumniSearch)).setText("bablu");
        // The search runs inside the chosen district and block, and "bablu" leaves a single match.
        TestSupport.idle();
        assertEquals("1 / 1", shown(count));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btnCallAlumni).getVisibility()); // "+91 ..." is not 10 digits

        ((EditText) d.findViewById(R.id.etAlumniSearch)).setText("sanjay");
        // For a ten-digit number the WhatsApp button is visible, and call starts a tel: URI with
        // that number.
        TestSupport.idle();
        View card = row(list, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnWaAlumni).getVisibility());
        card.findViewById(R.id.btnCallAlumni).performClick();
        assertEquals("tel:9000000102", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void offerLetterShowsTheSessionAndDownloadsThePdfToDownloads() throws Exception {
        TestSupport.skipOnboarding();
        // The saved session supplies the name, phone and trade shown in the letter.
        loginStudent();
        MainActivity activity = TestSupport.start();
        activity.findViewById(R.id.btnOfferLetter).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("प्रिय Ravi Kumar (9123456780),", text(d.findViewById(R.id.tvOfferRecipient)));
        assertEquals("ट्रेड: TVS बाइक असेंबली", text(d.findViewById(R.id.tvOfferTrade)));
        assertEquals("गुरुकुल केंद्र: कल्याण गुरुकुल रांची", text(d.findViewById(R.id.tvOfferCenter)));

        // Download saves a PDF named after the phone into MediaStore Downloads. It toasts the file
        // name and closes the dialog.
        d.findViewById(R.id.btnDownloadOfferPdf).performClick();
        String name = "SelroLin_JoiningLetter_9123456780.pdf";
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Downloads फोल्डर में सेव हो गया: " + name));
        assertFalse(d.isShowing());
        // "%PDF" is the header that every PDF file begins with.
        assertTrue(readDownload(activity, name).startsWith("%PDF"));

        // The profile's offer-letter button opens the dialog again, and sharing from it launches a
        // WhatsApp send link.
        activity.findViewById(R.id.btnOfferLetterProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShareOfferWa).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://api.whatsapp.com/send?text="));
    }

    @Test
    public void idCardSaveClosesWithItsToastAndShareOpensWhatsApp() {
        TestSupport.skipOnboarding();
        MainActivity activity = TestSupport.start();
        activity.findViewById(R.id.btnDigitalIdCard).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnDownloadIdCardModal).performClick();
        // Saving only shows a toast with the roll number and closes the dialog.
        assertEquals("✅ 3D स्मार्ट छात्र आईडी कार्ड (KG-PLM-2026-884) सेव हो गया!", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());

        // The dialog is opened a second time because saving closed the first one.
        activity.findViewById(R.id.btnDigitalIdCard).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShareIdCardWaModal).performClick();
        // getQueryParameter decodes the text, so the roll number and batch line can be matched as
        // plain text.
        Uri wa = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("api.whatsapp.com", wa.getHost());
        assertTrue(wa.getQueryParameter("text").contains("रोल नं: KG-PLM-2026-884 | बैच: TVS-JH-B14"));
    }

    /**
     * Phone 9123456780 is the number that appears in the offer recipient and in the PDF's file
     * name.
     */
    private static void loginStudent() {
        UserSession.saveSession(TestSupport.context(), UserSession.ROLE_STUDENT, "9123456780", "1234", "Ravi Kumar", "TVS बाइक असेंबली");
    }

    /**
     * Builds a GPS-provider Location with only latitude, longitude and accuracy set.
     */
    private static Location fix(double lat, double lng, float acc) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(acc);
        return l;
    }

    /** Newest first: punch-out at the second fix, punch-in at the first (on the Responses tab). */
    private static void assertRows(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_responses);
        // The tab switch makes the list visible, and idle lets layout run, so getChildCount counts
        // the laid-out rows.
        RecyclerView rv = history(activity);
        TestSupport.idle();
        assertEquals(2, rv.getChildCount());
        assertEquals("प्रस्थान 🚪", text(rv.getChildAt(0).findViewById(R.id.tvAttStatus)));
        assertEquals("GPS: 24.0400, 84.0800 (±12m)", text(rv.getChildAt(0).findViewById(R.id.tvAttCoords)));
        assertEquals("उपस्थित ✓", text(rv.getChildAt(1).findViewById(R.id.tvAttStatus)));
        assertEquals("GPS: 24.0300, 84.0700 (±8m)", text(rv.getChildAt(1).findViewById(R.id.tvAttCoords)));
    }

    private static String readDownload(MainActivity activity, String name) throws Exception {
        Uri downloads = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        long id;
        // Looks up the row id by DISPLAY_NAME, then opens the content by appending that id to the
        // Downloads URI.
        try (Cursor c = activity.getContentResolver().query(downloads, new String[] {MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[] {name}, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(0);
        }
        try (InputStream in = activity.getContentResolver().openInputStream(ContentUris.withAppendedId(downloads, id))) {
            // ISO-8859-1 maps each byte to exactly one char, so binary PDF bytes read without
            // decoding errors.
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    /** A row bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView rv, int position) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Uses the adapter's view type for this position so the right layout is bound. The holder
        // is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The alumni count label without its "students shown" tail: "5 / 14". */
    private static String shown(TextView count) {
        return text(count).replace(" छात्र प्रदर्शित", "");
    }

    private static RecyclerView history(MainActivity activity) {
        return activity.findViewById(R.id.rvAttendanceHistory);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}

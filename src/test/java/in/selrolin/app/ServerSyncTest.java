/*
 * These tests check how MainActivity syncs with a Firestore-style REST stub. They cover login
 * loading a stored student, live config for the ad banner and staff payout slabs, payout and
 * withdraw requests, the aadhaar and payment stages that patch the student's document, and
 * behaviour while the server is down. Documents are seeded with TestSupport.putDocument in the
 * stub's typed-value JSON before the activity starts, and posted values are read back through
 * field. Network work is asynchronous, so tests wait with TestSupport.waitFor on a visible text, a
 * toast or a document count rather than asserting right after a click.
 */
package in.selrolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.FirestoreStub;

@RunWith(RobolectricTestRunner.class)
public class ServerSyncTest {
    private static final String PHONE = "9876543210";
    /**
     * These are the expected stage badge texts for the pipeline and prospect stages, compared
     * verbatim with tvAppStageBadge.
     */
    private static final String BADGE_PIPELINE = "\u0915\u0926\u092e 3: \u20b9500 \u092b\u0940\u0938 \u092a\u0915\u094d\u0915\u0940 \u2713";
    private static final String BADGE_PROSPECT = "\u0915\u0926\u092e 2 \u092a\u0942\u0930\u093e \u2022 \u0905\u092c \u20b9500 \u092b\u0940\u0938";

    @Test
    public void loginSheetSyncsStoredStudentAndRoleChangesDashboard() throws Exception {
        // There is no @Before here: each test starts the server itself and seeds its documents
        // before the first start.
        TestSupport.server();
        // A pipeline candidate is seeded under PHONE with a name and trade, for the login below to
        // pick up.
        putCandidate("c1", PHONE, "pipeline", "\"name\":{\"stringValue\":\"Sunita Kumari\"},\"trade\":{\"stringValue\":\"Sewing Operator\"}");
        TestSupport.skipOnboarding();
        MainActivity a = TestSupport.start();

        // The first attempt uses a 5-digit mobile, so the field shows an error and no session is
        // stored.
        Dialog sheet = login(a, "Typed Name", "12345", "1234", false);
        assertNotNull(((EditText) sheet.findViewById(R.id.etLoginMobile)).getError());
        assertNull(UserSession.getCurrentSession(ctx()));

        ((EditText) sheet.findViewById(R.id.etLoginMobile)).setText(PHONE);
        // The same sheet stays open after the failed attempt, so it is reused with the mobile
        // corrected.
        sheet.findViewById(R.id.btnDoLogin).performClick();
        // The server record replaces the typed name. Its trade becomes the session's extraInfo and
        // its stage the session's activityStage.
        TestSupport.waitFor(() -> "Sunita Kumari".equals(text(a, R.id.tvAppTopName)));
        assertEquals(BADGE_PIPELINE, text(a, R.id.tvAppStageBadge));
        UserSession s = UserSession.getCurrentSession(ctx());
        assertEquals("Sewing Operator", s.extraInfo);
        assertEquals("pipeline", s.activityStage);
        assertEquals("छात्र", text(a, R.id.tvRoleBadgeText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardStudentMetrics).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.cardStaffMetrics).getVisibility());

        // Logging in again as staff switches the role badge and swaps the student metrics card for
        // the staff one.
        login(a, "Sathi", "9000000001", "5678", true);
        assertEquals("स्टाफ", text(a, R.id.tvRoleBadgeText));
        assertEquals("staff", UserSession.getCurrentSession(ctx()).role);
        assertEquals(View.GONE, a.findViewById(R.id.cardStudentMetrics).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.cardStaffMetrics).getVisibility());
    }

    @Test
    public void liveConfigShowsOrHidesAdAndItsSlabsSetStaffRate() throws Exception {
        TestSupport.server();
        // Four students at stage lead are seeded under one staff mobile, and all four count as
        // active.
        for (int i = 0; i < 4; i++) putStudent("s" + i, "9000000001", "lead");
        UserSession.saveSession(ctx(), "staff", "9000000001", "5678", "Sathi", "x");
        TestSupport.skipOnboarding();

        // The config is seeded with the ad switched off, so the banner stays hidden while the
        // stored slabs still apply.
        putConfig(false);
        MainActivity hidden = TestSupport.start();
        // 4 active >= stored min2 3 -> stored rate2 1500 (defaults would give 2000)
        TestSupport.waitFor(() -> "₹6,000".equals(text(hidden, R.id.tvAppStaffNetPayout)));
        assertTrue(text(hidden, R.id.tvAppStaffPayoutSub).startsWith("4 सक्रिय छात्र × ₹1500"));
        assertEquals(View.GONE, hidden.findViewById(R.id.cardAppLiveAdBanner).getVisibility());

        // The same config with the ad active is picked up by a new activity, which fills the
        // banner's title, description and button from it.
        putConfig(true);
        MainActivity shown = TestSupport.start();
        TestSupport.waitFor(() -> shown.findViewById(R.id.cardAppLiveAdBanner).getVisibility() == View.VISIBLE);
        assertEquals("Mega Job Mela", text(shown, R.id.tvAppAdTitle));
        assertEquals("Ranchi, 5 June", text(shown, R.id.tvAppAdDesc));
        assertEquals("Register", text(shown, R.id.btnAppAdCta));
    }

    @Test
    public void staffPayoutCountsDropoutsAndWithdrawPostsRequestOrWarns() throws Exception {
        FirestoreStub stub = TestSupport.server();
        // Six students are seeded and the first is a dropout. Five active at ₹2500 give ₹12,500,
        // and the label notes ₹2500 taken off for the dropout.
        for (int i = 0; i < 6; i++) putStudent("s" + i, "9000000001", i == 0 ? "dropout" : "prospect");
        UserSession.saveSession(ctx(), "staff", "9000000001", "5678", "Sathi", "x");
        TestSupport.skipOnboarding();
        MainActivity a = TestSupport.start();

        TestSupport.waitFor(() -> "₹12,500".equals(text(a, R.id.tvAppStaffNetPayout)));
        assertEquals("5 सक्रिय छात्र × ₹2500 • ₹2500 Dropout कटा", text(a, R.id.tvAppStaffPayoutSub));
        assertEquals("1 Dropout", text(a, R.id.tvAppStaffDropBadge));
        // Withdraw posts one request carrying the amount and both counts as integerValue fields.
        a.findViewById(R.id.btnAppStaffWithdraw).performClick();
        TestSupport.waitFor(() -> stub.documents("staff_payout_requests").size() == 1);
        JSONObject req = stub.documents("staff_payout_requests").get(0).getJSONObject("fields");
        assertEquals("12500", req.getJSONObject("amount").getString("integerValue"));
        assertEquals("5", req.getJSONObject("activeCount").getString("integerValue"));
        assertEquals("1", req.getJSONObject("dropoutCount").getString("integerValue"));

        // A staff mobile with no students gets 0 active, so withdraw warns instead of posting.
        UserSession.saveSession(ctx(), "staff", "9000000002", "5678", "New Sathi", "x");
        MainActivity empty = TestSupport.start();
        TestSupport.waitFor(() -> text(empty, R.id.tvAppStaffPayoutSub).startsWith("0 सक्रिय"));
        empty.findViewById(R.id.btnAppStaffWithdraw).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("⚠️"));
        // The pause gives any stray asynchronous post time to land before the request count is
        // checked again.
        Thread.sleep(300);
        assertEquals(1, stub.documents("staff_payout_requests").size());
    }

    @Test
    public void aadhaarStepPatchesProspectWithCentreByGender() throws Exception {
        FirestoreStub stub = TestSupport.server();
        // field reads documents by index, so these checks assume the stub lists documents in the
        // order they were put.
        putCandidate("m", PHONE, "lead", "");
        putCandidate("f", "9876500000", "lead", "");
        TestSupport.skipOnboarding();

        UserSession.saveSession(ctx(), "student", PHONE, "", "Raju", "x");
        MainActivity male = TestSupport.start();
        // Two digits are rejected. Twelve digits move the student to prospect, with the last four
        // digits stored as aadhaarLast4 and a centre assigned.
        advance(male, "12");
        assertNotNull(((EditText) male.findViewById(R.id.etAppStageInput)).getError());
        advance(male, "123456789012");
        TestSupport.waitFor(() -> "prospect".equals(field(stub, 0, "activityStage")));
        assertEquals("9012", field(stub, 0, "aadhaarLast4"));
        assertEquals("\u092c\u0949\u092f\u091c\u093c \u0917\u0941\u0930\u0941\u0915\u0941\u0932 (Palamu-75)", field(stub, 0, "assignedCenter"));
        assertEquals(BADGE_PROSPECT, text(male, R.id.tvAppStageBadge));

        UserSession.saveSession(ctx(), "student", "9876500000", "", "Rani", "x");
        // The second session is reset to lead so that advance runs the aadhaar step again.
        UserSession.updateStage(ctx(), "lead", null, null, null);
        MainActivity female = TestSupport.start();
        // Choosing female changes the assigned centre and posts gender, and a 4-digit entry is
        // accepted.
        female.findViewById(R.id.btnAppGenderFemale).performClick();
        advance(female, "4321");
        TestSupport.waitFor(() -> "prospect".equals(field(stub, 1, "activityStage")));
        assertEquals("\u092e\u0939\u093f\u0932\u093e \u0917\u0941\u0930\u0941\u0915\u0941\u0932 (Chaibasa-68)", field(stub, 1, "assignedCenter"));
        assertEquals("female", field(stub, 1, "gender"));
    }

    @Test
    public void paymentReceiptNeedsUtrAndScreenshotThenRefreshReachesPipeline() throws Exception {
        FirestoreStub stub = TestSupport.server();
        putCandidate("c1", PHONE, "prospect", "");
        UserSession.saveSession(ctx(), "student", PHONE, "9012", "Raju", "x");
        UserSession.updateStage(ctx(), "prospect", null, null, null);
        TestSupport.skipOnboarding();
        MainActivity a = TestSupport.start();

        // An empty UTR is refused on the field. A UTR without a screenshot only raises a toast and
        // leaves the document without paymentUtr.
        advance(a, "");
        assertNotNull(((EditText) a.findViewById(R.id.etAppStageInput)).getError());
        advance(a, "UTR123456");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u0915\u0943\u092a\u092f\u093e"));
        assertFalse(stub.documents("gurkul_applications").get(0).getJSONObject("fields").has("paymentUtr"));

        pickScreenshot(a);
        advance(a, "UTR123456");
        // With a screenshot picked, the UTR is posted with approval pending and the image as a
        // JPEG data URL.
        TestSupport.waitFor(() -> "UTR123456".equals(field(stub, 0, "paymentUtr")));
        assertEquals("pending", field(stub, 0, "paymentApprovalStatus"));
        String shot = field(stub, 0, "paymentScreenshot");
        assertTrue(shot.startsWith("data:image/jpeg;base64,"));
        // substring(23) removes the 23-character "data:image/jpeg;base64," prefix. The decoded
        // image keeps the 8-pixel width of the PNG made by png().
        assertEquals(8, ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(shot.substring(23)))).getWidth());

        // Once the server record says pipeline, the stage button acts as a refresh and the badge
        // follows the server.
        putCandidate("c1", PHONE, "pipeline", "");
        a.findViewById(R.id.btnAppStageAdvance).performClick(); // Refresh
        TestSupport.waitFor(() -> BADGE_PIPELINE.equals(text(a, R.id.tvAppStageBadge)));
    }

    @Test
    public void withTheServerDownNothingIsShownAsSentAndSavedLeadsGoOutOnSync() throws Exception {
        TestSupport.server();
        for (int i = 0; i < 2; i++) putStudent("s" + i, "9000000001", "prospect");
        UserSession.saveSession(ctx(), "staff", "9000000001", "5678", "Sathi", "x");
        TestSupport.skipOnboarding();
        MainActivity staff = TestSupport.start();
        // Two prospect students give ₹4,000 before the server is taken down.
        TestSupport.waitFor(() -> "₹4,000".equals(text(staff, R.id.tvAppStaffNetPayout)));
        // From here requests fail, so withdraw must warn instead of reporting a request as sent.
        TestSupport.serverDown();
        staff.findViewById(R.id.btnAppStaffWithdraw).performClick();
        TestSupport.waitFor(() -> latestToast().startsWith("⚠️ पेआउट अनुरोध सर्वर तक नहीं पहुंचा"));

        UserSession.saveSession(ctx(), "student", PHONE, "9012", "Raju", "x");
        UserSession.updateStage(ctx(), "prospect", null, null, null);
        MainActivity student = TestSupport.start();
        pickScreenshot(student);
        advance(student, "UTR123456");
        TestSupport.waitFor(() -> latestToast().startsWith("⚠️ रसीद सर्वर तक नहीं पहुंची"));
        // A failed receipt leaves paymentApprovalStatus empty and keeps the screenshot button
        // visible, so the step can be retried.
        assertEquals("", UserSession.getCurrentSession(ctx()).paymentApprovalStatus);
        assertEquals(View.VISIBLE, student.findViewById(R.id.btnPickPaymentScreenshot).getVisibility());

        ((EditText) student.findViewById(R.id.etAppRefName)).setText("Mohan Lal");
        ((EditText) student.findViewById(R.id.etAppRefPhone)).setText("9123456780");
        // A lead added while the server is down is kept locally, and the first sync reports 1
        // record still waiting.
        student.findViewById(R.id.btnAppAddReferral).performClick();
        syncNow(student);
        TestSupport.waitFor(() -> latestToast().startsWith("⚠️ 1 रिकॉर्ड"));
        // A fresh stub starts with an empty gurkul_applications collection, so the single document
        // after syncing must be the lead.
        FirestoreStub stub = TestSupport.server();
        syncNow(student);
        TestSupport.waitFor(() -> latestToast().startsWith("✓ सभी ऑफलाइन रिकॉर्ड"));
        assertEquals("Mohan Lal", stub.documents("gurkul_applications").get(0).getJSONObject("fields").getJSONObject("name").getString("stringValue"));
        int toasts = ShadowToast.shownToastCount();
        syncNow(student); // a lead that reached the server is not sent again
        // Waiting for a new toast ensures the third sync has finished before the count is checked.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(1, stub.documents("gurkul_applications").size());
    }

    private static Context ctx() { return TestSupport.context(); }

    private static String latestToast() { return String.valueOf(ShadowToast.getTextOfLatestToast()); }

    /** Presses the offline sync dialog's sync button. */
    private static void syncNow(Activity a) {
        // The dialog's positive button starts the sync, and its outcome arrives later as a toast.
        a.findViewById(R.id.btnOfflineSyncApp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Picks a screenshot through the chooser the app starts with request code 303. */
    private static void pickScreenshot(Activity a) throws Exception {
        a.findViewById(R.id.btnPickPaymentScreenshot).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // The app wraps an ACTION_GET_CONTENT intent in a chooser under request code 303, and the
        // result returns the temporary PNG as a file URI.
        assertEquals(303, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void advance(Activity a, String input) {
        ((EditText) a.findViewById(R.id.etAppStageInput)).setText(input);
        a.findViewById(R.id.btnAppStageAdvance).performClick();
    }

    /** Opens the login sheet from the role badge, fills it and presses login. */
    private static Dialog login(Activity a, String name, String mobile, String aadhaar, boolean staff) {
        a.findViewById(R.id.btnRoleBadge).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etLoginName)).setText(name);
        ((EditText) d.findViewById(R.id.etLoginMobile)).setText(mobile);
        ((EditText) d.findViewById(R.id.etLoginAadhaar)).setText(aadhaar);
        // The role radio button is pressed after the fields are filled, and this sheet is returned
        // so callers can check field errors.
        d.findViewById(staff ? R.id.rbStaff : R.id.rbStudent).performClick();
        d.findViewById(R.id.btnDoLogin).performClick();
        return d;
    }

    private static String field(FirestoreStub stub, int i, String key) {
        List<JSONObject> docs = stub.documents("gurkul_applications");
        // A missing fields object or key gives null rather than an exception, which lets waitFor
        // keep polling.
        JSONObject f = docs.get(i).optJSONObject("fields");
        JSONObject v = f == null ? null : f.optJSONObject(key);
        return v == null ? null : v.optString("stringValue");
    }

    private static String s(String key, String value) {
        // This builds one typed string field in the stub's JSON form.
        return "\"" + key + "\":{\"stringValue\":\"" + value + "\"}";
    }

    private static void putCandidate(String id, String phone, String stage, String extra) throws Exception {
        // The extra text is spliced in as further raw fields after a comma, and an empty extra
        // adds nothing.
        TestSupport.putDocument("gurkul_applications/" + id,
                "{" + s("phone", phone) + "," + s("activityStage", stage) + (extra.isEmpty() ? "" : "," + extra) + "}");
    }

    private static void putStudent(String id, String staffPhone, String stage) throws Exception {
        TestSupport.putDocument("gurkul_applications/" + id, "{" + s("staffPhone", staffPhone) + "," + s("activityStage", stage) + "}");
    }

    private static void putConfig(boolean adActive) throws Exception {
        // This piece closes a key and opens its integerValue, giving payout slabs of rate1 1000,
        // min2 3, rate2 1500, min3 20 and rate3 4000.
        String i = "\":{\"integerValue\":\"";
        TestSupport.putDocument("app_config/global", "{\"adConfig\":{\"mapValue\":{\"fields\":{\"active\":{\"booleanValue\":" + adActive
                + "}," + s("title", "Mega Job Mela") + "," + s("desc", "Ranchi, 5 June") + "," + s("ctaText", "Register")
                + "}}},\"sathiPayoutConfig\":{\"mapValue\":{\"fields\":{\"rate1" + i + "1000\"},\"min2" + i + "3\"},\"rate2" + i
                + "1500\"},\"min3" + i + "20\"},\"rate3" + i + "4000\"}}}}}");
    }

    private static File png() throws Exception {
        File f = File.createTempFile("shot", ".png");
        // The temporary file is removed when the JVM exits, and it holds a blank 8 by 8 RGB image.
        f.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }
}

/*
 * These tests check friend referrals, the seekho quiz, the staff tools and the workspace share
 * dialogs on MainActivity, with a FirestoreStub running and onboarding skipped. A session is
 * written straight through UserSession before TestSupport.start, so the dashboard opens already
 * signed in with that role. Dialogs are driven through ShadowDialog.getLatestDialog and press,
 * which idles after each click. Outgoing intents are taken from the activity shadow, and
 * whatsAppText checks the share link and returns its text parameter.
 */
package in.selrolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stub.FirestoreStub;

@RunWith(RobolectricTestRunner.class)
public class ReferralToolsTest {
    /**
     * This mobile is both the logged-in student's session mobile and the referrer the saved lead
     * must point back to.
     */
    private static final String STUDENT = "9876500001";
    private FirestoreStub stub;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test keeps the posted-document counts below starting from zero.
        stub = TestSupport.server();
        TestSupport.skipOnboarding();
    }

    @Test
    public void friendReferralIsCheckedSavedSentAndListedForItsStudentOnly() throws Exception {
        // For a student the last argument is the trade, which the CV test later expects to find in
        // the CV text.
        login(UserSession.ROLE_STUDENT, STUDENT, "Asha Devi", "Welding");
        MainActivity a = TestSupport.start();
        EditText name = a.findViewById(R.id.etAppRefName);
        EditText phone = a.findViewById(R.id.etAppRefPhone);
        View add = a.findViewById(R.id.btnAppAddReferral);
        TextView leads = a.findViewById(R.id.tvAppRefLeadsList);

        // With the name left blank, the name field gets the error even though the phone is valid.
        phone.setText("9123456780");
        add.performClick();
        assertNotNull(name.getError());
        name.setText("Mohan Lal");
        // A 5-digit phone is rejected too, and neither failure stores a registration.
        phone.setText("91234");
        add.performClick();
        assertNotNull(phone.getError());
        assertTrue(DataRepository.getSavedRegistrations(a).isEmpty());

        phone.setText("9123456780");
        add.performClick();
        List<CandidateRecord> saved = DataRepository.getSavedRegistrations(a);
        assertEquals(1, saved.size());
        assertEquals("Mohan Lal", saved.get(0).name);
        // A referral record stores the referring student's mobile in its fatherName field with
        // status lead, and both inputs are cleared after success.
        assertEquals(STUDENT, saved.get(0).fatherName);
        assertEquals("lead", saved.get(0).status);
        assertEquals("", name.getText().toString());
        assertEquals("", phone.getText().toString());
        assertTrue(leads.getText().toString().contains("Mohan Lal"));
        assertTrue(leads.getText().toString().contains("9123456780"));
        // The post is asynchronous, and its referralPhone field carries the referring student's
        // mobile.
        TestSupport.waitFor(() -> stub.documents("gurkul_applications").size() == 1);
        JSONObject f = stub.documents("gurkul_applications").get(0).getJSONObject("fields");
        assertEquals("9123456780", f.getJSONObject("phone").getString("stringValue"));
        assertEquals(STUDENT, f.getJSONObject("referralPhone").getString("stringValue"));

        // Another student logs in through the login sheet: the first one's lead is not listed.
        a.findViewById(R.id.btnProfileSwitchLogin).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.etLoginName)).setText("Ravi Kumar");
        ((EditText) sheet.findViewById(R.id.etLoginMobile)).setText("9876500002");
        ((EditText) sheet.findViewById(R.id.etLoginAadhaar)).setText("1234");
        // After a different student logs in, the leads list is rebuilt for the new mobile, so a
        // lead stored under the first student's mobile drops out of it.
        sheet.findViewById(R.id.rbStudent).performClick();
        sheet.findViewById(R.id.btnDoLogin).performClick();
        TestSupport.idle();
        assertFalse(leads.getText().toString().contains("Mohan Lal"));
    }

    @Test
    public void seekhoQuizSetsBadgeAndSpeaksAndApplyOpensFormWithTradeFour() {
        MainActivity a = TestSupport.start();
        a.findViewById(R.id.btnStartInterviewQuiz).performClick();
        // The quiz dialog's positive button sets the certified badge and speaks a line through
        // TextToSpeech.
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(((TextView) a.findViewById(R.id.tvQuizBadgeStatusApp)).getText().toString().contains("Interview Ready Certified"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).getLastSpokenText().contains("इंटरव्यू रेडी"));

        a.findViewById(R.id.btnApplyGurukulVideo1).performClick();
        Spinner trade = ShadowDialog.getLatestDialog().findViewById(R.id.spnTrade);
        // The seekho apply button preselects position 3, which must be domestic trade 3, the same
        // trade JobsAdmissionTest checks.
        assertEquals(3, trade.getSelectedItemPosition());
        assertTrue(trade.getSelectedItem().toString().contains(DataRepository.getDomesticTrades().get(3).title));
    }

    @Test
    public void staffToolsShowTiersClaimsVerifyAndDialHelpline() {
        // A staff session unlocks the calculator, fuel claim, selfie and tele-class tools used
        // below.
        login(UserSession.ROLE_STAFF, "9876500009", "Sathi", "Palamu");
        MainActivity a = TestSupport.start();

        a.findViewById(R.id.btnAppEarningCalc).performClick();
        AlertDialog calc = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter tiers = calc.getListView().getAdapter();
        // The calculator lists 4 earning tiers, and tier 1 mentions 16,500. Its positive button
        // opens the admission form.
        assertEquals(4, tiers.getCount());
        assertTrue(tiers.getItem(1).toString().contains("16,500"));
        press(calc, AlertDialog.BUTTON_POSITIVE);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmitAdmission));

        a.findViewById(R.id.btnAppFuelClaim).performClick();
        Dialog fuel = ShadowDialog.getLatestDialog();
        assertTrue(fuel.isShowing());
        // Confirming the fuel claim raises a toast that quotes ₹200.
        press(fuel, AlertDialog.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("₹200"));

        a.findViewById(R.id.btnAppSelfieVerify).performClick();
        // Selfie verification is checked only through its toast.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("सेल्फी"));

        a.findViewById(R.id.btnAppTeleClass).performClick();
        // The tele-class dialog's neutral button dials the same helpline number as the job
        // details.
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEUTRAL);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000000", dial.getDataString());
    }

    @Test
    public void workspaceDialogsShowSessionDetailsAndShare() {
        login(UserSession.ROLE_STUDENT, STUDENT, "Asha Devi", "Welding");
        // The centre passed here must show up in the CV. The two attendance records saved before
        // start should show as a count of 2 in the offline sync dialog.
        UserSession.updateStage(TestSupport.context(), UserSession.STAGE_PROSPECT, null, "Centre Chaibasa", null);
        DataRepository.saveAttendanceRecord(TestSupport.context(), new AttendanceRecord("01-01-2026", "09:00", 23.1, 85.3, 5f, "ok", "PUNCH_IN"));
        DataRepository.saveAttendanceRecord(TestSupport.context(), new AttendanceRecord("01-01-2026", "18:00", 23.1, 85.3, 5f, "ok", "PUNCH_OUT"));
        MainActivity a = TestSupport.start();

        a.findViewById(R.id.btnParentTrustPortal).performClick();
        String parent = message(ShadowDialog.getLatestDialog());
        assertTrue(parent.contains("Asha Devi") && parent.contains(STUDENT));

        a.findViewById(R.id.btnSmartCvBuilder).performClick();
        Dialog cvDialog = ShadowDialog.getLatestDialog();
        String cv = message(cvDialog);
        // Passing the expected string as the message makes a failure name the part missing from
        // the CV.
        for (String s : new String[] {"Asha Devi", STUDENT, "Welding", "Centre Chaibasa"}) assertTrue(s, cv.contains(s));
        press(cvDialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button shares exactly the CV text shown in the dialog.
        assertEquals(cv, whatsAppText(a));

        // A typed name is shared in asterisks. A whitespace-only entry is treated as empty and
        // replaced by a fixed honorific.
        assertTrue(mukhiya(a, "Ram Prasad").contains("*Ram Prasad*"));
        assertTrue(mukhiya(a, "  ").contains("*माननीय ग्राम प्रधान जी*"));

        a.findViewById(R.id.btnOfflineSyncApp).performClick();
        assertTrue(message(ShadowDialog.getLatestDialog()).contains(": 2\n"));
    }

    private static void login(String role, String mobile, String name, String extra) {
        // All sessions here use the same 4-digit aadhaar value, and only role, mobile, name and
        // extra vary.
        UserSession.saveSession(TestSupport.context(), role, mobile, "4321", name, extra);
    }

    private static String mukhiya(MainActivity a, String typed) {
        a.findViewById(R.id.btnMukhiyaCertApp).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The certificate dialog's input has no id to look it up by, so the first EditText in its
        // window is found by walking the views.
        findEditText(d.getWindow().getDecorView()).setText(typed);
        press(d, AlertDialog.BUTTON_POSITIVE);
        return whatsAppText(a);
    }

    private static String whatsAppText(MainActivity a) {
        // getNextStartedActivity consumes the intent, so each share must be read exactly once, in
        // the order the shares happen.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        Uri uri = i.getData();
        assertEquals("api.whatsapp.com", uri.getHost());
        return uri.getQueryParameter("text");
    }

    private static EditText findEditText(View v) {
        // The search is depth-first in child order and returns the first EditText it meets, or
        // null if there is none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEditText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static String message(Dialog d) {
        // android.R.id.message is the view that holds an AlertDialog's message text.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        // Idling after the click lets dialogs, toasts and intents posted by the button handler
        // appear before the caller checks them.
        TestSupport.idle();
    }
}

/*
 * These tests drive MainActivity under Robolectric against a FirestoreStub server. They cover the
 * jobs list with its search box and filter buttons, voice search with its keyword fallback, the
 * trade cards' detail and speak buttons, and the admission form through to its slip. setUp starts
 * a fresh stub and skips onboarding, and then each test launches its own activity with
 * TestSupport.start. Expected rows come from DataRepository by trade id through titles, and
 * shownJobs reads back what the RecyclerView actually binds. A filter is therefore checked by
 * comparing the two title lists in order.
 */
package in.selrolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stub.FirestoreStub;

/** J7-J10: jobs search and filters, voice search, job cards, admission form and slip. */
@RunWith(RobolectricTestRunner.class)
public class JobsAdmissionTest {

    /**
     * Each test assigns this before it calls a helper, because filter, jobsCount, shownJobs and
     * card all read views from it.
     */
    private MainActivity activity;
    private FirestoreStub stub;

    @Before
    public void setUp() throws Exception {
        // The stub must be running before any activity starts, because the admission test later
        // reads the documents the app posted to it.
        stub = TestSupport.server();
        // This runs before every start call so that each new activity opens without the onboarding
        // flow.
        TestSupport.skipOnboarding();
    }

    @Test
    public void searchAndFilterButtonsShowTheTradesTheRulesPick() {
        activity = TestSupport.start();
        EditText search = activity.findViewById(R.id.etJobsSearch);
        // The query is upper-case, but the count label echoes it lower-cased, so matching and the
        // label both work on the lower-cased text.
        search.setText("TVS");
        assertEquals(titles("tvs_bike"), shownJobs());
        assertEquals("✓ 1 नौकरियाँ उपलब्ध • खोज परिणाम: \"tvs\"", jobsCount());
        // An empty query removes the search filter and brings back all 15 trades.
        search.setText("");
        assertEquals(15, shownJobs().size());

        // Expected ids are listed in the order the list shows them, and the label count comes from
        // ids.length, so this call expects 4 rows.
        filter(R.id.btnFilterNearby, "लोकल झारखंड जॉब्स (20-50 KM)", "electrician", "job_flipkart_del", "job_logix_del", "girl_sewing");
        // Filters overlap. job_logix_del is both nearby and high paying, and construction appears
        // here and again under newly posted.
        filter(R.id.btnFilterHighPaying, "उच्च वेतन नौकरियाँ (₹25,000+)", "construction", "job_logix_del", "welder",
                "dubai_tiles", "dubai_shuttering", "dubai_maint", "dubai_welder");
        filter(R.id.btnFilterNewlyPosted, "आज की नई भर्तियाँ", "tvs_bike", "construction", "electrician", "job_flipkart_del");
        filter(R.id.btnFilterDubai, "दुबई व गल्फ ओवरसीज (फ्री वीज़ा)", "dubai_tiles", "dubai_shuttering", "dubai_maint", "dubai_welder");
        // All clears the active filter and restores all 15 rows with its own label, whatever
        // filter was chosen before.
        activity.findViewById(R.id.btnFilterAll).performClick();
        assertEquals(15, shownJobs().size());
        assertEquals("✓ 15 नौकरियाँ उपलब्ध • सभी श्रेणियाँ (All)", jobsCount());
    }

    @Test
    public void voiceSearchResultFiltersJobsAndKeywordDialogStandsInWhenRecognizerCannotStart() {
        activity = TestSupport.start();
        // The voice button starts the speech recognizer for a result with request code 202, and
        // the recognizer's answer is fed back through receiveResult.
        activity.findViewById(R.id.btnVoiceSearchHome).performClick();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.getAction());
        assertEquals(202, started.requestCode);
        // The recognizer reports a list of candidates, and only one entry is supplied here.
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("TVS")));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        // Idling lets the work posted by the result handler run before the container, the search
        // box and the toast are checked.
        TestSupport.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerJobs).getVisibility());
        assertEquals("TVS", ((EditText) activity.findViewById(R.id.etJobsSearch)).getText().toString());
        assertEquals(titles("tvs_bike"), shownJobs());
        assertEquals("🎤 खोजा गया: TVS", ShadowToast.getTextOfLatestToast());

        // No recognizer installed: startActivityForResult throws, the keyword list appears
        activity = TestSupport.start();
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so
        // starting the recognizer fails and the app shows its keyword list instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnVoiceSearchJobs).performClick();
        AlertDialog keywords = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 4 of the keyword list is chosen. The keyword is written into the search box and
        // matches two trades.
        keywords.getListView().performItemClick(null, 4, 4); // "वेल्डर"
        TestSupport.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerJobs).getVisibility());
        assertEquals("वेल्डर", ((EditText) activity.findViewById(R.id.etJobsSearch)).getText().toString());
        assertEquals(titles("welder", "dubai_welder"), shownJobs());
    }

    @Test
    public void jobCardApplyOpensDetailsThenDialerAndFormAndSpeakReadsTheTrade() {
        activity = TestSupport.start();
        // Index 1 of getDubaiTrades is expected on card 1 of the home Dubai list, so that list
        // binds trades in repository order.
        TradeItem dubai = DataRepository.getDubaiTrades().get(1);
        card(R.id.rvHomeDubaiJobs, 1).findViewById(R.id.btnApplyTrade).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals(dubai.title, text(details, R.id.tvDetailTitle));
        assertTrue(text(details, R.id.tvDetailPerks).contains("फ्री वर्क वीज़ा + फ्लाइट टिकट"));
        // Calling HR fires ACTION_DIAL to the helpline number and leaves the details dialog open,
        // which the apply-now click below relies on.
        details.findViewById(R.id.btnDetailCallHR).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:9000000000", dial.getAction() + " " + dial.getDataString());
        // Apply now closes the details dialog and opens the admission form with the card's trade
        // already chosen in the trade spinner.
        details.findViewById(R.id.btnDetailApplyNow).performClick();
        assertFalse(details.isShowing());
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(((Spinner) form.findViewById(R.id.spnTrade)).getSelectedItem().toString().contains(dubai.title));

        // Domestic trade 2 is expected on card 2 of the recommended list, again following
        // repository order.
        TradeItem local = DataRepository.getDomesticTrades().get(2);
        card(R.id.rvHomeRecommendedJobs, 2).findViewById(R.id.btnApplyTrade).performClick();
        details = ShadowDialog.getLatestDialog();
        assertEquals(local.title, text(details, R.id.tvDetailTitle));
        assertTrue(text(details, R.id.tvDetailPerks).contains("पक्की नौकरी गारंटी (TVS / L&T / Tata)"));

        // The speak button hands the trade title to TextToSpeech and reports it in a toast. The
        // shadow records the last text spoken.
        card(R.id.rvHomeRecommendedJobs, 2).findViewById(R.id.btnSpeakTrade).performClick();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(shadowOf(tts).getLastSpokenText().contains(local.title));
        assertEquals("🔊 हिंदी ऑडियो गाइड चालू: " + local.title, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void admissionFormFillsSpinnersValidatesSavesPostsAndOpensSlipToShare() throws Exception {
        // The saved session prefills the form: its name and mobile fill the name and phone fields,
        // and the mobile also fills the WhatsApp field.
        UserSession.saveSession(TestSupport.context(), "student", "9876543210", "4321", "Ravi Kumar", "Palamu");
        activity = TestSupport.start();
        activity.findViewById(R.id.btnStaffNewReg).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.etCandidateName);
        EditText phone = form.findViewById(R.id.etCandidatePhone);
        assertEquals("Ravi Kumar", name.getText().toString());
        assertEquals("9876543210", phone.getText().toString());
        assertEquals("9876543210", ((EditText) form.findViewById(R.id.etCandidateWa)).getText().toString());

        Spinner district = form.findViewById(R.id.spnDistrict);
        // The block spinner is refilled from getBlocksForDistrict once the district selection
        // listener has run, which is why the test idles before reading it.
        district.setSelection(19);
        TestSupport.idle();
        String dist = district.getSelectedItem().toString();
        assertEquals(Arrays.asList(DataRepository.getBlocksForDistrict(dist)), items(form.findViewById(R.id.spnBlock)));

        Spinner trade = form.findViewById(R.id.spnTrade);
        // Choosing female refills the trade spinner with getTradesForGender("female") in the same
        // order. Each entry only contains the title, so contains is used.
        form.findViewById(R.id.rbGenderFemale).performClick();
        TestSupport.idle();
        List<TradeItem> female = DataRepository.getTradesForGender("female");
        assertEquals(female.size(), trade.getCount());
        for (int i = 0; i < female.size(); i++) assertTrue(trade.getItemAtPosition(i).toString().contains(female.get(i).title));
        int sewing = 2; // girl_sewing after the two job_ trades
        // This guards the hard-coded index, so the test fails plainly if the female trade list is
        // ever reordered.
        assertEquals("girl_sewing", female.get(sewing).id);
        // Selecting a trade puts the gurukul suggestion for that trade and gender into the banner,
        // after a prefix.
        trade.setSelection(sewing);
        TestSupport.idle();
        assertEquals("🏫 " + DataRepository.getGurukulSuggestionForTrade(female.get(sewing).title, "female"),
                text(form, R.id.tvAutoGurukulFormBanner));

        // The name is checked first. The phone needs exactly 10 digits, so "98765" with 5 digits
        // is rejected, and neither failure saves a record.
        name.setText("");
        form.findViewById(R.id.btnSubmitAdmission).performClick();
        assertEquals("कृपया नाम दर्ज करें", String.valueOf(name.getError()));
        name.setText("Sita Devi");
        phone.setText("98765");
        form.findViewById(R.id.btnSubmitAdmission).performClick();
        assertEquals("कृपया वैध 10 अंकों का मोबाइल नंबर दर्ज करें", String.valueOf(phone.getError()));
        assertTrue(DataRepository.getSavedRegistrations(activity).isEmpty());

        phone.setText("9123456780");
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to one that is 5:30 ahead of UTC before submitting. A local time
        // mislabelled as UTC would then be 5.5 hours off and fail the 2-minute window below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // the stored time must still be UTC
        form.findViewById(R.id.btnSubmitAdmission).performClick();
        // The local registration is saved before the click returns, but the server post is
        // asynchronous, hence the waitFor below.
        List<CandidateRecord> saved = DataRepository.getSavedRegistrations(activity);
        assertEquals(1, saved.size());
        CandidateRecord rec = saved.get(0);
        assertEquals(female.get(sewing).title, rec.tradeTitle);
        assertFalse(form.isShowing());
        TestSupport.waitFor(() -> stub.documents("gurkul_applications").size() == 1);
        // The zone is restored only after the post has landed, so the timestamp was produced under
        // the shifted zone.
        TimeZone.setDefault(zone);
        JSONObject fields = stub.documents("gurkul_applications").get(0).getJSONObject("fields");
        Instant applied = Instant.parse(fields.getJSONObject("appliedAt").getString("stringValue"));
        assertTrue(Duration.between(applied, Instant.now()).abs().toMinutes() < 2);
        // The local regId is posted as appId, which links the stored record to its server
        // document.
        assertEquals(rec.regId, fields.getJSONObject("appId").getString("stringValue"));
        assertEquals(rec.tradeTitle, fields.getJSONObject("trade").getString("stringValue"));

        Dialog slip = ShadowDialog.getLatestDialog();
        assertEquals(rec.regId, text(slip, R.id.tvSlipRegId));
        // Each slip row carries a label before its value, so rows are matched with endsWith
        // against the submitted values and the district chosen above.
        int[] rows = {R.id.tvSlipName, R.id.tvSlipPhone, R.id.tvSlipTrade, R.id.tvSlipDistrict, R.id.tvSlipDate};
        String[] values = {"Sita Devi", "9123456780", rec.tradeTitle, dist, rec.registrationDate};
        for (int i = 0; i < rows.length; i++) assertTrue(text(slip, rows[i]).endsWith(values[i]));
        // Sharing opens an api.whatsapp.com send link whose text parameter carries the slip's id,
        // name, phone and trade.
        slip.findViewById(R.id.btnShareSlipWa).performClick();
        Uri wa = shadowOf(activity).getNextStartedActivity().getData();
        assertTrue(wa.toString().startsWith("https://api.whatsapp.com/send?text="));
        String msg = wa.getQueryParameter("text");
        assertTrue(msg.contains(rec.regId) && msg.contains("Sita Devi") && msg.contains("9123456780") && msg.contains(rec.tradeTitle));
    }

    @Test
    public void seekhoApplyAndEarningCalculatorOpenTheForm() {
        activity = TestSupport.start();
        // The seekho video's apply button opens the form with domestic trade 3 chosen.
        activity.findViewById(R.id.btnApplyGurukulVideo1).performClick();
        Dialog seekho = ShadowDialog.getLatestDialog();
        Spinner trade = seekho.findViewById(R.id.spnTrade);
        assertTrue(trade.getSelectedItem().toString().contains(DataRepository.getDomesticTrades().get(3).title));
        // Dismissing this form lets the check below tell the calculator's form apart from it.
        seekho.dismiss();

        activity.findViewById(R.id.btnAppEarningCalc).performClick();
        AlertDialog calc = (AlertDialog) ShadowDialog.getLatestDialog();
        // The calculator's positive button opens a new admission form, which must differ from both
        // earlier dialogs and be showing.
        calc.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form != calc && form != seekho && form.isShowing());
        assertNotNull(form.findViewById(R.id.btnSubmitAdmission));
    }

    /** Presses a filter button; the list shows the given trades and the count label names the filter. */
    private void filter(int buttonId, String label, String... ids) {
        // The click only applies the filter. shownJobs switches to the Jobs tab itself before
        // reading rows.
        activity.findViewById(buttonId).performClick();
        assertEquals(titles(ids), shownJobs());
        assertEquals("✓ " + ids.length + " नौकरियाँ उपलब्ध • " + label, jobsCount());
    }

    private String jobsCount() {
        return ((TextView) activity.findViewById(R.id.tvJobsCount)).getText().toString();
    }

    /** Titles of the rows the jobs list shows (after switching to the Jobs tab so it lays out). */
    private List<String> shownJobs() {
        // Pressing the jobs pill on every call switches to the Jobs tab and lets the RecyclerView
        // lay out, so that view holders exist for card.
        activity.findViewById(R.id.btnSearchJobsPill).performClick();
        TestSupport.idle();
        List<String> out = new ArrayList<>();
        // Every adapter position is read, so every row must have a laid-out holder, or card
        // throws.
        for (int i = 0; i < ((RecyclerView) activity.findViewById(R.id.rvAllJobsList)).getAdapter().getItemCount(); i++) {
            out.add(((TextView) card(R.id.rvAllJobsList, i).findViewById(R.id.tvTradeTitle)).getText().toString());
        }
        return out;
    }

    private View card(int listId, int position) {
        // findViewHolderForAdapterPosition returns null for a position without a bound holder, so
        // an off-screen row fails here with a NullPointerException.
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Titles of the given trade ids, from DataRepository. */
    private static List<String> titles(String... ids) {
        List<String> out = new ArrayList<>();
        // The output follows the order of the ids argument, not the repository. An unknown id adds
        // nothing, and duplicate repository ids would add the title twice.
        for (String id : ids) for (TradeItem t : DataRepository.getAllTrades()) if (t.id.equals(id)) out.add(t.title);
        return out;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        // Spinner items are read through toString so they can be compared with the plain string
        // array from DataRepository.
        for (int i = 0; i < s.getCount(); i++) out.add(s.getItemAtPosition(i).toString());
        return out;
    }
}

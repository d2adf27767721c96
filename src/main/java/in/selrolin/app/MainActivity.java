/*
 * Runs the app's single screen, which holds five scroll containers (Home, Jobs, Responses, Seekho,
 * Profile); switchToTab makes one visible, driven by the bottom bar and several shortcut buttons.
 * onCreate loads the stored session and then wires views, lists, navigation, GPS and search, in
 * that order, because each step uses views or adapters that the step before it created.
 * currentSession is a snapshot of UserSession: every handler that changes the stage or role writes
 * through UserSession, reads it back into this field and then redraws the dashboard or roadmap.
 * The job and home lists are edited in place and their adapters notified. The staff payout
 * counters come from a remote fetch that uses slab values from the live config. Results from other
 * activities and from permission prompts come back through the request-code constants.
 */
package in.selrolin.app;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.graphics.pdf.PdfDocument;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.json.JSONObject;

/**
 * Main controller for the Home, Jobs, Responses, Seekho and Profile tabs,
 * GPS attendance and the role-based dashboard.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    // Helpline and request codes
    public static final String HELPLINE_PHONE = "9000000000";
    /**
     * Request code shared by setupGpsLocation and recordAttendance; onRequestPermissionsResult
     * only reacts when it sees this value.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 101;
    /**
     * Request code for the payment-screenshot picker started from the receipt step of the roadmap;
     * onActivityResult matches it and stores the picked image URI in selectedPayShotUri.
     */
    private static final int REQ_PICK_PAYMENT_SHOT = 303;
    /**
     * Request code for the speech recognizer started by startHindiVoiceSearch; the voice branch of
     * onActivityResult matches it and feeds the first recognized phrase into the jobs search.
     */
    private static final int REQ_VOICE_SEARCH = 202;
    /**
     * Chat link for the top WhatsApp button. The greeting is passed through Uri.encode so that
     * spaces and Devanagari text stay valid inside the text= query parameter.
     */
    public static final String WHATSAPP_URL = "https://wa.me/919000000000?text="
            + Uri.encode("\u0928\u092e\u0938\u094d\u0924\u0947 \u0915\u093e\u092e \u0927\u0902\u0927\u093e (Job Hai Partner), \u092e\u0941\u091d\u0947 \u0928\u094c\u0915\u0930\u0940 \u0914\u0930 \u091f\u094d\u0930\u0947\u0928\u093f\u0902\u0917 \u0915\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u091a\u093e\u0939\u093f\u090f\u0964");
    /**
     * District labels shown in both the onboarding spinner and the admission form spinner. The
     * admission form's block listener indexes this array by spinner position, so that spinner's
     * adapter must be built from this exact array in this order. The chosen label text is what
     * gets stored as pref_district and passed to getBlocksForDistrict.
     */
    private static final String[] JHARKHAND_DISTRICTS = {"\u092c\u094b\u0915\u093e\u0930\u094b (Bokaro)",
            "\u091a\u0924\u0930\u093e (Chatra)", "\u0926\u0947\u0935\u0918\u0930 (Deoghar)",
            "\u0927\u0928\u092c\u093e\u0926 (Dhanbad)", "\u0926\u0941\u092e\u0915\u093e (Dumka)",
            "\u092a\u0942. \u0938\u093f\u0902\u0939\u092d\u0942\u092e (Jamshedpur)",
            "\u0917\u0922\u093c\u0935\u093e (Garhwa)", "\u0917\u093f\u0930\u093f\u0921\u0940\u0939 (Giridih)",
            "\u0917\u094b\u0921\u094d\u0921\u093e (Godda)", "\u0917\u0941\u092e\u0932\u093e (Gumla)",
            "\u0939\u091c\u093e\u0930\u0940\u092c\u093e\u0917 (Hazaribagh)",
            "\u091c\u093e\u092e\u0924\u093e\u0921\u093c\u093e (Jamtara)", "\u0916\u0942\u0902\u091f\u0940 (Khunti)",
            "\u0915\u094b\u0921\u0930\u092e\u093e (Koderma)", "\u0932\u093e\u0924\u0947\u0939\u093e\u0930 (Latehar)",
            "\u0932\u094b\u0939\u0930\u0926\u0917\u093e (Lohardaga)", "\u092a\u093e\u0915\u0941\u0921\u093c (Pakur)",
            "\u092a\u0932\u093e\u092e\u0942 (Palamu)", "\u0930\u093e\u092e\u0917\u0922\u093c (Ramgarh)",
            "\u0930\u093e\u0902\u091a\u0940 (Ranchi)", "\u0938\u093e\u0939\u093f\u092c\u0917\u0902\u091c (Sahebganj)",
            "\u0938\u0930\u093e\u092f\u0915\u0947\u0932\u093e \u0916\u0930\u0938\u093e\u0935\u093e\u0902 (Seraikela)",
            "\u0938\u093f\u092e\u0921\u0947\u0917\u093e (Simdega)",
            "\u092a. \u0938\u093f\u0902\u0939\u092d\u0942\u092e (Chaibasa)", "\u0905\u0928\u094d\u092f (Other)"};
    /**
     * Static, so the parsed alumni list lasts for the life of the process and is shared by every
     * instance of this activity. loadAlumniFromAssets fills it on the first call and returns the
     * same list object on later calls, whether it was filled from the asset or from the fallback.
     */
    private static List<AlumniItem> ALUMNI_CACHE = null;

    // UI Containers
    private NestedScrollView containerHome, containerJobs, containerResponses, containerSeekho, containerProfile;
    /**
     * Used when Back, the header home button and other shortcuts change tabs in code;
     * setSelectedItemId also keeps the highlighted bar item in step with the visible container.
     */
    private BottomNavigationView bottomNav;
    private TextView btnLangSwitch;

    // Home Widgets
    private TextView tvRoleBadgeIcon, tvRoleBadgeText, tvWelcomeRole;
    /**
     * Only one of these two cards is visible after updateRoleDashboardUI runs for a session: staff
     * sessions get the staff card, every other role gets the student card.
     */
    private View cardStudentMetrics, cardStaffMetrics;
    /**
     * Receives the list returned by getDubaiTrades directly rather than a copy; nothing in this
     * class changes that list.
     */
    private TradeAdapter homeDubaiAdapter;
    /**
     * Adapter over homeFeedList. The home chip filters clear and refill that list in place and
     * then call notifyDataSetChanged, so the list object must stay the one passed to this adapter.
     */
    private TradeAdapter homeRecommendedAdapter;
    /**
     * Replaced once in setupRecyclerViews with a copy of the first four domestic trades; from then
     * on it is only cleared and refilled, never reassigned.
     */
    private List<TradeItem> homeFeedList = new ArrayList<>();

    // Profile Tab Widgets
    private TextView tvProfileName, tvProfileRoleTitle, tvProfilePhone, tvProfileDistrict;

    // Stage roadmap tabs and steps
    private TextView tabRoadmapDay, tabRoadmapWeek, tabRoadmapMonth, tabRoadmapYear;
    private TextView tvStep1Badge, tvStep1Desc, tvStep1Status, tvStep1Title;
    private TextView tvStep2Badge, tvStep2Desc, tvStep2Status, tvStep2Title;
    private TextView tvStep3Badge, tvStep3Desc, tvStep3Status, tvStep3Title;

    // GPS Attendance Radar Views & Lists
    private TextView tvGpsStatus, tvLiveCoordinates, tvLiveAccuracy;
    /**
     * Looked up in initViews and used in setupRecyclerViews without a null check, so initViews has
     * to run first.
     */
    private RecyclerView rvAttendanceHistory;
    /**
     * Holds the same list object as attendanceList; recordAttendance refills that list and then
     * notifies this adapter.
     */
    private AttendanceAdapter attendanceAdapter;
    /**
     * The list returned by getSavedAttendance at startup. After each punch it is cleared and
     * reloaded from storage, so the screen shows exactly what was saved.
     */
    private List<AttendanceRecord> attendanceList;
    /**
     * Stays null until the first location fix arrives through onLocationChanged; recordAttendance
     * refuses to save while it is null.
     */
    private Location lastKnownLocation;
    /**
     * Obtained in setupGpsLocation. This activity is the registered LocationListener, and
     * onDestroy removes the updates.
     */
    private LocationManager locationManager;

    // Jobs List Search Controls
    private TextView tvJobsCount;
    /**
     * Every text change in this field runs filterJobs through the TextWatcher added in
     * setupSearchAndFilters.
     */
    private EditText etJobsSearch;
    /**
     * Adapter over currentJobsList; each search and filter button changes that list in place and
     * then notifies this adapter.
     */
    private TradeAdapter allJobsAdapter;
    /**
     * Filled in setupRecyclerViews with a copy of all trades. The copy lets the filters clear and
     * refill it without touching the repository's list.
     */
    private List<TradeItem> currentJobsList;

    /**
     * Null after logout. Code that changes the session writes through UserSession and then reloads
     * this field, so it reflects the stored values.
     */
    private UserSession currentSession;
    /**
     * Created in initViews. Hindi locale and speech rate are set only when the engine reports
     * SUCCESS; the engine is shut down in onDestroy.
     */
    private TextToSpeech ttsHindi;
    private boolean isHindi = true;
    /**
     * Empty until a picked image comes back through onActivityResult. The receipt button in the
     * roadmap will not submit while it is empty.
     */
    private String selectedPayShotUri = "";
    /**
     * Drives the gender chips and the centre hint in the roadmap, and picks the assigned centre
     * when the Aadhaar step is saved. Onboarding, the roadmap chips and the login sync each set
     * it.
     */
    private String appSelectedGender = "male";

    // Staff payout slabs and live counters
    private int appSlabR1 = 2000;
    private int appSlabM2 = 5;
    private int appSlabR2 = 2500;
    private int appSlabM3 = 10;
    private int appSlabR3 = 3000;
    /**
     * Last payout reported by the staff fetch. The withdraw button and the notifications sheet
     * read it; it stays 0 until the first answer.
     */
    private long appStaffNetPayout = 0L;
    private int appStaffActiveCount = 0;
    private int appStaffDropCount = 0;
    /**
     * Sequence number for staff fetches; each request captures the value after incrementing it, so
     * the callback can tell whether a newer request has started since.
     */
    private int appStaffRefreshCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView so that the first inflation already uses
        // light-theme resources, whatever the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must be read before initViews, because the home feed and profile setup called from there
        // branch on currentSession.
        currentSession = UserSession.getCurrentSession(this);

        // initViews finds rvAttendanceHistory and tvJobsCount, which setupRecyclerViews uses next;
        // setupSearchAndFilters then needs allJobsAdapter and currentJobsList from
        // setupRecyclerViews.
        initViews();
        setupRecyclerViews();
        setupBottomNav();
        setupQuickButtons();
        setupGpsLocation();
        setupSearchAndFilters();

        // Runs last, once every view and adapter it touches exists, to apply the logged-in or
        // logged-out state and the role-specific cards.
        updateRoleDashboardUI();

        // Back goes to the Home tab first, then closes the app
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The visibility of the Home container serves as the back-stack state: any other
                // visible tab first returns to Home, and only a Back press on Home finishes the
                // activity.
                if (containerHome.getVisibility() != View.VISIBLE) {
                    switchToTab(R.id.nav_home);
                    // setSelectedItemId also fires the bottom bar listener, which calls
                    // switchToTab again with the same id, so Home ends up visible either way.
                    bottomNav.setSelectedItemId(R.id.nav_home);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Looks up the views and binds listeners, and also starts work as it goes: the onboarding
     * sheet, the async config fetch, the home feed and the profile workspace are all triggered
     * from inside this method.
     */
    private void initViews() {
        containerHome = findViewById(R.id.containerHome);
        containerJobs = findViewById(R.id.containerJobs);
        containerResponses = findViewById(R.id.containerResponses);
        containerSeekho = findViewById(R.id.containerSeekho);
        containerProfile = findViewById(R.id.containerProfile);
        bottomNav = findViewById(R.id.bottomNav);

        tvRoleBadgeIcon = findViewById(R.id.tvRoleBadgeIcon);
        tvRoleBadgeText = findViewById(R.id.tvRoleBadgeText);
        tvWelcomeRole = findViewById(R.id.tvWelcomeRole);

        tvProfileName = findViewById(R.id.tvProfileName);
        tvProfileRoleTitle = findViewById(R.id.tvProfileRoleTitle);
        tvProfilePhone = findViewById(R.id.tvProfilePhone);
        tvProfileDistrict = findViewById(R.id.tvProfileDistrict);

        cardStudentMetrics = findViewById(R.id.cardStudentMetrics);
        cardStaffMetrics = findViewById(R.id.cardStaffMetrics);

        // Simple view always Hindi
        btnLangSwitch = null;

        // Role Badge triggers Login Bottom Sheet
        findViewById(R.id.btnRoleBadge).setOnClickListener(v -> showRoleLoginBottomSheet());
        // The role badge, the quick switch button and the profile button all open the same login
        // sheet.
        findViewById(R.id.btnQuickSwitchRole).setOnClickListener(v -> showRoleLoginBottomSheet());
        findViewById(R.id.btnProfileSwitchLogin).setOnClickListener(v -> showRoleLoginBottomSheet());

        // Header home button
        findViewById(R.id.btnHeaderHome).setOnClickListener(v -> {
            switchToTab(R.id.nav_home);
            bottomNav.setSelectedItemId(R.id.nav_home);
        });

        // Optional buttons are null-checked because findViewById returns null when the layout has
        // no view with that id.
        View btnNotif = findViewById(R.id.btnNotification);
        if (btnNotif != null) {
            btnNotif.setOnClickListener(v -> showLiveNotificationsSheet());
        }

        // Onboarding and live app config
        showQuickOnboardingIfNeeded();
        // The config arrives asynchronously. Its callback updates the slab fields and the ad card,
        // and for staff sessions starts a second payout refresh with the new slabs.
        loadLiveAppConfigAndAds();

        findViewById(R.id.btnSearchJobsPill).setOnClickListener(v -> {
            switchToTab(R.id.nav_jobs);
            bottomNav.setSelectedItemId(R.id.nav_jobs);
        });

        // One-tap call to the helpline
        View btnCallHR = findViewById(R.id.btnConnectHR);
        if (btnCallHR != null) {
            btnCallHR.setOnClickListener(v -> dialHelpline());
        }

        // Offer letter dialog
        View btnOffer = findViewById(R.id.btnOfferLetter);
        if (btnOffer != null) {
            btnOffer.setOnClickListener(v -> showOfferLetterDialog());
        }

        // Home feed and profile workspace
        setupNativeApnaHomeFeed();
        setupProfileWorkspaceAndLogout();

        // Alumni success stories directory
        View btnHomeAlumni = findViewById(R.id.btnHomeAlumniBanner);
        if (btnHomeAlumni != null) {
            btnHomeAlumni.setOnClickListener(v -> showAlumniDirectoryDialog());
        }

        // Hindi voice search buttons & TTS initialization
        ttsHindi = new TextToSpeech(this, status -> {
            if (status == TextToSpeech.SUCCESS) {
                if (ttsHindi != null) {
                    // Hindi as spoken in India; a rate of 0.95 is slightly slower than the
                    // engine's normal 1.0.
                    ttsHindi.setLanguage(new Locale("hi", "IN"));
                    ttsHindi.setSpeechRate(0.95f);
                }
            }
        });

        View btnVoiceHome = findViewById(R.id.btnVoiceSearchHome);
        if (btnVoiceHome != null) {
            btnVoiceHome.setOnClickListener(v -> startHindiVoiceSearch());
        }
        View btnVoiceJobs = findViewById(R.id.btnVoiceSearchJobs);
        if (btnVoiceJobs != null) {
            btnVoiceJobs.setOnClickListener(v -> startHindiVoiceSearch());
        }

        // Interview quiz
        View btnQuiz = findViewById(R.id.btnStartInterviewQuiz);
        if (btnQuiz != null) {
            btnQuiz.setOnClickListener(v -> showInterviewQuizDialog());
        }

        // Earning calculator
        View btnCalc = findViewById(R.id.btnAppEarningCalc);
        if (btnCalc != null) {
            btnCalc.setOnClickListener(v -> showEarningCalculatorDialog());
        }

        // Regional dialect buttons (not present in the layout)
        View btnNag = null;
        if (btnNag != null) {
            btnNag.setOnClickListener(v -> speakRegionalApp("nagpuri"));
        }
        View btnKho = null;
        if (btnKho != null) {
            btnKho.setOnClickListener(v -> speakRegionalApp("khortha"));
        }
        View btnSan = null;
        if (btnSan != null) {
            btnSan.setOnClickListener(v -> speakRegionalApp("santhali"));
        }
        View btnHinWel = null;
        if (btnHinWel != null) {
            btnHinWel.setOnClickListener(v -> speakRegionalApp("hindi"));
        }

        // Workspace tool buttons
        View btnParent = findViewById(R.id.btnParentTrustPortal);
        if (btnParent != null) btnParent.setOnClickListener(v -> showParentTrustDialog());

        View btnCv = findViewById(R.id.btnSmartCvBuilder);
        if (btnCv != null) btnCv.setOnClickListener(v -> showSmartCvDialog());

        View btnSav = null;
        if (btnSav != null) btnSav.setOnClickListener(v -> showSavingsComparisonDialog());

        View btnPass = null;
        if (btnPass != null) btnPass.setOnClickListener(v -> showPassportHelpDialog());

        View btnMukh = findViewById(R.id.btnMukhiyaCertApp);
        if (btnMukh != null) btnMukh.setOnClickListener(v -> showMukhiyaCertDialog());

        View btnOff = findViewById(R.id.btnOfflineSyncApp);
        if (btnOff != null) btnOff.setOnClickListener(v -> showOfflineSyncDialog());

        // GPS attendance and jobs search views
        tvGpsStatus = findViewById(R.id.tvGpsStatus);
        tvLiveCoordinates = findViewById(R.id.tvLiveCoordinates);
        tvLiveAccuracy = findViewById(R.id.tvLiveAccuracy);
        rvAttendanceHistory = findViewById(R.id.rvAttendanceHistory);
        tvJobsCount = findViewById(R.id.tvJobsCount);
        etJobsSearch = findViewById(R.id.etJobsSearch);

        Button btnPunchIn = findViewById(R.id.btnPunchIn);
        // The type string decides the stored record: "PUNCH_IN" records arrival, any other value
        // records departure.
        if (btnPunchIn != null) btnPunchIn.setOnClickListener(v -> recordAttendance("PUNCH_IN"));

        Button btnPunchOut = findViewById(R.id.btnPunchOut);
        if (btnPunchOut != null) btnPunchOut.setOnClickListener(v -> recordAttendance("PUNCH_OUT"));

        Button btnRefreshGps = findViewById(R.id.btnRefreshGps);
        // Registers for location updates again, for example after the user has just switched GPS
        // on.
        if (btnRefreshGps != null) btnRefreshGps.setOnClickListener(v -> {
            Toast.makeText(this, "🛰️ सैटेलाइट GPS सिग्नल रीफ्रेश हो रहा है...", Toast.LENGTH_SHORT).show();
            requestGpsUpdates();
        });

        // Seekho course apply button
        View btnSeekhoApply = findViewById(R.id.btnApplyGurukulVideo1);
        if (btnSeekhoApply != null) {
            // Opens the admission form with the domestic trade at index 3 preselected, which needs
            // at least four domestic trades.
            btnSeekhoApply.setOnClickListener(v -> showAdmissionDialog(DataRepository.getDomesticTrades().get(3)));
        }

        // WhatsApp referral sharer (not present in the layout)
        View btnRefer = null;
        if (btnRefer != null) {
            btnRefer.setOnClickListener(v -> shareAppOnWhatsApp());
        }

        // Admission slip download (not present in the layout)
        View btnDownloadSlip = null;
        if (btnDownloadSlip != null) {
            btnDownloadSlip.setOnClickListener(v -> {
                // Build the slip from the current session
                CandidateRecord cand = new CandidateRecord(
                        "JH-2026-" + (currentSession != null ? currentSession.aadharLast4 : "0000"),
                        currentSession != null ? currentSession.name : "उम्मीदवार",
                        currentSession != null ? currentSession.mobile : "",
                        currentSession != null ? currentSession.mobile : "",
                        "TVS मोटर बाइक असेंबली",
                        "पलामू / Daltenganj",
                        "मेदिनीनगर",
                        "12वीं पास",
                        DataRepository.getCurrentDateTimeFormatted()
                );
                showAdmissionSlipDialog(cand);
            });
        }

        // On-spot staff registration button
        View btnStaffReg = findViewById(R.id.btnStaffNewReg);
        if (btnStaffReg != null) {
            // A null trade means no preselection: the form starts on the male trade list at index
            // 0.
            btnStaffReg.setOnClickListener(v -> showAdmissionDialog(null));
        }
    }

    /**
     * Has three outcomes. An explicit logout shows the login card and returns before any role card
     * is touched. A logged-in state with no session only swaps the cards. A session fills in the
     * name, phone and ID and then the staff or student dashboard.
     */
    private void updateRoleDashboardUI() {
        View cardLoggedOut = findViewById(R.id.cardProfileLoggedOut);
        View layoutAuth = findViewById(R.id.layoutProfileAuthenticated);
        View btnHdrLogout = findViewById(R.id.btnHeaderLogout);

        // Checked before currentSession, so a stored logout flag wins even if a session object is
        // still held.
        if (UserSession.isExplicitlyLoggedOut(this)) {
            if (cardLoggedOut != null) cardLoggedOut.setVisibility(View.VISIBLE);
            if (layoutAuth != null) layoutAuth.setVisibility(View.GONE);
            if (btnHdrLogout != null) btnHdrLogout.setVisibility(View.GONE);
            if (tvRoleBadgeIcon != null) tvRoleBadgeIcon.setText("🔐 ");
            if (tvRoleBadgeText != null) tvRoleBadgeText.setText("लॉगिन");
            if (tvWelcomeRole != null) tvWelcomeRole.setText("🏛️ झारखंड कौशल मिशन • कृपया लॉगिन करें");
            return;
        }

        // Logged In state
        if (cardLoggedOut != null) cardLoggedOut.setVisibility(View.GONE);
        if (layoutAuth != null) layoutAuth.setVisibility(View.VISIBLE);
        if (btnHdrLogout != null) btnHdrLogout.setVisibility(View.VISIBLE);

        // With no session the authenticated layout is visible but its texts are left unfilled.
        if (currentSession == null) return;

        // Both metric cards are hidden first so that exactly one is shown again by the role branch
        // below.
        cardStudentMetrics.setVisibility(View.GONE);
        cardStaffMetrics.setVisibility(View.GONE);

        String role = currentSession.role;
        tvProfileName.setText(currentSession != null ? currentSession.name : "उम्मीदवार");
        TextView tvAvatar = findViewById(R.id.tvProfileAvatarIcon);
        if (tvAvatar != null && currentSession != null && currentSession.name != null && !currentSession.name.isEmpty()) {
            // Shows the first character of the name, for example "र" for the name "राम".
            tvAvatar.setText(currentSession.name.substring(0, 1));
        }
        // The shown ID is a fixed prefix plus the stored last four Aadhaar digits, e.g. last4
        // "1234" gives "KG-PLM-1234"; a null session would give "0000".
        tvProfilePhone.setText("📞 " + (currentSession != null ? currentSession.mobile : "") + " • 🪪 ID: KG-PLM-" + (currentSession != null ? currentSession.aadharLast4 : "0000"));

        // Case-insensitive, so "STAFF" also counts. Any other role, including null, gets the
        // student dashboard.
        if ("staff".equalsIgnoreCase(role)) {
            tvRoleBadgeIcon.setText("🏢 ");
            tvRoleBadgeText.setText("स्टाफ");
            tvWelcomeRole.setText("स्वागत है! रोल: गुरुकुल साथी • ID: GS-" + (currentSession != null ? currentSession.aadharLast4 : "0000"));
            tvProfileRoleTitle.setText("🏢 गुरुकुल साथी / मोबिलाइज़र • झारखंड");
            tvProfileDistrict.setText("📍 कार्यक्षेत्र: " + (currentSession != null && currentSession.extraInfo != null ? currentSession.extraInfo : "झारखंड"));
            cardStaffMetrics.setVisibility(View.VISIBLE);
            // Starts the async payout fetch with the slab values known at this moment; the config
            // callback may start a newer one.
            refreshStaffLiveDashboard();
        } else {
            tvRoleBadgeIcon.setText("🎓 ");
            tvRoleBadgeText.setText("छात्र");
            tvWelcomeRole.setText("नमस्ते! रोल: छात्र (Student) • पलामू / Daltenganj");
            tvProfileRoleTitle.setText("🎓 छात्र (Candidate) • TVS बाइक असेंबली बैच");
            tvProfileDistrict.setText("📍 केंद्र/जिला: पलामू / Daltenganj, Jharkhand");
            cardStudentMetrics.setVisibility(View.VISIBLE);
            // The student branch redraws the stage roadmap and the list of referred leads for the
            // current session.
            updateAppStageRoadmapAndCard();
            renderAppReferralLeads();
        }
    }

    /**
     * Stores the five slab values before anything else in the callback, so the staff refresh at
     * its end already uses them. Then shows or hides the live ad card.
     */
    private void loadLiveAppConfigAndAds() {
        DataRepository.fetchGlobalAppConfig((adActive, adTitle, adDesc, adCtaText, adCtaUrl, adImgData, r1, m2, r2, m3, r3) -> {
            appSlabR1 = r1;
            appSlabM2 = m2;
            appSlabR2 = r2;
            appSlabM3 = m3;
            appSlabR3 = r3;

            View adCard = findViewById(R.id.cardAppLiveAdBanner);
            if (adCard != null) {
                // The card shows only when the ad is active and has a non-empty title; any other
                // answer hides it.
                if (adActive && adTitle != null && !adTitle.isEmpty()) {
                    adCard.setVisibility(View.VISIBLE);
                    TextView tvT = findViewById(R.id.tvAppAdTitle);
                    TextView tvD = findViewById(R.id.tvAppAdDesc);
                    TextView btnC = findViewById(R.id.btnAppAdCta);
                    ImageView ivAd = findViewById(R.id.ivAppAdImage);

                    if (tvT != null) tvT.setText(adTitle);
                    if (tvD != null) tvD.setText(adDesc);
                    if (btnC != null) {
                        btnC.setText(adCtaText);
                        btnC.setOnClickListener(v -> {
                            // A URL starting with "http" (which also covers "https") opens in the
                            // browser; anything else, including null, opens a blank admission
                            // form.
                            if (adCtaUrl != null && adCtaUrl.startsWith("http")) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adCtaUrl)));
                            } else {
                                showAdmissionDialog(null);
                            }
                        });
                    }
                    // Decode the ad image from its base64 data URI
                    if (ivAd != null && adImgData != null && adImgData.startsWith("data:image")) {
                        // The image arrives as a data URI. Everything after the first comma is the
                        // base64 payload, e.g. "data:image/png;base64,QUJD" gives "QUJD".
                        try {
                            String base64 = adImgData.substring(adImgData.indexOf(",") + 1);
                            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            // decodeByteArray returns null for bytes it cannot read as an image;
                            // the image view is then left as it was.
                            if (bmp != null) {
                                ivAd.setImageBitmap(bmp);
                                ivAd.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ignored) {}
                    }
                } else {
                    adCard.setVisibility(View.GONE);
                }
            }

            // This second refresh uses the fetched slabs. Its higher sequence number makes the
            // callback ignore any answer still due for the earlier default-slab request.
            if (currentSession != null && "staff".equalsIgnoreCase(currentSession.role)) {
                refreshStaffLiveDashboard();
            }
        });
    }

    /**
     * Asks the repository for this staff member's student counts and payout and writes them to the
     * staff card. It also rebinds the withdraw and web portal buttons on every answer.
     */
    private void refreshStaffLiveDashboard() {
        // Needs a session with a mobile number, since the fetch and the payout request are keyed
        // by it.
        if (currentSession == null || currentSession.mobile == null) return;
        // The value captured here is compared in the callback against the field's value at that
        // time.
        int refresh = ++appStaffRefreshCount;
        DataRepository.fetchStaffStudentsAndPayout(currentSession.mobile, appSlabR1, appSlabM2, appSlabR2, appSlabM3, appSlabR3,
                (totalCount, activeCount, dropoutCount, slabRate, netPayout, deductedAmt) -> {
                    // Only the newest refresh shows: an older answer (e.g. with the default slabs) may arrive later.
                    if (refresh != appStaffRefreshCount) return;
                    appStaffNetPayout = netPayout;
                    appStaffActiveCount = activeCount;
                    appStaffDropCount = dropoutCount;

                    TextView tvNet = findViewById(R.id.tvAppStaffNetPayout);
                    TextView tvSub = findViewById(R.id.tvAppStaffPayoutSub);
                    TextView tvDrop = findViewById(R.id.tvAppStaffDropBadge);

                    // Formatted with US grouping, e.g. 12500 gives "₹12,500".
                    if (tvNet != null) tvNet.setText("₹" + String.format(Locale.US, "%,d", netPayout));
                    // Example: 5 active students at a slab rate of 2500 with 500 deducted reads "5
                    // सक्रिय छात्र × ₹2500 • ₹500 Dropout कटा".
                    if (tvSub != null) tvSub.setText(activeCount + " सक्रिय छात्र × ₹" + slabRate + " • ₹" + deductedAmt + " Dropout कटा");
                    if (tvDrop != null) tvDrop.setText(dropoutCount + " Dropout");

                    View btnWd = findViewById(R.id.btnAppStaffWithdraw);
                    if (btnWd != null) {
                        // The handler reads the payout fields at click time, so it uses the latest
                        // counts even though it was bound during an earlier answer.
                        btnWd.setOnClickListener(v -> {
                            // A payout of zero or less blocks the request, for example when no
                            // active students have been counted yet.
                            if (appStaffNetPayout <= 0) {
                                Toast.makeText(this, "⚠️ विड्रॉल के लिए कम से कम 1 सक्रिय छात्र होना जरूरी है।", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String nStr = currentSession.name != null ? currentSession.name : "गुरुकुल साथी";
                            // The payout handle is the mobile number with a fixed suffix appended.
                            // The callback's stored flag picks the success or retry toast.
                            DataRepository.submitStaffPayoutRequestToFirestore(nStr, currentSession.mobile, appStaffNetPayout, appStaffActiveCount, appStaffDropCount, currentSession.mobile + "@ybl",
                                    stored -> Toast.makeText(this, stored ? "✅ ₹" + appStaffNetPayout + " का पेआउट अनुरोध एडमिन पैनल में भेज दिया गया!"
                                            : "⚠️ पेआउट अनुरोध सर्वर तक नहीं पहुंचा — नेटवर्क जांचकर फिर से भेजें।", Toast.LENGTH_LONG).show());
                        });
                    }

                    View btnWeb = findViewById(R.id.btnOpenSathiWebPortal);
                    if (btnWeb != null) {
                        btnWeb.setOnClickListener(v -> {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.jobportal.example/field_staff.html")));
                        });
                    }
                });
    }

    /**
     * Builds the sheet in code. Staff see the cached payout counters, which are zero until the
     * first staff fetch answers. Students get one line chosen by activityStage, where null counts
     * as "lead". A line about QR verification is added in every case.
     */
    private void showLiveNotificationsSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not dp.
        root.setPadding(44, 36, 44, 48);
        root.setBackgroundResource(R.drawable.bg_bottom_sheet_white);

        TextView h = new TextView(this);
        h.setText("लाइव सूचनाएं व अलर्ट (Notifications)");
        h.setTextSize(17.5f);
        h.setTextColor(0xFF0A1E78);
        h.setTypeface(null, android.graphics.Typeface.BOLD);
        root.addView(h);

        List<String> notes = new ArrayList<>();
        if (currentSession != null) {
            if ("staff".equalsIgnoreCase(currentSession.role)) {
                notes.add("💼 गुरुकुल साथी कमाई: ₹" + appStaffNetPayout + " (" + appStaffActiveCount + " सक्रिय छात्र • " + appStaffDropCount + " Dropout)");
                notes.add("📌 नया नियम: 1-4 छात्र ₹2,000 | 5-9 छात्र ₹2,500 | 10+ छात्र ₹3,000");
            } else {
                // Stages other than ready, pipeline and prospect fall to the last branch and get
                // the Aadhaar-entry message.
                String st = currentSession.activityStage != null ? currentSession.activityStage : "lead";
                if ("ready".equalsIgnoreCase(st)) {
                    notes.add("🎓 बधाई हो! आपका गुरुकुल भर्ती पत्र तैयार है — PDF डाउनलोड करें।");
                } else if ("pipeline".equalsIgnoreCase(st)) {
                    notes.add("✅ ₹500 पेमेंट एडमिन द्वारा पास हो गया — अब भर्ती पत्र निकालें।");
                } else if ("prospect".equalsIgnoreCase(st)) {
                    notes.add("💸 आधार सत्यापित है — Pipeline में जाने हेतु ₹500 जमा करें।");
                } else {
                    notes.add("🪪 आपका नाम लिखा गया है — प्रोफाइल में जाकर 12-अंक आधार डालें।");
                }
            }
        } else {
            notes.add("🚀 100% फ्री गुरुकुल ट्रेनिंग व MNC/दुबई नौकरी के लिए आवेदन चालू हैं।");
        }
        notes.add("🛡️ QR सत्यापन लाइव: हर भर्ती पत्र को verify.html से स्कैन किया जा सकता है।");

        for (String msg : notes) {
            TextView tv = new TextView(this);
            tv.setText(msg);
            tv.setTextSize(13);
            tv.setTextColor(0xFF1E293B);
            tv.setPadding(24, 24, 24, 24);
            tv.setBackgroundResource(R.drawable.bg_rounded_card);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the text.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = 18;
            tv.setLayoutParams(lp);
            root.addView(tv);
        }

        sheet.setContentView(root);
        sheet.show();
    }

    /**
     * Shown once per install: the flag lives in the "KaamDhandaAuth" preferences and is written
     * only by onOnboardingContinue. Closing the sheet without pressing the button therefore shows
     * it again at the next start.
     */
    private void showQuickOnboardingIfNeeded() {
        SharedPreferences sp = getSharedPreferences("KaamDhandaAuth", MODE_PRIVATE);
        boolean done = sp.getBoolean("onboarding_done", false);
        if (done) return;

        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 36, 48, 48);
        root.setBackgroundResource(R.drawable.bg_bottom_sheet_white);

        TextView tTitle = new TextView(this);
        tTitle.setText("काम धंधा में आपका स्वागत है");
        tTitle.setTextSize(19);
        tTitle.setTextColor(0xFF0F172A);
        tTitle.setTypeface(null, android.graphics.Typeface.BOLD);
        root.addView(tTitle);

        TextView tSub = new TextView(this);
        tSub.setText("सही नौकरी और गुरुकुल देखने के लिए अपनी जानकारी चुनें:");
        tSub.setTextSize(13);
        tSub.setTextColor(0xFF475569);
        tSub.setPadding(0, 8, 0, 24);
        root.addView(tSub);

        RadioGroup rg = new RadioGroup(this);
        rg.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton rbM = new RadioButton(this);
        rbM.setText("लड़का (Boy)  ");
        // Boy is preselected, so pressing continue without a choice stores "male".
        rbM.setChecked(true);
        rbM.setTextSize(14);
        RadioButton rbF = new RadioButton(this);
        rbF.setText("लड़की (Girl)");
        rbF.setTextSize(14);
        rg.addView(rbM);
        rg.addView(rbF);
        root.addView(rg);

        Spinner spDist = new Spinner(this);
        spDist.setBackgroundResource(R.drawable.bg_input_field);
        ArrayAdapter<String> dAdp = new ArrayAdapter<>(this, R.layout.item_spinner_white, JHARKHAND_DISTRICTS);
        dAdp.setDropDownViewResource(R.layout.item_spinner_dropdown_white);
        spDist.setAdapter(dAdp);
        // Fixed height of 120 raw pixels for the spinner.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, 120);
        lp.topMargin = 20;
        spDist.setLayoutParams(lp);
        root.addView(spDist);

        MaterialButton btnGo = new MaterialButton(this);
        btnGo.setText("आगे बढ़ें व नौकरियाँ देखें →");
        btnGo.setTextColor(0xFFFFFFFF);
        btnGo.setBackgroundColor(0xFF0A1E78);
        btnGo.setCornerRadius(24);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(-1, 130);
        blp.topMargin = 28;
        btnGo.setLayoutParams(blp);
        // The listener gets the girl radio button, the preferences, the district spinner and the
        // sheet: the same values onOnboardingContinue takes.
        btnGo.setOnClickListener(new OnboardingContinueClickListener(this, rbF, sp, spDist, sheet));
        root.addView(btnGo);

        sheet.setContentView(root);
        sheet.show();
    }

    /**
     * Opens the role login sheet. Close dismisses it, and the login button gets the same field,
     * role group and sheet values that onLoginClicked takes.
     */
    private void showRoleLoginBottomSheet() {
        BottomSheetDialog loginSheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_role_login, null);
        loginSheet.setContentView(view);

        RadioGroup rgRole = view.findViewById(R.id.rgRoleSelector);
        EditText etName = view.findViewById(R.id.etLoginName);
        EditText etMobile = view.findViewById(R.id.etLoginMobile);
        EditText etAadhaar = view.findViewById(R.id.etLoginAadhaar);
        Button btnDoLogin = view.findViewById(R.id.btnDoLogin);
        View btnClose = view.findViewById(R.id.btnCloseLogin);

        btnClose.setOnClickListener(v -> loginSheet.dismiss());

        btnDoLogin.setOnClickListener(new LoginClickListener(this, etName, etMobile, etAadhaar, rgRole, loginSheet));

        loginSheet.show();
    }

    private void toggleLanguage() {
        isHindi = !isHindi;
        
        if (isHindi) {
            if (btnLangSwitch != null) btnLangSwitch.setText("🇮🇳 हिन्दी");
            Toast.makeText(this, "भाषा: हिन्दी (Core Language)", Toast.LENGTH_SHORT).show();
            updateLanguageStrings("hi");
        } else {
            if (btnLangSwitch != null) btnLangSwitch.setText("🇬🇧 English");
            Toast.makeText(this, "Language: English", Toast.LENGTH_SHORT).show();
            updateLanguageStrings("en");
        }
    }

    private void updateLanguageStrings(String lang) {
        TextView tvSearch = findViewById(R.id.tvSearchPlaceholder);
        TextView tvJobsTitle = findViewById(R.id.tvJobsMatchTitle);
        TextView tvRecHeader = findViewById(R.id.tvRecommendedHeader);
        TextView tvDubaiHdr = findViewById(R.id.tvDubaiHeader);
        TextView tvRespTitle = findViewById(R.id.tvResponsesTitle);
        TextView tvRoadmapTitle = null;

        if ("en".equalsIgnoreCase(lang)) {
            if (tvSearch != null) tvSearch.setText("Search jobs, trades or companies...");
            if (tvJobsTitle != null) tvJobsTitle.setText("Jobs that match your profile");
            if (tvRecHeader != null) tvRecHeader.setText("✨ Recommended Jobs For Your Profile");
            if (tvDubaiHdr != null) tvDubaiHdr.setText("✈️ Dubai & Overseas Jobs (Free Visa + Ticket)");
            if (tvRespTitle != null) tvRespTitle.setText("HR Responses & Application Status");
            if (tvRoadmapTitle != null) tvRoadmapTitle.setText("🎯 Candidate Career & Training Roadmap");
        } else {
            // Default Native Hindi
            if (tvSearch != null) tvSearch.setText("जॉब, ट्रेड या कंपनी सर्च करें...");
            if (tvJobsTitle != null) tvJobsTitle.setText("आपके प्रोफाइल से मेल खाती नौकरियां");
            if (tvRecHeader != null) tvRecHeader.setText("✨ आपके प्रोफाइल अनुसार सुझाई गई नौकरियां");
            if (tvDubaiHdr != null) tvDubaiHdr.setText("✈️ दुबई व विदेश नौकरियां (फ्री वीज़ा + टिकट)");
            if (tvRespTitle != null) tvRespTitle.setText("HR रिस्पॉन्स एवं आवेदन स्थिति");
            if (tvRoadmapTitle != null) tvRoadmapTitle.setText("🎯 छात्र करियर व ट्रेनिंग रोडमैप (Career Roadmap)");
        }
    }

    /**
     * One action listener serves all three trade adapters: applying opens the job details sheet
     * and the speak button reads the trade aloud.
     */
    private void setupRecyclerViews() {
        TradeAdapter.OnTradeActionListener actionListener = new TradeAdapter.OnTradeActionListener() {
            @Override
            public void onApply(TradeItem trade) {
                showJobDetailsBottomSheet(trade);
            }

            @Override
            public void onSpeak(TradeItem trade) {
                speakTradeInHindi(trade);
            }
        };

        // 1. Home Panel: Recommended Indian Jobs
        RecyclerView rvHomeRec = findViewById(R.id.rvHomeRecommendedJobs);
        rvHomeRec.setLayoutManager(new LinearLayoutManager(this));
        // A copy of the first four domestic trades, which needs at least four entries. Because it
        // is a copy, the chip filters can clear homeFeedList without changing the list that
        // getDomesticTrades returns.
        homeFeedList = new ArrayList<>(DataRepository.getDomesticTrades().subList(0, 4));
        homeRecommendedAdapter = new TradeAdapter(homeFeedList, actionListener);
        rvHomeRec.setAdapter(homeRecommendedAdapter);

        // 2. Home Panel: Dubai/Gulf Foreign Jobs
        RecyclerView rvHomeDubai = findViewById(R.id.rvHomeDubaiJobs);
        rvHomeDubai.setLayoutManager(new LinearLayoutManager(this));
        homeDubaiAdapter = new TradeAdapter(DataRepository.getDubaiTrades(), actionListener);
        rvHomeDubai.setAdapter(homeDubaiAdapter);

        // 3. Jobs Panel: Bulk Job Postings
        RecyclerView rvAllJobs = findViewById(R.id.rvAllJobsList);
        rvAllJobs.setLayoutManager(new LinearLayoutManager(this));
        // Copied for the same reason: the search and filter handlers clear this list.
        currentJobsList = new ArrayList<>(DataRepository.getAllTrades());
        allJobsAdapter = new TradeAdapter(currentJobsList, actionListener);
        rvAllJobs.setAdapter(allJobsAdapter);

        if (tvJobsCount != null) {
            // Initial label with the full count; search and filters later switch to the
            // updateJobCount wording.
            tvJobsCount.setText("✓ " + currentJobsList.size() + " सत्यापित नौकरियाँ उपलब्ध (झारखंड व दुबई)");
        }

        // 4. Profile / Attendance Ledger
        rvAttendanceHistory.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list object, which is why recordAttendance clears and refills it
        // instead of assigning a new list.
        attendanceList = DataRepository.getSavedAttendance(this);
        attendanceAdapter = new AttendanceAdapter(attendanceList);
        rvAttendanceHistory.setAdapter(attendanceAdapter);
    }

    private void setupBottomNav() {
        // Returning true marks the tapped item as selected in the bar.
        bottomNav.setOnItemSelectedListener(item -> {
            switchToTab(item.getItemId());
            return true;
        });
    }

    /**
     * Hides all five containers and then shows the one for navId; an unknown id leaves all of them
     * hidden. Opening Responses also re-registers for location updates.
     */
    private void switchToTab(int navId) {
        // Hide all screens
        containerHome.setVisibility(View.GONE);
        containerJobs.setVisibility(View.GONE);
        containerResponses.setVisibility(View.GONE);
        containerSeekho.setVisibility(View.GONE);
        containerProfile.setVisibility(View.GONE);

        // Show active tab container
        if (navId == R.id.nav_home) {
            containerHome.setVisibility(View.VISIBLE);
        } else if (navId == R.id.nav_jobs) {
            containerJobs.setVisibility(View.VISIBLE);
        } else if (navId == R.id.nav_responses) {
            containerResponses.setVisibility(View.VISIBLE);
            requestGpsUpdates();
        } else if (navId == R.id.nav_seekho) {
            containerSeekho.setVisibility(View.VISIBLE);
        } else if (navId == R.id.nav_profile) {
            containerProfile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The call and WhatsApp buttons are bound without null checks, so the layout must contain both
     * ids; the other buttons are optional.
     */
    private void setupQuickButtons() {
        // Phone Call
        View.OnClickListener callListener = v -> dialHelpline();
        findViewById(R.id.btnTopCall).setOnClickListener(callListener);

        // WhatsApp
        View.OnClickListener waListener = v -> {
            // Opens the prebuilt chat link through any app that handles it.
            Intent waIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WHATSAPP_URL));
            startActivity(waIntent);
        };
        findViewById(R.id.btnTopWa).setOnClickListener(waListener);

        View btnFather = null;
        if (btnFather != null) {
            btnFather.setOnClickListener(v -> {
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:9000000001"));
                startActivity(call);
            });
        }

        View btnMukhiya = null;
        if (btnMukhiya != null) {
            btnMukhiya.setOnClickListener(v -> {
                Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:9000000002"));
                startActivity(call);
            });
        }

        // Alumni Directory dialog
        View btnAlumni = findViewById(R.id.btnAlumniDirectory);
        if (btnAlumni != null) {
            btnAlumni.setOnClickListener(v -> showAlumniDirectoryDialog());
        }

        // Digital student ID card
        View btnIdCard = findViewById(R.id.btnDigitalIdCard);
        if (btnIdCard != null) {
            btnIdCard.setOnClickListener(v -> showDigitalIdCardDialog());
        }

        View btnReceipt = null;
        if (btnReceipt != null) {
            btnReceipt.setOnClickListener(v -> new AlertDialog.Builder(this)
                    .setTitle("🧾 ₹500 रजिस्ट्रेशन शुल्क रसीद")
                    .setMessage("रसीद सं: KD-REC-500-2026-8014\nछात्र: रमेश कुमार\nशुल्क: ₹500.00 (सफल जमा ✓)\nमाध्यम: UPI / Razorpay\nदिनांक: 12 नवंबर 2026\nबैच: TVS Motors बाइक असेंबली")
                    .setPositiveButton("ठीक है", null)
                    .show());
        }

        View btnIns = null;
        if (btnIns != null) {
            btnIns.setOnClickListener(v -> new AlertDialog.Builder(this)
                    .setTitle("🛡️ ₹2,00,000 टर्म बीमा पॉलिसी")
                    .setMessage("पॉलिसी: HDFC-ERGO-KD-90812\nधारक: रमेश कुमार\nकवर: ₹2,00,000 (जीवन एवं दुर्घटना सुरक्षा)\nवैधता: 31 मार्च 2027 तक सक्रिय ✓\nप्रीमियम: 100% निःशुल्क (कल्याण गुरुकुल द्वारा प्रदत्त)")
                    .setPositiveButton("सत्यापित ✓", null)
                    .show());
        }

        View btnComp = null;
        if (btnComp != null) {
            btnComp.setOnClickListener(v -> {
                EditText input = new EditText(this);
                input.setHint("कंपनी, हॉस्टल या मेस संबंधी समस्या लिखें...");
                new AlertDialog.Builder(this)
                        .setTitle("⚠️ छात्र शिकायत व सहायता पेटी")
                        .setView(input)
                        .setPositiveButton("सबमिट करें", (d, w) -> Toast.makeText(this, "✓ आपकी शिकायत एडमिन को प्रेषित कर दी गई है! टिकट #KD-CMP-9041", Toast.LENGTH_LONG).show())
                        .setNegativeButton("रद्द करें", null)
                        .show();
            });
        }

        // The student shortcut records a punch-in exactly like the punch-in button.
        View btnGpsPunch = findViewById(R.id.btnStudentGpsPunch);
        if (btnGpsPunch != null) {
            btnGpsPunch.setOnClickListener(v -> recordAttendance("PUNCH_IN"));
        }

        View btnShareRef = null;
        if (btnShareRef != null) {
            btnShareRef.setOnClickListener(v -> {
                String text = "नमस्ते भाई! कल्याण गुरुकुल में 100% फ्री ट्रेनिंग व TVS Motors में ₹20,000+ नौकरी हेतु मेरे रेफरल कोड KD-REF-8014 से नामांकन करें: https://portal.example/apply.html";
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(shareIntent, "रेफरल शेयर करें"));
            });
        }

        View btnPayout = null;
        if (btnPayout != null) {
            btnPayout.setOnClickListener(v -> new AlertDialog.Builder(this)
                    .setTitle("💸 भुगतान अनुरोध (₹2,500)")
                    .setMessage("खाताधारक: रमेश कुमार\nUPI ID: demo.user@ybl\nराशि: ₹2,500 (डायरेक्ट रेफरल रिवॉर्ड)\n\nक्या आप भुगतान अनुरोध सबमिट करना चाहते हैं?")
                    .setPositiveButton("हाँ, सबमिट करें", (d, w) -> Toast.makeText(this, "✓ ₹2,500 का भुगतान अनुरोध एडमिन को प्रेषित हुआ! अनुरोध सं #KD-REQ-8014", Toast.LENGTH_LONG).show())
                    .setNegativeButton("रद्द", null)
                    .show());
        }

        // Admission-day fuel claim (₹200)
        View btnFuel = findViewById(R.id.btnAppFuelClaim);
        if (btnFuel != null) {
            // The claim dialog confirms with a toast only; nothing is stored or sent from this
            // handler.
            btnFuel.setOnClickListener(v -> {
                new AlertDialog.Builder(this)
                        .setTitle("⛽ एडमिशन दिवस फ्यूल दावा")
                        .setMessage("दर: ₹200 (आउटर जोन - 20 KM+)\nछात्र: रमेश कुमार (पलामू)\nकेंद्र: कल्याण गुरुकुल मेदिनीनगर")
                        .setPositiveButton("दावा सबमिट करें", (d, w) -> Toast.makeText(this, "✓ ₹200 फ्यूल दावा एडमिन को प्रस्तुत किया गया!", Toast.LENGTH_LONG).show())
                        .setNegativeButton("रद्द", null)
                        .show();
            });
        }

        // Selfie food verification
        View btnSelfie = findViewById(R.id.btnAppSelfieVerify);
        if (btnSelfie != null) {
            // Shows a confirmation toast only; no photo is taken or checked here.
            btnSelfie.setOnClickListener(v -> {
                Toast.makeText(this, "✓ गुरुकुल सेल्फी व भोजन प्लेट सत्यापित! इंसेंटिव क्लियरेंस स्वीकृत।", Toast.LENGTH_LONG).show();
            });
        }

        // Telecalling and mobilizer masterclass script
        View btnTeleClass = findViewById(R.id.btnAppTeleClass);
        if (btnTeleClass != null) {
            // A fixed calling script; the neutral button goes straight to the helpline dialer.
            btnTeleClass.setOnClickListener(v -> {
                new AlertDialog.Builder(this)
                        .setTitle("🎥 संडे टेलीकॉलिंग व मोबिलाइज़र मास्टरक्लास")
                        .setMessage("📋 आधिकारिक कॉलिंग स्क्रिप्ट व नियम:\n\n1️⃣ परिचय: 'नमस्ते! मैं कल्याण गुरुकुल (झारखंड सरकार कौशल मिशन) से बोल रहा हूँ।'\n\n2️⃣ मुख्य लाभ बताएं:\n• 45-60 दिन 100% फ्री आवासीय ट्रेनिंग (रहना + 3 समय का भोजन मुफ्त)\n• ट्रेनिंग के तुरंत बाद TVS Motors, L&T या दुबई में ₹20,000 से ₹45,000/माह की पक्की नौकरी\n• ₹2,00,000 का निःशुल्क दुर्घटना बीमा\n\n3️⃣ मोबिलाइज़र इंसेंटिव:\n• प्रति छात्र एडमिशन: ₹500 + ₹200 फ्यूल भत्ता\n• प्रतिदिन न्यूनतम 10 सत्यापित कॉल अनिवार्य")
                        .setPositiveButton("✓ समझ गया (कॉल शुरू करें)", null)
                        .setNeutralButton("📞 हेल्पलाइन से जुड़ें", (d, w) -> dialHelpline())
                        .show();
            });
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and lets the user place the call, so
     * no call permission is needed.
     */
    private void dialHelpline() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + HELPLINE_PHONE));
        startActivity(callIntent);
    }

    /**
     * The search field filters on every keystroke using the lowercased, trimmed text. Each filter
     * button clears currentJobsList, refills it and updates the count label. The buttons do not
     * clear the search text, and the next keystroke replaces whatever a filter chose.
     */
    private void setupSearchAndFilters() {
        // Live Search Bar
        if (etJobsSearch != null) {
            etJobsSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filterJobs(s.toString().toLowerCase().trim());
                }
                @Override
                public void afterTextChanged(Editable s) {}
            });
        }

        // Filter buttons
        findViewById(R.id.btnFilterAll).setOnClickListener(v -> {
            currentJobsList.clear();
            currentJobsList.addAll(DataRepository.getAllTrades());
            allJobsAdapter.notifyDataSetChanged();
            updateJobCount(currentJobsList.size(), "सभी श्रेणियाँ (All)");
        });

        findViewById(R.id.btnFilterNearby).setOnClickListener(v -> {
            currentJobsList.clear();
            for (TradeItem t : DataRepository.getAllTrades()) {
                // A case-sensitive substring test on location: any trade whose location contains
                // one of these words counts as local.
                if (t.location.contains("Daltenganj") || t.location.contains("डालटनगंज") || t.location.contains("झारखंड") || t.location.contains("रांची") || t.location.contains("within")) {
                    currentJobsList.add(t);
                }
            }
            allJobsAdapter.notifyDataSetChanged();
            updateJobCount(currentJobsList.size(), "लोकल झारखंड जॉब्स (20-50 KM)");
        });

        findViewById(R.id.btnFilterHighPaying).setOnClickListener(v -> {
            currentJobsList.clear();
            for (TradeItem t : DataRepository.getAllTrades()) {
                // A substring test on the salary text, e.g. "₹25,000 - ₹30,000" matches through
                // "25,000".
                if (t.salary.contains("35,000") || t.salary.contains("38,000") || t.salary.contains("40,000") || t.salary.contains("42,000") || t.salary.contains("45,000") || t.salary.contains("25,000")) {
                    currentJobsList.add(t);
                }
            }
            allJobsAdapter.notifyDataSetChanged();
            updateJobCount(currentJobsList.size(), "उच्च वेतन नौकरियाँ (₹25,000+)");
        });

        findViewById(R.id.btnFilterNewlyPosted).setOnClickListener(v -> {
            currentJobsList.clear();
            // Fixed picks at domestic indices 0, 1, 2 and 4, which needs at least five domestic
            // trades.
            currentJobsList.add(DataRepository.getDomesticTrades().get(0));
            currentJobsList.add(DataRepository.getDomesticTrades().get(1));
            currentJobsList.add(DataRepository.getDomesticTrades().get(2));
            currentJobsList.add(DataRepository.getDomesticTrades().get(4));
            allJobsAdapter.notifyDataSetChanged();
            updateJobCount(currentJobsList.size(), "आज की नई भर्तियाँ");
        });

        findViewById(R.id.btnFilterDubai).setOnClickListener(v -> {
            currentJobsList.clear();
            currentJobsList.addAll(DataRepository.getDubaiTrades());
            allJobsAdapter.notifyDataSetChanged();
            updateJobCount(currentJobsList.size(), "दुबई व गल्फ ओवरसीज (फ्री वीज़ा)");
        });
    }

    /**
     * Rebuilds currentJobsList from all trades. An empty query restores the full list; otherwise a
     * trade is kept when its title, company, location or qualification contains the query after
     * lowercasing. Callers pass an already lowercased query, e.g. "welder" matches a title "Senior
     * Welder".
     */
    private void filterJobs(String query) {
        currentJobsList.clear();
        if (query.isEmpty()) {
            currentJobsList.addAll(DataRepository.getAllTrades());
        } else {
            for (TradeItem t : DataRepository.getAllTrades()) {
                if (t.title.toLowerCase().contains(query) ||
                    t.company.toLowerCase().contains(query) ||
                    t.location.toLowerCase().contains(query) ||
                    t.qualification.toLowerCase().contains(query)) {
                    currentJobsList.add(t);
                }
            }
        }
        allJobsAdapter.notifyDataSetChanged();
        // The label quotes the query even when it is empty, showing an empty pair of quotes.
        updateJobCount(currentJobsList.size(), "खोज परिणाम: \"" + query + "\"");
    }

    private void updateJobCount(int count, String filterLabel) {
        if (tvJobsCount != null) {
            tvJobsCount.setText("✓ " + count + " नौकरियाँ उपलब्ध • " + filterLabel);
        }
    }

    /**
     * Fills the details sheet from the trade and picks a perks text by type. Applying closes this
     * sheet before opening the admission form, so the two sheets never stack.
     */
    private void showJobDetailsBottomSheet(TradeItem trade) {
        BottomSheetDialog bottomSheet = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_job_details, null);
        bottomSheet.setContentView(sheetView);

        // The material bottom-sheet frame is looked up when the dialog is shown and given the
        // white background in place of the theme's.
        bottomSheet.setOnShowListener(d -> {
            android.widget.FrameLayout bs = bottomSheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bs != null) {
                bs.setBackgroundResource(R.drawable.bg_bottom_sheet_white);
            }
        });

        TextView tvEmoji = sheetView.findViewById(R.id.tvDetailEmoji);
        TextView tvTitle = sheetView.findViewById(R.id.tvDetailTitle);
        TextView tvCompany = sheetView.findViewById(R.id.tvDetailCompany);
        TextView tvSalary = sheetView.findViewById(R.id.tvDetailSalary);
        TextView tvLocation = sheetView.findViewById(R.id.tvDetailLocation);
        TextView tvPerks = sheetView.findViewById(R.id.tvDetailPerks);
        
        Button btnCallHR = sheetView.findViewById(R.id.btnDetailCallHR);
        Button btnApplyNow = sheetView.findViewById(R.id.btnDetailApplyNow);
        View btnClose = sheetView.findViewById(R.id.btnCloseDetail);

        // A null or empty emoji falls back to a building icon.
        tvEmoji.setText(trade.emoji != null && !trade.emoji.isEmpty() ? trade.emoji : "🏢");
        tvTitle.setText(trade.title);
        tvCompany.setText(trade.company);
        tvSalary.setText(trade.salary);
        tvLocation.setText("📍 " + trade.location);
        
        // Generate custom Hindi perks details depending on Job Type (Domestic vs International)
        if ("international".equalsIgnoreCase(trade.type)) {
            tvPerks.setText(
                "• ✈️ 100% फ्री वर्क वीज़ा + फ्लाइट टिकट\n" +
                "• 🍲 आवास एवं भोजन नियोक्ता द्वारा उपलब्ध\n" +
                "• 🏥 गल्फ मेडिकल इंश्योरेंस एवं सुरक्षा किट\n" +
                "• 📜 2 साल का रिन्यूएबल कॉन्ट्रैक्ट + ओवरटाइम"
            );
        } else {
            tvPerks.setText(
                "• 🍲 100% फ्री भोजन एवं आवास (ट्रेनिंग उपरांत)\n" +
                "• 📜 भारत सरकार व कॉर्पोरेट एडवांस डिप्लोमा\n" +
                "• 🏥 मेडिकल इंश्योरेंस + PF & ESIC कवरेज\n" +
                "• ⚡ 100% पक्की नौकरी गारंटी (TVS / L&T / Tata)"
            );
        }

        btnClose.setOnClickListener(v -> bottomSheet.dismiss());
        btnCallHR.setOnClickListener(v -> dialHelpline());
        btnApplyNow.setOnClickListener(v -> {
            bottomSheet.dismiss();
            showAdmissionDialog(trade);
        });

        bottomSheet.show();
    }

    /**
     * Fills the admission form: session prefill, district and optional block spinners, and a trade
     * spinner whose list depends on the chosen gender, with a centre suggestion for the selected
     * trade. The trades list shown in the spinner is the one the submit handler indexes.
     */
    private void showAdmissionDialog(TradeItem preSelectedTrade) {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_admission_form, null);
        dialog.setContentView(sheetView);

        dialog.setOnShowListener(d -> {
            android.widget.FrameLayout bs = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bs != null) {
                bs.setBackgroundResource(R.drawable.bg_bottom_sheet_white);
            }
        });

        Spinner spnTrade = sheetView.findViewById(R.id.spnTrade);
        Spinner spnDistrict = sheetView.findViewById(R.id.spnDistrict);
        EditText etName = sheetView.findViewById(R.id.etCandidateName);
        EditText etPhone = sheetView.findViewById(R.id.etCandidatePhone);
        EditText etWa = sheetView.findViewById(R.id.etCandidateWa);
        EditText etVillage = sheetView.findViewById(R.id.etCandidateVillage);
        RadioGroup rgQual = sheetView.findViewById(R.id.rgQualification);
        Button btnSubmit = sheetView.findViewById(R.id.btnSubmitAdmission);
        ImageButton btnClose = sheetView.findViewById(R.id.btnCloseDialog);

        // Prefill saved credentials from the current session
        if (currentSession != null) {
            // Name and both phone fields are prefilled only when a session exists; the user can
            // still edit them.
            etName.setText(currentSession != null ? currentSession.name : "उम्मीदवार");
            etPhone.setText(currentSession != null ? currentSession.mobile : "");
            etWa.setText(currentSession != null ? currentSession.mobile : "");
        }

        btnClose.setOnClickListener(v -> dialog.dismiss());

        // Setup district spinner
        ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_white, JHARKHAND_DISTRICTS);
        districtAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_white);
        spnDistrict.setAdapter(districtAdapter);

        // Block spinner is optional in the form layout
        Spinner spnBlock = sheetView.findViewById(R.id.spnBlock);
        if (spnBlock != null) {
            // Attached only when the layout has a block spinner. Each district choice loads that
            // district's blocks, looked up by the label at the same position in
            // JHARKHAND_DISTRICTS.
            spnDistrict.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> p, View v, int pos, long id) {
                    String selDist = JHARKHAND_DISTRICTS[pos];
                    String[] blks = DataRepository.getBlocksForDistrict(selDist);
                    ArrayAdapter<String> blkAdp = new ArrayAdapter<>(MainActivity.this, R.layout.item_spinner_white, blks);
                    blkAdp.setDropDownViewResource(R.layout.item_spinner_dropdown_white);
                    spnBlock.setAdapter(blkAdp);
                }
                @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
            });
        }

        RadioGroup rgGender = sheetView.findViewById(R.id.rgGender);
        TextView tvAutoGurukul = sheetView.findViewById(R.id.tvAutoGurukulFormBanner);

        // A one-element array so the lambdas below can change it. It starts as "female" only when
        // the preselected trade's gender is female; a null trade starts as "male".
        final String[] activeFormGender = {preSelectedTrade != null && "female".equalsIgnoreCase(preSelectedTrade.gender) ? "female" : "male"};
        if (rgGender != null && "female".equals(activeFormGender[0])) {
            // Checked before the change listener is attached, so this does not trigger a rebuild;
            // the explicit run below builds the list once.
            rgGender.check(R.id.rbGenderFemale);
        }

        // Shared by the rebuild runnable, the spinner listener and the submit listener. It is
        // refilled in place so all three see the current trades.
        final List<TradeItem> trades = new ArrayList<>();
        // Rebuilds the trade spinner for the current gender. Each entry reads as emoji, title and
        // salary in brackets. selIdx becomes the index of the preselected trade when it is in the
        // list; otherwise it stays 0. For example, switching to a gender whose list lacks the
        // preselected trade selects the first entry.
        Runnable refreshTradeSpinner = () -> {
            trades.clear();
            trades.addAll(DataRepository.getTradesForGender(activeFormGender[0]));
            List<String> tradeTitles = new ArrayList<>();
            int selIdx = 0;
            for (int i = 0; i < trades.size(); i++) {
                tradeTitles.add(trades.get(i).emoji + " " + trades.get(i).title + " (" + trades.get(i).salary + ")");
                if (preSelectedTrade != null && trades.get(i).id.equals(preSelectedTrade.id)) {
                    selIdx = i;
                }
            }

            ArrayAdapter<String> tradeSpinnerAdapter = new ArrayAdapter<>(MainActivity.this, R.layout.item_spinner_white, tradeTitles);
            tradeSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_white);
            spnTrade.setAdapter(tradeSpinnerAdapter);
            spnTrade.setSelection(selIdx);

            // With an empty trade list the banner keeps its previous text.
            if (tvAutoGurukul != null && !trades.isEmpty()) {
                tvAutoGurukul.setText("🏫 " + DataRepository.getGurukulSuggestionForTrade(trades.get(selIdx).title, activeFormGender[0]));
            }
        };

        refreshTradeSpinner.run();

        if (rgGender != null) {
            // A gender change rebuilds the list, the selection and the banner.
            rgGender.setOnCheckedChangeListener((group, checkedId) -> {
                activeFormGender[0] = checkedId == R.id.rbGenderFemale ? "female" : "male";
                refreshTradeSpinner.run();
            });
        }

        // Trigger auto-gurukul suggestion dynamically on trade selection change
        spnTrade.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> p, View v, int pos, long id) {
                // Bounds-checked because the spinner can report a position while the trades list
                // is being rebuilt.
                if (tvAutoGurukul != null && pos >= 0 && pos < trades.size()) {
                    tvAutoGurukul.setText("🏫 " + DataRepository.getGurukulSuggestionForTrade(trades.get(pos).title, activeFormGender[0]));
                }
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
        });

        // The submit listener reads spnTrade's position against this same trades list.
        btnSubmit.setOnClickListener(new AdmissionSubmitClickListener(this, etName, etPhone, etWa, etVillage, spnTrade, trades, spnDistrict, rgQual, sheetView, dialog));

        dialog.show();
    }

    /**
     * Shows the slip for a saved candidate. The WhatsApp button builds a confirmation message from
     * the same record and hands it to shareOnWhatsApp.
     */
    private void showAdmissionSlipDialog(CandidateRecord candidate) {
        BottomSheetDialog slipDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_admission_slip, null);
        slipDialog.setContentView(sheetView);

        TextView tvRegId = sheetView.findViewById(R.id.tvSlipRegId);
        TextView tvName = sheetView.findViewById(R.id.tvSlipName);
        TextView tvPhone = sheetView.findViewById(R.id.tvSlipPhone);
        TextView tvTrade = sheetView.findViewById(R.id.tvSlipTrade);
        TextView tvDistrict = sheetView.findViewById(R.id.tvSlipDistrict);
        TextView tvDate = sheetView.findViewById(R.id.tvSlipDate);
        Button btnShareWa = sheetView.findViewById(R.id.btnShareSlipWa);
        Button btnDone = sheetView.findViewById(R.id.btnCloseSlip);

        tvRegId.setText(candidate.regId);
        tvName.setText("👤 उम्मीदवार का नाम: " + candidate.name);
        tvPhone.setText("📞 मोबाइल: " + candidate.phone);
        tvTrade.setText("💼 पद / ट्रेड: " + candidate.tradeTitle);
        tvDistrict.setText("📍 जिला: " + candidate.district);
        tvDate.setText("📅 आवेदन दिनांक: " + candidate.registrationDate);

        btnShareWa.setOnClickListener(v -> {
            String msg = "💼 *काम धंधा / गुरुकुल जॉब आवेदन पुष्टि*\n\n" +
                    "✓ पंजीकरण संख्या: *" + candidate.regId + "*\n" +
                    "👤 नाम: " + candidate.name + "\n" +
                    "📞 मोबाइल: " + candidate.phone + "\n" +
                    "💼 चयनित पद: *" + candidate.tradeTitle + "*\n" +
                    "📍 जिला: " + candidate.district + "\n\n" +
                    "✨ *सुविधाएं:* 100% सुरक्षित, 100% पारदर्शी, फ्री खाना+रहना।\n" +
                    "📞 हेल्पलाइन: 9000000000 | डाउनलोड ऐप: https://app-download.example/app.apk";
            shareOnWhatsApp(msg);
        });

        btnDone.setOnClickListener(v -> slipDialog.dismiss());
        slipDialog.show();
    }

    private void shareAppOnWhatsApp() {
        String shareText = "🚀 *काम धंधा Android ऐप* (झारखंड का अपना जॉब पोर्टल)\n\n" +
                "डिलीवरी बॉय, TVS मोटर्स, कंस्ट्रक्शन व दुबई नौकरियों के लिए अभी ऐप डाउनलोड करें:\n" +
                "👉 https://www.app-download.example/app.apk\n\n" +
                "100% फ्री, 100% पारदर्शी!";
        shareOnWhatsApp(shareText);
    }

    /**
     * Opens the WhatsApp share link with the text encoded into the query. If no app can open it,
     * startActivity throws and the general text share chooser is used instead.
     */
    private void shareOnWhatsApp(String text) {
        try {
            // First try to launch directly in WhatsApp using the API sharing link
            Intent waIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("https://api.whatsapp.com/send?text=" + Uri.encode(text));
            waIntent.setData(uri);
            startActivity(waIntent);
        } catch (Exception e) {
            // Fallback universal sharing dialog
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(share, "शेयर करें"));
        }
    }

    // Location helper methods
    private void setupGpsLocation() {
        // Asks for fine and coarse location together when neither is granted. Updates then start
        // from onRequestPermissionsResult, which checks for this request code.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (hasLocationPermission()) {
            requestGpsUpdates();
        } else {
            // PERMISSION_REQUEST_LOCATION identifies this request when the permission result comes back.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, PERMISSION_REQUEST_LOCATION);
        }
    }

    /**
     * Either permission is enough: coarse alone still lets the network provider report positions.
     */
    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers this activity for GPS and network updates at most every 5000 ms or 5 m of
     * movement, and shows a cached fix at once where one exists. Does nothing without permission.
     */
    private void requestGpsUpdates() {
        if (!hasLocationPermission()) return;
        if (locationManager != null) {
            try {
                boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isGpsEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 5f, this);
                    // Shows the last GPS fix straight away so the screen has a position before the
                    // next real update arrives.
                    Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc != null) onLocationChanged(loc);
                }

                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 5f, this);
                    // The network provider's cached fix is used only when no GPS fix has been
                    // taken yet, so a GPS position is never replaced by a coarser one here.
                    if (lastKnownLocation == null) {
                        Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (loc != null) onLocationChanged(loc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // --- GPS LOCATION LISTENER ---
    @Override
    public void onLocationChanged(Location location) {
        lastKnownLocation = location;
        if (tvGpsStatus != null) {
            tvGpsStatus.setText("🛰️ Satellite GPS Lock (सटीक सिग्नल)");
            tvGpsStatus.setTextColor(0xFF00875A);
        }
        if (tvLiveCoordinates != null) {
            tvLiveCoordinates.setText(String.format(Locale.getDefault(), "📍 अक्षांश: %.5f | देशांतर: %.5f", location.getLatitude(), location.getLongitude()));
        }
        if (tvLiveAccuracy != null) {
            tvLiveAccuracy.setText(String.format(Locale.getDefault(), "Accuracy: ±%.1f मीटर (Hardware GPS)", location.getAccuracy()));
        }
    }
    /**
     * Older platform versions require these LocationListener callbacks; provider changes need no
     * action here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
    @Override
    public void onProviderEnabled(String provider) {}
    @Override
    public void onProviderDisabled(String provider) {}

    /**
     * Asks for permission and stops when none is granted, and stops with a hint when there is no
     * fix yet. Otherwise it saves a record with the current date, time, coordinates, accuracy, a
     * status label and the type, then reloads the list from storage.
     */
    private void recordAttendance(String type) {
        if (!hasLocationPermission()) {
            // PERMISSION_REQUEST_LOCATION must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_LOCATION);
            return;
        }
        // lastKnownLocation is set only in onLocationChanged, so it stays null until the first
        // fix. Without a fix there is no true position to record: nothing is saved.
        if (lastKnownLocation == null) {
            Toast.makeText(this, "⏳ GPS सिग्नल अभी नहीं मिला — कुछ पल रुककर फिर से टैप करें।", Toast.LENGTH_LONG).show();
            return;
        }
        double lat = lastKnownLocation.getLatitude();
        double lng = lastKnownLocation.getLongitude();
        float acc = lastKnownLocation.getAccuracy();
        String dateStr = DataRepository.getCurrentDateOnly();
        String timeStr = DataRepository.getCurrentTimeOnly();
        // "PUNCH_IN" (any case) gets the arrival label; every other type gets the departure label.
        String status = "PUNCH_IN".equalsIgnoreCase(type) ? "उपस्थित ✓" : "प्रस्थान 🚪";
        AttendanceRecord record = new AttendanceRecord(dateStr, timeStr, lat, lng, acc, status, type);
        DataRepository.saveAttendanceRecord(this, record);
        // Reloaded from storage rather than appended, so the list matches whatever the repository
        // kept, including its order.
        attendanceList.clear();
        attendanceList.addAll(DataRepository.getSavedAttendance(this));
        attendanceAdapter.notifyDataSetChanged();
        String msg = "PUNCH_IN".equalsIgnoreCase(type) ? "✓ आपकी हाजिरी GPS सैटेलाइट द्वारा दर्ज हुई!" : "✓ प्रस्थान (Punch Out) दर्ज हुआ!";
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            // Looks only at the first result, which is fine location in both requests made by this
            // class.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) requestGpsUpdates();
            else Toast.makeText(this, "GPS हाजिरी के लिए लोकेशन परमिशन आवश्यक है", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // GPS updates and the speech engine would otherwise outlive this activity.
        if (locationManager != null) locationManager.removeUpdates(this);
        if (ttsHindi != null) ttsHindi.shutdown();
        super.onDestroy();
    }

    // --- INTERACTIVE DIALOGS (ID CARD & OFFER LETTER VIEW & PDF DOWNLOADING) ---
    private void showDigitalIdCardDialog() {
        android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_id_card);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        View close = dialog.findViewById(R.id.btnCloseIdCard);
        if (close != null) close.setOnClickListener(v -> dialog.dismiss());
        View btnSave = dialog.findViewById(R.id.btnDownloadIdCardModal);
        if (btnSave != null) {
            btnSave.setOnClickListener(v -> {
                Toast.makeText(this, "✅ 3D स्मार्ट छात्र आईडी कार्ड (KG-PLM-2026-884) सेव हो गया!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            });
        }
        View btnShare = dialog.findViewById(R.id.btnShareIdCardWaModal);
        if (btnShare != null) {
            btnShare.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String msg = "नमस्ते! यह मेरा कल्याण गुरुकुल (TVS बाइक असेंबली) का डिजिटल छात्र पहचान पत्र है। रोल नं: KG-PLM-2026-884 | बैच: TVS-JH-B14 | देखें: https://www.jobportal.example/profile.html";
                intent.setData(Uri.parse("https://api.whatsapp.com/send?text=" + Uri.encode(msg)));
                // When nothing can open the link, a toast is shown instead of the activity
                // crashing.
                try { startActivity(intent); } catch (Exception e) { Toast.makeText(this, "WhatsApp इंस्टॉल नहीं है", Toast.LENGTH_SHORT).show(); }
            });
        }
        dialog.show();
    }

    /**
     * Fills the letter from the session. Name, trade and centre fall back to default texts when
     * null or empty, while the phone falls back to "". Download builds the PDF through
     * onOfferLetterDownload, which then closes this dialog.
     */
    private void showOfferLetterDialog() {
        android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        View offerView = getLayoutInflater().inflate(R.layout.dialog_offer_letter, null);
        dialog.setContentView(offerView);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        String candName = (currentSession != null && currentSession.name != null && !currentSession.name.isEmpty()) ? currentSession.name : "उम्मीदवार";
        String candTrade = (currentSession != null && currentSession.extraInfo != null && !currentSession.extraInfo.isEmpty()) ? currentSession.extraInfo : "कौशल प्रशिक्षण";
        String candCenter = (currentSession != null && currentSession.assignedCenter != null && !currentSession.assignedCenter.isEmpty()) ? currentSession.assignedCenter : "कल्याण गुरुकुल";
        String candPhone = (currentSession != null && currentSession.mobile != null) ? currentSession.mobile : "";

        TextView tvRec = offerView.findViewById(R.id.tvOfferRecipient);
        TextView tvTr = offerView.findViewById(R.id.tvOfferTrade);
        TextView tvCt = offerView.findViewById(R.id.tvOfferCenter);

        if (tvRec != null) tvRec.setText("प्रिय " + candName + " (" + candPhone + "),");
        if (tvTr != null) tvTr.setText("ट्रेड: " + candTrade);
        if (tvCt != null) tvCt.setText("गुरुकुल केंद्र: " + candCenter);

        View close = offerView.findViewById(R.id.btnCloseOfferLetter);
        if (close != null) close.setOnClickListener(v -> dialog.dismiss());

        View btnDl = offerView.findViewById(R.id.btnDownloadOfferPdf);
        if (btnDl != null) {
            btnDl.setOnClickListener(new OfferLetterDownloadClickListener(this, candName, candPhone, candTrade, candCenter, dialog));
        }

        // Looked up on the dialog rather than offerView; since offerView is the dialog's content,
        // both find the same button.
        View btnShare = dialog.findViewById(R.id.btnShareOfferWa);
        if (btnShare != null) {
            btnShare.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String msg = "नमस्ते! मुझे कल्याण गुरुकुल (पलामू) के जरिए TVS Motor Company (होसुर प्लांट) में ₹22,500/माह पर पक्की नौकरी का ऑफिशियल ऑफर लेटर मिल गया है! देखें: https://www.jobportal.example/profile.html";
                intent.setData(Uri.parse("https://api.whatsapp.com/send?text=" + Uri.encode(msg)));
                try { startActivity(intent); } catch (Exception e) { Toast.makeText(this, "WhatsApp इंस्टॉल नहीं है", Toast.LENGTH_SHORT).show(); }
            });
        }
        dialog.show();
    }

    /**
     * Draws one page of fixed texts and session values and saves it as a PDF in Downloads. From
     * Android 10 it goes through MediaStore; earlier versions write straight into the public
     * Downloads folder. The document is closed in finally on every path.
     */
    private void saveJoiningLetterPdf(String cName, String cPhone, String cTrade, String cCent) {
        PdfDocument document = new PdfDocument();
        try {
            // 595 × 842 points is an A4 page at 72 points per inch; the header band below spans
            // the full width and 110 points.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            android.graphics.Canvas canvas = page.getCanvas();
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(0xFF0A1E78);
            canvas.drawRect(0, 0, 595, 110, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(24f);
            paint.setFakeBoldText(true);
            canvas.drawText("SELROLIN • KALYAN GURUKUL", 40, 52, paint);
            paint.setTextSize(13f);
            paint.setFakeBoldText(false);
            canvas.drawText("आधिकारिक गुरुकुल भर्ती एवं नियुक्ति पत्र (Joining Letter)", 40, 80, paint);
            paint.setColor(0xFF0F172A);
            paint.setTextSize(16f);
            paint.setFakeBoldText(true);
            canvas.drawText("उम्मीदवार का नाम: " + cName, 40, 170, paint);
            paint.setFakeBoldText(false);
            paint.setTextSize(14f);
            canvas.drawText("मोबाइल नंबर: " + cPhone, 40, 205, paint);
            canvas.drawText("चयनित ट्रेड: " + cTrade, 40, 240, paint);
            canvas.drawText("आवंटित गुरुकुल केंद्र: " + cCent, 40, 275, paint);
            paint.setColor(0xFF059669);
            paint.setFakeBoldText(true);
            canvas.drawText("✓ स्थिति: ₹500 सीट शुल्क व दस्तावेज़ सत्यापित (READY TO JOIN)", 40, 325, paint);
            paint.setColor(0xFF475569);
            paint.setFakeBoldText(false);
            paint.setTextSize(12.5f);
            canvas.drawText("आवश्यक दस्तावेज़: मूल आधार कार्ड, 10वीं मार्कशीट, 4 पासपोर्ट फोटो।", 40, 380, paint);
            canvas.drawText("ऑनलाइन QR सत्यापन लिंक: https://www.jobportal.example/verify.html?phone=" + cPhone, 40, 410, paint);
            canvas.drawText("सहायता हेल्पलाइन: +91 9000012345 • https://www.jobportal.example", 40, 440, paint);
            document.finishPage(page);

            // An empty phone gives "SelroLin_JoiningLetter_Student.pdf".
            String fileName = "SelroLin_JoiningLetter_" + (cPhone.isEmpty() ? "Student" : cPhone) + ".pdf";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS);
                // A URI is only written to when insert returns one.
                Uri uri = getContentResolver().insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    // try-with-resources closes the stream even when writeTo throws; the outer
                    // catch then shows the error.
                    try (java.io.OutputStream os = getContentResolver().openOutputStream(uri)) {
                        document.writeTo(os);
                    }
                }
            } else {
                java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
                java.io.File file = new java.io.File(dir, fileName);
                try (java.io.FileOutputStream fos = new java.io.FileOutputStream(file)) {
                    document.writeTo(fos);
                }
            }
            Toast.makeText(this, "📄 PDF भर्ती पत्र Downloads फोल्डर में सेव हो गया: " + fileName, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "⚠️ PDF सेव करने में त्रुटि: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            document.close();
        }
    }

    /**
     * Opens the alumni directory. Counts per district and per block drive a district spinner and a
     * dependent block spinner; a text search narrows further, and the list shows 5 at a time with
     * a load-more toggle.
     */
    private void showAlumniDirectoryDialog() {
        final android.app.Dialog d = new android.app.Dialog(this);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_alumni_directory);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            d.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        View btnCloseAl = d.findViewById(R.id.btnCloseAlumni);
        if (btnCloseAl != null) btnCloseAl.setOnClickListener(v -> d.dismiss());

        View btnDoneAl = d.findViewById(R.id.btnDoneAlumni);
        if (btnDoneAl != null) btnDoneAl.setOnClickListener(v -> d.dismiss());

        // Group alumni by district, with per-district block counts
        List<AlumniItem> allAlumni = loadAlumniFromAssets();
        // Insertion-ordered outer map with a TreeMap per district, so each district's blocks
        // appear in alphabetical order in the block spinner.
        final LinkedHashMap<String, java.util.TreeMap<String, Integer>> distBlocks = new LinkedHashMap<>();
        final HashMap<String, Integer> distCount = new HashMap<>();
        for (AlumniItem a : allAlumni) {
            // Alumni with no district are left out of the counts but stay in allAlumni, so they
            // show under "all districts" and in search results.
            if (a.district != null && !a.district.isEmpty()) {
                Integer c = distCount.get(a.district);
                distCount.put(a.district, c == null ? 1 : c + 1);
                java.util.TreeMap<String, Integer> bm = distBlocks.get(a.district);
                // The district's block map is created even when the block is empty, so a district
                // whose alumni have no blocks still gets an entry.
                if (bm == null) { bm = new java.util.TreeMap<>(); distBlocks.put(a.district, bm); }
                if (a.block != null && !a.block.isEmpty()) {
                    Integer bc = bm.get(a.block);
                    bm.put(a.block, bc == null ? 1 : bc + 1);
                }
            }
        }
        // Only districts with at least 5 alumni, largest first
        final List<String> distKeys = new ArrayList<>();
        // Example: Palamu 40, Garhwa 12, Khunti 3 gives keys Palamu then Garhwa; Khunti's alumni
        // are reachable only through "all districts" or search.
        for (String k : distCount.keySet()) if (distCount.get(k) >= 5) distKeys.add(k);
        // Subtracting counts sorts largest first and cannot overflow at these sizes; ties keep the
        // HashMap's iteration order.
        java.util.Collections.sort(distKeys, (x, y) -> distCount.get(y) - distCount.get(x));
        final List<String> blockKeys = new ArrayList<>();
        final List<AlumniItem> filteredList = new ArrayList<>();
        final List<AlumniItem> displayList = new ArrayList<>();
        // One-element array holding the display limit, so the lambdas can reset and grow it.
        final int[] limit = {5};
        RecyclerView rv = d.findViewById(R.id.rvAlumniList);
        rv.setLayoutManager(new LinearLayoutManager(this));
        AlumniAdapter adapter = new AlumniAdapter(this, displayList);
        rv.setAdapter(adapter);
        final Spinner spnDist = d.findViewById(R.id.spnAlumniDistrict);
        final Spinner spnBlk = d.findViewById(R.id.spnAlumniBlock);
        final EditText etSearch = d.findViewById(R.id.etAlumniSearch);
        final TextView tvCircleNum = d.findViewById(R.id.tvAlumniCircleNum);
        final TextView tvCount = d.findViewById(R.id.tvAlumniCountApp);
        final Button btnLoadMore = d.findViewById(R.id.btnAlumniLoadMoreApp);
        // Display labels for the English district keys; a key missing from this map is shown as it
        // is.
        HashMap<String, String> distHiMap = new HashMap<>();
        distHiMap.put("Garhwa", "गढ़वा (Garhwa)");
        distHiMap.put("Latehar", "लातेहार (Latehar)");
        distHiMap.put("Palamu", "पलामू (Palamu)");
        distHiMap.put("Gumla", "गुमला (Gumla)");
        distHiMap.put("Simdega", "सिमडेगा (Simdega)");
        distHiMap.put("West Singhbhum", "प. सिंहभूम (W. Singhbhum)");
        distHiMap.put("East Singhbhum", "पू. सिंहभूम (Jamshedpur)");
        distHiMap.put("Dumka", "दुमका (Dumka)");
        distHiMap.put("Giridih", "गिरिडीह (Giridih)");
        distHiMap.put("Hazaribagh", "हजारीबाग (Hazaribagh)");
        distHiMap.put("Ranchi", "रांची (Ranchi)");
        distHiMap.put("Dhanbad", "धनबाद (Dhanbad)");
        distHiMap.put("Bokaro", "बोकारो (Bokaro)");
        distHiMap.put("Godda", "गोड्डा (Godda)");
        distHiMap.put("Khunti", "खूंटी (Khunti)");
        distHiMap.put("Lohardaga", "लोहरदगा (Lohardaga)");
        distHiMap.put("Pakur", "पाकुड़ (Pakur)");
        distHiMap.put("Jamtara", "जामताड़ा (Jamtara)");
        distHiMap.put("Ramgarh", "रामगढ़ (Ramgarh)");
        distHiMap.put("Chatra", "चतरा (Chatra)");
        distHiMap.put("Deoghar", "देवघर (Deoghar)");
        distHiMap.put("Sahebganj", "साहिबगंज (Sahebganj)");
        distHiMap.put("Seraikela", "सरायकेला (Seraikela)");
        List<String> districts = new ArrayList<>();
        // Position 0 is the "all districts" entry with the total count, which is why district
        // positions map to distKeys with an offset of one.
        districts.add("🌐 सभी जिले (" + allAlumni.size() + " छात्र)");
        for (String k : distKeys) {
            String label = distHiMap.containsKey(k) ? distHiMap.get(k) : k;
            districts.add(label + " • " + distCount.get(k) + " छात्र");
        }
        ArrayAdapter<String> distAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, districts);
        spnDist.setAdapter(distAdapter);
        // This rebinds the load-more button on every run, so the button switches between "show
        // more" and "show 5" modes. For example, with 12 matches it shows 5 with "7 बाकी". One
        // click shows 10 with "2 बाकी". The next click reaches 15 ≥ 12, shows all 12 and switches
        // to the collapse label.
        // One click handler for both labels: with all shown ("Show 5") it collapses to 5, else it
        // shows 5 more.
        final View.OnClickListener pageStep = v -> {
            limit[0] = limit[0] >= filteredList.size() ? 5 : limit[0] + 5;
            displayList.clear();
            int t = Math.min(limit[0], filteredList.size());
            for (int i = 0; i < t; i++) displayList.add(filteredList.get(i));
            adapter.notifyDataSetChanged();
            if (tvCount != null) tvCount.setText(displayList.size() + " / " + filteredList.size() + " छात्र प्रदर्शित");
            if (limit[0] >= filteredList.size()) {
                btnLoadMore.setText("⬆️ कम दिखाएं (Show 5 Candidates)");
            } else {
                btnLoadMore.setText("⬇️ और छात्र देखें (" + (filteredList.size() - limit[0]) + " बाकी) ➔");
            }
        };
        // Shows the first limit matches and updates the total and the shown count. The toggle is
        // hidden when 5 or fewer match; otherwise it says how many remain or offers to collapse.
        // Example: 8 matches with limit 5 gives "5 / 8" and "3 बाकी".
        final Runnable refreshDisplay = () -> {
            displayList.clear();
            int take = Math.min(limit[0], filteredList.size());
            for (int i = 0; i < take; i++) displayList.add(filteredList.get(i));
            adapter.notifyDataSetChanged();
            if (tvCircleNum != null) tvCircleNum.setText(String.valueOf(filteredList.size()));
            if (tvCount != null) tvCount.setText(displayList.size() + " / " + filteredList.size() + " छात्र प्रदर्शित");
            if (btnLoadMore != null) {
                if (limit[0] >= filteredList.size()) {
                    if (filteredList.size() > 5) {
                        btnLoadMore.setVisibility(View.VISIBLE);
                        btnLoadMore.setText("⬆️ कम दिखाएं (Show 5 Candidates)");
                        btnLoadMore.setOnClickListener(pageStep);
                    } else {
                        btnLoadMore.setVisibility(View.GONE);
                    }
                } else {
                    btnLoadMore.setVisibility(View.VISIBLE);
                    int remaining = filteredList.size() - limit[0];
                    btnLoadMore.setText("⬇️ और छात्र देखें (" + remaining + " बाकी) ➔");
                    btnLoadMore.setOnClickListener(pageStep);
                }
            }
        };
        // Reads both spinners and the search text and rebuilds filteredList; position 0 in either
        // spinner means no filter. The search looks at name, father, village, block and trade
        // together in lower case. The limit goes back to 5 before redrawing.
        final Runnable filterAction = () -> {
            int dPos = spnDist.getSelectedItemPosition();
            int bPos = spnBlk.getSelectedItemPosition();
            String selDist = (dPos <= 0) ? "" : distKeys.get(dPos - 1);
            // The bounds check covers a block spinner that still holds a longer adapter from the
            // previous district while blockKeys has already been rebuilt.
            String selBlk = (bPos <= 0 || bPos - 1 >= blockKeys.size()) ? "" : blockKeys.get(bPos - 1);
            String q = etSearch.getText().toString().trim().toLowerCase();
            filteredList.clear();
            for (AlumniItem item : allAlumni) {
                boolean distMatch = selDist.isEmpty() || selDist.equals(item.district);
                boolean blkMatch = selBlk.isEmpty() || selBlk.equals(item.block);
                boolean qMatch = q.isEmpty() || (item.name + " " + item.father + " " + item.village + " " + item.block + " " + item.trade).toLowerCase().contains(q);
                if (distMatch && blkMatch && qMatch) filteredList.add(item);
            }
            limit[0] = 5;
            refreshDisplay.run();
        };
        // A district choice rebuilds the block list from that district's TreeMap, with counts, and
        // filters again. The spinner also fires this for its initial position once shown, which
        // gives the first fill of the list.
        spnDist.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> p, View v, int pos, long id) {
                List<String> blocks = new ArrayList<>();
                blockKeys.clear();
                if (pos <= 0) blocks.add("सभी ब्लॉक");
                else {
                    java.util.TreeMap<String, Integer> bm = distBlocks.get(distKeys.get(pos - 1));
                    blocks.add("सभी ब्लॉक (" + (bm == null ? 0 : bm.size()) + ")");
                    if (bm != null) for (java.util.Map.Entry<String, Integer> en : bm.entrySet()) {
                        blockKeys.add(en.getKey());
                        blocks.add(en.getKey() + " (" + en.getValue() + ")");
                    }
                }
                ArrayAdapter<String> blkAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, blocks);
                spnBlk.setAdapter(blkAdapter);
                filterAction.run();
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
        });
        spnBlk.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            // Setting a new block adapter fires this again at position 0, so a district change may
            // filter twice with the same result.
            @Override public void onItemSelected(android.widget.AdapterView<?> p, View v, int pos, long id) { filterAction.run(); }
            @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Every keystroke re-filters and resets the list to the first 5 matches.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { filterAction.run(); }
            @Override public void afterTextChanged(Editable s) {}
        });
        d.show();
    }

    /**
     * Reads out a sentence built from the trade's fields. QUEUE_FLUSH cuts off any speech in
     * progress, and the toast appears whether or not the engine is ready.
     */
    private void speakTradeInHindi(TradeItem trade) {
        String speech = "यह नौकरी " + trade.title + " के पद पर " + trade.company + " में है। " +
                "मासिक वेतन " + trade.salary + " है। " +
                "कार्यस्थल " + trade.location + " है। " +
                "योग्यता " + trade.qualification + " आवश्यक है। " +
                "सुविधाएं: " + trade.perks;
        Toast.makeText(this, "🔊 हिंदी ऑडियो गाइड चालू: " + trade.title, Toast.LENGTH_SHORT).show();
        if (ttsHindi != null) {
            ttsHindi.speak(speech, TextToSpeech.QUEUE_FLUSH, null, "trade_tts");
        }
    }

    /**
     * Starts the platform speech recognizer in Hindi for free-form phrases. When no recognizer can
     * be started, a list of fixed keywords takes its place and runs the same search as a spoken
     * result.
     */
    private void startHindiVoiceSearch() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hi-IN"); // Speak in Hindi
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "🎤 बोलकर नौकरी खोजें (जैसे: TVS, दुबई, वेल्डर, इलेक्ट्रीशियन)");
            // REQ_VOICE_SEARCH must match the voice branch in onActivityResult.
            startActivityForResult(intent, REQ_VOICE_SEARCH);
        } catch (Exception e) {
            // Fallback quick keyword dialog if speech recognition cannot be started
            String[] quickKeywords = {"TVS", "दुबई", "L&T", "इलेक्ट्रीशियन", "वेल्डर", "डिलीवरी", "CNC"};
            new AlertDialog.Builder(this)
                    .setTitle("🎤 त्वरित वॉइस/स्मार्ट जॉब खोज")
                    .setItems(quickKeywords, (d, which) -> {
                        String kw = quickKeywords[which];
                        switchToTab(R.id.nav_jobs);
                        bottomNav.setSelectedItemId(R.id.nav_jobs);
                        // setText fires the search field's TextWatcher, which already filters; the
                        // explicit call below runs the same filter again with the keyword
                        // lowercased.
                        if (etJobsSearch != null) etJobsSearch.setText(kw);
                        filterJobs(kw.toLowerCase(Locale.ROOT));
                    })
                    .show();
        }
    }

    /**
     * The payment branch stores the picked image URI, marks the pick button and returns. The voice
     * branch uses the first, best-ranked match as the search text. Cancelled results and empty
     * data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Payment screenshot picked (REQ_PICK_PAYMENT_SHOT)
        if (requestCode == REQ_PICK_PAYMENT_SHOT && resultCode == android.app.Activity.RESULT_OK && data != null) {
            Uri imgUri = data.getData();
            if (imgUri != null) {
                selectedPayShotUri = imgUri.toString();
                Button btnPick = findViewById(R.id.btnPickPaymentScreenshot);
                if (btnPick != null) {
                    btnPick.setText("✓ स्क्रीनशॉट चयनित (₹500 Payment)");
                }
                Toast.makeText(this, "✓ पेमेंट स्क्रीनशॉट जुड़ गया! अब नीचे सबमिट बटन दबाएं।", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Handle voice search (REQ_VOICE_SEARCH)
        if (requestCode == REQ_VOICE_SEARCH && resultCode == android.app.Activity.RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty()) {
                // The recognizer puts its best guess first in the list.
                String spoken = matches.get(0);
                switchToTab(R.id.nav_jobs);
                bottomNav.setSelectedItemId(R.id.nav_jobs);
                if (etJobsSearch != null) etJobsSearch.setText(spoken);
                filterJobs(spoken.toLowerCase(Locale.ROOT));
                Toast.makeText(this, "🎤 खोजा गया: " + spoken, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A fixed two-question dialog. Accepting turns the profile badge green, speaks a
     * congratulation and shows a toast; the badge is not stored, so it resets when the layout is
     * inflated again.
     */
    private void showInterviewQuizDialog() {
        new AlertDialog.Builder(this)
                .setTitle("🏆 1-मिनट MNC इंटरव्यू तैयारी टेस्ट")
                .setMessage("सवाल 1: फैक्ट्री या कंस्ट्रक्शन साइट पर काम करते समय सबसे ज़रूरी क्या है?\n" +
                        "उत्तर: 🪖 सेफ्टी हेलमेट व सुरक्षा जूते पहनना ✓\n\n" +
                        "सवाल 2: कंपनी में समय पर ड्यूटी आने और पूरी हाजिरी से क्या लाभ मिलता है?\n" +
                        "उत्तर: 💰 अटेंडेंस बोनस व स्थायी प्रमोशन ✓\n\n" +
                        "🎉 बधाई! आपने दोनों सुरक्षा मानक पूरे किए हैं।")
                .setPositiveButton("⭐ Interview Ready बैज प्राप्त करें", (d, w) -> {
                    TextView quizBadge = findViewById(R.id.tvQuizBadgeStatusApp);
                    if (quizBadge != null) {
                        quizBadge.setText("⭐ Interview Ready Certified ✓");
                        quizBadge.setBackgroundColor(0xFFDCFCE7);
                        quizBadge.setTextColor(0xFF15803D);
                    }
                    if (ttsHindi != null) {
                        ttsHindi.speak("बधाई हो! आपको इंटरव्यू रेडी सर्टिफिकेट बैज मिल गया है।", TextToSpeech.QUEUE_FLUSH, null, "quiz_tts");
                    }
                    Toast.makeText(this, "🎉 बधाई! आपके प्रोफाइल पर '⭐ Interview Ready' बैज जुड़ गया!", Toast.LENGTH_LONG).show();
                })
                .setNegativeButton("बंद करें", null)
                .show();
    }


    /**
     * The tiers are fixed text, not calculated; picking one only echoes it in a toast. The
     * positive button opens a blank admission form.
     */
    private void showEarningCalculatorDialog() {
        String[] tiers = {
                "👨‍🎓 10 छात्र/माह ➔ ₹5,000 इंसेंटिव + ₹2,000 फ्यूल = ₹7,000/माह",
                "👨‍🎓 20 छात्र/माह ➔ ₹10,000 इंसेंटिव + ₹4,000 फ्यूल + ₹2,500 बोनस = ₹16,500/माह",
                "👨‍🎓 30 छात्र/माह ➔ ₹15,000 इंसेंटिव + ₹6,000 फ्यूल + ₹5,000 बोनस = ₹26,000/माह",
                "👨‍🎓 45 छात्र/माह ➔ ₹22,500 इंसेंटिव + ₹9,000 फ्यूल + ₹5,000 बोनस = ₹36,500/माह"
        };

        new AlertDialog.Builder(this)
                .setTitle("💰 गुरुकुल साथी मासिक कमाई कैलकुलेटर")
                .setItems(tiers, (d, which) -> {
                    Toast.makeText(this, "✓ लक्ष्य चयनित: " + tiers[which], Toast.LENGTH_LONG).show();
                })
                .setPositiveButton("➕ अभी नया छात्र जोड़ें", (d, w) -> showAdmissionDialog(null))
                .setNegativeButton("बंद करें", null)
                .show();
    }


    /**
     * Called once from initViews, so the stage banner reflects the session present at startup. It
     * also binds the home category chips, which refill homeFeedList, and the story video picker,
     * which loads a thumbnail and remembers the id for the player card.
     */
    private void setupNativeApnaHomeFeed() {
        View stageBanner = findViewById(R.id.cardHomeStageBanner);
        TextView tvBannerTitle = findViewById(R.id.tvHomeStageBannerTitle);
        TextView tvBannerSub = findViewById(R.id.tvHomeStageBannerSub);
        TextView btnBannerAct = findViewById(R.id.btnHomeStageAction);

        if (currentSession != null) {
            String st = (currentSession.activityStage != null) ? currentSession.activityStage : "lead";
            // Stage name in capitals, e.g. "pipeline" shows "PIPELINE"; a missing stage shows
            // "LEAD".
            if (tvBannerTitle != null) tvBannerTitle.setText("🚀 आपका लाइव स्टेज: " + st.toUpperCase());
            if (tvBannerSub != null) tvBannerSub.setText("आगे बढ़ने का प्रोसेस देखने के लिए टैप करें");
            if (btnBannerAct != null) btnBannerAct.setText("प्रोसेस देखें →");
            if (stageBanner != null) {
                // With a session the banner opens the Profile tab where the roadmap is; without
                // one it opens a blank admission form.
                stageBanner.setOnClickListener(v -> {
                    switchToTab(R.id.nav_profile);
                    bottomNav.setSelectedItemId(R.id.nav_profile);
                });
            }
        } else {
            if (stageBanner != null) {
                stageBanner.setOnClickListener(v -> {
                    showAdmissionDialog(null);
                });
            }
        }


        TextView cAll = findViewById(R.id.chipHomeAll);
        TextView cBoys = findViewById(R.id.chipHomeBoys);
        TextView cGirls = findViewById(R.id.chipHomeGirls);
        TextView cAuto = findViewById(R.id.chipHomeAuto);
        TextView cDubai = findViewById(R.id.chipHomeDubai);
        TextView cElec = findViewById(R.id.chipHomeElec);
        TextView cDel = findViewById(R.id.chipHomeDelivery);

        // Some chips may be null when absent from the layout; stylePillChip ignores null.
        TextView[] allChips = {cAll, cBoys, cGirls, cAuto, cDubai, cElec, cDel};
        // Highlights the tapped chip and refills the home list. "all" restores the first four
        // domestic trades, "boys" and "girls" load the gender lists, "dubai" the overseas list.
        // Any other keyword keeps trades whose lowercased title plus company contains it, so "tvs"
        // matches a company written "TVS …".
        BiConsumer<TextView, String> applyHomeFilter = (activeChip, kw) -> {
            for (TextView ch : allChips) {
                stylePillChip(ch, ch == activeChip, 0xFF0A1E78);
            }
            if (homeFeedList == null || homeRecommendedAdapter == null) return;

            homeFeedList.clear();
            if ("all".equals(kw)) {
                homeFeedList.addAll(DataRepository.getDomesticTrades(). subList(0, 4));
            } else if ("boys".equals(kw)) {
                homeFeedList.addAll(DataRepository.getTradesForGender("male"));
            } else if ("girls".equals(kw)) {
                homeFeedList.addAll(DataRepository.getTradesForGender("female"));
            } else if ("dubai".equals(kw)) {
                homeFeedList.addAll(DataRepository.getDubaiTrades());
            } else {
                for (TradeItem t : DataRepository.getAllTrades()) {
                    String combined = (t.title + " " + t.company).toLowerCase(Locale.ROOT);
                    if (combined.contains(kw)) homeFeedList.add(t);
                }
            }
            homeRecommendedAdapter.notifyDataSetChanged();
        };


        // At startup the "all" chip is highlighted, matching the four trades already in
        // homeFeedList.
        for (TextView ch : allChips) stylePillChip(ch, ch == cAll, 0xFF0A1E78);

        if (cAll != null) cAll.setOnClickListener(v -> applyHomeFilter.accept(cAll, "all"));
        if (cBoys != null) cBoys.setOnClickListener(v -> applyHomeFilter.accept(cBoys, "boys"));
        if (cGirls != null) cGirls.setOnClickListener(v -> applyHomeFilter.accept(cGirls, "girls"));
        if (cAuto != null) cAuto.setOnClickListener(v -> applyHomeFilter.accept(cAuto, "tvs"));
        if (cDubai != null) cDubai.setOnClickListener(v -> applyHomeFilter.accept(cDubai, "dubai"));
        if (cElec != null) cElec.setOnClickListener(v -> applyHomeFilter.accept(cElec, "इलेक्ट्रीशियन"));
        if (cDel != null) cDel.setOnClickListener(v -> applyHomeFilter.accept(cDel, "डिलीवरी"));


        ImageView ivYtThumb = findViewById(R.id.ivYtMainThumb);
        View cardYtThumb = findViewById(R.id.cardYtThumbPlayer);
        TextView tvYtTitle = findViewById(R.id.tvAppYtTitle);
        TextView btnOpenYt = findViewById(R.id.btnOpenYtChannel);

        TextView bYt1 = findViewById(R.id.btnYtVid1);
        TextView bYt2 = findViewById(R.id.btnYtVid2);
        TextView bYt3 = findViewById(R.id.btnYtVid3);
        TextView bYt4 = findViewById(R.id.btnYtVid4);

        if (btnOpenYt != null) {
            btnOpenYt.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/@samplechannel"))));
        }

        // Single-element holder so the lambdas can share and update the selected video id
        String[] activeYtVidId = {"HPn14YGfP9c"};
        if (cardYtThumb != null) {
            cardYtThumb.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + activeYtVidId[0]))));
        }

        // Builds the thumbnail URL from a base that can be overridden with the yt.thumb.base
        // system property, then the id, then "/hqdefault.jpg". Example: id abc gives base +
        // "abc/hqdefault.jpg".
        BiConsumer<String, String> loadYtThumb = (vidId, title) -> {
            activeYtVidId[0] = vidId;
            if (tvYtTitle != null) tvYtTitle.setText(title);
            if (ivYtThumb != null) {
                // Android forbids network calls on the main thread, so the thumbnail download runs
                // on a worker. The bitmap is posted back with runOnUiThread because views may only
                // be touched on the UI thread. Workers are never cancelled; a picture is shown only
                // while its video is still the selected one.
                new Thread(() -> {
                    try {
                        URL u = new URL(System.getProperty("yt.thumb.base", "https://i.ytimg.com/vi/") + vidId + "/hqdefault.jpg");
                        try (InputStream in = u.openStream()) {
                            Bitmap bmp = BitmapFactory.decodeStream(in);
                            if (bmp != null) runOnUiThread(() -> { if (vidId.equals(activeYtVidId[0])) ivYtThumb.setImageBitmap(bmp); });
                        }
                    } catch (Exception ignored) {}
                }).start();
            }
        };
        // Loads the first story so the card has a title and a picture before any button is tapped.
        loadYtThumb.accept("HPn14YGfP9c", "राजू वर्मा की कहानी - गढ़वा से दुबई नौकरी तक");

        TextView[] ytBtns = { bYt1, bYt2, bYt3, bYt4 };
        // Highlights the tapped video button and loads its id and title; info holds id then title.
        BiConsumer<TextView, String[]> selectYt = (active, info) -> {
            for (TextView b : ytBtns) stylePillChip(b, b == active, 0xFF0A1E78);
            loadYtThumb.accept(info[0], info[1]);
        };

        // Initial highlight matches the story loaded above.
        stylePillChip(bYt1, true, 0xFF0A1E78);
        stylePillChip(bYt2, false, 0xFF0A1E78);
        stylePillChip(bYt3, false, 0xFF0A1E78);
        stylePillChip(bYt4, false, 0xFF0A1E78);

        if (bYt1 != null) bYt1.setOnClickListener(v -> selectYt.accept(bYt1, new String[]{"HPn14YGfP9c", "राजू वर्मा की कहानी - गढ़वा से दुबई नौकरी तक"}));
        if (bYt2 != null) bYt2.setOnClickListener(v -> selectYt.accept(bYt2, new String[]{"DVhuLqFxc4A", "गढ़वा से दुबई तक - नौकरी की सच्ची कहानी"}));
        if (bYt3 != null) bYt3.setOnClickListener(v -> selectYt.accept(bYt3, new String[]{"amXuV2epIWs", "दुबई जाना कितना मुश्किल है? (#Shorts)"}));
        if (bYt4 != null) bYt4.setOnClickListener(v -> selectYt.accept(bYt4, new String[]{"EFVKAZgKz_c", "दुबई रोज़गार अपडेट (#dubai Shorts)"}));
    }


    /**
     * Binds the profile actions (offer letter, both logout buttons, login card, direct
     * registration, friend referral), draws the roadmap and referral list for the startup session,
     * and sets up the embedded video player.
     */
    private void setupProfileWorkspaceAndLogout() {
        View btnOfferProf = findViewById(R.id.btnOfferLetterProfile);
        if (btnOfferProf != null) btnOfferProf.setOnClickListener(v -> showOfferLetterDialog());

        // Clears the stored session and the field, then redraws; with the logout flag set, the
        // dashboard switches to its logged-out branch.
        View.OnClickListener logoutAction = v -> {
            UserSession.logout(this);
            currentSession = null;
            updateRoleDashboardUI();
            Toast.makeText(this, "🚪 आप सफलतापूर्वक लॉगआउट हो गए हैं।", Toast.LENGTH_SHORT).show();
        };
        View btnHdrLogout = findViewById(R.id.btnHeaderLogout);
        if (btnHdrLogout != null) btnHdrLogout.setOnClickListener(logoutAction);
        View btnProfLogout = findViewById(R.id.btnLogoutProfile);
        if (btnProfLogout != null) btnProfLogout.setOnClickListener(logoutAction);

        View btnOpenLoginCard = findViewById(R.id.btnOpenLoginSheetFromCard);
        if (btnOpenLoginCard != null) btnOpenLoginCard.setOnClickListener(v -> showRoleLoginBottomSheet());

        View btnGoDirectReg = findViewById(R.id.btnGoToDirectRegFromLogin);
        // The direct registration button only goes to the Home tab.
        if (btnGoDirectReg != null) btnGoDirectReg.setOnClickListener(v -> {
            switchToTab(R.id.nav_home);
            bottomNav.setSelectedItemId(R.id.nav_home);
        });

        View btnAddRef = findViewById(R.id.btnAppAddReferral);
        if (btnAddRef != null) {
            btnAddRef.setOnClickListener(v -> submitAppFriendReferral());
        }

        // Drawn here for the session present at startup; later changes redraw them through the
        // login and stage handlers.
        updateAppStageRoadmapAndCard();
        renderAppReferralLeads();

        WebView wvProfYt = findViewById(R.id.wvProfSelroLinYoutube);
        if (wvProfYt != null) {
            // JavaScript and DOM storage let the embedded player page run. Playback without a user
            // gesture allows the video to start when a button loads it.
            wvProfYt.getSettings().setJavaScriptEnabled(true);
            wvProfYt.getSettings().setDomStorageEnabled(true);
            wvProfYt.getSettings().setMediaPlaybackRequiresUserGesture(false);
            wvProfYt.setWebChromeClient(new WebChromeClient());

            // Wraps the video id in an iframe page. The base URL gives the page the YouTube origin
            // instead of a blank one.
            Consumer<String> loadProfYt = (vidId) -> {
                String html = "<html><body style='margin:0;padding:0;background:#0F172A;'>" +
                        "<iframe width='100%' height='100%' src='https://www.youtube.com/embed/" + vidId + "?rel=0&modestbranding=1&playsinline=1' " +
                        "frameborder='0' allowfullscreen></iframe></body></html>";
                wvProfYt.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
            };
            loadProfYt.accept("HPn14YGfP9c");

            TextView p1 = findViewById(R.id.btnProfYt1);
            TextView p2 = findViewById(R.id.btnProfYt2);
            TextView p3 = findViewById(R.id.btnProfYt3);
            TextView p4 = findViewById(R.id.btnProfYt4);

            TextView[] pBtns = {p1, p2, p3, p4};
            BiConsumer<TextView, String> selProfYt = (act, vid) -> {
                for (TextView b : pBtns) stylePillChip(b, b == act, 0xFF0A1E78);
                loadProfYt.accept(vid);
            };

            stylePillChip(p1, true, 0xFF0A1E78);
            stylePillChip(p2, false, 0xFF0A1E78);
            stylePillChip(p3, false, 0xFF0A1E78);
            stylePillChip(p4, false, 0xFF0A1E78);

            if (p1 != null) p1.setOnClickListener(v -> selProfYt.accept(p1, "HPn14YGfP9c"));
            if (p2 != null) p2.setOnClickListener(v -> selProfYt.accept(p2, "DVhuLqFxc4A"));
            if (p3 != null) p3.setOnClickListener(v -> selProfYt.accept(p3, "amXuV2epIWs"));
            if (p4 != null) p4.setOnClickListener(v -> selProfYt.accept(p4, "EFVKAZgKz_c"));
        }
    }

    /**
     * Styles a chip as selected (filled with activeColor, white text) or not (white with a light
     * grey outline). A new drawable per call keeps chips from sharing one background. A null view
     * is ignored.
     */
    private void stylePillChip(TextView tv, boolean active, int activeColor) {
        if (tv == null) return;
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(60);
        if (active) {
            gd.setColor(activeColor);
            tv.setTextColor(0xFFFFFFFF);
        } else {
            gd.setColor(0xFFFFFFFF);
            gd.setStroke(2, 0xFFE2E8F0);
            tv.setTextColor(0xFF334155);
        }
        tv.setBackground(gd);
    }

    // Redraws the four-step admission roadmap (lead -> prospect -> pipeline -> ready)
    // and wires the action card for the current stage.
    private void updateAppStageRoadmapAndCard() {
        // Nothing is drawn without a session; the login and stage handlers call this again once
        // one exists.
        if (currentSession == null) {
            return;
        }
        String stage;
        if (currentSession.activityStage != null) {
            stage = currentSession.activityStage;
        } else {
            stage = "lead";
        }
        TextView tvTopName = findViewById(R.id.tvAppTopName);
        TextView tvTopMeta = findViewById(R.id.tvAppTopMeta);
        if (tvTopName != null) {
            tvTopName.setText(currentSession.name != null && !currentSession.name.isEmpty() ? currentSession.name
                    : "\u0909\u092e\u094d\u092e\u0940\u0926\u0935\u093e\u0930");
        }
        if (tvTopMeta != null) {
            tvTopMeta.setText(new StringBuilder().append("\ud83d\udcde ")
                    .append(currentSession.mobile != null ? currentSession.mobile : "\u2014").append(" \u2022 ")
                    .append(currentSession.extraInfo != null ? currentSession.extraInfo
                    : "\u091d\u093e\u0930\u0916\u0902\u0921").toString());
        }
        TextView btnGM = findViewById(R.id.btnAppGenderMale);
        TextView btnGF = findViewById(R.id.btnAppGenderFemale);
        // Tapping either gender chip stores the choice and redraws the whole card, so the chip
        // colours and the centre hint follow it; the female chip uses its own pink highlight.
        if (btnGM != null && btnGF != null) {
            boolean isF = "female".equalsIgnoreCase(appSelectedGender);
            stylePillChip(btnGM, !isF, 0xFF0A1E78);
            stylePillChip(btnGF, isF, 0xFFBE185D);
            btnGM.setOnClickListener(v -> {
                appSelectedGender = "male";
                updateAppStageRoadmapAndCard();
            });
            btnGF.setOnClickListener(v -> {
                appSelectedGender = "female";
                updateAppStageRoadmapAndCard();
            });
        }
        // Hint derived from the session's trade text and the chosen gender; the lead and receipt
        // steps append it to their descriptions.
        String gCenterHint = DataRepository.getGurukulSuggestionForTrade(currentSession.extraInfo, appSelectedGender);
        TextView tvBadge = findViewById(R.id.tvAppStageBadge);
        ProgressBar pb = findViewById(R.id.pbAppStageProgress);
        View nLead = findViewById(R.id.nodeAppStageLead);
        View nPros = findViewById(R.id.nodeAppStageProspect);
        View nPipe = findViewById(R.id.nodeAppStagePipeline);
        View nReady = findViewById(R.id.nodeAppStageReady);
        // Reset all nodes before highlighting the reached stages
        if (nLead != null) {
            nLead.setBackgroundResource(R.drawable.bg_badge_gray);
        }
        if (nPros != null) {
            nPros.setBackgroundResource(R.drawable.bg_badge_gray);
        }
        if (nPipe != null) {
            nPipe.setBackgroundResource(R.drawable.bg_badge_gray);
        }
        if (nReady != null) {
            nReady.setBackgroundResource(R.drawable.bg_badge_gray);
        }
        TextView tvTitle = findViewById(R.id.tvAppStageActionTitle);
        TextView tvDesc = findViewById(R.id.tvAppStageActionDesc);
        EditText etInput = findViewById(R.id.etAppStageInput);
        Button btnAdv = findViewById(R.id.btnAppStageAdvance);
        // Progress is 100 for ready, 75 for pipeline, 50 for prospect and 25 otherwise, animated
        // from 0 over 600 ms on each redraw.
        if ("ready".equalsIgnoreCase(stage)) {
            if (tvBadge != null) {
                tvBadge.setText("\u0915\u0926\u092e 4: \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0924\u0948\u092f\u093e\u0930 \ud83c\udf89");
            }
            if (pb != null) {
                ObjectAnimator.ofInt(pb, "progress", 0, 100).setDuration(600L).start();
            }
            if (nLead != null) {
                nLead.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPros != null) {
                nPros.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPipe != null) {
                nPipe.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nReady != null) {
                nReady.setBackgroundResource(R.drawable.bg_stage_active);
            }
            if (tvTitle != null) {
                tvTitle.setText("\ud83c\udf93 \u092c\u0927\u093e\u0908 \u0939\u094b! \u0906\u092a\u0915\u093e \u0917\u0941\u0930\u0941\u0915\u0941\u0932 \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0924\u0948\u092f\u093e\u0930 \u0939\u0948");
            }
            if (tvDesc != null) {
                tvDesc.setText("\u0938\u092d\u0940 \u0915\u093e\u0917\u091c\u093c \u0935 \u20b9500 \u092b\u0940\u0938 \u092a\u0915\u094d\u0915\u0940 \u2713 \u2014 \u0928\u0940\u091a\u0947 \u0926\u092c\u093e\u0915\u0930 \u0905\u092a\u0928\u093e \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0926\u0947\u0916\u0947\u0902:");
            }
            if (etInput != null) {
                etInput.setVisibility(View.GONE);
            }
            // The payment pick button belongs to the receipt step only, so later stages hide it.
            Button btnPick = findViewById(R.id.btnPickPaymentScreenshot);
            if (btnPick != null) {
                btnPick.setVisibility(View.GONE);
            }
            if (btnAdv != null) {
                btnAdv.setText("\ud83d\udcdc \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 (Joining Letter) \u0926\u0947\u0916\u0947\u0902 \u2192");
                // At the last stage the action button opens the offer letter dialog.
                btnAdv.setOnClickListener(v -> showOfferLetterDialog());
            }
        } else if ("pipeline".equalsIgnoreCase(stage)) {
            if (tvBadge != null) {
                tvBadge.setText("\u0915\u0926\u092e 3: \u20b9500 \u092b\u0940\u0938 \u092a\u0915\u094d\u0915\u0940 \u2713");
            }
            if (pb != null) {
                ObjectAnimator.ofInt(pb, "progress", 0, 75).setDuration(600L).start();
            }
            if (nLead != null) {
                nLead.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPros != null) {
                nPros.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPipe != null) {
                nPipe.setBackgroundResource(R.drawable.bg_stage_active);
            }
            if (tvTitle != null) {
                tvTitle.setText("\ud83c\udf89 \u20b9500 \u092a\u0947\u092e\u0947\u0902\u091f \u092a\u0915\u094d\u0915\u093e \u0939\u094b \u0917\u092f\u093e \u2014 \u0905\u092c \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0928\u093f\u0915\u093e\u0932\u0947\u0902!");
            }
            if (tvDesc != null) {
                tvDesc.setText("\u0906\u092a\u0915\u0940 \u0938\u0940\u091f \u092a\u0915\u094d\u0915\u0940 \u0939\u094b \u0917\u0908 \u0939\u0948\u0964 \u0928\u0940\u091a\u0947 \u0939\u0930\u0947 \u092c\u091f\u0928 \u0915\u094b \u0926\u092c\u093e\u0915\u0930 \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u092c\u0928\u093e\u090f\u0902:");
            }
            if (etInput != null) {
                etInput.setVisibility(View.GONE);
            }
            Button btnPick = findViewById(R.id.btnPickPaymentScreenshot);
            if (btnPick != null) {
                btnPick.setVisibility(View.GONE);
            }
            if (btnAdv != null) {
                btnAdv.setText("\ud83d\udcdc \u0905\u092a\u0928\u093e \u0917\u0941\u0930\u0941\u0915\u0941\u0932 \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u092c\u0928\u093e\u090f\u0902 \u2192");
                btnAdv.setOnClickListener(v -> {
                    // This branch changes only the locally stored stage, then reloads the session
                    // and redraws into the ready branch.
                    UserSession.updateStage(this, "ready", null, null, null);
                    currentSession = UserSession.getCurrentSession(this);
                    updateAppStageRoadmapAndCard();
                    Toast.makeText(this,
                            "\ud83c\udf89 \u092c\u0927\u093e\u0908 \u0939\u094b! \u0906\u092a\u0915\u093e \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0924\u0948\u092f\u093e\u0930 \u0939\u0948!",
                            Toast.LENGTH_LONG).show();
                });
            }
        } else if ("prospect".equalsIgnoreCase(stage)) {
            if (tvBadge != null) {
                tvBadge.setText("\u0915\u0926\u092e 2 \u092a\u0942\u0930\u093e \u2022 \u0905\u092c \u20b9500 \u092b\u0940\u0938");
            }
            if (pb != null) {
                ObjectAnimator.ofInt(pb, "progress", 0, 50).setDuration(600L).start();
            }
            if (nLead != null) {
                nLead.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPros != null) {
                nPros.setBackgroundResource(R.drawable.bg_stage_active);
            }
            Button btnPickShot = findViewById(R.id.btnPickPaymentScreenshot);
            // "pending" means a receipt was already sent, so the card waits for approval and
            // offers a manual refresh instead of the form.
            if ("pending".equalsIgnoreCase(currentSession.paymentApprovalStatus)) {
                // Receipt already submitted: wait for office approval, allow a manual refresh
                if (tvTitle != null) {
                    tvTitle.setText("\u23f3 \u0906\u092a\u0915\u0940 \u20b9500 \u0915\u0940 \u0930\u0938\u0940\u0926 \u0911\u092b\u093f\u0938 \u092a\u0939\u0941\u0902\u091a \u0917\u0908 \u0939\u0948!");
                }
                if (tvDesc != null) {
                    tvDesc.setText("\u0930\u0938\u0940\u0926 (UTR: " + currentSession.paymentUtr
                            + ") \u0915\u0940 \u091c\u093e\u0902\u091a \u0911\u092b\u093f\u0938 \u092e\u0947\u0902 \u091a\u0932 \u0930\u0939\u0940 \u0939\u0948\u0964 \u091c\u093e\u0902\u091a \u092a\u0942\u0930\u0940 \u0939\u094b\u0924\u0947 \u0939\u0940 \u0906\u092a\u0915\u093e \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u092f\u0939\u0940\u0902 \u0916\u0941\u0932 \u091c\u093e\u090f\u0917\u093e\u0964");
                }
                if (etInput != null) {
                    etInput.setVisibility(View.GONE);
                }
                if (btnPickShot != null) {
                    btnPickShot.setVisibility(View.GONE);
                }
                if (btnAdv != null) {
                    btnAdv.setText("\ud83d\udd04 \u0928\u092f\u093e \u0938\u094d\u091f\u0947\u091f\u0938 \u091a\u0947\u0915 \u0915\u0930\u0947\u0902 (Refresh)");
                    btnAdv.setOnClickListener(v -> {
                        Toast.makeText(this,
                                "\ud83d\udd04 \u0938\u0930\u094d\u0935\u0930 \u0938\u0947 \u0932\u093e\u0907\u0935 \u0938\u094d\u091f\u0947\u091f\u0938 \u091a\u0947\u0915 \u0939\u094b \u0930\u0939\u093e \u0939\u0948...",
                                Toast.LENGTH_SHORT).show();
                        // Fetches the candidate by phone. When found, the doc id, stage, Aadhaar,
                        // centre, UTR and payment status are all written back before the session
                        // is reloaded and redrawn.
                        DataRepository.syncCandidateByPhone(currentSession.mobile,
                                (found, docName, fName, fGender, fTrade, fCenter, fStage, fPaySt, fUtr, fAadh) -> {
                            if (found) {
                                UserSession.setFirestoreDocId(this, docName);
                                UserSession.updateStage(this, fStage, fAadh, fCenter, fUtr);
                                UserSession.setPaymentApprovalStatus(this, fPaySt);
                                currentSession = UserSession.getCurrentSession(this);
                                updateAppStageRoadmapAndCard();
                                // Any fetched stage other than pipeline or ready means approval is
                                // still pending.
                                Toast.makeText(this,
                                        !"pipeline".equals(fStage) && !"ready".equals(fStage)
                                        ? "\u23f3 \u0905\u092d\u0940 \u090f\u0921\u092e\u093f\u0928 \u091c\u093e\u0902\u091a \u091c\u093e\u0930\u0940 \u0939\u0948\u0964"
                                        : "\ud83c\udf89 \u092c\u0927\u093e\u0908! \u090f\u0921\u092e\u093f\u0928 \u0928\u0947 \u0906\u092a\u0915\u093e \u20b9500 \u092a\u0947\u092e\u0947\u0902\u091f \u092e\u0902\u091c\u0942\u0930 \u0915\u0930 \u0926\u093f\u092f\u093e!",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this,
                                        "\u26a0\ufe0f \u0930\u093f\u0915\u0949\u0930\u094d\u0921 \u0938\u093f\u0902\u0915 \u0928\u0939\u0940\u0902 \u0939\u094b \u0938\u0915\u093e, \u0928\u0947\u091f\u0935\u0930\u094d\u0915 \u091c\u093e\u0902\u091a\u0947\u0902\u0964",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    });
                }
            } else {
                if (tvTitle != null) {
                    tvTitle.setText("\ud83d\udcb8 \u0917\u0941\u0930\u0941\u0915\u0941\u0932 \u0938\u0940\u091f \u092a\u0915\u094d\u0915\u0940 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u20b9500 \u091c\u092e\u093e \u0915\u0930\u0947\u0902");
                }
                if (tvDesc != null) {
                    tvDesc.setText("1\ufe0f\u20e3 PhonePe/GPay \u0938\u0947 9000000000@ybl \u092a\u0930 \u20b9500 \u092d\u0947\u091c\u0947\u0902\u0964\n2\ufe0f\u20e3 \u0928\u0940\u091a\u0947 \u0930\u0938\u0940\u0926 \u0928\u0902\u092c\u0930 (UTR) \u0932\u093f\u0916\u0947\u0902 \u0914\u0930 \u0938\u094d\u0915\u094d\u0930\u0940\u0928\u0936\u0949\u091f \u092b\u094b\u091f\u094b \u091a\u0941\u0928\u0947\u0902\u0964\n"
                            + gCenterHint);
                }
                if (etInput != null) {
                    etInput.setVisibility(View.VISIBLE);
                    etInput.setText("");
                    etInput.setHint("\ud83d\udcb8 \u092a\u0947\u092e\u0947\u0902\u091f \u0915\u093e UTR / \u091f\u094d\u0930\u093e\u0902\u091c\u0947\u0915\u094d\u0936\u0928 \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902 *");
                }
                if (btnPickShot != null) {
                    btnPickShot.setVisibility(View.VISIBLE);
                    btnPickShot.setOnClickListener(v -> {
                        // The picked image returns through onActivityResult with
                        // REQ_PICK_PAYMENT_SHOT, which stores its URI in selectedPayShotUri.
                        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                        pick.setType("image/*");
                        startActivityForResult(Intent.createChooser(pick,
                                "\u092a\u0947\u092e\u0947\u0902\u091f \u0938\u094d\u0915\u094d\u0930\u0940\u0928\u0936\u0949\u091f \u091a\u0941\u0928\u0947\u0902"),
                                REQ_PICK_PAYMENT_SHOT);
                    });
                }
                if (btnAdv != null) {
                    btnAdv.setText("\ud83d\udce4 \u20b9500 \u0930\u0938\u0940\u0926 \u092d\u0947\u091c\u0947\u0902 (\u0911\u092b\u093f\u0938 \u091c\u093e\u0902\u091a \u0915\u0947 \u0932\u093f\u090f) \u2192");
                    // Checks the UTR first, then the screenshot; either missing stops the submit
                    // with a hint.
                    btnAdv.setOnClickListener(v -> {
                        String utr;
                        if (etInput != null) {
                            utr = etInput.getText().toString().trim();
                        } else {
                            utr = "";
                        }
                        if (utr.isEmpty()) {
                            if (etInput != null) {
                                etInput.setError("UTR \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902");
                                etInput.requestFocus();
                            }
                            return;
                        }
                        if (selectedPayShotUri.isEmpty()) {
                            Toast.makeText(this,
                                    "\u0915\u0943\u092a\u092f\u093e \u092a\u0939\u0932\u0947 \u20b9500 \u092a\u0947\u092e\u0947\u0902\u091f \u0915\u093e \u0938\u094d\u0915\u094d\u0930\u0940\u0928\u0936\u0949\u091f \u091a\u0941\u0928\u0947\u0902!",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The local status becomes pending before the upload, so the card switches
                        // to the waiting view at once; a failed upload reverts it below.
                        UserSession.updateStage(this, "prospect", null, null, utr);
                        UserSession.setPaymentApprovalStatus(this, "pending");
                        currentSession = UserSession.getCurrentSession(this);
                        updateAppStageRoadmapAndCard();
                        Toast.makeText(this,
                                "\u2705 \u20b9500 \u0930\u0938\u0940\u0926 \u0911\u092b\u093f\u0938 \u091c\u093e\u0902\u091a \u0915\u0947 \u0932\u093f\u090f \u0905\u092a\u0932\u094b\u0921 \u0939\u094b \u0930\u0939\u0940 \u0939\u0948...",
                                Toast.LENGTH_LONG).show();
                        // Compress the screenshot and upload the receipt off the UI thread
                        new Thread(() -> {
                            String b64 = DataRepository.compressImageUriToBase64(this, Uri.parse(selectedPayShotUri));
                            try {
                                JSONObject f = new JSONObject();
                                f.put("paymentUtr", new JSONObject().put("stringValue", utr));
                                f.put("paymentApprovalStatus", new JSONObject().put("stringValue", "pending"));
                                // If compression returns an empty string, the UTR and status are
                                // sent without the screenshot field.
                                if (!b64.isEmpty()) {
                                    f.put("paymentScreenshot", new JSONObject().put("stringValue", b64));
                                }
                                DataRepository.patchCandidateInFirestore(currentSession.mobile,
                                        currentSession.firestoreDocId, f,
                                        saved -> {
                                            if (!saved) {
                                                // Not stored: back to the receipt step so it can be sent again.
                                                UserSession.setPaymentApprovalStatus(this, "");
                                                currentSession = UserSession.getCurrentSession(this);
                                                updateAppStageRoadmapAndCard();
                                                Toast.makeText(this, "⚠️ रसीद सर्वर तक नहीं पहुंची — नेटवर्क जांचकर फिर से भेजें।", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                            Toast.makeText(this,
                                        "\ud83c\udf89 \u20b9500 \u0930\u0938\u0940\u0926 \u0935 \u0938\u094d\u0915\u094d\u0930\u0940\u0928\u0936\u0949\u091f \u090f\u0921\u092e\u093f\u0928 \u092a\u0948\u0928\u0932 \u092e\u0947\u0902 \u092a\u0939\u0941\u0902\u091a \u0917\u092f\u093e!",
                                        Toast.LENGTH_SHORT).show();
                                        });
                            } catch (Exception e) {}
                        }).start();
                    });
                }
            }
        } else {
            if (tvBadge != null) {
                tvBadge.setText("\u0915\u0926\u092e 1: \u0928\u093e\u092e \u0932\u093f\u0916\u093e \u0917\u092f\u093e \u2705");
            }
            if (pb != null) {
                ObjectAnimator.ofInt(pb, "progress", 0, 25).setDuration(600L).start();
            }
            if (nLead != null) {
                nLead.setBackgroundResource(R.drawable.bg_stage_active);
            }
            if (tvTitle != null) {
                tvTitle.setText("\u2705 \u0936\u093e\u092c\u093e\u0936! \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0932\u093f\u0916\u093e \u0917\u092f\u093e \u0939\u0948 \u2014 \u0905\u092c \u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0921\u093e\u0932\u0947\u0902");
            }
            if (tvDesc != null) {
                tvDesc.setText("\u0917\u093e\u0901\u0935 \u0938\u0947 \u0917\u0941\u0930\u0941\u0915\u0941\u0932 \u091c\u093e\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0928\u0940\u091a\u0947 \u0905\u092a\u0928\u093e 12-\u0905\u0902\u0915\u094b\u0902 \u0915\u093e \u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902:\n"
                        + gCenterHint);
            }
            if (etInput != null) {
                etInput.setVisibility(View.VISIBLE);
                etInput.setText("");
                etInput.setHint("\ud83e\udeaa 12-\u0905\u0902\u0915\u094b\u0902 \u0915\u093e \u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902 *");
            }
            if (btnAdv != null) {
                btnAdv.setText("\ud83e\udeaa \u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0938\u0947\u0935 \u0915\u0930\u0947\u0902 \u0914\u0930 \u0906\u0917\u0947 \u092c\u0922\u093c\u0947\u0902 \u2192");
                // Accepts any input of at least four characters and keeps only the last four, e.g.
                // "123456789012" gives "9012".
                btnAdv.setOnClickListener(v -> {
                    String aadh;
                    if (etInput != null) {
                        aadh = etInput.getText().toString().trim();
                    } else {
                        aadh = "";
                    }
                    if (aadh.length() < 4) {
                        if (etInput != null) {
                            etInput.setError("\u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902");
                            etInput.requestFocus();
                        }
                        return;
                    }
                    // Only the last four digits of the Aadhaar number are kept
                    String last4 = aadh.substring(aadh.length() - 4);
                    String assigned;
                    // The assigned centre is one of two fixed labels chosen by the gender chip.
                    if ("female".equalsIgnoreCase(appSelectedGender)) {
                        assigned = "\u092e\u0939\u093f\u0932\u093e \u0917\u0941\u0930\u0941\u0915\u0941\u0932 (Chaibasa-68)";
                    } else {
                        assigned = "\u092c\u0949\u092f\u091c\u093c \u0917\u0941\u0930\u0941\u0915\u0941\u0932 (Palamu-75)";
                    }
                    // The stage is saved locally first so the card moves on at once. The server
                    // patch that follows passes a null callback, so its result is not checked.
                    UserSession.updateStage(this, "prospect", last4, assigned, null);
                    UserSession.setGender(this, appSelectedGender);
                    currentSession = UserSession.getCurrentSession(this);
                    updateAppStageRoadmapAndCard();
                    Toast.makeText(this,
                            "\u2713 \u0906\u0927\u093e\u0930 \u0938\u0947\u0935 \u0939\u094b \u0917\u092f\u093e! \u0905\u092c \u0915\u0926\u092e 3 (\u20b9500 \u092b\u0940\u0938) \u092a\u0942\u0930\u093e \u0915\u0930\u0947\u0902\u0964",
                            Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject f = new JSONObject();
                        f.put("activityStage", new JSONObject().put("stringValue", "prospect"));
                        f.put("aadhaarLast4", new JSONObject().put("stringValue", last4));
                        f.put("assignedCenter", new JSONObject().put("stringValue", assigned));
                        f.put("gender", new JSONObject().put("stringValue", appSelectedGender));
                        DataRepository.patchCandidateInFirestore(currentSession.mobile, currentSession.firestoreDocId,
                                f, null);
                    } catch (Exception e) {}
                });
            }
        }
    }

    private void showSavingsComparisonDialog() {
        if (ttsHindi != null) {
            ttsHindi.speak("दो साल की असली बचत का अंतर समझें। लोकल दिहाड़ी में सिर्फ बहत्तर हजार रुपये बचते हैं, जबकि टीवीएस और एल एंड टी में चार लाख बीस हजार रुपये और दुबई ओवरसीज में आठ लाख पचास हजार रुपये की शुद्ध बचत होती है।", TextToSpeech.QUEUE_FLUSH, null, "sav_tts");
        }
        new AlertDialog.Builder(this)
                .setTitle("🧮 2-साल (24 माह) में कुल बचत तुलना")
                .setMessage("1️⃣ सामान्य लोकल दिहाड़ी (₹10,000/माह):\n" +
                        "• ₹7,000 खाना व किराया खर्च काटकर\n" +
                        "👉 2 साल में बचत: सिर्फ ₹72,000\n\n" +
                        "2️⃣ गुरुकुल MNC — TVS / L&T (₹23,000/माह):\n" +
                        "• रहना + 3 समय का भोजन 100% फ्री + PF\n" +
                        "👉 2 साल में शुद्ध बचत: ₹4,20,000+ (साथ में सरकारी डिप्लोमा)\n\n" +
                        "3️⃣ दुबई ओवरसीज — UAE (₹42,000/माह):\n" +
                        "• फ्री वीज़ा + टिकट + AC आवास व भोजन\n" +
                        "👉 2 साल (26 माह वेतन) में शुद्ध बचत: ₹8,50,000+")
                .setPositiveButton("🏍️ MNC/दुबई जॉब बुक करें", (d, w) -> showAdmissionDialog(DataRepository.getDomesticTrades().get(0)))
                .setNegativeButton("बंद करें", null)
                .show();
    }

    private void showPassportHelpDialog() {
        new AlertDialog.Builder(this)
                .setTitle("🛂 15-दिन तत्काल पासपोर्ट सहायता डेस्क")
                .setMessage("क्या आप दुबई / खाड़ी देश (₹38,000 - ₹52,000/माह) जाना चाहते हैं लेकिन पासपोर्ट नहीं है?\n\n" +
                        "✅ चिंता न करें! सिर्फ आधार कार्ड और मार्कशीट के साथ अभी आवेदन करें।\n" +
                        "✅ कल्याण गुरुकुल ओवरसीज सेल 15 दिनों के भीतर आपका पासपोर्ट और फ्री वर्क वीज़ा बनवाने में पूरी सहायता करेगा।")
                .setPositiveButton("✈️ बिना पासपोर्ट दुबई आवेदन करें", (d, w) -> showAdmissionDialog(DataRepository.getDubaiTrades().get(0)))
                .setNegativeButton("बंद करें", null)
                .show();
    }

    /**
     * Takes a name, falls back to a respectful default when it is left empty, and shares a
     * certificate message through shareOnWhatsApp.
     */
    private void showMukhiyaCertDialog() {
        EditText input = new EditText(this);
        input.setHint("मुखिया / ग्राम प्रधान / साथी का नाम लिखें...");
        new AlertDialog.Builder(this)
                .setTitle("🎖️ आदर्श रोजगार पंचायत गौरव प्रशस्ति-पत्र")
                .setMessage("🥇 रंका (गढ़वा): 58 युवा प्लेस\n" +
                        "🥈 भवनाथपुर: 58 युवा प्लेस\n" +
                        "🥉 पालकोट (गुमला): 157 युवा प्लेस\n\n" +
                        "सम्मान-पत्र जनरेट करने हेतु नाम दर्ज करें:")
                .setView(input)
                .setPositiveButton("🎖️ सम्मान-पत्र बनाएं", (d, w) -> {
                    String mName = input.getText().toString().trim();
                    if (mName.isEmpty()) mName = "माननीय ग्राम प्रधान जी";
                    String certMsg = "🏛️ *झारखंड कौशल एवं रोजगार मिशन — गौरव प्रशस्ति-पत्र*\n\n" +
                            "🎖️ सम्मानित: *" + mName + "*\n" +
                            "ग्राम पंचायत के युवाओं को 100% निःशुल्क कौशल प्रशिक्षण व सम्मानजनक रोजगार से जोड़ने हेतु हार्दिक अभिनंदन!\n\n" +
                            "🔗 https://www.skill-jobs.example/";
                    shareOnWhatsApp(certMsg);
                }).setNegativeButton("बंद करें", null).show();
    }

    /**
     * The count shown covers saved attendance records only. The sync runs on a worker because it
     * does network work, then posts a toast to the UI thread: zero pending means success,
     * otherwise the number left unsent.
     */
    private void showOfflineSyncDialog() {
        int savedCount = DataRepository.getSavedAttendance(this).size();
        new AlertDialog.Builder(this)
                .setTitle("📶 जीरो-इंटरनेट ऑफलाइन पंचायत मोड")
                .setMessage("• गाँव या जंगल में इंटरनेट न होने पर भी आपके सभी छात्र नामांकन और GPS हाजिरी फोन की ऑफलाइन तिजोरी (SharedPreferences) में सुरक्षित सेव रहते हैं।\n\n" +
                        "📦 ऑफलाइन मेमोरी में सुरक्षित रिकॉर्ड: " + savedCount + "\n" +
                        "🟢 स्थिति: क्लाउड ऑटो-सिंक सक्रिय ✓")
                .setPositiveButton("🔄 अभी क्लाउड सिंक करें", (d, w) -> new Thread(() -> {
                    // Sends the records that have not reached the server yet, then tells how it went.
                    int pending = DataRepository.syncPendingToCloud(this);
                    runOnUiThread(() -> Toast.makeText(this, pending == 0 ? "✓ सभी ऑफलाइन रिकॉर्ड क्लाउड सर्वर पर सफलतापूर्वक सिंक हो गए!"
                            : "⚠️ " + pending + " रिकॉर्ड अभी सिंक नहीं हुए — नेटवर्क जांचकर फिर से सिंक करें।", Toast.LENGTH_LONG).show());
                }).start())
                .setNegativeButton("ठीक है", null)
                .show();
    }

    /**
     * Cleans up block names from the alumni data. Null, blank, "-" and "na" map to the Sadar
     * label; known spelling variants merge into one form; anything else is trimmed and
     * title-cased. For example, "  KHUNTI " gives "Khunti" and "bhawnathpur" gives "Bhavnathpur".
     */
    private static String normalizeBlockName(String raw) {
        if (raw == null) return "सदर (Sadar)";
        String s = raw.trim();
        if (s.isEmpty() || "-".equals(s) || "na".equalsIgnoreCase(s)) return "सदर (Sadar)";
        String low = s.toLowerCase(Locale.ROOT);
        switch (low) {
            case "bhawnathpur":
            case "bhavnathpur":
                return "Bhavnathpur";
            case "mahuadand":
            case "mahuadanr":
                return "Mahuadand";
            case "bariatu":
            case "bariyatu":
            case "bariyathu":
                return "Bariatu";
            case "ghaghra":
            case "ghagra":
                return "Ghagra";
            case "chass":
            case "chas":
                return "Chas";
            case "egarkunr":
            case "egarkund":
                return "Egarkund";
            case "nirsha":
            case "nirsa":
                return "Nirsa";
            case "kaliasole":
            case "kaliasol":
                return "Kaliasol";
            case "masaliya":
            case "masalia":
                return "Masalia";
            case "pirtanr":
            case "pirtand":
                return "Pirtand";
            case "gande":
            case "gandey":
                return "Gandey";
            case "sadar":
            case "सदर":
                return "सदर (Sadar)";
            case "pesharar":
            case "pesrar":
            case "peshrar":
                return "Peshrar";
            case "kuru":
            case "kudu":
                return "Kudu";
            case "bansjore":
            case "bansjor":
                return "Bansjor";
            case "pakardanr":
            case "pakartanr":
                return "Pakartanr";
            case "peterwar":
            case "petarwar":
                return "Petarwar";
            case "littipara":
            case "litipara":
                return "Litipara";
            case "poraiyahat":
            case "poreyahat":
                return "Poreyahat";
            case "karmatanr":
            case "karmatand":
                return "Karmatand";
            default:
                // Only the first character is upper-cased and the rest lower-cased, e.g. "EAST
                // BLOCK" gives "East block"; Devanagari text has no case and passes through
                // unchanged.
                return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Maps known district spelling variants to one form, matched case-insensitively, e.g.
     * "Palamau" gives "Palamu". Other names are trimmed but keep their case; null gives "".
     */
    private static String normalizeDistName(String raw) {
        if (raw == null) return "";
        String s = raw.trim();
        String low = s.toLowerCase(Locale.ROOT);
        switch (low) {
            case "palamau": return "Palamu";
            case "sahibganj":
            case "sahebganj": return "Sahebganj";
            case "saraikela": return "Seraikela";
            case "puruliya": return "Purulia";
            case "jahspur": return "Jashpur";
            default: return s;
        }
    }

    /**
     * Parses the alumni asset once per process. The file holds lookup tables under "tabs" and rows
     * that refer to them by index: row position 1 indexes the trade table, 7 the block, 8 the
     * district, 9 the gurukul and 12 the year. Any failure adds the repository's built-in list
     * instead.
     */
    private List<AlumniItem> loadAlumniFromAssets() {
        if (ALUMNI_CACHE != null) return ALUMNI_CACHE;
        List<AlumniItem> out = new ArrayList<>();
        try {
            InputStream is = getAssets().open("alumni_public.json");
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = is.read(buf)) > 0) bo.write(buf, 0, n);
            is.close();
            JSONObject pkg = new JSONObject(bo.toString("UTF-8"));
            JSONObject tabs = pkg.getJSONObject("tabs");
            org.json.JSONArray tradeTable = tabs.getJSONArray("t");
            org.json.JSONArray blockTable = tabs.getJSONArray("b");
            org.json.JSONArray districtTable = tabs.getJSONArray("d");
            org.json.JSONArray gurukulTable = tabs.getJSONArray("g");
            org.json.JSONArray yearTable = tabs.getJSONArray("y");
            org.json.JSONArray rows = pkg.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                org.json.JSONArray r = rows.getJSONArray(i);
                String village = r.optString(5, "");
                String pan = r.optString(6, "");
                // Village and the text at position 6 are joined with a comma, e.g. "A" and "B"
                // give "A, B"; an empty village gives just the second value.
                if (!pan.isEmpty()) village = village.isEmpty() ? pan : (village + ", " + pan);
                String normBlk = normalizeBlockName(blockTable.optString(r.optInt(7), ""));
                String normDist = normalizeDistName(districtTable.optString(r.optInt(8), ""));
                out.add(new AlumniItem(
                        r.optString(0, ""), tradeTable.optString(r.optInt(1), ""),
                        r.optString(3, ""), r.optString(4, ""),
                        village, normBlk, normDist,
                        yearTable.optString(r.optInt(12), ""), gurukulTable.optString(r.optInt(9), "")
                ));
            }
        } catch (Exception e) {
            out.addAll(DataRepository.getAlumniList());
        }
        // Cached on both paths, so the fallback list is also reused on later calls.
        ALUMNI_CACHE = out;
        return out;
    }

    /**
     * Callback for the login-time lookup; nothing happens when no record was found. A found record
     * writes the doc id, gender, stage fields and payment status, re-saves the session only when a
     * name or trade was fetched, then reloads and redraws.
     */
    void onLoginCandidateSynced(String mob, String aadh, String uName, String extra, boolean found, String docName, String fName, String fGender, String fTrade, String fCenter, String fStage, String fPaySt, String fUtr, String fAadh) {
        if (found) {
            // Store the remote document ID
            UserSession.setFirestoreDocId(this, docName);
            // Persist lead's exact gender and enrolled details
            UserSession.setGender(this, fGender);
            UserSession.updateStage(this, fStage, fAadh, fCenter, fUtr);
            UserSession.setPaymentApprovalStatus(this, fPaySt);
            // Override session name/trade with the fetched values when present
            if (!fName.isEmpty() || !fTrade.isEmpty()) {
                // Fetched values win field by field and typed values fill the gaps, e.g. an empty
                // fetched name keeps the name entered at login.
                UserSession.saveSession(this, "student", mob, fAadh.isEmpty() ? aadh : fAadh,
                        fName.isEmpty() ? uName : fName, fTrade.isEmpty() ? extra : fTrade);
            }
            appSelectedGender = fGender;
            // Refresh UI with the synced data
            currentSession = UserSession.getCurrentSession(this);
            updateRoleDashboardUI();
            updateAppStageRoadmapAndCard();
            Toast.makeText(this, "✓ लाइव सर्वर डेटा सिंक हो गया!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the chosen gender in the field and session and marks onboarding done together with
     * the chosen district label. It then clicks the matching home chip so the feed shows that
     * gender's trades before closing the sheet.
     */
    void onOnboardingContinue(RadioButton rbF, SharedPreferences sp, Spinner spDist, BottomSheetDialog sheet) {
        String g = rbF.isChecked() ? "female" : "male";
        appSelectedGender = g;
        UserSession.setGender(this, g);
        sp.edit().putBoolean("onboarding_done", true).putString("pref_district", spDist.getSelectedItem().toString()).apply();
        TextView target = findViewById("female".equals(g) ? R.id.chipHomeGirls : R.id.chipHomeBoys);
        if (target != null) target.performClick();
        sheet.dismiss();
    }

    /**
     * Checks the fields in order: name not empty, mobile at least 10 characters, Aadhaar at least
     * 4. The role defaults to student. The session is saved and the dashboard redrawn, and student
     * logins also start an async lookup by phone. The sheet closes and the success toast shows
     * without waiting for that lookup.
     */
    void onLoginClicked(EditText etName, EditText etMobile, EditText etAadhaar, RadioGroup rgRole, BottomSheetDialog loginSheet) {
        String uName = etName != null ? etName.getText().toString().trim() : "";
        String mob = etMobile.getText().toString().trim();
        String aadh = etAadhaar.getText().toString().trim();

        if (uName.isEmpty()) {
            if (etName != null) {
                etName.setError("कृपया अपना पूरा नाम लिखें");
                etName.requestFocus();
            }
            return;
        }
        if (mob.length() < 10) {
            etMobile.setError("कृपया 10 अंकों का वैध मोबाइल नंबर दर्ज करें");
            etMobile.requestFocus();
            return;
        }
        if (aadh.length() < 4) {
            etAadhaar.setError("कृपया आधार के अंतिम 4 अंक दर्ज करें");
            etAadhaar.requestFocus();
            return;
        }

        String selectedRole = "student";
        String extra = "कौशल प्रशिक्षण";
        int checkedId = rgRole.getCheckedRadioButtonId();
        // Only the staff radio button changes the role; with nothing checked the login stays a
        // student one.
        if (checkedId == R.id.rbStaff) {
            selectedRole = "staff";
            extra = "फील्ड मोबिलाइज़र";
        }

        UserSession.saveSession(this, selectedRole, mob, aadh, uName, extra);
        currentSession = UserSession.getCurrentSession(this);
        updateRoleDashboardUI();

        // Look up the candidate by phone and, if found, sync the stored record into the session
        if ("student".equals(selectedRole)) {
            DataRepository.syncCandidateByPhone(mob, new LoginCandidateSyncListener(this, mob, aadh, uName, extra));
        }

        loginSheet.dismiss();
        Toast.makeText(this, "✓ " + uName + " के रूप में सफल लॉगिन!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the form, checks the name and a 10-character phone, copies the phone into an empty
     * WhatsApp field, and takes the qualification from the checked radio. It then saves the record
     * locally and replaces the form with the admission slip.
     */
    void onAdmissionSubmit(EditText etName, EditText etPhone, EditText etWa, EditText etVillage, Spinner spnTrade, List<TradeItem> trades, Spinner spnDistrict, RadioGroup rgQual, View sheetView, BottomSheetDialog dialog) {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String wa = etWa.getText().toString().trim();
        String village = etVillage.getText().toString().trim();
        String district = spnDistrict.getSelectedItem().toString();
        // The trade title comes from the shared trades list at the spinner's position, the same
        // list the spinner was built from.
        String selectedTradeTitle = trades.get(spnTrade.getSelectedItemPosition()).title;

        if (name.isEmpty()) {
            etName.setError("कृपया नाम दर्ज करें");
            etName.requestFocus();
            return;
        }
        if (phone.length() < 10) {
            etPhone.setError("कृपया वैध 10 अंकों का मोबाइल नंबर दर्ज करें");
            etPhone.requestFocus();
            return;
        }
        if (wa.isEmpty()) {
            wa = phone;
        }

        int selectedRadioId = rgQual.getCheckedRadioButtonId();
        // With no radio checked the id is -1, no view is found, and the qualification falls back
        // to the default text.
        RadioButton rb = sheetView.findViewById(selectedRadioId);
        String qual = rb != null ? rb.getText().toString() : "10वीं पास";

        // Registration id and timestamp come from the repository, so local saves and the slip
        // share one format.
        String regId = DataRepository.generateRegistrationId();
        String dateFormatted = DataRepository.getCurrentDateTimeFormatted();

        CandidateRecord candidate = new CandidateRecord(regId, name, phone, wa, selectedTradeTitle, district, village, qual, dateFormatted);
        DataRepository.saveCandidateRegistration(this, candidate);

        dialog.dismiss();
        showAdmissionSlipDialog(candidate);
    }

    /**
     * Called by the download listener: the PDF is saved first and the offer dialog closed
     * afterwards.
     */
    void onOfferLetterDownload(String candName, String candPhone, String candTrade, String candCenter, android.app.Dialog dialog) {
        saveJoiningLetterPdf(candName, candPhone, candTrade, candCenter);
        dialog.dismiss();
    }

    /**
     * Speaks a short welcome for one of the regional dialect buttons.
     */
    private void speakRegionalApp(String dialect) {
        String msg = "hindi".equals(dialect) ? "नमस्ते! काम धंधा में आपका स्वागत है।" : "जोहार! काम धंधा में आपका स्वागत है।";
        Toast.makeText(this, "🔊 " + msg, Toast.LENGTH_SHORT).show();
        if (ttsHindi != null) {
            ttsHindi.speak(msg, TextToSpeech.QUEUE_FLUSH, null, "regional_tts");
        }
    }

    // Parent trust portal: the logged-in student's details for the family, with the helpline.
    private void showParentTrustDialog() {
        new AlertDialog.Builder(this)
                .setTitle("👪 अभिभावक भरोसा पोर्टल")
                .setMessage("👤 छात्र: " + currentSession.name + "\n📞 मोबाइल: " + currentSession.mobile +
                        "\n🏫 गुरुकुल केंद्र: " + currentSession.assignedCenter +
                        "\n📌 वर्तमान स्टेज: " + currentSession.activityStage.toUpperCase(Locale.ROOT) +
                        "\n\n✓ रहना व भोजन 100% फ्री • हर प्रश्न के लिए हेल्पलाइन: " + HELPLINE_PHONE)
                .setPositiveButton("ठीक है", null)
                .setNeutralButton("📞 हेल्पलाइन से जुड़ें", (d, w) -> dialHelpline())
                .show();
    }

    // Smart CV built from the session's name, mobile, trade and centre; can be shared on WhatsApp.
    private void showSmartCvDialog() {
        String cv = "📄 *स्मार्ट CV*\n👤 नाम: " + currentSession.name + "\n📞 मोबाइल: " + currentSession.mobile +
                "\n💼 ट्रेड: " + currentSession.extraInfo + "\n🏫 प्रशिक्षण केंद्र: " + currentSession.assignedCenter;
        new AlertDialog.Builder(this)
                .setTitle("📄 स्मार्ट CV बिल्डर")
                .setMessage(cv)
                .setPositiveButton("WhatsApp पर शेयर करें", (d, w) -> shareOnWhatsApp(cv))
                .setNegativeButton("बंद करें", null)
                .show();
    }

    // Saves a friend as a lead referred by the logged-in student and sends it to the server.
    private void submitAppFriendReferral() {
        // Checks the friend's name and a 10-character phone. It saves a local record whose status
        // is "lead", with the logged-in student's mobile as referrer, clears the fields and
        // redraws the referral list.
        EditText etRefName = findViewById(R.id.etAppRefName);
        EditText etRefPhone = findViewById(R.id.etAppRefPhone);
        String name = etRefName.getText().toString().trim();
        String phone = etRefPhone.getText().toString().trim();
        if (name.isEmpty()) {
            etRefName.setError("कृपया नाम दर्ज करें");
            etRefName.requestFocus();
            return;
        }
        if (phone.length() < 10) {
            etRefPhone.setError("कृपया वैध 10 अंकों का मोबाइल नंबर दर्ज करें");
            etRefPhone.requestFocus();
            return;
        }
        CandidateRecord lead = new CandidateRecord(DataRepository.generateRegistrationId(), name, phone, phone,
                "", "", "", "", DataRepository.getCurrentDateTimeFormatted());
        // The referrer's phone travels in fatherName, which the cloud sync sends as referralPhone.
        lead.fatherName = currentSession.mobile;
        lead.status = "lead";
        DataRepository.saveCandidateRegistration(this, lead);
        etRefName.setText("");
        etRefPhone.setText("");
        renderAppReferralLeads();
        Toast.makeText(this, "✓ " + name + " को आपके रेफरल में जोड़ा गया!", Toast.LENGTH_SHORT).show();
    }

    // Lists the leads that the logged-in student referred.
    private void renderAppReferralLeads() {
        // Lists each saved registration whose referrer field equals the session mobile, one line
        // each as name, phone and status. The final trim drops the trailing newline; with no
        // matches a placeholder text is shown.
        TextView tvLeads = findViewById(R.id.tvAppRefLeadsList);
        if (tvLeads == null || currentSession == null) return;
        StringBuilder sb = new StringBuilder();
        for (CandidateRecord c : DataRepository.getSavedRegistrations(this)) {
            if (currentSession.mobile != null && currentSession.mobile.equals(c.fatherName)) {
                sb.append("👤 ").append(c.name).append(" • 📞 ").append(c.phone).append(" • ").append(c.status).append("\n");
            }
        }
        tvLeads.setText(sb.length() > 0 ? sb.toString().trim() : "अभी तक कोई रेफरल नहीं जोड़ा गया।");
    }
}

package in.selrolin.app;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Main controller for the Home, Jobs, Responses, Seekho and Profile tabs,
 * GPS attendance and the role-based dashboard.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    // Helpline and request codes
    public static final String HELPLINE_PHONE = "9000000000";
    /**
     * Request codes are distinct so each activity or permission result can be told apart.
     */
    private static final int PERMISSION_REQUEST_LOCATION = 101;
    private static final int REQ_PICK_PAYMENT_SHOT = 303;
    private static final int REQ_VOICE_SEARCH = 202;
    /**
     * Built once when the class loads. Uri.encode percent-encodes the Devanagari text and spaces
     * so they can sit in the query string.
     */
    public static final String WHATSAPP_URL = "https://wa.me/919000000000?text="
            + Uri.encode("\u0928\u092e\u0938\u094d\u0924\u0947 \u0915\u093e\u092e \u0927\u0902\u0927\u093e (Job Hai Partner), \u092e\u0941\u091d\u0947 \u0928\u094c\u0915\u0930\u0940 \u0914\u0930 \u091f\u094d\u0930\u0947\u0928\u093f\u0902\u0917 \u0915\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u091a\u093e\u0939\u093f\u090f\u0964");
    /**
     * Each label pairs a Hindi name with the English name in brackets. The last entry is the
     * catch-all choice.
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
     * Static, so it outlives this activity instance and is shared across recreations. It starts as
     * null.
     */
    private static List<AlumniItem> ALUMNI_CACHE = null;

    // UI Containers
    private NestedScrollView containerHome, containerJobs, containerResponses, containerSeekho, containerProfile;
    private BottomNavigationView bottomNav;
    private TextView btnLangSwitch;

    // Home Widgets
    private TextView tvRoleBadgeIcon, tvRoleBadgeText, tvWelcomeRole;
    private View cardStudentMetrics, cardStaffMetrics;
    private TradeAdapter homeDubaiAdapter;
    private TradeAdapter homeRecommendedAdapter;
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
    private RecyclerView rvAttendanceHistory;
    private AttendanceAdapter attendanceAdapter;
    private List<AttendanceRecord> attendanceList;
    private Location lastKnownLocation;
    private LocationManager locationManager;

    // Jobs List Search Controls
    private TextView tvJobsCount;
    private EditText etJobsSearch;
    private TradeAdapter allJobsAdapter;
    private List<TradeItem> currentJobsList;

    private UserSession currentSession;
    private TextToSpeech ttsHindi;
    private boolean isHindi = true;
    private String selectedPayShotUri = "";
    private String appSelectedGender = "male";

    // Staff payout slabs and live counters
    private int appSlabR1 = 2000;
    private int appSlabM2 = 5;
    private int appSlabR2 = 2500;
    private int appSlabM3 = 10;
    private int appSlabR3 = 3000;
    private long appStaffNetPayout = 0L;
    private int appStaffActiveCount = 0;
    private int appStaffDropCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the delegate inflates with the light theme straight away
        // instead of recreating the activity after it starts.
        androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The session must be loaded before updateRoleDashboardUI reads it. It may be null, and
        // that method handles a null session.
        currentSession = UserSession.getCurrentSession(this);

        // initViews assigns the widget fields that updateRoleDashboardUI dereferences without null
        // checks, so it has to run first.
        initViews();
        setupRecyclerViews();
        setupBottomNav();
        setupQuickButtons();
        setupGpsLocation();
        setupSearchAndFilters();

        // Runs last, after every view is bound, so the role badge, profile and metric cards
        // reflect the loaded session.
        updateRoleDashboardUI();

        // Back goes to the Home tab first, then closes the app
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // From any tab other than Home, Back returns to Home instead of closing. Only a
                // Back press on Home finishes the activity.
                if (containerHome.getVisibility() != android.view.View.VISIBLE) {
                    switchToTab(R.id.nav_home);
                    // Selecting the nav item as well keeps the bottom bar highlight in step with
                    // the shown container.
                    bottomNav.setSelectedItemId(R.id.nav_home);
                } else {
                    finish();
                }
            }
        });
    }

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
        findViewById(R.id.btnQuickSwitchRole).setOnClickListener(v -> showRoleLoginBottomSheet());
        findViewById(R.id.btnProfileSwitchLogin).setOnClickListener(v -> showRoleLoginBottomSheet());

        // Header home button
        findViewById(R.id.btnHeaderHome).setOnClickListener(v -> {
            switchToTab(R.id.nav_home);
            bottomNav.setSelectedItemId(R.id.nav_home);
        });

        // findViewById returns null when an id is absent from the inflated layout. The guarded
        // views here may not exist, so each listener is only attached when the view was found.
        android.view.View btnNotif = findViewById(R.id.btnNotification);
        if (btnNotif != null) {
            btnNotif.setOnClickListener(v -> showLiveNotificationsSheet());
        }

        // Onboarding and live app config
        showQuickOnboardingIfNeeded();
        loadLiveAppConfigAndAds();

        findViewById(R.id.btnSearchJobsPill).setOnClickListener(v -> {
            switchToTab(R.id.nav_jobs);
            bottomNav.setSelectedItemId(R.id.nav_jobs);
        });

        // One-tap call to the helpline
        android.view.View btnCallHR = findViewById(R.id.btnConnectHR);
        if (btnCallHR != null) {
            btnCallHR.setOnClickListener(v -> dialHelpline());
        }

        // Offer letter dialog
        android.view.View btnOffer = findViewById(R.id.btnOfferLetter);
        if (btnOffer != null) {
            btnOffer.setOnClickListener(v -> showOfferLetterDialog());
        }

        // Home feed and profile workspace
        setupNativeApnaHomeFeed();
        setupProfileWorkspaceAndLogout();

        // Alumni success stories directory
        android.view.View btnHomeAlumni = findViewById(R.id.btnHomeAlumniBanner);
        if (btnHomeAlumni != null) {
            btnHomeAlumni.setOnClickListener(v -> showAlumniDirectoryDialog());
        }

        // Hindi voice search buttons & TTS initialization
        ttsHindi = new android.speech.tts.TextToSpeech(this, status -> {
            if (status == android.speech.tts.TextToSpeech.SUCCESS) {
                if (ttsHindi != null) {
                    ttsHindi.setLanguage(new java.util.Locale("hi", "IN"));
                    // Slightly below the normal rate of 1.0, so spoken prompts come out a little
                    // slower.
                    ttsHindi.setSpeechRate(0.95f);
                }
            }
        });

        android.view.View btnVoiceHome = findViewById(R.id.btnVoiceSearchHome);
        if (btnVoiceHome != null) {
            btnVoiceHome.setOnClickListener(v -> startHindiVoiceSearch());
        }
        android.view.View btnVoiceJobs = findViewById(R.id.btnVoiceSearchJobs);
        if (btnVoiceJobs != null) {
            btnVoiceJobs.setOnClickListener(v -> startHindiVoiceSearch());
        }

        // Interview quiz
        android.view.View btnQuiz = findViewById(R.id.btnStartInterviewQuiz);
        if (btnQuiz != null) {
            btnQuiz.setOnClickListener(v -> showInterviewQuizDialog());
        }

        // Earning calculator
        android.view.View btnCalc = findViewById(R.id.btnAppEarningCalc);
        if (btnCalc != null) {
            btnCalc.setOnClickListener(v -> showEarningCalculatorDialog());
        }

        // Regional dialect buttons (not present in the layout)
        android.view.View btnNag = null;
        if (btnNag != null) {
            btnNag.setOnClickListener(v -> speakRegionalApp("nagpuri"));
        }
        android.view.View btnKho = null;
        if (btnKho != null) {
            btnKho.setOnClickListener(v -> speakRegionalApp("khortha"));
        }
        android.view.View btnSan = null;
        if (btnSan != null) {
            btnSan.setOnClickListener(v -> speakRegionalApp("santhali"));
        }
        android.view.View btnHinWel = null;
        if (btnHinWel != null) {
            btnHinWel.setOnClickListener(v -> speakRegionalApp("hindi"));
        }

        // Workspace tool buttons
        android.view.View btnParent = findViewById(R.id.btnParentTrustPortal);
        if (btnParent != null) btnParent.setOnClickListener(v -> showParentTrustDialog());

        android.view.View btnCv = findViewById(R.id.btnSmartCvBuilder);
        if (btnCv != null) btnCv.setOnClickListener(v -> showSmartCvDialog());

        android.view.View btnSav = null;
        if (btnSav != null) btnSav.setOnClickListener(v -> showSavingsComparisonDialog());

        android.view.View btnPass = null;
        if (btnPass != null) btnPass.setOnClickListener(v -> showPassportHelpDialog());

        android.view.View btnMukh = findViewById(R.id.btnMukhiyaCertApp);
        if (btnMukh != null) btnMukh.setOnClickListener(v -> showMukhiyaCertDialog());

        android.view.View btnOff = findViewById(R.id.btnOfflineSyncApp);
        if (btnOff != null) btnOff.setOnClickListener(v -> showOfflineSyncDialog());

        // GPS attendance and jobs search views
        tvGpsStatus = findViewById(R.id.tvGpsStatus);
        tvLiveCoordinates = findViewById(R.id.tvLiveCoordinates);
        tvLiveAccuracy = findViewById(R.id.tvLiveAccuracy);
        rvAttendanceHistory = findViewById(R.id.rvAttendanceHistory);
        tvJobsCount = findViewById(R.id.tvJobsCount);
        etJobsSearch = findViewById(R.id.etJobsSearch);

        android.widget.Button btnPunchIn = findViewById(R.id.btnPunchIn);
        if (btnPunchIn != null) btnPunchIn.setOnClickListener(v -> recordAttendance("PUNCH_IN"));

        android.widget.Button btnPunchOut = findViewById(R.id.btnPunchOut);
        if (btnPunchOut != null) btnPunchOut.setOnClickListener(v -> recordAttendance("PUNCH_OUT"));

        android.widget.Button btnRefreshGps = findViewById(R.id.btnRefreshGps);
        if (btnRefreshGps != null) btnRefreshGps.setOnClickListener(v -> {
            Toast.makeText(this, "🛰️ सैटेलाइट GPS सिग्नल रीफ्रेश हो रहा है...", Toast.LENGTH_SHORT).show();
            requestGpsUpdates();
        });

        // Seekho course apply button
        android.view.View btnSeekhoApply = findViewById(R.id.btnApplyGurukulVideo1);
        if (btnSeekhoApply != null) {
            // Takes a fixed index into the domestic trades list. If that list has fewer than four
            // entries, get(3) throws IndexOutOfBoundsException.
            btnSeekhoApply.setOnClickListener(v -> showAdmissionDialog(DataRepository.getDomesticTrades().get(3)));
        }

        // WhatsApp referral sharer (not present in the layout)
        android.view.View btnRefer = null;
        if (btnRefer != null) {
            btnRefer.setOnClickListener(v -> shareAppOnWhatsApp());
        }

        // Admission slip download (not present in the layout)
        android.view.View btnDownloadSlip = null;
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
        android.view.View btnStaffReg = findViewById(R.id.btnStaffNewReg);
        if (btnStaffReg != null) {
            // Opens the admission dialog with no trade passed in, unlike the Seekho button, which
            // passes a specific trade.
            btnStaffReg.setOnClickListener(v -> showAdmissionDialog(null));
        }
    }

    private void updateRoleDashboardUI() {
        android.view.View cardLoggedOut = findViewById(R.id.cardProfileLoggedOut);
        android.view.View layoutAuth = findViewById(R.id.layoutProfileAuthenticated);
        android.view.View btnHdrLogout = findViewById(R.id.btnHeaderLogout);

        // An explicit logout wins over any stored session. The method returns before the
        // role-specific widgets are touched, leaving only the login prompt texts.
        if (UserSession.isExplicitlyLoggedOut(this)) {
            if (cardLoggedOut != null) cardLoggedOut.setVisibility(android.view.View.VISIBLE);
            if (layoutAuth != null) layoutAuth.setVisibility(android.view.View.GONE);
            if (btnHdrLogout != null) btnHdrLogout.setVisibility(android.view.View.GONE);
            if (tvRoleBadgeIcon != null) tvRoleBadgeIcon.setText("🔐 ");
            if (tvRoleBadgeText != null) tvRoleBadgeText.setText("लॉगिन");
            if (tvWelcomeRole != null) tvWelcomeRole.setText("🏛️ झारखंड कौशल मिशन • कृपया लॉगिन करें");
            return;
        }

        // Logged In state
        if (cardLoggedOut != null) cardLoggedOut.setVisibility(android.view.View.GONE);
        if (layoutAuth != null) layoutAuth.setVisibility(android.view.View.VISIBLE);
        if (btnHdrLogout != null) btnHdrLogout.setVisibility(android.view.View.VISIBLE);

        // With no session, the authenticated layout is shown but the role widgets keep whatever
        // text they already had.
        if (currentSession == null) return;

        // Both cards are hidden before one is shown again, so a change of role never leaves both
        // metric cards visible.
        cardStudentMetrics.setVisibility(View.GONE);
        cardStaffMetrics.setVisibility(View.GONE);

        String role = currentSession.role;
        tvProfileName.setText(currentSession != null ? currentSession.name : "उम्मीदवार");
        android.widget.TextView tvAvatar = findViewById(R.id.tvProfileAvatarIcon);
        // The guard avoids StringIndexOutOfBoundsException on an empty name. substring(0, 1) takes
        // one UTF-16 unit. For a Devanagari name it keeps the first letter and drops any following
        // vowel sign. A character outside the BMP would be cut in half.
        if (tvAvatar != null && currentSession != null && currentSession.name != null && !currentSession.name.isEmpty()) {
            tvAvatar.setText(currentSession.name.substring(0, 1));
        }
        tvProfilePhone.setText("📞 " + (currentSession != null ? currentSession.mobile : "") + " • 🪪 ID: KG-PLM-" + (currentSession != null ? currentSession.aadharLast4 : "0000"));

        // The match ignores case, and equalsIgnoreCase(null) is false. Any role other than
        // "staff", including null, gets the student dashboard.
        if ("staff".equalsIgnoreCase(role)) {
            tvRoleBadgeIcon.setText("🏢 ");
            tvRoleBadgeText.setText("स्टाफ");
            tvWelcomeRole.setText("स्वागत है! रोल: गुरुकुल साथी • ID: GS-" + (currentSession != null ? currentSession.aadharLast4 : "0000"));
            tvProfileRoleTitle.setText("🏢 गुरुकुल साथी / मोबिलाइज़र • झारखंड");
            tvProfileDistrict.setText("📍 कार्यक्षेत्र: " + (currentSession != null && currentSession.extraInfo != null ? currentSession.extraInfo : "झारखंड"));
            cardStaffMetrics.setVisibility(View.VISIBLE);
            // The staff branch shows the staff metrics card and refreshes its live counters.
            refreshStaffLiveDashboard();
        } else {
            tvRoleBadgeIcon.setText("🎓 ");
            tvRoleBadgeText.setText("छात्र");
            tvWelcomeRole.setText("नमस्ते! रोल: छात्र (Student) • पलामू / Daltenganj");
            tvProfileRoleTitle.setText("🎓 छात्र (Candidate) • TVS बाइक असेंबली बैच");
            tvProfileDistrict.setText("📍 केंद्र/जिला: पलामू / Daltenganj, Jharkhand");
            cardStudentMetrics.setVisibility(View.VISIBLE);
            // The student branch fills in the stage roadmap and the referral leads, which are only
            // shown for students.
            updateAppStageRoadmapAndCard();
            renderAppReferralLeads();
        }
    }

}

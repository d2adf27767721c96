package in.selrolin.app;

import android.location.LocationListener;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts five tab screens in one activity and switches between them by visibility; the home, jobs
 * and attendance lists are filled in setupRecyclerViews.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    private boolean isHindi = true; // Default to Hindi

    private TextView btnLangSwitch;
    
    // 5-Tab Bottom Controls
    private BottomNavigationView bottomNav;
    private NestedScrollView containerHome;
    private NestedScrollView containerJobs;
    private NestedScrollView containerResponses;
    private NestedScrollView containerSeekho;
    private NestedScrollView containerProfile;
    
    // Adapters & List Refs
    private TradeAdapter homeRecommendedAdapter;
    private TradeAdapter homeDubaiAdapter;
    private TradeAdapter allJobsAdapter;
    private AttendanceAdapter attendanceAdapter;

    private List<TradeItem> currentJobsList;
    private List<TradeItem> homeFeedList = new ArrayList<>();
    private List<AttendanceRecord> attendanceList;

    private TextView tvJobsCount;
    private RecyclerView rvAttendanceHistory;

    private void toggleLanguage() {
        // Flips the flag first, then applies the new value. Since the default is Hindi, the first
        // toggle switches to English.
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
        // Views missing from the current layout come back null, so each setText below is guarded.
        TextView tvSearch = findViewById(R.id.tvSearchPlaceholder);
        TextView tvJobsTitle = findViewById(R.id.tvJobsMatchTitle);
        TextView tvRecHeader = findViewById(R.id.tvRecommendedHeader);
        TextView tvDubaiHdr = findViewById(R.id.tvDubaiHeader);
        TextView tvRespTitle = findViewById(R.id.tvResponsesTitle);
        TextView tvRoadmapTitle = null;

        // Any value other than "en", including null, gets the Hindi strings.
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

    private void setupRecyclerViews() {
        // One listener is shared by all three trade adapters.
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
        // Throws IndexOutOfBoundsException if there are fewer than four domestic trades. The copy
        // makes the home list independent of the subList view and the repository's list.
        homeFeedList = new ArrayList<>(DataRepository.getDomesticTrades().subList(0, 4));
        homeRecommendedAdapter = new TradeAdapter(homeFeedList, actionListener);
        rvHomeRec.setAdapter(homeRecommendedAdapter);

        // 2. Home Panel: Dubai/Gulf Foreign Jobs
        RecyclerView rvHomeDubai = findViewById(R.id.rvHomeDubaiJobs);
        rvHomeDubai.setLayoutManager(new LinearLayoutManager(this));
        // Unlike the other feeds, this passes the repository's list directly, without a copy.
        homeDubaiAdapter = new TradeAdapter(DataRepository.getDubaiTrades(), actionListener);
        rvHomeDubai.setAdapter(homeDubaiAdapter);

        // 3. Jobs Panel: Bulk Job Postings
        RecyclerView rvAllJobs = findViewById(R.id.rvAllJobsList);
        rvAllJobs.setLayoutManager(new LinearLayoutManager(this));
        // A copy, so changes to currentJobsList do not reach the list returned by getAllTrades.
        currentJobsList = new ArrayList<>(DataRepository.getAllTrades());
        allJobsAdapter = new TradeAdapter(currentJobsList, actionListener);
        rvAllJobs.setAdapter(allJobsAdapter);

        if (tvJobsCount != null) {
            // The count is set in Hindi only; updateLanguageStrings does not change it.
            tvJobsCount.setText("✓ " + currentJobsList.size() + " सत्यापित नौकरियाँ उपलब्ध (झारखंड व दुबई)");
        }

        // 4. Profile / Attendance Ledger
        rvAttendanceHistory.setLayoutManager(new LinearLayoutManager(this));
        attendanceList = DataRepository.getSavedAttendance(this);
        attendanceAdapter = new AttendanceAdapter(attendanceList);
        rvAttendanceHistory.setAdapter(attendanceAdapter);
    }

    private void setupBottomNav() {
        bottomNav.setOnItemSelectedListener(item -> {
            switchToTab(item.getItemId());
            // Returning true lets the tapped item show as selected.
            return true;
        });
    }

    /**
     * Hides every screen before showing one, so at most one is visible. An unrecognised id leaves
     * all of them hidden.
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
            // Runs on every selection of the Responses tab, not just the first.
            requestGpsUpdates();
        } else if (navId == R.id.nav_seekho) {
            containerSeekho.setVisibility(View.VISIBLE);
        } else if (navId == R.id.nav_profile) {
            containerProfile.setVisibility(View.VISIBLE);
        }
    }

}

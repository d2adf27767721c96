package in.selrolin.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationListener;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements LocationListener {

    private UserSession currentSession;

    private int appSlabR1 = 2000, appSlabM2 = 5, appSlabR2 = 2500, appSlabM3 = 10, appSlabR3 = 3000;
    private long appStaffNetPayout = 0;
    private int appStaffActiveCount = 0, appStaffDropCount = 0;

    // Gender selected for the home listings
    private String appSelectedGender = "male";

    private void loadLiveAppConfigAndAds() {
        DataRepository.fetchGlobalAppConfig((adActive, adTitle, adDesc, adCtaText, adCtaUrl, adImgData, r1, m2, r2, m3, r3) -> {
            appSlabR1 = r1;
            appSlabM2 = m2;
            appSlabR2 = r2;
            appSlabM3 = m3;
            appSlabR3 = r3;

            View adCard = findViewById(R.id.cardAppLiveAdBanner);
            if (adCard != null) {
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
                            if (adCtaUrl != null && adCtaUrl.startsWith("http")) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adCtaUrl)));
                            } else {
                                showAdmissionDialog(null);
                            }
                        });
                    }
                    // Decode the ad image from its base64 data URI
                    if (ivAd != null && adImgData != null && adImgData.startsWith("data:image")) {
                        try {
                            String base64 = adImgData.substring(adImgData.indexOf(",") + 1);
                            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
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

            if (currentSession != null && "staff".equalsIgnoreCase(currentSession.role)) {
                refreshStaffLiveDashboard();
            }
        });
    }

    private void refreshStaffLiveDashboard() {
        if (currentSession == null || currentSession.mobile == null) return;
        DataRepository.fetchStaffStudentsAndPayout(currentSession.mobile, appSlabR1, appSlabM2, appSlabR2, appSlabM3, appSlabR3,
                (totalCount, activeCount, dropoutCount, slabRate, netPayout, deductedAmt) -> {
                    appStaffNetPayout = netPayout;
                    appStaffActiveCount = activeCount;
                    appStaffDropCount = dropoutCount;

                    TextView tvNet = findViewById(R.id.tvAppStaffNetPayout);
                    TextView tvSub = findViewById(R.id.tvAppStaffPayoutSub);
                    TextView tvDrop = findViewById(R.id.tvAppStaffDropBadge);

                    if (tvNet != null) tvNet.setText("₹" + String.format(Locale.US, "%,d", netPayout));
                    if (tvSub != null) tvSub.setText(activeCount + " सक्रिय छात्र × ₹" + slabRate + " • ₹" + deductedAmt + " Dropout कटा");
                    if (tvDrop != null) tvDrop.setText(dropoutCount + " Dropout");

                    View btnWd = findViewById(R.id.btnAppStaffWithdraw);
                    if (btnWd != null) {
                        btnWd.setOnClickListener(v -> {
                            if (appStaffNetPayout <= 0) {
                                Toast.makeText(this, "⚠️ विड्रॉल के लिए कम से कम 1 सक्रिय छात्र होना जरूरी है।", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String nStr = currentSession.name != null ? currentSession.name : "गुरुकुल साथी";
                            DataRepository.submitStaffPayoutRequestToFirestore(nStr, currentSession.mobile, appStaffNetPayout, appStaffActiveCount, appStaffDropCount, currentSession.mobile + "@ybl",
                                    () -> Toast.makeText(this, "✅ ₹" + appStaffNetPayout + " का पेआउट अनुरोध एडमिन पैनल में भेज दिया गया!", Toast.LENGTH_LONG).show());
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

    private void showLiveNotificationsSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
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
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = 18;
            tv.setLayoutParams(lp);
            root.addView(tv);
        }

        sheet.setContentView(root);
        sheet.show();
    }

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
        btnGo.setOnClickListener(v -> {
            String g = rbF.isChecked() ? "female" : "male";
            appSelectedGender = g;
            UserSession.setGender(this, g);
            sp.edit().putBoolean("onboarding_done", true).putString("pref_district", spDist.getSelectedItem().toString()).apply();
            TextView target = findViewById("female".equals(g) ? R.id.chipHomeGirls : R.id.chipHomeBoys);
            if (target != null) target.performClick();
            sheet.dismiss();
        });
        root.addView(btnGo);

        sheet.setContentView(root);
        sheet.show();
    }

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

        btnDoLogin.setOnClickListener(v -> {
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
            if (checkedId == R.id.rbStaff) {
                selectedRole = "staff";
                extra = "फील्ड मोबिलाइज़र";
            }
            String finalExtra = extra;

            UserSession.saveSession(this, selectedRole, mob, aadh, uName, finalExtra);
            currentSession = UserSession.getCurrentSession(this);
            updateRoleDashboardUI();

            // Look up the candidate by phone and, if found, sync the stored record into the session
            if ("student".equals(selectedRole)) {
                DataRepository.syncCandidateByPhone(mob, (found, docName, fName, fGender, fTrade, fCenter, fStage, fPaySt, fUtr, fAadh) -> {
                    if (found) {
                        // Store the remote document ID
                        UserSession.setFirestoreDocId(this, docName);
                        // Persist lead's exact gender and enrolled details
                        UserSession.setGender(this, fGender);
                        UserSession.updateStage(this, fStage, fAadh, fCenter, fUtr);
                        UserSession.setPaymentApprovalStatus(this, fPaySt);
                        // Override session name/trade with the fetched values when present
                        if (!fName.isEmpty() || !fTrade.isEmpty()) {
                            UserSession.saveSession(this, "student", mob, fAadh.isEmpty() ? aadh : fAadh,
                                    fName.isEmpty() ? uName : fName, fTrade.isEmpty() ? finalExtra : fTrade);
                        }
                        appSelectedGender = fGender;
                        // Refresh UI with the synced data
                        currentSession = UserSession.getCurrentSession(this);
                        updateRoleDashboardUI();
                        updateAppStageRoadmapAndCard();
                        Toast.makeText(this, "✓ लाइव सर्वर डेटा सिंक हो गया!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            loginSheet.dismiss();
            Toast.makeText(this, "✓ " + uName + " के रूप में सफल लॉगिन!", Toast.LENGTH_SHORT).show();
        });

        loginSheet.show();
    }

}

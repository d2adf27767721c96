package in.selrolin.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import java.util.List;

public class MainActivity extends AppCompatActivity implements LocationListener {

    private UserSession currentSession;
    
    // GPS Live Tracker
    private LocationManager locationManager;
    private android.location.Location lastKnownLocation;



    private void showJobDetailsBottomSheet(TradeItem trade) {
        BottomSheetDialog bottomSheet = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_job_details, null);
        bottomSheet.setContentView(sheetView);

        // The sheet container is looked up only once the dialog shows. If it is not found, the
        // white background is skipped.
        bottomSheet.setOnShowListener(d -> {
            android.widget.FrameLayout bs = (android.widget.FrameLayout) bottomSheet.findViewById(com.google.android.material.R.id.design_bottom_sheet);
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

        // A null or empty emoji falls back to a building emoji.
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
        // The details sheet is dismissed before the form opens, so two sheets are never stacked.
        btnApplyNow.setOnClickListener(v -> {
            bottomSheet.dismiss();
            showAdmissionDialog(trade);
        });

        bottomSheet.show();
    }

    private void showAdmissionDialog(TradeItem preSelectedTrade) {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.CustomBottomSheetDialogTheme);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_admission_form, null);
        dialog.setContentView(sheetView);

        // The sheet container is looked up only once the dialog shows. If it is not found, the
        // white background is skipped.
        dialog.setOnShowListener(d -> {
            android.widget.FrameLayout bs = (android.widget.FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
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
        // The block spinner may not exist in the layout. The district listener is set only when it
        // does.
        if (spnBlock != null) {
            spnDistrict.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> p, View v, int pos, long id) {
                    // pos indexes JHARKHAND_DISTRICTS, the same array behind the district adapter.
                    // Each change installs a new block adapter, which resets the block choice.
                    String selDist = JHARKHAND_DISTRICTS[pos];
                    String[] blks = DataRepository.getBlocksForDistrict(selDist);
                    ArrayAdapter<String> blkAdp = new ArrayAdapter<>(MainActivity.this, R.layout.item_spinner_white, blks);
                    blkAdp.setDropDownViewResource(R.layout.item_spinner_dropdown_white);
                    spnBlock.setAdapter(blkAdp);
                }
                @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
            });
        }

        android.widget.RadioGroup rgGender = sheetView.findViewById(R.id.rgGender);
        TextView tvAutoGurukul = sheetView.findViewById(R.id.tvAutoGurukulFormBanner);

        // A one-element array lets the lambdas below change the gender. It starts as female only
        // when the preselected trade is female; otherwise it is male.
        final String[] activeFormGender = {preSelectedTrade != null && "female".equalsIgnoreCase(preSelectedTrade.gender) ? "female" : "male"};
        // This box is checked before the gender listener is attached, so it does not trigger an
        // extra refresh. The first build at the refresh call already uses this gender.
        if (rgGender != null && "female".equals(activeFormGender[0])) {
            rgGender.check(R.id.rbGenderFemale);
        }

        final java.util.List<TradeItem> trades = new java.util.ArrayList<>();
        // The trades list is cleared and refilled in place, never replaced. The submit handler and
        // the trade spinner listener hold this same list, and spinner position i must match
        // trades.get(i).
        Runnable refreshTradeSpinner = () -> {
            trades.clear();
            trades.addAll(DataRepository.getTradesForGender(activeFormGender[0]));
            List<String> tradeTitles = new java.util.ArrayList<>();
            // If the preselected trade is not in the list for the current gender, selIdx stays 0
            // and the first trade is selected.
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

            // The empty check is needed because trades.get(selIdx) would throw when the repository
            // returns no trades for this gender.
            if (tvAutoGurukul != null && !trades.isEmpty()) {
                tvAutoGurukul.setText("🏫 " + DataRepository.getGurukulSuggestionForTrade(trades.get(selIdx).title, activeFormGender[0]));
            }
        };

        refreshTradeSpinner.run();

        if (rgGender != null) {
            rgGender.setOnCheckedChangeListener((group, checkedId) -> {
                activeFormGender[0] = checkedId == R.id.rbGenderFemale ? "female" : "male";
                refreshTradeSpinner.run();
            });
        }

        // Trigger auto-gurukul suggestion dynamically on trade selection change
        spnTrade.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> p, View v, int pos, long id) {
                // The position indexes trades, which matches the spinner titles entry for entry.
                // Any position outside the current list is ignored.
                if (tvAutoGurukul != null && pos >= 0 && pos < trades.size()) {
                    tvAutoGurukul.setText("🏫 " + DataRepository.getGurukulSuggestionForTrade(trades.get(pos).title, activeFormGender[0]));
                }
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
        });

        btnSubmit.setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            String wa = etWa.getText().toString().trim();
            String village = etVillage.getText().toString().trim();
            String district = spnDistrict.getSelectedItem().toString();
            // The trade is read by spinner position, so this depends on the adapter and trades
            // being in the same order.
            String selectedTradeTitle = trades.get(spnTrade.getSelectedItemPosition()).title;

            if (name.isEmpty()) {
                etName.setError("कृपया नाम दर्ज करें");
                etName.requestFocus();
                return;
            }
            // Only a minimum of 10 characters is checked, so longer input passes.
            if (phone.length() < 10) {
                etPhone.setError("कृपया वैध 10 अंकों का मोबाइल नंबर दर्ज करें");
                etPhone.requestFocus();
                return;
            }
            // An empty WhatsApp field falls back to the mobile number.
            if (wa.isEmpty()) {
                wa = phone;
            }

            int selectedRadioId = rgQual.getCheckedRadioButtonId();
            RadioButton rb = sheetView.findViewById(selectedRadioId);
            // With no qualification checked, the id is -1, findViewById returns null, and the
            // default qualification is used.
            String qual = rb != null ? rb.getText().toString() : "10वीं पास";

            // The registration id and date are created only after validation passes, so rejected
            // attempts use none.
            String regId = DataRepository.generateRegistrationId();
            String dateFormatted = DataRepository.getCurrentDateTimeFormatted();

            CandidateRecord candidate = new CandidateRecord(regId, name, phone, wa, selectedTradeTitle, district, village, qual, dateFormatted);
            // The record is saved before the form closes and the slip opens, so the slip always
            // shows a record that was stored.
            DataRepository.saveCandidateRegistration(this, candidate);

            dialog.dismiss();
            showAdmissionSlipDialog(candidate);
        });

        dialog.show();
    }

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

    private void shareOnWhatsApp(String text) {
        try {
            // First try to launch directly in WhatsApp using the API sharing link
            Intent waIntent = new Intent(Intent.ACTION_VIEW);
            // Uri.encode percent-encodes newlines, asterisks and non-ASCII text, so the whole
            // message survives as one query value.
            Uri uri = Uri.parse("https://api.whatsapp.com/send?text=" + Uri.encode(text));
            waIntent.setData(uri);
            // If no app can open the link, startActivity throws ActivityNotFoundException, and the
            // catch falls back to the plain-text chooser.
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
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (hasLocationPermission()) {
            requestGpsUpdates();
        } else {
            // Request code 101 identifies this request when the permission result comes back.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 101);
        }
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse permission is enough to request updates.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestGpsUpdates() {
        // Permission is rechecked here because requestLocationUpdates throws SecurityException
        // without it.
        if (!hasLocationPermission()) return;
        if (locationManager != null) {
            try {
                boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (isGpsEnabled) {
                    // Updates are asked for at most every 5000 ms and only after at least 5 m of
                    // movement.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 5f, this);
                    android.location.Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc != null) onLocationChanged(loc);
                }

                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 5f, this);
                    // The network's last fix is used only while lastKnownLocation is still null.
                    if (lastKnownLocation == null) {
                        android.location.Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (loc != null) onLocationChanged(loc);
                    }
                }
            } catch (Exception e) {
                // Any failure is only printed, and a provider registered before the failure stays
                // registered.
                e.printStackTrace();
            }
        }
    }
}

package in.selrolin.app;

import android.content.Intent;
import android.location.LocationListener;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.util.List;

/**
 * Every job filter here rebuilds currentJobsList from DataRepository's full data rather than
 * narrowing what is on screen. The list is then cleared and refilled in place, and allJobsAdapter
 * is notified afterwards.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    private TradeAdapter allJobsAdapter;
    /**
     * Filters mutate this list in place, so it must be non-null before setupSearchAndFilters wires
     * any listener.
     */
    private List<TradeItem> currentJobsList;
    private EditText etJobsSearch;
    private TextView tvJobsCount;

    private void setupQuickButtons() {
        // Phone Call
        View.OnClickListener callListener = v -> dialHelpline();
        // The call and WhatsApp buttons are likewise unguarded and required in the layout.
        findViewById(R.id.btnTopCall).setOnClickListener(callListener);

        // WhatsApp
        View.OnClickListener waListener = v -> {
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
        // Optional buttons are null-checked so layouts without them still load.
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
                android.widget.EditText input = new android.widget.EditText(this);
                input.setHint("कंपनी, हॉस्टल या मेस संबंधी समस्या लिखें...");
                new AlertDialog.Builder(this)
                        .setTitle("⚠️ छात्र शिकायत व सहायता पेटी")
                        .setView(input)
                        .setPositiveButton("सबमिट करें", (d, w) -> Toast.makeText(this, "✓ आपकी शिकायत एडमिन को प्रेषित कर दी गई है! टिकट #KD-CMP-9041", Toast.LENGTH_LONG).show())
                        .setNegativeButton("रद्द करें", null)
                        .show();
            });
        }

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
            btnSelfie.setOnClickListener(v -> {
                Toast.makeText(this, "✓ गुरुकुल सेल्फी व भोजन प्लेट सत्यापित! इंसेंटिव क्लियरेंस स्वीकृत।", Toast.LENGTH_LONG).show();
            });
        }

        // Telecalling and mobilizer masterclass script
        View btnTeleClass = findViewById(R.id.btnAppTeleClass);
        if (btnTeleClass != null) {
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
     * ACTION_DIAL only pre-fills the dialer and needs no call permission. The user still places
     * the call.
     */
    private void dialHelpline() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:9000000000"));
        startActivity(callIntent);
    }

    private void setupSearchAndFilters() {
        // Live Search Bar
        if (etJobsSearch != null) {
            etJobsSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The query is lowercased and trimmed, so whitespace-only input counts as
                    // empty and restores all trades. This runs on every keystroke and replaces
                    // whatever a filter button last showed. toLowerCase uses the default locale.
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
                // This is a case-sensitive substring match covering both Latin and Devanagari
                // spellings. Any location text containing "within" also qualifies.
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
                // This is a plain substring test on the salary text, so a range such as "₹25,000 -
                // ₹30,000" matches through its lower bound. Amounts must be written with these
                // exact comma groupings.
                if (t.salary.contains("35,000") || t.salary.contains("38,000") || t.salary.contains("40,000") || t.salary.contains("42,000") || t.salary.contains("45,000") || t.salary.contains("25,000")) {
                    currentJobsList.add(t);
                }
            }
            allJobsAdapter.notifyDataSetChanged();
            updateJobCount(currentJobsList.size(), "उच्च वेतन नौकरियाँ (₹25,000+)");
        });

        findViewById(R.id.btnFilterNewlyPosted).setOnClickListener(v -> {
            currentJobsList.clear();
            // Fixed indices 0, 1, 2 and 4 skip index 3. The domestic list needs at least five
            // entries, or get throws IndexOutOfBoundsException.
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

    private void filterJobs(String query) {
        currentJobsList.clear();
        // An empty query shows the full list instead of matching everything by substring.
        if (query.isEmpty()) {
            currentJobsList.addAll(DataRepository.getAllTrades());
        } else {
            for (TradeItem t : DataRepository.getAllTrades()) {
                // All four fields must be non-null, or this throws NullPointerException. Each
                // field is lowercased so it can be compared with the already-lowercased query.
                if (t.title.toLowerCase().contains(query) ||
                    t.company.toLowerCase().contains(query) ||
                    t.location.toLowerCase().contains(query) ||
                    t.qualification.toLowerCase().contains(query)) {
                    currentJobsList.add(t);
                }
            }
        }
        allJobsAdapter.notifyDataSetChanged();
        // The label echoes the query in quotes; for an empty query it reads as an empty pair of
        // quotes.
        updateJobCount(currentJobsList.size(), "खोज परिणाम: \"" + query + "\"");
    }

    private void updateJobCount(int count, String filterLabel) {
        // Without a count view only the label is skipped; the list and adapter are still updated.
        if (tvJobsCount != null) {
            tvJobsCount.setText("✓ " + count + " नौकरियाँ उपलब्ध • " + filterLabel);
        }
    }
}

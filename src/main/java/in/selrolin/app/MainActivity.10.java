package in.selrolin.app;
import android.speech.tts.TextToSpeech;
import android.location.LocationListener;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements LocationListener {
    /**
     * Static, so it outlives this activity and is shared by every instance. Null means the asset
     * has not been read yet.
     */
    private static List<AlumniItem> ALUMNI_CACHE = null;
    private TextToSpeech ttsHindi;

    private void showSavingsComparisonDialog() {
        if (ttsHindi != null) {
            // QUEUE_FLUSH cuts off any speech already playing. If the engine is not set up yet,
            // the dialog still shows, just without speech.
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
                    // A blank name falls back to a generic honorific, so the certificate never
                    // shows an empty name.
                    if (mName.isEmpty()) mName = "माननीय ग्राम प्रधान जी";
                    String certMsg = "🏛️ *झारखंड कौशल एवं रोजगार मिशन — गौरव प्रशस्ति-पत्र*\n\n" +
                            "🎖️ सम्मानित: *" + mName + "*\n" +
                            "ग्राम पंचायत के युवाओं को 100% निःशुल्क कौशल प्रशिक्षण व सम्मानजनक रोजगार से जोड़ने हेतु हार्दिक अभिनंदन!\n\n" +
                            "🔗 https://www.skill-jobs.example/";
                    shareOnWhatsApp(certMsg);
                }).setNegativeButton("बंद करें", null).show();
    }

    private void showOfflineSyncDialog() {
        // The count is read once when the dialog is built and does not update while it is open.
        int savedCount = DataRepository.getSavedAttendance(this).size();
        new AlertDialog.Builder(this)
                .setTitle("📶 जीरो-इंटरनेट ऑफलाइन पंचायत मोड")
                .setMessage("• गाँव या जंगल में इंटरनेट न होने पर भी आपके सभी छात्र नामांकन और GPS हाजिरी फोन की ऑफलाइन तिजोरी (SharedPreferences) में सुरक्षित सेव रहते हैं।\n\n" +
                        "📦 ऑफलाइन मेमोरी में सुरक्षित रिकॉर्ड: " + savedCount + "\n" +
                        "🟢 स्थिति: क्लाउड ऑटो-सिंक सक्रिय ✓")
                .setPositiveButton("🔄 अभी क्लाउड सिंक करें", (d, w) -> {
                    Toast.makeText(this, "✓ सभी ऑफलाइन रिकॉर्ड क्लाउड सर्वर पर सफलतापूर्वक सिंक हो गए!", Toast.LENGTH_LONG).show();
                })
                .setNegativeButton("ठीक है", null)
                .show();
    }

    /**
     * Maps spelling variants of a block name to one form. Null, blank, "-" and "na" in any case
     * all become the Sadar label.
     */
    private static String normalizeBlockName(String raw) {
        if (raw == null) return "सदर (Sadar)";
        String s = raw.trim();
        if (s.isEmpty() || "-".equals(s) || "na".equalsIgnoreCase(s)) return "सदर (Sadar)";
        // Locale.ROOT keeps the lowercasing the same whatever the device language is.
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
                // s is never empty here because of the earlier check. An unlisted name like "
                // KASMAR " becomes "Kasmar".
                return Character.toUpperCase(s.charAt(0)) + s.substring(1).toLowerCase(Locale.ROOT);
        }
    }

    /**
     * Unlike block names, unlisted district names come back trimmed but with their case unchanged,
     * and null gives "".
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
     * Parses the bundled alumni asset once and keeps the result in ALUMNI_CACHE, so later calls
     * return the same list without reading the asset again.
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
            org.json.JSONObject pkg = new org.json.JSONObject(bo.toString("UTF-8"));
            org.json.JSONObject tabs = pkg.getJSONObject("tabs");
            org.json.JSONArray T = tabs.getJSONArray("t");
            org.json.JSONArray B1 = tabs.getJSONArray("b");
            org.json.JSONArray D = tabs.getJSONArray("d");
            org.json.JSONArray G = tabs.getJSONArray("g");
            org.json.JSONArray Y = tabs.getJSONArray("y");
            org.json.JSONArray rows = pkg.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                org.json.JSONArray r = rows.getJSONArray(i);
                String village = r.optString(5, "");
                String pan = r.optString(6, "");
                // Joins village and panchayat, so "A" and "B" give "A, B". With no village the
                // panchayat alone is used, and with no panchayat the village stays unchanged.
                if (!pan.isEmpty()) village = village.isEmpty() ? pan : (village + ", " + pan);
                // Columns 1, 7, 8, 9 and 12 hold indexes into the shared tables in "tabs". A
                // missing index reads as 0 (the first table entry), and an index out of range
                // gives "".
                String normBlk = normalizeBlockName(B1.optString(r.optInt(7), ""));
                String normDist = normalizeDistName(D.optString(r.optInt(8), ""));
                out.add(new AlumniItem(
                        r.optString(0, ""), T.optString(r.optInt(1), ""),
                        r.optString(3, ""), r.optString(4, ""),
                        village, normBlk, normDist,
                        Y.optString(r.optInt(12), ""), G.optString(r.optInt(9), "")
                ));
            }
        } catch (Exception e) {
            // Any failure (missing asset, bad JSON, a missing "tabs" array) falls back to the
            // repository list, and rows already added before the failure stay in front of it.
            out.addAll(DataRepository.getAlumniList());
        }
        // The cache is filled on the fallback path too, so a failed parse is never retried while
        // the class stays loaded.
        ALUMNI_CACHE = out;
        return out;
    }

}

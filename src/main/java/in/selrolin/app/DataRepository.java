/*
 * Central static helper for an Android app: it holds built-in trade, training-centre,
 * district-block and alumni lists, keeps candidate registrations and attendance entries as JSON
 * array strings in one SharedPreferences file, and talks to Firestore's REST API over
 * HttpURLConnection. Each save appends a record flagged synced=false and starts a thread running
 * syncPendingToCloud, which posts pending records and flips their flag once the server answers
 * 2xx. The public network methods start their own thread and hand results to the main looper
 * through a Handler, while queryDocNameByPhone and the two private senders block and run on the
 * caller's thread. Every REST URL is derived from FIRESTORE_BASE, and the payout slab numbers that
 * fetchGlobalAppConfig reads have the same shape as those fetchStaffStudentsAndPayout takes.
 */
package in.selrolin.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * कामधंधा (KaamDhanda) - Master Data Repository Engine
 * सभी जिलों के ब्लॉक लिस्ट, व्यवसाय/ट्रेड राज्यों की राष्ट्रीय सूचियाँ, 
 * और सिंक्रोनाइजेशन से संबंधित सहायक स्थैतिक विधियों का केंद्रीकृत भंडार।
 */
public class DataRepository {

    /**
     * Single private preferences file for both stored lists; each key below maps to a JSON array
     * string, read with a default of "[]" so a missing key behaves as an empty list.
     */
    private static final String PREF_NAME = "KaamDhandaNativePrefs";
        /**
         * Registrations are appended in save order, oldest at index 0; the readers and the sync
         * loop depend on that order.
         */
        private static final String KEY_REGISTRATIONS = "saved_registrations";
    /**
     * Attendance entries use the same append-only layout, each carrying its own synced flag.
     */
    private static final String KEY_ATTENDANCE = "saved_attendance";

    // ================= SATHI STAFF PAYOUT & QUERY LOGIC =================

    public interface StaffSyncCallback {
        /**
         * Called on the main thread. total counts matched application documents, dropout those
         * marked dropout, active is total minus dropout, rate is the slab picked from active, net
         * is active times rate, and deducted is how much the slab for total would pay beyond net.
         */
        void onLoaded(int total, int active, int dropout, int rate, long net, long deducted);
    }

    /**
     * Counts applications linked to a staff phone and prices them with a three-slab table: r1
     * below m2, r2 from m2, r3 from m3, with the m3 test made first. The query runs on a new
     * thread and the result is posted to the main looper.
     */
    public static void fetchStaffStudentsAndPayout(String staffPhone, int r1, int m2, int r2, int m3, int r3, StaffSyncCallback cb) {
        new Thread(() -> {
            // Created on the worker thread but bound to the main looper, so anything posted
            // through it runs on the UI thread.
            android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            int total = 0, drop = 0;
            try {
                // The default base ends in "/documents/"; dropping the final slash and appending
                // ":runQuery" gives the documents-level endpoint that accepts a structured query,
                // so any configured base must also end with a slash.
                URL url = new URL(FIRESTORE_BASE.substring(0, FIRESTORE_BASE.length() - 1) + ":runQuery");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setConnectTimeout(10000); conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                JSONObject sq = new JSONObject();
                sq.put("from", new JSONArray().put(new JSONObject().put("collectionId", "gurkul_applications")));
                JSONObject ff = new JSONObject();
                ff.put("field", new JSONObject().put("fieldPath", "staffPhone"));
                ff.put("op", "EQUAL");
                // A null phone is sent as an empty filter value instead of throwing.
                ff.put("value", new JSONObject().put("stringValue", staffPhone != null ? staffPhone.trim() : ""));
                sq.put("where", new JSONObject().put("fieldFilter", ff));
                // Caps the scan at 150 documents, so total and every payout figure derived from it
                // are bounded by what 150 applications give.
                sq.put("limit", 150);
                OutputStream os = conn.getOutputStream();
                // The body wraps the query as {"structuredQuery": …}, the shape the runQuery
                // endpoint reads.
                os.write(new JSONObject().put("structuredQuery", sq).toString().getBytes("UTF-8"));
                os.flush(); os.close();
                
                // An HTTP error status makes getInputStream throw, which lands in the catch below
                // and skips the callback.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder(); String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close(); conn.disconnect();
                
                // runQuery answers with a JSON array; entries without a "document" key, such as a
                // lone read-time entry when nothing matched, are not counted.
                JSONArray arr = new JSONArray(sb.toString());
                for (int i=0; i<arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    if (item.has("document")) {
                        total++;
                        JSONObject f = item.getJSONObject("document").optJSONObject("fields");
                        // Either activityStage or status marking dropout is enough; the comparison
                        // ignores case, and a missing field reads as "" through extractFsString.
                        String st = extractFsString(f, "activityStage", "");
                        String leg = extractFsString(f, "status", "");
                        if ("dropout".equalsIgnoreCase(st) || "dropout".equalsIgnoreCase(leg)) {
                            drop++;
                        }
                    }
                }
            } catch (Exception ignored) { return; } // no answer: keep what is shown rather than report zero
            
            int active = Math.max(0, total - drop);
            // Slab choice by active count. With r1=2000, m2=5, r2=2500, m3=10, r3=3000 and 12
            // documents of which 3 are dropouts, active is 9; 9 is below 10 but at least 5, so
            // rate is 2500 and net is 9 × 2500 = 22500.
            int rate = (active >= m3) ? r3 : ((active >= m2) ? r2 : r1);
            // Widened to long before multiplying so a large count times rate cannot overflow int.
            long net = (long) active * rate;
            
            // The gross slab is chosen from total instead of active; in the example 12 reaches m3,
            // so grossRate is 3000 and gross pay is 36000.
            int grossRate = (total >= m3) ? r3 : ((total >= m2) ? r2 : r1);
            // deducted is gross minus net, 36000 − 22500 = 13500 in the example, clamped at zero
            // in case a rate table makes the gross figure the smaller one.
            long deducted = Math.max(0, ((long) total * grossRate) - net);
            
            // Effectively final copies are needed because the posted lambda cannot capture locals
            // that were reassigned.
            int fTotal = total, fAct = active, fDrop = drop, fRate = rate;
            long fNet = net, fDed = deducted;
            main.post(() -> cb.onLoaded(fTotal, fAct, fDrop, fRate, fNet, fDed));
        }).start();
    }

    /**
     * Creates one payout request document in staff_payout_requests on a new thread and tells
     * onDone on the main thread whether the server replied 2xx; any exception reports false, and a
     * null onDone is allowed.
     */
    public static void submitStaffPayoutRequestToFirestore(String name, String phone, long amount, int activeCount, int dropCount, String upiOrBank, java.util.function.Consumer<Boolean> onDone) {
        new Thread(() -> {
            android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            boolean stored = false;
            try {
                // POSTing to a collection path makes Firestore create a document with a
                // server-generated id.
                URL url = new URL(FIRESTORE_BASE + "staff_payout_requests");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setDoOutput(true);
                // UTC timestamp with milliseconds; setTimeZone is what makes the literal 'Z'
                // suffix true.
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                String isoNow = iso.format(new Date());
                JSONObject fields = new JSONObject();
                // The request id is "PAY-" plus a random number from 1000 to 9999, so
                // Math.random() = 0.5 gives PAY-5500; nothing checks it against existing requests.
                fields.put("reqId", new JSONObject().put("stringValue", "PAY-" + (1000 + (int)(Math.random()*9000))));
                fields.put("staffName", new JSONObject().put("stringValue", name));
                fields.put("staffPhone", new JSONObject().put("stringValue", phone));
                fields.put("role", new JSONObject().put("stringValue", "गुरुकुल साथी"));
                // Readable summary built from the two counts: 9 active and 3 dropouts gives "स्लैब
                // इंसेंटिव (9 सक्रिय • 3 Dropout)".
                fields.put("claimType", new JSONObject().put("stringValue", "स्लैब इंसेंटिव (" + activeCount + " सक्रिय • " + dropCount + " Dropout)"));
                // Firestore REST carries integerValue as a decimal string, hence String.valueOf
                // for the amount and both counts.
                fields.put("amount", new JSONObject().put("integerValue", String.valueOf(amount)));
                fields.put("activeCount", new JSONObject().put("integerValue", String.valueOf(activeCount)));
                fields.put("dropoutCount", new JSONObject().put("integerValue", String.valueOf(dropCount)));
                fields.put("upiOrBank", new JSONObject().put("stringValue", upiOrBank));
                // Every new request starts as pending.
                fields.put("status", new JSONObject().put("stringValue", "pending"));
                fields.put("requestedAt", new JSONObject().put("stringValue", isoNow));
                
                OutputStream os = conn.getOutputStream();
                os.write(new JSONObject().put("fields", fields).toString().getBytes("UTF-8"));
                os.flush(); os.close();
                // Only a 2xx status counts as stored; getResponseCode does not throw for 4xx or
                // 5xx, so those give false without reaching the catch.
                stored = conn.getResponseCode() / 100 == 2; conn.disconnect();
            } catch (Exception ignored) {}
            boolean fStored = stored;
            if (onDone != null) main.post(() -> onDone.accept(fStored));
        }).start();
    }

    // ================= STUDENT PROFILE SELF-SYNC ENGINE =================

    public interface CandidateSyncCallback {
        /**
         * Called on the main thread. When found is false, every string holds the same fallback
         * syncCandidateByPhone uses for a missing field, except center, which is empty.
         */
        void onResult(boolean found, String docName, String name, String gender, String trade, String center, String stage, String paymentStatus, String utr, String aadhaar);
    }

    /**
     * Reads a Firestore typed field of the form {"key": {"stringValue": …}}; a null map, an absent
     * key, or a value of another type such as integerValue or booleanValue returns def.
     */
    private static String extractFsString(JSONObject fields, String key, String def) {
        try { if (fields != null && fields.has(key)) { JSONObject o = fields.optJSONObject(key); if (o != null && o.has("stringValue")) return o.optString("stringValue", def); } } catch (Exception ignored) {}
        return def;
    }

    /**
     * Blocking lookup on the caller's thread that returns the full resource name of the first
     * gurkul_applications document whose phone equals the trimmed argument, or null for a blank
     * phone, no match, or any failure; patchCandidateInFirestore calls it from its own worker
     * thread.
     */
    private static String queryDocNameByPhone(String phone) {
        if (phone == null || phone.trim().isEmpty()) return null;
        try {
            // Same runQuery endpoint as fetchStaffStudentsAndPayout, filtered on the applicant's
            // own phone field rather than staffPhone.
            URL url = new URL(FIRESTORE_BASE.substring(0, FIRESTORE_BASE.length() - 1) + ":runQuery");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(10000); conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            JSONObject query = new JSONObject();
            JSONObject sq = new JSONObject();
            sq.put("from", new JSONArray().put(new JSONObject().put("collectionId", "gurkul_applications")));
            JSONObject ff = new JSONObject();
            ff.put("field", new JSONObject().put("fieldPath", "phone"));
            ff.put("op", "EQUAL");
            ff.put("value", new JSONObject().put("stringValue", phone.trim()));
            sq.put("where", new JSONObject().put("fieldFilter", ff));
            // Only one match is wanted, so with duplicate phones whichever document Firestore
            // returns first wins.
            sq.put("limit", 1);
            query.put("structuredQuery", sq);
            OutputStream os = conn.getOutputStream();
            os.write(query.toString().getBytes("UTF-8"));
            os.flush(); os.close();
            // A non-2xx status throws here and is swallowed, giving null just like a miss.
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder(); String line;
            while ((line = br.readLine()) != null) sb.append(line);
            br.close(); conn.disconnect();
            JSONArray arr = new JSONArray(sb.toString());
            if (arr.length() > 0 && arr.getJSONObject(0).has("document")) {
                // The name is the full path starting with "projects/", which
                // patchCandidateInFirestore appends to the API root.
                return arr.getJSONObject(0).getJSONObject("document").optString("name", null);
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Looks up the applicant by phone on a new thread and posts exactly one callback to the main
     * thread: found=true with field values when a document matches, otherwise found=false with
     * defaults. Network errors, non-2xx replies and empty results all end in the same not-found
     * callback.
     */
    public static void syncCandidateByPhone(String phone, CandidateSyncCallback cb) {
        new Thread(() -> {
            android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            try {
                URL url = new URL(FIRESTORE_BASE.substring(0, FIRESTORE_BASE.length() - 1) + ":runQuery");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setConnectTimeout(10000); conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                JSONObject query = new JSONObject();
                JSONObject sq = new JSONObject();
                sq.put("from", new JSONArray().put(new JSONObject().put("collectionId", "gurkul_applications")));
                JSONObject ff = new JSONObject();
                ff.put("field", new JSONObject().put("fieldPath", "phone"));
                ff.put("op", "EQUAL");
                ff.put("value", new JSONObject().put("stringValue", phone != null ? phone.trim() : ""));
                sq.put("where", new JSONObject().put("fieldFilter", ff));
                sq.put("limit", 1);
                query.put("structuredQuery", sq);
                OutputStream os = conn.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.flush(); os.close();
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder(); String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close(); conn.disconnect();
                JSONArray arr = new JSONArray(sb.toString());
                // Only the first array entry is inspected; limit 1 makes it the only possible
                // match.
                if (arr.length() > 0 && arr.getJSONObject(0).has("document")) {
                    JSONObject doc = arr.getJSONObject(0).getJSONObject("document");
                    String docName = doc.optString("name", "");
                    JSONObject f = doc.optJSONObject("fields");
                    String name = extractFsString(f, "name", "");
                    // Fallbacks for a field that is missing or not a string: gender "male", center
                    // a fixed centre name, stage "lead"; the others become empty.
                    String gender = extractFsString(f, "gender", "male");
                    String trade = extractFsString(f, "trade", "");
                    String center = extractFsString(f, "assignedCenter", "कल्याण गुरुकुल रांची");
                    String stage = extractFsString(f, "activityStage", "lead");
                    String paySt = extractFsString(f, "paymentApprovalStatus", "");
                    String utr = extractFsString(f, "paymentUtr", "");
                    String aadh = extractFsString(f, "aadhaarLast4", "");
                    main.post(() -> cb.onResult(true, docName, name, gender, trade, center, stage, paySt, utr, aadh));
                    // Returning here keeps the not-found callback below from also firing.
                    return;
                }
            } catch (Exception ignored) {}
            main.post(() -> cb.onResult(false, "", "", "male", "", "", "lead", "", "", ""));
        }).start();
    }

    /**
     * Updates selected fields of an applicant document on a new thread. fieldsObj must already
     * hold Firestore typed values such as {"name": {"stringValue": "…"}}, since it is sent
     * unchanged as the fields map. A non-empty knownDocName skips the lookup; otherwise the
     * document is found by phone, and no match means nothing is sent and onComplete gets false.
     */
    public static void patchCandidateInFirestore(String phone, String knownDocName, JSONObject fieldsObj, java.util.function.Consumer<Boolean> onComplete) {
        new Thread(() -> {
            android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            boolean saved = false;
            try {
                // The lookup runs here on the worker thread, which it needs because
                // queryDocNameByPhone blocks on the network.
                String docName = (knownDocName != null && !knownDocName.isEmpty()) ? knownDocName : queryDocNameByPhone(phone);
                if (docName != null && !docName.isEmpty()) {
                    // Builds one updateMask.fieldPaths parameter per key so only those fields
                    // change; keys name and trade give
                    // updateMask.fieldPaths=name&updateMask.fieldPaths=trade, and each key is
                    // URL-encoded in case it holds reserved characters.
                    StringBuilder mask = new StringBuilder();
                    java.util.Iterator<String> it = fieldsObj.keys();
                    while (it.hasNext()) {
                        String k = it.next();
                        if (mask.length() > 0) mask.append("&");
                        mask.append("updateMask.fieldPaths=").append(java.net.URLEncoder.encode(k, "UTF-8"));
                    }
                    // Cuts FIRESTORE_BASE just before "projects/" to get the API root ending in
                    // "/v1/" and appends the full document name; the base must contain
                    // "projects/", because indexOf would return −1 and substring would throw.
                    URL url = new URL(FIRESTORE_BASE.substring(0, FIRESTORE_BASE.indexOf("projects/")) + docName + "?" + mask.toString());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    // HttpURLConnection does not accept PATCH as a request method, so the request
                    // goes out as POST with the override header naming PATCH.
                    conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setConnectTimeout(12000); conn.setReadTimeout(12000);
                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    // fieldsObj becomes the document's fields map; every masked key is present in
                    // it because the mask was built from its own keys, so no field is cleared by
                    // accident.
                    os.write(new JSONObject().put("fields", fieldsObj).toString().getBytes("UTF-8"));
                    os.flush(); os.close();
                    // A 2xx status is the only success; a null fieldsObj throws at keys() and
                    // reports false.
                    saved = conn.getResponseCode() / 100 == 2; conn.disconnect();
                }
            } catch (Exception ignored) {}
            boolean fSaved = saved;
            if (onComplete != null) main.post(() -> onComplete.accept(fSaved));
        }).start();
    }

    /**
     * Decodes an image from a content URI, shrinks it to at most 420 pixels wide keeping the
     * aspect ratio, re-encodes it as JPEG at quality 60 and returns a data URI; a null argument,
     * an undecodable stream or any exception returns "".
     */
    public static String compressImageUriToBase64(Context ctx, android.net.Uri uri) {
        if (ctx == null || uri == null) return "";
        try {
            java.io.InputStream is = ctx.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot read as an image, handled just below.
            android.graphics.Bitmap bmp = android.graphics.BitmapFactory.decodeStream(is);
            if (is != null) is.close();
            if (bmp == null) return "";
            
            int maxW = 420;
            if (bmp.getWidth() > maxW) {
                // Height scales by the same factor as width: a 1260 × 840 image becomes 420 × 280,
                // while images already 420 or narrower keep their size.
                int newH = Math.round((float) bmp.getHeight() * (float) maxW / (float) bmp.getWidth());
                bmp = android.graphics.Bitmap.createScaledBitmap(bmp, maxW, newH, true);
            }
            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 60, baos);
            // NO_WRAP keeps the Base64 text on one line, so the whole data URI fits in a single
            // string field.
            return "data:image/jpeg;base64," + android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.NO_WRAP);
        } catch (Exception ignored) {}
        return "";
    }

    // Firebase Firestore REST API Endpoint; the system property "firestore.base" points it at another server
    private static final String FIRESTORE_BASE = System.getProperty("firestore.base", "https://firestore.googleapis.com/v1/projects/YOUR_PROJECT_ID/databases/(default)/documents/");

    /**
     * पूरे राष्ट्रीय डोमेस्टिक ट्रेड बैंक का इनिशियलाइजेशन
     */
    public static List<TradeItem> getDomesticTrades() {
        // Builds a fresh list on every call, so callers may change it freely; the order here is
        // the display order. The ninth argument is the scope "domestic", and items given an
        // eleventh argument carry the gender that getTradesForGender filters on.
        List<TradeItem> list = new ArrayList<>();
        list.add(new TradeItem("tvs_bike", "TVS मोटर बाइक असेंबली", "TVS Motor Company & कल्याण गुरुकुल", "₹ 20,000 - 23,000 /Month", "होसुर (बेंगलुरु प्लांट)", "45-60 दिन ट्रेनिंग उपरांत पक्की नौकरी", "10वीं पास", "🍲 रहना+खाना 100% फ्री • 📜 Advance Diploma • 50 Vacancies", "domestic", "🏍️"));
        list.add(new TradeItem("construction", "कंस्ट्रक्शन BB / SS (बार बेंडिंग व शटरिंग)", "L&T Construction / Tata Projects", "₹ 25,000 Gross /Month", "पुणे / मुंबई / मेट्रो प्रोजेक्ट्स", "45-60 दिन", "नॉन-मैट्रिक (8वीं) भी मान्य", "🍲 भोजन + आवास फ्री • ⚡ उच्चतम ग्रॉस सैलरी • 100 Vacancies", "domestic", "🏗️"));
        list.add(new TradeItem("electrician", "सोलर व इंडस्ट्रियल इलेक्ट्रीशियन", "कल्याण गुरुकुल स्किल सेंटर & Adani Solar", "₹ 22,000 - 24,000 /Month", "सोलर पार्क व प्लांट प्रोजेक्ट्स (झारखंड / गुजरात)", "45-60 दिन", "10वीं पास", "🍲 रहना+खाना फ्री • 100% पक्की नौकरी गारंटी • सेफ्टी किट फ्री", "domestic", "⚡"));
        list.add(new TradeItem("cnc_op", "CNC मशीन ऑपरेटर (टर्निंग / VMC)", "ऑटोमोबाइल मैन्युफैक्चरिंग क्लस्टर", "₹ 20,000 - 23,000 /Month", "पुणे / चेन्नई / मानेसर", "45-60 दिन", "10वीं पास / ITI", "🍲 रहना+खाना फ्री • आधुनिक सिमुलेटर प्रशिक्षण • 40 Vacancies", "domestic", "⚙️"));
        
        // लॉजिस्टिक व वेयरहाउस जॉब्स - Delivery Boy / Delivery Girl सेगमेंट
        list.add(new TradeItem("job_flipkart_del", "फ्लिपकार्ट डिलीवरी पार्टनर (लोकल जॉब)", "Instakart Services Pvt Ltd (Flipkart)", "₹ 18,000 - 27,000 /Month", "डालटनगंज / रांची / आपके जिले में (within 5KM)", "Full Time (सीधी भर्ती)", "10वीं पास", "Insurance provided • 25 Vacancies • ⚡ बिना ट्रेनिंग सीधी जॉब", "domestic", "📦"));
        // Ids starting with "job_" pass getTradesForGender for either gender, whatever their
        // gender value.
        list.add(new TradeItem("job_logix_del", "लॉजिस्टिक्स व वेयरहाउस सुपरवाइजर", "Logix Manpower & Delhivery Supply Chain", "₹ 22,500 - 35,000 /Month", "रांची / जमशेदपुर / धनबाद / पलामू", "Full Time", "10वीं / 12वीं पास", "₹ 2,500 Incentives • फ्यूल + मोबाइल भत्ता • 50 Vacancies", "domestic", "🚚"));
        
        // Limited to male candidates through the eleventh argument.
        list.add(new TradeItem("welder", "इंडस्ट्रियल वेल्डर (MIG/TIG/ARC)", "Tata Projects & हेवी इंजीनियरिंग क्लस्टर", "₹ 20,000 - 25,000 /Month", "जमशेदपुर व गुजरात", "45-60 दिन", "10वीं पास", "🍲 भोजन+आवास फ्री • सुरक्षा किट व ₹2L बीमा", "domestic", "🔥", "male"));
        
        // This item and the three after it are female-only, so getTradesForGender leaves them out
        // for any gender other than "female".
        list.add(new TradeItem("girl_sewing", "सिलाई मशीन ऑपरेटर (Apparel MNC)", "महिला गुरुकुल: Chaibasa-68, Ramgarh-45, Jamtara-65, Pakur-72", "₹ 16,000 - 20,000 /Month", "बेंगलुरु / तिरुपुर / रांची गारमेंट पार्क", "45 दिन", "8वीं / 10वीं पास", "👧 सिर्फ लड़कियों के लिए • सुरक्षित महिला हॉस्टल व भोजन फ्री", "domestic", "🧵", "female"));
        list.add(new TradeItem("girl_wire_harness", "वायर हार्नेस इलेक्ट्रॉनिक्स असेंबली", "महिला गुरुकुल: Chaibasa-67", "₹ 18,000 - 22,000 /Month", "चेन्नई / होसुर AC इलेक्ट्रॉनिक्स प्लांट", "45 दिन", "10वीं / 12वीं पास", "👧 सिर्फ लड़कियों के लिए • AC फैक्ट्री जॉब • फ्री आवास+भोजन", "domestic", "🔌", "female"));
        list.add(new TradeItem("girl_spat", "SPAT इलेक्ट्रॉनिक्स असेंबली", "महिला गुरुकुल: Simdega-88", "₹ 18,000 - 21,000 /Month", "पुणे / नोएडा इलेक्ट्रॉनिक्स कंपनी", "45 दिन", "10वीं पास", "👧 सिर्फ लड़कियों के लिए • सुरक्षित महिला कैंपस", "domestic", "📱", "female"));
        list.add(new TradeItem("girl_amo", "AMO पैकेजिंग व प्रोडक्शन", "महिला गुरुकुल: Dhanbad-46", "₹ 17,500 - 20,500 /Month", "जमशेदपुर / होसुर", "45 दिन", "8वीं / 10वीं पास", "👧 सिर्फ लड़कियों के लिए • फ्री हॉस्टल व भोजन", "domestic", "📦", "female"));

        return list;
    }

    /**
     * डुबई इंटरनेशनल जॉब्स (गल्फ प्रोजेक्ट्स)
     */
    public static List<TradeItem> getDubaiTrades() {
        // Same layout as the domestic list with scope "international"; none of these items passes
        // a gender argument.
        List<TradeItem> list = new ArrayList<>();
        list.add(new TradeItem("dubai_tiles", "दुबई इंटरनेशनल टाइल्स व मेसन्री", "दुबई ओवरसीज सेल (झारखंड सरकार मिशन)", "₹ 35,000 - 45,000 /Month (AED 1600-2000)", "दुबई (UAE खाड़ी देश) • 2 साल कॉन्ट्रैक्ट", "60 दिन", "10वीं पास", "✈️ फ्री वीज़ा + टिकट • 🏠 AC आवास + खाना • 60 Vacancies", "international", "✈️"));
        list.add(new TradeItem("dubai_shuttering", "दुबई शटरिंग कारपेंटर व स्टील फिक्सर", "Sobha Realty & Emaar Projects (Dubai)", "₹ 38,000 - 45,000 /Month (AED 1700-2100)", "दुबई (UAE) • प्रीमियम हाई-राइज प्रोजेक्ट्स", "60 दिन", "10वीं पास / कारपेंटर", "✈️ गल्फ वीज़ा फ्री • गल्फ मेडिकल इंश्योरेंस • ओवरटाइम भत्ता", "international", "🏙️"));
        list.add(new TradeItem("dubai_maint", "गल्फ AC डक्टमैन व फैसिलिटी इलेक्ट्रीशियन", "इंटरनेशनल MEP कॉन्ट्रैक्टर्स (UAE / कतर)", "₹ 40,000 - 48,000 /Month (AED 1800-2200)", "दुबई एवं अबू धाबी (मेट्रो व एयरपोर्ट)", "60-90 दिन", "10वीं पास या ITI", "✈️ फ्री वर्क परमिट वीज़ा + फ्लाइट टिकट • 🍲 फ्री आवास व बीमा", "international", "❄️"));
        list.add(new TradeItem("dubai_welder", "गल्फ स्ट्रक्चरल फिटर एवं 6G पाइप वेल्डर", "Al-Futtaim & Petrofac Gulf Engineering", "₹ 42,000 - 55,000 /Month (AED 1900-2500)", "दुबई / अबू धाबी / शारजाह", "60-90 दिन", "10वीं पास", "✈️ वीज़ा+टिकट 100% फ्री • 🏠 फ्री खाना + AC कैंप • 45 Vacancies", "international", "🔥"));
        return list;
    }

    /**
     * Domestic items first, then international, each list freshly built.
     */
    public static List<TradeItem> getAllTrades(){
        List<TradeItem> all = new ArrayList<>();
        all.addAll(getDomesticTrades());
        all.addAll(getDubaiTrades());
        return all;
    }

    /**
     * Anything other than "female" (case ignored), including null, is treated as "male". An item
     * is kept if its gender is "both", equals that value, or its id starts with "job_"; for
     * "female" the welder item is dropped while the sewing and delivery items stay.
     */
    public static List<TradeItem> getTradesForGender(String gender) {
        String g = "female".equalsIgnoreCase(gender) ? "female" : "male";
        List<TradeItem> filtered = new ArrayList<>();
        for(TradeItem t : getAllTrades()) {
            if ("both".equalsIgnoreCase(t.gender) || g.equalsIgnoreCase(t.gender) || t.id.startsWith("job_")) {
                filtered.add(t);
            }
        }
        return filtered;
    }

    public static String getGurukulSuggestionForTrade(String tradeTitle, String gender) {
        // Lowercasing with Locale.ROOT affects only the Latin letters of a title, so Devanagari
        // keywords are matched as written; a null title becomes "" and falls through to the gender
        // default.
        String low = tradeTitle != null ? tradeTitle.toLowerCase(Locale.ROOT) : "";
        boolean isFemale = "female".equalsIgnoreCase(gender);
        
        // Tests run top to bottom and the first keyword found decides, so order matters:
        // "कंस्ट्रक्शन BB / SS" lowercases to contain "bb" and reaches the construction line only
        // because no earlier keyword appears in it.
        if (low.contains("सिलाई") || low.contains("sewing")) return "👧 लड़कियों का गुरुकुल: Chaibasa-68 (22-Nov), Ramgarh-45 (18-Nov), Jamtara-65, Pakur-72";
        if (low.contains("वायर") || low.contains("wire")) return "👧 लड़कियों का गुरुकुल: Chaibasa-67 (शुरू: 17-Nov-26 • AM: Nikhil Arora)";
        if (low.contains("spat")) return "👧 लड़कियों का गुरुकुल: Simdega-88 (शुरू: 04-Nov-26 • AM: Preeti)";
        if (low.contains("amo")) return "👧 लड़कियों का गुरुकुल: Dhanbad-46 (शुरू: 15-Nov-26 • AM: Nikhil Arora)";
        
        if (low.contains("tvs") || low.contains("बाइक")) return "👦 लड़कों का गुरुकुल: Palamu-75 (20-Nov-26) • Latehar-70 (18-Nov-26)";
        if (low.contains("cnc")) return "👦 लड़कों का गुरुकुल: Bokaro-55, Bundu-65, Deoghar-43, Simdega-89";
        if (low.contains("इलेक्ट्रीशियन") || low.contains("electric")) return "👦 लड़कों का गुरुकुल: Hazaribagh-53, Chatra-39, Saraidaha-49";
        if (low.contains("टाइल्स") || low.contains("tile")) return "👦 लड़कों का गुरुकुल: Tantnagar-50, Gumla-109, Khunti-117, Dumka-67";
        if (low.contains("bb") || low.contains("सरिया") || low.contains("कंस्ट्रक्शन")) return "👦 लड़कों का गुरुकुल: Gumla-110, Gumla-108, Biru-52";
        if (low.contains("वेल्डर") || low.contains("weld")) return "👦 लड़कों का गुरुकुल: Jamshedpur-115 (शुरू: 04-Nov-26 • AM: Preeti)";
        // Delivery and logistics titles get a direct-hire message instead of a centre list.
        if (low.contains("डिलीवरी") || low.contains("लॉजिस्टिक्स")) return "⚡ अपने ही जिले / प्रखंड में सीधी भर्ती (बिना गुरुकुल)";
        
        // Default fallback: no trade keyword matched, suggest by gender
        return isFemale ? "👧 लड़कियों का गुरुकुल: Chaibasa-68, Ramgarh-45, Chaibasa-67" : "👦 लड़कों का गुरुकुल: Palamu-75, Bokaro-55, Hazaribagh-53";
    }

    /**
     * Appends one registration under the class lock so two concurrent saves cannot read the same
     * array and overwrite each other's entry. The record is stored locally first with synced=false
     * and then a new thread tries to send it; a failed send leaves it pending for the next
     * syncPendingToCloud run. Any exception, including a null context or record, is printed and
     * nothing is stored.
     */
    public static synchronized void saveCandidateRegistration(Context context, CandidateRecord cand) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String existingJson = prefs.getString(KEY_REGISTRATIONS, "[]");
            JSONArray arr = new JSONArray(existingJson);
            
            JSONObject obj = new JSONObject();
            obj.put("regId", cand.regId);
            obj.put("name", cand.name);
            obj.put("phone", cand.phone);
            obj.put("whatsapp", cand.whatsapp);
            obj.put("tradeTitle", cand.tradeTitle);
            obj.put("district", cand.district);
            obj.put("village", cand.village);
            obj.put("qualification", cand.qualification);
            obj.put("date", cand.registrationDate);
            obj.put("fatherName", cand.fatherName);
            obj.put("status", cand.status);
            obj.put("synced", false);
            arr.put(obj);
            
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // sync thread started next already sees the new entry.
            prefs.edit().putString(KEY_REGISTRATIONS, arr.toString()).apply();
            
            // डेटाबेस सिंक फायरबेस क्लाउड पर बैकग्राउंड थ्रेड द्वारा
            new Thread(() -> syncPendingToCloud(context)).start();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Returns the stored registrations newest first by walking the array backwards;
     * syncPendingToCloud relies on this reversal when it maps list positions back to stored
     * indexes. Missing text fields read as "", status as "lead", and a parse failure returns
     * whatever was collected before it.
     */
    public static List<CandidateRecord> getSavedRegistrations(Context context) {
        List<CandidateRecord> list = new ArrayList<>();
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String existingJson = prefs.getString(KEY_REGISTRATIONS, "[]");
            JSONArray arr = new JSONArray(existingJson);
            for(int i=arr.length()-1; i>=0; i--){
                JSONObject obj = arr.getJSONObject(i);
                CandidateRecord c = new CandidateRecord();
                c.regId = obj.optString("regId");
                c.name = obj.optString("name");
                c.phone = obj.optString("phone");
                c.whatsapp = obj.optString("whatsapp");
                c.fatherName = obj.optString("fatherName", "");
                c.tradeTitle = obj.optString("tradeTitle");
                c.district = obj.optString("district");
                c.village = obj.optString("village");
                c.qualification = obj.optString("qualification");
                c.registrationDate = obj.optString("date");
                c.status = obj.optString("status", "lead");
                list.add(c);
            }
        }catch(Exception ignored){}
        return list;
    }

    // ================= लोकल हाजिरी लॉग हेल्पर =================
    public static synchronized void saveAttendanceRecord(Context context, AttendanceRecord rec) {
        // Appends one attendance entry under the class lock with the same local-first,
        // synced=false, background-send steps as saveCandidateRegistration; on an exception the
        // entry is not stored and the error is printed.
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String existingJson = prefs.getString(KEY_ATTENDANCE, "[]");
            JSONArray arr = new JSONArray(existingJson);
            
            JSONObject obj = new JSONObject();
            obj.put("date", rec.date);
            obj.put("time", rec.time);
            // Latitude, longitude and accuracy are stored as JSON numbers, and type is kept
            // locally next to status.
            obj.put("lat", rec.latitude);
            obj.put("lng", rec.longitude);
            obj.put("acc", rec.accuracy);
            obj.put("status", rec.status);
            obj.put("type", rec.type);
            obj.put("synced", false);
            arr.put(obj);
            
            prefs.edit().putString(KEY_ATTENDANCE, arr.toString()).apply();
            
            // कल्याण गुरुकुल फायरबेस क्लाउड डेटाबेस सिंक
            new Thread(() -> syncPendingToCloud(context)).start();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Newest-first list of stored attendance entries, built like getSavedRegistrations; a missing
     * numeric field reads back as NaN through optDouble, and accuracy is narrowed to float.
     */
    public static List<AttendanceRecord> getSavedAttendance(Context context) {
        List<AttendanceRecord> list = new ArrayList<>();
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String existingJson = prefs.getString(KEY_ATTENDANCE, "[]");
            JSONArray arr = new JSONArray(existingJson);
            for(int i=arr.length()-1; i>=0; i--){
                JSONObject obj = arr.getJSONObject(i);
                AttendanceRecord r = new AttendanceRecord(
                    obj.optString("date"),
                    obj.optString("time"),
                    obj.optDouble("lat"),
                    obj.optDouble("lng"),
                    (float) obj.optDouble("acc"),
                    obj.optString("status"),
                    obj.optString("type")
                );
                list.add(r);
            }
        }catch(Exception e){ e.printStackTrace(); }
        return list;
    }

    /**
     * Lock held for a whole sync run, network sends included; it is separate from the class lock
     * so saves can still append while a slow send is in progress.
     */
    private static final Object SENDING = new Object();

    /**
     * Sends every saved registration and attendance record that has not reached the cloud yet and
     * marks each one that the server stored; a failed one stays pending for the next call. Records
     * saved before this flag existed count as sent. Returns how many are still pending. One call
     * sends at a time; marking holds the class lock, as the save methods do, so no write is lost.
     */
    public static int syncPendingToCloud(Context context) {
        synchronized (SENDING) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            List<CandidateRecord> regs = getSavedRegistrations(context); // newest first, like the saved list reversed
            List<AttendanceRecord> atts = getSavedAttendance(context);
            int pending = 0;
            for (String key : new String[] {KEY_REGISTRATIONS, KEY_ATTENDANCE}) {
                // n comes from the lists read above, not from saved, so entries appended after
                // that read are left for a later run.
                int n = KEY_REGISTRATIONS.equals(key) ? regs.size() : atts.size();
                JSONArray saved; // flags change only here, under SENDING, so one read serves the loop
                // An unreadable stored array skips that whole key without adding to the pending
                // count.
                try { saved = new JSONArray(prefs.getString(key, "[]")); } catch (Exception e) { continue; }
                for (int i = 0; i < n; i++) {
                    try {
                        if (saved.getJSONObject(i).optBoolean("synced", true)) continue;
                        // Stored index i maps to list position n − 1 − i because the lists are
                        // newest first: with stored [A, B, C] the list is [C, B, A], so i = 0
                        // reads position 2, which is A.
                        boolean sent = KEY_REGISTRATIONS.equals(key) ? syncCandidateToCloud(regs.get(n - 1 - i)) : syncAttendanceToCloud(atts.get(n - 1 - i));
                        // A rejected or failed send leaves the flag false, so the same entry is
                        // tried again on the next run.
                        if (!sent) { pending++; continue; }
                        synchronized (DataRepository.class) { // records saved meanwhile are appended, so index i still names this one
                            // Reads the array again under the class lock instead of editing saved,
                            // so an entry appended by a save since the earlier read survives this
                            // write.
                            JSONArray now = new JSONArray(prefs.getString(key, "[]"));
                            now.getJSONObject(i).put("synced", true);
                            // commit() writes synchronously, so the flag is on disk before the
                            // next entry is sent.
                            prefs.edit().putString(key, now.toString()).commit();
                        }
                    } catch (Exception e) { pending++; }
                }
            }
            // Counts failed sends plus per-entry errors among the n entries considered per key; 0
            // means none of them is still pending.
            return pending;
        }
    }

    // ================= यूनिक आईडी जनरेशन =================
    public static String generateRegistrationId() {
        // A random four-digit number from 1000 to 9999 after a fixed prefix; Math.random() = 0.25
        // gives 3250, and nothing checks it against earlier ids.
        int rand = 1000 + (int)(Math.random() * 9000);
        return "JH-2026-" + rand;
    }

    public static String getCurrentDateTimeFormatted(){
        // A new formatter per call because SimpleDateFormat is not thread-safe; it uses the device
        // locale and time zone with a 12-hour clock and an AM/PM marker.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static String getCurrentDateOnly(){
        // Full month name in the device locale, no time part.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static String getCurrentTimeOnly(){
        // 12-hour time with seconds and an AM/PM marker, device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        return sdf.format(new Date());
    }

    // ================= FIREBASE CLOUD SYNC NETWORK PROTOCOLS =================

    private static boolean syncCandidateToCloud(CandidateRecord c) {
        // Creates one application document in gurkul_applications and returns true only for a 2xx
        // reply; any exception returns false so the caller keeps the record pending. Runs on the
        // calling thread.
        try {
            // UTC timestamp without milliseconds, used for appliedAt.
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            String isoNow = iso.format(new Date());
            URL url = new URL(FIRESTORE_BASE + "gurkul_applications");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(10000); conn.setReadTimeout(10000); // pending records wait behind this send
            conn.setDoOutput(true);
            
            JSONObject fields = new JSONObject();
            fields.put("appId", new JSONObject().put("stringValue", c.regId));
            fields.put("name", new JSONObject().put("stringValue", c.name));
            fields.put("phone", new JSONObject().put("stringValue", c.phone));
            fields.put("whatsapp", new JSONObject().put("stringValue", c.whatsapp));
            fields.put("trade", new JSONObject().put("stringValue", c.tradeTitle));
            fields.put("district", new JSONObject().put("stringValue", c.district));
            fields.put("village", new JSONObject().put("stringValue", c.village));
            fields.put("qualification", new JSONObject().put("stringValue", c.qualification));
            // Every new application is sent with activityStage "lead" and status "new", whatever
            // status the local record holds.
            fields.put("activityStage", new JSONObject().put("stringValue", "lead"));
            fields.put("status", new JSONObject().put("stringValue", "new"));
            // Source tag marking documents created from this app.
            fields.put("source", new JSONObject().put("stringValue", "KaamDhanda Android App"));
            fields.put("appliedAt", new JSONObject().put("stringValue", isoNow));
            // fatherName is sent as the referral phone field
            if (c.fatherName != null && !c.fatherName.isEmpty()) {
                fields.put("referralPhone", new JSONObject().put("stringValue", c.fatherName));
            }

            JSONObject body = new JSONObject().put("fields", fields);
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.flush();
            os.close();
            // getResponseCode does not throw on 4xx or 5xx, so server rejections reach the status
            // check instead of the catch.
            int code = conn.getResponseCode();
            conn.disconnect();
            return code / 100 == 2;
        } catch (Exception ignored) { return false; }
    }

    /**
     * Creates one document in gpsAttendance from an entry and returns true only for a 2xx reply;
     * blocks the calling thread, and any exception returns false.
     */
    private static boolean syncAttendanceToCloud(AttendanceRecord r) {
        try {
            URL url = new URL(FIRESTORE_BASE + "gpsAttendance");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(10000); conn.setReadTimeout(10000); // pending records wait behind this send
            conn.setDoOutput(true);
            
            JSONObject fields = new JSONObject();
            fields.put("date", new JSONObject().put("stringValue", r.date));
            fields.put("time", new JSONObject().put("stringValue", r.time));
            // org.json rejects NaN and infinite numbers with an exception, so an entry whose
            // coordinates read back as NaN ends in the catch, returns false and stays pending.
            fields.put("latitude", new JSONObject().put("doubleValue", r.latitude));
            fields.put("longitude", new JSONObject().put("doubleValue", r.longitude));
            fields.put("accuracy", new JSONObject().put("doubleValue", r.accuracy));
            fields.put("status", new JSONObject().put("stringValue", r.status));
            // Fixed source tag on every attendance document.
            fields.put("source", new JSONObject().put("stringValue", "KaamDhanda Native Satellite GPS"));

            JSONObject body = new JSONObject().put("fields", fields);
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.flush();
            os.close();
            int code = conn.getResponseCode();
            conn.disconnect();
            return code / 100 == 2;
        } catch (Exception ignored) { return false; }
    }

    /**
     * व्यवसाय/ट्रेड (ट्रेड के अनुसार कल्याण गुरुकुल का नाम दिखाने वाला हेल्पर) रिटर्न करने वाला मेथड
     */
    public static String getSuggestedGurukulForTrade(String tradeTitle) {
        // A null title returns the first centre string at once; otherwise the same first-match
        // keyword scan as getGurukulSuggestionForTrade runs, with its own keywords and centre
        // strings.
        if (tradeTitle == null) return "Palamu-75 (20-Nov-26)";
        String t = tradeTitle.toLowerCase(Locale.ROOT);
        
        if (t.contains("tvs") || t.contains("bike")) return "Palamu-75 (20-Nov-26) • Latehar-70 (18-Nov-26) [AM: Sameer]";
        if (t.contains("cnc") || t.contains("alo")) return "Bokaro-55 (18-Nov-26) • Bundu-65 (17-Nov-26) • Deoghar-43 • Simdega-89";
        if (t.contains("wall") || t.contains("tile") || t.contains("दुबई") || t.contains("टाइल्स")) return "Tantnagar-50 (18-Nov-26) • Gumla-109 • Khunti-117/118 • Dumka-67";
        // Order decides overlaps: "गल्फ AC डक्टमैन व फैसिलिटी इलेक्ट्रीशियन" contains
        // "इलेक्ट्रीशियन", so it returns here before the "ac " test below is reached.
        if (t.contains("electric") || t.contains("इलेक्ट्रीशियन") || t.contains("सोलर")) return "Hazaribagh-53 (18-Nov-26) • Chatra-39 (20-Nov-26) • Saraidaha-49";
        if (t.contains("plumb")) return "Kanke-45 (10-Nov-26) [International • AM: Sameer]";
        // The trailing space in "ac " keeps it from matching inside words where "ac" is followed
        // by another letter, such as "vacancy".
        if (t.contains("duct") || t.contains("ac ")) return "Palamu-74 (10-Nov-26) [International • AM: Sameer]";
        if (t.contains("bb/ss") || t.contains("कंस्ट्रक्शन") || t.contains("l&t")) return "Gumla-110 (18-Nov-26) • Gumla-108 (10-Nov-26) • Biru-52 (17-Nov-26)";
        if (t.contains("wire") || t.contains("वायर")) return "Chaibasa-67 (17-Nov-26) [Electronics • AM: Nikhil Arora]";
        if (t.contains("spat")) return "Simdega-88 (04-Nov-26) [Electronics • AM: Preeti]";
        if (t.contains("sew") || t.contains("सिलाई")) return "Chaibasa-68 (22-Nov-26) • Ramgarh-45 • Jamtara-65 • Pakur-72";
        if (t.contains("amo")) return "Dhanbad-46 (15-Nov-26) [Manufacturing • AM: Nikhil Arora]";
        if (t.contains("fitter")) return "Sini-67 (18-Nov-26) [Manufacturing • AM: Nikhil Arora]";
        if (t.contains("weld") || t.contains("वेल्डर")) return "Jamshedpur-115 (04-Nov-26) [Manufacturing • AM: Preeti]";
        if (t.contains("forklift")) return "Sini-68 (20-Nov-26) • Koderma-48 (04-Nov-26)";
        if (t.contains("boom") || t.contains("aerial")) return "Biru-51 (13-Nov-26) • Giridih-47 (16-Nov-26) • Godda-50";
        // Delivery and logistics titles get a direct-hire message rather than a centre.
        if (t.contains("डिलीवरी") || t.contains("flipkart") || t.contains("लॉजिस्टिक्स")) return "सीधी भर्ती (अपने ही जिले/प्रखंड में तुरंत जॉइनिंग)";
        
        // Fallback for any title that matches no keyword.
        return "Palamu-75 (20-Nov-26) • Ranchi / Hazaribagh Gurukul";
    }
    
    /**
 * जिले के हिंदी नाम से मिलान कर उसके ब्लॉकों की सूची लौटाता है।
 */
public static String[] getBlocksForDistrict(String district) {
    // A null district gets the same two-entry default as an unknown one.
    if (district == null) {
        return new String[] { "सदर (Sadar)", "अन्य (Other)" };
    }
    String d = district.trim();
        // Districts are matched by Hindi name with contains and the first match wins, so extra
        // words around the name still match; each branch returns a new array, and every array here
        // ends with "अन्य (Other)".
        if (d.contains("बोकारो")) return new String[] { "Bermo", "Chandankiyari", "Chandrapura", "Chas", "Gomia", "Jaridih", "Kasmar", "Nawadih", "Petarwar", "Putki", "Sadar", "अन्य (Other)" };
        if (d.contains("चतरा")) return new String[] { "Chatra", "Gidhaur", "Hunterganj", "Itkhori", "Kanhachatti", "Kunda", "Lawalong", "Lowalong", "Mayurhand", "Pathalgadda", "Petarwar", "Pipera", "Pratappur", "Sadar", "Samariya", "Simaria", "Tandwa", "अन्य (Other)" };
        if (d.contains("देवघर")) return new String[] { "Dabaegram", "Deoghar", "Devipur", "Jaridih", "Karon", "Kunjora", "Madhupur", "Margomunda", "Mohanpur", "Palajori", "Palojori", "Sadar", "Sarath", "Sarwan", "Sona Rai Tharhi", "Sonaraithari", "Sonaraythari", "अन्य (Other)" };
        if (d.contains("धनबाद")) return new String[] { "Baghmara", "Baliapur", "Dhanbad", "East Tundi", "Egarkund", "Gobindpur", "Jharia", "Kaliasol", "Keliasole", "Nirsa", "Putki", "Sadar", "Topchanchi", "Tundi", "अन्य (Other)" };
        if (d.contains("दुमका")) return new String[] { "Amrapara", "Bhurkunda", "Dumka", "Gopikandar", "Jama", "Jarmundi", "Kathikund", "Kundhit", "Masalia", "Palajori", "Ramgarh", "Ranishwar", "Sadar", "Saraiyahat", "Shikaripara", "अन्य (Other)" };
        // "पू." does not contain "प." because the vowel sign sits between the letter and the dot,
        // so this test and the "प." test further down never match the same text.
        if (d.contains("पू.")) return new String[] { "Baharagora", "Bandgaon", "Boram", "Chakulia", "Deoghar", "Dhalbhumgarh", "Dumaria", "Ghatshila", "Golmuri Cum Jugsalai", "Golmuri-Cum-Jugsalai", "Gurabanda", "Gurabandha", "Jamshedpur", "Jugsalai", "Kandi", "Mango", "Musabani", "Parshudih", "Patamada", "Patamda", "Potka", "Sadar", "Saraikela", "अन्य (Other)" };
        if (d.contains("गढ़वा")) return new String[] { "Banshidhar-Nagar", "Baragada", "Bardiha", "Bhandaria", "Bhavnathpur", "Bishnupura", "Chinia", "Chinya", "Danda", "Dandai", "Dhurki", "Garhwa", "Kandi", "Ketar", "Kharaundhi", "Kharundhi", "Majhgaon", "Manjhiaon", "Meral", "Nagar Untari", "Nagaruntari", "Ramana", "Ramkanda", "Ramna", "Ranka", "Sadar", "Sagma", "अन्य (Other)" };
        if (d.contains("गिरिडीह")) return new String[] { "Bagodar", "Bengabad", "Birni", "Chirki", "Deori", "Dhanwar", "Dumaria", "Dumri", "Gandey", "Gawan", "Giridih", "Jamua", "Khudisar", "Mandaramo", "Pirtand", "Sadar", "Sariya", "Suriya", "Tisri", "अन्य (Other)" };
        if (d.contains("गोड्डा")) return new String[] { "Barhait", "Basantrai", "Boarijor", "Borio", "Chainpur", "Godda", "Mahagama", "Meherma", "Pathargama", "Poreyahat", "Sadar", "Sundarpahari", "Thakurgangti", "अन्य (Other)" };
        if (d.contains("गुमला")) return new String[] { "Albert Ekka (Jari)", "Basia", "Bharno", "Bishunpur", "Chainpur", "Chundri", "Dumri", "Ghagra", "Gudri", "Gumla", "Jari", "Kamdara", "Kolebira", "Namkum", "Palkot", "Raidih", "Sadar", "Salgi", "Simdega", "Sisai", "Thethaitanagar", "Torpa", "अन्य (Other)" };
        if (d.contains("हजारीबाग")) return new String[] { "Bagodar", "Barhi", "Barkagaon", "Barkatha", "Bishnugarh", "Chalkusa", "Chauparan", "Churchu", "Dadhi", "Dadi", "Daru", "Giridih", "Ichak", "Katakamsandi", "Katkamdag", "Katkamsandi", "Keredari", "Padma", "Patratu", "Sadar", "Tatijhari", "Tatijharia", "Tatijhariya", "अन्य (Other)" };
        if (d.contains("जामताड़ा")) return new String[] { "Fatehpur", "Jamtara", "Karmatand", "Kundhit", "Nala", "Narayanpur", "Sadar", "अन्य (Other)" };
        if (d.contains("खूंटी")) return new String[] { "Adki", "Arki", "Chainpur", "Karra", "Khunti", "Murhu", "Rania", "Sadar", "Torpa", "अन्य (Other)" };
        if (d.contains("कोडरमा")) return new String[] { "Chandwara", "Domchanch", "Jainagar", "Koderma", "Markacho", "Satgawan", "अन्य (Other)" };
        if (d.contains("लातेहार")) return new String[] { "Balumath", "Baresandh", "Bariatu", "Barwadih", "Chandwa", "Garu", "Herhanj", "Latehar", "Mahuadand", "Mahuatanr", "Manika", "Netarhat", "Neterhat", "Sadar", "Saryu", "अन्य (Other)" };
        if (d.contains("लोहरदगा")) return new String[] { "Bhandra", "Kairo", "Karu", "Kisko", "Kudu", "Kukru", "Lohardaga", "Peshrar", "Sadar", "Senha", "अन्य (Other)" };
        if (d.contains("पाकुड़")) return new String[] { "Amrapara", "Ghagra", "Hiranpur", "Jarmundi", "Kotal Pokhar", "Litipara", "Maheshpur", "Pakaur", "Pakur", "Pakuria", "Pathna", "Rajmahal", "Sadar", "Thakurgangti", "अन्य (Other)" };
        // The longest list, kept in alphabetical order with the Other choice last like the rest.
        if (d.contains("पलामू")) return new String[] {
            "Bhandaria", "Bhavnathpur", "Bishrampur", "Bishunpur", "Chainpur", "Chhatarpur", "Chitarpur", "Daltonganj", "Haidernagar", "Hariharganj", "Hussainabad", "Kharundhi", "Lesliganj", "Manatu", "Meral", "Mohamadganj", "Mohammadganj", "Nawa Bazaar", "Nawabazar", "Nawadih", "Nilambar-Pitamberpur", "Nodiha Bazaar", "Padwa", "Palamu", "Pandu", "Panki", "Patan", "Pipera", "Ramgarh", "Ranka", "Sadar", "Sadar Medininagar", "Satbarwa", "Tarhasi", "Untari Road", "Untariroad", "Vishrampur", "अन्य (Other)" };
        if (d.contains("रामगढ़")) return new String[] { "Chitarpur", "Dulmi", "Gola", "Mandu", "Patratu", "Ramgarh", "Sadar", "अन्य (Other)" };
        if (d.contains("रांची")) return new String[] { "Angara", "Bero", "Bundu", "Burmu", "Chanho", "Childag", "Dhurwa", "Itki", "Kanke", "Khelari", "Lapung", "Mandar", "Nagri", "Namkum", "Ormanjhi", "Patratu", "Rahe", "Ratu", "Sadar", "Silli", "Sonahatu", "Tamar", "Tetri", "अन्य (Other)" };
        if (d.contains("साहिबगंज")) return new String[] { "Amrapara", "Barhait", "Barharwa", "Borio", "Maheshpur", "Mandro", "Pathna", "Rajmahal", "Sadar", "Sahibganj", "Taljhari", "Udhwa", "अन्य (Other)" };
        if (d.contains("सरायकेला")) return new String[] { "Adityapur", "Adityapur (Gamharia)", "Chandil", "Gobindpur", "Gobindpur (Rajnagar)", "Ichagarh", "Kharsawan", "Kuchai", "Kukru", "Mutugura", "Nimdih", "Rajnagar", "Sadar", "Saraikela", "Seraikela", "Sonahatu", "अन्य (Other)" };
        if (d.contains("सिमडेगा")) return new String[] { "Bano", "Bansjor", "Basia", "Bolba", "Gumla", "Jaldega", "Kamdara", "Kersai", "Kolebira", "Kurdeg", "Nagri", "Pakartanr", "Sadar", "Simdega", "T Tangar", "T,Tanger", "T.Tangar", "T.Tanger", "Targa", "Thethaitanagar", "Thethaitangar", "अन्य (Other)" };
        // Checked last, after every full district name, so a string that contains a full name
        // above is resolved by that name first.
        if (d.contains("प.")) return new String[] { "Anandpur", "Bandgaon", "Chaibasa", "Chakradharpur", "Goilkera", "Golmuri-Cum-Jugsalai", "Guddi", "Gudri", "Haatgamharia", "Hatgamharia", "Jagannathpur", "Jhinkpani", "Kharsawan", "Khuntpani", "Kiriburu", "Kumardungi", "Kuthpani", "Kutpani", "Majhari", "Majhgaon", "Manjhari", "Manjhgaon", "Manoharpur", "Mohanpur", "Nawamundi", "Noamundi", "Pandrasali", "Sadar", "Sadar Chaibasa", "Sonua", "Sonuva", "Sonuwa", "Tantnagar", "Tonto", "अन्य (Other)" };

    // अज्ञात जिला — सुरक्षित डिफॉल्ट (सभी ब्लॉक विशेष प्रविष्टि के लिए: अन्य को चुनें)।
    return new String[] { "सदर (Sadar)", "अन्य (Other)" };
}

// ================= ALUMNI DATABASE =================
    // Placed alumni records
    public static List<AlumniItem> getAlumniList() {
        // Returns a new list on each call with the placed-alumni entries in a fixed order: first a
        // group sharing one batch label, then single entries from several batches.
        List<AlumniItem> list = new ArrayList<>();
        
        // --- Garhwa Gurukul Batch 28 (2023 - 2024) ---
        list.add(new AlumniItem("Aman Verma", "Technical", "Suresh Verma", "9000000001", "Village A", "Ramkanda", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Rakesh Yadav", "Technical", "Late Naresh Yadav", "9000000002", "Village A", "Ramkanda", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Pankaj Mishra", "Technical", "Vinod Mishra", "9000000003", "Village B", "Bhawnathpur", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Anil Rawat", "Technical", "Harish Rawat", "9000000004", "Village C", "Ranka", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Sunil Rawat", "Technical", "Harish Rawat", "9000000004", "Village C", "Ranka", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Vikas Das", "Technical", "Mohan Das", "9000000005", "Village D", "Bhawnathpur", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Ajay Thakur", "Technical", "Kishore Thakur", "9000000006", "Village E", "Ranka", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Ravi Negi", "Technical", "Late Bhola Negi", "9000000007", "Village F", "Ranka", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Rohit Bisht", "Technical", "Jagdish Bisht", "9000000008", "Village F", "Ranka", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Sachin Rana", "Technical", "Omkar Rana", "9000000009", "Village G", "Ranka", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Nitin Chauhan", "Technical", "Late Lalit Chauhan", "9000000010", "Village H", "Bhandaria", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Amit Chauhan", "Technical", "Dinesh Chauhan", "9000000011", "Village H", "Bhandaria", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Hemant Pal", "Technical", "Ashok Pal", "9000000012", "Village I", "Lesliganj", "Palamu", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Tarun Sen", "Technical", "Girish Sen", "9000000013", "Village J", "Bhawnathpur", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Manish Sen", "Technical", "Umesh Sen", "9000000014", "Village I", "Lesliganj", "Palamu", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Alok Bhatt", "Technical", "Kamal Bhatt", "9000000015", "Village C", "Ranka", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Ritesh Joshi", "Technical", "Hari Joshi", "9000000016", "Village K", "Chiniya", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Kunal Joshi", "Technical", "Bhupen Joshi", "9000000017", "Village K", "Chiniya", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Lokesh Joshi", "Technical", "Bhupen Joshi", "9000000017", "Village K", "Chiniya", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        list.add(new AlumniItem("Yogesh Bhatt", "Technical", "Naveen Bhatt", "9000000018", "Village C", "Ranka", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 28"));
        
        // --- Major Specialized Industry Placed Students ---
        list.add(new AlumniItem("Vivek Saxena", "TVS बाइक असेंबली", "Rajiv Saxena", "9000000019", "Village L", "Daltenganj", "Palamu", "2024 - 2025", "Palamu Gurukul Batch 14"));
        list.add(new AlumniItem("Sohan Lakra", "Shuttering & BB", "Etwa Lakra", "9000000020", "Village M", "Dhurki", "Garhwa", "2023 - 2024", "Garhwa Gurukul Batch 34"));
        list.add(new AlumniItem("Pooja Devi", "Apparel & Sewing", "Kamlesh Gupta", "9000000021", "Village N", "Chandwa", "Latehar", "2023 - 2024", "Latehar Gurukul Batch 46"));
        list.add(new AlumniItem("Rekha Minz", "Apparel & Sewing", "Paulus Minz", "9000000022", "Village O", "Manika", "Latehar", "2023 - 2024", "Latehar Gurukul Batch 46"));
        list.add(new AlumniItem("Lakhan Kujur", "CNC Machine Operator", "Sukra Kujur", "9000000023", "Village P", "Satbarwa", "Palamu", "2023 - 2024", "Palamu Gurukul Batch 48"));

        return list;
    }

    // ================= COMMERCIAL ADS & SATHI BOUNTY CONFIG =================

    public interface AppConfigCallback {
        /**
         * Called on the main thread; rate1, min2, rate2, min3, rate3 form the slab table in the
         * same order as fetchStaffStudentsAndPayout's r1, m2, r2, m3, r3.
         */
        void onLoaded(boolean adActive, String adTitle, String adDesc, String adCta, String adUrl, String adImg,
                  int rate1, int min2, int rate2, int min3, int rate3);
    }

    /**
     * Reads the single document app_config/global on a new thread and posts one callback to the
     * main thread: parsed values with per-field defaults for anything absent, or the full default
     * set when the request or parsing throws.
     */
    public static void fetchGlobalAppConfig(AppConfigCallback cb) {
        new Thread(() -> {
            android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
            try {
                URL url = new URL(FIRESTORE_BASE + "app_config/global");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(10000); conn.setReadTimeout(10000);
                // A 404 or other error status makes getInputStream throw, which routes to the
                // default callback in the catch.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                StringBuilder sb = new StringBuilder(); String line;
                while ((line = br.readLine()) != null) sb.append(line);
                br.close(); conn.disconnect();

                JSONObject doc = new JSONObject(sb.toString());
                JSONObject fields = doc.optJSONObject("fields");

                boolean adActive = false; String adTitle = "", adDesc = "", adCta = "अभी देखें →", adUrl = "", adImg = "";
                // Default slabs: 2000 per head below 5 active, 2500 from 5, 3000 from 10.
                int r1 = 2000, m2 = 5, r2 = 2500, m3 = 10, r3 = 3000;

                if (fields != null) {
                    JSONObject adMap = fields.optJSONObject("adConfig");
                    // Firestore stores a map as {"mapValue": {"fields": {…}}}, so each nested
                    // setting sits two levels below its top-level field.
                    if (adMap != null && adMap.has("mapValue")) {
                        JSONObject af = adMap.getJSONObject("mapValue").optJSONObject("fields");
                        if (af != null) {
                            // The active flag is a booleanValue; a missing value or another type
                            // leaves the ad off.
                            if (af.has("active")) adActive = af.getJSONObject("active").optBoolean("booleanValue", false);
                            adTitle = extractFsString(af, "title", "");
                            adDesc = extractFsString(af, "desc", "");
                            adCta = extractFsString(af, "ctaText", "अभी देखें →");
                            adUrl = extractFsString(af, "ctaUrl", "");
                            adImg = extractFsString(af, "imgData", "");
                        }
                    }
                    JSONObject spMap = fields.optJSONObject("sathiPayoutConfig");
                    if (spMap != null && spMap.has("mapValue")) {
                        JSONObject sf = spMap.getJSONObject("mapValue").optJSONObject("fields");
                        if (sf != null) {
                            // Each slab number falls back on its own, so a document holding only
                            // rate3 changes only that value.
                            r1 = parseFsInt(sf, "rate1", 2000); m2 = parseFsInt(sf, "min2", 5); r2 = parseFsInt(sf, "rate2", 2500);
                            m3 = parseFsInt(sf, "min3", 10); r3 = parseFsInt(sf, "rate3", 3000);
                        }
                    }
                }
                boolean fAct = adActive; String fT = adTitle, fD = adDesc, fC = adCta, fU = adUrl, fI = adImg;
                int fr1 = r1, fm2 = m2, fr2 = r2, fm3 = m3, fr3 = r3;
                main.post(() -> cb.onLoaded(fAct, fT, fD, fC, fU, fI, fr1, fm2, fr2, fm3, fr3));
            } catch (Exception ignored) {
                // Same defaults as the locals above, used when the request, the JSON or anything
                // in between fails.
                main.post(() -> cb.onLoaded(false, "", "", "अभी देखें →", "", "", 2000, 5, 2500, 10, 3000));
            }
        }).start();
    }

    private static int parseFsInt(JSONObject fields, String key, int def) {
        // Integer reader for Firestore typed values: integerValue arrives as a decimal string and
        // is parsed, doubleValue is truncated toward zero (2500.9 becomes 2500); a missing key,
        // another type, or an integerValue too large for int returns def.
        try { if (fields != null && fields.has(key)) { JSONObject o = fields.optJSONObject(key); if (o != null) { if (o.has("integerValue")) return Integer.parseInt(o.optString("integerValue", String.valueOf(def))); if (o.has("doubleValue")) return (int) o.optDouble("doubleValue", def); } } } catch (Exception ignored) {} return def;
    }
}

/*
 * Keeps the signed-in user's profile in one private SharedPreferences file and rebuilds it as a
 * UserSession value object. Each static setter writes its keys with apply(), so later reads in the
 * same process see the new values at once. getCurrentSession returns a session only while the
 * logged-in flag is true, and fills any missing key with a default. saveSession turns the flag on;
 * updateStage, setGender, setFirestoreDocId and setPaymentApprovalStatus add to the stored
 * profile, and logout wipes every key.
 */
package in.selrolin.app;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSession {
    private static final String PREF_AUTH = "KaamDhandaAuth";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";
    private static final String KEY_ROLE = "user_role";
    private static final String KEY_MOBILE = "user_mobile";
    private static final String KEY_AADHAAR_LAST4 = "user_aadhaar_last4";
    private static final String KEY_NAME = "user_name";
    private static final String KEY_EXTRA_INFO = "user_extra_info";
    private static final String KEY_STAGE = "user_activity_stage";
    private static final String KEY_CENTER = "user_assigned_center";
    private static final String KEY_UTR = "user_payment_utr";
    private static final String KEY_LANG = "user_language";
    private static final String KEY_PAY_APPROVAL = "user_pay_approval";
    private static final String KEY_DOC_ID = "user_doc_id"; // Firestore document ID
    private static final String KEY_GENDER = "user_gender";

    public static final String STAGE_LEAD = "lead";
    public static final String STAGE_PIPELINE = "pipeline";
    public static final String STAGE_PROSPECT = "prospect";
    public static final String STAGE_READY = "ready";

    public static final String ROLE_STUDENT = "student";
    public static final String ROLE_STAFF = "staff";
    public static final String ROLE_MANAGER = "manager";
    public static final String ROLE_ADMIN = "admin";

    /**
     * A missing flag, as on a fresh install, also counts as logged out.
     */
    public static boolean isExplicitlyLoggedOut(Context context) {
        return !isLoggedIn(context);
    }

    public static boolean isLoggedIn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public static UserSession getCurrentSession(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        // Callers must handle null here. Absent keys fall back to defaults, so a missing role
        // reads as student and a missing stage reads as lead.
        if (!prefs.getBoolean(KEY_IS_LOGGED_IN, false)) return null;

        UserSession session = new UserSession(
                prefs.getString(KEY_ROLE, ROLE_STUDENT),
                prefs.getString(KEY_MOBILE, ""),
                prefs.getString(KEY_AADHAAR_LAST4, ""),
                prefs.getString(KEY_NAME, ""),
                prefs.getString(KEY_EXTRA_INFO, "कौशल प्रशिक्षण"),
                prefs.getString(KEY_STAGE, STAGE_LEAD),
                prefs.getString(KEY_CENTER, "कल्याण गुरुकुल रांची"),
                prefs.getString(KEY_UTR, "")
        );
        // These three are set after construction because the constructor always resets them to ""
        // and "male".
        session.paymentApprovalStatus = prefs.getString(KEY_PAY_APPROVAL, "");
        session.firestoreDocId = prefs.getString(KEY_DOC_ID, "");
        session.gender = prefs.getString(KEY_GENDER, "male");
        return session;
    }

    /**
     * Only the flag and these five keys are written. Stage, center, UTR, approval, document id and
     * gender keep their stored values, or read as defaults after a logout.
     */
    public static void saveSession(Context context, String role, String mobile, String aadhaarLast4, String name, String extraInfo) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean(KEY_IS_LOGGED_IN, true)
                .putString(KEY_ROLE, role)
                .putString(KEY_MOBILE, mobile)
                .putString(KEY_AADHAAR_LAST4, aadhaarLast4)
                .putString(KEY_NAME, name)
                .putString(KEY_EXTRA_INFO, extraInfo)
                .apply();
    }

    public static void setPaymentApprovalStatus(Context context, String status) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_PAY_APPROVAL, status).apply();
    }

    public static void setFirestoreDocId(Context context, String docId) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        // Null is stored as "", so the key always holds a string.
        prefs.edit().putString(KEY_DOC_ID, docId != null ? docId : "").apply();
    }

    public static void setGender(Context context, String gender) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        // Normalize gender to 'male' or 'female'
        String normalized = "female".equalsIgnoreCase(gender) ? "female" : "male";
        prefs.edit().putString(KEY_GENDER, normalized).apply();
    }

    public static void updateStage(Context context, String stage, String aadhaarLast4, String center, String utr) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        // The stage is always written. Putting null removes the key, so later reads fall back to
        // lead.
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_STAGE, stage);
        // Null or empty arguments keep the previously stored value instead of erasing it.
        if (aadhaarLast4 != null && !aadhaarLast4.isEmpty()) editor.putString(KEY_AADHAAR_LAST4, aadhaarLast4);
        if (center != null && !center.isEmpty()) editor.putString(KEY_CENTER, center);
        if (utr != null && !utr.isEmpty()) editor.putString(KEY_UTR, utr);
        editor.apply();
    }

    public static void logout(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        // The editor applies clear() before the puts, so the false flag survives. The language
        // choice and all profile keys are removed too.
        prefs.edit().clear().putBoolean(KEY_IS_LOGGED_IN, false).apply();
    }

    public static String getLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        // "hi" is also returned after logout, because clear() removes this key.
        return prefs.getString(KEY_LANG, "hi");
    }

    public static void setLanguage(Context context, String lang) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_AUTH, Context.MODE_PRIVATE);
        prefs.edit().putString(KEY_LANG, lang).apply();
    }

    /**
     * Public mutable fields filled by getCurrentSession; changing them does not write back to
     * preferences.
     */
    public String role;
    public String mobile;
    public String aadharLast4;
    public String name;
    public String extraInfo;
    public String activityStage;
    public String assignedCenter;
    public String paymentUtr;
    public String paymentApprovalStatus;
    public String firestoreDocId;
    public String gender; // 'male' or 'female'

    /**
     * Null stage, center and UTR are replaced with defaults, while the other arguments are kept as
     * given, null included. Approval status, document id and gender always start at "", "" and
     * "male".
     */
    public UserSession(String role, String mobile, String aadharLast4, String name, String extraInfo, String activityStage, String assignedCenter, String paymentUtr) {
        this.role = role;
        this.mobile = mobile;
        this.aadharLast4 = aadharLast4;
        this.name = name;
        this.extraInfo = extraInfo;
        this.activityStage = activityStage != null ? activityStage : STAGE_LEAD;
        this.assignedCenter = assignedCenter != null ? assignedCenter : "कल्याण गुरुकुल रांची";
        this.paymentUtr = paymentUtr != null ? paymentUtr : "";
        this.paymentApprovalStatus = "";
        this.firestoreDocId = "";
        this.gender = "male";
    }
}

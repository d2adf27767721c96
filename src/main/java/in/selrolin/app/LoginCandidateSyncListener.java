/*
 * Carries a login's mobile, Aadhaar, name and extra info through the repository's candidate sync,
 * then hands them with every field of the sync result to MainActivity.onLoginCandidateSynced in a
 * single call.
 */
package in.selrolin.app;

/**
 * Sync callback that binds the login's mobile, Aadhaar, name and extra info, fixed at creation,
 * to the repository's result.
 */
public final class LoginCandidateSyncListener implements DataRepository.CandidateSyncCallback {
    public final MainActivity activity;
    public final String mobile;
    public final String aadhaar;
    public final String userName;
    public final String extraInfo;

    public LoginCandidateSyncListener(MainActivity mainActivity, String mobile, String aadhaar, String userName, String extraInfo) {
        this.activity = mainActivity;
        this.mobile = mobile;
        this.aadhaar = aadhaar;
        this.userName = userName;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void onResult(boolean success, String docName, String name, String gender, String trade, String center, String stage, String paymentStatus, String utr, String aadhaarLast4) {
        // The captured login values go first, followed by the success flag and the result fields
        // in the same order onResult received them.
        this.activity.onLoginCandidateSynced(this.mobile, this.aadhaar, this.userName, this.extraInfo, success, docName, name, gender, trade, center, stage, paymentStatus, utr, aadhaarLast4);
    }
}

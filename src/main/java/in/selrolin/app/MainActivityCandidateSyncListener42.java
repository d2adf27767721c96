package in.selrolin.app;

/**
 * Sync callback that binds four strings fixed at creation to the repository's result.
 */
public final class MainActivityCandidateSyncListener42 implements DataRepository.CandidateSyncCallback {
    public final MainActivity activity;
    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;
    public final String fourthValue;

    public MainActivityCandidateSyncListener42(MainActivity mainActivity, String str, String str2, String str3, String str4) {
        this.activity = mainActivity;
        this.firstValue = str;
        this.secondValue = str2;
        this.thirdValue = str3;
        this.fourthValue = str4;
    }

    @Override // in.selrolin.app.DataRepository.CandidateSyncCallback
    public final void onResult(boolean success, String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9) {
        // Passes the four captured values first, then the success flag and the nine result strings
        // in their received order.
        MainActivity.$r8$lambda$aFq2IhjLjAqCHbZ5Mi_P7zgjQrY(this.activity, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue, success, str, str2, str3, str4, str5, str6, str7, str8, str9);
    }
}

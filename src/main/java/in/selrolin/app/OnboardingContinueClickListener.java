package in.selrolin.app;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Forwards a click with the captured "girl" radio button, preferences, district spinner and bottom
 * sheet to MainActivity. The references are fixed at construction.
 */
public final class OnboardingContinueClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final RadioButton femaleButton;
    public final SharedPreferences preferences;
    public final Spinner districtSpinner;
    public final BottomSheetDialog dialog;

    public OnboardingContinueClickListener(MainActivity mainActivity, RadioButton femaleButton, SharedPreferences preferences, Spinner districtSpinner, BottomSheetDialog dialog) {
        this.activity = mainActivity;
        this.femaleButton = femaleButton;
        this.preferences = preferences;
        this.districtSpinner = districtSpinner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onOnboardingContinue(this.femaleButton, this.preferences, this.districtSpinner, this.dialog);
    }
}

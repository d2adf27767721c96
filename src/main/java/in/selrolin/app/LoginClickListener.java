/*
 * Holds references to the login sheet's views and dialog from construction on. On every click it
 * hands them, in the same order, to MainActivity.onLoginClicked and ignores the clicked view.
 */
package in.selrolin.app;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Forwards a click, together with the name, mobile and Aadhaar inputs, the role group and the
 * bottom sheet, to MainActivity.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText nameInput;
    public final EditText mobileInput;
    public final EditText aadhaarInput;
    public final RadioGroup roleGroup;
    public final BottomSheetDialog dialog;

    /**
     * All five references are stored as given, and none is checked for null here.
     */
    public LoginClickListener(MainActivity mainActivity, EditText nameInput, EditText mobileInput, EditText aadhaarInput, RadioGroup roleGroup, BottomSheetDialog dialog) {
        this.activity = mainActivity;
        this.nameInput = nameInput;
        this.mobileInput = mobileInput;
        this.aadhaarInput = aadhaarInput;
        this.roleGroup = roleGroup;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The same widget objects are passed on each click, so onLoginClicked reads whatever they
        // hold at that moment.
        this.activity.onLoginClicked(this.nameInput, this.mobileInput, this.aadhaarInput, this.roleGroup, this.dialog);
    }
}

package in.selrolin.app;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Forwards a click with the captured radio button, preferences, spinner and bottom sheet to
 * MainActivity. The references are fixed at construction.
 */
public final class MainActivityClickListener117 implements View.OnClickListener {
    public final MainActivity activity;
    public final RadioButton button;
    public final SharedPreferences preferences;
    public final Spinner spinner;
    public final BottomSheetDialog dialog;

    public MainActivityClickListener117(MainActivity mainActivity, RadioButton radioButton, SharedPreferences sharedPreferences, Spinner spinner, BottomSheetDialog bottomSheetDialog) {
        this.activity = mainActivity;
        this.button = radioButton;
        this.preferences = sharedPreferences;
        this.spinner = spinner;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Argument order must match MainActivity.$r8$lambda$B2llm3ehKhEzWtqjDnqDvtyN14g, with the
        // clicked view last.
        MainActivity.$r8$lambda$B2llm3ehKhEzWtqjDnqDvtyN14g(this.activity, this.button, this.preferences, this.spinner, this.dialog, view);
    }
}

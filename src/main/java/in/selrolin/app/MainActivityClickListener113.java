package in.selrolin.app;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Forwards a click, together with the name, phone and WhatsApp inputs, the radio group and the
 * bottom sheet, to MainActivity.
 */
public final class MainActivityClickListener113 implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText nameInput;
    public final EditText phoneInput;
    public final EditText whatsappInput;
    public final RadioGroup group;
    public final BottomSheetDialog dialog;

    public MainActivityClickListener113(MainActivity mainActivity, EditText editText, EditText editText2, EditText editText3, RadioGroup radioGroup, BottomSheetDialog bottomSheetDialog) {
        this.activity = mainActivity;
        this.nameInput = editText;
        this.phoneInput = editText2;
        this.whatsappInput = editText3;
        this.group = radioGroup;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Arguments must keep this order to match
        // MainActivity.$r8$lambda$PAWydyXlgH4psTOcCj_b_grrNwU. The clicked view goes last.
        MainActivity.$r8$lambda$PAWydyXlgH4psTOcCj_b_grrNwU(this.activity, this.nameInput, this.phoneInput, this.whatsappInput, this.group, this.dialog, view);
    }
}

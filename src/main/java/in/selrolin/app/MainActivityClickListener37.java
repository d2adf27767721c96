package in.selrolin.app;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Forwards a click with the registration inputs, both spinners, the trade list, the gender group,
 * an anchor view and the bottom sheet to MainActivity.
 */
public final class MainActivityClickListener37 implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText nameInput;
    public final EditText phoneInput;
    public final EditText whatsappInput;
    public final EditText fatherInput;
    public final Spinner tradeSpinner;
    public final List tradeList;
    public final Spinner districtSpinner;
    public final RadioGroup genderGroup;
    /**
     * anchor is a separate view captured at construction. It is distinct from the view that
     * receives the click.
     */
    public final View anchor;
    public final BottomSheetDialog dialog;

    public MainActivityClickListener37(MainActivity mainActivity, EditText editText, EditText editText2, EditText editText3, EditText editText4, Spinner spinner, List list, Spinner spinner2, RadioGroup radioGroup, View view, BottomSheetDialog bottomSheetDialog) {
        this.activity = mainActivity;
        this.nameInput = editText;
        this.phoneInput = editText2;
        this.whatsappInput = editText3;
        this.fatherInput = editText4;
        this.tradeSpinner = spinner;
        this.tradeList = list;
        this.districtSpinner = spinner2;
        this.genderGroup = radioGroup;
        this.anchor = view;
        this.dialog = bottomSheetDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Argument order must match MainActivity.$r8$lambda$a4RtNUJLLMzytEHQiSkcrTEhOjY. tradeList
        // is a raw List, so its element type is not checked here.
        MainActivity.$r8$lambda$a4RtNUJLLMzytEHQiSkcrTEhOjY(this.activity, this.nameInput, this.phoneInput, this.whatsappInput, this.fatherInput, this.tradeSpinner, this.tradeList, this.districtSpinner, this.genderGroup, this.anchor, this.dialog, view);
    }
}

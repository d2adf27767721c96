package in.selrolin.app;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * Forwards a click with the registration inputs, both spinners, the trade list, the qualification
 * group, the form's view and the bottom sheet to MainActivity.
 */
public final class AdmissionSubmitClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText nameInput;
    public final EditText phoneInput;
    public final EditText whatsappInput;
    public final EditText villageInput;
    public final Spinner tradeSpinner;
    public final List<TradeItem> tradeList;
    public final Spinner districtSpinner;
    public final RadioGroup qualificationGroup;
    /**
     * sheetView is the form's view, captured at construction. It is distinct from the view that
     * receives the click.
     */
    public final View sheetView;
    public final BottomSheetDialog dialog;

    public AdmissionSubmitClickListener(MainActivity mainActivity, EditText nameInput, EditText phoneInput, EditText whatsappInput, EditText villageInput, Spinner tradeSpinner, List<TradeItem> tradeList, Spinner districtSpinner, RadioGroup qualificationGroup, View sheetView, BottomSheetDialog dialog) {
        this.activity = mainActivity;
        this.nameInput = nameInput;
        this.phoneInput = phoneInput;
        this.whatsappInput = whatsappInput;
        this.villageInput = villageInput;
        this.tradeSpinner = tradeSpinner;
        this.tradeList = tradeList;
        this.districtSpinner = districtSpinner;
        this.qualificationGroup = qualificationGroup;
        this.sheetView = sheetView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onAdmissionSubmit(this.nameInput, this.phoneInput, this.whatsappInput, this.villageInput, this.tradeSpinner, this.tradeList, this.districtSpinner, this.qualificationGroup, this.sheetView, this.dialog);
    }
}

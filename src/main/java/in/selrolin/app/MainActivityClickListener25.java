package in.selrolin.app;

import android.app.Dialog;
import android.view.View;

/**
 * Holds four strings and a dialog, fixed at construction, and passes them on each click.
 */
public final class MainActivityClickListener25 implements View.OnClickListener {
    public final MainActivity activity;
    public final String value1;
    public final String value2;
    public final String value3;
    public final String value4;
    public final Dialog dialog;

    public MainActivityClickListener25(MainActivity mainActivity, String str, String str2, String str3, String str4, Dialog dialog) {
        this.activity = mainActivity;
        this.value1 = str;
        this.value2 = str2;
        this.value3 = str3;
        this.value4 = str4;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // value1 to value4 are passed in constructor order, followed by the dialog and then the
        // clicked view.
        MainActivity.$r8$lambda$Cpe0z_EMCY_6dwX0_Ru5FzT8MkA(this.activity, this.value1, this.value2, this.value3, this.value4, this.dialog, view);
    }
}

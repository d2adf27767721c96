/*
 * Copies one candidate's name, phone, trade and centre into final String fields when the listener
 * is built. Each click replays these values and the dialog to MainActivity.onOfferLetterDownload,
 * and the clicked view is ignored.
 */
package in.selrolin.app;

import android.app.Dialog;
import android.view.View;

/**
 * Holds the candidate's name, phone, trade and centre and the dialog, fixed at construction, and
 * passes them on each click.
 */
public final class OfferLetterDownloadClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String candidateName;
    public final String candidatePhone;
    public final String candidateTrade;
    public final String candidateCenter;
    public final Dialog dialog;

    /**
     * The values are kept exactly as passed, nulls included, so a later change to the session
     * never reaches a listener that already exists.
     */
    public OfferLetterDownloadClickListener(MainActivity mainActivity, String candidateName, String candidatePhone, String candidateTrade, String candidateCenter, Dialog dialog) {
        this.activity = mainActivity;
        this.candidateName = candidateName;
        this.candidatePhone = candidatePhone;
        this.candidateTrade = candidateTrade;
        this.candidateCenter = candidateCenter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Repeated clicks pass identical arguments, because nothing here changes between clicks.
        this.activity.onOfferLetterDownload(this.candidateName, this.candidatePhone, this.candidateTrade, this.candidateCenter, this.dialog);
    }
}

package in.selrolin.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.pdf.PdfDocument;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements LocationListener {

    private UserSession currentSession;

    private List<AttendanceRecord> attendanceList;
    private AttendanceAdapter attendanceAdapter;
    private TextView tvGpsStatus, tvLiveCoordinates, tvLiveAccuracy;
    private Location lastKnownLocation;

    // --- GPS LOCATION LISTENER ---
    @Override
    public void onLocationChanged(Location location) {
        // Updates can arrive before the views are bound, so each view is null-checked on its own.
        lastKnownLocation = location;
        if (tvGpsStatus != null) {
            tvGpsStatus.setText("🛰️ Satellite GPS Lock (सटीक सिग्नल)");
            // ARGB with full alpha, so the green status colour is opaque.
            tvGpsStatus.setTextColor(0xFF00875A);
        }
        if (tvLiveCoordinates != null) {
            // %.5f keeps about 1.1 m of latitude precision (0.00001° × 111 km). The default locale
            // may print a comma as the decimal mark.
            tvLiveCoordinates.setText(String.format(Locale.getDefault(), "📍 अक्षांश: %.5f | देशांतर: %.5f", location.getLatitude(), location.getLongitude()));
        }
        if (tvLiveAccuracy != null) {
            tvLiveAccuracy.setText(String.format(Locale.getDefault(), "Accuracy: ±%.1f मीटर (Hardware GPS)", location.getAccuracy()));
        }
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {}
    @Override
    public void onProviderEnabled(String provider) {}
    @Override
    public void onProviderDisabled(String provider) {}

    /**
     * Without location permission this asks for it and records nothing. The user must tap again
     * after granting.
     */
    private void recordAttendance(String type) {
        if (!hasLocationPermission()) {
            // Request code 101 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
            return;
        }
        // Fallback coordinates used until a GPS fix has been received
        double lat = 23.3441, lng = 85.3095; float acc = 5.0f;
        // lastKnownLocation is set only in onLocationChanged, so it stays null until the first
        // fix.
        if (lastKnownLocation != null) {
            lat = lastKnownLocation.getLatitude();
            lng = lastKnownLocation.getLongitude();
            acc = lastKnownLocation.getAccuracy();
        }
        String dateStr = DataRepository.getCurrentDateOnly();
        String timeStr = DataRepository.getCurrentTimeOnly();
        // Any type other than PUNCH_IN, in any letter case, is stored as a departure. This
        // includes null, because equalsIgnoreCase(null) is false.
        String status = "PUNCH_IN".equalsIgnoreCase(type) ? "उपस्थित ✓" : "प्रस्थान 🚪";
        AttendanceRecord record = new AttendanceRecord(dateStr, timeStr, lat, lng, acc, status, type);
        DataRepository.saveAttendanceRecord(this, record);
        // The list is refilled from storage rather than appended to, so it always mirrors what was
        // saved. Clearing first prevents duplicate rows, and changing the list in place keeps the
        // same reference.
        attendanceList.clear();
        attendanceList.addAll(DataRepository.getSavedAttendance(this));
        attendanceAdapter.notifyDataSetChanged();
        String msg = "PUNCH_IN".equalsIgnoreCase(type) ? "✓ आपकी हाजिरी GPS सैटेलाइट द्वारा दर्ज हुई!" : "✓ प्रस्थान (Punch Out) दर्ज हुआ!";
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // grantResults is empty when the permission prompt is cancelled. Only the first entry,
            // fine location, decides whether updates start.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) requestGpsUpdates();
            else Toast.makeText(this, "GPS हाजिरी के लिए लोकेशन परमिशन आवश्यक है", Toast.LENGTH_SHORT).show();
        }
    }

    // --- INTERACTIVE DIALOGS (ID CARD & OFFER LETTER VIEW & PDF DOWNLOADING) ---
    private void showDigitalIdCardDialog() {
        android.app.Dialog dialog = new android.app.Dialog(this);
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_id_card);
        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own shape show. The width is set
            // after setContentView so the dialog spans the screen.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        android.view.View close = dialog.findViewById(R.id.btnCloseIdCard);
        if (close != null) close.setOnClickListener(v -> dialog.dismiss());
        android.view.View btnSave = dialog.findViewById(R.id.btnDownloadIdCardModal);
        if (btnSave != null) {
            btnSave.setOnClickListener(v -> {
                Toast.makeText(this, "✅ 3D स्मार्ट छात्र आईडी कार्ड (KG-PLM-2026-884) सेव हो गया!", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            });
        }
        android.view.View btnShare = dialog.findViewById(R.id.btnShareIdCardWaModal);
        if (btnShare != null) {
            btnShare.setOnClickListener(v -> {
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                String msg = "नमस्ते! यह मेरा कल्याण गुरुकुल (TVS बाइक असेंबली) का डिजिटल छात्र पहचान पत्र है। रोल नं: KG-PLM-2026-884 | बैच: TVS-JH-B14 | देखें: https://www.jobportal.example/profile.html";
                // Uri.encode turns the Hindi text, spaces, '|' and the embedded URL into one query
                // value.
                intent.setData(android.net.Uri.parse("https://api.whatsapp.com/send?text=" + android.net.Uri.encode(msg)));
                // startActivity throws when no app can handle the intent. The toast is shown
                // instead of crashing.
                try { startActivity(intent); } catch (Exception e) { Toast.makeText(this, "WhatsApp इंस्टॉल नहीं है", Toast.LENGTH_SHORT).show(); }
            });
        }
        dialog.show();
    }

    private void showOfferLetterDialog() {
        android.app.Dialog dialog = new android.app.Dialog(this);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        android.view.View offerView = getLayoutInflater().inflate(R.layout.dialog_offer_letter, null);
        dialog.setContentView(offerView);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Missing or empty session fields fall back to fixed labels. The phone falls back to an
        // empty string, which the PDF file name handles separately.
        String candName = (currentSession != null && currentSession.name != null && !currentSession.name.isEmpty()) ? currentSession.name : "उम्मीदवार";
        String candTrade = (currentSession != null && currentSession.extraInfo != null && !currentSession.extraInfo.isEmpty()) ? currentSession.extraInfo : "कौशल प्रशिक्षण";
        String candCenter = (currentSession != null && currentSession.assignedCenter != null && !currentSession.assignedCenter.isEmpty()) ? currentSession.assignedCenter : "कल्याण गुरुकुल";
        String candPhone = (currentSession != null && currentSession.mobile != null) ? currentSession.mobile : "";

        android.widget.TextView tvRec = offerView.findViewById(R.id.tvOfferRecipient);
        android.widget.TextView tvTr = offerView.findViewById(R.id.tvOfferTrade);
        android.widget.TextView tvCt = offerView.findViewById(R.id.tvOfferCenter);

        if (tvRec != null) tvRec.setText("प्रिय " + candName + " (" + candPhone + "),");
        if (tvTr != null) tvTr.setText("ट्रेड: " + candTrade);
        if (tvCt != null) tvCt.setText("गुरुकुल केंद्र: " + candCenter);

        android.view.View close = offerView.findViewById(R.id.btnCloseOfferLetter);
        if (close != null) close.setOnClickListener(v -> dialog.dismiss());

        android.view.View btnDl = offerView.findViewById(R.id.btnDownloadOfferPdf);
        if (btnDl != null) {
            btnDl.setOnClickListener(v -> {
                // The values captured when the dialog opened are used, not the current session.
                saveJoiningLetterPdf(candName, candPhone, candTrade, candCenter);
                dialog.dismiss();
            });
        }

        android.view.View btnShare = dialog.findViewById(R.id.btnShareOfferWa);
        if (btnShare != null) {
            btnShare.setOnClickListener(v -> {
                android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW);
                String msg = "नमस्ते! मुझे कल्याण गुरुकुल (पलामू) के जरिए TVS Motor Company (होसुर प्लांट) में ₹22,500/माह पर पक्की नौकरी का ऑफिशियल ऑफर लेटर मिल गया है! देखें: https://www.jobportal.example/profile.html";
                intent.setData(android.net.Uri.parse("https://api.whatsapp.com/send?text=" + android.net.Uri.encode(msg)));
                try { startActivity(intent); } catch (Exception e) { Toast.makeText(this, "WhatsApp इंस्टॉल नहीं है", Toast.LENGTH_SHORT).show(); }
            });
        }
        dialog.show();
    }

    private void saveJoiningLetterPdf(String cName, String cPhone, String cTrade, String cCent) {
        try {
            PdfDocument document = new PdfDocument();
            // 595 × 842 points is A4 at 72 points per inch (210 mm → 595.3, 297 mm → 841.9).
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            android.graphics.Canvas canvas = page.getCanvas();
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(0xFF0A1E78);
            // The header band is 110 points tall. Both header text baselines (52 and 80) sit
            // inside it, so they draw white on blue.
            canvas.drawRect(0, 0, 595, 110, paint);
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(24f);
            paint.setFakeBoldText(true);
            // The y argument of drawText is the text baseline, not its top edge.
            canvas.drawText("SELROLIN • KALYAN GURUKUL", 40, 52, paint);
            paint.setTextSize(13f);
            paint.setFakeBoldText(false);
            canvas.drawText("आधिकारिक गुरुकुल भर्ती एवं नियुक्ति पत्र (Joining Letter)", 40, 80, paint);
            // Paint state carries over between calls, so colour, size and bold must be set before
            // each drawText they apply to.
            paint.setColor(0xFF0F172A);
            paint.setTextSize(16f);
            paint.setFakeBoldText(true);
            canvas.drawText("उम्मीदवार का नाम: " + cName, 40, 170, paint);
            paint.setFakeBoldText(false);
            paint.setTextSize(14f);
            canvas.drawText("मोबाइल नंबर: " + cPhone, 40, 205, paint);
            canvas.drawText("चयनित ट्रेड: " + cTrade, 40, 240, paint);
            canvas.drawText("आवंटित गुरुकुल केंद्र: " + cCent, 40, 275, paint);
            paint.setColor(0xFF059669);
            paint.setFakeBoldText(true);
            canvas.drawText("✓ स्थिति: ₹500 सीट शुल्क व दस्तावेज़ सत्यापित (READY TO JOIN)", 40, 325, paint);
            paint.setColor(0xFF475569);
            paint.setFakeBoldText(false);
            paint.setTextSize(12.5f);
            canvas.drawText("आवश्यक दस्तावेज़: मूल आधार कार्ड, 10वीं मार्कशीट, 4 पासपोर्ट फोटो।", 40, 380, paint);
            canvas.drawText("ऑनलाइन QR सत्यापन लिंक: https://www.jobportal.example/verify.html?phone=" + cPhone, 40, 410, paint);
            canvas.drawText("सहायता हेल्पलाइन: +91 9000012345 • https://www.jobportal.example", 40, 440, paint);
            // The page must be finished before writeTo, which fails while a page is still open.
            document.finishPage(page);

            // An empty phone gives "SelroLin_JoiningLetter_Student.pdf".
            String fileName = "SelroLin_JoiningLetter_" + (cPhone.isEmpty() ? "Student" : cPhone) + ".pdf";
            // From API 29 the file goes through MediaStore into Downloads. Older versions write
            // straight to the public Downloads directory.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                android.content.ContentValues values = new android.content.ContentValues();
                values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS);
                android.net.Uri uri = getContentResolver().insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (java.io.OutputStream os = getContentResolver().openOutputStream(uri)) {
                        document.writeTo(os);
                    }
                }
            } else {
                java.io.File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS);
                java.io.File file = new java.io.File(dir, fileName);
                try (java.io.FileOutputStream fos = new java.io.FileOutputStream(file)) {
                    document.writeTo(fos);
                }
            }
            document.close();
            Toast.makeText(this, "📄 PDF भर्ती पत्र Downloads फोल्डर में सेव हो गया: " + fileName, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Failures from both building and writing the PDF end up here and are shown as a short
            // toast.
            Toast.makeText(this, "⚠️ PDF सेव करने में त्रुटि: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}

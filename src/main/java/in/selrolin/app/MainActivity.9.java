package in.selrolin.app;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.location.LocationListener;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements LocationListener {
    private UserSession currentSession;
    private String selectedPayShotUri = "";
    private String appSelectedGender = "male";

    // Redraws the four-step admission roadmap (lead -> prospect -> pipeline -> ready)
    // and wires the action card for the current stage.
    private void updateAppStageRoadmapAndCard() {
        if (currentSession == null) {
            return;
        }
        String stage;
        if (currentSession.activityStage != null) {
            stage = currentSession.activityStage;
        } else {
            stage = "lead";
        }
        TextView tvTopName = (TextView) findViewById(R.id.tvAppTopName);
        TextView tvTopMeta = (TextView) findViewById(R.id.tvAppTopMeta);
        if (tvTopName != null) {
            tvTopName.setText(currentSession.name != null && !currentSession.name.isEmpty() ? currentSession.name
                    : "\u0909\u092e\u094d\u092e\u0940\u0926\u0935\u093e\u0930");
        }
        if (tvTopMeta != null) {
            tvTopMeta.setText(new StringBuilder().append("\ud83d\udcde ")
                    .append(currentSession.mobile != null ? currentSession.mobile : "\u2014").append(" \u2022 ")
                    .append(currentSession.extraInfo != null ? currentSession.extraInfo
                    : "\u091d\u093e\u0930\u0916\u0902\u0921").toString());
        }
        TextView btnGM = (TextView) findViewById(R.id.btnAppGenderMale);
        TextView btnGF = (TextView) findViewById(R.id.btnAppGenderFemale);
        if (btnGM != null && btnGF != null) {
            boolean isF = "female".equalsIgnoreCase(appSelectedGender);
            stylePillChip(btnGM, !isF, -16114056);
            stylePillChip(btnGF, isF, -4319139);
            btnGM.setOnClickListener(v -> {
                appSelectedGender = "male";
                updateAppStageRoadmapAndCard();
            });
            btnGF.setOnClickListener(v -> {
                appSelectedGender = "female";
                updateAppStageRoadmapAndCard();
            });
        }
        String gCenterHint = DataRepository.getGurukulSuggestionForTrade(currentSession.extraInfo, appSelectedGender);
        TextView tvBadge = (TextView) findViewById(R.id.tvAppStageBadge);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pbAppStageProgress);
        View nLead = findViewById(R.id.nodeAppStageLead);
        View nPros = findViewById(R.id.nodeAppStageProspect);
        View nPipe = findViewById(R.id.nodeAppStagePipeline);
        View nReady = findViewById(R.id.nodeAppStageReady);
        // Reset all nodes before highlighting the reached stages
        if (nLead != null) {
            nLead.setBackgroundResource(R.drawable.bg_badge_gray);
        }
        if (nPros != null) {
            nPros.setBackgroundResource(R.drawable.bg_badge_gray);
        }
        if (nPipe != null) {
            nPipe.setBackgroundResource(R.drawable.bg_badge_gray);
        }
        if (nReady != null) {
            nReady.setBackgroundResource(R.drawable.bg_badge_gray);
        }
        TextView tvTitle = (TextView) findViewById(R.id.tvAppStageActionTitle);
        TextView tvDesc = (TextView) findViewById(R.id.tvAppStageActionDesc);
        EditText etInput = (EditText) findViewById(R.id.etAppStageInput);
        Button btnAdv = (Button) findViewById(R.id.btnAppStageAdvance);
        if ("ready".equalsIgnoreCase(stage)) {
            if (tvBadge != null) {
                tvBadge.setText("\u0915\u0926\u092e 4: \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0924\u0948\u092f\u093e\u0930 \ud83c\udf89");
            }
            if (pb != null) {
                ObjectAnimator.ofInt(pb, "progress", new int[]{0, 100}).setDuration(600L).start();
            }
            if (nLead != null) {
                nLead.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPros != null) {
                nPros.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPipe != null) {
                nPipe.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nReady != null) {
                nReady.setBackgroundResource(R.drawable.bg_stage_active);
            }
            if (tvTitle != null) {
                tvTitle.setText("\ud83c\udf93 \u092c\u0927\u093e\u0908 \u0939\u094b! \u0906\u092a\u0915\u093e \u0917\u0941\u0930\u0941\u0915\u0941\u0932 \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0924\u0948\u092f\u093e\u0930 \u0939\u0948");
            }
            if (tvDesc != null) {
                tvDesc.setText("\u0938\u092d\u0940 \u0915\u093e\u0917\u091c\u093c \u0935 \u20b9500 \u092b\u0940\u0938 \u092a\u0915\u094d\u0915\u0940 \u2713 \u2014 \u0928\u0940\u091a\u0947 \u0926\u092c\u093e\u0915\u0930 \u0905\u092a\u0928\u093e \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0926\u0947\u0916\u0947\u0902:");
            }
            if (etInput != null) {
                etInput.setVisibility(View.GONE);
            }
            Button btnPick = (Button) findViewById(R.id.btnPickPaymentScreenshot);
            if (btnPick != null) {
                btnPick.setVisibility(View.GONE);
            }
            if (btnAdv != null) {
                btnAdv.setText("\ud83d\udcdc \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 (Joining Letter) \u0926\u0947\u0916\u0947\u0902 \u2192");
                btnAdv.setOnClickListener(v -> showOfferLetterDialog());
            }
        } else if ("pipeline".equalsIgnoreCase(stage)) {
            if (tvBadge != null) {
                tvBadge.setText("\u0915\u0926\u092e 3: \u20b9500 \u092b\u0940\u0938 \u092a\u0915\u094d\u0915\u0940 \u2713");
            }
            if (pb != null) {
                ObjectAnimator.ofInt(pb, "progress", new int[]{0, 75}).setDuration(600L).start();
            }
            if (nLead != null) {
                nLead.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPros != null) {
                nPros.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPipe != null) {
                nPipe.setBackgroundResource(R.drawable.bg_stage_active);
            }
            if (tvTitle != null) {
                tvTitle.setText("\ud83c\udf89 \u20b9500 \u092a\u0947\u092e\u0947\u0902\u091f \u092a\u0915\u094d\u0915\u093e \u0939\u094b \u0917\u092f\u093e \u2014 \u0905\u092c \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0928\u093f\u0915\u093e\u0932\u0947\u0902!");
            }
            if (tvDesc != null) {
                tvDesc.setText("\u0906\u092a\u0915\u0940 \u0938\u0940\u091f \u092a\u0915\u094d\u0915\u0940 \u0939\u094b \u0917\u0908 \u0939\u0948\u0964 \u0928\u0940\u091a\u0947 \u0939\u0930\u0947 \u092c\u091f\u0928 \u0915\u094b \u0926\u092c\u093e\u0915\u0930 \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u092c\u0928\u093e\u090f\u0902:");
            }
            if (etInput != null) {
                etInput.setVisibility(View.GONE);
            }
            Button btnPick = (Button) findViewById(R.id.btnPickPaymentScreenshot);
            if (btnPick != null) {
                btnPick.setVisibility(View.GONE);
            }
            if (btnAdv != null) {
                btnAdv.setText("\ud83d\udcdc \u0905\u092a\u0928\u093e \u0917\u0941\u0930\u0941\u0915\u0941\u0932 \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u092c\u0928\u093e\u090f\u0902 \u2192");
                btnAdv.setOnClickListener(v -> {
                    UserSession.updateStage(this, "ready", null, null, null);
                    currentSession = UserSession.getCurrentSession(this);
                    updateAppStageRoadmapAndCard();
                    Toast.makeText(this,
                            "\ud83c\udf89 \u092c\u0927\u093e\u0908 \u0939\u094b! \u0906\u092a\u0915\u093e \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u0924\u0948\u092f\u093e\u0930 \u0939\u0948!",
                            Toast.LENGTH_LONG).show();
                });
            }
        } else if ("prospect".equalsIgnoreCase(stage)) {
            if (tvBadge != null) {
                tvBadge.setText("\u0915\u0926\u092e 2 \u092a\u0942\u0930\u093e \u2022 \u0905\u092c \u20b9500 \u092b\u0940\u0938");
            }
            if (pb != null) {
                ObjectAnimator.ofInt(pb, "progress", new int[]{0, 50}).setDuration(600L).start();
            }
            if (nLead != null) {
                nLead.setBackgroundResource(R.drawable.bg_stage_done);
            }
            if (nPros != null) {
                nPros.setBackgroundResource(R.drawable.bg_stage_active);
            }
            Button btnPickShot = (Button) findViewById(R.id.btnPickPaymentScreenshot);
            if ("pending".equalsIgnoreCase(currentSession.paymentApprovalStatus)) {
                // Receipt already submitted: wait for office approval, allow a manual refresh
                if (tvTitle != null) {
                    tvTitle.setText("\u23f3 \u0906\u092a\u0915\u0940 \u20b9500 \u0915\u0940 \u0930\u0938\u0940\u0926 \u0911\u092b\u093f\u0938 \u092a\u0939\u0941\u0902\u091a \u0917\u0908 \u0939\u0948!");
                }
                if (tvDesc != null) {
                    tvDesc.setText("\u0930\u0938\u0940\u0926 (UTR: " + currentSession.paymentUtr
                            + ") \u0915\u0940 \u091c\u093e\u0902\u091a \u0911\u092b\u093f\u0938 \u092e\u0947\u0902 \u091a\u0932 \u0930\u0939\u0940 \u0939\u0948\u0964 \u091c\u093e\u0902\u091a \u092a\u0942\u0930\u0940 \u0939\u094b\u0924\u0947 \u0939\u0940 \u0906\u092a\u0915\u093e \u092d\u0930\u094d\u0924\u0940 \u092a\u0924\u094d\u0930 \u092f\u0939\u0940\u0902 \u0916\u0941\u0932 \u091c\u093e\u090f\u0917\u093e\u0964");
                }
                if (etInput != null) {
                    etInput.setVisibility(View.GONE);
                }
                if (btnPickShot != null) {
                    btnPickShot.setVisibility(View.GONE);
                }
                if (btnAdv != null) {
                    btnAdv.setText("\ud83d\udd04 \u0928\u092f\u093e \u0938\u094d\u091f\u0947\u091f\u0938 \u091a\u0947\u0915 \u0915\u0930\u0947\u0902 (Refresh)");
                    btnAdv.setOnClickListener(v -> {
                        Toast.makeText(this,
                                "\ud83d\udd04 \u0938\u0930\u094d\u0935\u0930 \u0938\u0947 \u0932\u093e\u0907\u0935 \u0938\u094d\u091f\u0947\u091f\u0938 \u091a\u0947\u0915 \u0939\u094b \u0930\u0939\u093e \u0939\u0948...",
                                Toast.LENGTH_SHORT).show();
                        DataRepository.syncCandidateByPhone(currentSession.mobile,
                                (found, docName, fName, fGender, fTrade, fCenter, fStage, fPaySt, fUtr, fAadh) -> {
                            if (found) {
                                UserSession.setFirestoreDocId(this, docName);
                                UserSession.updateStage(this, fStage, fAadh, fCenter, fUtr);
                                UserSession.setPaymentApprovalStatus(this, fPaySt);
                                currentSession = UserSession.getCurrentSession(this);
                                updateAppStageRoadmapAndCard();
                                Toast.makeText(this,
                                        !"pipeline".equals(fStage) && !"ready".equals(fStage)
                                        ? "\u23f3 \u0905\u092d\u0940 \u090f\u0921\u092e\u093f\u0928 \u091c\u093e\u0902\u091a \u091c\u093e\u0930\u0940 \u0939\u0948\u0964"
                                        : "\ud83c\udf89 \u092c\u0927\u093e\u0908! \u090f\u0921\u092e\u093f\u0928 \u0928\u0947 \u0906\u092a\u0915\u093e \u20b9500 \u092a\u0947\u092e\u0947\u0902\u091f \u092e\u0902\u091c\u0942\u0930 \u0915\u0930 \u0926\u093f\u092f\u093e!",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this,
                                        "\u26a0\ufe0f \u0930\u093f\u0915\u0949\u0930\u094d\u0921 \u0938\u093f\u0902\u0915 \u0928\u0939\u0940\u0902 \u0939\u094b \u0938\u0915\u093e, \u0928\u0947\u091f\u0935\u0930\u094d\u0915 \u091c\u093e\u0902\u091a\u0947\u0902\u0964",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    });
                }
            } else {
                if (tvTitle != null) {
                    tvTitle.setText("\ud83d\udcb8 \u0917\u0941\u0930\u0941\u0915\u0941\u0932 \u0938\u0940\u091f \u092a\u0915\u094d\u0915\u0940 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u20b9500 \u091c\u092e\u093e \u0915\u0930\u0947\u0902");
                }
                if (tvDesc != null) {
                    tvDesc.setText("1\ufe0f\u20e3 PhonePe/GPay \u0938\u0947 9000000000@ybl \u092a\u0930 \u20b9500 \u092d\u0947\u091c\u0947\u0902\u0964\n2\ufe0f\u20e3 \u0928\u0940\u091a\u0947 \u0930\u0938\u0940\u0926 \u0928\u0902\u092c\u0930 (UTR) \u0932\u093f\u0916\u0947\u0902 \u0914\u0930 \u0938\u094d\u0915\u094d\u0930\u0940\u0928\u0936\u0949\u091f \u092b\u094b\u091f\u094b \u091a\u0941\u0928\u0947\u0902\u0964\n"
                            + gCenterHint);
                }
                if (etInput != null) {
                    etInput.setVisibility(View.VISIBLE);
                    etInput.setText("");
                    etInput.setHint("\ud83d\udcb8 \u092a\u0947\u092e\u0947\u0902\u091f \u0915\u093e UTR / \u091f\u094d\u0930\u093e\u0902\u091c\u0947\u0915\u094d\u0936\u0928 \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902 *");
                }
                if (btnPickShot != null) {
                    btnPickShot.setVisibility(View.VISIBLE);
                    btnPickShot.setOnClickListener(v -> {
                        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                        pick.setType("image/*");
                        startActivityForResult(Intent.createChooser(pick,
                                "\u092a\u0947\u092e\u0947\u0902\u091f \u0938\u094d\u0915\u094d\u0930\u0940\u0928\u0936\u0949\u091f \u091a\u0941\u0928\u0947\u0902"),
                                303);
                    });
                }
                if (btnAdv != null) {
                    btnAdv.setText("\ud83d\udce4 \u20b9500 \u0930\u0938\u0940\u0926 \u092d\u0947\u091c\u0947\u0902 (\u0911\u092b\u093f\u0938 \u091c\u093e\u0902\u091a \u0915\u0947 \u0932\u093f\u090f) \u2192");
                    btnAdv.setOnClickListener(v -> {
                        String utr;
                        if (etInput != null) {
                            utr = etInput.getText().toString().trim();
                        } else {
                            utr = "";
                        }
                        if (utr.isEmpty()) {
                            if (etInput != null) {
                                etInput.setError("UTR \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902");
                                etInput.requestFocus();
                            }
                            return;
                        }
                        if (selectedPayShotUri.isEmpty()) {
                            Toast.makeText(this,
                                    "\u0915\u0943\u092a\u092f\u093e \u092a\u0939\u0932\u0947 \u20b9500 \u092a\u0947\u092e\u0947\u0902\u091f \u0915\u093e \u0938\u094d\u0915\u094d\u0930\u0940\u0928\u0936\u0949\u091f \u091a\u0941\u0928\u0947\u0902!",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        UserSession.updateStage(this, "prospect", null, null, utr);
                        UserSession.setPaymentApprovalStatus(this, "pending");
                        currentSession = UserSession.getCurrentSession(this);
                        updateAppStageRoadmapAndCard();
                        Toast.makeText(this,
                                "\u2705 \u20b9500 \u0930\u0938\u0940\u0926 \u0911\u092b\u093f\u0938 \u091c\u093e\u0902\u091a \u0915\u0947 \u0932\u093f\u090f \u0905\u092a\u0932\u094b\u0921 \u0939\u094b \u0930\u0939\u0940 \u0939\u0948...",
                                Toast.LENGTH_LONG).show();
                        String finalUtr = utr;
                        // Compress the screenshot and upload the receipt off the UI thread
                        new Thread(() -> {
                            String b64 = DataRepository.compressImageUriToBase64(this, Uri.parse(selectedPayShotUri));
                            try {
                                JSONObject f = new JSONObject();
                                f.put("paymentUtr", new JSONObject().put("stringValue", finalUtr));
                                f.put("paymentApprovalStatus", new JSONObject().put("stringValue", "pending"));
                                if (!b64.isEmpty()) {
                                    f.put("paymentScreenshot", new JSONObject().put("stringValue", b64));
                                }
                                DataRepository.patchCandidateInFirestore(currentSession.mobile,
                                        currentSession.firestoreDocId, f,
                                        () -> Toast.makeText(this,
                                        "\ud83c\udf89 \u20b9500 \u0930\u0938\u0940\u0926 \u0935 \u0938\u094d\u0915\u094d\u0930\u0940\u0928\u0936\u0949\u091f \u090f\u0921\u092e\u093f\u0928 \u092a\u0948\u0928\u0932 \u092e\u0947\u0902 \u092a\u0939\u0941\u0902\u091a \u0917\u092f\u093e!",
                                        Toast.LENGTH_SHORT).show());
                            } catch (Exception e) {}
                        }).start();
                    });
                }
            }
        } else {
            if (tvBadge != null) {
                tvBadge.setText("\u0915\u0926\u092e 1: \u0928\u093e\u092e \u0932\u093f\u0916\u093e \u0917\u092f\u093e \u2705");
            }
            if (pb != null) {
                ObjectAnimator.ofInt(pb, "progress", new int[]{0, 25}).setDuration(600L).start();
            }
            if (nLead != null) {
                nLead.setBackgroundResource(R.drawable.bg_stage_active);
            }
            if (tvTitle != null) {
                tvTitle.setText("\u2705 \u0936\u093e\u092c\u093e\u0936! \u0906\u092a\u0915\u093e \u0928\u093e\u092e \u0932\u093f\u0916\u093e \u0917\u092f\u093e \u0939\u0948 \u2014 \u0905\u092c \u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0921\u093e\u0932\u0947\u0902");
            }
            if (tvDesc != null) {
                tvDesc.setText("\u0917\u093e\u0901\u0935 \u0938\u0947 \u0917\u0941\u0930\u0941\u0915\u0941\u0932 \u091c\u093e\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0928\u0940\u091a\u0947 \u0905\u092a\u0928\u093e 12-\u0905\u0902\u0915\u094b\u0902 \u0915\u093e \u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902:\n"
                        + gCenterHint);
            }
            if (etInput != null) {
                etInput.setVisibility(View.VISIBLE);
                etInput.setText("");
                etInput.setHint("\ud83e\udeaa 12-\u0905\u0902\u0915\u094b\u0902 \u0915\u093e \u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902 *");
            }
            if (btnAdv != null) {
                btnAdv.setText("\ud83e\udeaa \u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0938\u0947\u0935 \u0915\u0930\u0947\u0902 \u0914\u0930 \u0906\u0917\u0947 \u092c\u0922\u093c\u0947\u0902 \u2192");
                btnAdv.setOnClickListener(v -> {
                    String aadh;
                    if (etInput != null) {
                        aadh = etInput.getText().toString().trim();
                    } else {
                        aadh = "";
                    }
                    if (aadh.length() < 4) {
                        if (etInput != null) {
                            etInput.setError("\u0906\u0927\u093e\u0930 \u0928\u0902\u092c\u0930 \u0932\u093f\u0916\u0947\u0902");
                            etInput.requestFocus();
                        }
                        return;
                    }
                    // Only the last four digits of the Aadhaar number are kept
                    String last4 = aadh.substring(aadh.length() - 4);
                    String assigned;
                    if ("female".equalsIgnoreCase(appSelectedGender)) {
                        assigned = "\u092e\u0939\u093f\u0932\u093e \u0917\u0941\u0930\u0941\u0915\u0941\u0932 (Chaibasa-68)";
                    } else {
                        assigned = "\u092c\u0949\u092f\u091c\u093c \u0917\u0941\u0930\u0941\u0915\u0941\u0932 (Palamu-75)";
                    }
                    UserSession.updateStage(this, "prospect", last4, assigned, null);
                    UserSession.setGender(this, appSelectedGender);
                    currentSession = UserSession.getCurrentSession(this);
                    updateAppStageRoadmapAndCard();
                    Toast.makeText(this,
                            "\u2713 \u0906\u0927\u093e\u0930 \u0938\u0947\u0935 \u0939\u094b \u0917\u092f\u093e! \u0905\u092c \u0915\u0926\u092e 3 (\u20b9500 \u092b\u0940\u0938) \u092a\u0942\u0930\u093e \u0915\u0930\u0947\u0902\u0964",
                            Toast.LENGTH_SHORT).show();
                    try {
                        JSONObject f = new JSONObject();
                        f.put("activityStage", new JSONObject().put("stringValue", "prospect"));
                        f.put("aadhaarLast4", new JSONObject().put("stringValue", last4));
                        f.put("assignedCenter", new JSONObject().put("stringValue", assigned));
                        f.put("gender", new JSONObject().put("stringValue", appSelectedGender));
                        DataRepository.patchCandidateInFirestore(currentSession.mobile, currentSession.firestoreDocId,
                                f, null);
                    } catch (Exception e) {}
                });
            }
        }
    }
}

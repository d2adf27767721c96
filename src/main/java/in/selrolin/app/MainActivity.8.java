package in.selrolin.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationListener;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class MainActivity extends AppCompatActivity implements LocationListener {

    private UserSession currentSession;
    private BottomNavigationView bottomNav;


    private List<TradeItem> homeFeedList = new ArrayList<>();
    private TradeAdapter homeRecommendedAdapter;
    private TextToSpeech ttsHindi;


    private void showInterviewQuizDialog() {
        new AlertDialog.Builder(this)
                .setTitle("🏆 1-मिनट MNC इंटरव्यू तैयारी टेस्ट")
                .setMessage("सवाल 1: फैक्ट्री या कंस्ट्रक्शन साइट पर काम करते समय सबसे ज़रूरी क्या है?\n" +
                        "उत्तर: 🪖 सेफ्टी हेलमेट व सुरक्षा जूते पहनना ✓\n\n" +
                        "सवाल 2: कंपनी में समय पर ड्यूटी आने और पूरी हाजिरी से क्या लाभ मिलता है?\n" +
                        "उत्तर: 💰 अटेंडेंस बोनस व स्थायी प्रमोशन ✓\n\n" +
                        "🎉 बधाई! आपने दोनों सुरक्षा मानक पूरे किए हैं।")
                .setPositiveButton("⭐ Interview Ready बैज प्राप्त करें", (d, w) -> {
                    // The badge change only updates the on-screen view. Nothing here stores it.
                    TextView quizBadge = findViewById(R.id.tvQuizBadgeStatusApp);
                    if (quizBadge != null) {
                        quizBadge.setText("⭐ Interview Ready Certified ✓");
                        quizBadge.setBackgroundColor(0xFFDCFCE7);
                        quizBadge.setTextColor(0xFF15803D);
                    }
                    if (ttsHindi != null) {
                        // QUEUE_FLUSH drops any speech still queued, so the congratulation is
                        // spoken right away.
                        ttsHindi.speak("बधाई हो! आपको इंटरव्यू रेडी सर्टिफिकेट बैज मिल गया है।", TextToSpeech.QUEUE_FLUSH, null, "quiz_tts");
                    }
                    Toast.makeText(this, "🎉 बधाई! आपके प्रोफाइल पर '⭐ Interview Ready' बैज जुड़ गया!", Toast.LENGTH_LONG).show();
                })
                .setNegativeButton("बंद करें", null)
                .show();
    }


    /**
     * The totals are literal text and are not computed. For example, the 20-student row is ₹10,000
     * + ₹4,000 + ₹2,500 = ₹16,500, so changing one figure means changing its sum by hand.
     */
    private void showEarningCalculatorDialog() {
        String[] tiers = {
                "👨‍🎓 10 छात्र/माह ➔ ₹5,000 इंसेंटिव + ₹2,000 फ्यूल = ₹7,000/माह",
                "👨‍🎓 20 छात्र/माह ➔ ₹10,000 इंसेंटिव + ₹4,000 फ्यूल + ₹2,500 बोनस = ₹16,500/माह",
                "👨‍🎓 30 छात्र/माह ➔ ₹15,000 इंसेंटिव + ₹6,000 फ्यूल + ₹5,000 बोनस = ₹26,000/माह",
                "👨‍🎓 45 छात्र/माह ➔ ₹22,500 इंसेंटिव + ₹9,000 फ्यूल + ₹5,000 बोनस = ₹36,500/माह"
        };

        new AlertDialog.Builder(this)
                .setTitle("💰 गुरुकुल साथी मासिक कमाई कैलकुलेटर")
                .setItems(tiers, (d, which) -> {
                    // which is the index of the tapped row in tiers.
                    Toast.makeText(this, "✓ लक्ष्य चयनित: " + tiers[which], Toast.LENGTH_LONG).show();
                })
                .setPositiveButton("➕ अभी नया छात्र जोड़ें", (d, w) -> showAdmissionDialog(null))
                .setNegativeButton("बंद करें", null)
                .show();
    }


    private void setupNativeApnaHomeFeed() {
        View stageBanner = findViewById(R.id.cardHomeStageBanner);
        TextView tvBannerTitle = findViewById(R.id.tvHomeStageBannerTitle);
        TextView tvBannerSub = findViewById(R.id.tvHomeStageBannerSub);
        TextView btnBannerAct = findViewById(R.id.btnHomeStageAction);

        if (currentSession != null) {
            // A session with no stage is shown as "LEAD".
            String st = (currentSession.activityStage != null) ? currentSession.activityStage : "lead";
            if (tvBannerTitle != null) tvBannerTitle.setText("🚀 आपका लाइव स्टेज: " + st.toUpperCase());
            if (tvBannerSub != null) tvBannerSub.setText("आगे बढ़ने का प्रोसेस देखने के लिए टैप करें");
            if (btnBannerAct != null) btnBannerAct.setText("प्रोसेस देखें →");
            if (stageBanner != null) {
                stageBanner.setOnClickListener(v -> {
                    switchToTab(R.id.nav_profile);
                    bottomNav.setSelectedItemId(R.id.nav_profile);
                });
            }
        } else {
            // Without a session, the banner opens the admission dialog instead of the profile tab.
            if (stageBanner != null) {
                stageBanner.setOnClickListener(v -> {
                    showAdmissionDialog(null);
                });
            }
        }


        TextView cAll = findViewById(R.id.chipHomeAll);
        TextView cBoys = findViewById(R.id.chipHomeBoys);
        TextView cGirls = findViewById(R.id.chipHomeGirls);
        TextView cAuto = findViewById(R.id.chipHomeAuto);
        TextView cDubai = findViewById(R.id.chipHomeDubai);
        TextView cElec = findViewById(R.id.chipHomeElec);
        TextView cDel = findViewById(R.id.chipHomeDelivery);

        TextView[] allChips = {cAll, cBoys, cGirls, cAuto, cDubai, cElec, cDel};
        BiConsumer<TextView, String> applyHomeFilter = (activeChip, kw) -> {
            for (TextView ch : allChips) {
                stylePillChip(ch, ch == activeChip, 0xFF0A1E78);
            }
            // Chip highlighting is applied before this guard, so taps still restyle the chips even
            // when there is no adapter to refresh.
            if (homeFeedList == null || homeRecommendedAdapter == null) return;

            // The list is refilled in place, so anything holding this same list object sees the
            // new rows once notifyDataSetChanged runs.
            homeFeedList.clear();
            if ("all".equals(kw)) {
                // This needs at least four domestic trades, because subList throws when the list
                // is shorter. The elements are copied into homeFeedList, so later changes to it do
                // not write back to the repository list.
                homeFeedList.addAll(DataRepository.getDomesticTrades(). subList(0, 4));
            } else if ("boys".equals(kw)) {
                homeFeedList.addAll(DataRepository.getTradesForGender("male"));
            } else if ("girls".equals(kw)) {
                homeFeedList.addAll(DataRepository.getTradesForGender("female"));
            } else if ("dubai".equals(kw)) {
                homeFeedList.addAll(DataRepository.getDubaiTrades());
            } else {
                for (TradeItem t : DataRepository.getAllTrades()) {
                    String combined = (t.title + " " + t.company).toLowerCase(Locale.ROOT);
                    // Only the haystack is lowercased, so keywords must already be lowercase:
                    // "tvs" matches "TVS", and the Devanagari keywords have no case to fold.
                    if (combined.contains(kw)) homeFeedList.add(t);
                }
            }
            homeRecommendedAdapter.notifyDataSetChanged();
        };


        // At startup only the "all" chip is highlighted, but the feed is not filtered until a chip
        // is tapped.
        for (TextView ch : allChips) stylePillChip(ch, ch == cAll, 0xFF0A1E78);

        if (cAll != null) cAll.setOnClickListener(v -> applyHomeFilter.accept(cAll, "all"));
        if (cBoys != null) cBoys.setOnClickListener(v -> applyHomeFilter.accept(cBoys, "boys"));
        if (cGirls != null) cGirls.setOnClickListener(v -> applyHomeFilter.accept(cGirls, "girls"));
        if (cAuto != null) cAuto.setOnClickListener(v -> applyHomeFilter.accept(cAuto, "tvs"));
        if (cDubai != null) cDubai.setOnClickListener(v -> applyHomeFilter.accept(cDubai, "dubai"));
        if (cElec != null) cElec.setOnClickListener(v -> applyHomeFilter.accept(cElec, "इलेक्ट्रीशियन"));
        if (cDel != null) cDel.setOnClickListener(v -> applyHomeFilter.accept(cDel, "डिलीवरी"));


        ImageView ivYtThumb = findViewById(R.id.ivYtMainThumb);
        View cardYtThumb = findViewById(R.id.cardYtThumbPlayer);
        TextView tvYtTitle = findViewById(R.id.tvAppYtTitle);
        TextView btnOpenYt = findViewById(R.id.btnOpenYtChannel);

        TextView bYt1 = findViewById(R.id.btnYtVid1);
        TextView bYt2 = findViewById(R.id.btnYtVid2);
        TextView bYt3 = findViewById(R.id.btnYtVid3);
        TextView bYt4 = findViewById(R.id.btnYtVid4);

        if (btnOpenYt != null) {
            btnOpenYt.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/@samplechannel"))));
        }

        // Single-element holder so the lambdas can share and update the selected video id
        String[] activeYtVidId = {"HPn14YGfP9c"};
        if (cardYtThumb != null) {
            // The id is read from the holder when tapped, so the link follows the most recently
            // selected video.
            cardYtThumb.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + activeYtVidId[0]))));
        }

        BiConsumer<String, String> loadYtThumb = (vidId, title) -> {
            activeYtVidId[0] = vidId;
            if (tvYtTitle != null) tvYtTitle.setText(title);
            if (ivYtThumb != null) {
                // Android forbids network calls on the main thread, so the thumbnail download runs
                // on a worker. The bitmap is posted back with runOnUiThread because views may only
                // be touched on the UI thread. Workers are never cancelled, so with several in
                // flight the image from whichever finishes last stays on screen.
                new Thread(() -> {
                    try {
                        URL u = new URL("https://i.ytimg.com/vi/" + vidId + "/hqdefault.jpg");
                        Bitmap bmp = BitmapFactory.decodeStream(u.openStream());
                        if (bmp != null) runOnUiThread(() -> ivYtThumb.setImageBitmap(bmp));
                    } catch (Exception ignored) {}
                }).start();
            }
        };
        // This must match bYt1, which is styled active below, so the thumbnail, title and
        // highlighted button agree on first display.
        loadYtThumb.accept("HPn14YGfP9c", "राजू वर्मा की कहानी - गढ़वा से दुबई नौकरी तक");

        TextView[] ytBtns = { bYt1, bYt2, bYt3, bYt4 };
        BiConsumer<TextView, String[]> selectYt = (active, info) -> {
            for (TextView b : ytBtns) stylePillChip(b, b == active, 0xFF0A1E78);
            loadYtThumb.accept(info[0], info[1]);
        };

        stylePillChip(bYt1, true, 0xFF0A1E78);
        stylePillChip(bYt2, false, 0xFF0A1E78);
        stylePillChip(bYt3, false, 0xFF0A1E78);
        stylePillChip(bYt4, false, 0xFF0A1E78);

        // In each pair, info[0] is the video id and info[1] is the title shown above the
        // thumbnail.
        if (bYt1 != null) bYt1.setOnClickListener(v -> selectYt.accept(bYt1, new String[]{"HPn14YGfP9c", "राजू वर्मा की कहानी - गढ़वा से दुबई नौकरी तक"}));
        if (bYt2 != null) bYt2.setOnClickListener(v -> selectYt.accept(bYt2, new String[]{"DVhuLqFxc4A", "गढ़वा से दुबई तक - नौकरी की सच्ची कहानी"}));
        if (bYt3 != null) bYt3.setOnClickListener(v -> selectYt.accept(bYt3, new String[]{"amXuV2epIWs", "दुबई जाना कितना मुश्किल है? (#Shorts)"}));
        if (bYt4 != null) bYt4.setOnClickListener(v -> selectYt.accept(bYt4, new String[]{"EFVKAZgKz_c", "दुबई रोज़गार अपडेट (#dubai Shorts)"}));
    }


    private void setupProfileWorkspaceAndLogout() {
        View btnOfferProf = findViewById(R.id.btnOfferLetterProfile);
        if (btnOfferProf != null) btnOfferProf.setOnClickListener(v -> showOfferLetterDialog());

        View.OnClickListener logoutAction = v -> {
            UserSession.logout(this);
            // The field is cleared before updateRoleDashboardUI runs, so the dashboard redraws for
            // the logged-out state.
            currentSession = null;
            updateRoleDashboardUI();
            Toast.makeText(this, "🚪 आप सफलतापूर्वक लॉगआउट हो गए हैं।", Toast.LENGTH_SHORT).show();
        };
        View btnHdrLogout = findViewById(R.id.btnHeaderLogout);
        if (btnHdrLogout != null) btnHdrLogout.setOnClickListener(logoutAction);
        View btnProfLogout = findViewById(R.id.btnLogoutProfile);
        if (btnProfLogout != null) btnProfLogout.setOnClickListener(logoutAction);

        View btnOpenLoginCard = findViewById(R.id.btnOpenLoginSheetFromCard);
        if (btnOpenLoginCard != null) btnOpenLoginCard.setOnClickListener(v -> showRoleLoginBottomSheet());

        View btnGoDirectReg = findViewById(R.id.btnGoToDirectRegFromLogin);
        if (btnGoDirectReg != null) btnGoDirectReg.setOnClickListener(v -> {
            switchToTab(R.id.nav_home);
            bottomNav.setSelectedItemId(R.id.nav_home);
        });

        View btnAddRef = findViewById(R.id.btnAppAddReferral);
        if (btnAddRef != null) {
            btnAddRef.setOnClickListener(v -> submitAppFriendReferral());
        }

        updateAppStageRoadmapAndCard();
        renderAppReferralLeads();

        WebView wvProfYt = findViewById(R.id.wvProfSelroLinYoutube);
        if (wvProfYt != null) {
            // The embedded iframe player needs JavaScript and DOM storage. Lifting the gesture
            // requirement lets playback start without a tap.
            wvProfYt.getSettings().setJavaScriptEnabled(true);
            wvProfYt.getSettings().setDomStorageEnabled(true);
            wvProfYt.getSettings().setMediaPlaybackRequiresUserGesture(false);
            wvProfYt.setWebChromeClient(new WebChromeClient());

            Consumer<String> loadProfYt = (vidId) -> {
                String html = "<html><body style='margin:0;padding:0;background:#0F172A;'>" +
                        "<iframe width='100%' height='100%' src='https://www.youtube.com/embed/" + vidId + "?rel=0&modestbranding=1&playsinline=1' " +
                        "frameborder='0' allowfullscreen></iframe></body></html>";
                // The https base URL gives the inline page a real origin instead of an opaque one.
                wvProfYt.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "utf-8", null);
            };
            // This matches p1, which is styled active below.
            loadProfYt.accept("HPn14YGfP9c");

            TextView p1 = findViewById(R.id.btnProfYt1);
            TextView p2 = findViewById(R.id.btnProfYt2);
            TextView p3 = findViewById(R.id.btnProfYt3);
            TextView p4 = findViewById(R.id.btnProfYt4);

            TextView[] pBtns = {p1, p2, p3, p4};
            BiConsumer<TextView, String> selProfYt = (act, vid) -> {
                for (TextView b : pBtns) stylePillChip(b, b == act, 0xFF0A1E78);
                loadProfYt.accept(vid);
            };

            stylePillChip(p1, true, 0xFF0A1E78);
            stylePillChip(p2, false, 0xFF0A1E78);
            stylePillChip(p3, false, 0xFF0A1E78);
            stylePillChip(p4, false, 0xFF0A1E78);

            if (p1 != null) p1.setOnClickListener(v -> selProfYt.accept(p1, "HPn14YGfP9c"));
            if (p2 != null) p2.setOnClickListener(v -> selProfYt.accept(p2, "DVhuLqFxc4A"));
            if (p3 != null) p3.setOnClickListener(v -> selProfYt.accept(p3, "amXuV2epIWs"));
            if (p4 != null) p4.setOnClickListener(v -> selProfYt.accept(p4, "EFVKAZgKz_c"));
        }
    }

    /**
     * Null views are ignored, so callers can pass unresolved findViewById results. Each call
     * builds a new drawable, so chips never share background state. Inactive chips get a 2 px
     * border on white, and active chips are filled with activeColor and show white text.
     */
    private void stylePillChip(TextView tv, boolean active, int activeColor) {
        if (tv == null) return;
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(60);
        if (active) {
            gd.setColor(activeColor);
            tv.setTextColor(0xFFFFFFFF);
        } else {
            gd.setColor(0xFFFFFFFF);
            gd.setStroke(2, 0xFFE2E8F0);
            tv.setTextColor(0xFF334155);
        }
        tv.setBackground(gd);
    }

}

package in.selrolin.app;
import android.content.Intent;
import android.location.LocationListener;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements LocationListener {

    private BottomNavigationView bottomNav;
    private EditText etJobsSearch;
    private String selectedPayShotUri = "";
    private TextToSpeech ttsHindi;




    /**
     * Opens the alumni directory, with district and block spinners, a text search, and paging in
     * steps of 5.
     */
    private void showAlumniDirectoryDialog() {
        final android.app.Dialog d = new android.app.Dialog(this);
        d.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.dialog_alumni_directory);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            d.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        android.view.View btnCloseAl = d.findViewById(R.id.btnCloseAlumni);
        if (btnCloseAl != null) btnCloseAl.setOnClickListener(v -> d.dismiss());

        android.view.View btnDoneAl = d.findViewById(R.id.btnDoneAlumni);
        if (btnDoneAl != null) btnDoneAl.setOnClickListener(v -> d.dismiss());

        // Group alumni by district, with per-district block counts
        List<AlumniItem> allAlumni = loadAlumniFromAssets();
        // A TreeMap keeps blocks alphabetical. That order becomes both the block spinner rows and
        // blockKeys.
        final LinkedHashMap<String, java.util.TreeMap<String, Integer>> distBlocks = new LinkedHashMap<>();
        final HashMap<String, Integer> distCount = new HashMap<>();
        for (AlumniItem a : allAlumni) {
            if (a.district != null && !a.district.isEmpty()) {
                Integer c = distCount.get(a.district);
                distCount.put(a.district, c == null ? 1 : c + 1);
                java.util.TreeMap<String, Integer> bm = distBlocks.get(a.district);
                // A district whose alumni have no block still gets an empty map, so its block
                // spinner shows "(0)" and only the "all" row.
                if (bm == null) { bm = new java.util.TreeMap<>(); distBlocks.put(a.district, bm); }
                if (a.block != null && !a.block.isEmpty()) {
                    Integer bc = bm.get(a.block);
                    bm.put(a.block, bc == null ? 1 : bc + 1);
                }
            }
        }
        // Only districts with at least 5 alumni, largest first
        final List<String> distKeys = new ArrayList<>();
        // Districts with fewer than 5 alumni get no spinner row. Their alumni can still be reached
        // through "all districts" and the search box.
        for (String k : distCount.keySet()) if (distCount.get(k) >= 5) distKeys.add(k);
        // Subtraction is safe here because counts are small positive integers. Districts with
        // equal counts keep HashMap iteration order, which is unspecified.
        java.util.Collections.sort(distKeys, (x, y) -> distCount.get(y) - distCount.get(x));
        final List<String> blockKeys = new ArrayList<>();
        final List<AlumniItem> filteredList = new ArrayList<>();
        final List<AlumniItem> displayList = new ArrayList<>();
        // This is a one-element array so the lambdas and click listeners can change the page size.
        final int[] limit = {5};
        androidx.recyclerview.widget.RecyclerView rv = d.findViewById(R.id.rvAlumniList);
        rv.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        AlumniAdapter adapter = new AlumniAdapter(this, displayList);
        rv.setAdapter(adapter);
        final android.widget.Spinner spnDist = d.findViewById(R.id.spnAlumniDistrict);
        final android.widget.Spinner spnBlk = d.findViewById(R.id.spnAlumniBlock);
        final android.widget.EditText etSearch = d.findViewById(R.id.etAlumniSearch);
        final android.widget.TextView tvCircleNum = d.findViewById(R.id.tvAlumniCircleNum);
        final android.widget.TextView tvCount = d.findViewById(R.id.tvAlumniCountApp);
        final android.widget.Button btnLoadMore = d.findViewById(R.id.btnAlumniLoadMoreApp);
        HashMap<String, String> distHiMap = new HashMap<>();
        distHiMap.put("Garhwa", "गढ़वा (Garhwa)");
        distHiMap.put("Latehar", "लातेहार (Latehar)");
        distHiMap.put("Palamu", "पलामू (Palamu)");
        distHiMap.put("Gumla", "गुमला (Gumla)");
        distHiMap.put("Simdega", "सिमडेगा (Simdega)");
        distHiMap.put("West Singhbhum", "प. सिंहभूम (W. Singhbhum)");
        distHiMap.put("East Singhbhum", "पू. सिंहभूम (Jamshedpur)");
        distHiMap.put("Dumka", "दुमका (Dumka)");
        distHiMap.put("Giridih", "गिरिडीह (Giridih)");
        distHiMap.put("Hazaribagh", "हजारीबाग (Hazaribagh)");
        distHiMap.put("Ranchi", "रांची (Ranchi)");
        distHiMap.put("Dhanbad", "धनबाद (Dhanbad)");
        distHiMap.put("Bokaro", "बोकारो (Bokaro)");
        distHiMap.put("Godda", "गोड्डा (Godda)");
        distHiMap.put("Khunti", "खूंटी (Khunti)");
        distHiMap.put("Lohardaga", "लोहरदगा (Lohardaga)");
        distHiMap.put("Pakur", "पाकुड़ (Pakur)");
        distHiMap.put("Jamtara", "जामताड़ा (Jamtara)");
        distHiMap.put("Ramgarh", "रामगढ़ (Ramgarh)");
        distHiMap.put("Chatra", "चतरा (Chatra)");
        distHiMap.put("Deoghar", "देवघर (Deoghar)");
        distHiMap.put("Sahebganj", "साहिबगंज (Sahebganj)");
        distHiMap.put("Seraikela", "सरायकेला (Seraikela)");
        List<String> districts = new ArrayList<>();
        // This total counts every loaded alumnus, including those with no district, so it can
        // exceed the sum of the district rows.
        districts.add("🌐 सभी जिले (" + allAlumni.size() + " छात्र)");
        for (String k : distKeys) {
            // Districts missing from the Hindi map fall back to their English key.
            String label = distHiMap.containsKey(k) ? distHiMap.get(k) : k;
            districts.add(label + " • " + distCount.get(k) + " छात्र");
        }
        ArrayAdapter<String> distAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, districts);
        spnDist.setAdapter(distAdapter);
        // This rebinds the load-more button on every run, so the button switches between "show
        // more" and "show 5" modes. For example, with 12 matches it shows 5 with "7 बाकी". One
        // click shows 10 with "2 बाकी". The next click reaches 15 ≥ 12, shows all 12 and switches
        // to the collapse label.
        final Runnable refreshDisplay = () -> {
            displayList.clear();
            // Math.min keeps the loop inside filteredList when the page limit exceeds the number
            // of matches.
            int take = Math.min(limit[0], filteredList.size());
            for (int i = 0; i < take; i++) displayList.add(filteredList.get(i));
            adapter.notifyDataSetChanged();
            if (tvCircleNum != null) tvCircleNum.setText(String.valueOf(filteredList.size()));
            if (tvCount != null) tvCount.setText(displayList.size() + " / " + filteredList.size() + " छात्र प्रदर्शित");
            if (btnLoadMore != null) {
                if (limit[0] >= filteredList.size()) {
                    // When everything fits, a collapse button appears only if there are more than
                    // 5 results. Otherwise the button is hidden.
                    if (filteredList.size() > 5) {
                        btnLoadMore.setVisibility(android.view.View.VISIBLE);
                        btnLoadMore.setText("⬆️ कम दिखाएं (Show 5 Candidates)");
                        btnLoadMore.setOnClickListener(v -> {
                            limit[0] = 5;
                            displayList.clear();
                            int t = Math.min(5, filteredList.size());
                            for (int i = 0; i < t; i++) displayList.add(filteredList.get(i));
                            adapter.notifyDataSetChanged();
                            if (tvCount != null) tvCount.setText(displayList.size() + " / " + filteredList.size() + " छात्र प्रदर्शित");
                            btnLoadMore.setText("⬇️ और छात्र देखें (" + (filteredList.size() - 5) + " बाकी) ➔");
                        });
                    } else {
                        btnLoadMore.setVisibility(android.view.View.GONE);
                    }
                } else {
                    btnLoadMore.setVisibility(android.view.View.VISIBLE);
                    int remaining = filteredList.size() - limit[0];
                    btnLoadMore.setText("⬇️ और छात्र देखें (" + remaining + " बाकी) ➔");
                    btnLoadMore.setOnClickListener(v -> {
                        limit[0] += 5;
                        displayList.clear();
                        int t = Math.min(limit[0], filteredList.size());
                        for (int i = 0; i < t; i++) displayList.add(filteredList.get(i));
                        adapter.notifyDataSetChanged();
                        if (tvCount != null) tvCount.setText(displayList.size() + " / " + filteredList.size() + " छात्र प्रदर्शित");
                        if (limit[0] >= filteredList.size()) {
                            btnLoadMore.setText("⬆️ कम दिखाएं (Show 5 Candidates)");
                        } else {
                            btnLoadMore.setText("⬇️ और छात्र देखें (" + (filteredList.size() - limit[0]) + " बाकी) ➔");
                        }
                    });
                }
            }
        };
        final Runnable filterAction = () -> {
            int dPos = spnDist.getSelectedItemPosition();
            int bPos = spnBlk.getSelectedItemPosition();
            String selDist = (dPos <= 0) ? "" : distKeys.get(dPos - 1);
            // The block spinner's position can outlive a rebuilt blockKeys list. The bounds check
            // treats any out-of-range position as "all blocks" instead of throwing.
            String selBlk = (bPos <= 0 || bPos - 1 >= blockKeys.size()) ? "" : blockKeys.get(bPos - 1);
            String q = etSearch.getText().toString().trim().toLowerCase();
            filteredList.clear();
            for (AlumniItem item : allAlumni) {
                boolean distMatch = selDist.isEmpty() || selDist.equals(item.district);
                boolean blkMatch = selBlk.isEmpty() || selBlk.equals(item.block);
                // Search text and the joined fields are lowercased with the same default locale,
                // so matching is a case-insensitive substring test over all five fields.
                boolean qMatch = q.isEmpty() || (item.name + " " + item.father + " " + item.village + " " + item.block + " " + item.trade).toLowerCase().contains(q);
                if (distMatch && blkMatch && qMatch) filteredList.add(item);
            }
            // Any change to district, block or search text returns to the first page of 5.
            limit[0] = 5;
            refreshDisplay.run();
        };
        spnDist.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> p, android.view.View v, int pos, long id) {
                List<String> blocks = new ArrayList<>();
                blockKeys.clear();
                if (pos <= 0) blocks.add("सभी ब्लॉक");
                else {
                    java.util.TreeMap<String, Integer> bm = distBlocks.get(distKeys.get(pos - 1));
                    blocks.add("सभी ब्लॉक (" + (bm == null ? 0 : bm.size()) + ")");
                    if (bm != null) for (java.util.Map.Entry<String, Integer> en : bm.entrySet()) {
                        blockKeys.add(en.getKey());
                        blocks.add(en.getKey() + " (" + en.getValue() + ")");
                    }
                }
                ArrayAdapter<String> blkAdapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_dropdown_item, blocks);
                spnBlk.setAdapter(blkAdapter);
                // The block adapter is replaced before filtering, so filterAction sees the new
                // blockKeys and a reset block position.
                filterAction.run();
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
        });
        spnBlk.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(android.widget.AdapterView<?> p, android.view.View v, int pos, long id) { filterAction.run(); }
            @Override public void onNothingSelected(android.widget.AdapterView<?> p) {}
        });
        etSearch.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Every keystroke rescans all alumni.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { filterAction.run(); }
            @Override public void afterTextChanged(android.text.Editable s) {}
        });
        // The first fill of the list and of the block spinner comes from the district spinner
        // reporting its initial selection. Until then the list is empty.
        d.show();
    }

    /**
     * Reads a job's details aloud in Hindi. The toast always shows, but speech happens only when
     * ttsHindi exists.
     */
    private void speakTradeInHindi(TradeItem trade) {
        String speech = "यह नौकरी " + trade.title + " के पद पर " + trade.company + " में है। " +
                "मासिक वेतन " + trade.salary + " है। " +
                "कार्यस्थल " + trade.location + " है। " +
                "योग्यता " + trade.qualification + " आवश्यक है। " +
                "सुविधाएं: " + trade.perks;
        Toast.makeText(this, "🔊 हिंदी ऑडियो गाइड चालू: " + trade.title, Toast.LENGTH_SHORT).show();
        if (ttsHindi != null) {
            // QUEUE_FLUSH cuts off any speech in progress, so tapping another trade replaces the
            // current one.
            ttsHindi.speak(speech, TextToSpeech.QUEUE_FLUSH, null, "trade_tts");
        }
    }

    /**
     * Starts Hindi speech recognition. If the recognizer intent cannot start, it offers a fixed
     * keyword list instead.
     */
    private void startHindiVoiceSearch() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "hi-IN"); // Speak in Hindi
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "🎤 बोलकर नौकरी खोजें (जैसे: TVS, दुबई, वेल्डर, इलेक्ट्रीशियन)");
            // Request code 202 must match the voice branch in onActivityResult.
            startActivityForResult(intent, 202);
        } catch (Exception e) {
            // Fallback quick keyword dialog if speech recognition cannot be started
            String[] quickKeywords = {"TVS", "दुबई", "L&T", "इलेक्ट्रीशियन", "वेल्डर", "डिलीवरी", "CNC"};
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle("🎤 त्वरित वॉइस/स्मार्ट जॉब खोज")
                    .setItems(quickKeywords, (d, which) -> {
                        String kw = quickKeywords[which];
                        switchToTab(R.id.nav_jobs);
                        bottomNav.setSelectedItemId(R.id.nav_jobs);
                        if (etJobsSearch != null) etJobsSearch.setText(kw);
                        // Locale.ROOT lowercasing keeps the keyword independent of the device
                        // locale, matching the voice result path.
                        filterJobs(kw.toLowerCase(Locale.ROOT));
                    })
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Payment screenshot picked (request code 303)
        if (requestCode == 303 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            android.net.Uri imgUri = data.getData();
            if (imgUri != null) {
                // The URI is kept as a string and stays in place until another pick replaces it.
                selectedPayShotUri = imgUri.toString();
                Button btnPick = findViewById(R.id.btnPickPaymentScreenshot);
                if (btnPick != null) {
                    btnPick.setText("✓ स्क्रीनशॉट चयनित (₹500 Payment)");
                }
                Toast.makeText(this, "✓ पेमेंट स्क्रीनशॉट जुड़ गया! अब नीचे सबमिट बटन दबाएं।", Toast.LENGTH_SHORT).show();
            }
            // This return keeps a screenshot result from reaching the voice search branch.
            return;
        }

        // Handle voice search code 202
        if (requestCode == 202 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty()) {
                // Only the recognizer's first candidate is used for the search.
                String spoken = matches.get(0);
                switchToTab(R.id.nav_jobs);
                bottomNav.setSelectedItemId(R.id.nav_jobs);
                if (etJobsSearch != null) etJobsSearch.setText(spoken);
                filterJobs(spoken.toLowerCase(Locale.ROOT));
                Toast.makeText(this, "🎤 खोजा गया: " + spoken, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

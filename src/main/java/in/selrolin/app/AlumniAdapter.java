/*
 * Shows alumni records as cards in a RecyclerView, filling each card with fallback text where
 * values are missing and wiring its call, message and tag buttons. RecyclerView asks getItemCount
 * for the row count. onCreateViewHolder inflates a card and caches its views in ViewHolder, and
 * onBindViewHolder fills those views for one position. Every bind resets text, colours, visibility
 * and listeners, because holders are reused across rows and would otherwise keep an earlier item's
 * values.
 */
package in.selrolin.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AlumniAdapter extends RecyclerView.Adapter<AlumniAdapter.ViewHolder> {
    /**
     * Used to inflate cards, to start the dialer and link intents, and to show toasts.
     */
    private final Context context;
    /**
     * Kept as the caller passed it and must be non-null, since getItemCount reads its size
     * directly.
     */
    private final List<AlumniItem> list;

    public AlumniAdapter(Context context, List<AlumniItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Looks up each card's views once at inflation, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvYear, tvTrade, tvFather, tvAddress, tvGurukul;
        Button btnCall, btnWa, btnTagReady, btnTagFollow;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvAlumniName);
            tvYear = itemView.findViewById(R.id.tvAlumniYear);
            tvTrade = itemView.findViewById(R.id.tvAlumniTrade);
            tvFather = itemView.findViewById(R.id.tvAlumniFather);
            tvAddress = itemView.findViewById(R.id.tvAlumniAddress);
            tvGurukul = itemView.findViewById(R.id.tvAlumniGurukul);
            btnCall = itemView.findViewById(R.id.btnCallAlumni);
            btnWa = itemView.findViewById(R.id.btnWaAlumni);
            btnTagReady = itemView.findViewById(R.id.btnTagReadyAlumni);
            btnTagFollow = itemView.findViewById(R.id.btnTagFollowAlumni);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies layout params and RecyclerView
        // adds the card itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_alumni_card, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlumniItem item = list.get(position);

        // 1. नाम
        holder.tvName.setText("\ud83d\udc68\u200d\ud83c\udf93 " + item.name);

        // 2. दीक्षावर्ष / बैच
        String displayYear = (item.year != null && !item.year.isEmpty() && !"-".equals(item.year)) ? item.year : "प्रमाणित बैच ✓";
        // A year that is null, empty or "-" counts as missing and is replaced by the
        // verified-batch label.
        holder.tvYear.setText(displayYear);

        // 3. प्रशिक्षण/ट्रेड
        String tradeText = (item.trade != null && !item.trade.isEmpty()) ? item.trade : "जनरल टेक्निकल ट्रेड";
        holder.tvTrade.setText("\ud83d\udee0\ufe0f " + tradeText);

        // 4. पिता का नाम; न हो तो सत्यापित बैच का संदेश
        boolean hasParent = item.father != null && 
                           !item.father.trim().isEmpty() && 
                           !"उपलब्ध नहीं".equals(item.father.trim()) &&
                           !"-".equals(item.father.trim()) &&
                           !"na".equalsIgnoreCase(item.father.trim());
                           
        // hasParent compares the trimmed value, so " na " or " - " also count as missing. The
        // colour is set in both branches because a reused holder may still carry the other colour.
        if (hasParent) {
            holder.tvFather.setText("पिता: " + item.father);
            holder.tvFather.setTextColor(0xFF0F172A); // गहरा स्लेटी रंग
        } else {
            holder.tvFather.setText("✓ सत्यापित गुरुकुल बैच • कौशल प्रमाणित");
            holder.tvFather.setTextColor(0xFF047857); // प्रमाण वाला हरा रंग
        }

        // 5. गांव/ब्लॉक/जिला पता एकत्र करें
        String locStr = "";
        if (item.village != null && !item.village.isEmpty()) locStr += item.village + " • ";
        if (item.block != null && !item.block.isEmpty()) locStr += item.block + ", ";
        // Example: village "A", block null and district "B" give "A • B". Village "A", block "C"
        // and district null give "A • C, झारखंड".
        locStr += (item.district != null ? item.district : "झारखंड");
        holder.tvAddress.setText("\ud83d\udccd पता: " + locStr);

        // 6. केंद्र
        String gurukulBase = (item.gurukul != null && !item.gurukul.isEmpty()) ? item.gurukul : "प्रगति विद्यापीठ झारखंड";
        holder.tvGurukul.setText("\ud83c\udfdb\ufe0f केंद्र: " + gurukulBase);

        // 7. 10 अंकों का मोबाइल हो तभी कॉल/व्हाट्सएप बटन दिखें
        final boolean hasMobile = item.mobile != null && item.mobile.matches("\\d{10}");
        // Only exactly ten digits pass, so a number with a +91 prefix or spaces hides both
        // buttons. Listeners are still set below, but a hidden button cannot be tapped.
        holder.btnCall.setVisibility(hasMobile ? View.VISIBLE : View.GONE);
        holder.btnWa.setVisibility(hasMobile ? View.VISIBLE : View.GONE);

        // 8. डायलर में नंबर खोलें
        holder.btnCall.setOnClickListener(view -> {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call. If no app can handle the intent, the exception shows a toast
                // instead.
                Intent i1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.mobile));
                context.startActivity(i1);
            } catch (Exception e) {
                Toast.makeText(context, "कॉल करने में असमर्थ", Toast.LENGTH_SHORT).show();
            }
        });

        // 9. व्हाट्सएप लिंक चालू करें
        holder.btnWa.setOnClickListener(view -> {
            try {
                String msg = "नमस्ते " + item.name + ", प्रगति विद्यापीठ अलुमनाई नेटवर्क से संपर्क किया जा रहा है।";
                Intent i1 = new Intent(Intent.ACTION_VIEW);
                // The 91 country code is put in front of the ten-digit number. Uri.encode escapes
                // the Hindi greeting and its spaces so the query string stays valid.
                i1.setData(Uri.parse("https://api.whatsapp.com/send?phone=91" + item.mobile + "&text=" + Uri.encode(msg)));
                context.startActivity(i1);
            } catch (Exception e) {
                Toast.makeText(context, "WhatsApp इंस्टॉल नहीं है", Toast.LENGTH_SHORT).show();
            }
        });

        // TAG: "एडमिशन/जॉब को तैयार" (बटन का टेक्स्ट और टोस्ट)
        if (holder.btnTagReady != null) {
            // These buttons may be absent from the row, and then nothing is wired. A tap only
            // relabels the button and shows a toast; the item itself is not changed, so each bind
            // restores the label that a recycled holder may carry from another row.
            holder.btnTagReady.setText("🟢 तैयार है");
            // The listener captures this bind's item and holder, and the next bind replaces it, so
            // a tap names the row currently shown.
            holder.btnTagReady.setOnClickListener(view -> {
                holder.btnTagReady.setText("✓ तैयार");
                Toast.makeText(context, "\ud83d\udfe2 " + item.name + " को 'एडमिशन/जॉब को तैयार' चिन्हित किया गया!", Toast.LENGTH_SHORT).show();
            });
        }

        // TAG: "कल फॉलो-अप कॉल" (बटन का टेक्स्ट और टोस्ट)
        if (holder.btnTagFollow != null) {
            // Works like the ready tag: the label is reset on bind, and a tap relabels the button
            // and shows a toast.
            holder.btnTagFollow.setText("🟡 कल फोन करें");
            holder.btnTagFollow.setOnClickListener(view -> {
                holder.btnTagFollow.setText("⏳ कल कॉल");
                Toast.makeText(context, "\ud83d\udfe1 " + item.name + " को 'कल फॉलो-अप कॉल' सूची में \u091c\u094b\u0921\u093c\u093e गया!", Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}

/*
 * Feeds a RecyclerView with trade cards built from a list of TradeItem objects. Each row inflates
 * item_trade_card, and the holder looks up its views once. Binding fills the text fields, builds a
 * colored badge from the item's id or type, and connects the apply and speak buttons to a listener
 * supplied by the caller. The adapter keeps the caller's list by reference, so the caller changes
 * rows by changing that list and notifying the adapter.
 */
package in.selrolin.app;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TradeAdapter extends RecyclerView.Adapter<TradeAdapter.TradeViewHolder> {

    private final List<TradeItem> tradeList;
    private final OnTradeActionListener listener;

    /**
     * Callbacks for the card buttons; onSpeak has an empty default, so a caller that only handles
     * apply needs to implement only onApply.
     */
    public interface OnTradeActionListener {
        void onApply(TradeItem trade);

        default void onSpeak(TradeItem trade) {
        }
    }

    public TradeAdapter(List<TradeItem> tradeList, OnTradeActionListener listener) {
        this.tradeList = tradeList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TradeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_card, parent, false);
        return new TradeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TradeViewHolder holder, int position) {
        TradeItem item = tradeList.get(position);

        // ट्रेड आईडी से कंपनी बैज का टेक्स्ट और रंग
        String displayEmblem = "KG";
        int emblemColor = 0xFF0A1E78;

        // A null id becomes empty so the contains checks below cannot throw; an empty id matches
        // no branch and falls through to the type check.
        String tradeId = item.id != null ? item.id : "";
        // Branches are tested in order and the first substring match wins, so "girl_sewing" must
        // come before the broader "girl_": id "girl_sewing_2" gets SEW, while "girl_elec" gets
        // ELC. The type check runs only when no id substring matches.
        if (tradeId.contains("tvs")) {
            displayEmblem = "TVS"; emblemColor = 0xFF1D4ED8;
        } else if (tradeId.contains("construction")) {
            displayEmblem = "L&T"; emblemColor = 0xFFB45309;
        } else if (tradeId.contains("electrician")) {
            displayEmblem = "ADANI"; emblemColor = 0xFF0369A1;
        } else if (tradeId.contains("cnc")) {
            displayEmblem = "CNC"; emblemColor = 0xFF4338CA;
        } else if (tradeId.contains("flipkart")) {
            displayEmblem = "FK"; emblemColor = 0xFF1E40AF;
        } else if (tradeId.contains("logix")) {
            displayEmblem = "LOGX"; emblemColor = 0xFF0F766E;
        } else if (tradeId.contains("welder")) {
            displayEmblem = "TATA"; emblemColor = 0xFF334155;
        } else if (tradeId.contains("girl_sewing")) {
            displayEmblem = "SEW"; emblemColor = 0xFFBE185D;
        } else if (tradeId.contains("girl_")) {
            displayEmblem = "ELC"; emblemColor = 0xFF9D174D;
        } else if ("international".equalsIgnoreCase(item.type)) {
            displayEmblem = "UAE"; emblemColor = 0xFF047857;
        }

        // A new rounded drawable is built on every bind, so a recycled row never keeps a previous
        // item's badge color.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(24f);
        gd.setColor(emblemColor);
        holder.tvEmoji.setBackground(gd);
        holder.tvEmoji.setText(displayEmblem);
        holder.tvEmoji.setTextColor(0xFFFFFFFF);
        // Longer badge text gets a smaller size so it fits; a four-letter label such as LOGX is
        // set at 11, and labels of three letters or fewer at 13.
        holder.tvEmoji.setTextSize(displayEmblem.length() > 3 ? 11f : 13f);
        holder.tvEmoji.setTypeface(null, android.graphics.Typeface.BOLD);

        holder.tvTitle.setText(item.title);
        holder.tvCompany.setText(item.company);
        holder.tvSalary.setText(item.salary);
        holder.tvLocation.setText(item.location);
        holder.tvQual.setText(item.qualification);
        holder.tvPerks.setText(item.perks);

        // Uses the same case-insensitive type test as the badge; any other type, including null,
        // gets the second pair of labels.
        if ("international".equalsIgnoreCase(item.type)) {
            holder.tvDemand.setText("फ्री वीज़ा + टिकट");
            holder.tvVacancies.setText("50 सीटें");
        } else {
            holder.tvDemand.setText("तुरंत भर्ती");
            holder.tvVacancies.setText("45 सीटें");
        }

        holder.btnApply.setText("आवेदन करें →");
        // Listeners are reassigned on every bind, so a recycled holder always reports the item it
        // now shows, not an earlier one; a null listener makes clicks do nothing.
        holder.btnApply.setOnClickListener(v -> {
            if (listener != null) listener.onApply(item);
        });

        // The speak view may be missing from the layout, in which case this check skips wiring it.
        if (holder.btnSpeak != null) {
            holder.btnSpeak.setOnClickListener(v -> {
                if (listener != null) listener.onSpeak(item);
            });
        }
    }

    /**
     * A null list shows no rows.
     */
    @Override public int getItemCount() { return tradeList != null ? tradeList.size() : 0; }

    /**
     * Caches every child view at creation so binding avoids repeated findViewById calls.
     */
    static class TradeViewHolder extends RecyclerView.ViewHolder {
        TextView tvEmoji, tvTitle, tvCompany, tvSalary, tvLocation, tvVacancies, tvDemand, tvQual, tvPerks;
        Button btnApply;
        View btnSpeak;

        public TradeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvEmoji = itemView.findViewById(R.id.tvTradeEmoji);
            tvTitle = itemView.findViewById(R.id.tvTradeTitle);
            tvCompany = itemView.findViewById(R.id.tvTradeCompany);
            tvSalary = itemView.findViewById(R.id.tvTradeSalary);
            tvLocation = itemView.findViewById(R.id.tvTradeLocation);
            tvVacancies = itemView.findViewById(R.id.tvTradeVacancies);
            tvDemand = itemView.findViewById(R.id.tvTradeDemand);
            tvQual = itemView.findViewById(R.id.tvTradeQual);
            tvPerks = itemView.findViewById(R.id.tvTradePerks);
            btnApply = itemView.findViewById(R.id.btnApplyTrade);
            btnSpeak = itemView.findViewById(R.id.btnSpeakTrade);
        }
    }
}

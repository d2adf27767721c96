/*
 * Lists attendance punches in a RecyclerView, one row per record, showing date, time, GPS position
 * and status, and styles each row by punch type. onBindViewHolder reads the record at the given
 * position and writes every view, so reused rows never keep old values.
 */
package in.selrolin.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {
    
    /**
     * May be null, in which case getItemCount reports zero rows and no bind happens.
     */
    private final List<AttendanceRecord> records;
    
    public AttendanceAdapter(List<AttendanceRecord> records) {
        this.records = records;
    }

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_attendance, parent, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceViewHolder holder, int position) {
        AttendanceRecord record = records.get(position);
        
        holder.tvDate.setText(record.date);
        holder.tvTime.setText(record.time);
        // Example: latitude 23.34412, longitude 85.30956 and accuracy 12.6 give "GPS: 23.3441,
        // 85.3096 (±13m)". The default locale may use a comma as the decimal separator.
        holder.tvCoords.setText(String.format(Locale.getDefault(), "GPS: %.4f, %.4f (±%.0fm)", 
                record.latitude, record.longitude, record.accuracy));
        // Both branches below set the icon, background and text colour, so a recycled row is fully
        // restyled.
        holder.tvStatus.setText(record.status);
        
        // Dynamic type styling
        if ("PUNCH_OUT".equalsIgnoreCase(record.type)) {
            // Reached only when type equals PUNCH_OUT, ignoring case. A null or any other type
            // takes the green branch.
            holder.tvIcon.setText("\ud83d\udeaa");
            holder.tvStatus.setBackgroundColor(0xFFFEF3C7); // Soft amber box
            holder.tvStatus.setTextColor(0xFFB45309);       // Dark amber
        } else {
            holder.tvIcon.setText("\ud83d\udccd");
            holder.tvStatus.setBackgroundColor(0xFFDCFCE7); // Soft mint green box
            holder.tvStatus.setTextColor(0xFF15803D);       // Dark green
        }
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    static class AttendanceViewHolder extends RecyclerView.ViewHolder {
        TextView tvIcon, tvDate, tvTime, tvCoords, tvStatus;

        public AttendanceViewHolder(@NonNull View itemView) {
            super(itemView);
            tvIcon = itemView.findViewById(R.id.tvAttIcon);
            tvDate = itemView.findViewById(R.id.tvAttDate);
            tvCoords = itemView.findViewById(R.id.tvAttCoords);
            tvStatus = itemView.findViewById(R.id.tvAttStatus);
            tvTime = itemView.findViewById(R.id.tvAttTime);
        }
    }
}

/*
 * Shows recorded events in a RecyclerView, one row per record with its event text and its time as
 * hours, minutes and seconds. setRecords replaces the list reference and redraws every row.
 */
package debugpanel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilaren.googleanalysis.debug.bean.EventRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.dranonix.art.generator.cn.R;

public class EventRecordAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<EventRecordAdapter.EventRecordViewHolder> {
    private List<EventRecord> records;
    /**
     * One formatter is shared by all rows and uses the default locale and time zone. The Date
     * constructor reads recordTime as milliseconds since the epoch.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss ");

    @Override
    public void onBindViewHolder(@NonNull EventRecordViewHolder holder, int position) {
        holder.bind(position, records.get(position));
    }

    @NonNull
    @Override
    public EventRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_record, parent, false);
        return new EventRecordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Before setRecords gets a list, or after it gets null, the adapter shows no rows.
        return records != null ? records.size() : 0;
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear only after another notify
     * call.
     */
    public void setRecords(List<EventRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    class EventRecordViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private TextView eventText;
        private TextView timeText;

        public EventRecordViewHolder(View itemView) {
            super(itemView);

            eventText = itemView.findViewById(R.id.eventText);
            timeText = itemView.findViewById(R.id.timeText);
        }

        public void bind(int position, EventRecord record) {
            eventText.setText(record.event);
            timeText.setText(timeFormat.format(new Date(record.recordTime)));
        }
    }
}

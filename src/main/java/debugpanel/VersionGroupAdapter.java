/*
 * Shows version groups. Each row has a version label, an active swatch and a nested list of that
 * version's events, driven by its own VersionEventAdapter. Tapping the label or the swatch calls
 * activeEvents with the inverse of the group's active flag, redraws the group row and all its
 * event rows, and reports the group to the listener. Taps on single events are forwarded together
 * with their parent group.
 */
package debugpanel;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.List;

import com.dranonix.art.generator.cn.R;

public class VersionGroupAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<VersionGroupAdapter.VersionGroupViewHolder> {

    private List<VersionRecord> records;

    @Override
    public void onBindViewHolder(@NonNull VersionGroupViewHolder holder, int position) {
        holder.bind(position, records.get(position));
    }

    @NonNull
    @Override
    public VersionGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_group, parent, false);

        return new VersionGroupViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    public void setListener(VersionGroupListener listener) {
        this.listener = listener;
    }

    public void setRecords(List<VersionRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }


    class VersionGroupViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private TextView versionText;
        private View colorView;
        private RecyclerView eventList;
        private VersionEventAdapter eventAdapter;

        public VersionGroupViewHolder(View itemView) {
            super(itemView);

            versionText = itemView.findViewById(R.id.versionText);
            colorView = itemView.findViewById(R.id.colorView);

            eventList = itemView.findViewById(R.id.eventList);
            // Created once per holder and reused: each bind swaps in the new record's event list
            // instead of building a new adapter.
            eventAdapter = new VersionEventAdapter();
            eventList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false));
            ((DefaultItemAnimator) eventList.getItemAnimator()).setSupportsChangeAnimations(false);
            eventList.setAdapter(eventAdapter);
        }

        public void bind(final int position, final VersionRecord versionRecord) {
            // Example: version "2.1" shows as "v2.1", while the literal "old_version" is shown
            // without the prefix.
            String ver = "old_version".equals(versionRecord.version) ? versionRecord.version : "v" + versionRecord.version;
            versionText.setText(ver);
            colorView.setBackgroundColor(Color.parseColor(versionRecord.active ? "#06B106" : "#838282"));

            eventAdapter.setEvents(versionRecord.eventList);

            // Label taps run the swatch's click listener, so both areas share one toggle path.
            versionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    colorView.callOnClick();
                }
            });
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works on the shared VersionRecord bean, passing activeEvents the opposite of
                    // its current active flag.
                    VersionRecord record = versionRecord;
                    record.activeEvents(!record.active);
                    notifyItemChanged(position);

                    // The nested rows are refreshed in full because they draw from this record's
                    // event beans.
                    eventAdapter.notifyDataSetChanged();

                    if (listener != null) {
                        listener.onRecordClick(record);
                    }
                }
            });

            // Set again on each bind, so an event tap is reported with the record this recycled
            // row currently holds.
            eventAdapter.setListener(new VersionEventAdapter.EventClickListener() {
                @Override
                public void onEventClick(VersionEvent event) {
                    if (listener != null) {
                        listener.onEventClick(versionRecord, event);
                    }
                }
            });
        }
    }


    public interface VersionGroupListener {
        void onRecordClick(VersionRecord record);

        void onEventClick(VersionRecord record, VersionEvent event);
    }

    private VersionGroupListener listener;
}

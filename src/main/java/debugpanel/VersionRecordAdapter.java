/*
 * Lists version records, each with a checkbox, and remembers which are checked in a set owned by
 * the adapter, so ticks survive row recycling. Tapping anywhere on a row clicks its checkbox. Each
 * change updates the set and tells an optional listener which record changed and to what. The
 * final row shows an extra marker.
 */
package debugpanel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.dranonix.art.generator.cn.R;

public class VersionRecordAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<VersionRecordAdapter.VersionRecordViewHolder> {
    private List<VersionRecord> records;
    /**
     * Membership depends on VersionRecord's equals and hashCode. setRecords does not clear the
     * set, so a record in a new list shows as checked if an equal record was ticked before.
     */
    private final Set<VersionRecord> checkedRecords = new HashSet<>();

    /**
     * True only for the final index. It is false for a null list and never true for an empty one.
     */
    public boolean isLast(int position) {
        if (null != records && records.size() - 1 == position) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull VersionRecordViewHolder holder, int position) {
        holder.bind(position, records.get(position));
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    @NonNull
    @Override
    public VersionRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_record, parent, false);
        return new VersionRecordViewHolder(view);
    }

    public void setRecords(List<VersionRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    class VersionRecordViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        private TextView versionText;
        private CheckBox checkBox;
        private View indicator;

        public VersionRecordViewHolder(View itemView) {
            super(itemView);

            versionText = itemView.findViewById(R.id.versionText);
            checkBox = itemView.findViewById(R.id.checkBox);
            indicator = itemView.findViewById(R.id.lastIndicator);
        }

        public void bind(final int position, final VersionRecord record) {
            String ver = "old_version".equals(record.version) ? record.version : "v" + record.version;
            versionText.setText(ver);

            indicator.setVisibility(isLast(position) ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick toggles the checkbox and so fires the change listener installed
                    // below.
                    checkBox.performClick();
                }
            });
            // The listener is detached first because setChecked would otherwise call the previous
            // binding's listener. That would add or remove the wrong record and report a change
            // the user never made.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checkedRecords.contains(record));
            // Installed after the state is restored, so only user toggles reach the set and the
            // listener.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkedRecords.add(record);
                    } else {
                        checkedRecords.remove(record);
                    }
                    if (listener != null) {
                        listener.onChecked(record, isChecked);
                    }
                }
            });
        }
    }


    private VersionCheckListener listener;

    public void setListener(VersionCheckListener listener) {
        this.listener = listener;
    }

    public interface VersionCheckListener {
        void onChecked(VersionRecord record, boolean checked);
    }
}

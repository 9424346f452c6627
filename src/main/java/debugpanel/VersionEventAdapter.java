/*
 * Renders version events as rows with a label, a colour swatch for the active state and a marker
 * on the final row. Tapping a row flips that event's active flag on the bean itself, redraws the
 * row and passes the event to an optional listener.
 */
package debugpanel;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prilaren.googleanalysis.debug.bean.VersionEvent;

import java.util.List;

import com.dranonix.art.generator.cn.R;

public class VersionEventAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<VersionEventAdapter.EventViewHolder> {

    private List<VersionEvent> events;

    /**
     * True only for the final index. It is false for a null list and never true for an empty one,
     * since size minus one is -1.
     */
    public boolean isLast(int position) {
        if (null != events && events.size() - 1 == position) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        holder.bind(position, events.get(position));
    }

    @Override
    public int getItemCount() {
        return events != null ? events.size() : 0;
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_event, parent, false);
        return new EventViewHolder(view);
    }

    class EventViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private TextView eventText;
        private View colorView;
        private View indicator;

        public EventViewHolder(View itemView) {
            super(itemView);

            eventText = itemView.findViewById(R.id.eventText);
            colorView = itemView.findViewById(R.id.colorView);
            indicator = itemView.findViewById(R.id.lastIndicator);
        }

        public void bind(final int position, final VersionEvent event) {
            eventText.setText(event.event);
            // Green when active, grey otherwise.
            colorView.setBackgroundColor(Color.parseColor(event.active ? "#06B106" : "#838282"));

            indicator.setVisibility(isLast(position) ? View.VISIBLE : View.GONE);

            // The click listener is replaced on every bind, so a recycled row always toggles the
            // event it currently shows. position is the index at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the listener runs, so onEventClick sees the new
                    // state.
                    event.active = !event.active;
                    notifyItemChanged(position);
                    if (listener != null) {
                        listener.onEventClick(event);
                    }
                }
            });
        }
    }

    private EventClickListener listener;

    public void setListener(EventClickListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the caller's list, and row taps change its VersionEvent objects in place.
     */
    public void setEvents(List<VersionEvent> events) {
        this.events = events;
        notifyDataSetChanged();
    }

    public interface EventClickListener {
        void onEventClick(VersionEvent event);
    }
}

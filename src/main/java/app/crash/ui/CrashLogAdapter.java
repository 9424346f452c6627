/*
 * Shows crash records in a RecyclerView, one row per CrashLog with its last crash time, crash
 * count, a resolved checkbox, a type label and stack text. setCrashLogs replaces the whole list
 * and redraws every row, and CrashViewHolder.bind fills each row. Taps on the time, the type or
 * the row area, and taps on the checkbox, go to the single OnCrashItemListener set through
 * setListener, if one is set. A checkbox tap flips the record's resolved flag in place before the
 * callback runs.
 */
package app.crash.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.crash.bean.AnrLog;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crash.bean.ExceptionLog;

import com.dranonix.art.generator.cn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CrashLogAdapter extends RecyclerView.Adapter<CrashLogAdapter.CrashViewHolder> {

    /**
     * Held by reference, not copied. It is null until setCrashLogs is called, and getItemCount
     * treats null as an empty list.
     */
    private List<CrashLog> crashLogs;
    private OnCrashItemListener listener;
    /**
     * Month-day and 24-hour time with no year, in the default locale and time zone. For example, a
     * last crash on 5 March at 14:07 shows as "03-05 14:07".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    @Override
    public CrashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crash_log, parent, false);
        return new CrashViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CrashViewHolder holder, int position) {
        // The RecyclerView only asks for positions below getItemCount, so crashLogs is non-null
        // whenever this runs.
        CrashLog log = crashLogs.get(position);
        holder.bind(position, log);
    }

    @Override
    public int getItemCount() {
        return crashLogs != null ? crashLogs.size() : 0;
    }

    public void setCrashLogs(List<CrashLog> logs) {
        this.crashLogs = logs;
        // Full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged();
    }

    public void setListener(OnCrashItemListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks are fired from click listeners set in bind. onResolvedChanged receives the
     * record after its resolved flag has already been flipped.
     */
    public interface OnCrashItemListener {
        void onItemClick(int position, CrashLog log);
        void onResolvedChanged(int position, CrashLog log);
    }

    class CrashViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView;
        private TextView countView;
        private CheckBox resolvedBox;
        private TextView typeView;
        private TextView stackView;
        private LinearLayout rowLayout;

        public CrashViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tvTime);
            countView = itemView.findViewById(R.id.tvCount);
            resolvedBox = itemView.findViewById(R.id.cbResolved);
            typeView = itemView.findViewById(R.id.tvType);
            stackView = itemView.findViewById(R.id.tvStack);
            rowLayout = itemView.findViewById(R.id.llContent);
        }

        /**
         * Both listeners below capture position as it was at bind time, and they report that
         * index, not a later one.
         */
        public void bind(int position, CrashLog crashLog) {
            // 显示时间
            timeView.setText(dateFormat.format(new Date(crashLog.lastCrashTime)));

            // 显示次数
            countView.setText(crashLog.crashCount + "");

            // 显示解决状态
            resolvedBox.setChecked(crashLog.resolved);

            String type = "";
            String stack = "";
            // Type 0 shows the exception class and its stack. Any other type value is handled as
            // an ANR and shows the activity and its stack. A null exception or anr object leaves
            // both texts empty.
            if (crashLog.type == 0) {
                type = crashLog.exception != null ? crashLog.exception.exceptionClass : "";
                stack = crashLog.exception != null ? crashLog.exception.getStackTraceContent() : "";
            } else {
                type = crashLog.anr != null ? crashLog.anr.activity : "";
                stack = crashLog.anr != null ? crashLog.anr.getStackTraceContent() : "";
            }
            typeView.setText(type);
            stackView.setText(stack);

            // 设置删除线样式
            typeView.setPaintFlags(crashLog.resolved ? android.graphics.Paint.STRIKE_THRU_TEXT_FLAG : 0);
            stackView.setPaintFlags(!crashLog.resolved ? 0 : android.graphics.Paint.STRIKE_THRU_TEXT_FLAG);

            // 设置点击事件
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, crashLog);
                    }
                }
            };

            // One listener is shared by the three views so a tap anywhere on the row's text opens
            // the item. The checkbox gets its own listener below.
            timeView.setOnClickListener(onClickListener);
            typeView.setOnClickListener(onClickListener);
            rowLayout.setOnClickListener(onClickListener);

            // 设置复选框点击
            resolvedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is changed in place before the listener is told, so the adapter's
                    // list already holds the new state. The CheckBox toggles its own checked state
                    // on click, so the row is not rebound here.
                    crashLog.resolved = !crashLog.resolved;
                    if (listener != null) {
                        listener.onResolvedChanged(position, crashLog);
                    }
                }
            });
        }
    }
}

package report;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the outside event-report SDK that AnalyticsManager sends JSON events through (no
 * registry serves it): each event is written to the log instead of being sent.
 */
public final class ReportService {
    private ReportService() {
    }

    public static void report(String event, JSONObject data) {
        Log.i("ReportService", event + " " + data);
    }
}

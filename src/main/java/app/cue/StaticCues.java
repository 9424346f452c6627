/*
 * Serves subtitle cues from two parallel arrays, where cues[i] is shown from eventTimesUs[i] until
 * the next event time. Both lookups binary-search eventTimesUs, so it must be sorted ascending.
 */
package app.cue;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

final class StaticCues implements Subtitle {

    private final Cue[] cues;
    private final long[] eventTimesUs;

    public StaticCues(Cue[] cues, long[] eventTimesUs) {
        this.cues = cues;
        this.eventTimesUs = eventTimesUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // With inclusive false this finds the first time strictly after timeUs: for times {0,
        // 1000, 2000} and timeUs 1000 it gives 2.
        int index = Util.binarySearchCeil(eventTimesUs, timeUs, false, false);
        return index < eventTimesUs.length ? index : -1;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Finds the last event at or before timeUs, so timeUs 1500 above gives 1, and anything
        // before the first event gives -1. A null entry means no cue from that event on.
        int index = Util.binarySearchFloor(eventTimesUs, timeUs, true, false);
        return (index == -1 || cues[index] == null)
                ? Collections.<Cue>emptyList()
                : Collections.singletonList(cues[index]);
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < eventTimesUs.length);
        return eventTimesUs[index];
    }

    @Override
    public int getEventTimeCount() {
        return eventTimesUs.length;
    }

}

/*
 * Callback that receives a time range and single time values as longs.
 */
package app.listener;

public interface TimeListener {

    void onRange(long start, long end);

    void onTime(long time);
}

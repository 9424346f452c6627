/*
 * Polled progress of an image-to-text task: state code, queue position and wait seconds, with a
 * debug toString.
 */
package com.dranonix.art.generator.http.response;

public class Image2TextTaskStageResponse {
    public int state;
    public int pos;
    public int sec;

    @Override
    public String toString() {
        return "Image2TextTaskStageResponse{" +
                "state=" + state +
                ", pos=" + pos +
                ", sec=" + sec +
                '}';
    }
}

/*
 * Polled state of a queued task: queue position, estimated wait in seconds and a state code. All
 * three are private and exposed through getters and setters for Jackson.
 */
package com.dranonix.art.generator.http.response;

public class AiProfileQueryTaskStateResponse {

    // 队列位置
    private int pos;
    // 预估等待时间
    private int sec;
    // 任务状态
    private int state;

    public int getPos() {
        return pos;
    }

    public int getSec() {
        return sec;
    }

    public int getState() {
        return state;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public void setState(int state) {
        this.state = state;
    }

}

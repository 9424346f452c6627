package com.dranonix.art.generator.event;

/** Asks the home screen to come back to the front; type names the page that asks (0 generative editor, 1 dream loading, 2 abstract editor). */
public class BackToHomeEvent {
    public final int type;

    public BackToHomeEvent(int type) {
        this.type = type;
    }
}

/*
 * Contract for clip resource holders: timeline seeking, semaphore-blocking seeking, and releasing.
 */
package com.prilaren.templateRender.render.mv.model;

import java.util.concurrent.Semaphore;

public interface ResHolder {
    void seekResTo(long time);

    void seekResToSyn(long outputTime, Semaphore semaphore);


    void releaseHolder(Semaphore semaphore);

    void releaseRes();
}

/*
 * Pairs an IEnhancePoll with an int index, both in public fields that callers can change.
 */
package event;

import com.dranonix.art.generator.bean.IEnhancePoll;

public class EnhanceTask {
    public IEnhancePoll poll;
    public int index;
    public EnhanceTask(IEnhancePoll poll, int index) {
        this.poll = poll;
        this.index = index;
    }
}

package ke;

import java.util.HashSet;
import java.util.Set;

/**
 * One step of the in-paint editor's history: the selected modes and the mask file before and
 * after the step. The mode sets are copied, so later changes to the editor's set don't alter it.
 */
public class EditRecord {
    public final Set<Integer> beforeModes;
    public final Set<Integer> afterModes;
    public final String beforePath;
    public final String afterPath;

    public EditRecord(Set<Integer> beforeModes, Set<Integer> afterModes, String beforePath, String afterPath) {
        this.beforeModes = new HashSet<>(beforeModes);
        this.afterModes = new HashSet<>(afterModes);
        this.beforePath = beforePath;
        this.afterPath = afterPath;
    }
}

/*
 * Checks the undo and redo order of the shared EditHistory and how EditRecord holds its mode sets.
 */
package ke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

public class EditHistoryTest {
    /**
     * getInstance hands out one shared history, so reset must clear it before each test, or
     * records would carry over between tests.
     */
    private final EditHistory history = EditHistory.getInstance();

    @Before
    public void reset() {
        history.clear();
    }

    @Test
    public void undoThenRedoWalkTheStepsAndANewStepDropsTheRedoSide() {
        EditRecord first = new EditRecord(Collections.emptySet(), Collections.singleton(1), "a", "b");
        EditRecord second = new EditRecord(Collections.singleton(1), Collections.singleton(2), "b", "c");
        history.addRecord(first);
        history.addRecord(second);

        assertSame(second, history.undo());
        assertSame(first, history.undo());
        // Undo gives the records newest first, and null once none are left.
        assertNull(history.undo());
        assertFalse(history.canUndo());
        assertSame(first, history.redo());
        // After one redo, second can still be redone.
        assertTrue(history.canRedo());

        history.addRecord(new EditRecord(Collections.singleton(1), Collections.singleton(3), "b", "d"));
        // A new record after an undo drops the whole redo side, so second can no longer be redone.
        assertFalse(history.canRedo());
        assertNull(history.redo());
    }

    @Test
    public void aRecordKeepsTheModesItWasGiven() {
        Set<Integer> modes = new HashSet<>(Collections.singleton(4));
        EditRecord record = new EditRecord(modes, modes, "x", "y");
        // The set is changed after the record is built; the asserts below expect the record to
        // have kept its own copy for both modes.
        modes.add(5);
        assertEquals(Collections.singleton(4), record.beforeModes);
        assertEquals(Collections.singleton(4), record.afterModes);
    }
}

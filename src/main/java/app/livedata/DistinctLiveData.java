/*
 * A LiveData that skips sets equal to the current value, tracking that value in its own field and
 * comparing with Objects.equals.
 */
package app.livedata;

import androidx.lifecycle.LiveData;

import com.dranonix.art.generator.utils.Preconditions;

import java.util.Objects;

//只有当本次set的value与上一次的value不同时才进行通知监听者，否则本次set不生效
public class DistinctLiveData<T> extends LiveData<T> {
    private T value;

    public DistinctLiveData(T value) {
        super(value);
        Preconditions.requireNotNull(value);
        this.value = value;
    }

    @SuppressWarnings("all")
    @Override
    @androidx.annotation.NonNull
    public T getValue() {
        return super.getValue();
    }

    @SuppressWarnings("all")
    @Override
    public void setValue(T value) {
        setValueAndRun(value, null);
    }

    /** Posted values reach setValue on the main thread, so the same rule applies to them. */
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    public void setValueAndRun(T value, Runnable runnable) {
        Preconditions.requireNotNull(value);
        // Equal values return here, so observers are not notified and runnable does not run; e.g.
        // holding "a", setting "a" again does nothing, and re-setting the same mutated object is
        // skipped too.
        if (Objects.equals(value, this.value)) return;
        this.value = value;
        super.setValue(value);
        // Runs only after a real change, once super.setValue has dispatched to the active
        // observers.
        if (runnable != null) runnable.run();
    }

}

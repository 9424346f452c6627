/*
 * Forwards Glide's start, stop and destroy lifecycle events to a set of Targets whose keys are
 * held weakly through a WeakHashMap. A target that nothing else references drops out after garbage
 * collection without a call to removeObserver.
 */
package app.lifecycle;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import util.CollectionUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class ObserverRegistry implements LifecycleListener {
    /**
     * Adding a target already present changes nothing, and the iteration order is not defined.
     */
    private final Set<Target<?>> observers = Collections.newSetFromMap(new WeakHashMap<>());

    public ObserverRegistry() {
    }

    public void clear() {
        this.observers.clear();
    }

    public List<Target<?>> getObservers() {
        return CollectionUtils.toList(this.observers);
    }

    public void addObserver(Target<?> observer) {
        this.observers.add(observer);
    }

    public void removeObserver(Target<?> observer) {
        this.observers.remove(observer);
    }

    @Override
    public void onDestroy() {
        // Loops over the list CollectionUtils.toList returns, not over the set itself; the order
        // among targets is not fixed.
        Iterator iterator = CollectionUtils.toList(this.observers).iterator();

        while(iterator.hasNext()) {
            Target<?> observer = (Target)iterator.next();
            observer.onDestroy();
        }
    }

    @Override
    public void onStart() {
        Iterator iterator = CollectionUtils.toList(this.observers).iterator();

        while(iterator.hasNext()) {
            Target<?> observer = (Target)iterator.next();
            observer.onStart();
        }
    }

    @Override
    public void onStop() {
        Iterator iterator = CollectionUtils.toList(this.observers).iterator();

        while(iterator.hasNext()) {
            Target<?> observer = (Target)iterator.next();
            observer.onStop();
        }
    }
}

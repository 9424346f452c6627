/*
 * A shared version counter rises on every setValue; observe and observeForever wrap each observer
 * with the counter's value at that moment, and the wrapper forwards a value only when it is
 * non-null and the counter has moved past what that wrapper last saw. That is how the replay
 * LiveData performs when an observer attaches is suppressed, while each later set still reaches
 * every wrapper once.
 */
package app.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

//事件型的LiveData，避免回调缓存情况。现象：执行set后，再addObserver无法将数据传递给新的observer
//目的：实现只要执行有效set操作，下一次无论什么时候addObserver都不会将之前的数据发回去
//注意：事件型的数据，不能通过get直接获取
public class EventLiveData<T> extends LiveData<T> {
    private final AtomicInteger version = new AtomicInteger(-1);//初始值为-1，数值变大才能生效

    public EventLiveData() {
        super();
    }

    /**
     * A constructor value does not bump the version, so it is never delivered: wrappers attached
     * now start at -1, and -1 > -1 fails on the replay.
     */
    public EventLiveData(T value) {
        super(value);
    }

    private VersionedObserver wrapObserver(Observer<? super T> observer, int lastVersion) {
        return new VersionedObserver(observer, lastVersion);
    }

    @SuppressWarnings("all")
    @Override
    public T getValue() {
        throw new UnsupportedOperationException("事件类型数据，不允许get.");
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, wrapObserver(observer, version.get()));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        super.observeForever(wrapObserver(observer, version.get()));
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        // A wrapped observer is removed directly; a plain one is wrapped with version -1, which
        // matches the registered wrapper of that observer whatever its version.
        if (observer.getClass().isAssignableFrom(VersionedObserver.class)) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(wrapObserver(observer, -1));
        }
    }

    @SuppressWarnings("all")
    @Override
    public void setValue(T value) {
        //旧值为列表时先清空
        T oldValue = super.getValue();
        // The previous list is emptied in place when a different object replaces it, so anyone
        // still holding it sees it cleared; setting the same list instance again skips this.
        if (oldValue instanceof List && oldValue != value) {
            List list = (List) oldValue;
            list.clear();
        }
        // Bumped before super.setValue so the wrappers, which LiveData calls during that dispatch,
        // already see the new version.
        version.getAndIncrement();//触发叠加的时候，只能通知一次
        super.setValue(value);
    }

    class VersionedObserver implements Observer<T> {
        private final Observer<? super T> observer;
        private int lastVersion;

        public VersionedObserver(Observer<? super T> observer, int lastVersion) {
            this.observer = observer;
            this.lastVersion = lastVersion;
        }

        @Override
        public void onChanged(T t) {
            // Example: registered at version 2, the replay on attach finds version still 2 and is
            // dropped; the next set makes it 3, which passes and becomes lastVersion. Null values
            // are never forwarded.
            if (t != null && version.get() > lastVersion) {//版本叠加了才能通知，可以保证控制生产者的叠加，消费者不用考虑了
                lastVersion = version.get();
                observer.onChanged(t);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            VersionedObserver that = (VersionedObserver) o;
            // Equality depends only on the wrapped observer, so two wrappers of one observer are
            // equal whatever their versions.
            return Objects.equals(observer, that.observer);
        }


        @Override
        public int hashCode() {
            return Objects.hash(observer);
        }

    }
}

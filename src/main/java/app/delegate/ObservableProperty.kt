package app.delegate

import kotlin.reflect.KProperty

/**
 * Implements the core logic of a property delegate for a read/write property that calls callback
 * functions when changed.
 * @param initialValue the initial value of the property.
 */
abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {
    /**
     * Stored in the delegate, so each delegated property needs its own instance.
     */
    private var value = initialValue

    /**
     * The callback which is called before a property changes.
     * @param property the metadata for the property.
     * @param oldValue the property value before the change.
     * @param newValue the property value after the change.
     * @return `true` to apply the change, or `false` to not set it.
     */
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean =
        true

    /**
     * The callback which is called after the property changes.
     * @param property the metadata for the property.
     * @param oldValue the property value before the change.
     * @param newValue the property value after the change.
     */
    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {
    }

    /**
     * Returns the stored value without calling either callback.
     */
    public override fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    public override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val oldValue = this.value
        // A false result leaves the value unchanged and skips afterChange.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        // Assigned before afterChange so the callback reads the new value through the property.
        this.value = value
        // Only runs after a change was accepted by beforeChange.
        afterChange(property, oldValue, value)
    }
}

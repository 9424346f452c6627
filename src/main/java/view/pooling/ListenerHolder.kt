/*
 * Holds a view's pooling listeners and calls each onRelease in reverse order.
 */
package view.pooling

internal class ListenerHolder {
	
	private val listeners = mutableListOf<PoolingListener>()
	
	fun releaseListeners() {
		for (i in listeners.lastIndex downTo 0) {
			listeners[i].onRelease()
		}
	}
}

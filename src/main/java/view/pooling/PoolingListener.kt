/*
 * Single callback that ListenerHolder invokes when a view is released.
 */
package view.pooling

interface PoolingListener {
	
	fun onRelease()
}

/*
 * View extensions that keep a ListenerHolder on each view under a tag and fire its listeners.
 * releaseDescendants covers the view and its whole subtree, while releaseChildren covers only
 * direct children. setPoolingContainer stores a Boolean flag under a second tag.
 */
package view.pooling

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.children
import com.dranonix.art.generator.cn.R

private val listenerHolderTagKey = R.id.listener_holder_tag

fun View.releaseDescendants() {
	// traverse the tree and release all listeners
	allViews
		.forEach { v -> v.getListenerHolder().releaseListeners() }
}

fun ViewGroup.releaseChildren() {
	children
		.forEach { v -> v.getListenerHolder().releaseListeners() }
}

/**
 * Creates and tags a holder on first access, so releasing a view with no listeners still leaves an
 * empty holder attached.
 */
private fun View.getListenerHolder(): ListenerHolder {
	val tag = listenerHolderTagKey
	val lh = getTag(tag) as? ListenerHolder
	return lh ?: ListenerHolder().also {
		setTag(tag, it)
	}
}

private val isPoolingTagKey = R.id.is_pooling_container_tag

fun View.setPoolingContainer(value: Boolean) {
	setTag(isPoolingTagKey, value)
}

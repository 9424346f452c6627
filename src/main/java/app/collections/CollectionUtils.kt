/*
 * Provides two collection helpers: a plus on a nullable receiver that merges into an
 * insertion-ordered set, and a filter that keeps only non-null, non-empty member scopes in a
 * SmartList.
 */
@file:JvmName("CollectionUtils")

package app.collections

import kotlin.reflect.jvm.internal.impl.resolve.scopes.MemberScope
import kotlin.reflect.jvm.internal.impl.utils.SmartList

/*
 * 集合相关工具方法
 */

/**
 * 集合接口的 plus 扩展函数简化版
 *
 * - 如果参数集合为空，直接返回第一个集合
 * - 如果第一个集合为 null，返回第二个集合
 * - 如果第一个集合是 LinkedHashSet，直接添加元素(就地修改)
 * - 否则创建新的 LinkedHashSet
 */
operator fun <T> Collection<T>?.plus(collection: Collection<T>): Collection<T>? {
    // An empty argument returns the receiver itself, even when that receiver is null.
    if (collection.isEmpty()) return this

    // 如果原集合为 null，直接返回参数集合
    val firstCollection = this ?: return collection

    // For example, listOf(1, 1, 2) plus setOf(2, 3) yields a new set [1, 2, 3]. A LinkedHashSet
    // receiver is changed in place, so anyone holding it sees the added elements.
    return if (firstCollection is LinkedHashSet<T>) {
        // LinkedHashSet 就地修改:
        firstCollection.addAll(collection)
        firstCollection
    } else {
        // 创建新的 LinkedHashSet，保留原集合元素
        LinkedHashSet(firstCollection).apply {
            addAll(collection) // 再添加新集合元素
        }
    }
}

fun filterNonEmptyScopes(iterable: Iterable<MemberScope?>): SmartList<MemberScope> {
    val list = SmartList<MemberScope>()
    for (scope in iterable) {
        if (scope != null && scope !is MemberScope.Empty) {
            list.add(scope)
        }
    }
    return list
}

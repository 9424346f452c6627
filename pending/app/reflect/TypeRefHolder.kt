package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.a_2

// 共享的匿名实例
val typeRef: a_2.a_3<Any> = object : a_2.a_3<Any> {}

package app.reflect

import kotlin.reflect.jvm.internal.impl.descriptors.CallableDescriptor

// 共享的匿名实例
val typeRef: CallableDescriptor.UserDataKey<Any> = object : CallableDescriptor.UserDataKey<Any> {}

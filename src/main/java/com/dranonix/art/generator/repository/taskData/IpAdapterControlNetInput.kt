/*
 * Pairs a required first IpAdapterParam with an optional second one, as a ControlNetInput.
 */
package com.dranonix.art.generator.repository.taskData

data class IpAdapterControlNetInput(
        val param1: IpAdapterParam = IpAdapterParam(),
        val param2: IpAdapterParam? = null,
        ) : ControlNetInput()

package com.dranonix.art.generator.bean.config.dream

import com.fasterxml.jackson.annotation.d0_2
import com.fasterxml.jackson.annotation.f0_2
import java.io.Serializable

/**
 * The "className" property in JSON picks the subclass by the names listed below; a new subclass
 * needs an entry there.
 */
@f0_2(
        include = f0_2.a_2.PROPERTY,
        property = "className",
        use = f0_2.b_2.NAME)
@d0_2(
        d0_2.a_2(value = UNDPostProcessorLut::class, name = "UNDPostProcessorLut"),
        d0_2.a_2(value = UNDPostProcessorWanted::class, name = "UNDPostProcessorWanted")
)
sealed class DreamPostActionExtension : Serializable {}

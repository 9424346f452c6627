/*
 * TypeToken subclass that carries ImplicitMetaDataConfig as its generic type when the asset config
 * is decoded.
 */
package com.dranonix.art.generator.repository.compliance.meta

import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaDataConfig
import typetoken.TypeToken

class ImplicitMetaDataConfigToken : TypeToken<ImplicitMetaDataConfig>()

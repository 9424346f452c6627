/*
 * Carries the ControlModeItemSet type for parsing demo config JSON.
 */
package com.dranonix.art.generator.manager.controlmode

import com.dranonix.art.generator.bean.config.ControlModeItemSet
import typetoken.TypeToken

class ControlModeSetToken : TypeToken<ControlModeItemSet>() {

}

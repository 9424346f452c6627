/*
 * Holds inpaint-edit settings and chooses the prompt to translate: the user's own non-empty text
 * first, else the prompt of a style found by id.
 */
package com.dranonix.art.generator.repository.taskData

import android.text.TextUtils
import com.fasterxml.jackson.annotation.JsonIgnore
import com.dranonix.art.generator.repository.inpaintedit.InpaintEditRepository

data class InpaintEditInput(
    val inpaintMode: String = "general",
    val stylePromptItemId: String? = null,
    val userPrompt: String? = null,
    val hairColor: Int = -1,
    val userUIMaskPath: String? = null,
    val useUserCustomMask: Boolean = true,
    val isReEdit: Boolean = false,
    val needShowEnhanceTip: Boolean = true
) {

    /**
     * JsonIgnore stops Jackson treating this getter as a needTranslatePrompt property.
     */
    @JsonIgnore
    fun getNeedTranslatePrompt(): String? {
        if (!TextUtils.isEmpty(userPrompt)) {
            return userPrompt
        }
        // No style id, or an id the repository can't find, yields null.
        val inpaintStylePrompt = stylePromptItemId ?: return null
        return InpaintEditRepository.findPromptStyleByIdentifier(inpaintStylePrompt)?.prompt
    }

}

/*
 * Defines five string constants naming layer kinds.
 */
package com.prilaren.templateRender.bean

const val LAYER_IMAGE = "Image"
const val LAYER_STICKER = "Sticker"
const val LAYER_EFFECT = "Effect"
const val LAYER_TEXT = "Text"
const val LAYER_USERINPUT = "UserInput"

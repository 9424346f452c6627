/*
 * Declares an empty class with no members or behaviour.
 */
package com.weltetec.render.makeup

class MakeupStub {
}

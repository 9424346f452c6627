package com.dranonix.art.generator.utils.keyboard;

/** Told the soft keyboard's height (0 when hidden) and the window's height. */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int windHeight);
}

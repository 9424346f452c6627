package app.sticker

/**
 * The type of StickerView's touchCallback property; StickerView keeps the slot (private set) but
 * never sets or calls it, so the type declares nothing.
 */
interface TouchCallback

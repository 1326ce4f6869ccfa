/*
 * A single callback, deselect, with no arguments and no result.
 */
package sticker;

/**
 * Takes the selected sticker out of edit mode.
 */
public interface StickerSelectionListener {

    void deselect();
}

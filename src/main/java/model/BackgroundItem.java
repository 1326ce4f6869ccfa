/*
 * Plain holder of two resource ids and a lock flag. The flag is writable, so an item can be
 * unlocked in place.
 */
package model;

/**
 * One entry of the background list: its thumbnail, the image it puts on the picture, and whether
 * it must be unlocked first.
 */
public class BackgroundItem {

    public int thumbRes;
    public int imageRes;
    public boolean locked;

    public BackgroundItem(int thumbRes, int imageRes, boolean locked) {
        this.thumbRes = thumbRes;
        this.imageRes = imageRes;
        this.locked = locked;
    }
}

package biz.teldelor.protocol;

/**
 * A screen rectangle by its left, top, right and bottom edges, all starting at zero.
 */
public final class Region {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Region(){
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }
}

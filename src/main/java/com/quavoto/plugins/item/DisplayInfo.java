package com.quavoto.plugins.item;

/**
 * Where a native ad goes, in pixels, measured from the left-bottom corner of the screen.
 */
public class DisplayInfo {
    public int width;
    public int height;
    /**
     * Becomes the left margin, and yByLeftBottom the bottom margin, of the view in
     * NativeUtil.show.
     */
    public int xByLeftBottom;
    public int yByLeftBottom;
}

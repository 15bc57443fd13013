package com.pelleren.greencolorimage.greensolidcolor.backgrounds;

/**
 * Holds a relied value and a long, read and written as public fields.
 */
public class hector {
    public relied pratt;
    public long gown;
}

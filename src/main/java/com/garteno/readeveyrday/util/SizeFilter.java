/*
 * Holds the minimum width, minimum height and maximum byte size given at construction for the
 * Matisse image picker's filter.
 */
package com.garteno.readeveyrday.util;

import com.zhihu.matisse.filter.Filter;

/**
 * 图片选择的尺寸限制：最小宽高（像素）与最大文件大小（字节）
 */
public class SizeFilter extends Filter {

    private final int mMinWidth;

    private final int mMinHeight;

    private final int mMaxSize;

    public SizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }
}

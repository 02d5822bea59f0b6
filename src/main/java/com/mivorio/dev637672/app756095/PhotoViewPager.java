/*
 * A plain ViewPager for the photo viewer, adding only the constructor that layout inflation calls.
 */
package com.mivorio.dev637672.app756095;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

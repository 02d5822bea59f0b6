package com.mivorio.dev637672.app756095;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Used for querying hardware accelerated canvases for their maximum bitmap size.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout{
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        setWillNotDraw(false);   // Make sure onDraw gets called
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setWillNotDraw(false);   // Make sure onDraw gets called
    }

    /**
     * The canvas limits are read only from a hardware-accelerated canvas on API 14 or later.
     * Otherwise TextureLimits keeps the values it already has.
     */
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if (canvas.isHardwareAccelerated()){
                TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
                TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
            }
        }

        /* Only one draw is needed to read the limits */
        setWillNotDraw(true);
    }
}

/*
 * Makes Glide prefer 32-bit ARGB_8888 when it decodes images, for better colour quality at a
 * higher memory cost; it registers no extra components.
 */
package com.mivorio.dev637672.app756095;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule{
    @Override
    public final void applyOptions(Context context, GlideBuilder builder){
       builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide){
    }
}

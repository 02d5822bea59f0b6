package com.mivorio.dev637672.app756095;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

/**
 * Asks Glide for ARGB_8888 decoding, four bytes per pixel, for full colour depth.
 */
public class GlideConfiguration implements com.bumptech.glide.d.a{
    @Override
    public final void a(f_2 builder){
       builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}

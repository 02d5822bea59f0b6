package com.mivorio.dev637672.app756095;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView that sizes itself from its drawable's intrinsic aspect ratio. The space it may use can
 * also be capped by a scaled size of one chosen ancestor.
 */
public class AspectRatioImageView extends ImageView {
    /**
     * Whether to adjust the height.
     */
    private final boolean adjustHeight;
    /**
     * Whether to adjust the width.
     */
    private final boolean adjustWidth;
    /**
     * Id of the ancestor view whose size limits this view
     */
    private final int parentViewId;

    private final double widthRatio;
    private final double heightRatio;

    /**
     * @see ImageView#ImageView(Context, AttributeSet)
     */
    public AspectRatioImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @see ImageView#ImageView(Context, AttributeSet, int)
     */
    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defaultStyle, 0);
        // The adjust attribute is a bit set: bit 1 adjusts height, bit 2 adjusts width, and both
        // together (3) scale the image to fit inside both constraints.
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, View.NO_ID);
        // Both ratios default to 1.0. The ancestor cap below only applies when at least one of
        // them differs from 1.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    /**
     * @see android.widget.ImageView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(final int widthConstraint, final int heightConstraint) {
        int widthSize = MeasureSpec.getSize(widthConstraint);
        int heightSize = MeasureSpec.getSize(heightConstraint);

        double constrainedWidth = widthSize;
        double constrainedHeight = heightSize;

        // Adjust for padding
        double constrainedWidthSansPadding = constrainedWidth
                - (getPaddingLeft() + getPaddingRight());
        double constrainedHeightSansPadding = constrainedHeight
                - (getPaddingTop() + getPaddingBottom());

        // Walks up to the first ancestor whose id is parentViewId, ending at the root view. If none
        // matches, the constraints stay as given.
        if (parentViewId != View.NO_ID && (widthRatio != 1.0f || heightRatio != 1.0f)) {
            View parent = getParent() instanceof View ? (View) getParent() : null;
            while (parent != null) {
                if (parent.getId() == parentViewId) {
                    ViewGroup.LayoutParams params = parent.getLayoutParams();
                    if (params != null) {
                        // A positive layout size is an explicit pixel value, so it is used
                        // directly; otherwise the measured size is used. For example, a 400px
                        // ancestor with widthRatio 0.5 and padding of 10+10 gives a 180px cap.
                        double widthNoPadding = ((params.width > 0) ? params.width : parent.getMeasuredWidth()) * widthRatio - (getPaddingLeft() + getPaddingRight());
                        double heightNoPadding = 0.0;
                        if (params.height > 0) {
                            heightNoPadding = params.height * heightRatio;
                        } else {
                            heightNoPadding = parent.getMeasuredHeight() * heightRatio;
                        }
                        heightNoPadding -= getPaddingTop() + getPaddingBottom();

                        // The cap only ever tightens a constraint, and a cap of zero or less is
                        // ignored.
                        if (widthNoPadding > 0 && constrainedWidthSansPadding > widthNoPadding) {
                            constrainedWidthSansPadding = widthNoPadding;
                        }
                        if (heightNoPadding > 0 && constrainedHeightSansPadding > heightNoPadding) {
                            constrainedHeightSansPadding = heightNoPadding;
                        }
                    }
                    break;
                }
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
        }

        // Try to get the attached drawable
        final Drawable d = getDrawable();

        // If we don't have a drawable...
        if (d == null) {
            // Just use the default
            super.onMeasure(widthConstraint, heightConstraint);

            // Bail
            return;
        }

        // If we should do all the work...
        if (adjustHeight && adjustWidth) {
            // Get the intrinsic sizes for the drawable
            final double intrinsicWidth = d.getIntrinsicWidth();
            final double intrinsicHeight = d.getIntrinsicHeight();

            // Don't do any math if there is a nil size
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                // Width scale
                final double widthScale = Math.abs(constrainedWidthSansPadding
                        / intrinsicWidth);
                // Height scale
                final double heightScale = Math.abs(constrainedHeightSansPadding
                        / intrinsicHeight);

                // The minimum scale
                final double ratio = Math.min(widthScale, heightScale);

                // The new width/height sans padding
                final double width = float2int(intrinsicWidth * ratio);
                final double height = float2int(intrinsicHeight * ratio);

                // An EXACTLY spec covers the whole view, so padding is added back onto the content
                // size.
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec((int) (width + getPaddingLeft() + getPaddingRight()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (height + getPaddingTop() + getPaddingBottom()), MeasureSpec.EXACTLY));

                // Bail
                return;
            }

            // Use the default for a nil size
            super.onMeasure(widthConstraint, heightConstraint);
            return;
        }

        // If we should adjust height...
        if (adjustHeight) {
            // Get the intrinsic sizes for the drawable
            final double intrinsicWidth = d.getIntrinsicWidth();
            final double intrinsicHeight = d.getIntrinsicHeight();

            // Don't do any math if there is a nil size
            if (intrinsicWidth > 0) {
                // The height to set
                final double height = constrainedWidthSansPadding * intrinsicHeight / intrinsicWidth;

                // Set the measured size
                super.onMeasure(widthConstraint,
                        MeasureSpec.makeMeasureSpec((int) (0.5 + height) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));

                // Bail
                return;
            }
        }

        // If we should adjust width
        if (adjustWidth) {
            // Get the intrinsic sizes for the drawable
            final double intrinsicWidth = d.getIntrinsicWidth();
            final double intrinsicHeight = d.getIntrinsicHeight();

            // Don't do any math if there is a nil size
            if (intrinsicHeight > 0) {
                // The width to set
                final double width = constrainedHeightSansPadding * intrinsicWidth /
                        intrinsicHeight;

                // Set the measured size
                super.onMeasure(MeasureSpec.makeMeasureSpec((int) (0.5 + width) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY), heightConstraint);

                // Bail
                return;
            }
        }

        // We should go to the default
        super.onMeasure(widthConstraint, heightConstraint);
    }

    /**
     * Rounds half up for non-negative values, e.g. 12.5 gives 13.
     */
    private int float2int(final double value) {
        return (int) (value + 0.5);
    }
}

/*
 * A grid layout manager that, once attached to a RecyclerView, may swap its span count for one
 * whose columns better fit the view's width. onAttachedToWindow keeps a weak reference to the view
 * and runs calculateSpanCount. If the view has no width yet, a one-shot global layout listener
 * repeats the calculation after layout. setSpanCount records every count in the spanCount field,
 * so each calculation starts from the last count applied. Once detached, the reference is empty
 * and the calculation returns its input.
 */
package com.mivorio.dev637672.app756095;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager
{

    /**
     * Weak, so the manager doesn't keep a detached RecyclerView alive; it is reset to empty on
     * detach.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int spanCount;

    public ColumnGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    protected final int calculateSpanCount(int spanCount)
    {
        RecyclerView recyclerView = recyclerViewRef.get();

        if (recyclerView == null)
        {
            return spanCount;
        }

        if (recyclerView.getWidth() == 0)
        {
            // Not laid out yet, recalculate once the layout is done
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(recyclerView));
        }
        else
        {
            Context context = recyclerView.getContext();

            if (LayoutUtils.hasAdaptiveColumns(context))
            {
                // Pick the span count whose column width is closest to the desired one
                int width = recyclerView.getWidth();
                // The target column width comes from the count passed in, so it moves whenever the
                // starting count changes.
                int desiredImageWidth = LayoutUtils.getReferenceWidth(context) / spanCount;
                int sc = spanCount;
                int minDiff = Integer.MAX_VALUE;
                int ldiff = Integer.MAX_VALUE;

                // Tries the starting count and up to eight more, stopping once the difference
                // grows; counts below the start are never tried. With width 1080, reference width
                // 720 and count 2 the target is 360: 2 gives 540 (off 180), 3 gives 360 (off 0), 4
                // gives 270 (off 90), worse than the last step, so 3 is returned.
                for (int i = 0; i < 9; i++)
                {
                    int c = spanCount + i;
                    int sw = width / c;
                    int diff = Math.abs(sw - desiredImageWidth);

                    if (diff < minDiff)
                    {
                        minDiff = diff;
                        sc = c;
                    }
                    else if (diff > ldiff)
                    {
                        return sc;
                    }
                    ldiff = diff;
                }
                return sc;
            }
        }

        // Reached when columns aren't adaptive, or while the first layout is still pending.
        return spanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view)
    {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        setSpanCount(calculateSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view,
                                     RecyclerView.Recycler recycler)
    {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount)
    {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    protected final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public GlobalLayoutListener(RecyclerView recyclerView)
        {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout()
        {
            // Removes itself before recalculating so each registration runs once; the older method
            // name is used below Jelly Bean.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(calculateSpanCount(spanCount));
        }

    }
}

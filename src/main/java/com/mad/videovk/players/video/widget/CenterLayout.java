/*
 * A ViewGroup that centers every non-GONE child inside its own measured area, shifted by the
 * per-child margins held in CenterLayoutParams. Measuring sizes the layout to the widest and
 * tallest child extent (margin plus measured size) plus padding, then resolves that against the
 * parent's spec. Layout reuses the measured size, so onMeasure must run before onLayout. Any
 * params a child arrives with are rewrapped as CenterLayoutParams, which start with zero margins.
 */
package com.mad.videovk.players.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class CenterLayout extends ViewGroup{

    /**
     * Measured size of this layout, captured at the start of each layout pass and used as the
     * centering area.
     */
    private int areaWidth;
    private int areaHeight;

    /**
     * Copies only width and height from the source params; both margins start at 0.
     */
    public static class CenterLayoutParams extends ViewGroup.LayoutParams{
        public int marginLeft = 0;
        public int marginTop = 0;

        public CenterLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    public CenterLayout(Context context) {
        super(context);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Wraps any incoming params, so margins set on other param types are not carried over.
        return new CenterLayoutParams(layoutParams);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Rejecting other types makes addView convert them through generateLayoutParams.
        return (layoutParams instanceof CenterLayoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        areaWidth = getMeasuredWidth();
        areaHeight = getMeasuredHeight();
        for(int i = 0; i < count; i++){
            View child = getChildAt(i);
            if(child.getVisibility() != View.GONE){
                CenterLayoutParams params = (CenterLayoutParams) child.getLayoutParams();
                // Example: area width 1000 and a MATCH_PARENT (negative) width fall back to the
                // measured 600, giving x = (1000 - 600) / 2 = 200 plus margin; a declared width of
                // 400 would center on 400 while the child is still placed 600 wide.
                int x = paddingLeft + params.marginLeft + (int) (((double)areaWidth - (params.width > 0 ? (double) params.width : (double) child.getMeasuredWidth())) / 2);
                int y = paddingTop + params.marginTop + (int) (((double)areaHeight - (params.height > 0 ? (double)params.height : (double)child.getMeasuredHeight())) / 2);
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;

        int count = getChildCount();
        // Each child is measured with this layout's own spec before the extents are read below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        for(int i = 0; i< count; i++){
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                CenterLayoutParams params = (CenterLayoutParams) child.getLayoutParams();
                // A child's extent counts its left margin, so margins grow the measured size as
                // well as shift the child.
                int childRight = params.marginLeft + child.getMeasuredWidth();
                int childBottom = params.marginTop + child.getMeasuredHeight();
                maxWidth = Math.max(maxWidth, childRight);
                maxHeight = Math.max(maxHeight, childBottom);
            }
        }

        maxWidth += paddingLeft + paddingRight;
        maxHeight += paddingTop + paddingBottom;
        maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

        // resolveSize clamps to the spec: for example a 700 px extent under AT_MOST 500 measures
        // 500, and under EXACTLY the spec size wins.
        int resolvedWidth = resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
        int resolvedHeight = resolveSize(maxHeight, heightMeasureSpec);

        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }


}

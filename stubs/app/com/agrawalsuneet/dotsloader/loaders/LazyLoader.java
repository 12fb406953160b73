package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the dots loader library's view (it is not served): three dots that show that
 * something is loading.
 */
public class LazyLoader extends LinearLayout {

    public LazyLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFF1E88E5);
            View view = new View(context);
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(view, params);
        }
    }
}

/*
 * Shows intro-slide progress as a ProgressBar filled up to the current slide. newInstance must run
 * first, since initialize and selectPosition use the bar it inflates; initialize sets the maximum
 * to the slide count and marks the first slide.
 */
package ba.studomat.application.Util;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import ba.studomat.application.R;

import com.github.paolorotolo.appintro.IndicatorController;

/**
 * Indicator in form of a ProgressBar.
 */
public class ProgressIndicatorController implements IndicatorController {
    private static final int FIRST_PAGE_NUM = 0;
    private ProgressBar mProgressBar;

    @Override
    public View newInstance(Context context) {
        mProgressBar = (ProgressBar) View.inflate(context, R.layout.progress_indicator, null);
        return mProgressBar;
    }

    @Override
    public void initialize(int slideCount) {
        mProgressBar.setMax(slideCount);
        selectPosition(FIRST_PAGE_NUM);
    }

    @Override
    public void selectPosition(int index) {
        // The index is zero-based, so with 4 slides, slide 0 shows 1 of 4 and slide 3 fills the
        // bar.
        mProgressBar.setProgress(index+1);
    }

    /**
     * The bar keeps the colours of its theme.
     */
    @Override
    public void setSelectedIndicatorColor(int color) {
    }

    @Override
    public void setUnselectedIndicatorColor(int color) {
    }
}

package ba.studomat.application.Ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decorator allows to create divider(line) into RecyclerView with LayoutManager
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Index 0 of the TypedArray obtained with this list is the theme's list divider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(final Context context, final int orientation) {
        // Init the divider. Required
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        // The TypedArray must be recycled after reading. The drawable stays usable afterwards.
        styledAttributes.recycle();

        // Set the orientation. Required
        setOrientation(orientation);
    }

    /**
     * Only the two LinearLayoutManager constants are accepted. Any other value throws before the
     * field is assigned, so the previous orientation is kept.
     */
    public void setOrientation(final int mOrientation) {
        if (mOrientation != HORIZONTAL_LIST && mOrientation != VERTICAL_LIST)
            throw new IllegalArgumentException("invalid orientation");
        this.mOrientation = mOrientation;
    }

    /**
     * RecyclerView's default three-argument onDraw delegates to this two-argument form.
     */
    @Override
    public void onDraw(final Canvas canvas,final RecyclerView parent) {
        // Any orientation other than VERTICAL_LIST takes the horizontal branch.
        if (mOrientation == VERTICAL_LIST) drawVertical(canvas, parent);
        else drawHorizontal(canvas, parent);
    }

    /**
     * Draws horizontal line des divider :/
     *
     * @param canvas Canvas to draw into
     * @param parent RecyclerView
     */
    public void drawVertical(final Canvas canvas, final RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin. For example, bottom 200, margin
            // 8 and divider height 2 give a vertical span of 208 to 210.
            int positionTop = child.getBottom() + params.bottomMargin;
            int positionBottom = positionTop + mDivider.getIntrinsicHeight();

            mDivider.setBounds(parent.getPaddingLeft(), positionTop, parent.getWidth() - parent.getPaddingRight(), positionBottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * Draws vertical line des divider :/
     *
     * @param canvas Canvas to draw into
     * @param parent RecyclerView
     */
    public void drawHorizontal(final Canvas canvas, final RecyclerView parent) {
        // These hold the parent's inner top and bottom edges, so padding is excluded from the
        // divider's height.
        int paddingTop = parent.getPaddingTop();
        int paddingBottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts right of the child's right margin, as wide as the drawable.
            int positionLeft = child.getRight() + params.rightMargin;
            mDivider.setBounds(positionLeft, paddingTop, positionLeft + mDivider.getIntrinsicWidth(), paddingBottom);
            mDivider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect,final int itemPosition,final RecyclerView parent) {
        // Vertical lists reserve the divider's intrinsic height below every item, and horizontal
        // lists its intrinsic width right of it: the space that drawVertical or drawHorizontal
        // draws into.
        if (mOrientation == VERTICAL_LIST) outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        else outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
    }
}

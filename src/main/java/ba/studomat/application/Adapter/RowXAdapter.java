/*
 * Declares a RecyclerView adapter and a holder with no behavior; since the item count is zero, no
 * rows are ever bound.
 */
package ba.studomat.application.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Empty adapter stub: it holds no items and creates no view holders.
 */
public class RowXAdapter extends RecyclerView.Adapter<RowXAdapter.RowViewHolder> {

    public class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RowViewHolder(View itemView, Context context) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
        }

    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView asks for holders only when there are items, and getItemCount returns 0, so
        // normal binding never reaches this null.
        return null;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}

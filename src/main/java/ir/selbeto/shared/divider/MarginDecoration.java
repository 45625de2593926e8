/*
 * Spaces RecyclerView items with one pixel value read from resources when the decoration is built.
 */
package ir.selbeto.shared.divider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.selbeto.shared.R;

/**
 * Leaves the same margin on every side of each item.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        // Already in whole pixels, so the offsets need no conversion.
        margin = context.getResources().getDimensionPixelSize(R.dimen.adapter_item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own margin, so the gap between two items is twice this
        // value.
        outRect.set(margin, margin, margin, margin);
    }
}

/*
 * Expandable drawer item with its own RTL layout and type id. The arrow colour setters are
 * overridden to return this subclass, so chained builder calls keep the RTL type.
 */
package ir.selbeto.shared.ui.view;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;

import ir.selbeto.shared.R;

public class RtlExpandableDrawerItem extends ExpandableDrawerItem {
    @Override
    public RtlExpandableDrawerItem withArrowColor(@ColorInt int arrowColor) {
        // Stores the colour in the inherited arrowColor holder, which the inherited view binding
        // is left to use.
        this.arrowColor = ColorHolder.fromColor(arrowColor);
        return this;
    }

    @Override
    public RtlExpandableDrawerItem withArrowColorRes(@ColorRes int arrowColorRes) {
        this.arrowColor = ColorHolder.fromColorRes(arrowColorRes);
        return this;
    }


    @Override
    public int getType() {
        return R.id.material_drawer_item_expandable_rtl;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_expandable_rtl;
    }


}

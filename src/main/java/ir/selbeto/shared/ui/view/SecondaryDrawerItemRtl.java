/*
 * Secondary drawer item that switches to an RTL layout and uses its own type id to keep its views
 * separate.
 */
package ir.selbeto.shared.ui.view;

import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

import ir.selbeto.shared.R;

public class SecondaryDrawerItemRtl extends SecondaryDrawerItem {
    @Override
    public int getType() {
        return R.id.material_drawer_item_secondary_rtl;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_secondary_rtl;
    }

}

/*
 * Profile drawer item that uses its own layout and a separate type id, so the drawer keeps RTL
 * views apart from standard ones.
 */
package ir.selbeto.shared.ui.view;

import com.mikepenz.materialdrawer.model.ProfileDrawerItem;

import ir.selbeto.shared.R;

public class ProfileDrawerItemRtl extends ProfileDrawerItem {
    @Override
    public int getType() {
        return R.id.material_drawer_item_profile_rtl;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_profile_rtl;
    }
}

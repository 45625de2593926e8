/*
 * Primary drawer item with an RTL layout and type id that renders in the app's normal font when it
 * was built with a Context. It falls back to the default typeface when there is no context or no
 * font.
 */
package ir.selbeto.shared.ui.view;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.utils.FontUtils;

public class RtlPrimaryDrawerItem extends PrimaryDrawerItem {
    /**
     * Null when the no-argument constructor is used, which makes getTypeface fall back to the
     * superclass.
     */
    Context context;

    public RtlPrimaryDrawerItem() {
    }

    public RtlPrimaryDrawerItem(Context context) {
        this.context = context;
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_primary_rtl;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.material_drawer_item_primary_rtl;
    }

    @Override
    public Typeface getTypeface() {

        Typeface font = FontUtils.getNormalTypeFace(context);
        if (context != null && font != null)
            return font;
        else
            return super.getTypeface();
    }
}

package ir.selbeto.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar laid out right to left. A click on the navigation icon reaches the
 * OnMenuItemClickListener as a menu item with id android.R.id.home, so the screens handle it
 * next to their menu items.
 */
public class RtlToolbar extends Toolbar {
    private OnMenuItemClickListener menuItemClickListener;

    public RtlToolbar(Context context) {
        this(context, null);
    }

    public RtlToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public RtlToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(
                            new ActionMenuItem(getContext(), 0, android.R.id.home, 0, 0, getNavigationContentDescription()));
                }
            }
        });
    }

    @Override
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener);
        menuItemClickListener = listener;
    }
}

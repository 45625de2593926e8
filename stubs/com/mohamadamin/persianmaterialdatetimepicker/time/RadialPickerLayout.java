// Stand-in for the Persian material date-time picker library (not served by any registry): the time
// picker's view type, here a plain container that TimePickerDialog hands to its listener.
package com.mohamadamin.persianmaterialdatetimepicker.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}

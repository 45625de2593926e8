/*
 * Small view helpers. One stops the soft keyboard from opening for an EditText while its text
 * stays selectable; the other builds a LogOutDialog for the given context and shows it.
 */
package ir.selbeto.shared.utils;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;

import ir.selbeto.shared.dialog.LogOutDialog;

public class ViewUtils {

    public static void disableSoftInputFromAppearing(EditText editText) {
        // From API 11 the field keeps text input type and becomes selectable; older versions use
        // TYPE_NULL, which gives the keyboard nothing to type into.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            editText.setTextIsSelectable(true);
        } else {
            editText.setRawInputType(InputType.TYPE_NULL);
            editText.setFocusable(true);
        }
    }

    public static void showLogOutDialog(Context context) {
        LogOutDialog logOutDialog = new LogOutDialog(context);
        logOutDialog.show();
    }

}

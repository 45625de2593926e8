/*
 * Lets the user pick an animation speed on a seek bar in a right-to-left dialog and reports it
 * through OnSpeedSet. The label and the reported value are both progress plus one, so a seek bar
 * at 0 means speed 1. The positive button reports the chosen value, the negative button reports 1,
 * and the back key closes without reporting anything. The constructor only builds the dialog;
 * callers must call show() to display it.
 */
package ir.selbeto.shared.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.selbeto.shared.R;
import ir.selbeto.trackerservices.utils.FontUtils;

public class AnimationSpeedDialog {
    private SeekBar seekBar;
    private TextView tvSpeedValue;
    private Context mContext;
    private AlertDialog dialog;
    /**
     * May be null; send and cancel check it before calling.
     */
    OnSpeedSet onSpeedSet;
    public interface OnSpeedSet
    {
        void speed(int value);
    }

    public AnimationSpeedDialog(Context context,OnSpeedSet onSpeedSet) {
        mContext=context;
        this.onSpeedSet=onSpeedSet;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_animation_speed, null);
        initView(view);
        FontUtils.overrideFonts(mContext,view,FontUtils.TYPE_NORMAL,false);
        dialog = new MaterialAlertDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.animation_speed))
                .setView(view)
                .setNegativeButton(mContext.getString(R.string.back), (dialog, id) -> cancel())
                .setPositiveButton(mContext.getString(R.string.start_animation), (dialog, id) -> send())
                .setCancelable(true)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is consumed and dismisses directly, so unlike the negative button
                        // it does not call onSpeedSet.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                })
                .create();

        // Fonts were overridden on the content view above; this pass over the whole decor also
        // covers the title and buttons added by the builder.
        FontUtils.overrideFonts(mContext, dialog.getWindow().getDecorView(), FontUtils.TYPE_NORMAL, false);
        dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getWindow().getDecorView().setTextDirection(View.TEXT_DIRECTION_RTL);


    }

    private void initView(View view) {
        seekBar=view.findViewById(R.id.seekbar_speed);
        tvSpeedValue=view.findViewById(R.id.tv_seekbar_speed_value);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows progress plus one, matching the value send reports; for example, progress
                // 4 shows 5.
                tvSpeedValue.setText((progress+1)+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    public void show() {
        dialog.show();
    }
    private void send()
    {
        if (validate()==false)return;
        if (onSpeedSet!=null)
        {
            // Reports the same progress-plus-one value that the label shows.
            onSpeedSet.speed(seekBar.getProgress()+1);
        }
        dialog.dismiss();
    }
    private void cancel()
    {
        if (onSpeedSet!=null)
        {
            // Backing out reports the lowest speed, 1, rather than the position the seek bar was
            // left at.
            onSpeedSet.speed(1);
        }
        dialog.dismiss();
    }

    private boolean validate() {
        return true;
    }


}

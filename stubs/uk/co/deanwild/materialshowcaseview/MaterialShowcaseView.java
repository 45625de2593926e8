// Stand-in for the MaterialShowcaseView library (not served by any registry): a plain dimmed overlay
// on the activity's decor view that outlines its target (rectangle or circle) and shows the content
// text and the dismiss text; a tap anywhere dismisses it.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final TextView contentTextView;
    private final TextView dismissTextView;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private boolean circleShape = true;
    private Runnable onDismiss;

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setClickable(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStrokeWidth(dp(2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) dp(24);
        texts.setPadding(padding, padding, padding, padding);
        contentTextView = new TextView(context);
        contentTextView.setTextColor(Color.WHITE);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentTextView.setGravity(Gravity.CENTER);
        dismissTextView = new TextView(context);
        dismissTextView.setTextColor(Color.WHITE);
        dismissTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        dismissTextView.setTypeface(Typeface.DEFAULT_BOLD);
        dismissTextView.setPadding(0, padding, 0, 0);
        texts.addView(contentTextView);
        texts.addView(dismissTextView);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A tap anywhere on the overlay dismisses it in this stub, while the library by default
        // dismisses only through its dismiss button unless dismiss-on-touch is turned on.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * This stub's show is package-private and takes the dismiss callback, unlike the library's
     * public show(Activity).
     */
    void show(Activity activity, Runnable onDismiss) {
        this.onDismiss = onDismiss;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void hide() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        Runnable next = onDismiss;
        onDismiss = null;
        if (next != null) next.run();
    }

    /**
     * This stub draws a white outline around the target over the dimmed layer, whereas the library
     * cuts a see-through hole in the dim background at the target.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null || target.getWidth() == 0) return;
        int[] targetAt = new int[2];
        int[] selfAt = new int[2];
        target.getLocationInWindow(targetAt);
        getLocationInWindow(selfAt);
        float left = targetAt[0] - selfAt[0];
        float top = targetAt[1] - selfAt[1];
        float right = left + target.getWidth();
        float bottom = top + target.getHeight();
        if (circleShape) {
            float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + dp(8);
            canvas.drawCircle((left + right) / 2, (top + bottom) / 2, radius, outlinePaint);
        } else {
            canvas.drawRect(left, top, right, bottom, outlinePaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            showcaseView.contentTextView.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            showcaseView.dismissTextView.setText(text);
            return this;
        }

        public Builder withRectangleShape() {
            showcaseView.circleShape = false;
            return this;
        }

        public Builder withCircleShape() {
            showcaseView.circleShape = true;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }
    }
}

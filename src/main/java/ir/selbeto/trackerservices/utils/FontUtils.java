/*
 * Applies typefaces loaded from the app's font assets to TextViews, one cached static Typeface per
 * weight. overrideFonts walks a view tree depth first and hands each TextView to the setter chosen
 * by a TYPE_ constant. Each setter loads its font from assets on first use and caches it in its
 * static field. The getters without a Context return only what a setter or initTypeFace has
 * already cached, so they give null until that happens.
 */
package ir.selbeto.trackerservices.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

    /**
     * Lazily filled caches shared by all callers; each is loaded once from assets and reused.
     */
    private static Typeface boldFont;
    private static Typeface mediumFont;
    private static Typeface normalFont;
    private static Typeface lightFont;
    private static Typeface ultraLightFont;


    /**
     * Weight selectors for overrideFonts; a value outside 1 to 5 matches no case, and the TextView
     * is left unchanged.
     */
    public static final int TYPE_ULTRA_LIGHT = 1;
    public static final int TYPE_LIGHT = 2;
    public static final int TYPE_NORMAL = 3;
    public static final int TYPE_MEDIUM = 4;
    public static final int TYPE_BOLD = 5;

    /**
     * Recurses into every child of a ViewGroup and styles only TextView leaves; with bold set, the
     * chosen typeface is applied with the BOLD style. Any exception along the way stops the walk
     * and is only logged, so views after the failing one may keep their old font.
     */
    public static void overrideFonts(Context context, View view, int type, boolean bold) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {

                    overrideFonts(context, vg.getChildAt(i), type, bold);
                }
            } else if (view instanceof TextView) {
                switch (type){
                    case TYPE_ULTRA_LIGHT:
                        setUltraLightTypeFace(context, (TextView) view, bold);
                        break;
                    case TYPE_LIGHT:
                        setLightTypeFace(context, (TextView) view, bold);
                        break;
                    case TYPE_MEDIUM:
                        setMediumTypeFace(context, (TextView) view, bold);
                        break;
                    case TYPE_NORMAL:
                        setNormalTypeFace(context, (TextView) view, bold);
                        break;
                    case TYPE_BOLD:
                        setBoldTypeFace(context, (TextView) view, bold);
                        break;

                }

            }
        } catch (Exception e) {
            Log.d("font", "exception");
        }
    }

    /**
     * Loads only the normal-weight font; the other caches stay empty until their setters run.
     */
    public static void initTypeFace(Context context) {
        if (normalFont == null) {
            normalFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANYekanBold.ttf");
        }
    }

    /**
     * Returns null until setMediumTypeFace has run at least once.
     */
    public static Typeface getMediumTypeFace() {
        return mediumFont;
    }
    /**
     * Returns null until setLightTypeFace has run at least once.
     */
    public static Typeface getLightTypeFace() {
        return lightFont;
    }

    /**
     * Loads the normal font on first call, so unlike the no-argument getter it does not return
     * null.
     */
    public static Typeface getNormalTypeFace(Context context) {
        if (normalFont == null) {
            normalFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANYekanBold.ttf");
        }
        return normalFont;
    }
    /**
     * Returns null unless initTypeFace, the Context overload or setNormalTypeFace has run first.
     */
    public static Typeface getNormalTypeFace() {

        return normalFont;
    }

    /**
     * Loads and caches the normal font on first use, then applies it, with the BOLD style when
     * bold is true.
     */
    public static void setNormalTypeFace(Context context, TextView textView, boolean bold) {
        if (normalFont == null) {
            normalFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANYekanBold.ttf");
        }
        if(bold)
            textView.setTypeface(normalFont,Typeface.BOLD);
        else
            textView.setTypeface(normalFont);
    }
    /**
     * Same lazy load and apply as the normal setter, using the light font asset.
     */
    public static void setLightTypeFace(Context context, TextView textView, boolean bold) {
        if (lightFont == null) {
            lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Light.ttf");
        }
        if(bold)
            textView.setTypeface(lightFont,Typeface.BOLD);
        else
            textView.setTypeface(lightFont);
    }
    /**
     * Same lazy load and apply as the normal setter, using the ultra-light font asset.
     */
    public static void setUltraLightTypeFace(Context context, TextView textView, boolean bold) {
        if (ultraLightFont == null) {
            ultraLightFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_UltraLight.ttf");
        }
        if(bold)
            textView.setTypeface(ultraLightFont,Typeface.BOLD);
        else
            textView.setTypeface(ultraLightFont);
    }

    /**
     * Same lazy load and apply as the normal setter, using the medium font asset.
     */
    public static void setMediumTypeFace(Context context, TextView textView, boolean bold) {
        if (mediumFont == null) {
            mediumFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Medium.ttf");
        }
        if(bold)
            textView.setTypeface(mediumFont,Typeface.BOLD);
        else
            textView.setTypeface(mediumFont);
    }

    /**
     * Same lazy load and apply as the normal setter, using the bold font asset.
     */
    public static void setBoldTypeFace(Context context, TextView textView, boolean bold) {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Bold.ttf");
        }
        if(bold)
            textView.setTypeface(boldFont,Typeface.BOLD);
        else
            textView.setTypeface(boldFont);
    }



}

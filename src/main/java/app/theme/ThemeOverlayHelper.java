/*
 * Builds the Context a view should inflate with. wrapContext reads a themeOverlay resource from
 * the view's attributes and default style, wraps the context in an AppCompat ContextThemeWrapper
 * with that theme, and then applies any theme set in the XML attributes on top. The two readers
 * each fetch one attribute set and recycle their TypedArray.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.selbetia.icplcqm.R;

public abstract class ThemeOverlayHelper {
    private static final int[] THEME_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};
    private static final int[] OVERLAY_ATTRS = new int[]{R.attr.themeOverlay};

    private static int readThemeOverlay(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int theme = a.getResourceId(0, 0);
        int overlay = a.getResourceId(1, 0);
        a.recycle();
        // android:theme wins; the app theme attribute is used only when android:theme is absent,
        // and 0 means neither is set.
        return theme == 0 ? overlay : theme;
    }

    private static int readOverlayStyle(Context context, AttributeSet attributeSet, int defStyleAttr,
                                             int defStyleRes) {
        TypedArray a =
                context.obtainStyledAttributes(attributeSet, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlay = a.getResourceId(0, 0);
        a.recycle();
        return overlay;
    }

    public static Context wrapContext(
            Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int overlay = readOverlayStyle(context, attributeSet, defStyleAttr, defStyleRes);
        // Wrapping is skipped when no overlay is found or when the context is already an AppCompat
        // ContextThemeWrapper with that same overlay, so the same theme is not wrapped twice; any
        // other wrapper class never matches.
        boolean wrap =
                (!(context instanceof ContextThemeWrapper) || ((ContextThemeWrapper) context).getThemeResId() != overlay)
                        && overlay != 0;
        if (wrap) {
            Context wrappedContext = new ContextThemeWrapper(context, overlay);
            // The theme attributes are read from the original context, not the wrapper
            int themeRes = readThemeOverlay(context, attributeSet);
            if (themeRes != 0) {
                // force=true lets values from the XML theme replace those the overlay already set.
                wrappedContext.getTheme().applyStyle(themeRes, true);
            }
            return wrappedContext;
        }
        return context;
    }
}

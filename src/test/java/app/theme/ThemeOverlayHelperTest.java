/*
 * Checks ThemeOverlayHelper.wrapContext against attribute sets built in Robolectric. With no
 * themeOverlay attribute the context is returned unchanged. Otherwise it is wrapped once in the
 * overlay, and any theme set on the view is applied over it, with android:theme taking precedence
 * over app:theme. Lightness is read from the resolved isLightTheme attribute.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.selbetia.icplcqm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayHelperTest {

    /**
     * The base theme is light, so any dark result can only come from an overlay or a view theme.
     */
    private final Context base = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);

    private static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        // A boolean attribute resolves to nonzero data when true.
        return value.data != 0;
    }

    @Test
    public void wrapsInTheOverlayOnceWithTheViewsThemeOverIt() {
        // An empty attribute set has no themeOverlay, so the same context object comes back.
        assertSame(base, ThemeOverlayHelper.wrapContext(base, Robolectric.buildAttributeSet().build(), 0, 0));

        AttributeSet overlay = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark").build();
        Context wrapped = ThemeOverlayHelper.wrapContext(base, overlay, 0, 0);
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertEquals(false, isLight(wrapped));
        // Wrapping a context that already carries this overlay returns it as it is, so the overlay
        // is not stacked a second time.
        assertSame(wrapped, ThemeOverlayHelper.wrapContext(wrapped, overlay, 0, 0));

        AttributeSet appTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build();
        // The view's light app:theme sits above the dark overlay, so the result is light.
        assertEquals(true, isLight(ThemeOverlayHelper.wrapContext(base, appTheme, 0, 0)));

        AttributeSet androidTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Light")
                .addAttribute(R.attr.theme, "@style/ThemeOverlay.AppCompat.Light")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Dark").build();
        // Both light entries lose to the dark android:theme, so it is applied last.
        assertEquals(false, isLight(ThemeOverlayHelper.wrapContext(base, androidTheme, 0, 0)));
    }
}

package styling;

import com.selbetia.icplcqm.R;

/**
 * Attribute ids read by ThemeOverlayHelper: the app's theme attribute and its themeOverlay.
 */
public final class ThemeAttrs {
    public static final int appTheme = R.attr.theme;
    public static final int themeOverlay = R.attr.themeOverlay;

    private ThemeAttrs() {
    }
}

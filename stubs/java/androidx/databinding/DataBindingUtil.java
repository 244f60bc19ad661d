package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;

/**
 * Stand-in for the androidx.databinding runtime (not served by a registry). setContentView sets the
 * layout, then asks the app's mapper ({@code <package>.DataBinderMapperImpl}) and the mappers it
 * depends on, in turn, for the binding of the inflated root.
 */
public class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewDataBinding binding = bind(appMapper(activity.getPackageName()), content.getChildAt(content.getChildCount() - 1), layoutId);
        if (binding == null) {
            throw new IllegalArgumentException("No binding for layout " + activity.getResources().getResourceName(layoutId));
        }
        return (T) binding;
    }

    private static ViewDataBinding bind(DataBinderMapper mapper, View root, int layoutId) {
        ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
        for (Iterator<DataBinderMapper> it = mapper.collectDependencies().iterator(); binding == null && it.hasNext(); ) {
            binding = bind(it.next(), root, layoutId);
        }
        return binding;
    }

    private static DataBinderMapper appMapper(String packageName) {
        try {
            return (DataBinderMapper) Class.forName(packageName + ".DataBinderMapperImpl").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No DataBinderMapperImpl in " + packageName, e);
        }
    }
}

package androidx.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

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
        View root = content.getChildAt(content.getChildCount() - 1);
        Deque<DataBinderMapper> pending = new ArrayDeque<>();
        pending.add(appMapper(activity.getPackageName()));
        Set<Class<?>> seen = new HashSet<>();
        while (!pending.isEmpty()) {
            DataBinderMapper mapper = pending.poll();
            if (!seen.add(mapper.getClass())) {
                continue;
            }
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
            pending.addAll(mapper.collectDependencies());
        }
        throw new IllegalArgumentException("No binding for layout " + activity.getResources().getResourceName(layoutId));
    }

    private static DataBinderMapper appMapper(String packageName) {
        try {
            return (DataBinderMapper) Class.forName(packageName + ".DataBinderMapperImpl").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No DataBinderMapperImpl in " + packageName, e);
        }
    }
}

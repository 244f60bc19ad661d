package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the androidx.databinding runtime (not served by a registry): maps a layout id to
 * its binding class. A mapper returns null for layouts it does not know.
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** The layout id for a root view's tag, or 0 when this mapper does not know the tag. */
    public abstract int getLayoutId(String tag);

    /** The name of a variable id, or null when this mapper does not know the id. */
    public abstract String convertBrIdToString(int localId);

    /** Mappers of the libraries that this module depends on. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}

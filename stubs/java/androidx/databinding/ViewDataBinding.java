package androidx.databinding;

import android.view.View;

/**
 * Stand-in for the androidx.databinding runtime (not served by a registry): base of the bindings,
 * holding the root view that they were made from.
 */
public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}

package androidx.databinding;

/**
 * Stand-in for the androidx.databinding runtime (not served by a registry): the component that
 * generated bindings receive. The app declares no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}

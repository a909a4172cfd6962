package androidx.databinding;

/**
 * The component the generated bindings take; the app binds no adapters through it.
 */
public interface DataBindingComponent {
}

package androidx.databinding;

/**
 * The binding component that the data-binding compiler would generate: no layout uses a binding
 * adapter that needs an instance, so it is empty.
 */
public interface DataBindingComponent {
}

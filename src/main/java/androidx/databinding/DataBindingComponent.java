package androidx.databinding;

/**
 * Normally generated; empty, because the project declares no instance @BindingAdapter methods.
 */
public interface DataBindingComponent {
}

package androidx.databinding;

/**
 * The data-binding compiler normally generates this; no layout of this app declares binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}

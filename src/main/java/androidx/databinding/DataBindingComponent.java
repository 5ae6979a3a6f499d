package androidx.databinding;

/** Binding adapters of this app: none, so the interface has no members. */
public interface DataBindingComponent {
}

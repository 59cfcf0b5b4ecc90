package androidx.databinding;

/**
 * The app's binding component. Its binding adapters are all static, so the binding classes call
 * no getters on it.
 */
public interface DataBindingComponent {
}

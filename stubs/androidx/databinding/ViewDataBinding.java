// Stand-in for the data-binding runtime, which no registry here serves: the base of the
// binding classes that DataBinderMapperImpl makes.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}

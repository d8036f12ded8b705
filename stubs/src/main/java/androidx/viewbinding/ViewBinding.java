// Stand-in for androidx.viewbinding (not served by the Maven registry): only what the
// generated binding classes call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

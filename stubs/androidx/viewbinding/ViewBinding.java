// Stand-in for androidx.databinding:viewbinding (not served here): the image cropper's crop screen
// loads this interface.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

// Stand-in for the old support library's ResourcesCompat (com.android.support, which the served
// androidx libraries replace): ShowcaseView calls getDrawable, which hands on to androidx.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {
    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
    }
}

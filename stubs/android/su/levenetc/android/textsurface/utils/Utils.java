// Stand-in for the text-animation library's Utils: dp to px with the system display density.
package su.levenetc.android.textsurface.utils;

import android.content.res.Resources;

public final class Utils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

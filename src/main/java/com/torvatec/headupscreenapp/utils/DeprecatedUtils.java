/*
 * Wraps one Context for drawable lookup and HTML parsing, picking the Html.fromHtml overload by
 * the running SDK level.
 */
package com.torvatec.headupscreenapp.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;

public class DeprecatedUtils {
    private Context context;

    public DeprecatedUtils(Context context) {
        this.context = context;
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public Spanned fromHtml(String html) {
        // On API 24 (N) and up the legacy-mode flag is passed; older devices use the one-argument
        // form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(html);
    }
}

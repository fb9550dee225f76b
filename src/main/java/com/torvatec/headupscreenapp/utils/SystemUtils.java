/*
 * Opens a URI in a new task with an explicitly chosen activity. It queries every default-category
 * handler and prefers the one the system resolves as the default. Otherwise it takes the first
 * handler outside this app's package, and it shows a toast when none is found or any step throws.
 */
package com.torvatec.headupscreenapp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import java.util.List;

public class SystemUtils {
    public static void launchUrlInDefaultBrowser(Uri uri, Context context) {
        try {
            ResolveInfo resolveInfo = null;
            Intent intent =
                    new Intent(Intent.ACTION_VIEW)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .setData(uri);
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The user's default handler. With none chosen this is the system's chooser, which is
            // not in the list.
            ResolveInfo defaultInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Pick the default handler, else the first handler that is not this app itself
            for (ResolveInfo ri : resolveInfoList) {
                // Skipping this package keeps the link from reopening this app.
                if (!"com.torvatec.headupscreenapp".equals(ri.activityInfo.packageName)) {
                    if (resolveInfo == null) {
                        resolveInfo = ri;
                    }
                    // Package and class must both match; when the resolved default is the chooser,
                    // nothing matches and the first eligible handler stays.
                    if (defaultInfo != null && ri.activityInfo.packageName.equals(defaultInfo.activityInfo.packageName)
                            && ri.activityInfo.name.equals(defaultInfo.activityInfo.name)) {
                        resolveInfo = ri;
                        break;
                    }
                }
            }
            if (resolveInfo != null) {
                // An explicit class skips the chooser dialog.
                intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "Can't open url", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exp) {
            // Any exception ends in the same toast, so callers never see it.
            Toast.makeText(context, "Can't open url", Toast.LENGTH_SHORT).show();
        }
    }
}

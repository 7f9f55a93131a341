/*
 * Looks up one string in the application's manifest meta-data, using the context that AppActivity
 * holds statically; AppActivity must have run onCreate first, or that context is null.
 */
package metadata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.javascript.AppActivity;

/** Reads the application's meta-data from the manifest. */
public class MetadataUtil {
    /** The meta-data string for key, or null when there is none. */
    public static String getString(String key) {
        Context context = AppActivity.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; a key whose value is not a string
            // also gives null from Bundle.getString.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

/*
 * Reads and writes UTF-8 text files by name directly under the external storage root, and checks
 * or requests the permission to write there. verifyStoragePermissions is static and needs an
 * activity; the read and write methods are instance methods. A false result means a request is now
 * pending: the answer reaches the activity's onRequestPermissionsResult later, with request code
 * 1.
 */
package game;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Files in external storage, which outlive the app's own data. */
public class FileHelper {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /** True when external storage may be written; otherwise asks for it and returns false. */
    public static boolean verifyStoragePermissions(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
        return false;
    }

    /** The text of the named file, or "" when there is none. */
    public String readExternal(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    public void writeExternal(String name, String text) throws IOException {
        // Replaces any existing file's content in full; an IOException propagates, for example
        // when the storage root folder is missing.
        Files.write(new File(Environment.getExternalStorageDirectory(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * On each creation, checks the cached update APK and deletes it when it cannot be read as a
 * package or its version is not higher than the installed app's. When it deletes the file, it also
 * moves the shared update state from "ready" back to "idle". Notification setup then runs every
 * time.
 */
package app.quavara.quran_companion;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

import unnamed.BaseActivity;
import unnamed.NotificationHelper;
import unnamed.UpdateState;

public final class MainActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped while a download is under way, so a file that is still being written is not
        // judged unreadable and removed.
        if (!UpdateState.state.equals("downloading")) {
            // Drop a downloaded update that is not newer than the installed app
            try {
                File updatesDir = new File(getCacheDir(), "updates");
                updatesDir.mkdirs();
                File apk = new File(updatesDir, "QuavaRa.apk");
                if (apk.exists()) {
                    PackageManager pm = getPackageManager();
                    PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
                    PackageInfo current = pm.getPackageInfo(getPackageName(), 0);
                    if (archive == null || archive.versionCode <= current.versionCode) {
                        apk.delete();
                        if (UpdateState.state.equals("ready")) {
                            UpdateState.state = "idle";
                        }
                    }
                }
            } catch (Throwable th) {
                // Failures while cleaning up are ignored
            }
        }
        NotificationHelper.init(this);
    }
}

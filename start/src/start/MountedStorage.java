package start;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's external storage is mounted before the app starts, as on a phone (Robolectric's default is
 * "removed", which sends the app's files to the host's /data). Registered for Robolectric in
 * src/test/resources/META-INF/services; the start and the tests run with it.
 */
public class MountedStorage implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}

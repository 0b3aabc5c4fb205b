/*
 * Hosts the whole app in Robolectric and captures what its launcher activity shows first. The real
 * Bluetooth service is built and its binder is registered before any activity starts, so a bind
 * made while the activity is created already gets an answer. The launcher class is not named in
 * the code; it is looked up from the package manager. After setup, the main looper runs for one
 * second of simulated time, and then the decor view is drawn into a bitmap.
 */
package com.privavio.fanforrsd;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eleven.app.bluetoothlehelper.BluetoothLEService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README), not a test: Robolectric hosts the app, the manifest's launcher
 * activity starts, and a PNG of its first screen is written. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host's part: binding hands out the app's Bluetooth service.
        BluetoothLEService service = Robolectric.setupService(BluetoothLEService.class);
        // Registers the binder that the service's own onBind returns for this component name, so a
        // bindService call for that component hands this binder to the caller's ServiceConnection.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLEService.class), service.onBind(new Intent()));
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and getComponent below would then throw.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // window is attached and laid out.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks posted on the main looper up to one second ahead, so delayed UI work is done
        // before the snapshot.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so this relies on the decor view having
        // been laid out by visible() in setup.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, the module root under Maven, and
        // FileOutputStream does not create a missing target folder.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; first screen: " + png);
    }
}

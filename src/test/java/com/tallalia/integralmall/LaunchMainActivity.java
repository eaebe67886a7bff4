/*
 * Launches the app's launcher activity in Robolectric against the replacement server, then records
 * what it shows. launch resolves the activity from the manifest, gives the device a fix, builds
 * and starts the activity, and lets the main looper run for about three seconds. It then prints
 * the visible view tree through dump and renders the decor view into a PNG. NATIVE graphics mode
 * is what lets draw produce real pixels for the screenshot.
 */
package com.tallalia.integralmall;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The body of {@link DevLauncher}, not a unit test: starts the mall server replacement, gives the device a
 * position, launches the manifest's LAUNCHER activity, prints its view tree and writes target/launch/NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMainActivity extends MallTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // setPackage limits the lookup to this app's own manifest, so only its LAUNCHER activity
        // can match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no LAUNCHER activity in the manifest", ri);
        ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        System.out.println("launching " + cn.flattenToShortString() + " against the mall server replacement");
        setPosition(30.2741, 120.1551);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
        // setup drives the activity through create, start, resume and visible, so its window is
        // laid out and has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(cls, new Intent(main).setComponent(cn)).setup().get();
        long end = System.currentTimeMillis() + 3000;
        // The condition only becomes true after the deadline, so waitFor simply pumps the main
        // looper for three seconds and lets late replies post their results. Its own 20-second
        // limit is never reached.
        waitFor("the first screen's data", () -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The width and height come from the layout that setup performed, and createBitmap needs
        // both to be above zero.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/launch");
        dir.mkdirs();
        // The file is named after the launched activity's simple class name, so each run
        // overwrites the previous screenshot of the same screen.
        File png = new File(dir, cls.getSimpleName() + ".png");
        FileOutputStream out = new FileOutputStream(png);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints one line per visible view: its class, its id name, its size and, for a TextView, its
     * quoted text, indented two spaces per level. A view that is not VISIBLE is skipped together
     * with its whole subtree.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            // An id of zero or less prints nothing. An id that the resources cannot name throws
            // and is shown in hex instead.
            id = v.getId() > 0 ? " @" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            id = " #" + Integer.toHexString(v.getId());
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}

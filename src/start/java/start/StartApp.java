/*
 * Runs as a JUnit test so that Robolectric can host the app. It starts ServiceStub, asks the
 * package manager for the launch intent of the app's own package, loads the activity class that
 * intent names and drives it through Robolectric's setup. The decor view is then walked
 * depth-first for the printout and drawn into an ARGB bitmap of its laid-out size. The stub is
 * stopped in a finally block, so it is released even when launching, printing or saving throws.
 */
package start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import servicestub.ServiceStub;

/**
 * Starts the app the way `mvn -Pstart test` runs it: the server stand-in on port 8089, then the
 * manifest's launcher activity under Robolectric. Prints the screen's views (class, id, text) and
 * saves a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ServiceStub service = ServiceStub.start(8089);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The class is found by name through reflection; asSubclass throws ClassCastException
            // if the named class is not an Activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // are attached and measured before they are printed and drawn.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            View root = activity.getWindow().getDecorView();
            print(root, "");
            // The bitmap takes the decor view's current width and height; a zero size would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen of " + launcher.getSimpleName() + " saved to target/start.png");
        } finally {
            service.stop();
        }
    }

    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // Falls back to the hex id when the id has no resource name, as with ids made at
                // runtime.
                line += " #" + Integer.toHexString(view.getId());
            }
        }
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds two spaces, so the printout shows the depth of the
                // view tree.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

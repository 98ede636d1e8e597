/*
 * Launches the app through Host.start and draws its window into an ARGB bitmap the size of the
 * decor view. It saves the bitmap as target/screen.png and prints every shown text, with newlines
 * replaced by " | ".
 */
package pelrefen.gps.route;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start command (README): the app launched as a user launches it; a screenshot and the texts shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        main m = Host.start();
        View root = m.getWindow().getDecorView();
        // Runs pending main-looper work so the decor view has its final size before the bitmap is
        // created.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png\nTexts shown:");
        for (String t : Host.texts(root))
            System.out.println("  " + t.replace("\n", " | "));
    }
}

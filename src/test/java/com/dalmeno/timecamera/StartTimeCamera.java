/*
 * Starts TimeCamera through the base class, draws its decor view into an ARGB bitmap of the same
 * size and writes it as a PNG. It asserts nothing, so it fails only if starting, drawing or
 * writing throws.
 */
package com.dalmeno.timecamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;

/** Starts TimeCamera the way the host does and writes its screen to target/timecamera.png. */
public class StartTimeCamera extends TimeCameraTestBase {

    @Test
    public void writeScreen() throws Exception {
        start();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path from the working directory; the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/timecamera.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

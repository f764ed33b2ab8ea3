/*
 * Shared harness for the TimeCamera tests. It builds the activity with Robolectric, calls the
 * preview SurfaceView's callbacks by hand so the activity opens and configures the shadow camera,
 * then drives it with touches on the DrawLayout view and preview callbacks carrying JPEG bytes.
 * openSurface must run before changeSurface, tap or feed, because camera and the icon coordinate
 * fields are set only after it; start() runs introSeen, openSurface and changeSurface in that
 * order. Private fields are read by name through reflection, so the tests depend on TimeCamera's
 * field names. Preferences and the TimeCamera folder are shared with showPicture.
 */
package com.dalmeno.timecamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Starts TimeCamera as the host does, fires its surface, feeds frames and taps its icons. */
@RunWith(RobolectricTestRunner.class)
public abstract class TimeCameraTestBase {
    protected TimeCamera activity;
    protected Camera camera;

    /**
     * Mode 0 is MODE_PRIVATE. Values written here before an activity is built are what that
     * activity reads.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DALMENO_TIMECAMERA", 0);
    }

    static File folder() {
        return new File(Environment.getExternalStorageDirectory(), "TimeCamera");
    }

    /** Starts with the intro already seen and the surface ready. */
    protected void start(int... sizes) {
        introSeen();
        openSurface();
        changeSurface(sizes);
    }

    /**
     * Storing "false" skips the intro question, so no dialog blocks the taps that follow.
     */
    static void introSeen() {
        prefs().edit().putString("TIMECAMERA_INTRODUCTION", "false").commit();
    }

    /** Builds the activity and fires surfaceCreated, which opens the camera. */
    protected void openSurface() {
        // setup() runs create, start and resume. The surface callbacks are then called here by
        // hand.
        activity = Robolectric.buildActivity(TimeCamera.class).setup().get();
        ((SurfaceHolder.Callback) surface()).surfaceCreated(surface().getHolder());
        // Read only after surfaceCreated, which is where the activity opens the camera.
        camera = field("camera");
    }

    /** Fires surfaceChanged on a device whose preview delivers JPEG frames of the given sizes (w, h pairs). */
    protected void changeSurface(int... sizes) {
        Camera.Parameters parameters = camera.getParameters();
        // JPEG format matches the bytes that feed() passes to the preview callback.
        parameters.setPreviewFormat(ImageFormat.JPEG);
        // Starts the supported list empty, so only the sizes given here are offered.
        shadowOf(parameters).initSupportedPreviewSizes();
        // Default sizes when none are given: 320 x 240 and 640 x 480.
        if (sizes.length == 0) sizes = new int[] {320, 240, 640, 480};
        // sizes holds width, height pairs; an odd count would index past the end and throw.
        for (int i = 0; i < sizes.length; i += 2) shadowOf(parameters).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        ((SurfaceHolder.Callback) surface()).surfaceChanged(surface().getHolder(), PixelFormat.RGBA_8888, 1280, 720);
    }

    private SurfaceView surface() {
        // The first child of R.id.preview is the SurfaceView, which the activity's callback is
        // cast from.
        return (SurfaceView) ((ViewGroup) activity.findViewById(R.id.preview)).getChildAt(0);
    }

    @SuppressWarnings("unchecked")
    protected <T> T field(String name) {
        // The cast is unchecked, so a wrong type surfaces as a ClassCastException where the caller
        // assigns the value.
        return (T) ReflectionHelpers.getField(activity, name);
    }

    /** Touches the icon whose position calParameter stores in name + "X" and name + "Y". */
    protected void tap(String icon) {
        // Both values are read as ints. Adding 2 puts the touch just inside the icon's top-left
        // corner.
        int x = field(icon + "X");
        int y = field(icon + "Y");
        tapAt(x + 2, y + 2);
    }

    protected void tapAt(float x, float y) {
        View demoView = ((ViewGroup) activity.findViewById(R.id.DrawLayout)).getChildAt(0);
        // Only an ACTION_DOWN with no matching UP is sent; the activity reacts to the down alone.
        demoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(0);
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task due within that time;
        // idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** One preview frame of a single colour, as a JPEG preview delivers it. */
    protected void feed(int color) {
        // Hands the bytes to the preview callback the activity registered, at the default 8 x 6
        // size.
        shadowOf(camera).invokePreviewCallback(jpeg(color));
    }

    static byte[] jpeg(int color) {
        return jpeg(color, 8, 6);
    }

    static byte[] jpeg(int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps colours close, yet JPEG still shifts them, which is why assertColor
        // allows a margin.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    static File writePicture(File dir, String name) throws IOException {
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every test picture has the same mid-grey content; only its name matters.
            out.write(jpeg(0xff808080));
        }
        return file;
    }

    /** The merged picture's centre pixel. */
    protected int result() {
        Bitmap trans = field("bitmap_trans");
        // (4, 3) is the centre of the default 8 x 6 frame, and it is still inside the larger
        // frames some tests feed.
        return trans.getPixel(4, 3);
    }

    /** The colour DemoView draws at an icon's corner. */
    protected int drawn(String icon) {
        View demoView = ((ViewGroup) activity.findViewById(R.id.DrawLayout)).getChildAt(0);
        Bitmap screen = Bitmap.createBitmap(demoView.getWidth(), demoView.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the whole view, then samples 4 pixels in from the icon's top-left corner.
        demoView.draw(new Canvas(screen));
        return screen.getPixel((int) field(icon + "X") + 4, (int) field(icon + "Y") + 4);
    }

    /** Compares a colour channel by channel, allowing for JPEG frames and RGB_565 pictures. */
    static void assertColor(int red, int green, int blue, int color) {
        String message = Integer.toHexString(color);
        // Each channel may differ by up to 9.
        assertEquals(message, red, Color.red(color), 9);
        assertEquals(message, green, Color.green(color), 9);
        assertEquals(message, blue, Color.blue(color), 9);
    }

    @After
    public void clearCameras() {
        // Cameras added with addCameraInfo persist in ShadowCamera. Clearing them after each test
        // means the next test sees only the cameras it adds.
        ShadowCamera.clearCameraInfo();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next started activity is a chooser that sends the file as a JPEG. */
    static void assertSharesJpeg(Activity activity, File file) {
        // getNextStartedActivity takes the intent off the queue, so a second check would see the
        // intent started after it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

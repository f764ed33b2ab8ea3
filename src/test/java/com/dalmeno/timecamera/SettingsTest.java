/*
 * Tests the settings panel by starting TimeCamera through TimeCameraTestBase, tapping the
 * "setting" icon to open the panel, then tapping each setting icon. After each tap it checks the
 * preference string stored, the toast shown and, where the setting reaches the camera, the shadow
 * camera's parameters. Each tap idles the main looper, so the toast and preferences are settled
 * before the asserts run. Flags are stored as the strings "true" and "false", and numbers are
 * stored as decimal strings.
 */
package com.dalmeno.timecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

/** Jobs 17 to 25: the settings panel. */
public class SettingsTest extends TimeCameraTestBase {

    /**
     * Opens the panel only after start(), so the intro is marked seen and the surface is created
     * and changed before any panel icon is tapped.
     */
    private void settings() {
        start();
        tap("setting");
    }

    /**
     * Reads only the latest toast, so each call checks the toast of the tap just before it.
     */
    private void assertToast(int id) {
        assertEquals(activity.getString(id), toast());
    }

    // Job 17
    @Test
    public void soundTogglesAndStores() {
        settings();
        // Nothing is stored under TIMECAMERA_SOUND before this, so sound starts on and the first
        // tap turns it off.
        tap("sound");
        assertEquals("false", prefs().getString("TIMECAMERA_SOUND", null));
        assertToast(R.string.sound_off);
        tap("sound");
        assertEquals("true", prefs().getString("TIMECAMERA_SOUND", null));
        assertToast(R.string.sound_on);
    }

    // Job 18
    @Test
    public void vibrateTogglesAndStores() {
        settings();
        // As with sound, vibration starts on when no preference is stored, so one tap turns it
        // off.
        tap("vibrate");
        assertEquals("false", prefs().getString("TIMECAMERA_VIBRATE", null));
        assertToast(R.string.vibrate_off);
    }

    // Job 19
    @Test
    public void colourEffectStepsThroughSupportedOnesAndWraps() {
        introSeen();
        openSurface();
        // Camera.Parameters reports its supported colour effects from this comma-separated key.
        // The key is set before surfaceChanged, so the three entries are there when the activity
        // configures the camera.
        camera.getParameters().set("effect-values", "none,mono,sepia");
        changeSurface();
        tap("setting");
        tap("filter");
        assertEquals("mono", camera.getParameters().getColorEffect());
        assertToast(R.string.mono);
        tap("filter");
        assertToast(R.string.sepia);
        // The third tap wraps from the last entry, sepia, back to entry 0, none.
        tap("filter");
        assertEquals("none", camera.getParameters().getColorEffect());
        assertToast(R.string.no_filter);
    }

    @Test
    public void colourEffectWithoutListFails() {
        // No effect-values key is set, so the camera reports no supported effects and the tap only
        // toasts the failure.
        settings();
        tap("filter");
        assertToast(R.string.set_filter_fail);
    }

    // Job 20
    @Test
    public void timerCyclesOffTwoFiveTenOff() {
        settings();
        int[] toasts = {R.string.sec2, R.string.sec5, R.string.sec10, R.string.no_timer};
        for (int i = 0; i < 4; i++) {
            tap("timer");
            assertToast(toasts[i]);
            // The stored index runs 1, 2, 3, 0. On the fourth pass (i = 3), (3 + 1) % 4 gives 0,
            // which pairs with the no_timer toast, so 1, 2 and 3 stand for 2, 5 and 10 seconds.
            assertEquals(String.valueOf((i + 1) % 4), prefs().getString("TIMECAMERA_TIMER", null));
        }
    }

    // Job 21
    @Test
    public void cameraSwitchStoresFrontAndRestarts() {
        // Two registered cameras let the switch go ahead; with one, the next test shows it only
        // toasts.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        settings();
        tap("cameraSwitch");
        assertEquals("true", prefs().getString("TIMECAMERA_FRONTCAMERA", null));
        // Switching releases the camera, finishes this activity and starts a new TimeCamera,
        // rather than reopening the camera in place.
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
        assertEquals(TimeCamera.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The new activity reads the stored front flag and opens camera id 1, the value of
        // CAMERA_FACING_FRONT.
        start();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void cameraSwitchWithOneCameraToasts() {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        settings();
        tap("cameraSwitch");
        assertToast(R.string.camera_one);
        assertFalse(activity.isFinishing());
    }

    // Job 22
    @Test
    public void torchTogglesWhereSupported() {
        settings();
        // Supported flash modes are set after start(), so the test passes only if torch support is
        // checked when light is tapped.
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        tap("light");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertToast(R.string.flash_on);
        tap("light");
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertToast(R.string.flash_off);
    }

    @Test
    public void torchWithoutTorchModeIsDisabled() {
        settings();
        // The default shadow parameters list no torch mode, so the tap only toasts that the light
        // is disabled.
        tap("light");
        assertToast(R.string.flash_disable);
    }

    // Job 23
    @Test
    public void resolutionSwitchesBetweenEntryZeroAndChosenSize() {
        // Six width-height pairs for a 1280 x 720 surface. High resolution uses entry 0 (4000 x
        // 3000), and low resolution returns to the size picked at surfaceChanged, 960 x 540.
        start(4000, 3000, 1280, 720, 1024, 768, 960, 540, 320, 240, 160, 120);
        tap("setting");
        tap("resolution");
        assertEquals("true", prefs().getString("TIMECAMERA_HIGHRESOLUTION", null));
        assertToast(R.string.resolution_high);
        assertEquals(4000, camera.getParameters().getPreviewSize().width);
        tap("resolution");
        assertToast(R.string.resolution_low);
        assertEquals(960, camera.getParameters().getPreviewSize().width);
    }

    @Test
    public void resolutionSwitchAfterMergedFramesStartsMergeAtNewSize() {
        start();
        tap("recStart");
        feed(Color.RED);
        feed(Color.RED);
        tap("setting");
        tap("resolution");
        // A frame twice the default 8 x 6 stands for the new preview size. The merge restarts at
        // 16 x 12, so the earlier red frames leave no trace in the blue result.
        shadowOf(camera).invokePreviewCallback(jpeg(Color.BLUE, 16, 12));
        assertEquals(16, ((Bitmap) field("bitmap_trans")).getWidth());
        assertColor(0, 0, 255, result());
    }

    @Test
    public void resolutionBeforeCameraParametersDoesNotCrash() {
        // Only surfaceCreated has run, so no preview sizes were configured. The switch still
        // stores its flag but toasts error_camera instead of crashing.
        introSeen();
        openSurface();
        tap("setting");
        tap("resolution");
        assertEquals("true", prefs().getString("TIMECAMERA_HIGHRESOLUTION", null));
        assertToast(R.string.error_camera);
    }

    // Job 24
    @Test
    public void showIntroStartsAtFirstPageWithoutStoring() {
        settings();
        tap("showIntro");
        // Reopening the intro starts it at page 0 but leaves the stored "false" from introSeen
        // untouched.
        assertTrue((Boolean) field("bIntro"));
        assertEquals(0, (int) field("introStage"));
        assertEquals("false", prefs().getString("TIMECAMERA_INTRODUCTION", null));
    }

    // Job 25
    @Test
    public void otherTouchClosesPanel() {
        settings();
        assertTrue((Boolean) field("bSetting"));
        // A touch at the screen centre, taken here to hit no panel icon, closes the panel.
        tapAt(activity.getWindow().getDecorView().getWidth() / 2, activity.getWindow().getDecorView().getHeight() / 2);
        assertFalse((Boolean) field("bSetting"));
    }
}

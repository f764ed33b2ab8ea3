/*
 * Drives the TimeCamera camera screen through TimeCameraTestBase. Each test starts the activity,
 * taps icons at the coordinates the activity stores, feeds single-colour JPEG preview frames, then
 * reads private fields, stored preferences, toasts, dialogs and started activities. Recording
 * merges frames into bitmap_trans, and result() samples its centre pixel, so colour checks show
 * which merge method ran and which frames went into it. Several tests seed TIMECAMERA_*
 * preferences before start() so that the activity built next picks them up.
 */
package com.dalmeno.timecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import com.google.ads.AdView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 1 to 16: the camera screen. */
public class TimeCameraTest extends TimeCameraTestBase {

    private static final int RED = Color.RED;
    private static final int BLUE = Color.BLUE;

    /**
     * recStart toggles recording: the first tap starts it and a second tap pauses it, as the
     * averaging test shows.
     */
    private void record(int... colors) {
        tap("recStart");
        for (int color : colors) feed(color);
    }

    /**
     * Presses a button of the latest dialog and idles so its handler's effects land. It returns
     * the dialog so its message can be checked.
     */
    private AlertDialog dialogClick(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle(0);
        return dialog;
    }

    /**
     * Only the key-down is sent; the back-key tests show the activity reacts to it alone.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    // Job 1
    @Test
    public void launchOpensCameraAndAsksForIntro() {
        // Without introSeen, no TIMECAMERA_INTRODUCTION is stored, so the activity asks whether to
        // show the intro.
        openSurface();
        changeSurface();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(((ViewGroup) activity.findViewById(R.id.AdLayout)).getChildAt(0) instanceof AdView);
        assertTrue(shadowOf(camera).isPreviewing());
        // With the default 320 x 240 and 640 x 480 sizes, the smaller one is picked.
        assertEquals(320, camera.getParameters().getPreviewSize().width);
        // Declining stores "false", toasts intro_msg and leaves the intro off.
        AlertDialog dialog = dialogClick(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.showIntro), shadowOf(dialog).getMessage().toString());
        assertEquals("false", prefs().getString("TIMECAMERA_INTRODUCTION", null));
        assertEquals(activity.getString(R.string.intro_msg), toast());
        assertFalse((Boolean) field("bIntro"));
    }

    @Test
    public void introQuestionOkKeepsIntro() {
        openSurface();
        dialogClick(AlertDialog.BUTTON_POSITIVE);
        assertTrue((Boolean) field("bIntro"));
        // Accepting stores nothing; "false" is written only when the intro ends, as the next tests
        // show.
        assertNull(prefs().getString("TIMECAMERA_INTRODUCTION", null));
    }

    @Test
    public void previewSizeIsAspectNearestCandidateUnderMaxPixels() {
        openSurface();
        // The surface is 1280 x 720. The 3840 x 2160 and 1280 x 720 sizes share its aspect, yet
        // 960 x 540 wins, so those larger sizes exceed the pixel limit.
        changeSurface(4000, 3000, 3840, 2160, 1280, 720, 1024, 768, 960, 540, 320, 240);
        assertEquals(960, camera.getParameters().getPreviewSize().width);
        // maxPreviewSizeX holds 4000, the width of the first and largest pair.
        assertEquals(4000, (int) field("maxPreviewSizeX"));
        openSurface();
        // A fresh activity whose only size is 640 x 480 uses it despite its 4:3 aspect.
        changeSurface(640, 480);
        assertEquals(640, camera.getParameters().getPreviewSize().width);
    }

    // Job 2
    @Test
    public void introPagesEndAfterPageFour() {
        openSurface();
        dialogClick(AlertDialog.BUTTON_POSITIVE);
        tap("next");
        tap("next");
        tap("prev");
        // Pages are stages 0 to 3. Two nexts reach stage 2, and prev returns to 1.
        assertEquals(1, (int) field("introStage"));
        tap("next");
        tap("next");
        assertTrue((Boolean) field("bIntro"));
        // From stage 3, still in the intro, one more next ends it and stores "false".
        tap("next");
        assertFalse((Boolean) field("bIntro"));
        assertEquals("false", prefs().getString("TIMECAMERA_INTRODUCTION", null));
    }

    @Test
    public void introSkipEndsAndStores() {
        openSurface();
        dialogClick(AlertDialog.BUTTON_POSITIVE);
        // Skip ends the intro from any page, with the same stored value and toast as declining it.
        tap("skip");
        assertFalse((Boolean) field("bIntro"));
        assertEquals("false", prefs().getString("TIMECAMERA_INTRODUCTION", null));
        assertEquals(activity.getString(R.string.intro_msg), toast());
    }

    // Job 3
    @Test
    public void recordAveragesFramesAndPauses() {
        start();
        record(RED, BLUE);
        // Red (255, 0, 0) and blue (0, 0, 255) average to about (127, 0, 127).
        assertColor(127, 0, 127, result());
        assertEquals(2, (int) field("effectFrameCount"));
        tap("recStart");
        // A frame fed while paused is not counted, so frameCount stays at 2.
        feed(RED);
        assertFalse((Boolean) field("bRecord"));
        assertEquals(2, (int) field("frameCount"));
    }

    @Test
    public void everyFrameNumthFrameIsMergedAndCounted() {
        prefs().edit().putString("TIMECAMERA_FRAMENUM", "3").commit();
        start();
        // With an interval of 3, frames 1, 4 and 7 are merged. All three are red, so the result is
        // pure red, while all 7 frames are counted.
        record(RED, BLUE, BLUE, RED, BLUE, BLUE, RED);
        assertEquals(3, (int) field("effectFrameCount"));
        assertEquals(7, (int) field("frameCount"));
        assertColor(255, 0, 0, result());
    }

    // Job 4
    @Test
    public void plusAndMinusChangeAndStoreFrameInterval() {
        start();
        // The interval starts at 1, so 1 + 1 + 1 - 1 = 2, stored as the string "2".
        tap("plus");
        tap("plus");
        tap("minus");
        assertEquals(2, (int) field("frameNum"));
        assertEquals("2", prefs().getString("TIMECAMERA_FRAMENUM", null));
    }

    @Test
    public void frameIntervalStaysWithinOneTo999() {
        start();
        // Minus at 1 and plus at 999 leave the interval where it is.
        tap("minus");
        assertEquals(1, (int) field("frameNum"));
        prefs().edit().putString("TIMECAMERA_FRAMENUM", "999").commit();
        start();
        tap("plus");
        assertEquals(999, (int) field("frameNum"));
    }

    /**
     * Opens the coefficient dialog through the alphaCoef icon, types the value and presses OK.
     */
    private void enterCoefficient(String value) {
        tap("alphaCoef");
        ((EditText) field("editText_alpha")).setText(value);
        dialogClick(AlertDialog.BUTTON_POSITIVE);
    }

    // Job 5
    @Test
    public void decayedAverageUsesStoredCoefficient() {
        start();
        // One method tap selects the decayed average.
        tap("method");
        enterCoefficient("0.5");
        assertEquals("0.5", prefs().getString("TIMECAMERA_ALPHACOEF", null));
        record(RED, Color.BLACK);
        // 85 fits a weight of 0.5 on the older red frame against 1 on the newer black one: 255 ×
        // 0.5 / 1.5 = 85.
        assertColor(85, 0, 0, result());
    }

    @Test
    public void coefficientOutsideZeroToOneIsRefused() {
        start();
        tap("method");
        // Empty, non-numeric and out-of-range inputs are all refused, and so are 0 and 1, so a
        // valid coefficient lies strictly between them.
        for (String value : new String[] {"", "abc", "0", "1", "1.5"}) {
            enterCoefficient(value);
            // The input is the failure message, so a failure names the value that got through.
            assertEquals(value, activity.getString(R.string.coef_wrong), toast());
            // alphaCoef keeps its default of 0.8 and nothing is stored.
            assertEquals(0.8, (double) field("alphaCoef"), 0);
        }
        assertNull(prefs().getString("TIMECAMERA_ALPHACOEF", null));
    }

    // Job 6
    @Test
    public void brightestValueKeepsChannelMaximum() {
        start();
        // Two method taps select the brightest-value method.
        tap("method");
        tap("method");
        record(Color.rgb(200, 0, 56), Color.rgb(0, 104, 16));
        // The channel maxima of (200, 0, 56) and (0, 104, 16) are (200, 104, 56); red and blue
        // come from the first frame and green from the second.
        assertColor(200, 104, 56, result());
        // A third tap wraps methodInd back to 0, so there are three methods.
        tap("method");
        assertEquals(0, (int) field("methodInd"));
    }

    @Test
    public void methodSwitchWhileRecordingStartsMergeAfresh() {
        start();
        record(RED, RED);
        // Changing method mid-recording drops the merged red frames. The next frame alone makes
        // the result, and effectFrameCount restarts at 1.
        tap("method");
        tap("method");
        feed(Color.rgb(0, 104, 16));
        assertColor(0, 104, 16, result());
        assertEquals(1, (int) field("effectFrameCount"));
    }

    // Job 7
    @Test
    public void selfTimerCountsDownThenRecords() {
        prefs().edit().putString("TIMECAMERA_TIMER", "2").commit();
        start();
        tap("recStart");
        // Index 2 is the 5-second setting, and timerCount reads 4000 just after the tap. With 1000
        // for the 2-second setting in the next test, the start value is (seconds - 1) × 1000.
        assertEquals(4000, (int) field("timerCount"));
        // The countdown digit is drawn in (255, 208, 0) at the dig position.
        assertColor(0xff, 0xd0, 0, drawn("dig"));
        // Three 900 ms slices are not enough to finish the countdown; the fourth brings timerCount
        // to 0, and only then does recording start.
        idle(900 * 3);
        assertFalse((Boolean) field("bRecord"));
        idle(900);
        assertEquals(0, (int) field("timerCount"));
        assertTrue((Boolean) field("bRecord"));
    }

    @Test
    public void touchDuringCountdownHoldsIt() {
        prefs().edit().putString("TIMECAMERA_TIMER", "1").commit();
        start();
        tap("recStart");
        // Any touch while the countdown runs holds it, so after 2700 ms the count is still its
        // start value of 1000.
        tap("plus");
        idle(900 * 3);
        assertEquals(1000, (int) field("timerCount"));
        assertFalse((Boolean) field("bRecord"));
    }

    // Job 8
    @Test
    public void cancelStartsNextRecordingAfresh() {
        start();
        record(RED, RED);
        // Cancel clears frameCount and stops recording, so the next recording starts with no red
        // left in the merge.
        tap("shotCancel");
        assertEquals(0, (int) field("frameCount"));
        assertFalse((Boolean) field("bRecord"));
        record(BLUE);
        assertEquals(1, (int) field("effectFrameCount"));
        assertColor(0, 0, 255, result());
    }

    // Job 9
    @Test
    public void doneFreezesResultUnderSaveShareBackIcons() {
        start();
        record(Color.BLACK);
        tap("shotDone");
        assertTrue((Boolean) field("bShot"));
        assertFalse((Boolean) field("bRecord"));
        // Once the shot is done, new frames are ignored, so the black result stays.
        feed(Color.WHITE);
        assertColor(0, 0, 0, result());
        for (String icon : new String[] {"save", "share", "delete"}) {
            // Each result icon is drawn with a blue channel above 40 at its corner.
            assertTrue(icon, Color.blue(drawn(icon)) > 40);
        }
    }

    // Job 10
    @Test
    public void saveWritesTimestampedJpeg() throws Exception {
        start();
        record(RED);
        tap("shotDone");
        tap("save");
        File[] saved = folder().listFiles();
        assertEquals(1, saved.length);
        // Ten digits follow TimeCamera in the saved name.
        assertTrue(saved[0].getName().matches("TimeCamera\\d{10}\\.jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Pixel (4, 3) is the centre of the 8 x 6 frame the picture was made from.
        assertColor(255, 0, 0, picture.getPixel(4, 3));
        assertEquals(activity.getString(R.string.savefile) + saved[0].getName(), toast());
    }

    @Test
    public void saveFailureToastsError() throws Exception {
        start();
        record(RED);
        tap("shotDone");
        // Replacing the folder with a plain file makes the save fail, which toasts error_savefile.
        assertTrue(folder().delete() && folder().createNewFile());
        tap("save");
        assertEquals(activity.getString(R.string.error_savefile), toast());
    }

    // Job 11
    @Test
    public void shareWritesFileAndOffersSendChooser() {
        start();
        record(RED);
        tap("shotDone");
        tap("share");
        // Sharing writes a fixed name, TimeCameraShare.jpg, in the TimeCamera folder before
        // starting the chooser.
        File file = new File(folder(), "TimeCameraShare.jpg");
        assertTrue(file.exists());
        assertSharesJpeg(activity, file);
    }

    // Job 12
    @Test
    public void discardReleasesCameraAndRestarts() {
        start();
        record(RED);
        tap("shotDone");
        // The delete icon discards the shot the same way the camera switch restarts: it releases
        // the camera, finishes the activity and starts a new TimeCamera.
        tap("delete");
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());
        assertEquals(TimeCamera.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 13
    @Test
    public void backAfterShotResumesRecording() {
        start();
        record(RED, RED);
        tap("shotDone");
        // This frame arrives while the shot is shown, so it is neither merged nor counted.
        feed(RED);
        pressBack();
        assertFalse((Boolean) field("bShot"));
        record(BLUE, BLUE);
        // Back resumes the same merge. Two red and two blue frames make a count of 4 and an
        // average of about (127, 0, 127).
        assertEquals(4, (int) field("frameCount"));
        assertColor(127, 0, 127, result());
    }

    @Test
    public void backClosesSettingsThenAsksToExit() {
        start();
        tap("setting");
        // The first back only closes the panel; the second asks before exiting.
        pressBack();
        assertFalse((Boolean) field("bSetting"));
        assertFalse(activity.isFinishing());
        pressBack();
        AlertDialog dialog = dialogClick(AlertDialog.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.exitMessage), shadowOf(dialog).getMessage().toString());
        assertTrue(activity.isFinishing());
    }

    // Job 14
    @Test
    public void openFileShowsNewestPictureInViewer() throws Exception {
        writePicture(folder(), "TimeCamera0101000000.jpg");
        File newest = writePicture(folder(), "TimeCamera1231235959.jpg");
        start();
        tap("openFile");
        // The newest file is the one whose name sorts last. It is stored as index 0, which
        // showPicture shows first.
        assertEquals(activity.getString(R.string.file_path) + newest.getAbsolutePath(), toast());
        assertEquals("0", prefs().getString("TIMECAMERA_RESIND", null));
        assertEquals(showPicture.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openFileWithoutPictureOrFolderToasts() throws Exception {
        start();
        tap("openFile");
        assertEquals(activity.getString(R.string.no_file), toast());
        // An empty folder toasts no_file. A plain file in place of the folder toasts
        // no_memory_card, and in neither case is the viewer started.
        assertTrue(folder().delete() && folder().createNewFile());
        tap("openFile");
        assertEquals(activity.getString(R.string.no_memory_card), toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Job 15
    @Test
    public void startMovesRootPicturesIntoFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Pictures named TimeCamera*.jpg in the storage root are moved into the TimeCamera folder
        // on start; other files stay where they are.
        writePicture(root, "TimeCamera0102030405.jpg");
        writePicture(root, "Other.jpg");
        start();
        assertTrue(new File(folder(), "TimeCamera0102030405.jpg").exists());
        assertFalse(new File(root, "TimeCamera0102030405.jpg").exists());
        assertTrue(new File(root, "Other.jpg").exists());
    }

    // Job 16
    @Test
    public void buttonPlaysClickAndVibrates() {
        // Registers the click sound's resource URI with the shadow player so it can prepare and
        // play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dalmeno.timecamera/" + R.raw.click),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        start();
        tap("plus");
        assertTrue(((MediaPlayer) field("mpSound")).isPlaying());
        // A button press vibrates for 100 ms.
        assertEquals(100, shadowOf((Vibrator) field("vibrator")).getMilliseconds());
    }

    @Test
    public void soundAndVibrationOffStayQuiet() {
        prefs().edit().putString("TIMECAMERA_SOUND", "false").putString("TIMECAMERA_VIBRATE", "false").commit();
        start();
        tap("plus");
        // With sound off, no player is created.
        assertNull(field("mpSound"));
        assertFalse(shadowOf((Vibrator) field("vibrator")).isVibrating());
    }
}

/*
 * Tests the showPicture viewer. Each test writes small grey JPEGs named TimeCamera010100000N.jpg
 * into the TimeCamera folder, stores a start index under TIMECAMERA_RESIND and builds the
 * activity. Viewer index i shows pictures[count - 1 - i], so index 0 is the newest name. For
 * example, with three files, index 1 shows pictures[1] and index 0 shows pictures[2]. Asserts read
 * the HTML last loaded into the WebView, the seek bar's max and progress, the delete dialog, and
 * whether the viewer is finishing.
 */
package com.dalmeno.timecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.SeekBar;
import java.io.File;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 26 to 30: the picture viewer, opened as TimeCamera's open-file button opens it. */
public class ShowPictureTest extends TimeCameraTestBase {
    /**
     * Set by open(); the last test reopens it to check that empty and unreadable folders close at
     * once.
     */
    private showPicture viewer;
    /** Oldest name first, so the viewer lists them from the last one down. */
    private final File[] pictures = new File[3];

    /**
     * Names differ only in the last digit, so they sort by i; count may be at most 3, the length
     * of pictures. The index is stored as a string, as the viewer reads it.
     */
    private void open(int index, int count) throws IOException {
        for (int i = 0; i < count; i++) pictures[i] = writePicture(folder(), "TimeCamera010100000" + i + ".jpg");
        prefs().edit().putString("TIMECAMERA_RESIND", String.valueOf(index)).commit();
        // setup() runs create, start and resume, so the list is read and the first picture is
        // loaded before any assert.
        viewer = Robolectric.buildActivity(showPicture.class).setup().get();
    }

    private void click(int id) {
        viewer.findViewById(id).performClick();
        // Idling runs work posted by the click, such as reloading the page.
        idle(0);
    }

    /**
     * Taps delete, checks that the dialog asks the deleteConfirm question, then presses the given
     * button and idles so the answer takes effect.
     */
    private void answerDelete(int button) {
        click(R.id.imageButton_deleteFile);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(viewer.getString(R.string.deleteConfirm), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        idle(0);
    }

    private SeekBar seekBar() {
        return viewer.findViewById(R.id.seekBar_picture);
    }

    private void assertShows(File picture) {
        String html = shadowOf((WebView) viewer.findViewById(R.id.webView_main)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("src=\"file://" + picture.getAbsolutePath() + "\""));
    }

    // Job 26
    @Test
    public void browseStartsAtStoredIndexNewestFirst() throws Exception {
        // Three files give max 3 - 1 = 2. Index 1 shows pictures[3 - 1 - 1], which is pictures[1].
        open(1, 3);
        assertShows(pictures[1]);
        assertEquals(2, seekBar().getMax());
        assertEquals(1, seekBar().getProgress());
    }

    @Test
    public void onlyPlainTimeCameraFilesAreListedAndIndexIsClamped() throws Exception {
        // A directory named like a picture and a non-TimeCamera file are both left out, so only
        // the two written pictures count (max 1).
        assertTrue(new File(folder(), "TimeCameraDir").mkdirs());
        writePicture(folder(), "Other.jpg");
        // Index 5 is clamped to the last index, 1, which shows pictures[2 - 1 - 1], that is
        // pictures[0].
        open(5, 2);
        assertEquals(1, seekBar().getMax());
        assertShows(pictures[0]);
    }

    // Job 27
    @Test
    public void previousNextAndSeekBarMoveAndWrap() throws Exception {
        open(0, 3);
        // Previous from index 0 wraps to index 2 (pictures[0]), and next from 2 wraps back to 0
        // (pictures[2]).
        click(R.id.imageButton_previous);
        assertShows(pictures[0]);
        click(R.id.imageButton_next);
        assertShows(pictures[2]);
        // Moving the seek bar to 1 selects index 1, which is pictures[1].
        seekBar().setProgress(1);
        assertShows(pictures[1]);
    }

    // Job 28
    @Test
    public void deleteConfirmedRemovesFileAndReloads() throws Exception {
        open(0, 3);
        // Index 0 is pictures[2], so confirming deletes it and reloads a list of two. Index 0 now
        // shows pictures[1].
        answerDelete(AlertDialog.BUTTON_POSITIVE);
        assertFalse(pictures[2].exists());
        assertEquals(1, seekBar().getMax());
        assertShows(pictures[1]);
    }

    @Test
    public void deletingLastPictureShowsNewLast() throws Exception {
        open(2, 3);
        // Index 2 held pictures[0]. After deleting it, index 2 lies past the end, so the viewer
        // shows the new last entry, index 1, which is pictures[1].
        answerDelete(AlertDialog.BUTTON_POSITIVE);
        assertFalse(pictures[0].exists());
        assertShows(pictures[1]);
    }

    @Test
    public void cancelKeepsOnlyPictureAndDeletingItCloses() throws Exception {
        open(0, 1);
        // Cancelling keeps the file and the viewer. Deleting the only picture leaves an empty
        // list, so the viewer finishes.
        answerDelete(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(pictures[0].exists());
        assertFalse(viewer.isFinishing());
        answerDelete(AlertDialog.BUTTON_POSITIVE);
        assertFalse(pictures[0].exists());
        assertTrue(viewer.isFinishing());
    }

    // Job 29
    @Test
    public void shareOffersCurrentPicture() throws Exception {
        open(0, 2);
        click(R.id.imageButton_shareFile);
        // With two files, index 0 shows and shares pictures[1].
        assertSharesJpeg(viewer, pictures[1]);
    }

    // Job 30
    @Test
    public void backFinishesAndEmptyOrUnreadableFolderClosesAtOnce() throws Exception {
        open(0, 1);
        click(R.id.imageButton_back);
        assertTrue(viewer.isFinishing());
        assertTrue(pictures[0].delete());
        // The folder exists but is empty, so the new viewer finishes during setup.
        open(0, 0);
        assertTrue(viewer.isFinishing());
        // Replaces the folder with a plain file of the same name, so listing it yields no files
        // and the viewer again finishes.
        assertTrue(folder().delete() && folder().createNewFile());
        open(0, 0);
        assertTrue(viewer.isFinishing());
    }
}

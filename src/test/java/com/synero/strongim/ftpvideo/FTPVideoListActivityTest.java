/*
 * Drives FTPVideoListActivity under Robolectric against the FTP server that FtpSupport.start()
 * provides, whose upload directory the tests fill with files. setUp prepares that directory and
 * grants phone-state and storage permissions before any activity is built. Each test then builds
 * the screen, polls with CloudSupport.waitFor until the RecyclerView has rows, reads names or
 * clicks a row after forcing a fixed layout, and checks the Intent the screen starts. The first
 * test follows one listed name through download to external storage and into VideoPlayActivity's
 * VideoView; the second covers a file deleted after listing and an unreachable port.
 */
package com.synero.strongim.ftpvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.synero.strongim.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.CloudSupport;
import standin.FtpSupport;

/** *.mp4 files listed from the FTP server, one downloaded and played. */
@RunWith(RobolectricTestRunner.class)
public class FTPVideoListActivityTest {

    /**
     * Server-side directory the tests write to; adding or deleting files here changes what the
     * screen lists and downloads.
     */
    private File upload;

    @Before
    public void setUp() throws Exception {
        // The upload folder sits under the directory FtpSupport.start() returns, and mkdirs makes
        // sure it exists before any write() call.
        upload = new File(FtpSupport.start(), "upload");
        upload.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the screens' permission checks pass during
        // setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listsMp4FilesDownloadsOneAndPlaysIt() throws Exception {
        write("harbour.mp4", "harbour video");
        write("typhoon.mp4", "typhoon video");
        // notes.txt and OLD.MP4 are decoys: the expected set below holds only the two lower-case
        // .mp4 names, so the listing filter must be case-sensitive on the extension.
        write("notes.txt", "not a video");
        write("OLD.MP4", "upper-case name");

        FTPVideoListActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcv_list);
        // The listing arrives asynchronously, so the test polls until the adapter reports rows
        // instead of asserting right after setup.
        CloudSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The names are compared as sets, and the row is found by indexOf below, so the test does
        // not depend on listing order.
        assertEquals(new HashSet<>(Arrays.asList("harbour.mp4", "typhoon.mp4")), new HashSet<>(names(activity)));

        clickRow(list, names(activity).indexOf("typhoon.mp4"));
        // Download and start happen asynchronously; peeking waits without consuming the Intent
        // that getNextStartedActivity takes on the next line.
        CloudSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The local path comes in the "file" extra; for typhoon.mp4 it must be
        // SyneRo/nbyxt/ftpDownloadFiles/typhoon.mp4 under external storage and hold the server's
        // bytes unchanged.
        File local = new File(play.getStringExtra("file"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "SyneRo/nbyxt/ftpDownloadFiles/typhoon.mp4"), local);
        assertEquals("typhoon video", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        // Building the player from the same Intent checks that it hands that path straight to its
        // VideoView.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals(local.getPath(), shadowOf((VideoView) player.findViewById(R.id.video)).getVideoPath());
    }

    @Test
    public void failuresListNothingAndPlayNothing() throws Exception {
        // a file removed from the server after it was listed: the download fails, nothing is played or kept
        write("gone.mp4", "soon gone");
        FTPVideoListActivity activity = start();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcv_list);
        CloudSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Deleted after the list shows it, so the download started by the click is what fails.
        new File(upload, "gone.mp4").delete();
        clickRow(list, 0);
        // The latest dialog closing marks the end of the failed download; only after that are the
        // no-activity and no-file checks meaningful.
        CloudSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SyneRo/nbyxt/ftpDownloadFiles/gone.mp4").exists());

        // no server at the address: the list stays empty and the screen says so
        CloudSupport.setting("ftp_port", "1");
        FTPVideoListActivity offline = start();
        CloudSupport.waitFor(() -> "连接视频服务器失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.rcv_list)).getAdapter().getItemCount());
    }

    /**
     * Each call builds a fresh activity through the full setup lifecycle from an explicit Intent.
     */
    private FTPVideoListActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FTPVideoListActivity.class);
        return Robolectric.buildActivity(FTPVideoListActivity.class, intent).setup().get();
    }

    private void write(String name, String content) throws Exception {
        Files.write(new File(upload, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Rows exist as view holders only after layout, so layout() runs first; a row outside the
     * laid-out height would make findViewHolderForAdapterPosition return null.
     */
    private static List<String> names(FTPVideoListActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcv_list);
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.tv_file_name)).getText().toString());
        }
        return names;
    }

    /**
     * Lays out first so the view holder at the given position exists, then clicks its whole
     * itemView.
     */
    private static void clickRow(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Forces measure and layout at a fixed 320 by 470 pixels so the RecyclerView binds view
     * holders for the rows that fit; these tests use at most two rows.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
    }
}

/*
 * Two Robolectric tests against the local server. The first runs the database check twice and
 * counts finish callbacks. The second downloads a missing file onto an existing one and checks
 * that the existing content survives. Both wait with idleWhile, which pumps the main looper until
 * its condition turns false or 40 rounds of 50 ms, about two seconds, pass.
 */
package com.huawei.ar.arscansdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.huawei.ar.arscansdk.entry.SdkInit;
import com.huawei.ar.arscansdk.utils.DownloadUtil;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The image database is downloaded from the server only when the server's is newer than the one
 * in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDBTaskTest {
    @Test
    public void downloadsOnlyANewerDatabase() throws Exception {
        LocalServer.start();
        SdkInit.getInstance().init(RuntimeEnvironment.getApplication());
        ImageDBTask task = ImageDBTask.getInstance();
        final List<String> finished = new ArrayList<>();
        // Each callback adds the path it reports, so the list size counts completed downloads.
        task.setFinishedListener(finished::add);

        task.checkImageDB();
        idleWhile(() -> finished.isEmpty());
        File database = new File(task.getImageDBPath());
        assertEquals(database.getPath(), finished.get(0));
        // The server's database starts with entry 0, the red poster, with tab-separated fields.
        assertTrue(new String(Files.readAllBytes(database.toPath()), "UTF-8").startsWith("0\tred-poster\t"));

        // the same server database again: nothing is fetched
        assertTrue(database.delete());
        // Because the file was deleted, any download would recreate it; its absence afterwards
        // shows nothing was fetched.
        task.checkImageDB();
        // Waits all 40 rounds, since no callback arrives when nothing is fetched.
        idleWhile(() -> true);
        assertFalse(database.exists());
        assertEquals(1, finished.size());
    }

    @Test
    public void aFailedAnswerLeavesTheDatabaseInPlace() throws Exception {
        LocalServer.start();
        // A temporary file with known content serves as the database already in place.
        File database = File.createTempFile("image", ".db");
        Files.write(database.toPath(), "0\tred-poster\t".getBytes("UTF-8"));
        final List<Exception> failures = new ArrayList<>();
        // The server has no file at this path, so the download is expected to fail.
        DownloadUtil.getInstance(RuntimeEnvironment.getApplication()).download(LocalServer.BASE + "no/such/file.db",
                database.getParent(), database.getName(), new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        failures.add(e);
                    }
                });
        idleWhile(() -> failures.isEmpty());
        assertEquals(1, failures.size());
        // The failed download must neither truncate nor replace the target file.
        assertEquals("0\tred-poster\t", new String(Files.readAllBytes(database.toPath()), "UTF-8"));
    }

    private static void idleWhile(BooleanSupplier condition) throws InterruptedException {
        // Stops early once the condition is false; it does not fail on timeout, so the assertions
        // after it catch that case.
        for (int i = 0; i < 40 && condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}

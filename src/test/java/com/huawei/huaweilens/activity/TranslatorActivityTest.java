/*
 * Runs the translator screen against the local server, whose word list answers detection and
 * translation. Each test types or speaks input, then polls the text views until the detected
 * language, the translation or a toast appears, since this work completes asynchronously. A
 * ShadowAudioTrack listener totals the bytes written to each AudioTrack, so read-aloud is checked
 * by how many tracks played. tearDown shuts the screen down, waits half a second, removes the
 * listener and clears the recording source so tests do not feed into each other.
 */
package com.huawei.huaweilens.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioTrack;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hms.mlplugin.asr.MLAsrCaptureActivity;
import com.huawei.huaweilens.R;
import com.huawei.huaweilens.mlkit.MLASRLauncherActivity;
import com.huawei.huaweilens.server.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The translator screen: detection of the typed language, translation by the ML cloud (the local
 * server's word list), swap, export, read-aloud and voice input.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslatorActivityTest {
    /**
     * Keyed by track, so each speaking engine is counted separately. The map is concurrent because
     * the listener and the test thread both use it.
     */
    private final Map<AudioTrack, Integer> playedBytes = new ConcurrentHashMap<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener player =
            (track, data, format) -> playedBytes.merge(track, data.length, Integer::sum);
    private ActivityController<TranslatorActivity> controller;
    private TranslatorActivity activity;

    @Before
    public void setUp() {
        LocalServer.start();
        ShadowAudioTrack.addAudioDataListener(player);
        controller = Robolectric.buildActivity(TranslatorActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The screen is shut down before the wait, so no new requests start.
        controller.pause().stop().destroy();
        // Lets the answers still under way arrive before the next test.
        long end = System.currentTimeMillis() + 500;
        // The condition depends only on time, so await simply keeps the looper running for half a
        // second; its 5 s limit cannot be reached.
        await(() -> System.currentTimeMillis() > end, 5);
        ShadowAudioTrack.removeAudioDataListener(player);
        ShadowAudioRecord.clearSource();
    }

    private static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is in wall-clock milliseconds; the long factor keeps large second counts
        // from overflowing int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not within " + seconds + " s");
            }
            // Each round runs main-looper tasks due within 100 ms before checking again, so posted
            // results can reach the views.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View srcButton(int id) {
        // Restricts the lookup to the buttons in the source text's bottom bar.
        return activity.findViewById(R.id.ll_translator_src_bottom).findViewById(id);
    }

    /** Types the text and waits until its language is detected and shown. */
    private void type(String input, String languageName) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_input)).setText(input);
        // The label changing to the language name marks the end of detection.
        await(() -> languageName.equals(text(R.id.tv_sp_source_type)), 20);
    }

    private void translate(String expected) throws InterruptedException {
        activity.findViewById(R.id.btn_translator).performClick();
        await(() -> expected.equals(text(R.id.tv_output)), 20);
    }

    private static String toastText() {
        // Toasts use a custom view, so the text is read from tv_my_toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_toast)).getText().toString();
    }

    @Test
    public void chineseIsDetectedTranslatedAndSwapped() throws Exception {
        type("我喜欢猫", "Chinese");
        // The target follows from the detected source: Chinese gives English.
        assertEquals("English", text(R.id.tv_destType));
        translate("I like cat");

        // The first translation's progress dialog is kept, to be told apart from the one the swap
        // opens.
        Dialog firstProgress = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.iv_switch_Lang).performClick();
        assertEquals("English", text(R.id.tv_sp_source_type));
        assertEquals("Chinese", text(R.id.tv_destType));
        assertEquals("I like cat", text(R.id.et_input));
        assertEquals("我喜欢猫", text(R.id.tv_output));
        // The swapped pair is translated again, and the answer agrees.
        Dialog progress = ShadowDialog.getLatestDialog();
        // A different dialog shows that the swap started a new translation.
        assertNotSame(firstProgress, progress);
        await(() -> !progress.isShowing(), 20);
        // A failure would show a toast, so none may appear.
        assertNull("no failure toast", ShadowToast.getLatestToast());
        assertEquals("我喜欢猫", text(R.id.tv_output));
    }

    @Test
    public void theChosenTargetIsTranslatedAtOnceAndKeptForTheNextStart() throws Exception {
        type("hello", "English");
        activity.findViewById(R.id.ll_dest_type).performClick();
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup is measured and laid out by hand so its list creates rows that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        // Row 0 is the header showing the current choice; row 1 is the first target, Chinese.
        ((RecyclerView) list.findViewById(R.id.lst_lang)).getChildAt(1).performClick();

        assertEquals("Chinese", text(R.id.tv_destType));
        await(() -> "你好".equals(text(R.id.tv_output)), 20);
        // A second screen, built after the choice, must start with the same target, so the choice
        // outlives this activity.
        ActivityController<TranslatorActivity> next = Robolectric.buildActivity(TranslatorActivity.class).setup();
        assertEquals("Chinese", ((TextView) next.get().findViewById(R.id.tv_destType)).getText().toString());
        next.pause().stop().destroy();
    }

    @Test
    public void blankInputIsRefused() {
        ((EditText) activity.findViewById(R.id.et_input)).setText("   ");
        // Input of only spaces counts as blank: nothing is translated and the swap button stays
        // disabled.
        activity.findViewById(R.id.btn_translator).performClick();

        assertEquals(activity.getString(R.string.translator_toast_text_empty), toastText());
        assertEquals("", text(R.id.tv_output));
        assertFalse(activity.findViewById(R.id.iv_switch_Lang).isEnabled());
    }

    @Test
    public void exportAsksForStorageThenWritesTheTextFile() throws Exception {
        type("good morning", "English");

        srcButton(R.id.ll_text_export).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Export first asks for storage with request code 321; the test grants the permissions and
        // then delivers the result to the screen itself.
        assertEquals(321, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(321, storage, new int[] {0, 0});
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_export_txt).performClick();

        // The export toast shows the written file's path in its own text view.
        String path = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_my_export_toast))
                .getText().toString();
        assertTrue(path, path.endsWith(".txt"));
        // The file holds only the source text, encoded as UTF-8.
        assertEquals("good morning", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void readAloudPlaysEachPieceOfFiveHundredCharacters() throws Exception {
        StringBuilder longText = new StringBuilder();
        // Appends six-character chunks while the length is under 504, so 84 chunks give 504
        // characters: one 500-character piece and one of 4.
        while (longText.length() < 504) {
            longText.append("hello ");
        }
        type(longText.toString(), "English");

        srcButton(R.id.ll_text_speak).performClick();
        // The speaking icon turns selected once playback starts.
        await(() -> srcButton(R.id.iv_translater_speaking).isSelected(), 30);
        // The second piece is spoken by a second engine once the first has ended.
        await(() -> playedBytes.size() == 2 && !srcButton(R.id.iv_translater_speaking).isSelected(), 90);
        for (int bytes : playedBytes.values()) {
            // Each engine must have written some audio.
            assertTrue(bytes > 0);
        }
    }

    @Test
    public void voiceInputFillsTheInputBoxAndTranslates() throws Exception {
        byte[] wav;
        try (InputStream in = getClass().getResourceAsStream("/mlkit/hello_world.wav")) {
            // available() is taken as the resource length, and the loop reads until the array is
            // full because one read may return fewer bytes.
            wav = new byte[in.available()];
            int read = 0;
            while (read < wav.length) {
                read += in.read(wav, read, wav.length - read);
            }
        }
        // Skips the 44-byte header of a canonical WAV file, leaving the raw PCM samples.
        ByteBuffer pcm = ByteBuffer.wrap(wav, 44, wav.length - 44);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Each read gives as many bytes as asked or as remain, and 0 once the data is used
                // up.
                int length = Math.min(sizeInBytes, pcm.remaining());
                pcm.get(audioData, offsetInBytes, length);
                return length;
            }
        });
        // Recording permission is granted before the voice button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        activity.findViewById(R.id.iv_asr_input).performClick();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MLASRLauncherActivity.class.getName(), launch.getComponent().getClassName());
        MLASRLauncherActivity launcher = Robolectric.buildActivity(MLASRLauncherActivity.class, launch).setup().get();

        // The launcher starts the capture screen for a result and asks for US English.
        Intent capture = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals("en-US", capture.getStringExtra("LANGUAGE"));
        ActivityController<MLAsrCaptureActivity> recorder =
                Robolectric.buildActivity(MLAsrCaptureActivity.class, capture).setup();
        // The capture screen finishes itself when recognition ends; up to 60 s is allowed.
        await(() -> recorder.get().isFinishing(), 60);
        // Its result code and intent are passed back to the launcher, as on a normal return.
        shadowOf(launcher).receiveResult(capture, shadowOf(recorder.get()).getResultCode(),
                shadowOf(recorder.get()).getResultIntent());

        assertTrue(launcher.isFinishing());
        // The recognised text fills the input box, and the translation of it follows.
        assertEquals("hello world", text(R.id.et_input));
        await(() -> "hello world".equals(text(R.id.tv_output)), 20);
    }
}

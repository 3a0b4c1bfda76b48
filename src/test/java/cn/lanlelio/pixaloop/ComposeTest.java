/*
 * Drives composing end to end from the editor. open reaches ComposeActivity with photos of the
 * given colours. save taps save and waits for the one new file in Constants.FILE_FOLDER. The tests
 * read that file back with ImageIO for the GIF and with jcodec's MP4 demuxer for the video. Other
 * tests check the unreadable-picture path, that composing starts only once, and BitmapUtil's
 * sample sizes.
 */
package cn.lanlelio.pixaloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import cn.lanlelio.pixaloop.act.ComposeActivity;
import cn.lanlelio.pixaloop.act.EditActivity;
import cn.lanlelio.pixaloop.util.BitmapUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Compose a GIF or an MP4, and BitmapUtil's sampling. */
public class ComposeTest extends AppCase {
    private static final int RED = 0xFFFF0000;
    private static final int GREEN = 0xFF00FF00;
    /**
     * Compared against the top-left pixel of a button's background bitmap to tell which buttons
     * are selected.
     */
    private static final int SELECTED = 0xFFC85A00;

    private EditActivity editor;
    private ComposeActivity compose;

    private void open(int... colors) throws Exception {
        editor = editor(colors);
        editor.findViewById(R.id.iv_save).performClick();
        compose = next(ComposeActivity.class);
    }

    private static List<File> composed() {
        File[] files = new File(Constants.FILE_FOLDER).listFiles(File::isFile);
        // listFiles returns null when the folder doesn't exist, which counts as no files.
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    /** Saves, and returns the one file it composed once the completion dialog shows. */
    private File save() throws Exception {
        List<File> before = composed();
        compose.findViewById(R.id.save_button).performClick();
        idle(1400);
        // No file appears within the first 1400 ms of looper clock after the tap, so composing
        // hasn't finished by then.
        assertEquals(before, composed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ComposeDialog); // composing runs off the main thread
        await(() -> ShadowDialog.getLatestDialog() instanceof ComposeDialog && ShadowDialog.getLatestDialog().isShowing());
        List<File> files = composed();
        // Only the files new since the tap remain, and there must be exactly one.
        files.removeAll(before);
        assertEquals(1, files.size());
        return files.get(0);
    }

    private int background(int id) {
        // Assumes a BitmapDrawable background; any other drawable fails the cast.
        return ((BitmapDrawable) compose.findViewById(id).getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void gifHasAFrameAPictureAtTheChosenSpeedThenBackToMain() throws Exception {
        open(RED, GREEN);
        // The preview shows the first picture.
        assertEquals(RED, centreColor(compose.findViewById(R.id.round_iv)));
        File gif = save();
        assertTrue(gif.getName().endsWith(".gif"));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        assertEquals(2, reader.getNumImages(true));
        // Frames keep the picked order, red then green.
        assertEquals(RED, reader.read(0).getRGB(5, 5));
        assertEquals(GREEN, reader.read(1).getRGB(5, 5));
        IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(1).getAsTree("javax_imageio_gif_image_1.0");
        // GIF delays are in hundredths of a second, so 300 means three seconds a frame.
        assertEquals("300", ((IIOMetadataNode) tree.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
        // After the completion dialog, one second of looper time finishes both compose and the
        // editor.
        idle(1000);
        assertTrue(compose.isFinishing());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void videoIsAnH264Mp4WithAFrameAPicture() throws Exception {
        open(RED, GREEN, RED);
        // Video format and 1080 quality are chosen before saving; the selected backgrounds confirm
        // the taps.
        compose.findViewById(R.id.video_button).performClick();
        compose.findViewById(R.id.quality_1080).performClick();
        assertEquals(SELECTED, background(R.id.video_button));
        assertEquals(SELECTED, background(R.id.quality_1080));
        assertFalse(SELECTED == background(R.id.gif_button) || SELECTED == background(R.id.quality_720));
        File mp4 = save();
        assertTrue(mp4.getName().endsWith(".mp4"));
        DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4)).getVideoTrack().getMeta();
        assertEquals(Codec.H264, meta.getCodec());
        // Three pictures give three frames.
        assertEquals(3, meta.getTotalFrames());
    }

    @Test
    public void anUnreadablePictureGivesTheToast() throws Exception {
        open(RED, GREEN);
        // Overwrites the second picked file with three bytes that no decoder reads as a picture.
        Files.write(new File(compose.getIntent().getStringArrayListExtra("pic_paths").get(1)).toPath(), new byte[]{1, 2, 3});
        compose.findViewById(R.id.video_button).performClick();
        compose.findViewById(R.id.save_button).performClick();
        idle(1600);
        await(() -> "您选择的图片不合法,请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure shows the toast text instead of the completion dialog.
        assertFalse(dialog instanceof ComposeDialog);
    }

    @Test
    public void composesOnceHoweverSaveTapsAndTheAdStartIt() throws Exception {
        open(RED, GREEN);
        compose.findViewById(R.id.video_button).performClick();
        // Every start attempt happens here: ad click then resume, two save taps, ad close then
        // resume.
        compose.onADClicked(); // back from a clicked ad
        controller(compose).pause().resume();
        compose.findViewById(R.id.save_button).performClick();
        compose.findViewById(R.id.save_button).performClick();
        idle(1600);
        compose.onADClosed();
        controller(compose).pause().resume();
        await(() -> ShadowDialog.getLatestDialog() instanceof ComposeDialog);
        idle(0);
        // The test takes one entry with this tag and message as one composing run.
        assertEquals(1, ShadowLog.getLogsForTag("performJcodec: ").stream().filter(log -> log.msg.equals("执行开始")).count());
    }

    @Test
    public void bitmapUtilSamplesByPowersOfTwo() throws Exception {
        String path = photos(RED).get(0); // 200 x 300
        // 50 x 70 leads to sample size 4, giving 50 x 75.
        Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(path, 50, 70);
        assertEquals(50, bitmap.getWidth());
        assertEquals(75, bitmap.getHeight());
        // At 60 wide, 200 / 4 = 50 is too small, so sample size 2 gives 100.
        assertEquals(100, BitmapUtil.decodeSampledBitmapFromFile(path, 60, 70).getWidth());
        // Zero sizes skip sampling and keep the full 200.
        assertEquals(200, BitmapUtil.decodeSampledBitmapFromFile(path, 0, 0).getWidth());
        // A missing file decodes to null.
        assertNull(BitmapUtil.decodeSampledBitmapFromFile(path + ".missing", 50, 70));
    }
}

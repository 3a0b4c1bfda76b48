/*
 * Tests the home screen's add-picture button under each ad setting, which launch() receives as
 * JSON flags, and the two flows its dialog offers. Without ads the button opens a two-item list.
 * With the interstitial flag a loading dialog waits for an ad that never comes. With the
 * ironSource flag a failed load closes the loading dialog, and the next resume opens the list.
 * photos(), addPicture() and pick() choose the pictures, and nextIntent() catches the activity
 * each flow starts, which the test then runs.
 */
package cn.lanlelio.pixaloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.lanlelio.pixaloop.act.EditActivity;
import cn.lanlelio.pixaloop.act.MainActivity;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Home's ad gate, add picture, edit picture, make video. */
public class HomeTest extends AppCase {

    @Test
    public void addPictureOffersMakeVideoAndEditPicture() throws Exception {
        MainActivity main = launch(NO_ADS);
        main.findViewById(R.id.iv_add_pic).performClick();
        idle(0);
        // With NO_ADS the click opens the list dialog straight away.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("make video", dialog.getListView().getAdapter().getItem(0));
        assertEquals("edit picture", dialog.getListView().getAdapter().getItem(1));
    }

    @Test
    public void gdtGateShowsLoadingAndGetsNoAd() throws Exception {
        MainActivity main = launch("{\"openInterstitialAd\": true}");
        main.findViewById(R.id.iv_add_pic).performClick();
        // A second later the latest dialog is still the loading one, not the list, because no ad
        // has arrived.
        idle(1000);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(loading instanceof AlertDialog);
        assertTrue(loading.isShowing());
    }

    @Test
    public void ironSourceFailedLoadLetsTheNextResumeOpenTheDialog() throws Exception {
        MainActivity main = launch("{\"openIronSrc\": true}");
        main.findViewById(R.id.iv_add_pic).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is up at once, before the looper runs.
        assertTrue(loading.isShowing());
        idle(0);
        // Once the queued work has run, the load has failed and the dialog is gone.
        assertFalse(loading.isShowing());
        // The list dialog opens on the next resume, not at the moment of the failure.
        controller(main).pause().resume();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void editPictureSavesTheEditedPhotoUnderMagicPictures() throws Exception {
        MainActivity main = launch(NO_ADS);
        List<String> photos = photos(0xFFFF0000, 0xFF00FF00);
        // Option 1 is "edit picture".
        addPicture(main, 1);
        // Picker positions run opposite to photos(): with two photos, position 0 is photos.get(1).
        pick(main, 0);
        Intent intent = nextIntent(EditImageActivity.class);
        assertEquals(photos.get(1), intent.getStringExtra(EditImageActivity.FILE_PATH));
        File out = new File(intent.getStringExtra(EditImageActivity.EXTRA_OUTPUT));
        assertEquals(new File(Constants.FILE_PICTRUES_FLODER), out.getParentFile());
        EditImageActivity editor = start(intent);
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        ((Button) root.getChildAt(1)).performClick(); // Rotate
        ((Button) root.getChildAt(2)).performClick(); // Save
        // Decoding bounds only reads the saved file's header, which is enough to check its type
        // and width without loading pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(300, options.outWidth);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void makeVideoOpensTheEditorWithThePicksAndItsAddCellPicksAgain() throws Exception {
        MainActivity main = launch(NO_ADS);
        List<String> photos = photos(0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
        addPicture(main, 0);
        // With three photos, positions 2 and 0 are photos.get(0) and photos.get(2), and the paths
        // keep that pick order.
        pick(main, 2, 0);
        Intent intent = nextIntent(EditActivity.class);
        assertEquals(java.util.Arrays.asList(photos.get(0), photos.get(2)),
                intent.getStringArrayListExtra(EditActivity.EXTRA_RESULT_SELECTION_PATH));
        // The parcelled Items follow the same order: item 1 is the second pick.
        List<Item> items = intent.getParcelableArrayListExtra("item_list");
        assertEquals(photos.get(2), items.get(1).uri.getPath());
        EditActivity editor = start(intent);
        android.support.v7.widget.RecyclerView thumbs = editor.findViewById(R.id.rv_pics);
        // Two pictures fill cells 0 and 1, and below nine an add cell follows, so child 2 is the
        // add cell; tapping it closes the editor and opens the picker again.
        thumbs.getChildAt(2).performClick(); // the add cell
        assertTrue(editor.isFinishing());
        assertEquals(MatisseActivity.class.getName(), nextIntent(MatisseActivity.class).getComponent().getClassName());
    }
}

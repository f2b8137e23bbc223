/*
 * Exercises picture picking, album preview, compression and upload under Robolectric, with
 * pictures supplied by Gallery.put as real JPEG files served through the media authority. A
 * picture goes from the pick result or the in-app album screen to CompressPhotoActivity, whose
 * result is handed back by hand, and then to a reply, message, thread or avatar upload, checked
 * through toasts and the html the web view loads. AlbumHelper's selection is cleared before each
 * test. One test discards the screen's static photo fields between starting the camera and
 * receiving its result, to check that the photo path comes back from saved state.
 */
package com.syvafen.znj.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.Accounts;
import com.syvafen.znj.R;
import com.syvafen.znj.Screens;
import com.syvafen.znj.Waits;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.forum.ForumSelectPicsActivity;
import com.syvafen.znj.ui.forum.Lists;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.BackendServer;

/** Pictures: the device's albums, preview, compress and upload. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    @BeforeClass
    public static void backend() {
        // Runs once for the class; replies and threads posted here stay on the backend.
        BackendServer.start();
    }

    /** A new process starts with no picture chosen; the tests share one. */
    @Before
    public void noPictureChosen() {
        // Without this, the selection size asserted below would include pictures chosen in earlier
        // tests.
        AlbumHelper.getHelper().selectPics.clear();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    private static String html(Activity detail) {
        android.webkit.WebView web = (android.webkit.WebView) detail.findViewById(R.id.forum_detail_webview);
        // The shadow web view gives null before any loadDataWithBaseURL call; an empty string
        // keeps wait conditions free of null checks.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void albumsListTheDevicesPicturesToPickFrom() throws Exception {
        // Gallery.put starts an empty library for each new application, so only these three
        // pictures exist in this test.
        Gallery.put("Camera", 64, 48);
        Gallery.put("Camera", 64, 48);
        Gallery.put("DCIM", 32, 32);
        Activity pick = Screens.open(intent(ForumSelectPicsActivity.class));
        ListView albums = (ListView) pick.findViewById(R.id.forum_select_folder_listview);
        // Albums show name and count, with "Camera" shown as "相机"; "DCIM (1)" comes first.
        assertEquals(Arrays.asList("DCIM (1)|", "相机 (2)|"), Lists.rows(albums));

        // Position 1 is the Camera album with its two pictures.
        albums.performItemClick(null, 1, 1);
        GridView pictures = (GridView) pick.findViewById(R.id.forum_select_pics_gridview);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(0, null, pictures).performClick();
        // Idling the main looper runs the posted updates, so the title shows one of at most nine
        // picks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("完成(1/9)", ((TextView) pick.findViewById(R.id.common_title_right_text)).getText().toString());

        pick.findViewById(R.id.common_title_right).performClick();
        assertTrue(pick.isFinishing());
        // Finishing the picker sends ACTION_HAS_SELECT_PICS as this test's first broadcast.
        assertEquals(ForumSelectPicsActivity.ACTION_HAS_SELECT_PICS, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals(1, AlbumHelper.getHelper().selectPics.size());
    }

    @Test
    public void previewPagesThroughTheGoodsPictures() throws Exception {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://app.example/img/1.jpg",
                "http://app.example/img/2.jpg", "http://app.example/img/3.jpg"));
        // The index extra is 0-based, and the label is 1-based: index 1 of 3 reads "2/3".
        Activity album = Screens.open(intent(ViewPagerAlbumActivity.class).putExtra("index", 1).putStringArrayListExtra("imageUrlList", urls));
        TextView index = (TextView) album.findViewById(R.id.album_index_textview);
        assertEquals("2/3", index.getText().toString());
        ViewPager pager = (ViewPager) album.findViewById(R.id.album_viewpager);
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
        // Tapping a page closes the album screen.
        pager.getChildAt(0).performClick();
        assertTrue(album.isFinishing());
    }

    /** Native graphics, as the app is run: its decoding needs java.io opened to Robolectric. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aChosenPictureIsCompressedUploadedAndShownInTheReply() throws Exception {
        // Replies need a signed-in session.
        Accounts.signIn();
        // A 1600 by 1200 picture is large enough that the compressed copy is smaller.
        Uri picture = Gallery.put("Camera", 1600, 1200);
        Activity detail = Screens.open(intent(ForumDetailWebViewActivity.class).putExtra("fid", "12").putExtra("tid", "104"));
        Waits.until(() -> html(detail).contains("老街口那家最好吃"));
        detail.findViewById(R.id.send_comment_camara_imageview).performClick();
        detail.findViewById(R.id.forum_publish_select_image_layout).performClick();
        // The camera icon opens the reply panel, its image slot opens a popup, and select_picture
        // starts an ACTION_PICK on the media library.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_picture).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // The result carries the Gallery URI, which the screen then hands to the compress screen.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        Intent open = shadowOf(detail).getNextStartedActivity();
        Activity compress = Screens.open(open);
        compress.findViewById(R.id.common_title_right).performClick();
        Intent result = shadowOf(compress).getResultIntent();
        // The compress screen's right button finishes with RESULT_COMPRESS and the new file's path
        // in "picPath".
        assertEquals(CompressPhotoActivity.RESULT_COMPRESS, shadowOf(compress).getResultCode());
        File compressed = new File(result.getStringExtra("picPath"));
        // The original's file path is read back through the Gallery provider's DATA column to
        // compare sizes.
        android.database.Cursor source = compress.getContentResolver().query(picture, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        source.moveToFirst();
        File original = new File(source.getString(0));
        source.close();
        assertTrue(compressed.getName().startsWith("znj_"));
        assertTrue(compressed.length() > 0 && compressed.length() < original.length());
        // The compress result is delivered to the thread screen by hand, as Robolectric does not
        // pass it back.
        shadowOf(detail).receiveResult(open, CompressPhotoActivity.RESULT_COMPRESS, result);

        ((EditText) detail.findViewById(R.id.news_detail_send_comment_edittext)).setText("店门口的照片");
        detail.findViewById(R.id.news_detail_send_button).performClick();
        Waits.until(() -> html(detail).contains("店门口的照片"));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The posted reply's html contains the upload path under /data/attachment/forum/.
        assertTrue(html(detail).contains("/data/attachment/forum/"));
    }
    /** A picture taken out of a reply leaves its slot: the reply shows no picture it will not send. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureTakenOutOfTheReplyLeavesItsSlot() throws Exception {
        Accounts.signIn();
        Activity detail = Screens.open(intent(ForumDetailWebViewActivity.class).putExtra("fid", "12").putExtra("tid", "104"));
        Waits.until(() -> html(detail).contains("老街口那家最好吃"));
        detail.findViewById(R.id.send_comment_camara_imageview).performClick();
        detail.findViewById(R.id.forum_publish_select_image_layout).performClick();
        // The first picture goes in through the empty image slot; the second through the upload
        // view that adds another.
        chooseAndCompress(detail, Gallery.put("Camera", 64, 48));
        detail.findViewById(R.id.forum_publish_upload_image_view).performClick();
        chooseAndCompress(detail, Gallery.put("Camera", 64, 48));
        // Child 1 of the upload row is the second picture's slot.
        android.widget.ImageView second = (android.widget.ImageView) ((android.view.ViewGroup) detail.findViewById(R.id.ll_forum_upload_pics_layout)).getChildAt(1);
        // The slot shows lhyz_default_square until the chosen picture is loaded into it.
        Waits.until(() -> shadowOf(second.getDrawable()).getCreatedFromResId() != R.drawable.lhyz_default_square);

        second.performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        Activity preview = Screens.open(open);
        preview.findViewById(R.id.common_title_right).performClick();
        // The preview's delete finishes it with a result that the reply screen must act on.
        shadowOf(detail).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        // The slot goes back to the default square, so the reply no longer shows the removed
        // picture.
        assertEquals(R.drawable.lhyz_default_square, shadowOf(second.getDrawable()).getCreatedFromResId());
    }

    /** Chooses the picture from the media library and uses it from the compress screen. */
    private static void chooseAndCompress(Activity screen, Uri picture) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_picture).performClick();
        // The pick result goes back to the screen, which then starts the compress screen.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent open = shadowOf(screen).getNextStartedActivity();
        Activity compress = Screens.open(open);
        compress.findViewById(R.id.common_title_right).performClick();
        // The compress result is delivered by hand, as with the other screen results here.
        shadowOf(screen).receiveResult(open, shadowOf(compress).getResultCode(), shadowOf(compress).getResultIntent());
    }

    @Test
    public void aPictureIsSentAsAMessage() throws Exception {
        Accounts.signIn();
        Uri picture = Gallery.put("Camera", 640, 480);
        Activity talk = Screens.open(intent(com.syvafen.znj.ui.forum.my.message.ForumMyMessageInfoActivity.class)
                .putExtra("title", "lisi").putExtra("touid", "1002"));
        android.webkit.WebView web = (android.webkit.WebView) talk.findViewById(R.id.forum_my_message_info_webview);
        // On the message screen the camera icon opens the picture popup directly, with no image
        // slot to tap.
        talk.findViewById(R.id.send_comment_camara_imageview).performClick();
        chooseAndCompress(talk, picture);
        // Advancing the main looper by 300 ms runs tasks posted with a delay, which the send waits
        // on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Waits.until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        Waits.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("/data/attachment/forum/"));
    }

    @Test
    public void publishTakesPicturesChosenInTheAlbums() throws Exception {
        File cache = new File("/mnt/sdcard/com.syvafen.znj/Cache");
        // Files already in the cache folder are listed first so the finally block removes only
        // what this test made.
        java.util.List<String> before = cache.list() == null ? new ArrayList<String>() : Arrays.asList(cache.list());
        try {
            Accounts.signIn();
            Gallery.put("Camera", 800, 600);
            Gallery.put("Camera", 800, 600);
            Activity publish = Screens.open(intent(com.syvafen.znj.ui.forum.ForumPublishActivity.class).putExtra("fid", "12").putExtra("fname", "美食天地"));
            publish.findViewById(R.id.forum_publish_select_image_layout).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_picture).performClick();
            Activity pick = Screens.next();
            ((ListView) pick.findViewById(R.id.forum_select_folder_listview)).performItemClick(null, 0, 0);
            GridView pictures = (GridView) pick.findViewById(R.id.forum_select_pics_gridview);
            pictures.getAdapter().getView(0, null, pictures).performClick();
            pictures.getAdapter().getView(1, null, pictures).performClick();
            pick.findViewById(R.id.common_title_right).performClick();
            android.view.ViewGroup grid = (android.view.ViewGroup) publish.findViewById(R.id.gl_forum_upload_pics_layout);
            // Two thumbnails appear once both picks are back on the publish screen.
            Waits.until(() -> grid.getChildCount() == 2);

            // the second picture previewed and taken out again
            grid.getChildAt(1).performClick();
            Intent open = shadowOf(publish).getNextStartedActivity();
            Activity preview = Screens.open(open);
            // The second thumbnail opens the local preview at "2/2".
            assertEquals("2/2", ((TextView) preview.findViewById(R.id.images_local_index)).getText().toString());
            preview.findViewById(R.id.common_title_right).performClick();
            shadowOf(publish).receiveResult(open, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            // Deleting in the preview leaves one thumbnail.
            assertEquals(1, grid.getChildCount());

            ((EditText) publish.findViewById(R.id.forum_publish_title_edittext)).setText("新店的招牌菜");
            ((EditText) publish.findViewById(R.id.forum_publish_content_edittext)).setText("照片见下。");
            // Publishing sends the form hash, so it must be loaded first.
            Waits.until(() -> !com.syvafen.znj.util.StringUtil.isEmpty(com.syvafen.znj.ZNJApplication.getInstance().formhash));
            publish.findViewById(R.id.common_title_right).performClick();
            Waits.until(publish::isFinishing);
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

            Activity board = Screens.open(intent(com.syvafen.znj.ui.forum.module.sub.ForumModuleSubListActivity.class).putExtra("fid", "12").putExtra("title", "美食天地"));
            ListView threads = ((com.syvafen.znj.widget.view.PullToRefreshListView) board.findViewById(R.id.forum_module_sub_listview)).getRefreshableView();
            Waits.until(() -> !Lists.rows(threads).isEmpty());
            // Row 0 is expected to be the newest thread, the one just posted.
            com.syvafen.znj.ui.forum.Lists.click(threads, 0);
            Activity detail = Screens.next();
            Waits.until(() -> html(detail).contains("照片见下"));
            // The thread's html carries the uploaded picture's path.
            assertTrue(html(detail).contains("/data/attachment/forum/"));
        } finally {
            // the publish screen keeps its compressed copies under the sd card's path: remove this test's
            for (File f : cache.listFiles() == null ? new File[0] : cache.listFiles()) {
                if (!before.contains(f.getName())) {
                    // Deleting only new names leaves files from other runs or tests in place.
                    f.delete();
                }
            }
        }
    }
    /** The camera's picture goes on to compress even when the app's process was killed while the camera app was open. */
    @Test
    public void aPhotoTakenWhileTheAppWasKilledGoesOnToCompress() throws Exception {
        Accounts.signIn();
        // External storage reads as mounted so the screens can make a file for the camera to write
        // to.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Gallery.put("Camera", 16, 16); // the media provider, which Android asks to scan the camera's output
        // The message screen opens the picture popup from its camera icon.
        takePhotoAcrossAKilledProcess(intent(com.syvafen.znj.ui.forum.my.message.ForumMyMessageInfoActivity.class)
                .putExtra("title", "lisi").putExtra("touid", "1002"), R.id.send_comment_camara_imageview);
        // The thread screen needs the camera icon and then the image slot before the popup
        // appears.
        takePhotoAcrossAKilledProcess(intent(ForumDetailWebViewActivity.class).putExtra("fid", "12").putExtra("tid", "104"),
                R.id.send_comment_camara_imageview, R.id.forum_publish_select_image_layout);
        // The publish screen opens the popup from its image slot.
        takePhotoAcrossAKilledProcess(intent(com.syvafen.znj.ui.forum.ForumPublishActivity.class).putExtra("fid", "12")
                .putExtra("fname", "美食天地"), R.id.forum_publish_select_image_layout);
        // The profile screen opens it from the avatar row.
        takePhotoAcrossAKilledProcess(intent(com.syvafen.znj.ui.userinfo.UserInformationActivity.class), R.id.user_info_icon_layout);
    }

    /** Opens the camera from the screen, kills the process (its statics are gone) and returns the photo to a new one. */
    @SuppressWarnings("unchecked")
    private static void takePhotoAcrossAKilledProcess(Intent intent, int... taps) throws Exception {
        // The class is loaded from the intent so the same screen can be built twice.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<? extends Activity> before = Robolectric.buildActivity(type, intent).setup();
        // Only intents started from this screen are then read back.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int tap : taps) {
            before.get().findViewById(tap).performClick();
        }
        // camara_picture in the popup starts the camera.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.camara_picture).performClick();
        Intent capture = shadowOf(before.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        android.os.Bundle state = new android.os.Bundle();
        // Saving state into the bundle before destroy gives the restored screen what it kept; the
        // old instance is gone.
        before.pause().stop().saveInstanceState(state).destroy();
        java.lang.reflect.Field file = type.getDeclaredField("picFile");
        java.lang.reflect.Field uri = type.getDeclaredField("picFileUri");
        file.setAccessible(true);
        uri.setAccessible(true);
        // get(null) reads a static field, so each screen's picFile and picFileUri must be static;
        // the path is kept for the check below.
        String photo = ((File) file.get(null)).getPath();
        file.set(null, null);
        // Both statics are cleared, as a new process would start with them null.
        uri.set(null, null);

        // A new instance restored from the saved bundle receives the camera result.
        Activity after = Robolectric.buildActivity(type, intent).setup(state).get();
        // The camera returns no data, since the photo is written to the file given to it.
        shadowOf(after).receiveResult(capture, Activity.RESULT_OK, null);
        Intent compress = shadowOf(after).getNextStartedActivity();
        // The restored screen still starts the compress screen.
        assertEquals(CompressPhotoActivity.class.getName(), compress.getComponent().getClassName());
        // The photo file is removed before the assertion so it is deleted even if the check fails.
        new File(photo).delete();
        // The compress screen gets the same path as before, which the restored screen can only
        // have from its saved state.
        assertEquals(photo, compress.getStringExtra("path"));
    }

    @Test
    public void aChosenPictureBecomesTheAvatar() throws Exception {
        Accounts.signIn();
        // A square 300 by 300 picture is used for the avatar.
        Uri picture = Gallery.put("Camera", 300, 300);
        Activity info = Screens.open(intent(com.syvafen.znj.ui.userinfo.UserInformationActivity.class));
        info.findViewById(R.id.user_info_icon_layout).performClick();
        chooseAndCompress(info, picture);
        // Advancing the main looper by 300 ms runs the delayed tasks after compression, which
        // start the avatar upload.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Waits.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}

/*
 * Robolectric tests that drive the editor only through its views and public fields. start builds
 * the editor with setup, and press, tap and touch stand in for the finger, with idle run wherever
 * posted work must finish. Screens the editor opens are read back as started-for-result intents
 * and built as real activities. Their result codes then go back to the editor through
 * receiveResult, so the order is always: act, fetch the started intent, run the other screen,
 * deliver its result.
 */
package com.pridefen.textonphoto.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.pridefen.textonphoto.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import data.TextBitmapHolder;

import k3.af;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every job of the editor, started as the launcher does and worked as a finger would. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    public ActivityController<EditActivity> controller;

    public EditActivity start() {
        // After setup, idle runs whatever startup posted to the main looper, so lists and ads are
        // settled before any assertion.
        controller = Robolectric.buildActivity(EditActivity.class).setup();
        idle();
        return controller.get();
    }

    /** FileProvider keeps its roots in a static map, but each test has its own folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The map is a private static field read by reflection. Clearing it makes the next
        // getUriForFile build its roots again from this test's directories instead of reusing an
        // earlier test's.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    // Start, lists, backgrounds, leaving.
    @Test
    public void startShowsThePictureWithHiddenListsAndAdsThatNeverFill() {
        EditActivity editor = start();
        assertTrue(shows(editor.mainImage, R.drawable.img1));
        assertEquals(31, editor.backgroundList.getAdapter().getCount());
        assertEquals(43, editor.stickerList.getAdapter().getCount());
        assertEquals(10, editor.quoteList.getAdapter().getCount());
        // No list equals null, so every list must be GONE.
        assertVisible(editor, null);
        // The AdMob no-fill brought up the Facebook fallback, which did not fill either.
        assertFalse(editor.admobInterstitial.a() || editor.facebookInterstitial.isAdLoaded() || ((af) editor.rewardedAd).a());
    }

    @Test
    public void eachListButtonShowsOnlyItsListAndHidesItWhenPressedAgain() {
        EditActivity editor = start();
        press(editor.stickerButton);
        // Pressing another button switches lists, and pressing the shown list's button again hides
        // all of them.
        assertVisible(editor, editor.stickerList);
        press(editor.backgroundButton);
        assertVisible(editor, editor.backgroundList);
        press(editor.quotesButton);
        assertVisible(editor, editor.quoteList);
        press(editor.quotesButton);
        assertVisible(editor, null);
    }

    @Test
    public void freeBackgroundGoesOnThePicture() {
        EditActivity editor = start();
        press(editor.backgroundButton);
        // Position 2 is a free background: it goes straight on the picture and no dialog is ever
        // created.
        tap(editor.backgroundList, 2);
        assertTrue(shows(editor.mainImage, R.drawable.img_2));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void watchWithNoVideoLoadedUnlocksTheLockedBackground() {
        EditActivity editor = start();
        press(editor.backgroundButton);
        assertEquals(View.VISIBLE, lockMark(editor, 3).getVisibility());
        // Position 3 starts locked. Tapping it opens a dialog that previews img_3 while the
        // picture keeps img1.
        tap(editor.backgroundList, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows((ImageView) dialog.findViewById(R.id.ivSuit), R.drawable.img_3));
        assertTrue(shows(editor.mainImage, R.drawable.img1));

        dialog.findViewById(R.id.cvWatch).performClick();
        // Lets the click's posted work run before the dialog, the picture and the mark are
        // checked.
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(shows(editor.mainImage, R.drawable.img_3));
        assertEquals(View.GONE, lockMark(editor, 3).getVisibility());
    }

    @Test
    public void rewardedVideoCloseUnlocksOnlyAfterTheReward() {
        EditActivity editor = start();
        press(editor.backgroundButton);
        tap(editor.backgroundList, 6);
        // Closing the dialog and the C() call that follows leave position 6 locked while no reward
        // has been reported.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
        editor.C();
        idle();
        assertEquals(View.VISIBLE, lockMark(editor, 6).getVisibility());

        // A null reward is enough: after the same sequence, img_6 is shown and its mark is gone.
        editor.onRewarded(null);
        editor.C();
        idle();
        assertTrue(shows(editor.mainImage, R.drawable.img_6));
        assertEquals(View.GONE, lockMark(editor, 6).getVisibility());
    }

    @Test
    public void backLeavesAndTheLifecycleReachesTheRewardedAd() {
        EditActivity editor = start();
        af rewardedAd = (af) editor.rewardedAd;
        // The ad's paused flag follows the controller's pause and resume.
        controller.pause();
        assertTrue(rewardedAd.paused);
        controller.resume();
        assertFalse(rewardedAd.paused);
        editor.backButton.performClick();
        assertTrue(editor.isFinishing());
        // Back only starts finishing. Destroy, reached through pause and stop in lifecycle order,
        // is what sets the destroyed flag.
        controller.pause().stop().destroy();
        assertTrue(rewardedAd.destroyed);
    }

    static View lockMark(EditActivity editor, int position) {
        // A child's index equals its item position because the horizontal list makes one child per
        // item, in order.
        return editor.backgroundList.getChildAt(position).findViewById(R.id.ivLock);
    }

    static void assertVisible(EditActivity editor, View shown) {
        // The shown list, if any, must be VISIBLE and the other two GONE.
        for (View list : new View[]{editor.backgroundList, editor.stickerList, editor.quoteList}) {
            assertEquals(list == shown ? View.VISIBLE : View.GONE, list.getVisibility());
        }
    }

    // Stickers, text and quotes.
    @Test
    public void tappedStickerGoesOnThePictureSelected() {
        EditActivity editor = start();
        press(editor.stickerButton);
        // Two taps add two stickers, and the later one becomes the static currentSticker.
        tap(editor.stickerList, 0);
        tap(editor.stickerList, 4);
        assertEquals(2, editor.stickerContainer.getChildCount());
        assertEquals(editor.stickerViews.get(1), EditActivity.currentSticker);
    }

    @Test
    public void touchSelectsAndRaisesDragMovesAndDeleteRemoves() {
        EditActivity editor = start();
        press(editor.stickerButton);
        tap(editor.stickerList, 0);
        tap(editor.stickerList, 1);
        Object first = editor.stickerViews.get(0), second = editor.stickerViews.get(1);
        // Both 128x128 stickers start centred; the second, on top, is dragged 80 to the right.
        float left = (editor.stickerContainer.getWidth() - 128) / 2f;
        float top = (editor.stickerContainer.getHeight() - 128) / 2f;
        // The down at the shared centre goes to the second sticker; after the move it spans left +
        // 80 to left + 208.
        touch(editor.stickerContainer, ACTION_DOWN, left + 64, top + 64);
        touch(editor.stickerContainer, ACTION_MOVE, left + 144, top + 64);
        // Only the first is left under left + 20.
        assertTrue(touch(editor.stickerContainer, ACTION_DOWN, left + 20, top + 64));
        assertSame(first, EditActivity.currentSticker);
        assertSame(first, editor.stickerViews.get(1));
        // The second left edit mode: its corner is no delete control.
        assertFalse(touch(editor.stickerContainer, ACTION_DOWN, left + 76, top - 4));

        // The same offset from the first's corner hits its delete control, because the first is
        // now in edit mode.
        touch(editor.stickerContainer, ACTION_DOWN, left - 4, top - 4);
        assertEquals(1, editor.stickerContainer.getChildCount());
        assertEquals(1, editor.stickerViews.size());
        assertSame(second, editor.stickerContainer.getChildAt(0));

        // left + 100 lies inside the second, which selects it again. After the background button
        // is pressed, its corner still refuses the touch, so that press ended edit mode.
        touch(editor.stickerContainer, ACTION_DOWN, left + 100, top + 64);
        press(editor.backgroundButton);
        assertFalse(touch(editor.stickerContainer, ACTION_DOWN, left + 76, top - 4));
    }

    @Test
    public void typedTextBecomesADoubleSizeStickerWithItsOpacity() {
        EditActivity editor = start();
        press(editor.textButton);
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        AddTextActivity text = Robolectric.buildActivity(AddTextActivity.class, started.intent).setup().get();
        // This Done has no text yet, so no result is set and the screen stays open.
        text.findViewById(R.id.btnDone).performClick();
        assertEquals("Please type some text", ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        text.textInput.setText("Hello");
        text.opacityBar.setProgress(128);
        text.findViewById(R.id.btnDone).performClick();
        Bitmap rendered = TextBitmapHolder.bitmap;
        int width = rendered.getWidth(), height = rendered.getHeight(), opaque = 0;
        // Scans the pixels row by row for the first fully opaque one and turns the count into x =
        // count % width and y = count / width. With a width of 150, a count of 305 is (5, 2).
        while (rendered.getPixel(opaque % width, opaque / width) >>> 24 != 255) {
            opaque++;
        }
        // Delivering the text screen's own result code lets the editor add the sticker. The holder
        // is read again afterwards because the checks expect the editor to have left a doubled
        // copy there.
        shadowOf(editor).receiveResult(started.intent, shadowOf(text).getResultCode(), null);
        assertEquals(1, editor.stickerViews.size());
        Bitmap sticker = TextBitmapHolder.bitmap;
        assertEquals(2 * width, sticker.getWidth());
        assertEquals(2 * height, sticker.getHeight());
        // The formerly opaque pixel at (x, y) lands at (2x, 2y) and must now carry alpha 128,
        // within 2.
        assertEquals(128, sticker.getPixel(2 * (opaque % width), 2 * (opaque / width)) >>> 24, 2);
    }

    @Test
    public void tappedQuoteComesBackAsAStickerAndBackAddsNothing() {
        EditActivity editor = start();
        press(editor.quotesButton);
        // Backing out of the quote screen returns the default cancelled code, so the editor adds
        // nothing.
        tap(editor.quoteList, 2);
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);
        QuoteActivity back = Robolectric.buildActivity(QuoteActivity.class, started.intent).setup().get();
        back.onBackPressed();
        shadowOf(editor).receiveResult(started.intent, shadowOf(back).getResultCode(), null);
        assertEquals(0, editor.stickerViews.size());

        QuoteActivity quote = Robolectric.buildActivity(QuoteActivity.class, started.intent).setup().get();
        // A second instance built from the same intent shows quote_3, which is index 2 plus one,
        // and its Done adds one sticker.
        assertTrue(shows((ImageView) quote.findViewById(R.id.ivQuote), R.drawable.quote_3));
        quote.findViewById(R.id.btnDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(quote).getResultCode());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, editor.stickerViews.size());
    }

    // Gallery photo, save, share.
    @Test
    public void pickedPhotoIsCroppedSquareAndFittedToTheDisplay() throws Exception {
        EditActivity editor = start();
        IntentForResult chooser = openPicker(editor);
        // The chooser wraps the gallery pick, which travels in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // 300x200: green in the middle 200 columns, red beside them.
        int[] pixels = new int[300 * 200];
        for (int i = 0; i < pixels.length; i++) {
            // Column i % 300 decides the colour: columns 50 to 249 are green, and the 50 on each
            // side are red.
            pixels[i] = i % 300 >= 50 && i % 300 < 250 ? Color.GREEN : Color.RED;
        }
        File photo = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen's own result code and intent go back to the editor unchanged.
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Bitmap shown = ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap();
        int side = editor.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(side, shown.getHeight());
        assertEquals(side, shown.getWidth());
        // A centred 200 px square starts at column 50, so a green corner shows that both red bands
        // were cut off.
        assertEquals(Color.GREEN, shown.getPixel(0, 0));
    }

    @Test
    public void deniedReadPermissionShowsTheToastAndChangesNothing() {
        EditActivity editor = start();
        IntentForResult chooser = openPicker(editor);
        // The file does not exist, so opening it fails and the editor asks for permission first.
        Uri unreadable = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"));
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(unreadable));
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(201, request.requestCode);
        // Refusing makes the editor give up with a toast, start nothing more and keep img1.
        answer(editor, request, PackageManager.PERMISSION_DENIED);
        assertEquals("Cancelling, required permissions are not granted", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivityForResult());
        assertTrue(shows(editor.mainImage, R.drawable.img1));
    }

    @Test
    public void saveWritesTheTrimmedPictureAsJpegAndOpensShare() throws Exception {
        EditActivity editor = start();
        press(editor.backgroundButton);
        tap(editor.backgroundList, 2);
        press(editor.stickerButton);
        tap(editor.stickerList, 0);
        press(editor.stickerButton);
        IntentForResult share = save(editor);
        assertEquals(1000, share.requestCode);
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());

        File saved = new File(EditActivity.savedImagePath);
        // The file sits in the external storage folder Text on Photo, with a name of eight digits,
        // an underscore and six digits.
        assertTrue(saved.getPath().matches(Environment.getExternalStorageDirectory() + "/Text on Photo/\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        RectF drawn = new RectF(0, 0, 240, 320);
        // Mapping the rectangle through the image matrix gives the width at which the picture is
        // drawn on screen. The JPEG must match that width within 1 px and have the layout's
        // height.
        editor.mainImage.getImageMatrix().mapRect(drawn);
        assertEquals(drawn.width(), jpeg.getWidth(), 1);
        assertEquals(editor.mainLayout.getHeight(), jpeg.getHeight());
        int background = BitmapFactory.decodeResource(editor.getResources(), R.drawable.img_2).getPixel(0, 0);
        for (int shift = 0; shift < 24; shift += 8) {
            // Shifts 0, 8 and 16 compare the blue, green and red of the background's top-left
            // pixel with pixel (2, 2) of the JPEG, within 4 for compression loss. Alpha is left
            // out.
            assertEquals(background >> shift & 255, jpeg.getPixel(2, 2) >> shift & 255, 4);
        }

        // The first broadcast must ask the media scanner to scan exactly the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
    }

    @Test
    public void failedWriteShowsAToastAndOpensNoShareScreen() throws Exception {
        EditActivity editor = start();
        // A plain file that already holds the folder's name makes the write fail, so no screen is
        // started and save returns null.
        new File(Environment.getExternalStorageDirectory(), "Text on Photo").createNewFile();
        assertNull(save(editor));
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheJpegBackStaysAndDoneClosesTheEditor() throws Exception {
        EditActivity editor = start();
        IntentForResult started = save(editor);
        File saved = new File(EditActivity.savedImagePath);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started.intent).setup().get();
        assertTrue(((ImageView) share.findViewById(R.id.ivShare)).getDrawable() instanceof BitmapDrawable);
        share.findViewById(R.id.btnShare).performClick();
        // The started activity is the chooser, and its EXTRA_INTENT holds the send intent.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        try (InputStream in = share.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // Reading the shared content Uri must yield exactly as many bytes as the saved file
            // holds.
            assertEquals(saved.length(), in.readAllBytes().length);
        }

        ShareActivity back = Robolectric.buildActivity(ShareActivity.class, started.intent).setup().get();
        // Back leaves the default cancelled code, which must not close the editor. Done's
        // RESULT_OK must finish the editor with a RESULT_OK of its own.
        back.onBackPressed();
        shadowOf(editor).receiveResult(started.intent, shadowOf(back).getResultCode(), null);
        assertFalse(editor.isFinishing());
        share.findViewById(R.id.btnDone).performClick();
        shadowOf(editor).receiveResult(started.intent, shadowOf(share).getResultCode(), null);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    /** Taps the gallery entry: the camera permission is asked for and granted, and the picker opens. */
    static IntentForResult openPicker(EditActivity editor) {
        press(editor.backgroundButton);
        // Position 0 of the background list is the gallery entry, and the camera permission
        // request comes first, under 2011.
        tap(editor.backgroundList, 0);
        IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2011, request.requestCode);
        // Granting before answering makes any later check of the permission pass as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(editor, request, PackageManager.PERMISSION_GRANTED);
        IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(200, chooser.requestCode);
        return chooser;
    }

    /** The user's answer to a permission request, handed back as the system does. */
    static void answer(EditActivity editor, IntentForResult request, int grant) {
        String names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
        // The extra names are spelled out as the platform's permission screen uses them. One grant
        // value means only single-permission requests fit.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(names, request.intent.getStringArrayExtra(names))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
    }

    /** Presses Save, waits until its progress dialog closes and returns the screen it opened, if any. */
    static IntentForResult save(EditActivity editor) throws InterruptedException {
        editor.saveButton.performClick();
        // Up to 200 rounds of 50 ms, about 10 seconds in all. Sleeping lets work off the main
        // thread progress, and idle delivers what it posted. Save must show a dialog, since
        // getLatestDialog must not return null here.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        return shadowOf(editor).getNextStartedActivityForResult();
    }

    public static void idle() {
        // Runs every task queued on the main looper, including tasks posted by clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void press(View button) {
        button.performClick();
        idle();
    }

    /** A finger down and up on the item at that position of a list. */
    public static void tap(View list, int position) {
        View item = ((ViewGroup) list).getChildAt(position);
        // x is the item's horizontal centre. A y of 10 only needs to fall inside the list, because
        // items are matched by x alone.
        float x = (item.getLeft() + item.getRight()) / 2f;
        touch(list, ACTION_DOWN, x, 10);
        // A down and an up with no move in between read as a single tap, which the list turns into
        // an item click.
        touch(list, MotionEvent.ACTION_UP, x, 10);
        idle();
    }

    public static boolean touch(View view, int action, float x, float y) {
        // Down time and event time are 0, with no meta state. The return value tells whether any
        // view took the event, which the sticker tests use to tell hits from misses.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    public static boolean shows(ImageView image, int drawableRes) {
        // Compares pixels with a fresh decode of the resource, so the image must hold a
        // BitmapDrawable of the same decoded size.
        return ((BitmapDrawable) image.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(image.getResources(), drawableRes));
    }
}

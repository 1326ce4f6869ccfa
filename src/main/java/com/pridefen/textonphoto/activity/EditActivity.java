/*
 * Runs the photo editor screen: the user picks a background from a built-in list or from a cropped
 * gallery or camera image, lays text, quote and image stickers over it, and saves the composed
 * layout as a JPEG before opening ShareActivity. onCreate fills the sticker, quote and background
 * lists and wires their clicks. Results from the text, quote, pick, crop and share screens all
 * come back through onActivityResult, keyed by request code. Locked backgrounds are unlocked
 * through a rewarded or interstitial ad, with selectedIndex and rewarded carrying the choice from
 * the dialog to the ad callbacks. Stickers are tracked in stickerViews and in the static
 * currentSticker, which onDestroy clears.
 */
package com.pridefen.textonphoto.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import listener.ItemClickListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.pridefen.textonphoto.R;
import com.pridefen.textonphoto.view.HorizontalListView;

import adapter.BackgroundAdapter;
import adapter.QuoteAdapter;
import adapter.StickerAdapter;

import model.BackgroundItem;

import data.TextBitmapHolder;

import sticker.StickerSelectionListener;
import sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import k3.af;
import k3.t32;
import k3.xe;

import util.AppHelper;

public class EditActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    /**
     * Request code for the camera permission prompt shown before picking a background image;
     * onRequestPermissionsResult matches it and then opens the picker.
     */
    private static final int REQUEST_CAMERA_PHOTO = 2011;

    /**
     * Background choices in list order, with index 0 as the gallery entry. Each item's locked flag
     * is cleared in place once unlocked, and initBackgrounds rebuilds the list on every onCreate,
     * so an unlock lasts only as long as this instance.
     */
    public ArrayList<BackgroundItem> backgroundItems;
    public ArrayList<Integer> quoteIds;
    public ArrayList<Integer> stickerIds;
    public ImageView backButton, mainImage, saveButton;
    public LinearLayout backgroundButton, textButton, stickerButton, quotesButton;
    public HorizontalListView backgroundList, quoteList, stickerList;
    public BackgroundAdapter backgroundAdapter;
    public StickerAdapter stickerAdapter;
    public QuoteAdapter quoteAdapter;
    public RelativeLayout mainLayout;
    /**
     * Absolute path of the last saved JPEG, or null after a failed write. It is static, so it
     * outlives this activity instance, and onPostExecute checks it to decide between sharing and a
     * toast.
     */
    public static String savedImagePath;
    /**
     * Carries the bitmap captured in onPreExecute over to doInBackground, where it is replaced by
     * its trimmed version.
     */
    public static Bitmap captureBitmap;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    public FrameLayout stickerContainer;
    /**
     * Stickers in the order onTop keeps, with the last entry counted as topmost. addSticker
     * appends entries and onDelete removes them.
     */
    public ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Sticker now in edit mode. It is held in a static field so the static
     * stickerSelectionListener can reach it.
     */
    public static StickerView currentSticker;
    /**
     * Turns off edit mode on the current sticker but keeps the reference. Save and every panel
     * button call it before doing their own work.
     */
    public static StickerSelectionListener stickerSelectionListener = new StickerSelectionListener() {

        public void deselect() {
            if (EditActivity.currentSticker != null) {
                EditActivity.currentSticker.setInEdit(false);
            }
        }
    };
    public RewardedVideoAd rewardedAd;
    /**
     * Set by onRewarded and read when the C callback runs. The watch button resets it to false
     * each time it is pressed.
     */
    public Boolean rewarded = false;
    /**
     * Position of the locked background the dialog was opened for. Both unlock paths, unlockViaAd
     * and C, apply and unlock the item at this index.
     */
    public int selectedIndex = 0;
    public InterstitialAd facebookInterstitial;
    /**
     * Picked image URI, kept while the storage read permission is requested under code 201.
     */
    public Uri pendingImageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        setupInterstitial();
        loadInterstitialAd();

        rewardedAd = t32.a().a(this);
        ((af) rewardedAd).a((RewardedVideoAdListener) this);
        ((af) rewardedAd).a(getResources().getString(R.string.admob_reward),
                new AdRequest.Builder().build());

        backButton = findViewById(R.id.ivBack);
        mainImage = findViewById(R.id.ivMain);
        saveButton = findViewById(R.id.ivSave);

        backgroundButton = findViewById(R.id.ll_back);
        textButton = findViewById(R.id.ll_text);
        stickerButton = findViewById(R.id.ll_sticker);
        quotesButton = findViewById(R.id.ll_quotes);

        backgroundList = findViewById(R.id.hlv_back);
        quoteList = findViewById(R.id.hlv_quote);

        mainLayout = findViewById(R.id.rlMain);
        stickerContainer = findViewById(R.id.fl_sticker);
        stickerList = findViewById(R.id.hlv_sticker);

        // Sticker drawables in the order stickerList shows them.
        stickerIds = new ArrayList<>();

        stickerIds.add(R.drawable.sticker_2);
        stickerIds.add(R.drawable.sticker_3);
        stickerIds.add(R.drawable.sticker_4);
        stickerIds.add(R.drawable.sticker_5);
        stickerIds.add(R.drawable.sticker_6);
        stickerIds.add(R.drawable.sticker_7);
        stickerIds.add(R.drawable.sticker_8);
        stickerIds.add(R.drawable.sticker_9);
        stickerIds.add(R.drawable.sticker_10);
        stickerIds.add(R.drawable.sticker_11);
        stickerIds.add(R.drawable.sticker_12);
        stickerIds.add(R.drawable.sticker_13);
        stickerIds.add(R.drawable.sticker_14);
        stickerIds.add(R.drawable.sticker_15);
        stickerIds.add(R.drawable.sticker_16);
        stickerIds.add(R.drawable.sticker_17);
        stickerIds.add(R.drawable.sticker_18);
        stickerIds.add(R.drawable.sticker_19);
        stickerIds.add(R.drawable.sticker_20);
        stickerIds.add(R.drawable.sticker_21);
        stickerIds.add(R.drawable.sticker_22);
        stickerIds.add(R.drawable.sticker_23);
        stickerIds.add(R.drawable.sticker_24);
        stickerIds.add(R.drawable.sticker_25);
        stickerIds.add(R.drawable.sticker_26);
        stickerIds.add(R.drawable.sticker_27);
        stickerIds.add(R.drawable.sticker_28);
        stickerIds.add(R.drawable.sticker_29);
        stickerIds.add(R.drawable.sticker_30);
        stickerIds.add(R.drawable.sticker_31);
        stickerIds.add(R.drawable.sticker_32);
        stickerIds.add(R.drawable.sticker_33);
        stickerIds.add(R.drawable.sticker_34);
        stickerIds.add(R.drawable.sticker_35);
        stickerIds.add(R.drawable.sticker_36);
        stickerIds.add(R.drawable.sticker_37);
        stickerIds.add(R.drawable.sticker_38);
        stickerIds.add(R.drawable.sticker_39);
        stickerIds.add(R.drawable.sticker_40);
        stickerIds.add(R.drawable.sticker_41);
        stickerIds.add(R.drawable.sticker_42);
        stickerIds.add(R.drawable.sticker_43);
        stickerIds.add(R.drawable.sticker_44);

        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        // Sticker item clicks are handled by ItemClickListener, which is built with this activity.
        stickerList.setOnItemClickListener(new ItemClickListener(this));

        // Must run before the adapter below, which is built from backgroundItems.
        initBackgrounds();

        // Must run first, because the adapter is given quoteIds.
        loadQuoteIds();
        quoteAdapter = new QuoteAdapter(this, quoteIds);
        quoteList.setAdapter(quoteAdapter);
        quoteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                // The tapped position reaches QuoteActivity through the static
                // AppHelper.quotePosition. Its result returns under code 111, the same code plain
                // text uses, and onActivityResult turns it into a sticker.
                AppHelper.quotePosition = pos;
                startActivityForResult(new Intent(EditActivity.this, QuoteActivity.class), 111);
            }
        });

        backgroundAdapter = new BackgroundAdapter(this, backgroundItems);
        backgroundList.setAdapter(backgroundAdapter);
        backgroundList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Position 0 is the gallery entry. If the camera permission is still needed, the
                // app asks for it first and onRequestPermissionsResult opens the picker once it is
                // granted; otherwise the picker opens at once.
                if (pos == 0) {
                    if (AppHelper.isCameraPermissionRequired(EditActivity.this)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PHOTO);
                        return;
                    } else {
                        AppHelper.startPickImageActivity(EditActivity.this);
                        return;
                    }
                }

                // A locked background is not applied here. The dialog offers to watch an ad, and
                // the item is applied and unlocked later, by unlockViaAd or by C after a reward.
                if (backgroundItems.get(pos).locked) {
                    selectedIndex = pos;
                    final Dialog dialog = new Dialog(EditActivity.this);
                    dialog.setContentView(R.layout.dialog_video_suit);
                    ImageView ivClose = dialog.findViewById(R.id.ivClose);
                    ImageView ivSuit = dialog.findViewById(R.id.ivSuit);
                    CardView cvWatch = dialog.findViewById(R.id.cvWatch);
                    ivSuit.setImageResource(backgroundItems.get(pos).imageRes);
                    ivClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    cvWatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cleared first so that a reward from an earlier ad cannot unlock this
                            // item.
                            rewarded = false;
                            // When this check on the rewarded ad passes, b is called and the
                            // unlock is left to C. Otherwise unlockViaAd unlocks the item at once.
                            if (((af) rewardedAd).a()) {
                                ((af) rewardedAd).b();
                            } else {
                                unlockViaAd();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // A free background replaces the main image right away.
                    mainImage.setImageResource(backgroundItems.get(pos).imageRes);
                }
            }
        });

        // All six buttons share onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        quotesButton.setOnClickListener(this);

    }

    /**
     * Rebuilds quoteIds from scratch on every call, in the order quoteList shows them.
     */
    public void loadQuoteIds() {

        quoteIds = new ArrayList<>();

        quoteIds.add(R.drawable.quote_1);
        quoteIds.add(R.drawable.quote_2);
        quoteIds.add(R.drawable.quote_3);
        quoteIds.add(R.drawable.quote_4);
        quoteIds.add(R.drawable.quote_5);
        quoteIds.add(R.drawable.quote_6);
        quoteIds.add(R.drawable.quote_7);
        quoteIds.add(R.drawable.quote_8);
        quoteIds.add(R.drawable.quote_9);
        quoteIds.add(R.drawable.quote_10);
    }

    /**
     * Builds the AdMob interstitial and its listener; onCreate loads it right after this call.
     * When a load fails, the Facebook interstitial is created and loaded as a fallback, so
     * facebookInterstitial stays null until an AdMob load has failed.
     */
    public void setupInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(getResources().getString(R.string.admob_inter));
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void k() {
            }

            @Override
            public void a() {
                // This callback requests a fresh AdMob ad through loadInterstitialAd.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("prmann", "AdMob i:" + errorCode);
                // Each failed AdMob load creates a new Facebook interstitial before loading it,
                // replacing any earlier one.
                setupFacebookInterstitial();
                reloadFacebookAd();
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }

            @Override
            public void e() {
            }
        });
    }

    /**
     * Creates the Facebook interstitial with a listener that only logs errors and loads a new ad
     * once the shown one is dismissed.
     */
    public void setupFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_inter));
        InterstitialAdListener fbListener = new InterstitialAdListener() {

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e("prmann", "FB i:" + error.getErrorCode() + " " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                reloadFacebookAd();
            }
        };
        facebookInterstitial.setAdListener(fbListener);
    }

    /**
     * Does nothing until setupInterstitial has created the ad.
     */
    public void loadInterstitialAd() {
        if (admobInterstitial != null) {
            AdRequest request = new AdRequest.Builder().build();
            admobInterstitial.a.a(request.a);
        }
    }

    public void reloadFacebookAd() {
        if (facebookInterstitial != null) {
            facebookInterstitial.loadAd();
        }
    }

    /**
     * Shows the AdMob interstitial only when admobInterstitial.a() passes; otherwise nothing
     * happens.
     */
    public void showInterstitialIfReady() {
        if (admobInterstitial != null && admobInterstitial.a()) {
            admobInterstitial.a.c();
        }
    }

    /**
     * Shows the Facebook interstitial only if one was created and has finished loading.
     */
    public void showFacebookAd() {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    /**
     * Shows at most one interstitial, preferring AdMob. It then unlocks the background at
     * selectedIndex whether or not an ad was shown, applies it to mainImage and refreshes the
     * adapter so the item is drawn as unlocked.
     */
    public void unlockViaAd() {
        // AdMob first, Facebook only as fallback
        if (admobInterstitial != null && admobInterstitial.a()) {
            admobInterstitial.a.c();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
        mainImage.setImageResource(backgroundItems.get(selectedIndex).imageRes);
        backgroundItems.get(selectedIndex).locked = false;
        backgroundAdapter.notifyDataSetChanged();
    }

    /**
     * The background, quote and sticker buttons toggle their own list and hide the other two, so
     * at most one of those lists is visible after such a tap. Every branch except ivBack deselects
     * the current sticker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivSave:
                // All lists are hidden and the sticker is taken out of edit mode before the task
                // captures mainLayout in onPreExecute.
                backgroundList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                quoteList.setVisibility(View.GONE);
                stickerSelectionListener.deselect();
                new SaveImageTask().execute();
                break;
            case R.id.ll_back:
                if (backgroundList.getVisibility() == View.VISIBLE) {
                    backgroundList.setVisibility(View.GONE);
                } else {
                    backgroundList.setVisibility(View.VISIBLE);
                }
                stickerSelectionListener.deselect();
                stickerList.setVisibility(View.GONE);
                quoteList.setVisibility(View.GONE);
                break;
            case R.id.ll_text:
                stickerSelectionListener.deselect();
                backgroundList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                // AppHelper.textFromQuote is cleared before AddTextActivity opens. Its result
                // returns under 111, just like a quote's.
                AppHelper.textFromQuote = false;
                startActivityForResult(new Intent(EditActivity.this, AddTextActivity.class), 111);
                break;
            case R.id.ll_quotes:
                stickerSelectionListener.deselect();
                if (quoteList.getVisibility() == View.VISIBLE) {
                    quoteList.setVisibility(View.GONE);
                } else {
                    quoteList.setVisibility(View.VISIBLE);
                }
                stickerSelectionListener.deselect();
                backgroundList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                break;
            case R.id.ll_sticker:
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    stickerList.setVisibility(View.VISIBLE);
                }
                stickerSelectionListener.deselect();
                backgroundList.setVisibility(View.GONE);
                quoteList.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel with alpha above 0, or null when
     * every pixel is fully transparent. minX and minY start past the far edge and maxX and maxY
     * start at -1, so any visible pixel pulls them inward, while an empty picture leaves max below
     * min. Example: in a 10x10 bitmap whose only visible pixels are at (2,3) and (5,7), the crop
     * starts at (2,3) and is 4x5. Every pixel is read with getPixel, so the cost grows with width
     * times height.
     */
    public Bitmap trimTransparent(Bitmap sourcePic) {
        int minX = sourcePic.getWidth();
        int minY = sourcePic.getHeight();
        int maxX = -1;
        int maxY = -1;

        for (int y = 0; y < sourcePic.getHeight(); y++) {
            for (int x = 0; x < sourcePic.getWidth(); x++) {
                // getPixel returns ARGB, so shifting by 24 and masking with 255 leaves only the
                // alpha byte.
                int alpha = (sourcePic.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) { // pixel is not 100% transparent
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;

                }
            }
        }

        //check for empty picture
        if ((maxX < minX) || (maxY < minY))
            return null; //empty picture

        //create new bitmap
        return Bitmap.createBitmap(sourcePic, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);

    }

    /**
     * Multiplies every pixel's alpha by opacity/255 and returns the result, which may be a new
     * mutable ARGB_8888 copy rather than the bitmap passed in. Only the low 8 bits of opacity
     * count, so 300 acts as 44. DST_IN scales the destination by the alpha of the drawn colour: at
     * opacity 128 an opaque pixel ends at alpha 128, and a pixel at alpha 100 ends near 50.
     */
    public Bitmap applyOpacity(Bitmap bitmap, int opacity) {

        // A Canvas can draw only into a mutable bitmap, so an immutable one is copied first.
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        int alpha = opacity & 0xff;
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(alpha << 24, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // Code 200 is the picked image. If reading that URI needs the storage permission, the
            // URI is parked in pendingImageUri and the crop starts later from
            // onRequestPermissionsResult under 201.
            if (requestCode == 200) {
                Uri source = AppHelper.getPickedImageUri(this, data);
                if (AppHelper.isReadPermissionRequired(this, source)) {
                    pendingImageUri = source;
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    startCrop(source);
                }
            } else if (requestCode == 111) {
                // Builds a sticker from the bitmap left in TextBitmapHolder by the text or quote
                // screen.
                // Opacity is applied before scaling, and the holder's bitmap is replaced by the
                // processed one.
                TextBitmapHolder.bitmap = applyOpacity(TextBitmapHolder.bitmap, TextBitmapHolder.opacity);
                // Both sides are doubled without filtering, so a 150x40 text bitmap becomes 300x80
                // before it is added as a sticker.
                TextBitmapHolder.bitmap = Bitmap.createScaledBitmap(TextBitmapHolder.bitmap, 2 * TextBitmapHolder.bitmap.getWidth(), 2 * TextBitmapHolder.bitmap.getHeight(), false);
                addSticker(TextBitmapHolder.bitmap);
            } else if (requestCode == 1000) {
                // ShareActivity reporting OK closes the editor and passes OK on to whichever
                // screen started it.
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 203) {
                // Code 203 is the crop screen opened by startCrop, and its result arrives in the
                // CROP_IMAGE_EXTRA_RESULT extra.
                CropImage.ActivityResult result = data != null ? data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT") : null;
                if (resultCode == RESULT_OK) {
                    Uri uri = result.c;
                    try {
                        Bitmap resource = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        // The cropped image is scaled to the display with its aspect kept: a
                        // portrait image keeps the display height, and any other image keeps the
                        // display width. On a 1080x1920 display, a 3000x4000 image gets width
                        // 3000*1920/4000 = 1440 and height 1920. A 4000x3000 image gets height
                        // 3000*1080/4000 = 810 and width 1080. A square image takes the landscape
                        // branch.
                        Display display = getWindowManager().getDefaultDisplay();
                        int width = display.getWidth();
                        int height = display.getHeight();

                        if (resource.getHeight() > resource.getWidth()) {// portrait
                            width = (resource.getWidth() * height) / resource.getHeight();
                        } else { // landscape
                            height = (resource.getHeight() * width) / resource.getWidth();
                        }
                        mainImage.setImageBitmap(Bitmap.createScaledBitmap(resource, width, height, false));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Puts the bitmap on the picture as a new sticker and selects it.
     */
    public final void addSticker(Bitmap bitmap) {
        final StickerView sticker = new StickerView(EditActivity.this);
        sticker.setBitmap(bitmap);
        // The listener keeps stickerViews in step with the container on delete, moves a sticker to
        // the end of the list on top, and moves edit mode to the tapped sticker on edit.
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                stickerContainer.removeView(sticker);
            }

            @Override
            public void onTop(StickerView sticker) {
                int currentIndex = stickerViews.indexOf(sticker);
                if (currentIndex == stickerViews.size() - 1) {
                    return; // already at top
                }
                // remove returns the sticker, and add then puts it at the end of the list.
                stickerViews.add(stickerViews.remove(currentIndex));
            }

            @Override
            public void onEdit(StickerView view) {
                EditActivity.currentSticker.setInEdit(false);
                EditActivity.currentSticker = view;
                EditActivity.currentSticker.setInEdit(true);
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
        stickerContainer.addView(sticker, params);
        stickerViews.add(sticker);
        // Selecting last makes the new sticker the only one in edit mode.
        selectSticker(sticker);
    }

    /**
     * Opens CropImageActivity on the source URI, with the options bundled under the extra keys the
     * crop library reads. The result returns under request 203.
     */
    public final void startCrop(Uri source) {
        CropImageOptions cropOptions = new CropImageOptions();
        cropOptions.n = 1;
        cropOptions.o = 1;
        cropOptions.m = true;
        cropOptions.a();
        cropOptions.a();
        Intent intent = new Intent();
        intent.setClass(this, CropImageActivity.class);
        Bundle cropBundle = new Bundle();
        cropBundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
        cropBundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", cropOptions);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", cropBundle);
        startActivityForResult(intent, 203);
    }

    /**
     * Draws the laid-out view into a new ARGB_8888 bitmap of the same size. It needs a nonzero
     * width and height, since Bitmap.createBitmap rejects zero. It is called on the UI thread from
     * onPreExecute.
     */
    public final Bitmap captureLayout(RelativeLayout mainLayout) {
        Bitmap bitmap = Bitmap.createBitmap(mainLayout.getWidth(), mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mainLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Takes the previous sticker out of edit mode before putting the given one in, so at most one
     * sticker is being edited at a time.
     */
    public final void selectSticker(StickerView view) {
        if (currentSticker != null)
            currentSticker.setInEdit(false);
        currentSticker = view;
        currentSticker.setInEdit(true);
    }

    @Override
    public void F() {
    }

    @Override
    public void l() {
    }

    /**
     * Only records the reward; the unlock itself happens in C.
     */
    @Override
    public void onRewarded(xe reward) {
        rewarded = true;
    }

    @Override
    public void E() {
    }

    @Override
    public void J() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Loads the rewarded ad again with the same unit so another one can follow. It unlocks the
     * background at selectedIndex only if onRewarded has set rewarded since the watch button was
     * last pressed.
     */
    @Override
    public void C() {
        ((af) rewardedAd).a(getResources().getString(R.string.admob_reward),
                new AdRequest.Builder().build());
        if (rewarded) {
            mainImage.setImageResource(backgroundItems.get(selectedIndex).imageRes);
            backgroundItems.get(selectedIndex).locked = false;
            backgroundAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Captures mainLayout, trims transparent borders, writes the JPEG, then opens ShareActivity
     * under code 1000, or shows a toast when the write failed.
     */
    public class SaveImageTask extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed in onPostExecute. It cannot be cancelled, so the
         * screen stays blocked while the save runs.
         */
        public ProgressDialog progressDialog;

        /**
         * Runs off the UI thread on the bitmap captured in onPreExecute. Afterwards,
         * savedImagePath tells onPostExecute whether the write worked.
         */
        @Override
        public String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            captureBitmap = trimTransparent(captureBitmap);
            saveBitmap(captureBitmap);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A failed write leaves savedImagePath null, and the editor stays open.
            if (savedImagePath == null) {
                Toast.makeText(EditActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
                return;
            }
            // shareFromList is cleared before ShareActivity opens. Its OK result comes back as
            // request 1000, which finishes the editor.
            AppHelper.shareFromList = false;
            startActivityForResult(new Intent(EditActivity.this, ShareActivity.class), 1000);
            // Each call checks only its own ad, so both interstitials are asked to show when both
            // have loaded.
            showInterstitialIfReady();
            showFacebookAd();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Views are drawn on the UI thread only, so the capture is taken here.
            captureBitmap = captureLayout(mainLayout);
        }
    }

    /**
     * Writes the bitmap as a JPEG into an app-named folder on external storage and records its
     * path in savedImagePath, or null there when the write fails.
     */
    public final void saveBitmap(Bitmap captureBitmap) {

        // Files go into a folder named after the app under the external storage root. mkdirs
        // changes nothing when the folder already exists.
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        File dir = new File(filepath);
        dir.mkdirs();
        // The name comes from the current time to the second, so two saves within the same second
        // share a name. The second save overwrites the first, because FileOutputStream truncates
        // an existing file.
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date()) + ".jpg";
        File file = new File(dir, filename);
        file.renameTo(file);
        // imagePath is the file URI for the media scanner broadcast. savedImagePath holds the
        // plain path; it is set before writing, and the catch resets it to null if anything fails.
        String imagePath = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + filename;
        savedImagePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + filename;

        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // A false return from compress is turned into an exception so that it also ends in
                // the catch. Quality 100 is the highest JPEG quality.
                if (!captureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    throw new IOException("JPEG not written");
                }
                fos.flush();
            }

            // The scan request is sent only after the stream has closed, so the media scanner
            // indexes the finished file.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse(imagePath)));

        } catch (Exception e) {
            e.printStackTrace();
            savedImagePath = null;
        }
    }

    /**
     * Index 0 must stay the gallery entry, because the click handler treats position 0 as the
     * picker. The third argument sets locked; 15 of the 30 images start locked.
     */
    public void initBackgrounds() {
        backgroundItems = new ArrayList<>();
        backgroundItems.add(new BackgroundItem(R.drawable.gallery, R.drawable.gallery, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_1, R.drawable.img1, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_2, R.drawable.img_2, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_3, R.drawable.img_3, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_4, R.drawable.img_4, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_5, R.drawable.img_5, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_6, R.drawable.img_6, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_7, R.drawable.img_7, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_8, R.drawable.img_8, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_9, R.drawable.img_9, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_10, R.drawable.img_10, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_11, R.drawable.img_11, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_12, R.drawable.img_12, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_13, R.drawable.img_13, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_14, R.drawable.img_14, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_15, R.drawable.img_15, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_16, R.drawable.img_16, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_17, R.drawable.img_17, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_18, R.drawable.img_18, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_19, R.drawable.img_19, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_20, R.drawable.img_20, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_21, R.drawable.img_21, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_22, R.drawable.img_22, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_23, R.drawable.img_23, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_24, R.drawable.img_24, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_25, R.drawable.img_25, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_26, R.drawable.img_26, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_27, R.drawable.img_27, true));
        backgroundItems.add(new BackgroundItem(R.drawable.img_28, R.drawable.img_28, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_29, R.drawable.img_29, false));
        backgroundItems.add(new BackgroundItem(R.drawable.img_30, R.drawable.img_30, true));
    }

    /**
     * currentSticker is static and would otherwise keep pointing at a view of this finished
     * screen.
     */
    @Override
    public void onDestroy() {
        if (rewardedAd != null) {
            ((af) rewardedAd).a((Context) this);
        }
        // The static selection must not keep this screen's views alive.
        currentSticker = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (rewardedAd != null) {
            ((af) rewardedAd).b(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (rewardedAd != null) {
            ((af) rewardedAd).c(this);
        }
        super.onResume();
    }

    /**
     * Both branches read only the first grant result, since each request asks for a single
     * permission. A denied camera permission does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 201) {
            Uri uri = pendingImageUri;
            // An empty grantResults means the request was interrupted.
            if (uri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCrop(uri);
            } else {
                Toast.makeText(this, "Cancelling, required permissions are not granted", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CAMERA_PHOTO && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppHelper.startPickImageActivity(this);
        }
    }
}

/*
 * Lets the user place a photo behind a frame mask. On confirm, it writes a cropped PNG and a byte
 * copy of the original photo to the external cache dir and returns both as file Uris. onCreate
 * picks the mask and background from the first source present: a mask file path, a mask resource
 * id, or a frame type resolved through resource arrays or built-in tables. If the mask cannot be
 * decoded, the activity finishes. The mask size and photo Uri then go to the surface view, and the
 * bitmap fields carry that state to the confirm click. Picking another photo goes through
 * ImageSelectorActivity with request code 230419, whose result runs handleSelectedPhotos again.
 */
package com.midelor.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import framedata.CropSizeHelper;
import framedata.FrameConfig;
import framedata.FrameManager;

import com.gallery.imageselector.ImageSelectorActivity;
import com.gallery.imageselector.view.MaskView;
import com.midelor.photoframe.util.MySurfaceView;
import com.umeng.analytics.MobclickAgent;

import toast.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class NewCropPhotoActivity extends Activity {

    /**
     * Singleton that supplies the maximum output size and the crop rectangles used when there is
     * no background bitmap.
     */
    private CropSizeHelper cropHelper;
    private MaskView maskView;
    private MySurfaceView surfaceView;
    /**
     * Mask and background file paths from the intent; a non-empty mask path takes precedence over
     * resource ids and frame types.
     */
    private String backFile = "", maskFile = "";
    /**
     * Resource ids from the intent, where 0 means none, and the photo slot index that selects a
     * mask column for some frame rows.
     */
    private int backResId = 0, maskResId = 0, photoIndex;
    /**
     * Set only from a "FrameN" type extra and 0 otherwise; on confirm, a value of 16 skips the
     * downscale step.
     */
    private int frameNumber;
    /**
     * Widget id from the intent, used to look up a stored FrameConfig; 0 when the extra is absent.
     */
    private int widgetId;
    /**
     * Mask resource id resolved on the frame-type path.
     */
    private int frameMaskResId;
    /**
     * Initial selection from the caller; handleSelectedPhotos reads only the first path and the
     * first Uri.
     */
    private ArrayList<String> selectedPaths;
    private ArrayList<Uri> selectedUris;
    /**
     * Photo being edited; on confirm its bytes are copied unchanged into the _source.png file.
     */
    private Uri selectedUri;
    /**
     * sourceBitmap is reassigned during confirm: first the view capture, then the masked clip,
     * then the scaled version. clippedBitmap is recycled once it has been masked.
     */
    private Bitmap backBitmap, maskBitmap, sourceBitmap, clippedBitmap, resultBitmap;
    /**
     * Loaded only on the mask-resource and frame-type paths, so on the mask-file path the chosen
     * photo is never recorded in it.
     */
    private FrameConfig frameConfig;
    private FrameManager frameManager;

    /**
     * paths must hold at least one path; an empty list throws and a null list throws. maskBitmap
     * must already be decoded, so this only runs after onCreate has picked a mask.
     */
    private void handleSelectedPhotos(ArrayList<String> paths, ArrayList<Uri> uris) {
        // Defaults to a file Uri for the first path. Only on API 29 does the first content Uri,
        // when given, replace it.
        selectedUri = Uri.fromFile(new File(paths.get(0)));
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && uris != null && uris.size() > 0) {
            selectedUri = uris.get(0);
        }
        surfaceView.setMaskSize(maskBitmap.getWidth(), maskBitmap.getHeight());
        surfaceView.setPhotoUri(selectedUri);
        // Records the chosen path and Uri on the config object only when a config was loaded.
        if (frameConfig != null) {
            frameConfig.setPhotoPath(paths.get(0));
            frameConfig.setPhotoUri(selectedUri);
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and cancelled selections, leave the current photo in place. data
        // must carry a non-empty select_result list.
        if (requestCode == 230419 && resultCode == RESULT_OK) {
            handleSelectedPhotos(data.getStringArrayListExtra("select_result"), data.getParcelableArrayListExtra("select_result_uri"));
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_crop_new);
        cropHelper = CropSizeHelper.getInstance(this);
        Intent intent = getIntent();
        // Must hold at least one path, because handleSelectedPhotos reads its first entry at the
        // end of onCreate.
        selectedPaths = intent.getStringArrayListExtra("is_select_images");
        selectedUris = intent.getParcelableArrayListExtra("is_select_images_uri");
        backFile = intent.getStringExtra("back_file");
        maskFile = intent.getStringExtra("mask_file");
        this.backResId = intent.getIntExtra("back_res_id", 0);
        this.maskResId = intent.getIntExtra("mask_res_id", 0);
        ImageView imageView = findViewById(R.id.photo_mask);
        // First source: the mask file. Decode exceptions are swallowed, so a failure shows up as
        // the null check below.
        if (!TextUtils.isEmpty(this.maskFile)) {
            try {
                this.maskBitmap = BitmapFactory.decodeFile(this.maskFile);
            } catch (Exception ignored) {
            }
            if (this.maskBitmap == null) {
                finish();
                return;
            } else if (!TextUtils.isEmpty(this.backFile)) {
                try {
                    this.backBitmap = BitmapFactory.decodeFile(this.backFile);
                    imageView.setImageBitmap(this.backBitmap);
                } catch (Exception ignored) {
                }
            }
        } else if (this.maskResId != 0) {
            // Second source: a mask drawable resource. Unlike the file path, this path also loads
            // the widget config.
            this.maskBitmap = BitmapFactory.decodeResource(getResources(), this.maskResId);
            if (this.maskBitmap == null) {
                finish();
                return;
            } else {
                // With no background id, backBitmap stays null and setImageBitmap(null) leaves the
                // image view empty.
                if (this.backResId != 0) {
                    this.backBitmap = BitmapFactory.decodeResource(getResources(), this.backResId);
                }
                imageView.setImageBitmap(this.backBitmap);
                this.widgetId = intent.getIntExtra("widget_id", 0);
                this.frameManager = new FrameManager(this);
                this.frameConfig = this.frameManager.getFrameConfig(this.widgetId);
            }
        } else {
            // Third source: a frame type such as "Frame12", whose suffix sets frameNumber to 12.
            String frameType = intent.getStringExtra("type_frame");
            if (!TextUtils.isEmpty(frameType) && frameType.startsWith("Frame")) {
                this.frameNumber = Integer.parseInt(frameType.replace("Frame", ""));
            }
            this.photoIndex = intent.getIntExtra("which_photo", 0);
            // The default of -1 selects the lookup by title in resource arrays; 0 or more indexes
            // into the built-in tables below.
            int themeFrame = intent.getIntExtra("theme_frame", -1);
            this.widgetId = intent.getIntExtra("widget_id", 0);
            this.frameManager = new FrameManager(this);
            this.frameConfig = this.frameManager.getFrameConfig(this.widgetId);
            // Carries on if a widget config exists or a frame type was passed. A nonzero widget id
            // with a stored config makes the stored frame type override the extra.
            if (this.frameConfig != null || !TextUtils.isEmpty(frameType)) {
                if (this.widgetId != 0 && this.frameConfig != null) {
                    frameType = this.frameConfig.getFrameType();
                }
                // Slot 0 is the background id and slot 1 the mask id. If nothing matches, both
                // stay 0, the mask decode yields null and the activity finishes.
                int[] frameResources = {0, 0};
                if (themeFrame <= -1) {
                    // s_frames and sb_frames run parallel to frames_title: the index of the
                    // matching title picks the background from the first and the mask from the
                    // second. Both must be at least as long as the titles.
                    TypedArray mFrameTumbs = getResources().obtainTypedArray(R.array.s_frames);
                    int[] resourceIdArray = new int[mFrameTumbs.length()];
                    for (int i = 0; i < resourceIdArray.length; i++) {
                        resourceIdArray[i] = mFrameTumbs.getResourceId(i, 0);
                    }
                    // Each TypedArray is recycled as soon as its ids are copied out.
                    mFrameTumbs.recycle();
                    TypedArray mFrames = getResources().obtainTypedArray(R.array.sb_frames);
                    int[] resourceIdArray2 = new int[mFrames.length()];
                    for (int i = 0; i < resourceIdArray2.length; i++) {
                        resourceIdArray2[i] = mFrames.getResourceId(i, 0);
                    }
                    mFrames.recycle();
                    String[] mTitles = getResources().getStringArray(R.array.frames_title);
                    for (int i = 0; i < mTitles.length; i++) {
                        // The first exact title match wins; a frameType that matches no title
                        // leaves both ids at 0.
                        if (TextUtils.equals(frameType, mTitles[i])) {
                            frameResources[0] = resourceIdArray[i];
                            frameResources[1] = resourceIdArray2[i];
                            break;
                        }
                    }
                } else {
                    int photoIndex = this.photoIndex;
                    // 15 is the fallback when the type is neither "X_Panel4", which maps to 18,
                    // nor parses as "FrameN".
                    int frameNumber = 15;
                    if (frameType.equals("X_Panel4")) {
                        frameNumber = 18;
                    } else {
                        try {
                            frameNumber = Integer.parseInt(frameType.replace("Frame", ""));
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    // frame backgrounds and masks, one row per frame number - 1
                    int[][] frameRes = {
                            {2131232526, 2131232527, 2131232555, 2131232632, 2131232530, 2131232529, 2131232532,
                                    2131232531, 2131232535, 2131232534, 2131232533, 2131232536, 2131232537,
                                    2131232538, 2131232539, 2131232540, 2131232541},
                            {2131232530, 2131232529, 2131232532, 2131232531},
                            {2131232535, 2131232534, 2131232533},
                            {2131232536, 2131232537},
                            {2131232538, 2131232539, 2131232540},
                            {2131232542, 2131232543, 2131232544, 2131232545, 2131232547, 2131232548, 2131232549,
                                    2131232550, 2131232551, 2131232552, 2131232553, 2131232509, 2131232510,
                                    2131232511},
                            {2131232544, 2131232545, 2131232546},
                            {2131232547, 2131232548, 2131232549, 2131232550},
                            {2131232551, 2131232552, 2131232553},
                            {2131232509, 2131232510, 2131232511},
                            {2131232512, 2131232513, 2131232514, 2131232515, 2131232516, 2131232517},
                            {0, 2131232519, 0},
                            {2131232519, 2131232519},
                            {0, 0},
                            {2131232573},
                            {0},
                            {0, 0, 0, 0},
                            {0}
                    };
                    // Laid out like frameRes, one row per frame number minus one. The branches
                    // below choose whether the column comes from themeFrame or photoIndex.
                    int[][] maskRes = {
                            {2131232580, 2131232581, 2131232556, 2131232633, 2131232584, 2131232583, 2131232586,
                                    2131232585, 2131232589, 2131232588, 2131232587, 2131232590, 2131232591,
                                    2131232592, 2131232593, 2131232594, 2131232595, 2131232596, 2131232597},
                            {2131232584, 2131232583, 2131232586, 2131232585},
                            {2131232589, 2131232588, 2131232587},
                            {2131232590, 2131232591},
                            {2131232592, 2131232593, 2131232594},
                            {2131232596, 2131232597, 2131232598, 2131232599, 2131232601, 2131232602, 2131232603,
                                    2131232604, 2131232605, 2131232606, 2131232607, 2131232557, 2131232558,
                                    2131232559},
                            {2131232598, 2131232599, 2131232600},
                            {2131232601, 2131232602, 2131232603, 2131232604},
                            {2131232605, 2131232606, 2131232607},
                            {2131232557, 2131232558, 2131232559},
                            {2131232560, 2131232561, 2131232562, 2131232563, 2131232564, 2131232565},
                            {2131232566, 2131232567, 2131232568, 2131232569, 2131232570, 2131232571, 2131232572},
                            {2131232570, 2131232570},
                            {2131232571, 2131232572},
                            {2131232573},
                            {2131232574},
                            {2131232575, 2131232575, 2131232575, 2131232576, 2131232577, 2131232578,
                                    2131232579, 2131232582, 2131232582, 2131232582},
                            {2131233716}
                    };
                    // Turns the 1-based number into a row index. Example: "Frame6" with themeFrame
                    // 2 becomes row 5 and takes column 2 of both tables through the final else
                    // branch.
                    frameNumber--;
                    // Row 11: the background is chosen by theme and the mask by photo slot, so
                    // each slot within one theme can get its own mask.
                    if (frameNumber == 11) {
                        frameResources[0] = frameRes[frameNumber][themeFrame];
                        frameResources[1] = maskRes[frameNumber][photoIndex];
                    } else if (frameNumber == 12) {
                        frameResources[0] = frameRes[11][themeFrame];
                        frameResources[1] = maskRes[11][photoIndex];
                    } else if (frameNumber == 13) {
                        frameResources[0] = frameRes[11][themeFrame];
                        frameResources[1] = maskRes[11][photoIndex];
                    } else if (frameNumber == 14) {
                        // Row 14 holds a single entry, so column 0 is used whatever the theme or
                        // slot.
                        frameResources[0] = frameRes[frameNumber][0];
                        frameResources[1] = maskRes[frameNumber][0];
                    } else if (frameNumber == 16) {
                        // Row 16: the background is chosen by theme and the mask by photo slot.
                        frameResources[0] = frameRes[16][themeFrame];
                        frameResources[1] = maskRes[16][photoIndex];
                    } else {
                        // Every other row uses themeFrame for both lookups, so themeFrame must be
                        // less than that row's length in both tables.
                        frameResources[0] = frameRes[frameNumber][themeFrame];
                        frameResources[1] = maskRes[frameNumber][themeFrame];
                    }
                }
                int backgroundResource = frameResources[0];
                this.frameMaskResId = frameResources[1];
                this.maskBitmap = BitmapFactory.decodeResource(getResources(), this.frameMaskResId);
                // A frame type with no mask ends the activity, as the other mask sources do.
                if (this.maskBitmap == null) {
                    finish();
                    return;
                }
                // A background id of 0 yields a null backBitmap, which routes confirm to the
                // crop-rect branch.
                this.backBitmap = BitmapFactory.decodeResource(getResources(), backgroundResource);
                imageView.setImageBitmap(this.backBitmap);
            } else {
                // With neither a stored config nor a frame type, there is nothing to pick a mask
                // from.
                finish();
                return;
            }
        }
        // Reached only once maskBitmap has decoded; the overlay gets the mask and is laid out and
        // redrawn.
        this.maskView = findViewById(R.id.mask_view);
        this.surfaceView = findViewById(R.id.photo_surfaceview);
        this.maskView.setMask(this.maskBitmap);
        this.maskView.requestLayout();
        this.maskView.invalidate();
        findViewById(R.id.crop_cancel).setOnClickListener(this.clickListener);
        findViewById(R.id.crop_confirm).setOnClickListener(this.clickListener);
        findViewById(R.id.select_photo).setOnClickListener(this.clickListener);
        // Runs after surfaceView is assigned above, because handleSelectedPhotos calls into it.
        handleSelectedPhotos(this.selectedPaths, this.selectedUris);
        this.surfaceView.setDrawingCacheEnabled(true);
        this.surfaceView.setListener(new PhotoSurfaceListener());
        // With extra_change_photo the selector opens at once, and its result replaces the photo
        // just loaded.
        if (intent.getBooleanExtra("extra_change_photo", false)) {
            startActivityForResult(new Intent(this, ImageSelectorActivity.class), 230419);
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // Keeps the analytics session paired with the activity's pause and resume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * select_photo opens the selector without finishing. crop_confirm builds and saves the output,
     * then finishes. Any other id, such as crop_cancel, finishes with no result.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            if (id == R.id.select_photo) {
                NewCropPhotoActivity.startImageSelector(NewCropPhotoActivity.this);
                return;
            } else if (view.getId() == R.id.crop_confirm) {
                MySurfaceView surfaceView = NewCropPhotoActivity.this.surfaceView;
                // Renders the surface view's current content into an ARGB bitmap the size of the
                // view.
                Bitmap viewBitmap = Bitmap.createBitmap(surfaceView.getWidth(), surfaceView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(viewBitmap);
                surfaceView.draw(canvas);
                NewCropPhotoActivity.this.sourceBitmap = viewBitmap;
                // If either bitmap is missing, it shows a toast and finishes without setting a
                // result.
                if (NewCropPhotoActivity.this.sourceBitmap == null || NewCropPhotoActivity.this.maskBitmap == null) {
                    ToastHelper.makeText(NewCropPhotoActivity.this, 0, "Something error happen").show();
                    NewCropPhotoActivity.this.finish();
                    return;
                }
                // Cuts a mask-sized region from the centre of the capture. Example: a 1080x1600
                // capture with an 800x800 mask gives an origin of (140, 400). The view must be at
                // least as large as the mask in both directions.
                NewCropPhotoActivity.this.clippedBitmap = Bitmap.createBitmap(NewCropPhotoActivity.this.sourceBitmap, (NewCropPhotoActivity.this.sourceBitmap.getWidth() - NewCropPhotoActivity.this.maskBitmap.getWidth()) / 2, (NewCropPhotoActivity.this.sourceBitmap.getHeight() - NewCropPhotoActivity.this.maskBitmap.getHeight()) / 2, NewCropPhotoActivity.this.maskBitmap.getWidth(), NewCropPhotoActivity.this.maskBitmap.getHeight());
                Bitmap srcBitmap = NewCropPhotoActivity.this.clippedBitmap;
                Bitmap maskBitmap = NewCropPhotoActivity.this.maskBitmap;
                // The clip already has the mask's size, so this destination rect makes the first
                // draw 1:1.
                Rect rect = new Rect(0, 0, NewCropPhotoActivity.this.maskBitmap.getWidth(), NewCropPhotoActivity.this.maskBitmap.getHeight());
                Bitmap result = srcBitmap;
                // If the mask has been recycled, the clip is used unmasked.
                if (srcBitmap != null && maskBitmap != null && !maskBitmap.isRecycled()) {
                    int width = srcBitmap.getWidth();
                    int height = srcBitmap.getHeight();
                    result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(result);
                    Paint paint = new Paint();
                    int mw = maskBitmap.getWidth();
                    int mh = maskBitmap.getHeight();
                    canvas2.drawBitmap(srcBitmap, new Rect(0, 0, width, height), rect, paint);
                    Rect maskRect = new Rect(0, 0, mw, mh);
                    result.setHasAlpha(true);
                    // cut the mask shape out of the photo
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    // With DST_OUT, each pixel keeps the photo scaled by one minus the mask's
                    // alpha. Opaque mask pixels become transparent, and transparent mask pixels
                    // leave the photo as it is.
                    canvas2.drawBitmap(maskBitmap, maskRect, new Rect(0, 0, width, height), paint);
                    // Once drawn into result, the clip is recycled, so clippedBitmap then refers
                    // to a recycled bitmap.
                    if (!srcBitmap.isRecycled()) {
                        srcBitmap.recycle();
                    }
                }
                NewCropPhotoActivity.this.sourceBitmap = result;
                // With a background, the canvas takes the background's size. The masked photo is
                // drawn at the origin and the background over it, both unscaled.
                if (NewCropPhotoActivity.this.backBitmap != null) {
                    NewCropPhotoActivity.this.resultBitmap = Bitmap.createBitmap(NewCropPhotoActivity.this.backBitmap.getWidth(), NewCropPhotoActivity.this.backBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas3 = new Canvas(NewCropPhotoActivity.this.resultBitmap);
                    canvas3.drawBitmap(NewCropPhotoActivity.this.sourceBitmap, new Matrix(), null);
                    canvas3.drawBitmap(NewCropPhotoActivity.this.backBitmap, new Matrix(), null);
                } else {
                    // Without a background, every frame number but 16 is scaled so its longer side
                    // fits getMaxSize, minus 10 pixels per dimension. Example: max 1000 and an
                    // 800x400 photo give scale 1.25 and a 990x490 bitmap.
                    if (NewCropPhotoActivity.this.frameNumber != 16) {
                        Bitmap cropBitmap = NewCropPhotoActivity.this.sourceBitmap;
                        int maxWidth = NewCropPhotoActivity.this.cropHelper.getMaxSize();
                        int maxHeight = NewCropPhotoActivity.this.cropHelper.getMaxSize();
                        int cropWidth = cropBitmap.getWidth();
                        int cropHeight = cropBitmap.getHeight();
                        float widthScale = ((float) maxWidth) / ((float) cropWidth);
                        float heightScale = ((float) maxHeight) / ((float) cropHeight);
                        float scale = Math.min(widthScale, heightScale);
                        NewCropPhotoActivity.this.sourceBitmap = Bitmap.createScaledBitmap(cropBitmap, ((int) (scale * ((float) cropWidth))) - 10, ((int) (scale * ((float) cropHeight))) - 10, true);
                    }
                    // Only the first rect the helper returns is used.
                    Rect[] cropRects = NewCropPhotoActivity.this.cropHelper.getCropRects(NewCropPhotoActivity.this.sourceBitmap);
                    Rect cropRect = cropRects[0];
                    // Divides each rect edge by getMaxSize over the longer side, treating the rect
                    // as relative to a longer side of getMaxSize. Example: max 1000 and a 990x490
                    // bitmap give about 1.0101, so a right edge of 500 becomes 495.
                    float scale2 = ((float) NewCropPhotoActivity.this.cropHelper.getMaxSize()) / ((float) Math.max(NewCropPhotoActivity.this.sourceBitmap.getWidth(), NewCropPhotoActivity.this.sourceBitmap.getHeight()));
                    cropRect.top = (int) (((float) cropRect.top) / scale2);
                    cropRect.right = (int) (((float) cropRect.right) / scale2);
                    cropRect.left = (int) (((float) cropRect.left) / scale2);
                    cropRect.bottom = (int) (((float) cropRect.bottom) / scale2);
                    // The output is exactly the rect's size, with that region of sourceBitmap
                    // copied 1:1.
                    NewCropPhotoActivity.this.resultBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
                    Canvas canvas4 = new Canvas(NewCropPhotoActivity.this.resultBitmap);
                    Rect dstRect = new Rect(0, 0, cropRect.width(), cropRect.height());
                    Rect srcRect = new Rect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
                    canvas4.drawBitmap(NewCropPhotoActivity.this.sourceBitmap, srcRect, dstRect, null);
                }
                Uri sourcePath = NewCropPhotoActivity.this.selectedUri;
                // One timestamp names both files, so each crop pairs with its source copy.
                long currentTimeMillis = System.currentTimeMillis();
                File cropFile = new File(NewCropPhotoActivity.this.getExternalCacheDir(), currentTimeMillis + "_crop.png");
                // A write failure is logged and ends the activity without a result.
                try {
                    cropFile.createNewFile();
                    FileOutputStream fos1 = new FileOutputStream(cropFile);
                    // PNG keeps the transparency left by the mask, and PNG output does not depend
                    // on the quality value.
                    NewCropPhotoActivity.this.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos1);
                    fos1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    NewCropPhotoActivity.this.finish();
                    return;
                }
                // Copies the original photo byte for byte through the content resolver, which
                // opens both file and content Uris.
                File sourceFile = new File(NewCropPhotoActivity.this.getExternalCacheDir(), currentTimeMillis + "_source.png");
                try (FileOutputStream fos2 = new FileOutputStream(sourceFile);
                     InputStream in = NewCropPhotoActivity.this.getContentResolver().openInputStream(sourcePath)) {
                    sourceFile.createNewFile();
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        fos2.write(buffer, 0, count);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    NewCropPhotoActivity.this.finish();
                    return;
                }
                Intent intent = new Intent();
                // Both extras are file Uris in the external cache dir, one for the original copy
                // and one for the crop.
                intent.putExtra("selected_photo_file_path", Uri.fromFile(sourceFile));
                intent.putExtra("selected_crop_photo_path", Uri.fromFile(cropFile));
                NewCropPhotoActivity.this.setResult(RESULT_OK, intent);
            }
            NewCropPhotoActivity.this.finish();
        }
    };

    /**
     * Uses the same request code that onActivityResult checks.
     */
    static void startImageSelector(NewCropPhotoActivity cropPhotoActivity) {
        cropPhotoActivity.startActivityForResult(new Intent(cropPhotoActivity, ImageSelectorActivity.class), 230419);
    }
}

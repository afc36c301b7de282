/*
 * Lets the user pick an image with the system document picker, copies the first picked image into
 * the app cache, and launches the crop screen with the copy's path and the picked Uri. onCreate
 * reads the widget id and starts the picker. onActivityResult hands off the result and finishes in
 * every case.
 */
package com.midelor.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * An invisible step that opens the system document picker for images and forwards the picked Uri
 * and a copy of it in the cache dir, with the widget id, to NewCropPhotoActivity.
 */
public class SelectPhotoHideActivity extends Activity {

    /**
     * Names the cache copy and is forwarded to the crop screen; 0 when the intent has no widget
     * id.
     */
    private int widgetId;
    /**
     * Request code for the picker; results with any other code are passed to super and not
     * handled.
     */
    public int requestCode = 1;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // A multiple selection, or a provider that answers with clip data only, hands on its first
        // image.
        Uri picked = resultIntent == null ? null : resultIntent.getData();
        if (picked == null && resultIntent != null && resultIntent.getClipData() != null) {
            picked = resultIntent.getClipData().getItemAt(0).getUri();
        }
        if (requestCode != this.requestCode || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, resultIntent);
        } else if (picked == null) {
            finish();
            return;
        } else {
            Intent customIntent = new Intent(this, NewCropPhotoActivity.class);
            customIntent.setData(picked);
            customIntent.putExtra("widget_id", this.widgetId);
            // There is one cache file per widget id, so picking again for the same widget
            // overwrites the earlier copy.
            File photo = new File(getCacheDir(), "select_photo_" + this.widgetId);
            try (InputStream in = getContentResolver().openInputStream(picked);
                 OutputStream out = new FileOutputStream(photo)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                e.printStackTrace();
            }
            customIntent.putStringArrayListExtra("is_select_images", new ArrayList<>(Collections.singletonList(photo.getPath())));
            customIntent.putParcelableArrayListExtra("is_select_images_uri", new ArrayList<>(Collections.singletonList(picked)));
            startActivity(customIntent);
        }
        finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        this.widgetId = intent.getIntExtra("widget_id", 0);
        Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(pickIntent, requestCode);
    }
}

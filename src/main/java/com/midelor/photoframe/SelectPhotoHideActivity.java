package com.midelor.photoframe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import settings.PhotoFrameSettings;

/**
 * An invisible step that opens the system document picker for images and forwards the picked Uri,
 * with the widget id, to CropPhotoActivity.
 */
public class SelectPhotoHideActivity extends Activity {

    private int widgetId;
    public int requestCode = 1;

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Every path through this method ends by finishing, including results meant for other
        // request codes.
        if (requestCode != this.requestCode || resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, resultIntent);
        } else if (resultIntent == null || resultIntent.getData() == null) {
            finish();
            return;
        } else {
            Intent customIntent = new Intent(this, CropPhotoActivity.class);
            customIntent.setData(resultIntent.getData());
            int settingsFlags = PhotoFrameSettings.flags;
            customIntent.putExtra("widget_id", this.widgetId);
            startActivity(customIntent);
        }
        finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int settingsFlags = PhotoFrameSettings.flags;
        this.widgetId = intent.getIntExtra("widget_id", 0);
        Intent getContentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        getContentIntent.setType("image/*");
        getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(getContentIntent, requestCode);
    }
}

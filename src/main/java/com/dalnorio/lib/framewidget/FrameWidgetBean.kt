package com.dalnorio.lib.framewidget

import android.net.Uri

/**
 * A frame's resources as the frame list gives them. Masks are indexed by slot; the crop and source
 * uris of each slot are set while editing.
 */
class FrameWidgetBean {
    var frame_name = ""
    var frame_preview = ""
    var frame_type = ""
    var download_url = ""
    var frame_mask = ArrayList<String>()
    var frame_back = ""
    var size = ArrayList<String>()
    @Transient var frame_item_crop = HashMap<Int, Uri>()
    @Transient var frame_item_source = HashMap<Int, Uri>()
}

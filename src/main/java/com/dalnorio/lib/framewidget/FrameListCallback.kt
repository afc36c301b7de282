/*
 * Turns a fetched frame node list into FrameEditActivity's grid content. onResult and onUpgrade
 * both run applyList on the UI thread. applyList skips a list that matches the last one; otherwise
 * it refills the activity's items with matching frames, re-selects the frame by name, stores
 * nodeList and refreshes the adapter held in the ObjectRef.
 */
package com.dalnorio.lib.framewidget

import android.view.View
import com.lib.request.NodeBean
import kotlin.jvm.internal.Ref
import app.preview.PreviewCache

class FrameListCallback(private val activity: FrameEditActivity,
                        private val adapterRef: Ref.ObjectRef<FrameEditActivity.FrameAdapter>
) : PreviewCache.ResultListener<FrameWidgetBean>{

    override fun onResult(list: java.util.ArrayList<NodeBean<FrameWidgetBean>>) {
        activity.runOnUiThread {
            applyList(list)
        }
    }

    override fun onUpgrade(list: java.util.ArrayList<NodeBean<FrameWidgetBean>>) {
        activity.runOnUiThread {
            applyList(list)
        }
    }

    /**
     * The check compares name + preview strings in order, so reordering or renaming triggers a
     * rebuild, while changes to other fields do not.
     */
    fun applyList(list: ArrayList<NodeBean<FrameWidgetBean>>) {
        val size = list.size
        val nodes = activity.nodeList
        // A list with the same names and preview urls as the previous one is treated as unchanged.
        if (nodes != null && nodes.size == size && nodes.map { it.name + it.preview } == list.map { it.name + it.preview }) {
            return
        }
        activity.getItems().clear()
        for (node in list) {
            // Frame12 keeps only photo_wall_2x2 nodes and Frame17 only photo_wall_4x2; any other
            // frameName leaves the grid empty.
            if ((activity.frameName == "Frame12" && node.resources.frame_type == "photo_wall_2x2")
                || (activity.frameName == "Frame17" && node.resources.frame_type == "photo_wall_4x2")
            ) {
                node.resources.frame_preview = node.preview
                node.resources.frame_name = node.name
                activity.getItems().add(node.resources)
                // Swaps the placeholder bean from onCreate for this fetched one, so the grid's ==
                // check finds it.
                if (node.name == activity.selectedFrame?.frame_name) {
                    activity.selectedFrame = node.resources
                    activity.widget.applyFrame(0, activity.selectedFrame)
                    activity.selectedFrame = node.resources
                    activity.widget.loadPhoto(activity.photoPath)
                }
            }
        }

        activity.nodeList = list

        // Both callbacks already call applyList on the UI thread, so this block runs at once.
        activity.runOnUiThread {
            activity.binding.progress.visibility = View.GONE
            adapterRef.element.notifyDataSetChanged()
        }

    }

}

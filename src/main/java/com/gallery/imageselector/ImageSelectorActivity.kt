/*
 * Builds a three-column grid of the image files in the public Pictures folder and loads each cell
 * with Glide. On a tap it returns that file's path and file uri and finishes.
 */
package com.gallery.imageselector

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File
import java.net.URLConnection

/** Lists the images of the Pictures folder; a tap returns that image as select_result and select_result_uri. */
class ImageSelectorActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // listFiles returns null when the folder is missing or unreadable, which gives an empty
        // grid. The type is guessed from the file name alone, so photo.jpg is kept and a file with
        // no known extension is dropped.
        val files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()
            .orEmpty().filter { URLConnection.guessContentTypeFromName(it.name)?.startsWith("image/") == true }
            .sortedBy { it.name }
        val grid = GridView(this)
        grid.numColumns = 3
        grid.adapter = object : ArrayAdapter<File>(this, 0, files) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val iv = convertView as ImageView? ?: ImageView(context).apply {
                    // Set only when a new cell is made: its height is a third of the grid width,
                    // so with three columns the cells come out close to square.
                    layoutParams = AbsListView.LayoutParams(-1, parent.width / 3)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
                Glide.with(iv).load(files[position]).into(iv)
                return iv
            }
        }
        grid.setOnItemClickListener { _, _, position, _ ->
            val data = Intent().putStringArrayListExtra("select_result", arrayListOf(files[position].absolutePath))
                .putParcelableArrayListExtra("select_result_uri", arrayListOf(Uri.fromFile(files[position])))
            setResult(RESULT_OK, data)
            finish()
        }
        setContentView(grid)
    }
}

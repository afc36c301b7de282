/*
 * Supplies a text view built in code, padded by 32 px, as the fragment's view; the store adds it
 * above the wallpaper list, and its click goes to ClickDispatcher with this fragment and index 2.
 */
package com.welrovan.theme.store.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.listeners.ClickDispatcher

/** The store's search entry; a click opens the wallpaper search. */
class WallpaperSearchFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            text = "Search wallpapers"
            setPadding(32, 32, 32, 32)
            setOnClickListener(ClickDispatcher(this@WallpaperSearchFragment, 2))
        }
}

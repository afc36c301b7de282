package com.welrovan.theme.store

import android.content.Context
import com.umeng.analytics.MobclickAgent

/** Reports theme store events to the analytics SDK. */
object MobclickThemeReceiver {
    fun onEvent(ctx: Context, event: String) = MobclickAgent.onEvent(ctx, event)
}

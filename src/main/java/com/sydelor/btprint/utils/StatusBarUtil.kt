/*
 * Sets a solid status-bar colour and picks the icon colour to match. It clears translucency and
 * asks the window to draw the system bar backgrounds, which statusBarColor needs in order to take
 * effect.
 */
package com.sydelor.btprint.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt

/**
 * Status bar colour without translucency; dark icons on a light colour.
 */
object StatusBarUtil {
    fun setColorNoTranslucent(activity: Activity, @ColorInt color: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            // Computes a weighted brightness from 0 to 255; above 186, the icons turn dark. White
            // gives 255, so dark icons. 0x2196F3 gives (33*299 + 150*587 + 243*114) / 1000 = 125,
            // so light icons.
            val light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 186
            // Only the light-status-bar bit is changed; the other visibility flags are kept by
            // or-ing in the bit or and-ing with its inverse.
            decor.systemUiVisibility = if (light)
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            else
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}

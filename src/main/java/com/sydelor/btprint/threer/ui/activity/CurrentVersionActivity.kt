/*
 * Shows the installed app's version name on a plain screen with a white status bar; the toolbar's
 * navigation button closes it.
 */
package com.sydelor.btprint.threer.ui.activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.AppUtils
import com.sydelor.btprint.R
import com.sydelor.btprint.utils.StatusBarUtil

class CurrentVersionActivity : AppCompatActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_current_version)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        StatusBarUtil.setColorNoTranslucent(this,resources.getColor(R.color.white))

        // Formatting with %s writes the version name as it is, and a null value would print as the
        // word null.
        findViewById<TextView>(R.id.version_tv).text = String.format("%s", AppUtils.getAppVersionName())
    }

}

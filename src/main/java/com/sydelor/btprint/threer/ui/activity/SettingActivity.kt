/*
 * A portrait-only settings screen with two actions. The OTA row opens the firmware update screen
 * only while the printer is connected, and otherwise sends the user to Bluetooth device
 * management. The clear-cache row asks for confirmation first, then deletes every record through
 * DBController and shows a completion notice.
 */
package com.sydelor.btprint.threer.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.milavel.BTPrinterManager
import com.sydelor.btprint.R
import com.sydelor.btprint.synera.ui.OTANewActivity
import com.sydelor.btprint.threer.db.DBController
import com.sydelor.btprint.utils.AppContext
import com.sydelor.btprint.utils.StatusBarUtil

class SettingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_3r)
        // Set in code after the layout is inflated, so this screen is locked to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        StatusBarUtil.setColorNoTranslucent(this, resources.getColor(R.color.white))
        val clOta: RelativeLayout = findViewById(R.id.rl_ota)
        // OTA opens only while the printer is connected. Otherwise the user goes to device
        // management to connect first.
        clOta.setOnClickListener {
            if (!BTPrinterManager.getInstance().isConnected) {
                startActivity(Intent(this, BluetoothDeviceManager3rActivity::class.java))
                return@setOnClickListener
            } else {
                startActivity(Intent(this, OTANewActivity::class.java))
            }

        }
        val clClearImage: RelativeLayout = findViewById(R.id.rl_clear_cache)
        // Nothing is deleted until the user confirms; the negative button only closes the dialog.
        clClearImage.setOnClickListener {
            val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
            builder.setTitle(R.string.three_clear_cache)
            builder.setPositiveButton(R.string.three_yes_2) { _, _ ->
                DBController.getInstance(AppContext.getContext()).deleteAll()
                clearOk()

            }
            builder.setNegativeButton(R.string.three_no_2) { dialogInterface, _ -> dialogInterface.dismiss() }
            builder.create().show()

        }
    }
    /**
     * Tells the user that clearing finished. The OK button has no action of its own, and the
     * dialog closes when it is pressed.
     */
    fun clearOk(){
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.three_tip_clear_cache_done))
        builder.setPositiveButton("OK") { _, _ ->
        }
        builder.create().show()
    }


}

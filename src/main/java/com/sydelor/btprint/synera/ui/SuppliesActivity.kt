/*
 * Shows the supplies screen with the status bar tinted in the primary color. The toolbar's
 * navigation button finishes the activity. Tapping the buy text fires an ACTION_VIEW intent for a
 * fixed shop URL, so the system picks an installed app, usually a browser, to open it.
 */
package com.sydelor.btprint.synera.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.sydelor.btprint.R
import com.sydelor.btprint.utils.StatusBarUtil

class SuppliesActivity : AppCompatActivity() {
	
	private lateinit var toolbar: Toolbar
	private lateinit var tvBuy: TextView
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_supplies)
		StatusBarUtil.setColorNoTranslucent(this,resources.getColor(R.color.colorPrimary))
		
		toolbar = findViewById(R.id.toolbar_sup)
		toolbar.setNavigationOnClickListener { finish() }
		
		tvBuy = findViewById(R.id.tv_buy)
		tvBuy.setOnClickListener {
			val uri = Uri.parse("https://shop.example/offer/supplies.html")
			startActivity(Intent(Intent.ACTION_VIEW,uri))
		}
	}
}

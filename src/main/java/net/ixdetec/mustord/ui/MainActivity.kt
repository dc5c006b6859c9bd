/*
 * Single screen that forces light mode, shows the main layout and hides the action bar.
 */
package net.ixdetec.mustord.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import go.craft.security.camera.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The safe call does nothing when the theme gives no action bar.
        supportActionBar?.hide()
    }
}

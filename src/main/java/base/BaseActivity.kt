package base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

/**
 * Common parent of the app's screens (home, workspace, learn, page source, file redirect).
 */
open class BaseActivity : AppCompatActivity() {

    fun getActivityFragmentManager(): FragmentManager = supportFragmentManager

    fun fragmentManagerCompat(): FragmentManager = supportFragmentManager
}

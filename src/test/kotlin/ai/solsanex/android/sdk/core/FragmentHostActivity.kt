package ai.solsanex.android.sdk.core

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** A host screen with one fragment; the SDK times only fragments whose class lies in the app's package. */
class HostFragment : Fragment()

class FragmentHostActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(HostFragment(), "screen").commitNow()
    }
}

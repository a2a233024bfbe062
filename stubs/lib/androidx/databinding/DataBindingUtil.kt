// Stand-in for androidx data binding (its runtime and compiler are not served here): inflates a row
// layout and hands back its binding, the class that data binding would generate from the layout.
package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alletia.airlaunch.R
import com.alletia.airlaunch.databinding.RowAppBinding
import com.alletia.airlaunch.databinding.RowMapBinding
import com.alletia.airlaunch.databinding.RowNotificationBinding
import com.alletia.airlaunch.databinding.RowUserBinding
import com.alletia.airlaunch.databinding.RowUserSmallBinding

/**
 * Unlike the library's ViewDataBinding, which also takes a binding component and runs pending
 * bindings, this one only holds the root view.
 */
abstract class ViewDataBinding(val root: View)

object DataBindingUtil {

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T {
        val root = inflater.inflate(layoutId, parent, attachToParent)
        return when (layoutId) {
            R.layout.row_app -> RowAppBinding(root)
            R.layout.row_map -> RowMapBinding(root)
            R.layout.row_notification -> RowNotificationBinding(root)
            R.layout.row_user -> RowUserBinding(root)
            R.layout.row_user_small -> RowUserSmallBinding(root)
            else -> throw IllegalArgumentException("No binding for layout $layoutId")
        } as T
    }
}

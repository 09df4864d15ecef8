package coil3.size

import android.content.res.loader.ResourcesLoader
import android.graphics.drawable.Drawable
import android.view.ViewStructure
import android.view.WindowInsets
import android.view.autofill.AutofillId
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.navigation.NavigationBarItemView
import com.google.android.material.search.SearchBar
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.textfield.TextInputLayout

/**
 * Static wrappers that call newer platform view APIs, so callers reach them through one place.
 */
object ScaleDrawableExternalSyntheticApiModelOutline0 {
    @JvmStatic
    fun doNothing() {}

    @JvmStatic
    fun onProvideAutofillStructure(
        textInputLayout: TextInputLayout,
        viewStructure: ViewStructure,
        i: Int,
    ) {
        // The int is passed through unchanged as the autofill flags for the structure being
        // filled.
        textInputLayout.onProvideAutofillStructure(viewStructure, i)
    }

    @JvmStatic
    fun newResourcesLoader(): ResourcesLoader = ResourcesLoader()

    @JvmStatic
    fun setKeyboardNavigationCluster(appBarLayout: AppBarLayout, z: Boolean) {
        // Call these wrappers only where the running platform has the wrapped API; on older
        // devices the underlying method does not exist.
        appBarLayout.isKeyboardNavigationCluster = z
    }

    @JvmStatic
    fun setOutlineSpotShadowColor(bottomAppBar: BottomAppBar, i: Int) {
        bottomAppBar.outlineSpotShadowColor = i
    }

    @JvmStatic
    fun setOutlineAmbientShadowColor(bottomAppBar: BottomAppBar, i: Int) {
        bottomAppBar.outlineAmbientShadowColor = i
    }

    @JvmStatic
    fun setDefaultFocusHighlightEnabled(
        navigationBarItemView: NavigationBarItemView,
        z: Boolean,
    ) {
        navigationBarItemView.defaultFocusHighlightEnabled = z
    }

    @JvmStatic
    fun getForeground(appBarLayout: AppBarLayout): Drawable? = appBarLayout.foreground

    @JvmStatic
    fun setHandwritingBoundsOffsets(
        searchBar: SearchBar,
        f: Float,
        f2: Float,
        f3: Float,
        f4: Float,
    ) {
        // Offsets are forwarded in the order left, top, right, bottom, without changes.
        searchBar.setHandwritingBoundsOffsets(f, f2, f3, f4)
    }

    @JvmStatic
    fun setHandwritingDelegatorCallback(searchBar: SearchBar, runnable: Runnable) {
        searchBar.setHandwritingDelegatorCallback(runnable)
    }

    @JvmStatic
    fun getAutofillId(textInputLayout: TextInputLayout): AutofillId? = textInputLayout.autofillId

    @JvmStatic
    fun onProvideAutofillVirtualStructure(
        textInputLayout: TextInputLayout,
        viewStructure: ViewStructure,
        i: Int,
    ) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, i)
    }

    @JvmStatic
    @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
    fun getRootWindowInsets(
        snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout,
    ): WindowInsets? = snackbarBaseLayout.rootWindowInsets
}

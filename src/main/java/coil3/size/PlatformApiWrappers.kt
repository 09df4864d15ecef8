/*
 * Gathers static functions that Java code can call, each forwarding its arguments to one view or
 * resource API on a Material component or platform type and returning that API's result. No state
 * is kept between calls and no function checks the platform version itself. The caller therefore
 * decides when each call is allowed, and the keyboard-cluster comment below states that rule for
 * the whole group.
 */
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
object PlatformApiWrappers {
    @JvmStatic
    fun doNothing() {}

    @JvmStatic
    fun onProvideAutofillStructure(
        textInputLayout: TextInputLayout,
        viewStructure: ViewStructure,
        flags: Int,
    ) {
        // Describes the layout to autofill as a single node. onProvideAutofillVirtualStructure
        // below describes virtual children instead, and both pass the caller's flags through
        // unchanged.
        textInputLayout.onProvideAutofillStructure(viewStructure, flags)
    }

    @JvmStatic
    fun newResourcesLoader(): ResourcesLoader = ResourcesLoader()

    @JvmStatic
    fun setKeyboardNavigationCluster(appBarLayout: AppBarLayout, isCluster: Boolean) {
        // Call these wrappers only where the running platform has the wrapped API; on older
        // devices the underlying method does not exist.
        appBarLayout.isKeyboardNavigationCluster = isCluster
    }

    @JvmStatic
    fun setOutlineSpotShadowColor(bottomAppBar: BottomAppBar, color: Int) {
        bottomAppBar.outlineSpotShadowColor = color
    }

    @JvmStatic
    fun setOutlineAmbientShadowColor(bottomAppBar: BottomAppBar, color: Int) {
        bottomAppBar.outlineAmbientShadowColor = color
    }

    @JvmStatic
    fun setDefaultFocusHighlightEnabled(
        navigationBarItemView: NavigationBarItemView,
        enabled: Boolean,
    ) {
        navigationBarItemView.defaultFocusHighlightEnabled = enabled
    }

    @JvmStatic
    fun getForeground(appBarLayout: AppBarLayout): Drawable? = appBarLayout.foreground

    @JvmStatic
    fun setHandwritingBoundsOffsets(
        searchBar: SearchBar,
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
    ) {
        // Hands the four side offsets over in left, top, right, bottom order, which is the
        // parameter order of the platform method.
        searchBar.setHandwritingBoundsOffsets(left, top, right, bottom)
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
        flags: Int,
    ) {
        textInputLayout.onProvideAutofillVirtualStructure(viewStructure, flags)
    }

    @JvmStatic
    @Suppress("INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")
    fun getRootWindowInsets(
        snackbarBaseLayout: BaseTransientBottomBar.SnackbarBaseLayout,
    ): WindowInsets? = snackbarBaseLayout.rootWindowInsets
}

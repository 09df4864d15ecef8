/*
 * Supplies the activity's default ViewModel factory, reading it from the activity each time it is
 * invoked rather than at construction.
 */
package com.elvaren.abb.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}

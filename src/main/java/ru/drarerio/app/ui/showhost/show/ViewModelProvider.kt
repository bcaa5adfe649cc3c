/*
 * Supplies ShowViewModel by calling c with the store from ownerProducer, creation extras, the
 * qualifier, the fragment's Koin scope and the parameters.
 */
package ru.drarerio.app.ui.showhost.show

import Cc.c
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : () -> ShowViewModel {
    /**
     * Extras come from extrasProducer when one is given, otherwise from
     * defaultViewModelCreationExtras, and ownerProducer runs on every invoke.
     */
    override fun invoke() = c(
        ShowViewModel::class,
        ownerProducer().viewModelStore,
        null,
        extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
        qualifier,
        fragment.getKoinScope(),
        parameters
    )
}

/*
 * Supplies the factory for a fragment's view models: the owner is resolved only when invoked, and
 * its own default factory is preferred, with the fragment's default factory used when the owner
 * does not provide one.
 */
package mobi.norvavo.speakerboost.presentation.splash

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class SplashFragmentDefaultFactory(
    private val fragment: Fragment,
    private val ownerProducer: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerProducer.value
        var factory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory

        if (factory == null) {
            factory = fragment.defaultViewModelProviderFactory
        }

        return factory
    }
}

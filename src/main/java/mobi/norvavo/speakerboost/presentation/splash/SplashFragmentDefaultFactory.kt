package mobi.norvavo.speakerboost.presentation.splash

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class SplashFragmentDefaultFactory constructor(
    private val fragment: Fragment,
    private val ownerProducer: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory>  {

    /**
     * Prefers the owner's default factory; falls back to the fragment's when the owner does not
     * provide one.
     */
    override fun invoke(): ViewModelProvider.Factory {
        val owner = this.ownerProducer.value
        var factory = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory

        if (factory == null) {
            factory = this.fragment.defaultViewModelProviderFactory
        }

        return factory
    }
}

package com.belnovik.billing.utils

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

/**
 * Holds a ViewBinding and clears the reference when the given lifecycle owner is destroyed.
 */
class ViewBindingHolder<T : ViewBinding> {

    private var binding: T? = null

    /**
     * Inflates the ViewBinding and clears it again in onDestroy of the lifecycle owner.
     *
     * @param lifecycleOwner The lifecycle owner (Fragment, Activity, etc.)
     * @param inflater Function that inflates the binding
     * @return The root view of the inflated binding
     */
    fun inflate(lifecycleOwner: LifecycleOwner, inflater: () -> T): View {
        val inflatedBinding = inflater()
        // Stored before the observer is added, so getBinding works as soon as inflate returns.
        binding = inflatedBinding

        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Dropping the reference here means getBinding throws after destroy instead of
                // returning views of a dead lifecycle.
                binding = null
            }
        })

        return inflatedBinding.root
    }

    /**
     * Gets the ViewBinding.
     *
     * @return The ViewBinding
     * @throws NullPointerException if called before inflate() or after onDestroy
     */
    fun getBinding(): T = binding!!

}

/*
 * Lazily creates an activity's view binding and installs it as the content view. Construction
 * registers the delegate as a lifecycle observer. At ON_CREATE it reuses or inflates the binding,
 * calls setContentView, and unregisters so this happens once.
 */
package com.jalrelix.airocollectpro.viewbinding

import android.os.Looper
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewBindingPropertyDelegate<T : ViewBinding>(
    private val activity: AppCompatActivity,
    private val initializer: (LayoutInflater) -> T
) : ReadOnlyProperty<AppCompatActivity, T>, LifecycleObserver {

    /**
     * Holds the cached binding. It stays null until the first property read or ON_CREATE, and the
     * same instance is returned afterwards.
     */
    private var binding: T? = null

    init {
        activity.lifecycle.addObserver(this)
    }


    override fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T {
        if (binding == null) {
            // The binding may only be created on the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw IllegalThreadStateException(
                    "This cannot be called from other threads. It should be on the main thread only."
                )
            }

            binding = initializer.invoke(thisRef.layoutInflater)
        }
        return binding!!
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        if (binding == null) {
            binding = initializer.invoke(activity.layoutInflater)
        }
        // Runs whether or not a property read already inflated the binding, so the root is set
        // exactly once.
        activity.setContentView(binding!!.root)
        activity.lifecycle.removeObserver(this)
    }
}

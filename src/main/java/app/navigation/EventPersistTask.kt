package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.github.terrakok.cicerone.androidx.Creator
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import io.appmaster.ui.app.BffScreens
import io.appmaster.ui.screen.geopicker.GeoPickerFragment

/**
 * Either creates the geo picker fragment from screen data, name and root type, or persists
 * an event for a scheduler and schedules its upload, depending on what it was built with.
 */
class EventPersistTask(val first: Any, val second: Any, val third: Any) : SynchronizationGuard.CriticalSection<Any?>, Creator<FragmentFactory, Fragment> {
    /**
     * Valid only when built with two strings and a root type. Otherwise the casts throw.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment =
        GeoPickerFragment.newInstance(first as String, second as String, third as BffScreens.BffScreenRootType)

    /**
     * Valid only when built with a scheduler, a transport context and an event. Returns null
     * because the section yields no value.
     */
    override fun execute(): Any? {
        val scheduler = first as DefaultScheduler
        val eventStore = scheduler.eventStore
        val transportContext = second as TransportContext
        // The event is persisted before the upload is scheduled, so scheduled work can find it in
        // the store.
        eventStore.persist(transportContext, third as EventInternal)
        scheduler.workScheduler.schedule(transportContext, 1)
        return null
    }
}

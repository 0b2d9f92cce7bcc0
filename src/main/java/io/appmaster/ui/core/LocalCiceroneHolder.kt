/*
 * Keeps one Cicerone per container tag, so each container has its own router.
 */
package io.appmaster.ui.core

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Router
import javax.inject.Inject

class LocalCiceroneHolder @Inject constructor(){
    private val cicerones = HashMap<String, Cicerone<Router>>()

    fun getCicerone(containerTag: String): Cicerone<Router> {
        // The first call for a tag creates one, and later calls return that same instance.
        return cicerones.getOrPut(containerTag) { Cicerone.create() }
    }
}

/*
 * Adds nothing to DemoBaseViewModel; the fragment's exit and openSettings calls resolve through
 * it.
 */
package io.appmaster.demo.ui.screen.empty

import io.appmaster.demo.global.DemoBaseViewModel

class DemoEmptyViewModel : DemoBaseViewModel<String>()

/*
 * Declares a BffViewModel subtype with no members of its own.
 */
package io.appmaster.ui.core.background

import io.appmaster.ui.global.BffViewModel

class ResourceLoaderViewModel: BffViewModel()

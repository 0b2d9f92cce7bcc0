/*
 * Maps a position and app to the position as a string, ignoring the app.
 */
package app.demo

import io.appmaster.sdk.entity.demo.DemoDefaultApp

object IndexLabelFormatter : Function2<Int, DemoDefaultApp, Any> {

    override fun invoke(index: Int, app: DemoDefaultApp): Any {
        return index.toString()
    }
}

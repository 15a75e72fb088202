// Stand-in for Expo's module API: only the members this module calls. sentEvents keeps what
// Expo would send to JavaScript.
package expo.modules.kotlin.modules

import android.content.Context
import android.content.Intent

class AppContext {
  var reactContext: Context? = null
}

abstract class Module {
  val appContext = AppContext()
  val sentEvents = mutableListOf<Pair<String, Map<String, Any?>>>()

  abstract fun definition(): ModuleDefinition

  fun sendEvent(name: String, body: Map<String, Any?>) { sentEvents.add(name to body) }
}

class ModuleDefinition(block: ModuleDefinition.() -> Unit) {
  var onNewIntent: ((Intent) -> Unit)? = null

  init { block() }

  fun Name(name: String) {}
  fun Events(name: String) {}
  fun OnNewIntent(handler: (Intent) -> Unit) { onNewIntent = handler }
}

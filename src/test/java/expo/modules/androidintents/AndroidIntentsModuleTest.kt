package expo.modules.androidintents

import android.content.Intent
import android.content.Intent.*
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AndroidIntentsModuleTest {
  // Does the host's part, as Expo does on a new intent.
  private fun deliver(intent: Intent): Map<String, Any?> {
    val module = AndroidIntentsModule()
    module.appContext.reactContext = RuntimeEnvironment.getApplication()
    module.definition().onNewIntent!!(intent)
    return module.sentEvents.single { it.first == "onNewIntent" }.second
  }

  @Test fun deepLinkCarriesIntentFieldsOnly() {
    val view = Intent(ACTION_VIEW, Uri.parse("app://item/7")).addCategory(CATEGORY_BROWSABLE)
    assertEquals(mapOf("action" to ACTION_VIEW, "data" to "app://item/7", "type" to null,
      "scheme" to "app", "categories" to setOf(CATEGORY_BROWSABLE)), deliver(view))
  }

  // getValue fails where a share key is missing.
  private fun shared(intent: Intent) = deliver(intent).let { it.getValue("extraText") to it.getValue("extraStream") }

  @Test fun sharesCarryTextsAndStreams() {
    val a = Uri.parse("content://f/a")
    // No provider serves it, so type and name are null.
    val file = mapOf("uri" to "$a", "type" to null, "name" to null)
    assertEquals(listOf("hi") to listOf(file),
      shared(Intent(ACTION_SEND).putExtra(EXTRA_TEXT, "hi").putExtra(EXTRA_STREAM, a)))
    assertEquals(listOf("x", "y") to listOf(file, file), shared(Intent(ACTION_SEND_MULTIPLE)
      .putStringArrayListExtra(EXTRA_TEXT, arrayListOf("x", "y")).putParcelableArrayListExtra(EXTRA_STREAM, arrayListOf(a, a))))
    assertEquals(null to null, shared(Intent(ACTION_SEND)))
  }
}

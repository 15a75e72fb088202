/*
 * Robolectric tests pass intents to AndroidIntentsModule's new-intent handler and check the one
 * event body it sends. deliver builds a fresh module per call, so sentEvents starts empty; shared
 * narrows that body to its text and stream entries.
 */
package expo.modules.androidintents

import android.content.Intent
import android.content.Intent.*
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

@RunWith(RobolectricTestRunner::class)
class AndroidIntentsModuleTest {
  // As Expo does on a new intent.
  private fun deliver(intent: Intent) = AndroidIntentsModule().run {
    appContext.reactContext = RuntimeEnvironment.getApplication()
    // The `!!` throws if definition() registers no OnNewIntent handler.
    definition().onNewIntent!!(intent)
    // single throws unless exactly one "onNewIntent" event was sent.
    sentEvents.single { it.first == "onNewIntent" }.second
  }

  @Test fun deepLinkCarriesIntentFieldsOnly() {
    // A VIEW intent with no MIME type is expected to give type null and the URI's scheme "app".
    assertEquals(mapOf("action" to ACTION_VIEW, "data" to "app://item/7", "type" to null, "scheme" to "app",
      "categories" to setOf(CATEGORY_BROWSABLE)), deliver(Intent(ACTION_VIEW, Uri.parse("app://item/7")).addCategory(CATEGORY_BROWSABLE)))
  }

  // getValue needs each share key.
  private fun shared(intent: Intent) = deliver(intent).let { it.getValue("extraText") to it.getValue("extraStream") }

  @Test fun sharesCarryTextsAndStreams() {
    val a = Uri.parse("content://f/a")
    val b = Uri.parse("content://f/b")
    // No row for a, no name column for b.
    shadowOf(RuntimeEnvironment.getApplication().contentResolver).run {
      setCursor(a, RoboCursor().apply { setColumnNames(listOf("_display_name")) })
      setCursor(b, RoboCursor().apply { setResults(arrayOf(arrayOf())) })
    }
    // Both cursor cases expect a null name, and no stream has a type.
    fun file(u: Uri) = mapOf("uri" to "$u", "type" to null, "name" to null)
    assertEquals(listOf("hi") to listOf(file(a)),
      shared(Intent(ACTION_SEND).putExtra(EXTRA_TEXT, "hi").putExtra(EXTRA_STREAM, a)))
    assertEquals(listOf("x", "y") to listOf(file(a), file(b)), shared(Intent(ACTION_SEND_MULTIPLE)
      .putStringArrayListExtra(EXTRA_TEXT, arrayListOf("x", "y")).putParcelableArrayListExtra(EXTRA_STREAM, arrayListOf(a, b))))
    // A share with no extras is expected to give null for both keys, not empty lists.
    assertEquals(null to null, shared(Intent(ACTION_SEND)))
  }
}

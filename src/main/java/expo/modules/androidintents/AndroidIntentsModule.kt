/*
 * Exposes an Expo native module that forwards each new Android intent to JavaScript as an
 * "onNewIntent" event. The handler builds a map from the intent's action, data, type, scheme and
 * categories. For send actions it adds the shared text and stream URIs, and looks up each URI's
 * MIME type and display name through the React context's content resolver.
 */
package expo.modules.androidintents

import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class AndroidIntentsModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("AndroidIntents")

    OnNewIntent { intent ->
      var payload = mapOf(
        "action" to intent.action,
        "data" to intent.dataString,
        "type" to intent.type,
        "scheme" to intent.scheme,
        "categories" to intent.categories
      )

      // Extract share parameters for ACTION_SEND / ACTION_SEND_MULTIPLE
      if (intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE) {
        val isSingle = intent.action == Intent.ACTION_SEND

        // A single send carries one value, which is wrapped in a one-element list so both actions
        // give JavaScript the same list shape, and a missing extra stays null.
        val extraText = if (isSingle) {
          intent.getStringExtra(Intent.EXTRA_TEXT)?.let { listOf(it) }
        } else {
          intent.getStringArrayListExtra(Intent.EXTRA_TEXT)
        }

        val extraStreamUris = if (isSingle) {
          intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { listOf(it) }
        } else {
          intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
        }

        // Type and name are null when no React context is available.
        val extraStream = extraStreamUris?.map { uri ->
          mapOf(
            "uri" to uri.toString(),
            "type" to appContext.reactContext?.contentResolver?.getType(uri),
            "name" to getFileName(uri)
          )
        }

        // plus returns a new map, which is why payload is a var.
        payload = payload.plus(mapOf(
          "extraText" to extraText,
          "extraStream" to extraStream
        ))
      }

      sendEvent("onNewIntent", payload)
    }

    Events("onNewIntent")
  }

  /**
   * Gets the display name of a file from a content URI by querying
   * the content resolver. Returns null if no name is available.
   */
  private fun getFileName(uri: Uri): String? {
    val cursor = appContext.reactContext?.contentResolver?.query(uri, null, null, null, null)
    return cursor?.use {
      val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
      // The early return still closes the cursor through use, and it gives null when the
      // display-name column is missing or the result has no rows.
      if (nameIndex < 0 || !it.moveToFirst()) return null
      it.getString(nameIndex)
    }
  }
}

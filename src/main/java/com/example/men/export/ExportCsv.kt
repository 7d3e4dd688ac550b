/*
 * Reads the scoped user's mood entries off the main thread, renders them as CSV, writes that text
 * to a cache file and opens a share chooser for it. The file has to be written before FileProvider
 * can turn it into a content URI.
 */
package com.example.men.export

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.example.men.auth.AuthUserStore
import com.example.men.data.AppDatabase
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportAllToCsvAndShare(context: Context) {
    val csv = withContext(Dispatchers.IO) {
        val dao = AppDatabase.get(context).moodDao()
        val userId = AuthUserStore.getScopeUserId(context)
        // Entries are sorted oldest first, and an empty list still produces the header row.
        val entries = dao.getAllOnce(userId).sortedBy { it.timestamp }
        buildString {
            append("id,timestamp,type,mood,note\n")
            entries.forEach {
                // Keep the note on one line and escape quotes for the quoted CSV field
                val note = it.note.replace("\n", " ").replace("\"", "\"\"")
                // A null mood becomes an empty field, and only the note is quoted, so commas
                // inside it stay within one field.
                append("${it.id},${it.timestamp},${it.type},${it.mood ?: ""},\"$note\"\n")
            }
        }
    }

    val file = withContext(Dispatchers.IO) {
        File(context.cacheDir, "mental_export.csv").apply { writeText(csv) }
    }

    val uri = FileProvider.getUriForFile(
        context, context.packageName + ".fileprovider", file
    )

    val share = Intent(Intent.ACTION_SEND).apply {
        type = "text/csv"
        putExtra(Intent.EXTRA_STREAM, uri)
        // Lets whichever app the user picks read the content URI.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    context.startActivity(Intent.createChooser(share, "Export data"))
}

/*
 * Keeps the list of incomplete defects as a single JSON string in the default shared preferences,
 * and one thumbnail path per defect id under a prefixed key. Adding or deleting a defect reads the
 * whole list, changes it by id and writes all of it back.
 */
package cz.jalmevel.et_kutils.defects

import android.content.SharedPreferences
import android.preference.PreferenceManager

import androidx.core.content.edit

import cz.jalmevel.et_kutils.appContext

class DefectsPrefs {

    companion object {
        private const val INCOMPLETE_DEFECTS = "INCOMPLETE_DEFECTS"
        private const val DEFECT_THUMBNAIL_PREFIX = "DEFECT_THUMBNAIL_"

        /**
         * Opened lazily on first use, so appContext must be ready by then.
         */
        val prefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(appContext) }

        fun addUnCompleteDefect(defect: Defect) {
            // A missing or unreadable list starts out empty.
            val inCompleteList = getInCompleteDefects()?.toMutableList() ?: mutableListOf()
            val existing = inCompleteList.find { it.id == defect.id }
            // An entry with the same id is replaced in place and keeps its position; otherwise the
            // defect is appended at the end.
            if (existing != null) {
                inCompleteList[inCompleteList.indexOf(existing)] = defect
            } else {
                inCompleteList.add(defect)
            }
            setInCompleteDefects(inCompleteList)
        }

        fun deleteInCompleteDefects(defect: Defect) {
            val inCompleteList = getInCompleteDefects()?.toMutableList() ?: mutableListOf()
            // Removes every entry with the id, and rewrites the list even if nothing matched.
            inCompleteList.removeAll { it.id == defect.id }
            setInCompleteDefects(inCompleteList)
        }

        fun setInCompleteDefects(defects: List<Defect>) {
            val json = DefectConvertors().defectsToJson(defects)
            // The core-ktx edit block applies asynchronously by default.
            prefs.edit() {
                putString(INCOMPLETE_DEFECTS, json)
            }
        }

        fun getInCompleteDefects(): List<Defect>? {
            val json = prefs.getString(INCOMPLETE_DEFECTS, null)
            return DefectConvertors().defectsFromJson(json)
        }

        fun getThumbnailForDefect(guid: Long): String? {
            // For example, guid 42 gives the key DEFECT_THUMBNAIL_42.
            val key = "$DEFECT_THUMBNAIL_PREFIX$guid"
            return prefs.getString(key, null)
        }

        fun saveThumbnailForDefect(guid: Long, thumbnailPath: String) {
            val key = "$DEFECT_THUMBNAIL_PREFIX$guid"
            prefs.edit() {
                putString(key, thumbnailPath)
            }
        }
    }

}

/*
 * Room type converters that store defect lists and defect attributes as JSON text with Moshi,
 * mapping null to null in both directions.
 */
package cz.jalmevel.et_kutils.defects

import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.IOException

class DefectConvertors {

    @TypeConverter
    fun defectsToJson(defects: List<Defect>?): String? {
        return if (defects == null) null else {
            // MutableList::class.java is java.util.List, so Moshi uses its built-in collection
            // adapter for List<Defect>.
            val type = Types.newParameterizedType(MutableList::class.java, Defect::class.java)
            val adapter = moshi.adapter<List<Defect>>(type)
            adapter?.toJson(defects)
        }
    }

    @TypeConverter
    fun defectsFromJson(defectsText: String?): List<Defect>? {
        return if (defectsText == null) null else {
            val type = Types.newParameterizedType(MutableList::class.java, Defect::class.java)
            val adapter = moshi.adapter<List<Defect>>(type)
            // Malformed JSON, or a null for a non-null field such as desc, makes Moshi throw
            // rather than return null.
            adapter?.fromJson(defectsText)
        }
    }

    @TypeConverter
    fun defectAttributeToJson(defectAttribute: DefectAttribute?): String? {
        return if (defectAttribute == null) null else {
            val type = DefectAttribute::class.java
            val adapter = moshi.adapter<DefectAttribute>(type)
            adapter?.toJson(defectAttribute)
        }
    }

    @TypeConverter
    @Throws(IOException::class)
    fun defectAttributeFromJson(defectAttributeText: String?): DefectAttribute? {
        return if (defectAttributeText == null) null else {
            val type = DefectAttribute::class.java
            val adapter = moshi.adapter<DefectAttribute>(type)
            adapter?.fromJson(defectAttributeText)
        }
    }

    /**
     * Built once per converter instance with the Kotlin reflection factory, so absent JSON keys
     * take constructor defaults; for example, a missing id gets a new random UUID.
     */
    var moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
}

/*
 * Reads a survey from JSON with Moshi and builds a widget list model from it. getModelForSurvay
 * looks only at the first page. It maps each of four element types to its survey widget and stores
 * the element on that widget. Other types get no widget. Survay.getModel is the same mapping
 * written as an extension.
 */
package cz.jalmevel.et_kutils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import cz.jalmevel.et_kutils.model.Survay
import cz.jalmevel.et_kutils.model.Type
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetListModel
import cz.jalmevel.et_kutils.widgetBase.widgets.survay.CheckBoxSurvayWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.survay.RadioButtonSurvayWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.survay.RatingSurvayWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.survay.TextSurvayWidget
import java.io.IOException

class SurvayUtils {

    companion object {

        /**
         * fromJson throws on malformed JSON. It returns null when the text is the JSON literal
         * null.
         */
        @Throws(IOException::class)
        fun getSurwayFromJson(json: String): Survay? {
            // A type the survey JSON has and Type lacks reads as null: its element gets no widget.
            val moshi = Moshi.Builder().add(Type::class.java, EnumJsonAdapter.create(Type::class.java).withUnknownFallback(null))
                .add(KotlinJsonAdapterFactory()).build()

            val jsonAdapter: JsonAdapter<Survay> = moshi.adapter<Survay>(Survay::class.java)

            return jsonAdapter.fromJson(json)
        }

        /**
         * A null survey, an empty page list, a null first page or a null element list each give an
         * empty model rather than an error.
         */
        fun getModelForSurvay(survay: Survay?): MyDynamicWidgetListModel {
            val model = MyDynamicWidgetListModel()

            // Counts every non-null element, whether or not it gets a widget. A widget's index is
            // therefore its element's place among non-null elements: for RADIO_GROUP, an unknown
            // type, then TEXT, the widgets get 0 and 2.
            var index = 0
            if (survay != null) {
                val pages = survay.pages
                if (pages != null && !pages.isEmpty()) {
                    // Only the first page is used, and any later pages are ignored.
                    val page = pages[0]
                    if (page != null) {
                        val pageElements = page.elements
                        if (pageElements != null) {
                            for (item in pageElements) {
                                if (item != null) {
                                    if (item.type == Type.RADIO_GROUP) {
                                        val widget = RadioButtonSurvayWidget(index)
                                        widget.element = item

                                        model.add(widget)
                                    } else if (item.type == Type.CHECKBOX) {
                                        val widget = CheckBoxSurvayWidget(index)
                                        widget.element = item

                                        model.add(widget)
                                    } else if (item.type == Type.TEXT) {
                                        val widget = TextSurvayWidget(index)
                                        widget.element = item

                                        model.add(widget)
                                    } else if (item.type == Type.RATING) {
                                        val widget = RatingSurvayWidget(index)
                                        widget.element = item

                                        model.add(widget)
                                    }

                                    index++
                                }
                            }
                        }
                    }
                }
            }

            return model
        }
    }
}

fun Survay.getModel(): MyDynamicWidgetListModel {
    return SurvayUtils.getModelForSurvay(this)
}

package cz.jalmevel.et_kutils.widgetBase.widgets

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget.DynamicViewHolder

/**
 * Dynamic widget which displays block list item.
 * Extension of [TextWidgetWithChromeTab]
 */
class BlockListItemWidget: TextWidgetWithChromeTab() {
  /** Optional text which will be attached in front of each html list item */
  var prefixText: String? = null
  /** Optional font resource id for the prefix text */
  var prefixFontRes: Int? = null
  /** Optional prefix text color (in case different than the text normal one) */
  var prefixColorRes: Int? = null

  /**
   * Each html list item gets the prefix text in front of it.
   */
  override var forceHtml: Boolean = true

  override fun bind(holder: DynamicViewHolder) {
    super.bind(holder)

    holder.itemView.apply {
      // Font and color are applied only when set; otherwise the prefix view keeps its current
      // typeface and color.
      prefixFontRes?.also {
        findViewById<TextView>(R.id.prefixTextView).typeface = ResourcesCompat.getFont(context, it)
      }
      prefixColorRes?.also {
        findViewById<TextView>(R.id.prefixTextView).setTextColor(getETColor(appContext, it))
      }
      // The text is set on every bind, so a null prefixText leaves the prefix view empty.
      findViewById<TextView>(R.id.prefixTextView).text = prefixText
    }
  }
}

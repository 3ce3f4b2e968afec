package cz.jalmevel.et_kutils.widgetBase.widgets

import android.widget.LinearLayout
import androidx.annotation.ColorRes
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.et_kutils.lets
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget.DynamicViewHolder

/**
 * Dynamic widget which displays group of dynamic widgets in table structure.
 * No property is required, bt it's garbage without any filled.
 */
class BlockTableWidget: MyNoIdDynamicWidget<DynamicViewHolder>() {
  override val viewLayoutId: Int = R.layout.widget_table

  /** background color */
  @ColorRes
  var backgroundColorRes: Int? = null

  /** 3D grid of rows with cell content */
  var gridArray: ArrayList<ArrayList<ArrayList<MyNoIdDynamicWidget<DynamicViewHolder>>>>? = null
  /** array of weights for each column */
  var weights: IntArray? = null

  override fun bind(holder: DynamicViewHolder) {
    holder.itemView.apply {
      backgroundColorRes?.also {
        setBackgroundColor(getETColor(appContext, it))
      }

      // Rows are rebuilt from scratch on every bind, so clearing first stops a rebind from
      // appending a second copy of the table.
      findViewById<LinearLayout>(R.id.rowLinearLayout).removeAllViews()
      /** construct rows */
      gridArray?.forEach { row ->
        /** prepare cell linear layout */
        val cellLayout = LinearLayout(findViewById<LinearLayout>(R.id.rowLinearLayout).context).also { rlc ->
          val clp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
          rlc.orientation = LinearLayout.HORIZONTAL
          rlc.layoutParams = clp
          findViewById<LinearLayout>(R.id.rowLinearLayout).addView(rlc)
        }

        /** construct all cells linear layouts */
        row?.forEachIndexed { index, cell ->
          /** construct block layout */
          var blockLayout = LinearLayout(cellLayout.context).also { bll ->
            val weightsSum = weights?.sum()?.toFloat()
            var weightUnit: Float? = null
            var weight: Float? = null
            weightsSum?.also { ws ->
              /** count weight unit */
              weightUnit = 100 / ws
              /** count actual cell weight */
              lets(weightUnit, weights?.get(index)) { unit: Float, weightElement: Int ->
                weight = unit * weightElement
              }
            }
            val wll = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Zero width lets LinearLayout share the row width by weight.
            wll.width = 0
            wll.height = LinearLayout.LayoutParams.WRAP_CONTENT
            // Without weights every cell gets 1, so the columns are equal.
            wll.weight = weight ?: 1f
            bll.orientation = LinearLayout.VERTICAL
            bll.layoutParams = wll
            cellLayout.addView(bll)
          }

          /** go through column */
          cell.forEach { widget ->
            // Each widget in the cell is bound and then stacked vertically in that cell's block.
            widget.getViewHolder(cellLayout).apply {
              widget.bindView(this)
              blockLayout.addView(itemView)
            }
          }
        }
      }
    }
  }
}

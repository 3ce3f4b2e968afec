package cz.jalmevel.et_kutils.widgetBase.widgets.survay

import android.view.View
import android.widget.LinearLayout
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

class RatingSurvayWidget(index: Int) : SurvayBaseWidget(index) {

    override val viewLayoutId = R.layout.widget_rating_survay

    /**
     * Keeps the rating between binds. It starts at 0 until a change is reported.
     */
    var ratingVal = 0.0f

    override fun bind(holder: MyDynamicWidget.DynamicViewHolder) {

        super.bind(holder)

        val view = holder.itemView

        // expanded UI
        if(expanded) {
            view.findViewById<SimpleRatingBar>(R.id.ratingBar).visibility = View.VISIBLE
        } else {
            view.findViewById<SimpleRatingBar>(R.id.ratingBar).visibility = View.GONE
        }

        // Restores the stored value, so a rebound row shows the last rating. The listener of the
        // widget this view showed before is removed first, so that widget keeps its own rating.
        view.findViewById<SimpleRatingBar>(R.id.ratingBar).setOnRatingBarChangeListener(null)
        view.findViewById<SimpleRatingBar>(R.id.ratingBar).setRating(ratingVal)

        // Every reported change is stored, because fromUser is ignored.
        view.findViewById<SimpleRatingBar>(R.id.ratingBar).setOnRatingBarChangeListener(object : SimpleRatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(simpleRatingBar: SimpleRatingBar?, rating: Float, fromUser: Boolean) {
                ratingVal = rating
            }

        })

        // Tapping the title flips expanded and shows or hides the bar. Bind reapplies it.
        view
            .findViewById<LinearLayout>(R.id.titleLinearLayout)
            .setOnClickListener {
                // toggle the rating bar
                expanded = !expanded
                view.findViewById<SimpleRatingBar>(R.id.ratingBar).visibility =
                    if (expanded) View.VISIBLE else View.GONE
            }
    }

    override fun setResult(json: String) {
        TODO("not implemented")
    }

}

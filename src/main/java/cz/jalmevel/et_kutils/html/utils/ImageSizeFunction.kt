package cz.jalmevel.et_kutils.html.utils

import cz.jalmevel.et_kutils.widgetBase.widgets.BlockImageWidget

/**
 * Gives the widget the image's width:height ratio, so its height follows the width it gets.
 */
class ImageSizeFunction(val widget: BlockImageWidget) : (Int, Int) -> Unit {
    override fun invoke(width: Int, height: Int) {
        widget.sizeRatio = "$width:$height"
    }
}

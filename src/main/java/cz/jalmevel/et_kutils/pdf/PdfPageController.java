/*
 * Holds one page view: setPage renders a PDF page into a bitmap owned by this holder and shows it
 * in a zoomable image view, reusing that bitmap for every later page.
 */
package cz.jalmevel.et_kutils.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import cz.jalmevel.et_kutils.R;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class PdfPageController extends RecyclerView.ViewHolder {

    private final SubsamplingScaleImageView iv;
    private Bitmap bitmap;

    PdfPageController(View itemView) {
        super(itemView);
        iv = itemView.findViewById(R.id.page);
    }

    void setPage(PdfRenderer.Page page) {
        // Sized once, from the first page bound: a 595×842 page gives width 2000*595/842 = 1413 at
        // height 2000; later pages keep this size whatever their ratio.
        if (bitmap == null) {
            int height = 2000;
            int width = height * page.getWidth() / page.getHeight();

            //Must be Bitmap.Config.ARGB_8888 for rendering
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Clears the previous page's pixels, since render draws over the existing content.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        // Drops the zoom and pan left over from the page shown before.
        iv.resetScaleAndCenter();
        iv.setImage(ImageSource.cachedBitmap(bitmap));
    }

}

/*
 * Presents a PdfRenderer to RecyclerView, with one item per PDF page, each rendered into its
 * holder when bound. The activity calls close on destroy to release the renderer.
 */
package cz.jalmevel.et_kutils.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import cz.jalmevel.et_kutils.R;

import java.io.IOException;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class PdfPageAdapter extends RecyclerView.Adapter<PdfPageController> {

    private final LayoutInflater inflater;
    private final PdfRenderer renderer;

    PdfPageAdapter(LayoutInflater inflater, ParcelFileDescriptor pfd) throws IOException {
        this.inflater = inflater;
        renderer = new PdfRenderer(pfd);
    }

    public PdfPageController onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PdfPageController(inflater.inflate(R.layout.pdf_page, parent, false));
    }

    public void onBindViewHolder(PdfPageController holder, int position) {
        // PdfRenderer allows only one open page at a time, so the page is closed right after
        // rendering; otherwise the next openPage would throw.
        PdfRenderer.Page page = renderer.openPage(position);
        holder.setPage(page);
        page.close();
    }

    public int getItemCount() {
        return renderer.getPageCount();
    }

    void close() {
        renderer.close();
    }

}

/*
 * Shows a PDF as a horizontal row of pages that snaps to one whole page per swipe. Callers build
 * the launch intent with intentPath, and onCreate reads the same extras back; it requires a
 * non-empty absolute path before anything is opened. showLocal first copies the named asset into
 * the cache and opens that copy, then falls back to the absolute path, and hands the file
 * descriptor to a PdfPageAdapter that renders pages as they are bound. The adapter lives until
 * onDestroy closes it, and any failure to open shows a toast and finishes the activity.
 */
package cz.jalmevel.et_kutils.pdf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cz.jalmevel.et_kutils.BaseAppKt;
import cz.jalmevel.et_kutils.R;
import cz.jalmevel.et_kutils.gpx.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.anko.ToastsKt;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PdfDetailApi21Activity extends AppCompatActivity {

    /**
     * Extra keys shared by intent() and onCreate; renaming a key in one place only makes onCreate
     * read null.
     */
    private static final String PDF_ABSOLUTE_LOCAL_PATH = "eternal.PDF_ABSOLUTE_LOCAL_PATH";
    private static final String PDF_ASSETS_FOLDER = "eternal.PDF_ASSETS_FOLDER";
    private static final String PDF_ASSETS_NAME = "eternal.PDF_ASSETS_NAME";
    private static final String PDF_NAME = "eternal.PDF_NAME";
    private static final String PDF_REMOTE_URL = "eternal.PDF_REMOTE_URL";
    private static final String STATE_PICKED = "picked";

    private RecyclerView pager;
    /**
     * Makes a fling stop on exactly one page, turning the plain RecyclerView into a pager.
     */
    private final SnapHelper snapHelper = new PagerSnapHelper();
    private PdfPageAdapter adapter;
    private Uri pickedDocument = null;

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdf_activity);

        pager = findViewById(R.id.pager);
        // Not reversed: page 0 sits at the left, and swiping left moves to higher page numbers.
        pager.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(pager);

        String pdfAbsolutePath = getIntent().getStringExtra(PDF_ABSOLUTE_LOCAL_PATH);
        String assetName = getIntent().getStringExtra(PDF_ASSETS_NAME);
        String assetFolder = getIntent().getStringExtra(PDF_ASSETS_FOLDER);

        // The path is checked even when an asset is supplied, so a launch that gives only an asset
        // ends here.
        if (StringUtils.isNotEmpty(pdfAbsolutePath)) {
            showLocal(pdfAbsolutePath, assetName, assetFolder);
        } else {
            ToastsKt.toast(BaseAppKt.getAppContext(), "Pdf nelze otevřít.");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // adapter stays null when showLocal failed before creating it; closing it releases the
        // PdfRenderer.
        if (adapter != null) adapter.close();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PICKED, pickedDocument);
    }

    private void showLocal(String absoluteFilePath, String assetName, String assetFolder) {
        final Context ctx = BaseAppKt.getAppContext();
        try {
            ParcelFileDescriptor fd = null;
            // Prefer the bundled asset, fall back to the file on disk
            try {
                // PdfRenderer reads its descriptor from the start, and an asset's descriptor points
                // into the app package, so a copy of the asset in the cache is opened. If the
                // folder or name is null, the copy or the open throws, so the file on disk is used.
                final File copy = new File(ctx.getCacheDir(), assetName);
                // The asset path is folder, slash, name: folder "docs" and name "a.pdf" read
                // docs/a.pdf and write cacheDir/a.pdf, overwriting an earlier copy with the same
                // name.
                try (InputStream in = ctx.getAssets().open(assetFolder + "/" + assetName);
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    // With a non-empty buffer, read returns at least one byte or -1 at end of
                    // stream, so the loop stops only at the end.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
                // Opened after the try-with-resources block has closed both streams, so the copy
                // is complete on disk.
                fd = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception ignored) {
            }
            // Reached when the asset could not be copied or opened.
            if (fd == null) {
                try {
                    fd = ParcelFileDescriptor.open(new File(absoluteFilePath), ParcelFileDescriptor.MODE_READ_ONLY);
                } catch (Exception ignored) {
                }
            }
            // Neither the asset copy nor the file on disk could be opened.
            if (fd == null) {
                ToastsKt.toast(ctx, "Pdf nelze otevřít.");
                finish();
                return;
            }
            // PdfRenderer throws IOException for content that is not a readable PDF; the file is
            // closed and the catch below closes the screen.
            try {
                adapter = new PdfPageAdapter(getLayoutInflater(), fd);
            } catch (IOException e) {
                fd.close();
                throw e;
            }
            pager.setAdapter(adapter);
        } catch (IOException ignored) {
            ToastsKt.toast(ctx, "Pdf nelze otevřít.");
            finish();
        }
    }

    /**
     * Public entry for local files; the remote URL extra is always null here. pdfPath must be
     * non-empty even when an asset is given, because onCreate checks it before the asset is tried.
     */
    public static Intent intentPath(
            Context context,
            @Nullable String name,
            String pdfPath,

            String assetName,
            String assetFolder
    ) {
        return intent(context, name, pdfPath, null, assetName, assetFolder);
    }

    private static Intent intent(
            Context context,
            @Nullable String name,
            String pdfAbsolutePath,
            String pdfUrl,

            String assetName,
            String assetFolder
    ) {
        Intent intent = new Intent(context, PdfDetailApi21Activity.class);
        intent.putExtra(PDF_NAME, name);
        intent.putExtra(PDF_ABSOLUTE_LOCAL_PATH, pdfAbsolutePath);
        intent.putExtra(PDF_REMOTE_URL, pdfUrl);

        intent.putExtra(PDF_ASSETS_FOLDER, assetFolder);
        intent.putExtra(PDF_ASSETS_NAME, assetName);

        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}

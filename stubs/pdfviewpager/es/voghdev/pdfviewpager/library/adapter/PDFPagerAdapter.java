// Stands in for es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter (PdfViewPager, a modified
// build not served): one ImageView per PDF page, drawn with android.graphics.pdf.PdfRenderer. A
// bare file name is looked up in the folder RemotePDFViewPager keeps its PDFs in.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;

import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {
    private static final String TAG = "PDFPagerAdapter";

    public PdfRenderer renderer;

    private final Context context;
    private final float renderQuality;
    private ParcelFileDescriptor descriptor;
    private int targetWidth;
    private final SparseArray<ImageView> views = new SparseArray<>();

    /** renderQuality: pixels per point of the page views (2 gives a 595 pt page 1190 px wide). */
    public PDFPagerAdapter(Context context, String pdfPath, float renderQuality) {
        this.context = context;
        this.renderQuality = renderQuality;
        File file = new File(pdfPath);
        if (!file.isAbsolute()) {
            file = new File(RemotePDFViewPager.pdfFolder(), pdfPath);
        }
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot open " + file, e);
            close();
        }
    }

    /** Width in pixels of the bitmaps getBitmap returns; 0 keeps the page size times the quality. */
    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    @Override
    public int getCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    /** A new bitmap of the page on white, targetWidth wide when set; null when it cannot be drawn. */
    public Bitmap getBitmap(int position) {
        return render(position, targetWidth);
    }

    /** Draws the pages shown by the pager that have no picture yet (or lost it). */
    public void getBitmapFromRender() {
        for (int i = 0; i < views.size(); i++) {
            ImageView view = views.valueAt(i);
            Drawable drawable = view.getDrawable();
            boolean missing = !(drawable instanceof BitmapDrawable)
                    || ((BitmapDrawable) drawable).getBitmap() == null
                    || ((BitmapDrawable) drawable).getBitmap().isRecycled();
            if (missing) {
                view.setImageBitmap(render(views.keyAt(i), 0));
            }
        }
    }

    private Bitmap render(int position, int width) {
        if (renderer == null) return null;
        synchronized (this) {
            PdfRenderer.Page page = renderer.openPage(position);
            try {
                int w = width > 0 ? width : Math.max(1, Math.round(page.getWidth() * renderQuality));
                int h = Math.max(1, Math.round(w * (float) page.getHeight() / page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
                return bitmap;
            } finally {
                page.close();
            }
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(render(position, 0));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        views.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ImageView view = (ImageView) object;
        container.removeView(view);
        views.remove(position);
        recycle(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Closes the document and frees the page pictures of the pager. */
    public void close() {
        for (int i = 0; i < views.size(); i++) {
            recycle(views.valueAt(i));
        }
        views.clear();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }

    private static void recycle(ImageView view) {
        Drawable drawable = view.getDrawable();
        view.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
    }
}

// Stands in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer, served only with the
// native pdfium library): shows one page of a PDF file at a time, drawn with
// android.graphics.pdf.PdfRenderer; a fling turns the page (sideways with swipeHorizontal).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PDFView extends View {
    private static final String TAG = "PDFView";

    private final Handler main = new Handler(Looper.getMainLooper());
    // the renderer is used from this one thread only
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PDFView");
        t.setDaemon(true);
        return t;
    });
    private final GestureDetector gestures;

    private Configurator config;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private int pageCount;
    private int currentPage;
    private Bitmap pageBitmap;
    private int generation;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (config == null || !config.pageFling) return false;
                float velocity = config.swipeHorizontal ? velocityX : velocityY;
                if (Math.abs(velocity) < 200f) return false;
                jumpTo(currentPage + (velocity < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageErrorListener onPageErrorListener;
        private boolean annotationRendering;
        private int spacing;
        private boolean swipeHorizontal;
        private boolean pageFling = true;
        private boolean autoSpacing;
        private FitPolicy pageFitPolicy = FitPolicy.WIDTH;
        private boolean pageSnap = true;
        private boolean fitEachPage;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        /** Annotations (form fields, notes) are drawn with the page; PdfRenderer's display mode draws them. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            // Stored but never read; the library leaves annotations undrawn unless this is true.
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        /** Space around the page, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageErrorListener = listener;
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            this.swipeHorizontal = swipeHorizontal;
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            this.pageFling = pageFling;
            return this;
        }

        /** The page is centred in the view whatever its size. */
        public Configurator autoSpacing(boolean autoSpacing) {
            this.autoSpacing = autoSpacing;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            this.pageFitPolicy = policy;
            return this;
        }

        /**
         * Never read: a fling here always turns a whole page, while the library uses this to snap
         * a scrolled page into view.
         */
        public Configurator pageSnap(boolean pageSnap) {
            this.pageSnap = pageSnap;
            return this;
        }

        /** Each page is fitted on its own (pages of other sizes are not scaled like the first). */
        public Configurator fitEachPage(boolean fitEachPage) {
            // Never read: every page is scaled to the view by its own size, as if this were true.
            this.fitEachPage = fitEachPage;
            return this;
        }

        /** Opens the file off the main thread; may be called from any thread. */
        public void load() {
            main.post(() -> PDFView.this.load(this));
        }
    }

    private void load(Configurator configurator) {
        recycle();
        config = configurator;
        final int loading = ++generation;
        worker.execute(() -> {
            try {
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(configurator.file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfRenderer pdf = new PdfRenderer(fd);
                int count = pdf.getPageCount();
                main.post(() -> {
                    if (loading != generation) {
                        worker.execute(pdf::close);
                        return;
                    }
                    descriptor = fd;
                    renderer = pdf;
                    pageCount = count;
                    if (configurator.onLoadCompleteListener != null) {
                        configurator.onLoadCompleteListener.loadComplete(count);
                    }
                    currentPage = -1;
                    jumpTo(configurator.defaultPage);
                });
            } catch (Exception e) {
                // Only logged, unlike the library, which reports load failures to an onError
                // listener; the view stays empty.
                Log.e(TAG, "load pdf error", e);
            }
        });
    }

    private void jumpTo(int page) {
        if (pageCount == 0) return;
        page = Math.max(0, Math.min(pageCount - 1, page));
        if (page == currentPage) return;
        currentPage = page;
        if (config.onPageChangeListener != null) {
            config.onPageChangeListener.onPageChanged(page, pageCount);
        }
        renderCurrentPage();
    }

    private void renderCurrentPage() {
        final PdfRenderer pdf = renderer;
        final int page = currentPage;
        final int loading = generation;
        final Configurator configurator = config;
        // The spacing is applied on each side of the single page, where the library puts it
        // between pages.
        int space = Math.round(configurator.spacing * getResources().getDisplayMetrics().density);
        final int availableWidth = getWidth() - 2 * space;
        final int availableHeight = getHeight() - 2 * space;
        if (pdf == null || availableWidth <= 0 || availableHeight <= 0) return;
        worker.execute(() -> {
            Bitmap bitmap = null;
            try {
                PdfRenderer.Page p = pdf.openPage(page);
                try {
                    float sx = availableWidth / (float) p.getWidth();
                    float sy = availableHeight / (float) p.getHeight();
                    float scale = configurator.pageFitPolicy == FitPolicy.WIDTH ? sx
                            : configurator.pageFitPolicy == FitPolicy.HEIGHT ? sy : Math.min(sx, sy);
                    bitmap = Bitmap.createBitmap(Math.max(1, Math.round(p.getWidth() * scale)),
                            Math.max(1, Math.round(p.getHeight() * scale)), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    p.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    p.close();
                }
            } catch (Throwable t) {
                main.post(() -> {
                    if (loading == generation && configurator.onPageErrorListener != null) {
                        configurator.onPageErrorListener.onPageError(page, t);
                    }
                });
                return;
            }
            final Bitmap done = bitmap;
            main.post(() -> {
                if (loading != generation || page != currentPage) {
                    done.recycle();
                    return;
                }
                if (pageBitmap != null) pageBitmap.recycle();
                pageBitmap = done;
                invalidate();
            });
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (renderer != null) renderCurrentPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null || pageBitmap.isRecycled()) return;
        float x = (getWidth() - pageBitmap.getWidth()) / 2f;
        float y = Math.max(0f, (getHeight() - pageBitmap.getHeight()) / 2f);
        canvas.drawBitmap(pageBitmap, x, y, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    private void recycle() {
        generation++;
        final PdfRenderer pdf = renderer;
        final ParcelFileDescriptor fd = descriptor;
        renderer = null;
        descriptor = null;
        pageCount = 0;
        if (pdf != null) {
            worker.execute(() -> {
                pdf.close();
                try {
                    if (fd != null) fd.close();
                } catch (Exception ignored) {
                }
            });
        }
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }
}

// Stands in for the native (pdfium) side of android.graphics.pdf.PdfRenderer.Page under
// Robolectric: the page is drawn with Apache PDFBox and laid over the destination bitmap.
package com.sydelor.standin.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.rendering.RenderDestination;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    @RealObject
    private PdfRenderer.Page realPage;

    private ShadowPdfRenderer document;
    private int index = -1;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.document = Shadow.extract(renderer);
        int[] size = document.pageSize(index);
        this.index = index;
        this.width = size[0];
        this.height = size[1];
        ReflectionHelpers.setField(realPage, "mIndex", index);
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        throwIfDocumentOrPageClosed();
        if (destination == null) {
            throw new NullPointerException("Destination bitmap cannot be null");
        }
        if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new IllegalArgumentException("Unsupported pixel format");
        }
        if (transform != null && !transform.isAffine()) {
            throw new IllegalArgumentException("Transform not affine");
        }
        if (renderMode != PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
                && renderMode != PdfRenderer.Page.RENDER_MODE_FOR_PRINT) {
            throw new IllegalArgumentException("Unsupported render mode");
        }
        int bitmapWidth = destination.getWidth();
        int bitmapHeight = destination.getHeight();
        if (destClip != null && (destClip.left < 0 || destClip.top < 0
                || destClip.right > bitmapWidth || destClip.bottom > bitmapHeight)) {
            throw new IllegalArgumentException("destClip not in bounds");
        }
        int left = destClip != null ? destClip.left : 0;
        int top = destClip != null ? destClip.top : 0;
        int right = destClip != null ? destClip.right : bitmapWidth;
        int bottom = destClip != null ? destClip.bottom : bitmapHeight;
        if (right <= left || bottom <= top) {
            return;
        }
        if (transform == null) {
            // no transform: the page is stretched over the clip (or the whole bitmap)
            transform = new Matrix();
            transform.postScale((right - left) / (float) width, (bottom - top) / (float) height);
            transform.postTranslate(left, top);
        }
        float[] m = new float[9];
        transform.getValues(m);

        BufferedImage image = new BufferedImage(bitmapWidth, bitmapHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setBackground(new Color(0, 0, 0, 0));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setClip(left, top, right - left, bottom - top);
            g.transform(new AffineTransform(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y], m[Matrix.MSKEW_X],
                    m[Matrix.MSCALE_Y], m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y]));
            document.pageRenderer().renderPageToGraphics(index, g, 1f, 1f,
                    renderMode == PdfRenderer.Page.RENDER_MODE_FOR_PRINT ? RenderDestination.PRINT : RenderDestination.VIEW);
        } catch (IOException e) {
            throw new IllegalStateException("Unexpected error has occurred!", e);
        } finally {
            g.dispose();
        }

        // like pdfium: the page is laid over what the bitmap holds (no background is filled)
        int w = right - left;
        int h = bottom - top;
        int[] src = image.getRGB(left, top, w, h, null, 0, w);
        int[] dst = new int[w * h];
        destination.getPixels(dst, 0, w, left, top, w, h);
        for (int i = 0; i < dst.length; i++) {
            dst[i] = sourceOver(src[i], dst[i]);
        }
        destination.setPixels(dst, 0, w, left, top, w, h);
    }

    /** Porter-Duff source-over of two unpremultiplied ARGB colours. */
    private static int sourceOver(int s, int d) {
        int sa = s >>> 24;
        if (sa == 255) return s;
        if (sa == 0) return d;
        int da = d >>> 24;
        int outA = sa + da * (255 - sa) / 255;
        if (outA == 0) return 0;
        int r = blend((s >> 16) & 0xFF, sa, (d >> 16) & 0xFF, da, outA);
        int gr = blend((s >> 8) & 0xFF, sa, (d >> 8) & 0xFF, da, outA);
        int b = blend(s & 0xFF, sa, d & 0xFF, da, outA);
        return (outA << 24) | (r << 16) | (gr << 8) | b;
    }

    private static int blend(int sc, int sa, int dc, int da, int outA) {
        int premultiplied = sc * sa + dc * da * (255 - sa) / 255;
        return Math.min(255, premultiplied / outA);
    }

    @Implementation
    protected void close() {
        throwIfDocumentOrPageClosed();
        doClose();
    }

    @Implementation
    protected void doClose() {
        index = -1;
        ReflectionHelpers.setField(realPage, "mIndex", -1);
    }

    private void throwIfDocumentOrPageClosed() {
        document.throwIfDocumentClosed();
        if (index < 0) {
            throw new IllegalStateException("Page already closed");
        }
    }
}

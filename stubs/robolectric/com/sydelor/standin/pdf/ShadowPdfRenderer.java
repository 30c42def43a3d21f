// Stands in for the native (pdfium) side of android.graphics.pdf.PdfRenderer under Robolectric,
// which has no PDF engine: the document is read and its pages drawn with Apache PDFBox.
package com.sydelor.standin.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;

    private ParcelFileDescriptor input;
    private PDDocument document;
    private PDFRenderer pageRenderer;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        if (input == null) {
            throw new NullPointerException("Input FD cannot be null");
        }
        byte[] data = readAll(input);
        try {
            document = Loader.loadPDF(data);
        } catch (InvalidPasswordException e) {
            throw new SecurityException("Password required to access document");
        } catch (IOException e) {
            throw new IOException("Unable to load the document!", e);
        }
        pageRenderer = new PDFRenderer(document);
        // the renderer owns the descriptor from now on and closes it with itself
        this.input = input;
    }

    /** The whole file behind the descriptor, read by position (the descriptor's offset stays). */
    private static byte[] readAll(ParcelFileDescriptor input) throws IOException {
        // not closed: closing the stream would close the caller's descriptor
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        long size = channel.size();
        if (size > Integer.MAX_VALUE) {
            throw new IOException("Unable to load the document!");
        }
        ByteBuffer buffer = ByteBuffer.allocate((int) size);
        long position = 0;
        while (buffer.hasRemaining()) {
            int n = channel.read(buffer, position);
            if (n < 0) break;
            position += n;
        }
        return buffer.array();
    }

    @Implementation
    protected int getPageCount() {
        throwIfDocumentClosed();
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Several pages can be open here at once, since this check and close() do not look for an
        // open page; the platform's PdfRenderer throws IllegalStateException from openPage() and
        // close() while a page it opened is still open.
        throwIfDocumentClosed();
        if (index < 0 || index >= document.getNumberOfPages()) {
            throw new IllegalArgumentException("Invalid page index");
        }
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        throwIfDocumentClosed();
        doClose();
    }

    @Implementation
    protected void doClose() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException ignored) {
            }
            document = null;
            pageRenderer = null;
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
            input = null;
        }
    }

    void throwIfDocumentClosed() {
        if (document == null) {
            throw new IllegalStateException("Document already closed");
        }
    }

    PDFRenderer pageRenderer() {
        throwIfDocumentClosed();
        return pageRenderer;
    }

    /** Page size in points as PdfRenderer reports it: the crop box, turned by the page rotation. */
    int[] pageSize(int index) {
        throwIfDocumentClosed();
        PDPage page = document.getPage(index);
        PDRectangle box = page.getCropBox();
        int width = (int) box.getWidth();
        int height = (int) box.getHeight();
        int rotation = ((page.getRotation() % 360) + 360) % 360;
        if (rotation == 90 || rotation == 270) {
            return new int[]{height, width};
        }
        return new int[]{width, height};
    }
}

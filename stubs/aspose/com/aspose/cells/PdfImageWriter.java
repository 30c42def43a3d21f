// Part of the com.aspose.cells stand-in (Aspose.Cells, commercial, not served): writes a PDF whose
// pages each hold one picture (the drawn sheet), as Flate-compressed RGB.
package com.aspose.cells;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;

final class PdfImageWriter implements AutoCloseable {
    private final OutputStream out;
    private long position;
    private final List<long[]> offsets = new ArrayList<>(); // {object number, offset}
    private final List<Integer> pageObjects = new ArrayList<>();
    private int nextObject = 3; // 1 catalog, 2 page tree

    PdfImageWriter(String path) throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(path));
        write("%PDF-1.4\n");
        writeBytes(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
    }

    /** A page of widthPt x heightPt points showing the bitmap over its whole area. */
    void addPage(Bitmap bitmap, float widthPt, float heightPt) throws IOException {
        int page = nextObject++;
        int contents = nextObject++;
        int image = nextObject++;
        pageObjects.add(page);

        begin(page);
        write(String.format(Locale.ROOT, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f] "
                + "/Resources << /XObject << /Im0 %d 0 R >> >> /Contents %d 0 R >>\nendobj\n", widthPt, heightPt, image, contents));

        byte[] draw = String.format(Locale.ROOT, "q %.2f 0 0 %.2f 0 0 cm /Im0 Do Q\n", widthPt, heightPt)
                .getBytes(StandardCharsets.US_ASCII);
        begin(contents);
        write("<< /Length " + draw.length + " >>\nstream\n");
        writeBytes(draw);
        write("endstream\nendobj\n");

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            int[] row = new int[w];
            byte[] rgb = new byte[w * 3];
            for (int y = 0; y < h; y++) {
                bitmap.getPixels(row, 0, w, 0, y, w, 1);
                for (int x = 0; x < w; x++) {
                    rgb[3 * x] = (byte) (row[x] >> 16);
                    rgb[3 * x + 1] = (byte) (row[x] >> 8);
                    rgb[3 * x + 2] = (byte) row[x];
                }
                deflater.write(rgb);
            }
        }
        begin(image);
        write("<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + compressed.size() + " >>\nstream\n");
        compressed.writeTo(out);
        position += compressed.size();
        write("\nendstream\nendobj\n");
    }

    @Override
    public void close() throws IOException {
        try {
            StringBuilder kids = new StringBuilder();
            for (int p : pageObjects) kids.append(p).append(" 0 R ");
            begin(2);
            write("<< /Type /Pages /Kids [" + kids + "] /Count " + pageObjects.size() + " >>\nendobj\n");
            begin(1);
            write("<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
            long[] byNumber = new long[nextObject];
            for (long[] o : offsets) byNumber[(int) o[0]] = o[1];
            long xref = position;
            StringBuilder table = new StringBuilder("xref\n0 " + nextObject + "\n0000000000 65535 f \n");
            for (int i = 1; i < nextObject; i++) {
                table.append(String.format(Locale.ROOT, "%010d 00000 n \n", byNumber[i]));
            }
            write(table.toString());
            write("trailer\n<< /Size " + nextObject + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        } finally {
            out.close();
        }
    }

    private void begin(int object) throws IOException {
        offsets.add(new long[]{object, position});
        write(object + " 0 obj\n");
    }

    private void write(String s) throws IOException {
        writeBytes(s.getBytes(StandardCharsets.US_ASCII));
    }

    private void writeBytes(byte[] b) throws IOException {
        out.write(b);
        position += b.length;
    }
}

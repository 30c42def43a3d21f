// Stands in for es.voghdev.pdfviewpager.library.util.FileUtil (PdfViewPager, a modified build not
// served).
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {

    /** The last path segment without query or fragment: "https://h/a/b.pdf?x=1" gives "b.pdf". */
    public static String extractFileNameFromURL(String url) {
        String s = url;
        int cut = s.indexOf('?');
        if (cut >= 0) s = s.substring(0, cut);
        cut = s.indexOf('#');
        if (cut >= 0) s = s.substring(0, cut);
        return s.substring(s.lastIndexOf('/') + 1);
    }
}

// Stands in for es.voghdev.pdfviewpager.library.remote.DownloadFile (PdfViewPager, a modified
// build not served).
package es.voghdev.pdfviewpager.library.remote;

public interface DownloadFile {

    /** Fetches url into the file destinationPath; the outcome goes to the Listener. */
    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);

        void onCancel();
    }
}

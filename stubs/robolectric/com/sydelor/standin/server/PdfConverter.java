// Stand-in for the app's conversion server (test class path): turns an office document into a PDF
// with LibreOffice headless (soffice --headless --convert-to pdf).
package com.sydelor.standin.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

final class PdfConverter {

    private final String soffice;
    private final File profileDir;
    private final long timeoutSeconds;

    /**
     * @param soffice     the LibreOffice command ("soffice" from PATH unless set)
     * @param profileDir  LibreOffice user profile of this server (conversions run one at a time on it)
     */
    PdfConverter(String soffice, File profileDir, long timeoutSeconds) {
        this.soffice = soffice;
        this.profileDir = profileDir;
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * Converts source into outDir/<source name without extension>.pdf and returns that file, or
     * throws with LibreOffice's output when no PDF came out.
     */
    synchronized File convert(File source, File outDir) throws IOException, InterruptedException {
        if (!outDir.isDirectory() && !outDir.mkdirs()) {
            throw new IOException("cannot create " + outDir);
        }
        ProcessBuilder pb = new ProcessBuilder(soffice,
                "-env:UserInstallation=" + profileDir.toURI(),
                "--headless", "--norestore", "--nologo", "--nodefault",
                "--convert-to", "pdf", "--outdir", outDir.getAbsolutePath(), source.getAbsolutePath());
        pb.redirectErrorStream(true);
        pb.environment().put("HOME", profileDir.getAbsolutePath());
        Process process = pb.start();
        process.getOutputStream().close();
        StringBuilder log = new StringBuilder();
        Thread reader = new Thread(() -> {
            try (InputStream in = process.getInputStream()) {
                log.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        });
        reader.start();
        if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IOException("soffice timed out after " + timeoutSeconds + " s");
        }
        reader.join(5000);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File pdf = new File(outDir, (dot > 0 ? name.substring(0, dot) : name) + ".pdf");
        if (process.exitValue() != 0 || !pdf.isFile() || !isPdf(pdf)) {
            throw new IOException("soffice gave no PDF (exit " + process.exitValue() + "): " + log.toString().trim());
        }
        return pdf;
    }

    private static boolean isPdf(File file) throws IOException {
        byte[] head = new byte[5];
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return in.read(head) == 5 && new String(head, StandardCharsets.ISO_8859_1).equals("%PDF-");
        }
    }
}

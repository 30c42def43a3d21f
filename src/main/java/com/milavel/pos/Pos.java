/*
 * Builds printer commands and runs the print and firmware-upgrade jobs over the Bluetooth port.
 * Short commands go through write() or request(); request() refuses low-priority commands while a
 * job runs. A print job takes pages from a PageSource (a bitmap list or a PDF) and lays each page
 * out on a white sheet of the chosen size. It then binarises the page with the configured
 * algorithm, packs it into a raster command and sends it in packets, checking printer status
 * before and after. Status and OTA replies are matched by reading BTRWThread's reply count before
 * a write and then waiting for a newer reply.
 */
package com.milavel.pos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.google.common.primitives.Bytes;
import com.milavel.BTPrinterManager;
import com.milavel.WorkThread;
import com.milavel.config.PrintConfig;
import com.milavel.constant.CommonConst;
import com.milavel.constant.ErrorOTAConst;
import com.milavel.constant.ErrorSucConst;
import com.milavel.enumdata.OTAStateEnum;
import com.milavel.enumdata.PageModeEnum;
import com.milavel.enumdata.PageSizeEnum;
import com.milavel.enumdata.PrinterStateEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.enumdata.RT12PrintModeEnum;
import com.milavel.enumdata.WriteDataEnum;
import com.milavel.rwbt.BTRWThread;
import com.milavel.utils.BitmapData;
import com.milavel.utils.BitmapUtil;
import com.milavel.utils.Constant;
import com.milavel.utils.MyLogUtil;
import com.milavel.utils.PrinterDpiUtils;
import com.milavel.utils.ReadPrinterDataUtils;
import com.milavel.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Printer commands and the print / OTA jobs. The jobs run on WorkThread and block it until they end;
 * cancelPrint() and a lost link clear WorkThread's printing flag, which the jobs poll.
 */
public class Pos {

    /**
     * Callbacks run on the thread that runs the job, so a listener that touches views has to hand
     * that work to the main thread.
     */
    public interface IProgressListener {
        // 第几页(从1起)/共几页，当页发送百分比，总份数/第几份(从1起)
        void onProgress(int currentPage, int pageCount, int currentPageSendPercent, int printCopies, int currentCopy);

        void onCompleted();

        void onPrintingState(PrintingStateEnum printingState);

        // 最终发送的黑白图及其页序号
        void onFinalSendBitmap(Bitmap finalBitmap, int pageIndex);
    }

    public interface OTAProgressListener {
        void onTransferProgress(int transferredSize, int totalSize);

        void onOTAState(OTAStateEnum otaState);
    }

    private static final long PACKET_PAUSE = 5; // 分包之间的间隔(ms)
    /**
     * Longest wait, in ms, for one status reply in the pre-page check; a miss counts as no answer
     * and the next try follows.
     */
    private static final long STATUS_REPLY_TIME = 1000;
    /**
     * Wait in ms for the boot reply after the enter-boot command.
     */
    private static final long OTA_BOOT_TIME = 10000;
    /**
     * Wait in ms for the upgrade result once the whole file has been sent.
     */
    private static final long OTA_UPGRADE_TIME = 60000;
    /**
     * Packet size for OTA transfers that are not full. For example, a 2500-byte file goes out as
     * 1024, 1024 and 452.
     */
    private static final int OTA_PACKET = 1024;
    /**
     * Printer size type that switches status decoding to ReadPrinterDataUtils and enables the 0x40
     * ribbon warning.
     */
    private static final int PRINTER_TYPE_RT12 = 3;

    /**
     * Kept as a private copy so later changes to the caller's array do not alter it; a null or
     * empty key makes every POS_CheckKey false.
     */
    private static byte[] authKey;

    private static PrintConfig cfg() {
        return BTPrinterManager.getInstance().getPrintConfig();
    }

    /**
     * Null input becomes Write_Failed with Error_BP_Is_Null instead of an exception, and the
     * builders below rely on this for null text or pictures. The returned constant is shared, so
     * its message is whatever the last writer set.
     */
    private static WriteDataEnum write(byte[] data) {
        if (data == null) {
            WriteDataEnum failed = WriteDataEnum.Write_Failed;
            failed.setMsg(ErrorSucConst.Error_BP_Is_Null);
            return failed;
        }
        return IO.Write(data, 0, data.length);
    }

    private static boolean ok(WriteDataEnum result) {
        return result == WriteDataEnum.Write_Suc;
    }

    // priority <= 0: not sent while a print or an OTA runs
    private static WriteDataEnum request(byte[] cmd, int priority) {
        WorkThread wt = BTPrinterManager.workThread;
        // Priority 1 queries (state, power, sensors) still go out during a job so polling keeps
        // working. Priority 0 commands that move paper or change settings are refused with a
        // message ending in "busy".
        if (priority <= 0 && wt != null && (wt.isPrinting() || wt.isOtaUpgrading())) {
            WriteDataEnum failed = WriteDataEnum.Write_Failed;
            failed.setMsg(ErrorSucConst.Error_BT_write_from_exception + "busy");
            return failed;
        }
        return write(cmd);
    }

    /**
     * Printer state of a status byte: RT12 printers go through ReadPrinterDataUtils; the others use
     * 0x10 over-temperature, 0x04 cover open, 0x20 paper present.
     */
    public static PrinterStateEnum decodePrinterState(byte status) {
        // The tests run in order, so a byte with both 0x10 and 0x04 set reads as over-hot. For
        // example, 0x20 is normal, 0x24 is cover open and 0x00 is paper out.
        if (cfg().getPrinterSizeType() == PRINTER_TYPE_RT12) {
            return ReadPrinterDataUtils.getRT12PrinterState(status);
        }
        if ((status & 0x10) != 0) return PrinterStateEnum.PrinterOverHot;
        if ((status & 0x04) != 0) return PrinterStateEnum.PrinterCoverUp;
        if ((status & 0x20) == 0) return PrinterStateEnum.PrinterWithoutPaper;
        return PrinterStateEnum.PrinterNormal;
    }

    // ====================== 查询与设置 ======================

    public static WriteDataEnum POS_READ_STATE() {
        // Uses priority 1, so it is sent even in the middle of a job.
        return POS_READ_STATE(1);
    }

    public static WriteDataEnum POS_READ_STATE(int priority) {
        return request(Protocol.READ_STATE, priority);
    }

    /**
     * Callers choose the priority, so a version query can be held back during a job by passing 0.
     */
    public static WriteDataEnum POS_READ_PRINTER_SOFT_VER(int priority) {
        return request(Protocol.READ_SOFT_VER, priority);
    }

    public static WriteDataEnum POS_READ_PRINTER_POWER() {
        return request(Protocol.READ_POWER, 1);
    }

    public static WriteDataEnum POS_READ_PAPER_FEED_SENSOR_VOLTAGE() {
        return request(Protocol.READ_PAPER_FEED_SENSOR_VOLTAGE, 1);
    }

    public static WriteDataEnum POS_READ_BLACK_MARK_SENSOR_VOLTAGE() {
        return request(Protocol.READ_BLACK_MARK_SENSOR_VOLTAGE, 1);
    }

    public static WriteDataEnum POS_READ_THROUGH_BEAM_SENSOR_VOLTAGE() {
        return request(Protocol.READ_THROUGH_BEAM_SENSOR_VOLTAGE, 1);
    }

    public static WriteDataEnum POS_READ_PAPER_EXIT_SENSOR_VOLTAGE() {
        return request(Protocol.READ_PAPER_EXIT_SENSOR_VOLTAGE, 1);
    }

    // 打印自检页
    public static WriteDataEnum POS_SELF_CHECK_PRINT() {
        return request(Protocol.SELF_CHECK_PRINT, 0);
    }

    public static WriteDataEnum POS_READ_PRINTER_POTENCY() {
        return request(Protocol.READ_POTENCY, 1);
    }

    // 纸张校准
    public static WriteDataEnum POS_PAGER_ADJUSTMENT() {
        return request(Protocol.PAGER_ADJUSTMENT, 0);
    }

    // 自动关机：0 五分钟，1 十五分钟，2 三十分钟，3 不关机
    public static WriteDataEnum POS_AUTO_POWER_OFF(int value) {
        // The value is appended to the command template by Protocol.with and refused while a job
        // or an OTA runs.
        return request(Protocol.with(Protocol.AUTO_POWER_OFF, value), 0);
    }

    public static WriteDataEnum POS_SET_PAGE_MODE(int pageMode) {
        return request(Protocol.with(Protocol.SET_PAGE_MODE, pageMode), 0);
    }

    // 走纸 n 点行（n <= 255）
    public static WriteDataEnum POS_N_LINES_STEP(int n) {
        // Goes straight to write() without the busy check, so it is sent even during a job; n is
        // truncated to one byte.
        return write(Protocol.with(Protocol.LINES_STEP, n));
    }

    // 退纸 n 点行（n <= 255）
    public static WriteDataEnum POS_N_LINES_STEP_BACK(int n) {
        return write(Protocol.with(Protocol.LINES_STEP_BACK, n));
    }

    public static WriteDataEnum POS_CUSTOM(byte[] data) {
        return write(data);
    }

    public static WriteDataEnum POS_CMD_CUTPAPER(int feed) {
        return write(Protocol.with(Protocol.CUT_PAPER, feed));
    }

    public static WriteDataEnum POS_WriteFinalDataPrint(byte[] data) {
        return write(data);
    }

    /**
     * Asks the print state (10 04 06) and waits up to timeout ms; true when the printer reports it
     * is not printing (low two status bits clear).
     */
    public static boolean POS_CheckPrintState(int timeout) {
        // frame[3] is the status byte. For example, 0x01 or 0x02 means still printing and gives
        // false, and so do a failed write or no reply in time. A negative timeout is treated as
        // zero.
        byte[] frame = requestStatus(Protocol.READ_PRINT_STATE, Math.max(timeout, 0));
        return frame != null && (frame[3] & 0x03) == 0;
    }

    // ====================== 认证密钥 ======================

    public static void POS_SetKey(byte[] key) {
        authKey = key == null ? null : key.clone();
    }

    /**
     * True when cipher is data encrypted with the key set by POS_SetKey (byte-wise XOR, key repeated).
     */
    public static boolean POS_CheckKey(byte[] data, byte[] cipher) {
        // The field is read once, so a POS_SetKey call during the loop cannot switch keys midway.
        // Example with key {0x0F}: data 0x41 must pair with cipher 0x4E. A length mismatch, null
        // input or no key gives false.
        byte[] key = authKey;
        if (key == null || key.length == 0 || data == null || cipher == null || data.length != cipher.length) return false;
        for (int i = 0; i < data.length; i++) {
            if ((byte) (data[i] ^ key[i % key.length]) != cipher[i]) return false;
        }
        return true;
    }

    // ====================== 文本、条码、二维码 (ESC/POS) ======================

    public static WriteDataEnum POS_S_TextOut(String text, String encoding, int orgx, int widthTimes, int heightTimes, int fontType, int fontStyle) {
        if (text == null) return write(null);
        Charset charset;
        try {
            // Charset.forName throws on an unknown or malformed name. That is caught here, so such
            // names fall back to GBK just like null or empty ones.
            charset = Charset.forName(encoding == null || encoding.isEmpty() ? "GBK" : encoding);
        } catch (RuntimeException e) {
            charset = Charset.forName("GBK");
        }
        // The multipliers are clamped to 0..7 and packed with width in the high nibble and height
        // in the low. For example, widthTimes 1 and heightTimes 2 give 0x12, and 9 is clamped to
        // 7.
        int w = Math.max(0, Math.min(7, widthTimes));
        int h = Math.max(0, Math.min(7, heightTimes));
        // orgx is written low byte first, so 300 becomes 2C 01. The fontStyle bits 0x08, 0x80 and
        // 0x200 each switch their mode on or off for this text.
        byte[] head = {
                0x1B, 0x24, (byte) orgx, (byte) (orgx >> 8), // 横向绝对位置
                0x1D, 0x21, (byte) (w << 4 | h), // 倍宽倍高
                0x1B, 0x4D, (byte) fontType, // 字体
                0x1B, 0x45, (byte) ((fontStyle & 0x08) != 0 ? 1 : 0), // 加粗
                0x1B, 0x2D, (byte) ((fontStyle & 0x80) != 0 ? 1 : 0), // 下划线
                0x1D, 0x42, (byte) ((fontStyle & 0x200) != 0 ? 1 : 0) // 反白
        };
        byte[] body = text.getBytes(charset);
        return write(Bytes.concat(head, body));
    }

    // 对齐：0 左，1 中，2 右
    public static WriteDataEnum POS_S_Align(int align) {
        return write(new byte[]{0x1B, 0x61, (byte) align});
    }

    public static WriteDataEnum POS_SetLineHeight(int height) {
        return write(new byte[]{0x1B, 0x33, (byte) height});
    }

    public static WriteDataEnum POS_SetRightSpacing(int spacing) {
        return write(new byte[]{0x1B, 0x20, (byte) spacing});
    }

    public static WriteDataEnum POS_SetCharSetAndCodePage(int charSet, int codePage) {
        return write(new byte[]{0x1B, 0x52, (byte) charSet, 0x1B, 0x74, (byte) codePage});
    }

    public static WriteDataEnum POS_S_SetBarcode(String data, int orgx, int type, int widthX, int height, int hriFontType, int hriFontPosition) {
        if (data == null) return write(null);
        // body.length follows the type as one byte, so 12 characters give 0x0C.
        byte[] body = data.getBytes(Charset.forName("US-ASCII"));
        byte[] head = {
                0x1B, 0x24, (byte) orgx, (byte) (orgx >> 8),
                0x1D, 0x77, (byte) widthX,
                0x1D, 0x68, (byte) height,
                0x1D, 0x66, (byte) hriFontType,
                0x1D, 0x48, (byte) hriFontPosition,
                0x1D, 0x6B, (byte) type, (byte) body.length
        };
        return write(Bytes.concat(head, body));
    }

    // ESC Z: 版本自动，纠错等级，模块宽度
    public static WriteDataEnum POS_S_SetQRcode(String data, int widthX, int errorLevel) {
        if (data == null) return write(null);
        byte[] body = data.getBytes(Charset.forName("UTF-8"));
        // The length follows as two bytes, low byte first, so 300 bytes of UTF-8 give 2C 01.
        byte[] head = {0x1B, 0x5A, 0x00, (byte) errorLevel, (byte) widthX, (byte) body.length, (byte) (body.length >> 8)};
        return write(Bytes.concat(head, body));
    }

    // GS ( k: 模块大小、纠错等级、存储数据、打印
    public static WriteDataEnum POS_EPSON_SetQRCode(String data, int widthX, int errorLevel) {
        if (data == null) return write(null);
        byte[] body = data.getBytes(Charset.forName("UTF-8"));
        // The store command's length counts the three bytes 31 50 30 plus the data. For example,
        // "ABC" gives 6, sent as 06 00.
        int storeLen = body.length + 3;
        byte[] head = {
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) widthX,
                0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) (0x30 + errorLevel),
                0x1D, 0x28, 0x6B, (byte) storeLen, (byte) (storeLen >> 8), 0x31, 0x50, 0x30
        };
        // Prints the symbol that the head stored.
        byte[] tail = {0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30};
        return write(Bytes.concat(head, body, tail));
    }

    /**
     * One picture scaled to width dots (0 keeps its width) as a 1D 76 30 00 raster.
     */
    public static WriteDataEnum POS_PrintPicture(Bitmap bitmap, int width) {
        if (bitmap == null) return write(null);
        // The width is rounded down to whole bytes of 8 dots, so 385 becomes 384. Anything under 8
        // gives 0 and a Write_Failed.
        int w = (width > 0 ? width : bitmap.getWidth()) / 8 * 8;
        if (w <= 0) return write(null);
        // The height keeps the aspect ratio and is never below 1. For example, 600×400 at width
        // 384 gives 256.
        int h = Math.max(1, bitmap.getHeight() * w / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        byte[] dots = cfg().bitmapAlgorithmData(scaled);
        return write(BitmapData.compressBinaryData(dots, w, h));
    }

    // ====================== 打印任务 ======================

    public static void POS_PrintPicture_List(List<Bitmap> bitmaps, int copies, int potency, int printMode, int style,
                                             int startIndex, int count, PageModeEnum pageModeEnum, PageSizeEnum pageSizeEnum,
                                             int alignment, int customizeWidth, int pushForPrint, IProgressListener listener) {
        // Takes startIndex..startIndex+count-1 out of the list. For example, 4 bitmaps with start
        // 2 and count 5 give pages 2 and 3. A negative start begins at 0, but the end is still
        // computed from it.
        List<Bitmap> pages = new ArrayList<>();
        if (bitmaps != null) {
            int end = Math.min(bitmaps.size(), startIndex + count);
            for (int i = Math.max(startIndex, 0); i < end; i++) pages.add(bitmaps.get(i));
        }
        Job job = new Job(copies, potency, printMode, pageModeEnum, pageSizeEnum, alignment, customizeWidth, pushForPrint);
        // page() ignores the width, because layout() scales each bitmap to the page afterwards;
        // close() has nothing to release.
        runJob(new PageSource() {
            @Override
            public int count() {
                return pages.size();
            }

            @Override
            public Bitmap page(int index, int width) {
                return pages.get(index);
            }

            @Override
            public void close() {
            }
        }, job, listener);
    }

    /**
     * Prints the pages of a PDF file whose flag in isNeededPrintList is true.
     */
    public static void POS_PrintFile(List<Boolean> isNeededPrintList, String filePath, int copies, int potency, int printMode,
                                     int style, int startIndex, int count, PageModeEnum pageModeEnum, PageSizeEnum pageSizeEnum,
                                     int alignment, int customizeWidth, int pushForPrint, IProgressListener listener) {
        // Any failure to open the file is reported to the listener as State_Error rather than
        // thrown.
        Job job = new Job(copies, potency, printMode, pageModeEnum, pageSizeEnum, alignment, customizeWidth, pushForPrint);
        PdfPages pages;
        try {
            pages = new PdfPages(filePath, isNeededPrintList);
        } catch (IOException | RuntimeException e) {
            fail(listener, ErrorSucConst.Error_BT_write_from_exception + e.getMessage());
            return;
        }
        runJob(pages, job, listener);
    }

    private interface PageSource {
        int count();

        Bitmap page(int index, int width) throws IOException;

        void close();
    }

    /**
     * Renders PDF pages on demand, only those flagged true, and owns the renderer until close().
     */
    private static final class PdfPages implements PageSource {
        private final PdfRenderer renderer;
        private final List<Integer> indexes = new ArrayList<>();

        /**
         * Flags beyond the page count are ignored and missing flags count as false. For example, 5
         * pages with [true, false, true] select pages 0 and 2.
         */
        PdfPages(String path, List<Boolean> needed) throws IOException {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            try {
                renderer = new PdfRenderer(fd); // 之后由 renderer 关闭 fd
            } catch (IOException | RuntimeException e) {
                // The descriptor is closed here only when the renderer could not be built.
                fd.close();
                throw e;
            }
            int n = Math.min(renderer.getPageCount(), needed.size());
            for (int i = 0; i < n; i++) {
                if (Boolean.TRUE.equals(needed.get(i))) indexes.add(i);
            }
        }

        @Override
        public int count() {
            return indexes.size();
        }

        @Override
        public Bitmap page(int index, int width) {
            PdfRenderer.Page page = renderer.openPage(indexes.get(index));
            int w = Math.max(width, 8);
            // The bitmap has the given width (at least 8) and a height that keeps the aspect
            // ratio. For example, a 612×792 page at width 1656 gives 2143.
            int h = Math.max(1, page.getHeight() * w / Math.max(page.getWidth(), 1));
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Filled white first because render only paints the page content onto the bitmap.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
            // Closed before returning because PdfRenderer allows only one open page at a time.
            page.close();
            return bitmap;
        }

        @Override
        public void close() {
            renderer.close();
        }
    }

    /**
     * Normalised job settings: copies is at least 1, and a missing page mode or size defaults to
     * single page and A4.
     */
    private static final class Job {
        final int copies;
        final int potency;
        final int printMode;
        final PageModeEnum pageMode;
        final PageSizeEnum pageSize;
        final int alignment;
        final int customizeWidth;
        final boolean push;

        Job(int copies, int potency, int printMode, PageModeEnum pageMode, PageSizeEnum pageSize,
            int alignment, int customizeWidth, int pushForPrint) {
            this.copies = Math.max(copies, 1);
            this.potency = potency;
            this.printMode = printMode;
            this.pageMode = pageMode == null ? PageModeEnum.Mode_One : pageMode;
            this.pageSize = pageSize == null ? PageSizeEnum.A4 : pageSize;
            this.alignment = alignment;
            this.customizeWidth = customizeWidth;
            // With push set, only the last page waits for the printer's done status, and the other
            // pages are sent back to back.
            this.push = pushForPrint == 1 || cfg().isAllPushForPrint();
        }
    }

    /**
     * A job continues only while WorkThread exists, its printing flag is set and the port is open;
     * cancelPrint or a lost link clears one of these.
     */
    private static boolean running() {
        WorkThread wt = BTPrinterManager.workThread;
        return wt != null && wt.isPrinting() && IO.IsOpened();
    }

    /**
     * Runs every copy of every page in order: optional status check, layout, binarise, pack,
     * potency command, packet send, then wait for done and feed. Any failed step calls stop() and
     * returns. The listener learns of failures through report or fail, and of success through
     * State_Done_Print and onCompleted. pages is closed on every exit.
     */
    private static void runJob(PageSource pages, Job job, IProgressListener l) {
        WorkThread wt = BTPrinterManager.workThread;
        PrintConfig cfg = cfg();
        try {
            int total = pages.count();
            // An empty selection ends at once with State_Error and Error_BP_Is_Null.
            if (total == 0) {
                fail(l, ErrorSucConst.Error_BP_Is_Null);
                return;
            }
            // Backs the paper up by the configured amount once, before the first page of the first
            // copy.
            if (cfg.getStepBackNum() > 0) Utils.handleStepBackAnyValue(cfg.getStepBackNum());
            for (int copy = 0; copy < job.copies; copy++) {
                for (int p = 0; p < total; p++) {
                    // Checked before every page, so a cancel stops between pages without any
                    // message.
                    if (!running()) return;
                    boolean first = copy == 0 && p == 0;
                    // Example: with the check on and first-page-only set, only copy 0 page 0 is
                    // checked. sendDataWithoutCondition skips all checks.
                    boolean check = cfg.isFirstNormalCheckSwitch() && !cfg.isSendDataWithoutCondition()
                            && (first || !cfg.isFirstNormalCheckSwitchFirstPageOnly());
                    if (check && !waitPrinterReady(l, cfg)) {
                        stop(wt);
                        return;
                    }
                    // The page size is worked out again for each page from the connected printer's
                    // name, so the dpi follows the current link.
                    int[] size = pageSize(job, cfg);
                    Bitmap page = layout(pages.page(p, size[0]), job, size, cfg);
                    int w = page.getWidth();
                    int h = page.getHeight();
                    byte[] dots = cfg.bitmapAlgorithmData(page);
                    // The preview is rebuilt from the dots, so it shows exactly what is sent. p is
                    // the index within the selection, not the PDF page number.
                    if (l != null) l.onFinalSendBitmap(ImageProcessing.getBitmapFromByteArrayData(dots, w, h), p);
                    byte[] data = pack(dots, w, h, job, p);
                    // Potency is sent before each page, and a negative value means the configured
                    // default. Half-inch pages skip it unless the config says otherwise.
                    if (job.pageSize != PageSizeEnum.Half_inch || cfg.isSendHalfInchPotency()) {
                        write(Protocol.with(Protocol.POTENCY, job.potency >= 0 ? job.potency : cfg.getDefPotency()));
                    }
                    // The reply count is taken before sending, so a done frame that arrives during
                    // the send is still seen by waitPageDone.
                    int statusCount = BTRWThread.getReplyCount(BTRWThread.REPLY_STATUS);
                    if (!send(data, job, l, p, total, copy)) {
                        stop(wt);
                        return;
                    }
                    // Example: push with 2 copies of 3 pages waits only after copy 2 page 3, while
                    // without push it waits after all six. A wait that times out still counts as
                    // done.
                    boolean last = copy == job.copies - 1 && p == total - 1;
                    if ((!job.push || last) && !waitPageDone(l, cfg, statusCount)) {
                        stop(wt);
                        return;
                    }
                    // A fixed feed takes precedence. Otherwise the A4 or Letter feed applies, with
                    // the A4 value used for every size except Letter.
                    if (cfg.isNeedStepAnyValue() && cfg.getStepAnyValue() > 0) {
                        Utils.handleStepAnyValue(cfg.getStepAnyValue());
                    } else if (cfg.isNeedStepForward()) {
                        Utils.handleStepAnyValue(job.pageSize == PageSizeEnum.Letter ? cfg.getStepNumLetter() : cfg.getStepNumA4());
                    }
                }
            }
            stop(wt);
            if (l != null) {
                l.onPrintingState(PrintingStateEnum.State_Done_Print);
                l.onCompleted();
            }
        } catch (IOException | RuntimeException e) {
            MyLogUtil.e(CommonConst.sdkLogTag, "print failed: " + e);
            if (running()) fail(l, ErrorSucConst.Error_BT_write_from_exception + e.getMessage());
        } finally {
            pages.close();
        }
    }

    /**
     * Clears the transfer, data/printing, paper-check and printing flags; clearing printing also
     * makes running() false for any loop still polling.
     */
    private static void stop(WorkThread wt) {
        if (wt == null) return;
        wt.setTransfer(false);
        wt.setTrsfDataOrRealPrinting(false);
        wt.setPaperChecking(false);
        wt.setPrinting(false, false);
    }

    /**
     * The shared State_Error constant carries msg, so read the message inside the callback.
     */
    private static void fail(IProgressListener l, String msg) {
        stop(BTPrinterManager.workThread);
        PrintingStateEnum error = PrintingStateEnum.State_Error;
        error.setMsg(msg);
        if (l != null) l.onPrintingState(error);
    }

    /**
     * A normal printer maps to the normal state of the configured RT12 mode, either thermal or hot
     * transfer.
     */
    private static PrintingStateEnum printingState(PrinterStateEnum state) {
        switch (state) {
            case PrinterOverHot:
                return PrintingStateEnum.State_Head_Over_Hot;
            case PrinterCoverUp:
                return PrintingStateEnum.State_Cover_Up;
            case PrinterWithoutPaper:
                return PrintingStateEnum.State_Without_Page;
            case PrinterWithoutCarbonFrame:
                return PrintingStateEnum.State_Without_Carbon_Frame;
            case PrinterThermalModeHaveCarbonFrame:
                return PrintingStateEnum.State_Thermal_Mode_Mode_Have_Carbon_Frame;
            default:
                return cfg().getRt12PrintModeEnum() == RT12PrintModeEnum.Thermal_Mode
                        ? PrintingStateEnum.State_Thermal_Mode_Normal : PrintingStateEnum.State_Hot_Transfer_Mode_Normal;
        }
    }

    // writes a status request (10 04 04 or 10 04 06) and waits up to timeout ms for its reply
    private static byte[] requestStatus(byte[] cmd, long timeout) {
        // The count is read before the write so that only a reply newer than this request is
        // accepted. Returns null on a failed write or a timeout.
        int n = BTRWThread.getReplyCount(BTRWThread.REPLY_STATUS);
        if (!ok(write(cmd))) return null;
        return BTRWThread.awaitReply(BTRWThread.REPLY_STATUS, n, timeout);
    }

    /**
     * Waits on a shared lock instead of sleeping, so a notify on that lock ends the pause early.
     * The wait is at least 1 ms because wait(0) would block until notified. An interrupt ends the
     * pause and is dropped.
     */
    private static void pause(Object lock, long ms) {
        synchronized (lock) {
            try {
                lock.wait(Math.max(ms, 1));
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Status check before a page: once, or up to checkingTime times paperCheckingInterval apart.
     * Normal goes on; a state still abnormal after the last check ends the job. A printer that never
     * answers is printed to.
     */
    private static boolean waitPrinterReady(IProgressListener l, PrintConfig cfg) {
        WorkThread wt = BTPrinterManager.workThread;
        wt.setPaperChecking(true);
        // Example: Check_Once makes one request. Otherwise a checkingTime of 3 makes up to three
        // requests, paperCheckingInterval ms apart.
        int tries = cfg.getPrinterNormalCheckType() == PrintConfig.PrinterNormalCheckType.Check_Once ? 1 : Math.max(cfg.getCheckingTime(), 1);
        boolean answered = false;
        PrintingStateEnum reported = null;
        try {
            for (int i = 0; i < tries; i++) {
                if (!running()) return false;
                if (i > 0) pause(WorkThread.TRANSFER_INTERVAL, cfg.getPaperCheckingInterval());
                byte[] frame = requestStatus(Protocol.READ_STATE, STATUS_REPLY_TIME);
                // No reply within STATUS_REPLY_TIME just moves on to the next try.
                if (frame == null) continue;
                answered = true;
                byte ss = frame[3];
                PrinterStateEnum state = decodePrinterState(ss);
                // Over-hot only counts when the over-temperature check is turned on.
                if (state == PrinterStateEnum.PrinterOverHot && !cfg.isCheckoutOHtWhenPrinting()) {
                    state = PrinterStateEnum.PrinterNormal;
                }
                PrintingStateEnum ps = printingState(state);
                if (state == PrinterStateEnum.PrinterNormal) {
                    // On RT12, bit 0x40 of a normal status raises a ribbon-low warning before the
                    // normal state is reported.
                    if (cfg.getPrinterSizeType() == PRINTER_TYPE_RT12 && (ss & 0x40) != 0) report(l, PrintingStateEnum.State_Ribbon_Running_Out);
                    report(l, ps);
                    return true;
                }
                // With unNormalResponseOnce, the same abnormal state is reported only once,
                // however many tries return it.
                if (!(cfg.isUnNormalResponseOnce() && ps == reported)) {
                    cfg.setStateForPrintingPrimary(ps.name());
                    report(l, ps);
                    reported = ps;
                }
            }
            // Example: three tries that all time out give true, so the page is printed. Any answer
            // that was never normal gives false, and so does a cancel.
            return !answered && running();
        } finally {
            wt.setPaperChecking(false);
        }
    }

    /**
     * Stores the state name in config before the listener sees it.
     */
    private static void report(IProgressListener l, PrintingStateEnum state) {
        cfg().setStateForPrintCallbackState(state.name());
        if (l != null) l.onPrintingState(state);
    }

    // 分包发送一页数据，每包之后回调进度
    private static boolean send(byte[] data, Job job, IProgressListener l, int page, int pages, int copy) {
        WorkThread wt = BTPrinterManager.workThread;
        PrintConfig cfg = cfg();
        boolean halfInch = job.pageSize == PageSizeEnum.Half_inch;
        // Half-inch pages use a fixed packet size. Other sizes split the page into packTimes
        // parts; for example, 10000 bytes with packTimes 3 gives 3334, 3334 and 3332.
        int packet = halfInch ? Math.max(cfg.getPerPackForHalfInch(), 1)
                : Math.max(1, (data.length + Math.max(cfg.getPackTimes(), 1) - 1) / Math.max(cfg.getPackTimes(), 1));
        // Optional copies of the page data are kept in config before the send.
        if (cfg.isStoreWriteDataWhenPrinting()) cfg.getBufferUtils().append(data);
        if (cfg.isStoreWriteReadDataForPrint()) cfg.getDataWriterForPrint().writeWDataForPrint(Utils.toHex(data, " ", 0, 64));
        // The flags stay set if a packet fails; the caller then calls stop(), which clears them.
        wt.setTransfer(true);
        wt.setTrsfDataOrRealPrinting(true);
        for (int off = 0; off < data.length; off += packet) {
            if (!running()) return false;
            int n = Math.min(packet, data.length - off);
            if (!ok(IO.Write(data, off, n))) return false;
            // The percent covers this page only. For example, 3334 of 10000 bytes gives 33.
            if (l != null) l.onProgress(page + 1, pages, (off + n) * 100 / data.length, job.copies, copy + 1);
            // No pause after the last packet.
            if (off + n < data.length) {
                pause(halfInch ? WorkThread.TRANSFER_INTERVAL_HALF_INCH : WorkThread.TRANSFER_INTERVAL, PACKET_PAUSE);
            }
        }
        wt.setTransfer(false);
        return true;
    }

    /**
     * Waits up to waitForDonePrintTime for the status frame the printer pushes when the page is
     * printed (low two bits clear). Cover opened ends the job when configured so; paper out ends it;
     * over-temperature is reported and, when configured, waited out.
     */
    private static boolean waitPageDone(IProgressListener l, PrintConfig cfg, int statusCount) {
        // Returns true when a done frame arrives or the deadline passes; in the second case the
        // no-done-back tag is set. Returns false on cancel, on paper out, or on cover open when
        // the config says to suspend. trsfDataOrRealPrinting is cleared on every exit.
        WorkThread wt = BTPrinterManager.workThread;
        long deadline = System.currentTimeMillis() + cfg.getWaitForDonePrintTime();
        boolean hotReported = false;
        try {
            while (true) {
                if (!running()) return false;
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    wt.setNonePrintDoneBackTag(true);
                    return true;
                }
                // In ask mode the print state is requested each round and the wait is cut to
                // paperCheckingInterval. Otherwise it waits for a frame the printer sends by
                // itself.
                boolean ask = cfg.isPrinterDataBackWhenPrinting() && wt.isPrinterDataBackWhenPrintingTag();
                if (ask) write(Protocol.READ_PRINT_STATE);
                byte[] frame = BTRWThread.awaitReply(BTRWThread.REPLY_STATUS, statusCount,
                        ask ? Math.min(left, cfg.getPaperCheckingInterval()) : left);
                if (frame == null) continue;
                // Moves past this frame so the next wait only takes newer replies.
                statusCount = BTRWThread.getReplyCount(BTRWThread.REPLY_STATUS);
                PrinterStateEnum state = decodePrinterState(frame[3]);
                // Cover open is reported for each such frame. Without suspend, the wait goes on
                // until done or the deadline.
                if (state == PrinterStateEnum.PrinterCoverUp) {
                    wt.setCoverUpWhenPrinting(true);
                    report(l, PrintingStateEnum.State_Cover_Up_When_Printing);
                    if (cfg.isCoverUpWhenPrintingSuspend()) return false;
                    continue;
                }
                if (state == PrinterStateEnum.PrinterWithoutPaper) {
                    cfg.setStateForPrintingPrimary(PrintingStateEnum.State_Without_Page.name());
                    report(l, PrintingStateEnum.State_Without_Page);
                    return false;
                }
                // Reported once. With suspend on, the deadline restarts at each over-hot frame, so
                // the timeout counts from the last one.
                if (state == PrinterStateEnum.PrinterOverHot && cfg.isCheckoutOHtWhenPrinting()) {
                    if (!hotReported) report(l, PrintingStateEnum.State_Head_Over_Hot);
                    hotReported = true;
                    if (cfg.isSuspendOHTWhenPrinting()) {
                        deadline = System.currentTimeMillis() + cfg.getWaitForDonePrintTime();
                        continue;
                    }
                }
                // 10 04 04 and 10 04 06 replies carry the same status byte
                byte[] status = {0x10, 0x04, 0x04, frame[3], (byte) 0xAA};
                // Frames that are not done loop back and wait again.
                if (ReadPrinterDataUtils.isValidDonePrintArrayIncludeOverHot(status)) return true;
            }
        } finally {
            wt.setTrsfDataOrRealPrinting(false);
        }
    }

    // 纸张的宽、适配高度、最终高度（高度为 0 表示随图片）
    private static int[] pageSize(Job job, PrintConfig cfg) {
        // The dpi is chosen from the connected device's name.
        boolean dpi300 = PrinterDpiUtils.is300Dpi(BTPrinterManager.getInstance().getConnectedBtName());
        int w;
        int h;
        int hFinal;
        switch (job.pageSize) {
            case A4:
                if (dpi300) {
                    w = cfg.getPageA4Width300dpi();
                    h = hFinal = cfg.getPageA4Height300dpi();
                } else {
                    w = cfg.getPAGE_A4_WIDTH_200dpi();
                    h = cfg.getPAGE_A4_HEIGHT_200dpi();
                    hFinal = cfg.getPAGE_A4_HEIGHT_FINAL_200dpi();
                }
                break;
            case Letter:
                if (dpi300) {
                    w = cfg.getPageA4Width300dpi();
                    // The height is width × 110 / 85, so 2400 gives 3105; Legal below uses 140 /
                    // 85 the same way.
                    h = hFinal = w * 110 / 85;
                } else {
                    w = cfg.getPAGE_LETTER_WIDTH_200dpi();
                    h = cfg.getPAGE_LETTER_HEIGHT_200dpi();
                    hFinal = cfg.getPAGE_LETTER_HEIGHT_FINAL_200dpi();
                }
                break;
            case Legal:
                if (dpi300) {
                    w = cfg.getPageA4Width300dpi();
                    h = hFinal = w * 140 / 85;
                } else {
                    w = cfg.getPAGE_LEGAL_WIDTH_200dpi();
                    h = cfg.getPAGE_LEGAL_HEIGHT_200dpi();
                    hFinal = cfg.getPAGE_LEGAL_HEIGHT_FINAL_200dpi();
                }
                break;
            case A5:
                if (dpi300) {
                    w = Constant.PRINTER_PAGE_TYPE_A5_WIDTH_300dpi;
                    h = hFinal = Constant.PRINTER_PAGE_TYPE_A5_HEIGHT_300dpi;
                } else {
                    w = Constant.PRINTER_PAGE_TYPE_A5_WIDTH_200dpi;
                    h = Constant.PRINTER_PAGE_TYPE_A5_HEIGHT_200dpi;
                    hFinal = Constant.PRINTER_PAGE_TYPE_A5_HEIGHT_200dpi_Pri;
                }
                // Swapped so the sheet is as wide as the A5's final height and as tall as its
                // width. For example, 1000 wide with a 1400 final height gives 1400 × 1000.
                if (cfg.isA5Rotate90()) { // A5 横放在 A4 宽度上
                    int t = w;
                    w = hFinal;
                    h = hFinal = t;
                }
                break;
            case A6:
                if (dpi300) {
                    w = Constant.PRINTER_PAGE_TYPE_A6_WIDTH_300dpi;
                    h = hFinal = Constant.PRINTER_PAGE_TYPE_A6_HEIGHT_300dpi;
                } else {
                    w = Constant.PRINTER_PAGE_TYPE_A6_WIDTH_200dpi;
                    h = Constant.PRINTER_PAGE_TYPE_A6_HEIGHT_200dpi;
                    hFinal = Constant.PRINTER_PAGE_TYPE_A6_HEIGHT_200dpi_pri;
                }
                break;
            case B5:
                if (dpi300) {
                    w = Constant.PRINTER_PAGE_TYPE_B5_WIDTH_300dpi;
                    h = hFinal = Constant.PRINTER_PAGE_TYPE_B5_HEIGHT_300dpi;
                } else {
                    w = Constant.PRINTER_PAGE_TYPE_B5_WIDTH_200dpi;
                    h = Constant.PRINTER_PAGE_TYPE_B5_HEIGHT_200dpi;
                    hFinal = Constant.PRINTER_PAGE_TYPE_B5_HEIGHT_200dpi_pri;
                }
                break;
            case mm76_76:
                if (dpi300) {
                    w = Constant.PRINTER_PAGE_TYPE_mm75_75_WIDTH_300dpi;
                    h = hFinal = Constant.PRINTER_PAGE_TYPE_mm75_75_HEIGHT_300dpi;
                } else {
                    w = Constant.PRINTER_PAGE_TYPE_mm75_75_WIDTH_200dpi;
                    h = Constant.PRINTER_PAGE_TYPE_mm75_75_HEIGHT_200dpi;
                    hFinal = Constant.PRINTER_PAGE_TYPE_mm75_75_HEIGHT_200dpi_pri;
                }
                break;
            case mm102_152:
                if (dpi300) {
                    w = Constant.PRINTER_PAGE_TYPE_mm102_152_WIDTH_300dpi;
                    h = hFinal = Constant.PRINTER_PAGE_TYPE_mm102_152_HEIGHT_300dpi;
                } else {
                    w = Constant.PRINTER_PAGE_TYPE_mm102_152_WIDTH_200dpi;
                    h = Constant.PRINTER_PAGE_TYPE_mm102_152_HEIGHT_200dpi;
                    hFinal = Constant.PRINTER_PAGE_TYPE_mm102_152_HEIGHT_200dpi_Pri;
                }
                break;
            case Half_inch:
                w = cfg.getPAGE_HALF_INCH_WIDTH_200dpi();
                h = hFinal = 0;
                break;
            default: // Customize：卷纸，宽度自定义，高度随图片
                // A custom width of 0 or less falls back to the A4 width at the current dpi.
                w = job.customizeWidth > 0 ? job.customizeWidth
                        : dpi300 ? cfg.getPageA4Width300dpi() : cfg.getPAGE_A4_WIDTH_200dpi();
                h = hFinal = 0;
                break;
        }
        // The width is rounded down to a multiple of 8 and is at least 8, so 1660 gives 1656. The
        // final height is never below the fit height, and 0 means the page follows the picture.
        return new int[]{Math.max(w / 8 * 8, 8), Math.max(h, 0), Math.max(hFinal, h)};
    }

    /**
     * Places the picture on a white page: rotated to the page's orientation when auto-rotate is on
     * (A5 turned when A5 is printed across), scaled to fit (print mode 1) or kept at real size
     * (mode 2), aligned left / centre / right at the top.
     */
    private static Bitmap layout(Bitmap src, Job job, int[] size, PrintConfig cfg) {
        // Thrown so that runJob's catch reports it as State_Error.
        if (src == null) throw new IllegalArgumentException(ErrorSucConst.Error_BP_Is_Null);
        int w = size[0];
        int box = size[1];
        Bitmap img = src;
        // A page with no fixed height counts as portrait, and box == 0 also turns auto-rotate off.
        boolean pagePortrait = box == 0 || box >= w;
        // When A5 is printed across, portrait pictures are turned 90° to lie on the landscape
        // sheet.
        if (job.pageSize == PageSizeEnum.A5 && cfg.isA5Rotate90() && img.getWidth() < img.getHeight()) {
            img = BitmapUtil.rotateBitmap(img, 90);
        } else if (cfg.isAutoRotate() && box > 0 && (img.getWidth() > img.getHeight()) == pagePortrait
                && img.getWidth() != img.getHeight()) {
            img = BitmapUtil.rotateBitmap(img, 90);
        }
        float scale;
        // Fit-mode example: a page 1656 wide with box 2339 and a picture of 800×1200 gives
        // min(2.07, 1.949) = 1.949, so 1559×2339. Mode 2 keeps 1:1 even when the picture is wider
        // than the page.
        if (job.printMode == 2) {
            scale = 1f;
        } else {
            scale = (float) w / img.getWidth();
            if (box > 0) scale = Math.min(scale, (float) box / img.getHeight());
        }
        int iw = Math.max(1, Math.round(img.getWidth() * scale));
        int ih = Math.max(1, Math.round(img.getHeight() * scale));
        // Fixed-size pages take the final height, while roll and half-inch pages are as tall as
        // the scaled picture.
        int h = size[2] > 0 ? size[2] : ih;
        Bitmap page = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(page);
        // 0 means left, 2 means right and anything else centres, for example (1656 − 1559) / 2 =
        // 48. A picture wider than the page gets a negative x and is cropped.
        int x = job.alignment == 0 ? 0 : job.alignment == 2 ? w - iw : (w - iw) / 2;
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postTranslate(x, 0);
        canvas.drawBitmap(img, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return page;
    }

    /**
     * Raster of one page: half-inch pages one 1D 82 header per row, roll paper (Customize) 1D 76,
     * sheets 1D 0E 1B 2A 22 .. with 1D 0C (single page), 1D 0B (label) or no trailer (black mark).
     */
    private static byte[] pack(byte[] dots, int w, int h, Job job, int page) {
        // For half-inch pages the dots are split into rows for CompressSubBinaryData, and its
        // per-line lists are flattened in order into one array.
        if (job.pageSize == PageSizeEnum.Half_inch) {
            byte[][] rows = new byte[h][w];
            for (int y = 0; y < h; y++) System.arraycopy(dots, y * w, rows[y], 0, w);
            List<List<Byte>> lines = BitmapData.CompressSubBinaryData(rows, w, h);
            int n = 0;
            for (List<Byte> line : lines) n += line.size();
            byte[] out = new byte[n];
            int i = 0;
            for (List<Byte> line : lines) {
                for (Byte b : line) out[i++] = b;
            }
            return out;
        }
        if (job.pageSize == PageSizeEnum.Customize) return BitmapData.compressBinaryData(dots, w, h);
        // Mode_One maps to 1, Mode_Two to 2 and Mode_Three to 0; the page number passed on is
        // 1-based.
        int mode = job.pageMode == PageModeEnum.Mode_One ? 1 : job.pageMode == PageModeEnum.Mode_Two ? 2 : 0;
        return BitmapData.compressBinaryDataPro(dots, w, h, mode, page + 1);
    }

    // ====================== OTA ======================

    /**
     * Firmware upgrade: enter boot (12 51 78 C0 .., answer 51 78 C0), send 12 51 78 C1 L2 L1 L0 + the
     * file (in one write when full, else 1024-byte packets with progress), wait for 51 78 C1 RR.
     */
    public static void POS_OTA(String filePath, OTAProgressListener l, boolean full) {
        // Runs on the calling thread until the result arrives or a step fails. otaUpgrading is
        // cleared on every exit, which lets priority 0 requests through again. Every failure
        // reaches the listener as OTA_Error with an ErrorOTAConst index.
        WorkThread wt = BTPrinterManager.workThread;
        try {
            File file = filePath == null ? null : new File(filePath);
            // A missing or unreadable path fails before anything is written.
            if (file == null || !file.isFile() || !file.canRead()) {
                otaError(l, ErrorOTAConst.Error_OTA_Bin_File_No_Exist);
                return;
            }
            byte[] bin = Utils.readFileToByteArray(file);
            // Each count is taken before its command, so only replies to that command are
            // accepted.
            int bootCount = BTRWThread.getReplyCount(BTRWThread.REPLY_BOOT);
            if (!ok(write(Protocol.TO_BOOT))) {
                otaError(l, ErrorOTAConst.Error_OTA_disconnect);
                return;
            }
            if (BTRWThread.awaitReply(BTRWThread.REPLY_BOOT, bootCount, OTA_BOOT_TIME) == null) {
                // A timeout with the link still open means boot did not answer, while a closed
                // link means disconnect.
                otaError(l, IO.IsOpened() ? ErrorOTAConst.Error_OTA_Lower_PcToBoot_Timeout : ErrorOTAConst.Error_OTA_disconnect);
                return;
            }
            otaState(l, OTAStateEnum.OTA_Boot_Suc);
            otaState(l, OTAStateEnum.OTA_Transferring_Data);
            int upgradeCount = BTRWThread.getReplyCount(BTRWThread.REPLY_UPGRADE);
            // The head grows by three length bytes, high byte first. For example, a 70000-byte
            // file (0x011170) gives 01 11 70.
            byte[] head = Arrays.copyOf(Protocol.OTA_HEAD, Protocol.OTA_HEAD.length + 3);
            head[4] = (byte) (bin.length >> 16);
            head[5] = (byte) (bin.length >> 8);
            head[6] = (byte) bin.length;
            // full sends the head and the file in one write and reports progress once at the end.
            // Otherwise the head goes first, then 1024-byte packets, each followed by a progress
            // call and a pause.
            if (full) {
                if (!ok(write(Bytes.concat(head, bin)))) {
                    otaError(l, ErrorOTAConst.Error_OTA_disconnect);
                    return;
                }
                if (l != null) l.onTransferProgress(bin.length, bin.length);
            } else {
                if (!ok(write(head))) {
                    otaError(l, ErrorOTAConst.Error_OTA_disconnect);
                    return;
                }
                for (int off = 0; off < bin.length; off += OTA_PACKET) {
                    int n = Math.min(OTA_PACKET, bin.length - off);
                    if (!ok(IO.Write(bin, off, n))) {
                        otaError(l, ErrorOTAConst.Error_OTA_disconnect);
                        return;
                    }
                    if (l != null) l.onTransferProgress(off + n, bin.length);
                    pause(WorkThread.OTA_INTERVAL, PACKET_PAUSE);
                }
            }
            otaState(l, OTAStateEnum.OTA_Upgrading);
            byte[] result = BTRWThread.awaitReply(BTRWThread.REPLY_UPGRADE, upgradeCount, OTA_UPGRADE_TIME);
            // Result byte 3 means 01 success, 02 CRC error, 03 bad file, and anything else is
            // unknown (-1).
            if (result == null) {
                otaError(l, IO.IsOpened() ? ErrorOTAConst.Error_OTA_Lower_Pc_Upgrade_Timeout : ErrorOTAConst.Error_OTA_disconnect);
            } else if (result[3] == 0x01) {
                otaState(l, OTAStateEnum.OTA_Upgrade_Suc);
            } else if (result[3] == 0x02) {
                otaError(l, ErrorOTAConst.Error_OTA_Lower_Pc_Crc_Error);
            } else if (result[3] == 0x03) {
                otaError(l, ErrorOTAConst.Error_OTA_Lower_Pc_Bin_Error);
            } else {
                otaError(l, -1);
            }
        } catch (IOException e) {
            // A read failure is reported the same way as a missing file.
            otaError(l, ErrorOTAConst.Error_OTA_Bin_File_No_Exist);
        } finally {
            if (wt != null) wt.setOtaUpgrading(false);
        }
    }

    /**
     * With no listener, the state goes to BTRWThread.setOTAStateListener instead.
     */
    private static void otaState(OTAProgressListener l, OTAStateEnum state) {
        if (l != null) {
            l.onOTAState(state);
        } else {
            BTRWThread.setOTAStateListener(state);
        }
    }

    /**
     * The index is written onto the shared OTA_Error constant just before it is delivered.
     */
    private static void otaError(OTAProgressListener l, int index) {
        OTAStateEnum error = OTAStateEnum.OTA_Error;
        error.setIndex(index);
        otaState(l, error);
    }
}

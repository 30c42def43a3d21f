/*
 * Loads a Word document from a file path as a preloader DataLoader, setting up fonts and library
 * licenses first. On first use loadData copies the bundled fonts from assets into a fonts folder,
 * with a disk-cache flag recording that this has happened. It then applies the Words and Cells
 * licenses and the Cells font directories through initAsposeWordCell. Only for doc/docx files does
 * it build FontSettings with that folder appended and open the document. Errors are printed and
 * swallowed, so callers get null for other extensions or when construction fails.
 */
package com.sydelor.btprint.loader;

import android.util.Log;

import com.aspose.cells.CellsHelper;
import com.aspose.words.Document;
import com.aspose.words.FolderFontSource;
import com.aspose.words.FontSettings;
import com.aspose.words.FontSourceBase;
import com.aspose.words.IWarningCallback;
import com.aspose.words.License;
import com.aspose.words.LoadOptions;
import com.aspose.words.WarningInfo;
import com.billy.android.preloader.interfaces.DataLoader;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.sydelor.btprint.constant.AppConst;

import java.util.ArrayList;

public class ReadWordFileLoader implements DataLoader<Document> {

    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    public String TAG = getClass().getSimpleName();

    private String mFilePath;

    public ReadWordFileLoader(String filePath) {
        mFilePath = filePath;
    }


    @Override
    public Document loadData() {
        Log.d(TAG, "开始加载文档");
        Long startTime = System.currentTimeMillis();

        //准备字体库
        if (CacheDiskUtils.getInstance().getString("First_Use_Key", "0").equals("0")) {
            // Runs while the flag is missing or "0". The flag is only written after license setup
            // below, so an exception thrown before then makes the next call copy again.
            ResourceUtils.copyFileFromAssets("fonts", AppConst.Fonts_File_Path);
        }

        //初始化Aspose组件
        initAsposeWordCell();

        //不是首次开启。
        CacheDiskUtils.getInstance().put("First_Use_Key", "1");
        // Compared case-insensitively, so "DOCX" also loads. Any other extension skips loading
        // entirely and returns null.
        String extension = FileUtils.getFileExtension(mFilePath);
        Document document = null;
        if (StringUtils.equalsIgnoreCase(extension, "doc") || StringUtils.equalsIgnoreCase(extension, "docx")) {
            try {
                FontSettings fontSettings = new FontSettings();
                // Keeps the default font sources and adds the copied folder after them; see
                // addFontFolder.
                addFontFolder(fontSettings, AppConst.Fonts_File_Path);
                LoadOptions loadOptions = new LoadOptions();
                // Only two warning types are logged, at verbose level, with the labels shown;
                // every other warning is ignored.
                loadOptions.setWarningCallback(new IWarningCallback() {
                    @Override
                    public void warning(WarningInfo info) {

                        if (info.getWarningType() == 0x40000) {
                            Log.v(TAG, "FONT_EMBEDDING" + info.getDescription());
                        }

                        if (info.getWarningType() == 0x20000) {
                            Log.v(TAG, "FONT_SUBSTITUTION" + info.getDescription());
                        }
                    }
                });

                loadOptions.setFontSettings(fontSettings);
                // Sets a fixed default editing language id for every loaded document.
                loadOptions.getLanguagePreferences().setDefaultEditingLanguage(0x0804);
                document = new Document(mFilePath, loadOptions);
                // The result is discarded. The call makes the library lay out pages here, so that
                // cost falls inside the loader and its timing log.
                document.getPageCount();
            } catch (Exception e) {
                // If the constructor threw, document stays null. If only the page count failed,
                // the already constructed document is still returned.
                e.printStackTrace();
            }
        }

        // Logs the elapsed milliseconds since loadData began; the first placeholder is always 0.
        Log.d(TAG, String.format("【%d】用时:%d", 0, System.currentTimeMillis() - startTime));
        return document;
    }


    /**
     * 初始化组件
     */
    private void initAsposeWordCell() {
        // Each license is applied in its own try block, so a failure to open or apply the Words
        // license does not stop the Cells setup.
        try {
            License wordLicense = new License();
            wordLicense.setLicense(Utils.getApp().getAssets().open("Aspose.Words.lic"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            com.aspose.cells.License cellLicense = new com.aspose.cells.License();
            cellLicense.setLicense(Utils.getApp().getAssets().open("Aspose.Cells.lic"));

            // System font folders plus the folder copied from assets, used by the Cells library.
            ArrayList<String> fontDirs = new ArrayList<>();
            fontDirs.add("/system/fonts/");
            fontDirs.add("/system/font/");
            fontDirs.add("/data/fonts/");
            fontDirs.add(AppConst.Fonts_File_Path);
            CellsHelper.setFontDirs(fontDirs);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds an array one slot longer than the current sources, copies them in order, and puts a
     * folder source for path last with subfolders scanned. For example, one default source becomes
     * two, with the folder second.
     */
    private static void addFontFolder(FontSettings fontSettings, String path) {
        FontSourceBase[] fontSources = fontSettings.getFontsSources();
        FontSourceBase[] adjustedFontSources = new FontSourceBase[fontSources.length + 1];
        System.arraycopy(fontSources, 0, adjustedFontSources, 0, fontSources.length);
        adjustedFontSources[adjustedFontSources.length - 1] = new FolderFontSource(path, true);
        fontSettings.setFontsSources(adjustedFontSources);
    }
}

// Part of the com.aspose.words stand-in (Aspose.Words, commercial, not served): the text of a
// .doc / .docx file read with Apache POI, as paragraphs and tables with their page set-up.
package com.aspose.words;

import android.graphics.Color;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Section;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFSDT;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

final class DocumentContent {

    static final class Style {
        float size;
        boolean bold;
        boolean italic;
        int color = Color.BLACK;
        String family;
    }

    abstract static class Block {
    }

    static final class Para extends Block {
        String text;
        Style style;
        int align; // 0 left, 1 centre, 2 right, 3 justified (drawn left)
        float spaceBefore;
        float spaceAfter;
        boolean pageBreakBefore;
    }

    static final class Table extends Block {
        final List<List<String>> rows = new ArrayList<>();
        Style style;
    }

    private static final String W = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";

    // A4 with 1 inch margins unless the document says otherwise (points)
    float pageWidth = 595.3f;
    float pageHeight = 841.9f;
    float marginLeft = 72f;
    float marginRight = 72f;
    float marginTop = 72f;
    float marginBottom = 72f;
    final List<Block> blocks = new ArrayList<>();

    static DocumentContent read(File file) throws Exception {
        try (InputStream in = FileMagic.prepareToCheckMagic(new BufferedInputStream(new FileInputStream(file)))) {
            FileMagic magic = FileMagic.valueOf(in);
            DocumentContent content = new DocumentContent();
            if (magic == FileMagic.OOXML) {
                try (XWPFDocument doc = new XWPFDocument(in)) {
                    content.readDocx(doc);
                }
            } else if (magic == FileMagic.OLE2) {
                try (HWPFDocument doc = new HWPFDocument(in)) {
                    content.readDoc(doc);
                }
            } else {
                throw new IllegalArgumentException("Unsupported file format: " + file.getName());
            }
            return content;
        }
    }

    // ---------------------------------------------------------------- .docx

    private void readDocx(XWPFDocument doc) {
        float defaultSize = 10.5f;
        try {
            if (doc.getStyles() != null && doc.getStyles().getDefaultRunStyle() != null) {
                Double size = doc.getStyles().getDefaultRunStyle().getFontSizeAsDouble();
                if (size != null && size > 0) defaultSize = size.floatValue();
            }
        } catch (RuntimeException ignored) {
        }
        if (doc.getDocument().getBody().isSetSectPr()) {
            readSectPr((Element) doc.getDocument().getBody().getSectPr().getDomNode());
        }
        for (IBodyElement element : doc.getBodyElements()) {
            if (element instanceof XWPFParagraph) {
                addDocxParagraph((XWPFParagraph) element, defaultSize);
            } else if (element instanceof XWPFTable) {
                Table table = new Table();
                for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
                    List<String> cells = new ArrayList<>();
                    for (XWPFTableCell cell : row.getTableCells()) {
                        cells.add(cell.getText());
                        if (table.style == null) {
                            for (XWPFParagraph p : cell.getParagraphs()) {
                                for (XWPFRun run : p.getRuns()) {
                                    if (table.style == null) table.style = style(run, defaultSize);
                                }
                            }
                        }
                    }
                    table.rows.add(cells);
                }
                if (table.style == null) table.style = defaultStyle(defaultSize);
                blocks.add(table);
            } else if (element instanceof XWPFSDT) {
                Para para = new Para();
                para.text = ((XWPFSDT) element).getContent().getText();
                para.style = defaultStyle(defaultSize);
                blocks.add(para);
            }
        }
    }

    private void readSectPr(Element sectPr) {
        for (Node n = sectPr.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element e = (Element) n;
            if ("pgSz".equals(e.getLocalName())) {
                pageWidth = twips(e, "w", pageWidth);
                pageHeight = twips(e, "h", pageHeight);
            } else if ("pgMar".equals(e.getLocalName())) {
                marginTop = Math.abs(twips(e, "top", marginTop));
                marginBottom = Math.abs(twips(e, "bottom", marginBottom));
                marginLeft = twips(e, "left", twips(e, "start", marginLeft));
                marginRight = twips(e, "right", twips(e, "end", marginRight));
            }
        }
    }

    private static float twips(Element e, String attribute, float fallback) {
        String value = e.getAttributeNS(W, attribute);
        try {
            return value.isEmpty() ? fallback : Float.parseFloat(value) / 20f;
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private void addDocxParagraph(XWPFParagraph paragraph, float defaultSize) {
        Style style = null;
        for (XWPFRun run : paragraph.getRuns()) {
            String t = run.text();
            if (t != null && !t.trim().isEmpty()) {
                style = style(run, defaultSize);
                break;
            }
        }
        if (style == null) {
            style = paragraph.getRuns().isEmpty() ? defaultStyle(defaultSize) : style(paragraph.getRuns().get(0), defaultSize);
        }
        int align;
        ParagraphAlignment alignment = paragraph.getAlignment();
        if (alignment == ParagraphAlignment.CENTER) align = 1;
        else if (alignment == ParagraphAlignment.RIGHT || alignment == ParagraphAlignment.END) align = 2;
        else if (alignment == ParagraphAlignment.BOTH || alignment == ParagraphAlignment.DISTRIBUTE) align = 3;
        else align = 0;

        // the runs in document order; a page break (<w:br w:type="page"/>) cuts the paragraph
        Para para = newPara(style, align, paragraph.isPageBreak());
        para.spaceBefore = paragraph.getSpacingBefore() > 0 ? paragraph.getSpacingBefore() / 20f : 0f;
        StringBuilder text = new StringBuilder();
        for (XWPFRun run : paragraph.getRuns()) {
            for (Node n = run.getCTR().getDomNode().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) continue;
                Element e = (Element) n;
                String name = e.getLocalName();
                if ("t".equals(name)) {
                    text.append(textOf(e));
                } else if ("tab".equals(name) || "ptab".equals(name)) {
                    text.append('\t');
                } else if ("noBreakHyphen".equals(name)) {
                    text.append('-');
                } else if ("cr".equals(name)) {
                    text.append('\n');
                } else if ("br".equals(name)) {
                    if ("page".equals(e.getAttributeNS(W, "type"))) {
                        para.text = text.toString();
                        blocks.add(para);
                        text.setLength(0);
                        para = newPara(style, align, true);
                    } else {
                        text.append('\n');
                    }
                }
            }
        }
        para.text = text.toString();
        para.spaceAfter = paragraph.getSpacingAfter() > 0 ? paragraph.getSpacingAfter() / 20f : 0f;
        blocks.add(para);
    }

    /** The text of an element (XmlBeans' DOM has no getTextContent). */
    private static String textOf(Node node) {
        StringBuilder out = new StringBuilder();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                out.append(n.getNodeValue());
            } else {
                out.append(textOf(n));
            }
        }
        return out.toString();
    }

    private static Para newPara(Style style, int align, boolean pageBreakBefore) {
        Para para = new Para();
        para.style = style;
        para.align = align;
        para.pageBreakBefore = pageBreakBefore;
        return para;
    }

    private static Style style(XWPFRun run, float defaultSize) {
        Style s = defaultStyle(defaultSize);
        Double size = run.getFontSizeAsDouble();
        if (size != null && size > 0) s.size = size.floatValue();
        s.bold = run.isBold();
        s.italic = run.isItalic();
        s.family = run.getFontFamily();
        String color = run.getColor();
        if (color != null && color.matches("[0-9A-Fa-f]{6}")) {
            s.color = 0xFF000000 | Integer.parseInt(color, 16);
        }
        return s;
    }

    private static Style defaultStyle(float size) {
        Style s = new Style();
        s.size = size;
        return s;
    }

    // ---------------------------------------------------------------- .doc

    private void readDoc(HWPFDocument doc) {
        Range range = doc.getRange();
        if (range.numSections() > 0) {
            Section section = range.getSection(0);
            if (section.getPageWidth() > 0) pageWidth = section.getPageWidth() / 20f;
            if (section.getPageHeight() > 0) pageHeight = section.getPageHeight() / 20f;
            if (section.getMarginLeft() > 0) marginLeft = section.getMarginLeft() / 20f;
            if (section.getMarginRight() > 0) marginRight = section.getMarginRight() / 20f;
            if (section.getMarginTop() != 0) marginTop = Math.abs(section.getMarginTop()) / 20f;
            if (section.getMarginBottom() != 0) marginBottom = Math.abs(section.getMarginBottom()) / 20f;
        }
        int count = range.numParagraphs();
        for (int i = 0; i < count; i++) {
            Paragraph p = range.getParagraph(i);
            if (p.isInTable()) {
                try {
                    org.apache.poi.hwpf.usermodel.Table t = range.getTable(p);
                    Table table = new Table();
                    table.style = docStyle(p);
                    for (int r = 0; r < t.numRows(); r++) {
                        TableRow row = t.getRow(r);
                        List<String> cells = new ArrayList<>();
                        for (int c = 0; c < row.numCells(); c++) {
                            cells.add(clean(row.getCell(c).text()).replace("\f", ""));
                        }
                        table.rows.add(cells);
                    }
                    blocks.add(table);
                    i += Math.max(1, t.numParagraphs()) - 1;
                    continue;
                } catch (RuntimeException ignored) {
                    // read as plain paragraph
                }
            }
            Style style = docStyle(p);
            int align;
            switch (p.getJustification()) {
                case 1: align = 1; break;
                case 2: align = 2; break;
                case 3: align = 3; break;
                default: align = 0;
            }
            String[] parts = clean(p.text()).split("\f", -1);
            for (int k = 0; k < parts.length; k++) {
                Para para = newPara(style, align, k > 0 || (k == 0 && p.pageBreakBefore()));
                para.text = parts[k];
                if (k == 0) para.spaceBefore = Math.max(0, p.getSpacingBefore()) / 20f;
                if (k == parts.length - 1) para.spaceAfter = Math.max(0, p.getSpacingAfter()) / 20f;
                if (k > 0 && k == parts.length - 1 && para.text.isEmpty()) {
                    // a page break at the end of a paragraph starts the next page, nothing more
                    para.text = null;
                }
                blocks.add(para);
            }
        }
    }

    private static Style docStyle(Paragraph p) {
        Style s = defaultStyle(10.5f);
        if (p.numCharacterRuns() > 0) {
            CharacterRun run = p.getCharacterRun(0);
            if (run.getFontSize() > 0) s.size = run.getFontSize() / 2f;
            s.bold = run.isBold();
            s.italic = run.isItalic();
            s.family = run.getFontName();
            int ico24 = run.getIco24();
            if (ico24 != -1) {
                s.color = Color.rgb(ico24 & 0xFF, (ico24 >> 8) & 0xFF, (ico24 >> 16) & 0xFF);
            }
        }
        return s;
    }

    /** Word's control characters out of the text: fields, cell marks, pictures; \u000b is a line break. */
    private static String clean(String text) {
        String s = Range.stripFields(text);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u000b') out.append('\n');
            else if (c == '\t' || c == '\f' || c >= 0x20) out.append(c);
        }
        String result = out.toString();
        while (result.endsWith("\n")) result = result.substring(0, result.length() - 1);
        return result;
    }
}

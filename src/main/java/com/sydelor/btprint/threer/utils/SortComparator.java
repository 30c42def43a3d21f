/*
 * Sorts files for the index list: grouped by index letter with "#" last, then by name ignoring
 * case.
 */
package com.sydelor.btprint.threer.utils;

import com.sydelor.btprint.bean.FileInfoBean;

import java.util.Comparator;

/**
 * Orders files by their index letter (A..Z, then "#"), then by name.
 */
public class SortComparator implements Comparator<FileInfoBean> {
    @Override
    public int compare(FileInfoBean o1, FileInfoBean o2) {
        String w1 = o1.getWord() == null ? "#" : o1.getWord();
        String w2 = o2.getWord() == null ? "#" : o2.getWord();
        boolean other1 = "#".equals(w1);
        boolean other2 = "#".equals(w2);
        if (other1 != other2) {
            // Needed because '#' sorts before 'A' in compareTo; this puts "#" last.
            return other1 ? 1 : -1;
        }
        int c = w1.compareTo(w2);
        if (c != 0) {
            return c;
        }
        // Null names count as empty, so they come first within a letter.
        String n1 = o1.getFileName() == null ? "" : o1.getFileName();
        String n2 = o2.getFileName() == null ? "" : o2.getFileName();
        return n1.compareToIgnoreCase(n2);
    }
}

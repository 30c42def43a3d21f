/*
 * Maps one print history row to ORMLite, with public fields named after their columns and read
 * accessors for the list.
 */
package com.sydelor.btprint.threer.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One printed file in the history table; the id is the file's path, so printing a file again
 * updates its row.
 */
@DatabaseTable(tableName = "print_history")
public class PrintHistoryEntry {
    /**
     * With id = true, ORMLite uses this column as the key for lookups, updates and deletes.
     */
    @DatabaseField(id = true, columnName = "id")
    public String id;
    @DatabaseField(columnName = "path")
    public String path;
    @DatabaseField(columnName = "fileName")
    public String fileName;
    @DatabaseField(columnName = "fileLength")
    public long fileLength;
    // time of the print, millis
    @DatabaseField(columnName = "createDate")
    public long createDate;
    // 1 pdf, 2 word, 3 excel, 4 picture (DocumentTypeEnum key)
    @DatabaseField(columnName = "fileType")
    public int fileType;
    // "pdf", "word", "excel", "jpg"
    @DatabaseField(columnName = "fileTypeName")
    public String fileTypeName;

    /**
     * ORMLite needs the no-argument constructor to build entries from rows.
     */
    public PrintHistoryEntry() {
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public long getCreateDate() {
        return createDate;
    }
}

/*
 * Holds one file to upload, with its form field name, file name and content type, and opens a
 * FileInputStream on the file when constructed. A null content type keeps the default
 * application/octet-stream.
 */
package com.alnenex.FishGame.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UploadFile {
    private String name;
    private String fileName;
    private String contentType = "application/octet-stream";
    private InputStream stream;
    private byte[] data;
    private File file;

    public UploadFile(String name, File file, String fileName, String contentType) {
        this.name = name;
        this.fileName = fileName;
        this.file = file;
        try {
            // If the file can't be opened, the error is printed and getStream returns null; every
            // getStream call returns this one stream and shares its read position.
            this.stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (contentType != null)
            this.contentType = contentType;
    }
    
    public File getFile() {
        return this.file;
    }
    
    public InputStream getStream() {
        return stream;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

}

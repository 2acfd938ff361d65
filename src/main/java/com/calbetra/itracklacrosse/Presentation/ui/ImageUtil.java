package com.calbetra.itracklacrosse.Presentation.ui;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Team pictures stored as local files.
 */
public class ImageUtil {

    public static void deleteMultiplePicture(List<String> paths) {
        for (String path : paths) {
            deleteSinglePicture(path);
        }
    }

    /**
     * An empty path names no file and deletes nothing.
     */
    public static void deleteSinglePicture(String path) {
        new File(path).delete();
    }

    /**
     * Returns the file's bytes, or null when it cannot be read.
     */
    public static byte[] convertImageToByte(File imgFile) {
        try {
            InputStream in = new FileInputStream(imgFile);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

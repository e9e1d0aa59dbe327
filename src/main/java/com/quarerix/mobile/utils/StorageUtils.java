/*
 * Helpers for image files: taking the last segment of a path, writing a Bitmap into a directory as
 * a JPEG, and building a photo file name from the current time.
 */
package com.quarerix.mobile.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.quarerix.mobile.constant.Constant;

import shouji.gexing.framework.utils.DebugUtils;

public class StorageUtils {

    public static String getFileName(String path) {
        // Returns the text after the last '/', for example "a/b/c.jpg" gives "c.jpg". With no
        // slash, lastIndexOf gives -1, so the whole string comes back.
        return path.substring(path.lastIndexOf("/") + 1);
    }
    
    public static boolean storeInSD(Bitmap bitmap, String path, String fileName) {
        File dirFile = new File(path);
        if(!dirFile.exists()){
          // mkdir creates only the last directory level, so the parent of path must already exist.
          dirFile.mkdir();
        }
        
        File file = new File(dirFile, fileName);
        FileOutputStream fOut = null;
        boolean res = false;
        try {
            file.createNewFile();
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            // res becomes true only when createNewFile, compress at full quality and flush all
            // return without throwing.
            res = true;
        } catch (FileNotFoundException e) {
            DebugUtils.exception(e);
        } catch (IOException e) {
            DebugUtils.exception(e);
        } finally {
            // Closing in finally releases the stream on failure too. A close error is only logged
            // and leaves res unchanged.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    DebugUtils.exception(e);
                }
            }
        }
        return res;
    }
    
    public static String getPhotoFileName() {  
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, followed by date and time to the second in the default
        // time zone, so two calls in the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + Constant.IMAGE_EXTENSION;
    }
}

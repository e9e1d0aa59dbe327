package shouji.gexing.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the app saves files, and writing them.
 */
public class FileUtils {

    /**
     * The root to save under: the external storage when it is mounted and has the room, else the
     * app's own files folder.
     */
    public static String getSavePath(Context context, long needSize) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File root = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(root.getPath());
            if (stat.getAvailableBytes() >= needSize) {
                return root.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /** Writes the bytes to dir/fileName (making the folders) and returns the file, or null. */
    public static File getFile(Context context, byte[] data, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (IOException e) {
            DebugUtils.exception(e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    DebugUtils.exception(e);
                }
            }
        }
        return file;
    }
}

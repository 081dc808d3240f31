package com.hikvision.packagetransform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stand-in for the camera vendor's package-transform SDK (not served here), which repacks camera
 * streams into other containers. The stand-in repacks nothing: a file transform writes the source
 * as it is to the target (through the temporary file), and a real-time transform hands every
 * input to its callback with the target type. Each call returns 0, or -1 on failure.
 */
public final class PackageTransform {

    private static OutputDataCallback sCallback;

    private static int sOutputType;

    private PackageTransform() {
    }

    public static int startTransform(String srcPath, String dstPath, String tmpPath, int srcType, int dstType,
                                     int flags) {
        File tmp = new File(tmpPath);
        File dst = new File(dstPath);
        if (tmp.getParentFile() != null) {
            tmp.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            tmp.delete();
            return -1;
        }
        if (dst.getParentFile() != null) {
            dst.getParentFile().mkdirs();
        }
        dst.delete();
        return tmp.renameTo(dst) ? 0 : -1;
    }

    public static synchronized int startRealTimeTransform(int srcType, int dstType, int flags,
                                                          OutputDataCallback callback) {
        sCallback = callback;
        sOutputType = dstType;
        return 0;
    }

    public static int inputData(byte[] data, int length) {
        OutputDataCallback callback;
        int type;
        synchronized (PackageTransform.class) {
            callback = sCallback;
            type = sOutputType;
        }
        if (callback == null || data == null || length < 0 || length > data.length) {
            return -1;
        }
        callback.onDataCallback(Arrays.copyOf(data, length), type);
        return 0;
    }
}

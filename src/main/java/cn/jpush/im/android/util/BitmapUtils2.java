/*
 * Downsamples image files and stores the result as PNG under the app's files directory.
 * compressBitmapFile reads only the bounds, asks calculateInSampleSize for a factor from a target
 * side in dp scaled by screen density, decodes at that factor and saves through
 * saveBitmapToCacheDir. The static initializer reads the files directory and display metrics from
 * SdkContext.appContext, so that context must be set before this class first loads. Compression is
 * serialized on lock, while the save methods use the class monitor.
 */
package cn.jpush.im.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import cn.jpush.im.android.SdkContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils2 {
    private static final String[] strings;
    /**
     * Captured once when the class loads; calculateInSampleSize reads its density. It is public
     * and not final, so other code may replace it.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Subdirectory and file names are appended to this base path by plain string concatenation,
     * with no separator added.
     */
    private static final String cacheDir;
    /**
     * Keeps the bounds pass, the decode and the save of one compressBitmapFile call from
     * interleaving with another call.
     */
    private static final Object lock;

    static {
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        cacheDir = new StringBuilder().append(SdkContext.appContext.getFilesDir()).append(decode("")).toString();
        displayMetrics = SdkContext.appContext.getApplicationContext().getResources().getDisplayMetrics();
        lock = new Object();
    }

    // XOR-decodes an obfuscated string constant; the first character is always touched.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mod = index % 5;
            int key = mod == 0 ? 63 : mod == 1 ? 117 : mod == 2 ? 125 : mod == 3 ? 123 : 71;
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    // Sample size for a target side length given in dp, rounded to a power of two up to 8, else to a multiple of 8.
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxSide) {
        float density = displayMetrics.density;
        Logger.debug(strings[6], new StringBuilder(strings[3]).append(density).append(strings[5]).append(maxSide).toString());
        // Converts dp to pixels: maxSide 100 at density 2 gives a 200 px side and maxPixels 40000.
        int sideLength = (int) (maxSide * density);
        double side = sideLength;
        int maxPixels = (int) Math.pow(side, 2.0);
        double width = options.outWidth;
        double height = options.outHeight;
        int lowerBound;
        if (maxPixels == -1) {
            lowerBound = 1;
        } else {
            // Smallest factor that brings the pixel count to maxPixels: a 4000x3000 image gives
            // ceil(sqrt(12000000 / 40000)) = ceil(17.32) = 18.
            lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxPixels));
        }

        int upperBound;
        if (sideLength == -1) {
            upperBound = 128;
        } else {
            // Largest factor that keeps both sides at least the target: floor(4000/200) = 20 and
            // floor(3000/200) = 15, so 15.
            upperBound = (int) Math.min(Math.floor(width / side), Math.floor(height / side));
        }

        // The larger upper bound is taken only when it is at least the lower one, e.g. 2000x2000
        // gives 10 and 10. For 4000x3000, 15 < 18, so 18 stays.
        if (upperBound >= lowerBound) {
            if (maxPixels == -1 && sideLength == -1) {
                lowerBound = 1;
            } else if (sideLength != -1) {
                lowerBound = upperBound;
            }
        }

        int sampleSize;
        // Bounds up to 8 round up to a power of two (5 becomes 8, 0 or 1 becomes 1). Larger ones
        // round up to a multiple of 8: 18 gives 8 * (25 / 8) = 24, so 4000x3000 decodes to about
        // 166x125.
        if (lowerBound <= 8) {
            for (sampleSize = 1; sampleSize < lowerBound; sampleSize <<= 1) {
                ;
            }
        } else {
            sampleSize = 8 * ((lowerBound + 7) / 8);
        }

        Logger.debug(strings[6], new StringBuilder(strings[2]).append(options.outWidth).append(strings[4]).append(options.outHeight).toString());
        Logger.debug(strings[6], new StringBuilder(strings[1]).append(sampleSize).toString());
        return sampleSize;
    }

    /**
     * Saves into the subdirectory named by entry 0; saveBitmap uses entry 7.
     */
    private static synchronized String saveBitmapToCacheDir(Bitmap bitmap, String fileName) {
        return saveBitmapToFile(bitmap, strings[0], fileName);
    }

    /**
     * Returns the absolute path, or null when bitmap is null or an IOException occurs. The
     * directory is created if missing, the result of createNewFile is ignored, and
     * FileOutputStream overwrites any existing file. For PNG the quality value 80 has no effect.
     */
    private static synchronized String saveBitmapToFile(Bitmap bitmap, String subDir, String fileName) {
        if (bitmap == null) {
            return null;
        }
        String path = null;
        FileOutputStream stream = null;
        try {
            File dir = new File(cacheDir + "" + subDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The directory's absolute path is joined directly to fileName, so any separator must
            // come from fileName.
            File file = new File(dir.getAbsoluteFile() + "" + fileName);
            file.createNewFile();
            stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
            stream.flush();
            path = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    public static synchronized String saveBitmap(Bitmap bitmap, String fileName) {
        return saveBitmapToFile(bitmap, strings[7], fileName);
    }

    /**
     * The caller's options is changed: inJustDecodeBounds stays true and its out fields hold the
     * source size. A fresh Options object does the real decode. If the file cannot be decoded the
     * result is null. The bitmap is recycled after saving, so only the path is returned.
     */
    public static String compressBitmapFile(String filePath, BitmapFactory.Options options, int maxSide, String fileName) {
        synchronized (lock) {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call fills outWidth and outHeight without
            // allocating pixels, which calculateInSampleSize needs next.
            BitmapFactory.decodeFile(filePath, options);
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = calculateInSampleSize(options, maxSide);
            decodeOptions.outWidth = options.outWidth;
            decodeOptions.outHeight = options.outHeight;
            decodeOptions.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
            String path;
            if (bitmap != null) {
                path = saveBitmapToCacheDir(bitmap, fileName);
                bitmap.recycle();
            } else {
                path = null;
            }
            return path;
        }
    }
}

/*
 * Loads, resizes, rotates, recompresses and masks Android bitmaps, and converts between dp and px.
 * Most decoding methods work in two passes. A bounds-only decode reads the image size, an
 * inSampleSize is derived from it, and a second decode produces the smaller bitmap. The getImage
 * overloads and compressImage(Bitmap) then pass that bitmap to compressImage(Bitmap, int), which
 * lowers JPEG quality until the encoded size fits a KB limit and recycles its input. The class
 * holds no state, and callers use INSTANCE or the static methods.
 */
package com.quanetia.easytimepro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public final class BitmapHelper {
    public static final BitmapHelper INSTANCE = new BitmapHelper();

    private BitmapHelper() {
    }

    /**
     * Shows a fixed photo file from the app's external files directory in imageView, downsampled
     * toward targetWidth. If the file does not exist, the view is left unchanged. targetWidth must
     * be non-zero because it divides the decoded width.
     */
    public final void setImgFromSD(Context context, ImageView imageView, int targetWidth) {
        File file = new File(context.getExternalFilesDir(null) + "/photo_jq.jpg");
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // Integer division of the source width: 4000 / 1000 gives 4, a decode about a quarter
            // as wide. Results of 0 or 1 decode at full size, and the decoder rounds other values
            // down to a power of two.
            options.inSampleSize = options.outWidth / targetWidth;
            options.inJustDecodeBounds = false;
            imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
        }
    }

    /**
     * Decodes a file with a sample size chosen from its byte length, then turns it upright from
     * its EXIF orientation. Returns null for a missing file, or when decoding fails and the null
     * bitmap makes getWidth throw into the catch.
     */
    public final Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inTempStorage = new byte[10485760];
                long length = file.length();
                // the larger the file, the stronger the subsampling
                if (length / 1048576 > 4) {
                    // Integer division means this branch needs at least 5 × 1048576 bytes. A
                    // 3,000,000-byte file gives 2 here and takes the next branch with 8, and a
                    // 300,000-byte file ends with 2.
                    options.inSampleSize = 16;
                } else if (length / 1048576 >= 1) {
                    options.inSampleSize = 8;
                } else if (length / 524288 >= 1) {
                    options.inSampleSize = 4;
                } else if (length / 262144 >= 1) {
                    options.inSampleSize = 2;
                } else {
                    options.inSampleSize = 1;
                }
                bitmap = BitmapFactory.decodeFile(pathString, options);
                int degress = getDegress(pathString);
                if (degress != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degress);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Full-resolution decode with default options and no EXIF rotation; a missing file or any
     * exception yields null with nothing logged.
     */
    public final Bitmap getDiskBitmapNoZip(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Rounds to the nearest whole dp for non-negative input: 301 px at density 2.0 is 150.5, plus
     * 0.5 truncates to 151.
     */
    public final int px2dip(Context context, float pxValue) {
        return (int) ((pxValue / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * An empty array returns null without decoding; byteArray must not be null, since its length
     * is read first.
     */
    public final Bitmap Bytes2Bimap(byte[] byteArray) {
        return byteArray.length != 0 ? BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length) : null;
    }

    public final byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Scales each axis separately, so aspect ratio is not kept: 200×100 zoomed to 100×100 uses
     * factors 0.5 and 1.0.
     */
    public final Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Re-encodes image as JPEG, recycles it, decodes the bytes back with a sample size capping
     * landscape width near 480 or portrait height near 800, then limits the result to 100 KB. The
     * caller must not use image afterwards.
     */
    public static final Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // above 1 MB, recompress at half quality
        if (byteArrayOutputStream.toByteArray().length / 1024 > 1024) {
            byteArrayOutputStream.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
        }
        image.recycle();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        // Landscape 1920×1080 gives 1920 / 480 = 4, and portrait 1080×2400 gives 2400 / 800 = 3. A
        // square image matches neither branch and keeps 1.
        int sampleSize = (width > height && width > 480.0f) ? (int) (width / 480.0f)
                : (width < height && height > 800.0f) ? (int) (height / 800.0f) : 1;
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        return compressImage(BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, options), 100);
    }

    /**
     * Encodes bitmap as JPEG, stepping quality down by 10 from 100 until the size in whole KB is
     * at most maxSize, then decodes those bytes into the returned bitmap. Null in gives null out;
     * otherwise bitmap is recycled and must not be reused.
     */
    public static final Bitmap compressImage(Bitmap bitmap, int maxSize) {
        if (null == bitmap) {
            return null;
        }
        int quality = 100;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // lower the JPEG quality until the result fits into maxSize KB
        while (byteArrayOutputStream.toByteArray().length / 1024 > maxSize) {
            // With maxSize 100, a 250 KB encoding is retried at 90, 80 and so on. Because KB are
            // counted by integer division, 100.9 KB already passes.
            byteArrayOutputStream.reset();
            quality -= 10;
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bitmap.recycle();
        return BitmapFactory.decodeStream(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), null, null);
    }

    /**
     * Rounds to the nearest pixel for non-negative input: 10 dp at density 2.75 is 27.5, plus 0.5
     * truncates to 28.
     */
    public final int dip2px(Context context, double dpValue) {
        double d = context.getResources().getDisplayMetrics().density;
        d *= dpValue;
        return (int) (d + 0.5f);
    }

    /**
     * Rotates the whole bitmap by degress with filtering; null in gives null out.
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, int degress) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degress);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tag to the rotation that shows the image upright: 3 gives 180, 6
     * gives 90, 8 gives 270. Any other value, a missing tag (read as 1) or an IOException gives 0.
     */
    public final int getDegress(String filepath) {
        try {
            int attributeInt = new ExifInterface(filepath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            if (attributeInt == 3) {
                return 180;
            }
            if (attributeInt == 6) {
                return 90;
            }
            if (attributeInt == 8) {
                return 270;
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Masks bitmap to the ellipse inscribed in its bounds. The oval is painted first as the
     * destination, then SRC_IN draws the source only where that oval is opaque. This leaves the
     * corners transparent in the ARGB_8888 result.
     */
    public final Bitmap getOvalBitmap(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }

    /**
     * Same masking as getOvalBitmap with a rounded rectangle. cornerDips is passed unchanged as
     * both corner radii, in the bitmap's pixel units, with no dp conversion applied here.
     */
    public final Bitmap getRoundedCornerBitmap(Bitmap bitmap, float cornerDips) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, cornerDips, cornerDips, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return createBitmap;
    }

    /**
     * Decodes srcPath subsampled toward 480 wide (landscape) or 800 tall (portrait), then passes
     * quality to compressImage as its KB size limit, not as a JPEG quality.
     */
    public final Bitmap getImage(String srcPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = (width > height && width > 480.0f) ? (int) (width / 480.0f)
                : (width < height && height > 800.0f) ? (int) (height / 800.0f) : 1;
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        return compressImage(BitmapFactory.decodeFile(srcPath, options), quality);
    }

    /**
     * Same steps with caller-chosen bounds: 3000×2000 with pixelW 1280 gives (int) 2.34 = 2.
     */
    public final Bitmap getImage(String srcPath, float pixelW, float pixelH, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = (width > height && width > pixelW) ? (int) (width / pixelW)
                : (width < height && height > pixelH) ? (int) (height / pixelH) : 1;
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        return compressImage(BitmapFactory.decodeFile(srcPath, options), quality);
    }

    /**
     * Static form with the 480/800 bounds and a fixed 100 KB limit. A file that cannot be decoded
     * reaches compressImage as null and yields null.
     */
    public static final Bitmap getImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        options.inJustDecodeBounds = false;
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = (width > height && width > 480.0f) ? (int) (width / 480.0f)
                : (width < height && height > 800.0f) ? (int) (height / 800.0f) : 1;
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        return compressImage(BitmapFactory.decodeFile(srcPath, options), 100);
    }
}

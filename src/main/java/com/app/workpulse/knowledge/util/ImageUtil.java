/*
 * Turns image files, mostly camera photos given by URIs whose path is a file path, into
 * downscaled, upright bitmaps, JPEG bytes or Base64 text, and also holds a few hex, naming and
 * file-deletion helpers. The URI-based methods share one pipeline: decodeFile reads the bounds and
 * then decodes with a sample size from calculateInSampleSize, getCameraPhotoOrientation reads the
 * EXIF rotation, rotateOrientation turns the bitmap upright, and createScaledBitmap caps one side
 * at the given limit before JPEG compression at quality 100. All methods are static and share no
 * state beyond the log tag and the hex digit table. Most methods catch failures, log them and
 * return null, an empty array or the unchanged input.
 */
package com.app.workpulse.knowledge.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtil {

    private static String TAG = "ImageUtil";

    //checks whether the image captured from camera is rotated
    public static int getCameraPhotoOrientation(Context context,
                                                Uri imageUri, String imagePath) {
        // Stays 0 when the EXIF tag is missing, when it holds a mirrored or transposed
        // orientation, or when the file can't be read, because the catch below swallows every
        // exception.
        int rotate = 0;
        try {
            // Notifies observers of imageUri before the EXIF read; the rotation itself comes from
            // imagePath, not from the URI.
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            // ExifInterface parses the tag block of the file on disk; BitmapFactory ignores this
            // tag when decoding, which is why callers rotate the decoded bitmap themselves.
            ExifInterface exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Maps only the three pure-rotation EXIF codes to degrees for Matrix.postRotate; for
            // example ORIENTATION_ROTATE_90 yields 90, which rotateOrientation then applies.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            Log.d(TAG, "Exit orientation: " + orientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }
    // calculate proper sampleSize
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Stays 1, meaning full size, when the image already fits within both limits.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Example: a 4000x3000 image with limits 1000x1000 gives widthRatio round(4.0)=4 and
        // heightRatio round(3.0)=3, and the smaller value, 3, is chosen so that the tighter side
        // stays near its limit; the decoder rounds a non-power-of-two sample down, so 3 decodes as
        // 2, giving 2000x1500.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap decodeFile(File file, int reqSize) {
        try {

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // returns no pixels, so this first pass is cheap; the stream is reopened for the
            // second pass because this one has been consumed.
            o.inJustDecodeBounds = true;
            try (FileInputStream stream = new FileInputStream(file)) {
                BitmapFactory.decodeStream(stream, null, o);
            }

            int IMAGE_MAX_SIZE = reqSize;
            // The same limit is used for both sides, so the sample size follows the side whose
            // ratio is smaller; the decoded result can still exceed reqSize, which is why callers
            // scale it again afterwards.
            int scale = calculateInSampleSize(o, IMAGE_MAX_SIZE,
                    IMAGE_MAX_SIZE);
            Log.d(TAG, "scale value" + scale);
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // This is the full decode with the chosen subsampling; decodeStream returns null
            // rather than throwing when the file is not a decodable image.
            try (FileInputStream stream = new FileInputStream(file)) {
                return BitmapFactory.decodeStream(stream, null, o2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Reached after an I/O error or when the decode runs out of memory; callers treat null as
        // failure.
        return null;

    }

    // rotate the picture
    public static Bitmap rotateOrientation(Bitmap Orientedbitmap, float rotate) {
        // Falls back to the unrotated input if the rotated copy cannot be allocated, so on low
        // memory the caller gets the bitmap back sideways.
        Bitmap bitmap = Orientedbitmap;
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // filter=true smooths the resampling; for 90 or 270 degrees the result has the width
            // and height of the input swapped.
            bitmap = Bitmap.createBitmap(Orientedbitmap, 0, 0,
                    Orientedbitmap.getWidth(), Orientedbitmap.getHeight(),
                    matrix, true);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    public static byte[] decodeImageToByte(Context context, Uri
            imageUrl, int MAX_SIZE) {
        // Starts as an empty array rather than null, so every failure path (null URI, missing
        // file, undecodable image, caught exception) returns zero bytes; decodeImageToBase64 and
        // resizeImageToByte return null instead.
        byte[] BitmapAsEncodedString = new byte[0];
        Log.i(TAG, "Image url " + imageUrl);
        if (imageUrl != null) {
            // The URI's path is read as a filesystem path, so only a URI whose path names an
            // existing file gets past the exists check.
            File imageFileAfterTakingPicture = new File(imageUrl.getPath());
            if (imageFileAfterTakingPicture.exists()) {
                try {
                    Log.i(TAG, "File path   " + imageFileAfterTakingPicture.getPath());
                    Bitmap imageBitmap = null;
                    // MAX_SIZE serves both as the sampling target here and as the final cap on the
                    // longer side below.
                    imageBitmap = decodeFile(imageFileAfterTakingPicture, MAX_SIZE);

                    if (imageBitmap != null) {
                        // The rotation is read from the file after decoding; a result of 0 skips
                        // the extra bitmap copy.
                        int rotation = getCameraPhotoOrientation(context,
                                imageUrl, imageUrl.getPath());
                        Bitmap bitmap;
                        if (rotation != 0) {
                            bitmap = rotateOrientation(imageBitmap, rotation);
                        } else {
                            bitmap = imageBitmap;
                        }

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        Bitmap correctedBitmap = null;
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        Log.i(TAG, "bitmap width " + bitmapWidth);
                        Log.i(TAG, "bitmap Height " + bitmap.getHeight());
                        // Only the longer side is capped, keeping the aspect ratio, and a square
                        // image takes the else branch. Example with MAX_SIZE 1000: a 3000x2000
                        // photo gets ratios 3 and 2, samples by 2 to 1500x1000, is wide and over
                        // the cap, and so becomes 1000 x (int)(1000*1000/1500) = 1000x666.
                        if (bitmapWidth > bitmapHeight) { // if image is wide
                            if (bitmap.getWidth() > MAX_SIZE) {
                                correctedBitmap = Bitmap.createScaledBitmap(bitmap, MAX_SIZE,
                                        (int) (MAX_SIZE * ((double) bitmap.getHeight() / (double) bitmap.getWidth())), false);
                            } else
                                correctedBitmap = bitmap;

                        } else { // if image is long
                            if (bitmapHeight > MAX_SIZE) {
                                correctedBitmap = Bitmap.createScaledBitmap(bitmap,
                                        (int) (MAX_SIZE * ((double) bitmap.getWidth() / (double) bitmap.getHeight())), MAX_SIZE, false);
                            } else
                                correctedBitmap = bitmap;
                        }

                        Log.i(TAG, "Resulted Bitmap Width " + correctedBitmap.getWidth());
                        Log.i(TAG, "Resulted Bitmap Height " + correctedBitmap.getHeight());

                        // Quality 100 is the highest JPEG setting; the byte array holds the whole
                        // encoded file.
                        correctedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                byteArrayOutputStream);

                        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();

                        BitmapAsEncodedString = byteArrayImage;

                    } else
                        Log.e("", "Some error occurred, please try again");
                } catch (Exception e) {
                    Log.e(TAG, "Exception while decoding  " + e.getMessage());
                }
            }

        }

        return BitmapAsEncodedString;
    }


    /**
     * Same pipeline as decodeImageToByte: MAX_WIDTH caps the longer side, not only the width, and
     * the JPEG bytes are returned as Base64 text.
     */
    public static String decodeImageToBase64(Uri imageUrl, Context context, int MAX_WIDTH) {

        // Null, not an empty string, on every failure path.
        String BitmapAsEncodedString = null;
        Log.i(TAG, "Image url " + imageUrl);
        if (imageUrl != null) {
            File imageFileAfterTakingPicture = new File(imageUrl.getPath());
            if (imageFileAfterTakingPicture.exists()) {
                try {
                    Log.i(TAG, "File path   " + imageFileAfterTakingPicture.getPath());
                    Bitmap imageBitmap = null;
                    imageBitmap = decodeFile(imageFileAfterTakingPicture, MAX_WIDTH);

                    if (imageBitmap != null) {
                        int rotation = getCameraPhotoOrientation(context,
                                imageUrl, imageUrl.getPath());
                        Bitmap bitmap;
                        if (rotation != 0) {
                            bitmap = rotateOrientation(imageBitmap, rotation);
                        } else {
                            bitmap = imageBitmap;
                        }

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        Bitmap correctedBitmap = null;
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        Log.i(TAG, "bitmap width " + bitmapWidth);
                        Log.i(TAG, "bitmap Height " + bitmap.getHeight());
                        if (bitmapWidth > bitmapHeight) { // if image is wide
                            if (bitmap.getWidth() > MAX_WIDTH) {
                                correctedBitmap = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH,
                                        (int) (MAX_WIDTH * ((double) bitmap.getHeight() / (double) bitmap.getWidth())), false);
                            } else
                                correctedBitmap = bitmap;

                        } else { // if image is long
                            if (bitmapHeight > MAX_WIDTH) {
                                correctedBitmap = Bitmap.createScaledBitmap(bitmap,
                                        (int) (MAX_WIDTH * ((double) bitmap.getWidth() / (double) bitmap.getHeight())), MAX_WIDTH, false);
                            } else
                                correctedBitmap = bitmap;
                        }

                        Log.i(TAG, "Resulted Bitmap Width " + correctedBitmap.getWidth());
                        Log.i(TAG, "Resulted Bitmap Height " + correctedBitmap.getHeight());

                        correctedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                byteArrayOutputStream);

                        byte[] byteArrayImage = byteArrayOutputStream.toByteArray();

                        // Base64.DEFAULT wraps long output with line breaks, so the returned
                        // string contains newlines.
                        BitmapAsEncodedString = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

                    } else
                        Log.e("", "Some error occurred, please try again");
                } catch (Exception e) {
                    Log.e(TAG, "Exception while decoding  " + e.getMessage());
                }
            }

        }

        return BitmapAsEncodedString;
    }
    /**
     * Returns the DATA column of the first row the content resolver gives for contentUri, or null
     * when it gives no row.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndex gives -1 when the row has no DATA column.
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        } finally {
            // Runs on both early returns and on any exception from the cursor calls, so the cursor
            // is closed on every path past the null check.
            cursor.close();
        }
    }

    public static Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Inserts the bitmap into the MediaStore images collection under the title "Title" and
        // parses the returned string as a Uri; a failed insert gives null.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    /**
     * Same decode, rotate and longest-side cap as decodeImageToByte, but returns the bitmap
     * itself; null when the URI is null, the file is missing, decoding fails or an exception is
     * caught.
     */
    public static Bitmap decodeImageToBitmap(Uri imageUrl, Context context, int MAX_WIDTH) {

        Bitmap bitmap = null;
        Log.i(TAG, "Image url " + imageUrl);
        if (imageUrl != null) {
            File imageFileAfterTakingPicture = new File(imageUrl.getPath());
            if (imageFileAfterTakingPicture.exists()) {
                try {
                    Log.i(TAG, "File path   " + imageFileAfterTakingPicture.getPath());
                    Bitmap imageBitmap = decodeFile(imageFileAfterTakingPicture, MAX_WIDTH);

                    if (imageBitmap != null) {
                        int rotation = getCameraPhotoOrientation(context,
                                imageUrl, imageUrl.getPath());
                        if (rotation != 0) {
                            imageBitmap = rotateOrientation(imageBitmap, rotation);
                        }

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        int bitmapWidth = imageBitmap.getWidth();
                        int bitmapHeight = imageBitmap.getHeight();
                        Log.i(TAG, "bitmap width " + bitmapWidth);
                        Log.i(TAG, "bitmap Height " + imageBitmap.getHeight());
                        // The dimensions are read after rotation, so a 4000x3000 file tagged
                        // ROTATE_90 is treated as tall and capped on its height.
                        if (bitmapWidth > bitmapHeight) { // if image is wide
                            if (imageBitmap.getWidth() > MAX_WIDTH) {
                                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, MAX_WIDTH,
                                        (int) (MAX_WIDTH * ((double) imageBitmap.getHeight() / (double) imageBitmap.getWidth())), false);
                            }

                        } else { // if image is long
                            if (bitmapHeight > MAX_WIDTH) {
                                imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
                                        (int) (MAX_WIDTH * ((double) imageBitmap.getWidth() / (double) imageBitmap.getHeight())), MAX_WIDTH, false);
                            }
                        }

                        bitmap = imageBitmap;
                        Log.i(TAG, "Resulted Bitmap Width " + bitmap.getWidth());
                        Log.i(TAG, "Resulted Bitmap Height " + bitmap.getHeight());

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                byteArrayOutputStream);


                    } else
                        Log.e("", "Some error occurred, please try again");
                } catch (Exception e) {
                    Log.e(TAG, "Exception while decoding  " + e.getMessage());
                }
            }

        }

        return bitmap;
    }
    /**
     * Gives the same bytes as decodeImageToByte, except that failures return null rather than an
     * empty array.
     */
    public static byte[] resizeImageToByte(Uri imageUrl, Context context, int MAX_WIDTH) {

        byte[] byteArrayImage = null;
        Log.i(TAG, "Image url " + imageUrl);
        if (imageUrl != null) {
            File imageFileAfterTakingPicture = new File(imageUrl.getPath());
            if (imageFileAfterTakingPicture.exists()) {
                try {
                    Bitmap imageBitmap = decodeFile(imageFileAfterTakingPicture, MAX_WIDTH);

                    if (imageBitmap != null) {
                        int rotation = getCameraPhotoOrientation(context,
                                imageUrl, imageUrl.getPath());
                        Bitmap bitmap;
                        if (rotation != 0) {
                            bitmap = rotateOrientation(imageBitmap, rotation);
                        } else {
                            bitmap = imageBitmap;
                        }

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                        Bitmap correctedBitmap = null;
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        Log.i(TAG, "bitmap width " + bitmapWidth);
                        Log.i(TAG, "bitmap Height " + bitmap.getHeight());
                        if (bitmapWidth > bitmapHeight) { // if image is wide
                            if (bitmap.getWidth() > MAX_WIDTH) {
                                correctedBitmap = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH,
                                        (int) (MAX_WIDTH * ((double) bitmap.getHeight() / (double) bitmap.getWidth())), false);
                            } else
                                correctedBitmap = bitmap;

                        } else { // if image is long
                            if (bitmapHeight > MAX_WIDTH) {
                                correctedBitmap = Bitmap.createScaledBitmap(bitmap,
                                        (int) (MAX_WIDTH * ((double) bitmap.getWidth() / (double) bitmap.getHeight())), MAX_WIDTH, false);
                            } else
                                correctedBitmap = bitmap;
                        }

                        Log.i(TAG, "Resulted Bitmap Width " + correctedBitmap.getWidth());
                        Log.i(TAG, "Resulted Bitmap Height " + correctedBitmap.getHeight());

                        correctedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                byteArrayOutputStream);

                        byteArrayImage = byteArrayOutputStream.toByteArray();
                    } else
                        Log.e("", "Some error occurred, please try again");
                } catch (Exception e) {
                    Log.e(TAG, "Exception while decoding  " + e.getMessage());
                }
            }

        }

        return byteArrayImage;
    }

    /**
     * Decodes the whole file at full resolution with no sampling, EXIF rotation or resizing, then
     * re-encodes it as quality-100 JPEG in Base64; returns null for a null path, an undecodable
     * file or a caught exception.
     */
    public static String convertImageToBase64(String imagePath) {

        String BitmapAsEncodedString = null;
        if (imagePath != null) {
            try {
                Bitmap imageBitmap = BitmapFactory.decodeFile(imagePath);
                if (imageBitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            byteArrayOutputStream);
                    byte[] byteArrayImage = byteArrayOutputStream.toByteArray();
                    BitmapAsEncodedString = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);
                } else
                    Log.e("", "Some error occurred, please try again");
            } catch (Exception e) {
                Log.e(TAG, "Exception while decoding  " + e.getMessage());
            }
        }

        return BitmapAsEncodedString;
    }

    /**
     * Caps only the width, keeping the aspect ratio, so a tall image narrower than the cap is
     * returned as is whatever its height; null when the input is null or scaling throws.
     */
    public static Bitmap resizeImage(Bitmap imageBitmap, Context context) {
        Bitmap bitmap = null;
        try {
            if (imageBitmap != null) {

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int bitmapWidth = imageBitmap.getWidth();
                Log.i(TAG, "bitmap width " + bitmapWidth);
                Log.i(TAG, "bitmap Height " + imageBitmap.getHeight());
                DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
                // Example: on a screen 1080 pixels wide the cap is 1050, so a 2100x1400 bitmap
                // becomes 1050 x (int)(1050*1400/2100) = 1050x700.
                int MAX_WIDTH = outMetrics.widthPixels - 30;
                Bitmap resizedBitmap;
                if (imageBitmap.getWidth() > MAX_WIDTH) {
                    resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, MAX_WIDTH,
                            (int) (MAX_WIDTH * ((double) imageBitmap.getHeight() / (double) imageBitmap.getWidth())), false);
                } else {
                    resizedBitmap = imageBitmap;
                }

                Log.i(TAG, "Resulted Bitmap Width " + resizedBitmap.getWidth());
                Log.i(TAG, "Resulted Bitmap Height " + resizedBitmap.getHeight());

                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        byteArrayOutputStream);
                bitmap = resizedBitmap;

            } else
                Log.e("", "Some error occurred, please try again");
        } catch (Exception e) {
            Log.e(TAG, "Exception while decoding  " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Same pipeline and result as decodeImageToBitmap: the rotated bitmap with its longer side
     * capped at MAX_WIDTH, or null on any failure.
     */
    public static Bitmap resizeImageToBitmap(Uri imageUrl, Context context, int MAX_WIDTH) {

        Bitmap bitmap = null;
        Log.i(TAG, "Image url " + imageUrl);
        if (imageUrl != null) {
            File imageFileAfterTakingPicture = new File(imageUrl.getPath());
            if (imageFileAfterTakingPicture.exists()) {
                try {
                    Log.i(TAG, "File path   " + imageFileAfterTakingPicture.getPath());
                    Bitmap imageBitmap = decodeFile(imageFileAfterTakingPicture, MAX_WIDTH);

                    if (imageBitmap != null) {
                        int rotation = getCameraPhotoOrientation(context,
                                imageUrl, imageUrl.getPath());
                        if (rotation != 0) {
                            imageBitmap = rotateOrientation(imageBitmap, rotation);
                        }

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        int bitmapWidth = imageBitmap.getWidth();
                        int bitmapHeight = imageBitmap.getHeight();
                        Log.i(TAG, "bitmap width " + bitmapWidth);
                        Log.i(TAG, "bitmap Height " + imageBitmap.getHeight());
                        if (bitmapWidth > bitmapHeight) { // if image is wide
                            if (imageBitmap.getWidth() > MAX_WIDTH) {
                                imageBitmap = Bitmap.createScaledBitmap(imageBitmap, MAX_WIDTH,
                                        (int) (MAX_WIDTH * ((double) imageBitmap.getHeight() / (double) imageBitmap.getWidth())), false);
                            }

                        } else { // if image is long
                            if (bitmapHeight > MAX_WIDTH) {
                                imageBitmap = Bitmap.createScaledBitmap(imageBitmap,
                                        (int) (MAX_WIDTH * ((double) imageBitmap.getWidth() / (double) imageBitmap.getHeight())), MAX_WIDTH, false);
                            }
                        }

                        bitmap = imageBitmap;
                        Log.i(TAG, "Resulted Bitmap Width " + bitmap.getWidth());
                        Log.i(TAG, "Resulted Bitmap Height " + bitmap.getHeight());

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                byteArrayOutputStream);


                    } else
                        Log.e("", "Some error occurred, please try again");
                } catch (Exception e) {
                    Log.e(TAG, "Exception while decoding  " + e.getMessage());
                }
            }

        }

        return bitmap;
    }

    /**
     * Icon variant with a fixed limit of 400: sampling targets 400 on both sides, but the final
     * scale caps only the width, so a 300x900 portrait gets ratios 1 and 2, samples by 1 and stays
     * 300x900.
     */
    public static Bitmap resizeImageIcon(Uri imageUrl, Context context) {

        Bitmap bitmap = null;
        Log.i(TAG, "Image url " + imageUrl);
        if (imageUrl != null) {
            File imageFileAfterTakingPicture = new File(imageUrl.getPath());
            if (imageFileAfterTakingPicture.exists()) {
                try {
                    Log.i(TAG, "File path imageFileAfterTakingPicture  " + imageFileAfterTakingPicture.getPath());
                    Bitmap imageBitmap = decodeFile(imageFileAfterTakingPicture, 400);

                    if (imageBitmap != null) {
                        int rotation = getCameraPhotoOrientation(context,
                                imageUrl, imageUrl.getPath());
                        if (rotation != 0) {
                            imageBitmap = rotateOrientation(imageBitmap, rotation);
                        }

                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        int bitmapWidth = imageBitmap.getWidth();
                        Log.i(TAG, "bitmap width " + bitmapWidth);
                        Log.i(TAG, "bitmap Height " + imageBitmap.getHeight());

                        // Example: an 800x600 decode becomes 400 x (int)(400*600/800) = 400x300.
                        if (imageBitmap.getWidth() > 400) {
                            imageBitmap = Bitmap.createScaledBitmap(imageBitmap, 400,
                                    (int) (400 * ((double) imageBitmap.getHeight() / (double) imageBitmap.getWidth())), false);
                        }

                        bitmap = imageBitmap;
                        Log.i(TAG, "Resulted Bitmap Width " + bitmap.getWidth());
                        Log.i(TAG, "Resulted Bitmap Height " + bitmap.getHeight());

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                byteArrayOutputStream);


                    } else
                        Log.e("", "Some error occurred, please try again");
                } catch (Exception e) {
                    Log.e(TAG, "Exception while decoding  " + e.getMessage());
                }
            }

        }

        return bitmap;
    }
    /**
     * Indexed by a 4-bit value from 0 to 15 to give its uppercase hex digit.
     */
    final static String HEXES = "0123456789ABCDEF";

    /**
     * Produces uppercase hex, two digits per byte with the high nibble first; a null input gives
     * null and an empty array gives an empty string.
     */
    public static String byteArrayToHexString1(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            // Masking before shifting clears the sign bits that byte-to-int promotion adds, so
            // byte -1 (0xFF) yields index 15 twice and appends "FF".
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }

    public static byte[] convertBitmapToByte(Bitmap bmp) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and the bytes keep the full
        // bitmap.
        bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    /**
     * Produces lowercase hex with two digits per byte, unlike the uppercase output of
     * byteArrayToHexString1.
     */
    public static String byteArrayToHexString(byte[] b) throws Exception {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces a three-digit result whose first digit is then dropped, which
            // keeps the leading zero: byte 0x0A gives 266, then "10a", then "0a".
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    /**
     * Reverses both hex encoders, accepting either case because Character.digit parses both; the
     * length must be even, since each step also reads the character at i+1.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Example: "3f" gives (3 << 4) + 15 = 63, stored as byte 0x3F.
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String getImageName(double parcelableLat, double parcelableLon, double ManualId) {
        // Joins the three rounded values with no separator; for example 12.6, 77.4 and 5.0 give
        // "13" + "77" + "5" = "13775", and a negative latitude keeps its minus sign.
        String timeStamp = Math.round((parcelableLat)) + "" + Math.round((parcelableLon)) + "" + Math.round((ManualId));
        return timeStamp;
    }


    public static void deleteFiles(String path) {
        File file = new File(path);
        // Deletes only the direct children of a directory, not the directory itself; File.delete
        // fails on a non-empty subdirectory, so nested content is left in place, and a path that
        // is not a directory is left untouched.
        if (file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                new File(file, children[i]).delete();
                Log.e("", "======Delete" + path.toString());
            }
        }
    }

    /**
     * Deletes a single file, or an empty directory, when something exists at the path.
     */
    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            Log.e("", "======Delete" + path);
            file.delete();

        }

    }

}

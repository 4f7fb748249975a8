/*
 * Lets an activity get a photo from the camera or the gallery and load images at reduced size.
 * takeOrChoosePhoto starts a chooser, the caller passes the returned Intent to getPhotoFromResult,
 * which writes the image to one fixed file in the cache directory, and decodeSampledBitmapFromFile
 * can then load that file scaled down by a power of two. Each new photo overwrites the file from
 * the previous one.
 */
package com.torleren.gomecard.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.torleren.gomecard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Same path on every call, so callers holding the previous File see it replaced.
     */
    private static File getPhotoFile(Activity activity) {
        return new File(activity.getCacheDir(), "photo.jpg");
    }

    /**
     * Lets the user take a photo or choose one from the gallery.
     */
    public static void takeOrChoosePhoto(Activity activity, int requestCode) {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        // The chooser wraps the gallery intent; EXTRA_INITIAL_INTENTS adds the camera as an extra
        // entry in the same list.
        Intent chooser = Intent.createChooser(gallery, activity.getString(R.string.choose_photo));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        // The result returns to the activity's onActivityResult with this requestCode; its data
        // Intent is what getPhotoFromResult expects.
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * The chosen photo, or the one the camera took, copied to a file.
     */
    public static File getPhotoFromResult(Activity activity, Intent data) throws IOException {
        File file = getPhotoFile(activity);
        // A camera capture started without an output URI returns a small bitmap under the "data"
        // extra and no data URI, while the gallery returns a content URI.
        if (data.getData() == null) {
            OutputStream out = new FileOutputStream(file);
            ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } else {
            // Gallery case: the chosen content is copied byte for byte, not re-encoded.
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * Finds the largest power-of-two sample size that still leaves at least one side at or above
     * the request: 4000x3000 with 1000x1000 gives 2000 and 1000 still large enough, then 500 and
     * 375 both too small, so 4 and a 1000x750 bitmap.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth || options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // Must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}

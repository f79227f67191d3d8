/*
 * Loads, rotates and saves bitmaps. decodeSampledBitmap first reads only the image bounds, and
 * picks inSampleSize through calculateInSampleSize and computeSampleSize when the image reaches
 * the screen size. It then decodes as RGB_565 and turns the result upright using getExifRotation
 * and rotateBitmap, which recycles the source bitmap.
 */
package com.quadano.rotor.jingjing.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int targetSize, int maxPixels){
		// Round up to a power of 2, or to a multiple of 8 above 8.
		int initialSize = computeSampleSize(options, targetSize, maxPixels);  
		int roundedSize;    
		// For example, an initial size of 6 doubles 1, 2, 4, 8 and gives 8; 10 gives (10 + 7) / 8
		// * 8 = 16; 0 or 1 gives 1.
		if (initialSize <= 8) {
			roundedSize = 1;    
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}    
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;    
		}
		return roundedSize;
	}
	
	public static int getExifRotation(String imageUrl) {
        try {
            // A missing tag reads as normal and an IOException is logged; both give 0.
            ExifInterface exif = new ExifInterface(imageUrl);
            // We only recognize a subset of orientation tag values.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                	return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
		return 0;
	}
	
	public static Bitmap rotateBitmap(int rotation, Bitmap bitmap) {
		if (bitmap==null) {
			return null;
		}
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (result != bitmap) {
        	bitmap.recycle();
        }
        return result;
	}
	
	public static Bitmap decodeSampledBitmap(Context context, String imageUrl, int targetSize) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int dw = metrics.widthPixels;
		int dh = metrics.heightPixels;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageUrl, options);
		// A targetSize of 0 also skips sampling, so computeSampleSize never divides by it.
		if (targetSize==0 || (options.outWidth<dw&&options.outHeight<dh)) {
			//如果图片宽度高度都小于屏幕，则不做压缩
		}else{
			// For example, a 4000x3000 image with targetSize 500 gives lowerBound
			// ceil(sqrt(12,000,000 / 921,600)) = 4 and upperBound min(8, 6) = 6. That returns 6,
			// which rounds to 8, so the image decodes at about 500x375.
			options.inSampleSize = calculateInSampleSize(options, targetSize, 921600);
		}
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// Null when the file cannot be decoded; rotateBitmap then returns null as well.
		Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, options);
		int rotation = getExifRotation(imageUrl);
		if (rotation>=0) {
			bitmap = rotateBitmap(rotation, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Always writes PNG whatever the file name, so quality has no effect; the stream is closed in
	 * finally whether compress succeeds or throws.
	 */
	public static boolean saveBitmap(Bitmap bitmap, int quality, String imageUrl) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		File file = new File(imageUrl);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		try {
			return bitmap.compress(format, quality, fos);
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static int computeSampleSize(BitmapFactory.Options options, int targetSize, int maxPixels) { 
		double w = options.outWidth;    
		double h = options.outHeight;
		// -1 turns off either bound: no maxPixels makes lowerBound 1, and no targetSize makes
		// upperBound 128.
		int lowerBound = (maxPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxPixels));    
		int upperBound = (targetSize == -1) ? 128 : (int) Math.min(Math.floor(w / targetSize), Math.floor(h / targetSize));    
		if (upperBound < lowerBound) {
			//return the larger one when there is no overlapping zone.
			return lowerBound;
		}
		if ((maxPixels == -1) && (targetSize == -1)) {
			return 1;    
		} else if (targetSize == -1) {
			return lowerBound;    
		} else {
			return upperBound;    
		}
	}
	
}

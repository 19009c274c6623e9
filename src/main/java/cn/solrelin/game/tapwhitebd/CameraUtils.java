/*
 * Captures a View's drawing cache as a bitmap and can pass it through a CreateMethod transform. It
 * then writes the result as a PNG into a temp directory on a background SaveThread, and
 * loadPicture reads it back later. initSdCardTmp sets the directory; until it runs, the default
 * path is used. Every share type maps to the same file name, so each snapshot overwrites the last.
 * Because the write is asynchronous, a load made right after a snapshot may find the older file or
 * none at all.
 */
package cn.solrelin.game.tapwhitebd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class CameraUtils {
	private final static int QUALITY_MIDDLE = 80;

	private final static String SHARE_FILE_NAME = "share.png";
	public final static int JUNK_CLEAN_SHARE_TYPE = 1001;
	private final static String JUNK_SHARE_FILE_NAME = "share.png";
	public final static int GIFTBOX_LOTTERY_SHARE_TYPE = 1002;
	private final static String LOTTERY_SHARE_FILE_NAME = "lotteryshare.png";

	/**
	 * File paths are formed by appending a name directly to this string, with no separator added.
	 */
	private static String sdcardTmpDir = "/sdcard/tmp";

	public static void initSdCardTmp(Context context) {
		sdcardTmpDir = Commons.getSdcardTmpDir(context);
	}

	/**
	 * Returns true as soon as the thread starts, so the result says nothing about whether the file
	 * was actually written.
	 */
	private static boolean onlySavePicture(Bitmap bitmap, String name) {		
		SaveThread saveThread=new SaveThread(bitmap,name);
		saveThread.start();

		return true;
	}

	public static boolean savePicture(Bitmap bitmap, String name) {
		boolean bRet = false;
		Log.i("info", "savePictureB--1");
		if (name != null) {
			Log.i("info", "savePictureB--2");
			long time1 = System.currentTimeMillis();
			// The bitmap created here is what the SaveThread writes and then recycles.
			Bitmap bg = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), null, true);
			Log.i("info", "savePictureB--3");
			if (bg != null) {
				Log.i("info", "savePictureB--4");
				bRet = onlySavePicture(bg, name);
			}
			Log.i("info", "savePictureB--5");
			long time2 = System.currentTimeMillis();
			Log.e("bbc", "system " + (time2 - time1));
		}
		return bRet;
	}

	/**
	 * Returns null when name is null, when either Commons check yields null, or when decoding
	 * fails.
	 */
	public static Bitmap loadPicture(String name) {
		Bitmap bmp = null;
		if (name != null) {
			File dir = Commons.checkDir(sdcardTmpDir);
			if (dir != null) {
				File file = Commons.checkFile(sdcardTmpDir + name);
				if (file != null) {
					bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
				}
			}
		}
		return bmp;
	}
	
	/**
	 * Turns on the drawing cache so that getDrawingCache can produce a bitmap, hands that bitmap
	 * to the optional transform, and saves the result under the given name. It then disables and
	 * destroys the cache.
	 */
	private static void createSnapShot(final View view, String name,
			final CreateMethod method) {
		if (view == null) {
			Log.i("info", "createSnapShot(View==null");
			return;
		} else {
			Log.i("info", "createSnapShot(View==!!!null");
		}

		view.setDrawingCacheEnabled(true);
		Bitmap temp = view.getDrawingCache();
		Log.i("info", "createSnapShot(View==!!!null-----1");
		if (temp != null) {
			Log.i("info", "createSnapShot(View==!!!null-----2");
			if (method != null) {
				Log.i("info", "createSnapShot(View==!!!null-----3");
				Bitmap bTmp = method.convertBitmap(temp);
				// The cache bitmap is destroyed at the end of this method, so the transform must
				// return a new bitmap; returning its input is rejected here.
				if (bTmp == temp) {
					Log.i("info", "createSnapShot(View==!!!null-----4");
					throw new IllegalArgumentException(
							"you can't return the original bitmap directly.");
				} else {
					Log.i("info", "createSnapShot(View==!!!null-----5");
					savePicture(bTmp, name);
					// The transformed bitmap is recycled as soon as savePicture returns. The write
					// goes on using the bitmap that savePicture created.
					bTmp.recycle();
					Log.i("info", "createSnapShot(View==!!!null-----6");
				}
			} else {
				Log.i("info", "createSnapShot(View==!!!null-----7");
				savePicture(temp, name);
				Log.i("info", "createSnapShot(View==!!!null-----8");
			}
			Log.i("info", "createSnapShot(View==!!!null-----9");
		}

		view.setDrawingCacheEnabled(false);
		view.destroyDrawingCache();
	}

	/**
	 * Same capture as createSnapShot, but it returns the bitmap instead of saving it. The result
	 * is null when the view is null or the cache yields no bitmap. Without a transform, the cache
	 * goes through Bitmap.createBitmap before the cache is destroyed.
	 */
	public static Bitmap getSnapShot(final View view, final CreateMethod method) {
		if (view == null) {
			return null;
		}

		view.setDrawingCacheEnabled(true);
		Bitmap temp = null;
		Bitmap real_temp = null;

		Bitmap v = view.getDrawingCache();

		if (v != null) {
			if (method != null) {
				temp = method.convertBitmap(v);
				if (temp == v) {// 不能用原始数据。
					throw new IllegalArgumentException(
							"you can't return the original bitmap directly.");
				} else {
					real_temp = temp;
				}
			} else {
				real_temp = Bitmap.createBitmap(v);
			}
		}

		view.setDrawingCacheEnabled(false);
		view.destroyDrawingCache();

		return real_temp;
	}

	public static void snapShare(final View view, final CreateMethod method) {
		createSnapShot(view, SHARE_FILE_NAME, method);
	}

	public static Bitmap getShareSnap() {
		return loadPicture(SHARE_FILE_NAME);
	}

	public static String getShareSnapPath() {
		return sdcardTmpDir + SHARE_FILE_NAME;
	}

	public static void snapShare(final View view, int shareType,
			final CreateMethod method) {
		createSnapShot(view, getSaveFileName(shareType), method);
	}

	public static Bitmap getShareSnap(int shareType) {
		return loadPicture(getSaveFileName(shareType));
	}

	public static String getShareSnapPath(int shareType) {
		return sdcardTmpDir + getSaveFileName(shareType);
	}

	/**
	 * shareType is ignored, so the typed and untyped overloads read and write the same file.
	 */
	private static String getSaveFileName(final int shareType) {
		return SHARE_FILE_NAME;
	}

	public interface CreateMethod {
		public Bitmap convertBitmap(final Bitmap bm);
	}

	/**
	 * On its own thread, ensures the directory exists, then writes only if checkFileAndDelete
	 * returns true. For PNG, which is lossless, compress ignores the quality value of 80.
	 */
	public static class SaveThread extends Thread {
		private String mName;

		private Bitmap mBitmap;
		public SaveThread(Bitmap bitmap, String name) {
			mBitmap = bitmap;
			mName = name;
		}

		@Override
		public void run() {
			File dir = Commons.checkDirAndCreate(sdcardTmpDir);
			boolean bFile = false;
			if (dir != null) {
				bFile = Commons.checkFileAndDelete(sdcardTmpDir + mName);
				if (bFile) {
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(sdcardTmpDir + mName);
						mBitmap.compress(Bitmap.CompressFormat.PNG, QUALITY_MIDDLE,
								fos);
						fos.flush();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					// The bitmap is recycled only when the write was attempted; when the file
					// check fails, it is left as is.
					mBitmap.recycle();
					mBitmap = null;
				}

			}
		}
	}
}

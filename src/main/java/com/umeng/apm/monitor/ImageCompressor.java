/*
 * Turns image files into compressed copies in the configured output directory and reports each one
 * as a JSON object with the original path, result path, width, height, size and optional EXIF
 * data. Each single-file pipeline is a cold RxJava Observable that first hashes the file content,
 * may answer from a hash-keyed cache, and otherwise picks a strategy by a configured mode. The
 * strategies decode a down-sampled bitmap, rotate it by the EXIF orientation, and re-encode it at
 * falling quality into one shared byte buffer before writing the file. The two save methods are
 * synchronized because they share that buffer.
 */
package com.umeng.apm.monitor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.GalleryFiles;
import com.eltator.ivwen.mptools.BitmapUtils;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Instances hold no per-file state except the reusable encode buffer, so one compressor can serve
 * many concurrent pipelines.
 */
public class ImageCompressor {

	/**
	 * Created lazily on the first save and reset on each later one; only touched inside the
	 * synchronized save methods, which keeps concurrent pipelines from mixing their encoded bytes.
	 */
	private ByteArrayOutputStream buffer;
	/**
	 * Supplies the output directory, encode format, mode selector and the limits that the
	 * strategies read under their own names.
	 */
	private final CompressConfig config;


	ImageCompressor(CompressConfig config) {
		this.config = config;
	}

	/**
	 * Wraps the cached single-file pipeline so the work runs on the IO scheduler and the result is
	 * delivered on the Android main thread; nothing happens until someone subscribes.
	 */
	io.reactivex.Observable<JSONObject> compressFile(final File sourceFile, final boolean isDetail, final boolean isDowngrade) {
		return compressOne(isDetail, isDowngrade, sourceFile,config.tag)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

	}
	/**
	 * Same threading as compressFile, but built on the checked-cache pipeline, which copies rather
	 * than re-encodes images that do not need compression.
	 */
	io.reactivex.Observable<JSONObject> compressFileSafe(final File sourceFile, final boolean isDetail, final boolean isDowngrade) {
		return compressOneChecked(isDetail, isDowngrade, sourceFile,config.tag)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

	}

	/**
	 * Returns one cold Observable per file in list order with no scheduler attached, so the caller
	 * decides threading and whether to merge or concatenate them; an empty list gives an empty
	 * result.
	 */
	List<io.reactivex.Observable<JSONObject>> compressFiles(List<File> fileList, final boolean isDetail, final boolean isDowngrade) {
		List<io.reactivex.Observable<JSONObject>> responseObjectList = new ArrayList<io.reactivex.Observable<JSONObject>>(fileList.size());
		for (File file1 : fileList) {
			responseObjectList.add(compressOne(isDetail, isDowngrade, file1,config.tag));
		}
		return responseObjectList;
	}

	/**
	 * List form of the checked-cache pipeline; like compressFiles, no schedulers are applied here.
	 */
	List<io.reactivex.Observable<JSONObject>> compressFilesSafe(List<File> fileList, final boolean isDetail, final boolean isDowngrade) {
		List<io.reactivex.Observable<JSONObject>> responseObjectList = new ArrayList<io.reactivex.Observable<JSONObject>>(fileList.size());
		for (File file1 : fileList) {
			responseObjectList.add(compressOneChecked(isDetail, isDowngrade, file1,config.tag));
		}
		return responseObjectList;
	}

	/**
	 * List form of the plain pipeline, which never reads or writes the hash cache.
	 */
	List<io.reactivex.Observable<JSONObject>> compressFilesPlain(List<File> fileList, final boolean isDetail, final boolean isDowngrade) {
		List<io.reactivex.Observable<JSONObject>> responseObjectList = new ArrayList<io.reactivex.Observable<JSONObject>>(fileList.size());
		for (File file1 : fileList) {
			responseObjectList.add(compressOnePlain(isDetail, isDowngrade, file1,config.tag));
		}
		return responseObjectList;
	}

	/**
	 * A failed compression is turned into a JSON result pointing at the original file, so most
	 * failures still emit one item. An IOException thrown by a strategy escapes call() and reaches
	 * subscribers as onError.
	 */
	private io.reactivex.Observable<JSONObject> compressOne(final boolean isDetail, final boolean isDowngrade, final File originalFile, final String type) {
		return io.reactivex.Observable.fromCallable(new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				final String orgPath = originalFile.getAbsolutePath();
				// The content hash, not the path, keys the cache, so the same image at two paths
				// shares one compressed result.
				final String md5Str = CryptoUtils.md5(new File(orgPath));
				GalleryFiles.Companion.saveOriginalPath(md5Str,orgPath);
				final String md5CompressPath = GalleryFiles.Companion.getCompressPath(md5Str,type);
				final String md5DowngradePath = GalleryFiles.Companion.getDowngradePath(md5Str,type);
				// Cache lookup with two hits. If the cached compressed file is gone or empty,
				// control falls out of this chain and compresses afresh below.
				if(!TextUtils.isEmpty(md5DowngradePath) && !TextUtils.isEmpty(md5CompressPath)){
					final File targetFile = new File(md5CompressPath);
					if(targetFile.exists() && targetFile.length() > 0){
						final JSONObject jsonItem = new JSONObject();
						final int[] widthHeight = getImageSize(md5CompressPath);
						final int width = widthHeight[0];
						final int height = widthHeight[1];
						jsonItem.put("org_path",orgPath);
						// Only the reported path depends on isDowngrade; width, height and size
						// always come from the compressed file.
						if(isDowngrade){
							jsonItem.put("path",md5DowngradePath);
						}else{
							jsonItem.put("path",md5CompressPath);
						}
						jsonItem.put("width",width);
						jsonItem.put("height",height);
						final double size = FileUtils.scaleSizeToUnit(targetFile.length());
						jsonItem.put("size",size);

						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(md5CompressPath);
								jsonItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return jsonItem;
					}
				}else if(TextUtils.isEmpty(md5DowngradePath) && !TextUtils.isEmpty(md5CompressPath)){
					final File targetFile = new File(md5CompressPath);
					if(targetFile.exists() && targetFile.length() > 0){
						final JSONObject jsonItem = new JSONObject();
						final int[] widthHeight = getImageSize(md5CompressPath);
						final int width = widthHeight[0];
						final int height = widthHeight[1];
						jsonItem.put("org_path",orgPath);
						jsonItem.put("path",md5CompressPath);
						jsonItem.put("width",width);
						jsonItem.put("height",height);
						final double size = FileUtils.scaleSizeToUnit(targetFile.length());
						jsonItem.put("size",size);

						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(md5CompressPath);
								jsonItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return jsonItem;
					}
				}else if(orgPath.contains("/com.eltator.ivwen/")){
					final JSONObject jsonItem = new JSONObject();
					final int[] widthHeight = getImageSize(orgPath);
					final int width = widthHeight[0];
					final int height = widthHeight[1];
					jsonItem.put("org_path",orgPath);
					jsonItem.put("path",orgPath);
					jsonItem.put("width",width);
					jsonItem.put("height",height);
					final double size = FileUtils.scaleSizeToUnit(originalFile.length());
					jsonItem.put("size",size);
					if(isDetail){
						try {
							ExifInterface exifInterface = new ExifInterface(orgPath);
							jsonItem.put("exif",exifToJson(exifInterface));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return jsonItem;
				}

				// The mode comes from config.retryCount, and the output file name is the type
				// followed by the hash.
				File targetFile = compressWithMode(config.retryCount,originalFile,type+md5Str);
				// Second attempt when a strategy yields null, for example when decoding fails. It
				// uses a separate "failed" file name so it does not collide with the first
				// attempt.
				if(targetFile == null){
					targetFile = compressToTarget(originalFile,"failed"+md5Str);
				}
				if(targetFile != null && targetFile.exists() && targetFile.length() > 0){
					final JSONObject jsonItem = new JSONObject();
					final String targetPath = targetFile.getAbsolutePath();
					final int[] sizes = getImageSize(targetPath);
					final int width = sizes[0];
					final int height = sizes[1];
					// The output must also decode to a positive size. BitmapFactory reports -1 for
					// a file it cannot read, which sends such output to the fallback result built
					// from the original.
					if(width > 0 && height > 0){
						jsonItem.put("org_path",orgPath);
						jsonItem.put("path",targetPath);
						jsonItem.put("width",width);
						jsonItem.put("height",height);
						final double size = FileUtils.scaleSizeToUnit(targetFile.length());
						jsonItem.put("size",size);

						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(targetPath);
								jsonItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Only a 32-character hash, the length of a hex MD5 digest, is stored, so
						// an empty or malformed hash never becomes a cache key.
						if(!TextUtils.isEmpty(md5Str)     && md5Str.length() == 32) {
							GalleryFiles.Companion.saveCompressResult(md5Str,targetPath,width,height,size,type);
						}
						return jsonItem;
					} else {
						final JSONObject jsonWrongItem = new JSONObject();
						final int[] widthHeightLast = getImageSize(orgPath);
						final int widthLast = widthHeightLast[0];
						final int heightLast = widthHeightLast[1];
						jsonWrongItem.put("org_path",orgPath);
						jsonWrongItem.put("path",orgPath);
						jsonWrongItem.put("width",widthLast);
						jsonWrongItem.put("height",heightLast);
						final double sizeLast = FileUtils.scaleSizeToUnit(originalFile.length());
						jsonWrongItem.put("size",sizeLast);
						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(orgPath);
								jsonWrongItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return jsonWrongItem;
					}
				}
				// Reached when both attempts gave no usable file; the original is reported so
				// subscribers still receive one item.
				final JSONObject jsonFailedItem = new JSONObject();
				final int[] widthHeightLast = getImageSize(orgPath);
				final int widthLast = widthHeightLast[0];
				final int heightLast = widthHeightLast[1];
				jsonFailedItem.put("org_path",orgPath);
				jsonFailedItem.put("path",orgPath);
				jsonFailedItem.put("width",widthLast);
				jsonFailedItem.put("height",heightLast);
				final double sizeLast = FileUtils.scaleSizeToUnit(originalFile.length());
				jsonFailedItem.put("size",sizeLast);
				if(isDetail){
					try {
						ExifInterface exifInterface = new ExifInterface(orgPath);
						jsonFailedItem.put("exif",exifToJson(exifInterface));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return jsonFailedItem;
			}
		});
	}

	/**
	 * Same strategy and result building as compressOne, but without cache lookup, cache storage or
	 * the second attempt. A null strategy result goes straight to the original-file fallback.
	 */
	private io.reactivex.Observable<JSONObject> compressOnePlain(final boolean isDetail, final boolean isDowngrade, final File originalFile, final String type) {
		return io.reactivex.Observable.fromCallable(new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				final String orgPath = originalFile.getAbsolutePath();
				final String md5Str = CryptoUtils.md5(new File(orgPath));

				File targetFile = compressWithMode(config.retryCount,originalFile,type+md5Str);
				if(targetFile != null && targetFile.exists() && targetFile.length() > 0){
					final JSONObject jsonItem = new JSONObject();
					final String targetPath = targetFile.getAbsolutePath();
					final int[] sizes = getImageSize(targetPath);
					final int width = sizes[0];
					final int height = sizes[1];
					if(width > 0 && height > 0){
						jsonItem.put("org_path",orgPath);
						jsonItem.put("path",targetPath);
						jsonItem.put("width",width);
						jsonItem.put("height",height);
						final double size = FileUtils.scaleSizeToUnit(targetFile.length());
						jsonItem.put("size",size);

						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(targetPath);
								jsonItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return jsonItem;
					} else {
						final JSONObject jsonWrongItem = new JSONObject();
						final int[] widthHeightLast = getImageSize(orgPath);
						final int widthLast = widthHeightLast[0];
						final int heightLast = widthHeightLast[1];
						jsonWrongItem.put("org_path",orgPath);
						jsonWrongItem.put("path",orgPath);
						jsonWrongItem.put("width",widthLast);
						jsonWrongItem.put("height",heightLast);
						final double sizeLast = FileUtils.scaleSizeToUnit(originalFile.length());
						jsonWrongItem.put("size",sizeLast);
						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(orgPath);
								jsonWrongItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return jsonWrongItem;
					}
				}
				final JSONObject jsonFailedItem = new JSONObject();
				final int[] widthHeightLast = getImageSize(orgPath);
				final int widthLast = widthHeightLast[0];
				final int heightLast = widthHeightLast[1];
				jsonFailedItem.put("org_path",orgPath);
				jsonFailedItem.put("path",orgPath);
				jsonFailedItem.put("width",widthLast);
				jsonFailedItem.put("height",heightLast);
				final double sizeLast = FileUtils.scaleSizeToUnit(originalFile.length());
				jsonFailedItem.put("size",sizeLast);
				if(isDetail){
					try {
						ExifInterface exifInterface = new ExifInterface(orgPath);
						jsonFailedItem.put("exif",exifToJson(exifInterface));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return jsonFailedItem;
			}
		});
	}

	/**
	 * Differs from compressOne only in its cache accessors and in deciding per file whether to
	 * re-encode or just copy.
	 */
	private io.reactivex.Observable<JSONObject> compressOneChecked(final boolean isDetail, final boolean isDowngrade, final File originalFile, final String type) {
		return io.reactivex.Observable.fromCallable(new Callable<JSONObject>() {
			@Override
			public JSONObject call() throws Exception {
				final String orgPath = originalFile.getAbsolutePath();
				final String md5Str = CryptoUtils.md5(new File(orgPath));
				GalleryFiles.Companion.saveOriginalPath(md5Str,orgPath);
				// Uses the checked cache entries, which are separate from the ones compressOne
				// reads and writes.
				final String md5CompressPath = GalleryFiles.Companion.getCheckedCompressPath(md5Str,type);
				final String md5DowngradePath = GalleryFiles.Companion.getCheckedDowngradePath(md5Str,type);
				if(!TextUtils.isEmpty(md5DowngradePath) && !TextUtils.isEmpty(md5CompressPath)){
					final File targetFile = new File(md5CompressPath);
					if(targetFile.exists() && targetFile.length() > 0){
						final JSONObject jsonItem = new JSONObject();
						final int[] widthHeight = getImageSize(md5CompressPath);
						final int width = widthHeight[0];
						final int height = widthHeight[1];
						jsonItem.put("org_path",orgPath);
						if(isDowngrade){
							jsonItem.put("path",md5DowngradePath);
						}else{
							jsonItem.put("path",md5CompressPath);
						}
						jsonItem.put("width",width);
						jsonItem.put("height",height);
						final double size = FileUtils.scaleSizeToUnit(targetFile.length());
						jsonItem.put("size",size);

						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(md5CompressPath);
								jsonItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return jsonItem;
					}
				}else if(TextUtils.isEmpty(md5DowngradePath) && !TextUtils.isEmpty(md5CompressPath)){
					final File targetFile = new File(md5CompressPath);
					if(targetFile.exists() && targetFile.length() > 0){
						final JSONObject jsonItem = new JSONObject();
						final int[] widthHeight = getImageSize(md5CompressPath);
						final int width = widthHeight[0];
						final int height = widthHeight[1];
						jsonItem.put("org_path",orgPath);
						jsonItem.put("path",md5CompressPath);
						jsonItem.put("width",width);
						jsonItem.put("height",height);
						final double size = FileUtils.scaleSizeToUnit(targetFile.length());
						jsonItem.put("size",size);

						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(md5CompressPath);
								jsonItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return jsonItem;
					}
				}else if(orgPath.contains("/com.eltator.ivwen/")){
					final JSONObject jsonItem = new JSONObject();
					final int[] widthHeight = getImageSize(orgPath);
					final int width = widthHeight[0];
					final int height = widthHeight[1];
					jsonItem.put("org_path",orgPath);
					jsonItem.put("path",orgPath);
					jsonItem.put("width",width);
					jsonItem.put("height",height);
					final double size = FileUtils.scaleSizeToUnit(originalFile.length());
					jsonItem.put("size",size);
					if(isDetail){
						try {
							ExifInterface exifInterface = new ExifInterface(orgPath);
							jsonItem.put("exif",exifToJson(exifInterface));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return jsonItem;
				}

				File targetFile;
				// Re-encodes only rotated (90 or 270 degrees), over-10-MiB or HEIF images;
				// everything else is byte-copied to the output name, which keeps GIF animation and
				// the original encoding.
				if(needsCompression(originalFile) || isHeif(orgPath)){
					targetFile = compressWithModeFallback(config.retryCount,originalFile,type+md5Str);
				}else{
					// copyToOutput returns the original file when the copy fails, so this branch
					// never leaves targetFile null.
					targetFile = copyToOutput(originalFile,type+md5Str);
				}
				if(targetFile == null){
					targetFile = compressToTarget(originalFile,"failed"+md5Str);
				}
				if(targetFile != null && targetFile.exists() && targetFile.length() > 0){
					final JSONObject jsonItem = new JSONObject();
					final String targetPath = targetFile.getAbsolutePath();
					final int[] sizes = getImageSize(targetPath);
					final int width = sizes[0];
					final int height = sizes[1];
					if(width > 0 && height > 0){
						jsonItem.put("org_path",orgPath);
						jsonItem.put("path",targetPath);
						jsonItem.put("width",width);
						jsonItem.put("height",height);
						final double size = FileUtils.scaleSizeToUnit(targetFile.length());
						jsonItem.put("size",size);

						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(targetPath);
								jsonItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(!TextUtils.isEmpty(md5Str)   && md5Str.length() == 32) {
							// Written to the checked cache, so compressOne's lookups never see
							// these results.
							GalleryFiles.Companion.saveCheckedCompressResult(md5Str,targetPath,width,height,size,type);
						}
						return jsonItem;
					} else {
						final JSONObject jsonWrongItem = new JSONObject();
						final int[] widthHeightLast = getImageSize(orgPath);
						final int widthLast = widthHeightLast[0];
						final int heightLast = widthHeightLast[1];
						jsonWrongItem.put("org_path",orgPath);
						jsonWrongItem.put("path",orgPath);
						jsonWrongItem.put("width",widthLast);
						jsonWrongItem.put("height",heightLast);
						final double sizeLast = FileUtils.scaleSizeToUnit(originalFile.length());
						jsonWrongItem.put("size",sizeLast);
						if(isDetail){
							try {
								ExifInterface exifInterface = new ExifInterface(orgPath);
								jsonWrongItem.put("exif",exifToJson(exifInterface));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return jsonWrongItem;
					}
				}
				final JSONObject jsonFailedItem = new JSONObject();
				final int[] widthHeightLast = getImageSize(orgPath);
				final int widthLast = widthHeightLast[0];
				final int heightLast = widthHeightLast[1];
				jsonFailedItem.put("org_path",orgPath);
				jsonFailedItem.put("path",orgPath);
				jsonFailedItem.put("width",widthLast);
				jsonFailedItem.put("height",heightLast);
				final double sizeLast = FileUtils.scaleSizeToUnit(originalFile.length());
				jsonFailedItem.put("size",sizeLast);
				if(isDetail){
					try {
						ExifInterface exifInterface = new ExifInterface(orgPath);
						jsonFailedItem.put("exif",exifToJson(exifInterface));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return jsonFailedItem;
			}
		});
	}

	/**
	 * Last-resort conversion that returns null when the file is missing, decoding fails or the
	 * output directory cannot be made. A caught IOException also yields null instead of an error.
	 */
	private File compressToTarget(File originalFile, String type) {
		if(originalFile.exists()){
			// Files up to 10 MiB (10,485,760 bytes) that are not HEIF are copied unchanged; larger
			// or HEIF files are decoded.
			if(originalFile.length() <= 10 * 1024 * 1024 && !isHeif(originalFile.getAbsolutePath())){
				return copyToOutput(originalFile,type);
			}
			try {
				// A fixed sample size of 4 decodes every fourth pixel in each direction; a
				// 4000x3000 image becomes roughly 1000x750.
				Bitmap resultBitmap = decodeBitmap(originalFile.getAbsolutePath(), 4);
				if(resultBitmap != null){
					// The limit is in kilobytes, because saveBitmap compares buffer.size()/1024
					// with it, so 5 * 1024 means about 5 MB.
					return saveBitmap(getOutputPath(type),resultBitmap,5 * 1024);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * GIFs get a .gif name so they keep their extension; other files take the extension of the
	 * configured format.
	 */
	private File copyToOutput(File originalFile, String type) {
		final File targetFile = copyFile(originalFile, isGif(originalFile.getAbsolutePath()) ? getGifPath(type) : getOutputPath(type));
		return targetFile != null ? targetFile : originalFile;
	}

	/**
	 * A 180-degree rotation alone does not trigger compression, and a missing file always yields
	 * false.
	 */
	private boolean needsCompression(File originalFile) {
		if(originalFile.exists()){
			final int exifRotation = getExifRotation(originalFile.getAbsolutePath());
			if(exifRotation == 90 || exifRotation == 270){
				return true;
			}
			if(originalFile.length() > 1024 * 1024 * 10){
				return  true;
			}
		}
		return false;
	}

	// Picks the compression strategy by the configured mode; unknown modes keep the original file.
	private File compressWithMode(int mode,File originalFile,String type) throws IOException {
		switch (mode){
			case 1:
			    return compressByResolution(originalFile,type);
			case 3:
				return compressBySampleRatio(originalFile,type);
			case 4:
				return compressToTargetSize(originalFile,type);
		}
		return originalFile;
	}

	/**
	 * Matches compressWithMode except that mode 3 uses a fixed size target instead of one derived
	 * from the pixel count.
	 */
	private File compressWithModeFallback(int mode,File originalFile,String type) throws IOException {
		switch (mode){
			case 1:
				return compressByResolution(originalFile,type);
			case 3:
				return compressWithFixedSample(originalFile,type);
			case 4:
				return compressToTargetSize(originalFile,type);
		}
		return originalFile;
	}

	/**
	 * Both type checks depend on the string BitmapUtils.getImageType returns for the file
	 * containing "gif" or "heif".
	 */
	private boolean isGif(String filePath){
		final	String tempPath = filePath;
		String type = BitmapUtils.getImageType(tempPath);
		return type.contains("gif");
	}

	private boolean isHeif(String filePath){
		final	String tempPath = filePath;
		String type = BitmapUtils.getImageType(tempPath);
		return type.contains("heif");
	}

	/**
	 * GIFs are copied rather than decoded, since re-encoding would keep only one frame.
	 */
	private File compressBySampleRatio(File originalFile, String type) throws IOException {
		final String targetPath = getOutputPath(type);
		if(isGif(originalFile.getAbsolutePath())){
			return copyFile(originalFile,getGifPath(type));
		}

		final String filePath = originalFile.getAbsolutePath();
		final int degrees = getExifRotation(filePath);
		final int[] widthHeight = getImageSize(filePath);
		int imgWidth = widthHeight[0];
		int imgHeight = widthHeight[1];

		// Odd dimensions are rounded up to even values before the aspect ratio and size budget are
		// worked out.
		if(imgWidth % 2 == 1){
			imgWidth += 1;
		}
		if(imgHeight % 2 == 1){
			imgHeight += 1;
		}
		// thumbWidth is the shorter side and thumbHeight the longer, so scale always lies between
		// 0 and 1 here.
		int thumbWidth = imgWidth > imgHeight ? imgHeight : imgWidth;
		int thumbHeight = imgWidth > imgHeight ? imgWidth : imgHeight;

		final double scale = ((double)thumbWidth / thumbHeight);

		int sample;
		double size;

		if(scale <= 2){
			// The sample is the integer count of whole 2000-pixel spans in the short side, with a
			// minimum of 1. A 3002-pixel short side gives 1, and a 4500-pixel one gives 2.
			sample = thumbWidth / 2000;
			if(sample == 0){
				sample = 1;
			}
			// The target is 12 KB per 500x500 block of sampled pixels. For 3001x4000, rounded to
			// 3002x4000 with sample 1: 12,008,000 / 250,000 * 12 ≈ 576 KB. An 800x600 image gives
			// about 23 KB, which is raised to the 100 KB floor.
			size = (thumbWidth / sample) * (thumbHeight / sample) / Math.pow(500d,2) * 12;
			if(size < 100){
				size = 100;
			}
		}else {
			  sample = (int) Math.ceil((double) thumbHeight / (2000d / scale));
			  size = (thumbWidth / sample) * (thumbHeight / sample) / Math.pow(500d,2) * 12;
			  if(size < 100){
				  size = 100;
			  }
		}
		// Decodes at the sample size, rotates, scales, and re-encodes with EXIF copied from the
		// source.
		return compressAndSave(filePath,targetPath,sample,degrees,(long)size);
	}
	/**
	 * Uses the same sampling as compressBySampleRatio, but the size target is a constant.
	 */
	private File compressWithFixedSample(File originalFile, String type) throws IOException {
		final String targetPath = getOutputPath(type);
		if(isGif(originalFile.getAbsolutePath())){
			return copyFile(originalFile,getGifPath(type));
		}
		final String filePath = originalFile.getAbsolutePath();
		final int degrees = getExifRotation(filePath);
		final int[] widthHeight = getImageSize(filePath);
		int imgWidth = widthHeight[0];
		int imgHeight = widthHeight[1];

		if(imgWidth % 2 == 1){
			imgWidth += 1;
		}
		if(imgHeight % 2 == 1){
			imgHeight += 1;
		}
		int thumbWidth = imgWidth > imgHeight ? imgHeight : imgWidth;
		int thumbHeight = imgWidth > imgHeight ? imgWidth : imgHeight;

		final double scale = ((double)thumbWidth / thumbHeight);

		int sample;
		double size;

		if(scale <= 2){
			sample = thumbWidth / 2000;
			if(sample == 0){
				sample = 1;
			}
		}else {
			sample = (int) Math.ceil((double) thumbHeight / (2000d / scale));
		}
		// The constant 128 * 84 is 10,752 KB, about 10.5 MB. For most images the quality loop
		// therefore stops after the first encode at quality 100.
		size = 128 * 84;
		return compressAndSave(filePath,targetPath,sample,degrees,(long)size);
	}

	/**
	 * Limits the side that sets the aspect ratio, then passes the target box to saveCompressed,
	 * whose power-of-two sampling makes the final bitmap at most that size.
	 */
	private File compressByResolution(File originalFile,String type) throws IOException {
		final String targetPath = getOutputPath(type);
		final String targetImgPath = originalFile.getAbsolutePath();
		// The default budget is one fifth of the file length in bytes, but it is compared with
		// kilobytes later. The moderate-ratio branches replace it with 60 KB.
		long size = originalFile.length() / 5;
		final int degrees = getExifRotation(targetImgPath);
		final int[] widthHeight = getImageSize(targetImgPath);
		int outWidth, outHeight;
		if(widthHeight[0] <= widthHeight[1]){
			final double scale = ((double)widthHeight[0] / widthHeight[1]);
			// For portrait images with ratio above 9:16, the width is capped at 1280. For
			// 3000x4000, the width becomes 1280 and the height 4000*1280/3000 = 1706 after integer
			// division.
			if(scale <= 1 && scale > 0.5625){
				if(widthHeight[0] > 1280){
					outWidth = 1280;
				}else{
					outWidth = widthHeight[0];
				}
				outHeight = widthHeight[1] * outWidth / widthHeight[0];
				size = 60;
			}else if(scale <= 0.5625){
				if(widthHeight[1] > 720){
					outHeight = 720;
				}else{
					outHeight = widthHeight[1];
				}
				outWidth = widthHeight[0] * outHeight / widthHeight[1];
			}else {
				size = 0;
				outWidth = 0;
				outHeight = 0;
			}
		}else {
			// The landscape branch mirrors the portrait one with the axes swapped; 4000x3000 gets
			// a 1280 height cap and a 1706 width.
			final double scale = ((double)widthHeight[1] / widthHeight[0]);
			if(scale <= 1 && scale > 0.5625){
				if(widthHeight[1] > 1280){
					outHeight = 1280;
				}else{
					outHeight = widthHeight[1];
				}
				outWidth = widthHeight[0] * outHeight / widthHeight[1];
				size = 60;
			}else if(scale <= 0.5625){
				if(widthHeight[0] > 720){
					outWidth = 720;
				}else{
					outWidth = widthHeight[0];
				}
				outHeight = widthHeight[1] * outWidth / widthHeight[0];
			}else {
				size = 0;
				outWidth = 0;
				outHeight = 0;
			}
		}
		return saveCompressed(targetImgPath,targetPath,outWidth,outHeight,degrees,size);
	}



	/**
	 * The size budget comes from config.maxWidth, read as kilobytes. config.maxHeight caps the
	 * width, and config.quality caps the height.
	 */
	private File compressToTargetSize(File originalFile,String type) throws IOException {
		final String targetPath = getOutputPath(type);
		final String targetImgPath = originalFile.getAbsolutePath();

		final int degrees = getExifRotation(targetImgPath);
		// The budget is config.maxWidth when it is set and below the file size in KB; otherwise it
		// is the file size in KB, so the quality loop stops at the first encode.
		long size = config.maxWidth > 0 && config.maxWidth < originalFile.length() / 1024 ? config.maxWidth : originalFile.length() / 1024;
		final int[] widthHeight = getImageSize(targetImgPath);
		int outWidth = widthHeight[0];
		int outHeight = widthHeight[1];
		if (config.maxWidth > 0 && config.maxWidth < originalFile.length() / 1024f) {
			// The pixel count is cut by the same factor as the byte size. A 2000 KB file with a
			// 500 KB budget gives scale sqrt(4) = 2, so 4000x3000 becomes 2000x1500.
			final float scale = (float)Math.sqrt((originalFile.length() / 1024f) / config.maxWidth);
			outWidth =(int)(outWidth / scale);
			outHeight = (int)(outHeight / scale);
		}

		outWidth = config.maxHeight > 0 ? Math.min(outWidth, config.maxHeight) : outWidth; //no zoom when 0
		outHeight = config.quality > 0 ? Math.min(outHeight, config.quality) : outHeight; //no zoom when 0

		// The smaller ratio is applied to both sides so the aspect ratio is kept. With a 1280
		// width cap, 2000x1500 gives min(1280/4000, 1500/3000) = 0.32, and the result is 1280x960.
		final float ratio = Math.min((float) outWidth / widthHeight[0], (float) outHeight / widthHeight[1]);
		outWidth = (int) (ratio * widthHeight[0]);
		outHeight = (int) (ratio * widthHeight[1]);
		// When the file is already under the budget and no dimension cap bites, the original is
		// returned without re-encoding.
		if(config.maxWidth > originalFile.length() / 1024f && ratio == 1){
			return originalFile;
		}
		return saveCompressed(targetImgPath,targetPath,outWidth,outHeight,degrees,size);
	}

	/**
	 * Returns null on any exception, including a missing source or an unwritable target. The
	 * caller either passes that on or substitutes the original.
	 */
	private File copyFile(File originalFile,String targetPath){
		try{
			final File targetFile = new File(targetPath);
			// Any earlier file is deleted first so a shorter copy never leaves stale trailing
			// bytes.
			if(targetFile.exists()){
				targetFile.delete();
			}
			final FileInputStream fileInputStream = new FileInputStream(originalFile);
			try {
				final FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
				try {
					final byte[] buffer = new byte[8192];
					int byteRead;
					while ((byteRead = fileInputStream.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, byteRead);
					}
					fileOutputStream.flush();
				} finally {
					fileOutputStream.close();
				}
			} finally {
				fileInputStream.close();
			}
			return targetFile;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Any format other than WEBP gets a .jpg extension; the file stem is the given type string,
	 * usually a prefix plus the content hash.
	 */
	private String getOutputPath(String type) {
		final StringBuilder sb = new StringBuilder(type);
		if (config.format == Bitmap.CompressFormat.WEBP) {
			sb.append(".webp");
		} else {
			sb.append(".jpg");
		}
		return config.file.getAbsolutePath() + File.separator + sb;
	}

	private String getGifPath(String type) {
		final StringBuilder sb = new StringBuilder(type);
		sb.append(".gif");
		return config.file.getAbsolutePath() + File.separator + sb;
	}

	/**
	 * Reads only the header, so no pixels are allocated. For an unreadable or missing file, both
	 * entries come back as -1, which callers test through width > 0 && height > 0.
	 */
	public static int[] getImageSize(String path) {
		int[] size = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(path, options);
		size[0] = options.outWidth;
		size[1] = options.outHeight;
		return size;
	}

	/**
	 * The sample size doubles until both sides fit within the requested box. For 3000x4000 in a
	 * 1280x1706 box it goes 1, 2, 4, and the image decodes at about 750x1000. It never enlarges an
	 * image.
	 */
	private Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Decodes at a caller-chosen sample size with no bounds pass; returns null when the file
	 * cannot be decoded.
	 */
	private Bitmap decodeBitmap(String pathName, int inSampleSize) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Any read failure and any orientation other than the three rotations, including mirrored
	 * ones, is treated as 0 degrees.
	 */
	public static int getExifRotation(String imageFile) {
		int degree = 0;
		try {
			// Maps the EXIF orientation tag to a clockwise rotation in degrees
			ExifInterface exifInterface = new ExifInterface(imageFile);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		} catch (Exception e) {
			return 0;
		}
		return degree;
	}

	/**
	 * A null return means the source could not be decoded; the save itself can also return null if
	 * the directory cannot be created.
	 */
	private File saveCompressed(String targetImgPath, String targetPath, int outWidth, int outHeight, int degrees, long size) throws IOException {
		final Bitmap result = decodeSampledBitmap(targetImgPath, outWidth, outHeight);
		if(result == null){
			return null;
		}
		return saveBitmap(targetPath,rotateBitmap(degrees,result),size);
	}

	private File compressAndSave(String targetImgPath, String targetPath, int sample, int degrees, long size) throws IOException {
		final Bitmap result = decodeBitmap(targetImgPath,sample);
		if(result == null){
			return null;
		}
		// EXIF is read from the source after decoding and later copied onto the saved file.
		// Failing to open it throws IOException to the caller.
		return saveBitmapWithExif(targetPath, scaleBitmap(rotateBitmap(degrees, result)), size,new ExifInterface(targetImgPath));
	}

	/**
	 * Never enlarges: a ratio of 1 or less returns the bitmap unchanged.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap) {
		float oriWidth = bitmap.getWidth();
		float oriHeight = bitmap.getHeight();
		float ratio = 1;
		// When both limits are set, the longer side is fitted to config.quality and the shorter to
		// config.maxHeight. 4000x3000 with 1280 and 1000 gives ratio 3.125 and a 1280x960 result,
		// since 960 already fits.
		if(config.maxHeight > 0 && config.quality > 0){
			final float maxHeight = config.maxHeight;
			final float maxQuality = config.quality;
			if (oriWidth > oriHeight) {
				ratio = oriWidth / maxQuality;
				if (oriHeight / ratio > maxHeight) {
					ratio *= (oriHeight / ratio) / maxHeight;
				}
			} else {
				ratio = oriHeight / maxQuality;
				if (oriWidth / ratio > maxHeight) {
					ratio *= (oriWidth / ratio) / maxHeight;
				}
			}
		}else{
			// Default limits are 10000 on the long side and 2000 on the short side. 3000x6000
			// starts at ratio 0.6, grows to 1.5 because the short side would be 5000, and scales
			// to 2000x4000.
			final float maxHeight = 2000f;
			final float maxWidth = 10000f;
			if (oriWidth > oriHeight) {
				ratio = oriWidth / maxWidth;
				if (oriHeight / ratio > maxHeight) {
					ratio *= (oriHeight / ratio) / maxHeight;
				}
			} else {
				ratio = oriHeight / maxWidth;
				if (oriWidth / ratio > maxHeight) {
					ratio *= (oriWidth / ratio) / maxHeight;
				}
			}
		}
		if (ratio <= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.round(oriWidth / ratio), Math.round(oriHeight / ratio), true);
	}

	/**
	 * Returns a new filtered bitmap rotated clockwise by the given degrees; 0 applies an identity
	 * matrix.
	 */
	private static Bitmap rotateBitmap(int angle, Bitmap bitmap) {

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * The parent directory is taken from the last "/", which paths built by getOutputPath always
	 * contain.
	 */
	private synchronized File saveBitmap(String targetPath, Bitmap bitmap, long size) throws IOException {
		Preconditions.requireNonNull(bitmap, "Luban Compressbitmap cannot be null");
		File result = new File(targetPath.substring(0, targetPath.lastIndexOf("/")));
		if (!result.exists() && !result.mkdirs()) {
			return null;
		}
		if (buffer == null) {
			// The initial capacity is the pixel count, one byte per pixel, as a guess at the
			// encoded size; the stream grows as needed.
			buffer = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
		} else {
			buffer.reset();
		}

		int options = 100;
		bitmap.compress(config.format, options, buffer);
		// Quality drops by 5 from 100 until the output fits the KB limit or quality reaches 50, so
		// there are at most 11 encodes. Whatever the last encode produced is written, even if it
		// is over the limit.
		while (buffer.size() / 1024 > size && options > 50) {
			buffer.reset();
			options -= 5;
			bitmap.compress(config.format, options, buffer);
		}

		// The bitmap is recycled here, so callers must not use it after this call.
		bitmap.recycle();

		FileOutputStream fos = new FileOutputStream(targetPath);
		try {
			buffer.writeTo(fos);
		} finally {
			fos.close();
		}
		return new File(targetPath);
	}

	private synchronized File saveBitmapWithExif(String targetPath, Bitmap bitmap, long size,ExifInterface exifInterface) throws IOException {
		Preconditions.requireNonNull(bitmap, "Luban Compressbitmap cannot be null");
		File result = new File(targetPath.substring(0, targetPath.lastIndexOf("/")));
		if (!result.exists() && !result.mkdirs()) {
			return null;
		}
		if (buffer == null) {
			buffer = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight());
		} else {
			buffer.reset();
		}

		int options = 100;
		bitmap.compress(config.format, options, buffer);
		// Drops by 8 from 100, stopping at 60, so there are at most six encodes (100, 92, 84, 76,
		// 68, 60), with a higher quality floor than saveBitmap.
		while (buffer.size() / 1024 > size && options > 60) {
			buffer.reset();
			options -= 8;
			bitmap.compress(config.format, options, buffer);
		}

		bitmap.recycle();

		FileOutputStream fos = new FileOutputStream(targetPath);
		try {
			buffer.writeTo(fos);
		} finally {
			fos.close();
		}
		// EXIF is copied after the pixel data is written, because saveAttributes rewrites the
		// finished file.
		copyExif(exifInterface,targetPath);
		return new File(targetPath);
	}

	/**
	 * Uses reflection to find every public ExifInterface constant whose name starts with "TAG",
	 * and treats its value as a tag name. Only tags present in the image are included, and any
	 * failure gives a partial or empty object.
	 */
	private static JSONObject exifToJson(ExifInterface exifInterface) {
		final JSONObject joRet = new JSONObject();
		try {
			Field[] fields = ExifInterface.class.getFields();
			for (int i = 0; i < fields.length; i ++) {
			    String name = fields[i].getName();
				if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
					try {
						final String fieldName = fields[i].get(ExifInterface.class).toString();
						final String attribute = exifInterface.getAttribute(fieldName);
						if(attribute != null){
							// Free-text description and comment tags are always left out of the
							// JSON.
							if(TextUtils.equals("ImageDescription",fieldName) || TextUtils.equals("UserComment",fieldName)){
								continue;
							}
							joRet.put(fieldName, attribute);
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return joRet;
	}

	/**
	 * Failures are only printed, so the saved image stays valid but may lack some or all EXIF
	 * tags.
	 */
	private void copyExif(ExifInterface exifInterface,String targetPath) {
		try {
			final ExifInterface targetInterface = new ExifInterface(targetPath);
			Field[] fields = ExifInterface.class.getFields();
			for (int i = 0; i < fields.length; i ++) {
				String name = fields[i].getName();
				if (!TextUtils.isEmpty(name) && name.startsWith("TAG")) {
					final String fieldName = fields[i].get(ExifInterface.class).toString();
					final String attribute = exifInterface.getAttribute(fieldName);
					if(attribute != null) {
						if (TextUtils.equals("ImageDescription", fieldName) || TextUtils.equals("UserComment", fieldName)) {
							continue;
						}
						// Orientation and pixel dimensions are not copied because the saved bitmap
						// is already rotated and resized. Copying them would make viewers rotate
						// it again or report the old size.
						if (TextUtils.equals(ExifInterface.TAG_ORIENTATION, fieldName) || TextUtils.equals(ExifInterface.TAG_IMAGE_LENGTH, fieldName)
								|| TextUtils.equals(ExifInterface.TAG_IMAGE_WIDTH, fieldName)) {
							continue;
						}
						targetInterface.setAttribute(fieldName, attribute);
					}
				}
			}
			targetInterface.saveAttributes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

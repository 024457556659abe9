/*
 * Puts ImageManager's cached-bitmap lookup into the CallbackTask framework, so that a bitmap can
 * be fetched and delivered as the task's result. A download can be forced, and a width and height
 * can be requested. The caller fills the public fields of ImageGetterArguments.
 * ImageGetter.doOnStart passes them to ImageManager, whose Action callback hands the bitmap to
 * setResult.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.CallbackCallable;
import com.fenvolia.common.CallbackCallableArgs;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.action.Action;

public class CacheImageBitmapGetterTask extends CallbackTask<CacheImageBitmapGetterTask.ImageGetterArguments, Void, Bitmap, CacheImageBitmapGetterTask.ImageGetter> {
	public CacheImageBitmapGetterTask(ImageGetter getter) {
		super(getter);
	}

	public static class ImageGetterArguments extends CallbackCallableArgs {
		public Context context;
		public String url;
		public String fileName;
		public boolean forceDownload;
		public int width;
		public int height;
	}

	static public class ImageGetter extends CallbackCallable<ImageGetterArguments, Void, Bitmap> {

		public ImageGetter(ImageGetterArguments arguments) {
			super(arguments);
		}

		@Override
		protected boolean doOnStart(ImageGetterArguments arguments) {
			ImageManager.getCacheImageBitmap(arguments.context, arguments.url, arguments.fileName, new Action<Bitmap>() {
				@Override
				public void run(Bitmap result) {
					ImageGetter.this.setResult(result);
				}
			},  arguments.forceDownload, arguments.width, arguments.height);
			// The bitmap reaches the task only through the callback's setResult; true is returned
			// whether or not the fetch succeeds.
			return true;

		}

	}

}

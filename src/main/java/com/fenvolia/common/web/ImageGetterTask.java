/*
 * Puts ImageManager.getImage into the CallbackTask framework so that a bitmap, fetched by url at
 * the requested width and height, becomes the task result. Unlike the cache variant there is no
 * file name or force-download flag. The callback passed in doOnStart forwards the bitmap to
 * setResult.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvolia.common.CallbackCallable;
import com.fenvolia.common.CallbackCallableArgs;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.action.Action;

public class ImageGetterTask extends CallbackTask<ImageGetterTask.ImageGetterArguments, Void, Bitmap, ImageGetterTask.ImageGetter> {
	public ImageGetterTask(ImageGetter getter) {
		super(getter);
	}

	public static class ImageGetterArguments extends CallbackCallableArgs {
		public Context context;
		public String url;
		public int width;
		public int height;
	}

	static public class ImageGetter extends CallbackCallable<ImageGetterArguments, Void, Bitmap> {

		public ImageGetter(ImageGetterArguments arguments) {
			super(arguments);
		}

		@Override
		protected boolean doOnStart(ImageGetterArguments arguments) {
			ImageManager.getImage(arguments.context, arguments.url, new Action<Bitmap>() {
				@Override
				public void run(Bitmap result) {
					ImageGetter.this.setResult(result);
				}
			}, arguments.width, arguments.height);
			// Returned as soon as the request is started; the bitmap is delivered separately
			// through setResult.
			return true;
		}

	}

}

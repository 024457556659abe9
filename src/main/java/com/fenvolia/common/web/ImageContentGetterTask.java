/*
 * Puts ImageManager's cached image-content lookup into the CallbackTask framework, delivering a
 * Uri instead of a bitmap, with no size or force-download options. ImageGetter.doOnStart passes
 * the context, url and fileName from the arguments to ImageManager and forwards the Uri from the
 * callback to setResult.
 */
package com.fenvolia.common.web;

import android.content.Context;
import android.net.Uri;

import com.fenvolia.common.CallbackCallable;
import com.fenvolia.common.CallbackCallableArgs;
import com.fenvolia.common.CallbackTask;
import com.fenvolia.common.action.Action;

public class ImageContentGetterTask extends CallbackTask<ImageContentGetterTask.ImageGetterArguments, Void, Uri, ImageContentGetterTask.ImageGetter> {
	public ImageContentGetterTask(ImageGetter getter) {
		super(getter);
	}

	public static class ImageGetterArguments extends CallbackCallableArgs {
		public Context context;
		public String url;
		public String fileName;
	}

	static public class ImageGetter extends CallbackCallable<ImageGetterArguments, Void, Uri> {

		public ImageGetter(ImageGetterArguments arguments) {
			super(arguments);
		}

		@Override
		protected boolean doOnStart(ImageGetterArguments arguments) {
			ImageManager.getCacheImageContent(arguments.context, arguments.url, arguments.fileName, new Action<Uri>() {
				@Override
				public void run(Uri result) {
					ImageGetter.this.setResult(result);
				}
			});
			// The Uri reaches the task only through the callback's setResult, whatever this return
			// value says.
			return true;
		}

	}

}

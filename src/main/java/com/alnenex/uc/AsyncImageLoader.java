/*
 * Loads avatar bitmaps off the UI thread and caches them by image string through soft references,
 * so their memory can be reclaimed. loadDrawable returns a still-held cached bitmap; on a first
 * request it starts a thread that runs loadImageFromUrl, stores the result and posts it through a
 * Handler, so the ImageCallback runs on the thread that called loadDrawable. loadImageFromUrl
 * picks the source from the check flag and the user's fields, and getImage turns an image string
 * into a bitmap from the network or from the mImageIds resource table. The context is static, so
 * every instance uses the one passed last.
 */
package com.alnenex.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.alnenex.FishGame.R;
import com.alnenex.FishGame.net.StreamTool;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader
{

	/**
	 * Keys are image strings; values are soft references, so the garbage collector may clear a
	 * bitmap while its key stays in the map.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;
	private static Integer[] mImageIds = StreamTool.mImageIds;;
	private static Context context;

	public AsyncImageLoader(Context context)
	{
		imageCache = new HashMap();
		AsyncImageLoader.context = context;
	}

	/**
	 * Synchronized on the loader, as is the worker's cache write, so a read here and a put from a
	 * worker never overlap.
	 */
	public synchronized Bitmap loadDrawable(final User user, final String imageUrl, final int check,
			final ImageCallback imageCallback)
	{
		if (imageCache.containsKey(imageUrl))
		{
			SoftReference<Bitmap> softReference = (SoftReference<Bitmap>) imageCache
					.get(imageUrl);
			Bitmap bitmap = (Bitmap) softReference.get();
			if (bitmap != null)
			{
				return bitmap;
			}
		}
		else
		{
			// The Handler binds to the calling thread's Looper, so the calling thread must have
			// one; the UI thread of the adapters does.
			final Handler handler = new Handler()
			{
				public void handleMessage(Message message)
				{
					imageCallback.imageLoaded((Bitmap) message.obj, imageUrl);
				}
			};
			new Thread()
			{
				public void run()
				{
					Bitmap bitmap = loadImageFromUrl(user, imageUrl, check);
					// The cache is written from the worker thread under the loader's lock.
					synchronized (AsyncImageLoader.this)
					{
						// The result is cached under imageUrl even when it is null.
						imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					}
					Message message = handler.obtainMessage(0, bitmap);
					handler.sendMessage(message);
				}
			}.start();
		}
		return null;
	}

	/**
	 * Example: check 0, gender 3, and getImage throws, so the result is uc_avatar_boy. For any
	 * check other than 0, a saved PNG in the user's friend directory comes first. Next comes
	 * imageUrl through getImage, and last UCApi.getDefaultAvatar for the gender.
	 */
	public static Bitmap loadImageFromUrl(User user, String imageUrl, int check)
	{
		Bitmap bitmap = null;
		if (check == 0)
		{
			try
			{
				bitmap = getImage(imageUrl);
			}
			catch (Exception e)
			{
				StreamTool.debug("db", "exception");
				if (user.getGender() < 2)
				{
					bitmap = UCApi.getDefaultAvatar(user.getGender());
				}
				else
				{
					bitmap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.uc_avatar_boy);
				}
			}
		}
		else
		{
			if (StreamTool.isFriendDir(user.getId()))
			{
				StreamTool.debug("TAG", "mygg");

				bitmap = StreamTool
						.loadBmpFromPngFile("/data/data/com.alnenex.FishGame/files/uc/friend/"
								+ user.getId() + "/50.png");
			}
			else
			{
				if (imageUrl != null)
				{
					StreamTool.debug("TAG", "my");
					try
					{
						 bitmap = getImage(imageUrl);
					}
					catch (Exception e)
					{
						bitmap = UCApi.getDefaultAvatar(user.getGender());
					}
				}
				else
				{
					bitmap = UCApi.getDefaultAvatar(user.getGender());
				}
			}
		}

		return bitmap;
	}

	/**
	 * "null" maps to uc_avatar_boy, and a URL is fetched through StreamTool.getImage. Any other
	 * string must parse as an integer or Integer.parseInt throws NumberFormatException. Example:
	 * "3" decodes mImageIds[2], while an index above mImageIds.length falls back to uc_avatar_boy.
	 */
	public static Bitmap getImage(String imageUrl) throws Exception
	{
		Bitmap bitmap;
		if (!imageUrl.equals("null"))
		{
			if (StreamTool.isUrl(imageUrl))
			{
				bitmap = StreamTool.getImage(imageUrl);
			}
			else
			{
				StreamTool.debug("db", "" + imageUrl);
				int index = Integer.parseInt(imageUrl);
				if (index > mImageIds.length)
				{
					bitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.uc_avatar_boy);
				}
				else
				{
					bitmap = BitmapFactory.decodeResource(
							context.getResources(), mImageIds[Integer
									.parseInt(imageUrl) - 1]);
				}
			}
		}
		else
		{
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.uc_avatar_boy);
		}
		return bitmap;
	}

	/**
	 * Receives the loaded bitmap and the key it was requested under.
	 */
	public interface ImageCallback
	{
		public void imageLoaded(Bitmap imageBitmap, String imageUrl);
	}
}

package net.selsavan.eisdigital.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.selsavan.eisdigital.R;

/**
 * Screen helpers shared by the lists and profile screens.
 */
public class UtilityService {

	/**
	 * Turns HTML text into styled text; its toString() gives the plain text. Null gives "".
	 * Line breaks ("\n") in the text are kept, as HTML would fold them into spaces.
	 */
	@SuppressWarnings("deprecation")
	public static Spanned htmlToText(String html, Context context) {
		String text = html == null ? "" : html.replace("\n", "<br>");
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);
	}

	/**
	 * Shows a "no record" view (heading and, when not empty, a detail message) in place of the
	 * list content: a one-row adapter for a RecyclerView or ListView, the only child of any other
	 * container.
	 */
	public static void addRecordNotFoundView(final Context context, ViewGroup container, final String message, final String title) {
		if (container instanceof RecyclerView) {
			RecyclerView recyclerView = (RecyclerView) container;
			if (recyclerView.getLayoutManager() == null)
				recyclerView.setLayoutManager(new LinearLayoutManager(context));
			recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
					return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_record_not_found, parent, false)) {
					};
				}

				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					fillRecordNotFoundView(holder.itemView, message, title);
				}

				@Override
				public int getItemCount() {
					return 1;
				}
			});
		} else if (container instanceof AbsListView) {
			((AbsListView) container).setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return 1;
				}

				@Override
				public Object getItem(int position) {
					return title;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public boolean isEnabled(int position) {
					return false;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.layout_record_not_found, parent, false);
					return fillRecordNotFoundView(view, message, title);
				}
			});
		} else {
			container.removeAllViews();
			container.addView(fillRecordNotFoundView(LayoutInflater.from(context).inflate(R.layout.layout_record_not_found, container, false), message, title));
		}
	}

	private static View fillRecordNotFoundView(View view, String message, String title) {
		((TextView) view.findViewById(R.id.tvRecordNotFoundTitle)).setText(title);
		TextView tvMessage = view.findViewById(R.id.tvRecordNotFoundMsg);
		tvMessage.setText(message);
		tvMessage.setVisibility(StringUtility.isEmpty(message) ? View.GONE : View.VISIBLE);
		return view;
	}

	/**
	 * Downloads the picture in the background and shows it in the view when it arrives. A failed
	 * download leaves the view as it was.
	 */
	public static void setPictureToImageViewByURL(ImageView imageView, String url) {
		loadPicture(imageView, url, null);
	}

	/**
	 * As setPictureToImageViewByURL; with a cacheName the downloaded picture is also stored under
	 * that name in FileUtility.SERVER_IMAGES_DIR.
	 */
	static void loadPicture(ImageView imageView, String url, String cacheName) {
		new PictureTask(imageView, url, cacheName).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class PictureTask extends AsyncTask<Void, Void, Bitmap> {
		private final WeakReference<ImageView> target;
		private final String url, cacheName;

		PictureTask(ImageView imageView, String url, String cacheName) {
			this.target = new WeakReference<>(imageView);
			this.url = url;
			this.cacheName = cacheName;
		}

		@Override
		protected Bitmap doInBackground(Void... voids) {
			Bitmap bitmap = ImageUtility.downloadBitmap(url);
			if (bitmap != null && cacheName != null) {
				FileUtility.createServerImagesDIR();
				FileUtility.storeServerImages(bitmap, cacheName);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = target.get();
			if (imageView != null && bitmap != null)
				imageView.setImageBitmap(bitmap);
		}
	}
}

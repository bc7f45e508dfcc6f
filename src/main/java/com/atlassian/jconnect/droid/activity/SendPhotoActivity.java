/*
 * Shows the images cached for attachment as a multi-choice list, where each row has a checkable
 * name and a thumbnail, and lets the user replace a row's picture by picking one from the gallery.
 * The list comes from the AttachCaches singleton and is written back to it when the confirm button
 * or the back key is used. When a thumbnail is tapped, its position is stored in currentClick and
 * the picker is started. onActivityResult then looks up the row in imageViews by that key. It
 * decodes the chosen image, scales it to the thumbnail's size, and updates the row, the item and
 * the bitmap cache.
 */
package com.atlassian.jconnect.droid.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.misarel.happyfish.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class SendPhotoActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult by the thumbnail click listener and matched
	 * again in onActivityResult's switch.
	 */
	private static final int GET_PHOTO_BY_GALLERY = 1;
	private String imageUrl = "imageUrl";
	private String imageName = "imageName";
	private String imageInfo = "imageInfo";

	/**
	 * Refers to the same list object held by AttachCaches, so checkbox and picker changes made to
	 * its ItemRenderVo objects are visible there before any write-back.
	 */
	private ArrayList<ItemRenderVo> selectedImgs;
	/**
	 * Maps a row position, as a string, to the last row view bound for it; onActivityResult reads
	 * it with currentClick as the key.
	 */
	private HashMap<String, View> imageViews = new HashMap<String, View>();
	private MyListAdapter mAdapter;
	private ListView lvImageList;
	/**
	 * Position of the last tapped thumbnail, as a string, so it matches the keys of imageViews.
	 */
	public String currentClick = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jconnect_droid_sendphotos);
		lvImageList = (ListView) findViewById(R.id.lvImageList);
		lvImageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); // 设置为多选模式

		// When the cache holds no list, no adapter is set, the list stays empty and only the
		// confirm button is wired below.
		selectedImgs = AttachCaches.getInstance().selectedImgs;
		if (selectedImgs != null) {
			try {

				String[] from = { imageUrl, imageName };
				int[] to = { R.id.itemImgImageInfo, R.id.itemChkImageInfo };
				mAdapter = new MyListAdapter(this, selectedImgs, R.layout.jconnect_droid_sendphoto_item, from, to);
				lvImageList.setAdapter(mAdapter);
			} catch (Exception e) {
				// Returning here skips wiring the confirm button, so that button gets no listener.
				return;
			}
		}

		Button confirm = (Button) findViewById(R.id.return_button);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the list back in the cache before the activity closes.
				AttachCaches.getInstance().selectedImgs = selectedImgs;
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			// Does the same write-back for the back key, then still calls super so the default
			// back handling runs.
			AttachCaches.getInstance().selectedImgs = selectedImgs;
		}
		return super.onKeyDown(KeyCode, event);
	}

	class MyListAdapter extends BaseAdapter {

		private String[] from;
		private int[] to;
		public ArrayList<ItemRenderVo> mList;
		LayoutInflater mInflater;

		public MyListAdapter(Context context, ArrayList<ItemRenderVo> mList, int itemLayout, String[] from, int[] to) {
			super();
			this.mList = mList;
			this.from = from;
			this.to = to;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
		}

		public void setCheckItem(int position, Boolean flag) {
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
		}

		@Override
		public int getCount() {
			// Reads the shared list directly, so the row count follows any change made to it.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the row id.
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEnabled(int item) {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		public long[] getCheckItemIds() {
			return new long[5];
		}

		/**
		 * 从网络下载图片
		 * 
		 * @param mUrl
		 * @return
		 */
		public Bitmap getImageByURL(String mUrl) {
			// Any exception while connecting or reading returns null. A stream that decodes to no
			// bitmap is logged and also returns null.
			try {
				URL aURL = new URL(mUrl);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				Bitmap bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
				if (bm == null) {
					Log.e("MO", "httperror:no " + mUrl + "photo");
				}
				return bm;
			} catch (Exception e) {
				return null;
			}
		}

		/**
		 * 在此处绑定数据
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when the list offers one and inflates the item layout only
			// when it does not.
			View rowView = convertView;
			ItemRenderVo item;
			if (rowView == null) {
				rowView = mInflater.inflate(R.layout.jconnect_droid_sendphoto_item, null);
			}

			CheckedTextView chkText = (CheckedTextView) rowView.findViewById(R.id.itemChkImageInfo);
			item = mList.get(position);
			chkText.setText(item.imageName);
			if (item.isSelected == "true") {
				chkText.setChecked(true);
			} else {
				chkText.setChecked(false);
			}
			// The item is read back from this tag in the click listener, so a recycled row acts on
			// the item it was last bound to.
			chkText.setTag(item);
			chkText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckedTextView view = (CheckedTextView) v;
					ItemRenderVo item = (ItemRenderVo) view.getTag();
					// Sets isSelected to the opposite of the view's current state, then toggles
					// the view, so the flag and the check mark end up matching.
					if (view.isChecked()) {
						item.isSelected = "false";
					} else {
						item.isSelected = "true";
					}
					view.toggle();
				}
			});

			/* 取得行中的ImageView */
			ImageView imageView = (ImageView) rowView.findViewById(R.id.itemImgImageInfo);
			// The position tag is what the click listener copies into currentClick to mark the row
			// that started the picker.
			imageView.setTag(position);

			// Looks up the thumbnail by the item's name; the bitmap is set only when the cache has
			// an entry for that name.
			Bitmap img = AttachCaches.getInstance().bitmapsByName.get(item.imageName);

			if (img != null) {
				imageView.setImageBitmap(img);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageView view = (ImageView) v;
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, GET_PHOTO_BY_GALLERY);
					currentClick = view.getTag().toString();
				}
			});
			// Keyed by the position as a string, matching currentClick; a later getView for the
			// same position replaces the stored row.
			imageViews.put(position + "", rowView);
			return rowView;
		}
	}

	/**
	 * 改变图片大小
	 * 
	 * @param bitmap
	 * @param dst_w
	 * @param dst_h
	 * @return
	 */
	private Bitmap scaleCustomSize(Bitmap bitmap, int dst_w, int dst_h) {
		// Scales each axis on its own, so the aspect ratio is not kept. For example, 800x600 into
		// a 200x200 view gives scale_w 0.25 and scale_h about 0.333, which yields a 200x200
		// bitmap.
		int src_w = bitmap.getWidth();
		int src_h = bitmap.getHeight();
		// scale
		float scale_w = ((float) dst_w) / src_w;
		float scale_h = ((float) dst_h) / src_h;
		Matrix matrix = new Matrix();
		matrix.postScale(scale_w, scale_h);
		return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		case GET_PHOTO_BY_GALLERY:
			// Nothing is done when no data intent came back from the picker.
			if (imageReturnedIntent == null) {
				return;
			}
			// src全路径
			Uri selectedImage = imageReturnedIntent.getData();
			// 得到入口imageview
			View rowView = imageViews.get(currentClick);
			// No row is recorded under currentClick, so there is nothing to update.
			if (rowView == null) {
				return;
			}
			ImageView imageView = (ImageView) rowView.findViewById(R.id.itemImgImageInfo);
			CheckedTextView chkText = (CheckedTextView) rowView.findViewById(R.id.itemChkImageInfo);
			ItemRenderVo item = (ItemRenderVo) chkText.getTag();

			ContentResolver cr = getContentResolver();
			try {
				// The stream is closed in the finally block, even when decoding throws.
				InputStream in = cr.openInputStream(selectedImage);
				Bitmap bitmap;
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				// 调整图片大小
				bitmap = scaleCustomSize(bitmap, imageView.getWidth(), imageView.getHeight());
				// 获取新的文件名
				String imageName = GetPathFromUri4kitkat.getPath(this, selectedImage);

				imageView.setImageBitmap(bitmap);
				chkText.setText(imageName);
				chkText.setChecked(true);
				// Marks the item selected and renames it, so a later getView finds the new bitmap
				// in bitmapsByName under this name.
				item.isSelected = "true";
				item.imageName = imageName;
				// 将新文件名进行缓存
				AttachCaches.getInstance().bitmapsByName.put(imageName, bitmap);
			} catch (Exception e) {
				// Errors during opening, decoding, scaling or path lookup are only printed, and
				// the catch block does not undo any change made before the failure.
				e.printStackTrace();

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Adds a single context menu entry with item id 2.
		menu.add(0, 2, 1, "确定"); // groupId, itemId, orderId, title
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Id 2 matches the entry added in onCreateContextMenu, and the method returns false in
		// every case.
		switch (item.getItemId()) {
		case 2:
			break;
		}

		return false;
	}

}

/*
 * Keeps one shared store of bitmaps keyed by name and a fixed list of five image slots, each an
 * ItemRenderVo whose selection flag is the string "true" or "false". The slots are created once
 * and reused: resetList blanks them in place instead of replacing them, and getShowBitmap scans
 * them in order to find the bitmap to show.
 */
package com.atlassian.jconnect.droid.activity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttachCaches {
	private static AttachCaches instance = new AttachCaches();

	public static AttachCaches getInstance() {
		return instance;
	}

	public Map<String, Bitmap> bitmapsByName = new HashMap<String, Bitmap>();
	public ArrayList<ItemRenderVo> selectedImgs = new ArrayList<ItemRenderVo>(MAXIMAGE_NUM);
	private final static int MAXIMAGE_NUM = 5;

	/**
	 * Filling all five slots up front gives the loops below an entry at each index from 0 to 4.
	 */
	private AttachCaches() {
		for (int i = 0; i < MAXIMAGE_NUM; i++) {
			ItemRenderVo vo = new ItemRenderVo("", "", "false");
			selectedImgs.add(vo);
		}
	}

	public void resetList() {
		for (int i = 0; i < MAXIMAGE_NUM; i++) {
			ItemRenderVo vo = selectedImgs.get(i);
			vo.imageInfo = "";
			vo.imageName = "";
			vo.isSelected = "false";
		}
	}

	public Bitmap getShowBitmap() {
		for (int i = 0; i < MAXIMAGE_NUM; i++) {
			ItemRenderVo vo = selectedImgs.get(i);
			// The first named slot marked "true" wins; the result is null if no slot qualifies or
			// its name is missing from bitmapsByName.
			if (!"".equals(vo.imageName) && "true".equals(vo.isSelected)) {
				return bitmapsByName.get(vo.imageName);
			}
		}
		return null;
	}
}

package com.lorraria.juju.ui.fragment;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.utils.ImageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录列表（CircleListFgt、ContactListFgt）共用：按首字母分组、显示头像。
 */
final class SectionListHelper {

	private SectionListHelper() {
	}

	/** 按首字母放入分组；非 A-Z 开头或为空的归入 "#" */
	static <T> void addToSection(HashMap<String, List<T>> data, String firstWord, T info) {
		String key = firstWord == null ? "" : firstWord.toUpperCase();
		if (key.length() <= 0) {
			key = "#";
		}
		char c = key.charAt(0);
		key = (c < 'A' || c > 'Z') ? "#" : String.valueOf(c);
		List<T> tmpList = data.get(key);
		if (tmpList == null) {
			tmpList = new ArrayList<T>();
			data.put(key, tmpList);
		}
		tmpList.add(info);
	}

	/** 有图片地址时按控件尺寸下载，否则显示默认头像 */
	static void showAvatar(FinalBitmap finalBitmap, Bitmap defaultBitmap, ImageView avatarIv, String url) {
		if (!TextUtils.isEmpty(url)) {
			url = ImageHelper.getDownloadWHStr(avatarIv, url);
		}
		if (!TextUtils.isEmpty(url)) {
			finalBitmap.display(avatarIv, Configs.imgPath + url, defaultBitmap, defaultBitmap);
		} else {
			avatarIv.setImageBitmap(defaultBitmap);
		}
	}
}

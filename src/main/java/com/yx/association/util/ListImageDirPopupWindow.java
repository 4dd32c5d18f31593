/*
 * A popup listing image folders for the picker. The constructor binds the folder list to the
 * ListView inside the supplied layout through a CommonAdapter, and forwards a tapped row's folder
 * to the listener. That listener is set separately and is read only at click time.
 */
package com.yx.association.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.adapter.CommonAdapter;
import com.yx.association.bean.ImageFloder;

import java.util.List;

/**
 * 选择图片时的相册(文件夹)列表: 每项显示第一张图片, 文件夹名和图片数, 点击后交给OnImageDirSelected
 */
public class ListImageDirPopupWindow extends PopupWindow {

	private OnImageDirSelected mImageDirSelected;

	/**
	 * @param convertView 含有ListView id_list_dir 的布局(list_dir)
	 */
	public ListImageDirPopupWindow(int width, int height,
			final List<ImageFloder> datas, View convertView) {
		// The final argument makes the popup focusable, so it takes touch and key events while
		// shown.
		super(convertView, width, height, true);
		// 有背景时点击外面才会关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Together with the background above, a touch outside the popup dismisses it.
		setOutsideTouchable(true);
		ListView listDir = (ListView) convertView.findViewById(R.id.id_list_dir);
		listDir.setAdapter(new CommonAdapter<ImageFloder>(convertView
				.getContext(), datas, R.layout.list_dir_item) {
			@Override
			public void convert(ViewHolder helper, ImageFloder item) {
				// Each row shows the folder's first image from a local path, the folder name, and
				// the count followed by "张", for example "12张".
				helper.setImageByUrl(R.id.id_dir_item_image,
						item.getFirstImagePath());
				((TextView) helper.getView(R.id.id_dir_item_name)).setText(item
						.getName());
				((TextView) helper.getView(R.id.id_dir_item_count)).setText(item
						.getCount() + "张");
			}
		});
		listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes datas directly. setOnImageDirSelected must be called before a
				// row can be tapped, otherwise the field is still null here.
				mImageDirSelected.selected(datas.get(position));
			}
		});
	}

	public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
		this.mImageDirSelected = imageDirSelected;
	}

	public interface OnImageDirSelected {
		void selected(ImageFloder floder);
	}
}

package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.yx.association.R;

import java.util.List;

/**
 * 一页表情：每项是表情图片的资源名（ee_1 …，最后一项是删除键 delete_expression）
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * Rows are recycled, so a reused row still shows its old image; the image must be set on every
	 * call, not only after inflating.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so layout params on the root of the row XML are not
			// applied.
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		// The item is a drawable name, looked up by name since the list is built from strings.
		int resId = getContext().getResources().getIdentifier(filename, "drawable",
				getContext().getPackageName());
		// getIdentifier gives 0 when no drawable has this name, so a misspelt item reaches this
		// call as id 0.
		imageView.setImageResource(resId);
		return convertView;
	}
}

/*
 * Backs the image grid on the bulletin publishing screen. The shared list holds picked images
 * followed by up to two button cells, marked by the status "add" or "delete", while image cells
 * have an empty status. refresh rebuilds the trailing buttons from the number of entries that
 * carry an image id. Exactly nine images leave only a delete cell, none leaves a single add cell,
 * and any count in between gets both. getView draws either a button background or the image loaded
 * from the entry's source URL.
 */
package com.yx.association.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yx.association.R;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.util.ImageUtils;
import com.yx.association.util.LoadUserAvatar;

import java.util.List;

/**
 * 发布公会公告中九宫格图片适配器
 */
public class AdapterReleaseBulletin extends BaseAdapter {
    private static final String LOG_TAG = "AdapterReleaseBulletin";
    private LoadUserAvatar avatarLoader;
    private Context context;
    private List<ReleaseImageInfo> list;

    public AdapterReleaseBulletin(Context context, List<ReleaseImageInfo> imageList) {
        this.context = context;
        this.list = imageList;

        avatarLoader = new LoadUserAvatar(context, "");
    }

    /**
     * 显示图片后，需要在最后追加添加和删除按钮
     */
    public void showAddOrDelete() {
        // Appends an add cell, plus a delete cell unless the list was empty beforehand. refresh
        // then strips these trailing buttons and rebuilds them from the image count, so the final
        // buttons depend on that count alone.
        ReleaseImageInfo imgAdd = new ReleaseImageInfo();
        imgAdd.setStatus("add");
        list.add(imgAdd);
        if (list.size() != 1) {
            ReleaseImageInfo imgDel = new ReleaseImageInfo();
            imgDel.setStatus("delete");
            list.add(imgDel);
        }
        this.refresh();
    }

    /**
     * 隐藏图片后，需要取消添加和删除按钮
     */
    public void hideOtherButton() {
        // Removes at most two trailing entries, each only if its status is non-empty, so an image
        // entry at the end stops the removal.
        if (list.size() > 0) {
            if (!list.get(list.size() - 1).getStatus().equals("")) {
                list.remove(list.size() - 1);
            }
        }
        if (list.size() > 0) {
            if (!list.get(list.size() - 1).getStatus().equals("")) {
                list.remove(list.size() - 1);
            }
        }
    }

    /**
     * 根据图片数量刷新
     */
    public void refresh() {
        // Counts entries with a non-empty image id. For example, four images followed by add and
        // delete cells give 4, so the else branch strips both buttons and appends add then delete
        // again.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            ReleaseImageInfo imageInfo = list.get(i);
            if (!imageInfo.getImgId().equals("")) {
                count++;
            }
        }
        // At exactly nine images the add cell is dropped and only a delete cell follows the
        // images.
        if (count == 9) {
            hideOtherButton();
            ReleaseImageInfo imgDel = new ReleaseImageInfo();
            imgDel.setStatus("delete");
            list.add(imgDel);
        } else if (count == 0) {
            hideOtherButton();
            // With no images the list is cleared entirely before the lone add cell is appended.
            list.clear();
            ReleaseImageInfo imgAdd = new ReleaseImageInfo();
            imgAdd.setStatus("add");
            list.add(imgAdd);
        } else {
            hideOtherButton();
            ReleaseImageInfo imgAdd = new ReleaseImageInfo();
            imgAdd.setStatus("add");
            list.add(imgAdd);
            ReleaseImageInfo imgDel = new ReleaseImageInfo();
            imgDel.setStatus("delete");
            list.add(imgDel);
        }
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell is inflated on every call; convertView is not reused.
        View view = View.inflate(context, R.layout.adapter_image_grid_item,
                null);
        ImageView chat_iv_head = (ImageView) view
                .findViewById(R.id.release_iv_image);

        ImageView deleteImg = (ImageView) view
                .findViewById(R.id.delete_select_img);

        ReleaseImageInfo imageInfo = list.get(position);

        // The small delete badge follows the entry's own deleteAble flag, independent of the
        // delete button cell.
        if (imageInfo.getDeleteAble()) {
            deleteImg.setVisibility(View.VISIBLE);
        } else {
            deleteImg.setVisibility(View.GONE);
        }

        if (!imageInfo.getStatus().equals("")) {
            if (imageInfo.getStatus().equals("add")) {
                chat_iv_head
                        .setBackgroundResource(R.drawable.release_bulletin_add);
            } else if (imageInfo.getStatus().equals("delete")) {
                chat_iv_head
                        .setBackgroundResource(R.drawable.release_bulletin_delete);
            }
        } else {
            // 加载网络图片
            String strImage = imageInfo.getImgSource();

            ImageUtils.loadImageByUrl(chat_iv_head, strImage);
        }
        return view;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    static final class ViewHolder {
        ImageView deleteImg;
        ImageView chat_iv_head;
    }
}

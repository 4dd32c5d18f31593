/*
 * Shows an association's bulletins and albums under two tabs, each filled by a network fetch
 * through its own protocol class. exec selects the bulletin tab and loads bulletins; onClick on
 * either tab header flips the selected states, the indicator bars and which ListView is visible,
 * then fetches that tab again. Both fetches share the loading dialog and the single
 * EmptyBackground, which each path re-initializes with its own image and text before showing it.
 * On success a new adapter is built from the response, and item clicks push a detail fragment. The
 * delete helpers confirm through a two-button dialog, call a delete protocol, and on success
 * remove the matching entry by id and refresh the current adapter.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterAssociationAlbumItem;
import com.yx.association.adapter.AdapterLoadingBulletinList;
import com.yx.association.bean.AlbumInfo;
import com.yx.association.bean.BulletinInfo;
import com.yx.association.bean.ResponseAlbumList;
import com.yx.association.bean.ResponseBulletinList;
import com.yx.association.common.CommonHelper;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolAlbumList;
import com.yx.association.protocol.ProtocolDeleteAlbum;
import com.yx.association.protocol.ProtocolDeleteBulletin;
import com.yx.association.protocol.ProtocolGetBulletinList;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * 协会动态（公告信息 、相册）
 */
public class FragmentCommunityDynamic extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "FragmentCommunityDynamic";
    private RelativeLayout dynamic_rl_bulletin;//公告标签
    private RelativeLayout dynamic_rl_album;//相册标签
    private TextView dynamic_tv_bulletin;//协会公告
    private ImageView dynamic_ic_bulletin_remind;//公告提醒图标
    /**
     * Indicator bar under the bulletin tab, made visible only while that tab is active.
     */
    private View dynamic_bulletin_select;
    private TextView dynamic_tv_album;//相册
    /**
     * Reminder badge on the album tab, hidden the first time the album tab is tapped and never
     * shown again here.
     */
    private ImageView dynamic_iv_album_remind;
    private View dynamic_album_select;
    private ImageView dynamic_iv_bulletin;//协会公告图片
    private ImageView dynamic_iv_album;//协会相册图片
    /**
     * Shared by both tabs; onClick and the fetch callbacks call init again with different images
     * and texts, so whatever was set last is what an error path shows.
     */
    private EmptyBackground mEmpty;//列表为空背景
    private ListView dynamic_rl_bulletin_list;//公告列表
    private ListView dynamic_lv_album;// 相册列表
    /**
     * Replaced by a new instance on every successful album fetch; deleteAlbumOperation notifies
     * whichever instance is current.
     */
    private AdapterAssociationAlbumItem mAdapterAlbum;//相册列表Adapter
    /**
     * Replaced on every non-empty bulletin fetch; deleteBulletinOperation notifies whichever
     * instance is current.
     */
    private AdapterLoadingBulletinList adapterBulletin;// 公告列表Adapter

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.layout_community_dynamic);
        return getContentView();
    }

    @Override
    void initViews() {
        dynamic_rl_bulletin = (RelativeLayout) findViewById(R.id.dynamic_rl_bulletin);
        dynamic_rl_album = (RelativeLayout) findViewById(R.id.dynamic_rl_album);
        dynamic_tv_bulletin = (TextView) findViewById(R.id.dynamic_tv_bulletin);
        dynamic_ic_bulletin_remind = (ImageView) findViewById(R.id.dynamic_ic_bulletin_remind);
        dynamic_bulletin_select = findViewById(R.id.dynamic_bulletin_select);
        dynamic_tv_album = (TextView) findViewById(R.id.dynamic_tv_album);
        dynamic_iv_album_remind = (ImageView) findViewById(R.id.dynamic_iv_album_remind);
        dynamic_album_select = findViewById(R.id.dynamic_album_select);
        dynamic_iv_bulletin = (ImageView) findViewById(R.id.dynamic_iv_bulletin);
        dynamic_iv_album = (ImageView) findViewById(R.id.dynamic_iv_album);
        mEmpty = (EmptyBackground) findViewById(R.id.empty);
        dynamic_rl_bulletin_list = (ListView) findViewById(R.id.dynamic_rl_bulletin_list);
        dynamic_lv_album = (ListView) findViewById(R.id.dynamic_lv_album);
        // 初始化列表空样式
        mEmpty.init(R.drawable.bulletin_no_data, "暂无公告信息！");
    }

    @Override
    void initEvents() {
        dynamic_rl_bulletin.setOnClickListener(this);
        dynamic_rl_album.setOnClickListener(this);
    }

    @Override
    public void exec() {
        // Only the text and image are marked selected here; the indicator bars keep the visibility
        // set in the layout until a tab is tapped.
        dynamic_tv_bulletin.setSelected(true);
        dynamic_iv_bulletin.setSelected(true);
        // 默认加载公告信息
        getBulletinList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_rl_bulletin:
                // Tapping the bulletin tab always refetches, even if it is already active.
                dynamic_ic_bulletin_remind.setVisibility(View.GONE);//提醒隐藏
                dynamic_tv_bulletin.setSelected(true);
                dynamic_iv_bulletin.setSelected(true);
                dynamic_iv_album.setSelected(false);
                dynamic_tv_album.setSelected(false);
                dynamic_bulletin_select.setVisibility(View.VISIBLE);
                dynamic_album_select.setVisibility(View.GONE);
                // Hides any album empty state left over from the other tab; getBulletinList shows
                // it again if the result is empty or fails.
                mEmpty.setVisibility(View.GONE);
                // 切换不同的listview
                dynamic_rl_bulletin_list.setVisibility(View.VISIBLE);
                dynamic_lv_album.setVisibility(View.GONE);
                getBulletinList();
                break;
            case R.id.dynamic_rl_album:
                dynamic_iv_album_remind.setVisibility(View.GONE);//提醒隐藏
                dynamic_tv_bulletin.setSelected(false);
                dynamic_tv_album.setSelected(true);
                dynamic_iv_bulletin.setSelected(false);
                dynamic_iv_album.setSelected(true);
                dynamic_bulletin_select.setVisibility(View.GONE);
                dynamic_album_select.setVisibility(View.VISIBLE);
                // The album tab shows the empty background at once, before the fetch; it stays up
                // until a non-empty result hides it.
                mEmpty.init(R.drawable.album_no_data, "暂时没有相册信息！");
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setGravity(Gravity.CENTER);
                mEmpty.setFirstTextSize(16);
                // 切换不同的listview
                dynamic_rl_bulletin_list.setVisibility(View.GONE);
                dynamic_lv_album.setVisibility(View.VISIBLE);
                // Each tap builds a fresh adapter in the callback, so the list scroll position is
                // not kept across tab switches.
                getAlbumList();
                break;
        }
    }


    /**
     * 获取相册列表信息
     */
    private void getAlbumList() {
        // Final so the success callback can hand this same protocol instance to the adapter.
        final ProtocolAlbumList albums = new ProtocolAlbumList(mContainer);
        // The same fixed arguments go with every call, so every tab switch asks for the same slice
        // of albums.
        albums.fetch("1", "20", new BaseProtocol.RequestCallBack<ResponseAlbumList>() {
            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                // Progress callbacks call show again on the dialog that getDialog returns for this
                // container.
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestSuccess(final ResponseAlbumList formData, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // A list of size zero takes the else branch; any non-empty list replaces the
                // adapter.
                if (formData.getList().size() != 0) {
                    //  相册列表 不为空时，隐藏背景图，显示相册列表
                    mEmpty.setVisibility(View.GONE);
                    dynamic_lv_album.setVisibility(View.VISIBLE);
                    // The last argument is true only when is_end is exactly "0"; for example "1",
                    // or a null is_end, gives false.
                    mAdapterAlbum = new AdapterAssociationAlbumItem(mContainer, formData, albums, "0".equals(formData.getIs_end()));
                    dynamic_lv_album.setAdapter(mAdapterAlbum);
                    dynamic_lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The click position is used directly as an index into the response
                            // list captured by this callback.
                            AlbumInfo album = formData.getList().get(i);
                            // The change listener does nothing and the flag is false, so edits
                            // made in the album manager are not reflected in this list.
                            addFragment(new FragmentAlbumManager(album, new FragmentAlbumManager.AlbumInfoChange() {
                                @Override
                                public void albumInfoChange(AlbumInfo album, int action) {
                                } // 不作修改

                            }, false));
                        }
                    });
                    dynamic_lv_album.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                            return false;//true 时处理完当前事件后，销毁该事件不再执行
                        }
                    });
                } else {
                    // 相册列表 为空时，显示背景图，隐藏相册列表
                    mEmpty.setVisibility(View.VISIBLE);
                    // This branch sets the background and text directly instead of calling init,
                    // unlike the bulletin paths.
                    mEmpty.setBackgroundResource(R.drawable.album_no_data);
                    mEmpty.setText("暂无相册！");
                    dynamic_lv_album.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                // Shows the server's message, then the empty view with whatever image and text it
                // last held, which is the album one set in onClick.
                MyLoading.getDialog(mContainer).dismiss();
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
                mEmpty.setVisibility(View.VISIBLE);
                dynamic_lv_album.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                // Dismissing on cancel keeps the dialog from staying on screen when the request is
                // dropped.
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }

    /**
     * 删除相册提示框
     */
    private void deleteAlbumAction(final ResponseAlbumList response, final int position) {
        // Both extra string arguments are empty; confirm goes on to the network delete, and cancel
        // does nothing.
        CommonHelper.createTwoButtonDialog(mContainer, "确定删除？", "", "", new CommonHelper.TwoButtonDialogListenner() {
            @Override
            public void onConfirm() {
                deleteAlbumOperation(response, position);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 删除相册
     */
    private void deleteAlbumOperation(final ResponseAlbumList response, final int position) {
        // The id is read before the request so the success handler can find the item by id, not by
        // a position that may have shifted by then.
        final String album_id = response.getList().get(position).getAlbum_id();
        ProtocolDeleteAlbum protocol = new ProtocolDeleteAlbum(mContainer);
        protocol.fetch(album_id, new BaseProtocol.RequestCallBack<Object>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestLoading(long current, long total) {
            }

            @Override
            public void onRequestSuccess(Object formData, String successMessage) {
                // Removes only the first entry with a matching id; if none matches, the list and
                // adapter are left as they are.
                for (int m = 0; m < response.getList().size(); m++) {
                    if (album_id.equals(response.getList().get(m).getAlbum_id())) {
                        response.getList().remove(m);
                        mAdapterAlbum.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 获取公告列表信息
     */
    private void getBulletinList() {
        // Final because the success callback passes this protocol instance into the bulletin
        // adapter.
        final ProtocolGetBulletinList getBulletinList = new ProtocolGetBulletinList(mContainer);
        // Always requests with the argument "1", so each call reloads the same starting set.
        getBulletinList.fetch(String.valueOf(1), new BaseProtocol.RequestCallBack<ResponseBulletinList>() {
            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestSuccess(final ResponseBulletinList formData, String successMessage) {
                // The non-empty branch leaves mEmpty alone; the bulletin tab click hides it before
                // fetching.
                if (formData.getList().size() > 0) {
                    adapterBulletin = new AdapterLoadingBulletinList(mContainer, formData, getBulletinList,
                            "0".equals(formData.getIs_end()));
                    dynamic_rl_bulletin_list.setAdapter(adapterBulletin);
                    dynamic_rl_bulletin_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Opens the detail fragment for the bulletin at the clicked position
                            // of this response's list.
                            addFragment(new FragmentBulletinDetail(formData.getList().get(i)));
                        }
                    });
                    dynamic_rl_bulletin_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                            return false;//true 时处理完当前事件后，销毁该事件不再执行

                        }
                    });
                } else {
                    //  对空列表进行处理
                    mEmpty.init(R.drawable.bulletin_no_data, "暂无公告信息！");
                    mEmpty.setVisibility(View.VISIBLE);
                    mEmpty.setGravity(Gravity.CENTER);
                    mEmpty.setFirstTextSize(16);
                }
                // The dialog is dismissed after the list is built here, while the album callback
                // dismisses it first.
                MyLoading.getDialog(mContainer).dismiss();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // A failed request uses a generic image rather than the bulletin one used for an
                // empty result.
                mEmpty.init(R.drawable.no_info_icon, "暂时没有公告信息");
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setGravity(Gravity.CENTER);
                mEmpty.setFirstTextSize(16);
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }

    /**
     * 删除公告提示框
     */
    private void showDeleteDialog(final ResponseBulletinList response, final int position) {
        // Same dialog pattern as deleteAlbumAction; only confirm triggers the network call.
        CommonHelper.createTwoButtonDialog(mContainer, "确定删除？", "", "", new CommonHelper.TwoButtonDialogListenner() {
            @Override
            public void onConfirm() {
                deleteBulletinOperation(response, position);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 执行删除操作
     */
    private void deleteBulletinOperation(final ResponseBulletinList response, final int position) {
        // Id captured up front for the same reason as in deleteAlbumOperation: the success handler
        // matches by id.
        final String bulletin_id = response.getList().get(position).getBulletin_id();
        ProtocolDeleteBulletin protocol = new ProtocolDeleteBulletin(mContainer);
        protocol.fetch(bulletin_id, new BaseProtocol.RequestCallBack<Object>() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestLoading(long current, long total) {
            }

            @Override
            public void onRequestSuccess(Object formData, String successMessage) {
                // Stops at the first match, so a duplicated id removes only one row per delete.
                for (int m = 0; m < response.getList().size(); m++) {
                    if (bulletin_id.equals(response.getList().get(m).getBulletin_id())) {
                        response.getList().remove(m);
                        adapterBulletin.notifyDataSetChanged();
                        break;
                    }
                }
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * *********************************************************获取TitleBar设置*********************************************************
     */
    @Override
    public Action[] getActions() {
        // The title bar shows only a left-arrow action.
        return new Action[]{new ActionLeftArrow()};
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public String getTitle() {
        // The title stays the bulletin one even while the album tab is shown.
        return "协会公告";
    }

    @Override
    public boolean showActionButton() {
        return false;
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public View.OnClickListener getActionButtonOnclickListener() {
        return null;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean isSingleton() {
        return false;
    }

    @Override
    public boolean showBottomBar() {
        return false;
    }

    /**
     * Slidable is true here, while the interact screen returns false.
     */
    @Override
    public boolean getSlidable() {
        return true;
    }
}

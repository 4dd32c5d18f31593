/*
 * A resource search screen. While the input is empty it shows a grid of hot tags. Once the text is
 * non-empty it hides that area, sends a keyword search to the server and shows the results in a
 * list. exec loads the hot tags once through ProtocolGetBridegTags into hotList, and setHotTags
 * rebuilds the grid from that list with every tag unchecked. Tag picks arrive through
 * ObserverSelectBridgeTag, which is registered in onCreateView and removed in onBackward, and they
 * feed the same search path as typed text. Tapping a result opens a member page only for members
 * of the current user's community.
 */
package com.yx.association.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterBridgeTag;
import com.yx.association.adapter.AdapterLoadingBridgeSearch;
import com.yx.association.bean.APJoinMemberInfo;
import com.yx.association.bean.BridgeTagInfo;
import com.yx.association.bean.ResponseActivityJoin;
import com.yx.association.bean.ResponseBridgeTags;
import com.yx.association.bean.UserInfo;
import com.yx.association.observer.ObserverSelectBridgeTag;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetBridegTags;
import com.yx.association.protocol.ProtocolSearchBridge;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:找资源
 */
public class FragmentSearchBridges extends BaseFragment implements ObserverSelectBridgeTag.SelectBridgeTagListener {
    private EditText bridge_search;
    private TextView tv_clear;

    /**
     * Wrapper around the hot-tag area; it is hidden while a keyword is present and shown again
     * when the input is emptied.
     */
    private View ll_search_condition;
    private GridView grid_tag; // 热门标签
    private ListView bridge_search_result; // 搜索结果
    private AdapterLoadingBridgeSearch adapter; // 搜索结果适配器
    /**
     * Starts empty, so the grid shows nothing until the hot-tag request succeeds and replaces this
     * reference.
     */
    private List<BridgeTagInfo> hotList = new ArrayList<>();
    private AdapterBridgeTag adapterHot;

    public FragmentSearchBridges() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.layout_search_bridge_info);
        // Registers with the shared tag-selection observer; onBackward removes this listener
        // again, so the two calls must stay paired.
        ObserverSelectBridgeTag.addListener(this);
        return getContentView();
    }

    @Override
    void initViews() {
        bridge_search = (EditText) findViewById(R.id.bridge_search);
        tv_clear = (TextView) findViewById(R.id.tv_clear);
        ll_search_condition = findViewById(R.id.ll_search_condition);
        grid_tag = (GridView) findViewById(R.id.grid_tag);
        bridge_search_result = (ListView) findViewById(R.id.bridge_search_result);
    }

    @Override
    void initEvents() {
        bridge_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    bridge_search.setBackgroundResource(R.drawable.input_bar_bg_active);
                } else {
                    bridge_search.setBackgroundResource(R.drawable.input_bar_bg_normal);
                }
            }
        });
        // Tapping the field opens the keyboard even when the field already has focus, since the
        // focus listener only changes the background.
        bridge_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.showKeyboard();
            }
        });
        bridge_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit lands here, including programmatic setText calls. Each non-empty
                // change sends a new request, so typing "abc" issues three searches, for "a", "ab"
                // and "abc".
                String message = bridge_search.getText().toString();
                if (!message.equals("")) {
                    ll_search_condition.setVisibility(View.GONE);
                    bridge_search_result.setVisibility(View.VISIBLE);
                    tv_clear.setVisibility(View.VISIBLE);
                    searchBridge(message);
                } else {
                    ll_search_condition.setVisibility(View.VISIBLE);
                    bridge_search_result.setVisibility(View.GONE);
                    tv_clear.setVisibility(View.GONE);
                    // Rebuilding the grid here clears any tag check marks left from an earlier
                    // pick.
                    setHotTags();
                }
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs the watcher's empty branch first, which already restores
                // the tag area and calls setHotTags; the lines below then also make the grid
                // visible and detach the old result adapter.
                bridge_search.setText("");
                grid_tag.setVisibility(View.VISIBLE);
                bridge_search_result.setAdapter(null);
                bridge_search_result.setVisibility(View.GONE);
                setHotTags();
            }
        });
    }

    /**
     * Resets the checked flag on each tag object in hotList before wrapping the list in a new
     * adapter, so a previously picked tag no longer appears selected.
     */
    private void setHotTags() {
        for (BridgeTagInfo tag : hotList) {
            tag.setChecked(false);
        }
        adapterHot = new AdapterBridgeTag(mContainer, hotList, 2, true);
        grid_tag.setAdapter(adapterHot);
    }

    /**
     * Always requests page "1"; later pages are left to AdapterLoadingBridgeSearch, which receives
     * the protocol instance and the keyword for that purpose.
     */
    protected void searchBridge(final String keyWord) {
        final ProtocolSearchBridge search = new ProtocolSearchBridge(mContainer);
        search.fetch(keyWord, "1", new BaseProtocol.RequestCallBack<ResponseActivityJoin>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(final ResponseActivityJoin formData, String successMessage) {
                // An empty result clears the previous adapter and changes the fling velocity
                // scale.
                if (formData.getList().size() > 0) {
                    // The last constructor argument is true when is_end equals "0", that is, when
                    // the server reports more pages after this one.
                    adapter = new AdapterLoadingBridgeSearch(mContainer, formData, search, keyWord, formData.getIs_end().equals("0"));
                    bridge_search_result.setAdapter(adapter);
                    grid_tag.setVisibility(View.GONE);
                    bridge_search_result.setVelocityScale(0.0f);
                    bridge_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Compares the tapped member's cid with the logged-in user's community
                            // cid. Only on a match is FragmentMemberInfo opened, with type 0;
                            // otherwise the tap does nothing.
                            if ((formData.getList().get(position).getCid()).equals(UserInfo.getInstance().getMember().getCommunity().getCid())) {
                                addFragment(new FragmentMemberInfo(formData.getList().get(position).getMember_id(), 0));
                            }
                        }
                    });

                    // Closes the soft keyboard once results are on screen so it does not cover the
                    // list.
                    InputMethodManager im = (InputMethodManager) mContainer.getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(bridge_search.getWindowToken(), 0);
                } else {
                    bridge_search_result.setAdapter(null);
                    bridge_search_result.setVelocityScale(8.0f);
                }
            }

            // Errors and cancellations are ignored, so the list keeps whatever adapter it had
            // before.
            @Override
            public void onRequestError(String errorCode, String errorMessage) {

            }

            @Override
            public void onRequestLoading(long current, long total) {

            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void exec() {
        getTagsHot();
    }

    /**
     * Runs once from exec; the tags become visible only through setHotTags.
     */
    private void getTagsHot() {
        ProtocolGetBridegTags tags = new ProtocolGetBridegTags(mContainer);
        tags.fetch(new BaseProtocol.RequestCallBack<ResponseBridgeTags>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(ResponseBridgeTags formData, String successMessage) {
                // Replaces the list reference with the server data; later calls to setHotTags use
                // this new list.
                hotList = formData.getData();
                setHotTags();
                KeyBoardUtils.hideKeyboard();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {

            }

            @Override
            public void onRequestLoading(long current, long total) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public Action[] getActions() {
        ActionText text = new ActionText();
        text.setWeight(1);
        return new Action[]{new ActionLeftArrow(), text};
    }

    @Override
    public String getTitle() {
        return "找资源";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public boolean onBackward() {
        // Unregisters before the normal back handling so the observer stops calling this fragment.
        ObserverSelectBridgeTag.removeListener(this);
        return super.onBackward();
    }

    @Override
    public void onSelectTags(BridgeTagInfo tag, int type) {
        // The search starts before setText. setText then fires the text watcher, which sees the
        // non-empty tag name and calls searchBridge again with the same keyword.
        searchBridge(tag.getTag_name());
        bridge_search.setText(tag.getTag_name());
        ll_search_condition.setVisibility(View.GONE);
    }
}

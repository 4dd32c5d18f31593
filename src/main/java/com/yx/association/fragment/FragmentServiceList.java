/*
 * Shows the list of services fetched from the server in a single request made from exec through
 * ProtocolGetServices. A loading dialog is shown when the request starts or reports progress, and
 * it is dismissed on success, error or cancel. Non-empty data fills the list. Empty data or an
 * error hides the list and shows an empty-state placeholder instead. Tapping a service opens its
 * link in FragmentWebView with the link title.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterServiceInfoItem;
import com.yx.association.bean.ResponseServiceInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolGetServices;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.EmptyBackground;
import com.yx.association.view.MyLoading;

/**
 * 服务列表
 *
 */
public class FragmentServiceList extends BaseFragment {

    private EditText list_search;
    private ListView list_view_default;
    private EmptyBackground list_empty;

    private AdapterServiceInfoItem adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setContentView(R.layout.layout_list_view);

        return getContentView();

    }

    @Override
    void initViews() {

        list_search = (EditText)findViewById(R.id.list_search);
        list_view_default = (ListView)findViewById(R.id.list_view_default);
        list_empty = (EmptyBackground)findViewById(R.id.list_empty);

        // The shared list layout includes a search field that this screen does not use, so it is
        // hidden.
        list_search.setVisibility(View.GONE);

    }

    @Override
    void initEvents() {
        list_view_default.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is set only after a successful non-empty fetch, so a click can only
                // happen once it exists; a null item is skipped.
                ResponseServiceInfo.ServiceInfo serviceInfo = (ResponseServiceInfo.ServiceInfo)adapter.getItem(position);
                if (serviceInfo != null) {
                    addFragment(new FragmentWebView(serviceInfo.getLink(), serviceInfo.getLink_title()));
                }
            }
        });
    }

    @Override
    public void exec() {
        getServiceList();
    }


    private void getServiceList()
    {
        ProtocolGetServices serviceList = new ProtocolGetServices(mContainer);
        serviceList.fetch(new BaseProtocol.RequestCallBack<ResponseServiceInfo>() {
            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestSuccess(ResponseServiceInfo formData, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();

                // Branches on size alone: one or more services show the list, and zero shows the
                // placeholder.
                if (formData.getData().size() > 0) {
                    adapter = new AdapterServiceInfoItem(mContainer, formData.getData());
                    list_view_default.setAdapter(adapter);
                    list_empty.setVisibility(View.GONE);
                    list_view_default.setVisibility(View.VISIBLE);
                } else {
                    list_empty.setVisibility(View.VISIBLE);
                    list_empty.init(R.drawable.no_info_icon, "暂无服务信息！");
                    list_view_default.setVisibility(View.GONE);
                }

            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // Shows the server's error text as a toast, then falls back to the same
                // placeholder used for empty data.
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();

                list_empty.setVisibility(View.VISIBLE);
                list_empty.init(R.drawable.no_info_icon, "暂无服务信息！");
                list_view_default.setVisibility(View.GONE);
            }

            @Override
            public void onRequestLoading(long current, long total) {
                // Progress updates show the dialog again; it is dismissed by the success, error or
                // cancel callbacks.
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }

    @Override
    public Action[] getActions() {

        // A back arrow plus a text action with weight 1, the same title-bar setup as the resource
        // search screen.
        ActionText text = new ActionText();
        text.setWeight(1);

        return new Action[]{new ActionLeftArrow(),text};
    }

    @Override
    public String getTitle() {
        return "服务";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public void onFragmentResume() {

    }

}

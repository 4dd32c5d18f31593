/*
 * A feedback screen: the user types an appeal and optional contact details, and the commit button
 * sends both through ProtocolFeedback. initViews has to run before initEvents, because the click
 * listener is attached to the button field that initViews looks up. The request callbacks show and
 * dismiss the MyLoading dialog and raise toasts, and a successful submit leaves the screen through
 * backward(). The title bar gets a back arrow and a weighted text action, and the flags below mark
 * the screen as non-root, non-singleton, not slidable and without the bottom bar.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolFeedback;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

/**
 * 意见反馈
 */
public class FragmentLeaveMessage extends BaseFragment {
    private static final String LOG_TAG = "FragmentLeaveMessage" ;
    /**
     * Holds the appeal text, which is the only input the commit handler requires.
     */
    private EditText message_et_appeal_info; //投诉信息
    /**
     * Holds the contact details, which are sent as typed even when empty.
     */
    private EditText message_et_contact_ways; //联系方式
    private Button message_btn_commit; //提交按钮

    @Override
    public void onFragmentResume() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.layout_leave_message);
        return getContentView();
    }

    @Override
    void initViews() {
        // The ids belong to layout_leave_message, which onCreateView sets as the content view.
        message_et_appeal_info = (EditText) findViewById(R.id.message_et_appeal_info);
        message_et_contact_ways = (EditText) findViewById(R.id.message_et_contact_ways);
        message_btn_commit = (Button) findViewById(R.id.message_btn_commit);
    }

    @Override
    void initEvents() {
        message_btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read at click time, so edits made before each press are what get
                // sent.
                String contactWays = message_et_contact_ways.getText().toString();
                String appealInfo = message_et_appeal_info.getText().toString();
                // Only an exactly empty appeal is rejected: "" shows the prompt and sends nothing,
                // but "  " is not equal to "" and is submitted.
                if(appealInfo.equals("")){
                    Toast.makeText(mContainer,"请输入您的诉求！",Toast.LENGTH_SHORT).show();
                }else {
                    // A new protocol object is built on each valid click, and the typed strings
                    // are handed to fetch along with this callback.
                    ProtocolFeedback protocolFeedback = new ProtocolFeedback(mContainer);
                    protocolFeedback.fetch(appealInfo, contactWays, new BaseProtocol.RequestCallBack<Object>() {
                            @Override
                            public void onRequestStart() {
                                // The start callback shows the loading dialog, and the error and
                                // success callbacks dismiss it, each fetching it again by
                                // mContainer.
                                MyLoading.getDialog(mContainer).show();
                            }

                            @Override
                            public void onRequestError(String code, String errorMessage) {
                                MyLoading.getDialog(mContainer).dismiss();
                                // The server's message is shown as is, and the error code is not
                                // used.
                                Toast.makeText(mContainer,errorMessage,Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onRequestSuccess(Object o, String successMessage) {
                                Toast.makeText(mContainer,"提交成功！",Toast.LENGTH_SHORT).show();
                                MyLoading.getDialog(mContainer).dismiss();
                                // Called last, after the toast and the dismiss, so a successful
                                // submit closes the feedback screen.
                                backward();
                            }

                            @Override
                            public void onRequestLoading(long current, long total) {
                                // Each progress report shows the dialog again.
                                MyLoading.getDialog(mContainer).show();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                }
            }
        });
    }

    @Override
    public void exec() {

    }

    @Override
    public Action[] getActions() {
        // Index 0 is the back arrow, and index 1 is a text action with weight 1.
        Action[] array = new Action[2];
        array[0] = new ActionLeftArrow();
        ActionText Text = new ActionText();
        Text.setWeight(1);
        array[1] = Text;
        return array;
    }

    @Override
    public String getTitle() {
        return "留言簿" ;
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public boolean showActionButton() {
        return false;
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
    public boolean getSlidable() {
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
}

/*
 * Collects an association name, contact name, contact phone and description, and submits them as
 * an application to open an association. initViews looks up the rows and sets the title-bar save
 * action's text. initEvents makes each row open a FragmentUserInfoSetting editor whose callback
 * writes back into the row's TextView, and makes the save action validate the fields and call
 * openAssociation. The protocol callbacks show and dismiss the shared MyLoading dialog and leave
 * the screen on success. No modification flag is kept here.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolApplyOpenAssociation;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionSaveText;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.view.MyLoading;

/**
 * @description 申请开通协会
 */
public class FragmentApplyOpenAssociation extends BaseFragment {


    /**
     * Views are looked up in initViews, so they stay null until it runs.
     */
    private TextView tv_associ_name;
    private View ll_associ_name;

    private TextView tv_contact_name;
    private View ll_contact_name;

    private TextView tv_contact_phone;
    private View ll_contact_phone;

    /**
     * Created with the fragment so getActions can place it in the title bar; its text is set to 提交
     * in initViews and again on each resume.
     */
    private ActionSaveText actionSave = new ActionSaveText();

    private EditText et_apply_addition;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.layout_apply_open_association);
        return getContentView();
    }

    @Override
    void initViews() {
        ll_associ_name = findViewById(R.id.ll_associ_name);
        tv_associ_name = (TextView) findViewById(R.id.tv_associ_name);

        ll_contact_name = findViewById(R.id.ll_contact_name);
        tv_contact_name = (TextView) findViewById(R.id.tv_contact_name);

        ll_contact_phone = findViewById(R.id.ll_contact_phone);
        tv_contact_phone = (TextView) findViewById(R.id.tv_contact_phone);

        et_apply_addition = (EditText) findViewById(R.id.et_apply_addition);


        actionSave.setSaveText("提交");

    }

    @Override
    void initEvents() {


        ll_associ_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each row opens an editor seeded with its current text; the callback only
                // replaces the text and records no change flag.
                addFragment(new FragmentUserInfoSetting(11, "协会名称", tv_associ_name.getText()
                        .toString(), new FragmentUserInfoSetting.UserInfoSetting() {

                    @Override
                    public void onSet(String message) {
                        tv_associ_name.setText(message);
                    }
                }));
            }
        });

        ll_contact_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addFragment(new FragmentUserInfoSetting(0, "联系人 姓名", tv_contact_name.getText()
                        .toString(), new FragmentUserInfoSetting.UserInfoSetting() {

                    @Override
                    public void onSet(String message) {
                        tv_contact_name.setText(message);
                    }
                }));
            }
        });

        ll_contact_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addFragment(new FragmentUserInfoSetting(5, "联系人手机", tv_contact_phone.getText()
                        .toString(), new FragmentUserInfoSetting.UserInfoSetting() {

                    @Override
                    public void onSet(String message) {
                        tv_contact_phone.setText(message);
                    }
                }));
            }
        });

        // Tapping the description field explicitly asks for the keyboard.
        et_apply_addition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyBoardUtils.showKeyboard();
            }
        });


        actionSave.setActionListenner(new BaseAction.OnActionListenner() {

            @Override
            public void onAction() {
                // All four values are required. They are checked in the order read, only the first
                // empty one is reported, and then nothing is sent.
                String asName = tv_associ_name.getText().toString();
                String contactName = tv_contact_name.getText().toString();
                String contactPhone = tv_contact_phone.getText().toString();
                String info = et_apply_addition.getText().toString();

                if (asName.equals("")) {
                    Toast.makeText(mContainer, "请输入协会名称", Toast.LENGTH_SHORT).show();
                } else if (contactName.equals("")) {
                    Toast.makeText(mContainer, "请输入联系人姓名", Toast.LENGTH_SHORT).show();
                } else if (contactPhone.equals("")) {
                    Toast.makeText(mContainer, "请输入联系人手机", Toast.LENGTH_SHORT).show();
                } else if (info.equals("")) {
                    Toast.makeText(mContainer, "请输入协会简介", Toast.LENGTH_SHORT).show();
                } else {
                    // Phone is passed before name to match openAssociation's parameter order.
                    openAssociation(asName, contactPhone, contactName, info);
                }
            }
        });

    }


    /**
     * On success it toasts and calls mContainer.backward() to leave; on error it shows the
     * returned message. Start and progress show the loading dialog, and success, error and cancel
     * dismiss it.
     */
    protected void openAssociation(String asName, String contactPhone, String contactName, String info) {
        ProtocolApplyOpenAssociation pOpen = new ProtocolApplyOpenAssociation(mContainer);
        pOpen.fetch(asName,contactPhone,contactName,info, new BaseProtocol.RequestCallBack<String>() {

            @Override
            public void onRequestSuccess(String formData, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                Toast.makeText(mContainer, "您已提交申请，请耐心等待！",
                        Toast.LENGTH_SHORT).show();

                mContainer.backward();
            }

            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
                MyLoading.getDialog(mContainer).dismiss();
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }

    /**
     * Nothing is prefilled here.
     */
    @Override
    public void exec() {

    }

    @Override
    public Action[] getActions() {
        ActionText addressText = new ActionText();
        addressText.setWeight(1);

        return new Action[]{new ActionLeftArrow(), addressText, actionSave};
    }

    @Override
    public String getTitle() {
        return "开通协会";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    @Override
    public void onFragmentResume() {
        // Restores 提交 each time the fragment resumes; the null check covers a resume before
        // initViews has assigned the field.
        actionSave.setSaveText("提交");
        if(et_apply_addition != null){
            et_apply_addition.clearFocus();
        }
    }

}

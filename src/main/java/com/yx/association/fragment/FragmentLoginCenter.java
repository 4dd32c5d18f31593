/*
 * Drives the login screen: it binds the phone, password, clear-button and link views, keeps each
 * field's clear button in step with its text, checks the input and sends a login request. On
 * success it stores the returned user as the shared UserInfo instance and sets up the local
 * database with the phone number. It saves that number, blanks any saved password, records the
 * push registration id and tells MainActivity the login succeeded. initEvents relies on initViews
 * having run first, because every listener uses the fields it fills. The saved phone number is
 * written back into the phone field when the fragment resumes or exec is called.
 */
package com.yx.association.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.bean.UserInfo;
import com.yx.association.common.CommonHelper;
import com.yx.association.common.Constants;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolUserLogin;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.util.SharedDataUtil;
import com.yx.association.view.MyLoading;

public class FragmentLoginCenter extends BaseFragment{

    private EditText editPhone = null;
    private EditText editPwd = null;
    private Button buttonLogin = null;
    private TextView tv_clear_account;
    private TextView tv_clear_password;
    private TextView login_tv_register; //注册
    private TextView login_tv_forgot_password; // 忘记密码
    private View login_ll_leave_message; // 终端的留言簿
    private View login_ll_phone_call; //拨打电话
    private FrameLayout login_center_up;//点击空白处隐藏键盘和清除按钮
    //登录状态，成功还是失败
    public Boolean isLoginOk = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hands the layout id to the base class and returns the view it then holds as this
        // fragment's root.
        setContentView(R.layout.login_layout);
        return getContentView();

    }

    @Override
    void initViews() {
        // Each lookup must yield a view, since initEvents attaches listeners to all of these
        // fields without null checks.
        login_center_up = (FrameLayout) findViewById(R.id.login_center_up);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        editPwd = (EditText) findViewById(R.id.edit_password);
        buttonLogin = (Button) findViewById(R.id.button_login);
        login_tv_register = (TextView) findViewById(R.id.login_tv_register);
        login_tv_forgot_password = (TextView) findViewById(R.id.login_tv_forgot_password);
        tv_clear_account = (TextView) findViewById(R.id.tv_clear_account);
        tv_clear_password = (TextView) findViewById(R.id.tv_clear_password);
        login_ll_phone_call = findViewById(R.id.login_ll_phone_call);
        login_ll_leave_message = findViewById(R.id.login_ll_leave_message);
    }

    @Override
    void initEvents() {
        //点击注册跳转到忘记密码注册界面
        login_tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               //把输入的手机号码传递过去
                addFragment(new FragmentForgotPassword(1,editPhone.getText().toString()));
            }
        });
        //如果点击手机号码
        editPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the phone field hides the password clear button, so at most one clear
                // button is visible at a time; the account button appears only if the field
                // already has text.
                editPhone.setFocusable(true);
                tv_clear_password.setVisibility(View.GONE);
                if (editPhone.getText().toString().equals("")){
                    tv_clear_account.setVisibility(View.GONE);
                }else{
                    tv_clear_account.setVisibility(View.VISIBLE);
                }
            }
        });
        //点击清除手机号码
        tv_clear_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher below, which hides the button too; the
                // explicit hide keeps the result the same without relying on that.
                editPhone.setText("");
                tv_clear_account.setVisibility(View.GONE);
            }
        });
        //对号码输入进行监测
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Visibility follows the length after every change, including programmatic setText
                // calls in onFragmentResume and exec: length 0 hides the button, length 1 or more
                // shows it.
                int tv_count =editPhone.getText().toString().length();
                if (tv_count > 0 ){
                    tv_clear_account.setVisibility(View.VISIBLE);
                }else {
                    tv_clear_account.setVisibility(View.GONE);
                }
            }
        });

        //如果点击密码
        editPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the phone field, this uses setFocusableInTouchMode; the rest mirrors the
                // phone handler with the two clear buttons swapped.
                editPwd.setFocusableInTouchMode(true);
                tv_clear_account.setVisibility(View.GONE);
                if (editPwd.getText().toString().equals("")){
                    tv_clear_password.setVisibility(View.GONE);
                }else{
                    tv_clear_password.setVisibility(View.VISIBLE);
                }
            }
        });
        //点击清除密码
        tv_clear_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPwd.setText("");
                tv_clear_password.setVisibility(View.GONE);
            }
        });
        //对密码输入进行监测
        editPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int tv_count =editPwd.getText().toString().length();
                if (tv_count > 0 ){
                    tv_clear_password.setVisibility(View.VISIBLE);
                }else {
                    tv_clear_password.setVisibility(View.GONE);
                }
            }
        });
        login_center_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //按下有空白的地方隐藏键盘
                KeyBoardUtils.hideKeyboard(editPwd);
                // A tap on the blank container hides the soft keyboard through the password field
                // and hides both clear buttons, whichever field had focus.
                tv_clear_account.setVisibility(View.GONE);
                tv_clear_password.setVisibility(View.GONE);
            }
        });


        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first failure, each with its own toast:
                // empty phone, then empty password, then a password shorter than 6. For example
                // "abc" passes the empty check but fails 3 < 6.
                if (editPhone.getText().toString().equals("")) {
                    Toast.makeText(getMainActivity(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    String password = editPwd.getText().toString();
                    if (password.equals("")) {
                        Toast.makeText(getMainActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        if (checkEditString(password, 6, "请输入至少6位密码")
                                ) {
                            //如果jpush的registerid是空的话，调用registerid进行赋值
                            if (Constants.JPUSH_REGISTOR_ID.equals("")){
                                Constants.JPUSH_REGISTOR_ID = JPushInterface.getRegistrationID(mContainer);
                                SharedDataUtil.setSharedData(mContainer,SharedDataUtil.REGISTERID,SharedDataUtil.REGISTERID,Constants.JPUSH_REGISTOR_ID);
                            }
                            ProtocolUserLogin protocolUserLogin = new ProtocolUserLogin(mContainer);
                            // Phone and password are read again at send time, but the success
                            // callback reads the phone field once more, so editing it during the
                            // request changes what gets stored.
                            protocolUserLogin.fetch(editPhone.getText().toString(), editPwd.getText().toString(), Constants.JPUSH_REGISTOR_ID,
                                    new BaseProtocol.RequestCallBack<UserInfo>() {
                                        @Override
                                        public void onRequestSuccess(UserInfo userInfo, String successMessage) {
                                            // The loading dialog shown by onRequestStart is closed
                                            // first in every outcome: success, error and cancel.
                                            MyLoading.getDialog(mContainer).dismiss();

                                            // UserInfo holds the logged-in user statically from
                                            // here on, before the database and preferences are
                                            // touched.
                                            UserInfo.setInstance(userInfo);
                                            SqliteManager.initDataBase(mContainer,editPhone.getText().toString(), Constants.DATEBASE_VERSION);
                                            SharedDataUtil.setSharedData(mContainer, SharedDataUtil.SAVED_USERINFO,
                                                    "phone_number", editPhone.getText().toString());
                                            // 密码不存在本机：以前存下的也清掉
                                            SharedDataUtil.setSharedData(mContainer, SharedDataUtil.SAVED_USERINFO,
                                                    "pass_word", "");
                                            // The id is stored a second time under the
                                            // JPUSH_REGISTERID file and key, separate from the
                                            // REGISTERID entry written before the request.
                                            SharedDataUtil.setSharedData(mContainer, SharedDataUtil.JPUSH_REGISTERID,
                                                    SharedDataUtil.JPUSH_REGISTERID, Constants.JPUSH_REGISTOR_ID);

                                            // getActivity is null if the fragment was detached
                                            // before the response arrived; then loginOK is
                                            // skipped, although the user data above has already
                                            // been saved.
                                            if(getActivity()!=null){
                                                ((MainActivity)getActivity()).loginOK();
                                            }
                                        }

                                        @Override
                                        public void onRequestStart() {
                                            // Start and progress callbacks both show the dialog
                                            // from MyLoading.getDialog, so repeated progress
                                            // events only call show again.
                                            MyLoading.getDialog(mContainer).show();
                                        }

                                        @Override
                                        public void onRequestLoading(long current, long total) {
                                            MyLoading.getDialog(mContainer).show();
                                        }

                                        @Override
                                        public void onRequestError(String code, String errorMessage) {
                                            // The server's message is shown as is and the error
                                            // code is ignored.
                                            Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
                                            MyLoading.getDialog(mContainer).dismiss();
                                        }

                                        @Override
                                        public void onCancel() {
                                            MyLoading.getDialog(mContainer).dismiss();
                                        }
                                    });
                        }
                    }
                }
            }
        });

        //点击忘记密码跳转到忘记密码注册界面
        login_tv_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按下有空白的地方隐藏键盘
                KeyBoardUtils.hideKeyboard(editPwd);
                // The keyboard is hidden before the forgot-password fragment, in mode 0, is
                // pushed.
                addFragment(new FragmentForgotPassword(0,editPhone.getText().toString()));
            }
        });
        login_ll_phone_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the number as the dialog text with call and cancel buttons. Confirming
                // fires ACTION_CALL, which on Android dials at once and needs the CALL_PHONE
                // permission. Cancel does nothing.
                CommonHelper.createTwoButtonDialogWithCancelable(mContainer, "4000000000", "呼叫",
                        "取消", new CommonHelper.TwoButtonDialogListenner() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                mContainer.startActivity(intent);
                            }
                            @Override
                            public void onCancel() {

                            }
                        },false);
            }
        });
        
        login_ll_leave_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the leave-message fragment; no input is passed.
                addFragment(new FragmentLeaveMessage());
            }
        });
    }

    /**
     * 检测输入的内容是否满足登录要求
     * 最小长度
     * @param name       输入的文字
     * @param minLength  最小长度
     * @param toast      不满足时显示的toast文字
     * @return 是否满足要求
     */
    protected boolean checkEditString(
            String name, int minLength, String toast) {

        // Returns true only for non-null, non-empty text of at least minLength characters;
        // otherwise it shows the given toast and returns false. With minLength 6, "123456" passes
        // and "12345" fails.
        boolean isOK = false;
        if (!TextUtils.isEmpty(name)
                && name.length() >= minLength) {
            isOK = true;
        } else {
            Toast.makeText(mContainer, toast, Toast.LENGTH_SHORT).show();
        }

        return isOK;
    }

    /**
     * These overrides set up the host's chrome: no actions, title, action button, sliding or
     * bottom bar, not a root page, and isSingleton returns true.
     */
    @Override
    public Action[] getActions() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean showTitle() {
        return false;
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
        return true;
    }

    @Override
    public boolean showBottomBar() {
        return false;
    }

    @Override
    public void onFragmentResume() {
        // Restores the phone number saved by the last successful login, or empty text if none was
        // saved. The null check covers a call made before initViews has assigned the field.
        String name = SharedDataUtil.getSharedData(mContainer,
                SharedDataUtil.SAVED_USERINFO,
                "phone_number", "");
        if (editPhone != null) {
            editPhone.setText(name);
        }
    }



    @Override
    public boolean onBackward() {
        return false;
    }

    @Override
    public void backward() {
        super.backward();
    }
    @Override
    public void exec() {
        // Same restore as onFragmentResume but with no null check. Because setText fires the
        // watcher, which shows the clear button for a non-empty number, the following line hides
        // it again afterwards.
        String name = SharedDataUtil.getSharedData(mContainer,
                SharedDataUtil.SAVED_USERINFO,
                "phone_number", "");
        editPhone.setText(name);
        tv_clear_account.setVisibility(View.GONE);
    }
    //登录状态的回调接口
    public interface Callback{
        void getloginStatus(Boolean isLogin);
    }
    /**
     * Calls back at once, on the caller's thread, with the current value of isLoginOk; a null
     * callback throws NullPointerException.
     */
    public void getloginStatus(Callback callback){
        callback.getloginStatus(isLoginOk);
    }

}

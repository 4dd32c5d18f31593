/*
 * A single screen serves two flows, chosen by the constructor's type: 0 resets a forgotten
 * password and 1 registers an account. The get-code label checks the phone number and requests a
 * verification code. On success it starts a countdown, which runs on the handler by posting a
 * message to itself with one second less each time. The confirm button checks the form and calls
 * either modifyPassword or registerAccount, each of which drives a loading dialog through its
 * request callbacks. exec and getTitle read the same type to set the button text, the invite-code
 * row and the title.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolForgetPassword;
import com.yx.association.protocol.ProtocolGetVerificationCode;
import com.yx.association.protocol.ProtocolRegsiter;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;

/**
 * @ 忘记密码 / 注册
 *
 */
public class FragmentForgotPassword extends BaseFragment {
    private static final String LOG_TAG = "FragmentForgotPassword";
    // 手机号
    private EditText forgot_pwd_phone;
    // 验证码
    private EditText forgot_pwd_code;
    // 获取验证码
    private TextView forgot_pwd_get_code;
    // 新密码
    private EditText forgot_pwd_new_pwd;
    // 确定按钮
    @InjectView(id = R.id.btn_confirm)
    private Button btn_confirm;

    /**
     * Read only in registerAccount and sent with the registration request; exec shows its row only
     * when type is 1.
     */
    @InjectView(id = R.id.intive_code)
    private EditText intive_code;

    @InjectView(id = R.id.ll_invite_code)
    private View ll_invite_code;

    // 验证码倒计时，msg.what 为剩余秒数
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int second = msg.what;
            // The value 60 comes from the get-code success callback and marks the first tick, so
            // the label is disabled and selected for the whole countdown, which blocks a second
            // code request.
            if (second == 60) {
                forgot_pwd_get_code.setEnabled(false);
                forgot_pwd_get_code.setSelected(true);
            }
            // Each positive tick shows the seconds left and posts the next value one second later.
            // For example, what 3 shows 获取(3) and schedules 2. The tick at 0 re-enables the label,
            // clears its selection and restores the plain text.
            if (second > 0) {
                forgot_pwd_get_code.setText("获取(" + second + ")");
                Message message = handler.obtainMessage();
                message.what = second - 1;
                handler.sendMessageDelayed(message, 1000);
            } else {
                forgot_pwd_get_code.setEnabled(true);
                forgot_pwd_get_code.setSelected(false);
                forgot_pwd_get_code.setText("获取");
            }
        }
    };

    // 0：忘记密码 1：注册
    private int type = 0;
    /**
     * Phone number to prefill; exec copies it into the phone field only when it is not empty.
     */
    private String phoneNo;

    /**
     * type 0 means forgot password and 1 means register. Any other value gets the register title,
     * but neither confirm action nor any exec setup.
     */
    public FragmentForgotPassword(int type, String phone) {
        this.type = type;
        this.phoneNo = phone;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is set first, so getContentView has a view to return.
        setContentView(R.layout.layout_forgot_password);
        return getContentView();
    }

    @Override
    void initViews() {
        // Only these four views are looked up here; the fields marked @InjectView are not assigned
        // anywhere in this file.
        forgot_pwd_phone = (EditText) findViewById(R.id.forgot_pwd_phone);
        forgot_pwd_code = (EditText) findViewById(R.id.forgot_pwd_code);
        forgot_pwd_get_code = (TextView) findViewById(R.id.forgot_pwd_get_code);
        forgot_pwd_new_pwd = (EditText) findViewById(R.id.forgot_pwd_new_pwd);
    }

    @Override
    void initEvents() {
        forgot_pwd_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = forgot_pwd_phone.getText().toString();
                // Only emptiness and a minimum length of 11 characters are checked. An input of 11
                // or more characters of any kind passes to the request.
                if ("".equals(phone)) {
                    Toast.makeText(mContainer, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (phone.length() < 11) {
                    Toast.makeText(mContainer, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                } else {
                    ProtocolGetVerificationCode pGetCode = new ProtocolGetVerificationCode(mContainer);
                    // type 0 sends "1" as the second argument and every other type sends "2".
                    pGetCode.fetch(phone, type == 0 ? "1" : "2", new BaseProtocol.RequestCallBack<String>() {
                        @Override
                        public void onRequestSuccess(String formData, String successMessage) {
                            // 开始倒计时
                            handler.sendEmptyMessage(60);
                            // Focus is cleared from whichever view holds it and moved to the code
                            // field, so the user can type the code at once.
                            View view = mContainer.getCurrentFocus();
                            if (view != null) {
                                view.clearFocus();
                            }
                            forgot_pwd_code.requestFocus();
                        }

                        @Override
                        public void onRequestStart() {

                        }

                        @Override
                        public void onRequestLoading(long current, long total) {

                        }

                        @Override
                        public void onRequestError(String errorCode, String errorMessage) {
                            // The countdown does not start on error, so the label stays enabled
                            // and the user can ask again.
                            Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = forgot_pwd_phone.getText().toString();
                String code = forgot_pwd_code.getText().toString();
                String newPwd = forgot_pwd_new_pwd.getText().toString();
                String repeatPwd = forgot_pwd_new_pwd.getText().toString();

                // The checks run in order and only the first failure shows its toast; no request
                // is sent unless every check passes.
                if ("".equals(phone)) {
                    Toast.makeText(mContainer, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
                } else if (phone.length() < 11) {
                    Toast.makeText(mContainer, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(code)) {
                    Toast.makeText(mContainer, "请输入验证码！", Toast.LENGTH_SHORT).show();
                } else if ("".equals(newPwd)) {
                    Toast.makeText(mContainer, "请输入密码！", Toast.LENGTH_SHORT).show();
                } else if (!newPwd.equals(repeatPwd)) {
                    Toast.makeText(mContainer, "两次输入密码不匹配，请重新输入！", Toast.LENGTH_SHORT).show();
                } else {
                    // Both branches receive the same values that were just checked.
                    if (type == 0) {
                        // 忘记密码
                        modifyPassword(phone, code, newPwd, repeatPwd);
                    } else if (type == 1) {
                        //注册
                        registerAccount(phone, code, newPwd, repeatPwd);
                    }

                }
            }
        });
    }

    protected void registerAccount(final String phone, String code, String newPwd, String repeatPwd) {
        ProtocolRegsiter register = new ProtocolRegsiter(mContainer);
        // The invite code is read when the request starts and may be empty.
        register.fetch(phone, code, newPwd, repeatPwd, intive_code.getText().toString(), new BaseProtocol.RequestCallBack<String>() {
            @Override
            public void onRequestStart() {
                // The dialog is shown on start and on every progress report, and dismissed on
                // error, success or cancel, so every request ends with it closed.
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(String uid, String successMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                // The string the success callback passes is taken as the new account's uid. It
                // goes with type and phone to the next screen, which is pushed on top rather than
                // replacing this one.
                addFragment(new FragmentApplyGroup(uid, type, phone));
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }

    // 忘记密码
    protected void modifyPassword(String phone, String code, String newPwd,
                                  String repeatPwd) {
        ProtocolForgetPassword protocol = new ProtocolForgetPassword(mContainer);
        protocol.fetch(phone, code, newPwd, repeatPwd, new BaseProtocol.RequestCallBack<Object>() {
            @Override
            public void onRequestStart() {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onRequestError(String errorCode, String errorMessage) {
                MyLoading.getDialog(mContainer).dismiss();
                Toast.makeText(mContainer, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestSuccess(Object formData, String successMessage) {
                // On success the toast is shown and the dialog dismissed before backward returns
                // to the previous screen.
                Toast.makeText(mContainer, "提交成功！", Toast.LENGTH_SHORT).show();
                MyLoading.getDialog(mContainer).dismiss();
                backward();
            }

            @Override
            public void onRequestLoading(long current, long total) {
                MyLoading.getDialog(mContainer).show();
            }

            @Override
            public void onCancel() {
                MyLoading.getDialog(mContainer).dismiss();
            }
        });
    }


    @Override
    public void exec() {
        // The button reads 确定 with the invite row hidden for a reset, and 下一步 with the row shown
        // for a registration.
        if (type == 0) {
            btn_confirm.setText("确定");
            ll_invite_code.setVisibility(View.GONE);
        } else if (type == 1) {
            btn_confirm.setText("下一步");
            ll_invite_code.setVisibility(View.VISIBLE);
        }

        // The phone field keeps its layout content when phoneNo is empty.
        if (!phoneNo.equals("")) {
            forgot_pwd_phone.setText(phoneNo);
        }
    }

    @Override
    public Action[] getActions() {
        // The title bar holds a left arrow and a text action with weight 1.
        ActionText text = new ActionText();
        text.setWeight(1);
        return new Action[]{new ActionLeftArrow(), text};
    }

    @Override
    public String getTitle() {
        // Any type other than 0 shows the registration title.
        return type == 0 ? "忘记密码" : "注册";
    }

    @Override
    public boolean showTitle() {
        return true;
    }

    /**
     * Left empty: nothing on this screen is refreshed when it comes back into view.
     */
    @Override
    public void onFragmentResume() {

    }

}

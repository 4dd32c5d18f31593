/*
 * Runs one chat conversation screen. It loads the room's stored messages from the local database
 * into messageList and shows them in a refreshable list. It sends text, link, picture,
 * collected-item and Speex voice messages through protocol classes, and their callbacks update the
 * same list and the adapter. Text and voice messages first appear locally with status 0; the
 * server reply moves them to -2, and an error or no network moves them to -1. Static observer
 * registries feed new messages, resends, network changes, clears and settings changes in;
 * onCreateView registers this fragment with them and onBackward unregisters it. A Handler-driven
 * timer limits voice recording to 60 seconds plus a countdown, and a proximity sensor switches
 * audio between speaker and earpiece.
 */
package com.yx.association.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.upyun.Uploader;
import com.upyun.utils.UpYunException;
import com.upyun.utils.UpYunUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.activitiy.PictureFromCamera;
import com.yx.association.adapter.AdapterChatItem;
import com.yx.association.adapter.ExpressionAdapter;
import com.yx.association.adapter.ExpressionPagerAdapter;
import com.yx.association.bean.ChatRoom;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ReleaseImageInfo;
import com.yx.association.bean.UploadImageInfo;
import com.yx.association.bean.UserInfo;
import com.yx.association.bean.VoiceInfo;
import com.yx.association.common.MessageManager;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.fragment.FragmentAtList.AtContact;
import com.yx.association.observer.ObserverChatItemClick;
import com.yx.association.observer.ObserverChatItemClick.OnChatItemClickListener;
import com.yx.association.observer.ObserverChatSetting;
import com.yx.association.observer.ObserverChatSetting.OnChatSettingListener;
import com.yx.association.observer.ObserverClearMessage;
import com.yx.association.observer.ObserverClearMessage.OnClearMessageListener;
import com.yx.association.observer.ObserverMessageComming;
import com.yx.association.observer.ObserverMessageComming.OnMessagCommingListener;
import com.yx.association.observer.ObserverNetworkChanged;
import com.yx.association.observer.ObserverNetworkChanged.OnNetConnectListener;
import com.yx.association.observer.ObserverReSendMessage;
import com.yx.association.observer.ObserverReSendMessage.OnReSendMessageListener;
import com.yx.association.observer.ObserverSendPictures;
import com.yx.association.observer.ObserverSendPictures.sendPicturesListener;
import com.yx.association.observer.ObserverVoiceStatusChange;
import com.yx.association.observer.ObserverVoiceStatusChange.OnVoiceStatusListener;
import com.yx.association.protocol.BaseProtocol.RequestCallBack;
import com.yx.association.protocol.ProtocolAddVoice;
import com.yx.association.protocol.ProtocolGetChatRoomInfo;
import com.yx.association.protocol.ProtocolSendMessage;
import com.yx.association.protocol.ProtocolSendMessageLink;
import com.yx.association.protocol.ProtocolUploadImage;
import com.yx.association.receiver.MessageDataContent;
import com.yx.association.receiver.MessageInfoContent;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionImage;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.titlebar.BaseAction.OnActionListenner;
import com.yx.association.util.CommonUtil;
import com.yx.association.util.DateUtils;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.util.LinkUrlAnalysis;
import com.yx.association.util.SmileUtils;
import com.yx.association.util.Utils;
import com.yx.association.util.speex.encode.SpeexDecoder;
import com.yx.association.util.speex.recorder.SpeexPlayer;
import com.yx.association.util.speex.recorder.SpeexRecorder;
import com.yx.association.view.ExpandGridView;
import com.yx.association.view.MyLoading;
import com.yx.association.view.RefreshListView;
import com.yx.association.view.RefreshListView.IOnRefreshListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天窗口
 */
public class FragmentChatInterFace extends BaseFragment implements
        OnMessagCommingListener, sendPicturesListener, IOnRefreshListener,
        OnClearMessageListener, OnChatItemClickListener, OnChatSettingListener,
        OnClickListener, OnReSendMessageListener, OnNetConnectListener,
        OnVoiceStatusListener,SensorEventListener {
    /** 文件服务器名称 */
    private static final String BUCKET = "sm-voice";
    private static final String LOG_TAG = "FragmentChatInterFace";
    /** token过期时间 */
    private static final long EXPIRATION = 50000;

    /** 语音房间信息 */
    private VoiceInfo voiceInfo;
    /** 语音文件本地地址 */
    private String voiceUrl;
    /**
     * Created in exec as a SCREEN_DIM_WAKE_LOCK. It is acquired when a press-to-speak touch begins
     * and released on finger up, on a recording setup error and in onFragmentPause; each release
     * is guarded by isHeld.
     */
    private PowerManager.WakeLock wakeLock;// 选中发送语音是保持手机唤醒的标志量

    /**
     * Built in exec over messageList. Every change the fragment makes to that list is followed by
     * notifyDataSetChanged on this adapter.
     */
    private AdapterChatItem adapterChatItem;
    /**
     * Pulling this list down calls OnRefresh, which loads the next older page of 10 stored
     * messages.
     */
    private RefreshListView chat_ls_chatlist;
    private View chat_ll_bottom;
    private ViewPager expressionViewpager;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private View chat_rl_extra;
    private ImageView btn_set_mode_voice;
    private ImageView btn_set_mode_keyboard;
    private ImageView chat_iv_add_extra;
    private TextView chat_iv_local_picture;
    private TextView chat_iv_camera_picture;
    private TextView chat_tv_send_file;
    private TextView chat_tv_send_collect;
    private LinearLayout emojiIconContainer;
    private Button chat_btn_send_message;
    /**
     * The fragment edits this list in place. New and sent messages are appended at the end, and
     * older pages from OnRefresh or getMessageUnread are inserted at index 0. Status values used
     * here: 0 while sending, -2 once the server confirms, -1 after an error or with no network.
     */
    private List<MessageInfoExtras> messageList;
    /**
     * Emoji names "ee_1" to "ee_26" from getExpressionRes(26). getGridChildView puts the first 20
     * on page one and the remaining 6 on page two.
     */
    private List<String> reslist;
    private EditText chat_et_message;
    /**
     * Only 0 and 1 give title-bar actions and a title. Only 1 adds the member count to the title
     * and opens the @ picker when "@" is typed.
     */
    private int chatType = 0;
    private TextView chat_tv_unread_num;
    /**
     * Number of unread messages passed in at creation. setMessageUnreadPosition and OnRefresh set
     * it back to 0 once the unread range has been loaded.
     */
    private int unreadNum = 0;
    private ChatRoom chatRoom;
    /**
     * With the default of 15, opening a chat with 20 unread shows the banner "20条新消息"; 14 unread
     * shows no banner.
     */
    private int maxUnread = 15;// 大于多少条未读，就显示XX条新消息
    /**
     * Rebuilt by updateAtList from atList. It is sent with every message from sendRemoteMessage
     * and emptied after a successful send.
     */
    private String at_list = ""; // at 某人的memberId列表
    private LinearLayout layout_point;// 圆点
    /**
     * One dot per emoji page, filled by Init_Point and highlighted by draw_Point.
     */
    private ArrayList<ImageView> pointViews;// 圆点数组
    private View more;
    /**
     * Contacts mentioned in the current input. onUserHeadLongClick adds a contact at most once per
     * member id, and findAtPosition removes one when its mention is backspaced.
     */
    private List<ContactInfo> atList;
    /**
     * Its touches go to PressToSpeakListen. The timer also clears its pressed state when the
     * post-cap countdown ends.
     */
    private View btn_press_to_speak;
    private int waitLoadNo = 0; // 等待上传的图片个数
    private int currentNo = 0; // 已上传完成的图片文件个数
    /**
     * Overlay shown while recording. micImage shows the recording icon, the cancel icon or the
     * countdown digits, and recordingHint shows the slide-up hint.
     */
    private View recordingContainer;
    private TextView micImage;
    private TextView recordingHint;
    private CirclePageIndicator mIndicator;

    private ActionText text = new ActionText();
    private ActionImage actionImg = new ActionImage();
    private int current = 0;
    private View edittext_layout;
    private SpeexRecorder speexRecord = null;// 录音实体类
    private SpeexPlayer speexPlayer;// 播放实体类
    /**
     * The runnable adds 1 per tick until it reaches 60. addVoiceTime sends this number as the
     * voice length, and handleVoiceInfo stores it in the placeholder.
     */
    private int currentSeconds = 0;// 录音时长
    private int TIME = 1000; // 计时间隔（毫秒）
    /**
     * Starts at 1 on the tick that hits the cap. The display shows 11 - count, so it reads 10 down
     * to 0, and sendVoice runs at 0.
     */
    private int count = 0; // 录音时长到达上限后的倒计时计数
    private Boolean recordEnd = false;// 录音时长是否已到达上限

    /**
     * The proximity sensor is registered in exec and onFragmentResume and unregistered in
     * onFragmentPause. onSensorChanged reads it to route audio.
     */
    private AudioManager audioManager;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    /**
     * 录音计时用的handler
     */
    private Handler handler = new Handler();
    /**
     * Each tick first reschedules itself TIME ms later, so the timer keeps running until a
     * removeCallbacks call stops it. Seconds count up to 60. The tick that finds 60 stops the
     * recorder and sets recordEnd, and later ticks run the countdown. When the countdown reaches
     * 0, the button is released, the overlay hidden and the clip sent as if the finger had been
     * lifted.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Any exception is only printed. The next tick is already posted, so the timer keeps
            // running.
            try {
                // handler自带方法实现定时器
                handler.postDelayed(this, TIME);
                // Once at 60, this branch runs on every tick and no longer increments, so the
                // length stays capped at 60.
                if (currentSeconds == 60) {
                    recordEnd = true;
                    speexRecord.setRecording(false);
                } else {
                    currentSeconds++;
                }
                // Example: the 60th second sets recordEnd and count becomes 1, so "10" shows; ten
                // ticks later count is 11 and the text reaches 0.
                if (recordEnd) {
                    count++;
                    micImage.setText((11 - count) + "");
                    micImage.setBackgroundDrawable(null);
                    if (11 - count == 0) {
                        // Pins the length that addVoiceTime reports at the 60-second cap.
                        currentSeconds = 60;
                        btn_press_to_speak.setPressed(false);
                        recordingContainer.setVisibility(View.GONE);
                        micImage.setText("");
                        // 开始上传语音至sm-voice
                        sendVoice();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }

        }
    };

    /**
     * Leaves unreadNum at 0, so exec shows no unread banner for this chat.
     */
    public FragmentChatInterFace(ChatRoom chatRoom, int chatType) {
        super();
        this.chatRoom = chatRoom;
        this.chatType = chatType;
    }

    /**
     * exec shows the banner when unreadNum is at least maxUnread; the banner click and OnRefresh
     * then load older messages to reach the unread range.
     */
    public FragmentChatInterFace(ChatRoom chatRoom, int chatType, int unreadNum) {
        super();
        this.chatRoom = chatRoom;
        this.chatType = chatType;
        this.unreadNum = unreadNum;
    }

    /**
     * setContentView must come before getContentView returns the inflated layout. The eight
     * registrations made here are all removed again in onBackward.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setContentView(R.layout.layout_chat_interface);
        ObserverMessageComming.addListener(this);
        ObserverSendPictures.addListener(this);
        ObserverClearMessage.addListener(this);
        ObserverChatSetting.addListener(this);
        ObserverReSendMessage.addListener(this);
        ObserverNetworkChanged.addListener(this);
        ObserverChatItemClick.addListener(this);
        ObserverVoiceStatusChange.addListener(this);
        return getContentView();
    }

    /**
     * getExpressionRes must fill reslist before getGridChildView slices it, and Init_Point must
     * run after the pager adapter so both pages have a dot.
     */
    @Override
    void initViews() {
        edittext_layout = findViewById(R.id.edittext_layout);
        btn_set_mode_voice = (ImageView) findViewById(R.id.btn_set_mode_voice);
        btn_set_mode_keyboard = (ImageView) findViewById(R.id.btn_set_mode_keyboard);
        btn_press_to_speak = findViewById(R.id.btn_press_to_speak);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        chat_et_message = (EditText) findViewById(R.id.chat_et_message);
        chat_ls_chatlist = ((RefreshListView) findViewById(R.id.chat_ls_chatlist));
        chat_btn_send_message = (Button) findViewById(R.id.chat_btn_send_message);
        chat_iv_add_extra = (ImageView) findViewById(R.id.chat_iv_add_extra);
        chat_rl_extra = findViewById(R.id.chat_rl_extra);
        chat_iv_local_picture = (TextView) findViewById(R.id.chat_iv_local_picture);
        chat_iv_camera_picture = (TextView) findViewById(R.id.chat_iv_camera_picture);
        chat_tv_send_file = (TextView) findViewById(R.id.chat_tv_send_file);
        chat_tv_send_collect = (TextView) findViewById(R.id.chat_tv_send_collect);
        chat_tv_unread_num = ((TextView) findViewById(R.id.chat_tv_unread_num));
        chat_ll_bottom = findViewById(R.id.chat_ll_bottom);
        layout_point = (LinearLayout) findViewById(R.id.iv_image);
        more = findViewById(R.id.more);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (TextView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);

        // Keeps the soft keyboard hidden on entry even though the input field takes focus on the
        // next line.
        mContainer.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        chat_et_message.requestFocus();

        if (chatType == 0) {
            actionImg.setBackGroundImage(R.drawable.chat_setting_one);
        } else if (chatType == 1) {
            actionImg.setBackGroundImage(R.drawable.chat_setting_group);
        }

        // With 26 names, page one holds indexes 0 to 19 and page two holds 20 to 25. Each page
        // also ends with a delete key.
        reslist = getExpressionRes(26);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        expressionViewpager.setCurrentItem(0);
        Init_Point();
    }

    /**
     * Builds exactly two dots to match the two emoji pages. Each dot is 15 by 15 pixels with
     * 10-pixel side margins, and the first starts highlighted.
     */
    private void Init_Point() {

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < 2; i++) {
            imageView = new ImageView(mContainer);
            imageView.setBackgroundResource(R.drawable.point1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 15;
            layoutParams.height = 15;
            layout_point.addView(imageView, layoutParams);
            // The first dot gets the highlighted drawable, matching the pager opening on page 0.
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.point2);
            }
            pointViews.add(imageView);
        }
    }

    /**
     * Highlights the dot at index and resets every other dot. An index outside the list leaves
     * every dot unhighlighted.
     */
    public void draw_Point(int index) {
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundResource(R.drawable.point2);
            } else {
                pointViews.get(i).setBackgroundResource(R.drawable.point1);
            }
        }
    }

    @Override
    void initEvents() {
        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);
        btn_set_mode_voice.setOnClickListener(this);
        btn_set_mode_keyboard.setOnClickListener(this);
        chat_iv_add_extra.setOnClickListener(this);

        btn_press_to_speak.setOnTouchListener(new PressToSpeakListen());

        // Keeps the dots in step with the visible emoji page.
        expressionViewpager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {// 页面索引是从0开始的
                current = position - 1;
                draw_Point(position);
                // With two pages, every position is 0 or the last index, so this branch sets again
                // the highlight that draw_Point just applied.
                if (position == pointViews.size() - 1 || position == 0) {
                    if (position == 0) {
                        pointViews.get(0).setBackgroundResource(
                                R.drawable.point2);
                    } else {
                        pointViews.get(1).setBackgroundResource(
                                R.drawable.point2);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Counts the loaded messages that are not weak, then asks getMessageUnread to load the
        // rest. Example: with 20 unread and 10 normal messages loaded, it calls
        // getMessageUnread(10, 10, 10).
        chat_tv_unread_num.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chat_tv_unread_num.setVisibility(View.GONE);
                int getNum = 0;
                // Weak messages, such as the divider built in setMessageUnreadPosition, do not
                // count toward the unread total.
                for (MessageInfoExtras message : messageList) {
                    if (message.getMsg_content().getIsWeakMessage()
                            .equals("false")) {
                        getNum++;
                    }
                }
                getMessageUnread(messageList.size(), getNum, unreadNum - getNum);
            }
        });
        // Does nothing when the room is null or the input is empty. A text that is only a URL goes
        // out as a link message; any other text is shown at once and then sent as type "1".
        chat_btn_send_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before sendLocal clears the field, so the remote send and the later status
                // matching use the text as typed.
                String messageInfo = chat_et_message.getText().toString();
                if (chatRoom != null
                        && !chat_et_message.getText().toString().equals("")) {
                    // 如果输入的只是URL链接，则以链接消息发送
                    if (LinkUrlAnalysis.isOnlyUrl(messageInfo)) {
                        String title = LinkUrlAnalysis.linkTitle(messageInfo);
                        String logo = LinkUrlAnalysis.linkLogo(messageInfo);
                        String info = LinkUrlAnalysis.linkContent(messageInfo);
                        // Sends with empty member and mention lists. The input is cleared only in
                        // the link request's success callback.
                        sendMessageLink(chatRoom.getChat_id(), "", title, logo,
                                info, messageInfo, "", false);
                    } else {
                        // sendLocal adds a placeholder with status 0. sendRemoteMessage later
                        // finds that placeholder by its text to mark it -2 or -1.
                        sendLocal(chat_et_message.getText().toString(),
                                chatRoom.getChat_id());
                        sendRemoteMessage("1", messageInfo, "", "");
                    }
                }
            }
        });
        // Opens the settings screen that matches the room type: "3" for one person; "2", "8" or
        // "9" for a group, with a callback that renames chatRoom; "1" for all members. Any other
        // type opens nothing, but the picture listener is still removed and the keyboard hidden.
        actionImg
                .setActionListenner(new OnActionListenner() {
                    @Override
                    public void onAction() {
                        if (chatRoom.getType().equals("3")) {// 单人聊天
                            addFragment(new FragmentChatSettings(chatRoom
                                    .getChat_id(), chatRoom,
                                    "chat_personal"));
                        } else if (chatRoom.getType().equals("2")
                                || chatRoom.getType().equals("8")
                                || chatRoom.getType().equals("9")) {// 小组聊天
                            addFragment(new FragmentChatSettings(
                                    chatRoom.getChat_id(), chatRoom,
                                    "chat_group",
                                    new FragmentChatSettings.GroupNameChanged() {
                                        @Override
                                        public void groupNameChanged(
                                                String groupName) {
                                            chatRoom.setName(groupName);
                                        }
                                    }));
                        } else if (chatRoom.getType().equals("1")) {// 群组聊天
                            addFragment(new FragmentChatSettings(chatRoom
                                    .getChat_id(), chatRoom, "chat_all_member"));
                        }
                        // Opening settings stops this fragment from receiving picked camera
                        // pictures. onFragmentResume re-adds the listener afterwards.
                        removePictureListener();
                        KeyBoardUtils.hideKeyboard(chat_et_message);
                    }
                });

        // 点击输入框光标变颜色
        chat_et_message.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_layout
                            .setBackgroundResource(R.drawable.input_bar_bg_active);
                } else {
                    edittext_layout
                            .setBackgroundResource(R.drawable.input_bar_bg_normal);
                }

            }
        });

        // Closes the emoji and extra panels, scrolls to the newest message and opens the keyboard
        // for typing.
        chat_et_message.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                edittext_layout
                        .setBackgroundResource(R.drawable.input_bar_bg_active);
                more.setVisibility(View.GONE);
                chat_rl_extra.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                chat_ls_chatlist.setSelection(chat_ls_chatlist.getCount() - 1);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.GONE);
                KeyBoardUtils.showKeyboard();
            }
        });
        // 点击群聊中的@变出人员列表
        chat_et_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                final String message = chat_et_message.getText().toString();
                if (message.length() > 0) {
                    String isAt = "";
                    // Both branches take the last character; for a one-character text that is the
                    // only character.
                    if (message.length() == 1) {
                        isAt = message.substring(0, 1);
                    } else {
                        isAt = message.substring(message.length() - 1,
                                message.length());
                    }
                    if (isAt.equals("@") && chatType == 1) {
                        addFragment(new FragmentAtList(new AtContact() {

                            @Override
                            public void atContact(ContactInfo contact) {
                                // Uses the length recorded when "@" was typed, so it deletes the
                                // character at that spot before onUserHeadLongClick appends "@"
                                // and the contact's real name.
                                if (message.length() == 1) {
                                    chat_et_message.setText("");
                                } else {
                                    chat_et_message.getEditableText().delete(
                                            message.length() - 1,
                                            message.length());
                                }
                                onUserHeadLongClick(null, contact);
                            }
                        }, chatRoom.getChat_id()));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Shows the send button while the input has text, and the extra-panel button when
                // it is empty.
                if (!chat_et_message.getText().toString().equals("")) {
                    chat_iv_add_extra.setVisibility(View.GONE);
                    chat_btn_send_message.setVisibility(View.VISIBLE);
                } else {
                    chat_iv_add_extra.setVisibility(View.VISIBLE);
                    chat_btn_send_message.setVisibility(View.GONE);
                }

            }
        });

        // Returning true consumes every key event delivered here, so the EditText's own DEL
        // handling does not also remove a character. Only key-up events of DEL and BACK are acted
        // on.
        chat_et_message.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                String message = chat_et_message.getText().toString();
                if ((keyCode == KeyEvent.KEYCODE_DEL)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    int i = 0;
                    int j = 0;
                    int selectionStart = chat_et_message.getSelectionStart();
                    // Nothing is deleted when the cursor is at the start.
                    if (selectionStart > 0) {
                        String tempStr = chat_et_message.getText().toString()
                                .substring(0, selectionStart);
                        // Finds the nearest "@" before the cursor. Example: for "hi @Tom" with the
                        // cursor at 7, i is 3 and findAtPosition(3, 7) compares "@Tom".
                        i = tempStr.lastIndexOf("@");
                        if (i != -1) {
                            CharSequence cs = tempStr.substring(i,
                                    selectionStart);
                            j = findAtPosition(i, selectionStart);
                            // A non-zero j is the length of a mention found in atList. That whole
                            // mention, starting at the "@", is removed in one step; otherwise only
                            // the character before the cursor is removed.
                            if (j != 0) {
                                chat_et_message.getEditableText().delete(i,
                                        i + j);
                            } else {
                                chat_et_message.getEditableText().delete(
                                        selectionStart - 1, selectionStart);
                            }
                        } else {
                            // With no "@" before the cursor, deleteText removes a whole emoji
                            // token or one character.
                            deleteText();
                        }
                        // After any deletion the cursor moves to the end of the text, not back to
                        // where it was.
                        chat_et_message.setSelection(chat_et_message.getText()
                                .toString().length());
                    }

                } else if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // The back key leaves the chat the same way the title-bar back action does,
                    // through onBackward.
                    onBackward();
                }
                return true;
            }
        });

        // Opens the picture picker. Each chosen picture is compressed and uploaded by uploadImage,
        // and then sent as an image message.
        chat_iv_local_picture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取相册
                addFragment(new FragmentPickPictures(0,
                        new FragmentPickPictures.SelectedPictures() {
                            @Override
                            public void selecedPictures(List<ReleaseImageInfo> rlist) {
                                // Counts uploads so the loading dialog closes only after all of
                                // them finish, whether they succeed or fail.
                                waitLoadNo = rlist.size();
                                currentNo = 0;
                                MyLoading.getDialog(mContainer).show();
                                for (int i = 0; i < rlist.size(); i++) {
                                    ReleaseImageInfo releaseImageInfo = rlist.get(i);
                                    uploadImage(rlist, releaseImageInfo, i);
                                }
                            }
                        }));

            }
        });

        // Starts PictureFromCamera with image type "105", the same type uploadImage uses.
        // onSelectedPicture, the ObserverSendPictures callback, is where an uploaded picture's id
        // becomes a type "2" message.
        chat_iv_camera_picture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContainer, PictureFromCamera.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("imageType", "105");
                startActivity(intent);
            }
        });

        // 发送文件
        chat_tv_send_file.setOnClickListener(new OnClickListener() {
            // The message returned by the file list is appended as received; unlike the collect
            // callback below, it is not checked for null.
            @Override
            public void onClick(View view) {
                addFragment(new FragmentCollectFileList(chatRoom, 1,
                        new FragmentCollectFileList.SendCollectFile() {
                            @Override
                            public void sendCollect(MessageInfoExtras message) {
                                messageList.add(message);
                                adapterChatItem.notifyDataSetChanged();
                                chat_ls_chatlist.setSelection(messageList
                                        .size() - 1);
                                // After jumping to the last row, places it 100 pixels below the
                                // top of the list.
                                chat_ls_chatlist.setSelectionFromTop(
                                        messageList.size() - 1, 100);
                            }
                        }));

            }
        });

        // 发送收藏
        chat_tv_send_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addFragment(new FragmentCollectList(chatRoom, 1,
                        new FragmentCollectList.SendCollect() {
                            @Override
                            public void sendCollect(MessageInfoExtras message) {
                                // A null result from the collect list adds nothing.
                                if (message != null) {
                                    messageList.add(message);
                                    adapterChatItem.notifyDataSetChanged();
                                    chat_ls_chatlist.setSelection(messageList
                                            .size() - 1);
                                    chat_ls_chatlist.setSelectionFromTop(
                                            messageList.size() - 1, 100);
                                }
                            }
                        }));
            }
        });

        // 触摸listView时收起键盘和扩展面板
        chat_ls_chatlist.setOnTouchListener(new OnTouchListener() {

            // Returning false lets the list handle the same touch, so scrolling still works while
            // the keyboard and panels close.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.hideKeyboard(chat_et_message);
                more.setVisibility(View.GONE);
                chat_rl_extra.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.GONE);
                return false;
            }
        });
        chat_ls_chatlist.setOnRefreshListener(this);
    }

    /**
     * 获取更多的未读消息
     */
    protected void getMessageUnread(int currentNum, int getNum, int leftNum) {
        List<MessageInfoExtras> list = MessageDataBaseHelper
                .getMessageListByChatId(SqliteManager.db,
                        chatRoom.getChat_id(), currentNum, leftNum, true);
        messageList.addAll(0, list);
        for (MessageInfoExtras msg : list) {
            if (msg.getMsg_content().getIsWeakMessage().equals("false")) {
                getNum++;
            }
        }
        // An empty page means nothing older is stored. Setting unreadNum to getNum lets the next
        // check pass and ends the recursion.
        if (list.isEmpty()) {
            unreadNum = getNum;
        }
        setMessageUnreadPosition(getNum);
    }

    /***
     * 在未读消息全部加载后，在列表头部插入新消息分隔提示
     *
     * @param count
     *            已加载的非提示消息条数
     */
    protected void setMessageUnreadPosition(int count) {
        if (count == unreadNum) {
            MessageInfoExtras extra = new MessageInfoExtras();
            MessageInfoContent message = new MessageInfoContent();
            message.setText("  --------------------- 以下是新消息  ------------------------  ");
            message.setMedia_type("1");
            message.setIsWeakMessage("true");
            extra.setMsg_content(message);
            extra.setMsg_type("0");
            // The divider goes at index 0, above every message loaded so far.
            messageList.add(0, extra);
            adapterChatItem.notifyDataSetChanged();
            chat_ls_chatlist.smoothScrollToPosition(0);
            // Resetting unreadNum stops OnRefresh from treating this chat as having unread
            // messages.
            unreadNum = 0;
        } else {
            getMessageUnread(messageList.size(), count, unreadNum - count);
        }
    }

    /**
     * Runs after the views exist. It creates the wake lock, loads the first page of stored
     * messages, decides whether to show the unread banner, builds the adapter and starts the
     * proximity sensor.
     */
    @Override
    public void exec() {
        // 录音时保持屏幕唤醒的锁
        PowerManager pm = (PowerManager) mContainer
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        messageList = new ArrayList<MessageInfoExtras>();
        if (chatRoom != null) {
            // Loads 10 messages from offset 0. OnRefresh continues from offset messageList.size().
            messageList = MessageDataBaseHelper.getMessageListByChatId(
                    SqliteManager.db, chatRoom.getChat_id(), 0, 10, true);
            // A null result is replaced with an empty list, so later code can add to the list
            // without a null check.
            if (messageList == null) {
                messageList = new ArrayList<MessageInfoExtras>();
            }
        }

        if (unreadNum >= maxUnread) {
            chat_tv_unread_num.setVisibility(View.VISIBLE);
            chat_tv_unread_num.setText(unreadNum + "条新消息");
        } else {
            chat_tv_unread_num.setVisibility(View.GONE);
        }
        atList = new ArrayList<ContactInfo>();
        adapterChatItem = new AdapterChatItem(mContainer, messageList,
                chatType, chatRoom.getChat_id(), speexPlayer);
        chat_ls_chatlist.setAdapter(adapterChatItem);
        // Jumps to the last row only when more than one message is loaded.
        if (messageList.size() > 1) {
            chat_ls_chatlist.setSelection(messageList.size() - 1);
        }
        audioManager = (AudioManager) mContainer
                .getSystemService(Context.AUDIO_SERVICE);
        mSensorManager = (SensorManager)mContainer.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Registered here for the first time; onFragmentPause and onFragmentResume unregister it
        // and register it again.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 发送消息到服务器
     */
    protected void sendRemoteMessage(String type, final String messageInfo,
                                     String imageId, final String voiceId) {
        if (Utils.isNetworkConnected(mContainer)) {
            ProtocolSendMessage sendMessage = new ProtocolSendMessage(
                    mContainer);
            sendMessage.fetch(chatRoom.getChat_id(), "", type, messageInfo,
                    imageId, voiceId, "", at_list, "",
                    new RequestCallBack<MessageInfoExtras>() {

                        @Override
                        public void onRequestSuccess(MessageInfoExtras extra,
                                                     String successMessage) {
                            // Mentions apply to one send only, so the id list is emptied here and
                            // atList is replaced after the room update.
                            at_list = "";
                            extra.getMsg_content().setIsMine("true");
                            MessageDataBaseHelper
                                    .insertMessageInfoExtra(mContainer,
                                            SqliteManager.db, extra);
                            // The media type comes from the server reply, not from the type
                            // argument. It decides whether to match the placeholder by voice id or
                            // by text.
                            int msgTyp = Integer.parseInt(extra
                                    .getMsg_content().getMedia_type());
                            // Voice confirmations are matched on voice_id, and only for own
                            // messages that are not yet -2 or 1. The break stops at the first
                            // match, so one reply confirms one placeholder.
                            if (msgTyp == 3) {
                                for (MessageInfoExtras msg : messageList) {
                                    if (msg.getMsg_content().getVoice_id()
                                            .equals(extra.getMsg_content()
                                                    .getVoice_id())) {
                                        if (msg.getMsg_status() != -2
                                                && msg.getMsg_status() != 1
                                                && msg.getMsg_content()
                                                        .getMember_id()
                                                        .equals(UserInfo
                                                                .getInstance()
                                                                .getMember()
                                                                .getMember_id())) {
                                            msg.getMsg_content().setMsg_id(
                                                    extra.getMsg_content()
                                                            .getMsg_id());
                                            msg.setMsg_status(-2);
                                            // Copies the local recording path into the server
                                            // record before updateChatRoomInfo saves it, so the
                                            // stored row keeps pointing at the local file.
                                            extra.getMsg_content()
                                                    .setVoiceLocal(voiceUrl);
                                            MessageDataBaseHelper
                                                    .updateChatRoomInfo(
                                                            SqliteManager.db,
                                                            extra);
                                            adapterChatItem
                                                    .notifyDataSetChanged();
                                            break;
                                        }
                                    }
                                }
                            } else if (msgTyp == 1) {
                                // The reply text must equal the text sent. The earliest own
                                // pending message with that text is confirmed; for two pending
                                // "ok" messages, only the first in the list changes to -2.
                                if (extra.getMsg_content().getText()
                                        .equals(messageInfo)) {
                                    for (MessageInfoExtras msg : messageList) {
                                        if (msg.getMsg_content().getText()
                                                .equals(messageInfo)) {
                                            if (msg.getMsg_status() != -2
                                                    && msg.getMsg_status() != 1
                                                    && msg.getMsg_content()
                                                            .getMember_id()
                                                            .equals(UserInfo
                                                                    .getInstance()
                                                                    .getMember()
                                                                    .getMember_id())) {
                                                msg.getMsg_content().setMsg_id(
                                                        extra.getMsg_content()
                                                                .getMsg_id());
                                                msg.setMsg_status(-2);
                                                adapterChatItem
                                                        .notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // With no room object yet, getChatRoomInfo fetches one from the server
                            // and saves it. Otherwise the known room gets the new last-message
                            // time and summary, and settings listeners are notified.
                            if (chatRoom != null) {
                                chatRoom.setLast_msg_time(extra.getMsg_time());
                                chatRoom.setLast_msg_info(MessageManager
                                        .getLatestMessageInfo(chatRoom, extra));
                                ChatRoomsDataBaseHelper.updateChatRoomInfo(
                                        SqliteManager.db, chatRoom);
                                ObserverChatSetting.notifySetting(
                                        chatRoom,
                                        Integer.parseInt(chatRoom.getNum()));
                            } else {
                                getChatRoomInfo(extra, extra.getChat_id());
                            }

                            // Media type "2" has no local placeholder, so the confirmed server
                            // message is appended and shown here.
                            if (extra.getMsg_content().getMedia_type()
                                    .equals("2")) {// 图片
                                messageList.add(extra);
                                adapterChatItem.notifyDataSetChanged();
                                chat_ls_chatlist
                                        .setSelection(messageList.size() - 1);
                            }
                            atList = new ArrayList<ContactInfo>();
                        }

                        @Override
                        public void onRequestStart() {
                        }

                        @Override
                        public void onRequestLoading(long current, long total) {
                        }

                        @Override
                        public void onRequestError(String errorCode,
                                                   String errorMessage) {
                            // No break here, so every own message not yet -2 with the same text
                            // becomes -1. For image and voice sends messageInfo is empty, so this
                            // matches own messages whose text is empty, such as voice
                            // placeholders.
                            for (MessageInfoExtras msg : messageList) {
                                if (msg.getMsg_content().getText()
                                        .equals(messageInfo)) {
                                    if (msg.getMsg_status() != -2
                                            && msg.getMsg_content()
                                                    .getMember_id()
                                                    .equals(UserInfo
                                                            .getInstance()
                                                            .getMember()
                                                            .getMember_id())) {
                                        msg.setMsg_status(-1);
                                        adapterChatItem.notifyDataSetChanged();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {// 进来没网置-1；有网消息发送完成设置成-2
            // Without a network no request is made, and matching own messages are marked -1 at
            // once.
            for (MessageInfoExtras msg : messageList) {
                if (msg.getMsg_content().getText().equals(messageInfo)) {
                    if (msg.getMsg_status() != -2
                            && msg.getMsg_content()
                            .getMember_id()
                            .equals(UserInfo.getInstance().getMember()
                                    .getMember_id())) {
                        msg.setMsg_status(-1);
                        adapterChatItem.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 发送链接消息
     */
    public void sendMessageLink(String chat_id, String member_id,
                                String title, String logo, String info, String link,
                                String at_list, Boolean needBack) {
        ProtocolSendMessageLink sendLink = new ProtocolSendMessageLink(
                MainActivity.getInstance());
        sendLink.fetch(chat_id, member_id, title, logo, info, link, at_list,
                new RequestCallBack<MessageInfoExtras>() {
                    @Override
                    public void onRequestSuccess(MessageInfoExtras message,
                                                 String successMessage) {
                        MyLoading.getDialog(mContainer).dismiss();
                        chat_et_message.setText("");
                        message.getMsg_content().setIsMine("true");
                        // Every stored and displayed link message is set to media type "101",
                        // whatever the server returned.
                        message.getMsg_content().setMedia_type("101");
                        MessageDataBaseHelper.insertMessageInfoExtra(mContainer,
                                SqliteManager.db, message);
                        messageList.add(message);
                        adapterChatItem.notifyDataSetChanged();
                        chat_ls_chatlist.setSelection(messageList.size() - 1);
                        if (chatRoom != null) {
                            chatRoom.setLast_msg_time(message.getMsg_time());
                            chatRoom.setLast_msg_info(MessageManager
                                    .getLatestMessageInfo(chatRoom, message));
                            ChatRoomsDataBaseHelper.updateChatRoomInfo(
                                    SqliteManager.db, chatRoom);
                            ObserverChatSetting.notifySetting(chatRoom,
                                    Integer.parseInt(chatRoom.getNum()));
                        } else {
                            getChatRoomInfo(message, message.getChat_id());
                        }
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
                    public void onRequestError(String errorCode,
                                               String errorMessage) {
                        MyLoading.getDialog(mContainer).dismiss();
                        Toast.makeText(mContainer, errorMessage,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        MyLoading.getDialog(mContainer).dismiss();
                    }
                });
    }

    /************** 本地显示文字消息 ********************/
    public void sendLocal(String content, String chatId) {
        MessageInfoExtras extra = new MessageInfoExtras();
        MessageInfoContent message = new MessageInfoContent();
        extra.setMsg_status(0);
        extra.setChat_id(chatId);
        message.setText(content);
        message.setChat_id(chatId);
        message.setMember_id(UserInfo.getInstance().getMember()
                .getMember_id());
        message.setIsMine("true");
        message.setMedia_type("1");
        extra.setMsg_time(DateUtils.getCurrentTime());
        extra.setMsg_content(message);
        messageList.add(extra);
        adapterChatItem.notifyDataSetChanged();
        chat_ls_chatlist.setSelection(messageList.size() - 1);
        chat_ls_chatlist.setSelectionFromTop(messageList.size() - 1, 100);
        // Clearing the input triggers the TextWatcher, which shows the extra-panel button again in
        // place of the send button.
        chat_et_message.setText("");
    }

    /**
     * 获取聊天室的信息
     */
    private void getChatRoomInfo(MessageInfoExtras extra, String chatId) {
        ProtocolGetChatRoomInfo getChatRoom = new ProtocolGetChatRoomInfo(
                mContainer);
        getChatRoom.fetch(chatId, new RequestCallBack<ChatRoom>() {
            @Override
            public void onRequestSuccess(ChatRoom room, String successMessage) {
                chatRoom = room;
                // 把聊天室存入数据库
                ChatRoomsDataBaseHelper.insertChatRoom(mContainer,
                        SqliteManager.db, chatRoom);
                ObserverChatSetting.notifySetting(room,
                        Integer.parseInt(room.getNum()));
            }

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestLoading(long current, long total) {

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
     * Types 0 and 1 get the same back arrow, title text and settings icon. Any other type gets no
     * actions.
     */
    @Override
    public Action[] getActions() {
        text.setWeight(1);
        return chatType == 0 ? new Action[] { new ActionLeftArrow(), text,
                actionImg } : chatType == 1 ? new Action[] { new ActionLeftArrow(),
                text, actionImg } : null;
    }

    /**
     * Example: a group named "Team" with num "8" shows "Team(8)". For types other than 0 and 1 the
     * title is empty.
     */
    @Override
    public String getTitle() {
        return chatType == 0 ? chatRoom.getName() : chatType == 1 ? chatRoom
                .getName() + "(" + chatRoom.getNum() + ")" : "";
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
    public OnClickListener getActionButtonOnclickListener() {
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

    @Override
    public boolean getSlidable() {
        return false;
    }

    /**
     * Stops everything that should not run while the chat is hidden: voice playback, the wake
     * lock, any recording in progress and the proximity sensor. It also hides the list and input
     * bar, which onFragmentResume shows again.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Clears the decoder's shared static playing flag.
        SpeexDecoder.isPlaying = false;
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // 退出时关闭录音
        try {
            if (speexRecord.isRecording()) {
                speexRecord.setRecording(false);
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
        if (adapterChatItem != null) {
            adapterChatItem.stopVoice();
        }
        chat_ls_chatlist.setVisibility(View.GONE);
        chat_ll_bottom.setVisibility(View.GONE);
        if (mSensorManager != null){
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Restores what onFragmentPause hid and stopped. The null checks cover calls made before
     * initViews has bound the views.
     */
    @Override
    public void onFragmentResume() {
        if (chatType == 0) {
            actionImg.setBackGroundImage(R.drawable.chat_setting_one);
        } else if (chatType == 1) {
            actionImg.setBackGroundImage(R.drawable.chat_setting_group);
        }

        if (chat_ls_chatlist != null) {
            chat_ls_chatlist.setVisibility(View.VISIBLE);
            adapterChatItem.notifyDataSetChanged();
        }
        if (chat_ll_bottom != null) {
            chat_ll_bottom.setVisibility(View.VISIBLE);
        }
        if (mSensorManager != null){
            mSensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
        // Registers again the picture listener that the settings action removed. The remove call
        // first avoids adding it on top of a registration that is still present.
        ObserverSendPictures.removeListener(this);
        ObserverSendPictures.addListener(this);
    }

    /*********
     * back事件*****************************************
     */
    @Override
    public boolean onBackward() {
        ObserverMessageComming.removeListener(this);
        ObserverSendPictures.removeListener(this);
        ObserverClearMessage.removeListener(this);
        ObserverChatSetting.removeListener(this);
        ObserverReSendMessage.removeListener(this);
        ObserverNetworkChanged.removeListener(this);
        ObserverChatItemClick.removeListener(this);
        ObserverVoiceStatusChange.removeListener(this);
         KeyBoardUtils.hideKeyboard(chat_et_message);
        adapterChatItem.stopVoice();
        mContainer.backToRoot();
        return true;
    }

    /**
     * Sends the uploaded image as a type "2" message. The bitmap and file path are not used, and
     * sendRemoteMessage appends the message only after the server accepts it.
     */
    @Override
    public void onSelectedPicture(Bitmap avatar, String filePath,
                                  UploadImageInfo uploadImg) {
        sendRemoteMessage("2", "", uploadImg.getImg_id(), "");
    }

    /**
     * 上传图片
     */
    public void uploadImage(List<ReleaseImageInfo> rlist,
                            ReleaseImageInfo releaseImageInfo, int count) {
        File image = new File(releaseImageInfo.getImgSource());
        Bitmap bitmap = CommonUtil.getBitmapFromLocal(releaseImageInfo
                .getImgSource());
        if (image.exists() && bitmap != null) {
            File file = new File(mContainer.getCacheDir() + "/"
                    + image.getName());
            CommonUtil.compressBmpToFile(bitmap, file);
            String imageType = "105";
            ProtocolUploadImage upload = new ProtocolUploadImage(mContainer);
            upload.fetch(file, imageType, new RequestCallBack<UploadImageInfo>() {
                @Override
                public void onRequestSuccess(UploadImageInfo formData,
                                             String successMessage) {
                    currentNo++;
                    sendRemoteMessage("2", "", formData.getImg_id(), "");
                    // Example: with three pictures picked, the third callback to finish,
                    // successful or not, brings currentNo to 3 and closes the dialog.
                    if (currentNo == waitLoadNo) { // 所有图片上传完毕才好关闭Loading
                        MyLoading.getDialog(mContainer).dismiss();
                    }
                }

                @Override
                public void onRequestStart() {
                }

                @Override
                public void onRequestLoading(long current, long total) {
                }

                @Override
                public void onRequestError(String errorCode, String errorMessage) {
                    Toast.makeText(mContainer, "图片上传失败！",
                            Toast.LENGTH_SHORT).show();
                    currentNo++;
                    if (currentNo == waitLoadNo) {
                        MyLoading.getDialog(mContainer).dismiss();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // A missing file or an unreadable bitmap closes the loading dialog here without
            // advancing currentNo.
            Toast.makeText(mContainer, "文件不存在，请重新选择！", Toast.LENGTH_SHORT)
                    .show();
            MyLoading.getDialog(mContainer).dismiss();
        }
    }

    /**
     * 移除发送图片的监听器
     */
    protected void removePictureListener() {
        ObserverSendPictures.removeListener(this);
    }

    /**
     * 点击其他控件收起小页面
     *
     * @param view
     */
    public void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText) && !(view instanceof Button) && !(view instanceof ImageView)) {

            view.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    KeyBoardUtils.hideKeyboard(chat_et_message);
                    chat_rl_extra.setVisibility(View.GONE);
                    return false;
                }

            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * @return the chatId
     */
    public String getChatId() {
        return chatRoom.getChat_id();
    }

    /**
     * Switches the bottom bar between its panel states: emoji panel open, extra panel open, voice
     * mode and keyboard mode. Each case sets the visibility of the related buttons and panels
     * together.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_emoticons_normal:
                more.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.INVISIBLE);
                iv_emoticons_checked.setVisibility(View.VISIBLE);
                chat_rl_extra.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.VISIBLE);
                KeyBoardUtils.hideKeyboard(chat_et_message);
                break;
            // Closing the emoji panel opens the extra-panel row in its place, not the keyboard.
            case R.id.iv_emoticons_checked:
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                chat_rl_extra.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                break;
            // Voice mode hides the text bar and shows the hold-to-speak button. The view that was
            // clicked hides itself, and the keyboard button appears in its place.
            case R.id.btn_set_mode_voice:
                KeyBoardUtils.hideKeyboard(chat_et_message);
                edittext_layout.setVisibility(View.GONE);
                chat_iv_add_extra.setVisibility(View.VISIBLE);
                chat_btn_send_message.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                btn_set_mode_keyboard.setVisibility(View.VISIBLE);
                btn_press_to_speak.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_set_mode_keyboard:
                edittext_layout.setVisibility(View.VISIBLE);
                chat_rl_extra.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                btn_set_mode_voice.setVisibility(View.VISIBLE);
                chat_et_message.requestFocus();
                btn_press_to_speak.setVisibility(View.GONE);
                // Back in keyboard mode, the send button shows only if text is left in the input.
                if (TextUtils.isEmpty(chat_et_message.getText())) {
                    chat_iv_add_extra.setVisibility(View.VISIBLE);
                    chat_btn_send_message.setVisibility(View.GONE);
                } else {
                    chat_iv_add_extra.setVisibility(View.GONE);
                    chat_btn_send_message.setVisibility(View.VISIBLE);
                }
                break;
            // Toggles the extra panel and always shows its container, while closing the emoji
            // panel.
            case R.id.chat_iv_add_extra:
                KeyBoardUtils.hideKeyboard(chat_et_message);
                if (chat_rl_extra.getVisibility() == View.VISIBLE) {
                    chat_rl_extra.setVisibility(View.GONE);
                } else {
                    chat_rl_extra.setVisibility(View.VISIBLE);
                }
                more.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 初始化表情列表
     *
     * @param getSum
     *            传入一个常量，表情的总数
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);
        }
        return reslist;
    }

    /***
     * 获取表情配置
     */
    private View getGridChildView(int i) {
        View view = View.inflate(mContainer, R.layout.expression_gridview,
                null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContainer, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // The keyboard button is visible only in voice mode, so taps on the emoji grid
                    // have no effect there.
                    if (btn_set_mode_keyboard.getVisibility() != View.VISIBLE) {
                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class
                                    .forName("com.yx.association.util.SmileUtils");
                            // Looks up the public static field named after the tapped emoji in
                            // SmileUtils, then inserts its String value at the cursor as
                            // emoji-styled text. Any reflection failure is caught below and
                            // nothing is inserted.
                            Field field = clz.getField(filename);
                            int index = chat_et_message.getSelectionStart();
                            Editable editable = chat_et_message.getText();
                            editable.insert(
                                    index,
                                    SmileUtils.getSmiledText(
                                            mContainer,
                                            (String) field.get(null)));
                        } else { // 删除文字或者表情
                            deleteText();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * 删除光标前的表情或字符
     */
    private void deleteText() {

        if (!TextUtils.isEmpty(chat_et_message.getText())) {
            int selectionStart = chat_et_message.getSelectionStart();
            if (selectionStart > 0) {
                String tempStr = chat_et_message.getText().toString()
                        .substring(0, selectionStart);
                int i = tempStr.lastIndexOf("[");
                if (i != -1) {
                    CharSequence cs = tempStr.substring(i, selectionStart);
                    if (SmileUtils.containsKey(cs.toString()))
                        chat_et_message.getEditableText().delete(i,
                                selectionStart);
                    else
                        chat_et_message.getEditableText().delete(
                                selectionStart - 1, selectionStart);
                } else {
                    chat_et_message.getEditableText().delete(
                            selectionStart - 1, selectionStart);
                }
            }
        }
    }

    /*
     * 语音下载完成后通知适配器
     */
    @Override
    public void onVoiceDownLoad(MessageInfoExtras message, String fileUrl) {
        adapterChatItem.voiceDownLoaded(message, fileUrl);
    }

    /**
     * Runs the hold-to-talk gesture. Down starts recording and the timer. Moving above the button
     * switches to the cancel hint, and lifting there deletes the recording. Lifting elsewhere
     * sends it through sendVoice. Any other action, such as a cancel, stops recording and the
     * timer without sending.
     */
    class PressToSpeakListen implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    micImage.setText("");
                    recordingContainer.setVisibility(View.VISIBLE);
                    // Without external storage the gesture is refused, and false passes the touch
                    // on.
                    if (!CommonUtil.isExitsSdcard()) {
                        Toast.makeText(mContainer, "发送语音需要sdcard支持！",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    try {
                        // 开始计时
                        handler.postDelayed(runnable, TIME);
                        // Each recording gets a new file named with the current time in
                        // milliseconds and ".spx". SaveLocalFiles chooses its folder from the
                        // room.
                        String time = new Date().getTime() + ".spx";
                        File file = SaveLocalFiles.getVoicePath(
                                mContainer, chatRoom, time);
                        voiceUrl = file.getAbsolutePath();
                        v.setPressed(true);
                        wakeLock.acquire();
                        // The recorder runs on its own thread. The recording flag is set only
                        // after the thread has started.
                        speexRecord = new SpeexRecorder(voiceUrl);
                        Thread th = new Thread(speexRecord);
                        th.start();
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText("手指上滑，取消发送");
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        micImage.setBackgroundResource(R.drawable.chat_recording);
                        speexRecord.setRecording(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (speexRecord != null) {
                            speexRecord.setRecording(false);
                            handler.removeCallbacks(runnable);
                            currentSeconds = 0;
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(mContainer, "录音失败，请重试！",
                                Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger is above the button's top edge. In that area,
                    // lifting the finger cancels the clip.
                    if (event.getY() < 0) {
                        recordingHint.setText("手指上滑，取消发送");
                        recordingHint
                                .setBackgroundResource(R.drawable.recording_text_hint_bg);
                        micImage.setBackgroundResource(R.drawable.chat_record_delete);
                        micImage.setText("");
                    } else {
                        recordingHint.setText("手指上滑，取消发送");
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        // Once the 60-second cap is reached, the countdown digits replace the
                        // recording icon.
                        if (!recordEnd) {
                            micImage.setBackgroundResource(R.drawable.chat_recording);
                            micImage.setText("");
                        } else {
                            micImage.setBackgroundDrawable(null);
                            micImage.setText((11 - count) + "");
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    // 抬起手指：在按钮上方抬起则取消录音，否则发送
                    v.setPressed(false);//放开时按钮为非按压状态
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Cancel: stops the recorder, deletes the partial file and resets the timer
                    // and countdown so the next recording starts fresh.
                    if (event.getY() < 0) {//放开时录音被取消
                        speexRecord.setRecording(false);
                        File file = new File(voiceUrl);
                        if (file.exists()) {
                            file.delete();
                        }
                        handler.removeCallbacks(runnable);
                        currentSeconds = 0;
                        count = 0;
                        recordEnd = false;
                    } else {
                        // 开始上传语音至sm-voice
                        sendVoice();
                    }

                    return true;
                default:

                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (speexRecord != null) {
                        speexRecord.setRecording(false);
                        handler.removeCallbacks(runnable);
                        currentSeconds = 0;
                    }
                    return false;
            }
        }
    }

    /**
     * Clears the countdown state, limits the length to 60, stops the recorder and, if the file
     * exists, continues with addVoiceTime. The timer is removed on both the normal path and the
     * error path.
     */
    protected void sendVoice() {
        count = 0;
        recordEnd = false;
        micImage.setText("");
        if (currentSeconds > 60) {
            currentSeconds = 60;
        }
        try {
            speexRecord.setRecording(false);
            File file = new File(voiceUrl);
            if (file.exists()) {
                addVoiceTime();
            } else {
                Toast.makeText(mContainer, "录音失败！", Toast.LENGTH_SHORT)
                        .show();
            }
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContainer, "发送失败，请检测服务器是否连接",
                    Toast.LENGTH_SHORT).show();
            handler.removeCallbacks(runnable);
            currentSeconds = 0;
        }
    }

    /**
     * A length of 0 means the finger was lifted before the first tick, so nothing is sent.
     * Otherwise the server is asked for a voice slot with the length in seconds. Request errors
     * are ignored.
     */
    private void addVoiceTime() {
        if (currentSeconds == 0) {
            Toast.makeText(mContainer, "录音时间太短", Toast.LENGTH_SHORT).show();
        } else {
            ProtocolAddVoice addVoice = new ProtocolAddVoice(mContainer);
            String time = currentSeconds + "";
            addVoice.fetch(time, new RequestCallBack<VoiceInfo>() {
                @Override
                public void onRequestSuccess(VoiceInfo formData,
                                             String successMessage) {
                    // The order matters. The upload uses voiceInfo, and handleVoiceInfo reads
                    // currentSeconds for the placeholder, so the reset to 0 comes last.
                    voiceInfo = formData;
                    new UploadTask().execute();
                    handleVoiceInfo();
                    currentSeconds = 0;
                }

                @Override
                public void onRequestStart() {

                }

                @Override
                public void onRequestLoading(long current, long total) {

                }

                @Override
                public void onRequestError(String errorCode, String errorMessage) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Uploads the recording in the background with the UpYun form API. The save key is the path
     * the server returned, the policy carries a deadline and the signature covers the policy
     * joined with the form secret. onPostExecute sends the type "3" message only when the upload
     * returned a result.
     */
    public class UploadTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            File file = new File(voiceUrl);
            String BUCKET = "sm-voice";
            String result = null;
            try {
                String SAVE_KEY = voiceInfo.getVoice_path();
                // currentTimeMillis() / 1000 is in seconds, so EXPIRATION adds 50000 seconds to
                // the policy deadline.
                String policy = UpYunUtils.makePolicy(SAVE_KEY,
                        System.currentTimeMillis() / 1000 + EXPIRATION, BUCKET);
                String signature = UpYunUtils.signature(policy + "&"
                        + voiceInfo.getForm_api_secret());
                result = Uploader.upload(policy, signature, BUCKET, voiceUrl);

            } catch (UpYunException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null result also covers an UpYunException, which is caught and printed in
            // doInBackground.
            if (result != null) {
                sendRemoteMessage("3", "", "", voiceInfo.getVoice_id());
            } else {
                Toast.makeText(mContainer, "失败", Toast.LENGTH_LONG).show();

            }
        }
    };

    /**
     * Builds the local voice placeholder with status 0. It keeps the server voice id and length in
     * the data content, and the server URL and local file path in the message content. The text is
     * empty, and the placeholder is appended without scrolling.
     */
    public void handleVoiceInfo() {
        if (voiceInfo == null) {
            Toast.makeText(mContainer, "录音失败，请重试！", Toast.LENGTH_SHORT).show();
        } else {
            MessageInfoExtras message = new MessageInfoExtras();
            MessageInfoContent content = new MessageInfoContent();
            MessageDataContent data = new MessageDataContent();
            data.setVoice_id(voiceInfo.getVoice_id());
            data.setTime(currentSeconds + "");
            content.setChat_id(chatRoom.getChat_id());
            content.setIsMine("true");
            content.setVoice_id(voiceInfo.getVoice_url());// 存http地址
            content.setVoiceLocal(voiceUrl);// 存本地
            content.setText("");
            message.setMsg_status(0); // 发送中状态为0
            message.setChat_id(chatRoom.getChat_id());
            content.setMember_id(UserInfo.getInstance().getMember()
                    .getMember_id());
            content.setMedia_type("3");
            message.setMsg_time(DateUtils.getCurrentTime());
            message.setData_content(data);
            message.setMsg_content(content);
            messageList.add(message);
            adapterChatItem.notifyDataSetChanged();
        }
    }

    /**
     * Marks the first message with the same text as sending again, then resends that text as a
     * type "1" message. The result updates the message through the usual matching in
     * sendRemoteMessage.
     */
    @Override
    public void onReSendMessage(MessageInfoExtras message) {
        for (MessageInfoExtras msg : messageList) {
            if (msg.getMsg_content().getText()
                    .equals(message.getMsg_content().getText())) {
                msg.setMsg_status(0);
                adapterChatItem.notifyDataSetChanged();
                break;
            }
        }
        sendRemoteMessage("1", message.getMsg_content().getText(), "", "");
    }

    /**
     * On reconnect, every own text message not yet at -2 is reset to 0 and re-sent as text. This
     * includes those at status 1. Each loop iteration refreshes the adapter.
     */
    @Override
    public void netConnectChanged(Boolean isConnect) {
        if (isConnect) {
            for (MessageInfoExtras message : messageList) {
                // Only media type "1" qualifies, so failed image and voice messages are not
                // retried on reconnect.
                if (message.getMsg_status() != -2
                        && "1".equals(message.getMsg_content().getMedia_type())
                        && UserInfo.getInstance().getMember().getMember_id()
                                .equals(message.getMsg_content().getMember_id())) {
                    message.setMsg_status(0);
                    adapterChatItem.notifyDataSetChanged();
                    sendRemoteMessage("1", message.getMsg_content().getText(),
                            "", "");
                }
            }
        }
    }

    /**
     * Loads up to 10 older stored messages from offset messageList.size() and puts them at the
     * top. The view stays on the last row of the new page. Example: with 10 loaded and 25 unread,
     * the first pull gives 10 + 10 = 20, which is less than 25, so the banner stays; the second
     * gives 30, so it hides.
     */
    @Override
    public void OnRefresh() {
        int start = messageList.size();
        List<MessageInfoExtras> list = MessageDataBaseHelper
                .getMessageListByChatId(SqliteManager.db,
                        chatRoom.getChat_id(), start, 10, true);
        if (list.size() > 0) {
            messageList.addAll(0, list);
            adapterChatItem.notifyDataSetChanged();
            chat_ls_chatlist.setSelection(list.size() - 1);
        }
        if (start + 10 >= unreadNum) {
            chat_tv_unread_num.setVisibility(View.GONE);
            unreadNum = 0;
        }

        // Called on every path so the pull-to-refresh header always closes, even when no rows came
        // back.
        chat_ls_chatlist.onRefreshComplete();
    }

    /**
     * Empties the visible list and the room's stored last-message summary and time. The id
     * argument is not checked against this chat.
     */
    @Override
    public void onCleared(String id) {
        messageList.clear();
        chatRoom.setLast_msg_info("");
        chatRoom.setLast_msg_time("");
        ChatRoomsDataBaseHelper.updateChatRoomInfo(SqliteManager.db, chatRoom);
        adapterChatItem.notifyDataSetChanged();
    }

    /**
     * Applies a new member count only to this chat. getTitle shows the count for group chats.
     */
    @Override
    public void onNumberChanged(ChatRoom chat, int num) {
        if (chat.getChat_id().equals(chatRoom.getChat_id())) {
            chatRoom.setNum(num + "");
        }

    }

    // 收到新消息
    @Override
    public void onNewMessage(MessageInfoExtras message) {
        if (message.getChat_id().equals(chatRoom.getChat_id())) {
            int type = Integer.parseInt(message.getMsg_type());
            if (10010 == type
                    || 10011 == type
                    || 10012 == type) {
                chatRoom = ChatRoomsDataBaseHelper.findChatRoomByChatId(
                        SqliteManager.db, message.getChat_id());
            } else if (10001 == type) {
                for (MessageInfoExtras extra : messageList) {
                    if (extra.getMsg_content().getMsg_id()
                            .equals(message.getData_id())) {
                        messageList.remove(extra);
                        break;
                    }
                }
                ChatRoom chat = ChatRoomsDataBaseHelper.findChatRoomByChatId(
                        SqliteManager.db, message.getChat_id());
                chatRoom = chat;
            }
            if (type != 10050) {
                messageList.add(message);
            }
            adapterChatItem.notifyDataSetChanged();
            chat_ls_chatlist.setSelection(chat_ls_chatlist.getCount() - 1);
        }
    }

    @Override
    public void onInsertMessage(ChatRoom chatRoom, int type) {

    }

    /**
     * Adds the contact to atList unless its member id is already there. Then it appends "@" and
     * the real name, moves the cursor to the end, opens the keyboard and rebuilds at_list. A
     * duplicate changes nothing.
     */
    @Override
    public void onUserHeadLongClick(MessageInfoExtras message,
                                    ContactInfo contact) {
        Boolean find = false;
        for (ContactInfo ci : atList) {
            if (ci.getMember_id().equals(contact.getMember_id())) {
                find = true;
            }
        }
        if (!find) {
            atList.add(contact);
            chat_et_message.append("@" + contact.getRealname());
            chat_et_message.setSelection(chat_et_message.getText().toString()
                    .length());
            KeyBoardUtils.showKeyboard();
            updateAtList();
        }
    }

    private int findAtPosition(int start, int end) {
        int position = 0;
        String message = chat_et_message.getText().toString();
        for (ContactInfo contact : atList) {
            String at = "@" + contact.getRealname();
            if (at.equals(message.substring(start, end))) {
                position = end - start;
                atList.remove(contact);
                break;
            } else if (end - start > at.length()) {
                break;
            } else {
                Boolean find = true;
                // Compares growing prefixes of the mention with the text that starts at the "@".
                // Only a full run of matches marks the contact as found.
                for (int i = 1; i < at.length(); i++) {
                    if (!at.substring(0, i).equals(
                            message.substring(start, start + i))) {
                        find = false;
                        break;
                    }
                }
                if (find) {
                    position = ("@" + contact.getRealname()).length();
                    atList.remove(contact);
                    break;
                }
            }
        }
        // Rebuilt on every call, so at_list always matches atList after a deletion.
        updateAtList();
        return position;
    }

    /**
     * Builds a comma-separated id list, for example "12,34". When atList is empty, at_list is
     * cleared.
     */
    private void updateAtList() {
        String atIds = "";
        for (ContactInfo contact : atList) {
            atIds = atIds + contact.getMember_id() + ",";
        }
        if (!atIds.equals("")) {
            // The loop leaves a trailing comma, and this drops it.
            at_list = atIds.substring(0, atIds.length() - 1);
        } else {
            at_list = "";
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * A reading equal to the sensor's maximum range counts as nothing near the phone, and audio
     * goes to the speaker on the music stream in normal mode. Any lower reading switches to the
     * earpiece, the voice-call stream and in-call mode. Example: with a maximum of 5.0, a reading
     * of 0.0 selects the earpiece.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 距离传感器的当前值
        float range = event.values[0];
        // Compares the float values exactly, so only a reading equal to the maximum selects the
        // speaker.
        if (range == mSensor.getMaximumRange()) {
            // 设置为扬声器状态
            audioManager.setSpeakerphoneOn(true);

            mContainer.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setSpeakerphoneOn(false);
            mContainer.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }
}

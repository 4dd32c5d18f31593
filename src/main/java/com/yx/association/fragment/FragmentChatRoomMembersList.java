/*
 * Shows a chat room's member list, which is handed in at construction, and sends the user on to a
 * search or a member detail page from it. initEvents and exec both use the views that initViews
 * looks up, so initViews has to run before them. Tapping the search box opens a contact search
 * over the same list. Tapping a row opens that member's details. exec binds the list to a
 * search-result adapter only when the list is non-null.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.association.R;
import com.yx.association.adapter.AdapterContactSearchResult;
import com.yx.association.bean.ContactInfo;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.util.KeyBoardUtils;

import java.util.List;

public class FragmentChatRoomMembersList extends BaseFragment {
    private static final String LOG_TAG = FragmentChatRoomMembersList.class.getSimpleName();
    private EditText chatroom_members_search;  // 搜索框
    private ListView chatroom_members_list;  // 成员列表
    /**
     * The same list object is used by the adapter, the search fragment and the row click handler,
     * so all three stay in step.
     */
    private List<ContactInfo> list;
    private AdapterContactSearchResult adapter;  // 搜索适配器

    /**
     * The list may be null. In that case exec sets no adapter, while a tap on the search box still
     * hands null to the search fragment.
     */
    public FragmentChatRoomMembersList(List<ContactInfo> list) {
        this.list = list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.layout_chat_room_members_list);
        return getContentView();
    }

    /**
     * 初始化视图
     */
    @Override
    void initViews() {
        chatroom_members_search = (EditText) findViewById(R.id.chatroom_members_search);
        chatroom_members_list = (ListView) findViewById(R.id.chatroom_members_list);
    }

    @Override
    public Action[] getActions() {
        return new Action[]{new ActionLeftArrow()};
    }

    @Override
    public String getTitle() {
        return "成员";
    }

    /**
     * 初始化事件
     * 1.当用户需要搜索时,跳转到搜索界面
     * 2.当用户点击软键盘搜索键时,输入法需要隐藏
     * 3.点击联系人条目时,需要跳转到联系人详情
     */
    @Override
    void initEvents() {
        chatroom_members_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP means one tap adds one search fragment, rather than one
                // per down or move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The selection callback is left empty, so choosing a contact in the search
                    // view does nothing here.
                    FragmentSearchContacts fragmentSearchContacts = new FragmentSearchContacts(list, false, 2,true,new FragmentSearchContacts.ContactSelected() {
                        @Override
                        public void onSet(Boolean isSet, String memberid) {

                        }
                    });
                    addFragment(fragmentSearchContacts);
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles focus
                // and the cursor itself.
                return false;
            }
        });
//        软键盘"搜索"按钮监听
        chatroom_members_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtils.hideKeyboard();
                }
                // Returns true for every editor action, not only search, so no action falls
                // through to the default IME handling.
                return true;
            }
        });
//      联系人列表条目点击事件
        chatroom_members_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list directly. This holds because exec builds the
                // adapter from this same list and adds no header rows.
                ContactInfo contactInfo = list.get(position);
                addFragment(new FragmentMemberInfo(contactInfo.getMember_id(), 0));
            }
        });
    }

    @Override
    public void exec() {
        if (list!=null){
            adapter=new AdapterContactSearchResult(mContainer,list,false);
            chatroom_members_list.setAdapter(adapter);
        }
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
    public boolean showTitle() {
        return true;
    }

    @Override
    public boolean showActionButton() {
        return false;
    }

    @Override
    public boolean showBottomBar() {
        return false;
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public boolean getSlidable() {
        return false;
    }
}

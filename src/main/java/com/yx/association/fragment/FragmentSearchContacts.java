/*
 * Searches contacts as the user types and lists the matches. For type 2 (SEARCH_CHAT_ROOM_MEMBERS)
 * it filters the contact list passed to the constructor in memory. For any other type it queries
 * the SQLite database that exec takes from SqliteManager. In checkable mode, database hits copy
 * their checked and enabled flags from the passed-in list, and tapping a hit reports the toggled
 * state through ContactSelected and closes the screen; otherwise a tap opens the member's info
 * page. The list field is replaced on every search, and the click handlers read whatever list is
 * current.
 */
package com.yx.association.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.yx.association.common.CommonHelper;
import com.yx.association.sqlite.ContactsDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.titlebar.Action;
import com.yx.association.util.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;


public class FragmentSearchContacts extends BaseFragment {
    private EditText contact_et_search;
    private ListView contact_search_result;
    private View contact_search_ll_result;
    private TextView contact_search_cancel;
    private AdapterContactSearchResult adapter;
    /**
     * Holds the results currently shown; item clicks index into it, so it must match the adapter
     * set on the list view.
     */
    private List<ContactInfo> list = new ArrayList<>();
    private static final int SEARCH_CHAT_ROOM_MEMBERS = 2;
    /**
     * Null until exec assigns SqliteManager.db, so database searches depend on exec having run.
     */
    private SQLiteDatabase db = null;
    private final static String LOG_TAG = "FragmentSearchContacts";
    /**
     * Caller-supplied contacts: the search source for chat room members, and the source of check
     * state in checkable mode.
     */
    private List<ContactInfo> contactList;
    private int type;
    private Boolean isCheckAble = false;
    /**
     * When true, result adapters are built with the four-argument constructor passing true;
     * otherwise the three-argument constructor is used.
     */
    private Boolean addNew = true;
    public ContactSelected contactSel;

    public FragmentSearchContacts(List<ContactInfo> list, Boolean isCheckAble, int type, Boolean addNew, ContactSelected contactSel) {
        this.contactList = list;
        this.isCheckAble = isCheckAble;
        this.type = type;
        this.contactSel = contactSel;
        this.addNew = addNew;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.layout_search_contacts);
        return getContentView();
    }

    @Override
    void initViews() {
        contact_et_search = (EditText) findViewById(R.id.contact_et_search);
        contact_search_cancel = (TextView) findViewById(R.id.contact_search_cancel);
        contact_search_result = (ListView) findViewById(R.id.contact_search_result);
        contact_search_ll_result = (View) findViewById(R.id.contact_search_ll_result);
    }

    @Override
    void initEvents() {
        contact_et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //文本变化监听设置
                if (!contact_et_search.getText().toString().equals("")) {
                    searchContacts(contact_et_search.getText().toString());
                } else {
                    // Clearing the text swaps in a new empty list and adapter, so old results
                    // disappear and clicks have nothing to index.
                    list = new ArrayList<>();
                    if (addNew) {
                        adapter = new AdapterContactSearchResult(mContainer, list, isCheckAble, true);
                    } else {
                        adapter = new AdapterContactSearchResult(mContainer, list, isCheckAble);
                    }
                    contact_search_result.setAdapter(adapter);
                }
            }

        });
        contact_et_search.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event sets the auto-keyboard flag; returning false lets the
                // EditText handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    CommonHelper.setAutoKeyBoard(true);
                }
                return false;
            }
        });
        contact_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key runs the same search as typing. The keyboard is hidden only when
                // that search found at least one contact.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchInfo = contact_et_search.getText().toString();
                    searchContacts(searchInfo);
                    if (list.size() > 0) {
                        KeyBoardUtils.hideKeyboard(contact_et_search);
                    }
                }
                // Returns true for every editor action, not only search, so all of them are
                // consumed here.
                return true;
            }

        });
        contact_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                backward();
            }
        });
        contact_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 设置联系人跳转；
                if (isCheckAble) {
                    // Disabled entries skip the callback but still close the screen. Enabled ones
                    // send the inverse of their current checked flag with the member id, so a
                    // checked contact is reported as false.
                    if (list.get(position).getIsCheckEnabled()) {
                        Boolean checked = list.get(position).getIsChecked();
                        contactSel.onSet(!checked, list.get(position).getMember_id());
                    }
                    backward();
                } else {
                    addFragment(new FragmentMemberInfo(list.get(position).getMember_id(), type));
                }
            }
        });
        // Any touch on the result list closes the keyboard; returning false keeps scrolling and
        // item clicks working.
        contact_search_result.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                KeyBoardUtils.hideKeyboard(contact_et_search);
                return false;
            }
        });
        contact_search_ll_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the result area closes the screen only when there are no results.
                if (list.size() == 0 || list == null) {
                    KeyBoardUtils.hideKeyboard(contact_et_search);
                    backward();
                }
            }
        });

    }

    protected void searchContacts(String searchInfo) {
        // 根据输入的数据查找contact

        if (type == SEARCH_CHAT_ROOM_MEMBERS) {
            list = new ArrayList<>();
            for (ContactInfo contactInfo : contactList) {
                // A plain, case-sensitive substring match on job or real name: the input "张"
                // matches a real name "张三".
                if (contactInfo.getJob().contains(searchInfo) || contactInfo.getRealname().contains(searchInfo)) {
                    list.add(contactInfo);
                }
            }
        } else {
            list = ContactsDataBaseHelper.findContactByName(db, searchInfo);
            if (isCheckAble) {
                // For each database hit, finds the first contact in contactList with the same
                // member_id and copies its checked flag. A disabled contact makes the hit
                // disabled, but an enabled one never re-enables it. Example: contactList holds
                // member "7" as checked and disabled, so hit "7" shows as checked and cannot be
                // toggled.
                for (ContactInfo contact : list) {
                    for (ContactInfo ci : contactList) {
                        if (ci.getMember_id().equals(contact.getMember_id())) {
                            contact.setIsChecked(ci.getIsChecked());
                            if (!ci.getIsCheckEnabled()) {
                                contact.setIsCheckEnabled(false);
                            }
                            break;
                        }
                    }
                }
            }
        }
        if (addNew) {
            adapter = new AdapterContactSearchResult(mContainer, list, isCheckAble, true);
        } else {
            adapter = new AdapterContactSearchResult(mContainer, list, isCheckAble);
        }
        contact_search_result.setAdapter(adapter);
    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    public void backward() {
        super.backward();
    }

    /**
     * Callback for checkable mode; it receives the new checked value and the member id of the
     * tapped contact.
     */
    interface ContactSelected {
        public void onSet(Boolean checked, String memberId);
    }

    @Override
    public void exec() {
        // 获取contact数据；
        db = SqliteManager.db;
        // Makes the field focusable and sets the flag for the keyboard to open automatically when
        // the screen starts.
        contact_et_search.setFocusable(true);
        CommonHelper.setAutoKeyBoard(true);

    }

    /**
     * Supplies no title-bar actions or title, and each flag method below returns false.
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
    public boolean showActionButton() {
        return false;
    }

    @Override
    public boolean showTitle() {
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
}

/*
 * Fetches a contact list from the /friend endpoint for one cid and hands the callback the list
 * with repeated member ids removed. fetch forwards the cid to the inherited postWithCallback under
 * the single key from getKeys. parseResponse reads the JSON body and, on a success code, maps the
 * whole body to ResponseContacts, filters it through checkRepeatContacts and reports the list. The
 * raw success body is also kept for getJsonResult.
 */
package com.yx.association.protocol;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yx.association.bean.ContactInfo;
import com.yx.association.bean.ResponseContacts;
import com.yx.association.http.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class ProtocolGetContacts extends YXBaseProtocol {

    private static final String LOG_TAG = "ProtocolGetContacts";

    /**
     * Raw body of the last successful response; null until one arrives, and a failed response
     * leaves it unchanged.
     */
    private String mJsonResult;

    public ProtocolGetContacts(Context context) {
        super(context);
    }

    @Override
    public String[] getKeys() {
        return new String[]{"cid"};
    }

    @Override
    String getUrlDetail() {
        return "/friend";
    }

    @Override
    KeyValuePair<Integer, ?> parseResponse(KeyValuePair<Integer, String> response) {
        JSONObject value= JSON.parseObject(response.getValue());
        // A body without a code field makes the unboxing to int throw NullPointerException.
        int mCode = value.getInteger("code");
        if (CODE_SUCCESS == mCode){
            mJsonResult = response.getValue();
            ResponseContacts mResponseContacts = new ResponseContacts();
            mResponseContacts = JSON.parseObject(value.toJSONString(), ResponseContacts.class);
            List<ContactInfo> contacts = checkRepeatContacts(mResponseContacts);
            callback.onRequestSuccess(contacts,"");
        } else {
            // On failure the whole raw body, not a msg field, is passed as the error message, and
            // the key of the response pair is passed as the code.
            callback.onRequestError(String.valueOf(response.getKey()), response.getValue());
        }
        return null;
    }

    /**
     * Keeps the first entry for each member_id in first-seen order; for ids a, b, a, c the result
     * is a, b, c. Returns null, not an empty list, when the response or its data is null or empty.
     * Each check calls equals on the candidate's member_id, so that id must be non-null.
     */
    private List<ContactInfo> checkRepeatContacts(ResponseContacts responseContacts) {
        List<ContactInfo> contacts = null;
        if (responseContacts != null && responseContacts.getData() != null && responseContacts
                .getData().size() > 0) {
            List<ContactInfo> array = responseContacts.getData();
            contacts = new ArrayList<>();
            contacts.add(array.get(0));
            for (int i = 1; i < array.size(); i++) {
                ContactInfo contact = array.get(i);

                Boolean isFind = false;
                for (int j = 0; j < contacts.size(); j++) {
                    ContactInfo kept = contacts.get(j);
                    if (contact.getMember_id().equals(kept.getMember_id())) {
                        isFind = true;
                        break;
                    }
                }

                if (!isFind) {
                    contacts.add(contact);
                }
            }
        }
        return contacts;
    }

    public String getJsonResult() {
        return mJsonResult;
    }

    @Override
    String getMethod() {
        return "GET";
    }


    public void fetch(String cid, RequestCallBack<List<ContactInfo>> callback) {
        postWithCallback(callback, cid);
    }
}

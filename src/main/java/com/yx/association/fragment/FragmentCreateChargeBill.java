/*
 * Issues a charge bill to a fixed group of members. The constructor receives the member list, a
 * type code and a mode value. initViews shows the members in a grid and joins their ids into one
 * comma-separated string, and initEvents wires the send button. On tap, the fee and the reason
 * fields are checked in that order, then ProtocolCreateChargeBill is called with the joined ids,
 * the type, the fee, an empty expiry time, the reason and the mode value. The request callbacks
 * show and hide a shared loading dialog, and a successful submit pops back two or three fragments
 * depending on the type.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.adapter.AdapterCreateBill;
import com.yx.association.annotation.InjectView;
import com.yx.association.bean.ContactInfo;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolCreateChargeBill;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.util.KeyBoardUtils;
import com.yx.association.view.MyGridView;
import com.yx.association.view.MyLoading;

import java.util.List;

public class FragmentCreateChargeBill extends BaseFragment {
	/**
	 * Number of fragments popped after a successful submit for any type other than "3" and "4".
	 */
	private static final int BACK_NUMBER = 3;

	private static final String LOG_TAG = FragmentCreateChargeBill.class
			.getSimpleName();

	@InjectView(id = R.id.gv_member)
	private MyGridView gv_member;
	@InjectView(id = R.id.tv_member_object)
	private TextView tv_member_object;
	@InjectView(id = R.id.et_input_fee)
	private EditText et_input_fee;
	@InjectView(id = R.id.et_input_reason)
	private EditText et_input_reason;
	@InjectView(id = R.id.btn_send)
	private Button btn_send;
	private AdapterCreateBill mAdapter;
	private List<ContactInfo> mList;
	/**
	 * Comma-separated member ids, built once in initViews and sent unchanged on every submit; ids
	 * 7 and 9 give "7,9".
	 */
	private StringBuilder mMemberIds = new StringBuilder();
	/**
	 * Type code sent with the request; the default "2" applies only through the no-argument
	 * constructor, and "3" or "4" change how far a successful submit navigates back.
	 */
	private String mType = "2";
	private String mFee;
	/**
	 * Nothing in this class assigns it again, so every request sends an empty expiry time.
	 */
	private String mExpireTime = "";
	private String mReason = "";
	private String modelId = "";

	public FragmentCreateChargeBill() {

	}

	/**
	 * remindMode is stored as modelId and passed through unchanged as the last data argument of
	 * the request.
	 */
	public FragmentCreateChargeBill(List<ContactInfo> members, String type, String remindMode) {
		this.mList = members;
		this.mType = type;
		this.modelId = remindMode;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_create_chargebills);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText actionText = new ActionText();
		actionText.setWeight(1);
		return new Action[] { new ActionLeftArrow(), actionText };
	}

	@Override
	public String getTitle() {
		return "创建收费单";// 收费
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

	@Override
	public void onFragmentResume() {
	}

	@Override
	void initViews() {
		// The adapter is built even for an empty list, but it is attached to the grid only when
		// there are members.
		mAdapter = new AdapterCreateBill(mList, mContainer);
		if (mList.size() > 0) {
			gv_member.setAdapter(mAdapter);
			tv_member_object.setText("收费对象" + " (" + mList.size() + "人)");
			// Each id is appended with a trailing comma, then the last comma is removed: ids 7 and
			// 9 give "7," then "7,9," and finally "7,9". The size check above keeps deleteCharAt
			// from running on an empty builder.
			for (int i = 0; i < mList.size(); i++) {
				mMemberIds.append(mList.get(i).getMember_id());
				mMemberIds.append(",");
			}
			mMemberIds = mMemberIds.deleteCharAt(mMemberIds.length() - 1);
			return;
		}
	}

	@Override
	void initEvents() {
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation stops at the first empty field, so an empty fee is reported before
				// the reason is read. Only emptiness is checked, not whether the fee is numeric.
				String fee = et_input_fee.getText().toString();
				if (fee == null || fee.equals("")) {
					Toast.makeText(mContainer, "请输入收费金额", Toast.LENGTH_SHORT)
							.show();
				} else {
					mFee = fee;
					String reason = et_input_reason.getText().toString();
					if (reason == null || reason.equals("")) {
						Toast.makeText(mContainer, "请输入收费原因",
								Toast.LENGTH_SHORT).show();
					} else {
						mReason = reason;
						ProtocolCreateChargeBill createChargeBills = new ProtocolCreateChargeBill(
								mContainer);
						// mMemberIds, mType and modelId are fixed at construction; only mFee and
						// mReason are taken from the inputs at tap time.
						createChargeBills.fetch(mMemberIds.toString(), mType,
								mFee, mExpireTime, mReason, modelId, new BaseProtocol.RequestCallBack<String>() {
									@Override
									public void onRequestSuccess(String formData,
											String successMessage) {
										MyLoading.getDialog(mContainer).dismiss();
										Toast.makeText(mContainer, "提交成功！",
												Toast.LENGTH_SHORT).show();
										// Types "3" and "4" go back two fragments; any other type
										// goes back BACK_NUMBER, which is three.
										if (mType.equals("3") || mType.equals("4")) {
											backFragmentByNumber(2);
										} else {
											backFragmentByNumber(BACK_NUMBER);
										}
									}

									@Override
									public void onRequestStart() {
										// The same dialog from MyLoading.getDialog is shown on
										// start and on each progress report, and dismissed on
										// success or error.
										MyLoading.getDialog(mContainer).show();
									}

									@Override
									public void onRequestLoading(long count,
											long current) {
										MyLoading.getDialog(mContainer).show();
									}

									@Override
									public void onRequestError(String errorNo, String errorInfo) {
										Toast.makeText(mContainer, errorInfo,
												Toast.LENGTH_SHORT).show();
										MyLoading.getDialog(mContainer).dismiss();
									}

									@Override
									public void onCancel() {
									}

								});

					}
				}
			}
		});
	}

	private void backToFragment() {
		KeyBoardUtils.hideKeyboard();
		int fCount = mContainer.getSupportFragmentManager()
				.getBackStackEntryCount();
		while (fCount > 0) {
			mContainer.getSupportFragmentManager().popBackStackImmediate();
			fCount--;
			BaseFragment fragmentCurrent = (BaseFragment) mContainer
					.getSupportFragmentManager().findFragmentById(
							R.id.fragment_container);
			if (fragmentCurrent instanceof FragmentChargeSurvery) {
				mContainer.adjustPage(fragmentCurrent);
				break;
			}
		}
	}

	@Override
	public void exec() {
	}

}

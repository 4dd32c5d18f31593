/*
 * Creates a renewal charge bill for one or more members given by mMemberIds. It shows their
 * current expiry date, lets the user pick a new one that must be strictly later, and takes a fee.
 * On send it calls ProtocolCreateChargeBill with type "1" and a fixed renewal reason. It then
 * toasts and goes back on success, or shows the server's message on error. The title bar has only
 * a back arrow and a spacer, and there is no action button, bottom bar or sliding.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.log.LogUtils;
import com.yx.association.protocol.BaseProtocol;
import com.yx.association.protocol.ProtocolCreateChargeBill;
import com.yx.association.titlebar.Action;
import com.yx.association.titlebar.ActionLeftArrow;
import com.yx.association.titlebar.ActionText;
import com.yx.association.view.MyLoading;
import com.yx.association.view.SYTDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 创建收费单
 */
public class FragmentCreateBillSingle extends BaseFragment{

	private static final String LOG_TAG = FragmentCreateBillSingle.class.getSimpleName();
	
	@InjectView(id = R.id.et_input_fee)
	private EditText et_input_fee;
	@InjectView(id = R.id.btn_send)
	private Button btn_send;
	@InjectView(id = R.id.tv_end_time)
	private TextView tv_end_time;
	@InjectView(id = R.id.tv_new_date)
	private TextView tv_new_date;
	@InjectView(id = R.id.ll_new_date)
	private View ll_new_date;
	
	/**
	 * mExpireTime is the current expiry in yyyy-MM-dd form and is the baseline every new date must
	 * beat.
	 */
	private String mExpireTime;
	private String mMemberIds;
	private String mFee;
	/**
	 * mNewExpireTime is set only by a date pick that passes isChooseTimeCorrect, and is sent as
	 * the new expiry.
	 */
	private String mNewExpireTime;
	private String mReason;
	private String mType;
	/**
	 * The no-argument constructor leaves the member ids and expiry unset, so the expiry label
	 * would read "null".
	 */
	public FragmentCreateBillSingle(){}
	public FragmentCreateBillSingle(String memberIds , String expireTime){
		mMemberIds = memberIds;
		mExpireTime = expireTime;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setContentView(R.layout.fragment_create_bill_single);
		return getContentView();
	}

	@Override
	public Action[] getActions() {
		ActionText action2 = new ActionText();
		action2.setWeight(1);
		return new Action[] { new ActionLeftArrow(),action2};
	}

	@Override
	public String getTitle() {
		return "创建收费单";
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
	public void onFragmentResume() {
		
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
	void initViews() {
		// Concatenating with "" turns a null expiry into the text "null" instead of throwing.
		tv_end_time.setText(""+mExpireTime);
	}
	
	/**
	 * Both strings are parsed as yyyy-MM-dd and compared by their millisecond difference. The
	 * result is true only when the new date is strictly later, so the same day gives 0 and false.
	 * Any parse failure is caught and also gives false.
	 */
	private boolean isChooseTimeCorrect(String oldt , String newt) {
		boolean isRight = false;
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date oldd = df.parse(oldt);
			Date newd = df.parse(newt);
			long result = (newd.getTime()-oldd.getTime());
			if (0 < result) {
				isRight = true;
			}
		} catch (Exception e) {
			LogUtils.d(LOG_TAG, "Error in FragmentCreateBillSingle !");
			e.printStackTrace();
		}
		
		return isRight;
	}
	@Override
	void initEvents() {
		ll_new_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 SYTDatePickerDialog.OnDateSetListener dateListener = new SYTDatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view,int year,int monthOfYear,int dayOfMonth) {
						// DatePicker months are 0-based, so monthOfYear 2 with dayOfMonth 5
						// becomes "03" and "05" and then "yyyy-03-05", which matches the format
						// parsed in isChooseTimeCorrect.
						String months = ""+(monthOfYear+1);
						String day = ""+dayOfMonth;
						if (monthOfYear < 9) {
							months = "0"+(monthOfYear+1);
						}
						
						if (dayOfMonth < 10) {
							day = "0"+dayOfMonth;
						}
						
						
						String newExpireTime = year + "-" +months + "-"+day;
						
						//新日期须晚于原到期日期
						if (isChooseTimeCorrect(mExpireTime,newExpireTime)) {
							mNewExpireTime = newExpireTime;
							tv_new_date.setText(mNewExpireTime);
						} else {
							Toast.makeText(mContainer, "请选择正确的日期", Toast.LENGTH_SHORT).show();
						}
					}
				};
				// The picker opens on today's date, not on the current expiry date.
				Calendar calender = Calendar.getInstance();
				SYTDatePickerDialog dialog = new SYTDatePickerDialog(mContainer, dateListener, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH),
						calender.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String fee = et_input_fee.getText().toString();
				// Only emptiness is checked here; the fee text is sent as typed, with no number
				// check.
				if (fee == null || fee.equals("")) {
					Toast.makeText(mContainer, "请输入收费金额", Toast.LENGTH_SHORT).show();
				} else {
					mFee = fee;
					// Every bill from this screen is a renewal: the reason and type code "1" are
					// fixed.
					mReason ="续交会费";
					mType = "1";
					ProtocolCreateChargeBill protocol = new ProtocolCreateChargeBill(mContainer);
					// mNewExpireTime is sent as it stands, which is null if no valid date was
					// picked.
					protocol.fetch(mMemberIds, mType, mFee, mNewExpireTime, mReason, "", new BaseProtocol.RequestCallBack<String>() {
						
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
						public void onRequestSuccess(String formData, String successMessage) {
							MyLoading.getDialog(mContainer).dismiss();
							Toast.makeText(mContainer, "提交成功！", Toast.LENGTH_SHORT).show();
							// After a successful submit the screen closes and returns to the one
							// that opened it.
							backward();
						}
						
						@Override
						public void onRequestLoading(long current, long total) {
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
}

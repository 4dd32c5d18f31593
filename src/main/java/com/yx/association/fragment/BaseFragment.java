/*
 * Base class for the app's fragments that are hosted by MainActivity. On the first
 * onActivityCreated (no saved state) it records the hosting activity, fills @InjectView fields
 * from the content view by reflection, and then calls the subclass hooks initViews, initEvents and
 * exec in that order. Subclasses must call setContentView in onCreateView so that injection and
 * findViewById have a view to search. The navigation helpers pass work to the MainActivity held in
 * mContainer, and onResume/onPause report page start and end to analytics under the fragment's
 * title.
 */
package com.yx.association.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.yx.association.MainActivity;
import com.yx.association.R;
import com.yx.association.annotation.InjectView;
import com.yx.association.log.LogUtils;
import com.yx.association.titlebar.Title;
import com.yx.association.util.KeyBoardUtils;

import java.lang.reflect.Field;

/**
 * 项目中所有Fragment的基类
 */
public abstract class BaseFragment extends Fragment implements Title {
    
    private static final String TAG = "BaseFragment";
    private static final String ANNOTATION = "Annotation";

    /**
     * Root view set by setContentView; while it is null, findViewById returns null and no field
     * gets injected.
     */
    View mContentView;
    /**
     * Hosting activity used by every navigation helper; it is set by attachActivity, setmContainer
     * or onActivityCreated.
     */
    MainActivity mContainer;
    public final int SHOW_SEARCH = 1;
    public final int SHOW_TEXT = 2;

    /**
     * The overridable flags below default to false, and the listener defaults to null, unless a
     * subclass overrides them.
     */
    public boolean showActionButton() {
        return false;
    }

    public View.OnClickListener getActionButtonOnclickListener() {
        return null;
    }

    public boolean isRoot() {
        return false;
    }

    public boolean isSingleton() {
        return false;
    }

    public boolean showBottomBar() {
        return false;
    }

    public boolean getSlidable() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setup runs only on a fresh creation; when restoring from saved state, no injection or
        // hooks run, so injected and looked-up view fields stay null.
        if (savedInstanceState == null) {
            if (mContainer == null) {
                // Falls back to getActivity only when no container was attached earlier; the cast
                // requires the host to be a MainActivity.
                mContainer = (MainActivity)getActivity();
            }
            String title = getTitle();
            if (!TextUtils.isEmpty(title)) {
            }
            
            // Order matters: injection comes first so initViews can use injected fields,
            // initEvents attaches listeners to views found in initViews, and exec then loads data.
            parseAnnotations();
            initViews();
            initEvents();
            exec();
        }
        super.onActivityCreated(savedInstanceState);
    }
    
    void setContentView(int resourceID) {
        // Marked clickable so the view consumes touches instead of letting them reach views
        // stacked beneath it.
        mContentView = LayoutInflater.from(getActivity()).inflate(resourceID, null);
        mContentView.setClickable(true);
    }
    
    void setContentView(View contentView){
        mContentView = contentView;
        mContentView.setClickable(true);
    }
    
    public View getContentView() {
        return mContentView;
    }

    public void attachActivity(MainActivity activity){
        this.mContainer = activity;
    }
    
    View findViewById(int id){
        return mContentView == null? null : mContentView.findViewById(id);
    }
    
    /**
     * Without an attached container this only logs an error and no fragment is shown.
     */
    public void addFragment(BaseFragment targetFragment) {
    	
        if (mContainer != null) {
            mContainer.add(targetFragment);
        } else {
            LogUtils.e(TAG, "must attach the main activity first!");
        }
    }
    
    public void jumpTo(BaseFragment targetFragment, String tag) {
        if (mContainer != null) {
            mContainer.addWithTag(targetFragment, tag);
        } else {
            LogUtils.e(TAG, "must attach the main activity first!");
        }
    }
    
    /**
     * Pop back current fragment.
     */
    public void backward() {
        if (mContainer != null) {
            mContainer.backward();
        } else {
            LogUtils.e(TAG, "must attach the main activity first!");
        }
    }
    
    public void backFragmentByNumber(int number) {
		// A number below 1 is a no-op.
		if (number < 1) {
			return;
		}
		
		View view = mContainer.getCurrentFocus();
		if (view != null) {
			view.clearFocus();
		}

		KeyBoardUtils.hideKeyboard();
		
		//判断 number 是否超过 栈
		int fCount = mContainer.getSupportFragmentManager().getBackStackEntryCount();
		// Example: 5 back-stack entries and number 2 give curCount 3, so two entries are popped;
		// curCount 1 calls backToRoot instead of popping; a curCount of 0 or less does nothing.
		int curCount = fCount - number ;
		if (curCount > 0){
			
			if (curCount == 1) {
				//回到首页
				mContainer.backToRoot();
				return;
			}
			
			for (int i = 0; i < number; i++) {
				// The immediate pop lets findFragmentById below see the new top fragment
				// synchronously.
				mContainer.getSupportFragmentManager().popBackStackImmediate();
			}
	        
			// The cast assumes the fragment in fragment_container is a BaseFragment.
			BaseFragment fragmentCurrent = (BaseFragment)mContainer.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			mContainer.adjustPage(fragmentCurrent);
			
		}
	}
    
    public void popFragment(BaseFragment fragment){
    	// Pops the back-stack entry named with the fragment's simple class name, together with
    	// every entry above it.
    	mContainer.getSupportFragmentManager().popBackStack(fragment.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    
    public MainActivity getMainActivity() {
        return mContainer;
    }

    public void setmContainer(MainActivity mContainer) {
        this.mContainer = mContainer;
    }

    void showTitleBar() {
        mContainer.showTitleBar();
    }
    
    void hideTitleBar() {
        mContainer.hideTitleBar();
    }
    
    /**
     * Subclass hooks, called once each in onActivityCreated in this order.
     */
    abstract void initViews();
    abstract void initEvents();
    public abstract void exec();
    public abstract String getTitle();
    public abstract boolean showTitle();
    public abstract void onFragmentResume();
    
    public void onFragmentPause() {}
    
    public boolean onBackward() {
        return false;
    }
    
    /**
     * 解析Fragment中的注解
     */
    private void parseAnnotations(){
        // getDeclaredFields covers only the concrete class, so @InjectView fields declared in a
        // superclass are not injected; setAccessible lets private fields be set.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field: fields){
            if (field.isAnnotationPresent(InjectView.class)){
                LogUtils.d(ANNOTATION,"[InjectView." + field.getName() + "].annotation:");
                InjectView fieldAnnotation = field.getAnnotation(InjectView.class);
                int id = fieldAnnotation.id();
                field.setAccessible(true);
                try {
                    View view = findViewById(id);
                    // An unknown id logs an error and leaves the field at its current value.
                    if (view != null) {
                        field.set(this, view);
                    }
                    else {
                        LogUtils.e(ANNOTATION, field.getName()+"的view id 不存在, 请检查布局文件的正确性");
                    }
                } catch (Exception e) {
                    // Failures from field.set, such as a view whose type does not match the field,
                    // are logged at debug level and that field is skipped.
                    LogUtils.d(ANNOTATION,"Annotation Exception occured");
                }
            }
        }
    }
    
    /**
     * No-op setters that subclasses may override.
     */
    public void setInvoiceTitle(String invoiceTitle){
    	
    }
    
    public void setInvoiceId(String invoiceId){
    	
    }
    
    public void setWaitInvoice(boolean waitInvoice){
    	
    }

	@Override
	public void onPause() {
		super.onPause();
		// Fragments with an empty title send no analytics; getTitle should return the same value
		// here as in onResume so page start and page end pair up.
		if(!TextUtils.isEmpty(getTitle())){
			MobclickAgent.onPageEnd(getTitle());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!TextUtils.isEmpty(getTitle())){
			MobclickAgent.onPageStart(getTitle());
		}
	}

}

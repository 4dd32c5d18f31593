/*
 * Injects views into fields: after any setContentView overload has inflated the layout, each field
 * marked with InjectView receives the view found for the annotation's id.
 */
package com.yx.association.activitiy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.yx.association.annotation.InjectView;
import com.yx.association.log.LogUtils;

import java.lang.reflect.Field;

public class BaseActivity extends Activity {

	private static final String ANNOTATION = "Annotation";
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		parseAnnotations();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		parseAnnotations();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		parseAnnotations();
	}

	private void parseAnnotations(){
		// getDeclaredFields sees only fields declared in the concrete subclass, private ones
		// included, and none inherited from its superclasses.
		Field[] fields = getClass().getDeclaredFields();
		for (Field field:fields) {
			if (field.isAnnotationPresent(InjectView.class)) {
				LogUtils.d(ANNOTATION, "[InjectView."+field.getName()+"].annotation:");

				InjectView annotation = field.getAnnotation(InjectView.class);
				int id = annotation.id();


				field.setAccessible(true);

				try {
					View view = findViewById(id);
					// A missing id leaves the field unchanged and logs an error; reflection
					// failures are only logged.
					if(view!=null){
						field.set(this, view);
					}else{
						LogUtils.e(ANNOTATION, field.getName()+"的view id 不存在, 请检查布局文件的正确性");
					}
				} catch (Exception e) {
					LogUtils.d(ANNOTATION, "Annotation Exception occured");
				}
			}
		}
	}
}

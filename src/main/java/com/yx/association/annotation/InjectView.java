package com.yx.association.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注解: BaseActivity/BaseFragment 按 id 查找 view 并赋给该字段
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {
	/**
	 * A view id such as R.id.x; RUNTIME retention lets the base classes read it by reflection.
	 */
	int id();
}

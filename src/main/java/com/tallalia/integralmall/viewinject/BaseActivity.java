/*
 * Base activity that sets the subclass's layout and then fills every @ViewInject field with the
 * view whose id the annotation holds. The content view must be set before injection, because the
 * lookups search that layout. Subclasses therefore find their injected fields ready once
 * super.onCreate returns.
 */
package com.tallalia.integralmall.viewinject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 设置 getLayoutId() 的布局,并给带 @ViewInject(R.id.x) 的成员字段赋值 findViewById(x)
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		injectViews();
	}

	public abstract int getLayoutId();

	private void injectViews() {
		Class<?> cls = getClass();
		// The loop walks from the runtime class up to, but not including, BaseActivity. Annotated
		// fields in intermediate superclasses are injected too, and getDeclaredFields includes
		// private fields.
		while (cls != null && cls != BaseActivity.class) {
			for (Field field : cls.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					// If an id is not in the layout, findViewById returns null and the field is
					// set to null without an error.
					field.set(this, findViewById(viewInject.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			cls = cls.getSuperclass();
		}
	}

	/** 点击该控件关闭当前页面 */
	public void back(int id) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

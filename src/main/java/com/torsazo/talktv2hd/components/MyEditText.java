/*
 * An EditText with only the constructor the layout inflater calls, so it can be named in XML
 * layouts.
 */
package com.torsazo.talktv2hd.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 收货信息表单的输入框(布局中使用)
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Verification code field that inflates its layout and, after inflation, finds the edit text and
 * attaches a VerifyCodeWatcher to it; isValid reports that watcher's verdict.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.VerifyCodeWatcher;

/**
 *	验证码输入控件
 */
public class VeiryCodeView extends RelativeLayout
{
	private VerifyCodeWatcher codeWatcher;
	/**
	 * Assigned in onFinishInflate, so getText and getEditText need inflation to have finished
	 * first.
	 */
	private EditText codeEditText;
	
	public VeiryCodeView(Context context)
	{
		super(context);
	}

	public VeiryCodeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("ypd_customview_vericode"), this);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		codeEditText = (EditText) findViewById(ResourceUtils.getViewId("ypd_editText_verifycode"));
		
		initWatcher();
	}
	
	private void initWatcher()
	{
		// The watcher is created once and kept, so isValid reads the state it built up as the text
		// changed.
		codeWatcher = new VerifyCodeWatcher(codeEditText);
		codeEditText.addTextChangedListener(codeWatcher);
	}
	
	/**
	 * 判断验证码输入是否合法
	 */
	public boolean isValid()
	{
		return codeWatcher.isValid();
	}
	
	/**
	 * 返回输入的文本
	 */
	public String getText()
	{
		return codeEditText.getText().toString();
	}
	
	/**
	 * 获得editText, 需要自己在外面使用setError方法
	 */
	public EditText getEditText()
	{
		return codeEditText;
	}
}

/*
 * Account field that inflates its own layout and, once inflation finishes, finds the edit text and
 * attaches an empty-input watcher and a touch listener to it. Callers read validity through that
 * watcher and get a callback when the right-hand icon area is tapped.
 */
package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.EmptyCheckWatcher;
import com.yy.yyplaysdk.ResourceUtils;

/**
 *	下拉样式的账号输入控件
 */
public class UdbDropdownAccountView extends RelativeLayout
{
	/**
	 * Assigned in onFinishInflate, so the public accessors depend on inflation having completed.
	 */
	private EditText editText;
	private EmptyCheckWatcher accountValidator;
	private RightClickListener rightClickListener;
	
	public UdbDropdownAccountView(Context context)
	{
		super(context);
	}

	public UdbDropdownAccountView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("ypd_udbcustomview_dropdownaccount"), this);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		editText = (EditText) findViewById(ResourceUtils.getViewId("ypd_editText_account"));
		
		initListeners();
	}
	
	private void initListeners()
	{
		// The watcher gets the edit text and the empty-input message, and isValid and hasError
		// both ask it for their answer.
		accountValidator = new EmptyCheckWatcher(editText, getContext().getString(ResourceUtils.getStringId("ypd_error_empty")));
		editText.addTextChangedListener(accountValidator);
		
		// 右侧图标点击
		getEditText().setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean ret = false;
				
				// The icon fires once per finger lift, not on press or move.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// Extra pixels to the left of the icon, so a tap just short of it still
					// counts.
					final int EDGE = 15;
					
					float touchX = event.getX();	// 触摸坐标
					float editTextWidth = getEditText().getWidth();	// 编辑框宽度
					// Index 2 is the right-hand compound drawable, so the layout must set one.
					// Example: width 300 and icon 40 give a hit zone from x 245 to the right edge.
					int cdrawableWidth = getEditText().getCompoundDrawables()[2].getBounds().width();
					if (touchX >= editTextWidth - cdrawableWidth - EDGE)
					{
						if (rightClickListener != null)
						{
							rightClickListener.onRightClick();
						}
						// Returning true consumes the lift, so the edit text's own touch handling
						// skips it; other taps return false and behave as usual.
						ret = true;
					}
				}
				
				return ret;
			}
		});
	}
	
	/**
	 * 判断账号输入是否合法
	 */
	public boolean isValid()
	{
		return accountValidator.isValid();
	}
	
	/**
	 * 是否有错误
	 */
	public boolean hasError()
	{
		return accountValidator.hasError();
	}
	
	/**
	 * 移除TextWatcher
	 */
	public void unregisterWatcher()
	{
		editText.removeTextChangedListener(accountValidator);
	}
	
	/**
	 * 重新添加TextWatcher
	 */
	public void registerWatcher()
	{
		// Each call adds the watcher again, so pair it with unregisterWatcher to avoid a duplicate
		// registration.
		editText.addTextChangedListener(accountValidator);
	}
	
	/**
	 * 返回输入的文本
	 */
	public String getText()
	{
		return editText.getText().toString();
	}
	
	/**
	 * 获得editText, 需要自己在外面使用setError方法
	 */
	public EditText getEditText()
	{
		return editText;
	}
	
	/**
	 * 设置右侧图标点击回调
	 * @param rightClickListener
	 */
	public void setRightClickListener(RightClickListener rightClickListener)
	{
		this.rightClickListener = rightClickListener;
	}
	
	// 右侧图标点击回调接口
	public interface RightClickListener
	{
		public void onRightClick();
	}
}

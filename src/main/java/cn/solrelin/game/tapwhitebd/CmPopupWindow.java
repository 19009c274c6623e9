/*
 * Popup window that can close itself when the user touches outside its content view or presses
 * Back or Menu. Constructors that take a content view end in the four-argument or five-argument
 * form. Both set a transparent background, input-method mode, touch handling and an animation
 * style, then call update(). Constructors without a view pass null, so no dismiss listeners are
 * attached. The Context constructors go straight to the platform constructor and apply none of
 * these settings.
 */
package cn.solrelin.game.tapwhitebd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class CmPopupWindow extends PopupWindow {

	public CmPopupWindow(Context context) {
		this(context, null, 0);
	}

	public CmPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public CmPopupWindow() {
		this(null, 0, 0);
	}

	public CmPopupWindow(View contentView) {
		this(contentView, 0, 0);
	}

	public CmPopupWindow(int width, int height) {
		this(null, width, height);
	}

	public CmPopupWindow(View contentView, int width, int height) {
		this(contentView, width, height, false);
	}

	public CmPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		setBackgroundDrawable(null);
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setTouchable(true);
		setOutsideTouchable(true);
		// The view is optional on this path. Only a non-null view gets touch-mode focus and the
		// dismiss listeners.
		if (contentView != null) {
			// Focus is what lets the view receive the key events handled in setOutSideTouch.
			contentView.setFocusableInTouchMode(true);// 获取焦点
			setOutSideTouch(contentView);//此处为外部点击分发用
		}
		// This path always uses R.style.menushow. The five-argument constructor takes the style as
		// a parameter instead.
		this.setAnimationStyle(R.style.menushow); 
		update();
	}

	public CmPopupWindow(View contentView, int width, int height, boolean focusable,int animStyle) {
		super(contentView, width, height, focusable);
		setBackgroundDrawable(null);  //传入null时表示透明色
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//INPUT_METHOD_NEEDED——弹出窗口需要输入法  
		setTouchable(true);//弹出窗口可接收触摸事件
		setOutsideTouchable(true);//PopupWindow之外的区域是否能响应点击事件
		contentView.setFocusableInTouchMode(true);// 获取焦点
		setOutSideTouch(contentView);//此处为外部点击分发用
		setAnimationStyle(animStyle); 
		update();
	}
	/**
	 * 设置外部点击关闭
	 */
	private void setOutSideTouch(final View contentView) {
		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				// Only ACTION_DOWN is checked. A down outside the view's bounds dismisses the
				// window and consumes the event. Any other touch returns false, so the view
				// handles it normally.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!isInMenu(event.getX(), event.getY(), contentView)) {
						dismiss();
						handled = true;
					}
					break;
				}
				return handled;
			}
		});
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// A Back or Menu key-down is consumed even when the window is no longer
					// showing.
					if (isShowing()) {
						dismiss();
					}
					consumed = true;
				}
				return consumed;
			}
		});
	}
	
	/**
	 * Strict comparisons put a point exactly on an edge outside. For example, with left 0 and
	 * right 200, x = 200 counts as outside and dismisses the window.
	 */
	private boolean isInMenu(float x, float y,View contentView) {
		return contentView.getLeft() < x
				&& contentView.getRight() > x
				&& contentView.getTop() < y
				&& contentView.getBottom() > y;
	}

	/**
	 * The platform constructor that takes a style resource exists only on newer API levels. The
	 * annotation tells lint to accept that call.
	 */
	@SuppressLint("NewApi")
	public CmPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

}

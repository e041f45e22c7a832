/*
 * Bottom-animated popup holding a comment text box and a submit button. show displays it centered
 * over the given view and opens the soft keyboard. Submit rejects empty text with a toast and
 * otherwise hands the button to the OnCommentClick callback. Reading the text with getContent,
 * clearing it and dismissing are left to the caller. A release in the area above the comment
 * layout dismisses the popup.
 */
package com.taldenex.tornetra.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.taldenex.tornetra.util.ActivityUtility;
import com.tornetra.sns.R;

public class CommentPopupWindow extends PopupWindow implements View.OnClickListener {
	private View mMenuView;
	private OnCommentClick commentClick;
	private EditText content;
	private Button submit;
	private Context context;

	public CommentPopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_comment_et, null);
		content = (EditText) mMenuView.findViewById(R.id.comment_ucontent);
		submit = (Button) mMenuView.findViewById(R.id.submit);
		// The popup is its own click handler, and onClick switches on the view id.
		submit.setOnClickListener(this);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(android.R.color.transparent);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Compares the release Y inside the inflated view with the top of comment_layout; a
			// release above that top dismisses the popup. Returning true consumes every touch on
			// the root view.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.comment_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	public void show(View view) {
		showAtLocation(view, Gravity.CENTER, 0, 0);
		ActivityUtility.openSoftInput(context);
	}

	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			// The toast casts context to Activity, so the popup must be created with an Activity
			// context.
			if(TextUtils.isEmpty(getContent())){
				ActivityUtility.toastLong((Activity)context, "评论内容不能为空");
				return;
			}
			// After a submit the popup stays open and keeps its text; the callback decides whether
			// to call clear or dismiss.
			if(commentClick!=null)
				commentClick.commentClick(view);
			
			break;
		}
	}

	/**
	 * Returns the raw text, untrimmed, so text made only of spaces passes the empty check above.
	 */
	public String getContent() {
		return content.getText().toString();
	}

	public OnCommentClick getCommentClick() {
		return commentClick;
	}

	public void setCommentClick(OnCommentClick commentClick) {
		this.commentClick = commentClick;
	}

	public void clear() {
		content.setText("");
	}

	public interface OnCommentClick {

		public void commentClick(View view);

	}

}

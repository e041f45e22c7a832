/*
 * A composite text input that inflates a layout holding an EditText and a line image, then
 * configures it from the BottomLineEt styled attributes. The constructor applies text, hint, text
 * colour and password mode. setText and setHint later update both the stored field and the
 * EditText.
 */
package com.taldenex.tornetra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tornetra.sns.R;

public class BottomLineEt extends LinearLayout {
	
	private ImageView lineImageView;
	private EditText editText;
	
	private String text;
	private String hint;
	private boolean password;
	private int textColor;
	private boolean linePadding;

	public BottomLineEt(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public BottomLineEt(Context context) {
		super(context);
		this.init(context, null);
	}
	
	private void init(Context context , AttributeSet attrs){
		// The attributes are read by index, so these indexes must match the declared order of the
		// BottomLineEt attributes; otherwise values land in the wrong fields.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BottomLineEt);
		linePadding = array.getBoolean(0, true);
		text = array.getString(1);
		hint = array.getString(2);
		password = array.getBoolean(4, false);
		textColor = array.getColor(3,0);
		this.setFocusable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_bottomlineet, null);
		lineImageView = (ImageView)view.findViewById(R.id.line);
		editText = (EditText)view.findViewById(R.id.content_et);
		if(!linePadding){
			lineImageView.setPadding(0, 0, 0, 0);
		}
		// Colour 0 counts as unset, so the EditText keeps the colour from its layout.
		if(textColor != 0){
			editText.setTextColor(textColor);
		}
		editText.setHint(hint);
		editText.setText(text);
		// Only the true case changes the EditText; false leaves whatever transformation it already
		// has.
		if(password){
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Added to fill the width and wrap its height.
		this.addView(view,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public ImageView getLineImageView() {
		return lineImageView;
	}

	public void setLineImageView(ImageView lineImageView) {
		this.lineImageView = lineImageView;
	}

	public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/**
	 * Returns the stored field, which the constructor and setText set; it does not change as the
	 * user types, so use getEditText().getText() for the live input.
	 */
	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		editText.setText(text);
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
		editText.setHint(hint);
	}

	public boolean isPassword() {
		return password;
	}

	/**
	 * As in init, only true switches the EditText to password masking.
	 */
	public void setPassword(boolean password) {
		this.password = password;
		if(password){
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Only stores the value; the colour reaches the EditText just once, in init.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public boolean isLinePadding() {
		return linePadding;
	}

	public void setLinePadding(boolean linePadding) {
		this.linePadding = linePadding;
	}
	
}

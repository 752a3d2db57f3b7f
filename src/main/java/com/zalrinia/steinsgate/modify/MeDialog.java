/*
 * Confirmation dialog with a configurable message and button labels that tells a ClickCallBack
 * which button closed it. onCreate reads content, okStr and cancelStr once while building the
 * view, so the setters must be called before the dialog is first shown.
 */
package com.zalrinia.steinsgate.modify;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrinia.steinsgate.R;

public class MeDialog extends Dialog implements View.OnClickListener {
	private Button okBtn;
	private Button cancelBtn;
	private String okStr = "重新下载";
	/**
	 * Setting this to null hides the cancel button instead of labelling it.
	 */
	private String cancelStr = "取消";
	/**
	 * While null, the layout's own text for the message stays in place.
	 */
	private String content = null;
	private TextView showContent;
	private ClickCallBack clickCallBack;

	public MeDialog(Context context) {
		super(context, R.style.meDialogTheme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_dialog);
		okBtn = (Button) findViewById(R.id.buttonOK);
		cancelBtn = (Button) findViewById(R.id.buttonCancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		this.showContent = (TextView) findViewById(R.id.showContent);
		if (content != null) {
			showContent.setText(content);
		}
		okBtn.setText(okStr);
		if (cancelStr == null) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelStr);
		}
	}

	@Override
	public void onClick(View v) {
		// A click from any view other than the two buttons counts as cancel.
		boolean ok = false;
		switch (v.getId()) {
		case R.id.buttonOK:
			ok = true;
			break;
		case R.id.buttonCancel:
			ok = false;
			break;
		}
		// The dialog is closed before the callback runs, so the callback sees it already
		// dismissed.
		this.hide();
		this.dismiss();
		if (clickCallBack != null) {
			clickCallBack.statusCallBack(ok);
		}
	}

	public String getOkStr() {
		return okStr;
	}

	public void setOkStr(String okStr) {
		this.okStr = okStr;
	}

	public String getCancelStr() {
		return cancelStr;
	}

	public void setCancelStr(String cancelStr) {
		this.cancelStr = cancelStr;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Receives true for the OK button and false for the cancel button.
	 */
	public interface ClickCallBack {
		public void statusCallBack(boolean status);
	}

	public ClickCallBack getClickCallBack() {
		return clickCallBack;
	}

	public void setClickCallBack(ClickCallBack clickCallBack) {
		this.clickCallBack = clickCallBack;
	}
}

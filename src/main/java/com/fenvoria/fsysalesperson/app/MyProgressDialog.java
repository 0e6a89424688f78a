/*
 * Progress dialog that uses the my_progress_dialog layout and shows a message fixed at
 * construction; the text only reaches the view in onCreate, when the dialog is first shown.
 */
package com.fenvoria.fsysalesperson.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvoria.fsysalesperson.R;

public class MyProgressDialog extends ProgressDialog{

	
	private TextView mTvMessage; 
	private String mMessage;
	public MyProgressDialog(Context context) {
		super(context);
		// The empty default keeps setText from receiving null.
		mMessage = "";
	}
	

	public MyProgressDialog(Context context, String message) {
		super(context);
		mMessage = message;
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.my_progress_dialog);

        // 找到dialog中的消息text
        mTvMessage = (TextView) findViewById(R.id.progress_msg);
        mTvMessage.setText(mMessage);

    }

}

/*
 * Exception that carries where it happened (line, method, extra text) and a flag telling the
 * caller whether the app should stop, plus helpers that show the user a long toast. Only the
 * four-argument constructor is public, and it sets no message, so getMessage on such an exception
 * returns null. The two toast methods differ in their guard: the Activity form shows nothing when
 * the activity is null or finishing, while the Context form always shows its fixed Arabic text.
 */
package com.quavabex.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.aw.framework.R;

public class AwException extends Exception {
	
	/**
	 * Exception is Serializable, so a fixed version id is declared.
	 */
	private static final long serialVersionUID = 1L;
	
	
	
	// ------------------------------------------------------------------------
    private String lineNo, methodName, moreInfo;
    private Exception realException;
    /**
     * Defaults to false; only the public constructor sets it, and AwExceptionShouldTerminateApp
     * returns it unchanged.
     */
    private boolean shouldTerminateApp = false;
    
	// ------------------------------------------------------------------------
    private AwException(String s) {
    	super(s);
    }    
    // ------------------------------------------------------------------------
    public AwException(String _lineNo, String _methodName, String _moreInfo, boolean _shouldTerminateApp) {
    	this.lineNo = _lineNo;
    	this.methodName = _methodName;
    	this.moreInfo = _moreInfo;
    	this.shouldTerminateApp = _shouldTerminateApp;
    }
    
    // ------------------------------------------------------------------------
    private AwException(
       String s,
       Throwable throwable) {
          super(s, throwable);
    }
    // ------------------------------------------------------------------------
    public boolean AwExceptionShouldTerminateApp(){
    	return this.shouldTerminateApp;
    }
    // ------------------------------------------------------------------------
    public void AwExceptionShowToastException(Activity _activity, String Message, Object _stuff) {
    	// The isFinishing check keeps a toast from being raised on an activity that is closing.
    	if (_activity != null && !_activity.isFinishing() ) {
            String message = "AwException: \n" +
                            "Path:" + methodName + "\n" +
                            "Line:" + lineNo + "\n" + 
                            "More Info.:" + moreInfo;

			Toast.makeText ( _activity, _activity.getString(R.string.aw_exception_toast_message), Toast.LENGTH_LONG ).show();
    	}
    }

	public void AwExceptionShowToastException(Context _context, String Message, Object _stuff) {
			String message = "AwException: \n" +
					"Path:" + methodName + "\n" +
					"Line:" + lineNo + "\n" +
					"More Info.:" + moreInfo;

			Toast.makeText ( _context, "لا يمكن عرض تفاصيل الطقس الحالية, الرجاء التأكد من الاتصال بالأنترنت", Toast.LENGTH_LONG ).show();

	}
} // end of the class AwException

/*
 * Shows a splash layout and, on a background thread, waits up to TIMEOUT ms before opening
 * FirstActivity and finishing. The touch handler and onDestroy use the thread object as a shared
 * monitor. A touch down ends the wait early. A cancelled gesture also clears startMain, so the
 * main screen is not opened.
 */
package com.cyvovo.ussd.amobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.cyvovo.ussd.amobile.R;

public class SplashActivity extends Activity {
    /** Duration of wait **/
    private final static int TIMEOUT = 2000;
    private Thread mSplashThread;
    
    /**
     * Cleared under the thread's monitor to stop the move to FirstActivity; the thread reads it
     * once, after the wait.
     */
    private boolean startMain = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.splash_activity);
	mSplashThread = new Thread() {
	    @Override
	    public void run() {
		try {
		    // Waiting on this locks the thread object itself, which is the same monitor as
		    // mSplashThread, the object that onTouchEvent and onDestroy notify.
		    synchronized(this){
			wait(TIMEOUT);
		    }
		}
		catch(InterruptedException ex){
		}	
		
		if (startMain) {
		    Intent intent = new Intent();
		    intent.setClass(getBaseContext(), FirstActivity.class);
		    startActivity(intent);
		}
		
		// Reached after every wait, so the splash closes whether or not FirstActivity was opened.
		finish();
	    }
	};
	
	mSplashThread.start();
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
	if(evt.getAction() == MotionEvent.ACTION_DOWN)
	{
		synchronized (mSplashThread) {
		    mSplashThread.notifyAll();
		}
	}
	
	if(evt.getAction() == MotionEvent.ACTION_CANCEL)
	{
	    synchronized (mSplashThread) {
		startMain = false;
	        mSplashThread.notifyAll();
	    }
	}
	
	// Returning true consumes the touch, so the rest of the gesture, including ACTION_CANCEL, is
	// delivered here.
	return true;
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Leaving during the wait, e.g. with back, cancels it without opening the main screen.
	synchronized (mSplashThread) {
	    startMain = false;
	    mSplashThread.notifyAll();
	}
    }


}

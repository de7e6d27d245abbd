/*
 * Hosts the setup wizard's fragments in one frame, starting on "wizard_settings" and stepping back
 * through the wizard on Back. A broadcast with the finish-wizard action closes the activity from
 * elsewhere.
 */
package com.quavabex.main_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavabex.fragments.AwFragmentChangerNew;

public class ActivityAppWizard extends FragmentActivity {

	/**
	 * Closes the wizard when the finish-wizard broadcast arrives; it is registered in onResume, so
	 * it only listens once the activity has resumed.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.activity_wizard);
			// The fragment changer must be initialised with this activity and frame before
			// getInstance is used; any exception here is swallowed so the transition below still
			// runs.
			AwFragmentChangerNew.init(this, getSupportFragmentManager(), R.id.start_content_frame);
			AwFragmentChangerNew.getInstance().changeFragment("wizard_settings");
		}catch(Exception e){}
		overridePendingTransition(R.animator.enter_anim, R.animator.exit_anim);
	}
	
	@Override
	public void onBackPressed() {
	    // Back moves one fragment down the chain step_wizerd_2, step_wizerd_1, start_app,
	    // wizard_settings; on wizard_settings it finishes and ends the whole process, and on any
	    // other tag it does nothing.
	    String sCurTag = AwFragmentChangerNew.getInstance().getCurrentTag();
	    if(sCurTag.contentEquals("wizard_settings"))
	    {
	        finish();
            android.os.Process.killProcess(android.os.Process.myPid());
	    }
	    else
	    {
	        if(sCurTag.contentEquals("start_app"))
	        {
	            AwFragmentChangerNew.getInstance().changeFragment("wizard_settings");
	        }
	        else if(sCurTag.contentEquals("step_wizerd_1"))
            {
                AwFragmentChangerNew.getInstance().changeFragment("start_app");
            }
	        else if(sCurTag.contentEquals("step_wizerd_2"))
            {
                AwFragmentChangerNew.getInstance().changeFragment("step_wizerd_1");
            }
	    }
	}
	
	
	@Override  
	protected void onResume() {  
	    super.onResume();  

	    registerReceiver(receiver, new IntentFilter("com.quavabex.fragments.wizard.FINISH_WIZARD_ACTIVITIES"));  
	}  

	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    unregisterReceiver(receiver);
	}
	

}

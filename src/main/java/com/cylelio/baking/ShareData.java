/*
 * Small chooser screen, started for result, that returns which share target was picked as an int
 * extra "type": 1 for the Facebook button and 2 for email, both with RESULT_OK. Pressing Back
 * returns type 0 with RESULT_CANCELED. The result reuses the launching intent, so any extras it
 * already carried travel back as well. WebviewActivity starts it with request code 1 and acts only
 * on RESULT_OK.
 */
package com.cylelio.baking;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class ShareData extends Activity implements View.OnClickListener
{
    Button btnEmail;
    Button btnFacebook;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);

	    Display d= getWindowManager().getDefaultDisplay();

	    // The layout is picked by an exact display width of 320 pixels, and every other width gets
	    // the 2x layout.
	    if (d.getWidth() == 320)
	    {
	        setContentView(R.layout.sharedata);
	    }
	    else
	    {
	        setContentView(R.layout.sharedata_2x);
	    }
	    
        btnFacebook = (Button) findViewById(R.id.share_facebook);
        btnFacebook.setOnClickListener(this);

        btnEmail = (Button) findViewById(R.id.share_email);
        btnEmail.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = false;
        // Only Back is consumed, and other keys return false, so they are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent i = getIntent();
            Bundle b = new Bundle();
            b.putInt("type",0);
            i.putExtras(b);
            // RESULT_CANCELED makes WebviewActivity ignore the type value.
            setResult(RESULT_CANCELED, i);
            ShareData.this.finish();
            consumed = true;
        }

        return consumed;
    }

    @Override
    public void onClick(View v)
    {
        // An id matching neither button sets no result and leaves the screen open.
        switch (v.getId())
        {
        case R.id.share_facebook:
            Intent i = getIntent();
            Bundle b = new Bundle();
            b.putInt("type",1);
            i.putExtras(b);
            setResult(RESULT_OK, i);
            finish();
            break;
            
        case R.id.share_email:
            Intent j = getIntent();
            Bundle c = new Bundle();
            c.putInt("type",2);
            j.putExtras(c);
            setResult(RESULT_OK, j);
            finish();
            break;
        }
    }
}

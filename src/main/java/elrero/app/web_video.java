package elrero.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.VideoView;

public class web_video extends Activity {
	
	private WebView mWebView;
	private LinearLayout LinearLayout1;
	private VideoView videoView;
	private LinearLayout loading;
	private String url;
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  		setContentView(R.layout.web);
  		
  		loading=(LinearLayout)findViewById(R.id.loading);
		
		url=new String(MainActivity.video_id);
    	
        mWebView = (WebView)findViewById(R.id.mywebView);
        mWebView.setWebViewClient(new WebViewClient() {
        	
			@Override
			public void onPageFinished(WebView view, String url) {

				final SharedPreferences settings = getSharedPreferences("new_m", MODE_PRIVATE);

				final SharedPreferences.Editor editor = settings.edit();

				editor.putBoolean(MainActivity.name_to_save,true);

				editor.commit();
				
				mWebView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				
			}
			
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		if(mWebView.canGoBack())
        			mWebView.goBack();
        		return true;
        	}
		});

        // Enable javascript
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Load web & Video online
        mWebView.loadUrl(url);

    }
    
    @Override
    protected void onPause() {
        try{
            MainActivity.video_position=videoView.getCurrentPosition();
        }catch(Exception e){
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return false;

    }

    
}

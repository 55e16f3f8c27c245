/*
 * Runs a chat room screen. A java.util.Timer fires every 1.5 s, hands each tick to the UI thread
 * through TimerMethod1 and Timer_Tick1, and starts DownloadWebPageTask to reload the room's latest
 * 50 messages into the ListView. Sending posts the composed text via API_POST, whose success
 * callback runs DownloadWebPageTask_start to reload the list and scroll to the last row. An emoji
 * grid with 12 tabs appends codes to the input, and getSmiledText turns known codes into inline
 * images. A slide-down settings panel edits the user's name, name colour and background; each is
 * saved to the "new_m" SharedPreferences file and read back in onCreate.
 */
package elrero.app.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import elrero.app.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity
{
	/**
	 * Runs on the UI thread via TimerMethod1 and starts one message poll. If starting the task
	 * throws, the current timer is cancelled and replaced by a new one with the same 1.5 s delay
	 * and period, so polling carries on.
	 */
	private Runnable Timer_Tick1 = new Runnable()
    {
        public void run()
        {
        	try
        	{
        		new DownloadWebPageTask().execute(new String[] { "" });
        	}
        	catch(Exception e)
        	{
	        	// A cancelled java.util.Timer cannot take new tasks, which is why a fresh instance
	        	// is created rather than rescheduling this one.
	        	myTimer1.cancel();
	    		myTimer1 =  new Timer();
	            myTimer1.schedule(new TimerTask()
	            {
	                @Override
	                public void run()
	                {
	                    TimerMethod1();
	                }
	
	            }, 1500, 1500);
        	}
        }
    };
	
	
	private Button ok;

	private ImageButton emojis_tab1;
	private ImageButton emojis_tab2;
	private ImageButton emojis_tab3;
	private ImageButton emojis_tab4;
	private ImageButton emojis_tab5;
	private ImageButton emojis_tab6;
	private ImageButton emojis_tab7;
	private ImageButton emojis_tab8;
	private ImageButton emojis_tab9;
	private ImageButton emojis_tab10;
	private ImageButton emojis_tab11;
	private ImageButton emojis_tab12;
	
	private LinearLayout LinearLayout0;
	private LinearLayout LinearLayout1;
	private LinearLayout LinearLayout2;
	private LinearLayout LinearLayout4;
	private LinearLayout RelativeLayout_main;
	
	private ImageView send;
	private ImageView setting;
    private EditText EditText1;
    private ImageView icon;
	private TextView textView1;
	private EditText your_name;

    private ListView list;
    /**
     * Screen size in pixels, filled in onCreate from the default display; height is also the slide
     * distance for the LinearLayout2 panel.
     */
    public static int width;
    public static int height;
    
    /**
     * The user's display name. It is loaded from "chat_name" in onCreate and rewritten on every
     * edit of your_name, and the send button refuses to post while it is empty.
     */
    public static String name;
    /**
     * Colour prefix of each sent message, kept with its leading '#' (default "#cc3399") and
     * prepended directly to the name in the posted Content.
     */
    public static String name_color;
    
    /**
     * Poll timer. It is replaced, not reused, after each cancel: in Timer_Tick1's error path and
     * between onStop and onRestart.
     */
    private Timer myTimer1;
    
    /**
     * Current emoji tab, 1 to 12; add_emo switches on it to choose which emoticons array the
     * tapped grid position indexes.
     */
    int emo_num;
    

    
    /**
     * Font loaded from the asset Lo.otf, applied to the title and to the warning toasts.
     */
    public static Typeface tf;
    /**
     * Room used in every message fetch and as RoomID when posting.
     */
    public static String room_name;
    public static String top_name;
    private LinearLayout cate;
    private LinearLayout cate1;
    /**
     * The 20 colour choices built by set_colors; thumbnails below holds the 16 background choices
     * built by set_backgrounds.
     */
    private ImageView[] swatches;
    private ImageView[] thumbnails;
    /**
     * One eighth of the screen width, the base size unit of the picker cells.
     */
    private int x;
    private View line_tab1;
    private View line_tab2;
    private View line_tab3;
    private View line_tab4;
    private View line_tab5;
    private View line_tab6;
    private View line_tab7;
    private View line_tab8;
    private View line_tab9;
    private View line_tab10;
    private View line_tab11;
    private View line_tab12;
    private AdView adView;
    @SuppressLint("NewApi") 
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        
        setContentView(R.layout.chat);
        
		
		// The two flags are separate bits, so adding them gives the same mask as OR-ing them: full
		// screen, and the screen kept on while the chat is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				+ WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		final DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;
		
		adView = (AdView)findViewById(R.id.adView2);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// Worked example: on a 1080-pixel-wide screen x = 135, so a colour swatch is 135 x 135 and
		// a background thumbnail is 180 x 270.
		x = width;
		x/=8;
        tf = Typeface.createFromAsset(getAssets(), "Lo.otf");
		
	    send = (ImageView)findViewById(R.id.send);
	    // The send handler reads EditText1, LinearLayout2, LinearLayout4 and name, which onCreate
	    // assigns further down; clicks only arrive after onCreate returns, so they are set by
	    // then.
	    send.setOnClickListener(new OnClickListener() 
	    {
	    	@Override
	    	public void onClick(View v) 
	    	{
	    		
	    		try
	    		{
	    			
	    				// An empty name blocks sending: a styled toast warns the user, and the
	    				// settings panel is slid open unless it is already visible.
	    				if(name.length() == 0)
	    				{
	    					Toast toast=Toast.makeText(getApplicationContext(),"يجب وضع اسمك قبل البدء بالمحادثة - من النافذة بالأعلى",Toast.LENGTH_LONG);
							
							// The toast's default view is taken as a LinearLayout whose first
							// child is its TextView, so its size, font, colour and centering can
							// be changed.
							LinearLayout toastLayout=(LinearLayout) toast.getView();
						    TextView toastTV=(TextView) toastLayout.getChildAt(0);
						    toastTV.setTextSize(22);
						    toastTV.setTypeface(tf);
						    toastTV.setTextColor(Color.parseColor("#33ccff"));
						    toastTV.setGravity(Gravity.CENTER);
						    toast.show();
						    if (LinearLayout4.getVisibility() != View.VISIBLE) 
						    setting.performClick();
	    				}
	    				else
	    				{

			    			// Empty input is ignored without any message.
			    			if (EditText1.getText().toString().length() > 0) 
			    			{
			    				// Only text spanning at most five laid-out lines is sent; longer
			    				// text gets a warning toast and stays in the input.
			    				if(EditText1.getLayout().getLineCount() <=5)
			    				{
			    					
			    					String text = EditText1.getText().toString();
			    					    				
			    					List<NameValuePair> params = new ArrayList<NameValuePair>();
				    				params.add(new BasicNameValuePair("RoomID", room_name));
				    				// Content joins colour, name and text with no separator after
				    				// the colour, e.g. "#cc3399" + "guest" + " : " + "hi" gives
				    				// "#cc3399guest : hi".
				    				params.add(new BasicNameValuePair("Content",name_color + name+" : "+text));
				    				// On success API_POST reloads the list and scrolls to the end,
				    				// so the new message shows without waiting for the next poll.
				    				API_POST("/send_message", params);
				    				EditText1.setText("");
				    				
				    				// After sending, an open LinearLayout2 slides down by the
				    				// screen height and is set GONE only when the slide ends, so
				    				// it stays drawn while it moves.
				    				if (LinearLayout2.getVisibility() == View.VISIBLE) 
				    				{
					    				TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, height);
					    				localTranslateAnimation.setDuration(900L);
					    				localTranslateAnimation.setAnimationListener(new AnimationListener()  
					    				{
					    					public void onAnimationEnd(Animation anim)
					    					{
					    						icon.setClickable(true);
					    						LinearLayout2.setVisibility(View.GONE);
					    					}
		
					    					public void onAnimationRepeat(Animation arg0) {
					    					}
					    					public void onAnimationStart(Animation arg0)
					    					{
					    						// icon is unclickable while the slide runs, so a tap
					    						// cannot start the opposite slide midway.
					    						icon.setClickable(false);
		
					    					}
					    				});
					    				LinearLayout2.startAnimation(localTranslateAnimation);
				    				}
			    				}
			    				else
			    				{
			    					Toast toast=Toast.makeText(getApplicationContext(),"لا يمكنك أرسال نص يحتوي على أكثر من 5 سطور",Toast.LENGTH_LONG);
									
									LinearLayout toastLayout=(LinearLayout) toast.getView();
								    TextView toastTV=(TextView) toastLayout.getChildAt(0);
								    toastTV.setTextSize(24);
								    toastTV.setTypeface(tf);
								    toastTV.setTextColor(Color.parseColor("#33ccff"));
								    toastTV.setGravity(Gravity.CENTER);
								    toast.show();
			    				}

			    			}			
	    				}

	    		}
	    		catch (Exception e) 
	    		{
	    			
	    		}
	    	}
	    });

	    EditText1 = (EditText) findViewById(R.id.EditText1);
	    EditText1.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
	    EditText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	    
	    icon = (ImageView) findViewById(R.id.icon);
	    // icon toggles LinearLayout2. When it is GONE it is made visible and slides up from one
	    // screen height below; otherwise it slides down and goes GONE at the end. The icon stays
	    // disabled during either slide.
	    icon.setOnClickListener(new OnClickListener() {
	      public void onClick(View v)
	      {
	    	  if (LinearLayout2.getVisibility() == View.GONE){
	    		  LinearLayout2.setVisibility(View.VISIBLE);
	    		  TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, height, 0.0F);
	    		  localTranslateAnimation.setDuration(900L);
	    		  localTranslateAnimation.setAnimationListener(new AnimationListener() {
	    			  public void onAnimationEnd(Animation anim) {
	    				  icon.setClickable(true);
	    			  }
	    
	    				public void onAnimationRepeat(Animation arg0) {
	    				}
	    				public void onAnimationStart(Animation arg0) {
	    					icon.setClickable(false);
	    				}
	    			});
	    		  LinearLayout2.startAnimation(localTranslateAnimation);
	    	  }else{
		  	    	TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, height);
		  			localTranslateAnimation.setDuration(900L);
		  			localTranslateAnimation.setAnimationListener(new AnimationListener() 
		  			{
		  				public void onAnimationEnd(Animation anim) 
		  				{
		  					icon.setClickable(true);
		  			    	LinearLayout2.setVisibility(View.GONE);
		  				}
		    
		  				public void onAnimationRepeat(Animation arg0) 
		  				{
		  				}
		  				public void onAnimationStart(Animation arg0) 
		  				{
		  					icon.setClickable(false);
		  				}
		  			});
		  		
		  			LinearLayout2.startAnimation(localTranslateAnimation);
	    	  }
	       
	      }
	    });
	    
	    setting = (ImageView) findViewById(R.id.setting);
	    // setting toggles LinearLayout4 from the top, using the panel's own height as the slide
	    // distance. The panel is hidden with INVISIBLE rather than GONE, so it keeps its laid-out
	    // height and getHeight gives a real distance for the next slide.
	    setting.setOnClickListener(new OnClickListener() {
	      public void onClick(View v) {
	    	  if (LinearLayout4.getVisibility() == View.INVISIBLE) {
	    		  LinearLayout4.setVisibility(View.VISIBLE);
	    		  TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, -LinearLayout4.getHeight(), 0.0F);
	    		  localTranslateAnimation.setDuration(800L);
	    		  localTranslateAnimation.setAnimationListener(new AnimationListener() {
	    			public void onAnimationEnd(Animation anim) {
	    				setting.setClickable(true);
	    			}
	    			public void onAnimationRepeat(Animation arg0) {
	    			}
	    			public void onAnimationStart(Animation arg0) {
	    				setting.setClickable(false);
	    			}
	    		});
	    		  LinearLayout4.startAnimation(localTranslateAnimation);
	    	  }else {
	    		  TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -LinearLayout4.getHeight());
	    		  localTranslateAnimation.setDuration(800L);
	    		  localTranslateAnimation.setAnimationListener(new AnimationListener() {
	    			public void onAnimationEnd(Animation anim) {
	    				setting.setClickable(true);
	    				LinearLayout4.setVisibility(View.INVISIBLE);
	    			}
	    			public void onAnimationRepeat(Animation arg0) {
	    			}
	    			public void onAnimationStart(Animation arg0) {
	    				setting.setClickable(false);
	    			}
	    		});
	    		LinearLayout4.startAnimation(localTranslateAnimation);
	    	  }
	   }
	});

	    
	    
	    list = (ListView)findViewById(R.id.listView1);
	    list.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
	    // No divider is drawn between message rows.
	    list.setDivider(null);
	    list.setDividerHeight(0);
	    
        textView1 = (TextView)findViewById(R.id.textView1);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        textView1.setTypeface(tf);
        textView1.setText(top_name);
        
	    // First load of the room's messages, which also scrolls the list to its last row.
	    new DownloadWebPageTask_start().execute(new String[] { "" });
	    
	    
	    
	    GridView1 = (GridView) findViewById(R.id.GridView1);
	    emo_num = 1;
		// Same arguments as select_tab(1), so the grid opens on tab 1, matching emo_num = 1.
		GridView1.setAdapter(new emo_Adapter(58, "e", this));
		
		GridView1.setOnItemClickListener (new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
			{
				try
				{
					add_emo(emo_num , arg2);
				}
				catch (Exception e) {
				}
			}

		});
	    
	    
	    
        emojis_tab1 = (ImageButton) findViewById(R.id.emojis_tab1);
        emojis_tab2 = (ImageButton) findViewById(R.id.emojis_tab2);
        emojis_tab3 = (ImageButton) findViewById(R.id.emojis_tab3);
        emojis_tab4 = (ImageButton) findViewById(R.id.emojis_tab4);
        emojis_tab5 = (ImageButton) findViewById(R.id.emojis_tab5);
        emojis_tab6 = (ImageButton) findViewById(R.id.emojis_tab6);
        emojis_tab7 = (ImageButton) findViewById(R.id.emojis_tab7);
        emojis_tab8 = (ImageButton) findViewById(R.id.emojis_tab8);
        emojis_tab9 = (ImageButton) findViewById(R.id.emojis_tab9);
        emojis_tab10 = (ImageButton) findViewById(R.id.emojis_tab10);
        emojis_tab11 = (ImageButton) findViewById(R.id.emojis_tab11);
        emojis_tab12 = (ImageButton) findViewById(R.id.emojis_tab12);
        
	    line_tab1 = findViewById(R.id.line_tab1);
	    line_tab2 = findViewById(R.id.line_tab2);
	    line_tab3 = findViewById(R.id.line_tab3);
	    line_tab4 = findViewById(R.id.line_tab4);
	    line_tab5 = findViewById(R.id.line_tab5);
	    line_tab6 = findViewById(R.id.line_tab6);
	    line_tab7 = findViewById(R.id.line_tab7);
	    line_tab8 = findViewById(R.id.line_tab8);
	    line_tab9 = findViewById(R.id.line_tab9);
	    line_tab10 = findViewById(R.id.line_tab10);
	    line_tab11 = findViewById(R.id.line_tab11);
	    line_tab12 = findViewById(R.id.line_tab12);
	    
	    // Each of the 12 tab buttons calls select_tab with its own number, which is the value
	    // add_emo later switches on through emo_num.
	    emojis_tab1.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(1);
			}
    	});
	    
	    emojis_tab2.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(2);
			}
    	});
	    
	    emojis_tab3.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(3);
			}
    	});
	    
	    emojis_tab4.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(4);
			}
    	});
	    
	    emojis_tab5.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(5);
			}
    	});
	    
	    emojis_tab6.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(6);
			}
    	});
	    
	    emojis_tab7.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(7);
			}
    	});
	    
	    emojis_tab8.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(8);
			}
    	});
	    
	    emojis_tab9.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(9);
			}
    	});
	    
	    emojis_tab10.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(10);
			}
    	});
	    
	    emojis_tab11.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(11);
			}
    	});
	    
	    emojis_tab12.setOnClickListener(new OnClickListener()
    	{
			public void onClick(View v)
			{
				select_tab(12);
			}
    	});
	    
	    
	    
	    

	    

		// LinearLayout0 and LinearLayout1 are raised in drawing order. LinearLayout2 starts GONE
		// and LinearLayout4 starts INVISIBLE, the exact states the icon and setting toggles test
		// for.
		LinearLayout0 = (LinearLayout) findViewById(R.id.LinearLayout0);
	    LinearLayout0.bringToFront();
	    
	    LinearLayout2 = (LinearLayout) findViewById(R.id.LinearLayout2);
	    LinearLayout2.setVisibility(View.GONE);
	    
	    LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
	    LinearLayout1.bringToFront();
	    
	    LinearLayout4 = (LinearLayout) findViewById(R.id.LinearLayout4);		
		LinearLayout4.setVisibility(View.INVISIBLE);
		
	    ok = (Button) findViewById(R.id.ok);
		
	    // ok only slides the settings panel away; name, colour and background are already saved as
	    // they are changed.
	    ok.setOnClickListener(new OnClickListener ()
		{
			public void onClick (View v)
			{
				TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -LinearLayout4.getHeight());
				localTranslateAnimation.setDuration(900L);
				localTranslateAnimation.setAnimationListener(new AnimationListener() {
					public void onAnimationEnd(Animation anim) {
						setting.setClickable(true);
						LinearLayout4.setVisibility(View.INVISIBLE);
					}
					public void onAnimationRepeat(Animation arg0) {
					}
					public void onAnimationStart(Animation arg0) {
						setting.setClickable(false);
					}
				});
				LinearLayout4.startAnimation(localTranslateAnimation);
			}
		});
	    
		
		cate = (LinearLayout)findViewById(R.id.cate);
		cate1 = (LinearLayout)findViewById(R.id.cate1);
		
	    // Both pickers size their cells from x, so they must run after x is computed above.
	    set_colors();
	    set_backgrounds();
	    
	    
	    
	    
	    your_name = (EditText)findViewById(R.id.your_name);
	    your_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
	    
	    // Every keystroke stores the full name at once, so there is no separate save step.
	    your_name.addTextChangedListener(new TextWatcher()
	    {
			public void afterTextChanged(Editable arg0)
			{	
			}
			
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3)
					{
				name = your_name.getText().toString();
				
                // "new_m" is the file onCreate and the colour and background pickers
                // read and write. Keys used are chat_name, chat_name_color and chat_back.
                SharedPreferences settings = getSharedPreferences("new_m", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("chat_name", name);
                editor.commit();
			}
		});
	    
	    emoticons.set(MainActivity.this);
	    
	    
	    RelativeLayout_main = (LinearLayout)findViewById(R.id.RelativeLayout_main);
	    
	    // Polling starts 1.5 s after onCreate and repeats every 1.5 s on the timer's background
	    // thread; TimerMethod1 moves each tick to the UI thread.
	    myTimer1 = new Timer();
	    myTimer1.schedule(new TimerTask()
        {
	        @Override
	        public void run()
	        {
	        	TimerMethod1();
	        }
	    }, 1500, 1500);
	    
	    
        // Stored settings are applied last, after every view they touch exists. The defaults are
        // an empty name, colour "#cc3399" and background index 2, which maps to drawable chat3.
        SharedPreferences settings = getSharedPreferences("new_m", MODE_PRIVATE);
        name = settings.getString("chat_name", "");
        name_color = settings.getString("chat_name_color", "#cc3399");
        int back=settings.getInt("chat_back",2 );
        int number = back+1;
        int imageResource = getResources().getIdentifier("chat"+number, "drawable", getPackageName());
        
        RelativeLayout_main.setBackgroundResource(imageResource);
        
        
        // setText also fires the TextWatcher above, which writes the same name back to
        // "chat_name".
        your_name.setTextColor(Color.parseColor(name_color));
        your_name.setText(name);
        
        // With no stored name, the settings panel opens right away so the user can enter one.
        if (name.length() == 0) 
        {
        	if (LinearLayout4.getVisibility() != View.VISIBLE) 
        		setting.performClick();
		}
        
        

	    
    }

/**
 * Back closes the open overlay first: the settings panel if it is visible, else LinearLayout2.
 * Only when neither is shown does the default back handling run. The handled cases return false.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) 
{

	    switch (keyCode)
	    {
	        case KeyEvent.KEYCODE_BACK:
	        	if (LinearLayout4.getVisibility() == View.VISIBLE)
	        		setting.performClick();
	        	
	        	else if (LinearLayout2.getVisibility() == View.VISIBLE ) 
	         	icon.performClick();
	        	else
	        	{
	        		return super.onKeyDown(keyCode, event);
	        	}
		         break;
	        
	    }
	    return false;
}

	/**
	 * x is the thumbnail index, 0 to 15. The drawable shown is "chat" + (x + 1), while "chat_back"
	 * stores x itself, matching how onCreate adds one on load; index 2 therefore shows chat3. If
	 * no such drawable exists, getIdentifier returns 0.
	 */
	void pick_background (int x)
	{
		int number = x+1;
        int imageResource = getResources().getIdentifier("chat"+number, "drawable", getPackageName());
            RelativeLayout_main.setBackgroundResource(imageResource);
            
            
            SharedPreferences settings = getSharedPreferences("new_m", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("chat_back", x);
            editor.commit();
	}
	
	
	 /**
	  * Builds 16 background thumbnails, mchat1 to mchat16. Tapping thumbnail i, counted from 0,
	  * selects drawable "chat" + (i + 1) through pick_background.
	  */
	 void set_backgrounds() 
	 {
		 thumbnails = new ImageView[16];
			for (int i = 0; i < thumbnails.length; i++) 
			{
				thumbnails[i] = new ImageView(this);

				// Thumbnails are x + x/3 wide and 2x high, a 2:3 shape; the integer division drops
				// any remainder.
				LinearLayout.LayoutParams bttn = new LinearLayout.LayoutParams(x+x/3,(2*x));
	    	 
				bttn.setMargins(4, 4, 4, 4);
				thumbnails[i].setLayoutParams(bttn);
				
				int number = i+1;
		        int imageResource = getResources().getIdentifier("mchat"+number, "drawable", getPackageName());
		        thumbnails[i].setImageResource(imageResource);
				
				
				thumbnails[i].setScaleType(ScaleType.FIT_XY);
				// The listener captures this final copy of i, so each thumbnail keeps its own
				// index after the loop moves on.
				final int index = i;
				thumbnails[i].setOnClickListener(new View.OnClickListener() 
				{
				     public void onClick(View v) 
				     {
				        pick_background(index);
				     }
				  });
				cate1.addView(thumbnails[i]);
			}
	 }
	 /**
	  * x is a swatch index from set_colors, 0 to 19. The colour table must stay the same length and
	  * order as the 20 swatches and their rounded_rect backgrounds. The '#' prefix keeps the
	  * stored value in the same form as the default read in onCreate, so Color.parseColor accepts
	  * both.
	  */
	 void pick_color (int x){
			String color[]={"ff9933","cc3399","3333ff",
							 "339999","666666","ff0066"
							,"006633","0099ff","ff3300"
							,"ffff66","660066","33cccc"
							,"339966","9999ff","cc9900"
							,"cc6600","ff6699","660033"
							,"999999","000000"};
			name_color = "#"+color[x];

			// The name field previews the chosen colour at once.
			your_name.setTextColor(Color.parseColor(name_color));

            SharedPreferences settings = getSharedPreferences("new_m", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("chat_name_color", name_color);
            editor.commit();
    	}
		/**
		 * Builds the 20 colour swatches. Swatch i sends index i to pick_color, so rounded_rectN must
		 * show the colour at index N-1 of pick_color's table.
		 */
		void set_colors() 
		 {
						swatches = new ImageView[20];

						for (int i = 0; i < swatches.length; i++) 
						{
							swatches[i] = new ImageView(this);

							// Swatches are x-by-x squares with a 3-pixel margin on each side.
							LinearLayout.LayoutParams bttn = new LinearLayout.LayoutParams(x,x);
				    	 
							bttn.setMargins(3, 3, 3, 3);
							swatches[i].setLayoutParams(bttn);
							
							
							
							swatches[i].setScaleType(ScaleType.FIT_XY);
							// The listener captures this final copy, so each swatch reports its
							// own index to pick_color.
							final int index = i;
							swatches[i].setOnClickListener(new View.OnClickListener() 
							{
							     public void onClick(View v) 
							     {
							        pick_color(index);
							     }
							  });
							cate.addView(swatches[i]);
						}
		swatches[0].setBackgroundResource(R.drawable.rounded_rect1);
		swatches[1].setBackgroundResource(R.drawable.rounded_rect2);
		swatches[2].setBackgroundResource(R.drawable.rounded_rect3);
		swatches[3].setBackgroundResource(R.drawable.rounded_rect4);
		swatches[4].setBackgroundResource(R.drawable.rounded_rect5);
		swatches[5].setBackgroundResource(R.drawable.rounded_rect6);
		swatches[6].setBackgroundResource(R.drawable.rounded_rect7);
		swatches[7].setBackgroundResource(R.drawable.rounded_rect8);
		swatches[8].setBackgroundResource(R.drawable.rounded_rect9);
		swatches[9].setBackgroundResource(R.drawable.rounded_rect10);
		swatches[10].setBackgroundResource(R.drawable.rounded_rect11);
		swatches[11].setBackgroundResource(R.drawable.rounded_rect12);
		swatches[12].setBackgroundResource(R.drawable.rounded_rect13);
		swatches[13].setBackgroundResource(R.drawable.rounded_rect14);
		swatches[14].setBackgroundResource(R.drawable.rounded_rect15);
		swatches[15].setBackgroundResource(R.drawable.rounded_rect16);
		swatches[16].setBackgroundResource(R.drawable.rounded_rect17);
		swatches[17].setBackgroundResource(R.drawable.rounded_rect18);
		swatches[18].setBackgroundResource(R.drawable.rounded_rect19);
		swatches[19].setBackgroundResource(R.drawable.rounded_rect20);
		
	 }
	 /**
	  * Marks tab i. All 12 underlines turn white, the chosen one turns blue, and the grid gets a
	  * new emo_Adapter with that tab's item count and prefix. emo_num is set before the switch, so
	  * a value outside 1 to 12 would clear every underline and keep the old grid.
	  */
	 void select_tab (int i)
		{
			line_tab1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab2.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab4.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab5.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab6.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab7.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab8.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab9.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab10.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab11.setBackgroundColor(Color.parseColor("#FFFFFF"));
			line_tab12.setBackgroundColor(Color.parseColor("#FFFFFF"));
			emo_num = i;
			switch (i)
			{
				case 1 :
				{
					line_tab1.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(58, "e", this));
					
					break;
				}
				case 2 :
				{
					line_tab2.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(40, "b", this));
					
					break;
				}
				case 3 :
				{
					line_tab3.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(74, "v", this));
					
					break;
				}
				case 4 :
				{
					line_tab4.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(56, "g", this));
					
					break;
				}
				case 5 :
				{
					line_tab5.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(28, "q", this));
					
					break;
				}
				case 6 :
				{
					line_tab6.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(15, "w", this));
					
					break;
				}
				case 7 :
				{
					line_tab7.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(42, "l", this));
					
					break;
				}

				case 8 :
				{
					line_tab8.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(75, "r", this));
					
					break;
				}

				case 9 :
				{
					line_tab9.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(45, "z", this));
					
					break;
				}

				case 10 :
				{
					line_tab10.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(28, "c", this));
					
					break;
				}

				case 11 :
				{
					line_tab11.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(70, "x", this));
					
					break;
				}

				case 12 :
				{
					line_tab12.setBackgroundColor(Color.parseColor("#008aff"));
					GridView1.setAdapter(new emo_Adapter(35, "f", this));
					
					break;
				}
			}
		}
		/**
		 * Static, unlike the other views, so this grid reference is shared across instances of the
		 * activity.
		 */
		private static GridView GridView1 = null;
		/**
		 * i is always 1 to 12, since emo_num is only set to 1 at startup or by select_tab(1..12).
		 * p is the grid position and indexes emoticons.emoN[p]. A grid larger than that array throws,
		 * and the caller's catch silently drops the tap.
		 */
		void add_emo (int i,int p)
		{
			
			String code = null;
			switch (i)
			{
				case 1 :
				{
					code = emoticons.emo1[p];
					
					break;
				}
				case 2 :
				{
					code = emoticons.emo2[p];
					
					break;
				}
				case 3 :
				{
					code = emoticons.emo3[p];
					
					break;
				}
				case 4 :
				{
					code = emoticons.emo4[p];
					
					break;
				}
				case 5 :
				{
					code = emoticons.emo5[p];
					
					break;
				}

				case 6 :
				{
					code = emoticons.emo6[p];
					
					break;
				}

				case 7 :
				{
					code = emoticons.emo7[p];
					
					break;
				}

				case 8 :
				{
					code = emoticons.emo8[p];
					
					break;
				}

				case 9 :
				{
					code = emoticons.emo9[p];
					
					break;
				}

				case 10 :
				{
					code = emoticons.emo10[p];
					
					break;
				}

				case 11 :
				{
					code = emoticons.emo11[p];
					
					break;
				}

				case 12 :
				{
					code = emoticons.emo12[p];
					
					break;
				}


				default: break;


			}
			
			// The old text is taken as a plain String before the code is appended. That drops
			// earlier ImageSpans, so getSmiledText re-spans the whole text on every tap.
			EditText1.setText(getSmiledText(EditText1.getText().toString()+code));
		}

	

		
		/**
		 * Scans the text left to right. At each position it tries every code in
		 * emoticons.emoticons and spans the first full match with its image, then jumps past it.
		 * When two codes match at the same spot, whichever the map yields first wins. For example,
		 * if ":)" were a key, "hi:)" would get one image over positions 2 to 4.
		 */
		Spannable getSmiledText(String text)
  		{
			    SpannableStringBuilder builder = new SpannableStringBuilder(text);
	
			    for (int i = 0; i < builder.length(); i++) 
			    {
	
			        for (Map.Entry<String, Integer> entry : emoticons.emoticons.entrySet()) 
			        {
			            int l = entry.getKey().length();
			            // Skips codes that would run past the end of the text.
			            if (i + l > builder.length())
			                continue;
	
			            if (builder.subSequence(i, i + l).toString().equals(entry.getKey())) 
			            {
			                builder.setSpan(new ImageSpan(MainActivity.this, entry.getValue()), i, i + l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			                // Together with the loop's own i++, i lands just after the matched
			                // code, so matches never overlap.
			                i += l - 1;
			                break;
			            }
			        }
			    }
			    return builder;
		}
	    /**
	     * Timer ticks run on a background thread, and an AsyncTask must be started from the UI
	     * thread, so the tick is posted there.
	     */
	    private void TimerMethod1()
	    {
	        this.runOnUiThread(Timer_Tick1);
	    }

	    /**
	     * Sends params to path via API. On success the list is reloaded and scrolled to the last
	     * row; errors are dropped without notice. The listener is set before POST is called.
	     */
	    private void API_POST(String path , List<NameValuePair> params )
	    {
	        API api = new API(MainActivity.this);

	        try
	        {
	            api.setListener(new IAsyncFetchListener()
	            {
	                public void onComplete(JSONObject result)
	                {
	                	new DownloadWebPageTask_start().execute(new String[] { "" });
	                }
	
	                public void onError(Throwable e)
	                {
	                }
	            });
	        }
	        catch (Exception e){
	        }
	        api.POST(path, params);

	    }
	    
	    @Override
	    protected void onRestart()
	    {
	        // onStop cancelled the polling timer, so a room shown again starts a new one.
	        super.onRestart();
	        myTimer1 = new Timer();
	        myTimer1.schedule(new TimerTask()
	        {
	            @Override
	            public void run()
	            {
	                TimerMethod1();
	            }
	        }, 1500, 1500);
	    }

	    /**
	     * Stops polling while the activity is not visible; onRestart schedules a new timer.
	     */
	    @Override
	    protected void onStop() 
	    {
	        super.onStop();
	        try
	        {
	        	myTimer1.cancel();
	        }
	        catch (Exception e){
	        }
	    }
	    
	    
	  /**
	   * Loads the room's messages off the UI thread. When any arrive, it replaces the adapter and
	   * jumps to the last row. It runs at startup and after each successful send.
	   */
	  private class DownloadWebPageTask_start extends AsyncTask<String, Void, String>
      {
      	String arr[];
            @Override
            protected String doInBackground(String... urls)
            {
            	try
            	{
            		// Requests a count of 50 messages for room_name; the reply must be a JSON
            		// object with a "Messages" array, or the catch below takes over.
            		String json = elrero.app.HttpClass.data("http://chat-server.example/chat/api/get_messages/Room/"+room_name+"/Count/50");
                	JSONObject  jsonResponse = new JSONObject(json);
                    JSONArray  jsonArr = jsonResponse.getJSONArray("Messages");
 
                    arr = new String[jsonArr.length()];
                	// Reverses the server order: arr[i] takes element length-1-i. With 3 messages
                	// m0, m1, m2, arr becomes {m2, m1, m0}, so the server's last element is shown
                	// first.
                	for(int i = jsonArr.length() -1 ; i >= 0; i--)
                	{
                		int p = jsonArr.length()-1-i;
                		arr[i] = jsonArr.getString(p);
                	}
  
            	}
            	catch(Exception e)
            	{
                	// Any failure, in the request or in parsing, yields an empty array, and
                	// onPostExecute then leaves the current list unchanged.
                	arr = new String[0];
            	}
                return "";
            }
            @SuppressWarnings("deprecation")
			@Override
            protected void onPostExecute(String result)
            {
            	try{
            	if (arr.length > 0) 
            	{
            		ListAdapter1 adapter = new ListAdapter1(arr , MainActivity.this);
       				list.setAdapter(adapter);
       				// Jumps to the bottom row after the new adapter is set.
       				list.setSelection(adapter.getCount() - 1);
				}
            	}catch(Exception e){
            		Toast.makeText(getApplicationContext(), "dddddddd",Toast.LENGTH_LONG).show();
            	}
        
            }
      }
      /**
       * Poll version of the same fetch, started by each timer tick. It swaps in a fresh adapter
       * but saves the ListView's instance state before and restores it after, so the user's scroll
       * position survives each refresh.
       */
      private class DownloadWebPageTask extends AsyncTask<String, Void, String>
      {
      	String arr[];
            @Override
            protected String doInBackground(String... urls)
            {
            	try
            	{
            		String json = elrero.app.HttpClass.data("http://chat-server.example/chat/api/get_messages/Room/"+room_name+"/Count/50");
                	JSONObject  jsonResponse = new JSONObject(json);
                    JSONArray  jsonArr = jsonResponse.getJSONArray("Messages");
                	arr = new String[jsonArr.length()];
                	for(int i = jsonArr.length() -1 ; i >= 0; i--)
                	{
                		int p = jsonArr.length()-1-i;
                		arr[i] = jsonArr.getString(p);
                	}
            	}
            	catch(Exception e)
            	{
                	// On failure the array is empty, and this tick leaves the list untouched until
                	// the next one.
                	arr = new String[0];
            	}
                return "";
            }

            
            @Override
            protected void onPostExecute(String result)
            {
            	try{
            	if (arr.length > 0) 
            	{
            		@SuppressWarnings("deprecation")
            		Parcelable state = list.onSaveInstanceState();
            		
            		ListAdapter1 adapter = new ListAdapter1(arr,MainActivity.this);
       			
       				list.setAdapter(adapter);
       			
       				list.onRestoreInstanceState(state);
       				
                  
                    
				}
            	}catch(Exception e){
            	}
        
            }
      }
}

/*
 * Builds a six-cell PIN entry row inside a given LinearLayout and drives it from the
 * PasswordKeyboard found in the activity. Each key press arrives as an integer code through
 * OnKeyClickListener: digits fill the next empty cell, delete clears the last filled cell and
 * cancel hides the keyboard. The real digits go into the passwords array, while each cell displays
 * the replacement text from texts, which a comma-separated preference value can override. Once the
 * sixth cell is filled, the stored digits are joined and passed to InputFinishListener.
 */
package com.syvafen.znj.ui.userinfo.paypassword;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.userinfo.paypassword.view.PasswordKeyboard;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.Util;

public class PasswordKeyboardUtil {
    private PasswordKeyboard keyboardView;    
    private Context ctx; 
    // 键盘码  
    public static final int KEY_CODE_0 = 0;  
    public static final int KEY_CODE_1 = 1;  
    public static final int KEY_CODE_2 = 2;  
    public static final int KEY_CODE_3 = 3;  
    public static final int KEY_CODE_4 = 4;  
    public static final int KEY_CODE_5 = 5;  
    public static final int KEY_CODE_6 = 6;  
    public static final int KEY_CODE_7 = 7;  
    public static final int KEY_CODE_8 = 8;  
    public static final int KEY_CODE_9 = 9;  
    public static final int KEY_CODE_DISABLE = -1000;  
    public static final int KEY_CODE_DELETE = -1;  
    public static final int KEY_CODE_CANCEL = -2;  
    
    InputFinishListener inputOver;  
    
    LinearLayout layout_parent;  
    /**
     * Cell index i matches passwords[i] and texts[i], so all three arrays must keep length six.
     */
    TextView[] textViews = new TextView[6];  
    String[] passwords = new String[6];
    // 输入后显示在各格中的替代文字，可由偏好设置覆盖
    String[] texts = new String[]{"我", "爱", "广", "电", "猫", "猫"};
  
    /** 
     * 创建密码格并绑定键盘  
     *  
     */  
    public PasswordKeyboardUtil(Activity act, Context ctx, LinearLayout layout_parent,  
            InputFinishListener inputOvers, int pwd_font_size) {  
        this.ctx = ctx;  
        this.layout_parent = layout_parent;  
        initTextViews(pwd_font_size); 
        // The activity layout must contain a PasswordKeyboard with id keyboard_view; otherwise the
        // cast or the calls that follow fail.
        keyboardView = (PasswordKeyboard) act.findViewById(R.id.keyboard_view);  
        keyboardView.showKeyboard();
        keyboardView.setOnKeyClickListener(new OnKeyClickListener() {  
  
            @Override  
            public void onKeyClick(int primaryCode) {  
                // Codes 0 to 9 fall through to the last branch and become their decimal text, so a
                // press of 7 stores "7".
                if (primaryCode == KEY_CODE_DELETE) {  
                    deleteTextView();  
                } else if(primaryCode == KEY_CODE_CANCEL) {
                	keyboardView.hideKeyboard();
                } else {  
                    inputTextView(String.valueOf(primaryCode));  
                }  
            }  
        });  
  
        this.inputOver = inputOvers;  
        // The override is used only if it splits on commas into exactly six non-empty parts. For
        // example, a,b,c,d,e, splits into five parts because split drops trailing empty strings,
        // so the defaults remain.
        String pwdText = SharedPreferencesUtil.getSharedPreferences(ctx, "sp_key_password_text", "");
        if(!TextUtils.isEmpty(pwdText)) {
        	String[] array = pwdText.split("[,]");
        	if(array.length == 6) {
        		boolean isEmptry = false;
        		for (String string : array) {
					if(TextUtils.isEmpty(string)) {
						isEmptry = true;
					}
				}
    			if(!isEmptry) {
    				texts = pwdText.split("[,]");
    			}
        	}
        }
        
    }  
  
    /** 
     * 初始化密码控件  
     *  
          */  
    private void initTextViews(int pwd_font_size) {
    	for(int i = 0; i < textViews.length; i++) {
    		textViews[i] = new TextView(ctx);  
            // A value of -1 for both sizes is MATCH_PARENT, and weight 1 splits the row's width
            // evenly among the six cells.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1,  
                    -1);  
            param.weight = 1;  
            textViews[i].setLayoutParams(param); 
            layout_parent.addView(textViews[i]);  
            textViews[i].setGravity(Gravity.CENTER);
            textViews[i].setTextSize(pwd_font_size);
            textViews[i].setTextColor(ctx.getResources().getColor(R.color.red_d7010d_color));
            // A 1dp grey divider follows every cell except the last, giving five dividers between
            // six cells.
            if(i < textViews.length - 1) {
            	View view = new View(ctx);
            	LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(Util.dpToPixel(ctx, 1),  
                        -1);
            	view.setLayoutParams(viewParam);  
                view.setBackgroundColor(Color.parseColor("#c3c3c3"));
                layout_parent.addView(view);  
                
            }
    	}
        
    }  
  
    /**
     * Scans left to right for the first cell whose displayed text is empty, so a cell counts as
     * filled only by what it shows.
     */
    private void inputTextView(String code) {  
        for (int i = 0; i < textViews.length; i++) {  
            TextView tv = textViews[i];  
            String text = tv.getText().toString();  
            if (!text.equals("")) {  
                continue;  
            }  
            tv.setText(code);  
            passwords[i] =  code;
            // The digit set just above is replaced right away, so the cell shows the replacement
            // text for its position instead of the digit.
            tv.setText(Util.checkNull(texts[i]));
            // Filling index 5 completes entry; pressing keys 1 through 6 in order gives the
            // listener "123456".
            if (i == textViews.length - 1) {  
                inputOver.inputHasOver(getInputText());  
            }  
            break;  
        }  
    }  
  
    /**
     * Only the display is cleared; passwords keeps the old digit at that index until the next
     * input into the same cell overwrites it.
     */
    private void deleteTextView() {  
        for (int i = textViews.length - 1; i >= 0; i--) {  
            TextView tv = textViews[i];  
            String text = tv.getText().toString();  
            if (!text.equals("")) {  
                tv.setText("");  
                break;  
            }  
        }  
    }  
    
    /**
     * Resets both the stored digits and all six cells, so entry starts over from the first cell.
     */
    public void deleteAllTextView() {
    	passwords = new String[6];
        for (int i = textViews.length - 1; i >= 0; i--) {  
            TextView tv = textViews[i]; 
            tv.setText("");  
        }  
    }
  
    /** 
     * Get current keyed word.  
     */  
    private String getInputText() {  
        StringBuffer sb = new StringBuffer();  
        for (String  c : passwords) {
        	sb.append(c);
        }  
        return sb.toString();  
    }  
  
    /** 
     * 六位密码输入完成时回调  
     *  
     */  
    public interface InputFinishListener {  
        public void inputHasOver(String password);  
    }  
    
    /**
     * 键盘按键回调
     */
    public interface OnKeyClickListener {
        public void onKeyClick(int primaryCode);
    }
    
    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
    	keyboardView.hideKeyboard();
    }
    
    /**
     * 显示键盘
     */
    public void showKeyboard() {
    	keyboardView.showKeyboard();
    }
}

/*
 * A compound view that shows a quantity between a minus and a plus button, inflated from
 * count_view. The int field num and the text of editText are kept in step: button clicks change
 * num and write it to the text, and the text watcher parses every text change back into num. Each
 * accepted change is reported to an optional OnNumChangeListener with this view and the new
 * number. Going below zero, or typing a negative or unparsable value, shows a toast instead.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ServiceItem;

/**
 * <p>
 * 设置商品数量的操作视图
 * <p>
 */
public class CountView extends LinearLayout {

    // 加一按钮
    Button addButton;
    // 减一按钮
    Button subButton;
    // 数量显示文本
    TextView editText;
    // 记录数量
    int num = 0;
    // 数量监听
    OnNumChangeListener onNumChangeListener;

    /**
     * Held only for the caller through the getter and setter; nothing in this view reads it.
     */
    private ServiceItem serviceItem;// 对应的服务项item

    /**
     * Context used for the toasts shown by both listeners.
     */
    private Context mContext;

    public CountView(Context context) {
        super(context);
        init(context);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here. The layout is inflated into this view itself, so the three
     * children are found by id on this view.
     */
    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.count_view, this);
        addButton = (Button) findViewById(R.id.count_add_button);
        subButton = (Button) findViewById(R.id.count_sub_button);
        editText = (TextView) findViewById(R.id.count_edit_text);
        // The initial "0" is written before the text watcher is attached at the end of this
        // method, so construction reports nothing to a listener.
        editText.setText(String.valueOf(num));
        // The tags "+" and "-" are how the shared OnButtonClickListener class tells the two
        // buttons apart.
        addButton.setTag("+");
        subButton.setTag("-");
        addButton.setOnClickListener(new OnButtonClickListener());
        subButton.setOnClickListener(new OnButtonClickListener());
        editText.addTextChangedListener(new OnTextChangeListener());
    }

    /**
     * 设置数量
     *
     * @param num 数量
     */
    public void setNum(int num) {
        this.num = num;
        // setText runs OnTextChangeListener, which parses the text again and notifies the
        // listener. A negative value stays in num as given here, but the watcher shows a toast for
        // it.
        editText.setText(String.valueOf(num));
    }

    /**
     * 获取数量
     *
     * @return
     */
    public int getNum() {
        // Reads the displayed text, not the num field, and empty text yields 0. After a rejected
        // negative entry the text still shows that entry while num keeps the last accepted value.
        return editText.getText().toString().length() > 0 ? Integer
                .parseInt(editText.getText().toString()) : 0;
    }

    /**
     * 获取有数量组成的实体
     *
     * @return
     */
    public ServiceItem getServiceItem() {
        return serviceItem;
    }

    /**
     * 设置数量组成实体
     *
     * @param serviceItem
     */
    public void setServiceItem(ServiceItem serviceItem) {
        this.serviceItem = serviceItem;
    }

    /**
     * 获取数量变化监听
     *
     * @return
     */
    public OnNumChangeListener getOnNumChangeListener() {
        return onNumChangeListener;
    }

    /**
     * 设置数量变化监听
     *
     * @param onNumChangeListener
     */
    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    /**
     * 数量改变监听接口
     */
    public interface OnNumChangeListener {
        /**
         * 数量发生改变接口方法
         */
        void onNumChange(View view, int num);
    }

    /**
     * 加一减一按钮的点击事件处理
     */
    class OnButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reports the click to the NBSEventTrace instrumentation before any handling.
            NBSEventTrace.onClickEvent(v);
            String numString = editText.getText().toString();
            // The step works on the num field, not on the parsed text. Empty text skips the step
            // and resets to 0 in the else branch.
            if (numString != null && !numString.equals("")) {
                if (v.getTag().equals("+")) {
                    ++num;
                    // After the increment the value can only be negative when num was
                    // Integer.MAX_VALUE and wrapped to Integer.MIN_VALUE, so the increment is
                    // undone.
                    if (num < 0) {
                        --num;
                        Toast.makeText(mContext, "请输入一个大于0的数字",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // setText runs the watcher, which sets num and notifies the listener. The
                        // call below then notifies it again with the same number.
                        editText.setText(String.valueOf(num));
                        if (onNumChangeListener != null) {
                            onNumChangeListener.onNumChange(CountView.this,
                                    num);
                        }
                    }
                } else if (v.getTag().equals("-")) {
                    --num;
                    // Example: num 0 minus one gives -1, which is restored to 0 with a toast, so
                    // this button never takes the count below zero.
                    if (num < 0) {
                        ++num;
                        Toast.makeText(mContext, "数量已经为0", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        editText.setText(String.valueOf(num));
                        if (onNumChangeListener != null) {
                            onNumChangeListener.onNumChange(CountView.this,
                                    num);
                        }
                    }
                }
            } else {
                // The text "0" is not empty, so the watcher parses it to 0 and reports 0 to the
                // listener.
                num = 0;
                editText.setText("0");
            }

        }
    }

    /**
     * 数量文本改变事件处理
     */
    class OnTextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every text change, including those made by setText elsewhere in this
            // class.
            String numString = s.toString();
            if (numString != null && !numString.equals("")) {
                // Input that is not a whole number in int range is handled like a negative entry.
                int numInt;
                try {
                    numInt = Integer.parseInt(numString);
                } catch (NumberFormatException e) {
                    numInt = -1;
                }
                // A rejected entry leaves num at its last accepted value and does not notify the
                // listener.
                if (numInt < 0) {
                    Toast.makeText(mContext, "请输入一个大于0的数字",
                            Toast.LENGTH_SHORT).show();
                } else {
                    num = numInt;
                    if (onNumChangeListener != null) {
                        onNumChangeListener.onNumChange(CountView.this, num);
                    }
                }
            } else {
                // Clearing the field counts as zero and is reported, unlike a negative entry.
                num = 0;
                if (onNumChangeListener != null) {
                    onNumChangeListener.onNumChange(CountView.this, num);
                }
            }

        }

        /**
         * Not needed; only afterTextChanged does any work.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    }
}

package com.yy.yyplaysdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.yy.yyplaysdk.CodeSendCallback;
import com.yy.yyplaysdk.TaskDispatcher;

/**
 * The get-code button: disabled and counting down the seconds while a code is being sent, then
 * enabled again with its first text; a failed send ends the countdown at once.
 */
public class CountdownButton extends Button implements CodeSendCallback {
    private static final int SECONDS = 60;

    private final CharSequence beforeText;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (--secondsLeft > 0) {
                setText(secondsLeft + "秒");
                TaskDispatcher.getInstance().postDelayed(1, tick, 1000L);
            } else {
                setBeforeText();
                setEnabled(true);
            }
        }
    };

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        beforeText = getText();
    }

    @Override
    public void onSendStart() {
        setBeforeText();
        setEnabled(false);
        secondsLeft = SECONDS + 1;
        tick.run();
    }

    /**
     * Starts the countdown if no send start came before.
     */
    @Override
    public void onSent() {
        if (secondsLeft == 0) {
            onSendStart();
        }
    }

    @Override
    public void onSendFailed() {
        setBeforeText();
        setEnabled(true);
    }

    /**
     * Ends any countdown and shows the button's first text.
     */
    public void setBeforeText() {
        TaskDispatcher.getInstance().removeCallbacks(1, tick, null);
        secondsLeft = 0;
        setText(beforeText);
    }
}

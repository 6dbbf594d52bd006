// Stand-in for the payment provider's cashier screen that a pay order's URL opens
// (yypay://cashier?payOrderId=...): it shows the order and a pay button. Paying answers 257 (the
// payer says done) but charges nothing, so the order stays unpaid, unless a test's own call
// payNextOrder() let the next payment go through; back answers RESULT_CANCELED.
package backend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CashierActivity extends Activity {
    public static final String URL = "yypay://cashier?payOrderId=";
    public static final int RESULT_DONE = 257;
    private static boolean payNext;
    public Button payButton;
    private Payments.Order order;

    /**
     * A test's own call: the next payment at the cashier goes through.
     */
    public static void payNextOrder() {
        payNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = SdkServer.payments.orders.get(getIntent().getData().getQueryParameter("payOrderId"));
        if (order == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(order.request.get("itemName") + " " + order.request.get("amount"));
        layout.addView(text);
        payButton = new Button(this);
        payButton.setText("支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payNext) {
                    payNext = false;
                    SdkServer.payments.markPaid(order.payOrderId);
                }
                setResult(RESULT_DONE);
                finish();
            }
        });
        layout.addView(payButton);
        setContentView(layout);
    }
}

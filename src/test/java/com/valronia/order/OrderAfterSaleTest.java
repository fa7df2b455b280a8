package com.valronia.order;

import static com.valronia.order.OrderTestSupport.api;
import static com.valronia.order.OrderTestSupport.ok;
import static com.valronia.order.OrderTestSupport.open;
import static com.valronia.order.OrderTestSupport.placeOrder;
import static com.valronia.order.OrderTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valronia.core.dialog.FunctionDialog;
import com.valronia.customer.api.event.EventClear;
import com.valronia.order.cancel.OrderCancelActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Order screens after the order is placed (issue 8), through the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderAfterSaleTest {

    private Application app;

    public static class ClearListener {
        boolean heard;

        @Subscribe
        public void on(EventClear e) {
            heard = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = OrderTestSupport.start();
    }

    private OrderCancelActivity openCancel(String orderNo) {
        OrderCancelActivity page = open(ARouter.getInstance().build("/order/cancel").withString("order_no", orderNo),
                OrderCancelActivity.class);
        RecyclerView reasons = page.findViewById(R.id.recycler_cancel_msg);
        waitUntil("cancel reasons", () -> reasons.getAdapter().getItemCount() == 4 && reasons.getChildCount() > 0);
        return page;
    }

    @Test
    public void cancelWithAReasonCancelsTheOrder() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2));
        ClearListener listener = new ClearListener();
        EventBus.getDefault().register(listener);
        OrderCancelActivity page = openCancel(orderNo);
        RecyclerView reasons = page.findViewById(R.id.recycler_cancel_msg);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.btn_submit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.valronia.core.R.id.tvDialogRightButton).performClick();
        waitUntil("cancel answered", page::isFinishing);
        EventBus.getDefault().unregister(listener);

        assertEquals(app.getString(R.string.order_cancel_order_success), ShadowToast.getTextOfLatestToast());
        assertTrue("EventClear posted", listener.heard);
        assertEquals(Integer.valueOf(100), ok(api().getOrderDetail(orderNo)).getOrder().getOrderStatus());
    }

    @Test
    public void submitWithoutAReasonDoesNothing() throws Exception {
        String orderNo = placeOrder("101", "goto_store_pay", OrderTestSupport.period(2));
        OrderCancelActivity page = openCancel(orderNo);
        page.findViewById(R.id.btn_submit).performClick();

        assertFalse(ShadowDialog.getLatestDialog() instanceof FunctionDialog);
        assertEquals(Integer.valueOf(8), ok(api().getOrderDetail(orderNo)).getOrder().getOrderStatus());
    }
}

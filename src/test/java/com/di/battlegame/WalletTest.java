/*
 * Robolectric tests of the wallet: adding money through the payment SDK, the success and failure
 * screens, and the transaction list. addMoney types an amount and taps add. transactions() creates
 * and binds a view holder for every adapter item, so each item is read, not just those laid out.
 * Whether an order is paid is set with PaytmPGService.payNextOrder; the test that does not call it
 * ends on the failure screen. Outcomes are checked against the backend's orders and members
 * tables.
 */
package com.di.battlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.paytm.pgsdk.PaytmPGService;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class WalletTest extends AppTest {

    MyWalletActivity wallet() {
        return launch(MyWalletActivity.class, new Intent(app, MyWalletActivity.class));
    }

    void addMoney(MyWalletActivity wallet, String amount) {
        ((EditText) wallet.findViewById(R.id.add_amount_edit)).setText(amount);
        wallet.findViewById(R.id.add_amount_btn).performClick();
    }

    /** Each transaction row as the list shows it: type, amount, detail and the balance after it. */
    String transactions(MyWalletActivity wallet) {
        RecyclerView list = wallet.findViewById(R.id.transactionrv);
        TransactionAdapter adapter = (TransactionAdapter) list.getAdapter();
        StringBuilder rows = new StringBuilder();
        // The adapter is null until the first answer sets it, so an empty string means the list
        // has not loaded. The waits rely on that.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            TransactionAdapter.MyViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.append(holder.crordb_t.getText()).append(' ').append(holder.amount_t.getText()).append(' ')
                    .append(holder.detail_t.getText()).append(' ').append(holder.available_t.getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void anAmountUnderTenIsRefusedAndNothingIsSent() throws Exception {
        MyWalletActivity wallet = wallet();
        addMoney(wallet, "9");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter minimum Rs 10", shadowOf(dialog).getMessage().toString());
        // The frame gives any request a chance to reach the backend, so zero orders proves nothing
        // was sent.
        frame();
        assertEquals(0, backend.table("orders").length());
    }

    @Test
    public void anUnpaidOrderEndsOnTheFailureScreenAndFailsOnTheBackend() throws Exception {
        addMoney(wallet(), "50");
        waitFor("the outcome", () -> shadowOf(app).peekNextStartedActivity() != null);
        TransactionFailActivity failed = next(TransactionFailActivity.class);
        JSONObject order = backend.table("orders").getJSONObject(0);
        assertEquals("FAILED", order.getString("status"));
        assertEquals("Transaction failed", text(failed, R.id.resulttitle));
        assertEquals("Transaction ID : " + order.getString("bank_transaction"), text(failed, R.id.resulttid));
        assertEquals("Amount : ₹50", text(failed, R.id.resultamount));
        // The balance stays at 165, so a failed order credits nothing.
        assertEquals(165, backend.table("members").getJSONObject(0).getInt("wallet_balance"));
    }

    @Test
    public void aPaidOrderIsCreditedAndTopsTheTransactionsOnPull() throws Exception {
        MyWalletActivity wallet = wallet();
        waitFor("the transactions", () -> !transactions(wallet).isEmpty());
        // Called before the order is placed, so this order is the one paid.
        PaytmPGService.payNextOrder();
        addMoney(wallet, "50");
        waitFor("the outcome", () -> shadowOf(app).peekNextStartedActivity() != null);
        TansactionSuccessActivity paid = next(TansactionSuccessActivity.class);
        assertEquals("Money added successfully", text(paid, R.id.resulttitle));
        assertEquals("Amount : ₹50", text(paid, R.id.resultamount));
        // 215 is 165 plus the ₹50 just paid.
        assertEquals(215, backend.table("members").getJSONObject(0).getInt("wallet_balance"));
        paid.findViewById(R.id.backtowallet).performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Pulling the list down reloads it
        SwipeRefreshLayout pull = wallet.findViewById(R.id.pullToRefreshtransaction);
        // SwipeRefreshLayout offers no getter for its listener, so the private field is read by
        // reflection and onRefresh is called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor("the new credit", () -> transactions(wallet).startsWith("CREDIT + ₹50 Add Money - #"));
        assertTrue(transactions(wallet), transactions(wallet).split("\n")[0].endsWith(" ₹235"));
        // 9 rows: the 8 already listed plus the new credit.
        assertEquals(9, transactions(wallet).split("\n").length);
    }

    @Test
    public void balanceColumnUndoesEachNewerCreditAndDebit() throws Exception {
        // A refund, which note 6 marks and the list shows as a credit
        backend.table("transactions").put(new JSONObject().put("transaction_id", "9").put("member_id", "1").put("note", "Refund")
                .put("match_id", "0").put("note_id", "6").put("date", "2026-12-12 09:00:00").put("amount", "20").put("pyatmnumber", ""));
        // The top row then shows 205. Each older row shows the row above's balance with the row
        // above's amount undone: 205 less the ₹20 refund gives 185, then 185 plus the ₹10 debit
        // gives 195, and so on down to 200 beside the first ₹200 deposit.
        backend.table("members").getJSONObject(0).put("wallet_balance", 185);
        MyWalletActivity wallet = wallet();
        waitFor("the transactions", () -> !transactions(wallet).isEmpty());
        assertEquals("CREDIT + ₹20 Refund - #9 ₹205\n"
                + "DEBIT - ₹10 Match Joined - #103 ₹185\n"
                + "CREDIT + ₹5 Scratch card - #106 ₹195\n"
                + "DEBIT - ₹25 Match Joined - #106 ₹190\n"
                + "DEBIT - ₹10 Match Joined - #104 ₹215\n"
                + "DEBIT - ₹10 Match Joined - #108 ₹225\n"
                + "CREDIT + ₹50 Match Won - #107 ₹235\n"
                + "DEBIT - ₹15 Match Joined - #107 ₹185\n"
                + "CREDIT + ₹200 Add Money - #1 ₹200\n", transactions(wallet));
    }
}

/*
 * Checks, under Robolectric, the rows that the bank, support, deposit log and withdraw log
 * adapters build from their models. It covers the texts in each row, the status text and colour
 * for Y, P and N, the dash shown for missing remarks, updateArrayList replacing the data, and the
 * font used when the agent code property is 510. Each test asks an adapter for its first row and
 * reads views by id. The image tests serve a logo from a local ApiServer and poll until it is set
 * on the ImageView.
 */
package on9888.app.on9888.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import on9888.app.on9888.R;
import on9888.app.on9888.models.BankModel;
import on9888.app.on9888.models.DepositInfoModels;
import on9888.app.on9888.models.SupportModels;
import on9888.app.on9888.models.WithdrawInfoModel;
import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    @After
    public void tearDown() {
        // Only the font test sets the agent code; clearing it after every test stops a leftover
        // 510 from changing the typeface that later tests see.
        System.clearProperty("on9888.agentCode");
    }

    private View row(BaseAdapter adapter) {
        // Position 0 with a null convertView makes the adapter inflate a fresh row, so the
        // creation path is tested rather than recycling. Every list here holds exactly one item.
        return adapter.getView(0, null, parent);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int colour(View row) {
        // Withdraw rows use the same view ids as deposit rows, so this helper and text() serve
        // both log adapters.
        return ((TextView) row.findViewById(R.id.deposit_log_status_tv)).getCurrentTextColor();
    }

    /** Picasso hands the image over on its own threads: idle the main looper until it arrives. */
    private static void awaitImage(ImageView iv) throws InterruptedException {
        // Up to 50 rounds, each idling the main looper by 200 ms of fake time and sleeping 100 ms
        // of real time. The wait therefore ends after about 50 × 100 ms = 5 s of real time, at
        // which point assertNotNull fails if no drawable arrived.
        for(int i = 0; i < 50 && iv.getDrawable() == null; i++){
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertNotNull(iv.getDrawable());
    }

    @Test
    public void bankRowShowsOwnerAccountAndLogo() throws Exception {
        ApiServer server = new ApiServer(0);
        try{
            // The title is split on colons: the row shows the second field as the owner and the
            // third as the account number. The logo URL points at the test server's port.
            View row = row(new BankAdapter(context, Arrays.asList(
                    new BankModel("Maybank:Ali Bin Abu:1234567890", "http://localhost:" + server.getPort() + "/bank.png"))));
            assertEquals("Ali Bin Abu", text(row, R.id.bank_owner_name));
            assertEquals("1234567890", text(row, R.id.bank_owner_account));
            awaitImage(row.findViewById(R.id.bank_iv));
        }finally{
            server.stop();
        }
    }

    @Test
    public void supportRowShowsValueAndImage() throws Exception {
        ApiServer server = new ApiServer(0);
        try{
            // The value string is shown as it is in the support_code view, while the image URL is
            // loaded into support_iv.
            View row = row(new SupportAdapter(context, Arrays.asList(
                    new SupportModels("http://localhost:" + server.getPort() + "/support.png", "WeChat: on9888"))));
            assertEquals("WeChat: on9888", text(row, R.id.support_code));
            awaitImage(row.findViewById(R.id.support_iv));
        }finally{
            server.stop();
        }
    }

    private View depositRow(String remark, String status) {
        return row(new DepositLogAdapter(context, new ArrayList<>(Arrays.asList(
                new DepositInfoModels("150.00", "2026-12-01 10:00", remark, status)))));
    }

    private View withdrawRow(String remark, String status) {
        return row(new WithdrawLogAdapter(context, new ArrayList<>(Arrays.asList(
                new WithdrawInfoModel("80.50", "2026-12-02 09:30", remark, status)))));
    }

    /**
     * The test compares against the resolved string and colour resources, so it follows the
     * resource values rather than fixed literals.
     */
    private void assertStatus(View row, int text, int colour) {
        assertEquals(context.getString(text), text(row, R.id.deposit_log_status_tv));
        assertEquals(context.getColor(colour), colour(row));
    }

    @Test
    public void depositRowShowsAmountDateRemarkAndStatus() {
        View row = depositRow("bonus", "Y");
        assertEquals("150.00", text(row, R.id.deposit_log_amount_tv));
        assertEquals("2026-12-01 10:00", text(row, R.id.deposit_log_date_tv));
        assertEquals("bonus", text(row, R.id.deposit_log_remarks_tv));
        // Status Y maps to the accepted text in green, and the same holds for withdraw rows below.
        assertStatus(row, R.string.accepted, R.color.green);
    }

    @Test
    public void withdrawRowShowsAmountDateRemarkAndStatus() {
        View row = withdrawRow("to Maybank", "Y");
        assertEquals("80.50", text(row, R.id.deposit_log_amount_tv));
        assertEquals("2026-12-02 09:30", text(row, R.id.deposit_log_date_tv));
        assertEquals("to Maybank", text(row, R.id.deposit_log_remarks_tv));
        assertStatus(row, R.string.accepted, R.color.green);
    }

    @Test
    public void pendingAndRejectedStatusesHaveTheirTextAndColour() {
        // For both log adapters, P maps to pending in yellow and N to rejected in red.
        assertStatus(depositRow("r", "P"), R.string.pending, R.color.yellow);
        assertStatus(depositRow("r", "N"), R.string.rejected, R.color.red);
        assertStatus(withdrawRow("r", "P"), R.string.pending, R.color.yellow);
        assertStatus(withdrawRow("r", "N"), R.string.rejected, R.color.red);
    }

    @Test
    public void missingRemarksShowDash() {
        // The deposit adapter is checked only with an empty remark; the withdraw adapter must also
        // turn the literal text "null" and a null reference into a dash.
        assertEquals("-", text(depositRow("", "P"), R.id.deposit_log_remarks_tv));
        for(String remark : new String[]{"", "null", null}){
            assertEquals("-", text(withdrawRow(remark, "P"), R.id.deposit_log_remarks_tv));
        }
    }

    @Test
    public void updateArrayListChangesTheRows() {
        DepositLogAdapter deposits = new DepositLogAdapter(context, new ArrayList<>());
        // The adapter starts with an empty list. After updateArrayList, row 0 reads the new item,
        // so getView uses the replaced data.
        deposits.updateArrayList(new ArrayList<>(Arrays.asList(new DepositInfoModels("20", "d", "r", "P"))));
        assertEquals("20", text(row(deposits), R.id.deposit_log_amount_tv));

        WithdrawLogAdapter withdrawals = new WithdrawLogAdapter(context, new ArrayList<>());
        withdrawals.updateArrayList(new ArrayList<>(Arrays.asList(new WithdrawInfoModel("30", "d", "r", "P"))));
        assertEquals("30", text(row(withdrawals), R.id.deposit_log_amount_tv));
    }

    @Test
    public void agent510SetsTheCopiedFontOnEveryRowText() {
        // The image URLs here are never awaited; only the text views are checked for their
        // typeface.
        BaseAdapter[] adapters = {
                new BankAdapter(context, Arrays.asList(new BankModel("B:O:1", "http://localhost:1/none.png"))),
                new SupportAdapter(context, Arrays.asList(new SupportModels("http://localhost:1/none.png", "v"))),
                new DepositLogAdapter(context, new ArrayList<>(Arrays.asList(new DepositInfoModels("1", "d", "r", "Y")))),
                new WithdrawLogAdapter(context, new ArrayList<>(Arrays.asList(new WithdrawInfoModel("1", "d", "r", "Y"))))};
        // There are three id groups for four adapters: Math.min(a, 2) gives the withdraw adapter
        // (a = 3) the deposit ids at index 2, because both log rows share view ids.
        int[][] ids = {
                {R.id.bank_owner_name, R.id.bank_owner_account},
                {R.id.support_code},
                {R.id.deposit_log_amount_tv, R.id.deposit_log_date_tv, R.id.deposit_log_remarks_tv,
                        R.id.deposit_log_status_tv, R.id.deposit_log_label_1_tv, R.id.deposit_log_label_2_tv,
                        R.id.deposit_log_label_3_tv}};
        // The default typeface of a new TextView is the baseline that rows must keep for any agent
        // other than 510.
        Typeface plain = new TextView(context).getTypeface();
        for(int a = 0; a < adapters.length; a++){
            int[] rowIds = ids[Math.min(a, 2)];
            // The property is set right before each row is built; Constant reads it at every call,
            // so each getView sees the current value.
            System.setProperty("on9888.agentCode", "7");
            View other = row(adapters[a]);
            for(int id : rowIds) assertEquals(plain, ((TextView) other.findViewById(id)).getTypeface());

            System.setProperty("on9888.agentCode", "510");
            View agent510 = row(adapters[a]);
            // The typeface of the first listed view is taken as the 510 font. assertSame then
            // requires every listed view to hold that very object, not just an equal one.
            Typeface font = ((TextView) agent510.findViewById(rowIds[0])).getTypeface();
            assertNotEquals(plain, font);
            for(int id : rowIds) assertSame(font, ((TextView) agent510.findViewById(id)).getTypeface());
        }
    }
}

/*
 * Holds one withdrawal log entry as four strings fixed at construction; in the tests the status is
 * Y, P or N, and the remark may be empty, "null" or null.
 */
package on9888.app.on9888.models;

public class WithdrawInfoModel {

    private String amount, created, remarks, status;

    public WithdrawInfoModel(String amount, String created, String remarks, String status) {
        this.amount = amount;
        this.created = created;
        this.remarks = remarks;
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated() {
        return created;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }
}

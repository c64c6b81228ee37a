/*
 * Holds one deposit log entry as four strings fixed at construction; in the tests the status is Y,
 * P or N, which the log adapter shows as accepted, pending or rejected.
 */
package on9888.app.on9888.models;

public class DepositInfoModels {

    private String credit, created, remarks, status;

    public DepositInfoModels(String credit, String created, String remarks, String status) {
        this.credit = credit;
        this.created = created;
        this.remarks = remarks;
        this.status = status;
    }

    public String getCredit() {
        return credit;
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

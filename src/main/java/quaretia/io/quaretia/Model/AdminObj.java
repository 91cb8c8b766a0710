package quaretia.io.quaretia.Model;

/**
 * The signed-in admin, saved as JSON under adminObj in the eka5398 preferences.
 */
public class AdminObj {
    /**
     * Field names must match the keys of the saved JSON, or the value is lost on load.
     */
    private String branchId;
    private String instId;
    private String userId;

    public String getBranchId() {
        return branchId;
    }

    public String getInstId() {
        return instId;
    }

    public String getUserId() {
        return userId;
    }
}

package quaretia.io.quaretia.Model;

/**
 * The signed-in student, saved as JSON under studentObj in the eka5398 preferences.
 */
public class StudentObj {
    /**
     * Field names must match the keys of the saved JSON, or the value is lost on load.
     */
    private String branchId;
    private String instId;
    private String studentId;

    public String getBranchId() {
        return branchId;
    }

    public String getInstId() {
        return instId;
    }

    public String getStudentId() {
        return studentId;
    }
}

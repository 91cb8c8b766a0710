package quaretia.io.quaretia.Model;

/**
 * The signed-in teacher, saved as JSON under teacherObj in the eka5398 preferences.
 */
public class TeacherObj {
    /**
     * Unlike the admin and student objects, this one holds no user id.
     */
    private String branchId;
    private String instId;

    public String getBranchId() {
        return branchId;
    }

    public String getInstId() {
        return instId;
    }
}

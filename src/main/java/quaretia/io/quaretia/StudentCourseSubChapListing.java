package quaretia.io.quaretia;

/**
 * Holds the video id that a student's chapter listing asks the topic's videos tab to play; while it
 * is set, that tab shows no inline player.
 */
public class StudentCourseSubChapListing {
    /**
     * Static, so it is shared across screens. An empty string means no video was asked for.
     */
    public static String course_Video_Id = "";
}
